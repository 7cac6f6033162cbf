/*
 * Starts a visit for any account and finds rows by their text on the screens that follow.
 * startVisit strips the promoter tags on the server, turns on automatic time, signs in and waits
 * for the download and the schedule list. It then runs an optional step on the home screen, taps
 * today's day, places the device at the given coordinates, taps the store row and confirms the
 * start dialog. Row lookups walk the whole window and lay out every visible RecyclerView. A row
 * matches when any visible text in it starts with the wanted text, ignoring case. leave presses
 * back and waits until the activity is destroyed, so later steps see the screen below it.
 */
package com.ixrivex.fieldForce.testing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.modules.ActionsActivity;
import com.ixrivex.fieldForce.activities.visits.VisitsActivity;
import com.ixrivex.fieldForce.objects.UserSchedule;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Steps of the visit-module job tests (J45-J58) on top of VisitSteps: start a visit as any user
 * (the salesman's modules need sara), open a module tile by its label, find a row by its text.
 */
public final class ModuleSteps {

    /**
     * Security tags removed from the user on the server before sign-in. With them gone, the
     * promoter modules stay out of the visit.
     */
    static final String[] PROMOTER_TAGS = {"_hasBreak", "_hasStockAuditPromoter", "_hasTakeImagesPromoter",
            "_hasStockMovementPromoter", "_hasVisitorsModule", "_hasOutPromoterModule"};

    private final AppDriver driver;
    private final VisitSteps visit;

    public ModuleSteps(AppDriver driver) {
        this.driver = driver;
        this.visit = new VisitSteps(driver);
    }

    /** Signs in, taps today on the schedule, taps the store row, starts it at (lat,lng). */
    public ActionsActivity startVisit(String user, String password, int storeRow, double lat, double lng) {
        // An empty Runnable means nothing happens on the home screen between the download and
        // today's tap.
        return startVisit(user, password, storeRow, lat, lng, () -> { });
    }

    /** As startVisit, with the user's steps on the home screen (e.g. in Settings) before the visit. */
    public ActionsActivity startVisit(String user, String password, int storeRow, double lat, double lng, Runnable atHome) {
        // The reset comes first, so the tag removal below applies to fresh server data and is not
        // wiped out by it.
        AppDriver.server().reset();
        // The promoter modules (campaign spinner, breaks) are not part of these jobs: left out.
        AppDriver.server().removeSecurityTags(user, PROMOTER_TAGS);
        // The device keeps automatic date, time and time zone on (the home screen loads nothing otherwise).
        android.content.ContentResolver cr = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver();
        // Both settings are written before sign-in, so the home screen finds them on when it
        // loads.
        android.provider.Settings.Global.putInt(cr, android.provider.Settings.Global.AUTO_TIME, 1);
        android.provider.Settings.Global.putInt(cr, android.provider.Settings.Global.AUTO_TIME_ZONE, 1);
        driver.signIn(user, password);
        driver.waitForDownload(60_000);
        // Polls up to 30 seconds for the schedule list to have an adapter. atHome therefore always
        // runs on a loaded home screen.
        driver.runUntil(() -> {
            RecyclerView r = driver.current().findViewById(R.id.scheduling_recycler_view);
            return r != null && r.getAdapter() != null;
        }, 30_000);
        atHome.run();
        // The current activity is read again after atHome, because that step may open other
        // screens before coming back.
        Activity home = driver.current();
        RecyclerView days = home.findViewById(R.id.scheduling_recycler_view);
        if (days == null || days.getAdapter() == null) throw new AssertionError("no schedule on " + home.getClass().getSimpleName() + ":\n" + driver.screenText()
                + "\ndialog: " + VisitSteps.dialogText() + "\ntoast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
                + "\nrequests: " + AppDriver.server().requests());
        // Today's position is looked up in the adapter's data rather than assumed to be the first
        // row.
        visit.clickRow(days, todayRow(home));
        VisitsActivity visits = driver.waitFor(VisitsActivity.class, 10_000);
        // The location is set before the store is tapped, so the start of the visit reads these
        // coordinates.
        VisitSteps.setDeviceLocation(lat, lng);
        visit.clickRow(visits.findViewById(R.id.visit_recycler_view), storeRow);
        visit.clickDialogButton(R.id.btnRC); // "Start"
        ActionsActivity actions = driver.waitFor(ActionsActivity.class, 20_000);
        // A short run lets the grid build its tiles before the caller looks for them.
        driver.run(300);
        return actions;
    }


    /**
     * Leaves the screen with the back key (unless it is already going; twice when a message is still
     * open over it), and lets the driver end it and resume the screen below it.
     */
    public void leave(Activity screen) {
        // A screen that is already finishing gets no back press. The method only waits for it to
        // be destroyed.
        if (!screen.isFinishing()) {
            if (driver.current() != screen) throw new AssertionError(screen.getClass().getSimpleName() + " is not on top: "
                    + driver.current().getClass().getSimpleName());
            // An open message means the first back only closes it. The second back is pressed just
            // when the screen is still not finishing after the first.
            boolean message = driver.dialog() != null; // a message still open over the screen: the first back closes it
            driver.back();
            if (message && !screen.isFinishing()) driver.back();
        }
        // Waits up to 5 seconds for destruction, then runs a second more so the screen below has
        // resumed before the next step.
        if (!driver.runUntil(screen::isDestroyed, 5_000)) throw new AssertionError("the back key left "
                + screen.getClass().getSimpleName() + " open; dialog: " + VisitSteps.dialogText());
        driver.run(1_000);
    }

    /**
     * Same lookup as in the grid steps, but it finds the schedule list on the activity itself.
     * Dates are compared as yyyyMMdd strings, and a null date is skipped.
     */
    private static int todayRow(Activity home) {
        RecyclerView days = home.findViewById(R.id.scheduling_recycler_view);
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
        try {
            java.lang.reflect.Field data = days.getAdapter().getClass().getDeclaredField("myDataSet");
            data.setAccessible(true);
            List<?> list = (List<?>) data.get(days.getAdapter());
            for (int i = 0; i < list.size(); i++) {
                UserSchedule s = (UserSchedule) list.get(i);
                if (s.getScheduleDate() != null && f.format(s.getScheduleDate()).equals(f.format(new Date()))) return i;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new AssertionError("no schedule day for today");
    }

    /** Taps the row (of any list on screen) showing a text that starts with the given one. */
    public void clickRow(String text) {
        // Searches the whole window, so a row in any visible list on the screen can match. The
        // first match in view order is tapped.
        View row = findRow(driver.current().getWindow().getDecorView(), text);
        if (row == null) throw new AssertionError("no row '" + text + "' on " + driver.current().getClass().getSimpleName()
                + ":\n" + driver.screenText());
        driver.tap(row);
        driver.run(300);
    }

    /** On the price-fishing items screen: opens the first category and returns its first product's row, ticked. */
    public View firstFishedProduct(Activity items) {
        RecyclerView list = items.findViewById(R.id.recycler_view);
        VisitSteps.layout(list);
        // The first row of the list is a category, and tapping it opens that category's products
        // below it.
        driver.tap(list.getChildAt(0)); // opens the first category
        driver.run(300);
        // The list is laid out again so the product rows the tap added exist as child views.
        VisitSteps.layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Only product rows have the quantity field, so category rows are skipped.
            if (child.findViewById(R.id.child_list_item_edit_text) == null) continue;
            View check = child.findViewById(R.id.relativeChecked);
            // The tick state is read from relativeChecked's tag as a boolean. The tap is made only
            // when it is false, so an already ticked product stays ticked.
            if (!(boolean) check.getTag()) driver.tap(check);
            return child;
        }
        throw new AssertionError("no product in the first category:\n" + driver.screenText());
    }

    /** The first shown view with the id under the root (e.g. the quantity field a row shows). */
    public static View shown(View root, int id) {
        // isShown requires the view and all its ancestors to be visible, so an id inside a hidden
        // row is passed over. The first match in depth-first order wins.
        if (root.getId() == id && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = shown(g.getChildAt(i), id);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The row view (of any list on screen) showing the text, or null. */
    public View row(String text) {
        return findRow(driver.current().getWindow().getDecorView(), text);
    }

    private static View findRow(View v, String text) {
        // An invisible or gone view is skipped together with everything under it.
        if (v.getVisibility() != View.VISIBLE) return null;
        // A RecyclerView is handled as a list: it is laid out and each child is tested as a row.
        // When none matches, the search ends there and does not continue inside the list's rows.
        if (v instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) v;
            VisitSteps.layout(rv);
            for (int i = 0; i < rv.getChildCount(); i++) {
                if (shows(rv.getChildAt(i), text)) return rv.getChildAt(i);
            }
            return null;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = findRow(g.getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    private static boolean shows(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        // The view's text is trimmed and both sides are lower-cased before the prefix test, so
        // "sale" matches "  Sale Order". The wanted text itself is not trimmed.
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().toLowerCase().startsWith(text.toLowerCase())) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (shows(g.getChildAt(i), text)) return true;
        }
        return false;
    }
}
