/*
 * Lists UserInfo rows so that at most one user can be picked, keeping the choice as a uid in
 * mSelectUserUid. Each bind fills in the name and a summary line, then shows the checkbox as
 * checked only when the row's uid matches the selection. A tap on a row changes the selection,
 * reports it to the listener, and redraws every row.
 */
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
     * Null means nothing is selected. Rows are matched by uid equality, so rows that share a uid
     * are checked together. Setting this from outside shows on screen only after the rows are
     * bound again.
     */
    var mSelectUserUid: String? = null
    /**
     * Stays null until setDorreSelectUserBindAdapterListener is called; taps still change the
     * selection, but no one is told.
     */
    private var mDorreSelectUserBindAdapterListener: OnUserSelectListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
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

        override fun onBindView(position: Int) {
            val user = getItem(position)
            mUserNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mUserInfoTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
            mUserNameTV?.text = user.userName
            // Any sex value other than 1 gets the "NV" text.
            val sex = if (user.sex == 1) {
                AppPreferences.instance.translate("NAN")
            } else {
                AppPreferences.instance.translate("NV")
            }
            val userTypeStr = UserInfoRepository.instance.getUserTypeNameWithMain(user.userType, user.isMain)
            // Parts are joined by two spaces, e.g. age 30 and height 175 give "<sex>  30  175
            // <type>".
            val userInfo = "${sex}  ${user.age}  ${user.currentHeight}  $userTypeStr"
            mUserInfoTV?.text = userInfo
            if (mSelectUserUid == user.uid) {
                mSelectUserCheckBox?.setImageResource(com.dornenex.mvpbase.R.drawable.checkbox_checked_ic)
            } else {
                mSelectUserCheckBox?.setImageResource(com.dornenex.mvpbase.R.drawable.checkbox_disable_ic)
            }
            // Tapping the selected user clears the selection; tapping another user selects it
            mRootLayout?.setOnClickListener {
                if (mSelectUserUid == user.uid) {
                    mSelectUserUid = null
                    mDorreSelectUserBindAdapterListener?.onUserSelected(null)
                } else {
                    mSelectUserUid = user.uid
                    mDorreSelectUserBindAdapterListener?.onUserSelected(user)
                }
                // Redraws all rows so the previously checked row also switches back to the
                // disabled image.
                notifyDataSetChanged()
            }
        }
    }

    fun setDorreSelectUserBindAdapterListener(dorreSelectUserBindAdapterListener: OnUserSelectListener) {
        this.mDorreSelectUserBindAdapterListener = dorreSelectUserBindAdapterListener
    }

}
