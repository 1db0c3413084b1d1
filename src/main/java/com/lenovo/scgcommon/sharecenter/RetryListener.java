/*
 * Callback with one method, retry, which ShareResultHandler calls when the user taps the retry
 * button.
 */
package com.lenovo.scgcommon.sharecenter;

public interface RetryListener
{
    public void retry();
}
