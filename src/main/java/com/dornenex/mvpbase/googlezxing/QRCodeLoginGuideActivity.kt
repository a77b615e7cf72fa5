/*
 * Shows a static QR code login guide layout, sets its translated title in initView and loads no
 * data.
 */
package com.dornenex.mvpbase.googlezxing

import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.ui.AppActivity
import unnamed.AppPreferences

/** 扫码登录说明：如何用 App 扫描网页上的二维码登录。 */
class QRCodeLoginGuideActivity : AppActivity() {

    override fun getLayoutId(): Int = R.layout.activity_qrcode_login_guide

    override fun initView() {
        setTitle(AppPreferences.translate("SAO_MA_DENG_LU"))
    }

    override fun initData() {
    }
}
