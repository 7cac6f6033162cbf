/*
 * Drives two visit modules end to end under Robolectric. Each test logs in and starts a visit
 * through ModuleSteps, opens a module row by its text, acts on its screens and leaves. It then
 * reads the visit's record back through NoSqlManager. The visit id is AppPreferencesStatic's
 * current store id, read only after startVisit has run. Promotions are looked up under the
 * PROMOTIONS key with that id appended, while price fishing is read from the open visit bean keyed
 * by the id alone.
 */
package com.ixrivex.fieldForce.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;


import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.modules.ActionsActivity;
import com.ixrivex.fieldForce.activities.priceFishing.PriceFishingActivity;
import com.ixrivex.fieldForce.activities.priceFishing.PriceFishingItemActivity;
import com.ixrivex.fieldForce.activities.promotions.PromotionActivity;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.Availability;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPromotions;
import com.ixrivex.fieldForce.testing.AppDriver;
import com.ixrivex.fieldForce.testing.ModuleSteps;
import com.ixrivex.fieldForce.testing.VisitSteps;
import com.ixrivex.fieldForce.utilities.AppPreferencesStatic;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

/** J45-J58: visit modules (promotions, shelf, stock, prices, ...), each from a started visit's grid. */
@RunWith(RobolectricTestRunner.class)
public class StockAndPromotionJobsTest {

    /**
     * JUnit creates a fresh AppDriver for each test, so no screen or stored visit carries over
     * between tests; every step helper below is built on this same driver.
     */
    @Rule
    public final AppDriver driver = new AppDriver();

    /** J46: the salesman marks the company promotion as present; the visit's promotions bean keeps it. */
    @Test
    public void companyPromotionAnsweredYesIsStoredWithTheVisit() {
        ModuleSteps steps = new ModuleSteps(driver);
        ActionsActivity visit = steps.startVisit("sara", "sara123", 0, 33.8850, 35.4820);
        steps.clickRow("Promotions");
        PromotionActivity promotions = driver.waitFor(PromotionActivity.class, 5_000);
        View row = steps.row("Cola summer 2+1");
        // The row lookup gives null when no row shows that text, and the screen text is the
        // failure message, so a missing promotion shows what was on screen instead.
        assertNotNull(driver.screenText(), row);
        // Before any tap, the row's yes button must read Yes, which confirms that this is the
        // promotion row whose buttons the following clicks press.
        assertEquals("Yes", ((android.widget.TextView) row.findViewById(R.id.button_yes_text)).getText().toString());
        driver.click("button_no"); // the first promotion's, then changed to yes
        driver.click("button_yes");
        steps.leave(promotions);

        Long visitId = AppPreferencesStatic.getInstance(visit).getCurrentStoreId();
        StoreVisitBeanPromotions stored = (StoreVisitBeanPromotions) NoSqlManager.getOpenPromotionsObject(visit,
                DatabaseData.PROMOTIONS.getKey() + visitId);
        // The entry under key 1 of the stored promotions map must carry the availability id of
        // Availability.availabilityYES, so the final yes replaced the earlier no.
        assertEquals(Availability.availabilityYES.getId(), stored.getPromotionsMap().get(1).getAvailabilityId());
    }

    /** J55: the merchandiser picks the Lebanese pound and enters a brand item's shelf price; the item shows LL and the visit keeps the price in it. */
    @Test
    public void priceFishingShelfPriceIsStoredWithTheVisit() {
        ModuleSteps steps = new ModuleSteps(driver);
        VisitSteps visitSteps = new VisitSteps(driver);
        ActionsActivity visit = steps.startVisit("ali", "ali123", 0, 33.8959, 35.4828);
        steps.clickRow("Price Fishing");
        PriceFishingActivity brands = driver.waitFor(PriceFishingActivity.class, 5_000);
        driver.tap(brands.findViewById(R.id.btnCurrency));
        // Runs the app briefly so that the dialog opened by the currency tap already exists when
        // ShadowDialog.getLatestDialog is read.
        driver.run(300);
        Dialog currencies = ShadowDialog.getLatestDialog();
        visitSteps.clickRow(currencies.findViewById(R.id.recycler_view), 1); // LBP
        driver.tap(currencies.findViewById(R.id.btnSubmit));
        driver.run(300);
        // Submitting the currency brings up a confirming dialog; its right button must be pressed
        // before the brand rows can be used.
        visitSteps.clickDialogButton(R.id.btnRight); // "yes"
        steps.clickRow("Cedar");
        PriceFishingItemActivity items = driver.waitFor(PriceFishingItemActivity.class, 5_000);
        View child = steps.firstFishedProduct(items);
        // The typed 225000 is checked below with BigDecimal.compareTo, which ignores scale, so a
        // stored 225000.00 also passes.
        driver.type(child.findViewById(R.id.child_list_item_edit_text), "225000");
        assertEquals("LL", ((TextView) child.findViewById(R.id.lblCurrency)).getText().toString());
        steps.leave(items);

        Long visitId = AppPreferencesStatic.getInstance(visit).getCurrentStoreId();
        StoreVisitBean stored = (StoreVisitBean) NoSqlManager.getOpenVisit(visit, visitId + "");
        // Exactly one price fishing entry must be kept, so typing a single item's price adds one
        // record to the visit.
        assertEquals(1, stored.getPriceFishingArray().size());
        assertEquals(0, new BigDecimal("225000").compareTo(stored.getPriceFishingArray().get(0).getShelfPrice()));
        // The currency picked at list index 1 in the dialog is expected to be stored on the entry
        // as currency id 2.
        assertEquals(Long.valueOf(2), stored.getPriceFishingArray().get(0).getCurrencyId());
    }
}
