/*
 * Stand-in for the parameter map of the Lenovo usage-analytics SDK (reaper): numbered
 * name/value slots attached to an event. Nothing is sent anywhere.
 */
package com.lenovo.lps.reaper.sdk.api;

import java.util.TreeMap;

public class ParamMap {
    private final TreeMap<Integer, String[]> mSlots = new TreeMap<Integer, String[]>();

    public void put(int index, String name, String value) {
        mSlots.put(index, new String[] {name, value});
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (java.util.Map.Entry<Integer, String[]> e : mSlots.entrySet()) {
            sb.append(e.getKey()).append(':').append(e.getValue()[0]).append('=').append(e.getValue()[1]).append(' ');
        }
        return sb.toString().trim();
    }
}
