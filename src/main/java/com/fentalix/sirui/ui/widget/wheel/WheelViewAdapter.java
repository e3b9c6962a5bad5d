package com.fentalix.sirui.ui.widget.wheel;

/**
 * Items of a WheelView.
 */
public interface WheelViewAdapter {
    int getItemsCount();

    CharSequence getItemText(int index);
}
