/*
 * Lets the user search accounts by email or phone and pick one to share body data with. The share
 * button runs searchUser, which strips spaces from the input, shows a spinning loader, queries the
 * user API and fills SearchUserListAdapter with the reply. A row's confirm button goes through
 * onChildClick to a message dialog whose ShareUserConfirmListener sends the share request. The
 * loader state and the share button colors each live in one helper, so every path that ends a
 * search or edits the text reuses them.
 */
package com.dornenex.health.ui

import unnamed.ApiManager
import android.animation.ObjectAnimator
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.dornenex.health.R
import com.dornenex.health.adapter.SearchUserListAdapter
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.view.ClearEditText
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.CommonUtils
import com.dornenex.xin.db.bean.UserInfo

import unnamed.AppPreferences
import unnamed.FormValidator

class SearchUserToShareDataActivity : AppActivity(), BaseAdapter.OnChildClickListener {
    /**
     * Views are found lazily on first use, so they must not be touched before the layout from
     * getLayoutId is inflated, because lazy would keep a null found then for the activity's
     * lifetime.
     */
    private val mEnterEmailOrPhoneCED: ClearEditText? by lazy {
        findViewById<ClearEditText>(R.id.mEnterEmailOrPhoneCED)
    }
    private val mShareSB: ShapeButton? by lazy {
        findViewById<ShapeButton>(R.id.mShareSB)
    }
    private val mSearchUserListRV: RecyclerView? by lazy {
        findViewById<RecyclerView>(R.id.mSearchUserListRV)
    }

    private val mSearchLoadingIV: ImageView? by lazy {
        findViewById<ImageView>(R.id.mSearchLoadingIV)
    }

    private val mSearchUserListAdapter: SearchUserListAdapter? by lazy {
        SearchUserListAdapter(this)
    }

    /**
     * Bound to the loading image on first use; it repeats forever, so it stops only through the
     * cancel in enableLoadingAnimator.
     */
    private val rotateAnimator: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(mSearchLoadingIV, "rotation", 0f, 360f).apply {
            duration = 1000 // 动画持续时间，可以根据需要调整
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_search_user_to_share_data
    }

    override fun initView() {
        setBigTitle(AppPreferences.instance.translate("SOU_SUO_YONG_HU"))


        // In the China region the hint names email or phone; elsewhere a different translation key
        // is used.
        mEnterEmailOrPhoneCED?.setHint(
            if (CommonUtils.instance.isChinaRegion()) {
                AppPreferences.instance.translate("ENTER_EMAIL_OR_PHONE")
            } else {
                AppPreferences.instance.translate("QING_SHU_RU_YOU_XIANG")
            }
        )

        mShareSB?.setText(AppPreferences.instance.translate("SHARE"))

        setOnClickListener(mShareSB)



        mShareSB?.also {

            // Registers the input with FormValidator, with the share button as the main view; this
            // only runs when the button exists.
            FormValidator.with(this)
                .addView(mEnterEmailOrPhoneCED)
                .setMain(it)
                .build()

            mEnterEmailOrPhoneCED?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Rebuilds the button background and text colors after every edit so they keep
                // following the current ColorSchemeE values.
                override fun afterTextChanged(s: Editable?) {
                    applyShareButtonBrandColor()
                }
            })
        }

    }

    override fun initData() {
        mSearchUserListAdapter?.setOnChildClickListener(R.id.mSearchConfirmSB, this)
        mSearchUserListRV?.adapter = mSearchUserListAdapter
    }

    override fun onClick(view: View) {
        when (view) {
            mShareSB -> {
                searchUser()
            }

            else -> {}
        }
    }

    override fun applyColorScheme() {
        mSearchLoadingIV?.setColorFilter(Color.parseColor(ColorSchemeE.BRAND_100.color))

        mEnterEmailOrPhoneCED?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        // The hint uses the main text color at 40 percent, so it reads lighter than typed text.
        mEnterEmailOrPhoneCED?.setHintTextColor(
            Color.parseColor(
                ColorSchemeE.TEXT_100.percent(
                    40
                )
            )
        )

        mShareSB?.also {
            applyShareButtonBrandColor()
        }

    }

    /**
     * Resets the shape builder first so earlier colors do not carry over, then sets the normal,
     * pressed and disabled backgrounds, the last two at 10 percent brand, and inverted text before
     * applying both.
     */
    private fun applyShareButtonBrandColor() {
        mShareSB?.let { button ->
            button.shapeDrawableBuilder.reset()
            button.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            button.shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            button.shapeDrawableBuilder.setSolidDisabledColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            button.shapeDrawableBuilder.intoBackground()

            button.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
            button.textColorBuilder.setTextPressedColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
            button.textColorBuilder.intoTextColor()
        }
    }


    /**
     * Spinner visible and rotating while the input's clear icon is off, and the reverse when a
     * search ends.
     */
    private fun enableLoadingAnimator(enable: Boolean) {
        mSearchLoadingIV?.visibility = if (enable) {
            View.VISIBLE
        } else {
            View.GONE
        }
        mEnterEmailOrPhoneCED?.setClearDrawableEnable(!enable)
        if (enable) {
            rotateAnimator.setAutoCancel(true)
            rotateAnimator.start()
        } else {
            rotateAnimator.cancel()
        }
    }

    private fun searchUser() {
        enableLoadingAnimator(true)
        mEnterEmailOrPhoneCED?.text.toString().replace(" ", "").also {
            ApiManager.getUserApi().searchUsersOfPhoneOrEmail(it)
                .subscribe(object : NetDataObserverImpl<List<UserInfo>>() {
                    // The adapter gets the reply as is, null included; only a null or empty list
                    // shows the not-found toast.
                    override fun onResponse(t: List<UserInfo>?, statusCode: Int) {
                        enableLoadingAnimator(false)
                        mSearchUserListAdapter?.setData(t)
                        if (t == null || t.isEmpty()) {
                            toast(AppPreferences.instance.translate("NO_USER_FOUND"))
                        }
                    }

                    // Error and failure paths both stop the loader after the base handling,
                    // otherwise the spinner would keep turning.
                    override fun onError(throwable: Throwable) {
                        super.onError(throwable)
                        enableLoadingAnimator(false)
                    }

                    override fun onFailure(errorMsg: String?) {
                        super.onFailure(errorMsg)
                        enableLoadingAnimator(false)
                    }
                })
        }
    }

     override fun onChildClick(recyclerView: RecyclerView?, childView: View?, position: Int) {
        // Checks the list by identity, then the child's id, since the adapter registers clicks
        // only for mSearchConfirmSB.
        if (recyclerView === mSearchUserListRV) {
            val id = childView?.id
            val mSearchConfirmSB = R.id.mSearchConfirmSB
            if (id == mSearchConfirmSB) {
                val userInfo =
                    mSearchUserListAdapter?.getItem(position)
                showShareUserConfirmDialog(userInfo)
            }
        }

    }

    private fun showShareUserConfirmDialog(userInfo: UserInfo?) {
        // A null item from getItem ends here without a dialog.
        if (userInfo == null) return
        MessageDialog.DialogBuilder(this)
            .setMessage(AppPreferences.instance.translate("SHARE_DATA_TO_USER"))
            .setListener(
                ShareUserConfirmListener(
                   info = userInfo,
                    activity = this
                )
            )
            .show()
    }

}
