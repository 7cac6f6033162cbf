/*
 * Drives the salesman's sale order, receipt, catalogue, top-selling and re-order screens end to
 * end under Robolectric, starting each test from sign-in through the shared AppDriver rule.
 * SalesOrderSteps wraps that driver with multi-screen moves, such as creating an order or receipt,
 * opening a tile, pressing back, and tapping menu items and dialog buttons. It also exposes
 * stored(), the visit's saved sale-order bean, which the tests read to check what was persisted.
 * Each screen change is awaited with waitFor and each asynchronous save with runUntil under a
 * limit in milliseconds, so assertions run only after the UI and storage have caught up. Two
 * private helpers share the path into and back out of the top-selling list.
 */
package com.ixrivex.fieldForce.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.modules.ActionsActivity;
import com.ixrivex.fieldForce.activities.print.PrintOutActivity;
import com.ixrivex.fieldForce.activities.receipts.ReceiptActivity;
import com.ixrivex.fieldForce.activities.saleOrder.EditSaleOrderActivity;
import com.ixrivex.fieldForce.activities.saleOrder.SOHistoryActivity;
import com.ixrivex.fieldForce.activities.saleOrder.SaleOrderActivity;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSaleOrder;
import com.ixrivex.fieldForce.objects.saleOrder.saleOrder.SaleOrder;
import com.ixrivex.fieldForce.testing.AppDriver;
import com.ixrivex.fieldForce.testing.SalesOrderSteps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J73-J82: sale orders, receipts, printing and catalogue of the salesman, each from sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SalesJobsTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    /**
     * Field initialisers run in declaration order, so driver already exists when the steps are
     * built on it, and both act on the same screens.
     */
    private final SalesOrderSteps steps = new SalesOrderSteps(driver);

    /** J73: two products added and submitted make one sale order of the visit, shown for printing. */
    @Test
    public void saleOrderOfTwoProductsIsStoredAndShownForPrinting() {
        // The printout screen is the end point of creating an order, and its print-out view gives
        // the preview text.
        PrintOutActivity print = steps.createOrder("Beverages", 2);
        String text = steps.text(R.id.txtPrintOut);
        assertTrue(text, text.contains("Cedar Cola 1.5L") && text.contains("Cedar Cola 330ml"));
        // The save can finish after the preview appears, so the test polls for up to five seconds
        // until exactly one order is stored, guarding each step against null.
        driver.runUntil(() -> steps.stored() != null && steps.stored().getSaleOrders() != null && steps.stored().getSaleOrders().size() == 1, 5_000);
        SaleOrder order = steps.stored().getSaleOrders().get(0);
        assertEquals(2, order.getInvoiceProductsMap().size());
        // The number is taken from the stored order, which ties the printed text to what was
        // persisted rather than to a value the test chose.
        assertTrue(text, text.contains(order.getNumber()));
    }

    /** J74: the visit's one saved order opens for editing from the tile; a product added is saved into the same order. */
    @Test
    public void savedSaleOrderEditedFromTheTileKeepsItsNumber() {
        PrintOutActivity print = steps.createOrder("Beverages", 1);
        // The number is captured before editing, so the later check proves the edit changed this
        // order instead of creating another.
        String number = steps.stored().getSaleOrders().get(0).getNumber();
        steps.back(print);
        driver.waitFor(ActionsActivity.class, 5_000);
        // With an order already saved, the Sale Order tile leads to the edit screen instead of a
        // new order.
        EditSaleOrderActivity edit = steps.open("Sale Order", EditSaleOrderActivity.class);
        // One Dairy product is added, so the order should go from one product to two.
        steps.addItems("Dairy", 1, EditSaleOrderActivity.class);
        driver.click("update_button");
        driver.waitFor(PrintOutActivity.class, 5_000);
        // settle runs the work pending after the screen switch before the store is polled.
        steps.settle();
        driver.runUntil(() -> steps.stored().getSaleOrders().get(0).getInvoiceProductsMap().size() == 2, 5_000);
        // Together, one order and the same number show that the update neither replaced the order
        // nor added a second one.
        assertEquals(1, steps.stored().getSaleOrders().size());
        assertEquals(number, steps.stored().getSaleOrders().get(0).getNumber());
        assertEquals(2, steps.stored().getSaleOrders().get(0).getInvoiceProductsMap().size());
        // Add item lists a category's products by name (NameComparator): Labneh is the first Dairy product
        String products = String.valueOf(steps.stored().getSaleOrders().get(0).getInvoiceProductsMap().keySet());
        // The key set is turned into text so that a failing assertion prints every product id
        // found.
        assertTrue(products, products.contains("10006"));
    }

    /** J77: the visit's saved orders are listed in the order history; one tapped opens its printout with Edit. */
    @Test
    public void orderHistoryOpensTheSavedOrderForReprint() {
        PrintOutActivity print = steps.createOrder("Beverages", 2);
        String number = steps.stored().getSaleOrders().get(0).getNumber();
        steps.back(print);
        driver.waitFor(ActionsActivity.class, 5_000);
        EditSaleOrderActivity edit = steps.open("Sale Order", EditSaleOrderActivity.class);
        // Add new on the edit screen asks whether to save the current order before starting
        // another.
        steps.menu(edit, R.id.action_addNew);
        steps.dialogButton(R.id.btnRC); // "No": a new order without saving this one
        SaleOrderActivity so = driver.waitFor(SaleOrderActivity.class, 5_000);
        // The history menu on the fresh sale order lists the visit's saved orders.
        steps.menu(so, R.id.action_history);
        driver.waitFor(SOHistoryActivity.class, 5_000);
        // Row 0 is the single order saved above.
        steps.tapRow(0);
        PrintOutActivity reprint = driver.waitFor(PrintOutActivity.class, 5_000);
        // The printout fills its text after it opens, so the test waits for non-empty text before
        // matching the number.
        driver.runUntil(() -> !steps.text(R.id.txtPrintOut).isEmpty(), 5_000);
        assertTrue(steps.text(R.id.txtPrintOut), steps.text(R.id.txtPrintOut).contains(number));
        // The Edit bar must be visible on an order reopened from history.
        assertEquals(View.VISIBLE, reprint.findViewById(R.id.linearEdit).getVisibility());
    }

    /** J80: a receipt of a cash and a card payment is saved on the visit and shown for printing. */
    @Test
    public void receiptOfCashAndCardPaymentsIsStored() {
        steps.createReceipt();
        // The receipt is stored asynchronously, so the test polls until the visit holds exactly
        // one receipt.
        driver.runUntil(() -> steps.stored().getReceipts() != null && steps.stored().getReceipts().size() == 1, 5_000);
        // getPayements keeps the bean's own spelling, and both payments must sit on the one
        // receipt.
        assertEquals(2, steps.stored().getReceipts().get(0).getPayements().size());
        String body = steps.text(R.id.txtBodyPrintOut);
        assertTrue(body, body.contains("Cash") && body.contains("50") && body.contains("Credit card"));
    }

    /** J81: a saved receipt, reopened from the editable receipts, takes a changed amount, shown in its new preview. */
    @Test
    public void editableReceiptTakesAChangedAmount() {
        PrintOutActivity print = steps.createReceipt();
        steps.back(print);
        driver.waitFor(ActionsActivity.class, 5_000);
        ReceiptActivity receipt = steps.open("Receipts", ReceiptActivity.class);
        // This menu item leads to the list of saved receipts that can still be changed.
        steps.menu(receipt, R.id.editable_receipts);
        driver.waitFor(com.ixrivex.fieldForce.activities.receipts.ReceiptHistoryActivity.class, 5_000);
        steps.tapRow(0);
        PrintOutActivity reprint = driver.waitFor(PrintOutActivity.class, 5_000);
        driver.click("btnEdit");
        com.ixrivex.fieldForce.activities.receipts.EditReceiptActivity edit =
                driver.waitFor(com.ixrivex.fieldForce.activities.receipts.EditReceiptActivity.class, 5_000);
        steps.settle(); // the reprint screen, finished, is destroyed as Android does once the edit shows
        // layout makes the recycler measure and bind its rows, so getChildAt(0) returns the first
        // payment's row instead of null.
        RecyclerView list = edit.findViewById(R.id.recycler_view);
        com.ixrivex.fieldForce.testing.VisitSteps.layout(list);
        driver.type(list.getChildAt(0).findViewById(R.id.txtAmount), "75");
        driver.click("update_button");
        steps.dialogButton(R.id.btnRight); // yes
        driver.waitFor(PrintOutActivity.class, 5_000);
        steps.settle();
        // Storage and preview update separately, so each is polled in turn: first the stored
        // amount, then the preview text.
        driver.runUntil(() -> steps.stored().getReceipts().get(0).getPayements().get(0).getAmount().intValue() == 75, 5_000);
        driver.runUntil(() -> steps.text(R.id.txtBodyPrintOut).contains("75"), 5_000);
        assertTrue(steps.text(R.id.txtBodyPrintOut), steps.text(R.id.txtBodyPrintOut).contains("75$")); // the preview shows the update
        // A single receipt shows that the edit changed the amount instead of saving a second
        // receipt.
        assertEquals(1, steps.stored().getReceipts().size());
        assertEquals(75, steps.stored().getReceipts().get(0).getPayements().get(0).getAmount().intValue());
    }

    /** J82: the catalogue opened from the sale order lists the catalogues; a product ticked inside joins the order. */
    @Test
    public void productTickedInTheCatalogueJoinsTheSaleOrder() {
        // startVisit opens a new visit from sign-in with no order or products yet.
        steps.startVisit();
        SaleOrderActivity so = steps.open("Sale Order", SaleOrderActivity.class);
        steps.menu(so, R.id.action_catalogue);
        driver.waitFor(com.ixrivex.fieldForce.activities.catalogue.CatalogueActivity.class, 5_000);
        // One second of running lets the catalogue grid load before its first cell is tapped.
        driver.run(1_000);
        driver.tap(steps.gridCell(0).findViewById(R.id.text));
        com.ixrivex.fieldForce.activities.catalogue.CatalogueInsideActivity inside =
                driver.waitFor(com.ixrivex.fieldForce.activities.catalogue.CatalogueInsideActivity.class, 10_000);
        driver.run(1_000);
        // Ticking the first product's checkbox should put it into the order's product map.
        driver.tap(steps.gridCell(0).findViewById(R.id.itemCheckBox));
        steps.back(inside);
        // The second back leaves whichever catalogue screen driver.current() now holds, returning
        // to the sale order.
        steps.back(driver.current());
        driver.waitFor(SaleOrderActivity.class, 5_000);
        // The product map holds products picked but not yet submitted, so exactly one entry is
        // expected.
        driver.runUntil(() -> steps.stored().getProductMap() != null && steps.stored().getProductMap().size() == 1, 5_000);
        assertEquals(1, steps.stored().getProductMap().size());
    }

    /** From a new visit's sale order: Add item, then its Top selling menu. */
    private com.ixrivex.fieldForce.activities.saleOrder.TopSellingItemsActivity openTopSellingItems() {
        steps.startVisit();
        steps.open("Sale Order", SaleOrderActivity.class);
        driver.click("addItem_button");
        com.ixrivex.fieldForce.activities.saleOrder.AddItemActivity add =
                driver.waitFor(com.ixrivex.fieldForce.activities.saleOrder.AddItemActivity.class, 5_000);
        // Top selling sits in Add item's menu, so the sale order and Add item must be open first.
        steps.menu(add, R.id.action_topSelling);
        com.ixrivex.fieldForce.activities.saleOrder.TopSellingItemsActivity top =
                driver.waitFor(com.ixrivex.fieldForce.activities.saleOrder.TopSellingItemsActivity.class, 5_000);
        return top;
    }

    /** Back from the top-selling list and Add item to the sale order. */
    private void backToSaleOrder(com.ixrivex.fieldForce.activities.saleOrder.TopSellingItemsActivity top) {
        steps.back(top);
        // Two backs are needed: one closes the top-selling list and the other closes Add item,
        // after which the ticks should be on the sale order.
        steps.back(driver.waitFor(com.ixrivex.fieldForce.activities.saleOrder.AddItemActivity.class, 5_000));
        driver.waitFor(SaleOrderActivity.class, 5_000);
    }

    /** J75: the branch's top-selling items, fetched from the server in Add item, are ticked into the sale order. */
    @Test
    public void topSellingItemsTickedJoinTheSaleOrder() {
        com.ixrivex.fieldForce.activities.saleOrder.TopSellingItemsActivity top = openTopSellingItems();
        RecyclerView list = top.findViewById(R.id.recycler_view);
        // The list comes from the server, so up to ten seconds are allowed, and more than one row
        // is needed for the two taps.
        driver.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1, 10_000);
        for (int i = 0; i < 2; i++) {
            // Layout runs again before each tap, because a tap may rebind the rows.
            com.ixrivex.fieldForce.testing.VisitSteps.layout(list);
            driver.tap(list.getChildAt(i).findViewById(R.id.linearProduct));
            // 200 ms of running lets each selection take effect before the next tap.
            driver.run(200);
        }
        backToSaleOrder(top);
        driver.runUntil(() -> steps.stored().getProductMap() != null && steps.stored().getProductMap().size() == 2, 5_000);
        assertEquals(2, steps.stored().getProductMap().size());
    }

    /**
     * J75: a price typed for a ticked top-selling item is the price the sale order keeps (the
     * typed price was never saved).
     */
    @Test
    public void topSellingItemTypedPriceIsKeptInTheSaleOrder() {
        com.ixrivex.fieldForce.activities.saleOrder.TopSellingItemsActivity top = openTopSellingItems();
        RecyclerView list = top.findViewById(R.id.recycler_view);
        // A single row is enough for this test.
        driver.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10_000);
        com.ixrivex.fieldForce.testing.VisitSteps.layout(list);
        driver.tap(list.getChildAt(0).findViewById(R.id.linearProduct));
        driver.run(200);
        // The ticked row is laid out again, so its price field is bound before typing.
        com.ixrivex.fieldForce.testing.VisitSteps.layout(list);
        driver.type(list.getChildAt(0).findViewById(R.id.txtEditPrice), "7.25");
        driver.run(200);
        backToSaleOrder(top);
        driver.runUntil(() -> steps.stored().getProductMap() != null && steps.stored().getProductMap().size() == 1, 5_000);
        java.math.BigDecimal price = steps.stored().getProductMap().values().iterator().next().getEdit_price();
        // compareTo is used rather than equals, because BigDecimal equals also compares scale:
        // 7.25 and 7.250 compare as 0 but are not equal.
        assertEquals(String.valueOf(price), 0, new java.math.BigDecimal("7.25").compareTo(price));
    }

    /** J76: an invoice of the branch, opened from the visit's invoices history, is re-ordered into a new sale order. */
    @Test
    public void invoiceReorderedFillsANewSaleOrder() {
        steps.startVisit();
        steps.open("Report", com.ixrivex.fieldForce.activities.report.ReportActivity.class);
        com.ixrivex.fieldForce.activities.client.HInvoicesActivity invoices =
                steps.open("Invoices History", com.ixrivex.fieldForce.activities.client.HInvoicesActivity.class);
        // The invoice search window starts 30 days back.
        com.ixrivex.fieldForce.testing.SalesSteps.fromDaysAgo(driver, 30);
        driver.click("search_button");
        RecyclerView list = invoices.findViewById(R.id.recycler_view);
        driver.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10_000);
        steps.tapRow(0); // INV-24052, the one invoice of the last 30 days
        driver.waitFor(com.ixrivex.fieldForce.activities.client.HInvoicesInsideActivity.class, 5_000);
        // Re-order on the invoice details opens its items list, whose own Re-order button then
        // fills the sale order.
        driver.click("btnReOrder");
        driver.waitFor(com.ixrivex.fieldForce.activities.saleOrder.InvoiceHistoryItemsActivity.class, 5_000);
        // A short run lets the items list bind before its button is pressed.
        driver.run(300);
        driver.click("btnReOrder");
        driver.waitFor(SaleOrderActivity.class, 5_000);
        steps.settle();
        driver.runUntil(() -> steps.stored().getProductMap() != null && steps.stored().getProductMap().size() == 2, 5_000);
        // The map is keyed by Long product ids, so the expected ids are long literals, and with a
        // size of two they are the whole map.
        assertTrue(steps.stored().getProductMap().keySet().containsAll(java.util.Arrays.asList(10002L, 10004L)));
    }

    /** J73's check: submitting a sale order with no product is refused with a message; nothing is saved. */
    @Test
    public void emptySaleOrderIsNotSubmitted() {
        steps.startVisit();
        steps.open("Sale Order", SaleOrderActivity.class);
        driver.click("submit_button");
        // 300 ms of running lets the refusal toast post before it is read.
        driver.run(300);
        assertEquals("Please select a product", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The refusal leaves the user on the sale order screen.
        assertTrue(driver.current() instanceof SaleOrderActivity);
        StoreVisitBeanSaleOrder stored = steps.stored();
        // Null and empty both count as nothing saved, since the list may never have been created.
        assertTrue(stored.getSaleOrders() == null || stored.getSaleOrders().isEmpty());
    }

    /** J80's checks: a receipt is refused with no payment, then with a payment lacking its amount; nothing is saved. */
    @Test
    public void incompleteReceiptIsNotSaved() {
        steps.startVisit();
        steps.open("Receipts", ReceiptActivity.class);
        driver.click("btnSave");
        // Save asks for confirmation first, and the right button is yes.
        steps.dialogButton(R.id.btnRight); // yes
        assertEquals("Please add a payment", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        driver.click("btnAddPayment");
        steps.dialogButton(R.id.btnLeft); // cash, no amount entered
        driver.click("btnSave");
        steps.dialogButton(R.id.btnRight); // yes
        // This is a different message from the first, so a payment with no amount is checked
        // separately from having no payment at all.
        assertEquals("Please fill the payment fields", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(driver.current() instanceof ReceiptActivity);
        // Both refusals together must leave the visit with no receipt.
        assertTrue(steps.stored().getReceipts() == null || steps.stored().getReceipts().isEmpty());
    }
}
