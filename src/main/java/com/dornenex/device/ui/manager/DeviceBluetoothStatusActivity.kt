/*
 * Shows a status screen with two translated text lines and one exit button. initView sets the
 * texts from AppPreferences translation keys, and applyColorScheme colours the views from
 * ColorSchemeE. Tapping exit posts a close event on the default EventBus instead of finishing this
 * activity directly.
 */
package com.dornenex.device.ui.manager

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.vo.CommonMessageEvent
import com.dornenex.xin.device.R
import unnamed.AppPreferences
import org.greenrobot.eventbus.EventBus
class DeviceBluetoothStatusActivity : AppActivity() {

    /**
     * Views are looked up lazily on first access, after the layout from getLayoutId is set. Each
     * is nullable and every use goes through ?.run, so a missing id is simply skipped.
     */
    private val mBigTitleTv: TextView? by lazy { findViewById(R.id.mBigTitleTv) }
    private val mBluetoothCloseTv: TextView? by lazy { findViewById(R.id.mBluetoothCloseTv) }
    private val mExit: ShapeButton? by lazy { findViewById(R.id.mExit) }

    override fun getLayoutId(): Int {
        return R.layout.activity_device_bluetooth_status_layout
    }

    override fun initView() {
        mBigTitleTv?.run {
            text = AppPreferences.instance.translate("LAN_YA_YI_CHANG")
        }
        mBluetoothCloseTv?.run {
            text = AppPreferences.instance.translate("LAN_YA_YI_GUAN_BI")
        }
        mExit?.run {
            text = AppPreferences.instance.translate("TUI_CHU")
        }
        // Routes clicks on the exit button to onClick; without this call the button does nothing.
        setOnClickListener(mExit)
    }

    /**
     * Nothing to load, because all content is set in initView.
     */
    override fun initData() {

    }

    override fun onClick(view: View) {
        // Matches by comparing against the lazily found view, so only the exit button triggers an
        // action.
        when (view) {
            mExit -> {
                // This activity does not call finish here; closing depends on whatever receives
                // this event.
                EventBus.getDefault().post(CommonMessageEvent("action_close_all_activity_no_home"))
            }
        }
    }

    override fun applyColorScheme() {
        // The base scheme is applied first, then both text views get TEXT_100 at 80 percent.
        super.applyColorScheme()
        mBigTitleTv?.run {
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
        }
        mBluetoothCloseTv?.run {
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
        }
        mExit?.run {
            // Fill and stroke are only stored on the builder until intoBackground runs, so that
            // call must come after both.
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.intoBackground()
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
        }
    }
}
