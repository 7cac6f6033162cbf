/*
 * Test-side stand-in (a Robolectric shadow) for Google Play services availability check
 * (GoogleApiAvailability, play-services-base). That part runs inside the Google Play services app
 * on a phone, which Robolectric's device does not have; the served library stays on the class path
 * and only this entry point is replaced, in tests. Enable with @Config(shadows = ...,
 * instrumentedPackages = ...) or robolectric.properties in src/test/resources.
 */
package fieldforce.stubs.gms;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in: Robolectric's device has no Google Play services, so the real
 * GoogleApiAvailability answers SERVICE_INVALID (9), a "user-resolvable" error, and FcmHelper then
 * casts its (application) context to Activity to show the fix-it dialog. This shadow answers what
 * a phone with Play services answers. Only GoogleApiAvailability's own method is shadowed: the Play
 * API clients (location settings, fused location, FCM token) still see no Play services and fail
 * their tasks quickly, as on a phone without them.
 */
@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return ConnectionResult.SUCCESS;
    }
}
