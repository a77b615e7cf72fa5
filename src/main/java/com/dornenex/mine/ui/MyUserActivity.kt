/*
 * A simple user screen with one text view and a right title-bar action that shows a toast. Tapping
 * the text changes its label and closes the screen. The presenter is built by the base class from
 * the factory lambda, with this activity passed in as its view.
 */
package com.dornenex.mine.ui

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.hjq.bar.TitleBar
import com.dornenex.mine.R
import com.dornenex.mvpbase.ui.BaseActivityWithPresenter
import com.dornenex.toolsutils.ColorSchemeE
import unnamed.AppPreferences
import unnamed.MyUserPresenter
import unnamed.MyUserView

class MyUserActivity : BaseActivityWithPresenter<MyUserPresenter,MyUserView>(),MyUserView{
    override fun getLayoutId(): Int {
        return R.layout.activity_my_user_layout
    }

    override fun initView() {
        // Reading mMyUserTV here triggers its lazy lookup, even though it is declared lower in the
        // class.
        setOnClickListener(mMyUserTV)
        setRightTitle("注册")
    }

    override fun onRightClick(titleBar: TitleBar?) {
        toast(AppPreferences.instance.getTest())
    }

    override fun onClick(view: View) {
        if (view == mMyUserTV){
            // The !! throws if the view was not found in the layout.
            mMyUserTV!!.text = "我的"
            finish()
        }
    }

    override fun applyColorScheme() {
        mMyUserTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
    }

    override fun initData() {

    }

    /**
     * Returns a factory instead of an instance, so the base class decides when the presenter is
     * constructed.
     */
    override fun getCreatePresenter(): () -> MyUserPresenter {
        return {
            MyUserPresenter(this)
        }
    }
    private val mMyUserTV by lazy{findViewById<TextView>(R.id.mMyUserTV)}

    override fun isStatusBarEnabled(): Boolean {
        return true
    }


}
