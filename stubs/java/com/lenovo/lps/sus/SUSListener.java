/*
 * Stand-in for the update service SDK's listener (com.lenovo.lps.sus.SUSListener, not available).
 * Its callers override one of two forms, so both are here with empty defaults.
 */
package com.lenovo.lps.sus;

public interface SUSListener {
    default void onUpdateNotification(EventType eventType, String message) {
    }

    default void onUpdateNotification(EventType eventType, String message, Object param,
            long size) {
    }
}
