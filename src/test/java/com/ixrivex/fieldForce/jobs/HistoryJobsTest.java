package com.ixrivex.fieldForce.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixrivex.fieldForce.activities.history.HActionsActivity;
import com.ixrivex.fieldForce.testing.AppDriver;
import com.ixrivex.fieldForce.testing.HistorySteps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J106-J133: history of visits (the server answers from the visits the app submitted). */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    private void signInWithPastVisit(String modules) {
        AppDriver.server().reset();
        Activity home = HistorySteps.signIn(driver, "ali", "ali123");
        HistorySteps.submitPastVisit(home, modules);
    }

    private String screen() {
        return HistorySteps.text(driver);
    }

    /** J106: the drawer's History finds today's visit; opening it shows its notes and module tiles. */
    @Test
    public void searchHistoryOpensPastVisitWithNotesAndTiles() {
        signInWithPastVisit("\"productsToList\":[{\"productId\":10001,\"notes\":\"list it\"}]");
        HActionsActivity visit = HistorySteps.openPastVisit(driver);
        String text = screen();
        assertTrue(text, text.contains("FreshMart Hamra"));
        assertTrue(text, text.contains("Shelf was restocked"));
        assertTrue(text, text.contains("Audit"));
    }
}
