/*
 * Lets the user share one device with another person by e-mail. The device id arrives as an extra
 * under deviceIdKey, which createIntent puts there. On the commit click, the id and the trimmed
 * e-mail are wrapped in a ShareDeviceVo and sent through the device API. When onResponse is
 * called, the screen waits one second, shows a success toast, sets the INVITE_USER_DEVICE_UPLOAD
 * result code and finishes. A caller that wants to know the share went through should therefore
 * start this screen for a result.
 */
package com.dornenex.device.ui.common

import unnamed.getDeviceApi
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.shape.view.ShapeEditText
import com.dornenex.mvpbase.api.ShareDeviceVo
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.device.R

import unnamed.AppPreferences
import unnamed.FormValidator
import unnamed.ToastUtils

class InviteUserUseDeviceActivity : AppActivity() {

    private val mBigTitleTv by lazy { findViewById<TextView>(R.id.mBigTitleTv) }
    private val mEnterHintTV by lazy { findViewById<TextView>(R.id.mEnterHintTV) }
    private val mRegisterEnterEmailSET by lazy { findViewById<ShapeEditText>(R.id.mRegisterEnterEmailSET) }
    private val mInviteCommitShapeButton by lazy { findViewById<ShapeButton>(R.id.mInviteCommitShapeButton) }

    override fun applyColorScheme() {
        super.applyColorScheme()
        // Title and hint share the TEXT_100 base color at different percent values, so the hint
        // renders weaker than the title.
        mBigTitleTv?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
        mEnterHintTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        mInviteCommitShapeButton?.let {
            it.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            it.shapeDrawableBuilder.setSolidDisabledColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            it.shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            // Runs after the normal, disabled and pressed colors are all set, so the background is
            // built from them.
            it.shapeDrawableBuilder.intoBackground()
            it.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
            it.textColorBuilder.setTextDisabledColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.percent(50)))
            // Applies the text colors last, after both the enabled and disabled colors are
            // configured.
            it.textColorBuilder.intoTextColor()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_invite_user_use_device_layout

    override fun initData() {

    }

    override fun initView() {
        // Routes taps on the commit button to onClick below.
        setOnClickListener(mInviteCommitShapeButton)

        mBigTitleTv?.text = AppPreferences.translate("GONG_XIANG_SHE_BEI")
        mEnterHintTV?.text = AppPreferences.translate("QING_SHU_RU_BEI_YAO")
        mRegisterEnterEmailSET?.hint = AppPreferences.translate("QING_SHU_RU")
        mInviteCommitShapeButton?.text = AppPreferences.translate("YAO_QING")

        // The commit button only becomes usable once the e-mail field is filled in
        mInviteCommitShapeButton?.let {
            FormValidator.with(this)
                .addView(mRegisterEnterEmailSET)
                .setMain(it)
                .build()
        }
    }


    override fun onClick(view: View) {

        if (view == mInviteCommitShapeButton) {
            // Reads the id that createIntent stored, so this screen depends on being opened
            // through that method.
            val deviceId = getInt(deviceIdKey)
            // Trimmed so leading or trailing spaces typed around the address are not sent to the
            // server.
            val email = mRegisterEnterEmailSET?.text.toString().trim()

            val shareDeviceVo = ShareDeviceVo(deviceId, email)
            getDeviceApi().shareDevice(shareDeviceVo).subscribe(object :
                NetDataObserverImpl<Any>() {
                override fun onResponse(data: Any?, code: Int) {

                    // The toast, result and finish run 1000 ms after the response rather than
                    // immediately.
                    postDelayed({
                        ToastUtils.show(AppPreferences.translate("CHENG_GONG"))
                        // Tells the launching screen that the invite request was sent.
                        setResult(BaseActivity.Companion.ResultCode.INVITE_USER_DEVICE_UPLOAD.code)

                        finish()
                    }, 1000)

                }

            })
        }

    }

    companion object {

        /**
         * Builds the only intent shape this screen reads: the device id under deviceIdKey.
         */
        fun createIntent(context: Context, deviceId: Int): Intent {

            val intent = Intent(context, InviteUserUseDeviceActivity::class.java)
            intent.putExtra(deviceIdKey, deviceId)
            return intent

        }

        const val deviceIdKey: String = "deviceIdKey"

    }


}
