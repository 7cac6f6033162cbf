/*
 * Static helpers that find rows and tiles of RecyclerViews by text or position and tap them, for
 * screens reached through the home drawer. Each list is first forced to lay out at a fixed size so
 * that its rows exist as child views. Each row's view tree is then searched for the exact text and
 * for the first view that takes clicks. chooseScanningLibrary chains these helpers: drawer,
 * Settings, the dialog's list, then back keys until the home activity is current again.
 */
package com.ixrivex.fieldForce.testing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** Common steps for the incentive, notification and settings job tests. */
public final class GroupSteps {
    private GroupSteps() {
    }

    /** Lays out a RecyclerView so that its rows exist, as a screen would draw it. */
    public static RecyclerView laidOut(View v) {
        // The list is measured and laid out at exactly 1080 by 4000 pixels. A RecyclerView only
        // creates views for rows that fit, so a row below 4000 pixels is not seen by the helpers
        // here.
        RecyclerView rv = (RecyclerView) v;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    /** Runs the app until the current screen shows the text; returns the screen text. */
    public static String waitForText(AppDriver driver, String text, long ms) {
        // A false result from runUntil means the text never appeared in time. The error then names
        // the current screen and dumps its text.
        if (!driver.runUntil(() -> driver.screenText().contains(text), ms)) {
            throw new AssertionError("no \"" + text + "\" on " + name(driver.current()) + ":\n" + driver.screenText());
        }
        return driver.screenText();
    }

    /** Chooses the drawer entry with the given text on the current (home) screen. */
    public static void drawer(AppDriver driver, String entry) {
        SessionSteps.openDrawer(driver);
        clickTile(driver, "drawer_recycler", entry);
        driver.run(500);
    }

    /**
     * From the home screen, chooses the scanning library of that name in Settings (drawer,
     * Scanning library, its row in the list) and comes back home with the back key.
     */
    public static void chooseScanningLibrary(AppDriver driver, String name) {
        Activity home = driver.current();
        // The drawer entry is matched by the Settings string resolved from the home activity, so
        // the match follows the app's current language.
        drawer(driver, home.getString(com.ixrivex.fieldForce.R.string.Settings));
        Activity settings = driver.waitFor(com.ixrivex.fieldForce.activities.settings.SettingsActivity.class, 5_000);
        clickTile(driver, "recycler_view", settings.getString(com.ixrivex.fieldForce.R.string.ScanningLibrary));
        RecyclerView list = laidOut(SessionSteps.shownDialog().findViewById(com.ixrivex.fieldForce.R.id.recyclerView));
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every row containing the name is tapped, because the loop does not stop at the first
            // match.
            if (contains(list.getChildAt(i), name)) driver.tap(list.getChildAt(i));
        }
        driver.run(500);
        // Confirms the choice by waiting up to 2 s for the name to show on the current screen.
        waitForText(driver, name, 2_000);
        // Presses back at most three times and stops as soon as home is current; if home is still
        // not current after that, the step fails.
        for (int i = 0; i < 3 && driver.current() != home; i++) driver.back();
        if (driver.current() != home) throw new AssertionError("back did not reach home: " + name(driver.current()));
    }

    /** Clicks the row at the position of the RecyclerView with the given id on the current screen. */
    public static void clickRow(AppDriver driver, String recyclerId, int position) {
        // Waits up to 10 s for the adapter to hold more than position items; for example, position
        // 2 needs at least three.
        driver.runUntil(() -> {
            RecyclerView r = laidOut(driver.byId(recyclerId));
            return r.getAdapter() != null && r.getAdapter().getItemCount() > position;
        }, 10_000);
        // Lays the list out again after waiting so that newly loaded rows have view holders.
        RecyclerView rv = laidOut(driver.byId(recyclerId));
        driver.tap(rv.findViewHolderForAdapterPosition(position).itemView);
        driver.run(300);
    }

    /** Clicks the grid tile whose text is the given string. */
    public static void clickTile(AppDriver driver, String recyclerId, String text) {
        RecyclerView rv = laidOut(driver.byId(recyclerId));
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (contains(row, text)) {
                // Taps the first view in the row, searched depth first, that has a click listener,
                // because the listener may sit on a child rather than on the row itself.
                View target = firstClickable(row);
                if (target == null) throw new AssertionError("nothing to tap on tile " + text);
                driver.tap(target);
                driver.run(300);
                return;
            }
        }
        throw new AssertionError("no tile " + text + " on " + driver.current().getClass().getSimpleName());
    }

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

    private static boolean contains(View v, String text) {
        // Exact comparison with the TextView's text, with no trimming.
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (contains(g.getChildAt(i), text)) return true;
        }
        return false;
    }


    /**
     * Returns the simple class name of the activity, or "none" when there is no current one;
     * failure messages use it.
     */
    public static String name(Activity a) {
        return a == null ? "none" : a.getClass().getSimpleName();
    }
}
