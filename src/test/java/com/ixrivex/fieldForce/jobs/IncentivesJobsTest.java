/*
 * Signs in with the External role's account, checks that the incentives launcher opens, and drives
 * each incentive module tile against the shared fake server. The AppDriver rule runs the app under
 * Robolectric. The @Before hook resets the server so every test starts from its seed data. Every
 * test first calls home(), and the module tests then call openTile(). Each test then waits for the
 * module's activity and for a seeded string before asserting, because the screens fill in only
 * after the server answers.
 */
package com.ixrivex.fieldForce.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.incentive.IncentivesEarningRulesActivity;
import com.ixrivex.fieldForce.activities.incentive.IncentivesEarningRulesInsideActivity;
import com.ixrivex.fieldForce.activities.incentive.IncentivesRewardsActivity;
import com.ixrivex.fieldForce.activities.incentive.IncentivesTransactionsActivity;
import com.ixrivex.fieldForce.activities.launcher.LIncentivesActivity;
import com.ixrivex.fieldForce.testing.AppDriver;
import com.ixrivex.fieldForce.testing.GroupSteps;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** J92-J98: incentives and sell-out, for the External role (omar). */
@RunWith(RobolectricTestRunner.class)
public class IncentivesJobsTest {

    /**
     * Every test drives the app through this rule: sign-in, clicks, typing, running the app for a
     * number of milliseconds, and waiting for an activity.
     */
    @Rule
    public final AppDriver driver = new AppDriver();

    @Before
    public void fresh() {
        // The server is reached statically and shared by all tests, so it is reset here to drop
        // requests and state left by a previous test.
        AppDriver.server().reset();
    }

    private Activity home() {
        Activity home = driver.signIn("omar", "omar123");
        // Sign-in routes by role; if it lands anywhere else, the message names the activity it
        // reached instead.
        assertTrue("home is " + GroupSteps.name(home), home instanceof LIncentivesActivity);
        return home;
    }

    private void openTile(int label) {
        // The tile is found by its visible text, resolved from the string resource through the
        // current activity, so the test follows the app's locale rather than hard-coded text.
        GroupSteps.clickTile(driver, "scheduling_recycler_view", driver.current().getString(label));
        driver.run(3000);
    }

    /** J92: the External role lands on the incentives home with the four module tiles. */
    @Test
    public void externalRoleHomeShowsIncentiveTiles() {
        Activity home = home();
        // The grid is laid out first so its rows are bound and their labels are part of the screen
        // text read next.
        GroupSteps.laidOut(driver.byId("scheduling_recycler_view"));
        String text = driver.screenText();
        for (int s : new int[]{R.string.SellOut, R.string.packages, R.string.earningRules, R.string.transaction}) {
            assertTrue(text, text.contains(home.getString(s)));
        }
    }

    /** J97: earning rules list the programme; its detail lists the items and their points. */
    @Test
    public void earningRulesShowProgrammeAndItemPoints() {
        home();
        openTile(R.string.earningRules);
        driver.waitFor(IncentivesEarningRulesActivity.class, 5_000);
        // Clicking row 0 is only meaningful once the server's programme is listed, so the test
        // waits for its name first.
        GroupSteps.waitForText(driver, "Cedar summer challenge", 10_000);
        GroupSteps.clickRow(driver, "recycler_view", 0);
        driver.waitFor(IncentivesEarningRulesInsideActivity.class, 5_000);
        String text = GroupSteps.waitForText(driver, "Cedar Cola 330ml can", 10_000);
        // The screen text separates view texts with newlines, so each item name followed directly
        // by a number on the next line ties the points to that item, e.g. 2 for the can and 3 for
        // the bottle.
        assertTrue(text, text.contains("Cedar Cola 330ml can\n2\n"));
        assertTrue(text, text.contains("Cedar Cola 1.5L\n3\n"));
    }

    /** J98: transactions show the branch's point balance from the server. */
    @Test
    public void transactionsShowBalance() {
        home();
        openTile(R.string.transaction);
        driver.waitFor(IncentivesTransactionsActivity.class, 5_000);
        GroupSteps.waitForText(driver, "Corner Grocery Tripoli", 10_000);
        // The test clicks search once the branch is shown, and only then waits for the balance,
        // which must read 5.
        driver.click("search_button");
        String text = GroupSteps.waitForText(driver, "Balance\n5\n", 10_000);
        assertTrue(text, text.contains("Corner Grocery Tripoli"));
    }

    /** J95: packages show the branch's balance, the programme's progress and its rewards. */
    @Test
    public void packagesShowBalanceProgressAndRewards() {
        home();
        openTile(R.string.packages);
        driver.waitFor(IncentivesRewardsActivity.class, 5_000);
        String text = GroupSteps.waitForText(driver, "Cinema tickets", 10_000);
        // Both checks must hold on the same screen text: the balance of 5 and a progress of 0 out
        // of 20 devices.
        assertTrue(text, text.contains("Balance\n5\n") && text.contains("Minimum devices: 0/20"));
    }
}
