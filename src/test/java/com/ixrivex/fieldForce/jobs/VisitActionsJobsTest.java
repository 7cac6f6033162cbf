/*
 * Robolectric tests that drive the app through what a user does with one store visit of today's
 * schedule. The actions covered are resume, delete, cancel, skip, resync, observations, bulk
 * cancel, notification and due-invoice banners, breaks, on-screen time and campaigns. Each test
 * works through the AppDriver rule and the step helpers, then checks two things: the visit's
 * status in DataModel's status map (234 opened, 235 submitted off line, 236 synced) and the JSON
 * the server recorded under received("visit"). Tests that submit a visit end with synced(visitId),
 * so their background sync is over before the next test starts.
 */
package com.ixrivex.fieldForce.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.modules.ActionsActivity;
import com.ixrivex.fieldForce.activities.modules.CancelVisitActivity;
import com.ixrivex.fieldForce.activities.visits.VisitsActivity;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.testing.AppDriver;
import com.ixrivex.fieldForce.activities.notifications.NotificationsActivity;
import com.ixrivex.fieldForce.testing.GroupSteps;
import com.ixrivex.fieldForce.testing.ModuleSteps;
import com.ixrivex.fieldForce.testing.ModuleDeviceSteps;
import com.ixrivex.fieldForce.testing.ScheduleSteps;
import com.ixrivex.fieldForce.testing.ModuleGridSteps;
import com.ixrivex.fieldForce.testing.SyncSteps;
import com.ixrivex.fieldForce.testing.VisitSteps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J21-J31, J150: what a user does with an opened, submitted or not-yet-started visit. */
@RunWith(RobolectricTestRunner.class)
public class VisitActionsJobsTest {

    /**
     * JUnit gives every test a fresh driver through this rule; all step helpers act through it,
     * and the server whose submissions the tests read is reached statically as AppDriver.server().
     */
    @Rule
    public final AppDriver driver = new AppDriver();

    /** Schedule tags only: a visit with no module to fill. */
    static final String[] PLAIN_VISIT = {"_hasScheduleModule", "_canSkipVisit", "_canCancelVisit",
            "_hasReset", "_canDeleteOpenStore", "_allowMockLocation"};

    /**
     * Builds the failure message for the assertions that use it: the current activity's class, the
     * latest dialog text, the latest toast, every request the server got so far, and the screen's
     * text, so a failed check shows where the app stood.
     */
    private String why() {
        return "on " + driver.current().getClass().getSimpleName() + " dialog " + VisitSteps.dialogText() + " toast "
                + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " requests " + AppDriver.server().requests()
                + "\n" + driver.screenText();
    }

    /**
     * Waits for the sync that the test's act started to end (the visit marked synced, 236): its
     * worker threads would otherwise touch the next test's app.
     */
    private void synced(Long visitId) {
        // Comparing against Integer.valueOf(236).equals keeps the poll free of a
        // NullPointerException while status() still returns null; the wait gives up after 15
        // seconds.
        driver.runUntil(() -> Integer.valueOf(236).equals(status(visitId)), 15_000);
        // A further second of app time after the status flips to 236, for the worker threads the
        // Javadoc above names.
        driver.run(1_000);
    }

    /**
     * Null means the status map has no entry for the visit; deleteOpenedVisit polls for exactly
     * that as its sign that the visit was wiped.
     */
    private Integer status(Long visitId) {
        // The map is looked up anew on each call, so the lambdas passed to runUntil re-read the
        // status on every poll.
        com.ixrivex.fieldForce.objects.statusStore.StatusBean b = DataModel.getInstance().getStatusMap(driver.current()).get(visitId);
        return b == null ? null : b.getVisitStatusId();
    }

    /** Starts today's first store, then goes back to the day's store list. */
    private VisitsActivity openedVisitThenBack(VisitSteps steps, String... tags) {
        // The first row (index 0) is started and then left without submitting, which leaves the
        // store opened (234, as deleteOpenedVisit checks).
        VisitsActivity day = steps.openTodayWithTags(tags);
        ActionsActivity visit = steps.startVisit(day, 0);
        new ModuleSteps(driver).leave(visit);
        // The day list shown after leaving is what the caller gets back, waited for up to 5
        // seconds.
        return driver.waitFor(VisitsActivity.class, 5_000);
    }

    /** J21: tapping an opened (234) store and choosing Resume reopens its visit screen. */
    @Test
    public void resumeOpenedVisit() {
        VisitSteps steps = new VisitSteps(driver);
        VisitsActivity day = openedVisitThenBack(steps, PLAIN_VISIT);
        // Tapping an opened store shows a dialog that names it; the assertion below checks the
        // first store's name is in it.
        steps.clickRow(day.findViewById(R.id.visit_recycler_view), 0);
        assertTrue(VisitSteps.dialogText(), VisitSteps.dialogText().contains("FreshMart Hamra"));
        steps.clickDialogButton(R.id.btnCenter); // Resume
        ActionsActivity resumed = driver.waitFor(ActionsActivity.class, 15_000);
        // 101 is the branch of today's first store, the same branch the cancel and resync tests
        // expect in the sent JSON.
        assertEquals(101, DataModel.getInstance().getCurrentStore(resumed).getBranchId().intValue());
        assertTrue(driver.screenText(), driver.screenText().contains("FreshMart Hamra"));
    }

    /** J22: Delete on an opened store (confirmed) wipes the visit: the store has no status again. */
    @Test
    public void deleteOpenedVisit() {
        VisitSteps steps = new VisitSteps(driver);
        VisitsActivity day = steps.openTodayWithTags(PLAIN_VISIT);
        ActionsActivity visit = steps.startVisit(day, 0);
        // The id is read while the visit screen is current; every later status() check is keyed by
        // it.
        Long visitId = DataModel.getInstance().getCurrentStore(visit).getId();
        new ModuleSteps(driver).leave(visit);
        // Confirms the precondition: leaving the visit without submitting left it opened (234)
        // before Delete is tried.
        assertEquals(Integer.valueOf(234), status(visitId));
        steps.clickRow(day.findViewById(R.id.visit_recycler_view), 0);
        // btnRC serves twice: Delete in the store's dialog, then yes in the confirmation that
        // follows.
        steps.clickDialogButton(R.id.btnRC); // Delete
        steps.clickDialogButton(R.id.btnRC); // yes
        // The delete may complete after the tap, so the test polls for the missing status before
        // asserting it.
        driver.runUntil(() -> status(visitId) == null, 10_000);
        assertNull(status(visitId));
        assertTrue(driver.current() instanceof VisitsActivity);
    }

    /**
     * J22: the visit's survey, finished with a picture of its shelf, and then Delete on the opened
     * store (confirmed): the picture goes with the visit's data.
     */
    @Test
    public void deleteOpenedVisitDeletesItsSurveyPicture() {
        // The camera must be in place before the visit starts, so ImagesActivity can take the
        // picture later.
        ModuleDeviceSteps.installCamera();
        // The callback edits the downloaded data: the second question of the first section of the
        // second survey gets an extra image answer with id 11, the id picture() later looks up.
        ActionsActivity visit = new com.ixrivex.fieldForce.testing.AuditSteps(driver).startVisit(data -> // the shelf question takes a picture too
                ((com.fasterxml.jackson.databind.node.ArrayNode) data.path("surveys").get(1).path("sections").get(0).path("questions").get(1)
                        .path("answers")).addObject().put("id", 11).put("type", "image").put("label", "Picture").put("altLabel", "صورة"));
        Long visitId = ModuleGridSteps.visitId(visit);
        new ModuleGridSteps(driver).openTile(R.string.Survey);
        android.app.Activity surveys = driver.waitFor(com.ixrivex.fieldForce.activities.survey.SurveyListActivity.class, 5_000);
        // Half a second of app time for the survey list before a row is clicked.
        driver.run(500);
        ModuleSteps module = new ModuleSteps(driver);
        VisitSteps steps = new VisitSteps(driver);
        module.clickRow("Shelf check");
        steps.clickDialogButton(R.id.btnRC); // "yes"
        android.app.Activity survey = driver.waitFor(com.ixrivex.fieldForce.activities.survey.SurveyInsideActivityLogic.class, 5_000);
        // Answering yes is what makes the add-images button show; ModuleSteps.shown picks the
        // visible one under the survey's decor view.
        driver.tap(survey.findViewById(R.id.button_yes));
        driver.tap(ModuleSteps.shown(survey.getWindow().getDecorView(), R.id.btnAddImages));
        com.ixrivex.fieldForce.activities.images.ImagesActivity images = driver.waitFor(com.ixrivex.fieldForce.activities.images.ImagesActivity.class, 5_000);
        new ModuleDeviceSteps(driver).takePicture(images);
        module.leave(images);
        driver.tap(survey.findViewById(R.id.finishButton));
        driver.run(300);
        // btnRight confirms finishing the survey, then btnRC declines making a copy.
        steps.clickDialogButton(R.id.btnRight); // "yes": finish the survey
        steps.clickDialogButton(R.id.btnRC); // "no": no copy
        VisitSteps.setDeviceLocation(VisitSteps.STORE_LAT, VisitSteps.STORE_LNG);
        driver.runUntil(survey::isFinishing, 10_000);
        // The finished survey is saved after the screen closes, so the test polls until the image
        // answer appears in the stored bean.
        driver.runUntil(() -> picture(visitId) != null, 5_000);
        // The File is kept in a local because, once the visit is deleted, picture(visitId) would
        // find no bean and return null.
        java.io.File picture = picture(visitId);
        assertTrue(String.valueOf(picture), picture != null && picture.exists());
        module.leave(surveys);
        module.leave(visit);
        VisitsActivity day = driver.waitFor(VisitsActivity.class, 5_000);
        steps.clickRow(day.findViewById(R.id.visit_recycler_view), 0);
        steps.clickDialogButton(R.id.btnRC); // Delete
        steps.clickDialogButton(R.id.btnRC); // yes
        // The wait covers both the cleared status and the removed file, since the file may go
        // after the status does.
        driver.runUntil(() -> status(visitId) == null && !picture.exists(), 10_000);
        assertFalse(picture.getPath(), picture.exists());
    }

    /** The picture of the visit's finished survey, as stored with the visit (null while there is none). */
    private java.io.File picture(Long visitId) {
        // The survey data is read from NoSqlManager under the SURVEY key followed by the visit id,
        // e.g. that key plus the id 105 for visit 105.
        com.ixrivex.fieldForce.objects.StoreVisitBeanSurvey bean = (com.ixrivex.fieldForce.objects.StoreVisitBeanSurvey)
                com.ixrivex.fieldForce.database.NoSqlManager.getOpenSurveyObject(driver.current(), com.ixrivex.fieldForce.enums.DatabaseData.SURVEY.getKey() + visitId);
        // Any missing link (no bean, no saved survey, no finished-survey map) means no picture
        // yet; null lets the caller keep polling.
        if (bean == null || bean.getSavedSurvey() == null || bean.getSavedSurvey().getFinishedSurveyMap() == null) return null;
        for (com.ixrivex.fieldForce.objects.survey.SurveyVisitBean s : bean.getSavedSurvey().getFinishedSurveyMap().values()) {
            // Answer 11 is the image answer the test added; the first finished survey holding a
            // non-empty image map wins, and its first image's URI becomes the File.
            com.ixrivex.fieldForce.objects.survey.SurveyAnswerBean a = s.getSurveyAnswerBeanHashMap().get(11);
            if (a != null && a.getImageMap() != null && !a.getImageMap().isEmpty())
                return new java.io.File(a.getImageMap().values().iterator().next().getURI());
        }
        return null;
    }

    /** J23: Cancel on a new store, with a reason, sends a cancelled visit to the server. */
    @Test
    public void cancelVisitWithReason() {
        VisitSteps steps = new VisitSteps(driver);
        VisitsActivity day = steps.openTodayWithTags(PLAIN_VISIT);
        steps.clickRow(day.findViewById(R.id.visit_recycler_view), 0);
        // For a store not yet started, btnRight in the row dialog is Cancel.
        steps.clickDialogButton(R.id.btnRight); // Cancel
        CancelVisitActivity cancel = driver.waitFor(CancelVisitActivity.class, 5_000);
        // The visit id comes from the cancel screen's current store, since no visit screen was
        // opened.
        Long visitId = DataModel.getInstance().getCurrentStore(cancel).getId();
        driver.tap(cancel.findViewById(R.id.reason_spinner));
        // The spinner is tapped open before picking, as in the other reason pickers; index 1 is
        // expected to send scheduleReasonId 12, where the bulk tests' index 0 sends 11.
        VisitSteps.pick(cancel.findViewById(R.id.reason_spinner), 1);
        driver.type("txtReasonDesc", "Closed for works");
        driver.click("btnSubmit");
        // Polls up to 20 seconds for the first visit the server records; the checks then read the
        // first one.
        driver.runUntil(() -> !AppDriver.server().received("visit").isEmpty(), 20_000);
        JsonNode sent = AppDriver.server().received("visit").get(0);
        assertEquals(sent.toString(), 101, sent.path("branchId").asInt());
        assertTrue(sent.toString(), sent.path("isCanceled").asBoolean());
        assertEquals(sent.toString(), 12, sent.path("scheduleReasonId").asInt());
        synced(visitId);
    }

    /** J25: a visit submitted off line (235) is re-sent from the day's list once on line: 236. */
    @Test
    public void resyncSubmittedVisit() {
        VisitSteps steps = new VisitSteps(driver);
        ActionsActivity visit = steps.startVisit(steps.openTodayWithTags(PLAIN_VISIT), 0);
        Long visitId = DataModel.getInstance().getCurrentStore(visit).getId();
        // Going off line before the submit keeps the visit from reaching the server, so it stays
        // at 235 with nothing recorded.
        SyncSteps.offline();
        driver.click("submit_button");
        steps.clickDialogButton(R.id.btnRight); // yes
        // The visit screen closes itself after the submit is confirmed; the test then leaves it to
        // get back to the day list.
        driver.runUntil(visit::isFinishing, 10_000);
        new ModuleSteps(driver).leave(visit);
        VisitsActivity day = driver.waitFor(VisitsActivity.class, 5_000);
        assertEquals(Integer.valueOf(235), status(visitId));
        assertTrue(AppDriver.server().received("visit").isEmpty());
        SyncSteps.online();
        steps.clickRow(day.findViewById(R.id.visit_recycler_view), 0);
        // With the store already submitted, btnRC in its dialog asks to sync it now.
        steps.clickDialogButton(R.id.btnRC); // yes, sync
        driver.runUntil(() -> !AppDriver.server().received("visit").isEmpty(), 20_000);
        // The server's receipt and the status change to 236 are waited for separately; the status
        // only changes after the reply comes back.
        driver.runUntil(() -> Integer.valueOf(236).equals(status(visitId)), 10_000);
        assertTrue(why(), !AppDriver.server().received("visit").isEmpty());
        assertEquals(101, AppDriver.server().received("visit").get(0).path("branchId").asInt());
        assertEquals(Integer.valueOf(236), status(visitId));
    }

    /** J26: observations written on the visit screen go with the submitted visit. */
    @Test
    public void observationsSentWithVisit() {
        VisitSteps steps = new VisitSteps(driver);
        Long visitId = ModuleGridSteps.visitId(steps.startVisit(steps.openTodayWithTags(PLAIN_VISIT), 0));
        // Text typed into observation_caption must come back as the "observations" field of the
        // sent visit.
        driver.type("observation_caption", "Shelf 3 empty");
        driver.click("submit_button");
        steps.clickDialogButton(R.id.btnRight); // yes
        driver.runUntil(() -> !AppDriver.server().received("visit").isEmpty(), 20_000);
        assertTrue(why(), !AppDriver.server().received("visit").isEmpty());
        JsonNode sent = AppDriver.server().received("visit").get(0);
        assertEquals(sent.toString(), "Shelf 3 empty", sent.path("observations").asText());
        synced(visitId);
    }

    /** J31: Skip with a reason sends the visit as skipped. */
    @Test
    public void skipVisitWithReason() {
        VisitSteps steps = new VisitSteps(driver);
        Long visitId = ModuleGridSteps.visitId(steps.startVisit(steps.openTodayWithTags(PLAIN_VISIT), 0));
        driver.click("skip_button");
        // The skip form is a dialog, so its fields are found through the latest dialog rather than
        // the activity's views.
        android.app.Dialog skip = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        driver.tap(skip.findViewById(R.id.reason_spinner));
        // Reason index 0 must be sent as skipReasonId 1; the typed text goes out as
        // "observations".
        VisitSteps.pick(skip.findViewById(R.id.reason_spinner), 0);
        driver.type(skip.findViewById(R.id.txtReasonDesc), "Closed today");
        driver.tap(skip.findViewById(R.id.btnSubmit));
        driver.runUntil(() -> !AppDriver.server().received("visit").isEmpty(), 20_000);
        JsonNode sent = AppDriver.server().received("visit").get(0);
        assertEquals(sent.toString(), 1, sent.path("skipReasonId").asInt());
        assertEquals(sent.toString(), "Closed today", sent.path("observations").asText());
        synced(visitId);
    }

    /** Today's schedule with bulk cancel allowed, then its bulk visits screen. */
    private com.ixrivex.fieldForce.activities.visits.BulkVisitsActivity openBulkVisits(VisitSteps steps) {
        // Arrays.copyOf makes a one-longer copy whose last slot is null until filled (6 tags
        // become 7), leaving the shared PLAIN_VISIT unchanged.
        String[] tags = java.util.Arrays.copyOf(PLAIN_VISIT, PLAIN_VISIT.length + 1);
        tags[PLAIN_VISIT.length] = "_hasBulkCancelVisits";
        steps.openTodayWithTags(tags);
        // Bulk visits is opened from the options menu item action_bulkVisits.
        com.ixrivex.fieldForce.testing.SessionSteps.menu(driver, "action_bulkVisits");
        com.ixrivex.fieldForce.activities.visits.BulkVisitsActivity bulk =
                driver.waitFor(com.ixrivex.fieldForce.activities.visits.BulkVisitsActivity.class, 5_000);
        return bulk;
    }

    /** Cancel on the bulk visits screen, with the first reason. */
    private void cancelPickedWithFirstReason() {
        // Picks reason index 0 on the bulk cancel screen and submits; the bulk tests expect it to
        // be sent as scheduleReasonId 11.
        driver.click("cancel_button");
        com.ixrivex.fieldForce.activities.modules.BulkCancelVisitsActivity cancel =
                driver.waitFor(com.ixrivex.fieldForce.activities.modules.BulkCancelVisitsActivity.class, 5_000);
        driver.tap(cancel.findViewById(R.id.reason_spinner));
        VisitSteps.pick(cancel.findViewById(R.id.reason_spinner), 0);
        driver.click("btnSubmit");
    }

    /** J24: bulk cancel of two of today's stores with one reason sends both as cancelled visits. */
    @Test
    public void bulkCancelTwoVisits() {
        VisitSteps steps = new VisitSteps(driver);
        com.ixrivex.fieldForce.activities.visits.BulkVisitsActivity bulk = openBulkVisits(steps);
        androidx.recyclerview.widget.RecyclerView list = bulk.findViewById(R.id.visit_recycler_view);
        // Clicking rows on the bulk screen marks them for cancel; rows 0 and 1 are two different
        // stores.
        steps.clickRow(list, 0);
        steps.clickRow(list, 1);
        cancelPickedWithFirstReason();
        // The wait accepts two or more, and the next assertion requires exactly two, so an extra
        // submission still fails the test.
        driver.runUntil(() -> AppDriver.server().received("visit").size() >= 2, 30_000);
        java.util.List<JsonNode> sent = AppDriver.server().received("visit");
        assertEquals(why(), 2, sent.size());
        java.util.Set<Integer> branches = new java.util.HashSet<>();
        for (JsonNode v : sent) {
            assertTrue(v.toString(), v.path("isCanceled").asBoolean());
            assertEquals(v.toString(), 11, v.path("scheduleReasonId").asInt());
            branches.add(v.path("branchId").asInt());
        }
        // Two distinct branch ids prove two different stores were cancelled, not one store twice.
        assertEquals(2, branches.size());
        // With two visits there is no single id for synced, so the app just runs three more
        // seconds for the syncs to settle.
        driver.run(3_000);
    }

    /**
     * J24: bulk cancel of every store the bulk screen lists; back on it, no store is left to pick
     * and it says there are no visits.
     */
    @Test
    public void bulkCancelOfEveryListedStoreLeavesNoneToPick() {
        VisitSteps steps = new VisitSteps(driver);
        com.ixrivex.fieldForce.activities.visits.BulkVisitsActivity bulk = openBulkVisits(steps);
        androidx.recyclerview.widget.RecyclerView list = bulk.findViewById(R.id.visit_recycler_view);
        // The RecyclerView is laid out first so its child count reflects the rows actually listed.
        VisitSteps.layout(list);
        int listed = list.getChildCount();
        assertTrue(why(), listed > 0);
        // Every listed row is picked, so none should be left afterwards.
        for (int i = 0; i < listed; i++) steps.clickRow(list, i);
        cancelPickedWithFirstReason();
        driver.runUntil(() -> AppDriver.server().received("visit").size() >= listed, 30_000);
        // After the submit the bulk screen must come back to the front; the extra half second lets
        // it refresh.
        driver.runUntil(() -> driver.current() == bulk, 10_000);
        driver.run(500);
        assertTrue(why(), driver.current() == bulk);
        // Laid out again because the list's data changed; zero children and txtNoDATA visible show
        // the empty state.
        VisitSteps.layout(list);
        assertEquals(driver.screenText(), 0, list.getChildCount());
        assertEquals(android.view.View.VISIBLE, bulk.findViewById(R.id.txtNoDATA).getVisibility());
    }

    /**
     * J29: with the user's assignments downloaded (drawer Notifications), the visit of branch 101
     * shows the notifications banner; it opens the assignments of that branch only.
     */
    @Test
    public void visitBannerOpensBranchNotifications() {
        ScheduleSteps schedule = new ScheduleSteps(driver);
        // Same tag copy as openBulkVisits, here adding _canViewNotifications.
        String[] tags = java.util.Arrays.copyOf(PLAIN_VISIT, PLAIN_VISIT.length + 1);
        tags[PLAIN_VISIT.length] = "_canViewNotifications";
        com.ixrivex.fieldForce.activities.launcher.LScheduleActivity home = schedule.homeWithTags(tags);
        GroupSteps.drawer(driver, home.getString(R.string.notification));
        android.app.Activity all = driver.waitFor(NotificationsActivity.class, 5_000);
        // The drawer's list must hold both the dairy assignment and the Hamra one before the visit
        // is tried.
        String list = GroupSteps.waitForText(driver, "New planogram for dairy", 15_000);
        assertTrue(list, list.contains("Check the Cedar fridge at Hamra"));
        new ModuleSteps(driver).leave(all);
        ActionsActivity visit = new VisitSteps(driver).startVisit(schedule.openToday(home), 0);
        // The banner must be visible on branch 101's visit; tapping it must list the Hamra
        // assignment and not the dairy one.
        assertEquals(android.view.View.VISIBLE, visit.findViewById(R.id.linearNotifications).getVisibility());
        driver.click("linearNotifications");
        driver.waitFor(NotificationsActivity.class, 5_000);
        String branch = GroupSteps.waitForText(driver, "Check the Cedar fridge at Hamra", 15_000);
        assertFalse(branch, branch.contains("New planogram for dairy"));
    }

    /** J28: sara's visit of CityShop Verdun fetches its due invoices; the banner opens their list, each amount with its currency's symbol. */
    @Test
    public void visitShowsDueInvoicesOfBranch() {
        // Signs in as sara and starts row 0 at the given coordinates; that store is branch 103.
        ActionsActivity visit = new ModuleSteps(driver).startVisit("sara", "sara123", 0, 33.8850, 35.4820);
        assertEquals(103, DataModel.getInstance().getCurrentStore(visit).getBranchId().intValue());
        android.widget.TextView title = visit.findViewById(R.id.txtTitleDueInvoices);
        // The title's text begins with "(" once the count of due invoices has arrived; "(2)" means
        // two of them.
        driver.runUntil(() -> title.getText().toString().startsWith("("), 15_000);
        assertTrue(AppDriver.server().requests().toString(), title.getText().toString().startsWith("(2)"));
        driver.tap(title);
        driver.waitFor(com.ixrivex.fieldForce.activities.client.DueInvoicesActivity.class, 5_000);
        String text = GroupSteps.waitForText(driver, "INV-24017", 10_000);
        // INV-24017 must be listed and INV-24060 must not; the USD amounts show " $" and never
        // "LL".
        assertFalse(text, text.contains("INV-24060"));
        assertTrue(text, text.contains(" $") && !text.contains("LL")); // the USD invoices in their currency
    }

    /**
     * J30: a promoter takes a lunch break in the visit (the store is kept as the break store) and
     * ends it; the visit's break list shows it.
     */
    @Test
    public void promoterBreakInAndOut() {
        VisitSteps steps = new VisitSteps(driver);
        // Two slots are added to the tag copy, for breaks and for the promoter features.
        String[] tags = java.util.Arrays.copyOf(PLAIN_VISIT, PLAIN_VISIT.length + 2);
        tags[PLAIN_VISIT.length] = "_hasBreak";
        tags[PLAIN_VISIT.length + 1] = "_hasTakeImagesPromoter";
        ActionsActivity visit = steps.startVisit(steps.openTodayWithTags(tags), 0);
        Long visitId = DataModel.getInstance().getCurrentStore(visit).getId();
        driver.click("sw_break_in");
        steps.clickDialogButton(R.id.btnRight); // yes
        android.app.Dialog breaks = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Row 0 of the break-type dialog is Lunch, the name checked later in the break history.
        steps.clickRow(breaks.findViewById(R.id.recycler_view), 0); // Lunch
        assertEquals(android.view.View.VISIBLE, visit.findViewById(R.id.breakOut).getVisibility());
        // While the break runs, DataModel keeps the visit's store as the break store; ending it
        // clears that back to null.
        assertEquals(visitId, DataModel.getInstance().getBreakStoreId(visit).getStoreId());
        driver.click("sw_break_out");
        steps.clickDialogButton(R.id.btnRight); // yes
        assertEquals(android.view.View.GONE, visit.findViewById(R.id.breakOut).getVisibility());
        assertNull(DataModel.getInstance().getBreakStoreId(visit));
        driver.click("breaks_history");
        driver.waitFor(com.ixrivex.fieldForce.activities.promoter.DBreaksActivity.class, 5_000);
        String text = GroupSteps.waitForText(driver, "Lunch", 5_000);
        assertTrue(text, text.contains("Lunch"));
    }

    /**
     * J150: with on-screen time tracking on (company widget), leaving the app during a visit and
     * coming back is recorded, and the records go with the submitted visit.
     */
    @Test
    public void onScreenTimeRecordedDuringVisit() {
        ScheduleSteps schedule = new ScheduleSteps(driver);
        // The callback turns on on-screen tracking in companySettings before the home screen
        // loads, with PLAIN_VISIT as the tags.
        com.ixrivex.fieldForce.activities.launcher.LScheduleActivity home = schedule.home(
                data -> ((com.fasterxml.jackson.databind.node.ObjectNode) data.path("companySettings")).put("_visitHasOnScreenTimeTracking", "true"),
                PLAIN_VISIT);
        VisitSteps steps = new VisitSteps(driver);
        ActionsActivity visit = steps.startVisit(schedule.openToday(home), 0);
        Long visitId = DataModel.getInstance().getCurrentStore(visit).getId();
        // The app is sent to the background for 2 seconds and brought back, which must log both
        // lifecycle events.
        schedule.leaveAndComeBack(2_000);
        java.util.List<String> events = new java.util.ArrayList<>();
        // Null entries in the lifecycle list are skipped before their descriptions are collected.
        for (com.ixrivex.fieldForce.objects.lifeCycle.LifeCycle l : DataModel.getInstance().getCurrentLifeCycle(visit).getLifeCycles())
            if (l != null) events.add(l.getDescription());
        assertTrue(String.valueOf(events), events.contains("APP BACKGROUND") && events.contains("APP FOREGROUND"));
        driver.click("submit_button");
        steps.clickDialogButton(R.id.btnRight); // yes
        driver.runUntil(() -> !AppDriver.server().received("visit").isEmpty(), 20_000);
        JsonNode sent = AppDriver.server().received("visit").get(0);
        // onScreenTimeParams is matched as serialized JSON text, so the check holds whatever shape
        // the records take.
        String onScreen = sent.path("onScreenTimeParams").toString();
        assertTrue(sent.toString(), onScreen.contains("APP BACKGROUND") && onScreen.contains("APP FOREGROUND"));
        synced(visitId);
    }

    /** J27: a promoter's visit offers the running campaign; choosing it keeps it on the visit. */
    @Test
    public void promoterVisitTakesCampaign() {
        VisitSteps steps = new VisitSteps(driver);
        String[] tags = java.util.Arrays.copyOf(PLAIN_VISIT, PLAIN_VISIT.length + 1);
        tags[PLAIN_VISIT.length] = "_hasTakeImagesPromoter";
        ActionsActivity visit = steps.startVisit(steps.openTodayWithTags(tags), 0);
        assertEquals(android.view.View.VISIBLE, visit.findViewById(R.id.linearCampaign).getVisibility());
        android.widget.Spinner campaigns = visit.findViewById(R.id.campaignSpinner);
        // The campaign spinner must offer exactly one campaign; picking index 0 must show its name
        // and store campaign id 1 on the current promoter.
        assertEquals(1, campaigns.getAdapter().getCount());
        driver.tap(campaigns);
        VisitSteps.pick(campaigns, 0);
        assertTrue(driver.screenText(), driver.screenText().contains("Cedar Cola tasting"));
        assertEquals(Long.valueOf(1), Long.valueOf(DataModel.getInstance().getCurrentPromoter(visit).getSelected_campaignId().longValue()));
    }
}
