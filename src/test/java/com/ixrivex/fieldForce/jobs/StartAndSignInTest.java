package com.ixrivex.fieldForce.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixrivex.fieldForce.activities.SplashActivity;
import com.ixrivex.fieldForce.activities.loginLogout.SignInActivity;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.testing.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1-J9: start, sign-in and session, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest {

    private final AppDriver driver = new AppDriver();

    @After
    public void closeDatabase() {
        NoSqlManager.closeDatabase();
    }

    /** J1: with nobody logged in, the launcher's splash screen routes to sign-in. */
    @Test
    public void launcherWithNobodyLoggedInOpensSignIn() {
        assertTrue(driver.launch() instanceof SplashActivity);
        SignInActivity signIn = driver.waitFor(SignInActivity.class, 10_000);
        assertEquals(SignInActivity.class, signIn.getClass());
    }
}
