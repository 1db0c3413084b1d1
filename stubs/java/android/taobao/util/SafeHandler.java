/*
 * Stand-in for the Taobao SDK's handler (android.taobao.util.SafeHandler): a Handler on the given
 * looper whose callback's exceptions are logged instead of ending the looper.
 */
package android.taobao.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class SafeHandler extends Handler {
    public SafeHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (RuntimeException e) {
            Log.e("SafeHandler", "message " + msg.what + " failed", e);
        }
    }
}
