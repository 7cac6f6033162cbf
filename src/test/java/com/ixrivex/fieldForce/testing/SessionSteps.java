/*
 * Shared steps for Robolectric tests that drive the app as a user would. They cover signing in and
 * waiting for the home screen's download, finding and clicking dialogs, tapping list rows,
 * choosing options-menu items and opening the navigation drawer. Every step acts through an
 * AppDriver, which taps views and advances the app by a number of milliseconds. Most steps run the
 * app briefly after a tap so the next screen or dialog can appear. Dialogs are found through
 * Robolectric's latest-dialog record. Row and dialog text comes from a walk over visible
 * TextViews, so matching is by substring of what is shown.
 */
package com.ixrivex.fieldForce.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;



/** Common steps of the session, data-download and background tests: dialogs, drawer, menus. */
public final class SessionSteps {

    private SessionSteps() {
    }


    /** Signs in from the launcher and waits until the home screen's data download has ended. */
    public static Activity signIn(AppDriver driver, String user, String password) {
        // The caller gets driver.current() after the wait, not this sign-in result, because the
        // screen on top may change while the download runs.
        Activity home = driver.signIn(user, password);
        // Allows up to 60 s of app time for the first download.
        waitForUpdate(driver, 60_000);
        return driver.current();
    }

    /** Runs until the current screen has a saved last update and no download is going on. */
    public static void waitForUpdate(AppDriver driver, long ms) {
        boolean done = driver.runUntil(() -> {
            Activity a = driver.current();
            // The download counts as done when two things hold: the preferences hold a non-empty
            // last update, and the current screen is not an UpdateScheduleParentActivity that is
            // still fetching data. Any other kind of screen only needs the first condition.
            return !com.ixrivex.fieldForce.utilities.AppPreferences.getInstance(a).getLastUpdate().isEmpty()
                    && !(a instanceof com.ixrivex.fieldForce.activities.parent.level0.UpdateScheduleParentActivity
                    && ((com.ixrivex.fieldForce.activities.parent.level0.UpdateScheduleParentActivity) a).isGettingData());
        }, ms);
        // On time-out the error names the screen, gives the text of any dialog that is showing and
        // lists the last requests the stub server received, which shows where the download
        // stopped.
        if (!done) {
            Dialog d = shownDialog();
            java.util.List<fieldforce.stubserver.FieldForceServer.Request> r = AppDriver.server().requests();
            // Math.max keeps the start of the slice at 0. With 4 requests the slice is subList(0,
            // 4); with 10 requests it is subList(4, 10), the last six.
            throw new AssertionError("data download did not end on " + driver.current().getClass().getSimpleName()
                    + "; dialog: " + (d == null ? "none" : text(d)) + "; last requests: "
                    + r.subList(Math.max(0, r.size() - 6), r.size()));
        }
        // A short extra run lets the app handle whatever follows the end of the download before
        // the next step reads the screen.
        driver.run(300);
    }

    /** The dialog shown last, if it is still showing. */
    public static Dialog shownDialog() {
        // getLatestDialog still returns a dialog after it has been dismissed, so isShowing filters
        // out one that has closed. Null means no dialog is up.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Runs the app until a dialog whose text contains the given text shows; returns it. */
    public static Dialog waitForDialog(AppDriver driver, String text, long ms) {
        // A one-element array lets the lambda hand back the matching dialog, because a lambda can
        // only capture effectively final locals.
        Dialog[] found = new Dialog[1];
        driver.runUntil(() -> {
            Dialog d = shownDialog();
            // A dialog matches when the text is a substring of all its visible texts, so part of a
            // message is enough.
            if (d != null && text(d).contains(text)) {
                found[0] = d;
                return true;
            }
            return false;
        }, ms);
        // An empty slot means no matching dialog appeared within ms. The error then shows which
        // dialog, if any, is up instead.
        if (found[0] == null) {
            Dialog d = shownDialog();
            throw new AssertionError("no dialog with \"" + text + "\"; shown: " + (d == null ? "none" : text(d)));
        }
        return found[0];
    }

    /**
     * Joins the text of every visible, non-empty TextView in the dialog's window, one per line, in
     * depth-first order.
     */
    public static String text(Dialog d) {
        StringBuilder sb = new StringBuilder();
        texts(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    public static View viewIn(Dialog d, String idName) {
        // Resolves the id name in the app's package at run time, so tests can use the names from
        // the layouts. An unknown name gives 0, no view is found, and the step fails naming the
        // id.
        int id = d.getContext().getResources().getIdentifier(idName, "id", d.getContext().getPackageName());
        View v = d.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName + " in the dialog");
        return v;
    }

    /** Clicks a view of a dialog (e.g. btnRC = "Yes" of the app's CustomDialog). */
    public static void clickIn(AppDriver driver, Dialog d, String idName) {
        driver.run(1100); // the app's SingleClickListener ignores taps within 1 s of the last one
        driver.tap(viewIn(d, idName));
        // Gives the click's handler time to run before the next step.
        driver.run(200);
    }

    /** Taps the row of a RecyclerView on the current screen whose text contains the given text. */
    public static void tapRow(AppDriver driver, String recyclerId, String text) {
        tapInRow(driver, recyclerId, text, null);
    }

    /** Taps a view (by id name; null = the first clickable) in the row holding the given text. */
    public static void tapInRow(AppDriver driver, String recyclerId, String text, String childId) {
        // Drawer rows only exist once the drawer is open, so a step on that list opens the drawer
        // first.
        if (recyclerId.equals("drawer_recycler")) openDrawer(driver);
        RecyclerView rv = (RecyclerView) driver.byId(recyclerId);
        // Measures the list at 1080 px wide and up to 4000 px tall, then lays it out, so the
        // adapter binds child views. Only rows that fit in that height become children and can
        // match.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 4000);
        // Taps the first attached row whose visible text contains the text; later matches are
        // ignored.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            StringBuilder sb = new StringBuilder();
            texts(row, sb);
            if (sb.toString().contains(text)) {
                // With no child id, the row itself or its first descendant with a click listener
                // is tapped. Otherwise the view with that id name inside the row is tapped.
                View target = childId == null ? clickable(row)
                        : row.findViewById(row.getResources().getIdentifier(childId, "id", row.getContext().getPackageName()));
                driver.tap(target);
                driver.run(200);
                return;
            }
        }
        throw new AssertionError("no row with \"" + text + "\" in " + recyclerId);
    }

    /**
     * Taps an item of the current screen's options menu, as shown in its toolbar: the item's own
     * click listener runs first and then the activity's onOptionsItemSelected, as on a device.
     * Without a toolbar holding it, the item goes to the activity's menu (onMenuItemSelected).
     */
    public static void menu(AppDriver driver, String itemIdName) {
        Activity a = driver.current();
        // Menu item ids are resolved by name in the app's resources, the same way as view ids.
        int id = a.getResources().getIdentifier(itemIdName, "id", a.getPackageName());
        androidx.appcompat.widget.Toolbar bar = ScheduleSteps.find(a.getWindow().getDecorView(), androidx.appcompat.widget.Toolbar.class);
        // A null bar is treated as no toolbar, and the item then goes to the activity.
        android.view.MenuItem item = bar == null ? null : bar.getMenu().findItem(id);
        if (item != null) {
            // A hidden or disabled toolbar item fails the test, because a user could not tap it.
            if (!item.isVisible() || !item.isEnabled()) throw new AssertionError("menu item " + itemIdName + " is not shown on " + a.getClass().getSimpleName());
            bar.getMenu().performIdentifierAction(id, 0);
        } else {
            // Robolectric's activity shadow delivers the id straight to the activity's menu
            // handling.
            shadowOf(a).clickMenuItem(id);
        }
        driver.run(200);
    }

    /** Opens the home screen's navigation drawer as a user does (the toolbar's drawer button). */
    public static void openDrawer(AppDriver driver) {
        Activity a = driver.current();
        // The drawer is looked up in the current window; a screen without one fails at once.
        androidx.drawerlayout.widget.DrawerLayout drawer = ScheduleSteps.find(a.getWindow().getDecorView(), androidx.drawerlayout.widget.DrawerLayout.class);
        if (drawer == null) throw new AssertionError("no drawer on " + a.getClass().getSimpleName());
        // If the drawer is already open, the step returns without tapping, so repeated calls do
        // nothing more.
        if (drawer.isDrawerOpen(androidx.core.view.GravityCompat.START)) return;
        androidx.appcompat.widget.Toolbar bar = ScheduleSteps.find(a.getWindow().getDecorView(), androidx.appcompat.widget.Toolbar.class);
        View button = null;
        // The drawer button is the first visible ImageButton child of the toolbar whose content
        // description equals the toolbar's navigation description.
        for (int i = 0; i < bar.getChildCount() && button == null; i++) {
            View v = bar.getChildAt(i);
            if (v instanceof android.widget.ImageButton && v.isShown()
                    && java.util.Objects.equals(v.getContentDescription(), bar.getNavigationContentDescription())) button = v;
        }
        if (button == null) throw new AssertionError("no drawer button in the toolbar of " + a.getClass().getSimpleName());
        driver.tap(button);
        // the drawer slides in as the screen draws its frames (the device draws them; Robolectric does not)
        android.graphics.Canvas frame = new android.graphics.Canvas();
        // Each pass draws one frame into a bare Canvas to move the slide forward. This continues
        // for up to 3 s of app time, until the start-side drawer reports open.
        if (!driver.runUntil(() -> {
            a.getWindow().getDecorView().draw(frame);
            return drawer.isDrawerOpen(androidx.core.view.GravityCompat.START);
        }, 3_000)) throw new AssertionError("the drawer did not open");
        // Gives the open drawer 300 ms more before the caller reads its rows.
        driver.run(300);
    }

    /**
     * Depth-first search for a view with a click listener: the given view first, then its
     * descendants in order. Because the search falls back to the given view, it never returns null
     * for a non-null view. For a row whose only listener is on its second child, that child is
     * returned.
     */
    private static View clickable(View v) {
        if (v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = clickable(((ViewGroup) v).getChildAt(i));
                if (c.hasOnClickListeners()) return c;
            }
        }
        return v;
    }

    /**
     * A view that is not VISIBLE is skipped together with its whole subtree, so hidden parts never
     * match. Each non-empty TextView adds its text and a newline.
     */
    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), sb);
        }
    }
}
