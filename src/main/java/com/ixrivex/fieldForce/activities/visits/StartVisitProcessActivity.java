/*
 * Runs the multi-step check-in that opens a store visit: guard checks, then location, then
 * optional check-in images, then building and saving the visit modules, then opening the actions
 * page. The setUpVisit overloads run the guards (automatic time, branch id, scheduled start time,
 * open-visit limit, today's schedule), build a StartVisitProcessBean and reset stepsCount to 1.
 * goNextStep then dispatches on stepsCount, and each step increments it when done. Check-in images
 * come back asynchronously through update() from the ImagesISubject singleton, which this activity
 * registers with in onCreate and leaves in onDestroy. Subclasses supply createNewStore and
 * cancelVisit, and must set store before a regular visit starts.
 */
package com.ixrivex.fieldForce.activities.visits;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import com.ixrivex.fieldForce.GpsUtilities;
import com.ixrivex.fieldForce.MerchandiserApplication;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.images.ImagesISubject;
import com.ixrivex.fieldForce.activities.modules.ActionsActivity;
import com.ixrivex.fieldForce.activities.parent.level2.GetCurrentLocationActivity;
import com.ixrivex.fieldForce.enums.AccessCode;
import com.ixrivex.fieldForce.enums.ActionName;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.enums.StartVisitSteps;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.OpenedStoreBean;
import com.ixrivex.fieldForce.objects.Store;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.UserSchedule;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.startVisit.StartVisitProcessBean;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.tasks.logs.SaveLogsDB;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeFormat;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.utilities.visits.StartVisitHelper;
import com.ixrivex.fieldForce.views.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class StartVisitProcessActivity extends GetCurrentLocationActivity implements IObserver {

    /************************************** BEANS & DATA **************************************/
    private ISubject imagesISubject;
    /**
     * Collects check-in time, location, mock flag and images across the steps; it is created in
     * setUpVisit and set back to null in openVisit, and update() ignores image results while it is
     * null.
     */
    protected StartVisitProcessBean startProcessBean;

    protected GpsUtilities gpsUtilities;
    /**
     * Filled by checkIfScheduleUpdated with today's schedule, and set to null if reading that
     * schedule entry throws.
     */
    protected UserSchedule userSchedule;
    /**
     * Today's stores from the matched schedule, replaced by an empty list when the schedule has
     * none, so a successful schedule check never leaves it null.
     */
    protected List<Store> stores;

    protected Store store;
    /**
     * Visit bean delivered by StartVisitHelper in createVisitModules, completed with the check-in
     * data, then registered as opened and written to the database in saveVisitModules.
     */
    protected StoreVisitBean storeVisitBean;

    /************************************** DEFAULT **************************************/
    protected int stepsCount = 1;    //step-ID

    /**
     * Registers with the images subject here so that a later ImagesActivity result reaches
     * update() while this activity exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gpsUtilities = GpsUtilities.getInstance();

        imagesISubject = ImagesISubject.getInstance();
        imagesISubject.registerObserver(this, new ArrayList<>());
    }

    /**
     * Binds the linear progress bar; its visibility also decides whether back is ignored in
     * stopListener, so it must be bound before any step runs.
     */
    protected void initUI() {
        /************************************** Progress Bar **************************************/
        linearProgressBar = (LinearLayout) findViewById(R.id.linearProgressBar);
        linearProgressBar.setVisibility(View.GONE);
        lblProgressBar = (TextView) findViewById(R.id.lblProgressBar);
        lblProgressBar.setTypeface(AppHelper.getTypefaceMedium(activity));
    }

    /*********************************** Set Up for Visit PART *******************************************/
    private boolean checkStartAVisitAtASpecificTime() {
        // Allows the visit when the preference is off, the store has no start time, parsing fails
        // or any exception is thrown; only the two matched cases below block it.
        try {
            if (AppPreferences.getInstance(activity).getStartAVisitAtASpecificTime() == true
                    && store.getStartTime() != null && !store.getStartTime().trim().equals("")) {

                Date currentStartTimeDate = DateTimeFormat.default_hms.getDateFormat().parse(store.getStartTime().trim());
                if (currentStartTimeDate != null) {

                    // Today is formatted and re-parsed so it holds the day only, which makes the
                    // equality test with the schedule date below a same-day comparison.
                    Date currentDate = DateUtils.parseDefault_dd_mmm_yyyyToDate(DateUtils.getDefaultDate(DateTimeHelper.getCurrentDateTime()));
                    String scheduleDate = DateUtils.getDefaultDate(store.getScheduleDate());
                    Date scheduleDate2 = DateUtils.parseDefault_dd_mmm_yyyyToDate(scheduleDate);

                    // A schedule day later than today blocks the visit, and the message shows both
                    // the schedule date and the start time.
                    if (scheduleDate2 != null && scheduleDate2.after(currentDate)) {
                        AppHelper.popupHelper(activity, activity.getResources().getString(R.string.StartVisitSpecificTime) + " " + scheduleDate
                                + " " + activity.getResources().getString(R.string.at) + " " + DateTimeFormat.hm_a.getDateFormat().format(currentStartTimeDate));
                        return false;

                    } else if (scheduleDate2 != null && scheduleDate2.equals(currentDate)) {

                        // The current time goes through the same format as the store start time,
                        // so both carry only what that format keeps; e.g. start 09:30:00 and now
                        // 08:15:00 on the schedule day gives before() true and the visit is
                        // refused, while 10:00:00 passes.
                        String currentHMS = DateTimeFormat.default_hms.getDateFormat().format(DateTimeHelper.getCurrentDateTime());
                        Date currentDateformat = DateTimeFormat.default_hms.getDateFormat().parse(currentHMS);
                        if (currentDateformat != null && currentDateformat.before(currentStartTimeDate)) {
                            AppHelper.popupHelper(activity, activity.getResources().getString(R.string.StartVisitSpecificTime) + " "
                                    + DateTimeFormat.hm_a.getDateFormat().format(currentStartTimeDate));
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Returns true, after showing a message, when the limit on open visits is reached; new stores
     * and off-site visits are never counted against it.
     */
    private boolean cannotOpenVisit() {

        // Default limit of 5, used when the preference is null or 0; any other stored value
        // replaces it.
        int allowedOpenedVisits = 5;

        if (AppPreferences.getInstance(activity).getAllowedOpenedVisits() != null && AppPreferences.getInstance(activity).getAllowedOpenedVisits() != 0) {
            allowedOpenedVisits = AppPreferences.getInstance(activity).getAllowedOpenedVisits();

        }

        if (!store.getIsNewStore() && !store.getIsOffSiteVisit()) {
            // Creates an empty map when none exists, so the size check and the later put in
            // saveVisitModules have a map to use.
            if (DataModel.getInstance().getOpenedKeyStores(activity) == null) {
                DataModel.getInstance().setOpenedKeyStores(new LinkedHashMap<>());
            }
            int visits = DataModel.getInstance().getOpenedKeyStores(activity).size();
            // Uses >=, so with a limit of 5 and five visits already in the map the sixth is
            // refused and the message shows the count 5.
            if (visits >= allowedOpenedVisits) {
                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.youHave) + " " + visits + " " + activity.getResources().getString(R.string.submitToProceed));
                return true;
            }
        }

        return false;
    }

    /**
     * Reads the store's own new-store flag, not the setUpVisit parameters; a null branch id blocks
     * every store not flagged as new.
     */
    private boolean missingBranchId() {
        if (store.getBranchId() == null && !store.getIsNewStore()) {

            AppHelper.popupHelper(activity, activity.getResources().getString(R.string.disableModule) + " ( branchId ) " + activity.getResources().getString(R.string.ContactYourManager));
            return true;
        }
        return false;
    }

    /**
     * Finds the schedule dated today by comparing formatted day strings, and stops at the first
     * match.
     */
    private boolean checkIfScheduleUpdated() {
        boolean isScheduleUpdated = false;
        List<UserSchedule> schedules = DataModel.getInstance().getUserSchedules(activity);
        if (schedules != null && schedules.size() > 0) {
            try {
                String currentDate = DateUtils.getDefaultDate(DateTimeHelper.getCurrentDateTime());
                for (int i = 0; i < schedules.size(); i++) {
                    try {
                        if (DateUtils.getDefaultDate(schedules.get(i).getScheduleDate()).equals(currentDate)) {
                            userSchedule = schedules.get(i);
                            stores = schedules.get(i).getStores();
                            if (stores == null) {
                                stores = new ArrayList<>();
                            }

                            isScheduleUpdated = true;
                            break;
                        }

                    } catch (Exception e) {
                        userSchedule = null;
                        stores = null;
                    }
                }

            } catch (Exception e) {
                userSchedule = null;
                stores = null;
            }
        }
        return isScheduleUpdated;
    }

    /**
     * Starts a regular visit at the current store, with the scheduled start-time check on or off.
     */
    public void setUpVisit(boolean checkSpecificTime) {
        setUpVisit(false, false, false, checkSpecificTime);
    }

    /**
     * Cancel path: it still passes the automatic-time and branch-id guards before reaching
     * cancelVisit.
     */
    public void setUpVisit() {
        setUpVisit(true, false, false, false);
    }

    /**
     * Starts a visit for a new store or an off-site visit, which skips the branch-id, start-time
     * and open-limit guards but needs today's schedule.
     */
    public void setUpVisit(boolean isNewStore, boolean isOffSiteVisit) {
        setUpVisit(false, isNewStore, isOffSiteVisit, false);
    }

    /**
     * The guards run in this order, and each failure shows a message and returns before
     * startProcessBean or stepsCount change.
     */
    private void setUpVisit(boolean cancelVisit, boolean isNewStore, boolean isOffSiteVisit, boolean checkSpecificTime) {

        if (!DateTimeHelper.checkAutoDateTime(activity)) {
            DateTimeHelper.alertTurnOnTimeAutomatic(activity);
            return;
        }

        if (!isNewStore && !isOffSiteVisit && missingBranchId()) {
            return;
        }

        // The start-time check runs only on request and only for a regular visit, not on cancel.
        if (checkSpecificTime && !cancelVisit && !isNewStore && !isOffSiteVisit && !checkStartAVisitAtASpecificTime()) {
            return;
        }

        if (cancelVisit) {
            cancelVisit();
            return;
        }

        if (!isNewStore && !isOffSiteVisit && cannotOpenVisit()) {
            return;
        }

        // Today's schedule must be loaded first so that createNewStore can use userSchedule and
        // stores.
        if (isNewStore || isOffSiteVisit) {
            if (!checkIfScheduleUpdated()) {
                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.ScheduleNotUpdated), false);
                return;
            }

            //------------- new Store -------------//
            createNewStore();
        }

        // store.getId() is read right after createNewStore, so that method must leave store
        // non-null.
        getRequestBranchAccessMap(store.getId());

        startProcessBean = new StartVisitProcessBean(store.getId());
        startProcessBean.setCheckInDateTime(DateTimeHelper.getCurrentCalendar());

        // Resets the counter so a restarted process begins at the first step even if an earlier
        // run stopped partway.
        stepsCount = 1;
        goNextStep();
    }

    public abstract void createNewStore();

    /**
     * Dispatches on the counter against the ids of StartVisitSteps; once it passes the number of
     * constants the visit is opened, and a value matching no id does nothing.
     */
    public void goNextStep() {
        if (stepsCount > StartVisitSteps.values().length) {
            openVisit();

        } else if (stepsCount == StartVisitSteps.locationStepCount.getId()) {
            addCheckInLocation();

        } else if (stepsCount == StartVisitSteps.imagesStepCount.getId()) {
            openCheckInImagesPage();

        } else if (stepsCount == StartVisitSteps.createModulesStepCount.getId()) {
            createVisitModules();
        }
    }

    private void dismissLinearProgress() {
        linearProgressBar.setVisibility(View.GONE);
    }

    /**
     * Back is routed through stopListener, so it cannot leave while the linear progress bar shows.
     */
    @Override
    public void onBackPressed() {
        stopListener();
    }

    /**
     * Consumes the back key in the same way and returns false for every other key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopListener();
            return true;
        }

        return false;
    }

    /**
     * While the visit modules are being built the back press is only logged; otherwise the
     * activity finishes.
     */
    private void stopListener() {
        if (linearProgressBar != null && linearProgressBar.getVisibility() == View.VISIBLE) {
            Log.d("nothing to do", "nothing to do");
        } else {
            finish();
        }
    }

    /**
     * Unregisters from the images subject, matching the registration in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imagesISubject != null) {
            imagesISubject.removeObserver(this, new ArrayList<>());
        }
    }

    /**
     * Skips the location step for off-site visits, or for an existing store that has a
     * branch-access request with a request id that isValid() accepts.
     */
    private boolean skipLocationStep() {

        boolean storeRequestBA = !store.getIsNewStore() && store.getId() != null && requestBranchAccessMap != null && requestBranchAccessMap.get(AccessCode.BRANCH_ACCESS.getId()) != null &&
                requestBranchAccessMap.get(AccessCode.BRANCH_ACCESS.getId()).getRequestId() != null && requestBranchAccessMap.get(AccessCode.BRANCH_ACCESS.getId()).isValid();
        return store.getIsOffSiteVisit() || storeRequestBA;
    }

    /**
     * When the location step is not skipped, network and GPS are checked only if their preferences
     * are on; a failed check shows the turn-on prompt and returns, leaving stepsCount unchanged.
     */
    private void addCheckInLocation() {

        if (skipLocationStep()) {
            stepsCount++;
            goNextStep();

        } else {
            /************************************** CHECK CONNECTION & GPS **************************************/

            if (AppPreferences.getInstance(activity).getCheckConnection()) {
                if (!AppHelper.isNetworkAvailable(activity)) {          //ask user to turn on 3G if not turned on

                    AppHelper.alertTurnOn3G(activity);
                    return;
                }
            }

            if (AppPreferences.getInstance(activity).getCheckGPS()) {
                if (!gpsUtilities.isConnectingToGPS(activity)) {      //ask user to turn on GPS if not turned on

                    gpsUtilities.displayLocationSettingsRequest(activity);
                    return;
                }
            }

            checkPermissionLocation();
        }
    }

    @Override
    public void registerGpsReceiver() {
        registerGpsReceiver(ActionName.START_LAT_LNG_LISTENER.getName());
    }

    /**
     * Stores the coordinates as "lat,lng", e.g. 24.7 and 46.6 become "24.7,46.6", only when a fix
     * exists; the mock flag is always recorded.
     */
    @Override
    public void finishFetchingLocation(boolean isTimeOut, boolean hasLatLong, double latitude, double longitude, double accuracy,
                                       boolean mock, Integer id, String name, boolean isLastKnown) {

        if (hasLatLong) {
            startProcessBean.setLatLong(latitude + "," + longitude);
            startProcessBean.setGetAccuracy(accuracy);
        }

        startProcessBean.setMock(mock);

        // Advances the counter so the following goNextStep call dispatches the next step.
        stepsCount++;
    }

    /**
     * With images enabled the step ends only when ImagesActivity reports back through update();
     * otherwise it is skipped at once.
     */
    private void openCheckInImagesPage() {
        if (AppPreferences.getInstance(activity).getHasTakeImagesAtStartVisit()) {

            Intent intent = new Intent(activity, ImagesActivity.class);
            intent.putExtra(ImagesExtraFields.activityName.getName(), activity.getResources().getString(R.string.CheckInImages));
            intent.putExtra(ImagesExtraFields.visitId.getName(), startProcessBean.getVisitId());
            intent.putExtra(ImagesExtraFields.imageName.getName(), "checkIn-visit");
            intent.putExtra(ImagesExtraFields.showSubmitButton.getName(), true);
            intent.putExtra(ImagesExtraFields.gettingLocation.getName(), true);
            // Passes the bean's current image references and map, so images kept from an earlier
            // try are shown again.
            intent.putExtra(ImagesExtraFields.items.getName(), (Serializable) startProcessBean.getImageRef());
            intent.putExtra(ImagesExtraFields.imagesRef.getName(), (Serializable) startProcessBean.getImageRefMobileParams());
            intent.putExtra(ImagesExtraFields.imagesMap.getName(), (Serializable) startProcessBean.getImageMap());

            startActivity(intent);
        } else {
            stepsCount++;
            goNextStep();
        }
    }

    /************************************** override ImagesISubject ********************************************/

    @Override
    public void finishSubject() {

    }

    /**
     * Handles images only while a check-in is in progress; an empty reference list keeps the step
     * open and shows the required-images message.
     */
    @Override
    public void update(Object arg) {

        if (arg instanceof ImagesISubject && startProcessBean != null) {
            ImagesISubject imagesISubjectReceived = (ImagesISubject) arg;

            if (imagesISubjectReceived.getImagesRef() != null && imagesISubjectReceived.getImagesRef().size() > 0) {
                startProcessBean.setImageMap(imagesISubjectReceived.getImageMap());
                startProcessBean.setImageRefMobileParams(imagesISubjectReceived.getImagesRef());

                // Advancing here completes the images step and, in the usual order, starts
                // building the visit modules.
                stepsCount++;
                goNextStep();
            } else {
                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.CheckInImagesRequired));
            }
        }
    }

    @Override
    public void finishObserver() {

    }

    /**
     * Shows the progress bar, which from here on also blocks back, and builds the visit beans
     * through a ViewModel whose LiveData delivers the result.
     */
    public void createVisitModules() {

        linearProgressBar.setVisibility(View.VISIBLE);
        lblProgressBar.setText(activity.getResources().getString(R.string.startVisit));

        StartVisitHelper modelView = new ViewModelProvider(this).get(StartVisitHelper.class);
        modelView.initVisitBeans(activity, store);
        // Each delivered value runs this callback; a null bean or the global out-of-memory flag
        // hides the progress and stops the process without saving.
        modelView.getStartVisitHelper().observe((LifecycleOwner) activity, storeVisitBeanInner -> {

            if (storeVisitBeanInner == null) {
                dismissLinearProgress();
                AppHelper.popupHelper(activity, "Exception");
                return;
            }

            if (AppHelper.OUT_OF_MEMORY) {
                dismissLinearProgress();
                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.OutOfMemory));
                return;
            }

            // Copies the check-in data gathered in the earlier steps onto the new visit bean
            // before it is saved.
            storeVisitBean = storeVisitBeanInner;

            /************************************** set additional data **************************************/
            storeVisitBean.setCheckinTime(startProcessBean.getCheckInDateTime());
            storeVisitBean.setVisitDate(startProcessBean.getCheckInDateTime());
            storeVisitBean.setLocation(startProcessBean.getLatLong());
            storeVisitBean.setCheckInImages(startProcessBean.getImageRefMobileParams());
            storeVisitBean.setCheckInImageMap(startProcessBean.getImageMap());
            storeVisitBean.setFinishAdditionalInfo(startProcessBean.isFinishAdditionalInfo());

            storeVisitBean.setEnableSkipLogic(startProcessBean.isEnableSkipLogic());
            storeVisitBean.setBranchSurveyBean(startProcessBean.getBranchSurveyBean());

            saveVisitModules();
        });
    }

    /**
     * Marks the store status, registers the visit as opened, writes all current store data to the
     * database, logs the start and begins location tracking, then advances to the final step.
     */
    public void saveVisitModules() {

        // The status code 234 is passed as it stands to UpdateData.
        UpdateData.updateStoreStatus(activity, store.getId(), 234, false);

        /************************************** REGISTER OPENED VISIT **************************************/
        DataModel.getInstance().getOpenedKeyStores(activity).put(store.getId(), new OpenedStoreBean(storeVisitBean.getId(), storeVisitBean.getBranchName(),
                storeVisitBean.getAltBranchName(), storeVisitBean.getCheckinTime(), storeVisitBean.getVisitDate()));

        /************************************** INSERT INTO DB **************************************/
        UpdateData.updateDBData(
                activity,
                true,
                storeVisitBean,
                DataModel.getInstance().getCurrentLifeCycle(activity),
                DataModel.getInstance().getCurrentStoreData(activity),
                DataModel.getInstance().getCurrentStoreInfo(activity),
                DataModel.getInstance().getCurrentStorePreAudit(activity),
                DataModel.getInstance().getCurrentStoreStockReplenishment(activity),
                DataModel.getInstance().getCurrentStoreProductAudit(activity),
                DataModel.getInstance().getCurrentStoreSuggestedSalesOrderData(activity),
                DataModel.getInstance().getCurrentStoreSuggestedSalesOrder(activity),
                DataModel.getInstance().getCurrentStoreImagesAudit(activity),
                DataModel.getInstance().getCurrentStoreItemToList(activity),
                DataModel.getInstance().getCurrentStoreBarcodesAudit(activity),
                DataModel.getInstance().getCurrentSaleOrder(activity),
                DataModel.getInstance().getCurrentPromoter(activity),
                DataModel.getInstance().getCurrentSurvey(activity),
                DataModel.getInstance().getCurrentCheckList(activity),
                DataModel.getInstance().getCurrentCheckListData(activity),
                DataModel.getInstance().getCurrentStorePlanogramData(activity),
                DataModel.getInstance().getCurrentStorePlanogram(activity),
                DataModel.getInstance().getCurrentStoreImageSet(activity),
                DataModel.getInstance().getCurrentStorePromotions(activity),
                DataModel.getInstance().getCurrentStoreCompetitorsData(activity),
                DataModel.getInstance().getCurrentStoreCompetitors(activity),
                DataModel.getInstance().getCurrentStoreSOSData(activity),
                DataModel.getInstance().getCurrentStoreSOS(activity),
                DataModel.getInstance().getCurrentStoreBDA(activity),
                DataModel.getInstance().getCurrentStoreDeliveryReturnData(activity),
                DataModel.getInstance().getCurrentStoreDelivery(activity),
                DataModel.getInstance().getCurrentStoreReturn(activity),
                DataModel.getInstance().getCurrentStoreStockData(activity),
                DataModel.getInstance().getCurrentStoreStock(activity),
                DataModel.getInstance().getCurrentTrackingExpires(activity),
                DataModel.getInstance().getCurrentStorePriceCollection(activity),
                DataModel.getInstance().getCurrentStoreLeaflet(activity),
                DataModel.getInstance().getCurrentStoreVisitBeanInvoiceCollection(activity),
                DataModel.getInstance().getCurrentStoreVisitBeanPictureOfSuccessData(activity),
                DataModel.getInstance().getCurrentStoreVisitBeanPictureOfSuccess(activity),
                DataModel.getInstance().getCurrentStoreVisitBeanPosMaterialsData(activity),
                DataModel.getInstance().getCurrentStoreVisitBeanPOSMaterials(activity),
                DataModel.getInstance().getCurrentStoreVisitBeanAssetManagementData(activity),
                DataModel.getInstance().getCurrentStoreVisitBeanAssetManagement(activity),
                DataModel.getInstance().getCurrentStoreVisitBeanMysteryShopperData(activity),
                DataModel.getInstance().getCurrentStoreVisitBeanMysteryShopperHistory(activity),
                DataModel.getInstance().getCurrentStoreVisitBeanMysteryShopper(activity),
                DataModel.getInstance().getCurrentStoreVisitBeanPerformanceEvaluationData(activity),
                DataModel.getInstance().getCurrentStoreVisitBeanPerformanceEvaluation(activity),
                true);

        /*************************** START VISIT ******************************/
        try {
            // A failure while saving the start log is only logged at debug level, so it never
            // stops the visit from opening.
            LogsObject log = new LogsObject("start visitId: " + store.getId(), "start visit: " + store.getBranchName());
            new SaveLogsDB(log);
        } catch (Exception e) {
            Log.d("Exception", "Exception");
        }

        gpsUtilities.startTrackingLocation(activity);
        // The counter now passes the last step, so goNextStep calls openVisit.
        stepsCount++;
        goNextStep();
    }

    /**
     * Records a START VISIT life-cycle entry; openVisit calls this method, so subclasses may
     * replace it.
     */
    protected void addLifeCycle() {
        MerchandiserApplication.getInstance().addLifeCycle(true, "START VISIT");
    }

    /**
     * Final step: clears both progress indicators, then drops startProcessBean so later image
     * updates are ignored, and opens the actions page.
     */
    protected void openVisit() {

        addLifeCycle();


        dismissProgress();
        dismissLinearProgress();

        startProcessBean = null;

        //------------------------- direct to actions page -------------------------
        Intent intent = new Intent(activity, ActionsActivity.class);
        startActivity(intent);
    }

    /**
     * Called from the cancel overload of setUpVisit once the automatic-time and branch-id guards
     * pass.
     */
    public abstract void cancelVisit();
}
