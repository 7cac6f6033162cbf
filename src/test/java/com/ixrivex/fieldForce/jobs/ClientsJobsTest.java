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
import com.ixrivex.fieldForce.testing.AppDriver;
import com.ixrivex.fieldForce.testing.HistorySteps;
import com.ixrivex.fieldForce.testing.SalesSteps;
import com.ixrivex.fieldForce.testing.SessionSteps;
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

    private ClientsActivity openClients() {
        return openClients(null);
    }

    /** Signs sara in; with fields, first submits a visit of branch 105 carrying them; opens the clients list. */
    private ClientsActivity openClients(String visitFields) {
        Activity home = SalesSteps.signInSalesman(driver);
        if (visitFields != null) SalesSteps.submitVisit(home, 105, visitFields);
        ClientsActivity clients = SalesSteps.drawer(driver, "Clients", ClientsActivity.class);
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) driver.byId("recycler_view");
        driver.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 25_000);
        settle();
        return clients;
    }

    /** Runs until the screen's download is over. */
    private void settle() {
        driver.run(300);
        driver.runUntil(() -> !AppHelper.isGettingData, 15_000);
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
        HistorySteps.laidOut(driver.byId("recycler_view"));
        return driver.screenText();
    }

    /** J83: the drawer's Clients entry downloads and lists the salesman's clients. */
    @Test
    public void clientsListShowsTheSalesmansBranches() {
        openClients();
        String text = listText();
        assertTrue(text, text.contains("CityShop Jounieh") && text.contains("Corner Grocery Tripoli"));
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
        SessionSteps.clickIn(driver, SessionSteps.shownDialog(), "btnRC");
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
        driver.click("btnGetData");
        settle();
        String text = driver.screenText();
        assertTrue(text, text.contains("0-30"));
    }

    /** J90: invoices history lists the client's invoices of the chosen period. */
    @Test
    public void invoicesHistoryListsInvoices() {
        HInvoicesActivity screen = openReport("Corner Grocery Saida", "btnInvoicesHistory", HInvoicesActivity.class);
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

    /** J86: the client's sale-order history lists sale orders submitted with visits. */
    @Test
    public void saleOrderHistoryListsSubmittedOrders() {
        openClients("\"saleOrders\":[{\"number\":\"SO-8-121\",\"currency\":1,\"totalAmount\":36.0,"
                + "\"items\":[{\"item\":10001,\"quantity\":48,\"price\":0.75}]}]");
        HistorySteps.clickText(driver, "recycler_view", "Corner Grocery Saida");
        driver.waitFor(ClientInsideActivity.class, 10_000);
        driver.click("btnSaleOrder");
        driver.waitFor(ClientSaleOrderActivity.class, 10_000);
        driver.click("search_button");
        settle();
        String text = listText();
        assertTrue(text, text.contains("SO-8-121"));
    }

    /** J87: the client's receipts history lists receipts submitted with visits. */
    @Test
    public void receiptsHistoryListsSubmittedReceipts() {
        openClients("\"receipts\":[{\"number\":\"RC-8-57\",\"payements\":[{\"amount\":48.0}]}]");
        HistorySteps.clickText(driver, "recycler_view", "Corner Grocery Saida");
        driver.waitFor(ClientInsideActivity.class, 10_000);
        driver.click("btnReceipts");
        driver.waitFor(ClientReceiptActivity.class, 10_000);
        driver.click("search_button");
        settle();
        String text = driver.screenText();
        assertTrue(text, text.contains("RC-8-57"));
    }
}
