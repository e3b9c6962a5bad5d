/*
 * Binds a TextView to a pending string. build attaches the view and apply stores the value.
 * doRefresh writes it, shown as empty text when null, and keeps it as currentValue, the baseline
 * for the next willRefresh comparison.
 */
package com.fentalix.sirui.ui.framework;

import android.widget.TextView;

import com.brivino.sirui.util.StringUtil;

public class TextViewRefreshWork extends BaseViewRefreshWork<TextView, String> {
    @Override
    public ViewRefreshWork apply(String value) {
        newValue = value;
        return this;
    }

    @Override
    public void doRefresh() {
        view.setText((null == newValue) ? "" : newValue);
        currentValue = newValue;
    }

    @Override
    public boolean willRefresh() {
        return StringUtil.isNotEqual(currentValue, newValue);
    }

    public static TextViewRefreshWork build(TextView view) {
        TextViewRefreshWork r = new TextViewRefreshWork();
        r.view = view;
        return r;
    }
}
