/*
 * Runs the launcher's start, sign-in, token renewal, forced password change, stored-account and
 * logout flows against the test server. Each test checks the resulting screen, the session in
 * AppPreferences, entries in the NoSqlManager store and the requests the server recorded. Most
 * tests reset the server and sign in as ali through SessionSteps. addSaraAccount builds on that
 * sign-in to put a second stored account on Switch user, which the add, switch and remove tests
 * then use. Dialog inputs are found by their hint through typeByHint and its recursive byHint
 * search, and assertMasked confirms that password fields hide their text.
 */
package com.ixrivex.fieldForce.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.SplashActivity;
import com.ixrivex.fieldForce.activities.launcher.LScheduleActivity;
import com.ixrivex.fieldForce.activities.loginLogout.SignInActivity;
import com.ixrivex.fieldForce.activities.switchUser.SwitchUserActivity;
import com.ixrivex.fieldForce.objects.database.UsersDB;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ChangePasswordDialog;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.testing.AppDriver;
import com.ixrivex.fieldForce.testing.SessionSteps;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1-J9: start, sign-in and session, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    /** J1: with nobody logged in, the launcher's splash screen routes to sign-in. */
    @Test
    public void launcherWithNobodyLoggedInOpensSignIn() {
        // launch returns the first activity started, which must be the splash screen rather than
        // sign-in directly.
        assertTrue(driver.launch() instanceof SplashActivity);
        // The splash screen routes onward by itself; this fails if sign-in is not shown within 10
        // seconds.
        SignInActivity signIn = driver.waitFor(SignInActivity.class, 10_000);
        driver.shown("username_edit_text");
        driver.shown("password_edit_text");
        assertTrue(driver.screenText(), driver.screenText().contains(signIn.getString(R.string.log_in)));
    }

    /** J2: a merchandiser signs in against the server and lands on the schedule home. */
    @Test
    public void signInOpensScheduleHome() {
        AppDriver.server().reset();
        Activity home = SessionSteps.signIn(driver, "ali", "ali123");
        assertTrue("home is " + home, home instanceof LScheduleActivity);
        // A successful sign-in must leave the logged-in flag and the username in preferences.
        assertTrue(AppPreferences.getInstance(home).getLoggedIn());
        assertEquals("ali", AppPreferences.getInstance(home).getUsername());
    }

    /** J2 error path: a wrong password is refused; the server's INVALID description is shown. */
    @Test
    public void wrongPasswordShowsServerMessageAndStaysOnSignIn() {
        AppDriver.server().reset();
        driver.launch();
        driver.waitFor(SignInActivity.class, 15_000);
        driver.type("username_edit_text", "ali");
        driver.type("password_edit_text", "wrong");
        driver.click("login_button");
        // Waits up to 20 seconds for a dialog carrying the server's refusal text.
        SessionSteps.waitForDialog(driver, "Wrong username or password", 20_000);
        assertTrue(driver.current() instanceof SignInActivity);
        assertFalse(AppPreferences.getInstance(driver.current()).getLoggedIn());
        // Exactly one login request: the refused attempt reached the server once and was not
        // retried.
        assertEquals(1, AppDriver.server().received("login").size());
    }

    /** J2 rule: both empty fields are marked required and nothing is sent. */
    @Test
    public void emptyFieldsAreMarkedRequiredAndNothingIsSent() {
        AppDriver.server().reset();
        driver.launch();
        driver.waitFor(SignInActivity.class, 15_000);
        // A single space is expected to count as empty, so the required check must look past
        // whitespace.
        driver.type("username_edit_text", " ");
        driver.type("password_edit_text", "");
        driver.click("login_button");
        // Runs 500 ms so that any request the click would send has had time to reach the server.
        driver.run(500);
        // String.valueOf turns a missing error into "null", so the failure message shows what was
        // there.
        assertEquals("This field is required", String.valueOf(((EditText) driver.byId("username_edit_text")).getError()));
        assertEquals("This field is required", String.valueOf(((EditText) driver.byId("password_edit_text")).getError()));
        assertTrue(AppDriver.server().received("login").isEmpty());
    }

    /** J4: an access token near its end is renewed with the refresh token; the download goes on. */
    @Test
    public void expiredTokenIsRefreshedSilently() {
        AppDriver.server().reset();
        // A 12-second token lifetime makes the token near its end during the sign-in download; the
        // finally restores 3600 seconds even if sign-in fails, because the server state outlives
        // this test.
        AppDriver.server().setTokenLifetimeSeconds(12);
        Activity home;
        try {
            home = SessionSteps.signIn(driver, "ali", "ali123");
        } finally {
            AppDriver.server().setTokenLifetimeSeconds(3600);
        }
        assertTrue(home instanceof LScheduleActivity);
        assertFalse(AppDriver.server().received("refreshToken").isEmpty());
        String token = AppPreferences.getInstance(home).getToken();
        // The renewed token must be the same in preferences and in the NoSqlManager token entry.
        assertEquals(token, NoSqlManager.getObject(home, DatabaseData.token.getKey()));
        // No request may have been answered BAD_TOKEN or TOKEN_EXPIRED, so renewal must happen
        // before the server starts refusing the old token.
        assertTrue(AppDriver.server().requests().stream().noneMatch(r -> r.replyMessage.equals("BAD_TOKEN")
                || r.replyMessage.equals("TOKEN_EXPIRED")));
        // A non-empty last-update value shows the download finished after the renewal.
        assertFalse(AppPreferences.getInstance(home).getLastUpdate().isEmpty());
    }

    /** J9: Log out from the drawer, confirmed: server told, session wiped, sign-in shown. */
    @Test
    public void logoutFromDrawerWipesSessionAndOpensSignIn() {
        AppDriver.server().reset();
        SessionSteps.signIn(driver, "ali", "ali123");
        SessionSteps.tapRow(driver, "drawer_recycler", "Log out");
        Dialog confirm = SessionSteps.waitForDialog(driver, "Do you want to log out?", 5_000);
        // btnRC is the confirm button of the confirmation dialog.
        SessionSteps.clickIn(driver, confirm, "btnRC");
        driver.waitFor(SignInActivity.class, 10_000);
        // The logout request can arrive after sign-in is already shown, so it gets its own wait of
        // up to 10 seconds.
        driver.runUntil(() -> !AppDriver.server().received("logout").isEmpty(), 10_000);
        assertEquals("ali", AppDriver.server().received("logout").get(0).path("username").asText());
        assertFalse(AppPreferences.getInstance(driver.current()).getLoggedIn());
        // The stored login entry must be gone from the NoSqlManager store, not just flagged.
        assertNull(NoSqlManager.getObject(driver.current(), DatabaseData.login.getKey()));
    }

    /** ali opens Switch user from the drawer and adds sara's account with her password. */
    private SwitchUserActivity addSaraAccount() {
        AppDriver.server().reset();
        SessionSteps.signIn(driver, "ali", "ali123");
        SessionSteps.openDrawer(driver);
        driver.click("linearSwitchUser");
        SwitchUserActivity screen = driver.waitFor(SwitchUserActivity.class, 10_000);
        // The add-new menu action opens the dialog that shownDialog returns.
        SessionSteps.menu(driver, "action_addNew");
        Dialog add = SessionSteps.shownDialog();
        typeByHint(add, R.string.username, "sara");
        assertMasked(typeByHint(add, R.string.password, "sara123"));
        SessionSteps.clickIn(driver, add, "login_button");
        // Allows up to 45 seconds for the server to check the account and for Switch user to list
        // it by display name.
        driver.runUntil(() -> driver.screenText().contains("Sara Khoury"), 45_000);
        return screen;
    }

    /** J7: an added account is checked by the server, stored and listed on Switch user. */
    @Test
    public void addAccountIsStoredAndListed() {
        addSaraAccount();
        assertTrue(driver.screenText(), driver.screenText().contains("Sara Khoury"));
        // The server must have accepted the first addAccount request.
        assertTrue(AppDriver.server().received("addAccount").get(0).path("accepted").asBoolean());
        UsersDB users = (UsersDB) NoSqlManager.getObject(driver.current(), DatabaseData.addUsers.getKey());
        // The added account is expected in the stored users map under the key "8-3"; the remove
        // test checks that same key is dropped.
        assertTrue(users.getUsersMap().containsKey("8-3"));
    }

    /** J5: a user the server flags must change the password on the home screen; it is sent. */
    @Test
    public void forcedPasswordChangeIsAskedAndSent() {
        AppDriver.server().reset();
        // Flags ali on the server so the sign-in answer demands a password change.
        AppDriver.server().setForceChangePassword("ali", true);
        SessionSteps.signIn(driver, "ali", "ali123");
        // The dialog is read from ChangePasswordDialog's static field, which the home screen is
        // expected to have shown after sign-in.
        Dialog change = ChangePasswordDialog.changePasswordDialog;
        assertTrue(change != null && change.isShowing());
        assertMasked(typeByHint(change, R.string.oldPassword, "ali123"));
        assertMasked(typeByHint(change, R.string.newPassword, "ali456"));
        assertMasked(typeByHint(change, R.string.ConfirmationPassword, "ali456"));
        SessionSteps.clickIn(driver, change, "change_password_button");
        // The dialog closing is taken as the change having succeeded; up to 20 seconds.
        driver.runUntil(() -> !change.isShowing(), 20_000);
        assertFalse(change.isShowing());
        assertEquals(1, AppDriver.server().received("changePassword").size());
        // The server's first user record must now hold the new password.
        assertEquals("ali456", AppDriver.server().data().path("users").get(0).path("password").asText());
    }

    /** J6: tapping a stored account and confirming switches to it: the app restarts as that user. */
    @Test
    public void switchToStoredAccountRestartsAsThatUser() {
        addSaraAccount();
        SessionSteps.tapRow(driver, "visit_recycler_view", "Sara Khoury");
        // Waits for the confirmation dialog naming Sara, then confirms with btnRC.
        SessionSteps.clickIn(driver, SessionSteps.waitForDialog(driver, "Sara Khoury", 10_000), "btnRC");
        // Both conditions are needed: leaving Switch user alone could be ali's screen, so the
        // username must also have become sara; up to 60 seconds.
        driver.runUntil(() -> !(driver.current() instanceof SwitchUserActivity)
                && "sara".equals(AppPreferences.getInstance(driver.current()).getUsername()), 60_000);
        // Lets sara's data download finish, for up to 120 seconds, before checking the home.
        SessionSteps.waitForUpdate(driver, 120_000);
        assertTrue(driver.current() instanceof LScheduleActivity);
        assertEquals("sara", AppPreferences.getInstance(driver.current()).getUsername());
    }

    /** J8: removing a stored account logs its token out on the server and drops it from the store. */
    @Test
    public void removeStoredAccountLogsItOutAndForgetsIt() {
        addSaraAccount();
        // Taps the remove button inside Sara's row rather than the row itself, which would start a
        // switch instead.
        SessionSteps.tapInRow(driver, "visit_recycler_view", "Sara Khoury", "image_x_button");
        SessionSteps.clickIn(driver, SessionSteps.waitForDialog(driver, "Sara Khoury", 10_000), "btnRC");
        driver.runUntil(() -> !AppDriver.server().received("logout").isEmpty(), 20_000);
        // The logout must be for sara, not for ali, who stays signed in.
        assertEquals("sara", AppDriver.server().received("logout").get(0).path("username").asText());
        UsersDB users = (UsersDB) NoSqlManager.getObject(driver.current(), DatabaseData.addUsers.getKey());
        assertFalse(users.getUsersMap().containsKey("8-3"));
    }

    /** J3: a session the server no longer takes opens the re-login dialog; the password signs in again. */
    @Test
    public void rejectedSessionAsksForThePasswordAndSignsInAgain() {
        AppDriver.server().reset();
        Activity home = SessionSteps.signIn(driver, "ali", "ali123");
        // Keeps the current token to show later that signing in again issued a new one.
        String oldToken = AppPreferences.getInstance(home).getToken();
        // Ends every session on the server so the next request is refused and the re-login dialog
        // is triggered.
        AppDriver.server().endAllSessions();
        // Opening notifications sends a server request, which is what meets the ended session.
        SessionSteps.tapRow(driver, "drawer_recycler", home.getString(R.string.notification));
        driver.runUntil(() -> ReLoginDialog.getInstance().getReLoginDialog() != null
                && ReLoginDialog.getInstance().getReLoginDialog().isShowing(), 20_000);
        Dialog relogin = ReLoginDialog.getInstance().getReLoginDialog();
        assertMasked(typeByHint(relogin, R.string.password, "ali123"));
        SessionSteps.clickIn(driver, relogin, "login_button");
        // Two login requests mean the first sign-in plus the re-login from the dialog.
        driver.runUntil(() -> AppDriver.server().received("login").size() == 2 && !relogin.isShowing(), 30_000);
        assertEquals(2, AppDriver.server().received("login").size());
        assertFalse(relogin.isShowing());
        // The new sign-in must have replaced the stored token.
        assertNotEquals(oldToken, AppPreferences.getInstance(home).getToken());
    }

    /** Types into the dialog's shown input that its hint names, as a user finds it. */
    private EditText typeByHint(Dialog d, int hint, String text) {
        // Resolves the hint through the dialog's context so it is in the language the dialog
        // shows, then searches the dialog's whole view tree.
        EditText e = byHint(d.getWindow().getDecorView(), d.getContext().getString(hint));
        assertTrue("no input with hint " + d.getContext().getString(hint), e != null);
        driver.type(e, text);
        return e;
    }

    /**
     * Depth-first search in pre-order that returns the first EditText whose hint equals the text,
     * or null if there is none; for a view that is not a ViewGroup the loop never runs.
     */
    private static EditText byHint(android.view.View v, String hint) {
        if (v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint()))) return (EditText) v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            EditText e = byHint(((android.view.ViewGroup) v).getChildAt(i), hint);
            if (e != null) return e;
        }
        return null;
    }

    /**
     * A password field counts as masked only when its transformation is a
     * PasswordTransformationMethod.
     */
    private static void assertMasked(EditText password) {
        assertTrue(password.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
    }
}
