/*
 * Shows a calendar screen that marks each day holding a stored body-fat record for the current
 * user and hands a tapped date back to the calling screen. initView registers this activity as
 * every calendar listener, limits the range and scrolls to today; initData then builds the marked
 * days and shows the selected date. mYear is kept in step by selection and month changes and is
 * read by the header click to open the year picker. A tapped date is returned as a timestamp extra
 * under selectTimeKey, and then the activity finishes.
 */
package com.dornenex.mvpbase.ui.calendar

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.dornenex.layout.widget.calendarview.Calendar
import com.dornenex.layout.widget.calendarview.CalendarLayout
import com.dornenex.layout.widget.calendarview.CalendarView
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.log.LogUtils
import unnamed.AppPreferences
import unnamed.BodyFatRepository
import unnamed.DateUtils
import unnamed.ToastUtils

class CalendarActivity : AppActivity(), CalendarView.OnYearChangeListener, CalendarView.OnCalendarSelectListener,
    CalendarView.OnMonthChangeListener, CalendarView.OnCalendarLongClickListener,
    CalendarView.OnWeekChangeListener, CalendarView.OnYearViewChangeListener,
    CalendarView.OnCalendarInterceptListener, CalendarView.OnViewChangeListener{
    private val mSelectTimeTV: TextView? by lazy { findViewById<TextView>(R.id.mSelectTimeTV) }
    private val mCalendarView: CalendarView? by lazy { findViewById<CalendarView>(R.id.mCalendarView) }
    private val mCalendarLayout: CalendarLayout? by lazy { findViewById<CalendarLayout>(R.id.mCalendarLayout) }

    private var isMonthChange = false
    /**
     * Year of the last selected date, later passed to showYearSelectLayout; it stays 0 until
     * initData copies the calendar's current year.
     */
    private var mYear = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_calendar_layout
    }

    /**
     * Each record's timestamp becomes one marked Calendar in the theme's main colour; keys are the
     * Calendar's toString, so records whose Calendars print the same collapse into one entry.
     */
    override fun initData() {
        val bodyFatListDB = BodyFatRepository.getInstance().getAllByUid(AppPreferences.instance.getUid())

        val map: HashMap<String, Calendar> = HashMap()
        // With no records setSchemeDate is never called, so no day is marked.
        if(!bodyFatListDB.isNullOrEmpty()){
            bodyFatListDB.forEach {
                // The returned array is read as year, month and day at indexes 0, 1 and 2.
                val yearMonthDay = DateUtils.instance.getYearMonthDay(it.timestamp)
                map[getSchemeCalendar(
                    yearMonthDay[0],
                    yearMonthDay[1],
                    yearMonthDay[2],
                    AppConfigCommon.resolveThemeColor(this, AppConfigCommon.ThemeColorSelector.MainColor),
                    "有"
                ).toString()] = getSchemeCalendar(
                    yearMonthDay[0],
                    yearMonthDay[1],
                    yearMonthDay[2],
                    AppConfigCommon.resolveThemeColor(this, AppConfigCommon.ThemeColorSelector.MainColor),
                    "有"
                )
            }
            mCalendarView?.let {
                it.setSchemeDate(map)
            }
        }

        // The header shows the selected date, but mYear is seeded from the current year, not the
        // selected one.
        mCalendarView?.let {
            val curCalendar = it.selectedCalendar
            if(curCalendar != null){
                mSelectTimeTV?.let { tv->
                    tv.text = DateUtils.instance.formatDashDate(curCalendar.timeInMillis).toString()
                }
            }
            mYear = it.curYear
        }

    }

    override fun initView() {
        setBigTitle(AppPreferences.instance.translate("LI_SHI_SHU_JU"))
        setOnClickListener(mSelectTimeTV)

        appBarLayout?.let {
            it.setBackgroundColor(Color.parseColor(ColorSchemeE.BACKGROUND_A_100.getColor()))
        }

        mCalendarView?.setOnYearChangeListener(this)
        mCalendarView?.setOnCalendarSelectListener(this)
        mCalendarView?.setOnMonthChangeListener(this)
        mCalendarView?.setOnCalendarLongClickListener(this, true)
        mCalendarView?.setOnWeekChangeListener(this)
        mCalendarView?.setOnYearViewChangeListener(this)
        mCalendarView?.setOnCalendarInterceptListener(this)
        mCalendarView?.setOnViewChangeListener(this)

        // Selectable range: from January 1st 99 years back up to today
        mCalendarView?.let {
            // If curYear is Y, days from January 1 of Y - 99 through today can be picked; later
            // days go to onCalendarOutOfRange instead of onCalendarSelect.
            it.setRange(it.curYear - 99, 1, 1, it.curYear, it.curMonth, it.curDay)
        }

        mCalendarView?.let {
            // Runs after setRange, so the target day is already inside the allowed range.
            it.scrollToCalendar(it.curYear, it.curMonth, it.curDay)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onClick(view: View) {
        // The first tap on a collapsed layout only expands it and returns; a tap while expanded
        // opens the year picker at mYear and writes that year into the header; if the layout is
        // null, only the text is set.
        when(view){
            mSelectTimeTV -> {
                mCalendarLayout?.let {
                    if (!it.isExpand()) {
                        it.expand()
                        return
                    } else{mCalendarView?.showYearSelectLayout(mYear); }
                }
                mSelectTimeTV?.text = mYear.toString()
            }
        }
    }

    /**
     * The header is overwritten with the bare year, replacing the full dashed date.
     */
    override fun onYearChange(year: Int) {
        ToastUtils.show("年份变化" + year)
        mSelectTimeTV?.let {
            it.text = year.toString()
        }
    }

    override fun onYearViewChange(isClose: Boolean) {
        LogUtils.instance.logWithAppTag("onYearViewChange 年视图 -- " + if (isClose) "关闭" else "打开")
    }

    override fun onCalendarOutOfRange(calendar: Calendar?) {
        ToastUtils.show(AppPreferences.instance.translate("BU_NENG_WEI_LAI"))
    }


    @SuppressLint("SetTextI18n")
    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
        // Non-click selections only refresh the header and mYear; only a click adds the timestamp
        // to the launching intent, sets SELECT_TIME_AFTER as the result and closes the screen.
        if(calendar != null){
            mSelectTimeTV?.let {
                it.text = DateUtils.instance.formatDashDate(calendar.timeInMillis).toString()
            }
            mYear = calendar.year
            if(isClick){
                intent.putExtra(selectTimeKey, calendar.timeInMillis)
                setResult(BaseActivity.Companion.ResultCode.SELECT_TIME_AFTER.code, intent)
                finish()
            }
        }
    }

    /**
     * Returns false for every date, so no date is blocked.
     */
    override fun onCalendarIntercept(calendar: Calendar?): Boolean {
        return false
    }

    override fun onCalendarInterceptClick(calendar: Calendar?, isClick: Boolean) {
        ToastUtils.show("拦截不可点击")
    }

    override fun onViewChange(isMonthView: Boolean) {
        LogUtils.instance.logInfoTagged("onViewChange", "  ---  " + if (isMonthView) "月视图" else "周视图")
    }

    /**
     * The year and month arguments are ignored; the header and mYear are refreshed from the
     * calendar's selected date.
     */
    override fun onMonthChange(year: Int, month: Int) {
        mCalendarView?.let {
            val selectCalendar = it.selectedCalendar
            isMonthChange = false
            if(selectCalendar != null){
                mSelectTimeTV?.let {
                    it.text = DateUtils.instance.formatDashDate(selectCalendar.timeInMillis).toString()
                }
                mYear = selectCalendar.year
            }
        }
    }

    override fun onWeekChange(weekCalendars: MutableList<Calendar>?) {
        // The !! throws if the calendar reports a null week list.
        weekCalendars!!.forEach {
            LogUtils.instance.logInfoTagged("onWeekChange", it.toString())
        }
    }

    override fun onCalendarLongClickOutOfRange(calendar: Calendar?) {
        ToastUtils.show("LongClickOutOfRange " + calendar)
    }

    override fun onCalendarLongClick(calendar: Calendar?) {
        // For a null calendar the toast text ends with the word null instead of the date details.
        ToastUtils.show("长按不选择日期\n" + if (calendar != null) getCalendarText(calendar) else null)
    }

    /**
     * Empty festival and solar term fields become a placeholder; a leapMonth of 0 means no leap
     * month, any other value is inserted as the month number.
     */
    private fun getCalendarText(calendar: Calendar): String {
        return String.format(
            "新历%s \n 农历%s \n 公历节日：%s \n 农历节日：%s \n 节气：%s \n 是否闰月：%s", calendar.month.toString() + "月" + calendar.day + "日",
            calendar.lunarCalendar.month.toString() + "月" + calendar.lunarCalendar.day + "日",
            if (TextUtils.isEmpty(calendar.gregorianFestival)) "无" else calendar.gregorianFestival,
            if (TextUtils.isEmpty(calendar.traditionFestival)) "无" else calendar.traditionFestival,
            if (TextUtils.isEmpty(calendar.solarTerm)) "无" else calendar.solarTerm,
            if (calendar.leapMonth == 0) "否" else String.format("闰%s月", calendar.leapMonth)
        )
    }
    /**
     * Only the date and marking fields are set; the marking colour applies to this day alone, and
     * text is the marking label.
     */
    private fun getSchemeCalendar(year: Int, month: Int, day: Int, color: Int, text: String): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day

        calendar.schemeColor = color //如果单独标记颜色、则会使用这个颜色
        calendar.scheme = text
        return calendar
    }

    companion object{
        /**
         * Extra key under which onCalendarSelect stores the picked date's timeInMillis.
         */
        const val selectTimeKey = "selectTimeKey"
        val ymd = arrayListOf<Int>()

        const val selectTimeSuccessCode = 1000
    }
}
