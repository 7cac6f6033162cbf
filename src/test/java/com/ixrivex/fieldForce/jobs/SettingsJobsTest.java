package com.ixrivex.fieldForce.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.SplashActivity;
import com.ixrivex.fieldForce.activities.launcher.LScheduleActivity;
import com.ixrivex.fieldForce.activities.settings.SettingsActivity;
import com.ixrivex.fieldForce.scanning.ScanningMethods;
import com.ixrivex.fieldForce.testing.AppDriver;
import com.ixrivex.fieldForce.testing.GroupSteps;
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

    @Rule
    public final AppDriver driver = new AppDriver();

    @Before
    public void fresh() {
        AppDriver.server().reset();
    }

    /** J140: choosing the other language restarts the app through Splash (CHANGE_LANGUAGE) in that language. */
    @Test
    public void changingLanguageRestartsInNewLanguage() {
        Activity home = driver.signIn("ali", "ali123");
        String before = AppPreferences.getInstance(home).getLanguage();
        GroupSteps.drawer(driver, home.getString(R.string.Settings));
        driver.waitFor(SettingsActivity.class, 5_000);
        GroupSteps.clickTile(driver, "recycler_view", driver.current().getString(R.string.language));
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView list = GroupSteps.laidOut(sheet.findViewById(R.id.recyclerView));
        View other = list.findViewHolderForAdapterPosition(1).itemView;
        driver.tap(other);
        android.content.Intent restart = null; // the last Splash opened: the one the tap started
        for (org.robolectric.android.controller.ActivityController<? extends Activity> c : driver.controllers()) {
            if (c.get() instanceof SplashActivity) restart = c.get().getIntent();
        }
        assertTrue(String.valueOf(restart), restart != null && SplashActivity.class.getName().equals(restart.getComponent().getClassName())
                && restart.getBooleanExtra("CHANGE_LANGUAGE", false));
        driver.runUntil(() -> driver.current() instanceof LScheduleActivity && driver.current() != home, 15_000);
        assertTrue(GroupSteps.name(driver.current()), driver.current() instanceof LScheduleActivity && driver.current() != home);
        String after = AppPreferences.getInstance(home).getLanguage();
        assertNotEquals(before, after);
    }

    /** J141: choosing a scanning library in Settings stores it and the screen shows it. */
    @Test
    public void choosingScanningLibraryIsStored() {
        Activity home = driver.signIn("ali", "ali123");
        GroupSteps.drawer(driver, home.getString(R.string.Settings));
        driver.waitFor(SettingsActivity.class, 5_000);
        String zxing = ScanningMethods.ZXING.getName();
        assertNotEquals(zxing, AppPreferences.getInstance(home).getScanningMethod());
        GroupSteps.clickTile(driver, "recycler_view", driver.current().getString(R.string.ScanningLibrary));
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView list = GroupSteps.laidOut(sheet.findViewById(R.id.recyclerView));
        driver.tap(list.findViewHolderForAdapterPosition(ScanningMethods.ZXING.ordinal()).itemView);
        driver.run(500);
        assertEquals(zxing, AppPreferences.getInstance(home).getScanningMethod());
        assertTrue(driver.screenText(), driver.screenText().contains(zxing));
    }
}
