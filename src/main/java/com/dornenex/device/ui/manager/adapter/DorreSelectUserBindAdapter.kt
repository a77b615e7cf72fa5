/*
 * Lists users for single selection, showing each user's name, a translated sex label, age, height
 * and type name. A user's check image is shown checked when its uid equals mSelectUserUid. Tapping
 * a row toggles that selection: tapping the selected row clears it and reports null to the
 * listener, while tapping any other row selects it and reports that user. Every tap then rebinds
 * the whole list so the old check image is replaced.
 */
package com.dornenex.device.ui.manager.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dornenex.layout.widget.shape.layout.ShapeConstraintLayout
import com.dornenex.layout.widget.shape.view.ShapeImageView
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.UserInfo
import com.dornenex.xin.device.R
import unnamed.AppPreferences
import unnamed.UserInfoRepository
import unnamed.OnUserSelectListener

class DorreSelectUserBindAdapter @JvmOverloads constructor(context: Context) : AppAdapter<UserInfo>(context) {
    private var mDorreSelectUserBindAdapterListener: OnUserSelectListener? = null

    fun setDorreSelectUserBindAdapterListener(dorreSelectUserBindAdapterListener: OnUserSelectListener) {
        mDorreSelectUserBindAdapterListener = dorreSelectUserBindAdapterListener
    }

    /**
     * This is public, so a selection can be preset from outside; rows that are already bound only
     * show the change once they are rebound.
     */
    var mSelectUserUid: String? = null

    inner class DorreSelectUserBindViewHolder : AppAdapter<UserInfo>.AppViewHolder(R.layout.adapter_dorre_item_dorre_select_user_bind) {

        private val mRootLayout by lazy { findViewById<ShapeConstraintLayout>(R.id.mRootLayout) }
        private val mUserNameTV by lazy { findViewById<TextView>(R.id.mUserNameTV) }
        private val mUserInfoTV by lazy { findViewById<TextView>(R.id.mUserInfoTV) }
        private val mSelectUserCheckBox by lazy { findViewById<ShapeImageView>(R.id.mSelectUserCheckBox) }


        override fun onBindView(position: Int) {
            val item = getItem(position)
            mUserNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mUserInfoTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
            mUserNameTV?.text = item.userName
            // A sex value of 1 uses the NAN translation key, and every other value uses NV.
            val sex =
                if (item.sex == 1) AppPreferences.instance.translate("NAN") else AppPreferences.instance.translate(
                    "NV"
                )
            val type = UserInfoRepository.instance.getUserTypeName(item.userType)
            // The fields are joined by two spaces in a fixed order and printed without units.
            mUserInfoTV?.text = sex + "  " + item.age + "  " + item.currentHeight + "  " + type
            if (mSelectUserUid == item.uid) {
                mSelectUserCheckBox?.setImageResource(com.dornenex.mvpbase.R.drawable.checkbox_checked_ic)
            } else {
                mSelectUserCheckBox?.setImageResource(com.dornenex.mvpbase.R.drawable.checkbox_disable_ic)
            }
            // The click listener is replaced on every bind and captures this position's item, so a
            // recycled row reports the user it currently shows.
            mRootLayout?.setOnClickListener { v: View? ->
                if (mSelectUserUid == item.uid) {
                    mSelectUserUid = null
                    mDorreSelectUserBindAdapterListener?.onUserSelected(null)
                } else {
                    mSelectUserUid = item.uid
                    mDorreSelectUserBindAdapterListener?.onUserSelected(item)
                }
                // The whole list is refreshed rather than two items, because the position of the
                // previously checked row is not kept.
                notifyDataSetChanged()
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return DorreSelectUserBindViewHolder()
    }
}
