package com.ixrivex.fieldForce.testing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.activities.history.HActionsActivity;
import com.ixrivex.fieldForce.activities.history.HistoryActivity;
import com.ixrivex.fieldForce.activities.history.HistoryInsideActivity;
import com.ixrivex.fieldForce.responses.SyncVisitResponse;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;

/** Steps for the history jobs: a past visit on the server, the drawer, the history screens. */
public final class HistorySteps {
    private HistorySteps() {
    }

    /** Sign-in from the launcher, as the session and visit tests do it (a new process: VisitSteps, SessionSteps). */
    public static Activity signIn(AppDriver driver, String user, String password) {
        com.ixrivex.fieldForce.MerchandiserApplication.getInstance().initNoSqlManager();
        return SessionSteps.signIn(driver, user, password);
    }

    /**
     * Submits a past visit of the signed-in user through the app's own sync call
     * (ServerDataProvider.syncStoreVisits, as SyncVisitKT does) so that the server has history to show.
     * The JSON is one StoreVisitBeanSync with the given module fields (e.g. "\"productAudits\":[...]").
     */
    public static void submitPastVisit(Activity any, String moduleFields) {
        submitPastVisit(any, 101, "Shelf was restocked", moduleFields);
    }

    /** The same for a visit of the branch with the notes given. */
    public static void submitPastVisit(Activity any, int branchId, String notes, String moduleFields) {
        long now = System.currentTimeMillis();
        // The history is searched by day: the visit stays within today even just after midnight.
        long today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        long checkin = Math.max(now - 3_600_000, today);
        String json = "{\"storeVisitBeans\":[{\"id\":" + (now % 1_000_000) + ",\"branchId\":" + branchId + ",\"checkinTime\":" + checkin
                + ",\"checkoutTime\":" + Math.max(now - 600_000, checkin) + ",\"observations\":\"" + notes + "\""
                + (moduleFields.isEmpty() ? "" : "," + moduleFields) + "}]}";
        SyncVisitResponse r = new ServerDataProvider(any).syncStoreVisits(json);
        if (r == null || !"valid".equals(r.getMessage())) {
            throw new AssertionError("the server did not take the visit: " + (r == null ? null : r.getMessage()) + " on " + any
                    + " after " + AppDriver.server().requests());
        }
    }

    /** Home -> drawer History -> search today's visits -> the list of visits. */
    public static HistoryInsideActivity searchHistory(AppDriver driver) {
        clickText(driver, "drawer_recycler", "History");
        driver.waitFor(HistoryActivity.class, 10_000);
        driver.run(1100); // the app ignores taps within 1 s of the last one (SingleClickListener)
        driver.click("search_button");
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

    /** Drawer History -> search -> the first visit -> its module tiles. */
    public static HActionsActivity openPastVisit(AppDriver driver) {
        searchHistory(driver);
        laidOut(driver.byId("recycler_view")).findViewHolderForAdapterPosition(0).itemView.performClick();
        return driver.waitFor(HActionsActivity.class, 15_000);
    }

    /** Opens the module tile of the past visit and waits for the screen of the class. */
    public static <T extends Activity> T openTile(AppDriver driver, String tile, Class<T> screen) {
        openPastVisit(driver);
        clickText(driver, "actions_recycler_view", tile);
        return driver.waitFor(screen, 10_000);
    }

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
                if (!row.performClick()) clickable(row);
                driver.run(300);
                return;
            }
        }
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) seen.append(describe(rv.getChildAt(i))).append(" | ");
        throw new AssertionError("no row " + text + " among [" + seen + "] (" + rv.getAdapter() + ") on " + driver.current().getClass().getSimpleName());
    }

    /** Clicks the first row of a RecyclerView on the current screen. */
    public static void clickRow(AppDriver driver, String recyclerId, int position) {
        View row = laidOut(driver.byId(recyclerId)).findViewHolderForAdapterPosition(position).itemView;
        if (!row.performClick()) clickable(row);
        driver.run(300);
    }

    /** Every text shown on the screen, with lists laid out first. */
    public static String text(AppDriver driver) {
        layoutLists(driver.current().getWindow().getDecorView());
        return driver.screenText();
    }

    private static void layoutLists(View v) {
        if (v instanceof RecyclerView) laidOut(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) layoutLists(g.getChildAt(i));
        }
    }

    private static boolean clickable(View v) {
        if (v.hasOnClickListeners()) return v.performClick();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (clickable(g.getChildAt(i))) return true;
        }
        return false;
    }

    private static String describe(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) sb.append(describe(g.getChildAt(i))).append(' ');
        }
        return sb.toString().trim();
    }

    private static boolean has(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (has(g.getChildAt(i), text)) return true;
        }
        return false;
    }
}
