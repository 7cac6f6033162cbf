package com.ixrivex.fieldForce.testing;

import android.app.Activity;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

/** Common steps of the sales and clients job tests: the salesman signed in with the device's automatic time on. */
public final class SalesSteps {
    private SalesSteps() {
    }



    /** Resets the server and signs sara (salesman) in; returns the home screen. */
    public static Activity signInSalesman(AppDriver driver) {
        AppDriver.server().reset();
        Activity home = driver.signIn("sara", "sara123");
        if (home instanceof com.ixrivex.fieldForce.activities.loginLogout.SignInActivity) {
            android.app.Dialog d = SessionSteps.shownDialog();
            throw new AssertionError("still signing in: " + driver.screenText() + " dialog " + (d == null ? "none" : SessionSteps.text(d))
                    + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " requests " + AppDriver.server().requests()
                    + " net " + com.ixrivex.fieldForce.utilities.AppHelper.isNetworkAvailable(home));
        }
        return home;
    }

    /** Taps the drawer row with the given text and waits for the screen of the class. */
    public static <T extends Activity> T drawer(AppDriver driver, String row, Class<T> screen) {
        HistorySteps.clickText(driver, "drawer_recycler", row);
        return driver.waitFor(screen, 10_000);
    }

    /** Moves the From date of the screen's date filter (DateUtils, field dateUtils) the given days back. */
    public static void fromDaysAgo(Activity screen, int days) {
        try {
            java.lang.reflect.Field f = screen.getClass().getDeclaredField("dateUtils");
            f.setAccessible(true);
            ((com.ixrivex.fieldForce.views.DateUtils) f.get(screen)).getSelectedDateFromCal().add(java.util.Calendar.DAY_OF_MONTH, -days);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
