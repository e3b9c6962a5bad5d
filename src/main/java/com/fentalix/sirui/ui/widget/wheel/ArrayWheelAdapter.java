/*
 * Serves a wheel from a fixed array. The count is the array's length, and each item's text is
 * String.valueOf of its element, so a null element shows as "null".
 */
package com.fentalix.sirui.ui.widget.wheel;

import android.content.Context;

/**
 * Wheel items from an array, shown by toString().
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        return String.valueOf(items[index]);
    }
}
