/*
 * Shows a guide screen for binding a scale. initData picks the text and Lottie animation from the
 * jumType extra and starts a 30-second countdown; when the countdown finishes, a message dialog is
 * shown whose buttons BindGuideDialogListener handles. The companion start helper launches the
 * screen and puts jumType into the intent. The title bar's left button, system back (through the
 * dispatcher callback or the deprecated override) and the dialog's confirm all cancel the
 * countdown, ask ActivityTracker to finish the first DeviceBindActivity and the guest-mode
 * activity, and then finish this screen. onDestroy also cancels the countdown and calls
 * cloneRotateAnimator.
 */
package com.dornenex.device.ui.bind

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import com.airbnb.lottie.LottieAnimationView
import com.hjq.bar.TitleBar
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.device.R
import unnamed.ActivityTracker
import unnamed.AppPreferences
import unnamed.CountdownTimer

class DeviceBindGuideActivity : AppActivity() {
    /**
     * Set from the extra in initData. Any value other than DeviceBindBodyFatScale selects the
     * food-scale text and animation.
     */
    var jumpType: Int = 0

    /**
     * Each view is resolved lazily on first access and cached, so the first access must come after
     * the layout is inflated. The nullable type lets every use go through ?. when an id is absent.
     */
    private val mBindDeviceGuideTV1: TextView? by lazy {
        findViewById(R.id.mBindDeviceGuideTV1)
    }
    private val mDeviceSearchTipTV: TextView? by lazy {
        findViewById(R.id.mDeviceSearchTipTV)
    }
    private val mSearchDeviceLoadingIV: ImageView? by lazy {
        findViewById(R.id.mSearchDeviceLoadingIV)
    }
    private val mLottieAnimationView: LottieAnimationView? by lazy {
        findViewById(R.id.mLottieAnimationView)
    }

    /**
     * Total 30 000 ms with 1 000 ms ticks. onTick does nothing, so only onFinish matters. The
     * timer is created with the activity and started in initData.
     */
    val countdownController = CountdownTimer(30 * 1000L, 1000L,
        onTick = { },
        onFinish = {
            //智能开机，超时没反应——搜索设备倒计时
            val builder = MessageDialog.DialogBuilder(this)
                .setTitle(AppPreferences.instance.translate("CHAO_SHI_SHI_FOU_XIN_SAO_MIAO"))
                .setCancelable(true) //点空白是否消失
                .setConfirm(AppPreferences.instance.translate("TUI_CHU"))
                .setCancel(AppPreferences.instance.translate("CHONG_XIN_SAO_MIAO"))
                .setListener(BindGuideDialogListener(this@DeviceBindGuideActivity))
            builder.show()
        })

    override fun applyColorScheme() {
        super.applyColorScheme()
        // Color.parseColor throws IllegalArgumentException if getColor or percent returns a string
        // it cannot parse.
        this.mSearchDeviceLoadingIV?.setColorFilter(Color.parseColor(ColorSchemeE.BRAND_100.getColor()))
        this.mDeviceSearchTipTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
        // percent(60) gives a lighter variant of TEXT_100 for the guide text.
        mBindDeviceGuideTV1?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_device_bind_guide_layout
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // The key must match the one start writes with putExtra.
        jumpType = getInt("jumType")
        if (jumpType == BaseActivity.Companion.JumType.DeviceBindBodyFatScale.value) {
            this.mBindDeviceGuideTV1?.text =
                AppPreferences.instance.translate("QING_AN_YA_SHE_BEI_TITLE") + "\n" + AppPreferences.instance.translate(
                    "PING_MU_CHU_YU_DIAN_LIANG"
                )
            this.mLottieAnimationView?.setAnimation("body_scale_animation.json")
            this.mLottieAnimationView?.playAnimation()
        } else {
            this.mBindDeviceGuideTV1?.text =
                AppPreferences.instance.translate("QING_DA_KAI_CHU_FANG_CHENG") + "\n" + AppPreferences.instance.translate(
                    "AN_YA_SHI_PING_MU_DIAN_LIANG"
                )
            this.mLottieAnimationView?.setAnimation("food_scale_animation.json")
            this.mLottieAnimationView?.playAnimation()
        }

        // Starts after the guide content is set. Only cancel, in the exit paths or in onDestroy,
        // stops it early.
        countdownController.start()
    }

    override fun initView() {
        setBigTitle(AppPreferences.instance.translate("add_device"))
        this.mDeviceSearchTipTV?.text =
            AppPreferences.instance.translate("ZI_DONG_SAO_MIAO_SHE_BEI")
        // Paired with cloneRotateAnimator in onDestroy.
        showRotateAnimator(mSearchDeviceLoadingIV)

        this.mLottieAnimationView?.repeatCount = -1 // 重复次数设置为-1，表示无限重复

        // Registered with this activity as lifecycle owner and enabled from the start, so system
        // back runs handleBackPressed instead of the default finish.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    handleBackPressed()
                }
            })

    }


    override fun onDestroy() {
        super.onDestroy()
        cloneRotateAnimator()
        countdownController.cancel()

    }

    override fun onLeftClick(titleBar: TitleBar?) {
        // Repeats the steps of handleBackPressed inline.
        countdownController.cancel()
        // 移除DeviceBindActivity
        ActivityTracker.sharedInstance.finishFirstOfType(DeviceBindActivity::class.java)
        // The guest-mode class is looked up by its name string, and the result is passed to
        // finishFirstOfType as it is.
        val deviceGuestModeCls = ActivityTracker.sharedInstance.findActivityClass("com.dornenex.oem.ui.guestmode.DeviceBindGuestModeActivity")
        ActivityTracker.sharedInstance.finishFirstOfType(deviceGuestModeCls)
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        handleBackPressed()
    }

    /**
     * Cancels the countdown before asking ActivityTracker to finish the bind and guest-mode
     * screens, then finishes itself. The dialog's confirm reaches this method through
     * onBackPressed.
     */
    private fun handleBackPressed() {
        countdownController.cancel()
        ActivityTracker.sharedInstance
            .finishFirstOfType(DeviceBindActivity::class.java)
        val deviceGuestModeCls = ActivityTracker.sharedInstance.findActivityClass("com.dornenex.oem.ui.guestmode.DeviceBindGuestModeActivity")
        ActivityTracker.sharedInstance.finishFirstOfType(deviceGuestModeCls)
        finish()
    }

    companion object {
        /**
         * Both branches target the same class. Only a non-Activity context adds
         * FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from outside
         * an activity context.
         */
        fun start(context: Context, jumType: Int) {
            val intent = Intent()
            if (context is Activity) {
                intent.setClass(context, DeviceBindGuideActivity::class.java)
            } else {
                intent.setClass(context, DeviceBindGuideActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("jumType", jumType)
            context.startActivity(intent)
        }
    }

}
