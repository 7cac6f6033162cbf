/*
 * Robolectric tests that drive the app end to end for schedule work: the stores list and its
 * search, adding branches online or offline, adding a visit for another user, the branch-access
 * PIN flow, and off-site visits from a client page or the new-client form. Each test signs in
 * through ScheduleSteps or SalesSteps with chosen security tags, walks the screens through the
 * AppDriver rule, then checks the screen text, the DataModel singleton's schedules and current
 * store, and the requests the test server recorded. The online and visit tests end by waiting for
 * downloads and idling the looper, so background work finishes inside the test.
 */
package com.ixrivex.fieldForce.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.stores.AddScheduleActivity;
import com.ixrivex.fieldForce.activities.visits.StoresListActivity;
import com.ixrivex.fieldForce.testing.AppDriver;
import com.ixrivex.fieldForce.testing.ModuleGridSteps;
import com.ixrivex.fieldForce.testing.ScheduleSteps;
import com.ixrivex.fieldForce.testing.SessionSteps;
import com.ixrivex.fieldForce.testing.VisitSteps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J14, J16-J18, J20, J33: the schedule's stores, adding to it, approvals and off-site visits. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest {

    /**
     * The rule is each test's handle on the running app: it waits for activities, clicks, types
     * and advances time. The static AppDriver.server() is the test server whose recorded requests
     * the assertions read.
     */
    @Rule
    public final AppDriver driver = new AppDriver();

    /**
     * Base tags every test here signs in with; with() appends the extra tags a test needs.
     */
    static final String[] SCHEDULE = {"_hasScheduleModule", "_allowMockLocation"};

    /** J14: the home's stores list shows the stores of every scheduled day; search narrows it. */
    @Test
    public void storesListShowsAllScheduledStoresAndSearches() {
        // homeWithTags signs in with these tags and lands on the home screen, which the menu call
        // then works from.
        ScheduleSteps steps = new ScheduleSteps(driver);
        steps.homeWithTags(SCHEDULE);
        SessionSteps.menu(driver, "storesList");
        StoresListActivity list = driver.waitFor(StoresListActivity.class, 5_000);
        RecyclerView rows = list.findViewById(R.id.visit_recycler_view);
        VisitSteps.layout(rows);
        // Count taken before any search, to show the list spans more than one day.
        int all = rows.getAdapter().getItemCount();
        String text = driver.screenText();
        // At least six rows across all scheduled days; the message carries the count and screen
        // text for diagnosis.
        assertTrue(all + " " + text, all >= 6);
        assertTrue(text, text.contains("FreshMart Hamra") && text.contains("CityShop Jounieh"));
        SearchView search = steps.actionView("action_search");
        // search_src_text is the EditText inside the appcompat SearchView, so typing there drives
        // the search.
        driver.type(search.findViewById(androidx.appcompat.R.id.search_src_text), "Jounieh");
        // Idle time lets the search filter the adapter before it is read.
        driver.run(300);
        // Lay out again so screenText sees the filtered rows, not the old ones.
        VisitSteps.layout(rows);
        text = driver.screenText();
        // Only the one Jounieh store is left after filtering.
        assertEquals(text, 1, rows.getAdapter().getItemCount());
        assertTrue(text, text.contains("CityShop Jounieh"));
        assertFalse(text, text.contains("FreshMart Hamra"));
    }

    /**
     * Builds a new array holding SCHEDULE's tags first and the extras after them, leaving SCHEDULE
     * unchanged: with("_canAddNewClient") gives {"_hasScheduleModule", "_allowMockLocation",
     * "_canAddNewClient"}.
     */
    private static String[] with(String... more) {
        String[] tags = java.util.Arrays.copyOf(SCHEDULE, SCHEDULE.length + more.length);
        System.arraycopy(more, 0, tags, SCHEDULE.length, more.length);
        return tags;
    }

    /** Branch ids of the stores of today's schedule as the app holds it. */
    private java.util.List<Integer> todaysBranches() {
        // Read again on every call, so the runUntil lambdas see the schedule once the app replaces
        // it.
        java.util.List<Integer> ids = new java.util.ArrayList<>();
        // Comparing yyyyMMdd strings matches on calendar day and ignores time of day; Locale.US
        // keeps the digits the same whatever language the app is in.
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US);
        String today = f.format(new java.util.Date());
        // Schedules come from the DataModel singleton for whichever activity is current.
        for (com.ixrivex.fieldForce.objects.UserSchedule s : com.ixrivex.fieldForce.objects.DataModel.getInstance().getUserSchedules(driver.current())) {
            // Days with no date or no stores are skipped; a branch on two of today's schedules is
            // listed twice.
            if (s.getScheduleDate() != null && f.format(s.getScheduleDate()).equals(today) && s.getStores() != null)
                for (com.ixrivex.fieldForce.objects.Store st : s.getStores()) ids.add(st.getBranchId());
        }
        return ids;
    }

    /**
     * J16: adding two branches on line sends them to the server; the re-downloaded schedule has
     * them today. Then a visit with Sara (user type) at one of her branches that the server offers,
     * Corner Grocery Tripoli (not ali's), is taken too.
     */
    @Test
    public void addTwoBranchesOnline() {
        ScheduleSteps steps = new ScheduleSteps(driver);
        steps.homeWithTags(with("_canAddStoreToSchedule", "_canAddVisitType"));
        SessionSteps.menu(driver, "add_schedule");
        // The first dialog asks what to add; this button picks branches.
        new VisitSteps(driver).clickDialogButton(R.id.btnRight); // Branch
        AddScheduleActivity add = driver.waitFor(AddScheduleActivity.class, 5_000);
        android.widget.AutoCompleteTextView search = add.findViewById(R.id.txtSearch);
        // The search box gets its item-click listener once the suggestions have loaded, so this
        // marks the screen as ready.
        driver.runUntil(() -> search.getOnItemClickListener() != null, 15_000);
        assertTrue(VisitSteps.dialogText() + " " + AppDriver.server().requests(), search.getOnItemClickListener() != null);
        // Submitting with nothing picked must send no schedule request.
        driver.click("submit_button"); // nothing picked yet: nothing sent
        assertTrue(AppDriver.server().received("schedule").isEmpty());
        steps.pickSuggestion(search, "Jounieh");
        steps.pickSuggestion(search, "Saida");
        driver.click("submit_button");
        // One schedule request is expected per picked branch, so two in all.
        driver.runUntil(() -> AppDriver.server().received("schedule").size() >= 2, 15_000);
        java.util.Set<Integer> sent = new java.util.HashSet<>();
        // Only the branchId of each request is kept, in a set, so the order of the two requests
        // does not matter.
        for (com.fasterxml.jackson.databind.JsonNode e : AppDriver.server().received("schedule")) sent.add(e.path("branchId").asInt());
        // Jounieh and Saida are sent as branches 104 and 105.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(104, 105)), sent);
        driver.runUntil(() -> todaysBranches().contains(104) && todaysBranches().contains(105), 15_000);
        // The re-downloaded day keeps the stores already on it (101 to 103) and adds the two new
        // ones.
        assertTrue(String.valueOf(todaysBranches()), todaysBranches().containsAll(java.util.Arrays.asList(101, 102, 103, 104, 105)));
        // the re-download's work ends before the test does (it would write into the next test's app)
        driver.runUntil(add::isFinishing, 10_000);
        // Waits for the schedule re-download the submit started.
        driver.waitForDownload(30_000);
        driver.run(2_000);

        // Second part: the same screen in User mode, adding a visit for another user.
        SessionSteps.menu(driver, "add_schedule");
        new VisitSteps(driver).clickDialogButton(R.id.btnRC); // User
        AddScheduleActivity users = driver.waitFor(AddScheduleActivity.class, 5_000);
        android.widget.AutoCompleteTextView who = users.findViewById(R.id.txtSearch);
        driver.runUntil(() -> who.getOnItemClickListener() != null, 15_000);
        steps.pickSuggestion(who, "Sara");
        RecyclerView rows = users.findViewById(R.id.recycler_view);
        // Each call lays the list out again before taking row 0, so the row is fetched after the
        // spinners have redrawn it.
        java.util.function.Supplier<android.view.View> row = () -> { VisitSteps.layout(rows); return rows.getChildAt(0); };
        driver.tap(row.get().findViewById(R.id.visitTypeSpinner));
        new ModuleGridSteps(driver).clickPopupRow("Coaching with a colleague");
        driver.tap(row.get().findViewById(R.id.branchesSpinner));
        // Opening the branches spinner loads Sara's branches from the server; isGettingData clears
        // when that is done.
        driver.runUntil(() -> !com.ixrivex.fieldForce.utilities.AppHelper.isGettingData, 15_000); // Sara's branches
        new ModuleGridSteps(driver).clickPopupRow("Corner Grocery Tripoli");
        driver.click("submit_button");
        // Corner Grocery Tripoli shows up on today's schedule as branch 106.
        driver.runUntil(() -> todaysBranches().contains(106), 20_000);
        assertTrue(VisitSteps.dialogText() + " " + todaysBranches(), todaysBranches().contains(106));
        // The third schedule request, after the two branch requests, is this one; its targetUserId
        // is Sara's id, 8.
        assertEquals(8, AppDriver.server().received("schedule").get(2).path("targetUserId").asInt());
        driver.runUntil(users::isFinishing, 10_000);
        driver.waitForDownload(30_000);
        driver.run(2_000);
    }

    /** J17: with only off-line adding allowed, two stores are added to today's schedule on the device. */
    @Test
    public void addTwoStoresOffline() {
        ScheduleSteps steps = new ScheduleSteps(driver);
        // With only the offline tag, no Branch or User dialog comes up and the menu opens the add
        // screen directly.
        steps.homeWithTags(with("_canAddStoreToScheduleOffline"));
        SessionSteps.menu(driver, "add_schedule");
        AddScheduleActivity add = driver.waitFor(AddScheduleActivity.class, 5_000);
        android.widget.AutoCompleteTextView search = add.findViewById(R.id.txtSearch);
        driver.runUntil(() -> search.getOnItemClickListener() != null, 15_000);
        assertTrue(VisitSteps.dialogText() + " " + AppDriver.server().requests(), search.getOnItemClickListener() != null);
        steps.pickSuggestion(search, "Jounieh");
        steps.pickSuggestion(search, "Saida");
        driver.click("submit_button");
        // The screen closes after submit without waiting on the server.
        driver.runUntil(add::isFinishing, 5_000);
        java.util.List<Integer> today = todaysBranches();
        assertTrue(String.valueOf(today), today.containsAll(java.util.Arrays.asList(101, 102, 103, 104, 105)));
        // Offline adding sends nothing to the server.
        assertTrue(AppDriver.server().received("schedule").isEmpty());
        // Counts stores flagged as added offline across all schedules; only the two picked ones
        // should carry the flag.
        int offline = 0;
        for (com.ixrivex.fieldForce.objects.UserSchedule s : com.ixrivex.fieldForce.objects.DataModel.getInstance().getUserSchedules(driver.current()))
            if (s.getStores() != null) for (com.ixrivex.fieldForce.objects.Store st : s.getStores()) if (st.getIsAddedOffline()) offline++;
        assertEquals(2, offline);
    }

    /**
     * J20: starting a visit away from the store asks for branch access; the request goes to the
     * server, and the supervisor's PIN typed in opens the visit.
     */
    @Test
    public void branchAccessRequestWithPinOpensVisit() {
        ScheduleSteps steps = new ScheduleSteps(driver);
        VisitSteps visit = new VisitSteps(driver);
        // The geofencing tags make the visit start check the device's distance from the store.
        com.ixrivex.fieldForce.activities.visits.VisitsActivity day =
                steps.openToday(steps.home(200, with("_hasGeofencingRequest", "_geofencingStartEndVisit")));
        VisitSteps.setDeviceLocation(34.2500, 35.6600); // far from FreshMart Hamra
        visit.clickRow(day.findViewById(R.id.visit_recycler_view), 0);
        visit.clickDialogButton(R.id.btnRC); // Start
        // visibility() reads the latest dialog; the Request button appears once the location check
        // has failed.
        driver.runUntil(() -> android.view.View.VISIBLE == visibility(R.id.btnRight), 15_000);
        // The visit has not opened: the app is still on the day's visits.
        assertTrue(driver.current() instanceof com.ixrivex.fieldForce.activities.visits.VisitsActivity);
        visit.clickDialogButton(R.id.btnRight); // Request
        driver.runUntil(() -> !AppDriver.server().received("accessCode").isEmpty(), 15_000);
        com.fasterxml.jackson.databind.JsonNode req = AppDriver.server().received("accessCode").get(0);
        assertEquals(req.toString(), 1, req.path("accessCodeTypeId").asInt()); // BRANCH_ACCESS
        // The dialog text before the server's reply; the wait below ends when the reply replaces
        // it.
        String text = VisitSteps.dialogText();
        driver.runUntil(() -> !java.util.Objects.equals(text, VisitSteps.dialogText()), 10_000);
        visit.clickDialogButton(R.id.btnRight); // PIN code
        // The PIN is read from the test server by the request id the app sent.
        String pin = AppDriver.server().accessCodePin(req.path("requestId").asLong());
        steps.typePin(pin);
        com.ixrivex.fieldForce.activities.modules.ActionsActivity opened =
                driver.waitFor(com.ixrivex.fieldForce.activities.modules.ActionsActivity.class, 20_000);
        // Exactly one validation, and it was accepted.
        assertEquals(1, AppDriver.server().received("accessCodeValidation").size());
        assertTrue(AppDriver.server().received("accessCodeValidation").get(0).path("accepted").asBoolean());
        // The opened visit is for FreshMart Hamra, branch 101.
        assertEquals(101, com.ixrivex.fieldForce.objects.DataModel.getInstance().getCurrentStore(opened).getBranchId().intValue());
    }

    /** J20 in Arabic: the PIN dialog opens in English; closed with the back key, the app is Arabic again. */
    @Test
    public void pinDialogClosedWithBackKeepsLanguage() {
        ScheduleSteps steps = new ScheduleSteps(driver);
        VisitSteps visit = new VisitSteps(driver);
        // The same access flow as above, but with the app first switched to Arabic.
        android.app.Activity home = steps.home(200, with("_hasGeofencingRequest", "_geofencingStartEndVisit"));
        com.ixrivex.fieldForce.testing.GroupSteps.drawer(driver, "Settings");
        driver.waitFor(com.ixrivex.fieldForce.activities.settings.SettingsActivity.class, 5_000);
        com.ixrivex.fieldForce.testing.GroupSteps.clickTile(driver, "recycler_view", "Language");
        RecyclerView languages = com.ixrivex.fieldForce.testing.GroupSteps.laidOut(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView));
        driver.tap(languages.findViewHolderForAdapterPosition(1).itemView); // العربية
        // Changing the language restarts the schedule screen; comparing with home makes sure it is
        // a new instance.
        driver.runUntil(() -> driver.current() instanceof com.ixrivex.fieldForce.activities.launcher.LScheduleActivity && driver.current() != home, 15_000);
        RecyclerView days = driver.current().findViewById(R.id.scheduling_recycler_view);
        // Waits until the restarted screen has loaded its days before opening today.
        driver.runUntil(() -> days.getAdapter() != null && days.getAdapter().getItemCount() > 0, 15_000);
        com.ixrivex.fieldForce.activities.visits.VisitsActivity day = steps.openToday((com.ixrivex.fieldForce.activities.launcher.LScheduleActivity) driver.current());
        VisitSteps.setDeviceLocation(34.2500, 35.6600); // far from FreshMart Hamra
        visit.clickRow(day.findViewById(R.id.visit_recycler_view), 0);
        visit.clickDialogButton(R.id.btnRC); // Start
        driver.runUntil(() -> android.view.View.VISIBLE == visibility(R.id.btnRight), 15_000);
        visit.clickDialogButton(R.id.btnRight); // Request
        driver.runUntil(() -> !AppDriver.server().received("accessCode").isEmpty(), 15_000);
        String text = VisitSteps.dialogText();
        driver.runUntil(() -> !java.util.Objects.equals(text, VisitSteps.dialogText()), 10_000);
        visit.clickDialogButton(R.id.btnRight); // PIN code
        // The PIN dialog is showing.
        assertTrue(driver.dialog() != null && driver.dialog().findViewById(R.id.pinView) != null);
        driver.back();
        // The back key closed it.
        assertTrue(driver.dialog() == null || driver.dialog().findViewById(R.id.pinView) == null);
        // The resources are Arabic again: R.string.Settings resolves to its Arabic text.
        assertEquals("الإعدادات", day.getString(R.string.Settings));
    }

    /** J33: from a client's page (drawer Clients), an off-site visit opens without the location step. */
    @Test
    public void offSiteVisitFromClientPage() {
        new ScheduleSteps(driver);
        // Signs in as a salesman, whose drawer has Clients.
        android.app.Activity home = com.ixrivex.fieldForce.testing.SalesSteps.signInSalesman(driver);
        com.ixrivex.fieldForce.testing.SalesSteps.drawer(driver, "Clients", com.ixrivex.fieldForce.activities.client.ClientsActivity.class);
        RecyclerView list = (RecyclerView) driver.byId("recycler_view");
        // The clients list loads from the server; both waits must finish before tapping a row.
        driver.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 25_000);
        driver.runUntil(() -> !com.ixrivex.fieldForce.utilities.AppHelper.isGettingData, 15_000);
        com.ixrivex.fieldForce.testing.HistorySteps.clickText(driver, "recycler_view", "Corner Grocery Saida");
        driver.waitFor(com.ixrivex.fieldForce.activities.client.ClientInsideActivity.class, 10_000);
        VisitSteps.setDeviceLocation(34.2500, 35.6600); // nowhere near the client
        driver.click("btnOffSiteVisit");
        new VisitSteps(driver).clickDialogButton(R.id.btnRC); // yes
        com.ixrivex.fieldForce.activities.modules.ActionsActivity visit =
                driver.waitFor(com.ixrivex.fieldForce.activities.modules.ActionsActivity.class, 20_000);
        com.ixrivex.fieldForce.objects.StoreVisitBean bean = com.ixrivex.fieldForce.objects.DataModel.getInstance().getCurrentStore(visit);
        // The visit is for Corner Grocery Saida, branch 105, and is flagged off site.
        assertEquals(105, bean.getBranchId().intValue());
        assertTrue(bean.getIsOffsiteVisit());
        assertTrue(driver.screenText(), driver.screenText().contains("Corner Grocery Saida"));
        assertTrue(home != null);
        driver.run(3_000); // the visit's start work ends before the test does (it would write into the next test's app)
    }

    /** J18: a new client filled in on the home's "add new client" form is added off site and its visit opens. */
    @Test
    public void newClientFormOpensItsVisit() {
        ScheduleSteps steps = new ScheduleSteps(driver);
        steps.homeWithTags(with("_canAddNewClient"));
        // The location is set before the form opens, so the form's location row has a fix.
        VisitSteps.setDeviceLocation(33.8900, 35.5000);
        SessionSteps.menu(driver, "add_newClient");
        com.ixrivex.fieldForce.activities.stores.AddNewStoreDynamicActivity form =
                driver.waitFor(com.ixrivex.fieldForce.activities.stores.AddNewStoreDynamicActivity.class, 20_000);
        android.view.ViewGroup fields = form.findViewById(R.id.linearFields);
        // The form builds its fields after loading them, so the field list is empty at first.
        driver.runUntil(() -> fields.getChildCount() > 0, 15_000);
        android.widget.EditText name = null;
        // Each field row's tag is its DynamicFormCustomerBean; the row whose field name is
        // BRANCH_NAME holds the client-name EditText.
        for (int i = 0; i < fields.getChildCount(); i++) {
            Object field = fields.getChildAt(i).getTag();
            if (field instanceof com.ixrivex.fieldForce.objects.addNewClient.DynamicFormCustomerBean
                    && "BRANCH_NAME".equals(((com.ixrivex.fieldForce.objects.addNewClient.DynamicFormCustomerBean) field).getFieldName()))
                name = ScheduleSteps.find(fields.getChildAt(i), android.widget.EditText.class); // its id is the field's
        }
        assertTrue("no client name field", name != null && name.isShown());
        // split with limit -1 keeps trailing empty pieces, so pieces minus one is the number of
        // times the refresh text appears: "x Refresh y" gives 2 pieces, which is 1 match.
        assertEquals(driver.screenText(), 1, driver.screenText().split(form.getString(R.string.refresh), -1).length - 1); // the location row's only
        driver.type(name, "Mini Market Badaro");
        driver.click("btnSubmit");
        VisitSteps visits = new VisitSteps(driver);
        // The submit asks how to add the client; btnLeft adds it as an off-site visit.
        visits.clickDialogButton(R.id.btnLeft); // add as off-site visit
        // the client's additional-info survey opens first; the user leaves it for later (back key, yes)
        android.app.Activity info = driver.waitFor(com.ixrivex.fieldForce.activities.stores.AddNewStoreSurveyActivity.class, 30_000);
        driver.back();
        driver.run(300);
        visits.clickDialogButton(R.id.btnRight); // yes
        com.ixrivex.fieldForce.activities.modules.ActionsActivity visit =
                driver.waitFor(com.ixrivex.fieldForce.activities.modules.ActionsActivity.class, 30_000);
        com.ixrivex.fieldForce.objects.StoreVisitBean bean = com.ixrivex.fieldForce.objects.DataModel.getInstance().getCurrentStore(visit);
        // The visit opens on the new store by the typed name, flagged new and off site.
        assertTrue(bean.getIsNewStore());
        assertEquals("Mini Market Badaro", bean.getBranchName());
        assertTrue(bean.getIsOffsiteVisit());
        driver.run(2_000);
    }

    /**
     * Returns GONE when there is no dialog, the dialog is not showing or the view is missing, so
     * polls can start before the dialog exists.
     */
    private int visibility(int id) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.View v = d == null || !d.isShowing() ? null : d.findViewById(id);
        return v == null ? android.view.View.GONE : v.getVisibility();
    }
}
