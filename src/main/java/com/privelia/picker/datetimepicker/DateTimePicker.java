/*
 * Builds a row of five wheels for year, month, day, hour and minute and reports the combined date
 * to one listener whenever the user turns a wheel. Turning year or month first rebuilds the day
 * wheel to that month's length. The settingDate flag mutes the wheel callback while the picker
 * moves wheels itself, so setDate and the day rebuild send no reports. Wheel positions are
 * offsets: the year index plus 1970, the month index as the zero-based Calendar month, the day
 * index plus one.
 */
package com.privelia.picker.datetimepicker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fentalix.sirui.ui.widget.wheel.ArrayWheelAdapter;
import com.fentalix.sirui.ui.widget.wheel.WheelView;

import java.util.Calendar;

/**
 * Date and time picker: year, month, day, hour and minute wheels in one row. The day wheel follows
 * the length of the chosen month.
 */
public class DateTimePicker extends LinearLayout {
    private static final int MIN_YEAR = 1970;
    private static final int MAX_YEAR = 2099;

    private WheelView year, month, day, hour, minute;
    private OnDateChangedListener listener;
    private boolean settingDate;

    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Each wheel is laid out with width 0 and a weight, so year gets 3 parts of the row's
        // width and the others 2 each.
        year = addWheel(context, MIN_YEAR, MAX_YEAR, "年", 3);
        month = addWheel(context, 1, 12, "月", 2);
        day = addWheel(context, 1, 31, "日", 2);
        hour = addWheel(context, 0, 23, "时", 2);
        minute = addWheel(context, 0, 59, "分", 2);
    }

    private WheelView addWheel(Context context, int from, int to, String unit, int weight) {
        WheelView wheel = new WheelView(context);
        wheel.setViewAdapter(new ArrayWheelAdapter<String>(context, range(from, to, unit)));
        wheel.setOnWheelChangedListener(changedListener);
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return wheel;
    }

    private static String[] range(int from, int to, String unit) {
        String[] items = new String[to - from + 1];
        for (int i = from; i <= to; i++) {
            // Numbers below 10 get a leading zero, e.g. range(1, 12, "月") yields "01月" up to
            // "12月".
            items[i - from] = (i < 10 ? "0" + i : String.valueOf(i)) + unit;
        }
        return items;
    }

    private WheelView.OnWheelChangedListener changedListener = new WheelView.OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (settingDate) {
                return;
            }
            if (wheel == year || wheel == month) {
                updateDays();
            }
            if (listener != null) {
                listener.onDateChanged(DateTimePicker.this, year.getCurrentItem() + MIN_YEAR,
                        month.getCurrentItem(), day.getCurrentItem() + 1, hour.getCurrentItem(),
                        minute.getCurrentItem());
            }
        }
    };

    /** Fits the day wheel to the chosen month, keeping the day where it still exists. */
    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.set(year.getCurrentItem() + MIN_YEAR, month.getCurrentItem(), 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Keeps the chosen day unless the month is shorter: moving from index 30 (day 31) to
        // February 2023 gives 28 days and index 27, day 28.
        int selected = Math.min(day.getCurrentItem(), days - 1);
        // The flag is saved and restored rather than cleared, so a call from setDate stays muted
        // until setDate ends.
        boolean setting = settingDate;
        settingDate = true;
        day.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), range(1, days, "日")));
        day.setCurrentItem(selected);
        settingDate = setting;
    }

    public void setDate(Calendar calendar) {
        settingDate = true;
        year.setCurrentItem(calendar.get(Calendar.YEAR) - MIN_YEAR);
        month.setCurrentItem(calendar.get(Calendar.MONTH));
        // The day wheel is rebuilt before the day is set so it already has the target month's
        // length, e.g. 31 entries for a 31st.
        updateDays();
        day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        hour.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        minute.setCurrentItem(calendar.get(Calendar.MINUTE));
        settingDate = false;
    }

    public void setSelectionDivider(Drawable divider) {
        for (WheelView w : new WheelView[]{year, month, day, hour, minute}) {
            w.setSelectionDivider(divider);
        }
    }

    public void setSelectionDividerHeight(int height) {
        for (WheelView w : new WheelView[]{year, month, day, hour, minute}) {
            w.setSelectionDividerHeight(height);
        }
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        this.listener = listener;
    }

    public interface OnDateChangedListener {
        /** monthOfYear is zero-based, as in Calendar. */
        void onDateChanged(DateTimePicker view, int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute);
    }
}
