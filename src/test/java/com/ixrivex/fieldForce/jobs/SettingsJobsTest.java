/*
 * Drives the signed-in app through Settings under Robolectric to check that the language and
 * scanning-library choices take effect. Each test starts from a reset server, signs in as ali,
 * opens Settings from the drawer, taps a tile and picks a row of the bottom-sheet dialog by
 * adapter position. chooseLanguage confirms that the tap restarted the app through Splash with the
 * CHANGE_LANGUAGE extra, waits for a fresh schedule home and returns it, and assertHome then
 * checks that home's title, layout direction and drawer rows. The scanning test compares the
 * stored preference before and after the choice.
 */
package com.ixrivex.fieldForce.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.SplashActivity;
import com.ixrivex.fieldForce.activities.launcher.LScheduleActivity;
import com.ixrivex.fieldForce.activities.settings.SettingsActivity;
import com.ixrivex.fieldForce.scanning.ScanningMethods;
import com.ixrivex.fieldForce.testing.AppDriver;
import com.ixrivex.fieldForce.testing.GroupSteps;
import com.ixrivex.fieldForce.testing.SessionSteps;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J140-J145: settings and device features. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Gives each test its activity controllers, taps, screen text and run-loop waits.
     */
    @Rule
    public final AppDriver driver = new AppDriver();

    @Before
    public void fresh() {
        // The test server is shared through a static accessor, so it is reset before every test to
        // give each sign-in the same starting data.
        AppDriver.server().reset();
    }

    /**
     * J140: choosing العربية restarts the app through Splash (CHANGE_LANGUAGE) in Arabic, right to
     * left: the home's title and drawer rows read in Arabic; choosing English brings both back.
     */
    @Test
    public void changingLanguageRestartsInNewLanguage() {
        Activity home = driver.signIn("ali", "ali123");
        // Position 1 picks Arabic and position 0 English; the labels passed must be the ones
        // currently on screen, because the drawer and tile lookups match by text.
        Activity arabic = chooseLanguage(home, "Settings", "Language", 1);
        assertHome(arabic, "الجدول", View.LAYOUT_DIRECTION_RTL, "الإعدادات", "تسجيل الخروج", "Settings");
        Activity english = chooseLanguage(arabic, "الإعدادات", "اللغة", 0);
        assertHome(english, "Schedule", View.LAYOUT_DIRECTION_LTR, "Settings", "Log out", "الإعدادات");
    }

    /** From the home, taps Settings, Language and the sheet's row at the position; returns the new home. */
    private Activity chooseLanguage(Activity home, String settings, String language, int position) {
        GroupSteps.drawer(driver, settings);
        // Fails if Settings has not opened within 5 seconds.
        driver.waitFor(SettingsActivity.class, 5_000);
        GroupSteps.clickTile(driver, "recycler_view", language);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Lays the list out first, since findViewHolderForAdapterPosition returns null for rows
        // that were never bound.
        RecyclerView list = GroupSteps.laidOut(sheet.findViewById(R.id.recyclerView));
        driver.tap(list.findViewHolderForAdapterPosition(position).itemView);
        android.content.Intent restart = null; // the last Splash opened: the one the tap started
        // The loop keeps overwriting, so after it restart holds the intent of the last Splash
        // controller in the driver's list.
        for (org.robolectric.android.controller.ActivityController<? extends Activity> c : driver.controllers()) {
            if (c.get() instanceof SplashActivity) restart = c.get().getIntent();
        }
        // The message prints the intent, or "null", so a failure shows what was actually opened.
        assertTrue(String.valueOf(restart), restart != null && restart.getBooleanExtra("CHANGE_LANGUAGE", false));
        // The old home is also an LScheduleActivity, so the wait also requires a different
        // instance, allowing up to 15 seconds for the restart.
        driver.runUntil(() -> driver.current() instanceof LScheduleActivity && driver.current() != home, 15_000);
        // The wait's outcome is not checked, so the condition is asserted again with the current
        // screen's name as the message.
        assertTrue(GroupSteps.name(driver.current()), driver.current() instanceof LScheduleActivity && driver.current() != home);
        return driver.current();
    }

    /** The home's toolbar title, layout direction and drawer rows (with none reading the other language's row). */
    private void assertHome(Activity home, String title, int direction, String settingsRow, String logOutRow, String otherRow) {
        assertEquals(title, ((TextView) home.findViewById(R.id.tool_bar).findViewById(R.id.title)).getText().toString());
        assertEquals(direction, home.getWindow().getDecorView().getLayoutDirection());
        SessionSteps.openDrawer(driver);
        // Lays the drawer list out so its rows appear in the screen text read next.
        GroupSteps.laidOut(driver.byId("drawer_recycler"));
        String rows = driver.screenText();
        // Each label is matched with a trailing newline so that it must end a line of screen text;
        // otherRow, the settings label in the other language, must not appear at all.
        assertTrue(rows, rows.contains(settingsRow + "\n") && rows.contains(logOutRow + "\n") && !rows.contains(otherRow + "\n"));
    }

    /** J141: choosing a scanning library in Settings stores it and the screen shows it. */
    @Test
    public void choosingScanningLibraryIsStored() {
        Activity home = driver.signIn("ali", "ali123");
        GroupSteps.drawer(driver, home.getString(R.string.Settings));
        driver.waitFor(SettingsActivity.class, 5_000);
        String zxing = ScanningMethods.ZXING.getName();
        // Guards against the test passing trivially when ZXING is already the stored choice.
        assertNotEquals(zxing, AppPreferences.getInstance(home).getScanningMethod());
        GroupSteps.clickTile(driver, "recycler_view", driver.current().getString(R.string.ScanningLibrary));
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView list = GroupSteps.laidOut(sheet.findViewById(R.id.recyclerView));
        // The enum ordinal is used as the row position, so this relies on the sheet listing
        // scanning methods in enum order.
        driver.tap(list.findViewHolderForAdapterPosition(ScanningMethods.ZXING.ordinal()).itemView);
        // Gives the tap 500 ms to store the choice and refresh the tile before checking.
        driver.run(500);
        assertEquals(zxing, AppPreferences.getInstance(home).getScanningMethod());
        assertTrue(driver.screenText(), driver.screenText().contains(zxing));
    }
}
