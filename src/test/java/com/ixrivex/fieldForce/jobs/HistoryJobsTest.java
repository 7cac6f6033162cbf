package com.ixrivex.fieldForce.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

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
import com.ixrivex.fieldForce.activities.history.hSaleOrder.HSerialNumbersActivity;
import com.ixrivex.fieldForce.activities.history.hSellout.HSelloutActivity;
import com.ixrivex.fieldForce.activities.history.hSellout.HSelloutInsideActivity;
import com.ixrivex.fieldForce.activities.history.hShareOfShelf.HShareOfShelfActivity;
import com.ixrivex.fieldForce.activities.history.hStock.HStockActivity;
import com.ixrivex.fieldForce.activities.history.hSurvey.HSurveyInsideVisitActivity;
import com.ixrivex.fieldForce.activities.history.hSurvey.HSurveyVisitActivity;
import com.ixrivex.fieldForce.activities.history.hTrackingExpiries.HTrackingExpiriesActivity;
import com.ixrivex.fieldForce.activities.mysteryShopper.MysteryShopperHistoryActivity;
import com.ixrivex.fieldForce.activities.mysteryShopper.MysteryShopperVisitDetailsHistoryActivity;
import com.ixrivex.fieldForce.objects.addStore.StoreInfoBean;
import com.ixrivex.fieldForce.testing.AppDriver;
import com.ixrivex.fieldForce.testing.HistorySteps;

import fieldforce.stubserver.FieldForceServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * J106-J133: the history of visits. Each test puts one past visit of ali's on the server through
 * the app's own visit sync call, searches it from the drawer's History and opens the module
 * screens from the visit's tiles (all read-only, from the visit the server sends back).
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    private void signInWithPastVisit(String modules) {
        AppDriver.server().reset();
        Activity home = HistorySteps.signIn(driver, "ali", "ali123");
        HistorySteps.submitPastVisit(home, modules);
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

    /** J106: the drawer's History finds today's visits; opening one shows its notes and module tiles. */
    @Test
    public void searchHistoryOpensPastVisitWithNotesAndTiles() {
        signInWithPastVisit("\"productsToList\":[{\"productId\":10001,\"notes\":\"list it\"}]");
        HistorySteps.submitPastVisit(driver.current(), 102, "Manager away", "");
        HistorySteps.searchHistory(driver);
        has(screen(), "FreshMart Hamra", "FreshMart Achrafieh");
        assertTrue(last("store-visit/visits").body, last("store-visit/visits").body.contains("calFrom"));
        HistorySteps.clickText(driver, "recycler_view", "FreshMart Hamra");
        driver.waitFor(HActionsActivity.class, 15_000);
        last("merchandiserService/visits");
        String visit = screen();
        has(visit, "FreshMart Hamra", "Shelf was restocked", "Audit");
        assertFalse(visit, visit.contains("Manager away"));
        assertFalse(visit, visit.contains("Breaks"));
    }

    /** J106's branch filter: only the chosen branch's visit is found; a visit without module data shows no tiles. */
    @Test
    public void searchHistoryOfOneBranchShowsVisitWithoutModules() {
        signInWithPastVisit("\"productsToList\":[{\"productId\":10001,\"notes\":\"list it\"}]");
        HistorySteps.submitPastVisit(driver.current(), 102, "Manager away", "");
        HistorySteps.clickText(driver, "drawer_recycler", "History");
        driver.waitFor(HistoryActivity.class, 10_000);
        Spinner branches = (Spinner) driver.byId("branch_spinner");
        for (int i = 0; i < branches.getAdapter().getCount(); i++) {
            if (Integer.valueOf(102).equals(((StoreInfoBean) branches.getAdapter().getItem(i)).getBranchId())) branches.setSelection(i);
        }
        driver.run(1100);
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
        HistorySteps.signIn(driver, "ali", "ali123");
        HistorySteps.searchHistory(driver);
        assertEquals(View.VISIBLE, driver.byId("txtNoDATA").getVisibility());
        assertEquals("No visits", ShadowToast.getTextOfLatestToast());
        RecyclerView rv = (RecyclerView) driver.byId("recycler_view");
        assertTrue(rv.getAdapter() == null || rv.getAdapter().getItemCount() == 0);
    }

    private static FieldForceServer.Request last(String path) {
        FieldForceServer.Request found = null;
        for (FieldForceServer.Request r : AppDriver.server().requests()) {
            if (r.path.contains(path)) found = r;
        }
        if (found == null) throw new AssertionError("the server got no " + path + " among " + AppDriver.server().requests());
        return found;
    }

    /** J107-J112: the audit tile of a past visit and its five read-only screens. */
    @Test
    public void auditHistoryShowsEachAuditScreen() {
        signInWithPastVisit("\"productAudits\":[{\"productId\":10001,\"sectionTypeId\":1,\"availability\":1,\"quantity\":12}]"
                + ",\"productPreAudits\":[{\"productId\":10002,\"sectionTypeId\":2,\"availabilityId\":3,\"availableQuantity\":4,\"requestedQuantity\":20}]"
                + ",\"stockMovements\":[{\"productId\":10001,\"expectedQuantity\":30,\"actualQuantity\":25,\"comment\":\"five short\"}]"
                + ",\"productsToList\":[{\"productId\":10002,\"notes\":\"list the big bottle\"}]"
                + ",\"planogramStoreVisits\":[{\"planogramId\":1,\"availability\":2,\"planogramReasonId\":1,\"comment\":\"no room\"}]");
        HistorySteps.openTile(driver, "Audit", HAuditActivity.class);
        has(audit("Pre Audit", HPreAuditActivity.class, false), "Fridge", "Cedar Cola 1.5L", "Low(4)", "Qty:20");
        has(audit("Stock Replenishment", HSMAuditActivity.class, false), "Cedar Cola 330ml can", "30", "25", "five short");
        has(audit("SKU Audit", HProductAuditActivity.class, true), "Cedar-Main shelf", "Cedar Cola 330ml can", "Yes", "12");
        has(audit("SKU to List", HItemsToListActivity.class, false), "Cedar Cola 1.5L", "list the big bottle");
        has(audit("Planogram Audit", HPlanogramActivity.class, false),
                "Cedar cola wall: cans at eye level, 1.5L below", "Main shelf - Beverages - Cedar", "Shelf too small", "no room");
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

    /** J113-J116: BDA, checklist, leaflets (and a leaflet's audit), price collection of a past visit. */
    @Test
    public void bdaChecklistLeafletAndPriceCollectionHistory() {
        signInWithPastVisit("\"bdaAgreementMobileParams\":[{\"bdaAgreementId\":1,\"expectedValue\":3.5,\"actualValue\":2}]"
                + ",\"checkListVisitBeans\":[{\"questionId\":1,\"placementId\":1,\"answerBeans\":[{\"answerType\":1,\"answerTypeName\":\"boolean\",\"value\":\"Yes\"}]}]"
                + ",\"visitLeafletMobileBeans\":[{\"leafletId\":1,\"name\":\"Summer leaflet\",\"visitLeafletAuditMobileBean\":[{\"brandId\":201,\"categoryId\":1001,\"quantity\":5,\"description\":\"at the door\"}]}]"
                + ",\"priceCollectionMobileParams\":[{\"id\":10001,\"shelfPrice\":0.8,\"promoPrice\":0.7,\"comment\":\"price up\",\"childPricesCollectionList\":[{\"id\":10051,\"shelfPrice\":0.65}]}]");
        HistorySteps.openPastVisit(driver);
        has(tile("BDA", HBDAActivity.class), "Shelf space", "Cedar shelf meters", "3.5 m", "2");
        has(tile("Checklist", HCheckListActivity.class), "Is the shelf clean?", "Main shelf", "Yes");
        has(tile("Leaflet", HLeafletActivity.class, "recycler_view", HLeafletInsideActivity.class),
                "Summer leaflet", "--inside--", "Cedar", "Beverages", "5", "at the door");
        has(tile("Price Collection", HPriceCollectionActivity.class),
                "Cedar Cola 330ml can", "0.80", "0.70", "price up", "Rival Cola 330ml can", "0.65");
    }

    /** J117, J122, J128, J129, J131: price fishing, promotions, share of shelf, stock count, expiry audit of a past visit. */
    @Test
    public void fishingPromotionShelfStockAndExpiryHistory() {
        signInWithPastVisit("\"priceFishingArray\":[{\"id\":10001,\"shelfPrice\":0.9,\"promoPrice\":0.85,\"comment\":\"near the till\"}]"
                + ",\"companyPromotionBeans\":[{\"id\":1,\"availabilityId\":1,\"note\":\"end cap\",\"productAudits\":[{\"itemId\":10002,\"availabilityId\":1}]}]"
                + ",\"visitShareOfShelfList\":[{\"shareOfShelfId\":1,\"unitId\":1,\"shelfAgreementValue\":4,\"shelfAgreementPercentage\":40,\"fullCategoryValue\":10,\"ownedCategoryValue\":3,\"ownedCategoryPercentage\":30,\"brandShareOfShelfList\":[{\"brandShareOfShelfId\":11,\"value\":3}],\"shareOfShelfCompetitors\":[{\"competitorId\":21,\"value\":7}]}]"
                + ",\"visitStockList\":[{\"productId\":10001,\"placementId\":1,\"quantity\":12,\"sysQuantity\":15,\"unitId\":1}]"
                + ",\"visitExpiryTrackingMobileParams\":[{\"item\":10001,\"placementId\":1,\"date\":\"31-12-2026\",\"quantity\":6,\"unitId\":1}]");
        HistorySteps.openPastVisit(driver);
        HistorySteps.clickText(driver, "actions_recycler_view", "Price Fishing");
        Activity brands = driver.waitFor(HPriceFishingActivity.class, 10_000);
        has(screen(), "Cedar");
        HistorySteps.clickRow(driver, "price_fishing_recycler_view", 0);
        Activity fishing = driver.waitFor(HPriceFishingItemActivity.class, 10_000);
        driver.click("LinearGroup");
        driver.run(500);
        String items = screen();
        has(items, "Cedar Cola 330ml can", "0.90 $", "0.85 $", "near the till");
        back(fishing, HPriceFishingActivity.class);
        back(brands, HActionsActivity.class);
        has(tile("Company promotions", HPromotionActivity.class), "Buy 2 Cedar Cola 1.5L, get 1 free", "Cedar Cola 1.5L", "end cap");
        has(tile("Share of Shelf", HShareOfShelfActivity.class), "Main shelf-Beverages", "40%", "Meters", "30 %", "Rival Cola", "3 Meters", "7 Meters");
        has(tile("Stock Count", HStockActivity.class), "Main shelf - Cedar Cola 330ml can", "12", "15", "Piece");
        has(tile("Expiry Audit", HTrackingExpiriesActivity.class), "Main shelf - Cedar Cola 330ml can", "31-12-2026", "6", "Piece");
    }

    /** J118-J121, J127, J132: promoter breaks, stock audit, stock movement, visitors, sell-outs and activations of a past visit. */
    @Test
    public void promoterSellOutAndActivationHistory() {
        long t = System.currentTimeMillis() - 1_800_000;
        signInWithPastVisit("\"campaignVisitBean\":{\"stockAudits\":[{\"skuCampaignId\":1,\"endQuantity\":40}]"
                + ",\"stockMovements\":[{\"promotion\":1,\"promotionName\":\"Cola promo\",\"movementType\":1,\"quantity\":12,\"creationDate\":" + t + "}]"
                + ",\"breaks\":[{\"type\":1,\"breakTypeName\":\"Lunch\",\"breakInTime\":" + t + ",\"breakOutTime\":" + (t + 900_000) + "}]"
                + ",\"visitors\":[{\"id\":1,\"name\":\"Rana\",\"gender\":2,\"ageGroupName\":\"25-34\",\"comment\":\"liked it\"}]}"
                + ",\"sellOutItems\":[{\"itemId\":10001,\"quantity\":3,\"serialNumbers\":[\"SN-1\"]}]"
                + ",\"visitActivationSellOuts\":[{\"activationId\":1,\"activationName\":\"Summer tasting\",\"sellOutItems\":[{\"itemId\":10001,\"itemName\":\"Cedar Cola 330ml can\",\"quantity\":4}]}]");
        HistorySteps.openPastVisit(driver);
        has(tile("Stock Audit", HStockAuditActivity.class), "Cedar Cola tasting", "Cedar Cola 330ml can: 40");
        has(tile("Stock Movement", HStockMovementActivity.class), "Cola promo", "Stock received", "12");
        has(tile("Visitors", HVisitorsActivity.class, "recycler_view", HVisitorsInsideActivity.class), "Rana", "--inside--", "Female", "25-34", "liked it");
        has(tile("Sell Out", HSelloutActivity.class, "recycler_view", HSelloutInsideActivity.class), "--inside--", "Cedar Cola 330ml can", "3", "SN-1");
        has(tile("Activations", HActivationsActivity.class, "recycler_view", HActivationInsideActivity.class),
                "Summer tasting", "--inside--", "Cedar Cola 330ml can", "4");
        assertEquals(View.VISIBLE, driver.byId("linearBreaks").getVisibility());
        has(screen(), "Breaks");
        driver.byId("breaks_history").performClick();
        driver.waitFor(HBreaksActivity.class, 10_000);
        has(screen(), "Lunch", "15 min");
    }

    /** J123-J126: deliveries (and a delivery's return), receipts, returns and sale orders (and their serial numbers) of a past visit. */
    @Test
    public void salesHistoryShowsOrdersReceiptsReturnsDeliveries() {
        long t = System.currentTimeMillis() - 1_800_000;
        signInWithPastVisit("\"saleOrders\":[{\"number\":\"SO-7\",\"date\":" + t + ",\"dateFormatted\":\"today\",\"totalAmount\":4.5,\"netAmount\":4.5,\"currencySymbol\":\"$\",\"totalAmountFormatted\":\"4.50\",\"netAmountFormatted\":\"4.50\",\"serialNumbers\":[\"SN-9\"],\"items\":[{\"item\":10001,\"itemName\":\"Cedar Cola 330ml can\",\"quantity\":6,\"unitPrice\":0.75,\"totalPrice\":4.5}]}]"
                + ",\"receipts\":[{\"number\":\"RC-3\",\"date\":" + t + ",\"dateFormatted\":\"today\",\"invoiceReference\":\"INV-11\",\"description\":\"paid cash\",\"payements\":[{\"method\":1,\"methodName\":\"Cash\",\"amount\":20,\"_amount\":\"20.00\"}]}]"
                + ",\"visitReturns\":[{\"returnId\":\"5\",\"number\":\"RT-5\",\"invoiceNumber\":\"INV-12\",\"visitReturnItems\":[{\"productId\":10002,\"quantity\":2,\"unitId\":1}]}]"
                + ",\"visitDeliveries\":[{\"deliveryId\":\"8\",\"number\":\"DL-8\",\"invoiceNumber\":\"INV-13\",\"invoiceDate\":" + t + ",\"ifDelivered\":true,\"visitDeliveryItems\":[{\"productId\":10001,\"expectedQuantity\":10,\"quantity\":9,\"unitId\":1}]}]");
        HistorySteps.openPastVisit(driver);

        HistorySteps.clickText(driver, "actions_recycler_view", "Sale Order");
        Activity orders = driver.waitFor(HSaleOrderActivity.class, 10_000);
        has(screen(), "SO-7", "today");
        HistorySteps.clickRow(driver, "recycler_view", 0);
        Activity order = driver.waitFor(HSaleOrderInsideActivity.class, 10_000);
        has(screen(), "SO-7", "Cedar Cola 330ml can", "6", "4.50");
        driver.click("addSN_button");
        driver.waitFor(HSerialNumbersActivity.class, 10_000);
        String serials = screen();
        has(serials, "SN-9");
        back(driver.current(), HSaleOrderInsideActivity.class);
        back(order, HSaleOrderActivity.class);
        back(orders, HActionsActivity.class);

        has(tile("Receipt", HReceiptsActivity.class, "recycler_view", HReceiptsInsideActivity.class),
                "RC-3", "--inside--", "Cash", "20.00", "INV-11", "paid cash");
        has(tile("Return", HReturnsActivity.class, "recycler_view", HReturnInsideActivity.class),
                "RT-5", "--inside--", "INV-12", "Cedar Cola 1.5L", "2", "Piece");
        has(tile("Proof of Delivery", HProofOfDeliveryActivity.class, "recycler_view", HProofOfDeliveryInsideActivity.class),
                "DL-8", "--inside--", "INV-13", "Delivered", "Cedar Cola 330ml can", "10", "9", "Piece");
    }

    /** J130: the surveys taken in a past visit and a survey's answers. */
    @Test
    public void surveyHistoryShowsAnswers() {
        long t = System.currentTimeMillis() - 1_800_000;
        signInWithPastVisit("\"visitSurveyBean\":[{\"id\":77,\"surveyId\":1,\"startTime\":" + t + ",\"endTime\":" + (t + 120_000)
                + ",\"startLocation\":\"33.89,35.50\",\"surveyTakenAnswerParams\":[{\"questionId\":1,\"questionAnswertypeId\":1,\"answerTypeId\":6,\"values\":[{\"id\":1,\"value\":\"Daily\"}]}]}]");
        HistorySteps.openPastVisit(driver);
        String survey = tile("Survey", HSurveyVisitActivity.class, "recycler_view", HSurveyInsideVisitActivity.class);
        has(survey, "Shopper habits", "--inside--", "How often do you buy soft drinks?", "Daily");
    }

    /** J133: the mystery-shopper history of a branch and campaign, and a visit's answers. */
    @Test
    public void mysteryShopperHistoryShowsVisitAndAnswers() {
        signInWithPastVisit("\"mysteryShopperVisitParams\":[{\"surveyId\":4,\"surveyTakenAnswerParams\":["
                + "{\"questionId\":9,\"questionAnswertypeId\":9,\"answerTypeId\":2,\"values\":[{\"id\":6,\"value\":\"Yes\"}]},"
                + "{\"questionId\":10,\"questionAnswertypeId\":10,\"answerTypeId\":12,\"values\":[{\"value\":\"Friendly staff\"}]}]}]");
        HistorySteps.clickText(driver, "drawer_recycler", "Mystery Shopper");
        MysteryShopperHistoryActivity history = driver.waitFor(MysteryShopperHistoryActivity.class, 10_000);
        android.widget.Spinner branches = (android.widget.Spinner) driver.byId("branchSpinner");
        android.widget.Spinner campaigns = (android.widget.Spinner) driver.byId("campaignSpinner");
        driver.runUntil(() -> branches.getAdapter() != null && campaigns.getAdapter() != null, 10_000);
        for (int i = 0; i < branches.getAdapter().getCount(); i++) {
            Object b = branches.getAdapter().getItem(i);
            if (Integer.valueOf(101).equals(((com.ixrivex.fieldForce.objects.addStore.StoreInfoBean) b).getBranchId())) branches.setSelection(i);
        }
        driver.run(300);
        driver.click("search_button");
        RecyclerView visits = (RecyclerView) driver.byId("recycler_view");
        driver.runUntil(() -> visits.getAdapter() != null && visits.getAdapter().getItemCount() > 0, 15_000);
        String text = screen();
        has(text, "Mystery shopper - service", "Successful");
        HistorySteps.clickRow(driver, "recycler_view", 0);
        try {
            driver.waitFor(MysteryShopperVisitDetailsHistoryActivity.class, 15_000);
        } catch (AssertionError e) {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            throw new AssertionError(e.getMessage() + " requests " + AppDriver.server().requests().subList(Math.max(0, AppDriver.server().requests().size() - 4), AppDriver.server().requests().size())
                    + " dialog " + (d == null ? null : d.isShowing() + " " + com.ixrivex.fieldForce.testing.SessionSteps.text(d)) + " gd=" + com.ixrivex.fieldForce.utilities.AppHelper.isGettingData
                    + " toast " + ShadowToast.getTextOfLatestToast());
        }
        String answers = screen();
        has(answers, "Mystery shopper - service", "Was the shopper greeted?", "Yes", "Comments");
    }
}
