/*
 * Builds the sales flows on top of ModuleSteps and AuditSteps. The salesman starts a visit at the
 * first store, opens a tile by its label, adds products through Add item, and submits or saves to
 * reach a print preview. Screens are left with the back key through ModuleSteps.leave, which waits
 * for the screen to be destroyed. stored() then reads the open sale order kept under the SO key
 * plus the current store id. createOrder and createReceipt chain these steps into whole flows that
 * begin at sign-in.
 */
package com.ixrivex.fieldForce.testing;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.modules.ActionsActivity;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.activities.saleOrder.AddItemActivity;
import com.ixrivex.fieldForce.activities.saleOrder.SaleOrderActivity;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSaleOrder;
import com.ixrivex.fieldForce.utilities.AppPreferencesStatic;

/**
 * Steps of the sales job tests (J73-J82): sara (salesman) starts today's first store, opens the
 * Sale Order tile, adds products from a category through Add item, and leaves screens with the
 * back key; the visit's stored sale-order bean (NoSql SO + visit id) is read back.
 */
public final class SalesOrderSteps {

    private final AppDriver driver;
    private final ModuleSteps module;
    /**
     * Used for its spinner-and-dialog pick when the category is chosen.
     */
    private final AuditSteps audit;

    public SalesOrderSteps(AppDriver driver) {
        this.driver = driver;
        this.module = new ModuleSteps(driver);
        this.audit = new AuditSteps(driver);
    }

    public ModuleSteps module() {
        return module;
    }

    /** sara signs in and starts today's first store (branch 103 CityShop Verdun); returns the module grid. */
    public ActionsActivity startVisit() {
        // Store row 0 and fixed coordinates, which startVisit sets as the device location before
        // the store is tapped.
        return module.startVisit("sara", "sara123", 0, 33.8850, 35.4820);
    }

    /** As startVisit, with the scanning library of that name chosen in Settings first. */
    public ActionsActivity startVisitScanningWith(String library) {
        // The Settings step runs on the home screen after the download and before today's day is
        // tapped.
        return module.startVisit("sara", "sara123", 0, 33.8850, 35.4820, () -> GroupSteps.chooseScanningLibrary(driver, library));
    }

    /** Taps the tile (or row) showing the label and returns the screen it opens. */
    public <T extends Activity> T open(String label, Class<T> screen) {
        // The match is by prefix ignoring case, so the first row whose text starts with the label
        // is the one tapped.
        module.clickRow(label);
        T a = driver.waitFor(screen, 10_000);
        driver.run(300);
        return a;
    }

    /**
     * On the sale order screen: Add item, picks the category (level one filter), ticks the first
     * count products of the list (quantity 1 each), and goes back to the sale order.
     */
    public void addItems(String category, int count) {
        addItems(category, count, SaleOrderActivity.class);
    }

    /** As addItems, from the order screen of the class (new or edited order). */
    public void addItems(String category, int count, Class<? extends Activity> orderScreen) {
        // The screen is opened, products are picked, and back leaves the screen. Waiting for
        // orderScreen then confirms the order screen has come back on top.
        driver.click("addItem_button");
        AddItemActivity add = driver.waitFor(AddItemActivity.class, 5_000);
        driver.run(300);
        pickProducts(add, category, count);
        back(add);
        driver.waitFor(orderScreen, 5_000);
    }

    /** On an item screen: picks the category and ticks the first count products. */
    public void pickProducts(ItemParentActivity screen, String category, int count) {
        // The category is chosen through the level-one spinner and the dialog the screen keeps for
        // it.
        audit.pick(screen.findViewById(R.id.levelOneSpinner), screen.getLevelOneDialog(), category);
        RecyclerView items = screen.findViewById(R.id.recycler_view);
        VisitSteps.layout(items);
        // Only rows that are laid out are counted, so asking for more products than fit fails here
        // before any tap.
        if (items.getChildCount() < count) throw new AssertionError(items.getChildCount() + " products shown:\n" + driver.screenText());
        for (int i = 0; i < count; i++) {
            // Each tap can change the list, so it is laid out again before the next row is read.
            VisitSteps.layout(items);
            driver.tap(items.getChildAt(i).findViewById(R.id.linearProduct));
            driver.run(200);
        }
    }

    /** Presses the back key on the screen (on top); the driver ends it and resumes the one below. */
    public void back(Activity screen) {
        module.leave(screen);
    }

    /** Lets the app run on while the driver ends the screens that finished (they save their beans then). */
    public void settle() {
        driver.run(500);
    }

    /** The visit's stored sale-order bean (what the visit sends). */
    public StoreVisitBeanSaleOrder stored() {
        // The key is the SO key with the current store id from preferences appended, and the
        // object found there is cast to the sale-order bean.
        Activity a = driver.current();
        return (StoreVisitBeanSaleOrder) NoSqlManager.getOpenSaleOrderObject(a,
                DatabaseData.SO.getKey() + AppPreferencesStatic.getInstance(a).getCurrentStoreId());
    }

    /** sara's visit, Sale Order tile, products of the category added, Submit; returns the print preview. */
    public com.ixrivex.fieldForce.activities.print.PrintOutActivity createOrder(String category, int count) {
        startVisit();
        open("Sale Order", SaleOrderActivity.class);
        addItems(category, count);
        driver.click("submit_button");
        com.ixrivex.fieldForce.activities.print.PrintOutActivity print =
                driver.waitFor(com.ixrivex.fieldForce.activities.print.PrintOutActivity.class, 5_000);
        // Waits up to 5 seconds for the preview text to fill, then settles so the finished screens
        // can save their beans.
        driver.runUntil(() -> !print.<android.widget.TextView>findViewById(R.id.txtPrintOut).getText().toString().isEmpty(), 5_000);
        settle();
        return print;
    }

    /** Picks the item of the screen's toolbar menu as a tap does (its click listener first). */
    public void menu(Activity screen, int itemId) {
        // The id is turned into its resource entry name, the form SessionSteps.menu looks items up
        // by.
        SessionSteps.menu(driver, screen.getResources().getResourceEntryName(itemId));
    }

    /** Clicks a button of the latest dialog (CustomDialog: btnLeft, btnLC, btnCenter, btnRC, btnRight). */
    public void dialogButton(int id) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts, so a dismissed dialog fails here rather than
        // taking a tap.
        if (d == null || !d.isShowing()) throw new AssertionError("no dialog on " + driver.current().getClass().getSimpleName());
        driver.tap(d.findViewById(id));
        driver.run(300);
    }

    /** Taps the row at the position of the screen's list (R.id.recycler_view). */
    public void tapRow(int position) {
        new VisitSteps(driver).clickRow(driver.current().findViewById(R.id.recycler_view), position);
    }

    /**
     * On sara's visit: Receipts tile, a cash payment of 50 and a card payment of 20, Save, "yes";
     * returns the receipt's print preview.
     */
    public com.ixrivex.fieldForce.activities.print.PrintOutActivity createReceipt() {
        startVisit();
        Activity receipt = open("Receipts", com.ixrivex.fieldForce.activities.receipts.ReceiptActivity.class);
        // Each Add payment opens a dialog, and the chosen button adds a payment row of that kind.
        driver.click("btnAddPayment");
        dialogButton(R.id.btnLeft); // cash
        driver.click("btnAddPayment");
        dialogButton(R.id.btnCenter); // credit card
        RecyclerView list = receipt.findViewById(R.id.recycler_view);
        // After layout, the rows follow the order they were added: child 0 is the cash row and
        // gets 50, child 1 is the card row and gets 20.
        VisitSteps.layout(list);
        driver.type(list.getChildAt(0).findViewById(R.id.txtAmount), "50");
        driver.type(list.getChildAt(1).findViewById(R.id.txtAmount), "20");
        driver.click("btnSave");
        dialogButton(R.id.btnRight); // yes
        com.ixrivex.fieldForce.activities.print.PrintOutActivity print =
                driver.waitFor(com.ixrivex.fieldForce.activities.print.PrintOutActivity.class, 5_000);
        settle();
        return print;
    }

    /** In the Material date picker the screen shows: types the day the given days from today and confirms. */
    public void pickDate(androidx.fragment.app.FragmentActivity screen, int daysAhead) {
        // A negative count gives a past day. typeDate finds the picker among the current screen's
        // fragments.
        SalesSteps.typeDate(driver, daysAhead);
        driver.run(300);
    }


    /** Lays out the screen's grid (R.id.grid) and returns the view of the cell at the position. */
    public View gridCell(int position) {
        android.widget.GridView grid = driver.current().findViewById(R.id.grid);
        // The grid is measured and laid out at a fixed exact size so its adapter creates cell
        // views without a real window. Only cells that fit in that area exist as children, so a
        // larger position fails the check below.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        if (grid.getChildCount() <= position) throw new AssertionError(grid.getChildCount() + " cells:\n" + driver.screenText());
        return grid.getChildAt(position);
    }

    /** The text of the view with the id on the current screen. */
    public String text(int id) {
        View v = driver.current().findViewById(id);
        // Gives null when the id is missing or its view is not a TextView.
        return v instanceof android.widget.TextView ? ((android.widget.TextView) v).getText().toString() : null;
    }
}
