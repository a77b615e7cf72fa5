/*
 * Binds each UserInfo in the adapter to a row that shows the user's name and avatar, spaced by
 * margins built from a 6dp unit. The one view holder finds its views lazily on first use. On every
 * bind it resets the margins, padding, text colour and avatar, so a recycled row never keeps
 * values from its previous item.
 */
package com.dornenex.oem.adapter

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dornenex.layout.widget.shape.view.ShapeImageView
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.oem.R
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.UserInfo
import unnamed.AvatarLoader
import unnamed.DensityUtils

class HealthTitleSelectUserAdapter @JvmOverloads constructor(context: Context) :
    AppAdapter<UserInfo>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return UserSelectViewHolder()
    }

    inner class UserSelectViewHolder() :
        AppViewHolder(R.layout.adapter_health_select_user_item_layout) {
        /**
         * Each lookup runs once per holder and is then cached. The views are nullable, so a
         * missing id turns the calls on that view into no-ops instead of crashes.
         */
        private val mHealthUserHeaderSIV: ShapeImageView? by lazy { findViewById(R.id.mHealthUserHeaderSIV) }
        private val mHealthUserNameTV: TextView? by lazy { findViewById(R.id.mHealthUserNameTV) }
        private val mHealthUserItemLL: LinearLayout? by lazy { findViewById(R.id.mHealthUserItemLL) }

        override fun onBindView(position: Int) {
            val item = getItem(position) as UserInfo

            // This is the spacing unit in pixels. For example, at density 2 it is 12 px, so an
            // edge row gets 36 px on its outer side and 12 px on its inner side.
            val marginInter = DensityUtils.dp2px(context, 6)
            DensityUtils.dp2px(context, 44)
            // The non-null cast requires the item view to exist and to carry
            // LinearLayout.LayoutParams; otherwise it throws.
            val linearLayoutParams = mHealthUserItemLL?.layoutParams as LinearLayout.LayoutParams
            linearLayoutParams.topMargin = marginInter
            linearLayoutParams.bottomMargin = marginInter
            mHealthUserItemLL?.setPadding(0, 0, 0, 0)
            // The first and last items get a wider outer margin
            if (position == 0) {
                // With a single item, position 0 matches this branch first, so only the start side
                // gets the wide margin.
                linearLayoutParams.marginStart = marginInter * 3
                linearLayoutParams.marginEnd = marginInter
            } else if (position == count - 1) {
                linearLayoutParams.marginEnd = marginInter * 3
                linearLayoutParams.marginStart = marginInter
            } else {
                linearLayoutParams.marginEnd = marginInter
                linearLayoutParams.marginStart = marginInter
            }
            // The params are reassigned so that the margin changes made above are applied to the
            // view.
            mHealthUserItemLL?.setLayoutParams(linearLayoutParams)


            mHealthUserNameTV?.setText(item.userName)

            mHealthUserNameTV?.setTextColor(
                Color.parseColor(
                    ColorSchemeE.TEXT_100.color
                )
            )


            val headerView = mHealthUserHeaderSIV
            // Rows with a null uid skip avatar loading and show no avatar.
            if (headerView != null && item.uid != null) {
                AvatarLoader.loadAvatarWithPlaceholder(
                    context,
                    headerView,
                    item.userHeadImage,
                    item.userName,
                )
            } else {
                // The drawable is cleared so that a recycled row does not keep the avatar of the
                // user it showed before.
                headerView?.setImageDrawable(null)
            }


        }


    }
}
