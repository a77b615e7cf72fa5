/*
 * Builds a bottom-anchored height picker with a value column, a second value column and a unit
 * column, each a RecyclerView driven by a PickerAdapter and a PickerLayoutManager. The builder's
 * init fills the columns with centimetre values and the unit list, selects 168 cm, and listens to
 * the unit column. Picking "inch" there swaps in foot values and fractional labels and shows the
 * middle column; any other unit restores the centimetre list and hides it. Confirm reads each
 * column's picked position back from its layout manager and hands the labels to a Listener, while
 * cancel only notifies.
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

class HeightDialog {
    /**
     * 身高选择对话框
     */
    class Builder(context: Context) : DialogBuilder<Builder>(context) {
        /**
         * When null, confirm and cancel still dismiss the dialog but report nothing.
         */
        private var listener: Listener? = null
        /**
         * The three columns are looked up lazily from the custom view, so they resolve only after
         * setCustomView in init has run; the ?. calls below skip any column the layout lacks.
         */
        private val hourView by lazy { findViewById<RecyclerView>(R.id.rv_time_hour) }
        private val minuteView by lazy { findViewById<RecyclerView>(R.id.rv_time_minute) }
        private val secondView by lazy { findViewById<RecyclerView>(R.id.rv_time_second) }
        private val hourAdapter: PickerAdapter
        private val minuteAdapter: PickerAdapter
        private val secondAdapter: PickerAdapter
        private val hourLayoutManager: PickerLayoutManager
        private val minuteLayoutManager: PickerLayoutManager
        private val secondLayoutManager: PickerLayoutManager

        init {
            setCustomView(R.layout.dialog_time_layout)
            setTitle(context.getString(R.string.base_height_cm))
            hourAdapter = PickerAdapter(context)
            minuteAdapter = PickerAdapter(context)
            secondAdapter = PickerAdapter(context)

            setGravity(Gravity.BOTTOM)
            val hourData = ArrayList<String>()
            val inchHData = ArrayList<String>()
            // Centimetre values run from 30 to 220 inclusive, 191 entries; the foot values below
            // run from 1 to 8.
            var i = 30
            while (i < 221) {
                hourData.add(i.toString())
                i++
            }
            var j = 1
            while (j < 9) {
                inchHData.add(j.toString())
                j++
            }

            val dotData = ArrayList<String>()
            val minuteHData = ArrayList<String>()
            var k = 1
            while (k < 10) {
                dotData.add(".$k")
                k++
            }
            // Inch-mode labels run from ".0'" to ".11'", twelve entries.
            var u = 0
            while (u < 12) {
                minuteHData.add(".$u'")
                u++
            }
            val unitList = ArrayList<String>()
            unitList.add("cm")
            unitList.add("inch")

            hourAdapter.data = hourData
            // The middle column starts empty and only gets labels once the inch unit is picked.
            minuteAdapter.data = null
            secondAdapter.data = unitList
            hourLayoutManager = PickerLayoutManager.Builder(context).build()
            minuteLayoutManager = PickerLayoutManager.Builder(context).build()
            secondLayoutManager = PickerLayoutManager.Builder(context).build()

            hourView?.layoutManager = hourLayoutManager
            minuteView?.layoutManager = minuteLayoutManager
            secondView?.layoutManager = secondLayoutManager
            hourView?.adapter = hourAdapter
            minuteView?.adapter = minuteAdapter
            secondView?.adapter = secondAdapter

            // This has to run after the adapters hold their data, because the scroll helpers look
            // up indices in that data.
            selectDefaultHeight()
            // 根据所选单位切换身高数据
            secondView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // This fires on every scroll-state change of the unit column, not only when it
                // comes to rest. Each firing reapplies the layout, so touching the unit column
                // resets the value columns to 168, or to 5 and .5'.
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    val unit = secondAdapter.data[secondLayoutManager.getPickedPosition()]
                    if (unit == "inch") {
                        hourAdapter.data = inchHData
                        minuteAdapter.data = minuteHData
                        applyInchLayout()
                    } else {
                        // Only the hour list is replaced here, so the minute adapter keeps its
                        // inch labels while hidden; the cm branch of confirm never reads it.
                        hourAdapter.data = hourData
                        applyCmLayout()
                    }
                }
            })
        }

        private fun selectDefaultHeight() {
            scrollHourTo("168")  //默认米
            scrollSecondTo("cm")  //默认米
        }

        private fun applyCmLayout() {
            minuteView?.visibility = View.GONE  //默认米
            scrollHourTo("168")
        }

        private fun applyInchLayout() {
            minuteView?.visibility = View.VISIBLE  //默认英尺
            scrollHourTo("5")
            scrollMinuteTo(".5'")
        }


        /**
         * Rebuilds the 30 to 220 list, empties and hides the middle column and moves the unit
         * column to cm. It does not reposition the hour column.
         */
        fun setCmData() {
            val hourData = ArrayList<String>()
            val dotData = ArrayList<String>()
            var i = 30
            while (i < 221) {
                hourData.add(i.toString())
                i++
            }
            var j = 1
            while (j < 10) {
                dotData.add(".$j")
                j++
            }
            hourAdapter.data = hourData
            minuteAdapter.data = null
            minuteView?.visibility = View.GONE
            scrollSecondTo("cm")
        }

        /**
         * Matching is an exact label compare and a miss falls back to index 0. For example, "168"
         * in the 30..220 list is index 138, while "300" lands on "30".
         */
        fun scrollHourTo(hour: String): Builder {
            var index = hourAdapter.data.indexOf(hour)
            if (index == -1) index = 0
            hourView?.scrollToPosition(index)
            return this
        }

        /**
         * With the unit column hidden, the unit stays at whatever was picked, cm after the
         * defaults.
         */
        fun hideSecondColumn(): Builder {
            secondView?.visibility = View.GONE
            return this
        }

        /**
         * Mirrors the inch branch of the scroll listener but does not move the value columns to 5
         * and .5'.
         */
        fun setInchData() {
            val hourData = ArrayList<String>()
            val dotData = ArrayList<String>()
            var i = 1
            while (i < 9) {
                hourData.add(i.toString())
                i++
            }
            var i2 = 0
            while (i2 < 12) {
                dotData.add(".$i2'")
                i2++
            }

            hourAdapter.data = hourData
            minuteAdapter.data = dotData
            minuteView?.visibility = View.VISIBLE
            scrollSecondTo("inch")
        }

        fun setListener(listener: Listener?): Builder {
            this.listener = listener
            return this
        }

        /**
         * The argument must carry the dot and apostrophe, e.g. ".5'" is index 5; a bare "5" misses
         * and picks ".0'".
         */
        fun scrollMinuteTo(minute: String): Builder {
            var index: Int = minuteAdapter.data.indexOf(minute)
            if (index == -1) index = 0
            minuteView?.scrollToPosition(index)
            return this
        }

        fun scrollSecondTo(second: String): Builder {
            var index = secondAdapter.data.indexOf(second)
            if (index == -1) index = 0
            secondView?.scrollToPosition(index)
            return this
        }
        @ClickGuard
        override fun onClick(view: View) {
            when (view.id) {
                R.id.mCommonDialogConfirmACB -> {
                    autoDismiss()
                    // The unit is read first because it decides whether the middle column is
                    // reported at all.
                    val unit = secondAdapter.data[secondLayoutManager.getPickedPosition()]
                    // In cm mode the middle argument is empty, e.g. ("168", "", "cm"); in inch
                    // mode all three labels pass as shown, e.g. ("5", ".5'", "inch").
                    if (unit == "cm") {
                        if (listener != null) {
                            listener!!.onConfirm(getDialog(), hourAdapter.data[hourLayoutManager.getPickedPosition()],
                                "", secondAdapter.data[secondLayoutManager.getPickedPosition()])
                        }
                    } else {
                        if (listener != null) {
                            listener!!.onConfirm(getDialog(),
                                hourAdapter.data[hourLayoutManager.getPickedPosition()],
                                minuteAdapter.data[minuteLayoutManager.getPickedPosition()],
                                secondAdapter.data[secondLayoutManager.getPickedPosition()])
                        }
                    }
                }
                // Cancel also dismisses first, then notifies; the default onCancel does nothing.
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
      fun onConfirm(dialog: BaseDialog?, hour: String, minute: String, second: String)

      /**
       * 点击取消时回调
       */
      fun onCancel(dialog: BaseDialog?) {
      }
  }


    /**
     * Shows each string item unchanged in tv_picker_name.
     */
    class PickerAdapter(context: Context) : AppAdapter<String>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder : AppViewHolder(R.layout.adapter_picker_item) {
            private val pickerView by lazy { findViewById<TextView>(R.id.tv_picker_name) }

            override fun onBindView(position: Int) {
                pickerView?.text = getItem(position)
            }
        }

    }
}
