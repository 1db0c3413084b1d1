/*
 * Base for background decode jobs: a subclass supplies decode(), which runs off the UI thread, and
 * the outcome is reported to an optional callback on the UI thread. An exception or a null result
 * is sent through publishProgress and becomes exactly one decodeFailed call. A non-null result
 * becomes decodeSuccess in onPostExecute. Both reports are skipped when the task is cancelled or
 * no callback is set.
 */
package com.lenovo.scg.minicamera.function.decode;

import android.os.AsyncTask;
import android.util.Log;

import com.lenovo.scg.minicamera.function.result.IMiniCameraDecodeResultCallback;

public abstract class MiniCameraAbstractDecodeTask<T> extends AsyncTask<Void, Exception, Object> {

	private static final String TAG = "MiniCameraAbstractDecodeTask";
    private IMiniCameraDecodeResultCallback<T> mBarcodeCallback;

    public IMiniCameraDecodeResultCallback<T> getBarcodeCallback() {
        return mBarcodeCallback;
    }

    /**
     * Accepts any callback and casts it unchecked to T, so a type mismatch is not caught here,
     * only once the callback uses the result as its own type.
     */
    @SuppressWarnings("unchecked")
	public void setBarcodeCallback(IMiniCameraDecodeResultCallback<?> barcodeCallback) {
        mBarcodeCallback = (IMiniCameraDecodeResultCallback<T>) barcodeCallback;
    }

    public abstract Object decode();

    @Override
    protected Object doInBackground(Void... params) {
    	
        Object result = null;
        try {
            result = decode();
            // A null result becomes a NullPointerException so that decoders which return null
            // instead of throwing still reach the failure path.
            if (result == null) {
                publishProgress(new Exception[] {new NullPointerException("decode result is null")});
            }
        } catch (Exception e) {
            // result stays null here, so onPostExecute only logs and the failure is reported once,
            // through progress.
            publishProgress(new Exception[] {e});
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(Exception... values) {
        super.onProgressUpdate(values);
        
        if (mBarcodeCallback != null) {
        	Exception exception = null;
        	
        	// An empty progress call would still reach decodeFailed, with a null exception.
        	if(values != null && values.length > 0) {
        		exception = values[0];
        	}
        	
        	if(!isCancelled()) {
        		mBarcodeCallback.decodeFailed(exception);
        	} 
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        
        // Each of these branches only logs; decodeSuccess runs only with a callback, a non-null
        // result and a task that is not cancelled.
        if (mBarcodeCallback == null) {
        	Log.i(TAG, "onPostExecute, mBarcodeCallback = null!!");
        } else if(result == null) {
        	Log.i(TAG, "onPostExecute, result = null!!");
        } else if(isCancelled()) {
        	Log.i(TAG, "onPostExecute, isCancelled!!");
        } else {
        	mBarcodeCallback.decodeSuccess((T) result);
        }
    }
    
}
