/*
 * Stand-in for the Sina Weibo Android SDK's request parameters (com.weibo.sdk.android): an ordered
 * list of key/value pairs that Utility sends as a query string, a form or a multipart body.
 */
package com.weibo.sdk.android;

import java.util.ArrayList;

public class WeiboParameters {
    private final ArrayList<String> mKeys = new ArrayList<String>();
    private final ArrayList<String> mValues = new ArrayList<String>();

    public void add(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        int i = mKeys.indexOf(key);
        if (i >= 0) {
            mValues.set(i, value);
        } else {
            mKeys.add(key);
            mValues.add(value);
        }
    }

    public void add(String key, long value) {
        add(key, String.valueOf(value));
    }

    public void add(String key, int value) {
        add(key, String.valueOf(value));
    }

    public void remove(String key) {
        int i = mKeys.indexOf(key);
        if (i >= 0) {
            mKeys.remove(i);
            mValues.remove(i);
        }
    }

    public String getValue(String key) {
        int i = mKeys.indexOf(key);
        return i >= 0 ? mValues.get(i) : null;
    }

    public String getKey(int location) {
        return mKeys.get(location);
    }

    public String getValue(int location) {
        return mValues.get(location);
    }

    public int size() {
        return mKeys.size();
    }

    public void clear() {
        mKeys.clear();
        mValues.clear();
    }
}
