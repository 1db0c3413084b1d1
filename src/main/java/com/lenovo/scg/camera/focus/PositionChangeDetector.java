/*
 * Tracks whether the device has moved noticeably since a reference point, using accelerometer and
 * gyroscope events. init() registers a listener for whichever of the two sensors exists. Each
 * listener scales readings by 100 to ints and sets the shared mMoved flag when a reading strays
 * past its threshold. Callers call mark() to clear the flag and restart reference capture, then
 * poll isMove(); setMoved() forces the flag either way. uninit() unregisters the listeners, and
 * one instance is shared through getInstance().
 */
package com.lenovo.scg.camera.focus;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import java.util.List;

public class PositionChangeDetector {

    private static final String TAG = "PositionChangeDetector";

    /**
     * Created lazily by getInstance() and kept for the life of the process; nothing here clears
     * it.
     */
    private static PositionChangeDetector mMarker = null;
    private SensorManager mSensorManager = null;

    // This attribute marks whether obvious position change has happened or not since last time mark() of it called
    private boolean mMoved = false;
    /**
     * Becomes true only when init() found at least one sensor; it guards against registering twice
     * and lets uninit() skip when nothing was registered.
     */
    private boolean mDetectorInited = false;
    /**
     * uninit() leaves this unchanged, so isSupported() and mark() keep their answer after the
     * listeners are removed.
     */
    private boolean mSensorSupport = false;

    private static final int X_ORATIATION = 0;
    private static final int Y_ORATIATION = 1;
    private static final int Z_ORATIATION = 2;

    // Threshold for the scaled accelerometer readings, compared against the marked values
    private static final int MOVE_THRESHOLD_DISPLACEMENT = 200;

    // Threshold for the accumulated gyroscope readings, compared with the values of the previous event
    private static final int MOVE_THRESHOLD_ROTATION = 40;

    // Accelerometer values marked as reference; 0 in mMarkedDisX means not captured yet
    private int mMarkedDisX = 0;
    private int mMarkedDisY = 0;
    private int mMarkedDisZ = 0;

    // Accumulated gyroscope values of the previous event; 0 in mMarkedRotX means not captured yet
    private int mMarkedRotX = 0;
    private int mMarkedRotY = 0;
    private int mMarkedRotZ = 0;

    /**
     * There are 2 kinds of sensors when do position change detecting.
     * 1. Accelerometer
     * 2. Gyroscope
     */

    /**
     * Accelerometer detected value, scaled by 100
     * Values[0] x-axis
     * Values[1] y-axis
     * Values[2] z-axis
     */
    private int mDisplacementX = 0;
    private int mDisplacementY = 0;
    private int mDisplacementZ = 0;
    /**
     * Gyroscope detected value, scaled by 100 and accumulated
     */
    private int mRotationX = 0;
    private int mRotationY = 0;
    private int mRotationZ = 0;

    private PositionChangeDetector() {
    }

    /**
     * Returns the same object on every call after the first.
     */
    public static PositionChangeDetector getInstance() {
        Log.d(TAG, "getInstance: mMarker = " + mMarker);

        if (mMarker == null) {
            mMarker = new PositionChangeDetector();
        }
        return mMarker;
    }

    public void init(Context context) {
        if (mDetectorInited) {
            Log.d(TAG, "init mDetectorInited == True && return");
            return;
        }
        Log.d(TAG, "init");
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> aSensors = mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        List<Sensor> rSensors = mSensorManager.getSensorList(Sensor.TYPE_GYROSCOPE);
        // A listener is registered only when the sensor list is non-empty, and it is registered on
        // the default sensor of that type.
        if ( (aSensors != null) && (aSensors.size() > 0) ) {
            Log.d(TAG, "init GSensor is support");
            Sensor aSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            mSensorManager.registerListener(mLinearAccelerationListener, aSensor, SensorManager.SENSOR_DELAY_NORMAL);
            mSensorSupport = true;
        } else {
            Log.d(TAG, "init GSensor is NOT support");
        }
        if ( (rSensors != null) && (rSensors.size() > 0) ) {
            Log.d(TAG, "init TuoLuoYi is support");
            Sensor rSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            mSensorManager.registerListener(mRotationVectorListener, rSensor, SensorManager.SENSOR_DELAY_NORMAL);
            mSensorSupport = true;
        } else {
            Log.d(TAG, "init TuoLuoYi is NOT support");
        }
        // With neither sensor present, mMoved is forced true so isMove() reports movement.
        // mDetectorInited stays false, so a later init() probes the hardware again.
        if (!mSensorSupport) {
            mMoved = true;
            Log.d(TAG, "init Fail!  HardWare not Support && return");
            return;
        }
        mDetectorInited = true;
    }

    public void uninit() {
        if (!mDetectorInited) {
            Log.d(TAG, "uninit: mDetectorInited == false && return");
            return;
        }
        mDetectorInited = false;
        Log.d(TAG, "uninit");
        // Both listeners are passed here even when init() registered only one of them.
        mSensorManager.unregisterListener(mLinearAccelerationListener);
        mSensorManager.unregisterListener(mRotationVectorListener);
    }

    /**
     * Zeroing mMarkedDisX and mMarkedRotX makes the next event of each sensor become the new
     * reference, and that event also overwrites the Y and Z marks. Without sensor support it
     * returns early, so a true mMoved set by a failed init() is kept.
     */
    public void mark() {
        if (!mSensorSupport) {
            Log.d(TAG, "mark:  HardWare not Support && return");
            return;
        }
        Log.d(TAG, "mark");
        mMoved = false;
        //Set mark values which are initially 0 to the first received data.
        mMarkedDisX = 0;
        mMarkedRotX = 0;
    }

    public boolean isMove() {
        Log.d(TAG, "isMove --- " + mMoved);
        return mMoved;
    }

    /**
     * Setting true stops both listeners from comparing until mark() or setMoved(false) clears it.
     */
    public void setMoved(boolean move) {
        Log.d(TAG, "setMoved --- " + move);
        mMoved = move;
    }

    public boolean isSupported() {
        return mSensorSupport;
    }

    public boolean isInited() {
        return mDetectorInited;
    }

    /**
     * Accelerometer listener, check whether position changed or not
     */

    private SensorEventListener mLinearAccelerationListener = new SensorEventListener() {

        public void onSensorChanged(SensorEvent event) {

            float x = event.values[SensorManager.DATA_X];
            float y = event.values[SensorManager.DATA_Y];
            float z = event.values[SensorManager.DATA_Z];

            /* m/s2 */
            mDisplacementX = (int)(x * 100);
            mDisplacementY = (int)(y * 100);
            mDisplacementZ = (int)(z * 100);

            // Once mMoved is set, readings still update the mDisplacement fields but the marks
            // stay frozen.
            if (!mMoved) {
                if (mMarkedDisX == 0) { // Initialize mark values to the first received data.
                    mMarkedDisX = mDisplacementX;
                    mMarkedDisY = mDisplacementY;
                    mMarkedDisZ = mDisplacementZ;
                } else if ( Math.abs(mDisplacementX - mMarkedDisX ) > MOVE_THRESHOLD_DISPLACEMENT ) {
                    Log.d(TAG, "dis ----- X ----- " + Math.abs(mDisplacementX - mMarkedDisX ));
                    mMarkedDisX = mDisplacementX;
                    mMoved = true;
                } else if (Math.abs(mDisplacementY - mMarkedDisY) > MOVE_THRESHOLD_DISPLACEMENT) {
                    Log.d(TAG, "dis ----- Y ----- " + Math.abs(mDisplacementY - mMarkedDisY ));
                    mMarkedDisY = mDisplacementY;
                    mMoved = true;
                } else if (Math.abs(mDisplacementZ - mMarkedDisZ) > MOVE_THRESHOLD_DISPLACEMENT) {
                    Log.d(TAG, "dis ----- Z ----- " + Math.abs(mDisplacementZ - mMarkedDisZ ));
                    mMarkedDisZ = mDisplacementZ;
                    mMoved = true;
                }
            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) { };
    };

    /**
     * Gyroscope listener, check whether position changed or not
     */

    private SensorEventListener mRotationVectorListener = new SensorEventListener() {

        public void onSensorChanged(SensorEvent event) {
            float x = event.values[SensorManager.DATA_X];
            float y = event.values[SensorManager.DATA_Y];
            float z = event.values[SensorManager.DATA_Z];

            mRotationX += (int)(x * 100);
            mRotationY += (int)(y * 100);
            mRotationZ += (int)(z * 100);

            if (!mMoved) {
                // A running sum of exactly 0 also takes this branch and is treated as the first
                // reading.
                if (mMarkedRotX == 0) { // Initialize mark values to the first received data.
                    mMarkedRotX = mRotationX;
                    mMarkedRotY = mRotationY;
                    mMarkedRotZ = mRotationZ;
                } else if ( Math.abs(mRotationX - mMarkedRotX ) > MOVE_THRESHOLD_ROTATION ) {
                    Log.d(TAG, "Rot ----- X ----- " + Math.abs(mRotationX - mMarkedRotX ));
                    mMoved = true;
                } else if (Math.abs(mRotationY - mMarkedRotY) > MOVE_THRESHOLD_ROTATION) {
                    Log.d(TAG, "Rot ----- Y ----- " + Math.abs(mRotationY - mMarkedRotY ));
                    mMoved = true;
                } else if (Math.abs(mRotationZ - mMarkedRotZ) > MOVE_THRESHOLD_ROTATION) {
                    Log.d(TAG, "Rot ----- Z ----- " + Math.abs(mRotationZ - mMarkedRotZ ));
                    mMoved = true;
                }
                // Refreshing the marks after every check makes the threshold apply to each event
                // alone, not to rotation built up since mark().
                mMarkedRotX = mRotationX;
                mMarkedRotY = mRotationY;
                mMarkedRotZ = mRotationZ;
             }
         }

        public void onAccuracyChanged(Sensor sensor, int accuracy) { };
    };
}
