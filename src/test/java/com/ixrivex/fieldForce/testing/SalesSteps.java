/*
 * Static helpers shared by the sales and clients tests. They sign the salesman in on a reset
 * server, open a screen from the navigation drawer, and fill a Material date picker. To fill it,
 * they switch the picker to text input and type the date in the default locale's short format.
 */
package com.ixrivex.fieldForce.testing;

import android.app.Activity;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

/** Common steps of the sales and clients job tests: the salesman signed in with the device's automatic time on. */
public final class SalesSteps {
    /**
     * The constructor is private, so the class is never instantiated and all its steps are static.
     */
    private SalesSteps() {
    }



    /** Resets the server and signs sara (salesman) in; returns the home screen. */
    public static Activity signInSalesman(AppDriver driver) {
        AppDriver.server().reset();
        Activity home = driver.signIn("sara", "sara123");
        // If the sign-in screen is still on top, sign-in never reached home. The failure message
        // then gathers the dialog, toast, server requests and network state.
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
        // Opens the drawer first, because the drawer's rows are clicked by their text in
        // drawer_recycler.
        SessionSteps.openDrawer(driver);
        HistorySteps.clickText(driver, "drawer_recycler", row);
        return driver.waitFor(screen, 10_000);
    }

    /**
     * Sets the From date of the screen's date filter the given days back as a user does: taps the
     * From date shown, switches the date picker to typing, types the date in the form its hint
     * gives (the locale's short date), and presses OK.
     */
    public static void fromDaysAgo(AppDriver driver, int days) {
        driver.click("item_date_from");
        // The count is negated, so 7 days back becomes a daysAhead of -7.
        typeDate(driver, -days);
    }

    /** In the date picker the screen shows: switches it to typing, types the day the given days from today, and presses OK. */
    public static void typeDate(AppDriver driver, int daysAhead) {
        driver.run(300);
        androidx.fragment.app.Fragment shown = null;
        // Every fragment is checked and the last MaterialDatePicker found wins.
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) driver.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.google.android.material.datepicker.MaterialDatePicker) shown = f;
        }
        if (shown == null) throw new AssertionError("no date picker shown");
        android.app.Dialog picker = ((com.google.android.material.datepicker.MaterialDatePicker<?>) shown).requireDialog();
        // The header toggle switches the picker from the calendar to the text field. tap fails if
        // the toggle is not shown or not enabled.
        tap(driver, picker.findViewById(com.google.android.material.R.id.mtrl_picker_header_toggle));
        com.google.android.material.textfield.TextInputLayout input = picker.findViewById(com.google.android.material.R.id.mtrl_picker_text_input_date);
        if (!input.isShown()) throw new AssertionError("the date picker shows no date field");
        // Whitespace is removed from the locale's short pattern, so a pattern like "dd. MM. yy"
        // becomes "dd.MM.yy" before formatting.
        String pattern = ((java.text.SimpleDateFormat) java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, java.util.Locale.getDefault()))
                .toLocalizedPattern().replaceAll("\\s+", "");
        java.util.Calendar day = java.util.Calendar.getInstance();
        // Adding days rolls over month and year ends, so 3 days after the 30th of a 30-day month
        // gives the 3rd of the next month.
        day.add(java.util.Calendar.DAY_OF_MONTH, daysAhead);
        driver.type(input.getEditText(), new java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault()).format(day.getTime()));
        driver.run(300);
        tap(driver, picker.findViewById(com.google.android.material.R.id.confirm_button));
    }

    private static void tap(AppDriver driver, android.view.View v) {
        // Fails when the view is missing, hidden or disabled, then taps and lets the tap's effects
        // run for 300 ms.
        if (v == null || !v.isShown() || !v.isEnabled()) throw new AssertionError("not shown or not enabled: " + v);
        driver.tap(v);
        driver.run(300);
    }
}
