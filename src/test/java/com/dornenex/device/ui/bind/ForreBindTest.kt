package com.dornenex.device.ui.bind

import android.app.Application
import com.dornenex.device.BoundScale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Binding a Forre scale on the connect screen: once writable, its versions are read from the scale
 * and the device is bound on the server with them; then the nickname screen opens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ForreBindTest {

    private val bound = BoundScale(BoundScale.forreConfig(), "CF:E9:55:66:77:03")

    @After
    fun tearDown() = bound.release()

    @Test
    fun aForreScaleIsBoundWithItsVersions() {
        bound.bind()
        bound.scale.firmwareVersion = "5.0.2"
        bound.bindOnConnectScreen()
        assertEquals("5.0.2", bound.serverBinding().get("firmwareRevision")?.asString)
    }
}
