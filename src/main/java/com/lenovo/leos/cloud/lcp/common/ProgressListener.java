package com.lenovo.leos.cloud.lcp.common;

import android.os.Bundle;

/**
 * Progress of one transfer. onSubProgress reports the bytes of the current file, onProgress those
 * of the whole task; onFinish is called whether the transfer succeeded or not.
 */
public interface ProgressListener {
    void onStart(Bundle extras);

    void onProgress(long progress, long total, Bundle extras);

    void onSubProgress(long progress, long total, Bundle extras);

    void onFinish(Bundle extras);
}
