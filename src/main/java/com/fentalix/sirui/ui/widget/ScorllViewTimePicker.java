/*
 * Builds two cyclic wheels in a horizontal row, one of 24 hours and one of 60 minutes, and exposes
 * their current indices as hour and minute. Item i's text is i padded to two digits, so an index
 * equals the value it shows.
 */
package com.fentalix.sirui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fentalix.sirui.ui.widget.wheel.ArrayWheelAdapter;
import com.fentalix.sirui.ui.widget.wheel.WheelView;

/**
 * 时间选择: an hour wheel (00-23) and a minute wheel (00-59) side by side, both cyclic.
 */
public class ScorllViewTimePicker extends LinearLayout {
    private WheelView hourWheel;
    private WheelView minuteWheel;

    public ScorllViewTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        hourWheel = addWheel(context, 24);
        minuteWheel = addWheel(context, 60);
    }

    private WheelView addWheel(Context context, int count) {
        String[] items = new String[count];
        for (int i = 0; i < count; i++) {
            // Example: 7 becomes "07".
            items[i] = String.format("%02d", i);
        }
        WheelView wheel = new WheelView(context);
        wheel.setViewAdapter(new ArrayWheelAdapter<String>(context, items));
        wheel.setCyclic(true);
        // Width 0 with weight 1 splits the row equally between the two wheels.
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    public int getCurrentHour() {
        return hourWheel.getCurrentItem();
    }

    public void setCurrentHour(int hour) {
        // The wheel is cyclic, so out-of-range values wrap: 25 selects hour 1 and -1 selects 23.
        hourWheel.setCurrentItem(hour);
    }

    public int getCurrentMinute() {
        return minuteWheel.getCurrentItem();
    }

    public void setCurrentMinute(int minute) {
        minuteWheel.setCurrentItem(minute);
    }
}
