/*
 * Fills the weekday header row. The constructor inflates the bar layout into this view and sets
 * the scheme background. onWeekStartChange relabels each child for the chosen week start, and
 * onDateSelected moves the selected state between children. Children are cast to TextView and
 * indexed by weekday position.
 */
package com.dornenex.mvpbase.ui.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.dornenex.layout.widget.calendarview.Calendar;
import com.dornenex.layout.widget.calendarview.WeekBar;
import com.dornenex.mvpbase.R;
import com.dornenex.mvpbase.other.LanguageUtils;
import com.dornenex.toolsutils.ColorSchemeE;

public class CustomWeekBar extends WeekBar {

    public int selectedIndex;
    public CustomWeekBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.custom_week_bar, this, true);

        setBackgroundColor(Color.parseColor(ColorSchemeE.BACKGROUND_A_100.getColor()));
    }

    /*
     * 1 --日一二三四五六
     * 2 --一二三四五六日
     * 3 --六日一二三四五
     * */
    @Override
    public void onWeekStartChange(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView view = (TextView) getChildAt(i);
            view.setText(getWeekLabel(i,index));
        }
    }

    /**
     * Uses the Chinese array for the three listed codes and the other array for any other code.
     * weekStart 1 reads arr[position]; 2 reads the next entry, with 6 wrapping to 0; any other
     * value reads the previous entry, with 0 wrapping to 6. So weekStart 2 at position 0 reads
     * arr[1].
     */
    public String getWeekLabel(int position,int weekStart){

        String language = LanguageUtils.INSTANCE.getCurrentLanguageCode();
        String[] arr;
        if(language.equals("zh")||language.equals("zh_HK")||language.equals("zh_tw")){
            arr =  getContext().getResources().getStringArray(R.array.chinese_week_string_array);
        }else{
            arr =  getContext().getResources().getStringArray(R.array.chinese_week_string_array_en);;
        }

        String a1 = "";
        int index = position;

        /*
         * 1 --日一二三四五六
         * 2 --一二三四五六日
         * 3 --六日一二三四五
         * */
        if (weekStart == 1) {//日一二三四五六

            a1 = arr[index];

        }else if (weekStart == 2) {//一二三四五六日

            index = (position == 6)?0:(position+1);

            a1 = arr[index];
        }else {//六日一二三四五

            index = (position == 0)?6:(position-1);

            a1 = arr[index];
        }

        return a1;
    }

    @Override
    public void onDateSelected(Calendar calendar, int curWeekPos, boolean curSelectPos) {
        // The old child is unselected before selectedIndex is overwritten. On the first call
        // selectedIndex is still 0, so child 0 is the one cleared.
        getChildAt(this.selectedIndex).setSelected(false);             // 反选前一个选中的
        int selectedIndex = getViewIndexByCalendar(calendar, curWeekPos);      // 获取本次应该选中的位置
        getChildAt(selectedIndex).setSelected(true);                   // 选中本次选中的位置
        this.selectedIndex = selectedIndex;                            // 记录本次选择的位置
    }
}
