package com.ixrivex.fieldForce.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixrivex.fieldForce.activities.SplashActivity;
import com.ixrivex.fieldForce.activities.launcher.LScheduleActivity;
import com.ixrivex.fieldForce.activities.loginLogout.SignInActivity;
import com.ixrivex.fieldForce.testing.AppDriver;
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
        assertTrue(driver.launch() instanceof SplashActivity);
        SignInActivity signIn = driver.waitFor(SignInActivity.class, 10_000);
        assertEquals(SignInActivity.class, signIn.getClass());
    }

    /** J2: a merchandiser signs in against the server and lands on the schedule home. */
    @Test
    public void signInOpensScheduleHome() {
        Activity home = driver.signIn("ali", "ali123");
        assertTrue("home is " + home, home instanceof LScheduleActivity);
        assertTrue(AppPreferences.getInstance(home).getLoggedIn());
        assertEquals("ali", AppPreferences.getInstance(home).getUsername());
    }
}
