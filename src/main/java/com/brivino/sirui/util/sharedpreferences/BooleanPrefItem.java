/*
 * Boolean preference item that reads from its PrefInstance and writes straight to it.
 */
package com.brivino.sirui.util.sharedpreferences;

public class BooleanPrefItem extends PrefItem<Boolean> {

    public BooleanPrefItem(PrefInstance pref, String key, boolean defaultValue) {
        super(pref, key, defaultValue);
    }

    @Override
    public Boolean getValue() {
        Boolean r = pref.getBooleanPref(key, value);
        // A null from the store becomes false rather than the default.
        return r != null ? r : false;
    }

    @Override
    public void setValue(Boolean value) {
        pref.setBooleanPref(key, value);
    }
}
