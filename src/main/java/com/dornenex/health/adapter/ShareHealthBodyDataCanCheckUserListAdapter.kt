/*
 * Binds a list of UserInfo entries into rows of the adapter_item_share_health_body_data_user_info
 * layout, using one row type for every position. The base AppAdapter gets a UserViewHolder from
 * onCreateViewHolder and calls its onBindView with a position. onBindView reads the entry through
 * getItem and fills the text, avatar, last-row margin and theme colors. Each bind sets all of this
 * row state again, so a recycled row keeps nothing from its previous position.
 */
package com.dornenex.health.adapter

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.health.R
import com.dornenex.layout.widget.shape.layout.ShapeConstraintLayout
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.UserInfo
import unnamed.AppPreferences
import unnamed.AvatarLoader
import unnamed.DensityUtils

class ShareHealthBodyDataCanCheckUserListAdapter @JvmOverloads constructor(context: Context) : AppAdapter<UserInfo>(context) {

    /**
     * Looks up each child view lazily on its first use and reuses it for every later bind of this
     * holder.
     */
    inner class UserViewHolder: AppViewHolder(R.layout.adapter_item_share_health_body_data_user_info) {
        private val mCanCheckUserRootSCL by lazy { findViewById<ShapeConstraintLayout>(R.id.mCanCheckUserRootSCL) }
        private val mShareUserHeaderIV by lazy { findViewById<ImageView>(R.id.mShareUserHeaderIV) }
        private val mUserAccountNameTV by lazy { findViewById<TextView>(R.id.mUserAccountNameTV) }
        private val mShareStatusTV by lazy { findViewById<TextView>(R.id.mShareStatusTV) }
        private val mCheckShareUserDataSB by lazy { findViewById<ShapeButton>(R.id.mCheckShareUserDataSB) }

        override fun onBindView(position: Int) {
            val item = getItem(position)
            val phone = if (!item.phoneNum.isNullOrEmpty()) item.phoneNum else item.email
            mUserAccountNameTV?.let {
                it.text = phone
            }
            mShareStatusTV?.let {
                // Labels come from AppPreferences.translate with fixed keys and are looked up on
                // every bind.
                it.text = AppPreferences.translate("YI_GONG_XIANG_ZHANG_HAO")
            }
            mCheckShareUserDataSB?.let {
                it.text = AppPreferences.translate("CHA_KAN")
            }
            mShareUserHeaderIV?.let {
                AvatarLoader.loadAvatarWithPlaceholder(context, it, item.userHeadImage, item.userName)
            }

            // last item add bottom margin
            val layoutParamSCL = mCanCheckUserRootSCL?.layoutParams as RecyclerView.LayoutParams
            // Space in pixels reserved below the final row.
            val mFunctionSheetBottomBtnHeight = DensityUtils.dp2px(this@ShareHealthBodyDataCanCheckUserListAdapter.context, 80)
            // With 5 items, only position 4 gets the extra margin. The else branch resets it to 0
            // because holders are recycled, and a row once bound as last would otherwise keep the
            // gap at another position.
            if (position == itemCount - 1) {
                layoutParamSCL.bottomMargin = mFunctionSheetBottomBtnHeight
            } else {
                layoutParamSCL.bottomMargin = 0
            }
            // Assigning the params back makes the view lay out again with the changed margin.
            mCanCheckUserRootSCL?.layoutParams = layoutParamSCL

            mCanCheckUserRootSCL?.let {
                it.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.CARD_100.getColor()))
                it.shapeDrawableBuilder.intoBackground()
            }

            mUserAccountNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
            mShareStatusTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))

            mCheckShareUserDataSB?.let {
                // The button gets BRAND_100 as its fill and a percent(10) variant as its stroke
                // and pressed fill. intoBackground runs after these setters, so the applied
                // drawable carries them.
                it.getShapeDrawableBuilder().setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.getColor()))
                it.getShapeDrawableBuilder().setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
                it.getShapeDrawableBuilder().setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
                it.getShapeDrawableBuilder().intoBackground()
                it.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.getColor()))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return UserViewHolder()
    }
}
