/*
 * Test-side stand-in (a Robolectric shadow) for the fused location provider of Google Play
 * services (LocationServices.getFusedLocationProviderClient, play-services-location). That part
 * runs inside the Google Play services app on a phone, which Robolectric's device does not have;
 * the served library stays on the class path and only this entry point is replaced, in tests.
 * Enable with @Config(shadows = ..., instrumentedPackages = ...) or robolectric.properties in
 * src/test/resources.
 */
package fieldforce.stubs.gms;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Host stand-in for the device part of the fused location provider (a Google Play services
 * service). The client it hands out answers from android.location.LocationManager, which a test
 * drives with Robolectric: shadowOf(locationManager).simulateLocation(location) sets the last
 * known location and reaches the registered listeners.
 */
@Implements(LocationServices.class)
public class ShadowLocationServices {

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return fusedClient(context);
    }

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return fusedClient(activity);
    }

    static FusedLocationProviderClient fusedClient(Context context) {
        final LocationManager lm = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        final Map<Object, LocationListener> listeners = new HashMap<>();
        return (FusedLocationProviderClient) Proxy.newProxyInstance(
                FusedLocationProviderClient.class.getClassLoader(),
                new Class<?>[]{FusedLocationProviderClient.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getLastLocation":
                        case "getCurrentLocation":
                            return Tasks.forResult(lastKnown(lm));
                        case "requestLocationUpdates": {
                            final Object callback = args[1];
                            Looper looper = args.length > 2 && args[2] instanceof Looper ? (Looper) args[2] : Looper.getMainLooper();
                            LocationListener listener = location -> deliver(callback, location);
                            listeners.put(callback, listener);
                            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, listener, looper);
                            Location last = lastKnown(lm);
                            if (last != null) {
                                deliver(callback, last);
                            }
                            return Tasks.forResult(null);
                        }
                        case "removeLocationUpdates": {
                            LocationListener listener = listeners.remove(args[0]);
                            if (listener != null) {
                                lm.removeUpdates(listener);
                            }
                            return Tasks.forResult(null);
                        }
                        case "getApiKey":
                            return null;
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return "FusedLocationProviderClient(stand-in over LocationManager)";
                        default:
                            return Tasks.forResult(null);
                    }
                });
    }

    private static Location lastKnown(LocationManager lm) {
        Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return gps != null ? gps : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    private static void deliver(Object callback, Location location) {
        if (callback instanceof LocationCallback) {
            ((LocationCallback) callback).onLocationResult(LocationResult.create(Collections.singletonList(location)));
        } else if (callback instanceof com.google.android.gms.location.LocationListener) {
            ((com.google.android.gms.location.LocationListener) callback).onLocationChanged(location);
        }
    }
}
