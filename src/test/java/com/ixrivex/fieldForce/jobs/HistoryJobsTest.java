/*
 * Drives the app under Robolectric through whole store visits and then checks what the history
 * screens show of them. Most tests start a visit through HistorySteps with a user, a branch index
 * and the security tags that switch modules on, fill those modules through their own screens with
 * the step helpers, and submit the visit. Then they open the past visit and compare the text read
 * from each history screen against the values entered. The helpers tile, audit and back each
 * expect a given history screen to be current and return to it after reading, so several tiles can
 * be read one after another. last scans the requests the stub server recorded, reached through
 * AppDriver.server().
 */
package com.ixrivex.fieldForce.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.activations.ActivationsActivity;
import com.ixrivex.fieldForce.activities.activations.ActivationsInsideActivity;
import com.ixrivex.fieldForce.activities.audit.AuditActivity;
import com.ixrivex.fieldForce.activities.audit.itemsToList.ItemsToListActivity;
import com.ixrivex.fieldForce.activities.audit.planogramAudit.PlanogramAuditActivity;
import com.ixrivex.fieldForce.activities.audit.planogramAudit.PlanogramAuditInsideActivity;
import com.ixrivex.fieldForce.activities.audit.productAudit.PreAuditActivity;
import com.ixrivex.fieldForce.activities.audit.productAudit.ProductAuditActivity;
import com.ixrivex.fieldForce.activities.audit.stockMovement.AuditStockMovementActivity;
import com.ixrivex.fieldForce.activities.bda.BDAActivity;
import com.ixrivex.fieldForce.activities.checkList.CheckListActivity;
import com.ixrivex.fieldForce.activities.expires.AuditExpiresActivity;
import com.ixrivex.fieldForce.activities.history.HActionsActivity;
import com.ixrivex.fieldForce.activities.history.HistoryActivity;
import com.ixrivex.fieldForce.activities.history.HistoryInsideActivity;
import com.ixrivex.fieldForce.activities.history.hActivation.HActivationInsideActivity;
import com.ixrivex.fieldForce.activities.history.hActivation.HActivationsActivity;
import com.ixrivex.fieldForce.activities.history.hAudit.HAuditActivity;
import com.ixrivex.fieldForce.activities.history.hAudit.HItemsToListActivity;
import com.ixrivex.fieldForce.activities.history.hAudit.HPlanogramActivity;
import com.ixrivex.fieldForce.activities.history.hAudit.HPreAuditActivity;
import com.ixrivex.fieldForce.activities.history.hAudit.HProductAuditActivity;
import com.ixrivex.fieldForce.activities.history.hAudit.HSMAuditActivity;
import com.ixrivex.fieldForce.activities.history.hBDA.HBDAActivity;
import com.ixrivex.fieldForce.activities.history.hCheckList.HCheckListActivity;
import com.ixrivex.fieldForce.activities.history.hLeaflet.HLeafletActivity;
import com.ixrivex.fieldForce.activities.history.hLeaflet.HLeafletInsideActivity;
import com.ixrivex.fieldForce.activities.history.hPriceCollection.HPriceCollectionActivity;
import com.ixrivex.fieldForce.activities.history.hPriceFishing.HPriceFishingActivity;
import com.ixrivex.fieldForce.activities.history.hPriceFishing.HPriceFishingItemActivity;
import com.ixrivex.fieldForce.activities.history.hPromoter.HBreaksActivity;
import com.ixrivex.fieldForce.activities.history.hPromoter.HStockAuditActivity;
import com.ixrivex.fieldForce.activities.history.hPromoter.HStockMovementActivity;
import com.ixrivex.fieldForce.activities.history.hPromoter.HVisitorsActivity;
import com.ixrivex.fieldForce.activities.history.hPromoter.HVisitorsInsideActivity;
import com.ixrivex.fieldForce.activities.history.hPromotion.HPromotionActivity;
import com.ixrivex.fieldForce.activities.history.hProofOfDelivery.HProofOfDeliveryActivity;
import com.ixrivex.fieldForce.activities.history.hProofOfDelivery.HProofOfDeliveryInsideActivity;
import com.ixrivex.fieldForce.activities.history.hReceipt.HReceiptsActivity;
import com.ixrivex.fieldForce.activities.history.hReceipt.HReceiptsInsideActivity;
import com.ixrivex.fieldForce.activities.history.hReturn.HReturnInsideActivity;
import com.ixrivex.fieldForce.activities.history.hReturn.HReturnsActivity;
import com.ixrivex.fieldForce.activities.history.hSaleOrder.HSaleOrderActivity;
import com.ixrivex.fieldForce.activities.history.hSaleOrder.HSaleOrderInsideActivity;
import com.ixrivex.fieldForce.activities.history.hSellout.HSelloutActivity;
import com.ixrivex.fieldForce.activities.history.hSellout.HSelloutInsideActivity;
import com.ixrivex.fieldForce.activities.history.hShareOfShelf.HShareOfShelfActivity;
import com.ixrivex.fieldForce.activities.history.hStock.HStockActivity;
import com.ixrivex.fieldForce.activities.history.hSurvey.HSurveyInsideVisitActivity;
import com.ixrivex.fieldForce.activities.history.hSurvey.HSurveyVisitActivity;
import com.ixrivex.fieldForce.activities.history.hTrackingExpiries.HTrackingExpiriesActivity;
import com.ixrivex.fieldForce.activities.images.DisplayURLImagesActivity;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.incentive.SellOutActivity;
import com.ixrivex.fieldForce.activities.incentive.SellOutAddItemsActivity;
import com.ixrivex.fieldForce.activities.leaflet.AddEditLeafletActivity;
import com.ixrivex.fieldForce.activities.leaflet.AddEditLeafletItemActivity;
import com.ixrivex.fieldForce.activities.leaflet.LeafletActivity;
import com.ixrivex.fieldForce.activities.leaflet.LeafletItemActivity;
import com.ixrivex.fieldForce.activities.modules.ActionsActivity;
import com.ixrivex.fieldForce.activities.mysteryShopper.MysteryShopperActivity;
import com.ixrivex.fieldForce.activities.mysteryShopper.MysteryShopperHistoryActivity;
import com.ixrivex.fieldForce.activities.mysteryShopper.MysteryShopperVisitDetailsHistoryActivity;
import com.ixrivex.fieldForce.activities.priceCollection.PriceCollectionActivity;
import com.ixrivex.fieldForce.activities.priceFishing.PriceFishingActivity;
import com.ixrivex.fieldForce.activities.priceFishing.PriceFishingItemActivity;
import com.ixrivex.fieldForce.activities.print.PrintOutActivity;
import com.ixrivex.fieldForce.activities.promoter.StockAuditActivity;
import com.ixrivex.fieldForce.activities.promoter.StockMovementActivity;
import com.ixrivex.fieldForce.activities.promoter.VisitorsActivity;
import com.ixrivex.fieldForce.activities.promotions.PromotionActivity;
import com.ixrivex.fieldForce.activities.proofOfDelivery.AddProofOfDeliveryInfoActivity;
import com.ixrivex.fieldForce.activities.proofOfDelivery.AddProofOfDeliveryItemsActivity;
import com.ixrivex.fieldForce.activities.proofOfDelivery.ProofOfDeliveryActivity;
import com.ixrivex.fieldForce.activities.proofOfDelivery.ProofOfDeliveryRequestsActivity;
import com.ixrivex.fieldForce.activities.receipts.ReceiptActivity;
import com.ixrivex.fieldForce.activities.returns.itemsInfo.AddReturnItemsActivity;
import com.ixrivex.fieldForce.activities.saleOrder.SaleOrderActivity;
import com.ixrivex.fieldForce.activities.shareOfShelf.ShareOfShelfActivity;
import com.ixrivex.fieldForce.activities.signature.SignaturesActivity;
import com.ixrivex.fieldForce.activities.stockCount.StockCountActivity;
import com.ixrivex.fieldForce.activities.survey.SurveyInsideActivityLogic;
import com.ixrivex.fieldForce.activities.survey.SurveyListActivity;
import com.ixrivex.fieldForce.activities.visits.VisitsActivity;
import com.ixrivex.fieldForce.testing.AppDriver;
import com.ixrivex.fieldForce.testing.AuditSteps;
import com.ixrivex.fieldForce.testing.HistorySteps;
import com.ixrivex.fieldForce.testing.ModuleGridSteps;
import com.ixrivex.fieldForce.testing.ModuleSteps;
import com.ixrivex.fieldForce.testing.ModuleDeviceSteps;
import com.ixrivex.fieldForce.testing.SalesOrderSteps;
import com.ixrivex.fieldForce.testing.SessionSteps;
import com.ixrivex.fieldForce.testing.SyncSteps;
import com.ixrivex.fieldForce.testing.VisitSteps;
import com.ixrivex.fieldForce.views.DateUtils;

import com.fasterxml.jackson.databind.JsonNode;

import fieldforce.stubserver.FieldForceServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * J106-J133: the history of visits. Each test makes a visit through the app (starts it, fills its
 * modules through their screens, submits it), searches it from the drawer's History and opens the
 * module screens from the visit's tiles (all read-only, from the visit the server sends back).
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {

    /**
     * Declared before the step helpers below, because field initializers run in textual order and
     * each helper is built from this driver.
     */
    @Rule
    public final AppDriver driver = new AppDriver();

    /**
     * JUnit builds a new test object for each test method, so these helpers and the driver they
     * wrap are fresh in every test. They all share that one driver.
     */
    private final AuditSteps audit = new AuditSteps(driver);
    private final ModuleSteps module = new ModuleSteps(driver);
    private final ModuleGridSteps moduleGrid = new ModuleGridSteps(driver);
    private final ModuleDeviceSteps device = new ModuleDeviceSteps(driver);
    private final SalesOrderSteps salesOrder = new SalesOrderSteps(driver);

    /**
     * Returns the text of the current screen as HistorySteps.text gathers it. Some assertions
     * expect pieces joined by newlines, such as a title, a count and a name, so they depend on the
     * order in which that text is gathered.
     */
    private String screen() {
        return HistorySteps.text(driver);
    }

    /**
     * Asserts that each part is a substring of the text. The message carries the whole screen
     * text, so a failing run shows what was really displayed. With no parts given it passes
     * trivially.
     */
    private static void has(String text, String... parts) {
        for (String p : parts) {
            assertTrue("no '" + p + "' in:\n" + text, text.contains(p));
        }
    }

    /**
     * Reads only the tile's own screen: with a null list and a null inner screen, tile skips
     * opening a row.
     */
    private String tile(String name, Class<? extends Activity> screen) {
        return tile(name, screen, null, null);
    }

    /**
     * Taps the past visit's tile, reads its screen (and, given a list, the screen its first row
     * opens), goes back to the tiles and returns the texts read.
     */
    private String tile(String name, Class<? extends Activity> screen, String list, Class<? extends Activity> inside) {
        // Precondition: the past visit's tile screen (HActionsActivity) is current, since the tile
        // is found by its text in actions_recycler_view.
        HistorySteps.clickText(driver, "actions_recycler_view", name);
        // The returned activity is kept so that back can later check that this very screen is
        // finishing.
        Activity a = driver.waitFor(screen, 10_000);
        String text = screen();
        // The list id is used only when an inner screen class is given. The marker added below
        // lets assertions check that the inner screen was reached, though has() checks only
        // containment and not order.
        if (inside != null) {
            HistorySteps.clickRow(driver, list, 0);
            Activity b = driver.waitFor(inside, 10_000);
            text += "\n--inside--\n" + screen();
            // Leaves the inner screen first, while the outer one waits beneath it. Pressing back
            // for the outer screen while the inner one is on top would close the wrong screen.
            back(b, screen);
        }
        // Returns to the tiles, so the next call to tile finds actions_recycler_view again.
        back(a, HActionsActivity.class);
        return text;
    }

    /** The back key on the history screen a; the screen of the class shows again. */
    private void back(Activity a, Class<? extends Activity> to) {
        // Precondition: a is the current screen. The back key goes to whichever screen is on top.
        driver.back();
        // A screen that swallows the back key, for example by showing a dialog, fails here with
        // its own name instead of timing out later in waitFor.
        assertTrue(a.getClass().getSimpleName() + " stays", a.isFinishing());
        driver.waitFor(to, 5_000);
    }

    /**
     * Returns the latest recorded request whose path contains the given fragment, so after two
     * searches it yields the second one. The match is by substring: "store-visit/visits" matches
     * any path that contains it.
     */
    private static FieldForceServer.Request last(String path) {
        FieldForceServer.Request found = null;
        for (FieldForceServer.Request r : AppDriver.server().requests()) {
            // Each match overwrites the previous one, so the loop ends holding the last match in
            // request order.
            if (r.path.contains(path)) found = r;
        }
        // With no match, the error lists every recorded request, which shows what the app called
        // instead.
        if (found == null) throw new AssertionError("the server got no " + path + " among " + AppDriver.server().requests());
        return found;
    }

    /** The row of the current screen's lists showing the text (laid out first). */
    private View row(String text) {
        // module.row returns null when no laid-out row shows the text. The error names the current
        // screen and dumps its text.
        View r = module.row(text);
        if (r == null) throw new AssertionError("no row '" + text + "' on " + driver.current().getClass().getSimpleName() + ":\n" + driver.screenText());
        return r;
    }

    /**
     * J106: ali visits FreshMart Hamra (a shelf price fished, notes) and FreshMart Achrafieh (notes
     * only); the drawer's History finds both of today, and still lists both after the device turns;
     * opening Hamra's shows its notes and tiles; the branch filter finds only Achrafieh's, a visit
     * without module data and so without tiles.
     */
    @Test
    public void searchHistoryByDayAndBranch() {
        // Starts the first visit with branch index 0 and the price-fishing tag only, so that visit
        // carries module data and its past visit shows a tile.
        HistorySteps.startVisit(driver, "ali", 0, "_hasPriceFishingModule");
        // fishPrice ends back on the visit's screen, where submitVisit expects to be.
        fishPrice("2.50");
        HistorySteps.submitVisit(driver, "Shelf was restocked");
        // After the first submit the visits list is current, hence the cast. Branch index 1 is
        // started with no module tags, which is why its past visit later shows no tiles.
        new VisitSteps(driver).startVisit((VisitsActivity) driver.current(), 1);
        HistorySteps.submitVisit(driver, "Manager away");

        // The search runs with the screen's default dates, which are expected to cover today.
        HistorySteps.searchHistory(driver);
        has(screen(), "FreshMart Hamra", "FreshMart Achrafieh");
        // The search request's body must carry the calFrom date field. last is called twice and
        // returns the same request both times; the first call gives the message.
        assertTrue(last("store-visit/visits").body, last("store-visit/visits").body.contains("calFrom"));
        // The reference to the old list screen is kept so the assertion below can prove recreate
        // built a new instance.
        Activity list = driver.current(); // the device turns: the list screen is made again and still lists both
        RuntimeEnvironment.setQualifiers("+land");
        driver.controllerOf(list).recreate(); // as Android does on a configuration change
        assertTrue(driver.current() != list);
        has(screen(), "FreshMart Hamra", "FreshMart Achrafieh");
        // The row is found by its text in the recreated screen's list, so the click also checks
        // that the new screen kept its rows.
        HistorySteps.clickText(driver, "recycler_view", "FreshMart Hamra");
        Activity hamra = driver.waitFor(HActionsActivity.class, 15_000);
        String visit = screen();
        // The opened visit must show its own notes and its module tile. The next assertion checks
        // it does not show the other visit's notes.
        has(visit, "FreshMart Hamra", "Shelf was restocked", "Price Fishing");
        assertFalse(visit, visit.contains("Manager away"));
        // Two back presses: from the visit to the found list, then from the list to the search
        // screen, where the branch filter lives.
        back(hamra, HistoryInsideActivity.class);
        back(driver.current(), HistoryActivity.class);

        // The branch is picked by its shown label, so this works whatever position the branch has
        // in the spinner.
        SyncSteps.pickByText(driver, (Spinner) driver.byId("branch_spinner"), "FreshMart Achrafieh");
        driver.run(1100); // the app ignores taps within 1 s of the last one (SingleClickListener)
        driver.click("search_button");
        driver.waitFor(HistoryInsideActivity.class, 15_000);
        // The second search must send a branchId field with the picked branch's id. Together with
        // the list check below, this proves the filter reached the server and was applied.
        assertTrue(last("store-visit/visits").body, last("store-visit/visits").body.contains("\"branchId\":102"));
        String found = screen();
        has(found, "FreshMart Achrafieh");
        assertFalse(found, found.contains("FreshMart Hamra"));
        // Only one visit is expected now, so row 0 is the visit of the second branch.
        HistorySteps.clickRow(driver, "recycler_view", 0);
        driver.waitFor(HActionsActivity.class, 15_000);
        has(screen(), "Manager away");
        // A visit without module data shows the no-data label, and its tile list never gets an
        // adapter. It stays null rather than becoming an empty adapter.
        assertEquals(View.VISIBLE, driver.byId("txtNoDATA").getVisibility());
        assertNull(((RecyclerView) driver.byId("actions_recycler_view")).getAdapter());
    }

    /** J106, no visit on the searched day: the list says so. */
    @Test
    public void searchHistoryWithoutVisitsSaysNone() {
        // Reset so that the stub server's data hold no visits, which makes today's search come
        // back empty.
        AppDriver.server().reset();
        driver.signIn("ali", "ali123");
        HistorySteps.searchHistory(driver);
        // Three signs of an empty result are checked together: the no-data label, the "No visits"
        // toast, and a list with either no adapter or an empty one. Either form of the list is
        // accepted.
        assertEquals(View.VISIBLE, driver.byId("txtNoDATA").getVisibility());
        assertEquals("No visits", ShadowToast.getTextOfLatestToast());
        RecyclerView rv = (RecyclerView) driver.byId("recycler_view");
        // getItemCount is read only after the null check, through the short-circuiting ||.
        assertTrue(rv.getAdapter() == null || rv.getAdapter().getItemCount() == 0);
    }

    /** J106's date filter: the To date can be set to today, the day the From date shows on opening. */
    @Test
    public void historyToDateAcceptsToday() {
        // Signs in without resetting the server. Only the To date's text is checked here, so
        // stored visits do not matter.
        driver.signIn("ali", "ali123");
        SessionSteps.openDrawer(driver);
        HistorySteps.clickText(driver, "drawer_recycler", "History");
        driver.waitFor(HistoryActivity.class, 10_000);
        driver.run(1100); // the app ignores taps within 1 s of the last one (SingleClickListener)
        // Opens the To date's picker. The helper then picks a date and confirms it.
        driver.click("item_date_to");
        // typeDate is called with 0 here. It fails if the picker's OK button stays disabled, so
        // this also proves that today is not rejected as a To date.
        com.ixrivex.fieldForce.testing.SalesSteps.typeDate(driver, 0); // fails when OK stays disabled
        // The expected text comes from the same DateUtils.getDisplayedDate the app uses, so the
        // check is about the day, not about the date format.
        assertEquals(DateUtils.getDisplayedDate(new java.util.Date()), ((TextView) driver.byId("item_date_to")).getText().toString());
    }

    /** J130: ali takes the visit's survey and finishes it; the past visit lists the survey taken and its answer. */
    @Test
    public void surveyHistoryShowsAnswers() {
        // Both survey tags are needed: the survey module, and its place inside the visit.
        HistorySteps.startVisit(driver, "ali", 0, "_hasSurveyModule", "_hasSurveyModuleInsideVisit");
        audit.open("Survey", SurveyListActivity.class);
        // Waits for the survey list to fill before clicking its row.
        driver.run(500);
        // Clicking the survey row asks for confirmation first; the dialog's btnRC starts it.
        module.clickRow("Shelf check");
        VisitSteps steps = new VisitSteps(driver);
        steps.clickDialogButton(R.id.btnRC); // "yes"
        SurveyInsideActivityLogic survey = driver.waitFor(SurveyInsideActivityLogic.class, 5_000);
        // One answer is given, then finish is tapped; the finish is confirmed in the dialog that
        // follows.
        driver.tap(survey.findViewById(R.id.button_yes));
        driver.tap(survey.findViewById(R.id.finishButton));
        driver.run(300);
        steps.clickDialogButton(R.id.btnRight); // "yes": finish the survey
        // The device location is set to the store's coordinates before waiting for the survey
        // screen to close.
        VisitSteps.setDeviceLocation(VisitSteps.STORE_LAT, VisitSteps.STORE_LNG);
        // Waits until the survey screen is finishing, which happens only after the finish was
        // accepted.
        driver.runUntil(survey::isFinishing, 10_000);
        module.leave(survey);
        audit.back();
        // Submits without notes; null is passed instead of a notes text.
        HistorySteps.submitVisit(driver, null);

        // Opens the visit just made from History and stops on its tile screen, where tile expects
        // to start.
        HistorySteps.openPastVisit(driver);
        has(tile("Survey", HSurveyVisitActivity.class, "recycler_view", HSurveyInsideVisitActivity.class),
                "Survey\n1\nShelf check", "--inside--", "Are Cedar products at eye level?", "Yes"); // the survey's number, not 0
    }

    /**
     * J133: ali answers the mystery shopper of the visit, has the branch supervisor sign and
     * submits the visit; the drawer's mystery-shopper history of the branch and campaign lists the
     * visit, and the visit's answers.
     */
    @Test
    public void mysteryShopperHistoryShowsVisitAndAnswers() {
        // Only the mystery-shopper tag is set for this visit.
        HistorySteps.startVisit(driver, "ali", 0, "_hasMysteryShopper");
        MysteryShopperActivity shopper = audit.open("Mystery Shopper", MysteryShopperActivity.class);
        // The spinner is tapped before picking, as a user would do, and then its first campaign is
        // picked.
        driver.tap(shopper.findViewById(R.id.campaignSpinner));
        VisitSteps.pick(shopper.findViewById(R.id.campaignSpinner), 0);
        driver.run(300);
        // Answers yes to the question, then opens the signature screen for the branch supervisor.
        driver.tap(shopper.findViewById(R.id.button_yes));
        driver.tap(shopper.findViewById(R.id.signature_button));
        SignaturesActivity signatures = driver.waitFor(SignaturesActivity.class, 5_000);
        driver.run(500);
        device.sign(signatures, "Branch supervisor");
        // Backs out from the signature and the mystery-shopper screens. The loop below keeps
        // pressing back until the visit's screen is current, however many screens the flow
        // stacked.
        audit.back();
        while (!(driver.current() instanceof ActionsActivity)) audit.back();
        HistorySteps.submitVisit(driver, null);

        // Goes to the home screen, whose drawer offers the mystery-shopper history.
        HistorySteps.home(driver);
        SessionSteps.openDrawer(driver);
        HistorySteps.clickText(driver, "drawer_recycler", "Mystery Shopper");
        driver.waitFor(MysteryShopperHistoryActivity.class, 10_000);
        Spinner branches = (Spinner) driver.byId("branchSpinner");
        Spinner campaigns = (Spinner) driver.byId("campaignSpinner");
        // Waits until both spinners have adapters, which appear after the screen's data arrive;
        // picking earlier would find no entries.
        driver.runUntil(() -> branches.getAdapter() != null && campaigns.getAdapter() != null, 10_000);
        // Only the branch is picked; the campaign spinner keeps its first entry.
        SyncSteps.pickByText(driver, branches, "FreshMart Hamra");
        // Waits briefly before the search tap.
        driver.run(300);
        driver.click("search_button");
        RecyclerView visits = (RecyclerView) driver.byId("recycler_view");
        // Waits for at least one visit row before reading the screen, since the search result
        // arrives asynchronously.
        driver.runUntil(() -> visits.getAdapter() != null && visits.getAdapter().getItemCount() > 0, 15_000);
        has(screen(), "Mystery shopper - service", "Successful");
        // Row 0 is the only visit made for this branch in the test, and it opens the visit's
        // answers.
        HistorySteps.clickRow(driver, "recycler_view", 0);
        driver.waitFor(MysteryShopperVisitDetailsHistoryActivity.class, 15_000);
        has(screen(), "Mystery shopper - service", "Was the shopper greeted?", "Yes");
    }

    /**
     * J133: the mystery-shopper history row reads the visit's "HH:mm" check-in/out times with
     * DateUtils.parseDefault_hmToDate and shows them with getDisplayedTime; the 12 o'clock hour is noon.
     */
    @Test
    public void mysteryShopperVisitTimesKeepTheNoonHour() {
        // Worked cases: 12:17 reads as 12:17 PM, so hour 12 is noon. 00:10 reads as 12:10 AM, so
        // hour 0 is midnight. 13:05 reads as 01:05 PM, an afternoon hour with a zero-padded
        // 12-hour display.
        assertEquals("12:17 PM", DateUtils.getDisplayedTime(DateUtils.parseDefault_hmToDate("12:17")));
        assertEquals("12:10 AM", DateUtils.getDisplayedTime(DateUtils.parseDefault_hmToDate("00:10")));
        assertEquals("01:05 PM", DateUtils.getDisplayedTime(DateUtils.parseDefault_hmToDate("13:05")));
    }

    /**
     * J107-J112: ali audits FreshMart Hamra's main shelf (SKU audit), requests 2 packs of Cedar Cola
     * cans in the pre-audit (Cedar Orange missing, none requested) and counts 1 pack in the stock
     * replenishment (and 5 of the 1.5L, which has no expected quantity), lists a product, and finds
     * the cola wall planogram not applied (reason, remark, picture); submitted, the past visit's
     * audit screens show each, the quantities in pieces, no quantity where none was given.
     */
    @Test
    public void auditHistoryShowsEachAuditScreen() {
        // The camera is installed before the visit, because the planogram step below takes a
        // picture.
        ModuleDeviceSteps.installCamera();
        // Five tags turn on the audit kinds this test fills, all reached from the Audit tile.
        HistorySteps.startVisit(driver, "ali", 0, "_hasAuditModule", "_hasPreAuditModule", "_hasStockReplenishmentModule",
                "_hasItemToListModule", "_hasPlanogramAuditModule");
        // The Audit tile opens a screen of audit kinds. Each kind below is opened from it and left
        // back to it.
        audit.open("Audit", AuditActivity.class);
        // The SKU audit gets only its placement. Its history later shows the placement and a Yes
        // answer for the product.
        ProductAuditActivity sku = audit.open("SKU Audit", ProductAuditActivity.class);
        audit.pick(sku.findViewById(R.id.placementSpinner), sku.getPlacementDialog(), "Main shelf");
        audit.back();
        PreAuditActivity pre = audit.open("Pre Audit", PreAuditActivity.class);
        audit.pick(pre.findViewById(R.id.placementSpinner), pre.getPlacementDialog(), "Main shelf");
        // The same product row is looked up again before each tap, since the row view may change
        // after each step.
        driver.tap(row("Cedar Cola 330ml can").findViewById(R.id.btnYesPA));
        driver.run(300);
        // Switches the row to a quantity by unit, then picks the six-pack unit from the unit
        // dialog.
        driver.tap(row("Cedar Cola 330ml can").findViewById(R.id.btnQty)); // a quantity by unit
        driver.run(300);
        driver.tap(row("Cedar Cola 330ml can").findViewById(R.id.uomSpinner));
        driver.run(300);
        moduleGrid.clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), "Pack of 6");
        // Requests 2 of the six-pack unit. The history must show Qty:12, that is 2 × 6 pieces, as
        // the pre-audit keeps quantities in pieces.
        driver.type(row("Cedar Cola 330ml can").findViewById(R.id.linearUOM).findViewById(R.id.txtQty), "2");
        driver.run(300);
        // Marks the second product as missing without any quantity. The history must list it but
        // show no "Qty:0".
        driver.tap(row("Cedar Orange 330ml can").findViewById(R.id.relativeNoPA));
        driver.run(300);
        audit.back();
        AuditStockMovementActivity stock = audit.open("Stock Replenishment", AuditStockMovementActivity.class);
        // The stock replenishment lists its products only once a first-level category is picked.
        audit.pick(stock.findViewById(R.id.levelOneSpinner), stock.getLevelOneDialog(), "Beverages");
        View cans = row("Cedar Cola 330ml can");
        View pack = unitRow(cans, "Pack of 6");
        // One six-pack is counted. The history is expected to show 6 pieces for it, next to 12.
        driver.type(pack.findViewById(R.id.txtActualQuantity), "1");
        driver.run(300);
        // The 1.5L product's single-piece line gets 5. It has no expected quantity, and the
        // history must not show an expected quantity of 0 for it.
        driver.type(unitRow(row("Cedar Cola 1.5L"), "Piece").findViewById(R.id.txtActualQuantity), "5");
        driver.run(300);
        audit.back();
        ItemsToListActivity toList = audit.open("SKU to List", ItemsToListActivity.class);
        // No placement label is named here, unlike the other audits.
        audit.pick(toList.findViewById(R.id.placementSpinner), toList.getPlacementDialog(), null);
        RecyclerView items = toList.findViewById(R.id.recycler_view);
        // Lays the list out so its rows exist as child views. The first row's title is kept to
        // compare with the history.
        VisitSteps.layout(items);
        String listed = ((TextView) items.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString();
        driver.tap(items.getChildAt(0).findViewById(R.id.relativeYes));
        driver.run(300);
        audit.back();
        PlanogramAuditActivity planograms = audit.open("Planogram Audit", PlanogramAuditActivity.class);
        audit.pick(planograms.findViewById(R.id.companySpinner), planograms.getCompanyDialog(), null);
        audit.pick(planograms.findViewById(R.id.placementSpinner), planograms.getPlacementDialog(), "Main shelf");
        // Opens the planogram's detail screen from its row.
        driver.tap(row("Cedar cola wall").findViewById(R.id.linearItem));
        PlanogramAuditInsideActivity planogram = driver.waitFor(PlanogramAuditInsideActivity.class, 5_000);
        // Marks the planogram as not applied. The 1100 ms wait that follows lets the next tap pass
        // the app's one-second tap guard.
        driver.tap(planogram.findViewById(R.id.relativeNo));
        driver.run(1_100);
        SyncSteps.pickByText(driver, planogram.findViewById(R.id.reasonSpinner), "Shelf too small");
        driver.run(300);
        SyncSteps.pickByText(driver, planogram.findViewById(R.id.remarksSpinner), "Price tags present");
        driver.run(300);
        // Opens the picture screen. takePicture takes a photo there, and it is later uploaded as a
        // visit image.
        driver.tap(planogram.findViewById(R.id.relativeImg));
        device.takePicture(driver.waitFor(ImagesActivity.class, 5_000));
        // Four back presses return to the visit's screen, where submitVisit expects to start.
        audit.back();
        audit.back();
        audit.back();
        audit.back();
        HistorySteps.submitVisit(driver, "Shelf was restocked");
        // Waits until the server received the visit image, since the planogram history below shows
        // the uploaded picture.
        driver.runUntil(() -> !AppDriver.server().received("visitImage").isEmpty(), 20_000);

        // Opens the past visit's Audit tile. Each audit call then reads one kind and returns to
        // that screen.
        HistorySteps.openTile(driver, "Audit", HAuditActivity.class);
        // The pre-audit history must show the placement, both products and the 12 pieces.
        String requested = audit("Pre Audit", HPreAuditActivity.class, false);
        has(requested, "Main shelf", "Cedar Cola 330ml can", "Qty:12", "Cedar Orange 330ml can");
        assertFalse(requested, requested.contains("Qty:0"));
        // The replenishment history is expected to show 12 and 6 for the six-pack line, and 5 for
        // the 1.5L product.
        String replenished = audit("Stock Replenishment", HSMAuditActivity.class, false);
        has(replenished, "Cedar Cola 330ml can", "12", "6", "Cedar Cola 1.5L", "5");
        assertFalse(replenished, replenished.contains("Expected quantity\n0\n"));
        // The SKU audit's rows are collapsed sections, so its first one is opened before reading.
        has(audit("SKU Audit", HProductAuditActivity.class, true), "Cedar-Main shelf", "Cedar Cola 330ml can", "Yes");
        // The listed product is the title read from the first row when listing, so this check does
        // not depend on the data's order.
        has(audit("SKU to List", HItemsToListActivity.class, false), listed);
        // The planogram history is read directly, not through audit, because its picture is tapped
        // before leaving.
        HistorySteps.clickText(driver, "recycler_view", "Planogram Audit");
        driver.waitFor(HPlanogramActivity.class, 10_000);
        // The planogram's description, its placement path, the reason and the remark picked must
        // all show.
        has(screen(), "Cedar cola wall: cans at eye level, 1.5L below", "Main shelf - Beverages - Cedar", "Shelf too small", "Price tags present");
        // the picture taken in the visit, as the app uploaded it
        View taken = HistorySteps.laidOut(driver.byId("recycler_view")).getChildAt(0).findViewById(R.id.planogramImages).findViewById(R.id.relativeImg);
        // Tapping the picture opens the full-size image screen, which loads the image from the
        // server.
        driver.tap(taken);
        driver.waitFor(DisplayURLImagesActivity.class, 5_000);
        // The picture's path is built from the imageId the app sent with the upload, e.g. an
        // imageId of 7 gives images/visit-7.jpg.
        String picture = "images/visit-" + AppDriver.server().received("visitImage").get(0).path("imageId").asText() + ".jpg";
        android.widget.ImageView shown = driver.current().findViewById(R.id.touch_image);
        // Waits for a 64-pixel-wide bitmap, the camera picture's width, because the image loads
        // asynchronously and the screen first shows a placeholder.
        driver.runUntil(() -> width(shown) == 64, 10_000); // the camera's picture (64x48), not the placeholder
        assertEquals(64, width(shown));
        // last throws unless the app requested the uploaded picture's path from the server.
        last(picture);
    }

    /**
     * J113-J116: ali records the shelf meters of a BDA agreement, answers a checklist question,
     * adds a leaflet with an audit line, and collects a product's shelf price; the past visit's
     * BDA, checklist, leaflet (and its audit) and price collection show them.
     */
    @Test
    public void bdaChecklistLeafletAndPriceCollectionHistory() {
        // Four tags turn on the modules this test fills.
        HistorySteps.startVisit(driver, "ali", 0, "_hasBDAModule", "_hasCheckListModule", "_hasLeafletModule", "_hasPriceCollectionModule");
        BDAActivity bda = audit.open("BDA", BDAActivity.class);
        driver.tap(bda.findViewById(R.id.bdaSpinner));
        driver.run(300);
        // The agreement is picked from the popup by its label, then its shelf-meter line gets 3.
        moduleGrid.clickPopupRow("Shelf space");
        driver.type(row("Cedar shelf meters").findViewById(R.id.txtExpected), "3");
        audit.back();
        CheckListActivity checklist = audit.open("Checklist", CheckListActivity.class);
        // The checklist's placement spinner is tapped, then its first entry is picked.
        driver.tap(checklist.findViewById(R.id.placementSpinner));
        VisitSteps.pick(checklist.findViewById(R.id.placementSpinner), 0);
        driver.run(300);
        driver.tap(row("Is the shelf clean?").findViewById(R.id.button_yes));
        audit.back();
        LeafletActivity leaflets = audit.open("Leaflet", LeafletActivity.class);
        // The leaflet is added through the screen's options menu, then its name is typed and
        // submitted.
        device.menu(leaflets, "action_addNew");
        AddEditLeafletActivity add = driver.waitFor(AddEditLeafletActivity.class, 5_000);
        driver.type(add.findViewById(R.id.txtName), "Summer leaflet");
        driver.tap(add.findViewById(R.id.btnSubmit));
        // module.leave waits for the add screen to close, so the new leaflet row exists on the
        // list below it.
        module.leave(add);
        // Opens the new leaflet to add an audit line to it.
        driver.tap(row("Summer leaflet").findViewById(R.id.linearBody));
        LeafletItemActivity leaflet = driver.waitFor(LeafletItemActivity.class, 5_000);
        device.menu(leaflet, "action_addNew");
        AddEditLeafletItemActivity line = driver.waitFor(AddEditLeafletItemActivity.class, 5_000);
        driver.tap(line.findViewById(R.id.brandSpinner));
        driver.run(300);
        // The brand is picked from a popup by its label; then a quantity of 5 and a description
        // are typed.
        moduleGrid.clickPopupRow("Cedar");
        driver.type(line.findViewById(R.id.txtQty), "5");
        driver.type(line.findViewById(R.id.txtDescription), "at the door");
        driver.tap(line.findViewById(R.id.btnSubmit));
        module.leave(line);
        // Two back presses: from the leaflet's lines to the leaflet list, then to the visit.
        audit.back();
        audit.back();
        PriceCollectionActivity prices = audit.open("Price Collection", PriceCollectionActivity.class);
        // No label is given for the first level here.
        audit.pick(prices.findViewById(R.id.levelOneSpinner), prices.getLevelOneDialog(), null);
        RecyclerView list = prices.findViewById(R.id.recycler_view);
        VisitSteps.layout(list);
        // If the first level leaves the list empty, the second level is picked too, so that a
        // product row shows.
        if (list.getChildCount() == 0) {
            audit.pick(prices.findViewById(R.id.levelTwoSpinner), prices.getLevelTwoDialog(), null);
            VisitSteps.layout(list);
        }
        View priced = list.getChildAt(0);
        // The priced product's name is kept, since the history must show that same product with
        // its price.
        String product = ((TextView) priced.findViewById(R.id.lblItemName)).getText().toString();
        // The row is checked first, then the price is typed into it.
        driver.tap(priced.findViewById(R.id.relativeChecked));
        typeIn(priced.findViewById(R.id.txtPrice), "1.75");
        audit.back();
        // Submits without notes.
        HistorySteps.submitVisit(driver, null);

        HistorySteps.openPastVisit(driver);
        // The BDA history must show the agreement, the shelf-meter line and the 3 typed.
        has(tile("BDA", HBDAActivity.class), "Shelf space", "Cedar shelf meters", "3");
        String answers = tile("Checklist", HCheckListActivity.class);
        has(answers, "Is the shelf clean?", "Main shelf", "Clean : Yes");
        // The answer must appear once, joined to its label, and not repeated.
        assertFalse(answers, answers.contains("Yes, Yes"));
        // The leaflet's first row opens its audit lines, which must show the brand, the quantity 5
        // and the description.
        has(tile("Leaflet", HLeafletActivity.class, "recycler_view", HLeafletInsideActivity.class),
                "Summer leaflet", "--inside--", "Cedar", "5", "at the door");
        has(tile("Price Collection", HPriceCollectionActivity.class), product, "1.75");
    }

    /**
     * J117, J122, J128, J129, J131: ali fishes a Cedar product's shelf price, finds the company
     * promotion present, measures the owned and total shelf of Beverages, counts a product and
     * records its expiry date; the past visit's screens show each.
     */
    @Test
    public void fishingPromotionShelfStockAndExpiryHistory() {
        // The expiry step takes a picture, so the camera is installed first.
        ModuleDeviceSteps.installCamera();
        HistorySteps.startVisit(driver, "ali", 0, "_hasPriceFishingModule", "_hasPromotionsModule", "_hasShareOfShelfModule",
                "_hasStockModule", "_hasTrackingExpiresModule");
        // The fished product's name is kept for the fishing history below.
        String fishedName = fishPrice("2.50");
        audit.open("Promotions", PromotionActivity.class);
        // Answers no for the promotion. A reason is then required, picked from a popup and
        // confirmed with its done button.
        driver.tap(row("Cola summer 2+1").findViewById(R.id.button_no));
        driver.run(300);
        driver.tap(row("Cola summer 2+1").findViewById(R.id.reason_spinner)); // the reason, required
        driver.run(300);
        moduleGrid.clickPopupRow("Stock ran out");
        driver.tap(ModuleGridSteps.latestPopup().findViewById(R.id.btnDone));
        driver.run(300);
        audit.back();
        ShareOfShelfActivity shelf = audit.open("Share of Shelf", ShareOfShelfActivity.class);
        audit.pick(shelf.findViewById(R.id.placementSpinner), shelf.getPlacementDialog(), "Main shelf");
        audit.pick(shelf.findViewById(R.id.levelOneSpinner), shelf.getLevelOneDialog(), "Beverages");
        // Three figures are typed: the brand's own meters, a competitor's meters and the category
        // total of 10. The history is expected to show 30%, 3 of the 10 total.
        driver.type(shelf.findViewById(R.id.txtShareOfShelfBrand), "3"); // Cedar's own share (owned share sums the brands)
        driver.type(shelf.findViewById(R.id.txtShareOfShelfCompetitor), "7"); // Rival Cola
        driver.type(shelf.findViewById(R.id.txtTotalCategory), "10");
        audit.back();
        StockCountActivity stock = audit.open("Stock Count", StockCountActivity.class);
        audit.pick(stock.findViewById(R.id.placementSpinner), stock.getPlacementDialog(), "Main shelf");
        // ModuleSteps.shown finds the quantity field on the row; it is then typed through typeIn.
        typeIn(ModuleSteps.shown(row("Cedar Cola 1.5L"), R.id.txtQty), "12");
        audit.back();
        AuditExpiresActivity expiries = audit.open("Expiry Audit", AuditExpiresActivity.class);
        audit.pick(expiries.findViewById(R.id.placementSpinner), expiries.getPlacementDialog(), null);
        RecyclerView expiring = expiries.findViewById(R.id.recycler_view);
        VisitSteps.layout(expiring);
        // If the first placement shows no rows, a first-level category is picked too, so a product
        // shows.
        if (expiring.getChildCount() == 0) {
            audit.pick(expiries.findViewById(R.id.levelOneSpinner), expiries.getLevelOneDialog(), null);
            VisitSteps.layout(expiring);
        }
        // The product's name is read from the row itself, since the history names it after its
        // placement.
        String expiringName = ((TextView) expiring.getChildAt(0).findViewById(R.id.lblTitle)).getText().toString();
        // The expiry date is set through the date picker, then confirmed.
        driver.tap(expiring.getChildAt(0).findViewById(R.id.btnDate));
        device.confirmDatePicker(expiries);
        typeIn(ModuleSteps.shown(row(expiringName), R.id.txtQty), "6");
        driver.tap(ModuleSteps.shown(row(expiringName), R.id.relativeImg)); // the unit's picture, required from the first piece
        device.takePicture(driver.waitFor(ImagesActivity.class, 5_000));
        audit.back();
        // Two back presses: from the expiry screen to the visit, after the picture screen closed.
        audit.back();
        HistorySteps.submitVisit(driver, null);

        HistorySteps.openPastVisit(driver);
        // Price fishing is read by hand, because its history has two levels and a collapsed group
        // on the second.
        HistorySteps.clickText(driver, "actions_recycler_view", "Price Fishing");
        Activity brands = driver.waitFor(HPriceFishingActivity.class, 10_000);
        has(screen(), "Cedar");
        // The first brand row opens that brand's fished products.
        HistorySteps.clickRow(driver, "price_fishing_recycler_view", 0);
        Activity fishingHistory = driver.waitFor(HPriceFishingItemActivity.class, 10_000);
        // Opens the collapsed group, so its products and prices join the screen text.
        driver.click("LinearGroup");
        driver.run(500);
        has(screen(), "Beverages", fishedName, "2.50 $"); // the group is the products' category
        back(fishingHistory, HPriceFishingActivity.class);
        back(brands, HActionsActivity.class);
        // The tile's label in the history differs from the module's label in the visit.
        has(tile("Company promotions", HPromotionActivity.class), "Buy 2 Cedar Cola 1.5L, get 1 free", "Stock ran out");
        String shares = tile("Share of Shelf", HShareOfShelfActivity.class);
        // Both percentages and the meters of each brand are checked, including the competitor's 7.
        has(shares, "Main shelf-Beverages", "40%", "Meters", "30%", "Cedar", "4 Meters", "3 Meters", "Rival Cola", "7 Meters");
        // A percentage must not be printed with a doubled % sign.
        assertFalse(shares, shares.contains("%%"));
        // The count shows with its placement, the product, the quantity 12 and its unit.
        has(tile("Stock Count", HStockActivity.class), "Main shelf - Cedar Cola 1.5L", "12", "Piece");
        // The expiry shows under the placement the history reports for it, with the quantity 6 and
        // its unit.
        has(tile("Expiry Audit", HTrackingExpiriesActivity.class), "Fridge - " + expiringName, "6", "Piece");
    }

    /**
     * J118-J121, J127, J132: the promoter chooses the campaign, takes a lunch break, counts the end
     * stock of a campaign SKU and records stock received of two, records a visitor (tested, rated), adds
     * the activation's sell-out items and a sell-out; the past visit's screens show each.
     */
    @Test
    public void promoterSellOutAndActivationHistory() {
        // startVisit returns the visit's screen, kept here for its campaign spinner.
        ActionsActivity visit = HistorySteps.startVisit(driver, "ali", 0, "_hasBreak", "_hasStockAuditPromoter", "_hasStockMovementPromoter",
                "_hasVisitorsModule", "_hasOutPromoterModule", "_hasSellOutModule");
        VisitSteps steps = new VisitSteps(driver);
        // Break in, confirm, choose the first break kind, then break out and confirm. The breaks
        // history later shows the break.
        driver.click("sw_break_in");
        steps.clickDialogButton(R.id.btnRight); // yes
        steps.clickRow(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), 0); // Lunch
        driver.click("sw_break_out");
        steps.clickDialogButton(R.id.btnRight); // yes
        // The campaign is picked on the visit's screen. The promoter histories title their
        // sections with it.
        driver.tap(visit.findViewById(R.id.campaignSpinner));
        VisitSteps.pick(visit.findViewById(R.id.campaignSpinner), 0);
        driver.run(500);
        StockAuditActivity stockAudit = audit.open("Stock Audit", StockAuditActivity.class);
        audit.pick(stockAudit.findViewById(R.id.levelOneSpinner), stockAudit.getLevelOneDialog(), "Cans");
        // 24 is typed as the end stock. The back key then asks whether to keep the quantities, and
        // yes keeps them.
        driver.type(row("Cedar Cola 330ml can").findViewById(R.id.txtStockEndQty), "24");
        driver.back();
        steps.clickDialogButton(R.id.btnRight); // "yes": keep the quantities
        // module.leave waits for the stock-audit screen to close before the next module opens.
        module.leave(stockAudit);
        StockMovementActivity movements = audit.open("Stock Movement", StockMovementActivity.class);
        // Each entry holds a category, a product and a received quantity. Each product is found
        // after its category is picked.
        for (String[] received : new String[][]{{"Cans", "Cedar Cola 330ml can", "48"}, {"Bottles", "Cedar Cola 1.5L", "12"}}) {
            audit.pick(movements.findViewById(R.id.levelOneSpinner), movements.getLevelOneDialog(), received[0]);
            driver.tap(row(received[1]).findViewById(R.id.btnQtyIn));
            driver.run(300);
            // The quantity is typed into the dialog that the stock-in button opened, and the
            // dialog's right button confirms it.
            driver.type(driver.dialog().findViewById(R.id.txtQty), received[2]);
            steps.clickDialogButton(R.id.btnRight);
        }
        audit.back();
        VisitorsActivity visitors = audit.open("Visitors", VisitorsActivity.class);
        // Marks the visitor as tested and male, sets the rating, adds an observation and saves.
        driver.tap(visitors.findViewById(R.id.linearTested));
        driver.tap(visitors.findViewById(R.id.rbMale));
        ((android.widget.RatingBar) driver.shown(visitors.findViewById(R.id.ratingBarNPS), "ratingBarNPS")).setRating(4); // the user's stars
        driver.type("observation_caption", "Liked the sample");
        driver.tap(visitors.findViewById(R.id.done_button));
        driver.run(300);
        steps.clickDialogButton(R.id.btnCenter); // "visitor saved": OK
        // Leaving the visitors screen asks whether to save another visitor, and the no button
        // declines.
        driver.back();
        steps.clickDialogButton(R.id.btnRC); // no other visitor to save: "no"
        module.leave(visitors);
        audit.open("Activations", ActivationsActivity.class);
        // Opens the activation by its label, then selects every product in its popup.
        moduleGrid.clickText(driver.byId("recycler_view"), "Snack bundle");
        ActivationsInsideActivity activation = driver.waitFor(ActivationsInsideActivity.class, 5_000);
        driver.tap(activation.findViewById(R.id.sp_product));
        driver.run(300);
        View popup = ModuleGridSteps.latestPopup();
        driver.tap(popup.findViewById(R.id.linearSentAll)); // select all
        driver.tap(popup.findViewById(R.id.btnDone));
        driver.run(300);
        RecyclerView sold = activation.findViewById(R.id.recycler_view);
        VisitSteps.layout(sold);
        // Types 4 into every laid-out sold row. The activation history must show 4.
        for (int i = 0; i < sold.getChildCount(); i++) driver.type(sold.getChildAt(i).findViewById(R.id.txtProductQty), "4");
        driver.run(300);
        audit.back();
        audit.back();
        audit.open("Sell Out", SellOutActivity.class);
        driver.click("addItem_button");
        SellOutAddItemsActivity sellOutItems = driver.waitFor(SellOutAddItemsActivity.class, 5_000);
        driver.run(300);
        // Picks products from Beverages on the sell-out items screen, with 1 passed as the count.
        salesOrder.pickProducts(sellOutItems, "Beverages", 1);
        String soldOut = "Cedar Cola 330ml can"; // the first of Beverages
        // Two back presses: from the items screen to the sell-out, then to the visit.
        audit.back();
        audit.back();
        HistorySteps.submitVisit(driver, null);

        HistorySteps.openPastVisit(driver);
        // The stock-audit history shows the campaign and the product with its end stock of 24.
        has(tile("Stock Audit", HStockAuditActivity.class), "Cedar Cola tasting", "Cedar Cola 330ml can: 24");
        String moved = tile("Stock Movement", HStockMovementActivity.class);
        has(moved, "Stock Movement", "Cedar Cola tasting", "Stock received", "48");
        // split with limit -1 keeps trailing empty parts, so the occurrences are the parts minus
        // one. Two stocked products give 2.
        assertEquals(moved, 2, moved.split("Cedar Cola tasting\n", -1).length - 1); // each product's section titled with its campaign
        // The movement history must not mix in the stock audit's section.
        assertFalse(moved, moved.contains("Stock Audit"));
        String visitor = tile("Visitors", HVisitorsActivity.class, "recycler_view", HVisitorsInsideActivity.class);
        has(visitor, "1", "Anonymous", "--inside--", "Male", "18-25", "How likely are you to recommend Cedar Cola?", "Liked the sample");
        // No field of the visitor may print as "null".
        assertFalse(visitor, visitor.contains("null"));
        // The sell-out history's first row opens its items: the product picked and quantity 1.
        has(tile("Sell Out", HSelloutActivity.class, "recycler_view", HSelloutInsideActivity.class), "--inside--", soldOut, "1");
        has(tile("Activations", HActivationsActivity.class, "recycler_view", HActivationInsideActivity.class),
                "Snack bundle", "--inside--", "Crunchies Salted Chips 150g", "4");
        // The breaks history opens from a button on the past visit's tile screen, not from a tile.
        driver.click("breaks_history");
        driver.waitFor(HBreaksActivity.class, 10_000);
        has(screen(), "Lunch");
    }

    /**
     * J123-J126: sara orders a product, takes a cash receipt, delivers today's delivery request in
     * full (signed) and returns a product (signed, no number); the past visit's sale order (with its
     * total), receipt (with its amount), delivery (with its items and invoice date) and return show them.
     */
    @Test
    public void salesHistoryShowsOrdersReceiptsReturnsDeliveries() {
        // The camera is installed before the visit.
        ModuleDeviceSteps.installCamera();
        // Five tags: sale order, receipts, delivery, automated delivery and returns.
        HistorySteps.startVisit(driver, "sara", 0, "_hasSalesOrderModule", "_viewReceiptMobile", "_hasDeliveryModule",
                "_canAddAutomatedDelivery", "_hasReturnModule");
        salesOrder.open("Sale Order", SaleOrderActivity.class);
        // Adds one item from Beverages; submitting opens a print preview, which leavePrintOut
        // closes.
        salesOrder.addItems("Beverages", 1);
        driver.click("submit_button");
        leavePrintOut();
        Activity receipt = salesOrder.open("Receipts", ReceiptActivity.class);
        driver.click("btnAddPayment");
        // In the payment-type dialog, the left button chooses cash; the first payment row then
        // gets 20.
        salesOrder.dialogButton(R.id.btnLeft); // cash
        RecyclerView payments = receipt.findViewById(R.id.recycler_view);
        VisitSteps.layout(payments);
        driver.type(payments.getChildAt(0).findViewById(R.id.txtAmount), "20");
        // Saving asks to confirm, and yes leads to a print preview again.
        driver.click("btnSave");
        salesOrder.dialogButton(R.id.btnRight); // yes
        leavePrintOut();

        Activity deliveries = audit.open("Proof of Delivery", ProofOfDeliveryActivity.class);
        driver.tap(deliveries.findViewById(R.id.btnAddNewDelivery));
        driver.waitFor(ProofOfDeliveryRequestsActivity.class, 5_000);
        // Waits until the delivery request's row has loaded, as the list arrives from the server.
        driver.runUntil(() -> module.row("DLV-501") != null, 15_000);
        driver.tap(row("DLV-501").findViewById(R.id.linearBody));
        driver.run(300);
        Activity info = driver.waitFor(AddProofOfDeliveryInfoActivity.class, 5_000);
        // Marks the delivery as received, then opens its item lines.
        driver.tap(info.findViewById(R.id.button_yes));
        driver.tap(info.findViewById(R.id.btnAddItems));
        driver.run(300);
        Activity items = driver.waitFor(AddProofOfDeliveryItemsActivity.class, 5_000);
        RecyclerView lines = items.findViewById(R.id.recycler_view);
        VisitSteps.layout(lines);
        java.util.List<View> expected = new java.util.ArrayList<>(), delivered = new java.util.ArrayList<>();
        // Both lists are collected depth-first over the same lines, so index i of each belongs to
        // the same product row. Each expected quantity is then typed as delivered, a delivery in
        // full.
        collect(lines, R.id.txtE_Qty, expected);
        collect(lines, R.id.txtD_Qty, delivered);
        for (int i = 0; i < delivered.size(); i++) driver.type(delivered.get(i), ((TextView) expected.get(i)).getText().toString());
        // The receiver signs on the items screen's signature screen before leaving.
        device.sign(device.signatureScreen(items), "Receiver");
        audit.back();
        while (!(driver.current() instanceof ActionsActivity)) audit.back();

        AddReturnItemsActivity returned = audit.open("Return", AddReturnItemsActivity.class); // one return a visit: its items at once
        driver.tap(returned.findViewById(R.id.sp_product));
        driver.run(300);
        View products = ModuleGridSteps.latestPopup();
        // Picks the first product in the popup, then confirms.
        new VisitSteps(driver).clickRow(products.findViewById(R.id.recycler_view), 0);
        driver.tap(products.findViewById(R.id.btnDone));
        driver.run(300);
        RecyclerView returnLines = returned.findViewById(R.id.recycler_view);
        VisitSteps.layout(returnLines);
        View line = returnLines.getChildAt(0);
        Spinner reason = line.findViewById(R.id.reason_spinner);
        driver.tap(reason);
        // Picks the second reason when the spinner has more than one, otherwise the first.
        VisitSteps.pick(reason, reason.getAdapter().getCount() > 1 ? 1 : 0);
        Spinner unit = line.findViewById(R.id.spUOM);
        // The unit spinner is set only when it is shown and has entries.
        if (unit.isShown() && unit.getAdapter() != null) {
            driver.tap(unit);
            VisitSteps.pick(unit, 0);
        }
        // Returns 2. The history must show 2 with its unit.
        driver.type(line.findViewById(R.id.txtQty), "2");
        // The date is filled only when the line asks for one.
        if (line.findViewById(R.id.lblDate).isShown()) {
            driver.tap(line.findViewById(R.id.lblDate));
            device.confirmDatePicker(returned);
        }
        // The store manager signs the return on its signature screen.
        device.sign(device.signatureScreen(returned), "Store manager");
        audit.back();
        while (!(driver.current() instanceof ActionsActivity)) audit.back();
        HistorySteps.submitVisit(driver, null);
        // The expected order number and total are read from the visit body the app itself sent, so
        // the history is compared against what was submitted.
        JsonNode sent = AppDriver.server().received("visit").get(0);
        String orderNumber = sent.path("saleOrders").path(0).path("number").asText();
        // The total is rounded to two decimals, half up, and printed without exponent. For example
        // 7.5 becomes "7.50" and 2.345 becomes "2.35".
        String total = sent.path("saleOrders").path(0).path("totalAmount").decimalValue().setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
        // Today in the day-month-year form, with English locale, that the history screens show.
        String today = new java.text.SimpleDateFormat("dd-MM-yyyy", java.util.Locale.ENGLISH).format(new java.util.Date());

        HistorySteps.openPastVisit(driver);
        HistorySteps.clickText(driver, "actions_recycler_view", "Sale Order");
        Activity orders = driver.waitFor(HSaleOrderActivity.class, 10_000);
        // The list shows the total directly followed by "$". The order screen below shows it after
        // a space.
        has(screen(), orderNumber, today, total + "$");
        HistorySteps.clickRow(driver, "recycler_view", 0);
        Activity order = driver.waitFor(HSaleOrderInsideActivity.class, 10_000);
        has(screen(), orderNumber, "Cedar Cola 1.5L", total + " $");
        // Two back presses: from the order to the order list, then to the tiles.
        back(order, HSaleOrderActivity.class);
        back(orders, HActionsActivity.class);
        // The receipt number, too, comes from the sent visit. The inner screen must show the cash
        // payment of 20.00.
        has(tile("Receipt", HReceiptsActivity.class, "recycler_view", HReceiptsInsideActivity.class),
                sent.path("receipts").path(0).path("number").asText(), today, "--inside--", "Cash", "20.00 $");
        // Eighteen days before now: 18 × 86,400,000 ms = 1,555,200,000 ms back, formatted like
        // today.
        String invoiceDate = new java.text.SimpleDateFormat("dd-MM-yyyy", java.util.Locale.ENGLISH)
                .format(new java.util.Date(System.currentTimeMillis() - 18 * 86_400_000L));
        // The delivery's inner screen must show the invoice, its date, the delivered status and
        // each product with its quantity.
        has(tile("Proof of Delivery", HProofOfDeliveryActivity.class, "recycler_view", HProofOfDeliveryInsideActivity.class),
                "DLV-501", "--inside--", "INV-24052", invoiceDate, "Delivered", "Cedar Cola 1.5L", "24", "Valley Fresh Milk 1L", "30");
        has(tile("Return", HReturnsActivity.class, "recycler_view", HReturnInsideActivity.class),
                "Return items", "--inside--", "2", "Piece"); // a return without a number
    }

    /** The print preview opens; once it has loaded (its progress closed), the back key leaves it. */
    private void leavePrintOut() {
        // Precondition: a submit that opens the print preview has just run.
        driver.waitFor(PrintOutActivity.class, 5_000);
        // driver.dialog() returns null once the progress dialog has closed; the preview is left
        // only after it has loaded.
        driver.runUntil(() -> driver.dialog() == null, 10_000);
        audit.back();
    }

    /**
     * Walks the view tree depth-first, each node before its children, in child order. A matching
     * group is added and then searched as well.
     */
    private static void collect(View v, int id, java.util.List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), id, out);
    }

    /** Price Fishing: the dollar chosen, the first product of Cedar given the shelf price; returns the product's name. */
    private String fishPrice(String price) {
        // The currency is chosen in a dialog, then submitted and confirmed; the brand row then
        // opens its products.
        PriceFishingActivity fishing = audit.open("Price Fishing", PriceFishingActivity.class);
        driver.tap(fishing.findViewById(R.id.btnCurrency));
        driver.run(300);
        VisitSteps steps = new VisitSteps(driver);
        steps.clickRow(driver.dialog().findViewById(R.id.recycler_view), 0); // US dollar
        steps.clickDialogButton(R.id.btnSubmit);
        steps.clickDialogButton(R.id.btnRight); // "yes"
        module.clickRow("Cedar");
        // The first fished product's row gets the price; its name is read from the same row.
        View child = module.firstFishedProduct(driver.waitFor(PriceFishingItemActivity.class, 5_000));
        String fishedName = ((TextView) child.findViewById(R.id.child_list_item_text)).getText().toString();
        driver.type(child.findViewById(R.id.child_list_item_edit_text), price);
        // Two back presses return to the visit's screen.
        audit.back();
        audit.back();
        return fishedName;
    }

    /** The user touches the shown field (a touch gives it the focus, which the app's watcher asks) and types the text. */
    private void typeIn(View field, String text) {
        // The short run after typing lets the app's text watcher handle the new text.
        driver.type(field, text);
        driver.run(300);
    }

    /**
     * Returns 0 for any drawable other than a bitmap, so a placeholder that is not a
     * BitmapDrawable never matches a real width.
     */
    private static int width(android.widget.ImageView v) {
        return v.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                ? ((android.graphics.drawable.BitmapDrawable) v.getDrawable()).getBitmap().getWidth() : 0;
    }

    /** The unit line (stock replenishment) of a product row whose unit label shows the text. */
    private static View unitRow(View product, String unit) {
        // Looks only at the unit lines of this product row. contentEquals needs the label to match
        // exactly, e.g. "Piece" does not match "Pieces".
        android.view.ViewGroup lines = product.findViewById(R.id.linearTxtQtyUOM);
        for (int i = 0; i < lines.getChildCount(); i++) {
            TextView u = lines.getChildAt(i).findViewById(R.id.txtUOM);
            if (u != null && unit.contentEquals(u.getText())) return lines.getChildAt(i);
        }
        // No matching unit fails the test here, instead of a null view failing later.
        throw new AssertionError("no unit " + unit);
    }

    /** Taps an audit kind's tile, reads its screen (with its first section opened if asked) and goes back. */
    private String audit(String name, Class<? extends Activity> screen, boolean openFirst) {
        // Precondition: the past visit's audit screen (HAuditActivity) is current, with the kinds
        // in recycler_view.
        HistorySteps.clickText(driver, "recycler_view", name);
        Activity a = driver.waitFor(screen, 10_000);
        // The first section is opened before reading, so the text includes its rows.
        if (openFirst) HistorySteps.clickRow(driver, "recycler_view", 0);
        String text = screen();
        // Returns to the audit screen, so the next call finds the kinds' list again.
        back(a, HAuditActivity.class);
        return text;
    }
}
