/*
 * Collects readings from the platform sensor manager, an orientation listener and a polling timer,
 * and keeps the latest values in fields that the getters hand out. registerSensor takes a bit mask
 * of the TYPE_ constants. Each set bit registers the matching sensor and marks that source as
 * supported; for the back RGB bit it instead starts a timer that refreshes ExSensorData every 100
 * ms. unregisterSensor undoes this and clears every support flag. Support flags and the timer are
 * touched by the caller's thread, sensor callbacks and the timer thread, and the timer is created
 * or cancelled only while holding this object's lock.
 */
package com.lenovo.scg.camera.smartengine;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.OrientationEventListener;

import java.util.Timer;
import java.util.TimerTask;

public class SensorService {
    private static final String TAG = "[smart_app]SensorService";

    public static final int TYPE_LIGHT_SENSOR = 1;
    public static final int TYPE_ACCELEROMETER_SENSOR = 2;
    public static final int TYPE_ORIENTATION_SENSOR = 4;
    public static final int TYPE_FRONT_RGB_SENSOR = 8;
    public static final int TYPE_BACK_RGB_SENSOR = 16;
    public static final int TYPE_ISP_SENSOR = 32;

    public static class NewSensor {
        /**
         * A sensor type number outside the platform's named types, used both to look up the sensor
         * and to match its events.
         */
        public static final int TYPE_FRONT_RGB = 33171013;
    }

    /**
     * Used both as the first delay and as the period of the back RGB timer.
     */
    public static final int DEF_SCHEDULE_DELAY = 100;    //defined in milliseconds
    /**
     * Indices 0 to 2 hold the latest three event values, and 3 to 5 hold the values from the event
     * before.
     */
    private float[] gSensorData = new float[6];
    private float[] oSensorData = new float[6];
    private float[] fRGBSensorData = new float[5];
    private float lSensorData;
    private int orientation;
    private int supportSensorType;
    private boolean isISPSupport = false;

    private boolean isFrontRGBSensorSupport = false;
    private boolean isBackRGBSensorSupport = false;
    private boolean isLightSensorSupport = false;
    private boolean isGsensorSupport = false;
    private boolean isOrientationSensorSupport = false;  
    private boolean isGSensorChangedFlag = false;
    private SensorManager sensorMgr = null;
    private OrientationListener oriListener;
    /**
     * Time in milliseconds between the last two orientation events; the two fields below hold the
     * timestamps used to compute it.
     */
    long sensorChangeStatus;
    long sensorSaveStatus;
    long sensorStatus;
    private MyTimerTask mTimerTask = null;
    private Timer mTimer = null;

    public SensorService(Context context) {
        sensorMgr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        oriListener = new OrientationListener(context);
    }

    /**
     * Each call replaces the stored mask but only adds registrations and support flags, so bits
     * left out of a later call keep their earlier state. The orientation listener is enabled
     * whatever the mask, and true is returned in every case.
     */
    public boolean registerSensor(int sensorType) {
        supportSensorType = sensorType;
        if((sensorType & TYPE_ACCELEROMETER_SENSOR) ==TYPE_ACCELEROMETER_SENSOR) {
            sensorMgr.registerListener(sensorListener, sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
            isGsensorSupport = true;
        }
        if((sensorType & TYPE_LIGHT_SENSOR) ==TYPE_LIGHT_SENSOR) {
            sensorMgr.registerListener(sensorListener, sensorMgr.getDefaultSensor(Sensor.TYPE_LIGHT),
                    SensorManager.SENSOR_DELAY_UI);
            isLightSensorSupport = true;
        }
        if((sensorType & TYPE_ORIENTATION_SENSOR) ==TYPE_ORIENTATION_SENSOR) {
            sensorMgr.registerListener(sensorListener, sensorMgr.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                    SensorManager.SENSOR_DELAY_NORMAL);
            isOrientationSensorSupport = true;
        }

        if((sensorType & TYPE_FRONT_RGB_SENSOR) ==TYPE_FRONT_RGB_SENSOR) {
            sensorMgr.registerListener(sensorListener, sensorMgr.getDefaultSensor(NewSensor.TYPE_FRONT_RGB),
                    SensorManager.SENSOR_DELAY_NORMAL);
            isFrontRGBSensorSupport = true;
        }

        if((sensorType & TYPE_BACK_RGB_SENSOR) ==TYPE_BACK_RGB_SENSOR) {
            synchronized (this) {
            isBackRGBSensorSupport = true;
            // Only one timer runs at a time; a new one starts here only after unregisterSensor or
            // the task itself has cancelled and cleared the old one.
            if(mTimer == null) {
                mTimer = new Timer();
                mTimerTask = new MyTimerTask();
                Log.d(TAG, "registerSensor mTimer schedule");
                mTimer.schedule(mTimerTask, DEF_SCHEDULE_DELAY, DEF_SCHEDULE_DELAY);
            }
            }
        }

        // isp sensor support judge
        if((sensorType & TYPE_ISP_SENSOR) ==TYPE_ISP_SENSOR)
        {
        	// No listener or timer exists for this bit; it only records support for isISPSupport.
        	isISPSupport = true;
        }

        oriListener.enable();
        return true;
    }

    /**
     * Cancels the timer under the same lock used by registerSensor and the timer task, then
     * removes the listener from every sensor it was registered for.
     */
    public void unregisterSensor() {
        synchronized (this) {
        if(mTimer != null) {
            Log.d(TAG, "unregisterSensor mTimer cancel");
            mTimer.cancel();
            mTimer = null;
        }
        }
        sensorMgr.unregisterListener(sensorListener);
        oriListener.disable();
        isISPSupport = false;
        isGsensorSupport = false;
        isLightSensorSupport = false;
        isBackRGBSensorSupport = false;
        isFrontRGBSensorSupport = false;
        isOrientationSensorSupport = false;
        isGSensorChangedFlag = false;  //After remove this listener, set GSensorChangedFlag as default 'false'.
    }

    public void setGSensorChangedFlag(boolean Flag) {
        isGSensorChangedFlag = Flag;
    }
    
    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}

        @Override
        public void onSensorChanged(SensorEvent event) {
            int type = event.sensor.getType();
            switch(type) {
                case Sensor.TYPE_ACCELEROMETER: {
                    setGSensorChangedFlag(true);
                    // The previous reading moves to indices 3 to 5 before the new one is stored,
                    // so a caller can compare the two.
                    gSensorData[3] = gSensorData[0];
                    gSensorData[4] = gSensorData[1];
                    gSensorData[5] = gSensorData[2];
                    gSensorData[0] = event.values[0];
                    gSensorData[1] = event.values[1];
                    gSensorData[2] = event.values[2];
                    break;
                }
                case Sensor.TYPE_ORIENTATION: 
                {
                    sensorStatus = System.currentTimeMillis();
                    // Interval since the previous orientation event; it is only logged.
                    sensorChangeStatus = sensorStatus - sensorSaveStatus;
                    sensorSaveStatus = sensorStatus;
                    Log.i("sensorlog", "sensorChangeStatus = " + sensorChangeStatus);
                        
                    oSensorData[3] = oSensorData[0];
                    oSensorData[4] = oSensorData[1];
                    oSensorData[5] = oSensorData[2];
                    oSensorData[0] = event.values[0];
                    oSensorData[1] = event.values[1];
                    oSensorData[2] = event.values[2];
                    break;
                }
                case Sensor.TYPE_LIGHT:
                    lSensorData = event.values[0];
                    break;
                // Reads five values, so events from this sensor must carry at least five.
                case NewSensor.TYPE_FRONT_RGB:
                    fRGBSensorData[0] = event.values[0];
                    fRGBSensorData[1] = event.values[1];
                    fRGBSensorData[2] = event.values[2];
                    fRGBSensorData[3] = event.values[3];
                    fRGBSensorData[4] = event.values[4];
                    break;
            }
        }
    };

    /**
     * Returns the live array, not a copy, so its contents change as new events arrive.
     */
    public float[] getGSensorData() {
        return gSensorData;
    }

    public float[] getOSensorData() {
        return oSensorData;
    }

    public float[] getFRGBSensorData() {
        return fRGBSensorData;
    }

    public float getLSensorData() {
        return lSensorData;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Returns null when back RGB is not supported; otherwise it returns the last values read by
     * the timer, e.g. {40, 50}. If ExSensorData gives null, the method returns {0, 0} and turns
     * support off, which makes the timer task cancel itself on its next run.
     */
    public int[] getCctLux() {
        int[] backRGBData = null;
        if(isBackRGBSensorSupport) {
            backRGBData = ExSensorData.getBackRGBData();
            if(backRGBData==null) {
                backRGBData = new int[]{0,0};
                isBackRGBSensorSupport = false;
            }
        }
        Log.d(TAG, "getCctLux, backRgb="+backRGBData);
        return backRGBData;
    }

    public boolean isSensorSupport(int sensorType) {
        // True only when every requested bit was in the last registered mask: with mask 18 (2|16),
        // asking for 16 gives true and asking for 17 gives false, since 18 & 17 is 16.
        return (supportSensorType & sensorType) == sensorType;
    }

    public boolean isRGBSensorSupport() {
        // Front RGB, back RGB and light must all have been registered.
        return isFrontRGBSensorSupport && isBackRGBSensorSupport && isLightSensorSupport;
    }

    public boolean isLightSensorSupport() {
        return isLightSensorSupport;
    }

    public boolean isGsensorSupport() {
        return isGsensorSupport;
    }

    public boolean isOsensorSupport() {
        return isOrientationSensorSupport;
    }
    
    public boolean isISPSupport() {
		return isISPSupport;
	}
    
    public boolean isGSensorChanged() {
        return isGSensorChangedFlag;
    }
  
    private class OrientationListener extends OrientationEventListener{
        public OrientationListener(Context context){
            super(context);
        }
        @Override
        public void onOrientationChanged(int orientationEvent){
            // Unknown readings are skipped, so the last rounded orientation stays in place.
            if(orientationEvent==OrientationEventListener.ORIENTATION_UNKNOWN) {
                return;
            }
            orientation = IVCGLLib.roundOrientation(orientationEvent,orientation);
        }
    }

    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Once support is cleared, the task cancels its own timer. The flag is checked again
            // under the lock because registerSensor may have set it in between.
            if(!isBackRGBSensorSupport) {
                Log.d(TAG, "MyTimerTask mTimer cancel");
                synchronized (SensorService.this) {
                    if(!isBackRGBSensorSupport && mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                }
            } else {
                Log.d(TAG, "MyTimerTask readBackRGB");
                // The result is not used here; readBackRGB stores the parsed values inside
                // ExSensorData, where getCctLux picks them up.
                int[] backRgb = ExSensorData.readBackRGB();
                Log.d(TAG, "MyTimerTask readBackRGB end, backRgb="+backRgb);
            }
        }
    }
}
