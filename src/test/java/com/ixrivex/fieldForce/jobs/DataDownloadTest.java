package com.ixrivex.fieldForce.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixrivex.fieldForce.GpsUtilities;
import com.ixrivex.fieldForce.activities.launcher.LScheduleActivity;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.objects.gps.GpsTrackPoint;
import com.ixrivex.fieldForce.testing.AppDriver;
import com.ixrivex.fieldForce.testing.SessionSteps;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import fieldforce.stubserver.FieldForceServer;

/** J10-J12: downloading the company's data after sign-in and on demand, and sending GPS points. */
@RunWith(RobolectricTestRunner.class)
public class DataDownloadTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    /**
     * J10: after sign-in the app downloads its data: the failure-ending steps (company, employee,
     * schedule, items) and the others get a valid reply, their NoSql keys are filled and the time
     * of the update is saved.
     */
    @Test
    public void signInDownloadsAllAppData() {
        AppDriver.server().reset();
        Activity home = SessionSteps.signIn(driver, "ali", "ali123");
        assertTrue(home instanceof LScheduleActivity);

        List<FieldForceServer.Request> requests = AppDriver.server().requests();
        List<String> notValid = requests.stream().filter(r -> !r.replyMessage.equals("valid") && !r.replyMessage.equals("image"))
                .map(Object::toString).collect(Collectors.toList());
        assertTrue("not valid: " + notValid, notValid.isEmpty());
        List<String> paths = requests.stream().map(r -> r.path).collect(Collectors.toList());
        for (String step : Arrays.asList("mobile/setup/company", "mobile/general/employee",
                "mobile/framework/company-widget-settings", "mobile/schedule/user-schedule", "mobile/items/v3")) {
            assertTrue(step + " not called: " + paths, paths.stream().anyMatch(p -> p.startsWith(step)));
        }
        for (DatabaseData key : Arrays.asList(DatabaseData.company, DatabaseData.employee, DatabaseData.companySettings,
                DatabaseData.userSchedule, DatabaseData.allItems)) {
            assertNotNull(key + " not stored", NoSqlManager.getString(home, key.getKey()));
        }
        assertFalse(AppPreferences.getInstance(home).getLastUpdate().isEmpty());
        assertFalse(((LScheduleActivity) home).isGettingData());
    }

    /** J11: cancelling the progress of a running update and confirming stops it: no download left. */
    @Test
    public void cancellingARunningUpdateStopsIt() {
        AppDriver.server().reset();
        LScheduleActivity home = (LScheduleActivity) SessionSteps.signIn(driver, "ali", "ali123");
        int before = AppDriver.server().requests().size();
        SessionSteps.menu(driver, "update_data");
        assertTrue(home.isGettingData());
        driver.back();
        Dialog confirm = SessionSteps.waitForDialog(driver, "", 2_000);
        SessionSteps.clickIn(driver, confirm, "btnRC");
        assertFalse(home.isGettingData());
        assertFalse(home.getProgressDialog().isShowing());
        driver.run(5_000);
        List<FieldForceServer.Request> requests = AppDriver.server().requests();
        List<String> paths = requests.subList(before, requests.size()).stream().map(r -> r.path).collect(Collectors.toList());
        // the stopped service's download skips its remaining steps, down to the last one
        assertTrue(paths.toString(), paths.stream().noneMatch(p -> p.endsWith("updateLastGetScheduleDate")));
    }

    /**
     * J11: a step whose call fails (a non-valid reply) keeps what the last update stored for it,
     * and the photos' blur threshold.
     */
    @Test
    public void aFailedStepKeepsItsStoredData() {
        AppDriver.server().reset();
        AppDriver.server().addSecurityTags("ali", "_hasDeliveryModule", "_hasSurveyModule", "_hasBDAModule", "_getLatestBDA");
        ((ObjectNode) AppDriver.server().data().path("users").get(0)).putArray("allowedItemIds").add(10001);
        Activity home = SessionSteps.signIn(driver, "ali", "ali123");
        List<DatabaseData> keys = Arrays.asList(DatabaseData.filteredItems, DatabaseData.deliveryReasons,
                DatabaseData.pictureOfSuccess, DatabaseData.competitorsPromotions, DatabaseData.surveyList, DatabaseData.bdaTracking);
        List<String> stored = keys.stream().map(k -> NoSqlManager.getString(home, k.getKey())).collect(Collectors.toList());
        assertTrue(stored.toString(), stored.get(0).contains("10001") && !stored.contains(null) && !stored.contains(""));
        assertEquals(100f, AppPreferences.getInstance(home).getImageBlurThreshold(), 0f);

        // a failed items step ends the update, so it fails in an update of its own
        AppDriver.server().failCalls("mobile/items/filtered-by-privileges", "mobile/image-quality-control/profiles");
        SessionSteps.menu(driver, "update_data");
        driver.waitForDownload(60_000);
        SessionSteps.clickIn(driver, SessionSteps.waitForDialog(driver, "Filtered Items", 5_000), "btnCenter");
        assertEquals(stored.get(0), NoSqlManager.getString(home, DatabaseData.filteredItems.getKey()));
        assertEquals(100f, AppPreferences.getInstance(home).getImageBlurThreshold(), 0f);

        AppDriver.server().failCalls("mobile/delivery/delivery-reasons", "mobile/picture-of-success/branch",
                "mobile/competitor-promotions/promotions", "mobile/bda-agreement/branches/visit-business-development-agreements/latest");
        SessionSteps.menu(driver, "update_data");
        driver.waitForDownload(60_000);
        // a failed survey step ends the update too
        AppDriver.server().failCalls("mobile/survey/v2/getSurvey");
        SessionSteps.menu(driver, "update_data");
        driver.waitForDownload(60_000);
        assertEquals(7, AppDriver.server().requests().stream().filter(r -> r.replyMessage.equals("invalid")).count());
        for (int i = 1; i < keys.size(); i++) {
            assertEquals(keys.get(i).toString(), stored.get(i), NoSqlManager.getString(home, keys.get(i).getKey()));
        }
    }

    /** J12: the tracked GPS points are sent with the next data update and then cleared locally. */
    @Test
    public void trackedPointsAreSentWithTheUpdateAndCleared() {
        AppDriver.server().reset();
        Activity home = SessionSteps.signIn(driver, "ali", "ali123");
        long now = System.currentTimeMillis();
        GpsUtilities.getInstance().updateGpsTrackPointDB(home, Arrays.asList(
                new GpsTrackPoint(33.8959, 35.4828, now - 60_000), new GpsTrackPoint(33.8970, 35.4830, now)));
        SessionSteps.menu(driver, "update_data");
        driver.waitForDownload(60_000);

        List<JsonNode> tracking = AppDriver.server().received("tracking");
        assertEquals(2, tracking.size());
        assertEquals(33.897, tracking.get(1).path("latitude").asDouble(), 1e-9);
        assertEquals("ali", tracking.get(1).path("username").asText());
        assertTrue(GpsUtilities.getInstance().getGpsTrackPoints(home).isEmpty());
    }
}
