/*
 * Drives the history tests from start to end: a visit started with only the schedule tags plus
 * chosen module tags, then submitted from its grid until the stub server has received it. The path
 * continues to the drawer's History screen, its search, the list of past visits, and a past
 * visit's module tiles. The steps build on each other: openTile calls openPastVisit, which calls
 * searchHistory, which first walks back to the home screen. Before rows are searched or tapped,
 * lists are laid out at a fixed 1080 by 6000 pixels, and rows are matched by their exact text.
 */
package com.ixrivex.fieldForce.testing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.activities.history.HActionsActivity;
import com.ixrivex.fieldForce.activities.history.HistoryActivity;
import com.ixrivex.fieldForce.activities.history.HistoryInsideActivity;
import com.ixrivex.fieldForce.activities.modules.ActionsActivity;

/** Steps for the history jobs: a visit made and submitted through the app, the drawer's History, the history screens. */
public final class HistorySteps {
    private HistorySteps() {
    }

    /** Schedule tags only (a visit with no module to fill), to which a test adds the modules it fills. */
    private static final String[] PLAIN_VISIT = {"_hasScheduleModule", "_canSkipVisit", "_canCancelVisit",
            "_hasReset", "_canDeleteOpenStore", "_allowMockLocation", "_canViewHistory"};

    /**
     * The user (ali or sara) signs in with the schedule tags and the given module tags only, taps
     * today on the home's schedule, taps the store of the row (ali: 0 FreshMart Hamra, 1 FreshMart
     * Achrafieh; sara: 0 CityShop Verdun) and starts it; returns the visit's grid.
     */
    public static ActionsActivity startVisit(AppDriver driver, String user, int row, String... modules) {
        // Reset comes before the tags are set so that they apply to fresh server data.
        AppDriver.server().reset();
        // Copies the schedule tags and appends the module tags after them. With the seven schedule
        // tags and two modules, the array has nine entries, with the modules at indexes 7 and 8.
        String[] tags = java.util.Arrays.copyOf(PLAIN_VISIT, PLAIN_VISIT.length + modules.length);
        System.arraycopy(modules, 0, tags, PLAIN_VISIT.length, modules.length);
        AppDriver.server().setSecurityTags(user, tags);
        // The password is the user name followed by 123.
        Activity home = driver.signIn(user, user + "123");
        RecyclerView days = home.findViewById(com.ixrivex.fieldForce.R.id.scheduling_recycler_view);
        // Waits up to 30 s for at least one schedule day, then lays the list out so the day rows
        // exist as children.
        driver.runUntil(() -> days.getAdapter() != null && days.getAdapter().getItemCount() > 0, 30_000);
        laidOut(days);
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US);
        View today = null;
        // Each row's relativeItem view carries its UserSchedule as its tag. The day whose date
        // formats to today's yyyyMMdd string is kept; when several match, the last one wins.
        for (int i = 0; i < days.getChildCount(); i++) {
            View item = days.getChildAt(i).findViewById(com.ixrivex.fieldForce.R.id.relativeItem);
            java.util.Date date = ((com.ixrivex.fieldForce.objects.UserSchedule) item.getTag()).getScheduleDate();
            if (date != null && day.format(date).equals(day.format(new java.util.Date()))) today = item;
        }
        if (today == null) throw new AssertionError("no schedule day for today");
        driver.tap(today);
        com.ixrivex.fieldForce.activities.visits.VisitsActivity visits =
                driver.waitFor(com.ixrivex.fieldForce.activities.visits.VisitsActivity.class, 10_000);
        // row picks the store by its position in the store list that was just opened.
        ActionsActivity grid = new VisitSteps(driver).startVisit(visits, row);
        driver.run(300);
        return grid;
    }

    /** On the visit's grid: the observations typed, Submit, "yes"; waits until the server has the visit. */
    public static void submitVisit(AppDriver driver, String observations) {
        Activity grid = driver.current();
        // Counts the visit requests the server already holds, so the wait below succeeds only on a
        // new one.
        int before = AppDriver.server().received("visit").size();
        // With null observations the caption field is left untouched.
        if (observations != null) driver.type("observation_caption", observations);
        driver.click("submit_button");
        new VisitSteps(driver).clickDialogButton(com.ixrivex.fieldForce.R.id.btnRight); // yes
        // Succeeds only when a new visit request has arrived and the grid is finishing, within 30
        // s. The app then runs 1 s more.
        if (!driver.runUntil(() -> AppDriver.server().received("visit").size() > before && grid.isFinishing(), 30_000))
            throw new AssertionError("the visit was not sent: " + VisitSteps.dialogText() + " on " + driver.current());
        driver.run(1_000);
    }

    /** Back to the home screen -> drawer History -> search today's visits -> the list of visits. */
    public static HistoryInsideActivity searchHistory(AppDriver driver) {
        // Starts from home because the drawer is opened there.
        home(driver);
        SessionSteps.openDrawer(driver);
        clickText(driver, "drawer_recycler", "History");
        driver.waitFor(HistoryActivity.class, 10_000);
        driver.run(1100); // the app ignores taps within 1 s of the last one (SingleClickListener)
        driver.click("search_button");
        // If the visit list does not appear within 15 s, the error is rethrown with extra detail:
        // the server's visits requests with their bodies, the latest dialog, and the app's
        // isGettingData flag. The first error is kept as the cause.
        try {
            return driver.waitFor(HistoryInsideActivity.class, 15_000);
        } catch (AssertionError e) {
            StringBuilder sb = new StringBuilder();
            for (fieldforce.stubserver.FieldForceServer.Request r : AppDriver.server().requests()) {
                if (r.path.contains("visits")) sb.append(r).append(" ").append(r.body).append("\n");
            }
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            throw new AssertionError(e.getMessage() + "; server got: " + sb + "; dialog " + d
                    + "; gettingData=" + com.ixrivex.fieldForce.utilities.AppHelper.isGettingData, e);
        }
    }

    /** Goes back (the back key) until the home screen with the drawer shows. */
    public static void home(AppDriver driver) {
        // Presses back until LScheduleActivity is current, with no limit on the number of presses.
        AuditSteps steps = new AuditSteps(driver);
        while (!(driver.current() instanceof com.ixrivex.fieldForce.activities.launcher.LScheduleActivity)) steps.back();
    }

    /** Drawer History -> search -> the first visit -> its module tiles. */
    public static HActionsActivity openPastVisit(AppDriver driver) {
        searchHistory(driver);
        // Position 0 is the first visit in the search result.
        clickRow(driver, "recycler_view", 0);
        return driver.waitFor(HActionsActivity.class, 15_000);
    }

    /** Opens the module tile of the past visit and waits for the screen of the class. */
    public static <T extends Activity> T openTile(AppDriver driver, String tile, Class<T> screen) {
        // Walks the whole path from home on every call, so a test can call it once per tile.
        openPastVisit(driver);
        clickText(driver, "actions_recycler_view", tile);
        return driver.waitFor(screen, 10_000);
    }

    /**
     * Lays out at 1080 by 6000 pixels, taller than GroupSteps.laidOut, so longer lists get more of
     * their rows created as children.
     */
    public static RecyclerView laidOut(View v) {
        RecyclerView rv = (RecyclerView) v;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv;
    }

    /** Clicks the row of the RecyclerView that shows the text (the row's own click or the first clickable in it). */
    public static void clickText(AppDriver driver, String recyclerId, String text) {
        RecyclerView rv = laidOut(driver.byId(recyclerId));
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (has(row, text)) {
                driver.tap(clickable(row));
                driver.run(300);
                return;
            }
        }
        // Before failing, collects each row's texts joined by spaces, with rows separated by "|",
        // so the error shows what the list actually held.
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) seen.append(describe(rv.getChildAt(i))).append(" | ");
        throw new AssertionError("no row " + text + " among [" + seen + "] (" + rv.getAdapter() + ") on " + driver.current().getClass().getSimpleName());
    }

    /** Clicks the first row of a RecyclerView on the current screen. */
    public static void clickRow(AppDriver driver, String recyclerId, int position) {
        // The row at that adapter position must have been created by the 6000-pixel layout. Its
        // item view, or the first clickable view inside it, is tapped.
        driver.tap(clickable(laidOut(driver.byId(recyclerId)).findViewHolderForAdapterPosition(position).itemView));
        driver.run(300);
    }

    /** Every text shown on the screen, with lists laid out first. */
    public static String text(AppDriver driver) {
        // Lays out every RecyclerView under the decor view first, so that screenText sees their
        // rows.
        layoutLists(driver.current().getWindow().getDecorView());
        return driver.screenText();
    }

    private static void layoutLists(View v) {
        // A RecyclerView is laid out and still descended into, so lists nested in rows are laid
        // out too.
        if (v instanceof RecyclerView) laidOut(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) layoutLists(g.getChildAt(i));
        }
    }

    /** The row itself when it takes taps, else the first view in it that does (the row's whole view when none). */
    private static View clickable(View row) {
        View c = firstClickable(row);
        return c != null ? c : row;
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

    private static String describe(View v) {
        // A TextView yields its text. A group yields its children's descriptions joined by spaces
        // and trimmed. Any other view yields an empty string.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) sb.append(describe(g.getChildAt(i))).append(' ');
        }
        return sb.toString().trim();
    }

    private static boolean has(View v, String text) {
        // Exact, untrimmed comparison, the same as GroupSteps.contains.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (has(g.getChildAt(i), text)) return true;
        }
        return false;
    }
}
