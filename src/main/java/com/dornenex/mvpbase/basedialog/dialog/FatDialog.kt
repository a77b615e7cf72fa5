/*
 * Builds a bottom-anchored dialog with three wheel pickers: a whole-number column, a decimal
 * column and a unit column choosing between cm and inch. Each column is a RecyclerView paired with
 * a PickerAdapter of string rows and a PickerLayoutManager that reports the centred row. Setters
 * such as setHour and setMinute scroll a column to an exactly matching row, falling back to the
 * first row. Moving the unit column swaps both other columns' lists and rescrolls them. On
 * confirm, the picked rows are read back by position and sent to the ActionListener.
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

class FatDialog {
    class Builder(context: Context) :
        DialogBuilder<Builder>(context) {
        /**
         * Views are found lazily, so the first access must come after setCustomView in init has
         * inflated the layout; the ?. calls below skip a view that was not found.
         */
        private val hourView by lazy { findViewById<RecyclerView>(R.id.rv_time_hour) }
        private val minuteView by lazy { findViewById<RecyclerView>(R.id.rv_time_minute) }
        private val secondView by lazy { findViewById<RecyclerView>(R.id.rv_time_second) }
        private val hourAdapter: PickerAdapter
        private val minuteAdapter: PickerAdapter
        private val secondAdapter: PickerAdapter
        /**
         * Null until setListener is called, and then a click only dismisses the dialog.
         */
        private var listener: ActionListener? = null
        /**
         * Each layout manager's pickedPosition indexes straight into its paired adapter's current
         * data list.
         */
        private val hourLayout: PickerLayoutManager
        private val minuteLayout: PickerLayoutManager
        private val secondLayout: PickerLayoutManager

        @ClickGuard
        override fun onClick(view: View) {
            val viewId = view.id

            // Confirm dismisses first and then reports the whole-number and decimal rows at the
            // picked positions, with the literal "%" as the unit argument; a null row would throw
            // at !!.
            if (viewId == R.id.mCommonDialogConfirmACB) {
                autoDismiss()
                if (listener != null) {
                    listener!!.onConfirm(
                        getDialog(),
                        hourAdapter.data.get(hourLayout.pickedPosition)!!,
                        minuteAdapter.data.get(minuteLayout.pickedPosition)!!,
                        "%"
                    )
                }
            } else if (viewId == R.id.mCommonDialogCancelACB) {
                // Cancel also dismisses before calling onCancel, so the listener receives the
                // dialog already dismissed.
                autoDismiss()
                if (listener != null) {
                    listener!!.onCancel(getDialog())
                }
            }
        }

        init {
            // 设置对话框布局
            setCustomView(R.layout.dialog_time_layout)

            // 设置标题
            setTitle(context.getString(R.string.base_fat))
            // The adapters are assigned here because these vals are not lazy and must be set
            // within init.
            hourAdapter = PickerAdapter(context)
            minuteAdapter = PickerAdapter(context)
            secondAdapter = PickerAdapter(context)


            setGravity(Gravity.BOTTOM)
            val cmHourData = ArrayList<String?>()

            val inchFeetData = ArrayList<String?>()

            // 5 until 101 gives "5" to "100", 96 rows; 1 until 9 gives feet "1" to "8".
            for (i in 5 until 101) {
                cmHourData.add(i.toString())
            }
            for (i in 1 until 9) {
                inchFeetData.add(i.toString())
            }

            val cmMinuteData = ArrayList<String?>()

            val inchMinuteData = ArrayList<String?>()
            // Decimal rows are ".0" to ".9" for cm, and ".0'" to ".11'" for inch, 12 rows.
            for (i in 0..9) {
                cmMinuteData.add("." + i)
            }
            for (i in 0..11) {
                inchMinuteData.add("." + i + "'")
            }

            val unitData = ArrayList<String?>()
            unitData.add("cm")
            unitData.add("inch")

            hourAdapter.setData(cmHourData)
            minuteAdapter.setData(cmMinuteData)
            secondAdapter.setData(unitData)

            hourLayout = PickerLayoutManager.Builder(context)
                .build()
            minuteLayout = PickerLayoutManager.Builder(context)
                .build()
            secondLayout = PickerLayoutManager.Builder(context)
                .build()

            // Layout managers and adapters are attached before setDefaults, because its scrolls
            // need a list to move through.
            hourView?.setLayoutManager(hourLayout)
            minuteView?.setLayoutManager(minuteLayout)
            secondView?.setLayoutManager(secondLayout)
            hourView?.setAdapter(hourAdapter)
            minuteView?.setAdapter(minuteAdapter)
            secondView?.setAdapter(secondAdapter)
            // With the lists above, "20" lands on index 15, ".0" on index 0 and "cm" on index 0.
            setDefaults()

            // This fires on every scroll-state change, not only when scrolling stops, and each
            // time resets the other two columns to the current unit's lists and default rows.
            secondView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    val unit = secondAdapter.data.get(secondLayout.pickedPosition)!!
                    if (unit == "inch") {
                        hourAdapter.setData(inchFeetData)
                        minuteAdapter.setData(inchMinuteData)
                        setInchDefault()
                    } else {
                        hourAdapter.setData(cmHourData)
                        minuteAdapter.setData(cmMinuteData)
                        setCmDefault()
                    }
                }
            })

            // The unit column starts hidden, so the cm lists stay in place unless useInchData or
            // useCmData replaces them.
            secondView?.visibility = View.GONE
        }

        private fun setDefaults() {
            setHour("20")
            setMinute(".0")
            setUnit("cm")
        }

        /**
         * Scrolls to "165" and ".5"; through setHour and setMinute, a value absent from the
         * current list lands on row 0.
         */
        private fun setCmDefault() {
            setHour("165")
            setMinute(".5")
        }

        private fun setInchDefault() {
            setHour("5")
            setMinute(".5'")
        }

        /**
         * Replaces the lists with "100" to "230" (131 rows) and ".1" to ".9", which leaves out
         * ".0", then scrolls the unit column to "cm"; the other columns are not rescrolled.
         */
        fun useCmData() {
            val hourData = ArrayList<String?>()
            for (i in 100..230) {
                hourData.add(i.toString() + "")
            }

            val minuteData = ArrayList<String?>()
            for (i in 1..9) {
                minuteData.add("." + i)
            }
            hourAdapter.setData(hourData)
            minuteAdapter.setData(minuteData)
            setUnit("cm")
        }

        /**
         * Looks up the exact string in the current hour list; for example, "300" is absent, so the
         * column scrolls to row 0. Returns this for chaining.
         */
        fun setHour(hour: String): Builder {
            var index = hourAdapter.data.indexOf(hour)
            if (index == -1) {
                index = 0
            }
            hourView?.scrollToPosition(index)
            return this
        }

        fun hideUnit(): Builder {
            secondView?.visibility = View.GONE
            return this
        }

        /**
         * Swaps in feet "1" to "8" and ".0'" to ".11'", then points the unit column at "inch".
         */
        fun useInchData() {
            val hourData = ArrayList<String?>()

            for (i in 1..8) {
                hourData.add(i.toString() + "")
            }

            val minuteData = ArrayList<String?>()
            for (i in 0..11) {
                minuteData.add("." + i + "'")
            }
            hourAdapter.setData(hourData)
            minuteAdapter.setData(minuteData)
            setUnit("inch")
        }

        fun setListener(listener: ActionListener?): Builder {
            this.listener = listener
            return this
        }

        /**
         * Same lookup as setHour against the decimal list; for example, ".5" is index 5 in either
         * the cm or the inch list.
         */
        fun setMinute(minute: String): Builder {
            var index = minuteAdapter.data.indexOf(minute)
            if (index == -1) {
                index = 0
            }
            minuteView?.scrollToPosition(index)
            return this
        }

        /**
         * The parameter named second is a unit string matched against "cm" and "inch".
         */
        fun setUnit(second: String): Builder {
            var index = secondAdapter.data.indexOf(second)
            if (index == -1) {
                index = 0
            }
            secondView?.scrollToPosition(index)
            return this
        }
    }

    /**
     * Shows each string row in a picker item layout; all three columns use it.
     */
    class PickerAdapter(context: Context) :
        AppAdapter<String?>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder : AppViewHolder(R.layout.adapter_picker_item) {
            private val pickerView by lazy { findViewById<TextView>(
                R.id.tv_picker_name
            ) }

            /**
             * getItem reads the row from the adapter's current list, so after setData, later binds
             * show the new strings.
             */
            override fun onBindView(position: Int) {
                pickerView?.setText(getItem(position))
            }
        }
    }

    /**
     * onCancel has an empty default body, so an implementer need only supply onConfirm.
     */
    interface ActionListener {
        /**
         * 点击确定时回调
         */
        fun onConfirm(dialog: BaseDialog?, hour: String, minute: String, unit: String)

        /**
         * 点击取消时回调
         */
        fun onCancel(dialog: BaseDialog?) {
        }
    }
}
