/*
 * Integer preference item. Reads pass the cached value to the store as the fallback, and writes go
 * straight to the store.
 */
package com.brivino.sirui.util.sharedpreferences;

public class IntPrefItem extends PrefItem<Integer> {

    public IntPrefItem(PrefInstance pref, String key, int defaultValue) {
        super(pref, key, defaultValue);
    }

    @Override
    public Integer getValue() {
        return pref.getIntPref(key, value);
    }

    @Override
    public void setValue(Integer value) {
        pref.setIntPref(key, value);
    }
}
