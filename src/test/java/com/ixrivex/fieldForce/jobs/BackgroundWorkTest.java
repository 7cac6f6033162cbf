/*
 * Drives the app through Robolectric to check work that runs without a screen: a started visit
 * turns on the GPS logger, which stores a track point; a boot broadcast starts the logger again;
 * and signing in schedules the reminder's alarm, which stops the reminder when it fires. The
 * services keep their running flags, and the logger keeps its timer, in static fields that live
 * for the whole test process. So each test resets the flags first and cancels the timer at the
 * end, which keeps one test's tracking from leaking into the next.
 */
package com.ixrivex.fieldForce.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.GpsLoggerService;
import com.ixrivex.fieldForce.GpsUtilities;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.visits.VisitsActivity;
import com.ixrivex.fieldForce.objects.gps.GpsTrackPoint;
import com.ixrivex.fieldForce.services.ReminderService;
import com.ixrivex.fieldForce.testing.AppDriver;
import com.ixrivex.fieldForce.testing.SessionSteps;
import com.ixrivex.fieldForce.testing.VisitSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;

/** J146-J150: work the app does without a screen (GPS tracking, reminder, reboot). */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {

    /**
     * JUnit wraps each test in this rule; the tests use it to run the main looper until a
     * condition holds or a time limit passes.
     */
    @Rule
    public final AppDriver driver = new AppDriver();

    /**
     * The Robolectric application is the context for the shadows and for reading the stored track
     * points.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A new process: the services' static running flags start false. */
    @Before
    public void newProcess() throws Exception {
        GpsLoggerService.setIsRunning(false);
        // The reminder's flag is reset by reflection on its static field; if that field is
        // renamed, getDeclaredField throws and every test fails during setup.
        Field f = ReminderService.class.getDeclaredField("isRunning");
        f.setAccessible(true);
        f.set(null, false);
    }

    /** The GPS logger's timer thread ends with the process. */
    @After
    public void endTracking() throws Exception {
        stopGpsTimer();
    }

    /**
     * Cancelling the static Timer stops its thread from scheduling more fixes, and nulling the
     * field leaves no timer behind for the service to find. Clearing the flag makes the logger
     * look stopped. The reboot test also calls this partway through to stand in for the process
     * ending.
     */
    private static void stopGpsTimer() throws Exception {
        Field t = GpsLoggerService.class.getDeclaredField("timer");
        t.setAccessible(true);
        Timer timer = (Timer) t.get(null);
        // The timer is null when tracking never started, as in the reminder test.
        if (timer != null) timer.cancel();
        t.set(null, null);
        GpsLoggerService.setIsRunning(false);
    }

    /** ali (with the tracking tag) signs in, taps today and starts the first store's visit. */
    private void startVisitWithTracking() throws Exception {
        AppDriver.server().reset();
        // The tracking tag is what makes a started visit turn on location tracking for this user.
        AppDriver.server().addSecurityTags("ali", "_hasTrackingLocation");
        Activity home = SessionSteps.signIn(driver, "ali", "ali123");
        VisitSteps visit = new VisitSteps(driver);
        RecyclerView days = home.findViewById(R.id.scheduling_recycler_view);
        // The today row can only be found once the schedule list has rows, so this waits up to 15
        // s for the adapter to fill.
        driver.runUntil(() -> days.getAdapter() != null && days.getAdapter().getItemCount() > 0, 15_000);
        visit.clickRow(days, VisitSteps.todayRow(days));
        visit.startVisit(driver.waitFor(VisitsActivity.class, 10_000), 0);
    }

    /** J146: starting a visit starts GPS tracking; the logger stores the device's position. */
    @Test
    public void visitStartTracksGpsPoints() throws Exception {
        startVisitWithTracking();
        assertTrue(GpsLoggerService.isRunning());
        // The logger writes its points from its timer, not during the visit start, so this polls
        // the stored points until one appears.
        driver.runUntil(() -> !GpsUtilities.getInstance().getGpsTrackPoints(app).isEmpty(), 15_000);
        List<GpsTrackPoint> points = GpsUtilities.getInstance().getGpsTrackPoints(app);
        assertFalse(points.isEmpty());
        // The first point must match the first store's coordinates to within 1e-6 degrees.
        assertEquals(VisitSteps.STORE_LAT, points.get(0).getLatitude(), 1e-6);
        assertEquals(VisitSteps.STORE_LNG, points.get(0).getLongitude(), 1e-6);
    }

    /** J148: after a reboot, the boot broadcast restarts the GPS tracking that was running. */
    @Test
    public void rebootRestartsRunningGpsTracking() throws Exception {
        startVisitWithTracking();
        assertTrue(GpsLoggerService.isRunning());
        stopGpsTimer(); // the device goes down: the logger's process ends
        // Clearing the started-services record means the next started service can only come from
        // the boot broadcast.
        shadowOf(app).clearStartedServices();

        // Setting the package makes the broadcast reach only this app's own receivers.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        // The receiver runs only when the main looper is idled; without this call, nothing would
        // have started yet.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("nothing started after boot", started);
        assertEquals(GpsLoggerService.class.getName(), started.getComponent().getClassName());
    }

    /**
     * J147: after sign-in the reminder schedules its alarm (every 3 hours); when the alarm fires
     * with nothing left to sync, the reminder stops.
     */
    @Test
    public void reminderAlarmStopsWhenNothingIsPending() {
        AppDriver.server().reset();
        SessionSteps.signIn(driver, "ali", "ali123");
        assertTrue(ReminderService.isRunning());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // 3 × 3,600,000 ms = 10,800,000 ms between alarms.
        assertEquals(3 * DateUtils.HOUR_IN_MILLIS, alarm.getIntervalMs());

        try {
            // Sending the alarm's PendingIntent does what the AlarmManager would do when the alarm
            // goes off.
            alarm.operation.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        // The reminder stops on its own schedule, so this waits up to 10 s and then checks that
        // its alarm was also removed.
        driver.runUntil(() -> !ReminderService.isRunning(), 10_000);
        assertFalse(ReminderService.isRunning());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
