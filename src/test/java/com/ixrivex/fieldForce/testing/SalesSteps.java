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

    /**
     * Submits a visit of the signed-in salesman at the branch through the app's own sync call
     * (ServerDataProvider.syncStoreVisits, as SyncVisitKT does), carrying the given module fields
     * (e.g. "\"saleOrders\":[...]"), so that the server has history to show.
     */
    public static void submitVisit(Activity any, int branchId, String moduleFields) {
        long now = System.currentTimeMillis();
        String json = "{\"storeVisitBeans\":[{\"id\":" + (now % 1_000_000) + ",\"branchId\":" + branchId + ",\"checkinTime\":" + (now - 3_600_000)
                + ",\"checkoutTime\":" + (now - 600_000) + "," + moduleFields + "}]}";
        com.ixrivex.fieldForce.responses.SyncVisitResponse r = new com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider(any).syncStoreVisits(json);
        if (r == null || !"valid".equals(r.getMessage())) {
            throw new AssertionError("the server did not take the visit: " + (r == null ? null : r.getMessage()));
        }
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
