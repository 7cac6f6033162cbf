/*
 * Drives the suggested sales order, competitor promotion, share of shelf and BDA modules of a
 * visit through their real screens under Robolectric, then reads back what each module stored.
 * Every test takes the same path: AuditSteps starts a visit and opens a module tile by its label,
 * the test fills the screen and presses back, and then runUntil polls the NoSql store until the
 * module's object appears under its DatabaseData key followed by the visit id. Each private
 * accessor casts the object NoSqlManager returns for one module. They are called again on every
 * poll, so the test checks the latest stored state and never an earlier snapshot.
 */
package com.ixrivex.fieldForce.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.audit.AuditActivity;
import com.ixrivex.fieldForce.activities.audit.productAudit.ProductAuditActivity;
import com.ixrivex.fieldForce.activities.bda.BDAActivity;
import com.ixrivex.fieldForce.activities.competitors.AddCompetitorsActivity;
import com.ixrivex.fieldForce.activities.competitors.CompetitorsActivity;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.promotions.CompetitorsPromotionActivity;
import com.ixrivex.fieldForce.activities.shareOfShelf.ShareOfShelfActivity;
import com.ixrivex.fieldForce.activities.suggestedSalesOrder.SuggestedSalesOrderActivity;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanBDA;
import com.ixrivex.fieldForce.objects.StoreVisitBeanCompetitors;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPromotions;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSOS;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSuggestedSalesOrder;
import com.ixrivex.fieldForce.objects.competitors.VisitCompetitorBean;
import com.ixrivex.fieldForce.testing.AppDriver;
import com.ixrivex.fieldForce.testing.AuditSteps;
import com.ixrivex.fieldForce.testing.ModuleSteps;
import com.ixrivex.fieldForce.testing.ModuleGridSteps;
import com.ixrivex.fieldForce.testing.ModuleDeviceSteps;
import com.ixrivex.fieldForce.testing.VisitSteps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/** J45, J47-J50: suggested order, competitors, share of shelf and BDA modules of ali's visit at FreshMart Hamra (branch 101). */
@RunWith(RobolectricTestRunner.class)
public class CompetitorsAndShelfJobsTest {

    /**
     * A JUnit rule, so each test gets its own driver. Field initializers run in declaration order,
     * so it exists before the steps helper below is built from it.
     */
    @Rule
    public final AppDriver driver = new AppDriver();

    /**
     * Shared by all tests: it starts the visit, opens tiles by label, picks from dialogs, goes
     * back, and gives the visit id that every storage key below is built from.
     */
    private final AuditSteps steps = new AuditSteps(driver);

    /** J47: a photo of a competitor's promotion is kept with the visit in its default currency (USD). */
    @Test
    public void competitorPromotionPhotoIsKeptWithTheVisitCurrency() {
        // The camera is installed before the visit starts, so the picture step later in the test
        // has one to use.
        ModuleDeviceSteps.installCamera();
        steps.startVisit();
        CompetitorsPromotionActivity screen = steps.open("Competitors Promotions", CompetitorsPromotionActivity.class);
        // The currency button is checked before any picture is taken; the stored currency id is
        // checked only after the save.
        assertEquals("USD", ((TextView) screen.findViewById(R.id.btnCurrency)).getText().toString());
        new ModuleDeviceSteps(driver).takePicture(screen);
        steps.back();

        // Every module object is stored under its module's key prefix joined to the visit id; each
        // test builds its key this way.
        String key = DatabaseData.PROMOTIONS.getKey() + steps.visitId();
        // Polls for up to 5 000 ms. The null checks at each level keep the lambda from throwing
        // while the object, or its competitor list, is not yet stored.
        driver.runUntil(() -> promotions(key) != null && promotions(key).getCompetitors() != null
                && !promotions(key).getCompetitors().isEmpty(), 5_000);
        StoreVisitBeanPromotions stored = promotions(key);
        assertEquals(1, stored.getCompetitors().size());
        // The same currency id is expected both on the visit's promotions object and on its single
        // competitor entry.
        assertEquals(Long.valueOf(1), stored.getCompetitorsCurrencyId());
        assertEquals(Long.valueOf(1), stored.getCompetitors().get(0).getCompetitorCurrencyId());
    }

    /**
     * Reads the promotions object through the current activity on each call; the cast throws
     * ClassCastException if something else is stored under the key.
     */
    private StoreVisitBeanPromotions promotions(String key) {
        return (StoreVisitBeanPromotions) NoSqlManager.getOpenPromotionsObject(driver.current(), key);
    }

    /** J50: the shelf meters found for an agreement of a BDA group are kept in the visit's BDA. */
    @Test
    public void bdaActualValueIsKeptWithTheVisit() {
        steps.startVisit();
        // No earlier BDA is tracked for the branch, so the BDA counts as started: the tile opens it without asking.
        BDAActivity screen = steps.open("BDA", BDAActivity.class);
        // Each 300 ms run lets the screen settle before the next tap; the spinner's popup needs it
        // before clickPopupRow can find its rows.
        driver.run(300);
        driver.tap(screen.findViewById(R.id.bdaSpinner));
        driver.run(300);
        new ModuleGridSteps(driver).clickPopupRow("Shelf space");
        // row gives null when no list row shows the text; the assertion's message is the whole
        // screen text, so a failure shows what was on screen instead.
        View row = new ModuleSteps(driver).row("Cedar shelf meters");
        assertNotNull(driver.screenText(), row);
        // The shelf meters are typed into txtExpected, and the stored item reads them back through
        // getActualValue.
        driver.type(row.findViewById(R.id.txtExpected), "3");
        steps.back();

        String key = DatabaseData.BDA.getKey() + steps.visitId();
        // The BDA items are looked up with the Long 1L, and the first entry of that group must
        // hold the typed value as the string "3".
        driver.runUntil(() -> bda(key) != null && bda(key).getBdaItems() != null && bda(key).getBdaItems().get(1L) != null
                && "3".equals(bda(key).getBdaItems().get(1L).get(0).getActualValue()), 5_000);
        assertEquals("3", bda(key).getBdaItems().get(1L).get(0).getActualValue());
    }

    private StoreVisitBeanBDA bda(String key) {
        return (StoreVisitBeanBDA) NoSqlManager.getOpenBDAObject(driver.current(), key);
    }

    /**
     * J45: a product audited as not available (with its reason) is put on the suggested sales order
     * by "auto generate"; products audited available are not.
     */
    @Test
    public void suggestedSalesOrderIsGeneratedFromTheSkuAudit() {
        steps.startVisit();
        steps.open("Audit", AuditActivity.class);
        ProductAuditActivity audit = steps.open("SKU Audit", ProductAuditActivity.class);
        // The main shelf placement is picked first, because the suggested order refuses to
        // generate until that placement is audited (see the next test).
        steps.pick(audit.findViewById(R.id.placementSpinner), audit.getPlacementDialog(), "Main shelf");
        ModuleSteps module = new ModuleSteps(driver);
        // Marks the product not available and then picks its reason from the popup. This
        // not-available answer with its reason is what auto generate turns into an order line.
        driver.tap(module.row("Crunchies Pretzels").findViewById(R.id.relativeNo));
        driver.run(300);
        driver.tap(module.row("Crunchies Pretzels").findViewById(R.id.reasonSpinner));
        driver.run(300);
        new ModuleGridSteps(driver).clickPopupRow("Out of stock at warehouse");
        // Two backs: out of the SKU audit, then out of the audit menu, back to the visit's tiles.
        steps.back();
        steps.back();
        SuggestedSalesOrderActivity order = steps.open("Suggested Sales Order", SuggestedSalesOrderActivity.class);
        // Auto generate runs on the audit just left; back then leaves the screen so the order can
        // be stored.
        driver.tap(order.findViewById(R.id.lblAutoGenerate));
        driver.run(300);
        steps.back();

        String key = DatabaseData.SUGGESTED_SALES_ORDER.getKey() + steps.visitId();
        driver.runUntil(() -> order(key) != null && order(key).getVisitSuggestedSaleOrderMap() != null
                && !order(key).getVisitSuggestedSaleOrderMap().isEmpty(), 5_000);
        // Comparing the whole key set as "[10009]" checks two things: the product that was audited
        // missing is there, and nothing else, such as an available product, was added.
        assertEquals("[10009]", order(key).getVisitSuggestedSaleOrderMap().keySet().toString());
    }

    /** J45 rule: before the required placement (main shelf) is audited, "auto generate" is refused and adds nothing. */
    @Test
    public void suggestedSalesOrderIsNotGeneratedBeforeTheRequiredPlacementIsAudited() {
        steps.startVisit();
        SuggestedSalesOrderActivity order = steps.open("Suggested Sales Order", SuggestedSalesOrderActivity.class);
        driver.tap(order.findViewById(R.id.lblAutoGenerate));
        driver.run(300);
        // Without an audited main shelf, tapping auto generate only shows this dialog message, and
        // the list keeps its no-data label visible.
        assertEquals(order.getString(R.string.ssoFillRequiredPlacementAudit), VisitSteps.dialogText());
        assertEquals(View.VISIBLE, order.findViewById(R.id.txtNoDATA).getVisibility());
    }

    /**
     * Reads the suggested sales order object for the key on every call, for use in polling.
     */
    private StoreVisitBeanSuggestedSalesOrder order(String key) {
        return (StoreVisitBeanSuggestedSalesOrder) NoSqlManager.getOpenSuggestedSalesOrderObject(driver.current(), key);
    }

    /**
     * J48: saving a competitor promotion with nothing filled in is refused; with brand, promotion
     * type, item and a picture it is kept in the visit's competitor promotions.
     */
    @Test
    public void competitorPromotionRecordIsKeptWithTheVisit() {
        ModuleDeviceSteps.installCamera();
        steps.startVisit();
        CompetitorsActivity list = steps.open("Competitor Promotions", CompetitorsActivity.class);
        driver.tap(list.findViewById(R.id.btnAddCompetitor));
        AddCompetitorsActivity add = driver.waitFor(AddCompetitorsActivity.class, 5_000);
        driver.run(300);
        // Save is pressed with nothing filled in to get the required-fields dialog; its OK must be
        // pressed before the form can be used again.
        driver.tap(add.findViewById(R.id.btnSave));
        driver.run(300);
        assertEquals(add.getString(R.string.PleaseFillAllRequiredFields), VisitSteps.dialogText());
        new VisitSteps(driver).clickDialogButton(R.id.btnCenter); // "OK"
        // The level pickers get no label, so the test cannot tell which brand is chosen and
        // asserts only that some brand id was saved.
        steps.pick(add.findViewById(R.id.levelOneSpinner), add.getLevelOneDialog(), null);
        steps.pick(add.findViewById(R.id.levelTwoSpinner), add.getLevelTwoDialog(), null);
        // The promotion type spinner sits inside the linear_promotionType layout, so it is found
        // in two steps.
        driver.tap(add.findViewById(R.id.linear_promotionType).findViewById(R.id.sp));
        driver.run(300);
        new ModuleGridSteps(driver).clickPopupRow("Price cut");
        driver.type(add.findViewById(R.id.txtPromotionItem), "Rival Cola 330ml 2+1");
        driver.tap(add.findViewById(R.id.btnAddImages));
        ImagesActivity images = driver.waitFor(ImagesActivity.class, 5_000);
        new ModuleDeviceSteps(driver).takePicture(images);
        // Back from the images screen returns to the form. The 1 000 ms run gives the returned
        // picture time before Save is pressed again.
        driver.back();
        driver.run(1_000);
        driver.tap(add.findViewById(R.id.btnSave));
        driver.run(1_000);

        String key = DatabaseData.COMPETITORS.getKey() + steps.visitId();
        driver.runUntil(() -> competitors(key) != null && competitors(key).getVisitCompetitorBeanMap() != null
                && !competitors(key).getVisitCompetitorBeanMap().isEmpty(), 5_000);
        StoreVisitBeanCompetitors stored = competitors(key);
        assertEquals(1, stored.getVisitCompetitorBeanMap().size());
        // The map was just checked to hold exactly one entry, so its first value is the saved
        // record.
        VisitCompetitorBean saved = stored.getVisitCompetitorBeanMap().values().iterator().next();
        assertEquals("Rival Cola 330ml 2+1", saved.getPromotionItem());
        // Type id 1 is expected for the "Price cut" row picked above; the brand is checked only
        // for presence.
        assertEquals(Integer.valueOf(1), saved.getPromotionTypeId());
        assertNotNull(saved.getBrandId());
        assertEquals(1, saved.getImageRef().size());
    }

    private StoreVisitBeanCompetitors competitors(String key) {
        return (StoreVisitBeanCompetitors) NoSqlManager.getOpenCompetitorsObject(driver.current(), key);
    }

    /** J49: the owned and total shelf of the agreed category (Beverages on the main shelf) are kept in the visit's share of shelf. */
    @Test
    public void shareOfShelfOfACategoryIsKeptWithTheVisit() {
        steps.startVisit();
        ShareOfShelfActivity screen = steps.open("Share of Shelf", ShareOfShelfActivity.class);
        steps.pick(screen.findViewById(R.id.placementSpinner), screen.getPlacementDialog(), "Main shelf");
        steps.pick(screen.findViewById(R.id.levelOneSpinner), screen.getLevelOneDialog(), "Beverages");
        // Owned 4 of a total of 10 are the category values asserted below; brand 4 plus competitor
        // 6 add up to the same total of 10.
        driver.type(screen.findViewById(R.id.txtOwnedShareCategory), "4");
        driver.type(screen.findViewById(R.id.txtTotalCategory), "10");
        // leaving, the app wants the category's brand and competitor shares too (4 + 6 of 10)
        driver.type(screen.findViewById(R.id.txtShareOfShelfBrand), "4");
        driver.type(screen.findViewById(R.id.txtShareOfShelfCompetitor), "6");
        steps.back();

        String key = DatabaseData.SOS.getKey() + steps.visitId();
        // The share-of-shelf map is looked up with the Integer 1, and the entry must exist before
        // the values are compared.
        driver.runUntil(() -> sos(key) != null && sos(key).getVisitSOSMap() != null && sos(key).getVisitSOSMap().get(1) != null, 5_000);
        // compareTo is used instead of equals because BigDecimal.equals also compares scale, so 4
        // and 4.00 would not be equal.
        assertEquals(0, new BigDecimal("4").compareTo(sos(key).getVisitSOSMap().get(1).getOwnedCategoryValue()));
        assertEquals(0, new BigDecimal("10").compareTo(sos(key).getVisitSOSMap().get(1).getFullCategoryValue()));
    }

    /**
     * Reads the share-of-shelf object for the key on every call, for use in polling.
     */
    private StoreVisitBeanSOS sos(String key) {
        return (StoreVisitBeanSOS) NoSqlManager.getOpenSOSObject(driver.current(), key);
    }
}
