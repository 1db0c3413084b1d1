/*
 * Callback run when the user asks to resend after a failed share.
 */
package com.lenovo.scg.gallery3d.sharecenter;

public interface RetryListener {
    public void retry();
}
