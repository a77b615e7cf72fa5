/*
 * Shows a dialog listing menu rows in a RecyclerView, where each row is either plain text or a
 * UserInfo member. A row can be marked with a check icon, and an add-member button can be shown.
 * Builder inflates the layout and registers itself as the adapter's item click listener. It
 * forwards row taps and add-button taps to a MenuListener, calling dismiss() first when
 * autoDismiss is on. setMenuData also resizes the list by measuring one row and capping the height
 * at three fifths of the screen. MenuAdapter keeps the selected position and binds each row
 * according to the item's type.
 */
package com.dornenex.mvpbase.basedialog.dialog

import unnamed.AppPreferences
import unnamed.AnimAction
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.shape.view.ShapeTextView
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.db.bean.UserInfo

import unnamed.AvatarLoader
import unnamed.ClickGuard
import unnamed.MemberUtils

/**
 *    desc   : 用户菜单对话框
 */
class UserListMenuDialog {

    /**
     * Builder configures the dialog and also receives its clicks: the add button goes to onClick
     * and list rows go to onItemClick.
     */
    class Builder(context: Context) : BaseDialog.DialogHandle<Builder>(context), BaseAdapter.OnItemClickListener {
        /**
         * Held as MenuListener<Any> so that adapter items of any type can be passed on;
         * setListener widens the caller's listener to this type.
         */
        private var listener: MenuListener<Any>? = null
        private val titleTv: TextView? by lazy { findViewById(R.id.mDialogTitleTV) }
        private val addUserTv: TextView? by lazy { findViewById(R.id.mDialogAddUserTV) }
        /**
         * When true, both click paths call dismiss() before the listener runs.
         */
        private var autoDismiss = true
        /**
         * Read only by refreshAddButton, so a change shows once setShowAddButton or setTitleText
         * calls it; until then the layout's own visibility applies.
         */
        private var showAddButton = true // 默认显示添加按钮

        private val menuList: RecyclerView? by lazy { findViewById(R.id.rv_menu_list) }

        private val menuAdapter: MenuAdapter

        init {
            // The content view must be set first, because the lazy view lookups below are first
            // resolved by the calls that follow in this block.
            setContentView(R.layout.dialog_user_menu_select)
            setAnimStyle(AnimAction.defaultAnim())

            // Registers the add-member view, so taps on it reach onClick.
            setOnClickListener(addUserTv)

            // 初始化适配器
            menuAdapter = MenuAdapter(getContext())
            menuAdapter.setOnItemClickListener(this)
            menuList?.setAdapter(menuAdapter)
        }

        /**
         * Estimates the total height from one measured row, assuming all rows are that tall; for
         * example, 4 rows of 120 px give 480. A zero or negative count returns 0 without inflating
         * anything.
         */
        private fun calcListHeight(count: Int): Int {
            if (count <= 0) {
                return 0
            }
            return count * measureItemHeight()
        }

        /**
         * Inflates a throwaway row into a detached FrameLayout (not attached, so the row only gets
         * layout params). It measures the row at full screen width with unbounded height and adds
         * its vertical margins. A new view is inflated on every call.
         */
        private fun measureItemHeight(): Int {
            val container = FrameLayout(context)
            val inflater = LayoutInflater.from(context)
            val itemView = inflater.inflate(R.layout.adapter_user_menu_item, container, false)
            val params = itemView.layoutParams as? ViewGroup.MarginLayoutParams
            val widthSpec =
                View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.widthPixels, View.MeasureSpec.EXACTLY)
            val heightSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            itemView.measure(widthSpec, heightSpec)
            val topMargin = params?.topMargin ?: 0
            val bottomMargin = params?.bottomMargin ?: 0
            return itemView.measuredHeight + topMargin + bottomMargin
        }

        private fun adjustListHeight(count: Int) {
            val list = menuList ?: return
            val params = list.layoutParams ?: return
            // The division runs before the multiplication, so a 2000 px screen gives 2000 / 5 * 3
            // = 1200.
            val maxHeight = getScreenHeight() / 5 * 3
            val targetHeight = calcListHeight(count)
            // With a cap of 1200, 12 rows of 120 px (1440) get a fixed 1200 and scroll, while 5
            // rows (600) get WRAP_CONTENT.
            val newHeight = if (targetHeight > maxHeight) maxHeight else ViewGroup.LayoutParams.WRAP_CONTENT
            // Params are reassigned only when the height actually changes, which avoids an extra
            // layout request.
            if (params.height != newHeight) {
                params.height = newHeight
                list.layoutParams = params
            }
        }

        fun setAutoDismiss(autoDismiss: Boolean): Builder {
            this.autoDismiss = autoDismiss
            return this
        }

        override fun setGravity(gravity: Int): Builder {
            // Only CENTER and CENTER_VERTICAL swap in the center animation; any other gravity
            // keeps the animation set earlier.
            if (gravity == Gravity.CENTER_VERTICAL || gravity == Gravity.CENTER) {
                setAnimStyle(AnimAction.centerAnim())
            }
            super.setGravity(gravity)
            return this
        }

        /**
         * Hands the list to the adapter as its data, then recalculates the list height from its
         * size.
         */
        fun setMenuData(data: List<Any>): Builder {
            menuAdapter.data = data as MutableList<Any>
            adjustListHeight(data.size)
            return this
        }

        /**
         * Resolves each string resource in order and passes the strings on through setMenuData;
         * the !! throws if getString returns null.
         */
        fun setMenuDataResIds(vararg menuId: Int): Builder {
            setMenuData(ArrayList<String>(menuId.size).apply {
                for (id in menuId) {
                    add(getString(id)!!)
                }
            })
            return this
        }

        @ClickGuard
        override fun onClick(v: View) {
            // The listener runs after dismiss() has been called, not before.
            if (autoDismiss) {
                dismiss()
            }
            // Any other registered view only triggers the dismiss above.
            if (v === addUserTv) {
                // 添加会员回调
                listener?.onAddClick(getDialog())
            }
        }

        override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
            if (autoDismiss) {
                dismiss()
            }
            // The item comes from the adapter's data. It is a String when the rows were set with
            // setMenuDataStrings or setMenuDataResIds.
            listener?.onItemSelected(getDialog(), position, menuAdapter.getItem(position))
        }

        /**
         * Spreads the varargs into a new mutable list before it reaches setMenuData.
         */
        fun setMenuDataStrings(vararg menuText: String): Builder = setMenuData(mutableListOf(*menuText))
        fun setListener(listener: MenuListener<out Any>?): Builder {
            // Unchecked widening of the listener's item type to Any so it fits the field.
            this.listener = listener as MenuListener<Any>?
            return this
        }

        fun setSelect(position: Int): Builder {
            // Sets the row that shows the check icon; -1, the adapter's default, marks no row.
            menuAdapter.setSelect(position)
            return this
        }

        fun setShareUser(isShareUser: Boolean): Builder {
            // Stores the flag in the adapter without redrawing any rows.
            menuAdapter.setShareUser(isShareUser)
            return this
        }

        /**
         * 设置是否显示添加成员按钮
         */
        fun setShowAddButton(show: Boolean): Builder {
            this.showAddButton = show
            refreshAddButton()
            return this
        }

        /**
         * 设置标题文本
         */
        fun setTitleText(text: CharSequence?): Builder {
            titleTv?.text = text
            // Also refreshes the add button, so its visibility and label follow showAddButton even
            // when only the title is set.
            refreshAddButton()
            return this
        }

        fun refreshAddButton() {
            addUserTv?.visibility = if (showAddButton) View.VISIBLE else View.GONE
            if (showAddButton) {
                // The label is a plus sign followed by the translated text for the key, rebuilt on
                // every refresh.
                addUserTv?.text = "+${AppPreferences.translate("TIAN_JIA_CHENG_YUAN")}"
            }
        }
    }

    /**
     * Binds mixed items: UserInfo rows show name, type label, avatar and badges, and any other
     * item is shown through toString.
     */
    class MenuAdapter(context: Context) : AppAdapter<Any>(context) {
        /**
         * Position of the row with the check icon; -1 matches no row.
         */
        var mCurrentPosition = -1
        var mIsShareUser = false

        fun setSelect(position: Int) {
            mCurrentPosition = position
            // Rebinds every row, because both the previously selected row and the newly selected
            // row must change.
            notifyDataSetChanged()
        }

        fun setShareUser(isShareUser: Boolean) {
            mIsShareUser = isShareUser
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder()
        }

        /**
         * Views are looked up once per holder and reused when the holder is rebound. Each branch
         * of onBindView must therefore reset every view the other branch may have set.
         */
        inner class ViewHolder : AppViewHolder(R.layout.adapter_user_menu_item) {
            private val textView: ShapeTextView? by lazy { findViewById(R.id.tv_menu_text) }
            private val mSelectClaimDataUserLL: ShapeLinearLayout? by lazy { findViewById(R.id.mSelectClaimDataUserLL) }
            private val mUserImageClaimDataIV: ImageView? by lazy { findViewById(R.id.mUserImageClaimDataIV) }
            private val mMainUserBadgeIV: ImageView? by lazy { findViewById(R.id.mMainUserBadgeIV) }
            private val tv_menu_user_type: TextView? by lazy { findViewById(R.id.tv_menu_user_type) }
            private val mIsSelectUserIV: ImageView? by lazy { findViewById(R.id.mIsSelectUserIV) }
            private val lineView: View? by lazy { findViewById(R.id.v_menu_line) }

            @SuppressLint("UseCompatLoadingForDrawables")
            override fun onBindView(position: Int) {
                // Items that are not a UserInfo, such as plain strings, are shown as text only.
                val item = getItem(position)
                if (item !is UserInfo) {
                    textView?.text = item.toString()
                    // Clears the type label, its icon, the avatar and the badge so that nothing
                    // from a recycled user row stays visible.
                    tv_menu_user_type?.text = ""
                    tv_menu_user_type?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    mUserImageClaimDataIV?.setImageDrawable(null)
                    mMainUserBadgeIV?.visibility = View.GONE
                    // Text-only rows can still be marked with the check icon.
                    mIsSelectUserIV?.visibility = if (position == mCurrentPosition) View.VISIBLE else View.GONE
                    lineView?.visibility = View.GONE
                    return
                }
                val user = item
                textView?.text = user.userName.trim()
                tv_menu_user_type?.text = MemberUtils.describeUser(user)
                // The type icon is placed at the end side of the type label.
                tv_menu_user_type?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    MemberUtils.getUserTypeIcon(user.isMain, user.userType, false),
                    0
                )
                mUserImageClaimDataIV?.let {
                    AvatarLoader.loadAvatarWithPlaceholder(
                        this@MenuAdapter.getContext(),
                        it,
                        user.userHeadImage,
                        user.userName
                    )
                }
                val mainIcon = MemberUtils.getMainIconRes(user.isMain, user.userType)
                // A resource id of 0 means there is no badge, so the badge view is hidden.
                if (mainIcon != 0) {
                    mMainUserBadgeIV?.apply {
                        setImageResource(mainIcon)
                        visibility = View.VISIBLE
                    }
                } else {
                    mMainUserBadgeIV?.visibility = View.GONE
                }
                if (position == mCurrentPosition) {
                    mIsSelectUserIV?.visibility = View.VISIBLE
                } else {
                    mIsSelectUserIV?.visibility = View.GONE
                }

                // Tints the check icon with the brand color, parsing the scheme's color string on
                // every bind.
                mIsSelectUserIV?.setColorFilter(Color.parseColor(ColorSchemeE.BRAND_100.color))

                // Every branch hides the divider, so it is gone at every position, including
                // single-item lists.
                if (position == 0) {
                    if (count == 1) {
                        lineView?.visibility = View.GONE
                    } else {
                        lineView?.visibility = View.GONE
                    }
                } else if (position == count - 1) {
                    lineView?.visibility = View.GONE
                } else {
                    lineView?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 菜单选择监听
     */
    interface MenuListener<T> {
        /**
         * 选择回调
         */
        fun onItemSelected(dialog: BaseDialog?, position: Int, item: T)

        /**
         * 点击添加回调
         */
        fun onAddClick(dialog: BaseDialog?)

        /**
         * 默认空实现
         */
        fun onCancel(dialog: BaseDialog?) {}
    }
}
