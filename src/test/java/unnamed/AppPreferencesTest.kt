/*
 * Writes login state and weight unit through AppPreferences and reads them back. It mixes instance
 * properties with static accessors to show that both reach the same MMKV storage. ShadowMMKV
 * stands in for the native store under Robolectric, which is why the MMKV package is listed as
 * instrumented. resetLoginData is then checked to clear the logged-in flag and the uid.
 */
package unnamed

import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Preferences are kept in MMKV and read back through AppPreferences, in both call forms. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class AppPreferencesTest {

    @Test
    fun storesAndReadsLoginState() {
        MMKV.initialize(RuntimeEnvironment.getApplication().filesDir.absolutePath + "/mmkv") { lib -> System.loadLibrary(lib) }
        AppPreferences.instance.uid = "u-42"
        AppPreferences.setToken("t-1")
        AppPreferences.isLoggedIn = true
        AppPreferences.setWeightUnit("lb")

        assertEquals("u-42", AppPreferences.getUid())
        assertEquals("t-1", AppPreferences.instance.token)
        assertTrue(AppPreferences.isLoggedIn())
        assertEquals("lb", AppPreferences.getWeightUnitString())

        // After the reset, the uid reads back as an empty string rather than null.
        AppPreferences.resetLoginData()
        assertFalse(AppPreferences.isLoggedIn)
        assertEquals("", AppPreferences.uid)
    }
}
