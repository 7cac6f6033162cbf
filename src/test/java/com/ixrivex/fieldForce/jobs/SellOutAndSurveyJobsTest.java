/*
 * Robolectric tests of sell-outs, standalone surveys, assignments and push messages, each run
 * through the AppDriver rule as a signed-in user. Before each test the shared test server is
 * reset, so the lists returned by received() hold only that test's requests. A test walks the
 * screens through SyncSteps, SessionSteps, GroupSteps and VisitSteps, waits with runUntil for the
 * server to record the expected request, then checks its JSON body and the screen that follows.
 * The push test calls FCMService directly and reads the notifications Robolectric's
 * NotificationManager shadow holds.
 */
package com.ixrivex.fieldForce.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.app.Dialog;
import android.os.Bundle;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixrivex.fieldForce.activities.notifications.NotificationAddDialog;
import com.ixrivex.fieldForce.testing.SessionSteps;
import com.ixrivex.fieldForce.testing.SyncSteps;
import com.ixrivex.fieldForce.testing.VisitSteps;
import com.ixrivex.fieldForce.activities.survey.SurveyInsideActivityLogic;
import com.ixrivex.fieldForce.activities.survey.SurveyListActivity;
import com.ixrivex.fieldForce.activities.incentive.SellOutHistoryActivity;
import com.ixrivex.fieldForce.activities.incentive.SellOutActivity;
import com.ixrivex.fieldForce.activities.incentive.SellOutAddItemsActivity;
import com.ixrivex.fieldForce.activities.incentive.SellOutSNActivity;
import com.ixrivex.fieldForce.activities.incentive.IncentivesRewardsActivity;
import com.ixrivex.fieldForce.activities.incentive.IncentivesRewardsHistoryActivity;
import com.ixrivex.fieldForce.testing.AuditSteps;
import com.ixrivex.fieldForce.testing.SalesOrderSteps;
import com.ixrivex.fieldForce.activities.incentive.SellOutHistoryInsideActivity;
import com.ixrivex.fieldForce.activities.survey.HistorySurveyActivity;
import com.ixrivex.fieldForce.activities.survey.HSurveyListActivity;
import com.ixrivex.fieldForce.activities.survey.HSurveyInsideActivity;
import com.ixrivex.fieldForce.activities.survey.SurveySavedListActivity;

import java.util.List;

import com.google.firebase.messaging.RemoteMessage;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.notifications.NotificationInsideActivity;
import com.ixrivex.fieldForce.activities.notifications.NotificationsActivity;
import com.ixrivex.fieldForce.push.FCMService;
import com.ixrivex.fieldForce.testing.AppDriver;
import com.ixrivex.fieldForce.testing.GroupSteps;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J93-J105 (part): sell-outs, standalone surveys, creating assignments and push messages. */
@RunWith(RobolectricTestRunner.class)
public class SellOutAndSurveyJobsTest {

    /**
     * The rule is each test's handle on the running app; the static AppDriver.server() is the test
     * server that records requests.
     */
    @Rule
    public final AppDriver driver = new AppDriver();

    @Before
    public void fresh() {
        // Runs before every test so each starts from the server's reset state and no request
        // recorded by an earlier test is counted.
        AppDriver.server().reset();
    }

    /**
     * J105: a push about assignment 1 arrives while ali has the app open: FCMService posts a
     * notification with the push's title and text; tapping it opens the assignment's thread.
     */
    @Test
    public void pushMessageNotifiesAndOpensAssignment() {
        Activity home = driver.signIn("ali", "ali123");
        GroupSteps.drawer(driver, home.getString(R.string.notification));
        driver.waitFor(NotificationsActivity.class, 5_000);
        // The list shows the assignment the push points at before the push comes in.
        GroupSteps.waitForText(driver, "Check the Cedar fridge at Hamra", 15_000);

        // Built like an FCM message: assignmentId is a data key, and the gcm.n.* keys form the
        // notification part that RemoteMessage exposes as title and body.
        Bundle push = new Bundle();
        push.putString("from", "fcm-sender");
        push.putString("assignmentId", "1");
        push.putString("gcm.n.e", "1"); // a notification payload comes with the data
        push.putString("gcm.n.title", "New message");
        push.putString("gcm.n.body", "Fridge at Hamra: please reply");
        // The service is built through Robolectric and called directly, with no real FCM delivery.
        FCMService fcm = Robolectric.buildService(FCMService.class).create().get();
        fcm.onMessageReceived(new RemoteMessage(push));
        // Idle time lets the notification be posted.
        driver.run(300);

        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        // Exactly one notification, with the push's title and text.
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals("New message", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Fridge at Hamra: please reply", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertNotNull(n.contentIntent);
        // Sending the content intent stands in for tapping the notification; a cancelled intent
        // fails the test.
        try {
            n.contentIntent.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        driver.waitFor(NotificationInsideActivity.class, 5_000);
        // The thread's reply text and the assignment title on one screen show the right assignment
        // opened.
        String text = GroupSteps.waitForText(driver, "Please have a look during your next visit.", 15_000);
        assertTrue(text, text.contains("Check the Cedar fridge at Hamra"));
    }

    /**
     * J103: from the notifications list ali adds an assignment; a submit with nobody picked marks the
     * Send to field with the error icon. Then Sara and Omar (picked in the send-to list) with a title
     * and a description: the server takes it with both as followers, and the reloaded list shows it.
     */
    @Test
    public void createAssignmentForTwoUsers() throws Exception {
        Activity home = driver.signIn("ali", "ali123");
        GroupSteps.drawer(driver, home.getString(R.string.notification));
        driver.waitFor(NotificationsActivity.class, 5_000);
        GroupSteps.waitForText(driver, "Check the Cedar fridge at Hamra", 15_000);
        SessionSteps.menu(driver, "action_addNew");
        Dialog add = SessionSteps.waitForDialog(driver, home.getString(R.string.AddNotification), 15_000);
        // With nobody picked, the dialog sets an error on sp_sendTo instead of sending.
        SessionSteps.clickIn(driver, add, "btnSubmit"); // nobody picked: the Send to field shows the error icon
        assertNotNull(((android.widget.TextView) SessionSteps.viewIn(add, "sp_sendTo")).getError());

        driver.tap(SessionSteps.viewIn(add, "sp_sendTo")); // opens the send-to list
        // Each pick is made in the send-to popup of NotificationAddDialog.
        SyncSteps.pickInPopup(driver, NotificationAddDialog.class, "st_pw", "Sara Khoury");
        SyncSteps.pickInPopup(driver, NotificationAddDialog.class, "st_pw", "Omar Fares");
        driver.type(SessionSteps.viewIn(add, "txtTitle"), "Restock Cedar Cola");
        driver.type(SessionSteps.viewIn(add, "txtDescription"), "Two shelves are empty at Hamra");
        SessionSteps.clickIn(driver, add, "btnSubmit");

        driver.runUntil(() -> !AppDriver.server().received("assignment").isEmpty(), 15_000);
        List<JsonNode> sent = AppDriver.server().received("assignment");
        // One assignment request for both users, not one per user.
        assertEquals(AppDriver.server().requests().toString(), 1, sent.size());
        assertEquals("Restock Cedar Cola", sent.get(0).path("title").asText());
        String followers = sent.get(0).path("followers").toString();
        // Followers holds the ids of Sara (8) and Omar (9), in either order.
        assertTrue(followers, followers.equals("[8,9]") || followers.equals("[9,8]"));
        GroupSteps.waitForText(driver, "Restock Cedar Cola", 15_000); // the dialog closed, the list reloaded
    }

    /**
     * J103: after an assignment sent to Sara, a second one with a title and a description but nobody
     * picked in Send to: nothing more reaches the server (the first dialog's recipients are not
     * reused), the dialog stays open and the Send to field shows the error icon.
     */
    @Test
    public void secondAssignmentWithNobodyPickedIsNotSent() throws Exception {
        Activity home = driver.signIn("ali", "ali123");
        GroupSteps.drawer(driver, home.getString(R.string.notification));
        driver.waitFor(NotificationsActivity.class, 5_000);
        GroupSteps.waitForText(driver, "Check the Cedar fridge at Hamra", 15_000);
        // Baseline taken after sign-in, so only this test's requests count.
        int before = AppDriver.server().received("assignment").size();
        SessionSteps.menu(driver, "action_addNew");
        Dialog first = SessionSteps.waitForDialog(driver, home.getString(R.string.AddNotification), 15_000);
        driver.tap(SessionSteps.viewIn(first, "sp_sendTo"));
        SyncSteps.pickInPopup(driver, NotificationAddDialog.class, "st_pw", "Sara Khoury");
        driver.type(SessionSteps.viewIn(first, "txtTitle"), "Restock Cedar Cola");
        driver.type(SessionSteps.viewIn(first, "txtDescription"), "Two shelves are empty at Hamra");
        SessionSteps.clickIn(driver, first, "btnSubmit");
        // The first dialog sent exactly one request before the second opens.
        driver.runUntil(() -> AppDriver.server().received("assignment").size() == before + 1, 15_000);
        GroupSteps.waitForText(driver, "Restock Cedar Cola", 15_000);

        SessionSteps.menu(driver, "action_addNew");
        Dialog second = SessionSteps.waitForDialog(driver, home.getString(R.string.AddNotification), 15_000);
        driver.type(SessionSteps.viewIn(second, "txtTitle"), "Clean the fridge");
        driver.type(SessionSteps.viewIn(second, "txtDescription"), "The fridge door is dirty");
        SessionSteps.clickIn(driver, second, "btnSubmit");
        // Gives a wrongly sent request time to arrive before checking that none did.
        driver.run(3_000);

        // The count is unchanged, the dialog is still open and the field shows its error.
        assertEquals(AppDriver.server().requests().toString(), before + 1, AppDriver.server().received("assignment").size());
        assertTrue(second.isShowing());
        assertNotNull(((android.widget.TextView) SessionSteps.viewIn(second, "sp_sendTo")).getError());
    }

    /**
     * J99: ali opens Survey from the drawer, starts "Shopper habits", answers how often (Daily)
     * and, in the next section, rates the store 4 stars, and finishes: the survey is sent to the
     * server with both answers.
     */
    @Test
    public void standaloneSurveyIsAnsweredAndSent() {
        // startSurvey signs in, opens Survey from the drawer and starts the named survey;
        // answerShopperHabits picks Daily and gives the 4-star rating.
        new SyncSteps(driver).startSurvey("Shopper habits");
        SyncSteps.answerShopperHabits(driver);
        driver.click("finishButton");
        // The first dialog confirms finishing; the second asks whether to copy the survey.
        new VisitSteps(driver).clickDialogButton(R.id.btnRight); // yes
        new VisitSteps(driver).clickDialogButton(R.id.btnRC); // copy the survey? no
        driver.runUntil(() -> !AppDriver.server().received("survey").isEmpty(), 20_000);
        List<JsonNode> sent = AppDriver.server().received("survey");
        // The message shows the current screen, its text, the latest dialog and toast, to explain
        // a missing send.
        assertEquals(driver.current().getClass().getSimpleName() + "\n" + driver.screenText() + "\ndialog: " + VisitSteps.dialogText()
                + "\ntoast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), 1, sent.size());
        String body = sent.get(0).toString();
        // The 4-star rating is sent as the number 4.0.
        assertTrue(body, body.contains("4.0"));
    }

    /**
     * J100: ali answers the first question (Daily) and saves the survey from the menu; the saved
     * surveys list shows it, and opening it resumes the survey with the answer kept.
     */
    @Test
    public void savedSurveyIsResumedWithItsAnswer() {
        new SyncSteps(driver).startSurvey("Shopper habits");
        // Only the first question is answered before saving.
        SyncSteps.clickText(driver, driver.current().getWindow().getDecorView(), "Daily");
        driver.run(300);
        // Kept to show later that the resumed survey is a new screen.
        Activity inside = driver.current();
        SessionSteps.menu(driver, "saveSurvey_item");
        driver.run(300);
        new VisitSteps(driver).clickDialogButton(R.id.btnRight); // yes
        driver.waitFor(SurveyListActivity.class, 5_000);
        // The list's menu opens the saved, still editable surveys.
        SessionSteps.menu(driver, "editableSurvey_item");
        driver.waitFor(SurveySavedListActivity.class, 5_000);
        GroupSteps.waitForText(driver, "Shopper habits", 10_000);
        GroupSteps.clickRow(driver, "recycler_view", 0);
        Activity resumed = driver.waitFor(SurveyInsideActivityLogic.class, 10_000);
        assertTrue(resumed != inside);
        // The Daily radio button in the resumed survey is found and must be checked.
        android.widget.RadioButton daily = SyncSteps.viewWithText(resumed.getWindow().getDecorView(), "Daily", android.widget.RadioButton.class);
        assertNotNull(driver.screenText(), daily);
        assertTrue(daily.isChecked());
    }

    /**
     * J101: after sending a survey, the survey history of today lists it; its detail shows the
     * answers, and deleting it (allowed on the day it was taken) reaches the server.
     */
    @Test
    public void surveyHistoryShowsTodaysSurveyAndDeletesIt() {
        SyncSteps steps = new SyncSteps(driver);
        steps.startSurvey("Shopper habits");
        SyncSteps.answerShopperHabits(driver);
        // finishSurvey confirms and sends the survey.
        steps.finishSurvey();
        driver.runUntil(() -> !AppDriver.server().received("survey").isEmpty(), 20_000);
        driver.waitFor(SurveyListActivity.class, 10_000);
        SessionSteps.menu(driver, "history_item");
        driver.waitFor(HistorySurveyActivity.class, 5_000);
        // Searches the history with the screen's criteria as they are, and the result lists
        // today's survey.
        driver.click("search_button");
        driver.waitFor(HSurveyListActivity.class, 15_000);
        GroupSteps.waitForText(driver, "Shopper habits", 10_000);
        GroupSteps.clickRow(driver, "recycler_view", 0);
        HSurveyInsideActivity detail = driver.waitFor(HSurveyInsideActivity.class, 5_000);
        String text = GroupSteps.waitForText(driver, "Daily", 10_000);
        assertTrue(text, text.contains("How often do you buy soft drinks?"));
        // Deleting is offered from the detail's menu and confirmed with yes.
        SessionSteps.menu(driver, "deleteSurvey_item");
        driver.run(300);
        new VisitSteps(driver).clickDialogButton(R.id.btnRight); // yes
        driver.runUntil(() -> !AppDriver.server().received("surveyDelete").isEmpty(), 15_000);
        List<JsonNode> deleted = AppDriver.server().received("surveyDelete");
        // Exactly one delete request reaches the server.
        assertEquals(1, deleted.size());
        // the detail closes and hands the deleted row back: the history list no longer shows it
        driver.waitFor(HSurveyListActivity.class, 5_000);
        assertFalse(driver.screenText(), driver.screenText().contains("Shopper habits"));
    }

    /**
     * J93: ali opens Sell-out from Incentives, adds two Beverages products, then picks the branch,
     * types 9 on the first and 11 on the second, adds a serial number to the first and comes back:
     * each row still shows its own quantity, and on submit the server receives one sell-out of the
     * branch with each item at its own quantity.
     */
    @Test
    public void sellOutOfTwoItemsIsSent() {
        SyncSteps steps = new SyncSteps(driver);
        // sellOut opens the sell-out, adds two Beverages products and picks the branch.
        steps.sellOut("Beverages", 2, "FreshMart Hamra");
        driver.type(qty(0), "9");
        driver.type(qty(1), "11");
        // Opens the serial-number screen of the first row.
        driver.tap(GroupSteps.laidOut(driver.byId("recycler_view")).getChildAt(0).findViewById(R.id.btnProductSN));
        driver.waitFor(SellOutSNActivity.class, 5_000);
        SessionSteps.menu(driver, "action_addNew");
        Dialog sn = driver.dialog();
        driver.type(SessionSteps.viewIn(sn, "txtSerialNumber"), "356938035643809");
        SessionSteps.clickIn(driver, sn, "submit_button");
        // Back on the list, each row must still show its own quantity after the round trip.
        driver.back();
        driver.waitFor(SellOutActivity.class, 5_000);
        driver.run(300);
        assertEquals("9", qty(0).getText().toString());
        assertEquals("11", qty(1).getText().toString());
        // Taken before submit, for the failure message if nothing is sent.
        String text = driver.screenText();
        steps.submitSellOut();
        driver.runUntil(() -> !AppDriver.server().received("sellOut").isEmpty(), 20_000);
        List<JsonNode> sent = AppDriver.server().received("sellOut");
        assertEquals(text + "\ntoast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), 1, sent.size());
        // FreshMart Hamra is branch 101; the items keep their row order, 9 then 11.
        assertEquals(101, sent.get(0).path("branchId").asInt());
        JsonNode items = sent.get(0).path("sellOutItems");
        assertEquals(items.toString(), 2, items.size());
        assertEquals(items.toString(), 9, items.path(0).path("quantity").asInt());
        assertEquals(items.toString(), 11, items.path(1).path("quantity").asInt());
    }

    /**
     * J93: a quantity typed with a decimal point, on Add item and then on the sell-out list, does
     * not stop the app, and the sell-out of the product is sent (in
     * SellOutAddItemsAdapter: Integer.valueOf threw on such text).
     */
    @Test
    public void sellOutQuantityWithDecimalPointIsSent() {
        // 1.5 is typed on Add item, then 2.5 on the list row.
        SyncSteps steps = sellOutOfCrunchies("1.5");
        driver.run(300);
        driver.type(qty(0), "2.5");
        steps.submitSellOut();
        driver.runUntil(() -> !AppDriver.server().received("sellOut").isEmpty(), 20_000);
        JsonNode items = AppDriver.server().received("sellOut").get(0).path("sellOutItems");
        // The product is sent as one item.
        assertEquals(items.toString(), 1, items.size());
    }

    /** The sell-out of FreshMart Hamra with the quantity of Crunchies Salted Chips typed on Add item, back on its list. */
    private SyncSteps sellOutOfCrunchies(String quantity) {
        SyncSteps steps = new SyncSteps(driver);
        // The branch is picked before Add item is opened.
        steps.openSellOut();
        SyncSteps.pickByText(driver, (android.widget.Spinner) driver.byId("branchesSpinner"), "FreshMart Hamra");
        driver.click("addItem_button");
        SellOutAddItemsActivity add = driver.waitFor(SellOutAddItemsActivity.class, 5_000);
        driver.run(300);
        steps.quantity(add, "Snacks", "Crunchies Salted Chips", quantity);
        // SalesOrderSteps.back leaves the add screen the way its back key does.
        new SalesOrderSteps(driver).back(add);
        driver.waitFor(SellOutActivity.class, 5_000);
        return steps;
    }

    /** The quantity field of the sell-out list's row at the position, as the screen lays it out. */
    private android.widget.TextView qty(int row) {
        // Children exist only after layout, so the list is laid out first; row is a child
        // position, which matches the adapter position only while every row is on screen.
        return GroupSteps.laidOut(driver.byId("recycler_view")).getChildAt(row).findViewById(R.id.txtProductQty);
    }

    /**
     * J94: after a sell-out is sent, the sell-out history of the branch for today lists it, and
     * its detail shows the sold products.
     */
    @Test
    public void sellOutHistoryListsTodaysSellOut() {
        SyncSteps steps = new SyncSteps(driver);
        // A two-item Beverages sell-out at FreshMart Hamra is sent first, giving the history a
        // row.
        steps.sellOut("Beverages", 2, "FreshMart Hamra");
        steps.submitSellOut();
        driver.runUntil(() -> !AppDriver.server().received("sellOut").isEmpty(), 20_000);
        SessionSteps.menu(driver, "action_history");
        driver.waitFor(SellOutHistoryActivity.class, 5_000);
        SyncSteps.pickByText(driver, (android.widget.Spinner) driver.byId("branchesSpinner"), "FreshMart Hamra");
        driver.click("search_button");
        // The history loads after search; the poll ends once the adapter has rows.
        driver.runUntil(() -> {
            androidx.recyclerview.widget.RecyclerView r = (androidx.recyclerview.widget.RecyclerView) driver.byId("recycler_view");
            return r.getAdapter() != null && r.getAdapter().getItemCount() > 0;
        }, 15_000);
        GroupSteps.laidOut(driver.byId("recycler_view"));
        // A row opens its detail from its linearBody view.
        driver.tap(((androidx.recyclerview.widget.RecyclerView) driver.byId("recycler_view")).getChildAt(0).findViewById(R.id.linearBody));
        driver.run(300);
        driver.waitFor(SellOutHistoryInsideActivity.class, 5_000);
        String text = GroupSteps.waitForText(driver, "Cedar", 10_000);
        // The detail lists the sold Cedar Cola.
        assertTrue(text, text.contains("Cedar Cola"));
    }

    /**
     * J96: 20 Crunchies sold at FreshMart Hamra fulfil "Crunchies fan"; ali redeems its Branded cap
     * in Packages, and the pending redeems of the branch list it.
     */
    @Test
    public void redeemedRewardIsListedAsPending() {
        AppDriver.server().addSecurityTags("ali", "_hasRewardsModule"); // the Packages tile
        // The server gets the 20 Crunchies, which is the quantity the test relies on to fulfil
        // "Crunchies fan".
        SyncSteps steps = sellOutOfCrunchies("20");
        steps.submitSellOut();
        driver.runUntil(() -> !AppDriver.server().received("sellOut").isEmpty(), 20_000);
        assertEquals(20, AppDriver.server().received("sellOut").get(0).path("sellOutItems").path(0).path("quantity").asInt());

        // Back to the Incentives tiles, where Packages now shows.
        new AuditSteps(driver).back();
        GroupSteps.clickTile(driver, "recycler_view", driver.current().getString(R.string.packages));
        driver.waitFor(IncentivesRewardsActivity.class, 5_000);
        SyncSteps.pickByText(driver, (android.widget.Spinner) driver.byId("branchesSpinner"), "FreshMart Hamra");
        // Polls with a fresh layout each time, as the packages load after the branch is picked.
        driver.runUntil(() -> {
            GroupSteps.laidOut(driver.byId("recycler_view"));
            return driver.screenText().contains("Branded cap");
        }, 15_000);
        assertTrue(driver.screenText() + AppDriver.server().received("sellOut"), driver.screenText().contains("Branded cap"));
        // Taps the lblPoint view beside the lblPackage view reading Branded cap, which asks to
        // redeem it.
        SyncSteps.clickBeside(driver, driver.current().getWindow().getDecorView(), R.id.lblPackage, "Branded cap", R.id.lblPoint);
        driver.run(300);
        // The question is kept for the failure message.
        String asked = VisitSteps.dialogText();
        new VisitSteps(driver).clickDialogButton(R.id.btnRight); // yes
        driver.runUntil(() -> !AppDriver.server().received("redeem").isEmpty(), 15_000);
        assertEquals(asked, 1, AppDriver.server().received("redeem").size());

        SessionSteps.menu(driver, "action_history");
        driver.waitFor(IncentivesRewardsHistoryActivity.class, 5_000);
        // Idle time lets the history screen fill its spinner before the branch is picked.
        driver.run(500);
        SyncSteps.pickByText(driver, (android.widget.Spinner) driver.byId("branchesSpinner"), "FreshMart Hamra");
        driver.runUntil(() -> {
            GroupSteps.laidOut(driver.byId("recycler_view"));
            return driver.screenText().contains("Branded cap");
        }, 15_000);
        String text = driver.screenText();
        assertTrue(text, text.contains("Branded cap"));
        // The redeemed cap is listed as Pending for the branch.
        assertTrue(text, text.contains("Pending"));
    }
}
