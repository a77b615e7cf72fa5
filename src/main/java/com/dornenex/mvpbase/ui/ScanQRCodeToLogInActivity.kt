/*
 * Lets the user confirm or cancel a computer login that was started by scanning a QR code.
 * initData reads the scanned token through getString under the key qrcodeLoginPC and wires both
 * buttons. onClick sends the token to the user API through either confirm or cancel, and each
 * closes the screen when its response arrives. Texts come from AppPreferences translations and
 * colors from the ColorSchemeE palette.
 */
package com.dornenex.mvpbase.ui

import unnamed.ApiManager
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.shape.view.ShapeTextView
import com.dornenex.mvpbase.R
import com.dornenex.network.net.ContentVo
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.toolsutils.ColorSchemeE
import unnamed.AppPreferences

class ScanQRCodeToLogInActivity: AppActivity() {
    private val mLoginTipsTV by lazy { findViewById<TextView>(R.id.mLoginTipsTV) }
    private val mLoginTipsTV2 by lazy { findViewById<TextView>(R.id.mLoginTipsTV2) }
    private val mConfirmLoginPCSB by lazy { findViewById<ShapeButton>(R.id.mConfirmLoginPCSB) }
    private val mCancelLoginSTV by lazy { findViewById<ShapeTextView>(R.id.mCancelLoginSTV) }
    /**
     * Null until initData runs; confirm and cancel both send nothing while it is null or empty.
     */
    var qrcodeLoginPC: String? = null


    private fun cancelPcQRCodeLogin() {
        // With no token the request is skipped, so the screen stays open and the tap has no
        // visible effect.
        if (qrcodeLoginPC.isNullOrEmpty()) {
            return
        }
        ApiManager.getUserApi().cancelPcQRCodeLogin(qrcodeLoginPC!!).subscribe(object :
            NetDataObserverImpl<Any>() {
            override fun onResponse(data: Any?, code: Int) {
                // The screen closes only from onResponse, and unlike confirm it shows no success
                // message.
                finish()
            }
        })
    }

    private fun confirmPcQRCodeLogin() {
        if (qrcodeLoginPC.isNullOrEmpty()) {
            return
        }
        ApiManager.getUserApi().confirmPcQRCodeLogin(qrcodeLoginPC!!).subscribe(object :
            NetDataObserverImpl<Any>() {
            override fun onResponse(data: Any?, code: Int) {
                toast(AppPreferences.instance.translate("CHENG_GONG"))
                finish()
            }
        })
    }

    /**
     * Reports the scan to the server; onResponse does nothing, so only onResponseCode can act on
     * the reply.
     */
    private fun scanQRCode(qrcodeLoginPC : String) {
        ApiManager.getUserApi().scanQRCode(qrcodeLoginPC).subscribe(object :
            NetDataObserverImpl<Any>() {
            override fun onResponse(data: Any?, code: Int) { }
            override fun onResponseCode(content: ContentVo<*>?) {
                content ?: return
                // A code of 1093 closes the screen; any other code, or null content, leaves it
                // open.
                if (content.code == 1093) {
                    finish()
                }
            }
        })
    }

    override fun applyColorScheme() {
        mLoginTipsTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        // The second tip uses the 40 percent variant of the same text color, which sets it apart
        // from the first tip.
        mLoginTipsTV2?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(40)))
        mConfirmLoginPCSB?.apply {
            shapeDrawableBuilder.apply {
                setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
                // The pressed and disabled states share the 10 percent variant of BRAND_100.
                setSolidDisabledColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            }.intoBackground()
            textColorBuilder.apply {
                setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
                setTextPressedColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
            }.intoTextColor()
        }
        mCancelLoginSTV?.apply {
            shapeDrawableBuilder.apply {
                setSolidColor(Color.parseColor(ColorSchemeE.BUTTON_BG_INVERT_6.color))
                setSolidPressedColor(Color.parseColor(ColorSchemeE.BUTTON_BG_INVERT_6.color))
            }.intoBackground()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_scan_qr_code_to_log_in
    }

    override fun initData() {
        // Listeners are registered here, and onClick compares the clicked view against the two
        // buttons.
        setOnClickListener(mConfirmLoginPCSB,mCancelLoginSTV)
        qrcodeLoginPC = getString("qrcodeLoginPC")
    }

    override fun initView() {
        setTitle(AppPreferences.instance.translate("SAO_MA_DENG_LU"))
        mLoginTipsTV?.text = AppPreferences.instance.translate("DIAN_NAO_QUE_REN")
        mLoginTipsTV2?.text = AppPreferences.instance.translate("QING_QUE_REN_BEN_REN")
        mConfirmLoginPCSB?.text = AppPreferences.instance.translate("QUE_REN_DENG_LU")
        mCancelLoginSTV?.text = AppPreferences.instance.translate("QU_XIAO_DENG_LU")
    }

    override fun onClick(view: View) {
        // Any other clicked view is ignored.
        if (mConfirmLoginPCSB == view) {
            confirmPcQRCodeLogin()
        } else if (mCancelLoginSTV == view) {
            cancelPcQRCodeLogin()
        }
    }


}
