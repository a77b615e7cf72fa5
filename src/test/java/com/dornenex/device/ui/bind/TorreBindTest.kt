package com.dornenex.device.ui.bind

import android.app.Application
import android.view.View
import com.dornenex.device.BoundScale
import com.dornenex.device.ui.manager.DeviceChangeNickNameActivity
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.xin.device.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Binding a Torre scale on the connect screen: the scale says it is fresh (mode 0), so the
 * account's old links are dropped, the scale's users are cleared and the account's user is put
 * on it, its versions are read, the device is bound on the server and the scale is switched to
 * bound (mode 1); then the nickname screen opens, with the voice bar of a scale that speaks.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TorreBindTest {

    private val bound = BoundScale(BoundScale.torreConfig(PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeVoice.type), "CF:E8:55:66:77:03")

    @After
    fun tearDown() = bound.release()

    @Test
    fun aFreshTorreScaleIsBoundAndHoldsTheUser() {
        bound.bind()
        bound.scale.firmwareVersion = "2.4.1"
        val nickname = Robolectric.buildActivity(DeviceChangeNickNameActivity::class.java, bound.bindOnConnectScreen()).setup().get()
        // the scale announces by voice (its function type's voice bit): the nickname screen offers the voice bar
        assertEquals(View.VISIBLE, nickname.findViewById<View>(R.id.mVoiceBroadcastSettingBar).visibility)
        assertEquals(1, bound.scale.mode)
        assertEquals(listOf(bound.user.uid), bound.scale.users.map { it.memberID })
        assertEquals("2.4.1", bound.serverBinding().get("firmwareRevision")?.asString)
    }
}
