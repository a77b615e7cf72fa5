/*
 * Binds UserInfo entries into rows of the adapter_item_share_health_body_data_to_other_user
 * layout, using one row type. The base AppAdapter gets a UserViewHolder from onCreateViewHolder
 * and calls onBindView for each position. That call fills the account text, translated labels,
 * avatar and theme colors. The card background is drawn on the holder's itemView itself, and no
 * position gets a bottom margin.
 */
package com.dornenex.health.adapter

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dornenex.health.R
import com.dornenex.layout.widget.shape.layout.ShapeConstraintLayout
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.UserInfo
import unnamed.AppPreferences
import unnamed.AvatarLoader

class ShareHealthBodyDataUserListAdapter @JvmOverloads constructor(context: Context) : AppAdapter<UserInfo>(context) {

    inner class UserViewHolder: AppViewHolder(R.layout.adapter_item_share_health_body_data_to_other_user) {
        /**
         * The safe cast yields null when the inflated root is not a ShapeConstraintLayout, and the
         * background step in onBindView is then skipped.
         */
        private val mRootSCL by lazy { itemView as? ShapeConstraintLayout }
        private val mOtherUserHeaderIV by lazy { findViewById<ImageView>(R.id.mOtherUserHeaderIV) }
        private val mUserAccountNameTV by lazy { findViewById<TextView>(R.id.mUserAccountNameTV) }
        private val mShareStatusTV by lazy { findViewById<TextView>(R.id.mShareStatusTV) }
        private val mCancelShareUserSB by lazy { findViewById<ShapeButton>(R.id.mCancelShareUserSB) }

        override fun onBindView(position: Int) {
            val item = getItem(position)
            // phoneNum is used when it is non-empty; null or "" falls back to email.
            val phone = if (!item.phoneNum.isNullOrEmpty()) item.phoneNum else item.email
            mUserAccountNameTV?.let {
                it.text = phone
            }
            mShareStatusTV?.let {
                it.text = AppPreferences.translate("YI_GONG_XIANG_ZHANG_HAO")
            }
            mCancelShareUserSB?.let {
                // The button label comes from a fixed translation key and is read again on every
                // bind.
                it.text = AppPreferences.translate("QU_XIAO")
            }
            mOtherUserHeaderIV?.let {
                AvatarLoader.loadAvatarWithPlaceholder(context, it, item.userHeadImage, item.userName)
            }

            mRootSCL?.let {
                it.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.CARD_100.getColor()))
                it.shapeDrawableBuilder.intoBackground()
            }
            mUserAccountNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.getColor()))
            mShareStatusTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))

            mCancelShareUserSB?.let {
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

    /**
     * viewType is ignored, so every position uses the same holder type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return UserViewHolder()
    }
}
