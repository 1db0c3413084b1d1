/*
 * Bridges a gesture callback interface, found by name among another object's nested types, to a
 * GestureShotListener. bind builds a dynamic proxy for that nested interface around a given
 * handler. When that handler is a GestureCallback, each onGesture call made on the proxy reaches
 * the listener.
 */
package com.lenovo.scg.camera.way;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class GestureCallback implements InvocationHandler {
    private static final String TAG = "GestureCallback";

    GestureShotListener mListener;

    public GestureCallback(GestureShotListener listener) {
        mListener = listener;
    }

    /**
     * Searches only the classes declared directly inside originalObj's class, comparing simple
     * names case-insensitively, and proxies the first match. The match must be an interface or
     * Proxy.newProxyInstance throws. Returns null when no nested type matches.
     */
    public static Object bind(Object originalObj,
            InvocationHandler handler, String interfaceName) {

        Class<?>[] innerClasses = originalObj.getClass().getDeclaredClasses();

        for (Class<?> interfaze : innerClasses) {
            if (interfaze.getSimpleName().equalsIgnoreCase(interfaceName)) {
                Class<?>[] classArray = new Class<?>[]{interfaze};
                Object o = Proxy.newProxyInstance(interfaze.getClassLoader(),
                        classArray,
                        handler);
                Log.d(TAG, "bind success!");
                return o;
            }
        }
        Log.d(TAG, "bind failed!");
        return null;

    }

    /**
     * Does nothing when no listener was given.
     */
    public void onGesture() {
        if (mListener != null) {
            mListener.onGesture();
        }
    }

    /**
     * Every call on the proxy is logged by method name. Only onGesture is forwarded, and null is
     * returned for all calls.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Log.d(TAG, method.getName());
        if (method.getName().equals("onGesture")) {
            onGesture();
        }
        return null;
    }
}
