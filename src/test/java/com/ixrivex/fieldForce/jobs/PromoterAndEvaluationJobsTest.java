/*
 * Runs the visit modules end to end, each test starting from a visit begun through
 * ModuleGridSteps. After the visit starts, a test opens the module's tile and drives its screens
 * as the merchandiser, promoter or salesman would. It then reads back what the module stored for
 * that visit. Stored state comes from NoSqlManager under the module's DatabaseData key followed by
 * the visit id, which ModuleGridSteps.visitId takes from the visit activity. Each read is polled
 * with runUntil before the asserts, because the state is read back only once the screens are left
 * or finished. The private static readers cast the stored bean to the module's type and return
 * null, zero or an empty list while nothing is stored, so the polls never throw.
 */
package com.ixrivex.fieldForce.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.modules.ActionsActivity;
import com.ixrivex.fieldForce.activities.pictureOfSuccess.PictureOfSuccessActivity;
import com.ixrivex.fieldForce.activities.posMaterials.POSMaterialsActivity;
import com.ixrivex.fieldForce.activities.posMaterials.POSMaterialsInsideActivity;
import com.ixrivex.fieldForce.activities.client.StatementOfAccountActivity;
import com.ixrivex.fieldForce.activities.report.ReportActivity;
import com.ixrivex.fieldForce.activities.performanceEvaluation.PerformanceEvaluationKPIActivity;
import com.ixrivex.fieldForce.activities.performanceEvaluation.PerformanceEvaluationTemplateActivity;
import com.ixrivex.fieldForce.activities.checkList.CheckListActivity;
import com.ixrivex.fieldForce.activities.survey.SurveyInsideActivityLogic;
import com.ixrivex.fieldForce.activities.survey.SurveyListActivity;
import com.ixrivex.fieldForce.activities.assetManagement.AddAssetMaintenanceCaseActivity;
import com.ixrivex.fieldForce.activities.assetManagement.AssetMaintenanceActivity;
import com.ixrivex.fieldForce.activities.assetManagement.AssetManagementActivity;
import com.ixrivex.fieldForce.activities.assetManagement.AssetManagementInsideActivity;
import com.ixrivex.fieldForce.activities.promoter.StockAuditActivity;
import com.ixrivex.fieldForce.activities.promoter.CampaignImagesActivity;
import com.ixrivex.fieldForce.activities.promoter.StockMovementActivity;
import com.ixrivex.fieldForce.activities.activations.ActivationsActivity;
import com.ixrivex.fieldForce.activities.activations.ActivationsInsideActivity;
import com.ixrivex.fieldForce.activities.promoter.VisitorsActivity;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.objects.promoter.StockMovement;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPromoter;
import com.ixrivex.fieldForce.objects.StoreVisitBeanAssetManagement;
import com.ixrivex.fieldForce.objects.assetManagement.VisitAssetMaintenances;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSurvey;
import com.ixrivex.fieldForce.objects.StoreVisitBeanCheckList;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPerformanceEvaluation;
import com.ixrivex.fieldForce.objects.performanceEvaluation.PEVisitBean;
import com.ixrivex.fieldForce.testing.VisitSteps;
import com.ixrivex.fieldForce.testing.GroupSteps;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPOSMaterials;
import com.ixrivex.fieldForce.objects.posMaterials.VisitPOSMaterials;
import com.ixrivex.fieldForce.enums.Availability;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPictureOfSuccess;
import com.ixrivex.fieldForce.objects.pictureOfSuccess.POSVisitElementBean;
import com.ixrivex.fieldForce.testing.AppDriver;
import com.ixrivex.fieldForce.testing.AuditSteps;
import com.ixrivex.fieldForce.testing.ModuleSteps;
import com.ixrivex.fieldForce.testing.ModuleGridSteps;
import com.ixrivex.fieldForce.testing.ModuleDeviceSteps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.math.BigDecimal;

/** J60-J72 (visit modules: assets cases, evaluation, picture of success, ...) and J143 (images), from a started visit. */
@RunWith(RobolectricTestRunner.class)
public class PromoterAndEvaluationJobsTest {

    @Rule
    public final AppDriver driver = new AppDriver();

    /**
     * Both step helpers share the rule's driver; it already exists here because Java initialises
     * fields in declaration order.
     */
    private final ModuleGridSteps steps = new ModuleGridSteps(driver);
    private final ModuleDeviceSteps device = new ModuleDeviceSteps(driver);

    /**
     * J63 + J143: the merchandiser opens an element of picture of success, takes a picture through the
     * camera (CameraActivity, CameraUtility, FileProvider) and goes back: the visit keeps the picture.
     */
    @Test
    public void pictureOfSuccessImageTakenWithTheCameraIsStoredWithTheVisit() {
        ModuleDeviceSteps.installCamera();
        ActionsActivity visit = steps.startVisit();
        steps.openTile(R.string.PictureOfSuccess);
        PictureOfSuccessActivity screen = driver.waitFor(PictureOfSuccessActivity.class, 5_000);
        // Chooses the level-one category through its spinner and dialog, so the category's
        // elements are listed.
        new AuditSteps(driver).pick(screen.findViewById(R.id.levelOneSpinner), screen.getLevelOneDialog(), "Beverages");
        View row = new ModuleSteps(driver).row("Cola wall complete");
        assertNotNull(driver.screenText(), row);
        // Answering Yes makes the row show its camera button, which is tapped next.
        driver.tap(row.findViewById(R.id.relativeYes)); // in place: the row opens its camera button
        driver.tap(new ModuleSteps(driver).row("Cola wall complete").findViewById(R.id.relativeImg));
        ImagesActivity images = driver.waitFor(ImagesActivity.class, 5_000);
        device.takePicture(images);
        // The "no data" view is hidden once the images screen holds at least one picture.
        assertEquals(View.GONE, images.findViewById(R.id.txtNoDATA).getVisibility());
        driver.back();
        driver.run(1_000);

        // Reads the visit's picture-of-success state under the module key followed by the visit
        // id.
        Long visitId = ModuleGridSteps.visitId(visit);
        StoreVisitBeanPictureOfSuccess stored = (StoreVisitBeanPictureOfSuccess) NoSqlManager.getOpenPictureOfSuccessObject(visit,
                DatabaseData.PICTURE_OF_SUCCESS.getKey() + visitId);
        POSVisitElementBean element = stored.getVisitElementMap().get("1001-1");
        assertNotNull(String.valueOf(stored.getVisitElementMap()), element);
        // Exactly one image reference is expected for the element.
        assertEquals(1, element.getImageRefs().size());
        String path = element.getImageMap().values().iterator().next().getURI();
        // File.length returns 0 for a missing file, so a positive length shows the picture was
        // written to disk.
        assertTrue(path, new File(path).length() > 0);
    }

    /**
     * J64: the merchandiser finds the fridge sticker in place, counts 2 in good condition, and the
     * shelf strip not there ("No": all 5 missing, removed by the store): the visit keeps both.
     */
    @Test
    public void posMaterialCountedInGoodConditionIsStoredWithTheVisit() {
        ActionsActivity visit = steps.startVisit();
        steps.openTile(R.string.POSMaterials);
        POSMaterialsActivity list = driver.waitFor(POSMaterialsActivity.class, 5_000);
        AuditSteps audit = new AuditSteps(driver);
        audit.pick(list.findViewById(R.id.levelOneSpinner), list.getLevelOneDialog(), null);
        View allocation = new ModuleSteps(driver).row("Fridge sticker");
        assertNotNull(driver.screenText(), allocation);
        driver.tap(allocation.findViewById(R.id.linearItem));
        POSMaterialsInsideActivity inside = driver.waitFor(POSMaterialsInsideActivity.class, 5_000);
        driver.tap(inside.findViewById(R.id.btnYes));
        // The actual quantity and the count typed into the Good condition are both 2, so the
        // condition holds every counted item.
        driver.type(inside.findViewById(R.id.txtActualQuantity), "2");
        View good = new ModuleSteps(driver).row("Good");
        assertNotNull(driver.screenText(), good);
        driver.type(good.findViewById(R.id.txtQty), "2");
        driver.run(300);
        // Back leaves the sticker's detail screen for the list, where the level-one category is
        // changed before the shelf strip is opened.
        audit.back();
        audit.pick(list.findViewById(R.id.levelOneSpinner), list.getLevelOneDialog(), "Main shelf");
        driver.tap(new ModuleSteps(driver).row("Shelf strip").findViewById(R.id.linearItem));
        POSMaterialsInsideActivity strip = driver.waitFor(POSMaterialsInsideActivity.class, 5_000);
        driver.tap(strip.findViewById(R.id.btnNo));
        driver.tap(new ModuleSteps(driver).row("Missing").findViewById(R.id.btnSelectReason));
        driver.waitFor(com.ixrivex.fieldForce.activities.posMaterials.POSMaterialsReasonsActivity.class, 5_000);
        // All 5 missing strips are put down to the "Removed by store" reason.
        driver.type(new ModuleSteps(driver).row("Removed by store").findViewById(R.id.txtQty), "5");
        // The first back leaves the reasons screen and the second the strip's detail screen,
        // returning to the materials list.
        audit.back();
        audit.back();
        driver.waitFor(POSMaterialsActivity.class, 5_000);

        Long visitId = ModuleGridSteps.visitId(visit);
        StoreVisitBeanPOSMaterials stored = (StoreVisitBeanPOSMaterials) NoSqlManager.getOpenPOSMaterialsObject(visit,
                DatabaseData.POS_MATERIALS.getKey() + visitId);
        // Materials are keyed by their id. In the asserts below, condition 1 holds the 2 typed
        // under Good, and condition 3 holds reason 2 with the 5 typed under "Removed by store".
        VisitPOSMaterials material = stored.getVisitPOSMaterialsMap().get(101001L);
        assertNotNull(String.valueOf(stored.getVisitPOSMaterialsMap()), material);
        assertEquals(0, new BigDecimal(2).compareTo(material.getActualQuantity()));
        assertEquals(0, new BigDecimal(2).compareTo(material.getConditionsMap().get(1).getQuantity()));
        VisitPOSMaterials missing = stored.getVisitPOSMaterialsMap().get(101002L);
        // Answering No stores the strip's availability as availabilityNO.
        assertEquals(Availability.availabilityNO.getId(), missing.getAvailability());
        assertEquals(0, new BigDecimal(5).compareTo(missing.getConditionsMap().get(3).getReasonsMap().get(2).getQuantity()));
    }

    /** J72: the salesman's visit Report tile opens the reports of the visited client: its statement of account lists its invoices. */
    @Test
    public void visitReportMenuOpensTheClientsStatementOfAccount() {
        ModuleSteps sales = new ModuleSteps(driver);
        // Starts the first visit as a salesman at the given coordinates, instead of the user the
        // grid steps start with by default.
        sales.startVisit("sara", "sara123", 0, 33.8850, 35.4820);
        sales.clickRow("Report");
        ReportActivity reports = driver.waitFor(ReportActivity.class, 5_000);
        steps.clickText(reports.findViewById(R.id.recycler_view), reports.getString(R.string.StatementOfAccount));
        driver.waitFor(StatementOfAccountActivity.class, 5_000);
        // AppHelper.isGettingData is polled until the statement request has finished; the pause
        // after it lets the list bind.
        driver.runUntil(() -> !AppHelper.isGettingData, 15_000);
        driver.run(500);
        GroupSteps.laidOut(driver.byId("recycler_view"));
        String text = driver.screenText();
        assertTrue(text, text.contains("INV-24017") && text.contains("INV-24052"));
        // The third invoice must be absent, so the statement lists only the visited client's
        // invoices.
        assertTrue(text, !text.contains("INV-24060"));
    }

    /**
     * J62: the merchandiser picks the evaluation template and status, takes the required picture and
     * goes on to the KPIs; signing is refused while an element is unanswered; he answers all, the
     * evaluated employee signs: the visit keeps the evaluation finished with its answers and signature.
     */
    @Test
    public void performanceEvaluationAnsweredAndSignedIsKeptFinishedWithTheVisit() {
        ModuleDeviceSteps.installCamera();
        ActionsActivity visit = steps.startVisit();
        steps.openTile(R.string.PerformanceEvaluation);
        PerformanceEvaluationTemplateActivity screen = driver.waitFor(PerformanceEvaluationTemplateActivity.class, 5_000);
        driver.tap(screen.findViewById(R.id.templateSpinner));
        steps.clickPopupRow("Store standard");
        driver.tap(screen.findViewById(R.id.statusSpinner)); // Next shows once a status is chosen
        steps.clickPopupRow("Done");
        // Next is tapped before any picture is taken, so the screen must refuse with the
        // required-images message.
        driver.tap(screen.findViewById(R.id.btnNext)); // no picture yet: refused
        driver.run(300);
        assertEquals(screen.getString(R.string.requiredImages), VisitSteps.dialogText());
        new VisitSteps(driver).clickDialogButton(R.id.btnCenter); // OK
        driver.tap(screen.findViewById(R.id.btnAddImages));
        ImagesActivity images = driver.waitFor(ImagesActivity.class, 5_000);
        device.takePicture(images);
        driver.back();
        driver.runUntil(() -> driver.current() == screen, 5_000);
        driver.tap(screen.findViewById(R.id.btnNext));
        driver.run(300);
        new VisitSteps(driver).clickDialogButton(R.id.btnRight); // "yes": save and go on
        PerformanceEvaluationKPIActivity kpis = driver.waitFor(PerformanceEvaluationKPIActivity.class, 5_000);
        new ModuleSteps(driver).leave(screen);
        // the template's only KPI and domain are chosen at once: its two elements are listed
        androidx.recyclerview.widget.RecyclerView elements = GroupSteps.laidOut(kpis.findViewById(R.id.recycler_view));
        // Rows are addressed by adapter position, so each answer goes to the intended element
        // whatever child views the list reuses.
        driver.type(elements.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtQty), "1");
        // Only the first element is answered, so asking to sign must be refused with the
        // required-fields message.
        driver.tap(kpis.findViewById(R.id.signature_button)); // "First in, first out" unanswered: refused
        driver.run(300);
        assertEquals(kpis.getString(R.string.PleaseFillAllRequiredFields), VisitSteps.dialogText());
        new VisitSteps(driver).clickDialogButton(R.id.btnCenter); // OK
        driver.type(elements.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txtQty), "0");
        // Signs as the evaluated employee on the signature screen reached from the KPI screen.
        device.sign(device.signatureScreen(kpis), "Evaluated employee");
        driver.back();
        driver.runUntil(kpis::isFinishing, 5_000);

        Long visitId = ModuleGridSteps.visitId(visit);
        // Polls until the stored evaluation exists and is marked finished, which happens only
        // after the signature and leaving the screen.
        driver.runUntil(() -> evaluation(visit, visitId) != null && evaluation(visit, visitId).getPeVisitBean().isHasFinished(), 5_000);
        PEVisitBean stored = evaluation(visit, visitId).getPeVisitBean();
        assertEquals(Integer.valueOf(2), stored.getTemplateId());
        assertEquals(Integer.valueOf(3), stored.getEntityStatusId());
        assertEquals(1, stored.getImageRefs().size());
        assertTrue(stored.isSaved() && stored.isHasFinished());
        // The string form checks both keys and the answers typed, 1 and 0, in one comparison.
        assertEquals("{3=1, 4=0}", String.valueOf(stored.getKpiDomainElementMap()));
        assertEquals(1, stored.getSignatures().size());
        // The single signature must belong to signatory 5, the evaluated employee chosen on the
        // signature screen.
        assertEquals(Integer.valueOf(5), stored.getSignatures().get(0).getSignatoryId());
        String path = stored.getSignature_imageMap().values().iterator().next().getURI();
        assertTrue(path, new File(path).length() > 0);
    }

    /**
     * Returns the stored evaluation bean, or null while nothing is stored under the key.
     */
    private static StoreVisitBeanPerformanceEvaluation evaluation(android.app.Activity a, Long visitId) {
        return (StoreVisitBeanPerformanceEvaluation) NoSqlManager.getOpenPerformanceEvaluationObject(a,
                DatabaseData.PERFORMANCE_EVALUATION.getKey() + visitId);
    }

    /**
     * J61: in the visit's mystery shopper the merchandiser answers the required question and saves;
     * the visit he submits carries the campaign's answer to the server.
     */
    @Test
    public void mysteryShopperAnswerIsSentWithTheVisit() {
        VisitSteps visitSteps = new VisitSteps(driver);
        // Opens today's schedule with a tag list that adds the mystery shopper flag to the usual
        // visit permissions, so the module's tile is shown.
        ActionsActivity visit = visitSteps.startVisit(visitSteps.openTodayWithTags("_hasScheduleModule", "_canSkipVisit",
                "_canCancelVisit", "_hasReset", "_canDeleteOpenStore", "_allowMockLocation", "_hasMysteryShopper"), 0);
        steps.openTile(R.string.MysteryShopper);
        driver.waitFor(com.ixrivex.fieldForce.activities.mysteryShopper.MysteryShopperActivity.class, 5_000);
        driver.click("button_yes"); // "Was the shopper greeted?" (required): Yes
        driver.click("saveButton");
        driver.runUntil(() -> driver.current() == visit, 5_000);
        driver.click("submit_button");
        visitSteps.clickDialogButton(R.id.btnRight); // yes
        // Submitting sends the visit asynchronously, so the test polls the fake server's received
        // "visit" requests for up to 20 seconds.
        driver.runUntil(() -> !AppDriver.server().received("visit").isEmpty(), 20_000);
        com.fasterxml.jackson.databind.JsonNode sent = AppDriver.server().received("visit").get(0).path("mysteryShopperVisitParams");
        // One entry for campaign 4; a second would mean the campaign was sent twice.
        assertEquals(sent.toString(), 1, sent.size()); // the campaign once, under its own id
        assertEquals(sent.toString(), 4, sent.path(0).path("campaignId").asInt());
        com.fasterxml.jackson.databind.JsonNode answer = sent.path(0).path("answerParams").path(0);
        assertEquals(sent.toString(), 9, answer.path("questionId").asInt());
        // The answer to question 9 is sent as the text "Yes".
        assertEquals(sent.toString(), "Yes", answer.path("values").path(0).path("value").asText());
    }

    /** J65: the merchandiser answers a checklist question of the store's placement; the visit keeps the answer when he leaves. */
    @Test
    public void checklistAnswerIsStoredWithTheVisit() {
        ActionsActivity visit = steps.startVisit();
        steps.openTile(R.string.checkList);
        CheckListActivity screen = driver.waitFor(CheckListActivity.class, 5_000);
        driver.tap(screen.findViewById(R.id.placementSpinner));
        // Placement position 0 lists the questions, one of which must be "Is the shelf clean?".
        VisitSteps.pick(screen.findViewById(R.id.placementSpinner), 0);
        driver.run(300);
        View question = new ModuleSteps(driver).row("Is the shelf clean?");
        assertNotNull(driver.screenText(), question);
        assertEquals("Yes", ((TextView) question.findViewById(R.id.button_yes_text)).getText().toString());
        driver.click("button_yes"); // the first question's
        new ModuleSteps(driver).leave(screen);

        Long visitId = ModuleGridSteps.visitId(visit);
        driver.runUntil(() -> checklist(visit, visitId) != null && !checklist(visit, visitId).getCheckListVisitBeanMap().isEmpty(), 5_000);
        java.util.Map<String, ?> answers = checklist(visit, visitId).getCheckListVisitBeanMap();
        assertEquals(String.valueOf(answers.keySet()), 1, answers.size());
        // A single answer is stored, under a key ending in "-1".
        assertTrue(String.valueOf(answers.keySet()), answers.keySet().iterator().next().endsWith("-1"));
    }

    /**
     * Returns the stored checklist bean, or null before the module has stored anything.
     */
    private static StoreVisitBeanCheckList checklist(android.app.Activity a, Long visitId) {
        return (StoreVisitBeanCheckList) NoSqlManager.getOpenCheckListObject(a, DatabaseData.CHECKLIST.getKey() + visitId);
    }

    /** J66: the merchandiser takes the visit's survey, answers it (the facings typed in their box) and finishes it: the visit keeps the finished survey. */
    @Test
    public void visitSurveyAnsweredAndFinishedIsKeptWithTheVisit() {
        ActionsActivity visit = steps.startVisit();
        steps.openTile(R.string.Survey);
        SurveyListActivity surveys = driver.waitFor(SurveyListActivity.class, 5_000);
        driver.run(500);
        new ModuleSteps(driver).clickRow("Shelf check");
        new VisitSteps(driver).clickDialogButton(R.id.btnRC); // "yes"
        SurveyInsideActivityLogic survey = driver.waitFor(SurveyInsideActivityLogic.class, 5_000);
        // The survey's skip logic shows Next rather than Save, and tapping it without the required
        // answer shows the RequiredAnswer dialog.
        driver.tap(survey.findViewById(R.id.nextButton)); // the required answer is missing (the survey's skip logic shows Next, not Save)
        driver.run(300);
        assertEquals(survey.getString(R.string.RequiredAnswer), VisitSteps.dialogText());
        new VisitSteps(driver).clickDialogButton(R.id.btnCenter); // OK
        driver.tap(survey.findViewById(R.id.button_yes));
        driver.type("txtText", "14"); // Number of facings for Cedar Cola
        driver.tap(survey.findViewById(R.id.finishButton));
        driver.run(300);
        // The first dialog confirms finishing; the second declines making a copy of the survey.
        new VisitSteps(driver).clickDialogButton(R.id.btnRight); // "yes": finish the survey
        new VisitSteps(driver).clickDialogButton(R.id.btnRC); // "no": no copy
        VisitSteps.setDeviceLocation(VisitSteps.STORE_LAT, VisitSteps.STORE_LNG);
        driver.runUntil(() -> survey.isFinishing(), 10_000);

        Long visitId = ModuleGridSteps.visitId(visit);
        driver.runUntil(() -> finished(visit, visitId) > 0, 5_000);
        assertEquals(1, finished(visit, visitId));
        // The value typed, 14, is stored under question 6 of the single finished survey.
        assertEquals("14", String.valueOf(finishedSurveys(visit, visitId).get(0).getSurveyAnswerBeanHashMap().get(6).getValues().get(0).getValue()));
    }

    /**
     * Counts finished surveys from both places the app may keep them; the assert of exactly 1
     * would fail if both held the same survey.
     */
    private static int finished(android.app.Activity a, Long visitId) {
        return finishedSurveys(a, visitId).size();
    }

    private static java.util.List<com.ixrivex.fieldForce.objects.survey.SurveyVisitBean> finishedSurveys(android.app.Activity a, Long visitId) {
        StoreVisitBeanSurvey bean = (StoreVisitBeanSurvey) NoSqlManager.getOpenSurveyObject(a, DatabaseData.SURVEY.getKey() + visitId);
        java.util.List<com.ixrivex.fieldForce.objects.survey.SurveyVisitBean> out = new java.util.ArrayList<>();
        // A finished survey may sit in the bean's finished list or in the saved survey's finished
        // map; both are merged, and a null at any level contributes nothing.
        if (bean != null && bean.getFinishedSurvey() != null) out.addAll(bean.getFinishedSurvey());
        if (bean != null && bean.getSavedSurvey() != null && bean.getSavedSurvey().getFinishedSurveyMap() != null) out.addAll(bean.getSavedSurvey().getFinishedSurveyMap().values());
        return out;
    }

    /**
     * J60: from an asset's details the merchandiser opens its maintenance cases and adds one; without
     * a type it is refused, with one it is kept with the visit.
     */
    @Test
    public void assetMaintenanceCaseNeedsATypeAndIsStoredWithTheVisit() {
        ActionsActivity visit = steps.startVisit();
        steps.openTile(R.string.AssetManagement);
        driver.waitFor(AssetManagementActivity.class, 5_000);
        steps.clickText(driver.byId("recycler_view"), "Cedar fridge 2-door");
        driver.tap(driver.waitFor(AssetManagementInsideActivity.class, 5_000).findViewById(R.id.btnViewCases));
        AssetMaintenanceActivity cases = driver.waitFor(AssetMaintenanceActivity.class, 5_000);
        driver.run(1_000);
        device.menu(cases, "action_addNew");
        AddAssetMaintenanceCaseActivity add = driver.waitFor(AddAssetMaintenanceCaseActivity.class, 5_000);
        // Submitting without a type must be refused with the select-type toast, and the case
        // screen stays open.
        driver.tap(add.findViewById(R.id.btnSubmit));
        driver.run(300);
        assertEquals(add.getString(R.string.selectTypeRequired), ModuleDeviceSteps.toastText());
        driver.tap(add.findViewById(R.id.typeSpinner));
        steps.clickPopupRow("Door problem");
        driver.type(add.findViewById(R.id.txtDescription), "Door does not close");
        driver.tap(add.findViewById(R.id.btnSubmit));
        driver.runUntil(add::isFinishing, 5_000);

        Long visitId = ModuleGridSteps.visitId(visit);
        driver.runUntil(() -> assetCases(visit, visitId) != null, 5_000);
        java.util.Map<Long, VisitAssetMaintenances> stored = assetCases(visit, visitId);
        assertNotNull(stored);
        assertEquals(1, stored.size());
        VisitAssetMaintenances added = stored.values().iterator().next();
        // Choosing "Door problem" stores type id 3, together with the typed description as the
        // comment.
        assertEquals(Integer.valueOf(3), added.getTypeId());
        assertEquals("Door does not close", added.getComment());
    }

    private static java.util.Map<Long, VisitAssetMaintenances> assetCases(android.app.Activity a, Long visitId) {
        StoreVisitBeanAssetManagement bean = (StoreVisitBeanAssetManagement) NoSqlManager.getOpenAssetManagementObject(a,
                DatabaseData.ASSET_MANAGEMENT.getKey() + visitId);
        // Returns the inner map under key 1, or null while the bean or its maintenance map is
        // missing, so the poll keeps waiting.
        return bean == null || bean.getVisitAssetMaintenances() == null ? null : bean.getVisitAssetMaintenances().get(1);
    }

    /** J67: the promoter chooses the campaign, enters the end stock of a campaign SKU and confirms: the campaign keeps it. */
    @Test
    public void promoterStockAuditEndQuantityIsKeptOnTheCampaign() {
        ActionsActivity visit = steps.startVisit();
        driver.tap(visit.findViewById(R.id.campaignSpinner));
        VisitSteps.pick(visit.findViewById(R.id.campaignSpinner), 0);
        driver.run(500);
        steps.openTile(R.string.StockAudit);
        StockAuditActivity audit = driver.waitFor(StockAuditActivity.class, 5_000);
        new AuditSteps(driver).pick(audit.findViewById(R.id.levelOneSpinner), audit.getLevelOneDialog(), "Cans");
        androidx.recyclerview.widget.RecyclerView list = audit.findViewById(R.id.recycler_view);
        VisitSteps.layout(list);
        // If choosing the level-one category lists no rows, the first level-two category is chosen
        // as well.
        if (list.getChildCount() == 0) {
            new AuditSteps(driver).pick(audit.findViewById(R.id.levelTwoSpinner), audit.getLevelTwoDialog(), null);
            VisitSteps.layout(list);
        }
        assertEquals(driver.screenText(), 1, list.getChildCount());
        driver.type(list.getChildAt(0).findViewById(R.id.txtStockEndQty), "24");
        driver.back();
        driver.run(300);
        // Going back asks whether to keep the quantities typed; the right-hand button keeps them.
        new VisitSteps(driver).clickDialogButton(R.id.btnRight); // "yes": keep the quantities
        new ModuleSteps(driver).leave(audit);

        Long visitId = ModuleGridSteps.visitId(visit);
        driver.runUntil(() -> counted(endStock(visit, visitId)).size() > 0, 5_000);
        // The campaign's two SKUs are both listed; only the one counted has an end quantity.
        assertEquals(java.util.Collections.singletonList(24L), counted(endStock(visit, visitId)));
    }

    private static java.util.List<Long> counted(java.util.Map<Long, com.ixrivex.fieldForce.objects.promoter.StockAudit> m) {
        java.util.List<Long> out = new java.util.ArrayList<>();
        // Skips missing audits and those without an end quantity, so for the two listed SKUs only
        // the 24 counted is returned.
        if (m != null) for (com.ixrivex.fieldForce.objects.promoter.StockAudit s : m.values()) if (s != null && s.getEndQuantity() != null) out.add(s.getEndQuantity());
        return out;
    }

    private static java.util.Map<Long, com.ixrivex.fieldForce.objects.promoter.StockAudit> endStock(android.app.Activity a, Long visitId) {
        StoreVisitBeanPromoter bean = (StoreVisitBeanPromoter) NoSqlManager.getOpenPromoterObject(a, DatabaseData.PR.getKey() + visitId);
        // The promoter state keeps each campaign under its id; the campaign picked is read under
        // key 1, and null is returned while any level is missing.
        if (bean == null || bean.getCampaignBeanHashMap() == null || bean.getCampaignBeanHashMap().get(1) == null) return null;
        return bean.getCampaignBeanHashMap().get(1).getEndStockQty();
    }

    /** J68: the promoter chooses the campaign and takes two pictures for it: the campaign keeps both images. */
    @Test
    public void promoterCampaignPicturesAreKeptOnTheCampaign() {
        ModuleDeviceSteps.installCamera();
        ActionsActivity visit = steps.startVisit();
        driver.tap(visit.findViewById(R.id.campaignSpinner));
        VisitSteps.pick(visit.findViewById(R.id.campaignSpinner), 0);
        driver.run(500);
        steps.openTile(R.string.images);
        CampaignImagesActivity images = driver.waitFor(CampaignImagesActivity.class, 5_000);
        device.takePicture(images);
        // Two pictures are taken one after the other, and the campaign must keep both.
        device.takePicture(images);
        new ModuleSteps(driver).leave(images);

        Long visitId = ModuleGridSteps.visitId(visit);
        driver.runUntil(() -> campaignImages(visit, visitId) == 2, 5_000);
        assertEquals(2, campaignImages(visit, visitId));
    }

    private static int campaignImages(android.app.Activity a, Long visitId) {
        StoreVisitBeanPromoter bean = (StoreVisitBeanPromoter) NoSqlManager.getOpenPromoterObject(a, DatabaseData.PR.getKey() + visitId);
        // Any missing level counts as 0 images, so the poll simply waits rather than throwing.
        if (bean == null || bean.getCampaignBeanHashMap() == null || bean.getCampaignBeanHashMap().get(1) == null
                || bean.getCampaignBeanHashMap().get(1).getCampaignImages() == null) return 0;
        return bean.getCampaignBeanHashMap().get(1).getCampaignImages().size();
    }

    /** J69: the promoter records stock received for a campaign SKU: the campaign keeps the movement. */
    @Test
    public void promoterStockReceivedIsKeptOnTheCampaign() {
        ActionsActivity visit = steps.startVisit();
        driver.tap(visit.findViewById(R.id.campaignSpinner));
        VisitSteps.pick(visit.findViewById(R.id.campaignSpinner), 0);
        driver.run(500);
        steps.openTile(R.string.stockMovement);
        StockMovementActivity movements = driver.waitFor(StockMovementActivity.class, 5_000);
        new AuditSteps(driver).pick(movements.findViewById(R.id.levelOneSpinner), movements.getLevelOneDialog(), "Cans");
        androidx.recyclerview.widget.RecyclerView list = movements.findViewById(R.id.recycler_view);
        VisitSteps.layout(list);
        if (list.getChildCount() == 0) {
            new AuditSteps(driver).pick(movements.findViewById(R.id.levelTwoSpinner), movements.getLevelTwoDialog(), null);
            VisitSteps.layout(list);
        }
        assertTrue(driver.screenText(), list.getChildCount() > 0);
        // The quantity-in button of the first SKU opens a dialog to type the received quantity.
        driver.tap(list.getChildAt(0).findViewById(R.id.btnQtyIn));
        driver.run(300);
        // The dialog is found through Robolectric's latest shown dialog, as it is not part of the
        // activity's views.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        driver.type(dialog.findViewById(R.id.txtQty), "48");
        driver.tap(dialog.findViewById(R.id.btnRight));
        driver.run(300);
        new ModuleSteps(driver).leave(movements);

        Long visitId = ModuleGridSteps.visitId(visit);
        driver.runUntil(() -> stockIn(visit, visitId) != null && !stockIn(visit, visitId).isEmpty(), 5_000);
        java.util.Map<Long, java.util.List<StockMovement>> stored = stockIn(visit, visitId);
        assertNotNull(stored);
        assertEquals(1, stored.size());
        java.util.List<StockMovement> moves = stored.values().iterator().next();
        assertEquals(1, moves.size());
        // One SKU with one movement of 48 is stored.
        assertEquals(Long.valueOf(48), moves.get(0).getQuantity());
    }

    private static java.util.Map<Long, java.util.List<StockMovement>> stockIn(android.app.Activity a, Long visitId) {
        StoreVisitBeanPromoter bean = (StoreVisitBeanPromoter) NoSqlManager.getOpenPromoterObject(a, DatabaseData.PR.getKey() + visitId);
        if (bean == null || bean.getCampaignBeanHashMap() == null || bean.getCampaignBeanHashMap().get(1) == null) return null;
        // Returns the stock-in movements per SKU for the campaign under key 1, or null while
        // missing.
        return bean.getCampaignBeanHashMap().get(1).getStockInQty();
    }

    /** J71: the out-promoter opens the store's activation and adds its sell-out items (select all): the visit keeps them. */
    @Test
    public void activationSellOutItemsAreKeptWithTheVisit() {
        ActionsActivity visit = steps.startVisit();
        steps.openTile(R.string.activations);
        driver.waitFor(ActivationsActivity.class, 5_000);
        steps.clickText(driver.byId("recycler_view"), "Snack bundle");
        ActivationsInsideActivity inside = driver.waitFor(ActivationsInsideActivity.class, 5_000);
        driver.tap(inside.findViewById(R.id.sp_product));
        driver.run(300);
        // The product choice opens a popup, found as the latest popup, whose select-all row and
        // Done button apply the choice.
        View popup = ModuleGridSteps.latestPopup();
        driver.tap(popup.findViewById(R.id.linearSentAll)); // select all
        driver.tap(popup.findViewById(R.id.btnDone));
        driver.run(300);
        new ModuleSteps(driver).leave(inside);

        Long visitId = ModuleGridSteps.visitId(visit);
        driver.runUntil(() -> !sellOutItems(visit, visitId).isEmpty(), 5_000);
        // The activation's package item is offered for sell-out.
        assertEquals("[10007]", sellOutItems(visit, visitId).toString());
    }

    private static java.util.List<Long> sellOutItems(android.app.Activity a, Long visitId) {
        java.util.List<Long> ids = new java.util.ArrayList<>();
        StoreVisitBeanPromoter bean = (StoreVisitBeanPromoter) NoSqlManager.getOpenPromoterObject(a, DatabaseData.PR.getKey() + visitId);
        // Always returns a list, empty when nothing is stored, so the poll can call isEmpty
        // safely.
        if (bean == null || bean.getActivationSellOutHashMap() == null) return ids;
        for (com.ixrivex.fieldForce.objects.activations.ActivationSellOutVisitBean act : bean.getActivationSellOutHashMap().values())
            if (act.getSellOutItems() != null) for (com.ixrivex.fieldForce.objects.activations.ActivationSellOutItemBean i : act.getSellOutItems()) ids.add(i.getId());
        return ids;
    }

    /** J70: the promoter records a visitor of the chosen campaign (tested the product): the visitors list and the visitor's history show it, and the campaign keeps it. */
    @Test
    public void promoterVisitorIsKeptOnTheCampaign() {
        ActionsActivity visit = steps.startVisit();
        driver.tap(visit.findViewById(R.id.campaignSpinner));
        VisitSteps.pick(visit.findViewById(R.id.campaignSpinner), 0);
        driver.run(500);
        steps.openTile(R.string.Visitors);
        VisitorsActivity visitors = driver.waitFor(VisitorsActivity.class, 5_000);
        // Clicking the Tested row ticks its check box, which is asserted next.
        driver.click("linearTested"); // the "Tested" row, its box ticked
        assertTrue(((android.widget.CheckBox) visitors.findViewById(R.id.chBTested)).isChecked());
        driver.click("rbMale");
        driver.type("observation_caption", "Liked the sample");
        driver.click("done_button");
        driver.run(300);
        // Saving the visitor shows the VisitorSaved message; the form stays behind it.
        assertEquals(visitors.getString(R.string.VisitorSaved), VisitSteps.dialogText());

        // The history item lists the saved visitor; its row opens the visitor's record.
        com.ixrivex.fieldForce.testing.SessionSteps.menu(driver, "action_history");
        android.app.Activity list = driver.waitFor(com.ixrivex.fieldForce.activities.promoter.VisitorsListActivity.class, 5_000);
        String listText = com.ixrivex.fieldForce.testing.HistorySteps.text(driver);
        // With no name typed, the visitor is listed as Anonymous, and the tested count reads 1.
        assertTrue(listText, listText.contains(list.getString(R.string.Anonymous)) && listText.contains(list.getString(R.string.Tested) + " : 1"));
        com.ixrivex.fieldForce.testing.HistorySteps.clickRow(driver, "recycler_view", 0);
        android.app.Activity history = driver.waitFor(com.ixrivex.fieldForce.activities.promoter.VisitorHistoryActivity.class, 5_000);
        String historyText = driver.screenText();
        assertTrue(historyText, historyText.contains(history.getString(R.string.Male)) && historyText.contains("Liked the sample"));
        assertTrue(((android.widget.CheckBox) history.findViewById(R.id.chBTested)).isChecked());
        new ModuleSteps(driver).leave(history);
        new ModuleSteps(driver).leave(list);
        driver.back(); // closes the "saved" message still open over the form
        driver.back(); // the cleared form shows its first age group again: the app asks whether to save it
        new VisitSteps(driver).clickDialogButton(R.id.btnRC); // no
        // Declining to save the blank form lets the screen close, and the test waits until it is
        // destroyed.
        driver.runUntil(visitors::isDestroyed, 5_000);

        Long visitId = ModuleGridSteps.visitId(visit);
        driver.runUntil(() -> visitorsOf(visit, visitId) != null, 5_000);
        java.util.List<com.ixrivex.fieldForce.objects.promoter.VisitorsBean> stored = visitorsOf(visit, visitId);
        assertNotNull(stored);
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).getTested());
    }

    /**
     * Returns null for an empty visitor list as well as a missing one, so the poll waits until a
     * visitor is stored.
     */
    private static java.util.List<com.ixrivex.fieldForce.objects.promoter.VisitorsBean> visitorsOf(android.app.Activity a, Long visitId) {
        StoreVisitBeanPromoter bean = (StoreVisitBeanPromoter) NoSqlManager.getOpenPromoterObject(a, DatabaseData.PR.getKey() + visitId);
        if (bean == null || bean.getCampaignBeanHashMap() == null || bean.getCampaignBeanHashMap().get(1) == null) return null;
        java.util.List<com.ixrivex.fieldForce.objects.promoter.VisitorsBean> v = bean.getCampaignBeanHashMap().get(1).getVisitorsBeans();
        return v == null || v.isEmpty() ? null : v;
    }
}
