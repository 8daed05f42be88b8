/*
 * Location helper. smartRefreshLocation asks one enabled provider for a single fix. The shared
 * listener stores that fix in location, so a later getSmartLocations returns it. Until one
 * arrives, getSmartLocations falls back to the newest last-known fix from the enabled providers.
 * Both require one of the location permissions. clear cancels a pending request, and getDistance
 * is a standalone helper.
 */
package com.sun.idea.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;

/**
 * The device location for the weather and pet widgets: the best last-known fix, and a one-shot
 * refresh through the network or GPS provider while location permission is granted.
 */
public class GPSUtils {
    private final Context context;
    private final LocationManager locationManager;
    private Location location;
    /**
     * The latest refreshed fix. Once set, it takes precedence over the last-known fixes in
     * getSmartLocations.
     */
    private final LocationListener listener = loc -> location = loc;

    public GPSUtils(Context context) {
        // Holds the application context when there is one, so a long-lived instance does not keep
        // an activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean isOpenLocationPermission() {
        // Either fine or coarse permission is enough.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks the network provider, else GPS, for one new fix; true when a request was made.
     */
    @SuppressWarnings("MissingPermission")
    public boolean smartRefreshLocation() {
        if (locationManager == null || !isOpenLocationPermission()) return false;
        // The network provider is tried before GPS, and only the first enabled one gets a request.
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                // A single update on the main looper; the fix lands in location through the
                // listener.
                locationManager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
                return true;
            }
        }
        return false;
    }

    /**
     * {latitude, longitude} of the refreshed fix, else of the most recent last-known fix; null when
     * there is none or no permission.
     */
    @SuppressWarnings("MissingPermission")
    public double[] getSmartLocations() {
        Location best = location;
        // Last-known fixes are consulted only when no refreshed fix has arrived yet.
        if (best == null && locationManager != null && isOpenLocationPermission()) {
            for (String provider : locationManager.getProviders(true)) {
                Location l = locationManager.getLastKnownLocation(provider);
                // Keeps the fix with the latest timestamp across all enabled providers.
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        }
        return best == null ? null : new double[]{best.getLatitude(), best.getLongitude()};
    }

    /** Stops a pending refresh. */
    public void clear() {
        if (locationManager != null) locationManager.removeUpdates(listener);
    }

    /** Distance in km between two points; -1 when a coordinate is out of range. */
    public static float getDistance(double lat1, double lon1, double lat2, double lon2) {
        // Latitude must lie within ±90 and longitude within ±180.
        if (Math.abs(lat1) > 90 || Math.abs(lat2) > 90 || Math.abs(lon1) > 180 || Math.abs(lon2) > 180) return -1;
        float[] result = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, result);
        // The distance comes in metres, so 1500 m becomes 1.5 km.
        return result[0] / 1000f;
    }
}
