/*
 * Lets the user pick one user of the current account and returns that user's uid to the calling
 * screen. initData loads the account's users, drops those the repository marks as infant or pet,
 * and also drops any uid already held in the shared companion list. The adapter's selection
 * callback stores the pick and toggles the confirm button. Confirming adds the uid to that shared
 * list, returns it as a result extra and finishes, so later openings in the same process hide
 * users already chosen.
 */
package com.dornenex.device.ui.common

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.device.adapter.TorreSelectUserBindAdapter
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.widget.StatusLayout
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.UserInfo
import com.dornenex.xin.device.R
import unnamed.AppPreferences
import unnamed.OnUserSelectListener
import unnamed.StatusLayoutView
import unnamed.UserInfoRepository

class BorreSelectUserBindActivity : AppActivity(), StatusLayoutView {

    companion object {
        /**
         * Uids already confirmed on this screen. As a companion field it outlives each activity
         * instance, and nothing in this class clears it, so it grows by one entry per confirm.
         */
        var mMyUserList = ArrayList<String>()
    }

    private val mBtnConfirm by lazy { findViewById<ShapeButton?>(R.id.mBtnConfirm) }
    private val mStatusLayout by lazy { findViewById<StatusLayout?>(R.id.mStatusLayout) }
    private val mUserListRV by lazy { findViewById<RecyclerView?>(R.id.mUserListRV) }
    private val mUserListAdapter by lazy { TorreSelectUserBindAdapter(this) }
    /**
     * The adapter's current pick. A null report from the adapter disables the confirm button.
     */
    private var mSelectUser: UserInfo? = null

    override fun applyColorScheme() {
        super.applyColorScheme()
        mBtnConfirm?.apply {
            // The enabled fill uses the brand colour and the disabled fill uses its percent(10)
            // variant. intoBackground then applies the builder's changes to the button.
            shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.getColor()))
            shapeDrawableBuilder.setSolidDisabledColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
            shapeDrawableBuilder.intoBackground()
            setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.getColor()))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_torre_select_user_bind

    override fun initData() {
        // The listener is wired before any data is set, so every selection the adapter reports
        // reaches mSelectUser.
        mUserListRV?.adapter = mUserListAdapter
        mUserListAdapter.setDorreSelectUserBindAdapterListener(object : OnUserSelectListener {
            override fun onUserSelected(user: UserInfo?) {
                mSelectUser = user
                mBtnConfirm?.isEnabled = user != null;
            }
        })
        // When the account has no users (null or empty), the adapter gets no data and no status
        // view is changed.
        val users = UserInfoRepository.Companion.getInstance()
            .findAllByAccountId(AppPreferences.accountId)
        if (!users.isNullOrEmpty()) {
            val selectableUsers = ArrayList<UserInfo>()

            users.forEach {
                if (!UserInfoRepository.Companion.getInstance().isInfantOrPet(it)) {
                    selectableUsers.add(it)
                }
            }

            // Example: the account has users A, B and C, and the list holds B's uid, so only A and
            // C are shown. If every user is already taken, the list is empty, confirm is disabled
            // and the empty state is shown.
            if(mMyUserList.isNotEmpty()){
                val remainingUsers = ArrayList<UserInfo>()
                selectableUsers.forEach {
                    if(!mMyUserList.contains(it.uid)) remainingUsers.add(it)
                }
                mUserListAdapter.setData(remainingUsers.toMutableList())
                if(remainingUsers.isEmpty()){
                    mBtnConfirm?.isEnabled = false
                    showEmpty()
                }else {
                    showComplete()
                }
            }else {
                mUserListAdapter.setData(selectableUsers.toMutableList())
            }
        }
    }

    override fun initView() {
        // 点击监听
        setOnClickListener(mBtnConfirm)

        // The title and button label are looked up by translation key rather than taken from
        // string resources.
        setBigTitle(AppPreferences.translate("APP_YONG_HU"))
        mBtnConfirm?.text = AppPreferences.translate("QUE_DING")
    }


    /**
     * Gives the status methods below the status view found in the layout. This may be null if the
     * id is absent.
     */
    override fun getStatusLayout(): StatusLayout? = mStatusLayout

    override fun onClick(view: View) {
        if (view === mBtnConfirm) {
            val intent = Intent()
            intent.putExtra("userInfoUid", mSelectUser?.uid)
            // The uid is recorded before finishing so the next opening excludes it. This depends
            // on a selection existing, which the button's enabled state tracks.
            mMyUserList.add(mSelectUser?.uid!!)
            // The caller receives this result code together with the "userInfoUid" extra.
            setResult(BaseActivity.Companion.ResultCode.REQUEST_CODE_ASSOCIATE_USER_NO_USER_INFO.code, intent)
            finish()
        }
    }

    /**
     * This and the following status overrides only call the superclass, leaving StatusLayoutView
     * behaviour unchanged.
     */
    override fun showComplete() {
        super.showComplete()
    }

    override fun showDeviceEmptyListener(listener: StatusLayout.RetryListener?) {
        super.showDeviceEmptyListener(listener)
    }

    override fun showDeviceEmptyListener2(listener: StatusLayout.RetryListener?) {
        super.showDeviceEmptyListener2(listener)
    }

    override fun showEmpty() {
        super.showEmpty()
    }

    override fun showEmptyTwoTips(iconRes: Int, title: String?, desc: String?) {
        super.showEmptyTwoTips(iconRes, title, desc)
    }

    override fun showError(listener: StatusLayout.RetryListener?) {
        super.showError(listener)
    }


    override fun showLayout(
        icon: Drawable?,
        hint: String?,
        listener: StatusLayout.RetryListener?
    ) {
        super.showLayout(icon, hint, listener)
    }

    override fun showLayoutHasBackground(
        icon: Drawable?,
        hint: String?,
        @ColorRes textColor: Int,
        listener: StatusLayout.RetryListener?
    ) {
        super.showLayoutHasBackground(
            icon,
            hint,
            textColor,
            listener
        )
    }

    override fun showLayoutHasBackgroundStr(
        icon: Int,
        hint: String,
        @ColorRes textColor: Int,
        listener: StatusLayout.RetryListener?
    ) {
        super.showLayoutHasBackgroundStr(
            icon,
            hint,
            textColor,
            listener
        )
    }

    override fun showLayoutStr(@DrawableRes icon: Int, hint: String, listener: StatusLayout.RetryListener?) {
        super.showLayoutStr(icon, hint, listener)
    }

    override fun showLayoutTextStr(
        hint: String,
        @ColorRes textColor: Int,
        listener: StatusLayout.RetryListener?
    ) {
        super.showLayoutTextStr(hint, textColor, listener)
    }

    override fun showLoading(@RawRes imageRes: Int) {
        super.showLoading(imageRes)
    }

    /**
     * These overloads take button text and, like the rest, only forward their arguments unchanged
     * to the superclass.
     */
    override fun showLayout(
        icon: Drawable?,
        hint: String?,
        buttonText: String,
        listener: StatusLayout.RetryListener?
    ) {
        super.showLayout(
            icon,
            hint,
            buttonText,
            listener
        )
    }

    override fun showLayoutStr(
        icon: Int,
        hint: String,
        buttonText: String,
        listener: StatusLayout.RetryListener?
    ) {
        super.showLayoutStr(
            icon,
            hint,
            buttonText,
            listener
        )
    }

}
