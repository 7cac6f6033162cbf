/*
 * Prepares the schedule home for tests. It resets the server, sets the user's security tags, lets
 * a consumer edit the server's JSON data, signs in and waits for schedule days. The other steps
 * act on the home screen and the screens after it: opening a toolbar item's action view, picking
 * an autocomplete suggestion, and opening today's store list. They also cover leaving the app and
 * coming back, typing a PIN one digit per box, and finding the first view of a class in a tree.
 */
package com.ixrivex.fieldForce.testing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixrivex.fieldForce.activities.launcher.LScheduleActivity;

/**
 * Steps of the schedule job tests (J14-J18, J20, J33): sign in as a user with chosen security
 * tags and stay on the schedule home, find a view of a class on screen.
 */
public final class ScheduleSteps {

    private final AppDriver driver;

    public ScheduleSteps(AppDriver driver) {
        this.driver = driver;
        new VisitSteps(driver); // prints worker threads' uncaught exceptions instead of exiting
    }

    /** Signs in as ali with exactly these security tags; returns the schedule home with its days. */
    public LScheduleActivity homeWithTags(String... tags) {
        // A maxDistance of 0 means the company sets no geofence.
        return home(0, tags);
    }

    /**
     * As homeWithTags, with the company's geofence (the greatest distance, in metres, from the
     * store at which a visit may start without a branch-access request; 0 = none) set first.
     */
    public LScheduleActivity home(int maxDistance, String... tags) {
        // Takes the company node of the server data as an ObjectNode and overwrites its
        // maxDistance field.
        return home(data -> ((com.fasterxml.jackson.databind.node.ObjectNode) data.path("company")).put("maxDistance", maxDistance), tags);
    }

    /** As homeWithTags, with the company's data first changed as an administrator would (e.g. a widget setting). */
    public LScheduleActivity home(java.util.function.Consumer<com.fasterxml.jackson.databind.JsonNode> company, String... tags) {
        // The reset, the tags and the company changes all come before sign-in, so the download
        // carries them to the app.
        AppDriver.server().reset();
        AppDriver.server().setSecurityTags("ali", tags);
        company.accept(AppDriver.server().data());
        Activity home = driver.signIn("ali", "ali123");
        if (!(home instanceof LScheduleActivity)) throw new AssertionError("home is " + home);
        androidx.recyclerview.widget.RecyclerView days = home.findViewById(com.ixrivex.fieldForce.R.id.scheduling_recycler_view);
        // Polls up to 15 seconds for at least one day in the list before returning the home
        // screen.
        driver.runUntil(() -> days.getAdapter() != null && days.getAdapter().getItemCount() > 0, 15_000);
        return (LScheduleActivity) home;
    }

    /** Taps the item of the screen's options menu in its toolbar (e.g. search) and returns the action view it opens. */
    @SuppressWarnings("unchecked")
    public <T extends View> T actionView(String itemIdName) {
        Activity a = driver.current();
        // The id is looked up by name in the app's package at runtime, then found inside the first
        // Toolbar of the window.
        int id = a.getResources().getIdentifier(itemIdName, "id", a.getPackageName());
        androidx.appcompat.widget.Toolbar bar = find(a.getWindow().getDecorView(), androidx.appcompat.widget.Toolbar.class);
        View icon = bar == null ? null : bar.findViewById(id);
        if (icon == null) throw new AssertionError("no " + itemIdName + " in the toolbar of " + a.getClass().getSimpleName());
        driver.tap(icon);
        // After the tap, the menu item's action view must be shown. It is then cast to whatever
        // view type the caller asks for.
        android.view.MenuItem item = bar.getMenu().findItem(id);
        if (item.getActionView() == null || !item.getActionView().isShown()) throw new AssertionError("no action view " + itemIdName);
        return (T) item.getActionView();
    }

    /**
     * Types the text into the shown search field with suggestions (AutoCompleteTextView) and
     * taps the suggestion whose name contains it. The tap is given at the item's place in the
     * full list: the app clears the field before it reads the tapped item, and under Robolectric
     * the clearing filter has already run by then (its Filter runs at once; on a device it runs
     * later and the read sees the list as shown).
     */
    public void pickSuggestion(android.widget.AutoCompleteTextView field, String text) {
        android.widget.ListAdapter a = field.getAdapter();
        // Looks through the adapter's full list, not just what is shown. The first item whose
        // display name contains the text, ignoring case, is the one chosen.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            String name = ((com.ixrivex.fieldForce.interfaces.ISearchAutocomplete) a.getItem(i)).getDisplayName(true);
            if (name != null && name.toLowerCase().contains(text.toLowerCase())) {
                driver.type(field, text);
                driver.run(300);
                // The listener is called directly with the full-list position i and a null parent
                // and view. The id argument is set to the same value.
                field.getOnItemClickListener().onItemClick(null, null, i, i);
                driver.run(300);
                return;
            }
        }
        throw new AssertionError("no suggestion for " + text);
    }

    /** On the schedule home, taps today's day; returns today's store list. */
    public com.ixrivex.fieldForce.activities.visits.VisitsActivity openToday(LScheduleActivity home) {
        androidx.recyclerview.widget.RecyclerView days = home.findViewById(com.ixrivex.fieldForce.R.id.scheduling_recycler_view);
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US);
        String today = f.format(new java.util.Date());
        java.util.List<com.ixrivex.fieldForce.objects.UserSchedule> list =
                com.ixrivex.fieldForce.objects.DataModel.getInstance().getUserSchedules(home);
        // row ends as the last matching position.
        int row = -1;
        for (int i = 0; i < days.getAdapter().getItemCount(); i++) {
            VisitSteps.layout(days);
            // Only positions that have a view holder after layout can be chosen, so a day that is
            // not laid out is never picked.
            androidx.recyclerview.widget.RecyclerView.ViewHolder h = days.findViewHolderForAdapterPosition(i);
            if (h != null && list != null && i < list.size() && list.get(i).getScheduleDate() != null
                    && f.format(list.get(i).getScheduleDate()).equals(today)) row = i;
        }
        if (row < 0) throw new AssertionError("no schedule day for today");
        new VisitSteps(driver).clickRow(days, row);
        return driver.waitFor(com.ixrivex.fieldForce.activities.visits.VisitsActivity.class, 10_000);
    }

    /**
     * The user leaves the app (home key: every screen of the task stops) and comes back to the
     * screen on top after a while, as Android runs it.
     */
    public void leaveAndComeBack(long awayMillis) {
        // The home key stops every screen of the task. The driver clock then runs for the given
        // time before the screen on top is reopened.
        driver.home();
        driver.run(awayMillis);
        driver.reopen();
        driver.run(1_500);
    }

    /** Types the digits into the PIN boxes of the PIN dialog shown (one digit a box). */
    public void typePin(String pin) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View pinView = d.findViewById(com.ixrivex.fieldForce.R.id.pinView);
        if (pinView == null) throw new AssertionError("no PIN dialog: " + VisitSteps.dialogText());
        java.util.List<android.widget.EditText> boxes = new java.util.ArrayList<>();
        // Boxes are gathered depth-first in view order, so the i-th digit goes into the i-th box.
        // Boxes beyond the PIN's length are left empty.
        collect(pinView, boxes);
        if (boxes.size() < pin.length()) throw new AssertionError("PIN boxes: " + boxes.size());
        for (int i = 0; i < pin.length(); i++) {
            driver.type(boxes.get(i), pin.substring(i, i + 1));
            driver.run(50);
        }
        driver.run(300);
    }

    private static void collect(View v, java.util.List<android.widget.EditText> out) {
        if (v instanceof android.widget.EditText) out.add((android.widget.EditText) v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** The first view of the class in the activity's window, or null. */
    public static <T extends View> T find(View root, Class<T> cls) {
        // The root itself counts as a match. Children are searched depth-first in order, and null
        // means no view of the class was found.
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), cls);
                if (t != null) return t;
            }
        }
        return null;
    }
}
