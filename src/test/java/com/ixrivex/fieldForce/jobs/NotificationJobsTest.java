/*
 * Signs in as a field user, opens Notifications from the navigation drawer, and checks that the
 * assignments the fake server returns are listed. It then opens one assignment, waits for its
 * thread, types and sends a reply, and checks that the reply shows in the thread and reaches the
 * server. The server is static and shared between tests, so @Before resets it. This clears the
 * received requests before the count of sent messages is asserted.
 */
package com.ixrivex.fieldForce.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.notifications.NotificationInsideActivity;
import com.ixrivex.fieldForce.activities.notifications.NotificationsActivity;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import com.ixrivex.fieldForce.testing.AppDriver;
import com.ixrivex.fieldForce.testing.GroupSteps;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J102-J105: notifications (assignments). */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    @Before
    public void fresh() {
        AppDriver.server().reset();
    }

    /**
     * J102 + J104: the drawer's Notifications lists the user's assignments from the server; one
     * opens with its thread, and a reply is sent to the server and shown in the thread.
     */
    @Test
    public void assignmentsListThreadAndReply() {
        Activity home = driver.signIn("ali", "ali123");
        // The drawer entry is matched by its localized label taken from the home activity.
        GroupSteps.drawer(driver, home.getString(R.string.notification));
        driver.waitFor(NotificationsActivity.class, 5_000);
        // Both seeded assignments must be listed; the generous timeout covers the list being
        // loaded from the server.
        String list = GroupSteps.waitForText(driver, "Check the Cedar fridge at Hamra", 15_000);
        assertTrue(list, list.contains("New planogram for dairy"));
        GroupSteps.clickTile(driver, "recycler_view", "Check the Cedar fridge at Hamra");
        driver.waitFor(NotificationInsideActivity.class, 5_000);
        GroupSteps.waitForText(driver, "Please have a look during your next visit.", 15_000);
        driver.type("txtText", "Fridge light replaced");
        driver.click("btnSend");
        GroupSteps.waitForText(driver, "Fridge light replaced", 15_000);
        // The reply shows in the thread before the request is known to have reached the server, so
        // the test polls the server's received "assignmentMessage" requests until one arrives.
        driver.runUntil(() -> !AppDriver.server().received("assignmentMessage").isEmpty(), 15_000);
        List<JsonNode> sent = AppDriver.server().received("assignmentMessage");
        // Exactly one request is expected; a second one would mean the reply was sent twice.
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).toString(), sent.get(0).toString().contains("Fridge light replaced"));
    }
}
