/*
 * Web page activity for a diet detail view, launched through the companion start with a url extra.
 * Back presses from the dispatcher callback, the deprecated onBackPressed override and the title
 * bar's left button all end in handleBackPress. The right button opens the history food report
 * screen.
 */
package com.dornenex.device.ui.manager.foodscale.h5

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.activity.OnBackPressedCallback
import com.hjq.bar.TitleBar
import com.dornenex.device.ui.manager.detail.HistoryFoodReportActivity
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.ui.WebBrowserActivity
import unnamed.handleBackPress

class FoodScaleDataDietDetailH5Activity : WebBrowserActivity() {

    companion object {
        fun start(
            context: Context,
            url: String,
        ) {
            // An empty url launches nothing.
            if (TextUtils.isEmpty(url)) {
                return
            }
            val intent = Intent(context, FoodScaleDataDietDetailH5Activity::class.java)
            intent.putExtra("url", url)
            // A non-Activity context, such as the application context, needs
            // FLAG_ACTIVITY_NEW_TASK or Android rejects the launch.
            if (context !is Activity)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * 处理返回键逻辑的核心函数
     */
    private fun handleBackPressed() {
        handleBackPress()
    }

    override fun initView() {
        super.initView()
        setRightIcon(R.drawable.device_ic_detail_more)

        // 使用 OnBackPressedCallback 处理返回键
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackPressed()
            }
        }
        // Tied to this activity's lifecycle, so the callback acts only while the activity is
        // started.
        onBackPressedDispatcher.addCallback(this, callback)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        handleBackPressed()
    }

    override fun onLeftClick(titleBar: TitleBar?) {
        handleBackPress()
    }

    override fun onRightClick(titleBar: TitleBar?) {
        super.onRightClick(titleBar)

        startActivity(HistoryFoodReportActivity::class.java)
    }

}
