// Stands in for the Baidu location SDK's com.baidu.location.LocationClient (not served by Maven Central).
// Hands on to Android's LocationManager: start() delivers the last known position if there is one,
// otherwise it asks for a single fresh fix.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Without the location permission or an enabled provider, no position is delivered.
     */
    public void start() {
        if (manager == null) {
            return;
        }
        String provider = option.openGps && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        if (!manager.isProviderEnabled(provider)) {
            return;
        }
        try {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                deliver(last);
            } else {
                manager.requestSingleUpdate(provider, updates, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // no location permission
        }
    }

    public void stop() {
        if (manager != null) {
            manager.removeUpdates(updates);
        }
    }

    /**
     * Looks the city up off the main thread when an address is wanted, then calls the listeners on
     * the main thread.
     */
    private void deliver(final Location location) {
        if (!option.isNeedAddress || !Geocoder.isPresent()) {
            notifyListeners(new BDLocation(location.getLatitude(), location.getLongitude(), null));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String city = null;
                try {
                    List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (found != null && !found.isEmpty()) {
                        city = found.get(0).getLocality();
                    }
                } catch (Exception e) {
                    // no address service: the position goes out without a city
                }
                final BDLocation result = new BDLocation(location.getLatitude(), location.getLongitude(), city);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyListeners(result);
                    }
                });
            }
        }).start();
    }

    private void notifyListeners(BDLocation location) {
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
