/*
 * Stand-in for the maker's analytics SDK parameters (com.lenovo.lps.reaper.sdk.api.ParamMap, not
 * available). Only the members that the cloud code calls; the core part owns the full stand-in.
 */
package com.lenovo.lps.reaper.sdk.api;

public class ParamMap {
    public void put(int index, String key, String value) {
    }
}
