/*
 * Shows a dialog that lists users or plain strings in a RecyclerView, with a cancel button, a
 * title and an add-member entry. The Builder inflates the layout, attaches a MenuAdapter to the
 * list and sends item, cancel and add-user clicks to an OnMenuListener, dismissing first when
 * dismissOnClick is set. Each setData call registers the Builder as a layout-change listener on
 * the list. The first layout callback removes that listener and posts the Builder, whose run caps
 * the list height at three fifths of the screen. MenuAdapter picks a user row or an add-user row
 * from each UserInfo's viewType and shows plain text for any other item.
 */
package com.dornenex.mvpbase.basedialog.dialog

import unnamed.AnimAction
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.shape.view.ShapeTextView
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.adapter.BaseAdapter
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.xin.db.bean.UserInfo
import unnamed.AppPreferences
import unnamed.AvatarLoader
import unnamed.ClickGuard
import unnamed.MemberUtils

/**
 * Only groups the nested Builder, adapter and listener types; it has no state of its own.
 */
class UserListMenuAndAddUserDialog {

    /**
     * @note 用户菜单列表(用于选择用户)
     */
    class Builder(context: Context) : BaseDialog.DialogHandle<Builder?>(context), BaseAdapter.OnItemClickListener,
        View.OnLayoutChangeListener, Runnable {

        /**
         * Assigned in init once the content view exists, so every later builder call finds it set.
         */
        private val adapter: MenuAdapter
        private var listener: OnMenuListener<Any?>? = null
        /**
         * Defaults to true, so a click on an item, cancel or add-user closes the dialog before the
         * listener runs.
         */
        private var dismissOnClick = true
        /**
         * Lazy, so the lookup first runs from init after setContentView; an eager initializer
         * would run before the layout is set.
         */
        private val recyclerView: RecyclerView? by lazy { findViewById<RecyclerView?>(R.id.rv_menu_list) }
        val cancelButton: AppCompatButton? by lazy { findViewById<AppCompatButton?>(R.id.mCancelShapeButton ) }
        private val titleView: TextView? by lazy { findViewById<TextView>(R.id.mDialogTitleTV) }
        val addUserView: TextView? by lazy { findViewById<TextView>(R.id.mDialogAddUserTV) }
        fun setDismissOnClick(dismissOnClick: Boolean): Builder {
            this.dismissOnClick = dismissOnClick
            return this
        }

        fun setCancelTextRes(@StringRes resId: Int): Builder {
            setCancelText(getString(resId))
            return this
        }

        fun setCancelText(text: CharSequence?): Builder {
            cancelButton?.let { it.text = text }
            return this
        }

        @ClickGuard
        override fun onClick(view: View) {
            // Dismissal comes first, so listener callbacks receive a dialog that is already
            // closing.
            if (dismissOnClick) {
                run {
                    run { dismiss() }
                }
            }
            // Views other than cancel and add-user only trigger the optional dismiss, with no
            // listener call.
            if (view === cancelButton) {
                if (listener != null) {
                    listener!!.onCancel(getDialog())
                }
            } else if (view == addUserView) {
                if (listener != null) {
                    listener!!.onAddUser(getDialog())
                }
            }
        }

        override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
            if (dismissOnClick) {
                dismiss()
            }
            if (listener != null) {
                // The position goes straight to adapter.getItem, so the listener gets the same
                // object that was passed to setData, typed as Any?.
                listener!!.onItemSelected(getDialog(), position, adapter.getItem(position))
            }
        }

        override fun onLayoutChange(
            v: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // Removing the listener limits the height check to the first layout after setData;
            // run() is posted rather than called so layout params are not changed inside the
            // layout callback.
            recyclerView?.removeOnLayoutChangeListener(this)
            post(this)
        }

        override fun setGravity(status: Int): Builder {
            // For status 16 or 17 the cancel text is cleared and the center animation replaces the
            // default before the base class applies the gravity.
            if (status == 16 || status == 17) {
                setCancelText(null)
                setAnimStyle(AnimAction.centerAnim())
            }
            super.setGravity(status)
            return this
        }

        fun setData(data: List<Any>): Builder {
            adapter.setData(data as MutableList<Any?>)
            if (recyclerView != null) {
                // Each setData call adds the listener again, and onLayoutChange removes it after
                // the next layout.
                recyclerView!!.addOnLayoutChangeListener(this)
            }
            return this
        }

        fun setDataFromResIds(vararg resIds: Int): Builder {
            val data: MutableList<String> =
                ArrayList<String>(resIds.size)
            for (id in resIds) {
                // Each resource id is resolved to its string in the same order, and the list keeps
                // only strings.
                data.add(getString(id)!!)
            }
            return setData(data)
        }

        override fun run() {
            // 限制 RecyclerView 的最大高度
            val params = recyclerView?.layoutParams ?: return
            recyclerView?.let {
                // Division happens before multiplication, so a 1001-pixel screen gives 1001 / 5 =
                // 200, then 600.
                val maxHeight = getScreenHeight() / 5 * 3
                if (it.height > maxHeight) {
                    // The early returns skip reassigning layoutParams when the height is already
                    // right, which avoids another layout request.
                    if (params.height == maxHeight) {
                        return
                    }
                    params.height = maxHeight
                } else {
                    // A list no taller than the cap goes back to WRAP_CONTENT, so a shorter data
                    // set can shrink it again.
                    if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                        return
                    }
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                it.layoutParams = params
            }
        }

        fun setDataFromStrings(vararg strings: String): Builder {
            return setData(mutableListOf(*strings))
        }

        fun setListener(listener: OnMenuListener<*>?): Builder {
            // Stored with an Any? item type, so onItemSelected receives items without a type
            // check.
            this.listener = listener as OnMenuListener<Any?>?
            return this
        }

        fun setSelectPosition(position: Int): Builder {
            // Only sets the adapter's mCurrentPosition; it does not scroll the list.
            adapter.setSelect(position)
            return this
        }

        fun setTitle(text: CharSequence?): Builder {
            titleView?.let {
                it.text = text
            }
            addUserView?.let {
                // The add-member label is rewritten on every setTitle call as "+" followed by the
                // translated text.
                it.text = "+"+AppPreferences.instance.translate("TIAN_JIA_CHENG_YUAN")
            }
            return this
        }

        init {
            // The order matters: the layout is set before the lazy views are read, and the adapter
            // gets this Builder as its item-click listener before it is attached to the list.
            setContentView(R.layout.dialog_user_menu_select_add_user)
            val animStyle: Int = AnimAction.defaultAnim()
            setAnimStyle(animStyle)
            // Routes taps on these two views to onClick, where they are told apart by identity.
            setOnClickListener(cancelButton, addUserView)
            adapter = MenuAdapter(getContext())
            adapter.setOnItemClickListener(this)
            recyclerView?.let { it.adapter = adapter }
        }
    }

    /**
     * @note 菜单列表适配器
     */
    class MenuAdapter(context: Context) : AppAdapter<Any?>(context) {
        // 当前选中位置
        var mCurrentPosition = -1

        /**
         * Items that are not a UserInfo get a user row that shows only their text. A viewType of 0
         * builds a user row, and any other value builds the add-user row.
         */
        override fun getItemViewType(position: Int): Int {
            val data:UserInfo = getItem(position) as? UserInfo ?: return 0
            return data.viewType // 设置不同的子条目类型 0是 用户 1 是 添加用户入口
        }

        fun setSelect(position: Int) {
            mCurrentPosition = position
            // Rebinds every row, since both the old and new positions may need redrawing.
            notifyDataSetChanged() // 调用 notifyDataSetChanged() 方法更新所有条目
        }


        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ):AppViewHolder  {
            return if (viewType == 0) {
                ViewHolder()
            } else{
                AddUserViewHolder()
            }
        }

        inner class  AddUserViewHolder : AppViewHolder(R.layout.adapter_add_user_menu_item) {
            /**
             * Looked up once per holder on first bind and reused when the row is recycled.
             */
            private val mAddUserSTV by lazy { findViewById<ShapeTextView?>(R.id.mAddUserSTV) }

            @SuppressLint("UseCompatLoadingForDrawables")
            override fun onBindView(position: Int) {
                mAddUserSTV?.let {
                    // The label comes only from the translation, so this row ignores its position
                    // and item.
                    it.text = AppPreferences.instance.translate("Add_a_new_member")
                }
            }

        }

        inner class ViewHolder : AppViewHolder(R.layout.adapter_user_menu_item) {

            private val textView:ShapeTextView? by lazy {findViewById<ShapeTextView>(R.id.tv_menu_text)}
            private val mSelectClaimDataUserLL: ShapeLinearLayout? by lazy { findViewById<ShapeLinearLayout?>(R.id.mSelectClaimDataUserLL) }
            private val mUserImageClaimDataIV by lazy { findViewById<ImageView>(R.id.mUserImageClaimDataIV) }

            private val tv_menu_user_type by lazy { findViewById<TextView>(R.id.tv_menu_user_type) }
            private val mIsSelectUserIV by lazy { findViewById<ImageView>(R.id.mIsSelectUserIV) }
            private val lineView:View? by lazy {findViewById<View>(R.id.v_menu_line)}

            @SuppressLint("UseCompatLoadingForDrawables")
            override fun onBindView(position: Int) {
                // Items that are not UserInfo show only their toString text and skip the avatar,
                // type and icon binding.
                val data:UserInfo = getItem(position) as? UserInfo ?: run {
                    textView?.text = getItem(position).toString()
                    return
                }
                textView?.let {
                    it.text = data.userName
                }
                tv_menu_user_type?.let {
                    it.text = MemberUtils.describeUser(data)
                }

                // Only the end drawable is set; each 0 leaves that side without an icon.
                tv_menu_user_type?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    MemberUtils.getUserTypeIcon(data.isMain, data.userType,true),
                    0
                )
                // 用户头像
                mUserImageClaimDataIV?.let {
                    // The user name is passed along with the head image and the adapter context.
                    AvatarLoader.loadAvatarWithPlaceholder(
                        this@MenuAdapter.context,
                        it,
                        data.userHeadImage,
                        data.userName
                    )
                }
                // 设置选中状态
                if (position == mCurrentPosition) {
                    mIsSelectUserIV?.let {
                        it.visibility = View.GONE
                    }

                } else {
                    mIsSelectUserIV?.let {
                        it.visibility = View.GONE
                    }
                }


                if (position == 0) { // 第一项
                    if (count == 1) {
                        lineView?.visibility = View.GONE
                    } else {
                        lineView?.visibility = View.GONE
                    }
                } else if (position == count - 1) { // 倒数第一项
                    lineView?.visibility = View.GONE
                }else {
                    lineView?.visibility = View.GONE
                }

            }
        }
    }


    /**
     * onAddUser and onCancel have empty default bodies, so an implementer only has to write
     * onItemSelected.
     */
    interface OnMenuListener<T> {
        fun onItemSelected(dialog: BaseDialog?, position: Int, item: T)

        fun onAddUser(dialog: BaseDialog?) {}

        fun onCancel(dialog: BaseDialog?) {}
    }
}
