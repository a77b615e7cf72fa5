/*
 * Builds a calendar from a weekday bar, a ViewPager of MonthView pages, a single-row WeekView and
 * a year grid laid over all of them. A CalendarViewDelegate holds the range, colours, selection,
 * marks and listeners, and the same instance is passed to every month and week view. The pager and
 * the year grid turn page positions into years and months through the delegate, so the range must
 * be set before positions mean anything. Selecting a day updates the bar, rebuilds the week row,
 * redraws the month pages and moves the pager if the day lies in another month. Week mode and
 * year-grid visibility are kept only as view visibility.
 */
package com.dornenex.layout.widget.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dornenex.layout.widget.R;

import java.util.List;
import java.util.Map;

/**
 * A month calendar: a weekday bar over swipeable months (the month view class comes from the
 * attribute month_view), a week mode showing only the selected day's week (attribute week_view),
 * and a year list to jump between years. Days can carry marks (setSchemeDate) and selection is
 * limited to a range (setRange). Listeners hear selection, long presses, month, week, year and mode
 * changes.
 */
public class CalendarView extends FrameLayout {

    /**
     * Out-of-range calls come from scrollToCalendar when the requested day fails the delegate's
     * range check; onCalendarSelect is called there with isClick false.
     */
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarLongClickListener {
        void onCalendarLongClickOutOfRange(Calendar calendar);

        void onCalendarLongClick(Calendar calendar);
    }

    /**
     * Setting this listener refreshes all pages and the week row so they are drawn again with it
     * in place.
     */
    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    /**
     * Gets a copy of the seven days each time the week row is rebuilt, even when the week has not
     * changed.
     */
    public interface OnWeekChangeListener {
        void onWeekChange(List<Calendar> weekCalendars);
    }

    /**
     * isClose is false when the year grid opens and true when it closes.
     */
    public interface OnYearViewChangeListener {
        void onYearViewChange(boolean isClose);
    }

    /**
     * isMonthView is the opposite of the week-mode flag passed to setWeekMode.
     */
    public interface OnViewChangeListener {
        void onViewChange(boolean isMonthView);
    }

    /**
     * The one state object handed to each month page and to the week row through setup, so changes
     * here show on their next rebuild or redraw.
     */
    private final CalendarViewDelegate mDelegate = new CalendarViewDelegate();
    private final WeekBar mWeekBar;
    private final ViewPager mMonthPager;
    private final WeekView mWeekView;
    private final ScrollView mYearLayout;
    /**
     * Kept because month pages are created lazily by the adapter, long after the attributes were
     * read.
     */
    private final Class<?> mMonthViewClass;
    /**
     * Year last reported to the year listener; both the pager callback and closeYearSelectLayout
     * compare against it so onYearChange fires only when the year really changes.
     */
    private int mLastYear;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        // A missing or unknown class name falls back to the default view; a named class must still
        // extend the expected base type, or the cast where it is built fails.
        mMonthViewClass = loadClass(a.getString(R.styleable.CalendarView_month_view), DefaultMonthView.class);
        Class<?> weekViewClass = loadClass(a.getString(R.styleable.CalendarView_week_view), DefaultWeekView.class);
        Class<?> weekBarClass = loadClass(a.getString(R.styleable.CalendarView_week_bar_view), WeekBar.class);
        mDelegate.curMonthTextColor = a.getColor(R.styleable.CalendarView_current_month_text_color, mDelegate.curMonthTextColor);
        mDelegate.otherMonthTextColor = a.getColor(R.styleable.CalendarView_other_month_text_color, mDelegate.otherMonthTextColor);
        mDelegate.selectedThemeColor = a.getColor(R.styleable.CalendarView_selected_theme_color, mDelegate.selectedThemeColor);
        mDelegate.selectedTextColor = a.getColor(R.styleable.CalendarView_selected_text_color, mDelegate.selectedTextColor);
        mDelegate.schemeThemeColor = a.getColor(R.styleable.CalendarView_scheme_theme_color, mDelegate.schemeThemeColor);
        mDelegate.schemeTextColor = a.getColor(R.styleable.CalendarView_scheme_text_color, mDelegate.schemeTextColor);
        mDelegate.currentDayTextColor = a.getColor(R.styleable.CalendarView_current_day_text_color, mDelegate.currentDayTextColor);
        // A size of 0 means the attribute was not set.
        mDelegate.dayTextSize = a.getDimension(R.styleable.CalendarView_day_text_size, 0f);
        mDelegate.lunarTextSize = a.getDimension(R.styleable.CalendarView_lunar_text_size, 0f);
        mDelegate.calendarItemHeight = a.getDimensionPixelSize(R.styleable.CalendarView_calendar_height, 0);
        mDelegate.weekStart = a.getInt(R.styleable.CalendarView_week_start_with, 1);
        mDelegate.minYear = a.getInt(R.styleable.CalendarView_min_year, mDelegate.minYear);
        mDelegate.maxYear = a.getInt(R.styleable.CalendarView_max_year, mDelegate.maxYear);
        // The TypedArray must be recycled only after the last read.
        a.recycle();
        // Starts as the year of the initially selected day, which is today.
        mLastYear = mDelegate.selectedCalendar.getYear();

        // Bar, month pager and week row are stacked vertically in one column so that only one of
        // pager and week row needs to be visible at a time.
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        mWeekBar = (WeekBar) newView(weekBarClass, context);
        column.addView(mWeekBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Reorders the weekday labels to begin at the configured first day.
        mWeekBar.onWeekStartChange(mDelegate.weekStart);

        // A ViewPager given WRAP_CONTENT does not size itself to its pages, so the height is
        // forced to six rows; for example with no calendar_height and density 2, a row is 104 px
        // and the pager 624 px.
        mMonthPager = new ViewPager(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int height = monthHeight();
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        };
        // Android keeps view state only for views with an id.
        mMonthPager.setId(View.generateViewId());
        mMonthPager.setAdapter(new MonthAdapter());
        // Runs on every page change: the month listener always hears of it, the year listener only
        // when the page's year differs from mLastYear.
        mMonthPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int[] ym = mDelegate.monthAt(position);
                if (mDelegate.monthChangeListener != null) mDelegate.monthChangeListener.onMonthChange(ym[0], ym[1]);
                if (ym[0] != mLastYear) {
                    mLastYear = ym[0];
                    if (mDelegate.yearChangeListener != null) mDelegate.yearChangeListener.onYearChange(ym[0]);
                }
            }
        });
        column.addView(mMonthPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The week row starts hidden because the calendar opens in month mode; setup must come
        // before setWeekOf so the week start comes from the delegate.
        mWeekView = (WeekView) newView(weekViewClass, context);
        mWeekView.setup(mDelegate);
        mWeekView.setVisibility(GONE);
        column.addView(mWeekView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Opaque and MATCH_PARENT, and added after the column so it covers the whole calendar
        // while shown.
        mYearLayout = new ScrollView(context);
        mYearLayout.setBackgroundColor(Color.WHITE);
        mYearLayout.setVisibility(GONE);
        addView(mYearLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Jumps to the selected day's month without animation; the adapter must already be set for
        // the position to exist.
        mMonthPager.setCurrentItem(mDelegate.monthIndex(mDelegate.selectedCalendar.getYear(), mDelegate.selectedCalendar.getMonth()), false);
        mWeekView.setWeekOf(mDelegate.selectedCalendar);
    }

    /**
     * Returns fallback for a null or empty name and for a name that cannot be loaded; the class is
     * not checked against any type here.
     */
    private static Class<?> loadClass(String name, Class<?> fallback) {
        if (name == null || name.isEmpty()) return fallback;
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return fallback;
        }
    }

    /**
     * The class needs a public constructor taking only a Context; any reflection failure becomes
     * an IllegalStateException naming the class.
     */
    private static View newView(Class<?> cls, Context context) {
        try {
            return (View) cls.getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + cls.getName(), e);
        }
    }

    /**
     * Always six rows, matching the 42-day grid of MonthView, even for months that fill only five
     * weeks.
     */
    private int monthHeight() {
        int item = mDelegate.calendarItemHeight > 0 ? mDelegate.calendarItemHeight
                : (int) (52 * getResources().getDisplayMetrics().density);
        return item * 6;
    }

    /**
     * Each page is a fresh month view created by reflection for its position.
     */
    private final class MonthAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Clamps to 0 when the range ends before it starts and the count would be negative.
            return Math.max(0, mDelegate.monthCount());
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MonthView view = (MonthView) newView(mMonthViewClass, getContext());
            view.setup(mDelegate);
            int[] ym = mDelegate.monthAt(position);
            view.setMonth(ym[0], ym[1]);
            view.setTag(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes notifyDataSetChanged destroy and recreate every page, which is how
            // refreshViews pushes a new range or new marks into the month grids.
            return POSITION_NONE;
        }
    }

    /** Called by a month or week view when a day was selected. */
    void onDaySelected(Calendar calendar) {
        // Lets the bar highlight the weekday of the chosen day.
        mWeekBar.onDateSelected(calendar, mDelegate.weekStart, true);
        // The selection itself is not stored here; mDelegate.selectedCalendar must already hold
        // the day, or the redraw below will not show it.
        mWeekView.setWeekOf(calendar);
        // Only the pages currently attached to the pager are redrawn; later pages pick up the
        // selection when created.
        for (int i = 0; i < mMonthPager.getChildCount(); i++) mMonthPager.getChildAt(i).invalidate();
        int index = mDelegate.monthIndex(calendar.getYear(), calendar.getMonth());
        // Animates to the day's month when it differs from the shown page, as with a faded day of
        // a neighbouring month.
        if (index != mMonthPager.getCurrentItem()) mMonthPager.setCurrentItem(index, true);
    }

    // ------------------------------------------------------------------ state

    public int getCurYear() {
        // Today as of when the delegate was constructed; the value is not refreshed afterwards.
        return mDelegate.currentDate.getYear();
    }

    public int getCurMonth() {
        return mDelegate.currentDate.getMonth();
    }

    public int getCurDay() {
        return mDelegate.currentDate.getDay();
    }

    public Calendar getSelectedCalendar() {
        return mDelegate.selectedCalendar;
    }

    /** Marks days: keys are Calendar.toString() (yyyyMMdd), values carry the scheme text/colour. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        // The map itself is kept, so later edits to it show only after the next refresh.
        mDelegate.schemeDates = schemeDates;
        refreshViews();
    }

    /** Days outside the range cannot be selected; the months shown run from min to max. */
    public void setRange(int minYear, int minYearMonth, int minYearDay, int maxYear, int maxYearMonth, int maxYearDay) {
        // The values are stored without checks; min after max gives an empty pager.
        mDelegate.minYear = minYear;
        mDelegate.minYearMonth = minYearMonth;
        mDelegate.minYearDay = minYearDay;
        mDelegate.maxYear = maxYear;
        mDelegate.maxYearMonth = maxYearMonth;
        mDelegate.maxYearDay = maxYearDay;
        // Rebuilds every page, since page count and the year and month of each position depend on
        // the range.
        refreshViews();
        Calendar selected = mDelegate.selectedCalendar;
        // Re-selects the current day so the pager moves to its index under the new range; if the
        // day now lies outside, only onCalendarOutOfRange fires and the page stays as it is.
        scrollToCalendar(selected.getYear(), selected.getMonth(), selected.getDay());
    }

    /** Selects the day (when in range) and shows its month. */
    public void scrollToCalendar(int year, int month, int day) {
        Calendar calendar = Calendar.of(year, month, day);
        // Nothing changes for a day outside the range; the listener is told and the method
        // returns.
        if (!mDelegate.isInRange(calendar)) {
            if (mDelegate.calendarSelectListener != null) mDelegate.calendarSelectListener.onCalendarOutOfRange(calendar);
            return;
        }
        // Copies the mark text and colour from the scheme map onto the new object so the selected
        // day carries its mark.
        mDelegate.withScheme(calendar);
        mDelegate.selectedCalendar = calendar;
        // No animation, unlike a selection by touch.
        mMonthPager.setCurrentItem(mDelegate.monthIndex(year, month), false);
        mWeekView.setWeekOf(calendar);
        refreshViews();
        // isClick false tells the listener the selection came from code.
        if (mDelegate.calendarSelectListener != null) mDelegate.calendarSelectListener.onCalendarSelect(calendar, false);
    }

    private void refreshViews() {
        // Recreates all month pages through POSITION_NONE.
        if (mMonthPager.getAdapter() != null) mMonthPager.getAdapter().notifyDataSetChanged();
        // The week row is rebuilt too, which also calls the week listener.
        mWeekView.setWeekOf(mDelegate.selectedCalendar);
    }

    // ------------------------------------------------------------------ modes

    /** Shows only the week of the selected day (true) or the whole month (false). */
    void setWeekMode(boolean weekMode) {
        // The mode lives only in these visibilities; isWeekMode reads it back from the week row.
        mMonthPager.setVisibility(weekMode ? GONE : VISIBLE);
        mWeekView.setVisibility(weekMode ? VISIBLE : GONE);
        if (mDelegate.viewChangeListener != null) mDelegate.viewChangeListener.onViewChange(!weekMode);
    }

    boolean isWeekMode() {
        return mWeekView.getVisibility() == VISIBLE;
    }

    public boolean isYearSelectLayoutVisible() {
        return mYearLayout.getVisibility() == VISIBLE;
    }

    /** Shows the list of years of the range; picking one shows its month of the selected day. */
    public void showYearSelectLayout(int year) {
        // A new grid is built on every call, so range changes show the next time the grid opens.
        GridLayout grid = new GridLayout(getContext());
        grid.setColumnCount(3);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        // One cell per year, both ends included; the default range 1971 to 2055 gives 85 cells in
        // 29 rows.
        for (int y = mDelegate.minYear; y <= mDelegate.maxYear; y++) {
            TextView cell = new TextView(getContext());
            cell.setText(String.valueOf(y));
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(padding, padding, padding, padding);
            // The year passed in is highlighted, not necessarily the year of the selected day.
            cell.setTextColor(y == year ? mDelegate.selectedThemeColor : mDelegate.curMonthTextColor);
            // The lambda needs a final copy because the loop variable changes.
            final int picked = y;
            cell.setOnClickListener(v -> closeYearSelectLayout(picked));
            // A column weight of 1 with width 0 shares the row equally among the three cells.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                    GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            grid.addView(cell, params);
        }
        // A ScrollView accepts only one direct child, so the old grid must be removed before
        // adding the new one.
        mYearLayout.removeAllViews();
        mYearLayout.addView(grid);
        mYearLayout.setVisibility(VISIBLE);
        if (mDelegate.yearViewChangeListener != null) mDelegate.yearViewChangeListener.onYearViewChange(false);
    }

    public void closeYearSelectLayout(int year) {
        mYearLayout.setVisibility(GONE);
        // Keeps the month of the selected day; the selection itself is not changed by picking a
        // year.
        int month = Math.max(1, Math.min(12, mDelegate.selectedCalendar.getMonth()));
        int index = mDelegate.monthIndex(year, month);
        // The index is clamped to the pager, e.g. picking minYear with minYearMonth 6 and selected
        // month 3 gives index -3, which becomes page 0.
        mMonthPager.setCurrentItem(Math.max(0, Math.min(mDelegate.monthCount() - 1, index)), false);
        if (mDelegate.yearViewChangeListener != null) mDelegate.yearViewChangeListener.onYearViewChange(true);
        // If the page change above already reported this year through onPageSelected, mLastYear
        // equals year and no second onYearChange fires.
        if (year != mLastYear) {
            mLastYear = year;
            if (mDelegate.yearChangeListener != null) mDelegate.yearChangeListener.onYearChange(year);
        }
    }

    // ------------------------------------------------------------------ listeners

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mDelegate.calendarSelectListener = listener;
    }

    public void setOnCalendarLongClickListener(OnCalendarLongClickListener listener) {
        setOnCalendarLongClickListener(listener, false);
    }

    /** preventLongPressedSelected: a long press only reports the day and does not select it. */
    public void setOnCalendarLongClickListener(OnCalendarLongClickListener listener, boolean preventLongPressedSelected) {
        mDelegate.calendarLongClickListener = listener;
        // The flag is only stored here; the views that handle long presses read it from the
        // delegate.
        mDelegate.preventLongPressedSelected = preventLongPressedSelected;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        mDelegate.calendarInterceptListener = listener;
        refreshViews();
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mDelegate.monthChangeListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        mDelegate.yearChangeListener = listener;
    }

    public void setOnWeekChangeListener(OnWeekChangeListener listener) {
        mDelegate.weekChangeListener = listener;
    }

    public void setOnYearViewChangeListener(OnYearViewChangeListener listener) {
        mDelegate.yearViewChangeListener = listener;
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        mDelegate.viewChangeListener = listener;
    }

    /** Month view used when the layout names none: day number, a dot for marked days. */
    public static class DefaultMonthView extends MonthView {
        public DefaultMonthView(Context context) {
            super(context);
        }

        @Override
        protected boolean onDrawSelected(android.graphics.Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
            // The circle fills the cell minus a 4 dp margin; returning true lets a scheme dot be
            // drawn over it.
            canvas.drawCircle(x + itemWidth / 2f, y + itemHeight / 2f, Math.min(itemWidth, itemHeight) / 2f - dp(4), selectedPaint);
            return true;
        }

        @Override
        protected void onDrawScheme(android.graphics.Canvas canvas, Calendar calendar, int x, int y) {
            // A 2 dp dot placed 6 dp above the bottom of the cell.
            canvas.drawCircle(x + itemWidth / 2f, y + itemHeight - dp(6), dp(2), schemePaint);
        }

        @Override
        protected void onDrawText(android.graphics.Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
            // Selected wins over today, today over the rest; days of this month outside the range
            // use the same paint as neighbouring months.
            android.graphics.Paint paint = isSelected ? selectedTextPaint
                    : calendar.isCurrentDay() ? currentDayTextPaint
                    : calendar.isCurrentMonth() && isInRange(calendar) ? curMonthTextPaint : otherMonthTextPaint;
            canvas.drawText(String.valueOf(calendar.getDay()), x + itemWidth / 2f, y + textBaseLine, paint);
        }
    }

    /** Week view used when the layout names none. */
    public static class DefaultWeekView extends WeekView {
        public DefaultWeekView(Context context) {
            super(context);
        }

        @Override
        protected boolean onDrawSelected(android.graphics.Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
            // Same as the month view, with y fixed at the top because the week is a single row.
            canvas.drawCircle(x + itemWidth / 2f, itemHeight / 2f, Math.min(itemWidth, itemHeight) / 2f - dp(4), selectedPaint);
            return true;
        }

        @Override
        protected void onDrawScheme(android.graphics.Canvas canvas, Calendar calendar, int x) {
            canvas.drawCircle(x + itemWidth / 2f, itemHeight - dp(6), dp(2), schemePaint);
        }

        @Override
        protected void onDrawText(android.graphics.Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
            android.graphics.Paint paint = isSelected ? selectedTextPaint
                    : calendar.isCurrentDay() ? currentDayTextPaint
                    : calendar.isCurrentMonth() && isInRange(calendar) ? curMonthTextPaint : otherMonthTextPaint;
            canvas.drawText(String.valueOf(calendar.getDay()), x + itemWidth / 2f, textBaseLine, paint);
        }
    }
}
