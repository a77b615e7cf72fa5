package com.dornenex.toolsutils.log

import android.content.Intent
import com.dornenex.mine.ui.AboutAppActivity
import com.dornenex.mvpbase.model.UserInfoVo
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.network.utils.NetworkCommonUtils
import com.dornenex.xin.app.StartFlow
import com.dornenex.xin.db.bean.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.ApiManager
import unnamed.AppPreferences
import java.net.URL
import java.util.zip.ZipInputStream

/**
 * "upload log" on the about screen zips the app's log files, puts the archive into the
 * server's object storage with the STS credentials the server hands out, and registers it as the
 * account's app log.
 */
@RunWith(RobolectricTestRunner::class)
class CloudLogUploaderTest {
    init {
        StartFlow.startServer()
    }

    @Test
    fun uploadLogRegistersTheArchive() {
        val server = StartFlow.server!!
        val user = UserInfo()
        user.email = "log${System.nanoTime()}@example.com"
        user.password = "hash"
        var account: UserInfoVo? = null
        ApiManager.getUserApi().registerUser(user).subscribe(object : NetDataObserverImpl<UserInfoVo>() {
            override fun onResponse(t: UserInfoVo?, code: Int) {
                account = t
            }
        })
        val vo = StartFlow.waitFor { account }!!
        AppPreferences.setAccessToken(vo.accessToken!!)
        AppPreferences.setToken(vo.token!!)
        AppPreferences.setAccountId(vo.accountId!!)
        NetworkCommonUtils.updateHttpHeaders()

        val about = StartFlow.start(Intent(RuntimeEnvironment.getApplication(), AboutAppActivity::class.java))
        // taps closer than 4 s apart are dropped by the screen
        val log = StartFlow.waitFor(30000) {
            StartFlow.view<android.view.View>(about, "mUploadLogSB").performClick()
            synchronized(server.store) { server.store.appLogs.firstOrNull { it.get("accountId")?.asString == vo.accountId } }
        }!!
        val name = log.get("fileName").asString
        assertTrue(name, name.startsWith("Android_") && name.endsWith(".zip"))
        // the registered link gives the archive back
        val url = log.get("fileUrl").asString
        val zip = ZipInputStream(URL(url.replace(" ", "%20")).openStream())
        // with the line the about screen logs before the upload
        val text = generateSequence { zip.nextEntry }.map { zip.readBytes().toString(Charsets.UTF_8) }.joinToString()
        assertTrue(text, text.contains("我是测试日志"))
        assertEquals(vo.accountId, log.get("accountId").asString)
    }
}
