/*
 * Turns location updates on and off as recordLocation toggles, and keeps the last fix from each
 * provider. Each of the two listeners gets updates about once a second, and getCurrentLocation
 * walks them in array order. mRecordLocation is the shared switch: it gates reads and the signal
 * indicator. Only a change of its value starts or stops updates.
 */
package com.lenovo.scg.camera;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

/**
 * Follows the phone's position while "record location" is on, so a picture can carry where it was
 * taken. The GPS fix wins over the network one; the listener shows whether there is a signal.
 */
public class LocationManager {
    private static final String TAG = "CAM_LocationManager";

    private final Context mContext;
    private final Listener mListener;
    /**
     * Looked up on the first start and then kept. If the system service is unavailable it stays
     * null and nothing is requested.
     */
    private android.location.LocationManager mLocationManager;
    private boolean mRecordLocation;

    /**
     * The array order is the lookup priority that getCurrentLocation uses.
     */
    private final LocationListener[] mLocationListeners = new LocationListener[] {
            new LocationListener(android.location.LocationManager.GPS_PROVIDER),
            new LocationListener(android.location.LocationManager.NETWORK_PROVIDER)
    };

    public interface Listener {
        void showGpsOnScreenIndicator(boolean hasSignal);

        void hideGpsOnScreenIndicator();
    }

    public LocationManager(Context context, Listener listener) {
        mContext = context;
        mListener = listener;
    }

    /** The last fix of the newest provider that has one; null when there is none or it's off. */
    public Location getCurrentLocation() {
        if (!mRecordLocation) return null;
        // go in best to worst order
        for (int i = 0; i < mLocationListeners.length; i++) {
            Location l = mLocationListeners[i].current();
            if (l != null) return l;
        }
        Log.d(TAG, "No location received yet.");
        return null;
    }

    public void recordLocation(boolean recordLocation) {
        // Calling again with the same value does nothing, so updates are never requested twice in
        // a row.
        if (mRecordLocation != recordLocation) {
            mRecordLocation = recordLocation;
            if (recordLocation) {
                startReceivingLocationUpdates();
            } else {
                stopReceivingLocationUpdates();
            }
        }
    }

    private void startReceivingLocationUpdates() {
        if (mLocationManager == null) {
            mLocationManager = (android.location.LocationManager)
                    mContext.getSystemService(Context.LOCATION_SERVICE);
        }
        if (mLocationManager != null) {
            for (LocationListener l : mLocationListeners) {
                try {
                    // minTime is 1000 ms and minDistance is 0, so updates come at most about once
                    // a second however far the phone moves. A failure for one provider is logged,
                    // and the next provider is still tried.
                    mLocationManager.requestLocationUpdates(l.mProvider, 1000, 0F, l);
                } catch (SecurityException ex) {
                    Log.i(TAG, "fail to request location update, ignore", ex);
                } catch (IllegalArgumentException ex) {
                    Log.d(TAG, "provider does not exist " + ex.getMessage());
                }
            }
            // The indicator starts out as "no signal". Only a GPS fix in onLocationChanged
            // switches it to "signal".
            if (mListener != null) mListener.showGpsOnScreenIndicator(false);
        }
    }

    private void stopReceivingLocationUpdates() {
        if (mLocationManager != null) {
            for (LocationListener l : mLocationListeners) {
                try {
                    mLocationManager.removeUpdates(l);
                } catch (Exception ex) {
                    Log.i(TAG, "fail to remove location listners, ignore", ex);
                }
                // Invalidating the stored fix stops a later start from returning an old location
                // before a new one arrives.
                l.mValid = false;
            }
        }
        // The indicator is hidden even when no manager was ever obtained.
        if (mListener != null) mListener.hideGpsOnScreenIndicator();
    }

    private class LocationListener implements android.location.LocationListener {
        private final Location mLastLocation;
        private boolean mValid = false;
        private final String mProvider;

        LocationListener(String provider) {
            mProvider = provider;
            mLastLocation = new Location(mProvider);
        }

        @Override
        public void onLocationChanged(Location newLocation) {
            // A fix at exactly latitude 0 and longitude 0 is dropped and does not mark the
            // listener valid.
            if (newLocation.getLatitude() == 0.0 && newLocation.getLongitude() == 0.0) {
                // Hack to filter out 0.0,0.0 locations
                return;
            }
            // Only GPS fixes show the indicator as having signal. Network fixes are stored without
            // touching it.
            if (mListener != null && mRecordLocation
                    && android.location.LocationManager.GPS_PROVIDER.equals(mProvider)) {
                mListener.showGpsOnScreenIndicator(true);
            }
            // Copied into the listener's own Location, so callers of current() get the same
            // instance each time, changed in place.
            mLastLocation.set(newLocation);
            mValid = true;
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Once the provider is switched off, its last fix is no longer returned.
            // onProviderEnabled leaves it invalid until a new fix arrives.
            mValid = false;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        Location current() {
            return mValid ? mLastLocation : null;
        }
    }
}
