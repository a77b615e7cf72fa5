package unnamed

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.DeviceDetailBaseActivity
import com.dornenex.device.ui.manager.detail.DeviceForreDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The time sync of a Forre scale, which the detail screen starts once the scale is writable
 * (syncTime24): the scale takes the device's time format (12 h); a time format
 * the scale refuses leaves the one it holds.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ForreClockTest {

    private val bound = BoundScale(BoundScale.forreConfig(), "CF:E9:55:66:77:07")

    @After
    fun tearDown() = bound.release()

    @Test
    fun theScaleTakesTheDevicesTimeFormat() {
        bound.bind()
        bound.device.timeType = 1
        DeviceRepository.getInstance().saveDevice(bound.device)
        val detail = bound.openConnectedDetail(DeviceForreDetailActivity::class.java)
        waitFor { (bound.scale.timeFormat == 1).takeIf { it } }

        // a refused format is answered (the sync goes on with the unit) and the scale keeps its own
        DeviceDetailBaseActivity.device?.timeType = 5
        bound.scale.unitCode = -1
        detail.syncTime24()
        waitFor { (bound.scale.unitCode != -1).takeIf { it } }
        assertEquals(1, bound.scale.timeFormat)
    }
}
