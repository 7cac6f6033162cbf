/*
 * Drives the app from a freshly reset stub server to a started store visit, then through that
 * visit's module screens. startVisit does the setup in order: it edits the server data and the
 * user's tags, signs in, and waits for the schedule list. It then finds today's row by reading the
 * adapter's private list and hands the visit start to VisitSteps. open, pick and back then act on
 * the screens that follow. The VisitSteps and ModuleSteps made in the constructor share this
 * driver, so every step taps and waits on the same current activity and run loop.
 */
package com.ixrivex.fieldForce.testing;

import android.app.Activity;
import android.view.View;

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
 * Steps of the client-info and audit job tests (J34-J44): ali signs in, waits until the schedule
 * list is shown, taps today, starts the first store (branch 101) at its position, reaches the
 * visit's module grid, and opens tiles by their label.
 */
public final class AuditSteps {

    private final AppDriver driver;
    private final VisitSteps visit;
    private final ModuleSteps module;

    public AuditSteps(AppDriver driver) {
        this.driver = driver;
        this.visit = new VisitSteps(driver);
        this.module = new ModuleSteps(driver);
    }

    /**
     * ali signs in and starts today's first store (branch 101); returns the visit's module grid.
     * The in-store promoter modules are taken off ali's tags: their campaign spinner is not part of
     * these jobs; extraTags are given to ali on top (Robolectric's spinner reports its selection while ActionsActivity builds its UI).
     */
    public ActionsActivity startVisit(String... extraTags) {
        // Passes a consumer that does nothing, so the company data stays as the reset leaves it.
        return startVisit(data -> { }, extraTags);
    }

    /** As startVisit, with the company's data first changed as an administrator would (e.g. a client-info field). */
    public ActionsActivity startVisit(java.util.function.Consumer<com.fasterxml.jackson.databind.JsonNode> company, String... extraTags) {
        // Reset comes first so that the consumer and the tag edits below apply to fresh data, not
        // to what an earlier test left behind.
        AppDriver.server().reset();
        company.accept(AppDriver.server().data());
        // Tags are removed before the extra ones are added. A test can therefore give back one of
        // these four by passing it in extraTags.
        AppDriver.server().removeSecurityTags("ali", "_hasStockAuditPromoter", "_hasTakeImagesPromoter",
                "_hasStockMovementPromoter", "_hasVisitorsModule");
        if (extraTags.length > 0) AppDriver.server().addSecurityTags("ali", extraTags);
        driver.signIn("ali", "ali123");
        // Polls for up to 60 s until the schedule list exists and its adapter holds at least one
        // day. On timeout the code falls through to the lookup below. Its error message carries
        // the screen text, the latest toast, the dialog text and the server's requests.
        driver.runUntil(() -> {
            RecyclerView r = driver.current().findViewById(R.id.scheduling_recycler_view);
            return r != null && r.getAdapter() != null && r.getAdapter().getItemCount() > 0;
        }, 60_000);
        RecyclerView days = driver.current().findViewById(R.id.scheduling_recycler_view);
        if (days == null) throw new AssertionError("no schedule on " + driver.current().getClass().getSimpleName() + ":\n" + driver.screenText()
                + "\ntoast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "\ndialog " + VisitSteps.dialogText() + "\n" + AppDriver.server().requests());
        // Taps today's row, waits up to 10 s for the store list, and starts the store at position
        // 0.
        visit.clickRow(days, todayRow(days));
        VisitsActivity visits = driver.waitFor(VisitsActivity.class, 10_000);
        ActionsActivity actions = visit.startVisit(visits, 0);
        // Runs the app 300 ms more so the grid has settled before it is returned.
        driver.run(300);
        return actions;
    }

    /**
     * Finds the adapter position whose schedule date is today. It reads the adapter's private
     * myDataSet field by reflection. Each date is compared as a yyyyMMdd string in the default
     * time zone, so the time of day is ignored: a day stored at 08:00 and now at 17:30 format
     * alike. A missing field becomes IllegalStateException, and no match raises AssertionError.
     */
    private static int todayRow(RecyclerView days) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
        try {
            java.lang.reflect.Field data = days.getAdapter().getClass().getDeclaredField("myDataSet");
            data.setAccessible(true);
            List<?> list = (List<?>) data.get(days.getAdapter());
            for (int i = 0; i < list.size(); i++) {
                // Each entry is cast to UserSchedule; a list of any other type fails here with
                // ClassCastException.
                UserSchedule s = (UserSchedule) list.get(i);
                if (s.getScheduleDate() != null && f.format(s.getScheduleDate()).equals(f.format(new Date()))) return i;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new AssertionError("no schedule day for today");
    }

    /** Taps the tile (or row) showing the label and returns the screen it opens. */
    public <T extends Activity> T open(String label, Class<T> screen) {
        // The label is matched on the module grid. The opened screen is awaited for up to 10 s,
        // then given 300 ms to settle before the caller reads it.
        module.clickRow(label);
        T a = driver.waitFor(screen, 10_000);
        driver.run(300);
        return a;
    }

    /** The id of the visit being made (the per-visit NoSql keys end with it). */
    public String visitId() {
        // Takes the current store from the DataModel singleton, with the current activity as
        // context, and turns its numeric id into a string.
        return String.valueOf(com.ixrivex.fieldForce.objects.DataModel.getInstance().getCurrentStore(driver.current()).getId());
    }

    /** Leaves the screen with the back key (module screens save their bean when they pause). */
    public void back() {
        // Delegates to ModuleSteps.leave for whatever activity is current at the time of the call.
        new ModuleSteps(driver).leave(driver.current());
    }

    /** Taps a hierarchy filter (placement, category...) and picks the entry showing the text (null: the first one) in its popup. */
    public void pick(View filter, com.ixrivex.fieldForce.adapters.spinner.searchableHierarchyTypeSpinner.HierarchyTypeSpinnerDialog popup, String text) {
        // The 300 ms run gives the popup time to appear before its list is read.
        driver.tap(filter);
        driver.run(300);
        // The entries live in the popup window's content view, not in the activity, so the list is
        // looked up there.
        RecyclerView list = popup.getSt_pw().getContentView().findViewById(R.id.recycler_view);
        VisitSteps.layout(list);
        // Only rows that exist as children after layout are searched. With null text, the first
        // child is taken. clickRow receives the child's adapter position, not its child index.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text == null || shows(list.getChildAt(i), text)) {
                visit.clickRow(list, list.getChildAdapterPosition(list.getChildAt(i)));
                return;
            }
        }
        throw new AssertionError("no entry " + text + " in the popup");
    }

    /**
     * Searches the view tree depth first for a TextView whose trimmed text equals the given text
     * exactly. For example, " Shelf " matches "Shelf", but "Shelf A" does not.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().trim().equals(text)) return true;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (shows(g.getChildAt(i), text)) return true;
        }
        return false;
    }
}
