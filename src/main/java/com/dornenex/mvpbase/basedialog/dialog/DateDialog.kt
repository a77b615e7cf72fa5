/*
 * Picks a date with three wheel lists, one each for year, month and day, and reports it to a
 * DateListener. Each wheel's picked index is turned back into a value by an offset: year is
 * startYear plus the index, and month and day are the index plus one. Picks on the year or month
 * wheel call refreshDays, so the day list always has as many entries as the picked month has days.
 * setDate clamps its input onto the wheels before scrolling.
 */
package com.dornenex.mvpbase.basedialog.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.builder.DialogBuilder
import com.dornenex.toolsutils.PickerLayoutManager
import java.util.Calendar

/**
 * 日期选择对话框: year / month / day wheels, the last 100 years up to this year; the day wheel
 * follows the picked month. The listener gets the month 1-based.
 */
class DateDialog {

    class Builder(context: Context) : DialogBuilder<Builder>(context), PickerLayoutManager.OnPickerListener {

        /**
         * Fixed when the builder is made. The year wheel holds 101 entries, from 100 years back up
         * to this year, and index i means year startYear + i.
         */
        private val startYear = Calendar.getInstance().get(Calendar.YEAR) - 100
        private val endYear = Calendar.getInstance().get(Calendar.YEAR)

        /**
         * Lazy, so the first read in init happens after setCustomView has put dialog_date_time
         * into the content slot.
         */
        private val yearView: RecyclerView? by lazy { findViewById(R.id.rv_date_year) }
        private val monthView: RecyclerView? by lazy { findViewById(R.id.rv_date_month) }
        private val dayView: RecyclerView? by lazy { findViewById(R.id.rv_date_day) }

        private val yearManager: PickerLayoutManager = PickerLayoutManager.Builder(context).build()
        private val monthManager: PickerLayoutManager = PickerLayoutManager.Builder(context).build()
        private val dayManager: PickerLayoutManager = PickerLayoutManager.Builder(context).build()

        private val yearAdapter = PickerAdapter(context)
        private val monthAdapter = PickerAdapter(context)
        private val dayAdapter = PickerAdapter(context)

        private var listener: DateListener? = null

        init {
            setCustomView(R.layout.dialog_date_time)
            yearAdapter.setData((startYear..endYear).map { it.toString() }.toMutableList())
            monthAdapter.setData((1..12).map { it.toString() }.toMutableList())
            yearView?.layoutManager = yearManager
            monthView?.layoutManager = monthManager
            dayView?.layoutManager = dayManager
            yearView?.adapter = yearAdapter
            monthView?.adapter = monthAdapter
            dayView?.adapter = dayAdapter
            // Only the year and month wheels report picks, since only they change the month's
            // length; a day pick affects nothing else.
            yearManager.setOnPickerListener(this)
            monthManager.setOnPickerListener(this)
            val calendar = Calendar.getInstance()
            setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
        }

        /**
         * Scrolls the wheels to this date (month 1-based); a year outside the range keeps the
         * first year.
         */
        fun setDate(year: Int, month: Int, day: Int): Builder {
            // Out-of-range input is clamped rather than rejected. A year before startYear goes to
            // index 0 and one after this year to the last index. Month 0 or 13 becomes January or
            // December.
            val yearIndex = (year - startYear).coerceIn(0, endYear - startYear)
            yearView?.scrollToPosition(yearIndex)
            monthView?.scrollToPosition((month - 1).coerceIn(0, 11))
            // The day list is rebuilt for the clamped year and month before the day is scrolled,
            // so the clamp below uses that month's length. For example, day 31 with month 2 in a
            // non-leap year becomes index 27, the 28th.
            refreshDays(startYear + yearIndex, month.coerceIn(1, 12))
            dayView?.scrollToPosition((day - 1).coerceIn(0, dayAdapter.getCount() - 1))
            return this
        }

        /** Scrolls the wheels to the date of these epoch milliseconds. */
        fun setDefaultDate(millis: Long): Builder {
            val calendar = java.util.Calendar.getInstance().apply { timeInMillis = millis }
            return setDate(calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH) + 1, calendar.get(java.util.Calendar.DAY_OF_MONTH))
        }

        fun setListener(listener: DateListener?): Builder {
            this.listener = listener
            return this
        }

        /**
         * Reads the month length from a cleared Calendar set to the 1st of that month, so February
         * of a leap year gives 29. The list is replaced only when the count differs, so going from
         * January to March (31 and 31) leaves the day wheel as it is.
         */
        private fun refreshDays(year: Int, month: Int) {
            val calendar = Calendar.getInstance()
            calendar.clear()
            calendar.set(year, month - 1, 1)
            val days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
            if (dayAdapter.getCount() != days) {
                dayAdapter.setData((1..days).map { it.toString() }.toMutableList())
            }
        }

        /**
         * Ignores which wheel fired and reads both pickers, so the day list matches the year and
         * month currently picked.
         */
        override fun onPicked(recyclerView: RecyclerView, position: Int) {
            refreshDays(startYear + yearManager.getPickedPosition(), monthManager.getPickedPosition() + 1)
        }

        /**
         * The listener gets the picked year, the 1-based month and the 1-based day. autoDismiss
         * runs first, so with auto-dismiss off the dialog stays open after the callback.
         */
        override fun onClick(view: View) {
            val viewId = view.id
            if (viewId == R.id.mCommonDialogConfirmACB) {
                autoDismiss()
                listener?.onConfirm(
                    getDialog(),
                    startYear + yearManager.getPickedPosition(),
                    monthManager.getPickedPosition() + 1,
                    dayManager.getPickedPosition() + 1
                )
            } else if (viewId == R.id.mCommonDialogCancelACB) {
                autoDismiss()
                listener?.onCancel(getDialog())
            }
        }
    }

    class PickerAdapter(context: Context) : AppAdapter<String>(context) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder = ViewHolder()

        inner class ViewHolder : AppViewHolder(R.layout.adapter_picker_item) {
            private val pickerView: TextView? by lazy { findViewById(R.id.tv_picker_name) }

            override fun onBindView(position: Int) {
                pickerView?.text = getItem(position)
            }
        }
    }

    interface DateListener {
        /**
         * 选择完日期后回调
         *
         * @param month 1-12
         */
        fun onConfirm(dialog: BaseDialog?, year: Int, month: Int, day: Int)

        /**
         * 点击取消时回调
         */
        fun onCancel(dialog: BaseDialog?) {}
    }
}
