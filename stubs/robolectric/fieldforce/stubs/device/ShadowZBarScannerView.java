// Robolectric shadow (test host only, not app code): the device part of dm7's ZBar scanner view.
// ZBarScannerView loads ZBar's native libraries (libiconv, libzbarjni), which have no build for the
// JVM, and decodes camera preview frames with them. Here the native part is left out: the view
// reads the codes a test queues with scanNext(String), one per read, and hands each to the app's
// result handler on the main thread as the real view does after decoding a frame.
package fieldforce.stubs.device;

import android.os.Handler;
import android.os.Looper;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;

@Implements(ZBarScannerView.class)
public class ShadowZBarScannerView extends org.robolectric.shadows.ShadowViewGroup {

    private static final Deque<String> codes = new ArrayDeque<>();

    @RealObject
    private ZBarScannerView real;

    /** The next code the scanner reads. */
    public static synchronized void scanNext(String code) {
        codes.add(code);
    }

    /** Whether every queued code has been read. */
    public static synchronized boolean allRead() {
        return codes.isEmpty();
    }

    private static synchronized String nextCode() {
        return codes.poll();
    }

    @Resetter
    public static synchronized void reset() {
        codes.clear();
    }

    @Implementation
    protected static void __staticInitializer__() {
        // no native libraries to load
    }

    @Implementation
    protected void setupScanner() {
        // the native image scanner is left out
    }

    @Implementation
    protected void setResultHandler(ZBarScannerView.ResultHandler handler) {
        handler(handler);
        read();
    }

    @Implementation
    protected void resumeCameraPreview(ZBarScannerView.ResultHandler handler) {
        handler(handler);
        read();
    }

    /** Reads a queued code, as a decoded frame: the handler is taken off the view and called once. */
    private void read() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ZBarScannerView.ResultHandler handler = handler();
            if (handler == null) return;
            String code = nextCode();
            if (code == null) return;
            Result result = new Result();
            result.setContents(code);
            handler(null);
            handler.handleResult(result);
        });
    }

    private ZBarScannerView.ResultHandler handler() {
        try {
            return (ZBarScannerView.ResultHandler) resultHandlerField().get(real);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handler(ZBarScannerView.ResultHandler handler) {
        try {
            resultHandlerField().set(real, handler);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field resultHandlerField() throws NoSuchFieldException {
        Field f = ZBarScannerView.class.getDeclaredField("mResultHandler");
        f.setAccessible(true);
        return f;
    }
}
