/*
 * Robolectric tests that run audit modules of a started visit through their screens and then read
 * the stored result back from NoSqlManager under the module's key plus the visit id. Each test
 * starts through AuditSteps, acts on the screens with AppDriver, leaves the module and then polls
 * storage with runUntil until the expected data appears. The private getters cast the stored
 * objects to their module bean types. The last test signs in with its own security setup and
 * covers a new client's additional info before its visit grid opens.
 */
package com.ixrivex.fieldForce.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.audit.AuditActivity;
import com.ixrivex.fieldForce.activities.audit.images.ImagesAuditActivity;
import com.ixrivex.fieldForce.activities.audit.images.ImagesAuditModulesActivity;
import com.ixrivex.fieldForce.activities.audit.imagesSet.AddEditImageSetActivity;
import com.ixrivex.fieldForce.activities.audit.imagesSet.ImageSetActivity;
import com.ixrivex.fieldForce.activities.audit.planogramAudit.PlanogramAuditActivity;
import com.ixrivex.fieldForce.activities.audit.planogramAudit.PlanogramAuditInsideActivity;
import com.ixrivex.fieldForce.activities.audit.productAudit.ProductAuditActivity;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.modules.ActionsActivity;
import com.ixrivex.fieldForce.activities.stores.AddNewStoreDynamicActivity;
import com.ixrivex.fieldForce.activities.stores.AddNewStoreSurveyActivity;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.Availability;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.ProductBean;
import com.ixrivex.fieldForce.objects.StoreVisitAdditionalInfoBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanImageSet;
import com.ixrivex.fieldForce.objects.StoreVisitBeanImagesAudit;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPlanogram;
import com.ixrivex.fieldForce.objects.StoreVisitBeanProductAudit;
import com.ixrivex.fieldForce.objects.imageRecognition.VisitImageSet;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerBean;
import com.ixrivex.fieldForce.testing.AppDriver;
import com.ixrivex.fieldForce.testing.AuditSteps;
import com.ixrivex.fieldForce.testing.ModuleSteps;
import com.ixrivex.fieldForce.testing.ModuleGridSteps;
import com.ixrivex.fieldForce.testing.ModuleDeviceSteps;
import com.ixrivex.fieldForce.testing.SessionSteps;
import com.ixrivex.fieldForce.testing.VisitSteps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** J38, J41, J43, J44: audit modules of ali's visit at FreshMart Hamra (branch 101); J34: a new client's additional info. */
@RunWith(RobolectricTestRunner.class)
public class AuditModulesJobsTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    /**
     * Step helper bound to the same driver, so its actions run in the rule's session.
     */
    private final AuditSteps steps = new AuditSteps(driver);

    /**
     * J38: opening the SKU audit fetches the branch's latest audit; picking a placement marks its
     * products available (default selection) and the visit's SKU audit keeps exactly them.
     */
    @Test
    public void skuAuditKeepsTheAuditedProductsOfAPlacement() {
        steps.startVisit();
        steps.open("Audit", AuditActivity.class);
        ProductAuditActivity screen = steps.open("SKU Audit", ProductAuditActivity.class);
        steps.pick(screen.findViewById(R.id.placementSpinner), screen.getPlacementDialog(), "Main shelf");
        steps.back();

        // Stored objects are keyed by the module's key followed by the visit id, as in every test
        // here.
        String key = DatabaseData.PRODUCT_AUDIT.getKey() + steps.visitId();
        driver.runUntil(() -> skuAudit(key) != null && skuAudit(key).getProductAuditMap() != null
                && !skuAudit(key).getProductAuditMap().isEmpty(), 5_000);
        Map<String, ProductBean> map = skuAudit(key).getProductAuditMap();
        // The server's request log must contain the latest SKU audit fetch made when the screen
        // opened.
        assertTrue(AppDriver.server().requests().toString().contains("GET mobile/store-visit/latest/sku-audit"));
        // The key set is compared as a string, so both the ids and their order must match.
        assertEquals("[1-10001, 1-10002, 1-10003, 1-10007, 1-10008, 1-10009]", map.keySet().toString());
        // Every kept product must be marked available; the message names the failing id.
        for (ProductBean p : map.values()) assertTrue(p.getId() + " not available", p.getYes());
    }

    /**
     * J38: a shelf capacity typed with a decimal point (12.5) is not stored and leaves the SKU
     * audit open; the whole number typed next (12) is kept with the product.
     */
    @Test
    public void skuAuditShelfCapacityThatIsNoWholeNumberLeavesTheAuditOpen() {
        steps.startVisit();
        steps.open("Audit", AuditActivity.class);
        ProductAuditActivity screen = steps.open("SKU Audit", ProductAuditActivity.class);
        steps.pick(screen.findViewById(R.id.placementSpinner), screen.getPlacementDialog(), "Main shelf");
        View row = new ModuleSteps(driver).row("Cedar Cola 330ml can");
        EditText capacity = row.findViewById(R.id.txtShelfCapacity);
        driver.type(capacity, "12.5");
        driver.run(300);
        // After the decimal input the audit screen must still be current and not finishing.
        assertTrue(driver.current() == screen && !screen.isFinishing());
        driver.type(capacity, "12");
        driver.run(300);
        steps.back();

        String key = DatabaseData.PRODUCT_AUDIT.getKey() + steps.visitId();
        // Polls for the product's shelf capacity itself, since the map can exist before that value
        // is written.
        driver.runUntil(() -> skuAudit(key) != null && skuAudit(key).getProductAuditMap() != null
                && skuAudit(key).getProductAuditMap().get("1-10001") != null
                && skuAudit(key).getProductAuditMap().get("1-10001").getShelfCapacity() != null, 5_000);
        // Only the whole number 12 is stored; 12.5 left no value behind.
        assertEquals(Integer.valueOf(12), skuAudit(key).getProductAuditMap().get("1-10001").getShelfCapacity());
    }

    private StoreVisitBeanProductAudit skuAudit(String key) {
        // driver.current() supplies the activity the read runs against.
        return (StoreVisitBeanProductAudit) NoSqlManager.getOpenProductAuditObject(driver.current(), key);
    }

    /** J41: a before image taken with the camera is kept in the visit's images audit. */
    @Test
    public void beforeImageTakenWithTheCameraIsKeptInTheImagesAudit() {
        ModuleDeviceSteps.installCamera();
        steps.startVisit();
        steps.open("Audit", AuditActivity.class);
        steps.open("Images", ImagesAuditModulesActivity.class);
        ImagesAuditActivity screen = steps.open("Before", ImagesAuditActivity.class);
        new ModuleDeviceSteps(driver).takePicture(screen);
        steps.back();

        String key = DatabaseData.IMAGES_AUDIT.getKey() + steps.visitId();
        // Waits for the first before image, then checks that it is the only one and that nothing
        // went to the after list.
        driver.runUntil(() -> images(key) != null && !images(key).getBeforeVisitImages().isEmpty(), 5_000);
        assertEquals(1, images(key).getBeforeVisitImages().size());
        assertTrue(images(key).getAfterVisitImages().isEmpty());
    }

    private StoreVisitBeanImagesAudit images(String key) {
        return (StoreVisitBeanImagesAudit) NoSqlManager.getOpenImagesAuditObject(driver.current(), key);
    }

    /** J43: the merchandiser opens a planogram of a placement and answers it is applied; the visit's planogram audit keeps it. */
    @Test
    public void planogramAnsweredAppliedIsKeptInThePlanogramAudit() {
        steps.startVisit();
        steps.open("Audit", AuditActivity.class);
        PlanogramAuditActivity list = steps.open("Planogram Audit", PlanogramAuditActivity.class);
        steps.pick(list.findViewById(R.id.companySpinner), list.getCompanyDialog(), null);
        steps.pick(list.findViewById(R.id.placementSpinner), list.getPlacementDialog(), "Main shelf");
        View row = new ModuleSteps(driver).row("Cedar cola wall");
        // Tapping the row's linearItem opens the planogram's own screen.
        driver.tap(row.findViewById(R.id.linearItem));
        PlanogramAuditInsideActivity planogram = driver.waitFor(PlanogramAuditInsideActivity.class, 5_000);
        driver.tap(planogram.findViewById(R.id.relativeYes));
        steps.back();

        String key = DatabaseData.PLANOGRAM.getKey() + steps.visitId();
        driver.runUntil(() -> planogram(key) != null && planogram(key).getVisitPlanogramMap() != null
                && !planogram(key).getVisitPlanogramMap().isEmpty(), 5_000);
        // Entry 1 of the planogram map must carry the yes availability id that tapping relativeYes
        // set.
        assertEquals(Availability.availabilityYES.getId(), planogram(key).getVisitPlanogramMap().get(1L).getAvailability());
    }

    private StoreVisitBeanPlanogram planogram(String key) {
        return (StoreVisitBeanPlanogram) NoSqlManager.getOpenPlanogramObject(driver.current(), key);
    }

    /**
     * J44: a new image set needs a placement (a toast says so); with one chosen, the picture taken
     * for it is kept in the visit's image sets.
     */
    @Test
    public void imageSetOfAPlacementKeepsItsPicture() {
        ModuleDeviceSteps.installCamera();
        steps.startVisit();
        steps.open("Audit", AuditActivity.class);
        ImageSetActivity sets = steps.open("Image Set", ImageSetActivity.class);
        driver.tap(sets.findViewById(R.id.btnImageSet));
        AddEditImageSetActivity add = driver.waitFor(AddEditImageSetActivity.class, 5_000);
        driver.run(300);
        // The first submit has no placement chosen, so the add screen must show the
        // required-placement toast.
        driver.tap(add.findViewById(R.id.btnSubmit));
        driver.run(300);
        // The toast has a custom view, so its text is read from lblText inside it.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.lblText);
        assertEquals(add.getString(R.string.selectPlacementRequired), toast.getText().toString());
        steps.pick(add.findViewById(R.id.placementSpinner), add.getPlacementDialog(), "Main shelf");
        driver.tap(add.findViewById(R.id.btnSubmit));
        ImagesActivity images = driver.waitFor(ImagesActivity.class, 5_000);
        new ModuleDeviceSteps(driver).takePicture(images);
        driver.back();
        // A longer pause follows this back than the other steps before storage is polled.
        driver.run(1_000);

        String key = DatabaseData.IMAGE_SET.getKey() + steps.visitId();
        // Polls until the single set holds an image reference, since the set can be stored before
        // its picture.
        driver.runUntil(() -> imageSet(key) != null && imageSet(key).getVisitImageSetMap() != null
                && !imageSet(key).getVisitImageSetMap().isEmpty()
                && !imageSet(key).getVisitImageSetMap().values().iterator().next().getImageRef().isEmpty(), 5_000);
        StoreVisitBeanImageSet stored = imageSet(key);
        assertEquals(1, stored.getVisitImageSetMap().size());
        VisitImageSet set = stored.getVisitImageSetMap().values().iterator().next();
        // Placement 1 is the one picked as Main shelf above.
        assertEquals(Long.valueOf(1), set.getPlacementId());
        assertEquals(1, set.getImageRef().size());
    }

    private StoreVisitBeanImageSet imageSet(String key) {
        return (StoreVisitBeanImageSet) NoSqlManager.getOpenImageSetObject(driver.current(), key);
    }

    /**
     * J34: ali adds a new client off-site; its additional info (the branch survey) opens first and
     * refuses to save without the required answer; answered and submitted, the visit's grid opens
     * and the store keeps the finished additional info.
     */
    @Test
    public void newClientAdditionalInfoIsFinishedBeforeTheVisit() {
        // Resets the server's state and drops four security tags from the account before signing
        // in, so the session starts without them.
        AppDriver.server().reset();
        AppDriver.server().removeSecurityTags("ali", "_hasStockAuditPromoter", "_hasTakeImagesPromoter",
                "_hasStockMovementPromoter", "_hasVisitorsModule");
        Activity home = driver.signIn("ali", "ali123");
        // The long limit covers the first data download after sign-in.
        driver.waitForDownload(60_000);
        VisitSteps.setDeviceLocation(33.90, 35.48);
        SessionSteps.menu(driver, "add_newClient");
        AddNewStoreDynamicActivity form = driver.waitFor(AddNewStoreDynamicActivity.class, 10_000);
        driver.run(300);
        driver.type(byHint(form.findViewById(R.id.linearFields), "Client name"), "Corner Shop Hamra");
        driver.tap(form.findViewById(R.id.btnSubmit));
        driver.run(300);
        VisitSteps visit = new VisitSteps(driver);
        visit.clickDialogButton(R.id.btnLeft); // "Off-site visit"
        AddNewStoreSurveyActivity survey = driver.waitFor(AddNewStoreSurveyActivity.class, 20_000);
        driver.run(300);
        // Saving with the required question unanswered must raise the required-answer dialog.
        driver.tap(survey.findViewById(R.id.saveButton));
        driver.run(300);
        assertEquals(survey.getString(R.string.RequiredAnswer), VisitSteps.dialogText());
        visit.clickDialogButton(R.id.btnCenter); // "OK"
        // Picking Medium answers the required question before finishing.
        new ModuleGridSteps(driver).clickText(survey.findViewById(R.id.linearBody), "Medium");
        driver.tap(survey.findViewById(R.id.finishButton));
        driver.run(300);
        visit.clickDialogButton(R.id.btnRight); // "Yes"
        ActionsActivity grid = driver.waitFor(ActionsActivity.class, 20_000);
        driver.run(500);

        // Once finished, the additional info no longer appears as a row in the visit's grid.
        assertNull(new ModuleSteps(driver).row("Additional Info"));
        String key = DatabaseData.AI.getKey() + steps.visitId();
        driver.runUntil(() -> additionalInfo(key) != null && additionalInfo(key).isFinishAdditionalInfo(), 5_000);
        StoreVisitAdditionalInfoBean stored = additionalInfo(key);
        assertTrue(stored.isFinishAdditionalInfo());
        // Question 7 must hold exactly one value, id 4, the Medium answer picked above.
        SurveyAnswerBean size = stored.getAdditionalInfoNewClient().getSurveyTakenAnswerParams().stream()
                .filter(a -> Integer.valueOf(7).equals(a.getQuestionId())).findFirst().orElseThrow(AssertionError::new);
        assertEquals(1, size.getValues().size());
        assertEquals(Integer.valueOf(4), size.getValues().get(0).getId()); // "Medium"
        // The visit's current store is the new client, under the name typed into the form.
        assertEquals("Corner Shop Hamra", DataModel.getInstance().getCurrentStore(grid).getBranchName());
    }

    private StoreVisitAdditionalInfoBean additionalInfo(String key) {
        return (StoreVisitAdditionalInfoBean) NoSqlManager.getOpenAdditionalInfoObject(driver.current(), key);
    }

    /** The text field whose hint is the given text (the dynamic form gives each field its own id). */
    private static EditText byHint(View v, String hint) {
        // String.valueOf keeps a missing hint from throwing; contentEquals then compares its text.
        if (v instanceof EditText && hint.contentEquals(String.valueOf(((EditText) v).getHint()))) return (EditText) v;
        if (v instanceof ViewGroup) {
            // Depth-first over the children; the first matching field wins.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = byHint(((ViewGroup) v).getChildAt(i), hint);
                if (e != null) return e;
            }
        }
        return null;
    }
}
