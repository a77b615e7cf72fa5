/*
 * Shows a list of choices in a RecyclerView and reports the chosen positions when the confirm
 * button is pressed. The init block inflates the layout and wires up the adapter. The chained
 * setters pass items, preselected positions, single-select mode and min/max limits straight to
 * SelectAdapter. Setting items registers this object as a layout listener, and the next layout
 * posts run, which caps the list at three quarters of the screen height. Confirm and cancel clicks
 * call autoDismiss and notify the optional DialogCallback.
 */
package com.dornenex.mvpbase.basedialog.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.basedialog.builder.DialogBuilder
import unnamed.ClickGuard
import unnamed.DialogCallback
import unnamed.ToastUtils

/**
 * 选择dialog
 */

class SelectDialog(context: Context) : DialogBuilder<SelectDialog>(context), View.OnLayoutChangeListener,
    Runnable {
    /** 选择事件监听  */
    private var listener: DialogCallback<*>? = null

    /** 选项列表 */
    private val selectList by lazy { findViewById(R.id.rv_select_list) as RecyclerView? }

    /** 选项按钮列表适配器对象 */
    private val selectAdapter: SelectAdapter


    init {

        // The layout is set first because the lazy selectList lookup runs on its first access,
        // just below, and must find the list in this layout.
        setCustomView(R.layout.adapter_select_dialog)

        // With no item animator, item changes are drawn without animation.
        selectList?.itemAnimator = null

        selectAdapter = SelectAdapter(getContext())

        selectList?.adapter = selectAdapter
    }

    /**
     * 设置选项按钮列表（资源 id 字符串）
     */
    fun setItemsFromResIds(vararg ids: Int): SelectDialog {
        val values: MutableList<Any> = ArrayList<Any>(ids.size)
        for (id in ids) {
            values.add(getString(id)!!)
        }
        return setItems(values)
    }

    /**
     * 设置选项按钮列表（字符串）
     */
    fun setItemsFromStrings(vararg data: String): SelectDialog {
        // The spread operator copies the vararg strings into a new mutable list typed as Any,
        // which is the type setItems takes.
        return setItems(mutableListOf<Any>(*data))
    }

    /**
     * 设置选项按钮列表（支持数组和集合）
     */
    fun setItems(data: MutableList<Any>): SelectDialog {
        selectAdapter.setData(data)
        // 监听 RecyclerView 的布局变化，重新布局后移除监听器并调整高度
        selectList?.addOnLayoutChangeListener(this@SelectDialog)
        return this
    }

    /**
     * 设置已经选中的 position
     */
    fun setSelected(vararg selected: Int): SelectDialog {
        selectAdapter.setSelect(*selected)
        return this
    }

    /**
     * 设置单选
     */
    fun setSingleSelect(): SelectDialog {
        selectAdapter.setSingleSelect()
        return this
    }

    /**
     * 设置最少选择的数量
     */
    fun setMinSelect(min: Int): SelectDialog {
        selectAdapter.setMinSelect(min)
        return this
    }

    /**
     * 设置最多选择的数量
     */
    fun setMaxSelect(max: Int): SelectDialog {
        selectAdapter.setMaxSelect(max)
        return this
    }

    /**
     * 设置监听器
     */
    fun setListener(listener: DialogCallback<*>?): SelectDialog {
        this.listener = listener
        return this
    }

    @ClickGuard
    override fun onClick(view: View) {
        when (view.id) {
            R.id.mCommonDialogConfirmACB -> {
                // 获取已经选择的集合角标
                val selectedData = selectAdapter.getSelectSet()
                // 如果选中的数量小于最小值
                if (selectedData.size < selectAdapter.getMinSelect()) {
                    // The hint is a format pattern filled with the minimum count. Returning here
                    // keeps the dialog open so the user can select more.
                    ToastUtils.show(String.format(getString(R.string.select_min_hint)!!, selectAdapter.getMinSelect()))
                    return
                }
                // autoDismiss runs before the listener is told, and the callback receives the
                // index set taken from the adapter.
                autoDismiss()
                if (listener != null) {
                    listener!!.onDialogDataUpdate(getDialog(), selectedData)
                }
            }

            R.id.mCommonDialogCancelACB -> {
                autoDismiss()
                if (listener != null) {
                    listener!!.onCancel(getDialog())
                }
            }


            else -> {}
        }
    }

    /**
     * [View.OnLayoutChangeListener]
     */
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
        // Removing the listener first makes this handler fire once per registration, and the
        // height check is posted instead of being done during layout.
        selectList?.removeOnLayoutChangeListener(this@SelectDialog)
        post(this)
    }

    /**
     * [Runnable]
     */
    override fun run() {
        if (selectList?.layoutParams == null) {
            return
        }

        // 限制列表最大显示高度为 3/4 屏幕高度
        val layoutParams = selectList?.layoutParams
        // Integer division comes before the multiplication: a 2001-pixel screen gives 2001 / 4 =
        // 500, then 500 * 3 = 1500.
        val maxHeight: Int = getScreenHeight() / 4 * 3
        if (selectList?.height!! > maxHeight) {
            if (layoutParams!!.height != maxHeight) {
                layoutParams.height = maxHeight
                selectList?.layoutParams = layoutParams
            }
        } else {
            // Below the cap, a height fixed by an earlier pass is reset to WRAP_CONTENT and the
            // listener is re-added. The next layout then measures the natural height and checks it
            // again.
            if (layoutParams!!.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                selectList?.addOnLayoutChangeListener(this@SelectDialog)
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                selectList?.layoutParams = layoutParams
            }
        }
    }


}
