/*
 * String preference item. getValue asks the store with the cached value as the fallback, and
 * setValue writes straight through.
 */
package com.brivino.sirui.util.sharedpreferences;

public class StringPrefItem extends PrefItem<String> {

    public StringPrefItem(PrefInstance pref, String key, String df) {
        super(pref, key, df);
    }

    @Override
    public String getValue() {
        return pref.getPref(key, value);
    }

    @Override
    public void setValue(String value) {
        pref.setPref(key, value);
    }
}
