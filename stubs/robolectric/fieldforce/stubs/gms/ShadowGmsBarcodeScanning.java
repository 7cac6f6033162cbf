/*
 * Test-side stand-in (a Robolectric shadow) for Google's code scanner (GmsBarcodeScanning, play-
 * services-code-scanner). That part runs inside the Google Play services app on a phone, which
 * Robolectric's device does not have; the served library stays on the class path and only this
 * entry point is replaced, in tests. Enable with @Config(shadows = ..., instrumentedPackages =
 * ...) or robolectric.properties in src/test/resources.
 */
package fieldforce.stubs.gms;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.google.mlkit.vision.codescanner.GmsBarcodeScanner;
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions;
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Host stand-in for Google's code scanner (a Google Play services module with its own camera
 * screen). Each startScan() hands the next code a test queued with {@link #scanNext(String)}; with
 * none queued the user "cancels" the scanner, as the back button does on a phone.
 */
@Implements(GmsBarcodeScanning.class)
public class ShadowGmsBarcodeScanning {

    private static final Deque<String> codes = new ArrayDeque<>();

    public static synchronized void scanNext(String code) {
        codes.add(code);
    }

    public static synchronized void reset() {
        codes.clear();
    }

    private static synchronized String nextCode() {
        return codes.poll();
    }

    @Implementation
    protected static GmsBarcodeScanner getClient(Context context) {
        return scanner();
    }

    @Implementation
    protected static GmsBarcodeScanner getClient(Context context, GmsBarcodeScannerOptions options) {
        return scanner();
    }

    private static GmsBarcodeScanner scanner() {
        return (GmsBarcodeScanner) Proxy.newProxyInstance(
                GmsBarcodeScanner.class.getClassLoader(),
                new Class<?>[]{GmsBarcodeScanner.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "startScan": {
                            String code = nextCode();
                            return code == null ? Tasks.forCanceled() : Tasks.forResult(barcode(code));
                        }
                        case "getOptionalFeatures":
                            return new com.google.android.gms.common.Feature[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            return null;
                    }
                });
    }

    static Barcode barcode(final String code) {
        return new Barcode((BarcodeSource) Proxy.newProxyInstance(
                BarcodeSource.class.getClassLoader(),
                new Class<?>[]{BarcodeSource.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getRawValue":
                        case "getDisplayValue":
                            return code;
                        case "getRawBytes":
                            return code.getBytes(StandardCharsets.UTF_8);
                        case "getFormat":
                            return Barcode.FORMAT_CODE_128;
                        case "getValueType":
                            return Barcode.TYPE_TEXT;
                        case "getBoundingBox":
                            return new Rect();
                        case "getCornerPoints":
                            return new Point[0];
                        default:
                            return null;
                    }
                }));
    }
}
