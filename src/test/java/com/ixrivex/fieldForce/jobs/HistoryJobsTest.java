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
import com.ixrivex.fieldForce.activities.returns.itemsInfo.AddReturnInfoActivity;
import com.ixrivex.fieldForce.activities.returns.itemsInfo.AddReturnItemsActivity;
import com.ixrivex.fieldForce.activities.returns.itemsInfo.ReturnActivity;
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
import com.ixrivex.fieldForce.testing.ModuleSteps2;
import com.ixrivex.fieldForce.testing.ModuleSteps;
import com.ixrivex.fieldForce.testing.ModuleStepsB;
import com.ixrivex.fieldForce.testing.SalesOrderSteps;
import com.ixrivex.fieldForce.testing.SyncSteps;
import com.ixrivex.fieldForce.testing.VisitSteps;

import com.fasterxml.jackson.databind.JsonNode;

import fieldforce.stubserver.FieldForceServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * J106-J133: the history of visits. Each test makes a visit through the app (starts it, fills its
 * modules through their screens, submits it), searches it from the drawer's History and opens the
 * module screens from the visit's tiles (all read-only, from the visit the server sends back).
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    private final AuditSteps audit = new AuditSteps(driver);
    private final ModuleSteps module = new ModuleSteps(driver);
    private final ModuleSteps2 module2 = new ModuleSteps2(driver);
    private final ModuleStepsB device = new ModuleStepsB(driver);
    private final SalesOrderSteps keys = new SalesOrderSteps(driver);

    /** The back key on the current screen, as the device delivers it (down, up); the screen below resumes. */
    private void back() {
        Activity a = driver.current();
        key(a);
        if (!a.isFinishing()) throw new AssertionError(a.getClass().getSimpleName() + " stays: " + VisitSteps.dialogText() + "\n" + driver.screenText());
        module.leave(a);
    }

    private void key(Activity a) {
        long t = android.os.SystemClock.uptimeMillis();
        a.dispatchKeyEvent(new android.view.KeyEvent(t, t, android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK, 0));
        a.dispatchKeyEvent(new android.view.KeyEvent(t, t, android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK, 0));
        driver.run(300);
    }

    private String screen() {
        return HistorySteps.text(driver);
    }

    private static void has(String text, String... parts) {
        for (String p : parts) {
            assertTrue("no '" + p + "' in:\n" + text, text.contains(p));
        }
    }

    private String tile(String name, Class<? extends Activity> screen) {
        return tile(name, screen, null, null);
    }

    /**
     * Taps the past visit's tile, reads its screen (and, given a list, the screen its first row
     * opens), goes back to the tiles and returns the texts read.
     */
    private String tile(String name, Class<? extends Activity> screen, String list, Class<? extends Activity> inside) {
        HistorySteps.clickText(driver, "actions_recycler_view", name);
        Activity a = driver.waitFor(screen, 10_000);
        String text = screen();
        if (inside != null) {
            HistorySteps.clickRow(driver, list, 0);
            Activity b = driver.waitFor(inside, 10_000);
            text += "\n--inside--\n" + screen();
            back(b, screen);
        }
        back(a, HActionsActivity.class);
        return text;
    }

    private void back(Activity a, Class<? extends Activity> to) {
        a.finish();
        driver.waitFor(to, 5_000);
    }

    private static FieldForceServer.Request last(String path) {
        FieldForceServer.Request found = null;
        for (FieldForceServer.Request r : AppDriver.server().requests()) {
            if (r.path.contains(path)) found = r;
        }
        if (found == null) throw new AssertionError("the server got no " + path + " among " + AppDriver.server().requests());
        return found;
    }

    /** The row of the current screen's lists showing the text (laid out first). */
    private View row(String text) {
        View r = module.row(text);
        if (r == null) throw new AssertionError("no row '" + text + "' on " + driver.current().getClass().getSimpleName() + ":\n" + driver.screenText());
        return r;
    }

    /**
     * J106: ali visits FreshMart Hamra (a shelf price fished, notes) and FreshMart Achrafieh (notes
     * only); the drawer's History finds both of today; opening Hamra's shows its notes and tiles;
     * the branch filter finds only Achrafieh's, a visit without module data and so without tiles.
     */
    @Test
    public void searchHistoryByDayAndBranch() {
        HistorySteps.startVisit(driver, "ali", 0, "_hasPriceFishingModule");
        fishPrice("2.50");
        HistorySteps.submitVisit(driver, "Shelf was restocked");
        new VisitSteps(driver).startVisit((VisitsActivity) driver.current(), 1);
        HistorySteps.submitVisit(driver, "Manager away");

        HistorySteps.searchHistory(driver);
        has(screen(), "FreshMart Hamra", "FreshMart Achrafieh");
        assertTrue(last("store-visit/visits").body, last("store-visit/visits").body.contains("calFrom"));
        HistorySteps.clickText(driver, "recycler_view", "FreshMart Hamra");
        Activity hamra = driver.waitFor(HActionsActivity.class, 15_000);
        String visit = screen();
        has(visit, "FreshMart Hamra", "Shelf was restocked", "Price Fishing");
        assertFalse(visit, visit.contains("Manager away"));
        back(hamra, HistoryInsideActivity.class);
        back(driver.current(), HistoryActivity.class);

        SyncSteps.pickByText(driver, (Spinner) driver.byId("branch_spinner"), "FreshMart Achrafieh");
        driver.run(1100); // the app ignores taps within 1 s of the last one (SingleClickListener)
        driver.click("search_button");
        driver.waitFor(HistoryInsideActivity.class, 15_000);
        assertTrue(last("store-visit/visits").body, last("store-visit/visits").body.contains("\"branchId\":102"));
        String found = screen();
        has(found, "FreshMart Achrafieh");
        assertFalse(found, found.contains("FreshMart Hamra"));
        HistorySteps.clickRow(driver, "recycler_view", 0);
        driver.waitFor(HActionsActivity.class, 15_000);
        has(screen(), "Manager away");
        assertEquals(View.VISIBLE, driver.byId("txtNoDATA").getVisibility());
        assertNull(((RecyclerView) driver.byId("actions_recycler_view")).getAdapter());
    }

    /** J106, no visit on the searched day: the list says so. */
    @Test
    public void searchHistoryWithoutVisitsSaysNone() {
        AppDriver.server().reset();
        driver.signIn("ali", "ali123");
        HistorySteps.searchHistory(driver);
        assertEquals(View.VISIBLE, driver.byId("txtNoDATA").getVisibility());
        assertEquals("No visits", ShadowToast.getTextOfLatestToast());
        RecyclerView rv = (RecyclerView) driver.byId("recycler_view");
        assertTrue(rv.getAdapter() == null || rv.getAdapter().getItemCount() == 0);
    }

    /** J130: ali takes the visit's survey and finishes it; the past visit lists the survey taken and its answer. */
    @Test
    public void surveyHistoryShowsAnswers() {
        HistorySteps.startVisit(driver, "ali", 0, "_hasSurveyModule", "_hasSurveyModuleInsideVisit");
        audit.open("Survey", SurveyListActivity.class);
        driver.run(500);
        module.clickRow("Shelf check");
        VisitSteps steps = new VisitSteps(driver);
        steps.clickDialogButton(R.id.btnRC); // "yes"
        SurveyInsideActivityLogic survey = driver.waitFor(SurveyInsideActivityLogic.class, 5_000);
        survey.findViewById(R.id.button_yes).performClick();
        survey.findViewById(R.id.finishButton).performClick();
        driver.run(300);
        steps.clickDialogButton(R.id.btnRight); // "yes": finish the survey
        VisitSteps.setDeviceLocation(VisitSteps.STORE_LAT, VisitSteps.STORE_LNG);
        driver.runUntil(survey::isFinishing, 10_000);
        module.leave(survey);
        back();
        HistorySteps.submitVisit(driver, null);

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
        HistorySteps.startVisit(driver, "ali", 0, "_hasMysteryShopper");
        MysteryShopperActivity shopper = audit.open("Mystery Shopper", MysteryShopperActivity.class);
        VisitSteps.pick(shopper.findViewById(R.id.campaignSpinner), 0);
        driver.run(300);
        shopper.findViewById(R.id.button_yes).performClick();
        shopper.findViewById(R.id.signature_button).performClick();
        SignaturesActivity signatures = driver.waitFor(SignaturesActivity.class, 5_000);
        driver.run(500);
        device.sign(signatures, "Branch supervisor");
        back();
        while (!(driver.current() instanceof ActionsActivity)) back();
        HistorySteps.submitVisit(driver, null);

        HistorySteps.home(driver);
        HistorySteps.clickText(driver, "drawer_recycler", "Mystery Shopper");
        driver.waitFor(MysteryShopperHistoryActivity.class, 10_000);
        Spinner branches = (Spinner) driver.byId("branchSpinner");
        Spinner campaigns = (Spinner) driver.byId("campaignSpinner");
        driver.runUntil(() -> branches.getAdapter() != null && campaigns.getAdapter() != null, 10_000);
        SyncSteps.pickByText(driver, branches, "FreshMart Hamra");
        driver.run(300);
        driver.click("search_button");
        RecyclerView visits = (RecyclerView) driver.byId("recycler_view");
        driver.runUntil(() -> visits.getAdapter() != null && visits.getAdapter().getItemCount() > 0, 15_000);
        has(screen(), "Mystery shopper - service", "Successful");
        HistorySteps.clickRow(driver, "recycler_view", 0);
        driver.waitFor(MysteryShopperVisitDetailsHistoryActivity.class, 15_000);
        has(screen(), "Mystery shopper - service", "Was the shopper greeted?", "Yes");
    }

    /**
     * J107-J112: ali audits FreshMart Hamra's main shelf (SKU audit), requests 2 packs of Cedar Cola
     * cans in the pre-audit and counts 1 pack in the stock replenishment, lists a product, and finds
     * the cola wall planogram not applied (reason, remark, picture); submitted, the past visit's
     * audit screens show each, the quantities in pieces.
     */
    @Test
    public void auditHistoryShowsEachAuditScreen() {
        ModuleStepsB.installCamera();
        HistorySteps.startVisit(driver, "ali", 0, "_hasAuditModule", "_hasPreAuditModule", "_hasStockReplenishmentModule",
                "_hasItemToListModule", "_hasPlanogramAuditModule");
        audit.open("Audit", AuditActivity.class);
        ProductAuditActivity sku = audit.open("SKU Audit", ProductAuditActivity.class);
        audit.pick(sku.findViewById(R.id.placementSpinner), sku.getPlacementDialog(), "Main shelf");
        back();
        PreAuditActivity pre = audit.open("Pre Audit", PreAuditActivity.class);
        audit.pick(pre.findViewById(R.id.placementSpinner), pre.getPlacementDialog(), "Main shelf");
        row("Cedar Cola 330ml can").findViewById(R.id.btnYesPA).performClick();
        driver.run(300);
        row("Cedar Cola 330ml can").findViewById(R.id.btnQty).performClick(); // a quantity by unit
        driver.run(300);
        row("Cedar Cola 330ml can").findViewById(R.id.uomSpinner).performClick();
        driver.run(300);
        module2.clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), "Pack of 6");
        ((TextView) row("Cedar Cola 330ml can").findViewById(R.id.linearUOM).findViewById(R.id.txtQty)).setText("2");
        driver.run(300);
        back();
        AuditStockMovementActivity stock = audit.open("Stock Replenishment", AuditStockMovementActivity.class);
        audit.pick(stock.findViewById(R.id.levelOneSpinner), stock.getLevelOneDialog(), "Beverages");
        View cans = row("Cedar Cola 330ml can");
        View pack = unitRow(cans, "Pack of 6");
        ((TextView) pack.findViewById(R.id.txtActualQuantity)).setText("1");
        driver.run(300);
        back();
        ItemsToListActivity toList = audit.open("SKU to List", ItemsToListActivity.class);
        audit.pick(toList.findViewById(R.id.placementSpinner), toList.getPlacementDialog(), null);
        RecyclerView items = toList.findViewById(R.id.recycler_view);
        VisitSteps.layout(items);
        String listed = ((TextView) items.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString();
        items.getChildAt(0).findViewById(R.id.relativeYes).performClick();
        driver.run(300);
        back();
        PlanogramAuditActivity planograms = audit.open("Planogram Audit", PlanogramAuditActivity.class);
        audit.pick(planograms.findViewById(R.id.companySpinner), planograms.getCompanyDialog(), null);
        audit.pick(planograms.findViewById(R.id.placementSpinner), planograms.getPlacementDialog(), "Main shelf");
        row("Cedar cola wall").findViewById(R.id.linearItem).performClick();
        PlanogramAuditInsideActivity planogram = driver.waitFor(PlanogramAuditInsideActivity.class, 5_000);
        planogram.findViewById(R.id.relativeNo).performClick();
        driver.run(1_100);
        SyncSteps.pickByText(driver, planogram.findViewById(R.id.reasonSpinner), "Shelf too small");
        driver.run(300);
        SyncSteps.pickByText(driver, planogram.findViewById(R.id.remarksSpinner), "Price tags present");
        driver.run(300);
        planogram.findViewById(R.id.relativeImg).performClick();
        device.takePicture(driver.waitFor(ImagesActivity.class, 5_000));
        back();
        back();
        back();
        back();
        HistorySteps.submitVisit(driver, "Shelf was restocked");
        driver.runUntil(() -> !AppDriver.server().received("visitImage").isEmpty(), 20_000);

        HistorySteps.openTile(driver, "Audit", HAuditActivity.class);
        has(audit("Pre Audit", HPreAuditActivity.class, false), "Main shelf", "Cedar Cola 330ml can", "Qty:12");
        has(audit("Stock Replenishment", HSMAuditActivity.class, false), "Cedar Cola 330ml can", "12", "6");
        has(audit("SKU Audit", HProductAuditActivity.class, true), "Cedar-Main shelf", "Cedar Cola 330ml can", "Yes");
        has(audit("SKU to List", HItemsToListActivity.class, false), listed);
        HistorySteps.clickText(driver, "recycler_view", "Planogram Audit");
        driver.waitFor(HPlanogramActivity.class, 10_000);
        has(screen(), "Cedar cola wall: cans at eye level, 1.5L below", "Main shelf - Beverages - Cedar", "Shelf too small", "Price tags present");
        // the picture taken in the visit, as the app uploaded it
        View taken = ((RecyclerView) HistorySteps.laidOut(driver.byId("recycler_view"))).getChildAt(0).findViewById(R.id.planogramImages).findViewById(R.id.relativeImg);
        taken.performClick();
        driver.waitFor(DisplayURLImagesActivity.class, 5_000);
        String picture = "images/visit-" + AppDriver.server().received("visitImage").get(0).path("imageId").asText() + ".jpg";
        android.widget.ImageView shown = driver.current().findViewById(R.id.touch_image);
        driver.runUntil(() -> width(shown) == 64, 10_000); // the camera's picture (64x48), not the placeholder
        assertEquals(64, width(shown));
        last(picture);
    }

    /**
     * J113-J116: ali records the shelf meters of a BDA agreement, answers a checklist question,
     * adds a leaflet with an audit line, and collects a product's shelf price; the past visit's
     * BDA, checklist, leaflet (and its audit) and price collection show them.
     */
    @Test
    public void bdaChecklistLeafletAndPriceCollectionHistory() {
        HistorySteps.startVisit(driver, "ali", 0, "_hasBDAModule", "_hasCheckListModule", "_hasLeafletModule", "_hasPriceCollectionModule");
        BDAActivity bda = audit.open("BDA", BDAActivity.class);
        bda.findViewById(R.id.bdaSpinner).performClick();
        driver.run(300);
        module2.clickPopupRow("Shelf space");
        ((TextView) row("Cedar shelf meters").findViewById(R.id.txtExpected)).setText("3");
        back();
        CheckListActivity checklist = audit.open("Checklist", CheckListActivity.class);
        VisitSteps.pick(checklist.findViewById(R.id.placementSpinner), 0);
        driver.run(300);
        row("Is the shelf clean?").findViewById(R.id.button_yes).performClick();
        back();
        LeafletActivity leaflets = audit.open("Leaflet", LeafletActivity.class);
        device.menu(leaflets, "action_addNew");
        AddEditLeafletActivity add = driver.waitFor(AddEditLeafletActivity.class, 5_000);
        ((TextView) add.findViewById(R.id.txtName)).setText("Summer leaflet");
        add.findViewById(R.id.btnSubmit).performClick();
        module.leave(add);
        row("Summer leaflet").findViewById(R.id.linearBody).performClick();
        LeafletItemActivity leaflet = driver.waitFor(LeafletItemActivity.class, 5_000);
        device.menu(leaflet, "action_addNew");
        AddEditLeafletItemActivity line = driver.waitFor(AddEditLeafletItemActivity.class, 5_000);
        line.findViewById(R.id.brandSpinner).performClick();
        driver.run(300);
        module2.clickPopupRow("Cedar");
        ((TextView) line.findViewById(R.id.txtQty)).setText("5");
        ((TextView) line.findViewById(R.id.txtDescription)).setText("at the door");
        line.findViewById(R.id.btnSubmit).performClick();
        module.leave(line);
        back();
        back();
        PriceCollectionActivity prices = audit.open("Price Collection", PriceCollectionActivity.class);
        audit.pick(prices.findViewById(R.id.levelOneSpinner), prices.getLevelOneDialog(), null);
        RecyclerView list = prices.findViewById(R.id.recycler_view);
        VisitSteps.layout(list);
        if (list.getChildCount() == 0) {
            audit.pick(prices.findViewById(R.id.levelTwoSpinner), prices.getLevelTwoDialog(), null);
            VisitSteps.layout(list);
        }
        View priced = list.getChildAt(0);
        String product = ((TextView) priced.findViewById(R.id.lblItemName)).getText().toString();
        priced.findViewById(R.id.relativeChecked).performClick();
        TextView price = priced.findViewById(R.id.txtPrice);
        price.setFocusableInTouchMode(true);
        price.requestFocus();
        price.setText("1.75");
        driver.run(300);
        back();
        HistorySteps.submitVisit(driver, null);

        HistorySteps.openPastVisit(driver);
        has(tile("BDA", HBDAActivity.class), "Shelf space", "Cedar shelf meters", "3");
        String answers = tile("Checklist", HCheckListActivity.class);
        has(answers, "Is the shelf clean?", "Main shelf", "Clean : Yes");
        assertFalse(answers, answers.contains("Yes, Yes"));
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
        ModuleStepsB.installCamera();
        HistorySteps.startVisit(driver, "ali", 0, "_hasPriceFishingModule", "_hasPromotionsModule", "_hasShareOfShelfModule",
                "_hasStockModule", "_hasTrackingExpiresModule");
        String fishedName = fishPrice("2.50");
        audit.open("Promotions", PromotionActivity.class);
        row("Cola summer 2+1").findViewById(R.id.button_no).performClick();
        driver.run(300);
        row("Cola summer 2+1").findViewById(R.id.reason_spinner).performClick(); // the reason, required
        driver.run(300);
        module2.clickPopupRow("Stock ran out");
        ModuleSteps2.latestPopup().findViewById(R.id.btnDone).performClick();
        driver.run(300);
        back();
        ShareOfShelfActivity shelf = audit.open("Share of Shelf", ShareOfShelfActivity.class);
        audit.pick(shelf.findViewById(R.id.placementSpinner), shelf.getPlacementDialog(), "Main shelf");
        audit.pick(shelf.findViewById(R.id.levelOneSpinner), shelf.getLevelOneDialog(), "Beverages");
        ((TextView) shelf.findViewById(R.id.txtShareOfShelfBrand)).setText("3"); // Cedar's own share (owned share sums the brands)
        ((TextView) shelf.findViewById(R.id.txtShareOfShelfCompetitor)).setText("7"); // Rival Cola
        ((TextView) shelf.findViewById(R.id.txtTotalCategory)).setText("10");
        back();
        StockCountActivity stock = audit.open("Stock Count", StockCountActivity.class);
        audit.pick(stock.findViewById(R.id.placementSpinner), stock.getPlacementDialog(), "Main shelf");
        View counted = row("Cedar Cola 1.5L");
        TextView qty = (TextView) shown(counted, R.id.txtQty);
        qty.setFocusableInTouchMode(true);
        qty.requestFocus();
        qty.setText("12");
        driver.run(300);
        back();
        AuditExpiresActivity expiries = audit.open("Expiry Audit", AuditExpiresActivity.class);
        audit.pick(expiries.findViewById(R.id.placementSpinner), expiries.getPlacementDialog(), null);
        RecyclerView expiring = expiries.findViewById(R.id.recycler_view);
        VisitSteps.layout(expiring);
        if (expiring.getChildCount() == 0) {
            audit.pick(expiries.findViewById(R.id.levelOneSpinner), expiries.getLevelOneDialog(), null);
            VisitSteps.layout(expiring);
        }
        String expiringName = ((TextView) expiring.getChildAt(0).findViewById(R.id.lblTitle)).getText().toString();
        expiring.getChildAt(0).findViewById(R.id.btnDate).performClick();
        device.confirmDatePicker(expiries);
        TextView expiringQty = (TextView) shown(row(expiringName), R.id.txtQty);
        expiringQty.setFocusableInTouchMode(true);
        expiringQty.requestFocus();
        expiringQty.setText("6");
        driver.run(300);
        shown(row(expiringName), R.id.relativeImg).performClick(); // the unit's picture, required from the first piece
        device.takePicture(driver.waitFor(ImagesActivity.class, 5_000));
        back();
        back();
        HistorySteps.submitVisit(driver, null);

        HistorySteps.openPastVisit(driver);
        HistorySteps.clickText(driver, "actions_recycler_view", "Price Fishing");
        Activity brands = driver.waitFor(HPriceFishingActivity.class, 10_000);
        has(screen(), "Cedar");
        HistorySteps.clickRow(driver, "price_fishing_recycler_view", 0);
        Activity fishingHistory = driver.waitFor(HPriceFishingItemActivity.class, 10_000);
        driver.click("LinearGroup");
        driver.run(500);
        has(screen(), fishedName, "2.50 $");
        back(fishingHistory, HPriceFishingActivity.class);
        back(brands, HActionsActivity.class);
        has(tile("Company promotions", HPromotionActivity.class), "Buy 2 Cedar Cola 1.5L, get 1 free", "Stock ran out");
        String shares = tile("Share of Shelf", HShareOfShelfActivity.class);
        has(shares, "Main shelf-Beverages", "40%", "Meters", "30%", "Cedar", "4 Meters", "3 Meters", "Rival Cola", "7 Meters");
        assertFalse(shares, shares.contains("%%"));
        has(tile("Stock Count", HStockActivity.class), "Main shelf - Cedar Cola 1.5L", "12", "Piece");
        has(tile("Expiry Audit", HTrackingExpiriesActivity.class), "Fridge - " + expiringName, "6", "Piece");
    }

    /**
     * J118-J121, J127, J132: the promoter chooses the campaign, takes a lunch break, counts the end
     * stock of a campaign SKU and records stock received, records a visitor (tested, rated), adds
     * the activation's sell-out items and a sell-out; the past visit's screens show each.
     */
    @Test
    public void promoterSellOutAndActivationHistory() {
        ActionsActivity visit = HistorySteps.startVisit(driver, "ali", 0, "_hasBreak", "_hasStockAuditPromoter", "_hasStockMovementPromoter",
                "_hasVisitorsModule", "_hasOutPromoterModule", "_hasSellOutModule");
        VisitSteps steps = new VisitSteps(driver);
        driver.click("sw_break_in");
        steps.clickDialogButton(R.id.btnRight); // yes
        steps.clickRow(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), 0); // Lunch
        driver.click("sw_break_out");
        steps.clickDialogButton(R.id.btnRight); // yes
        VisitSteps.pick(visit.findViewById(R.id.campaignSpinner), 0);
        driver.run(500);
        StockAuditActivity stockAudit = audit.open("Stock Audit", StockAuditActivity.class);
        audit.pick(stockAudit.findViewById(R.id.levelOneSpinner), stockAudit.getLevelOneDialog(), "Cans");
        ((TextView) row("Cedar Cola 330ml can").findViewById(R.id.txtStockEndQty)).setText("24");
        key(stockAudit);
        steps.clickDialogButton(R.id.btnRight); // "yes": keep the quantities
        module.leave(stockAudit);
        StockMovementActivity movements = audit.open("Stock Movement", StockMovementActivity.class);
        audit.pick(movements.findViewById(R.id.levelOneSpinner), movements.getLevelOneDialog(), "Cans");
        row("Cedar Cola 330ml can").findViewById(R.id.btnQtyIn).performClick();
        driver.run(300);
        android.app.Dialog received = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) received.findViewById(R.id.txtQty)).setText("48");
        received.findViewById(R.id.btnRight).performClick();
        driver.run(300);
        back();
        VisitorsActivity visitors = audit.open("Visitors", VisitorsActivity.class);
        visitors.findViewById(R.id.linearTested).performClick();
        visitors.findViewById(R.id.rbMale).performClick();
        ((android.widget.RatingBar) visitors.findViewById(R.id.ratingBarNPS)).setRating(4);
        driver.type("observation_caption", "Liked the sample");
        visitors.findViewById(R.id.done_button).performClick();
        driver.run(300);
        steps.clickDialogButton(R.id.btnCenter); // "visitor saved": OK
        key(visitors);
        steps.clickDialogButton(R.id.btnRC); // no other visitor to save: "no"
        module.leave(visitors);
        audit.open("Activations", ActivationsActivity.class);
        module2.clickText(driver.byId("recycler_view"), "Snack bundle");
        ActivationsInsideActivity activation = driver.waitFor(ActivationsInsideActivity.class, 5_000);
        activation.findViewById(R.id.sp_product).performClick();
        driver.run(300);
        View popup = ModuleSteps2.latestPopup();
        popup.findViewById(R.id.linearSentAll).performClick(); // select all
        popup.findViewById(R.id.btnDone).performClick();
        driver.run(300);
        RecyclerView sold = activation.findViewById(R.id.recycler_view);
        VisitSteps.layout(sold);
        for (int i = 0; i < sold.getChildCount(); i++) ((TextView) sold.getChildAt(i).findViewById(R.id.txtProductQty)).setText("4");
        driver.run(300);
        back();
        back();
        audit.open("Sell Out", SellOutActivity.class);
        driver.click("addItem_button");
        SellOutAddItemsActivity sellOutItems = driver.waitFor(SellOutAddItemsActivity.class, 5_000);
        driver.run(300);
        keys.pickProducts(sellOutItems, "Beverages", 1);
        String soldOut = "Cedar Cola 330ml can"; // the first of Beverages
        back();
        back();
        HistorySteps.submitVisit(driver, null);

        HistorySteps.openPastVisit(driver);
        has(tile("Stock Audit", HStockAuditActivity.class), "Cedar Cola tasting", "Cedar Cola 330ml can: 24");
        String moved = tile("Stock Movement", HStockMovementActivity.class);
        has(moved, "Stock Movement", "Cedar Cola tasting", "Stock received", "48");
        assertFalse(moved, moved.contains("Stock Audit"));
        String visitor = tile("Visitors", HVisitorsActivity.class, "recycler_view", HVisitorsInsideActivity.class);
        has(visitor, "1", "Anonymous", "--inside--", "Male", "18-25", "How likely are you to recommend Cedar Cola?", "Liked the sample");
        assertFalse(visitor, visitor.contains("null"));
        has(tile("Sell Out", HSelloutActivity.class, "recycler_view", HSelloutInsideActivity.class), "--inside--", soldOut, "1");
        has(tile("Activations", HActivationsActivity.class, "recycler_view", HActivationInsideActivity.class),
                "Snack bundle", "--inside--", "Crunchies Salted Chips 150g", "4");
        driver.byId("breaks_history").performClick();
        driver.waitFor(HBreaksActivity.class, 10_000);
        has(screen(), "Lunch");
    }

    /**
     * J123-J126: sara orders a product, takes a cash receipt, delivers today's delivery request in
     * full (signed) and returns a product (signed); the past visit's sale order (with its total),
     * receipt (with its amount), delivery (with its items and invoice date) and return show them.
     */
    @Test
    public void salesHistoryShowsOrdersReceiptsReturnsDeliveries() {
        ModuleStepsB.installCamera();
        HistorySteps.startVisit(driver, "sara", 0, "_hasSalesOrderModule", "_viewReceiptMobile", "_hasDeliveryModule",
                "_canAddAutomatedDelivery", "_hasReturnModule");
        keys.open("Sale Order", SaleOrderActivity.class);
        keys.addItems("Beverages", 1);
        driver.click("submit_button");
        driver.waitFor(PrintOutActivity.class, 5_000);
        back();
        Activity receipt = keys.open("Receipts", ReceiptActivity.class);
        driver.click("btnAddPayment");
        keys.dialogButton(R.id.btnLeft); // cash
        RecyclerView payments = receipt.findViewById(R.id.recycler_view);
        VisitSteps.layout(payments);
        ((TextView) payments.getChildAt(0).findViewById(R.id.txtAmount)).setText("20");
        driver.click("btnSave");
        keys.dialogButton(R.id.btnRight); // yes
        driver.waitFor(PrintOutActivity.class, 5_000);
        back();

        module.clickRow("Proof of Delivery");
        Activity deliveries = driver.waitFor(ProofOfDeliveryActivity.class, 5_000);
        deliveries.findViewById(R.id.btnAddNewDelivery).performClick();
        driver.waitFor(ProofOfDeliveryRequestsActivity.class, 5_000);
        driver.runUntil(() -> module.row("DLV-501") != null, 15_000);
        row("DLV-501").findViewById(R.id.linearBody).performClick();
        driver.run(300);
        Activity info = driver.waitFor(AddProofOfDeliveryInfoActivity.class, 5_000);
        info.findViewById(R.id.button_yes).performClick();
        info.findViewById(R.id.btnAddItems).performClick();
        driver.run(300);
        Activity items = driver.waitFor(AddProofOfDeliveryItemsActivity.class, 5_000);
        RecyclerView lines = items.findViewById(R.id.recycler_view);
        VisitSteps.layout(lines);
        java.util.List<View> expected = new java.util.ArrayList<>(), delivered = new java.util.ArrayList<>();
        collect(lines, R.id.txtE_Qty, expected);
        collect(lines, R.id.txtD_Qty, delivered);
        for (int i = 0; i < delivered.size(); i++) ((TextView) delivered.get(i)).setText(((TextView) expected.get(i)).getText());
        items.findViewById(R.id.signature_button).performClick();
        driver.run(300);
        new VisitSteps(driver).clickDialogButton(R.id.btnRight); // "yes": sign and finish
        SignaturesActivity signatures = driver.waitFor(SignaturesActivity.class, 5_000);
        driver.run(500);
        device.sign(signatures, "Receiver");
        back();
        while (!(driver.current() instanceof ActionsActivity)) back();

        module.clickRow("Return");
        driver.run(500);
        if (driver.current() instanceof ReturnActivity) device.menu(driver.current(), "action_addNew");
        AddReturnItemsActivity returned = driver.waitFor(AddReturnItemsActivity.class, 5_000);
        returned.findViewById(R.id.sp_product).performClick();
        driver.run(300);
        View products = ModuleSteps2.latestPopup();
        new VisitSteps(driver).clickRow(products.findViewById(R.id.recycler_view), 0);
        products.findViewById(R.id.btnDone).performClick();
        driver.run(300);
        RecyclerView returnLines = returned.findViewById(R.id.recycler_view);
        VisitSteps.layout(returnLines);
        View line = returnLines.getChildAt(0);
        Spinner reason = line.findViewById(R.id.reason_spinner);
        VisitSteps.pick(reason, reason.getAdapter().getCount() > 1 ? 1 : 0);
        Spinner unit = line.findViewById(R.id.spUOM);
        if (unit.getVisibility() == View.VISIBLE && unit.getAdapter() != null) VisitSteps.pick(unit, 0);
        ((TextView) line.findViewById(R.id.txtQty)).setText("2");
        if (line.findViewById(R.id.lblDate).getVisibility() == View.VISIBLE) {
            line.findViewById(R.id.lblDate).performClick();
            device.confirmDatePicker(returned);
        }
        returned.findViewById(R.id.btnAddReturnInfo).performClick();
        Activity returnInfo = driver.waitFor(AddReturnInfoActivity.class, 5_000);
        returnInfo.findViewById(R.id.signature_button).performClick();
        driver.run(300);
        new VisitSteps(driver).clickDialogButton(R.id.btnRight); // "yes": sign and finish
        device.sign(driver.waitFor(SignaturesActivity.class, 5_000), "Store manager");
        back();
        while (!(driver.current() instanceof ActionsActivity)) back();
        HistorySteps.submitVisit(driver, null);
        JsonNode sent = AppDriver.server().received("visit").get(0);
        String orderNumber = sent.path("saleOrders").path(0).path("number").asText();
        String total = sent.path("saleOrders").path(0).path("totalAmount").decimalValue().setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
        String today = new java.text.SimpleDateFormat("dd-MM-yyyy", java.util.Locale.ENGLISH).format(new java.util.Date());

        HistorySteps.openPastVisit(driver);
        HistorySteps.clickText(driver, "actions_recycler_view", "Sale Order");
        Activity orders = driver.waitFor(HSaleOrderActivity.class, 10_000);
        has(screen(), orderNumber, today, total + "$");
        HistorySteps.clickRow(driver, "recycler_view", 0);
        Activity order = driver.waitFor(HSaleOrderInsideActivity.class, 10_000);
        has(screen(), orderNumber, "Cedar Cola 1.5L", total + " $");
        back(order, HSaleOrderActivity.class);
        back(orders, HActionsActivity.class);
        has(tile("Receipt", HReceiptsActivity.class, "recycler_view", HReceiptsInsideActivity.class),
                sent.path("receipts").path(0).path("number").asText(), today, "--inside--", "Cash", "20.00 $");
        String invoiceDate = new java.text.SimpleDateFormat("dd-MM-yyyy", java.util.Locale.ENGLISH)
                .format(new java.util.Date(System.currentTimeMillis() - 18 * 86_400_000L));
        has(tile("Proof of Delivery", HProofOfDeliveryActivity.class, "recycler_view", HProofOfDeliveryInsideActivity.class),
                "DLV-501", "--inside--", "INV-24052", invoiceDate, "Delivered", "Cedar Cola 1.5L", "24", "Valley Fresh Milk 1L", "30");
        has(tile("Return", HReturnsActivity.class, "recycler_view", HReturnInsideActivity.class),
                sent.path("visitReturns").path(0).path("number").asText(), "--inside--", "2", "Piece");
    }

    private static void collect(View v, int id, java.util.List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), id, out);
    }

    /** Price Fishing: the dollar chosen, the first product of Cedar given the shelf price; returns the product's name. */
    private String fishPrice(String price) {
        PriceFishingActivity fishing = audit.open("Price Fishing", PriceFishingActivity.class);
        fishing.findViewById(R.id.btnCurrency).performClick();
        driver.run(300);
        android.app.Dialog currencies = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        new VisitSteps(driver).clickRow(currencies.findViewById(R.id.recycler_view), 0); // US dollar
        currencies.findViewById(R.id.btnSubmit).performClick();
        driver.run(300);
        new VisitSteps(driver).clickDialogButton(R.id.btnRight); // "yes"
        module.clickRow("Cedar");
        PriceFishingItemActivity fishingItems = driver.waitFor(PriceFishingItemActivity.class, 5_000);
        RecyclerView fished = fishingItems.findViewById(R.id.recycler_view);
        VisitSteps.layout(fished);
        fished.getChildAt(0).performClick(); // opens the first category
        driver.run(300);
        VisitSteps.layout(fished);
        View child = null;
        for (int i = 0; i < fished.getChildCount() && child == null; i++) {
            if (fished.getChildAt(i).findViewById(R.id.child_list_item_edit_text) != null) child = fished.getChildAt(i);
        }
        String fishedName = ((TextView) child.findViewById(R.id.child_list_item_text)).getText().toString();
        View check = child.findViewById(R.id.relativeChecked);
        if (!(boolean) check.getTag()) check.performClick();
        ((TextView) child.findViewById(R.id.child_list_item_edit_text)).setText(price);
        back();
        back();
        return fishedName;
    }

    /** The first view with the id inside v that is shown (it and its parents visible). */
    private static View shown(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = shown(((android.view.ViewGroup) v).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static int width(android.widget.ImageView v) {
        return v.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                ? ((android.graphics.drawable.BitmapDrawable) v.getDrawable()).getBitmap().getWidth() : 0;
    }

    /** The unit line (stock replenishment) of a product row whose unit label shows the text. */
    private static View unitRow(View product, String unit) {
        android.view.ViewGroup lines = product.findViewById(R.id.linearTxtQtyUOM);
        for (int i = 0; i < lines.getChildCount(); i++) {
            TextView u = lines.getChildAt(i).findViewById(R.id.txtUOM);
            if (u != null && unit.contentEquals(u.getText())) return lines.getChildAt(i);
        }
        throw new AssertionError("no unit " + unit);
    }

    /** Taps an audit kind's tile, reads its screen (with its first section opened if asked) and goes back. */
    private String audit(String name, Class<? extends Activity> screen, boolean openFirst) {
        HistorySteps.clickText(driver, "recycler_view", name);
        Activity a = driver.waitFor(screen, 10_000);
        if (openFirst) HistorySteps.clickRow(driver, "recycler_view", 0);
        String text = screen();
        back(a, HAuditActivity.class);
        return text;
    }
}
