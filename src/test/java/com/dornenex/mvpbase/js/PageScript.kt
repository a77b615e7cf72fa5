package com.dornenex.mvpbase.js

import android.os.Looper
import android.webkit.WebView
import com.google.gson.Gson
import com.google.gson.JsonParser
import org.mozilla.javascript.Context
import org.mozilla.javascript.Scriptable
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/**
 * The script engine a WebView has on a phone and not under Robolectric, which only records what the app loads: the
 * page the view loaded is fetched and its scripts run in Rhino, with the view's `Android` bridge, a `location` whose
 * replace loads the next page, and a `fetch` that goes to the network; each `javascript:` URL the app loads into the
 * view in answer runs in the same page, until the page and the app have nothing more to say.
 */
class PageScript(view: WebView) {
    private val shadow = shadowOf(view)
    private val scope: Scriptable
    private var page = ""
    private var ran: String? = shadow.lastLoadedUrl

    /** The HTML of the page loaded last. */
    var html = ""
        private set

    init {
        scope = run { cx ->
            cx.initStandardObjects().also {
                it.put("Android", it, Context.javaToJS(shadow.getJavascriptInterface("Android"), it))
                it.put("Net", it, Context.javaToJS(this, it))
            }
        }
        eval("var window = this; var location = {replace: function (u) { Net.load(String(u)) }};"
                + " function fetch(u, o) { o = o || {}; var t = String(Net.send(String(u), o.method || 'GET', JSON.stringify(o.headers || {}), o.body || null));"
                + " return Promise.resolve({json: function () { return Promise.resolve(JSON.parse(t)) }}) }")
        load(ran!!)
        settle()
    }

    /** Loads a page into the same window: sets the location and runs the page's scripts. */
    fun load(url: String) {
        page = URL(URL(page.ifEmpty { url }), url).toString()
        val hash = page.substringAfter('#', "")
        eval("location.href = ${quote(page)}; location.pathname = ${quote(URL(page).path)}; location.hash = ${quote(if (hash.isEmpty()) "" else "#$hash")}")
        Regex("<script>(.*?)</script>", RegexOption.DOT_MATCHES_ALL).findAll(send(page, "GET", "{}", null).also { html = it }).forEach { eval(it.groupValues[1]) }
    }

    /** One request of the page's, relative to it; answers the body. */
    fun send(url: String, method: String, headers: String, body: String?): String {
        val c = URL(URL(page), url.substringBefore('#').replace(" ", "%20")).openConnection() as HttpURLConnection
        c.requestMethod = method
        JsonParser.parseString(headers).asJsonObject.entrySet().forEach { c.setRequestProperty(it.key, it.value.asString) }
        if (body != null) {
            c.doOutput = true
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        return (if (c.responseCode < 400) c.inputStream else c.errorStream).use { it.readBytes().toString(Charsets.UTF_8) }
    }

    private fun settle() {
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val url = shadow.lastLoadedUrl
            if (url === ran || url?.startsWith("javascript:") != true) return
            ran = url
            eval(url.removePrefix("javascript:"))
        }
    }

    private fun eval(code: String) = run { cx ->
        cx.evaluateString(scope, code, page, 1, null)
        cx.processMicrotasks()
    }

    private fun <T> run(block: (Context) -> T): T {
        val cx = Context.enter()
        try {
            cx.isInterpretedMode = true
            cx.languageVersion = Context.VERSION_ES6
            return block(cx)
        } finally {
            Context.exit()
        }
    }

    private fun quote(s: String) = Gson().toJson(s)
}
