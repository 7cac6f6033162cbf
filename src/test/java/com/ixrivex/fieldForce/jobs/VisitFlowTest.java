/*
 * Runs three visit scenarios end to end under Robolectric, each inside a fresh AppDriver rule that
 * points the app at the stub server and clears the app's static state between tests. VisitSteps
 * drives the app to a schedule day or a started visit. The tests then check the visit list's
 * adapter, the text shown on screen, DataModel's status map for the current store, and the
 * requests the stub server recorded.
 */
package com.ixrivex.fieldForce.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.modules.ActionsActivity;
import com.ixrivex.fieldForce.activities.visits.VisitsActivity;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.testing.AppDriver;
import com.ixrivex.fieldForce.testing.VisitSteps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J13-J33: schedule, stores and the visit flow. */
@RunWith(RobolectricTestRunner.class)
public class VisitFlowTest {

    /**
     * As an instance field, the rule gives each test its own driver, so every test starts and ends
     * as a separate app process.
     */
    @Rule
    public final AppDriver driver = new AppDriver();

    /** J13 + J15: the home lists the schedule days; today's day lists ali's three stores of today. */
    @Test
    public void scheduleDayListsTodaysStores() {
        VisitsActivity day = new VisitSteps(driver).openToday();
        RecyclerView list = day.findViewById(R.id.visit_recycler_view);
        // A RecyclerView has no row views until it is measured and laid out, and screenText only
        // walks views that exist, so the list is laid out before its text is read.
        VisitSteps.layout(list);
        assertEquals(3, list.getAdapter().getItemCount());
        // The whole screen text is passed as the assertion message, so a failing check shows
        // everything that was on screen.
        String text = driver.screenText();
        assertTrue(text, text.contains("FreshMart Hamra"));
        assertTrue(text, text.contains("FreshMart Achrafieh"));
    }

    /** J19: starting today's first store opens the visit's module grid and marks it opened (234). */
    @Test
    public void startVisitOpensModuleGridAndMarksOpened() {
        ActionsActivity visit = new VisitSteps(driver).startFirstVisitToday();
        String text = driver.screenText();
        assertTrue(text, text.contains("FreshMart Hamra"));
        // The visit's id is the current store's id, which is also the key of the status map read
        // below.
        Long visitId = DataModel.getInstance().getCurrentStore(visit).getId();
        assertEquals(Integer.valueOf(234), DataModel.getInstance().getStatusMap(visit).get(visitId).getVisitStatusId());
    }

    /** Schedule tags only: a visit with no module to fill, so it can be submitted at once. */
    private static final String[] PLAIN_VISIT = {"_hasScheduleModule", "_canSkipVisit", "_canCancelVisit",
            "_hasReset", "_canDeleteOpenStore", "_allowMockLocation"};

    /** J32: submitting the visit sends it to the server (no skip reason) and marks it synced (236). */
    @Test
    public void finishVisitSendsItToServer() {
        VisitSteps steps = new VisitSteps(driver);
        ActionsActivity visit = steps.startVisit(steps.openTodayWithTags(PLAIN_VISIT), 0);
        Long visitId = DataModel.getInstance().getCurrentStore(visit).getId();
        driver.click("submit_button");
        steps.clickDialogButton(R.id.btnRight); // yes
        // Waits up to 20 seconds of real time for the first visit request to reach the stub
        // server. The extra 3 seconds let the answer be handled, and let any second send arrive so
        // the size check below would catch it.
        driver.runUntil(() -> !AppDriver.server().received("visit").isEmpty(), 20_000);
        driver.run(3000);
        assertEquals(1, AppDriver.server().received("visit").size());
        JsonNode sent = AppDriver.server().received("visit").get(0);
        assertEquals(101, sent.path("branchId").asInt());
        // The field is accepted when it is absent from the JSON or explicitly null.
        assertTrue(sent.toString(), sent.path("skipReasonId").isMissingNode() || sent.path("skipReasonId").isNull());
        // The status map is read through whichever activity is now on top, because submitting may
        // have moved the app off the visit screen.
        assertEquals(Integer.valueOf(236), DataModel.getInstance().getStatusMap(driver.current()).get(visitId).getVisitStatusId());
    }
}
