/*
 * Shows user search results as cards, each with an avatar, the phone number (or else the email),
 * the name and a translated confirm button. The single holder type fills the text and avatar from
 * the UserInfo item, then adds bottom spacing to the last row only. It then repaints the card,
 * text and button from ColorSchemeE. Because colours are applied on every bind, applyColorScheme
 * re-renders rows with the new scheme by rebinding them.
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

class SearchUserListAdapter @JvmOverloads constructor(context: Context) :
    AppAdapter<UserInfo>(context) {

    /**
     * Only one row type exists, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return UserViewHolder()
    }

    inner class UserViewHolder : AppViewHolder(R.layout.adapter_item_search_user_to_share_data) {

        /**
         * Views are resolved lazily once per holder and reused on each rebind. A null result skips
         * that view's updates.
         */
        private val mSearchUserToShareDataItemLayout : ShapeConstraintLayout? by lazy {
            findViewById(R.id.mSearchUserToShareDataItemLayout)
        }

        private val mSearchUserHeaderIV: ImageView? by lazy {
            findViewById(R.id.mSearchUserHeaderIV)
        }

        private val mSearchUserPhoneOrEmailTV: TextView? by lazy {
            findViewById(R.id.mSearchUserPhoneOrEmailTV)
        }

        private val mSearchUserNameTV: TextView? by lazy {
            findViewById(R.id.mSearchUserNameTV)
        }

        private val mSearchConfirmSB: ShapeButton? by lazy {
            findViewById(R.id.mSearchConfirmSB)
        }

        override fun onBindView(position: Int) {

            getItem(position).apply {
                // The phone number is used whenever it is non-empty. A null or empty phone falls
                // back to the email.
                val phoneOrEmail = if (phoneNum.isNullOrEmpty()) email else phoneNum
                mSearchUserPhoneOrEmailTV?.apply {
                    text = phoneOrEmail
                }

                mSearchUserNameTV?.apply {
                    text = userName.toString()
                }

                mSearchConfirmSB?.apply {
                    text = AppPreferences.instance.translate("confirm")
                }

                // Loads userHeadImage into the avatar view through AvatarLoader, which also
                // receives userName.
                mSearchUserHeaderIV?.let {
                    AvatarLoader.loadAvatarWithPlaceholder(
                        context,
                        it,
                        userHeadImage,
                        userName
                    )
                }

                // The card is the row's root inside the RecyclerView, so its margins are edited
                // through RecyclerView.LayoutParams.
                val params = mSearchUserToShareDataItemLayout?.layoutParams as RecyclerView.LayoutParams

                // 80dp is converted to pixels for the current screen density.
                val px = DensityUtils.dp2px(this@SearchUserListAdapter.context, 80)

                // Leave extra room below the last item
                if (position == itemCount - 1) {
                    params.bottomMargin = px
                } else {
                    // The margin is reset to 0 because holders are recycled. A holder that last
                    // bound the final row would otherwise keep the 80dp gap at a middle position.
                    // For example, with 5 items only position 4 gets 80dp.
                    params.bottomMargin = 0
                }

                // Assigning layoutParams back makes the view apply the changed margin in its next
                // layout.
                mSearchUserToShareDataItemLayout?.layoutParams = params
            }

            (mSearchUserToShareDataItemLayout)?.apply {
                // The card fill and a border at 20% of the text colour are rebuilt on each bind to
                // follow the current scheme.
                shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.CARD_100.color))
                shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(20)))
                shapeDrawableBuilder.intoBackground()
            }

            mSearchUserPhoneOrEmailTV?.apply {
                setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            }

            mSearchUserNameTV?.apply {
                setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            }

            mSearchConfirmSB?.apply {
                // The confirm button uses the brand colour, with brand at 10% for both its pressed
                // and disabled states. Its text uses the inverted text colour.
                shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                shapeDrawableBuilder.setSolidPressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
                shapeDrawableBuilder.setSolidDisabledColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
                shapeDrawableBuilder.intoBackground()

                setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
            }
        }
    }

    /**
     * Rebinds all rows so that onBindView repaints them in the current ColorSchemeE colours. The
     * data itself is not changed.
     */
    fun applyColorScheme() {
        notifyDataSetChanged()
    }
}
