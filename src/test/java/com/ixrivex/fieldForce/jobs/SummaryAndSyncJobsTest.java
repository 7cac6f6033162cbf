/*
 * Drives the summary screen and its sync buttons end to end under Robolectric, against the fake
 * server that AppDriver exposes statically. Each test builds local state through step helpers,
 * usually by submitting a visit, survey or sell-out with the network off, then opens the summary
 * from the drawer and reads one tab's recycler view. It then turns the network back on, taps that
 * tab's sync button and polls the fake server's received requests with driver.runUntil. Syncing
 * runs off the test thread, so every check on the server or the screen waits first. The server is
 * reset before each test, so request counts start at zero.
 */
package com.ixrivex.fieldForce.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import java.util.List;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.summary.SummaryActivity;
import com.ixrivex.fieldForce.fragments.summary.NotSyncedFragment;
import com.ixrivex.fieldForce.fragments.summary.OldOpenedFragment;
import com.ixrivex.fieldForce.fragments.summary.NotSyncedSellOutFragment;
import com.ixrivex.fieldForce.fragments.summary.NotSyncedSurveyFragment;
import com.ixrivex.fieldForce.testing.AppDriver;
import com.ixrivex.fieldForce.testing.GroupSteps;
import com.ixrivex.fieldForce.testing.SyncSteps;
import com.ixrivex.fieldForce.testing.ModuleDeviceSteps;
import com.ixrivex.fieldForce.testing.VisitSteps;
import com.ixrivex.fieldForce.activities.modules.ActionsActivity;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.objects.database.NotSyncedImagesDB;
import com.ixrivex.fieldForce.services.syncData.UploadImgJobService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J134-J139: the summary of open, synced and unsynced data, and syncing what waits. */
@RunWith(RobolectricTestRunner.class)
public class SummaryAndSyncJobsTest {

    /**
     * The rule owns the app under test for each test method, while AppDriver.server() is reached
     * statically, so its recorded requests outlive a test unless fresh() resets them.
     */
    @Rule
    public final AppDriver driver = new AppDriver();

    private SyncSteps steps;

    @Before
    public void fresh() {
        // Resetting first means the isEmpty() and size checks in a test only count requests made
        // by that test.
        AppDriver.server().reset();
        steps = new SyncSteps(driver);
    }

    /** J134: a visit submitted off line waits in the summary's "not synced" tab. */
    @Test
    public void summaryListsVisitSubmittedOffline() {
        steps.submitVisitOffline();
        SummaryActivity summary = steps.openSummaryFromDrawer();
        String tabs = driver.screenText();
        // Both tab titles are resolved through the activity's own resources, so the check follows
        // whatever strings the app resolves to.
        assertTrue(tabs, tabs.contains(summary.getString(R.string.synced)) && tabs.contains(summary.getString(R.string.notSynced)));
        NotSyncedFragment notSynced = SyncSteps.tab(summary, NotSyncedFragment.class);
        // Exactly one row: the single offline submission, with no duplicate entry.
        assertEquals(1, SyncSteps.rows(notSynced, "not_synced_recycler_view"));
        String text = SyncSteps.text(notSynced, "not_synced_recycler_view");
        assertTrue(text, text.contains("FreshMart Hamra"));
        // The visit was only stored on the device; the server must not have seen it.
        assertTrue(AppDriver.server().received("visit").isEmpty());
    }

    /** J134: a visit submitted and synced is listed in the Synced tab, one still open in the Opened tab. */
    @Test
    public void summaryListsSyncedAndStillOpenedVisits() {
        VisitSteps visit = new VisitSteps(driver);
        // Copies the shared tag array with one extra slot, so appending a tag leaves
        // SyncSteps.PLAIN_VISIT unchanged for other tests.
        String[] tags = java.util.Arrays.copyOf(SyncSteps.PLAIN_VISIT, SyncSteps.PLAIN_VISIT.length + 1);
        tags[tags.length - 1] = "_hasCurrentOpenStores";
        com.ixrivex.fieldForce.activities.visits.VisitsActivity visits = visit.openTodayWithTags(tags);
        ActionsActivity first = visit.startVisit(visits, 0);
        driver.click("submit_button");
        visit.clickDialogButton(R.id.btnRight); // yes
        // Both conditions are needed before going back: the server has the visit and the visit
        // screen is closing; otherwise the next startVisit could race the closing activity.
        driver.runUntil(() -> !AppDriver.server().received("visit").isEmpty() && first.isFinishing(), 20_000);
        driver.waitFor(com.ixrivex.fieldForce.activities.visits.VisitsActivity.class, 10_000);
        // The second store is started and never submitted, so it should show in the Opened tab
        // while the first shows in Synced.
        visit.startVisit(visits, 1);
        SummaryActivity summary = steps.openSummaryFromDrawer();
        com.ixrivex.fieldForce.fragments.summary.SyncedFragment synced = SyncSteps.tab(summary, com.ixrivex.fieldForce.fragments.summary.SyncedFragment.class);
        String text = SyncSteps.text(synced, "synced_recycler_view");
        assertEquals(text, 1, SyncSteps.rows(synced, "synced_recycler_view"));
        assertTrue(text, text.contains("FreshMart Hamra"));
        com.ixrivex.fieldForce.fragments.summary.StillOpenedFragment opened = SyncSteps.tab(summary, com.ixrivex.fieldForce.fragments.summary.StillOpenedFragment.class);
        String open = SyncSteps.text(opened, "opened_recycler_view");
        assertEquals(open, 1, SyncSteps.rows(opened, "opened_recycler_view"));
        // The opened row must be the second store, not the submitted one, and must not carry the
        // canceled label.
        assertTrue(open, !open.contains("FreshMart Hamra") && !open.contains(summary.getString(R.string.canceled)));
    }

    /** J135: back on line, "sync all" of the not-synced tab sends the waiting visit; the tab empties. */
    @Test
    public void syncAllSendsWaitingVisit() {
        steps.submitVisitOffline();
        SummaryActivity summary = steps.openSummaryFromDrawer();
        NotSyncedFragment notSynced = SyncSteps.tab(summary, NotSyncedFragment.class);
        // The network goes on only after the tab is open, so the visit is still waiting when the
        // tab is read and the tap is what sends it.
        SyncSteps.online();
        driver.tap(SyncSteps.view(notSynced, "sync_button"));
        driver.runUntil(() -> !AppDriver.server().received("visit").isEmpty(), 20_000);
        android.view.View none = SyncSteps.view(notSynced, "txtNoDATA");
        // A second wait, because the server receiving the request comes before the tab reloads and
        // shows its empty-list label.
        driver.runUntil(() -> none.getVisibility() == android.view.View.VISIBLE, 10_000);
        List<JsonNode> sent = AppDriver.server().received("visit");
        // The request log is the failure message, so a duplicate or missing send shows what the
        // server actually got.
        assertEquals(AppDriver.server().requests().toString(), 1, sent.size());
        assertEquals(101, sent.get(0).path("branchId").asInt());
        assertEquals(android.view.View.VISIBLE, none.getVisibility());
        java.util.Map<?, ?> waiting = com.ixrivex.fieldForce.objects.DataModel.getInstance().getSubmittedVisits(summary);
        // A null map and an empty map both mean no submitted visit is left waiting on the device.
        assertTrue(String.valueOf(waiting), waiting == null || waiting.isEmpty());
    }

    /**
     * J138: a picture taken for the visit's observations goes with the submitted visit; after the
     * sync the image upload (UploadImgJobService) sends the file and empties the upload queue.
     */
    @Test
    public void visitPictureIsUploadedAfterSync() {
        // The camera must be installed before the images screen opens, or takePicture has nothing
        // to capture with.
        ModuleDeviceSteps.installCamera();
        VisitSteps visit = new VisitSteps(driver);
        ActionsActivity actions = visit.startVisit(visit.openTodayWithTags(SyncSteps.PLAIN_VISIT), 0);
        driver.click("relativeImg");
        ImagesActivity images = driver.waitFor(ImagesActivity.class, 5_000);
        new ModuleDeviceSteps(driver).takePicture(images);
        // Two pictures, so two visitImage uploads are expected below.
        new ModuleDeviceSteps(driver).takePicture(images); // a second page in the pager
        driver.back();
        // Waits for the very same ActionsActivity instance, so the pictures belong to this visit;
        // the extra second lets pending main-loop work finish before submitting.
        driver.runUntil(() -> driver.current() == actions, 5_000);
        driver.run(1_000);
        driver.click("submit_button");
        visit.clickDialogButton(R.id.btnRight); // yes
        // Waits on the image count rather than the visit, since the images are sent after the
        // visit itself syncs.
        driver.runUntil(() -> AppDriver.server().received("visitImage").size() == 2, 30_000);
        assertEquals(AppDriver.server().requests().toString(), 1, AppDriver.server().received("visit").size());
        assertEquals(2, AppDriver.server().received("visitImage").size());
        // The queue is polled separately because the server receiving the files and the local
        // queue emptying are separate events.
        driver.runUntil(() -> queued(actions) == 0, 10_000);
        assertEquals(0, queued(actions));
    }

    /**
     * J136: a standalone survey finished off line waits in the summary's survey tab; back on line,
     * its sync button sends it to the server.
     */
    @Test
    public void syncSendsSurveyFinishedOffline() {
        steps.startSurvey("Shopper habits");
        SyncSteps.answerShopperHabits(driver);
        // Going offline after answering but before finishing keeps only the finished survey
        // waiting locally.
        SyncSteps.offline();
        steps.finishSurvey();
        SummaryActivity summary = steps.openSummaryFromDrawer();
        NotSyncedSurveyFragment tab = SyncSteps.tab(summary, NotSyncedSurveyFragment.class);
        String text = SyncSteps.text(tab, "not_synced_recycler_view");
        assertTrue(text, text.contains("Shopper habits") && !text.contains(summary.getString(R.string.canceled)));
        assertTrue(AppDriver.server().received("survey").isEmpty());
        SyncSteps.online();
        driver.tap(SyncSteps.view(tab, "sync_button"));
        driver.runUntil(() -> !AppDriver.server().received("survey").isEmpty(), 20_000);
        assertEquals(1, AppDriver.server().received("survey").size());
    }

    /**
     * J137: a sell-out submitted off line waits in the summary's sell-out tab; back on line, its
     * sync button sends it to the server.
     */
    @Test
    public void syncSendsSellOutSubmittedOffline() {
        steps.sellOut("Beverages", 2, "FreshMart Hamra");
        SyncSteps.offline();
        steps.submitSellOut();
        SummaryActivity summary = steps.openSummaryFromDrawer();
        NotSyncedSellOutFragment tab = SyncSteps.tab(summary, NotSyncedSellOutFragment.class);
        assertEquals(1, SyncSteps.rows(tab, "not_synced_recycler_view"));
        assertTrue(!SyncSteps.text(tab, "not_synced_recycler_view").contains(summary.getString(R.string.canceled)));
        assertTrue(AppDriver.server().received("sellOut").isEmpty());
        SyncSteps.online();
        driver.tap(SyncSteps.view(tab, "sync_button"));
        driver.runUntil(() -> !AppDriver.server().received("sellOut").isEmpty(), 20_000);
        assertEquals(1, AppDriver.server().received("sellOut").size());
        assertEquals(2, AppDriver.server().received("sellOut").get(0).path("sellOutItems").size());
    }

    /** The images waiting in the upload queue (NoSql notSyncedImages). */
    private static int queued(android.content.Context c) {
        NotSyncedImagesDB q = (NotSyncedImagesDB) NoSqlManager.getNotSyncedImagesObject(c);
        // Returns 0 when nothing is stored or the list is null, so the helper can be polled before
        // anything was ever queued.
        return q == null || q.getNotSyncImages() == null ? 0 : q.getNotSyncImages().size();
    }

    /**
     * J139: a visit left open that the next schedule download no longer lists becomes an old
     * opened visit; the summary's tab lists it and resumes it into its module grid.
     */
    @Test
    public void oldOpenedVisitIsListedAndResumed() {
        VisitSteps visit = new VisitSteps(driver);
        String[] tags = java.util.Arrays.copyOf(SyncSteps.PLAIN_VISIT, SyncSteps.PLAIN_VISIT.length + 1);
        // The extra tag lets a visit left open become an old opened visit.
        tags[tags.length - 1] = "_hasOldOpenStores";
        ActionsActivity actions = visit.startVisit(visit.openTodayWithTags(tags), 0);
        long id = com.ixrivex.fieldForce.objects.DataModel.getInstance().getCurrentStore(actions).getId();
        // Dropping the store's id from the fake server's schedule makes the next download omit it,
        // which is what turns the still-open visit into an old opened one.
        AppDriver.server().removeFromSchedule(id);
        com.ixrivex.fieldForce.testing.AuditSteps back = new com.ixrivex.fieldForce.testing.AuditSteps(driver);
        while (!(driver.current() instanceof com.ixrivex.fieldForce.activities.launcher.LScheduleActivity)) back.back();
        // The update menu is used from the schedule home screen, hence the back loop above.
        com.ixrivex.fieldForce.testing.SessionSteps.menu(driver, "update_data");
        driver.waitForDownload(60_000);
        SummaryActivity summary = steps.openSummaryFromDrawer();
        OldOpenedFragment tab = SyncSteps.tab(summary, OldOpenedFragment.class);
        String text = SyncSteps.text(tab, "opened_recycler_view");
        assertTrue(text, text.contains("FreshMart Hamra") && !text.contains(summary.getString(R.string.canceled)));
        visit.clickRow((androidx.recyclerview.widget.RecyclerView) SyncSteps.view(tab, "opened_recycler_view"), 0);
        // btnLC is the dialog's resume choice.
        visit.clickDialogButton(R.id.btnLC); // resume
        ActionsActivity resumed = driver.waitFor(ActionsActivity.class, 10_000);
        // Resuming must build a new visit screen, not reuse the original instance, while the
        // current store keeps the same id.
        assertTrue(resumed != actions);
        assertEquals(Long.valueOf(id), com.ixrivex.fieldForce.objects.DataModel.getInstance().getCurrentStore(resumed).getId());
    }
}
