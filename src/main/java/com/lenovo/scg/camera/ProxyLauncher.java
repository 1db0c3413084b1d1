package com.lenovo.scg.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts the intent it was given (EXTRA_INTENT) for a result and hands that result back to the
 * camera, so the camera's own task isn't cleared by the started activity.
 */
public class ProxyLauncher extends Activity {
    public static final int RESULT_USER_CANCELED = -2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = getIntent().getParcelableExtra(Intent.EXTRA_INTENT);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) resultCode = RESULT_USER_CANCELED;
        setResult(resultCode, data);
        finish();
    }
}
