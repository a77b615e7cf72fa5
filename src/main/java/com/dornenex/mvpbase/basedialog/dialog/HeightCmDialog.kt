/*
 * Builds a bottom-anchored dialog with one wheel picker of whole-number heights from 30 to 220. A
 * RecyclerView is filled by a PickerAdapter of string rows and laid out by a PickerLayoutManager,
 * whose picked position selects the confirmed row. init sets the layout, data and a default of
 * 168. setHeight scrolls to an exactly matching string, and onClick dismisses and then passes the
 * picked row or a cancel to the HeightListener.
 */
package com.dornenex.mvpbase.basedialog.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.builder.DialogBuilder
import com.dornenex.toolsutils.PickerLayoutManager
import unnamed.ClickGuard

class HeightCmDialog {
    class Builder(context: Context) : DialogBuilder<Builder>(context) {

        /**
         * Resolved lazily, so it is read only after setCustomView in init has inflated the layout.
         */
        private val heightView by lazy { findViewById<RecyclerView>(R.id.mHeightCmRV) }

        private val heightAdapter: PickerAdapter
        private var listener: HeightListener? = null
        private val heightLayout: PickerLayoutManager

        init {
            // 设置对话框布局
            setCustomView(R.layout.dialog_height_cm_layout)

            // 设置标题
            setTitle(context.getString(R.string.base_height_cm))

            heightAdapter = PickerAdapter(context)
            setGravity(Gravity.BOTTOM)

            val heightData = ArrayList<String?>()

            // This gives 191 rows with "30" at index 0, so "168" sits at index 138.
            for (i in 30..220) {
                heightData.add(i.toString())
            }


            heightAdapter.setData(heightData)
            heightLayout = PickerLayoutManager.Builder(context).build()

            // Manager and adapter are attached before setDefaultHeight, so its scroll has a list
            // to move through.
            heightView?.setLayoutManager(heightLayout)
            heightView?.setAdapter(heightAdapter)


            setDefaultHeight()
        }

        private fun setDefaultHeight() {
            setHeight("168")
        }

        /**
         * A string not in the list, for example "25" or "168.5", falls back to row 0, which is
         * "30".
         */
        fun setHeight(height: String): Builder {
            var index = heightAdapter.data.indexOf(height)
            if (index == -1) {
                index = 0
            }
            heightView?.scrollToPosition(index)

            return this
        }

        fun setListener(listener: HeightListener?): Builder {
            this.listener = listener
            return this
        }

        @ClickGuard
        override fun onClick(view: View) {
            val viewId: Int = view.id
            // Confirm reads heightAdapter's row at the picked position, and !! throws if that row
            // is null; without a listener the dialog only dismisses.
            if (viewId == R.id.mCommonDialogConfirmACB) {
                autoDismiss()
                if (listener != null) {
                    listener!!.onConfirm(
                        getDialog(),
                        heightAdapter.data.get(heightLayout.getPickedPosition())!!
                    )
                }
            } else if (viewId == R.id.mCommonDialogCancelACB) {
                autoDismiss()
                if (listener != null) {
                    listener!!.onCancel(getDialog())
                }
            }
        }
    }

    class PickerAdapter(context: Context) :
        AppAdapter<String?>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder : AppViewHolder(R.layout.adapter_picker_item) {
            private val pickerView by lazy { findViewById<TextView>(
                R.id.tv_picker_name
            ) }

            override fun onBindView(position: Int) {
                pickerView?.setText(getItem(position))
            }
        }
    }

    /**
     * onCancel defaults to doing nothing, so implementers only have to handle the confirmed height
     * string.
     */
    interface HeightListener {
        /**
         * 点击确定时回调
         */
        fun onConfirm(dialog: BaseDialog?, height: String)

        /**
         * 点击取消时回调
         */
        fun onCancel(dialog: BaseDialog?) {
        }
    }
}
