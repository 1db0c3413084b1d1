/*
 * Contract for one server-driven setting: match a category, store a value, and restore its
 * default.
 */
package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.config.server;

interface IServerConfig {
    void reset();

    boolean includeCategory(String category);

    void save(String category, String value);
}
