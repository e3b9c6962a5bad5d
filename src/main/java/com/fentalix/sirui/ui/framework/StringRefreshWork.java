/*
 * Base for string-valued refresh work: apply stores the pending value, and willRefresh compares it
 * with current; subclasses supply doRefresh.
 */
package com.fentalix.sirui.ui.framework;

import com.brivino.sirui.util.StringUtil;

public abstract class StringRefreshWork implements ViewRefreshWork<String> {
    protected String current = null;
    protected String newValue = null;

    @Override
    public boolean willRefresh() {
        return StringUtil.isNotEqual(current, newValue);
    }


    @Override
    public ViewRefreshWork apply(String value) {
        this.newValue = value;
        return this;
    }

}
