package com.lenovo.scg.app;

import java.util.HashMap;

/**
 * Objects that one gallery page hands to the next across a page change (such as the photo that
 * a resume animation starts from).
 */
public class TransitionStore {
    private HashMap<Object, Object> mStorage = new HashMap<Object, Object>();

    public void put(Object key, Object value) {
        mStorage.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Object key) {
        return (T) mStorage.get(key);
    }

    public void clear() {
        mStorage.clear();
    }
}
