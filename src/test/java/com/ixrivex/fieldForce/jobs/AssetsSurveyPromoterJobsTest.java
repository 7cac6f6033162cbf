/*
 * Robolectric test that drives the app through a started visit into the assets module and checks
 * that a chosen asset's details screen shows its identifiers. AppDriver, as a JUnit rule, supplies
 * the app session, and ModuleGridSteps wraps the shared steps of starting a visit and opening a
 * module tile.
 */
package com.ixrivex.fieldForce.jobs;

import static org.junit.Assert.assertTrue;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.assetManagement.AssetManagementActivity;
import com.ixrivex.fieldForce.activities.assetManagement.AssetManagementInsideActivity;
import com.ixrivex.fieldForce.testing.AppDriver;
import com.ixrivex.fieldForce.testing.ModuleGridSteps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** J59-J72: visit modules from a started visit of ali (J59 so far; see the team notes for the others). */
@RunWith(RobolectricTestRunner.class)
public class AssetsSurveyPromoterJobsTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    private final ModuleGridSteps steps = new ModuleGridSteps(driver);

    /** J59: the assets tile lists the branch's assets; tapping one shows its details. */
    @Test
    public void assetTileShowsBranchAssetDetails() {
        steps.startVisit();
        steps.openTile(R.string.AssetManagement);
        driver.waitFor(AssetManagementActivity.class, 5_000);
        steps.clickText(driver.byId("recycler_view"), "Cedar fridge 2-door");
        driver.waitFor(AssetManagementInsideActivity.class, 5_000);
        // The whole screen text is the assertion message, so a failure shows what was on screen.
        String text = driver.screenText();
        assertTrue(text, text.contains("AST-0001"));
        assertTrue(text, text.contains("FR-2D-88341"));
    }
}
