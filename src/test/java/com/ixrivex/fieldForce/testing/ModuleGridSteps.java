/*
 * Takes a module test from a reset server to an open visit grid, then clicks tiles and rows by
 * their text. startVisit signs in and polls until the schedule list has days and the download has
 * stored its last module keys. It then taps today's row and starts the first store through
 * VisitSteps. Every wait is a bounded runUntil poll. A timeout throws an AssertionError that
 * carries the screen, the dialog, the toast or the recorded server requests, so the cause can be
 * read from the failure. clickText finds the exact text depth-first and walks up to the nearest
 * view that has a click listener.
 */
package com.ixrivex.fieldForce.testing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.launcher.LScheduleActivity;
import com.ixrivex.fieldForce.activities.modules.ActionsActivity;
import com.ixrivex.fieldForce.activities.visits.VisitsActivity;
import com.ixrivex.fieldForce.objects.UserSchedule;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Steps for the visit-module job tests (assets, mystery shopper, evaluation, picture of success,
 * POS materials, checklist, visit survey, promoter, activations): ali signs in, the data download
 * is let finish (it can take long on a busy machine), today's first store is started, and a tile
 * of the visit's module grid is opened.
 */
public final class ModuleGridSteps {

    /**
     * Shared with visitSteps, so both sets of steps act on the same running app and the same
     * driver clock.
     */
    private final AppDriver driver;
    private final VisitSteps visitSteps;

    public ModuleGridSteps(AppDriver driver) {
        this.driver = driver;
        this.visitSteps = new VisitSteps(driver);
    }

    /** ali signs in, waits for the download, taps today, starts the first store; the visit's grid. */
    public ActionsActivity startVisit() {
        // The reset comes before sign-in, so the download starts from the server's default data
        // rather than whatever an earlier test changed.
        AppDriver.server().reset();
        driver.signIn("ali", "ali123");
        // The boolean from this wait is set aside. The instanceof check below turns a timeout into
        // a failure that shows what stood on screen instead.
        driver.runUntil(() -> driver.current() instanceof LScheduleActivity, 60_000);
        Activity home = driver.current();
        if (!(home instanceof LScheduleActivity)) throw new AssertionError("home is " + home + " dialog "
                + VisitSteps.dialogText() + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
                + " server " + AppDriver.server().requests());
        RecyclerView days = home.findViewById(R.id.scheduling_recycler_view);
        // The list counts as ready once its adapter holds at least one day. Up to 120 seconds of
        // driver time are allowed, since the download can be slow.
        if (!driver.runUntil(() -> days.getAdapter() != null && days.getAdapter().getItemCount() > 0, 120_000))
            throw new AssertionError("no schedule days; screen " + driver.current() + ":\n" + driver.screenText()
                    + "\ndialog: " + VisitSteps.dialogText() + "\nserver: " + AppDriver.server().requests());
        // The download's last steps store the module data the visit is built from.
        if (!driver.runUntil(() -> stored(home, "visitSurveyList") && stored(home, "assetManagement") && stored(home, "activations"), 180_000))
            throw new AssertionError("download did not finish: " + AppDriver.server().requests());
        // Once the keys are present, the driver still lets the download finish. The one-second run
        // then lets the home screen settle before today's row is tapped.
        driver.waitForDownload(180_000);
        driver.run(1_000);
        // todayRow reads the adapter's data, so the tap goes to the position where today's date
        // sits, which need not be the first row.
        visitSteps.clickRow(days, todayRow(days));
        VisitsActivity visits = driver.waitFor(VisitsActivity.class, 10_000);
        // Position 0 starts the first store in today's list.
        return visitSteps.startVisit(visits, 0);
    }

    /**
     * Reads the adapter's private myDataSet by reflection and compares each date with today, both
     * formatted as yyyyMMdd, so the time of day never matters. Rows with a null date are skipped
     * and the first match wins. A missing field is wrapped in IllegalStateException, and no match
     * throws an AssertionError.
     */
    private static int todayRow(RecyclerView days) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String today = f.format(new Date());
        try {
            java.lang.reflect.Field data = days.getAdapter().getClass().getDeclaredField("myDataSet");
            data.setAccessible(true);
            List<?> list = (List<?>) data.get(days.getAdapter());
            for (int i = 0; i < list.size(); i++) {
                UserSchedule s = (UserSchedule) list.get(i);
                if (s.getScheduleDate() != null && f.format(s.getScheduleDate()).equals(today)) return i;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new AssertionError("no schedule day for today");
    }

    /** Opens the tile of the visit's module grid whose label is the given string resource. */
    public void openTile(int labelRes) {
        // The label is resolved from the current activity's resources, so it matches the text the
        // grid actually shows.
        Activity a = driver.current();
        clickText(a.findViewById(R.id.actions_recycler_view), a.getString(labelRes));
    }

    /** Lays the list out and clicks the clickable view around the text shown in it. */
    public void clickText(View list, String text) {
        // Only a RecyclerView is laid out first, because its rows exist as child views only after
        // layout. Other containers are searched as they stand.
        if (list instanceof RecyclerView) VisitSteps.layout((RecyclerView) list);
        TextView t = find(list, text);
        if (t == null) throw new AssertionError("no '" + text + "' on " + driver.current().getClass().getSimpleName()
                + ":\n" + driver.screenText());
        // v climbs toward a clickable ancestor, while row keeps the last view below it. If the
        // climb stops at the list, row is the list's child that holds the text.
        View v = t, row = t;
        // The climb stops at the first view with a click listener, at the list itself, or at a
        // parent that is not a View.
        while (!v.hasOnClickListeners() && v != list && v.getParent() instanceof View) {
            row = v;
            v = (View) v.getParent();
        }
        // Reaching the list means nothing between the text and the list is clickable. The search
        // then goes down instead, to the first view with a listener inside that row, parent before
        // children.
        if (v == list) v = firstClickable(row);
        if (v == null) throw new AssertionError("nothing clickable around '" + text + "'");
        driver.tap(v);
        // The half second lets the click's effects, such as a new screen or a dialog, run before
        // the next step.
        driver.run(500);
    }

    /** Clicks the row showing the text in the latest popup list (the app's searchable spinners). */
    public void clickPopupRow(String text) {
        clickText(latestPopup().findViewById(R.id.recycler_view), text);
    }

    /** The content of the latest popup window shown. */
    public static View latestPopup() {
        // Uses the most recent popup window Robolectric recorded for the application.
        android.widget.PopupWindow pw = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (pw == null) throw new AssertionError("no popup shown");
        return pw.getContentView();
    }

    /**
     * Depth-first search in view order that returns the first TextView whose text equals the
     * string, compared with contentEquals. Visibility is not checked, so hidden views can match.
     */
    static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = find(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The id of the current visit (the key suffix of its per-visit module beans). */
    public static Long visitId(Activity a) {
        // Reads the id of the current store from the DataModel instance for this activity.
        return com.ixrivex.fieldForce.objects.DataModel.getInstance().getCurrentStore(a).getId();
    }

    /**
     * Returns the root itself if it has a click listener. Otherwise it returns the first such
     * descendant, depth-first, or null.
     */
    private static View firstClickable(View v) {
        if (v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = firstClickable(g.getChildAt(i));
                if (c != null) return c;
            }
        }
        return null;
    }


    /**
     * A key counts as stored when NoSqlManager returns a non-null string. Any exception while
     * reading also counts as not stored, so the poll keeps waiting instead of failing at once.
     */
    private static boolean stored(Activity a, String key) {
        try {
            return com.ixrivex.fieldForce.database.NoSqlManager.getString(a, key) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
