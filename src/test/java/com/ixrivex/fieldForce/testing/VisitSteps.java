/*
 * Steps that bring a test to a store visit the way a user gets there: sign in, pick today's row on
 * the schedule home, tap a store, press Start and report a GPS position at the store, ending on
 * ActionsActivity. Each entry point first resets the stub server and can give the user a fixed set
 * of security tags, so tests start from the same data. Lower-level helpers fake the device
 * position through Robolectric's LocationManager shadow. They also lay lists out so rows exist,
 * tap rows, pick spinner items, and press or read the buttons of the latest CustomDialog; other
 * step classes reuse these helpers.
 */
package com.ixrivex.fieldForce.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.launcher.LScheduleActivity;
import com.ixrivex.fieldForce.activities.modules.ActionsActivity;
import com.ixrivex.fieldForce.activities.visits.VisitsActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Common steps to reach a store visit as a user does: sign in as ali (merchandiser), tap today's
 * day on the schedule home, tap the first store, press Start in the dialog, let the device report
 * a position at the store (33.8959,35.4828 = branch 101 FreshMart Hamra), and wait for
 * ActionsActivity's module grid.
 *
 * <pre>
 *   ActionsActivity visit = new VisitSteps(driver).startFirstVisitToday();
 * </pre>
 */
public final class VisitSteps {

    /** Branch 101 (today's first store of ali in data.json). */
    public static final double STORE_LAT = 33.8959, STORE_LNG = 35.4828;

    private final AppDriver driver;


    public VisitSteps(AppDriver driver) {
        this.driver = driver;
        // The JVM has no default handler for uncaught exceptions of worker threads; Crashlytics'
        // handler then calls System.exit, which ends the whole test run. Print them instead.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            // Only the thread name and the stack trace are printed, and the test run goes on. The
            // handler is set JVM-wide and replaced by each new VisitSteps.
            System.err.println("Uncaught in " + t.getName());
            e.printStackTrace();
        });
    }

    /** Signs in as ali and opens today's stores (VisitsActivity). */
    public VisitsActivity openToday() {
        // Resets the stub server before signing in, so each run starts from the server's starting
        // state.
        AppDriver.server().reset();
        return signInAndOpenToday();
    }

    /** As openToday, with ali given exactly these security tags (modules) instead of his tag sets. */
    public VisitsActivity openTodayWithTags(String... tags) {
        AppDriver.server().reset();
        // The order matters: tags are set after the reset, which comes first, and before sign-in.
        AppDriver.server().setSecurityTags("ali", tags);
        return signInAndOpenToday();
    }

    private VisitsActivity signInAndOpenToday() {
        Activity home = driver.signIn("ali", "ali123");
        // If sign-in lands anywhere but the schedule home, the error gives the server requests,
        // the last toast, the dialog message and the screen text.
        if (!(home instanceof LScheduleActivity)) throw new AssertionError("home is " + home + " requests "
                + AppDriver.server().requests() + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
                + " dialog " + dialogText() + " screen " + driver.screenText());
        RecyclerView days = home.findViewById(R.id.scheduling_recycler_view);
        // The day list may be empty right after sign-in, so the step waits up to 15 s for at least
        // one day.
        driver.runUntil(() -> days.getAdapter() != null && days.getAdapter().getItemCount() > 0, 15_000);
        clickRow(days, todayRow(days));
        return driver.waitFor(VisitsActivity.class, 10_000);
    }

    /** The row of the day list whose label is today's (the schedule lists days behind and ahead). */
    public static int todayRow(RecyclerView days) {
        // Compares days as yyyyMMdd strings in the default time zone, so the time of day does not
        // matter. A schedule date at 00:00 and now at 14:30 on the same day both format to the
        // same string.
        java.util.Date now = new java.util.Date();
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US);
        RecyclerView.Adapter<?> a = days.getAdapter();
        try {
            // Reads the adapter's private myDataSet by reflection, taking its entries to be
            // UserSchedule objects in row order, so the index found is the adapter position.
            java.lang.reflect.Field data = a.getClass().getDeclaredField("myDataSet");
            data.setAccessible(true);
            java.util.List<?> list = (java.util.List<?>) data.get(a);
            for (int i = 0; i < list.size(); i++) {
                com.ixrivex.fieldForce.objects.UserSchedule s = (com.ixrivex.fieldForce.objects.UserSchedule) list.get(i);
                // Entries without a date are skipped; the first day that matches is returned.
                if (s.getScheduleDate() != null && f.format(s.getScheduleDate()).equals(f.format(now))) return i;
            }
        } catch (ReflectiveOperationException e) {
            // If the adapter has no such field, or the field cannot be read, the reflection error
            // is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        throw new AssertionError("no schedule day for today");
    }

    /** ali signs in, taps today, taps the first store, starts it; returns the visit's module grid. */
    public ActionsActivity startFirstVisitToday() {
        VisitsActivity visits = openToday();
        return startVisit(visits, 0);
    }

    /** On a day's store list: taps the store row, presses Start, reports the position at the store. */
    public ActionsActivity startVisit(VisitsActivity visits, int row) {
        // The position is set before the tap, so it is already in place when the visit starts.
        setDeviceLocation(STORE_LAT, STORE_LNG);
        clickRow(visits.findViewById(R.id.visit_recycler_view), row);
        clickDialogButton(R.id.btnRC); // "Start"
        // Allows 20 s of app time for the module grid to open.
        return driver.waitFor(ActionsActivity.class, 20_000);
    }

    // ------------------------------------------------------------------ device helpers



    /** Turns GPS on and makes the platform location provider report the given position. */
    public static void setDeviceLocation(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager s = shadowOf(lm);
        // Enables the GPS provider so it counts as on.
        s.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // The fix carries a small error radius and current wall-clock and elapsed-realtime stamps,
        // so it reads as fresh.
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        // The fix is stored as the last known location for one-off reads, and then delivered to
        // listeners that are registered now.
        s.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        s.simulateLocation(l);
    }

    /** Lays the list out and clicks the row's item view (or its first clickable child). */
    public void clickRow(RecyclerView list, int position) {
        // Layout creates views only for rows inside 4000 px; a row beyond that has no holder, and
        // the step fails.
        layout(list);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        if (h == null) throw new AssertionError("no row " + position + " in " + list);
        driver.tap(firstClickable(h.itemView));
        // Gives the tap's handler 300 ms of app time to run.
        driver.run(300);
    }

    public static void layout(RecyclerView list) {
        // Both sizes are EXACTLY, so the list is always 1080 × 4000 px; SessionSteps rows use an
        // AT_MOST height instead.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /**
     * Returns the view if it has a click listener, else the first descendant found depth first
     * that has one, else the view itself; it never returns null.
     */
    private static View firstClickable(View v) {
        if (v.hasOnClickListeners()) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = firstClickable(g.getChildAt(i));
                // A child's search falls back to the child itself, so the listener check decides
                // whether that subtree really held a clickable view.
                if (c != null && c.hasOnClickListeners()) return c;
            }
        }
        return v;
    }

    /** Picks an item of a spinner as a user's tap does (the listener hears it at once). */
    public static void pick(android.widget.Spinner spinner, int position) {
        spinner.setSelection(position);
        // The listener is also called directly, with the position and its item id, so it hears the
        // choice at once; its view argument is null.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, spinner.getAdapter().getItemId(position));
    }

    /** Clicks a button of the latest dialog (CustomDialog ids: btnLeft, btnLC, btnCenter, btnRC, btnRight). */
    public void clickDialogButton(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing can be clicked; a dismissed latest dialog counts as
        // none.
        if (d == null || !d.isShowing()) throw new AssertionError("no dialog shown");
        View b = d.findViewById(id);
        // The error gives the numeric id, because only the int is passed in.
        if (b == null) throw new AssertionError("dialog has no button " + id);
        driver.tap(b);
        driver.run(300);
    }

    /** The message of the latest dialog (CustomDialog's txtTitle), or null. */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null) return null;
        // Unlike clickDialogButton, this does not require the dialog to be showing, so the message
        // of a dialog that just closed can still be read. A dialog without a TextView txtTitle
        // gives null.
        View t = d.findViewById(R.id.txtTitle);
        return t instanceof TextView ? ((TextView) t).getText().toString() : null;
    }
}
