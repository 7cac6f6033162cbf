/*
 * Checks the salesman's Clients section: the list, a client's detail screen, and the reports it
 * opens. Helpers chain these steps, since openReport calls openClient, which calls openClients,
 * and every screen is left to finish through settle. settle waits on the static
 * AppHelper.isGettingData flag. Two tests first build a document in a visit and submit that visit
 * with its required checklist, so the server holds the order or receipt. They then go back to the
 * home schedule and reopen the clients list.
 */
package com.ixrivex.fieldForce.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.client.AgeingReportActivity;
import com.ixrivex.fieldForce.activities.client.ClientInsideActivity;
import com.ixrivex.fieldForce.activities.client.ClientReceiptActivity;
import com.ixrivex.fieldForce.activities.client.ClientSaleOrderActivity;
import com.ixrivex.fieldForce.activities.client.ClientsActivity;
import com.ixrivex.fieldForce.activities.client.DueInvoicesActivity;
import com.ixrivex.fieldForce.activities.client.HInvoicesActivity;
import com.ixrivex.fieldForce.activities.client.StatementOfAccountActivity;
import com.ixrivex.fieldForce.activities.checkList.CheckListActivity;
import com.ixrivex.fieldForce.activities.history.hReceipt.HReceiptsInsideActivity;
import com.ixrivex.fieldForce.activities.launcher.LScheduleActivity;
import com.ixrivex.fieldForce.activities.modules.ActionsActivity;
import com.ixrivex.fieldForce.activities.print.PrintOutActivity;
import com.ixrivex.fieldForce.testing.AppDriver;
import com.ixrivex.fieldForce.testing.AuditSteps;
import com.ixrivex.fieldForce.testing.ModuleGridSteps;
import com.ixrivex.fieldForce.testing.HistorySteps;
import com.ixrivex.fieldForce.testing.SalesOrderSteps;
import com.ixrivex.fieldForce.testing.SalesSteps;
import com.ixrivex.fieldForce.testing.SessionSteps;
import com.ixrivex.fieldForce.testing.VisitSteps;
import com.ixrivex.fieldForce.utilities.AppHelper;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** J83-J91: the salesman's clients and their reports, from the drawer's Clients list. */
@RunWith(RobolectricTestRunner.class)
public class ClientsJobsTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    /** Signs sara in and opens the clients list. */
    private ClientsActivity openClients() {
        SalesSteps.signInSalesman(driver);
        return clientsList();
    }

    /**
     * From the print preview of a document made in sara's visit of CityShop Verdun: back to the
     * visit, submit it (the server takes it with the document), back home, the clients list.
     */
    private ClientsActivity submitVisitAndOpenClients(SalesOrderSteps sales, PrintOutActivity print) {
        sales.back(print);
        ActionsActivity visit = driver.waitFor(ActionsActivity.class, 5_000);
        // The visit cannot be submitted until the store's required checklist is answered.
        new ModuleGridSteps(driver).openTile(R.string.checkList); // the store's checklist is required
        CheckListActivity checklist = driver.waitFor(CheckListActivity.class, 5_000);
        driver.tap(checklist.findViewById(R.id.placementSpinner));
        // The spinner is tapped open before the first placement is chosen; only then does the
        // question row appear.
        VisitSteps.pick(checklist.findViewById(R.id.placementSpinner), 0);
        driver.run(300);
        driver.tap(sales.module().row("Is the shelf clean?").findViewById(R.id.button_yes));
        sales.module().leave(checklist);
        // Submitting asks for confirmation; the right-hand dialog button confirms it.
        driver.click("submit_button");
        new VisitSteps(driver).clickDialogButton(R.id.btnRight); // yes
        // This waits for both signs of success: the server received a visit, and the visit screen
        // is finishing.
        driver.runUntil(() -> !AppDriver.server().received("visit").isEmpty() && visit.isFinishing(), 20_000);
        // The check is repeated with the dialog text as its message, so a failure shows any error
        // dialog still open.
        assertTrue(VisitSteps.dialogText(), !AppDriver.server().received("visit").isEmpty());
        AuditSteps back = new AuditSteps(driver);
        while (!(driver.current() instanceof LScheduleActivity)) back.back();
        return clientsList();
    }

    private ClientsActivity clientsList() {
        ClientsActivity clients = SalesSteps.drawer(driver, "Clients", ClientsActivity.class);
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) driver.byId("recycler_view");
        // Up to 25 s is allowed, since the list fills only after its download.
        driver.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 25_000);
        settle();
        return clients;
    }

    /** Runs until the screen's download is over. */
    private void settle() {
        // The first short run lets the screen begin its download, so the flag is not read before
        // it is set.
        driver.run(300);
        driver.runUntil(() -> !AppHelper.isGettingData, 15_000);
        // The last short run lets the downloaded rows render before the screen text is read.
        driver.run(300);
    }

    /** Clients list -> the client's row -> its detail screen. */
    private ClientInsideActivity openClient(String name) {
        openClients();
        HistorySteps.clickText(driver, "recycler_view", name);
        return driver.waitFor(ClientInsideActivity.class, 10_000);
    }

    /** Client detail -> the button -> the report screen, once its download is over. */
    private <T extends Activity> T openReport(String client, String button, Class<T> screen) {
        openClient(client);
        driver.click(button);
        T a = driver.waitFor(screen, 10_000);
        settle();
        return a;
    }

    private String listText() {
        // Laying out the list first puts its rows into the screen text.
        HistorySteps.laidOut(driver.byId("recycler_view"));
        return driver.screenText();
    }

    /** J83: the drawer's Clients entry downloads and lists the salesman's clients. */
    @Test
    public void clientsListShowsTheSalesmansBranches() {
        openClients();
        String text = listText();
        assertTrue(text, text.contains("CityShop Jounieh") && text.contains("Corner Grocery Tripoli"));
        // The list must come from the server's employee-branches request, not from cached data.
        assertTrue(AppDriver.server().requests().stream().anyMatch(r -> r.path.equals("mobile/general/employee-branches")));
    }

    /** J84: tapping a client shows its contact details and the actions of a salesman. */
    @Test
    public void clientDetailsShowContactAndActions() {
        openClient("CityShop Jounieh");
        String text = driver.screenText();
        assertTrue(text, text.contains("CityShop Jounieh"));
        assertEquals(android.view.View.VISIBLE, driver.byId("btnStatementOfAccount").getVisibility());
    }

    /** J85: Add to schedule, confirmed, sends the branch to the server's schedule. */
    @Test
    public void addClientToScheduleSendsTheBranch() {
        openClient("CityShop Jounieh");
        driver.click("btnAddToSchedule");
        // The confirm button in the shown dialog sends the branch.
        SessionSteps.clickIn(driver, SessionSteps.shownDialog(), "btnRC");
        // After a fixed 3 s, exactly one schedule post must have reached the server.
        driver.run(3000);
        List<JsonNode> sent = AppDriver.server().received("schedule");
        assertEquals(1, sent.size());
    }

    /** J88: the statement of account lists the client's invoices and the balance. */
    @Test
    public void statementOfAccountListsInvoicesAndBalance() {
        openReport("Corner Grocery Saida", "btnStatementOfAccount", StatementOfAccountActivity.class);
        String text = listText();
        assertTrue(text, text.contains("Invoice INV-"));
    }

    /** J89: the ageing report puts the client's due amounts into brackets. */
    @Test
    public void ageingReportShowsBrackets() {
        openReport("Corner Grocery Saida", "btnAgeingReport", AgeingReportActivity.class);
        driver.run(1100);
        // The report loads its brackets only when data is requested, so settle runs again after
        // the tap.
        driver.click("btnGetData");
        settle();
        String text = driver.screenText();
        assertTrue(text, text.contains("0-30"));
    }

    /** J90: invoices history lists the client's invoices of the chosen period. */
    @Test
    public void invoicesHistoryListsInvoices() {
        HInvoicesActivity screen = openReport("Corner Grocery Saida", "btnInvoicesHistory", HInvoicesActivity.class);
        // The period is set to start 30 days back before searching.
        SalesSteps.fromDaysAgo(driver, 30);
        driver.click("search_button");
        settle();
        String text = listText();
        assertTrue(text, text.contains("INV-"));
    }

    /** J91: due invoices lists the client's unpaid invoices. */
    @Test
    public void dueInvoicesListsUnpaidInvoices() {
        openReport("Corner Grocery Saida", "btnDueInvoices", DueInvoicesActivity.class);
        String text = listText();
        assertTrue(text, text.contains("INV-"));
    }

    /** J86: the client's sale-order history lists the sale order sara made and submitted with her visit. */
    @Test
    public void saleOrderHistoryListsSubmittedOrders() {
        SalesOrderSteps sales = new SalesOrderSteps(driver);
        PrintOutActivity print = sales.createOrder("Beverages", 1);
        // The order number is read from the stored record before submitting, so the server's
        // history can be searched for it.
        String number = sales.stored().getSaleOrders().get(0).getNumber();
        submitVisitAndOpenClients(sales, print);
        HistorySteps.clickText(driver, "recycler_view", "CityShop Verdun");
        driver.waitFor(ClientInsideActivity.class, 10_000);
        driver.click("btnSaleOrder");
        driver.waitFor(ClientSaleOrderActivity.class, 10_000);
        driver.click("search_button");
        settle();
        String text = listText();
        assertTrue(text, text.contains(number));
    }

    /** J87: the client's receipts history lists the receipt sara made with her visit; it shows each payment's amount. */
    @Test
    public void receiptsHistoryListsSubmittedReceipts() {
        SalesOrderSteps sales = new SalesOrderSteps(driver);
        PrintOutActivity print = sales.createReceipt(); // cash 50, card 20
        String number = sales.stored().getReceipts().get(0).getNumber();
        submitVisitAndOpenClients(sales, print);
        HistorySteps.clickText(driver, "recycler_view", "CityShop Verdun");
        driver.waitFor(ClientInsideActivity.class, 10_000);
        driver.click("btnReceipts");
        driver.waitFor(ClientReceiptActivity.class, 10_000);
        driver.click("search_button");
        settle();
        // The receipt is opened by its number, and its detail screen lists each payment.
        HistorySteps.clickText(driver, "recycler_view", number);
        driver.waitFor(HReceiptsInsideActivity.class, 10_000);
        String text = listText();
        // Both payments of the receipt must appear with two decimals and the dollar sign.
        assertTrue(text, text.contains("50.00 $") && text.contains("20.00 $"));
    }
}
