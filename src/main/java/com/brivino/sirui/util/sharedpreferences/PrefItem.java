/*
 * Base for a preference item bound to a key in a PrefInstance, with the last loaded value cached
 * in value.
 */
package com.brivino.sirui.util.sharedpreferences;

public abstract  class PrefItem<T> {

    boolean loaded = false;
    T value = null;
    String key = null;
    PrefInstance pref = null;

    protected PrefItem(PrefInstance pref, String key, T defaultValue) {
        this.pref = pref;
        // Set before getValue runs, because subclasses pass value to the store as the fallback.
        this.value = defaultValue;
        this.key = key;
        this.value = getValue();
    }

    public void reload() {
        // setValue leaves value unchanged; only the constructor and reload refresh it.
        this.value = getValue();
    }

    public abstract T getValue();
    public abstract void setValue(T value);

}
