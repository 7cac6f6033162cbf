// Robolectric shadow (test host only, not app code): Spinner.setSelection(int) as on a device.
// Robolectric's ShadowAbsSpinner calls OnItemSelectedListener synchronously inside setSelection;
// a device only records the selection and reports it after the next layout. Screens that select
// an item in onCreate before all their views are looked up (ActionsActivity's campaign spinner)
// rely on the device's order.
package fieldforce.stubs.gms;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(AbsSpinner.class)
public class ShadowDeviceAbsSpinner extends ShadowAbsSpinner {

    @RealObject
    private AbsSpinner real;

    @Implementation
    @Override
    protected void setSelection(int position) {
        reflector(AbsSpinnerReflector.class, real).setSelection(position);
    }

    @ForType(AbsSpinner.class)
    interface AbsSpinnerReflector {
        @Direct
        void setSelection(int position);
    }
}
