/*
 * Renders a list of UserInfo records as two kinds of row, a section title and a member entry,
 * chosen per item by its viewType field. Member rows show an avatar, the name, a type description
 * with an icon and an optional main-user badge. The row whose uid matches the uid stored in
 * AppPreferences is marked as the current user. Tapping a row's select area writes that row's uid
 * to AppPreferences and rebinds the whole list, so the mark moves to the tapped row. Colors are
 * read from ColorSchemeE on every bind.
 */
package com.dornenex.mine.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.shape.view.ShapeImageView
import com.dornenex.layout.widget.shape.view.ShapeTextView
import com.dornenex.mine.R
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.UserInfo

import unnamed.AppPreferences
import unnamed.AvatarLoader
import unnamed.DensityUtils
import unnamed.MemberUtils

class UserMemberManagerAdapter @JvmOverloads constructor(
    context: Context
) : AppAdapter<UserInfo>(context) {

    /**
     * The view type comes from the item itself, so title rows are ordinary UserInfo entries in the
     * same list, placed wherever the data puts them.
     */
    override fun getItemViewType(position: Int): Int {
        return this.getItem(position).viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppAdapter<UserInfo>.AppViewHolder {
        // Only type 0 yields a title row; every other value yields a member row.
        return if (viewType == 0) TitleViewHolder() else ViewHolder()
    }

    inner class ViewHolder : AppAdapter<UserInfo>.AppViewHolder(R.layout.adapter_mine_user_manager_item) {
        /**
         * Each lazy lookup runs once per holder, on first use in onBindView, and is then reused
         * when the holder is recycled.
         */
        private val mUserImageClaimDataIV by lazy { findViewById<ImageView>(R.id.mUserImageClaimDataIV) }
        private val mMainUserBadgeIV by lazy { findViewById<ImageView>(R.id.mMainUserBadgeIV) }
        private val mUserNameSTV by lazy { findViewById<ShapeTextView>(R.id.mUserNameSTV) }
        private val mUserTypeSTV by lazy { findViewById<ShapeTextView>(R.id.mUserTypeSTV) }
        private val mSelectUserTagSIV by lazy { findViewById<ShapeImageView>(R.id.mSelectUserTagSIV) }
        private val mCurrentUserTipsTV by lazy { findViewById<TextView>(R.id.mCurrentUserTipsTV) }
        private val mLinearLayout by lazy { findViewById<ShapeLinearLayout>(R.id.mLinearLayout) }
        private val mSelectDefaultUserLL by lazy { findViewById<LinearLayout>(R.id.mSelectDefaultUserLL) }
        private val mIsSelectUserIV by lazy { findViewById<ImageView>(R.id.mIsSelectUserIV) }
        private val mUserItemLineView by lazy { findViewById<View>(R.id.mUserItemLineView) }


        override fun onBindView(position: Int) {
            val item = this@UserMemberManagerAdapter.getItem(position)

            // 通过 AvatarLoader 加载头像
            mUserImageClaimDataIV?.let { iv ->
                AvatarLoader.loadAvatarWithPlaceholder(
                    this@UserMemberManagerAdapter.context,
                    iv,
                    item.userHeadImage,
                    item.userName
                )
            }
            mUserNameSTV?.text = item.userName
            mUserNameSTV?.let {
                it.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
                it.textColorBuilder.intoTextColor()
            }
            mUserTypeSTV?.text = MemberUtils.describeUser(item)
            mUserTypeSTV?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                MemberUtils.getUserTypeIcon(item.isMain, item.userType, false),
                0
            )
            
            mUserTypeSTV?.let {
                it.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
                it.textColorBuilder.intoTextColor()
            }
            
            // Clears any image so that the row shows only the background shape built below.
            mSelectUserTagSIV?.setImageDrawable(null)
            
            // A result of 0 means no badge. The badge is then set to GONE so it takes no space,
            // and this reset matters because a recycled holder may still show a badge from an
            // earlier item.
            val mainIconRes = MemberUtils.getMainIconRes(item.isMain, item.userType)
            if (mainIconRes != 0) {
                mMainUserBadgeIV?.setImageResource(mainIconRes)
                mMainUserBadgeIV?.visibility = View.VISIBLE
            } else {
                mMainUserBadgeIV?.visibility = View.GONE
            }

            val preferences = AppPreferences
            // 如果是当前用户，显示"当前用户"提示并描边，否则清空提示
            if (preferences.uid == item.uid) {
                // The label text comes from AppPreferences.translate using a key, not from a
                // string resource.
                mCurrentUserTipsTV?.text = preferences.translate("DANG_QIAN_YONG_HU")
                
                mSelectUserTagSIV?.shapeDrawableBuilder?.let {
                    it.setSolidColor(Color.parseColor(ColorSchemeE.CARD_100.color))
                    it.setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                    // The ring is 5 dp, converted to pixels for the stroke width.
                    it.setStrokeWidth(DensityUtils.dp2px(this@UserMemberManagerAdapter.context, 5))
                    it.intoBackground()
                }
            } else {
                // The text is cleared rather than the view hidden, so a recycled holder loses the
                // label from an earlier bind.
                mCurrentUserTipsTV?.text = ""
                
                mSelectUserTagSIV?.shapeDrawableBuilder?.let {
                    it.setSolidColor(Color.parseColor(ColorSchemeE.BUTTON_BG_INVERT_6.color))
                    // A stroke width of 0 removes the ring left by an earlier current-user bind on
                    // this holder.
                    it.setStrokeWidth(0)
                    it.intoBackground()
                }
            }


            // 设置用户选中逻辑
            mSelectDefaultUserLL?.setOnClickListener {
                // The listener captures the item from this bind. A full rebind follows because the
                // previous current row must also lose its ring, not only the tapped row.
                AppPreferences.uid = item.uid
                // 通知适配器更新当前用户状态
                this@UserMemberManagerAdapter.notifyDataSetChanged()
            }

            // 设置最后一条数据底部边距
            val linearLayoutParams = mLinearLayout?.layoutParams as RecyclerView.LayoutParams
            val maxLastLayoutHeight = DensityUtils.dp2px(this@UserMemberManagerAdapter.context, 80)
            // getCount includes title rows. With 10 items, only position 9 gets the 80 dp bottom
            // margin, and every other position is reset to 0 because holders are reused.
            if (position == this@UserMemberManagerAdapter.getCount() - 1) {
                linearLayoutParams.bottomMargin = maxLastLayoutHeight
            } else {
                linearLayoutParams.bottomMargin = 0
            }
            // Assigning layoutParams back makes the view apply the changed margin.
            mLinearLayout?.layoutParams = linearLayoutParams

            // 根据主题色动态设置背景
            mLinearLayout?.let {
                it.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.CARD_100.color))
                it.shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
                it.shapeDrawableBuilder.intoBackground()
            }
            
            // 设置其他UI元素颜色
            mCurrentUserTipsTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mUserItemLineView?.setBackgroundColor(Color.parseColor(ColorSchemeE.LINE_100.percent(10)))
            mIsSelectUserIV?.setColorFilter(Color.parseColor(ColorSchemeE.TEXT_100.color))
        }
    }

    inner class TitleViewHolder :
        AppAdapter<UserInfo>.AppViewHolder(R.layout.adapter_mine_user_manager_title_item) {
        private val mUserTitleTV by lazy { findViewById<TextView>(R.id.mUserTitleTV) }


        override fun onBindView(position: Int) {
            // Title rows reuse the userName field as their heading text.
            val item = this@UserMemberManagerAdapter.getItem(position)
            mUserTitleTV?.text = item.userName
            mUserTitleTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
        }
    }
}
