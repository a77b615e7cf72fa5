/*
 * Wires up the QR scanning screen as extensions on MultipleQRCodeScanningActivity. initViews finds
 * the views, fills labels from translation keys, and applies scan-login mode first. The two tab
 * layouts then switch between login and add-device mode through the shared updateModeViews. In
 * add-device mode an SN field is shown; pressing Done with a non-empty code returns that code as
 * the scan result and closes the screen. onSnInputAction reads mSNInputEditText, which initViews
 * assigns, and the timer and beeper that initInputHandling creates.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dornenex.layout.widget.shape.view.ShapeTextView
import com.dornenex.layout.widget.shape.view.ShapeView
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.googlezxing.MultipleQRCodeScanningActivity
import com.dornenex.mvpbase.googlezxing.QRCodeLoginGuideActivity

/**
 * 初始化输入处理组件
 */
internal fun MultipleQRCodeScanningActivity.initInputHandling() {
    // onSnInputAction uses both of these with !!, so it relies on this having run first.
    inactivityTimer = InactivityTimer(this)
    beepManager = BeepManager(this)

    // 设置输入框回车事件
    mSNInputEditText.setOnEditorActionListener { v, actionId, event ->
        onSnInputAction(
            this,
            v,
            actionId,
            event
        )
    }
}

/**
 * 处理SN输入操作
 */
private fun onSnInputAction(
    activity: MultipleQRCodeScanningActivity,
    v: TextView?,
    actionId: Int,
    event: KeyEvent?
): Boolean {
    // Only the Done action is consumed; any other action returns false, so default editor handling
    // goes on.
    if (actionId == EditorInfo.IME_ACTION_DONE) {
        val code = activity.mSNInputEditText.text.toString()
        // An empty field is ignored, but the Done press still returns true, so nothing else
        // happens.
        if (!code.isNullOrEmpty()) {
            // 播放提示音
            activity.inactivityTimer!!.onActivity()
            activity.beepManager!!.playBeepSoundAndVibrate()
            // 返回结果
            val resultIntent = Intent()
            // The typed SN goes back under the same extra key a camera scan uses, so the caller
            // reads a typed code and a scanned one the same way.
            resultIntent.putExtra(com.king.camera.scan.CameraScan.SCAN_RESULT, code)
            activity.setResult(Activity.RESULT_OK, resultIntent)
            activity.finish()
        }
        return true
    }
    return false
}

/**
 * 初始化视图
 */
internal fun MultipleQRCodeScanningActivity.initViews() {
    mBackIV = findViewById(R.id.mBackIV)
    mSNInputEditText = findViewById(R.id.mSNInputEditText)
    mScanHintTV = findViewById(R.id.mScanHintTV)
    mImageIV = findViewById(R.id.mImageIV)

    val qrCodeScanLoginTV = findViewById<ShapeTextView>(R.id.mQRCodeScanLoginTV)
    val qrCodeAddDeviceTV = findViewById<ShapeTextView>(R.id.mQRCodeAddDeviceTV)
    val qrCodeScanLoginSV = findViewById<ShapeView>(R.id.mQRCodeScanLoginSV)
    val qrCodeAddDeviceSV = findViewById<ShapeView>(R.id.mQRCodeAddDeviceSV)
    val qrCodeScanLoginLL = findViewById<LinearLayout>(R.id.mQRCodeScanLoginLL)
    val qrCodeAddDeviceLL = findViewById<LinearLayout>(R.id.mQRCodeAddDeviceLL)
    val imageLL = findViewById<LinearLayout>(R.id.mImageLL)
    val qrCodeIconIV = findViewById<ImageView>(R.id.mQRCodeIconIV)

    // Labels come from AppPreferences.translate by key, not from string resources.
    mSNInputEditText.hint =
        AppPreferences.translate("QING_SHU_RU_SN")
    qrCodeScanLoginTV.text =
        AppPreferences.translate("SAO_MA_DENG_LU")
    qrCodeAddDeviceTV.text =
        AppPreferences.translate("add_device")

    // 默认显示扫码登录
    updateModeViews(
        this,
        qrCodeScanLoginSV,
        qrCodeAddDeviceSV,
        qrCodeScanLoginTV,
        qrCodeAddDeviceTV,
        qrCodeIconIV,
        true
    )

    // The icon is visible only in login mode, and it opens the login guide screen.
    qrCodeIconIV.setOnClickListener { view ->
        openLoginGuide(
            this,
            view
        )
    }
    qrCodeScanLoginLL.setOnClickListener { view ->
        showLoginMode(
            this,
            qrCodeScanLoginSV,
            qrCodeAddDeviceSV,
            qrCodeScanLoginTV,
            qrCodeAddDeviceTV,
            qrCodeIconIV,
            view
        )
    }
    qrCodeAddDeviceLL.setOnClickListener { view ->
        showAddDeviceMode(
            this,
            qrCodeScanLoginSV,
            qrCodeAddDeviceSV,
            qrCodeScanLoginTV,
            qrCodeAddDeviceTV,
            qrCodeIconIV,
            view
        )
    }
    mBackIV.setOnClickListener { view -> closeScreen(this, view) }
    imageLL.setOnClickListener { view -> pickImageFromGallery(this, view) }
}

/**
 * 更新模式视图
 */
private fun updateModeViews(
    activity: MultipleQRCodeScanningActivity,
    qrCodeScanLoginSV: ShapeView,
    qrCodeAddDeviceSV: ShapeView,
    qrCodeScanLoginTV: ShapeTextView,
    qrCodeAddDeviceTV: ShapeTextView,
    qrCodeIconIV: ImageView,
    isLoginMode: Boolean
) {
    // One flag drives all the views. For example, with isLoginMode false the SN field, the
    // add-device underline and its selected tab show, while the login underline and icon are GONE.
    // The hint key is then SAO_MA_BANG_DING_4G.
    activity.mSNInputEditText.visibility = if (isLoginMode) View.GONE else View.VISIBLE
    qrCodeScanLoginSV.visibility = if (isLoginMode) View.VISIBLE else View.GONE
    qrCodeAddDeviceSV.visibility = if (isLoginMode) View.GONE else View.VISIBLE
    qrCodeScanLoginTV.isSelected = isLoginMode
    qrCodeAddDeviceTV.isSelected = !isLoginMode
    qrCodeIconIV.visibility = if (isLoginMode) View.VISIBLE else View.GONE
    activity.mScanHintTV.text =
        if (isLoginMode) AppPreferences
            .translate("DENG_LU_SHU_JU") else AppPreferences
            .translate("SAO_MA_BANG_DING_4G")
}

/**
 * 打开登录引导页面
 */
private fun openLoginGuide(activity: MultipleQRCodeScanningActivity, view: View) {
    activity.startActivity(Intent(activity, QRCodeLoginGuideActivity::class.java))
}

/**
 * 切换到扫码登录模式
 */
private fun showLoginMode(
    activity: MultipleQRCodeScanningActivity,
    qrCodeScanLoginSV: ShapeView,
    qrCodeAddDeviceSV: ShapeView,
    qrCodeScanLoginTV: ShapeTextView,
    qrCodeAddDeviceTV: ShapeTextView,
    qrCodeIconIV: ImageView,
    view: View
) {
    updateModeViews(
        activity,
        qrCodeScanLoginSV,
        qrCodeAddDeviceSV,
        qrCodeScanLoginTV,
        qrCodeAddDeviceTV,
        qrCodeIconIV,
        true // 切换到登录模式
    )
}

/**
 * 切换到添加设备模式
 */
private fun showAddDeviceMode(
    activity: MultipleQRCodeScanningActivity,
    qrCodeScanLoginSV: ShapeView,
    qrCodeAddDeviceSV: ShapeView,
    qrCodeScanLoginTV: ShapeTextView,
    qrCodeAddDeviceTV: ShapeTextView,
    qrCodeIconIV: ImageView,
    view: View
) {
    updateModeViews(
        activity,
        qrCodeScanLoginSV,
        qrCodeAddDeviceSV,
        qrCodeScanLoginTV,
        qrCodeAddDeviceTV,
        qrCodeIconIV,
        false
    )
}

/** 关闭界面 */
private fun closeScreen(activity: MultipleQRCodeScanningActivity, v: View) {
    // Finishes without setting a result.
    activity.finish()
}

/** 从相册选择图片进行扫码 */
private fun pickImageFromGallery(activity: MultipleQRCodeScanningActivity, v: View) {
    // 调用系统相册
    val innerIntent = Intent(Intent.ACTION_PICK)
    innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
    // Request code 1 marks this pick when the activity's result comes back.
    activity.startActivityForResult(innerIntent, 1)
}
