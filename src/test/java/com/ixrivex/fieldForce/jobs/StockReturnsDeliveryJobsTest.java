/*
 * These Robolectric tests start a store visit and drive one of its modules through the app's
 * screens: leaflets, mystery shopper, price collection, stock count, expiry audit, returns, proof
 * of delivery and invoice collection. Each test then polls NoSqlManager until the module's bean
 * for that visit appears and asserts on what was kept. The static reader helpers build the storage
 * key by appending the visit id to the module's DatabaseData key and cast the result to the
 * module's bean type. They return null or an empty list while nothing usable is stored, so a
 * `runUntil` condition can simply retry. All step helpers share the one `AppDriver` rule instance.
 */
package com.ixrivex.fieldForce.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.leaflet.AddEditLeafletActivity;
import com.ixrivex.fieldForce.activities.leaflet.LeafletActivity;
import com.ixrivex.fieldForce.activities.modules.ActionsActivity;
import com.ixrivex.fieldForce.activities.mysteryShopper.MysteryShopperActivity;
import com.ixrivex.fieldForce.activities.signature.SignaturesActivity;
import com.ixrivex.fieldForce.activities.priceCollection.PriceCollectionActivity;
import com.ixrivex.fieldForce.activities.stockCount.StockCountActivity;
import com.ixrivex.fieldForce.activities.expires.AuditExpiresActivity;
import com.ixrivex.fieldForce.activities.returns.itemsInfo.AddReturnItemsActivity;
import com.ixrivex.fieldForce.activities.returns.itemsInfo.ReturnActivity;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.objects.StoreVisitBeanReturn;
import com.ixrivex.fieldForce.objects.returns.ReturnBean;
import com.ixrivex.fieldForce.objects.returns.ReturnChildItemBean;
import com.ixrivex.fieldForce.objects.returns.ReturnItemBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanTrackingExpires;
import com.ixrivex.fieldForce.objects.trackingExpires.v1_76_12.ExpiryParam;
import com.ixrivex.fieldForce.objects.StoreVisitBeanStock;
import com.ixrivex.fieldForce.objects.stock.v1_76_12.VisitStockBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPriceCollection;
import com.ixrivex.fieldForce.objects.priceCollection.PriceCollectionItemBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanMysteryShopper;
import com.ixrivex.fieldForce.objects.survey.SurveyVisitBean;
import com.ixrivex.fieldForce.testing.VisitSteps;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanLeaflet;
import com.ixrivex.fieldForce.objects.leaflet.LeafletBean;
import com.ixrivex.fieldForce.testing.AppDriver;
import com.ixrivex.fieldForce.testing.ModuleGridSteps;
import com.ixrivex.fieldForce.testing.ModuleDeviceSteps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J51-J58 (stock, expiry, delivery, returns, prices, leaflet, invoices) and J144 (signatures), from a started visit. */
@RunWith(RobolectricTestRunner.class)
public class StockReturnsDeliveryJobsTest {

    /**
     * JUnit 4 creates a fresh test instance for each test method, so every test gets its own
     * driver. The step helpers below are built from that same object at field initialisation.
     */
    @Rule
    public final AppDriver driver = new AppDriver();

    /**
     * Field initialisers run in textual order, so `driver` is already assigned when it is passed
     * here. Declaring these helpers above the rule would hand them null.
     */
    private final ModuleGridSteps steps = new ModuleGridSteps(driver);
    private final ModuleDeviceSteps device = new ModuleDeviceSteps(driver);

    /**
     * J57: the merchandiser adds a leaflet; without a name it is refused, with one it is kept with
     * the visit.
     */
    @Test
    public void newLeafletNeedsANameAndIsStoredWithTheVisit() {
        // The returned actions screen is kept for two uses: it supplies the Context for the
        // storage reads, and it gives `ModuleGridSteps.visitId` the id that keys every stored
        // bean.
        ActionsActivity visit = steps.startVisit();
        steps.openTile(R.string.Leaflet);
        LeafletActivity list = driver.waitFor(LeafletActivity.class, 5_000);
        device.menu(list, "action_addNew");
        AddEditLeafletActivity add = driver.waitFor(AddEditLeafletActivity.class, 5_000);
        // Submitting with the name still empty must be refused with the NameRequired toast.
        // `assertSame` then proves no other screen replaced the form.
        driver.tap(add.findViewById(R.id.btnSubmit));
        // The short run lets the main looper process the click and post the toast before its text
        // is read.
        driver.run(300);
        assertEquals(add.getString(R.string.NameRequired), ModuleDeviceSteps.toastText());
        assertSame(add, driver.current());
        driver.type(add.findViewById(R.id.txtName), "Summer deals flyer");
        driver.tap(add.findViewById(R.id.btnSubmit));
        // Once the valid name is submitted, the form has to give way to the list screen it was
        // opened from.
        driver.runUntil(() -> driver.current() == list, 5_000);

        Long visitId = ModuleGridSteps.visitId(visit);
        // Storage is polled instead of read once, so the test does not depend on when the save
        // lands. Each null check guards the next call while nothing has been written yet.
        driver.runUntil(() -> leaflets(visit, visitId) != null && leaflets(visit, visitId).getLeafletMap() != null
                && !leaflets(visit, visitId).getLeafletMap().isEmpty(), 5_000);
        StoreVisitBeanLeaflet stored = leaflets(visit, visitId);
        assertNotNull(stored.getLeafletMap());
        // Exactly one entry: the refused first submit must not have left a nameless leaflet
        // behind.
        assertEquals(1, stored.getLeafletMap().size());
        LeafletBean leaflet = stored.getLeafletMap().values().iterator().next();
        assertEquals("Summer deals flyer", leaflet.getName());
        // The test never types a start date, so a non-null one shows the screen fills it in
        // itself.
        assertNotNull(leaflet.getFromDate());
    }

    /**
     * For a visit id of 42, the key is the LEAFLET key followed by "42". Callers treat a null
     * result as "not stored yet" and keep polling.
     */
    private static StoreVisitBeanLeaflet leaflets(android.app.Activity a, Long visitId) {
        return (StoreVisitBeanLeaflet) NoSqlManager.getOpenLeafletObject(a, DatabaseData.LEAFLET.getKey() + visitId);
    }

    /**
     * J144 (and J61): in the mystery shopper of the visit, the merchandiser answers the required
     * question, opens the signatures, has the branch supervisor sign, deletes that only signature
     * (the screen asks for a signature again), has them sign again and goes back: the campaign is
     * finished with the signature kept with the visit.
     */
    @Test
    public void mysteryShopperSignatureIsKeptWithTheFinishedCampaign() {
        ActionsActivity visit = steps.startVisit();
        steps.openTile(R.string.MysteryShopper);
        MysteryShopperActivity shopper = driver.waitFor(MysteryShopperActivity.class, 5_000);
        driver.tap(shopper.findViewById(R.id.campaignSpinner));
        // Picks the first campaign in the spinner. `campaign()` reads the stored campaign back
        // under key 4.
        VisitSteps.pick(shopper.findViewById(R.id.campaignSpinner), 0);
        driver.run(300);
        driver.tap(shopper.findViewById(R.id.signature_button)); // required answer missing
        driver.run(300);
        // The first signature tap must be stopped with the RequiredAnswer dialog. Its yes button
        // is tapped next, after which the second signature tap must open the signatures screen.
        assertEquals(shopper.getString(R.string.RequiredAnswer), VisitSteps.dialogText());
        driver.tap(shopper.findViewById(R.id.button_yes));
        driver.tap(shopper.findViewById(R.id.signature_button));
        SignaturesActivity signatures = driver.waitFor(SignaturesActivity.class, 5_000);
        // Gives the signatures screen time to settle before the signing helper drives it.
        driver.run(500);
        device.sign(signatures, "Branch supervisor");
        // Deletes the only signature through the x button on the image pager page. With nothing
        // left, `txtNoDATA` must be shown.
        driver.tap(com.ixrivex.fieldForce.testing.ModuleSteps.shown(signatures.findViewById(R.id.pagerImages), R.id.image_x_button));
        driver.run(300);
        driver.shown(signatures.findViewById(R.id.txtNoDATA), "txtNoDATA");
        // Signing again after the delete means exactly one signature should be kept, which the
        // size check below asserts.
        device.sign(signatures, "Branch supervisor");
        driver.back();
        driver.runUntil(() -> driver.current() == shopper, 5_000);
        driver.run(500);

        Long visitId = ModuleGridSteps.visitId(visit);
        // The campaign only counts once it is marked finished, so polling waits for both the bean
        // and the flag.
        driver.runUntil(() -> campaign(visit, visitId) != null && campaign(visit, visitId).isHasFinished(), 5_000);
        SurveyVisitBean stored = campaign(visit, visitId);
        assertNotNull(stored);
        assertTrue(stored.isHasFinished());
        assertEquals(1, stored.getSignatures().size());
        assertEquals(Integer.valueOf(4), stored.getSignatures().get(0).getSignatoryId());
        // The signature's image path is passed as the failure message, so a failure names the
        // file. `File.length()` is 0 for a missing file as well as an empty one, so both cases
        // fail.
        String path = stored.getSignature_imageMap().values().iterator().next().getURI();
        assertTrue(path, new java.io.File(path).length() > 0);
    }

    private static SurveyVisitBean campaign(android.app.Activity a, Long visitId) {
        StoreVisitBeanMysteryShopper bean = (StoreVisitBeanMysteryShopper) NoSqlManager.getOpenMysteryShopperObject(a,
                DatabaseData.MYSTERY_SHOPPER.getKey() + visitId);
        // Returns null when the bean or its campaign map is absent. Otherwise it returns the entry
        // under key 4, the campaign checked by the test above.
        return bean == null || bean.getVisitMysteryShopper() == null ? null : bean.getVisitMysteryShopper().get(4);
    }

    /** J56: the merchandiser marks a product as found and enters its shelf price; leaving keeps the price with the visit. */
    @Test
    public void collectedShelfPriceIsStoredWithTheVisit() {
        ActionsActivity visit = steps.startVisit();
        steps.openTile(R.string.price_Collection);
        PriceCollectionActivity prices = driver.waitFor(PriceCollectionActivity.class, 5_000);
        com.ixrivex.fieldForce.testing.AuditSteps audit = new com.ixrivex.fieldForce.testing.AuditSteps(driver);
        // A null choice leaves the option to `AuditSteps.pick`. The second category level is
        // picked only if the first leaves the product list empty.
        audit.pick(prices.findViewById(R.id.levelOneSpinner), prices.getLevelOneDialog(), null);
        androidx.recyclerview.widget.RecyclerView list = prices.findViewById(R.id.recycler_view);
        VisitSteps.layout(list);
        if (list.getChildCount() == 0) {
            audit.pick(prices.findViewById(R.id.levelTwoSpinner), prices.getLevelTwoDialog(), null);
            VisitSteps.layout(list);
        }
        // The screen text is the failure message, so an empty list shows what was on screen
        // instead.
        assertTrue(driver.screenText(), list.getChildCount() > 0);
        android.view.View row = list.getChildAt(0);
        // Marks the first product as found before its shelf price is typed.
        driver.tap(row.findViewById(R.id.relativeChecked));
        TextView price = row.findViewById(R.id.txtPrice);
        driver.type(price, "1.75");
        driver.run(300);
        // Only leaving the screen is followed by the storage check; the price is not read back
        // before that.
        audit.back();

        Long visitId = ModuleGridSteps.visitId(visit);
        driver.runUntil(() -> collected(visit, visitId) != null && !collected(visit, visitId).isEmpty(), 5_000);
        java.util.Map<Long, PriceCollectionItemBean> stored = collected(visit, visitId);
        assertNotNull(stored);
        assertEquals(1, stored.size());
        // `compareTo` ignores scale, so a stored 1.750 still matches "1.75", where
        // `BigDecimal.equals` would not.
        assertEquals(0, new java.math.BigDecimal("1.75").compareTo(stored.values().iterator().next().getShelfPrice()));
    }

    private static java.util.Map<Long, PriceCollectionItemBean> collected(android.app.Activity a, Long visitId) {
        StoreVisitBeanPriceCollection bean = (StoreVisitBeanPriceCollection) NoSqlManager.getOpenPriceCollectionObject(a,
                DatabaseData.PC.getKey() + visitId);
        // Null until a price-collection bean exists for the visit. The caller then also waits for
        // the map to be non-empty.
        return bean == null ? null : bean.getPc_Map();
    }

    /** J51: the merchandiser counts a product on a placement's shelf; the visit keeps the count. */
    @Test
    public void stockCountOfAProductIsStoredWithTheVisit() {
        ActionsActivity visit = steps.startVisit();
        steps.openTile(R.string.stockCount);
        StockCountActivity stock = driver.waitFor(StockCountActivity.class, 5_000);
        androidx.recyclerview.widget.RecyclerView list = stockCountList(stock);
        TextView qty = null;
        // Products counted by unit show one quantity box per unit (txtQty) instead of item_qty_text.
        for (int i = 0; i < list.getChildCount() && qty == null; i++) qty = list.getChildAt(i).findViewById(R.id.txtQty);
        assertNotNull(driver.screenText(), qty);
        driver.type(qty, "12");
        driver.run(300);
        // Leaving the stock count screen is followed by the storage check; the count is not read
        // back before that.
        new com.ixrivex.fieldForce.testing.ModuleSteps(driver).leave(stock);

        Long visitId = ModuleGridSteps.visitId(visit);
        // `counts()` never returns null, so emptiness alone decides whether to keep polling.
        driver.runUntil(() -> !counts(visit, visitId).isEmpty(), 5_000);
        // The string form pins both the count and the type: one quantity across all placements,
        // printed as "12". A value stored as 12.0 would print "12.0" and fail.
        assertEquals("[12]", counts(visit, visitId).toString());
    }

    /**
     * J51 with expiry dates: the merchandiser gives a product on the stock count two
     * expiry dates, deletes the first and picks the date of the one left again; the visit keeps
     * that one entry (its own child list does not hold it).
     */
    @Test
    public void expiryLeftAfterDeletingTheFirstOnTheStockCountIsKept() {
        ActionsActivity visit = steps.startVisit();
        steps.openTile(R.string.stockCount);
        StockCountActivity stock = driver.waitFor(StockCountActivity.class, 5_000);
        androidx.recyclerview.widget.RecyclerView list = stockCountList(stock);
        android.view.View row = null, add = null;
        // Walks the laid-out rows until one shows the add button. `row` is left pointing at that
        // product's row.
        for (int i = 0; i < list.getChildCount() && add == null; i++) {
            row = list.getChildAt(i);
            add = com.ixrivex.fieldForce.testing.ModuleSteps.shown(row, R.id.relativeAdd);
        }
        assertNotNull(driver.screenText(), add);
        // The container of date entries for that row is captured before any taps, and all later
        // lookups are scoped to it.
        android.view.ViewGroup dates = row.findViewById(R.id.ChildLinear);
        driver.tap(add);
        driver.tap(com.ixrivex.fieldForce.testing.ModuleSteps.shown(dates, R.id.btnDate));
        // The first entry gets a date. `shown` searches inside `dates`, and only one entry exists
        // at this point.
        device.confirmDatePicker(stock);
        driver.tap(add);
        // The second add appends an entry, so the date button of the last child is the new one.
        driver.tap(com.ixrivex.fieldForce.testing.ModuleSteps.shown(dates.getChildAt(dates.getChildCount() - 1), R.id.btnDate));
        device.confirmDatePicker(stock);
        // Deletes the first entry. The list is laid out again before the remaining entry's date
        // button is looked up.
        driver.tap(com.ixrivex.fieldForce.testing.ModuleSteps.shown(dates.getChildAt(0), R.id.image_x_button));
        VisitSteps.layout(list);
        driver.tap(com.ixrivex.fieldForce.testing.ModuleSteps.shown(dates, R.id.btnDate));
        device.confirmDatePicker(stock);
        // Goes to the home screen instead of leaving the module. The store is then read once after
        // a fixed one-second run, without polling.
        driver.home();

        Long visitId = ModuleGridSteps.visitId(visit);
        driver.run(1_000);
        StoreVisitBeanTrackingExpires stored = (StoreVisitBeanTrackingExpires) NoSqlManager.getOpenTrackingExpiresObject(visit, DatabaseData.TE.getKey() + visitId);
        assertNotNull("the visit's expiries were not kept", stored);
        assertNotNull(stored.getUpdate_placement_expiriesMap());
        java.util.List<ExpiryParam> entries = new java.util.ArrayList<>();
        // Reads `update_placement_expiriesMap`, not the `placement_expiriesMap` that `dates()`
        // reads, and flattens the inner maps of every placement into one list.
        for (java.util.Map<Long, ExpiryParam> m : stored.getUpdate_placement_expiriesMap().values()) entries.addAll(m.values());
        assertEquals(String.valueOf(entries), 1, entries.size());
        assertNotNull(entries.get(0).getDate());
        // Either a null or an empty child list is accepted for the kept entry.
        assertTrue(String.valueOf(entries.get(0).getExpiryChild()),
                entries.get(0).getExpiryChild() == null || entries.get(0).getExpiryChild().isEmpty());
    }

    /** Picks the stock count's placement, then a category level while no product is listed; the laid-out list. */
    private androidx.recyclerview.widget.RecyclerView stockCountList(StockCountActivity stock) {
        // Each further level is picked only while the list is still empty. The first level asks
        // for "Beverages" by text, and the second level's choice is left to `AuditSteps`. The list
        // comes back possibly empty, and the callers assert on that.
        com.ixrivex.fieldForce.testing.AuditSteps audit = new com.ixrivex.fieldForce.testing.AuditSteps(driver);
        audit.pick(stock.findViewById(R.id.placementSpinner), stock.getPlacementDialog(), null);
        androidx.recyclerview.widget.RecyclerView list = stock.findViewById(R.id.recycler_view);
        VisitSteps.layout(list);
        if (list.getChildCount() == 0) {
            audit.pick(stock.findViewById(R.id.levelOneSpinner), stock.getLevelOneDialog(), "Beverages");
            VisitSteps.layout(list);
        }
        if (list.getChildCount() == 0) {
            audit.pick(stock.findViewById(R.id.levelTwoSpinner), stock.getLevelTwoDialog(), null);
            VisitSteps.layout(list);
        }
        return list;
    }

    /**
     * Per-unit quantities from `stockUOMMap` take precedence. A product's plain quantity is used
     * only when that map is null or empty, and null quantities are skipped. For example, a product
     * with unit quantities 12 and null adds [12], and one with no unit map and quantity 5 adds
     * [5]. The list order follows the maps' iteration order.
     */
    private static java.util.List<Object> counts(android.app.Activity a, Long visitId) {
        java.util.List<Object> out = new java.util.ArrayList<>();
        StoreVisitBeanStock bean = (StoreVisitBeanStock) NoSqlManager.getOpenStockObject(a, DatabaseData.STOCK.getKey() + visitId);
        if (bean != null && bean.getPlacement_stockMap() != null)
            for (java.util.Map<Long, VisitStockBean> m : bean.getPlacement_stockMap().values())
                for (VisitStockBean v : m.values()) {
                    if (v.getStockUOMMap() != null && !v.getStockUOMMap().isEmpty()) {
                        for (Object u : v.getStockUOMMap().values()) {
                            // The unit map's values are read as Object and cast to `StockUOM`. A
                            // value of another type would throw `ClassCastException`.
                            Object q = ((com.ixrivex.fieldForce.objects.stock.v1_76_12.StockUOM) u).getQuantity();
                            if (q != null) out.add(q);
                        }
                    } else if (v.getQuantity() != null) out.add(v.getQuantity());
                }
        return out;
    }

    /** J52: the merchandiser records an expiry date for a product on a placement; the visit keeps it. */
    @Test
    public void expiryDateOfAProductIsStoredWithTheVisit() {
        ActionsActivity visit = steps.startVisit();
        steps.openTile(R.string.ExpiryAudit);
        AuditExpiresActivity expiries = driver.waitFor(AuditExpiresActivity.class, 5_000);
        com.ixrivex.fieldForce.testing.AuditSteps audit = new com.ixrivex.fieldForce.testing.AuditSteps(driver);
        // Same narrowing as `stockCountList`, except that both category levels leave the choice to
        // `AuditSteps`.
        audit.pick(expiries.findViewById(R.id.placementSpinner), expiries.getPlacementDialog(), null);
        androidx.recyclerview.widget.RecyclerView list = expiries.findViewById(R.id.recycler_view);
        VisitSteps.layout(list);
        if (list.getChildCount() == 0) {
            audit.pick(expiries.findViewById(R.id.levelOneSpinner), expiries.getLevelOneDialog(), null);
            VisitSteps.layout(list);
        }
        if (list.getChildCount() == 0) {
            audit.pick(expiries.findViewById(R.id.levelTwoSpinner), expiries.getLevelTwoDialog(), null);
            VisitSteps.layout(list);
        }
        assertTrue(driver.screenText(), list.getChildCount() > 0);
        // Sets an expiry date on the first listed product through the date picker.
        driver.tap(list.getChildAt(0).findViewById(R.id.btnDate));
        device.confirmDatePicker(expiries);
        // leaving, the app asks for the expiring quantity, and the company wants a picture of it
        VisitSteps.layout(list);
        // After the date is set, the row shows a quantity box, which the test fills with 3.
        driver.type(com.ixrivex.fieldForce.testing.ModuleSteps.shown(list.getChildAt(0), R.id.txtQty), "3");
        // The camera is installed before the image button is tapped, so the images screen can take
        // the picture.
        ModuleDeviceSteps.installCamera();
        driver.tap(com.ixrivex.fieldForce.testing.ModuleSteps.shown(list.getChildAt(0), R.id.relativeImg));
        com.ixrivex.fieldForce.activities.images.ImagesActivity images = driver.waitFor(com.ixrivex.fieldForce.activities.images.ImagesActivity.class, 5_000);
        device.takePicture(images);
        // The images screen sits on top of the expiry screen, so it is left first. The second
        // `leave` then exits the expiry module itself.
        new com.ixrivex.fieldForce.testing.ModuleSteps(driver).leave(images);
        new com.ixrivex.fieldForce.testing.ModuleSteps(driver).leave(expiries);

        Long visitId = ModuleGridSteps.visitId(visit);
        // `dates()` never returns null, so polling ends as soon as any entry is kept.
        driver.runUntil(() -> !dates(visit, visitId).isEmpty(), 5_000);
        java.util.List<String> stored = dates(visit, visitId);
        assertEquals(String.valueOf(stored), 1, stored.size());
        assertNotNull(stored.get(0));
    }

    private static java.util.List<String> dates(android.app.Activity a, Long visitId) {
        java.util.List<String> out = new java.util.ArrayList<>();
        // `String.valueOf` turns a null date into the text "null" instead of skipping the entry.
        StoreVisitBeanTrackingExpires bean = (StoreVisitBeanTrackingExpires) NoSqlManager.getOpenTrackingExpiresObject(a, DatabaseData.TE.getKey() + visitId);
        if (bean != null && bean.getPlacement_expiriesMap() != null)
            for (java.util.Map<Long, ?> m : bean.getPlacement_expiriesMap().values())
                for (Object e : m.values()) out.add(String.valueOf(((ExpiryParam) e).getDate()));
        return out;
    }

    /**
     * J54 (and J144 from a return): the salesman starts a new return, adds a product with its reason,
     * unit and quantity, goes on to the return's details, has the store manager sign and finishes:
     * the visit keeps the finished, signed return with the item.
     */
    @Test
    public void returnedItemIsKeptWithTheVisitsReturn() {
        com.ixrivex.fieldForce.testing.ModuleSteps sales = new com.ixrivex.fieldForce.testing.ModuleSteps(driver);
        ActionsActivity visit = sales.startVisit("sara", "sara123", 0, 33.8850, 35.4820);
        // The Return row can open either the returns list or the add-items screen directly. On the
        // list, the add-new menu item is used to reach the add-items screen.
        sales.clickRow("Return");
        driver.run(500);
        if (driver.current() instanceof ReturnActivity) device.menu(driver.current(), "action_addNew");
        AddReturnItemsActivity items = driver.waitFor(AddReturnItemsActivity.class, 5_000);
        driver.tap(items.findViewById(R.id.btnAddReturnInfo)); // no product yet
        driver.run(300);
        // With no product chosen, continuing must be refused with the SelectProduct dialog.
        assertEquals(items.getString(R.string.SelectProduct), VisitSteps.dialogText());
        driver.tap(items.findViewById(R.id.sp_product));
        driver.run(300);
        // The product picker is read from the latest popup. Its first row is chosen and confirmed
        // with Done.
        android.view.View popup = ModuleGridSteps.latestPopup();
        new VisitSteps(driver).clickRow(popup.findViewById(R.id.recycler_view), 0);
        driver.tap(popup.findViewById(R.id.btnDone));
        driver.run(300);
        androidx.recyclerview.widget.RecyclerView list = items.findViewById(R.id.recycler_view);
        VisitSteps.layout(list);
        android.view.View row = list.getChildAt(0);
        assertNotNull(driver.screenText(), row);
        android.widget.Spinner reason = row.findViewById(R.id.reason_spinner);
        driver.tap(reason);
        // Picks index 1 when the reason adapter has more than one entry, otherwise index 0. For
        // example, three reasons select the second one, and a single reason selects that one.
        VisitSteps.pick(reason, reason.getAdapter().getCount() > 1 ? 1 : 0);
        android.widget.Spinner unit = row.findViewById(R.id.spUOM);
        // The unit and date fields are filled only when the row shows them, so the test runs
        // whether or not the product has units or dates enabled.
        if (unit.getVisibility() == android.view.View.VISIBLE && unit.getAdapter() != null) {
            driver.tap(unit);
            VisitSteps.pick(unit, 0);
        }
        driver.type(row.findViewById(R.id.txtQty), "2");
        if (row.findViewById(R.id.lblDate).getVisibility() == android.view.View.VISIBLE) {
            driver.tap(row.findViewById(R.id.lblDate));
            device.confirmDatePicker(items);
        }
        // With a product, reason and quantity set, the same button must now open the return-info
        // screen.
        driver.tap(items.findViewById(R.id.btnAddReturnInfo));
        driver.waitFor(com.ixrivex.fieldForce.activities.returns.itemsInfo.AddReturnInfoActivity.class, 5_000);
        android.app.Activity info = driver.current();
        // `signatureScreen` gets the signatures screen from the info screen. The back press and
        // the one-second run come after signing.
        device.sign(device.signatureScreen(info), "Store manager");
        driver.back();
        driver.run(1_000);

        Long visitId = ModuleGridSteps.visitId(visit);
        // Polls until some return is both finished and signed.
        driver.runUntil(() -> finishedReturn(visit, visitId) != null, 5_000);
        ReturnBean finished = finishedReturn(visit, visitId);
        assertNotNull(finished);
        assertEquals(1, finished.getSignatures().size());
        assertEquals(Integer.valueOf(1), finished.getSignatures().get(0).getSignatoryId());
        // `returned()` gathers the child quantities of every item of every return. "[2]" therefore
        // means exactly one child quantity, printed as 2.
        assertEquals("[2]", returned(visit, visitId).toString());
    }

    /**
     * Returns the first return, in map-value order, that is finished and has at least one
     * signature. It returns null while none qualifies.
     */
    private static ReturnBean finishedReturn(android.app.Activity a, Long visitId) {
        StoreVisitBeanReturn bean = (StoreVisitBeanReturn) NoSqlManager.getOpenReturnObject(a, DatabaseData.RETURN.getKey() + visitId);
        if (bean == null || bean.getVisitReturnBeanMap() == null) return null;
        for (ReturnBean r : bean.getVisitReturnBeanMap().values())
            if (r.isHasFinished() && r.getSignatures() != null && !r.getSignatures().isEmpty()) return r;
        return null;
    }

    /**
     * Null item or child lists are skipped. A null child quantity is still added, and would print
     * as "null".
     */
    private static java.util.List<Object> returned(android.app.Activity a, Long visitId) {
        java.util.List<Object> out = new java.util.ArrayList<>();
        StoreVisitBeanReturn bean = (StoreVisitBeanReturn) NoSqlManager.getOpenReturnObject(a, DatabaseData.RETURN.getKey() + visitId);
        if (bean == null || bean.getVisitReturnBeanMap() == null) return out;
        for (ReturnBean r : bean.getVisitReturnBeanMap().values())
            if (r.getReturnItems() != null) for (ReturnItemBean i : r.getReturnItems())
                if (i.getReturnChildItemBeans() != null) for (ReturnChildItemBean c : i.getReturnChildItemBeans()) out.add(c.getQuantity());
        return out;
    }

    /**
     * J53: the salesman takes today's delivery request of the store, marks it delivered, keeps the
     * requested items, has the receiver sign and finishes: the visit keeps the signed delivery.
     */
    @Test
    public void requestedDeliveryIsSignedAndKeptWithTheVisit() {
        com.ixrivex.fieldForce.testing.ModuleSteps sales = new com.ixrivex.fieldForce.testing.ModuleSteps(driver);
        ActionsActivity visit = sales.startVisit("sara", "sara123", 0, 33.8850, 35.4820);
        sales.clickRow("Proof of Delivery");
        android.app.Activity deliveries = driver.waitFor(com.ixrivex.fieldForce.activities.proofOfDelivery.ProofOfDeliveryActivity.class, 5_000);
        driver.tap(deliveries.findViewById(R.id.btnAddNewDelivery));
        driver.waitFor(com.ixrivex.fieldForce.activities.proofOfDelivery.ProofOfDeliveryRequestsActivity.class, 5_000);
        // Waits up to 15 seconds for the DLV-501 request row to appear, then looks it up again to
        // tap its body.
        driver.runUntil(() -> sales.row("DLV-501") != null, 15_000);
        android.view.View request = sales.row("DLV-501");
        assertNotNull(driver.screenText(), request);
        driver.tap(request.findViewById(R.id.linearBody));
        driver.run(300);
        android.app.Activity info = driver.waitFor(com.ixrivex.fieldForce.activities.proofOfDelivery.AddProofOfDeliveryInfoActivity.class, 5_000);
        driver.click("button_yes"); // delivered
        driver.tap(info.findViewById(R.id.btnAddItems));
        driver.run(300);
        android.app.Activity items = driver.waitFor(com.ixrivex.fieldForce.activities.proofOfDelivery.AddProofOfDeliveryItemsActivity.class, 5_000);
        driver.tap(items.findViewById(R.id.signature_button)); // delivered quantities not given yet
        driver.run(300);
        // Before any delivered quantity is typed, the signature button must be refused with the
        // allFieldsRequired dialog.
        assertEquals(items.getString(R.string.allFieldsRequired), VisitSteps.dialogText());
        // Each requested line is delivered in full: its delivered quantity is the expected one.
        androidx.recyclerview.widget.RecyclerView list = items.findViewById(R.id.recycler_view);
        VisitSteps.layout(list);
        java.util.List<android.view.View> expected = new java.util.ArrayList<>(), delivered = new java.util.ArrayList<>();
        // `collect()` walks the view tree depth-first with the parent before its children. The
        // expected and delivered fields therefore come out in the same row order, and index i
        // pairs them. Expected values of 5 and 3 would be typed as 5 and 3.
        collect(list, R.id.txtE_Qty, expected);
        collect(list, R.id.txtD_Qty, delivered);
        // The request is expected to have exactly two lines, so the typing loop covers two rows.
        assertEquals(driver.screenText(), 2, delivered.size());
        for (int i = 0; i < delivered.size(); i++)
            driver.type(delivered.get(i), ((TextView) expected.get(i)).getText().toString());
        SignaturesActivity signatures = device.signatureScreen(items);
        device.sign(signatures, "Receiver");
        device.sign(signatures, "Driver"); // a second signature: a second page
        driver.back();
        driver.run(1_000);

        Long visitId = ModuleGridSteps.visitId(visit);
        driver.runUntil(() -> signedDelivery(visit, visitId) != null, 5_000);
        com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryBean delivery = signedDelivery(visit, visitId);
        assertNotNull(delivery);
        assertTrue(delivery.isHasFinished());
        // The first kept signature must have signatory id 4 for the mystery shopper, 3 here and 1
        // for returns, exactly as asserted. Two signatures must be kept in all for this delivery.
        assertEquals(Integer.valueOf(3), delivery.getSignatures().get(0).getSignatoryId());
        assertEquals(2, delivery.getSignatures().size());
    }

    /**
     * Adds `v` itself when its id matches, then recurses into the children of a ViewGroup, so
     * matches nested at any depth are found.
     */
    private static void collect(android.view.View v, int id, java.util.List<android.view.View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), id, out);
    }

    /**
     * Picks the first delivery, in map-value order, that has any signature. It does not check the
     * finished flag, which the test asserts separately.
     */
    private static com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryBean signedDelivery(android.app.Activity a, Long visitId) {
        com.ixrivex.fieldForce.objects.StoreVisitBeanDelivery bean = (com.ixrivex.fieldForce.objects.StoreVisitBeanDelivery)
                NoSqlManager.getOpenDeliveryObject(a, DatabaseData.Delivery.getKey() + visitId);
        if (bean == null || bean.getVisitDeliveryBeanMap() == null) return null;
        for (com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryBean d : bean.getVisitDeliveryBeanMap().values())
            if (d.getSignatures() != null && !d.getSignatures().isEmpty()) return d;
        return null;
    }

    /**
     * J58: the merchandiser records an oral invoice: one product with its unit, quantity and price,
     * paid in cash; before the price it is refused. The visit keeps the collected invoice.
     */
    @Test
    public void oralInvoiceCollectionIsStoredWithTheVisit() {
        ActionsActivity visit = steps.startVisit();
        // Returns the add-invoice screen already moved on to its items step.
        android.app.Activity add = newOralInvoice();
        driver.tap(add.findViewById(R.id.sp_product));
        driver.run(300);
        android.view.View popup = ModuleGridSteps.latestPopup();
        new VisitSteps(driver).clickRow(popup.findViewById(R.id.recycler_view), 0);
        driver.tap(popup.findViewById(R.id.btnDone));
        driver.run(300);
        androidx.recyclerview.widget.RecyclerView rows = add.findViewById(R.id.recycler_view);
        VisitSteps.layout(rows);
        android.view.View row = rows.getChildAt(0);
        driver.tap(row.findViewById(R.id.uomSpinner));
        driver.run(300);
        // The unit picker opens as a dialog, and the row with the text "Piece" is tapped in its
        // list.
        steps.clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), "Piece");
        driver.type(row.findViewById(R.id.txtQty), "10");
        driver.tap(add.findViewById(R.id.next_button)); // no price yet
        driver.run(300);
        // With unit and quantity but no price, moving on must be refused with the adjustItemData
        // toast.
        assertEquals(add.getString(R.string.adjustItemData), ModuleDeviceSteps.toastText());
        driver.type(row.findViewById(R.id.txtPrice), "1.5");
        driver.type(row.findViewById(R.id.txtConsumerPrice), "2");
        payCashAndSave(add);

        Long visitId = ModuleGridSteps.visitId(visit);
        driver.runUntil(() -> invoices(visit, visitId) != null && !invoices(visit, visitId).isEmpty(), 5_000);
        java.util.Map<?, ?> stored = invoices(visit, visitId);
        assertNotNull(stored);
        // Exactly one invoice is kept for the visit: the refused Next must not have stored a
        // second one.
        assertEquals(1, stored.size());
    }

    /**
     * J58: the 1.5L cola is sold by the pack of 6 (its base unit), the can by the piece; an oral
     * invoice of both keeps each line's own base unit for the pack.
     */
    @Test
    public void invoiceLinesKeepTheirOwnProductsBaseUnit() {
        // The hook edits the test data before the visit starts. Item 10002's "units" is replaced
        // by an array holding the single entry [2, 1, true]. Every element of "items" is cast to
        // `ObjectNode`.
        ActionsActivity visit = new com.ixrivex.fieldForce.testing.AuditSteps(driver).startVisit(data -> {
            for (com.fasterxml.jackson.databind.JsonNode i : data.path("items"))
                if (i.path("id").asLong() == 10002) ((com.fasterxml.jackson.databind.node.ObjectNode) i).putArray("units").addArray().add(2).add(1).add(true);
        });
        android.app.Activity add = newOralInvoice();
        driver.tap(add.findViewById(R.id.sp_product));
        driver.run(300);
        android.view.View popup = ModuleGridSteps.latestPopup();
        // Both products are ticked in the same picker and confirmed once, so the invoice gets two
        // rows.
        steps.clickText(popup.findViewById(R.id.recycler_view), "Cedar Cola 330ml can");
        steps.clickText(popup.findViewById(R.id.recycler_view), "Cedar Cola 1.5L");
        driver.tap(popup.findViewById(R.id.btnDone));
        driver.run(300);
        androidx.recyclerview.widget.RecyclerView rows = add.findViewById(R.id.recycler_view);
        // The list is laid out before each `findViewHolderForAdapterPosition`, which returns null
        // for positions not laid out. The row is fetched again after the unit pick because the
        // pick can rebind it.
        for (int i = 0; i < 2; i++) {
            VisitSteps.layout(rows);
            android.view.View row = rows.findViewHolderForAdapterPosition(i).itemView;
            driver.tap(row.findViewById(R.id.uomSpinner));
            driver.run(300);
            // Each row takes the first entry of its unit dialog.
            new VisitSteps(driver).clickRow(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), 0);
            VisitSteps.layout(rows);
            row = rows.findViewHolderForAdapterPosition(i).itemView;
            driver.type(row.findViewById(R.id.txtQty), "2");
            driver.type(row.findViewById(R.id.txtPrice), "1.5");
            driver.type(row.findViewById(R.id.txtConsumerPrice), "2");
        }
        payCashAndSave(add);

        Long visitId = ModuleGridSteps.visitId(visit);
        driver.runUntil(() -> invoices(visit, visitId) != null && !invoices(visit, visitId).isEmpty(), 5_000);
        StringBuilder packs = new StringBuilder();
        // For every invoice line, each unit with id 2 appends "productId:isBaseUnit ". For the two
        // products this can give "10001:false 10002:true ".
        for (Object invoice : invoices(visit, visitId).values())
            for (com.ixrivex.fieldForce.objects.invoiceCollection.InvoiceCollectionItemBean item : ((com.ixrivex.fieldForce.objects.invoiceCollection.InvoiceCollectionBean) invoice).getInvoiceItems())
                for (com.ixrivex.fieldForce.objects.saleOrder.stock.UnitOfMeasureObj u : item.getUnitOfMeasures())
                    if (u.getUnitId() == 2) packs.append(item.getProductId()).append(':').append(u.getIsBaseUnit()).append(' ');
        // Both fragments must appear. The can's unit 2 must not be a base unit, while the edited
        // 1.5L product's unit 2 must be one.
        assertTrue(packs.toString(), packs.toString().contains("10001:false") && packs.toString().contains("10002:true"));
    }

    /** From the visit's tiles: Invoice Collection, a new invoice, type oral, Next: its items step. */
    private android.app.Activity newOralInvoice() {
        steps.openTile(R.string.InvoiceCollection);
        // The invoice list's add button opens the add/edit screen, whose type spinner is set
        // before Next.
        android.app.Activity list = driver.waitFor(com.ixrivex.fieldForce.activities.invoiceCollection.InvoiceCollectionActivity.class, 5_000);
        driver.tap(list.findViewById(R.id.btnAddNewInvoiceCollection));
        android.app.Activity add = driver.waitFor(com.ixrivex.fieldForce.activities.invoiceCollection.AddEditInvoiceCollectionActivity.class, 5_000);
        driver.tap(add.findViewById(R.id.invoiceTypeSpinner));
        VisitSteps.pick(add.findViewById(R.id.invoiceTypeSpinner), 0); // oral
        driver.tap(add.findViewById(R.id.next_button));
        driver.run(300);
        return add;
    }

    /** From the invoice's items step: Next, paid in cash, Save; the invoice screen ends and is left. */
    private void payCashAndSave(android.app.Activity add) {
        // Next moves from the items step to the payment step, where the payment type is chosen
        // from a popup.
        driver.tap(add.findViewById(R.id.next_button));
        driver.run(300);
        driver.tap(add.findViewById(R.id.sp_paymentType));
        driver.run(300);
        steps.clickPopupRow("Cash");
        // an oral invoice's amount is its items' total: the app shows no amount field to type (physical invoices only)
        android.view.View save = add.findViewById(R.id.next_button);
        android.view.View form = save;
        while (!(form instanceof android.widget.ScrollView)) form = (android.view.View) form.getParent();
        ((android.widget.ScrollView) form).fullScroll(android.view.View.FOCUS_DOWN); // the user swipes the payment form up to Save
        driver.tap(save); // save
        // A successful save finishes the screen. The assertion's message is the latest toast, so a
        // refusal reports its reason.
        driver.runUntil(add::isFinishing, 5_000);
        assertTrue(ModuleDeviceSteps.toastText(), add.isFinishing());
        // Leaving after the finish is the last step; the invoice tests then poll the store for the
        // kept invoice.
        new com.ixrivex.fieldForce.testing.ModuleSteps(driver).leave(add);
    }

    private static java.util.Map<?, ?> invoices(android.app.Activity a, Long visitId) {
        com.ixrivex.fieldForce.objects.StoreVisitBeanInvoiceCollection bean = (com.ixrivex.fieldForce.objects.StoreVisitBeanInvoiceCollection)
                NoSqlManager.getOpenInvoiceCollectionObject(a, DatabaseData.INVOICE_COLLECTION.getKey() + visitId);
        // Null until an invoice-collection bean exists for the visit. The callers also wait for
        // its map to be non-empty.
        return bean == null ? null : bean.getVisitInvoiceCollectionBeanMap();
    }

}
