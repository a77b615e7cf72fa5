package com.dornenex.device.adapter

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import com.dornenex.layout.widget.shape.layout.ShapeConstraintLayout
import com.dornenex.layout.widget.shape.view.ShapeImageView
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.UserInfo
import com.dornenex.xin.device.R
import unnamed.AppPreferences
import unnamed.OnUserSelectListener
import unnamed.UserInfoRepository

class TorreSelectUserBindAdapter @JvmOverloads constructor(context: Context) : AppAdapter<UserInfo>(context) {
    /**
     * Uid of the single selected user, or null when none is selected. Matching by uid rather than
     * position keeps the check on the same user if the list changes.
     */
    var mSelectUserUid: String? = null
    /**
     * Until a listener is set, taps still change the selection but no one is notified.
     */
    private var mDorreSelectUserBindAdapterListener: OnUserSelectListener? = null

    override fun onCreateViewHolder(p0: ViewGroup, i: Int): AppViewHolder {
        return DorreSelectUserBindViewHolder()
    }

    inner class DorreSelectUserBindViewHolder : AppViewHolder(R.layout.adapter_torre_item_torre_select_user_bind) {
        private val mRootLayout :ShapeConstraintLayout?
                by lazy { findViewById(R.id.mRootLayout) }

        private val mUserNameTV: TextView?
                by lazy { findViewById(R.id.mUserNameTV) }

        private val  mUserInfoTV : TextView?
                by lazy { findViewById(R.id.mUserInfoTV) }

        private val mSelectUserCheckBox : ShapeImageView?
                by lazy { findViewById(R.id.mSelectUserCheckBox) }

        override fun onBindView(i: Int) {
            val s = getItem(i)
            mUserNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mUserInfoTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
            mUserNameTV?.text = s.userName
            // Only sex == 1 takes the first label; any other value, including unset, gets the
            // second.
            val sex = if (s.sex == 1) {
                AppPreferences.instance.translate("NAN")
            } else {
                AppPreferences.instance.translate("NV")
            }
            val userTypeStr = UserInfoRepository.instance.getUserTypeNameWithMain(s.userType, s.isMain)
            val userInfo = "${sex}  ${s.age}  ${s.currentHeight}  $userTypeStr"
            mUserInfoTV?.text = userInfo
            if (mSelectUserUid == s.uid) {
                mSelectUserCheckBox?.setImageResource(com.dornenex.mvpbase.R.drawable.checkbox_checked_ic)
            } else {
                mSelectUserCheckBox?.setImageResource(com.dornenex.mvpbase.R.drawable.checkbox_disable_ic)
            }
            // Tapping the selected user clears the selection; tapping another user selects it
            mRootLayout?.setOnClickListener {
                if (mSelectUserUid == s.uid) {
                    mSelectUserUid = null
                    // Listeners must accept null, which means the selection was cleared.
                    mDorreSelectUserBindAdapterListener?.onUserSelected(null)
                } else {
                    mSelectUserUid = s.uid
                    mDorreSelectUserBindAdapterListener?.onUserSelected(s)
                }
                // Every row is rebound, not just this one, because the previously checked row also
                // has to switch back to the unchecked icon; only one user is ever shown as
                // checked.
                notifyDataSetChanged()
            }
        }
    }

    fun setDorreSelectUserBindAdapterListener(dorreSelectUserBindAdapterListener: OnUserSelectListener) {
        this.mDorreSelectUserBindAdapterListener = dorreSelectUserBindAdapterListener
    }

}
