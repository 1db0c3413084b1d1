package com.lenovo.scg.face;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started at boot by {@link FaceDataBootReceiver}: sets up the face library and finds and groups
 * the faces of the pictures taken since the last pass, so that the people page opens ready.
 */
public class FaceDataService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FaceDataSrv faceSrv = FaceDataSrv.getInstance();
        faceSrv.init(getApplicationContext());
        faceSrv.registerReceiver();
        if (!faceSrv.isStarted()) {
            faceSrv.startDetect();
        }
        return START_NOT_STICKY;
    }
}
