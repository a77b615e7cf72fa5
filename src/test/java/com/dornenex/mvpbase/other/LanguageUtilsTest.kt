/*
 * Runs LanguageUtils.syncLanguage twice against a StubServer. The first sync fills the translation
 * cache. The second carries a later update time and only one key, and the other key from the first
 * pack must survive the merge. The server host and headers are set before syncing. The server is
 * stopped in finally even when an assertion fails.
 */
package com.dornenex.mvpbase.other

import android.os.Looper
import com.dornenex.network.utils.NetworkCommonUtils
import com.dornenex.toolsutils.AppConfigCommon
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer
import unnamed.AppPreferences
import unnamed.ShadowMMKV
import java.util.concurrent.TimeUnit

/** The app's language pack is downloaded from the server and merged into the cached one. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class LanguageUtilsTest {

    /**
     * Polls for the callback: the main looper runs only when idled, so each pass advances it 50 ms
     * and sleeps 10 ms for the network threads. After 15 s it returns null, which fails the
     * equality checks.
     */
    private fun sync(): Boolean? {
        var result: Boolean? = null
        LanguageUtils.syncLanguage { result = it }
        val end = System.currentTimeMillis() + 15000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
        return result
    }

    @Test
    fun downloadsAndMergesTranslations() {
        // Port 0 lets the system choose a free port, and baseUrl() carries it.
        val server = StubServer.start(0)
        try {
            val app = RuntimeEnvironment.getApplication()
            MMKV.initialize(app.filesDir.absolutePath + "/mmkv") { lib -> System.loadLibrary(lib) }
            AppConfigCommon.appContext = app
            AppConfigCommon.deviceId = "unique-app/"
            AppPreferences.setServerHostUrl(server.baseUrl() + "/")
            // Called after the device id and host are set, so the following requests use those
            // values.
            NetworkCommonUtils.updateHttpHeaders()
            // The server store is keyed by the current language code, so the test works in
            // whatever locale it runs.
            val lang = LanguageUtils.currentLanguageCode

            server.store.translations[lang] = linkedMapOf("DI_QU" to "Region", "QU_XIAO" to "Cancel")
            server.store.translationsUpdated[lang] = 1000L
            assertEquals(true, sync())
            assertEquals("Region", AppPreferences.translate("DI_QU"))

            // a later change of one text is merged; the other stays
            server.store.translations[lang] = linkedMapOf("DI_QU" to "Country / region")
            // 2000 is later than the 1000 of the first pack.
            server.store.translationsUpdated[lang] = 2000L
            assertTrue(sync() == true)
            assertEquals("Country / region", AppPreferences.translate("DI_QU"))
            assertEquals("Cancel", AppPreferences.translate("QU_XIAO"))
        } finally {
            server.stop()
        }
    }
}
