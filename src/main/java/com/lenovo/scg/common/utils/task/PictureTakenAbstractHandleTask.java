/*
 * Runs a subclass's handle() on a background thread and delivers its outcome to an optional
 * callback on the main thread. A non-null result goes to handleSuccess. A null result or a thrown
 * exception goes to handleFailed. Nothing is delivered when the callback is unset or the task was
 * cancelled.
 */
package com.lenovo.scg.common.utils.task;

import android.os.AsyncTask;
import android.util.Log;

import com.lenovo.scg.gallery3d.common.Utils;

public abstract class PictureTakenAbstractHandleTask<T> extends AsyncTask<Void,Exception,Object> {

    private static final String TAG = "PictureTakenAbstractHandleTask";
    private IPictureTakenHandleCallback<T> mHandleCallback ;
    /**
     * Set in doInBackground and read in onPostExecute, which AsyncTask runs after doInBackground
     * returns.
     */
    private Exception mHandleException;

    /**
     * The unchecked cast accepts a callback of any type argument. A result of the wrong type then
     * fails at the handleSuccess call, where the exception is caught and only logged.
     */
    public void setHandleCallback(IPictureTakenHandleCallback<?> mHandleCallback) {
        this.mHandleCallback = (IPictureTakenHandleCallback<T>)mHandleCallback;
    }

    public IPictureTakenHandleCallback<T> getHandleCallback(){
        return mHandleCallback;
    }

    @Override
    protected Object doInBackground(Void... params) {
        Object result = null;
        try{
            result = handle();
            if (null==result) {
                // Errors are published as progress, but onProgressUpdate only calls super, so the
                // callback is told only in onPostExecute.
                publishProgress(new NullPointerException("handle result is null!!"));
            }
        }catch (Exception e){
            e.printStackTrace();
            mHandleException = e;
            publishProgress(e);
        }
        return result;
    }

    /**
     * Runs on the background thread; returning null is reported as a failure.
     */
    public abstract Object handle();

    @Override
    protected void onProgressUpdate(Exception... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (null==mHandleCallback) {
            Log.i(TAG, "onPostExecute, mHandleCallback = null!!");
        } else {
            if (isCancelled()) {
                Log.i(TAG, "onPostExecute, isCancelled!!");
            } else {
                // A throwing handle() also leaves the result null; the callback then gets
                // the thrown exception.
                if (null==result) {
                    Log.i(TAG, "onPostExecute, result = null!!");
                    mHandleCallback.handleFailed(null!=mHandleException ? mHandleException : new NullPointerException("handle result is null!!"));
                } else {
                    // Exceptions thrown by the callback's success handler are logged here rather
                    // than propagated on the main thread.
                    try{
                        mHandleCallback.handleSuccess((T) result);
                    }catch (Exception e){
                        Utils.TangjrLogEx("PictureTakenAbstractHandleTask<T> onPostExecute error: %s", e.getLocalizedMessage());
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
