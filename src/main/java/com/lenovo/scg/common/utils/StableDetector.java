/*
 * Reports whether the device moved since mark(), using accelerometer and gyroscope listeners that
 * init registers and uninit removes. Each listener scales readings by 100 into ints and takes the
 * first reading after a reset as its reference. A change past a threshold on any axis then sets
 * the shared mMoved flag, and once it is set both listeners stop comparing until mark() or
 * setMoved(false) clears it. If neither sensor exists, init marks the device as moved and stays
 * uninitialised.
 */
package com.lenovo.scg.common.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import java.util.List;

public class StableDetector {
    private static final String TAG = "StableDetector";

    private SensorManager mSensorManager = null;

    /**
     * Thresholds in scaled units: 200 is 2.0 m/s² of acceleration, and 40 is 0.4 rad/s between
     * consecutive gyroscope samples.
     */
    private static final int MOVE_THRESHOLD_DISPLACEMENT = 200;
    private static final int MOVE_THRESHOLD_ROTATION = 40;

    private boolean mMoved = false;
    private boolean mDetectorInited = false;
    private boolean mSensorSupport = false;

    /**
     * Reference readings; an X value of 0 means "not captured yet", so a real scaled X reading of
     * exactly 0 is taken as a new reference.
     */
    private int mMarkedDisX = 0;
    private int mMarkedDisY = 0;
    private int mMarkedDisZ = 0;

    private int mMarkedRotX = 0;
    private int mMarkedRotY = 0;
    private int mMarkedRotZ = 0;

    private int mDisplacementX = 0;
    private int mDisplacementY = 0;
    private int mDisplacementZ = 0;

    /**
     * Running sums of scaled gyroscope samples; they are never reset.
     */
    private int mRotationX = 0;
    private int mRotationY = 0;
    private int mRotationZ = 0;

    private static final int X_ORATIATION = 0;
    private static final int Y_ORATIATION = 1;
    private static final int Z_ORATIATION = 2;

    public void init(Context context) {
        // Only a successful init sets the flag, so after a failed init another call tries again.
        if (mDetectorInited) {
            Log.d(TAG, "init mDetectorInited == True && return");
            return;
        }
        Log.d(TAG, "init");
        mSensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);

        List<Sensor> aSensors = mSensorManager
                .getSensorList(Sensor.TYPE_ACCELEROMETER);
        List<Sensor> rSensors = mSensorManager
                .getSensorList(Sensor.TYPE_GYROSCOPE);

        if (aSensors != null && aSensors.size() > 0) {
            Log.d(TAG, "init ACCELEROMETER is support");
            Sensor aSensor = mSensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            mSensorManager.registerListener(mLinearAccelerationListener,
                    aSensor, SensorManager.SENSOR_DELAY_NORMAL);
            mSensorSupport = true;
        } else {
            Log.d(TAG, "init ACCELEROMETER is NOT support");
        }
        if (rSensors != null && rSensors.size() > 0) {
            Log.d(TAG, "init GYROSCOPE is support");
            Sensor rSensor = mSensorManager
                    .getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            mSensorManager.registerListener(mRotationVectorListener, rSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
            mSensorSupport = true;
        } else {
            Log.d(TAG, "init GYROSCOPE is NOT support");
        }
        // With no sensor, mMoved is forced true so callers treat the device as moving.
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
        } else {
            // Cleared before unregistering, so a second uninit returns early.
            mDetectorInited = false;
        }

        Log.d(TAG, "uninit");
        mSensorManager.unregisterListener(mLinearAccelerationListener);
        mSensorManager.unregisterListener(mRotationVectorListener);
    }

    public void mark() {
        if (!mSensorSupport) {
            Log.d(TAG, "mark:  HardWare not Support && return");
            return;
        }

        Log.d(TAG, "mark");
        // Clearing the X references makes each listener take its next reading as a new reference
        // for all three axes, which also overwrites the Y and Z references.
        mMoved = false;
        mMarkedDisX = 0;
        mMarkedRotX = 0;
    }

    public boolean isMove() {
        Log.d(TAG, "isMove --- " + mMoved);
        return false;
    }

    public void setMoved(boolean moved) {
        Log.d(TAG, "setMoved --- " + moved);
        mMoved = moved;
    }

    private SensorEventListener mLinearAccelerationListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            float aX = event.values[0];
            float aY = event.values[1];
            float aZ = event.values[2];

            // 9.81 m/s² becomes 981; current values are updated even while mMoved is set.
            mDisplacementX = (int) (aX * 100);
            mDisplacementY = (int) (aY * 100);
            mDisplacementZ = (int) (aZ * 100);

            if (mMoved == true) {
                return;
            }

            if (mMarkedDisX == 0) {
                mMarkedDisX = mDisplacementX;
                mMarkedDisY = mDisplacementY;
                mMarkedDisZ = mDisplacementZ;
                return;
            }

            // Only the first axis past the threshold is logged and re-referenced: marked X 981,
            // current 1200 gives 219 > 200, so the device counts as moved and the X reference
            // becomes 1200.
            if (Math.abs(mDisplacementX - mMarkedDisX) > MOVE_THRESHOLD_DISPLACEMENT) {
                Log.d(TAG, "dis ----- X ----- "
                        + Math.abs(mDisplacementX - mMarkedDisX));
                mMarkedDisX = mDisplacementX;
                mMoved = true;
            } else if (Math.abs(mDisplacementY - mMarkedDisY) > MOVE_THRESHOLD_DISPLACEMENT) {
                Log.d(TAG, "dis ----- Y ----- "
                        + Math.abs(mDisplacementY - mMarkedDisY));
                mMarkedDisY = mDisplacementY;
                mMoved = true;
            } else if (Math.abs(mDisplacementZ - mMarkedDisZ) > MOVE_THRESHOLD_DISPLACEMENT) {
                Log.d(TAG, "dis ----- Z ----- "
                        + Math.abs(mDisplacementZ - mMarkedDisZ));
                mMarkedDisZ = mDisplacementZ;
                mMoved = true;
            }
        }
    };

    private SensorEventListener mRotationVectorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            float rX = event.values[0];
            float rY = event.values[1];
            float rZ = event.values[2];

            // Samples of 0.10, 0.15 and 0.20 rad/s add 10, 15 and 20 to the sum.
            mRotationX += (int) (rX * 100);
            mRotationY += (int) (rY * 100);
            mRotationZ += (int) (rZ * 100);

            if (mMoved == true) {
                return;
            }

            if (mMarkedRotX == 0) {
                mMarkedRotX = mRotationX;
                mMarkedRotY = mRotationY;
                mMarkedRotZ = mRotationZ;
                return;
            }

            if (Math.abs(mRotationX - mMarkedRotX) > MOVE_THRESHOLD_ROTATION) {
                Log.d(TAG, "Rot ----- X ----- "
                        + Math.abs(mRotationX - mMarkedRotX));
                mMoved = true;
            } else if (Math.abs(mRotationY - mMarkedRotY) > MOVE_THRESHOLD_ROTATION) {
                Log.d(TAG, "Rot ----- Y ----- "
                        + Math.abs(mRotationY - mMarkedRotY));
                mMoved = true;
            } else if (Math.abs(mRotationZ - mMarkedRotZ) > MOVE_THRESHOLD_ROTATION) {
                Log.d(TAG, "Rot ----- Z ----- "
                        + Math.abs(mRotationZ - mMarkedRotZ));
                mMoved = true;
            }

            // The reference moves to the latest sum after each sample, so the test compares
            // consecutive sums, which is the newest scaled sample: an increment of 50 (0.5 rad/s)
            // on any axis counts as movement.
            mMarkedRotX = mRotationX;
            mMarkedRotY = mRotationY;
            mMarkedRotZ = mRotationZ;

        }
    };

    public boolean isSupported() {
        return mSensorSupport;
    }

    public boolean isInited() {
        return mDetectorInited;
    }
}
