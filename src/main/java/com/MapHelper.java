package com;

import java.util.HashMap;
import java.util.Map;

/**
 * Lookup table built from parallel key and value arrays, answering a default for unknown keys.
 */
public class MapHelper<K, V> {
    private Map<K, V> map = new HashMap<K, V>();
    private V defaultValue;

    public MapHelper(V defaultValue, K[] keys, V[] values) {
        this.defaultValue = defaultValue;
        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], values[i]);
        }
    }

    public V get(K key) {
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }
}
