/*
 * Long preference item. Reads give the store the cached value as the fallback, and writes pass
 * straight through to it.
 */
package com.brivino.sirui.util.sharedpreferences;

public class LongPrefItem extends PrefItem<Long> {

    public LongPrefItem(PrefInstance pref, String key, long defaultValue) {
        super(pref, key, defaultValue);
    }

    @Override
    public Long getValue() {
        return pref.getLongPref(key, value);
    }

    @Override
    public void setValue(Long value) {
        pref.setLongPref(key, value);
    }
}
