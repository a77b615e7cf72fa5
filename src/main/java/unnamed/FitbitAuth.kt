package unnamed

import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.dornenex.thirdsdk.fitbit.AccessTokenResponse
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.net.URLEncoder

/**
 * Fitbit Web API: OAuth2 authorisation (authorization code grant with the client id/secret that
 * the third-party list stored in the preferences), token refresh, introspection and revocation,
 * and the body weight / body fat logs. The API hosts are settings (system properties
 * fitbit.api.base and fitbit.web.base), so a run can point them at a local stand-in.
 * Callbacks of the non-suspending calls arrive on the main thread.
 */
object FitbitAuth {

    private val apiBase: String
        get() = System.getProperty("fitbit.api.base") ?: "https://api.fitbit.com"

    private val webBase: String
        get() = System.getProperty("fitbit.web.base") ?: "https://www.fitbit.com"

    private val client: OkHttpClient by lazy { OkHttpClient() }
    private val gson = Gson()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** The page the user signs in on; it redirects to the stored redirect URI with ?code=. */
    fun buildAuthorizeUrl(): String {
        val redirect = AppPreferences.fitbitRedirectUriEncode.ifEmpty {
            URLEncoder.encode(AppPreferences.fitbitRedirectUri, "UTF-8")
        }
        return "$webBase/oauth2/authorize?response_type=code" +
                "&client_id=${AppPreferences.fitbitClientId}" +
                "&redirect_uri=$redirect" +
                "&scope=weight%20profile&expires_in=604800"
    }

    private fun basicAuth(): String {
        val raw = "${AppPreferences.fitbitClientId}:${AppPreferences.fitbitClientSecret}"
        return "Basic " + Base64.encodeToString(raw.toByteArray(), Base64.NO_WRAP)
    }

    private fun tokenRequest(form: FormBody): Request = Request.Builder()
        .url("$apiBase/oauth2/token")
        .header("Authorization", basicAuth())
        .post(form)
        .build()

    private fun enqueue(request: Request, onResult: (code: Int, body: String?, error: String?) -> Unit) {
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { onResult(-1, null, e.message) }
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.use { it.body?.string() }
                val code = response.code
                mainHandler.post { onResult(code, body, if (code in 200..299) null else body) }
            }
        })
    }

    private fun parseToken(code: Int, body: String?): AccessTokenResponse? =
        if (code in 200..299 && body != null) {
            runCatching { gson.fromJson(body, AccessTokenResponse::class.java) }.getOrNull()
        } else null

    /** Exchanges the authorisation code for an access token valid for expiresIn seconds. */
    fun exchangeCode(code: String, expiresIn: Int, callback: (AccessTokenResponse?, String?) -> Unit) {
        val form = FormBody.Builder()
            .add("client_id", AppPreferences.fitbitClientId)
            .add("grant_type", "authorization_code")
            .add("redirect_uri", AppPreferences.fitbitRedirectUri)
            .add("code", code)
            .add("expires_in", expiresIn.toString())
            .build()
        enqueue(tokenRequest(form)) { status, body, error -> callback(parseToken(status, body), error) }
    }

    /** Gets a new access token (and a new refresh token) for the given refresh token. */
    fun requestRefreshToken(refreshToken: String, callback: (AccessTokenResponse?, String?) -> Unit) {
        val form = FormBody.Builder()
            .add("grant_type", "refresh_token")
            .add("refresh_token", refreshToken)
            .build()
        enqueue(tokenRequest(form)) { status, body, error -> callback(parseToken(status, body), error) }
    }

    /** Asks the introspection endpoint whether the access token is still active. */
    fun checkTokenValidity(accessToken: String, refreshToken: String, callback: (Boolean, String?) -> Unit) {
        val request = Request.Builder()
            .url("$apiBase/1.1/oauth2/introspect")
            .header("Authorization", "Bearer $accessToken")
            .post(FormBody.Builder().add("token", accessToken).build())
            .build()
        enqueue(request) { status, body, error ->
            val active = status in 200..299 && body != null &&
                    runCatching { gson.fromJson(body, JsonObject::class.java).get("active")?.asBoolean == true }
                        .getOrDefault(false)
            callback(active, error)
        }
    }

    /** Revokes the token; true when the server accepted it. */
    fun revokeToken(accessToken: String, callback: (Boolean) -> Unit) {
        val request = Request.Builder()
            .url("$apiBase/oauth2/revoke")
            .header("Authorization", basicAuth())
            .post(FormBody.Builder().add("token", accessToken).build())
            .build()
        enqueue(request) { status, _, _ -> callback(status in 200..299) }
    }

    private fun postLog(accessToken: String, url: String): Int {
        val request = Request.Builder()
            .url(url)
            .header("Authorization", "Bearer $accessToken")
            .post(FormBody.Builder().build())
            .build()
        return client.newCall(request).execute().use { it.code }
    }

    /**
     * Logs the weight (kg) and, when above zero, the body fat (%) of one measurement. An expired
     * access token (401) is refreshed once with the refresh token; the new tokens are stored.
     */
    suspend fun uploadWeightAndFat(
        accessToken: String,
        refreshToken: String,
        fitbitUserId: String,
        weightKg: Double,
        fatPercent: Double,
        dateOnly: String,
        time: String,
        callback: (Boolean, String?) -> Unit
    ) {
        val result = withContext(Dispatchers.IO) {
            runCatching {
                val user = fitbitUserId.ifEmpty { "-" }
                val query = "&date=$dateOnly&time=$time"
                val weightUrl = "$apiBase/1/user/$user/body/log/weight.json?weight=$weightKg$query"
                val fatUrl = "$apiBase/1/user/$user/body/log/fat.json?fat=$fatPercent$query"
                var token = accessToken
                var status = postLog(token, weightUrl)
                if (status == 401 && refreshToken.isNotEmpty()) {
                    val form = FormBody.Builder()
                        .add("grant_type", "refresh_token")
                        .add("refresh_token", refreshToken)
                        .build()
                    val refreshed = client.newCall(tokenRequest(form)).execute().use { response ->
                        parseToken(response.code, response.body?.string())
                    }
                    if (refreshed?.accessToken != null) {
                        token = refreshed.accessToken
                        AppPreferences.fitbitAccessToken = token
                        AppPreferences.fitbitRefreshToken = refreshed.refreshToken
                        status = postLog(token, weightUrl)
                    }
                }
                if (status in 200..299 && fatPercent > 0) {
                    status = postLog(token, fatUrl)
                }
                if (status in 200..299) null else "HTTP $status"
            }.getOrElse { it.message ?: it.toString() }
        }
        callback(result == null, result)
    }
}
