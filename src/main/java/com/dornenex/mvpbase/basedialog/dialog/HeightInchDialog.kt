/*
 * Builds a bottom-anchored height picker in feet and inches, with one RecyclerView column for
 * whole feet 1 to 7 and one for inches 0 to 11, each with its own adapter and PickerLayoutManager.
 * Whenever the last foot value is picked, the inch column is narrowed to 0 to 2, capping the
 * choice at 7 feet 2 inches, and any other foot restores the full list. Defaults of 5 and 5 can be
 * overridden through parseHeight or the scroll methods. Confirm reports the plain picked labels to
 * a Listener.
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

class HeightInchDialog {
    /**
     * 英尺英寸身高选择对话框
     */
    class Builder(context: Context) : DialogBuilder<Builder>(context) {
        private var listener: Listener? = null
        /**
         * These are public and lazily resolved, so they are only valid after setCustomView in
         * init.
         */
        val inchOneView by lazy { findViewById<RecyclerView>(R.id.mInchOneRV) }
        val inchTwoView by lazy { findViewById<RecyclerView>(R.id.mInchTwoRV) }

        private val inchOneAdapter: PickerAdapter
        private val inchTwoAdapter: PickerTwoAdapter
        private val inchOneLayoutManager: PickerLayoutManager
        private val inchTwoLayoutManager: PickerLayoutManager

        init {
            setCustomView(R.layout.dialog_height_inch_layout)
            setTitle(context.getString(R.string.base_height_cm))
            inchOneAdapter = PickerAdapter(context)
            inchTwoAdapter = PickerTwoAdapter(context)

            setGravity(Gravity.BOTTOM)
            val inchOneData = ArrayList<String>()
            // The condition i < 8 gives feet 1 to 7, seven entries; the inch list below holds 0 to
            // 11.
            var i = 1
            while (i < 8) {
                inchOneData.add(i.toString())
                i++
            }

            val inchTwoData = ArrayList<String>()
            var j = 0
            while (j < 12) {
                inchTwoData.add(j.toString())
                j++
            }

            inchOneAdapter.data = inchOneData
            inchTwoAdapter.data = inchTwoData

            inchOneLayoutManager = PickerLayoutManager.Builder(context).build()
            inchTwoLayoutManager = PickerLayoutManager.Builder(context).build()

            inchOneView?.layoutManager = inchOneLayoutManager
            inchTwoView?.layoutManager = inchTwoLayoutManager
            inchOneView?.adapter = inchOneAdapter
            inchTwoView?.adapter = inchTwoAdapter

            // Runs after the adapters are filled, so the index lookups for "5" succeed (index 4
            // and index 5).
            selectDefaultInch()
            inchOneLayoutManager.setOnPickerListener(object : PickerLayoutManager.OnPickerListener {
                override fun onPicked(recyclerView: RecyclerView, position: Int) {
                    // 选到最大英尺时，英寸只能选 0~2
                    if(position>=inchOneAdapter.count-1){
                        val changeInchTwoData = ArrayList<String>()
                        var jj = 0
                        while (jj < 3) {
                            changeInchTwoData.add(jj.toString())
                            jj++
                        }
                        inchTwoAdapter.data = changeInchTwoData
                    }else{
                        inchTwoAdapter.data = inchTwoData
                    }
                }
            })
        }

        private fun selectDefaultInch() {
            inchTwoView?.visibility = View.VISIBLE  //默认英尺
            scrollInchOneTo("5")
            scrollInchTwoTo("5")
        }

        fun parseHeight(height: String?): Builder {
            // For example, "5'7\"inch" splits to "5'7\"", then to ["5", "7\""]; this scrolls feet
            // to "5" and inches to "7".
            val cm = height?.split("inch")
            if(height  != null && cm != null && cm.isNotEmpty()){
                val inch = cm[0].split("'")
                if(inch != null && inch.isNotEmpty()){
                    // With fewer than two parts, nothing moves and the defaults remain.
                    if(inch.size >=2){
                        // Feet are scrolled first, so for 7 feet the inch lookup runs against the
                        // narrowed list: "7'5\"" finds no "5" in 0..2 and lands on 0.
                        scrollInchOneTo(inch[0])
                        scrollInchTwoTo(inch[1].replace("\"","").toString())
                    }
                }
            }
            return this
        }

        fun scrollInchOneTo(inch: String): Builder {
            var index = inchOneAdapter.data.indexOf(inch)
            if (index == -1) index = 0
            // This only narrows the inch list; unlike onPicked, it never restores the full list
            // for lower feet.
            if(index >= inchOneAdapter.count-1){
                val changeInchTwoData = ArrayList<String>()
                var jj = 0
                while (jj < 3) {
                    changeInchTwoData.add(jj.toString())
                    jj++
                }

                inchTwoAdapter.data = changeInchTwoData
            }
            inchOneView?.scrollToPosition(index)
            return this
        }

        /**
         * Expects a bare number such as "5", without the quote mark the adapter adds for display.
         */
        fun scrollInchTwoTo(hour: String): Builder {
            var index = inchTwoAdapter.data.indexOf(hour)
            if (index == -1) index = 0
            inchTwoView?.scrollToPosition(index)
            return this
        }

        fun setListener(listener: Listener?): Builder {
            this.listener = listener
            return this
        }

        @ClickGuard
        override fun onClick(view: View) {
            when (view.id) {
                R.id.mCommonDialogConfirmACB -> {
                    autoDismiss()
                    if (listener != null) {
                        // Reports the raw labels, without the ' and " suffixes that the adapters
                        // add only when binding, e.g. ("5", "5").
                        listener!!.onConfirm(getDialog(),
                            inchOneAdapter.data[inchOneLayoutManager.getPickedPosition()],
                            inchTwoAdapter.data[inchTwoLayoutManager.getPickedPosition()])
                    }
                }
                R.id.mCommonDialogCancelACB -> {
                    autoDismiss()
                    if (listener != null) {
                        listener!!.onCancel(getDialog())
                    }
                }
                else -> {
                }
            }
        }

    }

    /**
     * 确定与取消监听
     */
  interface Listener {
      /**
       * 点击确定时回调
       */
      fun onConfirm(dialog: BaseDialog?, hour: String, minute: String)

      /**
       * 点击取消时回调
       */
      fun onCancel(dialog: BaseDialog?) {
      }
  }


    /**
     * Displays each foot value with an apostrophe appended.
     */
    class PickerAdapter(context: Context) : AppAdapter<String>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder : AppViewHolder(R.layout.adapter_picker_inch_item) {
            private val pickerView by lazy { findViewById<TextView>(R.id.tv_picker_name) }

            override fun onBindView(position: Int) {
                //ft
                pickerView?.text = "${getItem(position)}'"
            }
        }

    }
    /**
     * Displays each inch value with a double quote appended.
     */
    class PickerTwoAdapter(context: Context) : AppAdapter<String>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder : AppViewHolder(R.layout.adapter_picker_inch__two_item) {
            private val pickerView by lazy { findViewById<TextView>(R.id.tv_picker_name_two) }

            override fun onBindView(position: Int) {
                //inch
                pickerView?.text = "${getItem(position)}\""
            }
        }

    }
}
