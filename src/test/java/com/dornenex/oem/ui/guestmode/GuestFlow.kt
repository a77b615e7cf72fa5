package com.dornenex.oem.ui.guestmode

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.view.View
import android.widget.CheckBox
import com.dornenex.oem.ui.SignedInHome
import com.dornenex.ppbase.vo.DeviceConfigVo
import com.dornenex.xin.app.StartFlow
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.AppPreferences
import unnamed.BleClient
import unnamed.ScaleSdk
import unnamed.StandInScale

/** The way into guest mode that the guest tests share. */
object GuestFlow {

    /** From the signed-in home (weighing in [unit] where given): guest mode, the guest's profile, and the guest scan that connects [scale]. */
    fun scanConnects(config: DeviceConfigVo, scale: StandInScale, unit: String? = null): DeviceManagerGuestActivity {
        val home = SignedInHome.open()
        // Stored before any screen opens, so the connected scale is given this unit.
        unit?.let { AppPreferences.setWeightUnit(it) }
        // The SDK is left with this one config, replacing any list an earlier test set.
        ScaleSdk.setDeviceConfigs(mutableListOf(config))
        BleClient.instance().addScale(scale)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE
        )
        // The scan needs the Bluetooth permissions granted and an adapter that reports enabled.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)

        // The `!!` calls throw if the home screen has not yet created its health fragments.
        val body = home.mHealthFragment!!.mHealthBodyDataFragment!!.requireView()
        body.findViewById<View>(home.resources.getIdentifier("mYouKeLL", "id", home.packageName)).performClick()
        val describe = SignedInHome.next(GuestModeDescribeActivity::class.java)
        // The license box must be checked before the enter button is tapped.
        StartFlow.view<CheckBox>(describe, "mIsAgreeUserLicenseCBGuestMode").isChecked = true
        StartFlow.click(describe, "mEnterGuestModeSB")
        val profile = SignedInHome.next(GuestModeManagerUserActivity::class.java)
        StartFlow.click(profile, "mSaveGuestUserInfoSB")
        // The bind screen is opened but not acted on; the manager screen is the next activity
        // started after it.
        SignedInHome.next(DeviceBindGuestModeActivity::class.java)
        return SignedInHome.next(DeviceManagerGuestActivity::class.java)
    }
}
