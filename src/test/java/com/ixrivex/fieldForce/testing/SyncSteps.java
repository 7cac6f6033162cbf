/*
 * Test steps for the summary, sync, sell-out and survey flows, built on AppDriver and on a
 * VisitSteps that reaches a store visit and presses dialog buttons. Network loss is faked by
 * clearing the active NetworkInfo in Robolectric's ConnectivityManager shadow; the network is
 * restored from a copy saved in a static field, so offline must come before online. Other steps
 * reach screens from the home drawer and then read or drive fragments, lists, popups, spinners,
 * rating bars and survey pages by walking view trees for text or id names. Instance steps share
 * one driver and one VisitSteps; static steps take the driver as an argument.
 */
package com.ixrivex.fieldForce.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.modules.ActionsActivity;
import com.ixrivex.fieldForce.activities.summary.SummaryActivity;

import org.robolectric.RuntimeEnvironment;

/**
 * Steps of the summary and sync job tests (J134-J139) and of the sell-out and survey job tests:
 * the device going off and on line, a visit submitted while off line (so it waits unsynced),
 * reaching the Summary screen from the home drawer, and the views of one summary tab.
 */
public final class SyncSteps {

    /** Schedule tags only: a visit with no module to fill, so it can be submitted at once. */
    public static final String[] PLAIN_VISIT = {"_hasScheduleModule", "_canSkipVisit", "_canCancelVisit",
            "_hasReset", "_canDeleteOpenStore", "_allowMockLocation"};

    /**
     * Holds the network that was active before offline ran, so online can put it back. Because the
     * field is static, it is shared by all SyncSteps instances and lasts for the whole JVM.
     */
    private static NetworkInfo online;

    private final AppDriver driver;
    private final VisitSteps visit;

    public SyncSteps(AppDriver driver) {
        this.driver = driver;
        // The VisitSteps shares this driver, so its visit starts and dialog clicks act on the same
        // app run.
        this.visit = new VisitSteps(driver);
    }

    private static ConnectivityManager cm() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** The device loses its network (the app's AppHelper.isNetworkAvailable turns false). */
    public static void offline() {
        // Only a non-null network is saved. Calling offline twice therefore keeps the first real
        // network instead of overwriting it with null.
        if (cm().getActiveNetworkInfo() != null) online = cm().getActiveNetworkInfo();
        // With the active network info cleared, getActiveNetworkInfo returns null for the app.
        shadowOf(cm()).setActiveNetworkInfo(null);
    }

    /** The device has its network back. */
    public static void online() {
        // Does nothing if offline never saved a network, because there is nothing to restore.
        if (online != null) shadowOf(cm()).setActiveNetworkInfo(online);
    }

    /**
     * ali (schedule tags only) starts today's first store and, with the device off line, submits
     * it: the visit is stored as submitted and not synced. Returns the visit's id.
     */
    public long submitVisitOffline(String... extraTags) {
        // Builds the tag list as PLAIN_VISIT followed by the extra tags. copyOf pads the new slots
        // with nulls and arraycopy fills them; two extras give eight tags, with the extras at
        // indexes 6 and 7.
        String[] tags = java.util.Arrays.copyOf(PLAIN_VISIT, PLAIN_VISIT.length + extraTags.length);
        System.arraycopy(extraTags, 0, tags, PLAIN_VISIT.length, extraTags.length);
        // Signs in with only these tags and starts the store in row 0 of today's list, at the
        // store's position.
        ActionsActivity actions = visit.startVisit(visit.openTodayWithTags(tags), 0);
        // The id is read before submitting, while DataModel's current store is still this visit.
        long id = com.ixrivex.fieldForce.objects.DataModel.getInstance().getCurrentStore(actions).getId();
        // The device goes off line only after the visit has started, so sign-in and the schedule
        // download still reach the stub server and only the submit finds no network.
        offline();
        driver.click("submit_button");
        visit.clickDialogButton(R.id.btnRight); // yes
        // The visit screen finishing, within 10 s, is taken as the end of the submit.
        driver.runUntil(() -> actions.isFinishing(), 10_000);
        driver.run(500);
        return id;
    }

    /** Goes back to the home screen (the one with the drawer) and opens Summary from its drawer. */
    public SummaryActivity openSummaryFromDrawer() {
        AuditSteps back = new AuditSteps(driver);
        while (!(driver.current() instanceof com.ixrivex.fieldForce.activities.launcher.LScheduleActivity)) back.back();
        // The drawer entry is matched by the app's own Summary string, so the match follows the
        // app's language.
        GroupSteps.drawer(driver, driver.current().getString(R.string.Summary));
        SummaryActivity summary = driver.waitFor(SummaryActivity.class, 5_000);
        // The summary tabs get a second of app time to fill before they are read.
        driver.run(1_000);
        return summary;
    }

    /** The summary tab (fragment) of the given class. */
    public static <T extends Fragment> T tab(Activity summary, Class<T> cls) {
        // Returns the first fragment of the class held by the support FragmentManager. The cast
        // requires the summary screen to be a FragmentActivity.
        for (Fragment f : ((FragmentActivity) summary).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no tab " + cls.getSimpleName());
    }

    /** A view of a fragment by its id name. */
    public static View view(Fragment f, String idName) {
        // requireContext and requireView throw if the fragment is not attached or has no view yet,
        // so this only works on a tab that has been shown.
        int id = f.getResources().getIdentifier(idName, "id", f.requireContext().getPackageName());
        View v = f.requireView().findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName + " in " + f.getClass().getSimpleName());
        return v;
    }

    /** The rows a fragment's list holds (its adapter's count; 0 without adapter). */
    public static int rows(Fragment f, String recyclerId) {
        RecyclerView rv = (RecyclerView) view(f, recyclerId);
        // Counts the adapter's items, not laid-out children, so rows that are off screen still
        // count.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Every text shown by the fragment's views (its list laid out). */
    public static String text(Fragment f, String recyclerId) {
        // The list is laid out first so its rows exist as child views and their text is included.
        // Passing null skips this for fragments without a list.
        if (recyclerId != null) VisitSteps.layout((RecyclerView) view(f, recyclerId));
        StringBuilder sb = new StringBuilder();
        texts(f.requireView(), sb);
        return sb.toString();
    }

    /**
     * Same walk as the dialog text in SessionSteps: hidden subtrees are skipped, and each
     * non-empty TextView adds one line.
     */
    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().length() > 0)
            sb.append(((android.widget.TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), sb);
        }
    }

    /**
     * Taps the row showing the text in a popup list that a screen keeps in a static PopupWindow
     * field (e.g. NotificationAddDialog.st_pw, its send-to list).
     */
    public static void pickInPopup(AppDriver driver, Class<?> owner, String field, String text) throws ReflectiveOperationException {
        // Reads the field by reflection, so the owner needs no accessor. setAccessible allows a
        // private field, and get(null) works only because the field is static.
        java.lang.reflect.Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        android.widget.PopupWindow pw = (android.widget.PopupWindow) f.get(null);
        RecyclerView list = pw.getContentView().findViewById(R.id.recycler_view);
        // The popup's list is laid out so its rows are children before they are matched.
        VisitSteps.layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder sb = new StringBuilder();
            texts(list.getChildAt(i), sb);
            if (sb.toString().contains(text)) {
                View row = list.getChildAt(i);
                // Taps the row if it listens to clicks; otherwise taps its first descendant that
                // does.
                View target = row.hasOnClickListeners() ? row : clickable(row);
                driver.tap(target);
                driver.run(300);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in the popup");
    }

    /**
     * Depth-first search for the first view with a click listener. It returns null when the
     * subtree has none, and unlike the SessionSteps version it does not fall back to the given
     * view.
     */
    private static View clickable(View v) {
        if (v.hasOnClickListeners()) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = clickable(g.getChildAt(i));
                if (c != null) return c;
            }
        }
        return null;
    }

    /** ali signs in, opens Survey from the drawer and starts the survey of that name (confirming). */
    public void startSurvey(String name) {
        // Signs in the same test user and account as openSellOut. The home activity supplies the
        // app's string for the drawer label.
        android.app.Activity home = driver.signIn("ali", "ali123");
        GroupSteps.drawer(driver, home.getString(R.string.Survey));
        driver.waitFor(com.ixrivex.fieldForce.activities.survey.SurveyListActivity.class, 5_000);
        // Waits up to 15 s for the survey's name to show, because the list may still be empty
        // right after the screen opens.
        GroupSteps.waitForText(driver, name, 15_000);
        VisitSteps.setDeviceLocation(VisitSteps.STORE_LAT, VisitSteps.STORE_LNG); // the survey starts where the device is
        SessionSteps.tapRow(driver, "recycler_view", name);
        visit.clickDialogButton(R.id.btnRC); // yes
        driver.waitFor(com.ixrivex.fieldForce.activities.survey.SurveyInsideActivityLogic.class, 10_000);
        driver.run(500);
    }

    /** On "Shopper habits": Daily for the first question, next, 4 stars for the store. */
    public static void answerShopperHabits(AppDriver driver) {
        // The answer is tapped by its exact text anywhere in the window.
        clickText(driver, driver.current().getWindow().getDecorView(), "Daily");
        driver.run(300);
        driver.click("nextButton");
        driver.run(300);
        // One press of Next may or may not reach the rating question, so a second press is made
        // only if its title is not yet on screen.
        if (!driver.screenText().contains("Rate the store cleanliness")) driver.click("nextButton");
        driver.run(300);
        android.widget.RatingBar rating = find(driver.current().getWindow().getDecorView(), android.widget.RatingBar.class);
        if (rating == null) throw new AssertionError("no rating on\n" + driver.screenText());
        driver.shown(rating, "rating"); // the user taps the middle of the fourth star
        // Aims at the middle of the fourth star: the content width between the paddings is split
        // into numStars equal parts, and x sits 3.5 parts from the left. With 5 stars, 10 px left
        // and right padding and a 520 px bar, x = 10 + 500 × 3.5 / 5 = 360.
        float x = rating.getPaddingLeft() + (rating.getWidth() - rating.getPaddingLeft() - rating.getPaddingRight()) * 3.5f / rating.getNumStars();
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, at mid-height, so the bar takes its
        // rating from the touch position.
        rating.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, rating.getHeight() / 2f, 0));
        rating.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, rating.getHeight() / 2f, 0));
        // Any rating other than exactly 4 fails the step, so a bar whose stars do not match this
        // width estimate is noticed.
        if (rating.getRating() != 4f) throw new AssertionError("the tap rated " + rating.getRating());
        driver.run(300);
    }

    /**
     * Depth first, taps the first TextView whose text equals the given text exactly and reports
     * whether one was found. contentEquals compares characters only, so styled text still matches.
     */
    public static boolean clickText(AppDriver driver, View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            driver.tap(v);
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (clickText(driver, g.getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Depth-first search for the first view of the class, the root included; returns null if there
     * is none.
     */
    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), cls);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The first view of the class showing exactly the text, or null. */
    public static <T extends android.widget.TextView> T viewWithText(View v, String text, Class<T> cls) {
        // Matches the exact text the same way clickText does, but only for views of the given
        // class, and returns the view instead of tapping it.
        if (cls.isInstance(v) && text.contentEquals(((android.widget.TextView) v).getText())) return cls.cast(v);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = viewWithText(g.getChildAt(i), text, cls);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** On a survey screen: Submit survey, yes, and no copy; the survey ends and is sent or kept. */
    public void finishSurvey() {
        // Order matters: the finish button, then yes in the confirmation, then no (btnRC) when
        // asked whether to copy the survey. A second of app time then lets the survey be sent or
        // stored.
        driver.click("finishButton");
        visit.clickDialogButton(R.id.btnRight); // yes
        visit.clickDialogButton(R.id.btnRC); // copy the survey? no
        driver.run(1_000);
    }

    /**
     * ali signs in and opens Sell-out from the drawer's Incentives grid, ticks the first count
     * products of the category in Add item, comes back and picks the branch showing the name.
     */
    public android.app.Activity sellOut(String category, int count, String branch) {
        android.app.Activity sellOut = openSellOut();
        // SalesOrderSteps provides product ticking and the back step used on the add-items screen.
        SalesOrderSteps order = new SalesOrderSteps(driver);
        driver.click("addItem_button");
        com.ixrivex.fieldForce.activities.incentive.SellOutAddItemsActivity add =
                driver.waitFor(com.ixrivex.fieldForce.activities.incentive.SellOutAddItemsActivity.class, 5_000);
        driver.run(300);
        order.pickProducts(add, category, count);
        // Going back must land on the sell-out screen again, carrying the picked items.
        order.back(add);
        driver.waitFor(com.ixrivex.fieldForce.activities.incentive.SellOutActivity.class, 5_000);
        driver.run(500);
        // The branch is chosen after the items, by the text its spinner row shows.
        pickByText(driver, (android.widget.Spinner) driver.byId("branchesSpinner"), branch);
        return sellOut;
    }

    /** On the sell-out screen: Submit and yes. */
    public void submitSellOut() {
        driver.click("submit_button");
        visit.clickDialogButton(R.id.btnRight); // yes
        // Gives the submit half a second of app time before the test checks the result.
        driver.run(500);
    }

    /** Picks the spinner entry whose row shows the text, as a user's tap does. */
    public static void pickByText(AppDriver driver, android.widget.Spinner spinner, String text) {
        // Tapping opens the spinner as a user would; the choice itself is made by VisitSteps.pick.
        driver.tap(spinner);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            StringBuilder sb = new StringBuilder();
            // Each entry's view is built fresh by the adapter, with a null convertView, only to
            // read its text. The first entry whose text contains the given text wins.
            texts(spinner.getAdapter().getView(i, null, spinner), sb);
            if (sb.toString().contains(text)) {
                VisitSteps.pick(spinner, i);
                return;
            }
        }
        throw new AssertionError("no entry " + text + " in the spinner");
    }

    /** On Add item: picks the category and enters the quantity on the row of the product. */
    public void quantity(com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity screen, String category, String product, String qty) {
        // The category is chosen through the screen's level-one spinner and its dialog, so the
        // product list shows that category's items.
        new AuditSteps(driver).pick(screen.findViewById(R.id.levelOneSpinner), screen.getLevelOneDialog(), category);
        RecyclerView items = screen.findViewById(R.id.recycler_view);
        // Laid out so the product rows exist; only rows inside the 4000 px layout height can be
        // found.
        VisitSteps.layout(items);
        for (int i = 0; i < items.getChildCount(); i++) {
            StringBuilder sb = new StringBuilder();
            texts(items.getChildAt(i), sb);
            if (sb.toString().contains(product)) {
                // Types the quantity into txtProductQty of the first row whose text contains the
                // product name.
                driver.type(items.getChildAt(i).findViewById(R.id.txtProductQty), qty);
                driver.run(300);
                return;
            }
        }
        throw new AssertionError("no product " + product + ":\n" + driver.screenText());
    }

    /** Clicks the view with the id next to (in the same parent as) the view of labelId showing the text. */
    public static void clickBeside(AppDriver driver, View root, int labelId, String text, int targetId) {
        // The label must have labelId and contain the text. The target is searched only within the
        // label's parent, so the label and the target must share one row.
        View label = labelled(root, labelId, text);
        if (label == null) throw new AssertionError("no " + text);
        driver.tap(((View) label.getParent()).findViewById(targetId));
    }

    private static View labelled(View v, int id, String text) {
        // Matches on id plus a substring of the text and returns the first match in depth-first
        // order.
        if (v.getId() == id && v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = labelled(g.getChildAt(i), id, text);
                if (r != null) return r;
            }
        }
        return null;
    }

    /** Opens Sell-out from the Incentives grid (as in sellOut, without adding items). */
    public android.app.Activity openSellOut() {
        // Signs in fresh; the home screen's strings name both the drawer entry and the Sell-out
        // tile.
        android.app.Activity home = driver.signIn("ali", "ali123");
        GroupSteps.drawer(driver, home.getString(R.string.incentives));
        driver.waitFor(com.ixrivex.fieldForce.activities.incentive.IncentivesActivity.class, 5_000);
        GroupSteps.clickTile(driver, "recycler_view", home.getString(R.string.SellOut));
        return driver.waitFor(com.ixrivex.fieldForce.activities.incentive.SellOutActivity.class, 5_000);
    }
}
