/*
 * Registers a reflection-built dynamic proxy as the camera object's Q3aDataCallback while the
 * plugin is started, and hands each onQ3aData byte array to an onISPDataListener. setCameraDevice
 * stores the camera and builds the proxy, and registers it at once if start already ran. start and
 * pause register and unregister through enableISPDataCallback, which finds setQ3aDataCallback by
 * name and passes either the proxy or null. bEnableISP records the last registration that
 * succeeded, so a request for the state already in effect is ignored.
 */
package com.lenovo.scg.camera.smartengine;

import android.hardware.Camera;
import android.util.Log;

import com.lenovo.scg.camera.CameraManager;
import com.lenovo.scg.gallery3d.common.Utils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Timer;
import java.util.TimerTask;

public class SmartPluginISP extends SmartPluginBase {
    private static final String TAG = "[smart_app]SmartPluginISP";
    /**
     * Null until setCameraDevice; emptyCameraDevice clears only this reference and leaves
     * bEnableISP as it was.
     */
    private CameraManager.CameraProxy m_Camera = null; 

	public static final String KEY_CAPTURE_MODE = "pref_camera_capture_mode_key";

    /**
     * Stays null if the camera class declares no nested type named Q3aDataCallback; while null,
     * enableISPDataCallback returns false.
     */
    private Object m_Q3aDataCallback = null;
    private boolean m_bRuning = false;
    private onISPDataListener m_onISPDataListener = null;
	private static final boolean USE_TIMER_CHECK = false;
	public static final int DEF_SCHEDULE_DELAY = 1000;
    private Timer mTimer = null;
    private MyTimerTask mTimerTask;
	/**
	 * Changes only after setQ3aDataCallback was found and invoked without throwing, so a failed
	 * call leaves the earlier state in place.
	 */
	private boolean bEnableISP = false;
	
    public interface onISPDataListener {
        void onISPDataCallback(byte[] abyData);
    }

    public SmartPluginISP() {
        Log.d(TAG, "SmartPluginISP");
    }
    
    
    public void setCameraDevice(CameraManager.CameraProxy Camera) {
        Log.d(TAG, "setCameraDevice " + Camera);
        m_Camera = Camera;
        // A newly set camera has no callback registered yet.
        bEnableISP = false;
        initQ3aDataCallback();
        // Registration is only attempted while started.
        if (m_bRuning) {
            enableISPDataCallback(true);
        }
    }

    public void emptyCameraDevice() {
        m_Camera = null;
    }

    /**
     * pause and start act only on a real transition, so repeated calls do not reach the camera.
     */
    public void pause() {
        if (m_bRuning) {
        	Log.d(TAG, "pause");
            m_bRuning = false;
            enableISPDataCallback(false);
         }
    }

    public void start() {
        if (!m_bRuning) {
        	Log.d(TAG, "start");
            m_bRuning = true;
			enableISPDataCallback(true);
        }
    }
	
	private class MyTimerTask extends TimerTask
	{
		@Override
		public void run() {
	        Log.v(TAG, "MyTimerTask run");
			enableISPDataCallback(true);
		}
	}
		
    /**
     * Every call on the proxy lands in invoke; calls with no arguments return null without
     * dispatch, and only a method named onQ3aData is forwarded.
     */
    private class ProxyQ3aDataCallback implements InvocationHandler {
        void onQ3aData(byte[] bData, Camera camera) {
            // A null array would throw here; invoke catches that, logs it and returns null.
            Log.d(TAG, "ProxyQ3aDataCallback onQ3aData " + bData.length);
            if (m_onISPDataListener != null) {
                m_onISPDataListener.onISPDataCallback(bData);
            }
        }
        
        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
                throws Throwable {
            Log.d(TAG, "ProxyQ3aDataCallback invoke" + method.getName());
            if (null == args) {
                return null;
            }
            try {
                // The method is matched by name only; a failed cast of args[0] to byte[] or
                // args[1] to Camera, or an exception from the listener, is logged and swallowed.
                if (method.getName().equals("onQ3aData")) {
                    onQ3aData((byte[])args[0], (Camera)args[1]);
                }
            } catch (Exception e) {
                Log.e(TAG, "enableISPDataCallback ProxyQ3aDataCallback Exception " + e.toString());
            }
            return null;
        }
    }
        
    /**
     * The listener is read on each callback, so it can be replaced or set to null at any time;
     * with null the data is dropped.
     */
    public void setOnISPDataListener(onISPDataListener l) {
        Log.d(TAG, "setOnISPDataListener");
        m_onISPDataListener = l;
    }

    // The camera's hidden Q3aDataCallback interface is looked up by reflection and proxied
    private void initQ3aDataCallback() {
        Log.d(TAG, "initQ3aDataCallback");
        if (m_Camera == null) {
			Utils.TangjrLog("initQ3aDataCallback will return, because m_Camera=null");
            return;
		}
        // Only nested types declared directly on the runtime class of the underlying camera object
        // are searched; the name is compared ignoring case, and the first match wins.
        Class<?>[] classes = m_Camera.getCamera().getClass().getDeclaredClasses();
        for (Class<?> innerClass : classes) {
			if (innerClass.getSimpleName().equalsIgnoreCase("Q3aDataCallback")) {
				Class<?>[] interfaces = new Class<?>[1];
                interfaces[0] = innerClass;
                // The proxy uses the nested interface's own class loader so that the interface
                // type resolves, and each call creates a new handler.
                m_Q3aDataCallback = Proxy.newProxyInstance(innerClass.getClassLoader(), interfaces, new ProxyQ3aDataCallback());
				Log.d(TAG, "initQ3aDataCallback ok");
				break;
			}
        }
    }

    /**
     * Returns true only when setQ3aDataCallback was invoked. It returns false when there is no
     * camera or proxy, on a reflection error, and when the request matches the current state;
     * calling enable(true) twice gives true and then false.
     */
    public boolean enableISPDataCallback(boolean enable) {
        boolean ret = false;
        if (m_Camera == null) {
            Log.e(TAG, "enableISPDataCallback m_Camera is null");
        } else if (m_Q3aDataCallback == null) {
            Log.e(TAG, "enableISPDataCallback m_Q3aDataCallback is null");
		} else if (enable == bEnableISP){
			Log.e(TAG, "enableISPDataCallback bEnable:"+enable + " ignore");
        } else {
			Log.d(TAG, "enableISPDataCallback bEnable:"+enable);
            try {
                // Only methods declared on the camera's runtime class are searched, ignoring case;
                // if none matches, ret stays false and bEnableISP is unchanged.
                Method[] methods = m_Camera.getCamera().getClass().getDeclaredMethods();
                for (Method method : methods) {
                    if (method.getName().equalsIgnoreCase("setQ3aDataCallback")) {
                        // Passing null unregisters the proxy.
                        method.invoke(m_Camera.getCamera(), (enable ? m_Q3aDataCallback : null));
                        ret = true;
						bEnableISP = enable;
                        break;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "enableISPDataCallback method Exception " + e.toString());
            }
            Log.d(TAG, "enableISPDataCallback bEnable:"+enable + ", ret:" +ret);
        }
        return ret;
    }
}
