/*
 * Binds a row of user avatars in which the user whose uid equals jj3.s0() gets a larger, padded
 * avatar and all others get a smaller one with margins above and below. The last item also gets a
 * wide end margin. A user with a uid has their head image loaded through the e71 chain; a user
 * without one gets a cleared, transparent avatar.
 */
package com.dornenex.main.adapter

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.LinearLayout
import com.dornenex.layout.widget.shape.view.ShapeImageView
import com.dornenex.main.R
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.xin.db.bean.UserInfo
import kotlin.jvm.JvmOverloads
import unnamed.cb2
import unnamed.e71
import unnamed.hx
import unnamed.jj3
import unnamed.qz
import unnamed.sm0

class HealthTitleSelectUserAdapter @JvmOverloads constructor(context: Context) : AppAdapter<UserInfo>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppAdapter<UserInfo>.AppViewHolder {
        return UserSelectViewHolder()
    }

    inner class UserSelectViewHolder : AppAdapter<UserInfo>.AppViewHolder(R.layout.adapter_health_select_user_item_layout) {
        private val mHealthUserHeaderSIV by lazy { findViewById<ShapeImageView>(R.id.mHealthUserHeaderSIV) }

        override fun onBindView(position: Int) {
            val item = getItem(position)
            // In the arguments passed to sm0.b, 44 plus 6 above and 6 below adds up to 56, the
            // selected size.
            val padding = sm0.b(context, 3)
            val margin = sm0.b(context, 6)
            val selectSize = sm0.b(context, 56)
            val unSelectSize = sm0.b(context, 44)
            val textSize = sm0.b(context, 12)
            // The cast requires the avatar's parent to give LinearLayout.LayoutParams.
            val layoutParams = mHealthUserHeaderSIV?.layoutParams as LinearLayout.LayoutParams
            // A null uid never counts as selected, even if jj3.s0() returns null.
            if (item.uid != null && item.uid == jj3.s0()) {
                layoutParams.width = selectSize
                layoutParams.height = selectSize
                layoutParams.topMargin = 0
                layoutParams.bottomMargin = 0
                mHealthUserHeaderSIV?.setPadding(
                    padding, padding,
                    padding, padding
                )
            } else {
                // Every branch sets all four size and margin fields, so a holder bound earlier in
                // the other state keeps no leftover values.
                layoutParams.width = unSelectSize
                layoutParams.height = unSelectSize
                layoutParams.topMargin = margin
                layoutParams.bottomMargin = margin
                mHealthUserHeaderSIV?.setPadding(0, 0, 0, 0)
            }
            // Only the final position gets margin + 4 × selectSize of end space, which with the
            // arguments above is 6 + 4 × 56 = 230; every other position resets it to 0.
            if (position == (count - 1)) {
                layoutParams.marginEnd = ((margin + (selectSize * 4)))
            } else {
                layoutParams.marginEnd = 0
            }
            // The params are assigned back so the view picks up the changed size and margins.
            mHealthUserHeaderSIV?.layoutParams = layoutParams


            mHealthUserHeaderSIV?.let {

                // A white background and the head image, with icon_user_default_header_image
                // passed into the chain, are set only when a uid exists.
                item.uid?.let { _ ->
                    it.getShapeDrawableBuilder()?.setSolidColor(Color.WHITE)?.intoBackground()
                    e71.j(context)
                        .s(item.userHeadImage)
                        .E(com.dornenex.mvpbase.R.drawable.icon_user_default_header_image).U0(cb2(hx(), qz())).x1(it)
                } ?: run {
                    // Without a uid, the background turns transparent and the image is cleared, so
                    // no earlier avatar stays on a reused view.
                    it.getShapeDrawableBuilder()?.setSolidColor(Color.TRANSPARENT)?.intoBackground()
                    it.setImageIcon(null)
                }
            }
        }
    }
}
