package unnamed

import android.app.Application
import com.norveto.ppscale.business.ble.configWifi.PPConfigStateMenu
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A Torre scale's Wi-Fi setup goes DeviceController -> the Torre (base) delegate -> DeviceCallbacks
 * -> the screen's listener. The Torre Wi-Fi frame is not in the tree, so the screen hears that the
 * SSID could not be sent instead of waiting for ever.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceControllerTest {

    @Test
    fun torreWifiSetupReportsTheSendFailureToTheScreen() {
        var state: PPConfigStateMenu? = null
        DeviceController.configWifi("example.invalid", "home", "secret", object : DeviceWifiStatusInterface {
            override fun onConfigState(menu: PPConfigStateMenu?, message: String?) {
                state = menu
            }
        })
        assertEquals(PPConfigStateMenu.CONFIG_STATE_ERROR_TYPE_DATA_SEND_SSID_FAIL, state)
    }

    @Test
    fun torreGuestHistorySyncEndsInFailure() {
        var failed = false
        DeviceController.syncTouristHistory(object : HistoryDataListener {
            override fun onHistoryFail() {
                failed = true
            }
        })
        assertTrue(failed)
    }
}
