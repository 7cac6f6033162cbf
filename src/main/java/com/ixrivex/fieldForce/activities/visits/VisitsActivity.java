package com.ixrivex.fieldForce.activities.visits;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.MerchandiserApplication;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.modules.CancelVisitActivity;
import com.ixrivex.fieldForce.adapters.visits.VisitsAdapter;
import com.ixrivex.fieldForce.enums.AccessCode;
import com.ixrivex.fieldForce.enums.ActionName;
import com.ixrivex.fieldForce.enums.IntentHelper;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.Store;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.UserSchedule;
import com.ixrivex.fieldForce.objects.addStore.VisitTypeBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.promoter.BreakStoreId;
import com.ixrivex.fieldForce.objects.statusStore.StatusBean;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.services.syncData.SyncVisitKT;
import com.ixrivex.fieldForce.services.syncData.UploadImgJobService;
import com.ixrivex.fieldForce.tasks.GetVisitDbData;
import com.ixrivex.fieldForce.tasks.ResetVisitDbData;
import com.ixrivex.fieldForce.tasks.UpdateDataModel;
import com.ixrivex.fieldForce.tasks.logs.SaveLogsDB;
import com.ixrivex.fieldForce.tasks.logs.SyncedLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.LanguageHelper;
import com.ixrivex.fieldForce.utilities.comparator.IntegerComparator;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.utilities.visits.StartVisitHelper;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.ProgressDialogView;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VisitsActivity extends StartVisitProcessActivity implements IObserver {
    /**
     * Action string used both when registering finish_syncAllVisits and when matching the incoming
     * intent in its onReceive, so the two always agree.
     */
    private final String SYNC_ALL_VISITS = "SYNC_ALL_VISITS";

    /**
     * Set to this at the start of onCreate, before any receiver, helper or listener is created, so
     * anonymous classes and lambdas can pass it as the Context.
     */
    private Activity activity;
    private TextView title, txtNoDATA;
    private Toolbar toolbar;
    // Recycle view
    private RecyclerView mRecyclerView;
    private VisitsAdapter adapter;
    /**
     * Index into the user's schedule list, taken from the launching intent. The value -1 means no
     * extra was supplied, and getData then loads nothing, so the list stays empty. It is also
     * passed unchanged to BulkVisitsActivity.
     */
    private Integer dayPosition = -1;

    private boolean isDefaultLanguage;
    private UserSchedule userSchedule;
    private List<Store> stores = new ArrayList<>();
    /**
     * Keyed by store id. A store with no entry, or an entry without a status id, gets the start
     * dialog on tap, and checkingStatusStores counts it when deciding whether to show bulk cancel.
     */
    private Map<Long, StatusBean> statusMap = new LinkedHashMap<>();
    private Map<Integer, VisitTypeBean> visitTypeMap = new HashMap<>();
    private Intent intent_SyncVisit = null;
    /**
     * When its day number and store id are both set, getData auto-resumes that store, and tapping
     * any other row only shows a toast naming the store to resume.
     */
    private BreakStoreId breakStoreId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        isDefaultLanguage = AppHelper.isDefaultLanguage(this);
        // Keeps the display on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Both receivers are registered here and removed in onDestroy, so they listen for the
        // whole life of the activity and not only while it is resumed; finish_activity also checks
        // the active flag.
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_activity, new IntentFilter("FINISH_ACTIVITY"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_syncAllVisits, new IntentFilter(SYNC_ALL_VISITS));
        StartVisitHelper.cancelCurrentVisitBeans(activity);
        // Only the day index is read here. The list itself is loaded in onResume, which runs after
        // onCreate, so initUI has created title and txtNoDATA before initUX writes to them.
        getExtras();
        setContentView(R.layout.activity_visit_list);
        initUI();
    }

    private void getExtras() {
        dayPosition = getIntent().getIntExtra(IntentHelper.DAY_POSITION.getName(), -1);
    }

    private void getStatusStores() {
        // A null map from DataModel becomes an empty map, so later get calls and the adapter never
        // receive null. This method runs again after a reset or a sync to refresh the row states.
        statusMap = DataModel.getInstance().getStatusMap(activity);
        if (statusMap == null) {
            statusMap = new LinkedHashMap<>();
        }

        visitTypeMap = DataModel.getInstance().getVisitTypeMap(activity);
        if (visitTypeMap == null) {
            visitTypeMap = new LinkedHashMap<>();
        }
    }

    private void getData() {
        try {
            // A missing day index skips loading entirely, leaving the list and the no-data text as
            // they were.
            if (dayPosition != -1) {
                getStatusStores();
                // Any exception while looking up the schedule or its stores lands in the catch
                // below, which clears the fields and closes the screen.
                userSchedule = DataModel.getInstance().getUserSchedules(activity).get(dayPosition);
                if (userSchedule != null) {
                    stores = userSchedule.getStores();
                    initUX();
                    // Read after initUX has bound the adapter, so the click handler's break-store
                    // check uses this value from the next tap onward.
                    breakStoreId = DataModel.getInstance().getBreakStoreId(activity);

                    if (breakStoreId != null && breakStoreId.getDayNumber() != null && breakStoreId.getStoreId() != null) {
                        for (int i = 0; i < stores.size(); i++) {
                            // The first store whose id equals the break store id becomes the
                            // current store and is resumed straight away, with no confirmation
                            // dialog. If no store matches, nothing is resumed.
                            if (stores.get(i).getId().equals(breakStoreId.getStoreId())) {
                                store = stores.get(i);
                                resumeGetDBData();
                                break;
                            }
                        }
                    }
                } else {
                    // A null schedule at this index closes the screen.
                    finish();
                }
            }
        } catch (Exception e) {
            // Both fields are cleared before finishing, so later callbacks that check stores for
            // null do not work on stale data.
            userSchedule = null;
            stores = null;
            finish();
        }
    }

    @Override
    public void initUI() {
        // The base setup runs first, then this screen's toolbar, list and no-data label are looked
        // up. No data is bound until initUX.
        super.initUI();
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();

        title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));

        mRecyclerView = findViewById(R.id.visit_recycler_view);
        initRecycleView();
        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));
        String noStoresSTR = activity.getResources().getString(R.string.noVisitsAvailable);
        // No DATA
        txtNoDATA.setText(noStoresSTR);
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The up arrow goes through stopListener, so it behaves exactly like back and is ignored
        // while the linear progress bar is showing.
        toolbar.setNavigationOnClickListener(v -> {
            stopListener();
        });
    }

    private void initRecycleView() {
        // The list's own size does not depend on its content, so RecyclerView can skip relayout
        // when items change.
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Runs from getData and from the sync-all broadcast, and each call builds a new adapter over
     * the current stores and maps. The title shows the schedule's day name in the chosen language.
     */
    private void initUX() {
        title.setText(userSchedule.getDisplayDayName(isDefaultLanguage));
        if (stores != null && stores.size() > 0) {
            txtNoDATA.setVisibility(View.GONE);
            // Sorts the stores list in place before binding, so adapter positions follow the
            // comparator's order, and the click handler's stores.get(position) uses that same
            // order.
            Collections.sort(stores, new IntegerComparator());
            adapter = new VisitsAdapter(activity, isDefaultLanguage, false, stores, statusMap, visitTypeMap, requestBeanMap);
            mRecyclerView.setAdapter(adapter);
            // A tap is handled in a fixed order: the break-store lock first, then any recorded
            // status, then the start dialog for a store without one. LanguageHelper.updateLang
            // runs first so the dialog strings use the app language.
            adapter.setOnItemClickListener((position, view) -> {
                LanguageHelper.updateLang(activity);
                if (position < stores.size()) {
                    store = stores.get(position);
                    StatusBean bean = statusMap.get(store.getId());

                    // Example: breakStoreId holds store 12 and the user taps store 15; only the
                    // resume toast appears and the visit for 15 is not opened. Tapping store 12
                    // itself skips this branch.
                    if (breakStoreId != null && breakStoreId.getDayNumber() != null && breakStoreId.getStoreId() != null && !breakStoreId.getStoreId().equals(store.getId())) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.resumeApp)
                                + " " + breakStoreId.getStoreName(), Toast.LENGTH_LONG).show();
                    } else if (bean != null && bean.getVisitStatusId() != null) {
                        // Status 236 only writes a log line, 234 leads to manageOpenedVisit and
                        // 235 to manageSubmittedVisit. Any other status id does nothing.
                        if (bean.getVisitStatusId().equals(236)) {
                            Log.d("store visit status", "store visit status synced");
                        } else if (bean.getVisitStatusId().equals(234)) {
                            manageOpenedVisit();
                        } else if (bean.getVisitStatusId().equals(235)) {
                            manageSubmittedVisit();
                        }
                    } else {
                        // With cancelRes left null, no cancel button is offered. It is set only
                        // when the preference allows cancelling and the store is not new, not
                        // added offline and not off-site.
                        Integer cancelRes = null;
                        if (AppPreferences.getInstance(activity).getCanCancelVisit()
                                && !store.getIsNewStore() && !store.getIsAddedOffline() && !store.getIsOffSiteVisit()) {
                            cancelRes = R.string.Cancel;
                        }
                        CustomDialog.dialog(activity, activity.getResources().getString(R.string.doYouWantToStart)
                                + " " + store.getDisplayBranchName(isDefaultLanguage) + " "
                                + activity.getResources().getString(R.string.visit), null, null, null,
                                R.string.Start, cancelRes,
                                new CustomDialog.onThreeButtonsDialogClickListener() {
                                    @Override
                                    public void onLeftButtonClicked(Dialog pDialog) {
                                        // Skip
                                    }

                                    @Override
                                    public void onLeftCenterButtonClicked(Dialog pDialog) {
                                        // Skip
                                    }

                                    @Override
                                    public void onRightCenterButtonClicked(Dialog pDialog) {
                                        // Sets up the visit with the store's planned flag, then
                                        // closes the dialog.
                                        setUpVisit(store.isPlanned());
                                        pDialog.dismiss();
                                    }

                                    @Override
                                    public void onRightButtonClicked(Dialog pDialog) {
                                        // Uses the setUpVisit overload that takes no arguments.
                                        setUpVisit();
                                        pDialog.dismiss();
                                    }

                                    @Override
                                    public void onCenterButtonClicked(Dialog pDialog) {
                                        // Skip
                                    }
                                }, false, false);
                    }
                } else {
                    // A position at or beyond the list size shows a generic error instead of
                    // reading past the end.
                    AppHelper.popupHelper(activity, activity.getResources().getString(R.string.SomeThingWrong));
                }
            });
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finishFetchingLocation(boolean isTimeOut, boolean hasLatLong, double latStart, double longStart, double accStart, boolean mockLocation, Integer id, String name, boolean isLastKnown) {
        // A timed-out fix is ignored here: no popup appears and the visit does not proceed.
        if (!isTimeOut) {
            // The fix is used only if the pending start-process bean belongs to the store that is
            // currently selected. A stale or mismatched bean shows FailedToProceedVisit.
            if (store != null && store.getId() != null && startProcessBean != null && startProcessBean.getVisitId().equals(store.getId())) {
                // The base class is always told there was no timeout and that coordinates exist,
                // whatever hasLatLong was.
                super.finishFetchingLocation(false, true, latStart, longStart, accStart, mockLocation, id, name, isLastKnown);
                // A store with no saved coordinates takes this fix as "lat,long", for example
                // 24.71 and 46.67 give "24.71,46.67", so the geofence check below compares the fix
                // with itself.
                if (hasLatLong && store.getLatLong() == null) {
                    store.setLatLong(latStart + "," + longStart);
                }
                //Require Branch Access
                if (store.getIsOffSiteVisit() || gpsUtilities.checkingGeofencingBetween2Locations(activity, store.getLatLong(), startProcessBean.getLatLong()) || (store.getId() != null && requestBranchAccessMap != null && requestBranchAccessMap.get(AccessCode.BRANCH_ACCESS.getId()) != null
                        && requestBranchAccessMap.get(AccessCode.BRANCH_ACCESS.getId()).getRequestId() != null && requestBranchAccessMap.get(AccessCode.BRANCH_ACCESS.getId()).isValid())) { // isStoreInRequestAccess
                    //Process Next Screen
                    if (AppPreferences.getInstance(activity).getAllowMockLocation() || !startProcessBean.isMock()) {
                        // Reached for an off-site visit, a fix inside the store geofence, or a
                        // branch-access request with an id that is still valid. A mock fix goes on
                        // only if the preference allows mock locations.
                        goNextStep();
                    } else {
                        AppHelper.popupHelper(activity, activity.getResources().getString(R.string.turnOffFakeLocation));
                    }
                } else {
                    // Outside the geofence and without valid access, a branch-access request is
                    // opened for this row's adapter position. When validation arrives,
                    // finishReceiveRequestValidation calls setUpVisit again.
                    initRequest(AccessCode.BRANCH_ACCESS.getId(), adapter.getItemPosition(store), store.getId(), store.getScheduleDate(), store.getBranchCompanyId(), true);
                }
            } else {
                // Shown when the fix does not match the selected store or the store has no id.
                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.FailedToProceedVisit));
            }
        }
    }


    @Override
    public void cancelVisit() {
        // Check-in time and day number are put on the store before the StoreVisitBean is built
        // from it.
        store.setCheckInTimeVisitDate(DateTimeHelper.getCurrentCalendar());
        store.setDayNumber(userSchedule.getDayNumber());
        storeVisitBean = new StoreVisitBean(store);
        // Whether cancel images are required comes from the widget settings map when the cancel
        // starts.
        storeVisitBean.setCancelVisitRequiredImages(DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.CANCEL_VISIT_IMAGES_REQUIRED.getName()));

        //Checking is new store
        storeVisitBean.setStoreVisitBeanTags(store.getIsNewStore(), store.getIsOffSiteVisit(), store.getIsAddedOffline());
        //Checking Visit Reference
        storeVisitBean.setVisitReference();

        // Set as DataModel's current store before CancelVisitActivity starts.
        DataModel.getInstance().setCurrentStore(storeVisitBean);
        Intent intent = new Intent(activity, CancelVisitActivity.class);
        startActivity(intent);
        // Hiding the linear progress bar lets back and up navigation finish the screen again when
        // the user returns.
        linearProgressBar.setVisibility(View.GONE);
    }

    //(Request , Validation)Request
    @Override
    public void registerGettingRequest() {
        // Passes the action names this screen uses for request-id and request-validation results
        // to the base registration.
        super.registerGettingRequest(ActionName.START_REQUEST_ID.getName(), ActionName.START_REQUEST_VALIDATION.getName());
    }

    @Override
    public void finishReceiveRequestId(int position) {
        // A position of -1 means the request is not tied to a visible row, so no row is refreshed.
        // Boolean.TRUE is sent as a payload so only that row is partly rebound.
        if (adapter != null && position != -1) {
            adapter.setRequestBeanMap(requestBeanMap);
            adapter.notifyItemChanged(position, Boolean.TRUE);
        }
    }

    @Override
    public void finishReceiveRequestValidation(int accessCode, int position) {
        if (adapter != null && position != -1) {
            adapter.setRequestBeanMap(requestBeanMap);
            adapter.notifyItemChanged(position, Boolean.TRUE);
        }

        // Only a validated branch-access request goes on to visit setup. Other access codes only
        // refresh the row.
        if (accessCode == AccessCode.BRANCH_ACCESS.getId()) {
            setUpVisit(store.isPlanned());
        }
    }

    public void manageOpenedVisit() {
        // The reset and delete buttons appear only when their preferences allow them; a null
        // resource leaves that button out of the dialog.
        Integer resetRes = null;
        if (AppPreferences.getInstance(activity).getHasReset()) {
            resetRes = R.string.Reset;
        }
        Integer deleteRes = null;
        if (AppPreferences.getInstance(activity).getCanDeleteOpenStore()) {
            deleteRes = R.string.Delete;
        }

        CustomDialog.dialog(activity, activity.getResources().getString(R.string.confResume)
                + " " + store.getDisplayBranchName(isDefaultLanguage) + " "
                + activity.getResources().getString(R.string.visit), null, null, R.string.resume, deleteRes,
                resetRes, new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onLeftButtonClicked(Dialog pDialog) {
                        // Skip
                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog pDialog) {
                        // Skip
                    }

                    @Override
                    public void onRightCenterButtonClicked(Dialog pDialog) {
                        String msg = activity.getResources().getString(R.string.dataLost) + " \n "
                                + activity.getResources().getString(R.string.confDelete)
                                + " " + store.getDisplayBranchName(isDefaultLanguage) + " "
                                + activity.getResources().getString(R.string.visit);
                        // Delete confirms with reset set to false, so the saved visit data is
                        // cleared without starting a new visit.
                        confirmationReset(msg, false);
                        pDialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClicked(Dialog pDialog) {
                        String msg = activity.getResources().getString(R.string.dataLost) + " \n "
                                + activity.getResources().getString(R.string.confReset) + " "
                                + store.getDisplayBranchName(isDefaultLanguage) + " "
                                + activity.getResources().getString(R.string.visit);
                        // Reset confirms with reset set to true, so after the data is cleared a
                        // new visit setup starts for the same store.
                        confirmationReset(msg, true);
                        pDialog.dismiss();
                    }

                    @Override
                    public void onCenterButtonClicked(Dialog pDialog) {
                        // Resume reloads the saved data for this store through resumeGetDBData.
                        resumeGetDBData();
                        pDialog.dismiss();
                    }
                }, true, false);
    }

    // direct_resume
    private void resumeGetDBData() {
        // Does nothing without a store id. The visible progress bar blocks back navigation while
        // GetVisitDbData loads the stored visit in the background.
        if (store != null && store.getId() != null) {
            Long visitId = store.getId();
            linearProgressBar.setVisibility(View.VISIBLE);
            lblProgressBar.setText(activity.getResources().getString(R.string.getStoreData));
            GetVisitDbData getVisitDbData = new GetVisitDbData(activity, visitId);
            getVisitDbData.setListener(success -> {
                // On success, location tracking starts, the resume is recorded in the app
                // lifecycle, the store's coordinates are copied to DataModel's current store and
                // openVisit continues. The progress bar is not hidden on this path.
                if (success) {
                    gpsUtilities.startTrackingLocation(activity);
                    MerchandiserApplication.getInstance().addLifeCycle(true, "RESUME VISIT");
                    DataModel.getInstance().getCurrentStore(getApplicationContext()).setStoreLocation(store.getLatLong());
                    openVisit();
                } else {
                    //captureSyncLog : save data lost
                    try {
                        // On failure, a data-loss log is written inside its own try, so a failing
                        // log write cannot stop the fallback to a fresh setUpVisit below.
                        LogsObject logsObject = new LogsObject("Data Lost opened visitId: " + store.getId(), "RE-start visit: " + store.getBranchName());
                        new SaveLogsDB(logsObject);
                    } catch (Exception ex) {
                        Log.d("Exception", "Exception");
                    }
                    dismissLinearProgress();
                    setUpVisit(store.isPlanned());
                }
            });
            getVisitDbData.execute();
        }
    }

    private void confirmationReset(String msg, boolean reset) {
        // The yes callback runs the reset or delete; no only closes the dialog.
        CustomDialog.dialog(activity, msg, null, null,
                null, R.string.yes, R.string.no, new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onLeftButtonClicked(Dialog pDialog) {
                        // Skip
                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog pDialog) {
                        // Skip
                    }

                    @Override
                    public void onRightCenterButtonClicked(Dialog pDialog) {
                        //captureSyncLog : confirmation losing visit data
                        LogsObject logsObject = new LogsObject("delete/Reset visitId: " + store.getId(), "confirmation losing visit data " + store.getBranchName());
                        // The log entry is saved before any data is removed, so it exists even if
                        // the reset task fails.
                        new SaveLogsDB(logsObject);

                        linearProgressBar.setVisibility(View.VISIBLE);
                        lblProgressBar.setText(activity.getResources().getString(R.string.deleteStoreData));
                        ResetVisitDbData resetDataTask = new ResetVisitDbData(activity, store.getId());
                        // Runs after the reset task: the status map is reloaded and only this
                        // store's row is redrawn. The menu is rebuilt because bulk-cancel
                        // visibility depends on which stores lack a status.
                        resetDataTask.setListener(() -> {
                            if (adapter != null) {
                                getStatusStores();
                                adapter.setStatusMap(statusMap);
                                adapter.notifyItemChanged(adapter.getItemPosition(store));
                            }
                            dismissLinearProgress();
                            if (reset) {
                                setUpVisit(store.isPlanned());
                            }
                            invalidateOptionsMenu();
                        });
                        resetDataTask.execute();
                        // The dialog closes right after the task is started. Completion is handled
                        // only in the listener above.
                        pDialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClicked(Dialog pDialog) {
                        pDialog.dismiss();
                    }

                    @Override
                    public void onCenterButtonClicked(Dialog pDialog) {
                        // Skip
                    }
                }, true);
    }

    public void manageSubmittedVisit() {
        CustomDialog.dialog(activity, getString(R.string.submittedDesc), null, null,
                null, R.string.yes, R.string.no, new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onLeftButtonClicked(Dialog pDialog) {
                        // Skip
                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog pDialog) {
                        // Skip
                    }

                    @Override
                    public void onRightCenterButtonClicked(Dialog pDialog) {
                        // Without a network the toast shows and the dialog stays open, so the user
                        // can try again after reconnecting.
                        if (AppHelper.isNetworkAvailable(activity)) {
                            pDialog.dismiss();
                            syncData(store.getId(), store.getBranchName());
                        } else {
                            Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable)
                                    + " " + activity.getResources().getString(R.string.CheckYourConnection), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onRightButtonClicked(Dialog pDialog) {
                        pDialog.dismiss();
                    }

                    @Override
                    public void onCenterButtonClicked(Dialog pDialog) {
                        // Skip
                    }
                }, true);
    }

    private void syncData(Long visitId, String visitName) {
        // The network is checked again here. AppHelper.isGettingData is a shared flag that marks a
        // sync in progress and that both callbacks below test.
        if (AppHelper.isNetworkAvailable(activity)) {
            AppHelper.isGettingData = true;
            //captureSyncLog/submitVisit : reSync, click data submitted for submitted visit
            LogsObject logsObject = new LogsObject("reSync visitId: " + visitId, visitName);
            new SaveLogsDB(logsObject);

            // Any earlier progress dialog is dismissed before a new one is built, so only one is
            // showing. Its cancel action hands the running sync to ConfLStopGettingData while the
            // flag is still set.
            dismissProgress();
            progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.syncVisit), false,
                    () -> {
                        if (progressDialog != null && progressDialog.isShowing() && AppHelper.isGettingData) {
                            AppHelper.ConfLStopGettingData(activity, intent_SyncVisit, progressDialog);
                        }
                    });
            // The view model is scoped to this activity; the cast is needed because the field is
            // typed as Activity.
            SyncVisitKT syncVisitKT = new ViewModelProvider((ViewModelStoreOwner) activity).get(SyncVisitKT.class);
            syncVisitKT.syncData(activity, "SYNC_VISIT", visitId, new SyncVisitKT.APIListener() {
                @Override
                public void onFailure(String action, boolean result, boolean invalidToken, String message) {
                    // A result is handled only while the flag is still true, and the flag is
                    // cleared first, so an outcome is acted on once. Once the flag has been
                    // cleared, a callback only dismisses the progress dialog.
                    if (AppHelper.isGettingData) {
                        AppHelper.isGettingData = false;
                        if (invalidToken) {
                            ReLoginDialog.getInstance().popupReLogin(activity);
                        } else {
                            AppHelper.popupHelper(activity, message);
                        }
                    }
                    dismissProgress();
                }

                @Override
                public void onSuccess(String action, boolean isSubmitted, long storeVisitLogId, String visitName) {
                    if (AppHelper.isGettingData) {
                        AppHelper.isGettingData = false;
                        try {
                            // Any exception while updating the list after a successful sync is
                            // logged with the first stack frame's class and line, and a toast
                            // shows both the error and the submitted messages.
                            syncSucceed();
                        } catch (Exception e) {
                            //captureSyncLog: finish_reSyncData Exception in activities
                            LogsObject logsObject = new LogsObject("reSync visitId: " + storeVisitLogId + " - " + visitName,
                                    "finish_reSyncData Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage());
                            new SyncedLogs(logsObject);
                            dismissProgress();
                            Toast.makeText(activity, activity.getResources().getString(R.string.ErrorDataSubmitted) + "\n" + activity.getResources().getString(R.string.DataSubmitted), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Runs after every success callback, including the one that caught an
                    // exception, so the progress dialog never stays open after a result.
                    dismissProgress();
                }
            });
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable)
                    + " " + activity.getResources().getString(R.string.CheckYourConnection), Toast.LENGTH_LONG).show();
        }
    }

    private void syncSucceed() {
        // The toast only notes that image uploads are still running; the list refresh goes ahead
        // anyway.
        if (UploadImgJobService.isRunning()) { // isWorking Uploading worker
            Toast.makeText(activity, activity.getResources().getString(R.string.UploadingImages), Toast.LENGTH_SHORT).show();
        }

        if (adapter != null) {
            getStatusStores();
            adapter.setStatusMap(statusMap);
            // Only the synced store's row is redrawn with the reloaded status map.
            adapter.notifyItemChanged(adapter.getItemPosition(store));
        }
        // DataModel's current store is replaced with an empty bean once the re-sync is done.
        DataModel.getInstance().setCurrentStore(new StoreVisitBean());
        dismissProgress();
    }

    // Progress Dialog & Submitting
    private void dismissLinearProgress() {
        // Hiding the linear progress bar also lets back and up navigation close the screen again.
        linearProgressBar.setVisibility(View.GONE);
    }

    // Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The bulk-cancel item starts hidden and is shown only when no cancel-visit request flag
        // is set, bulk cancelling is allowed and at least one store has no status entry.
        getMenuInflater().inflate(R.menu.general_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.action_bulkVisits);
        menuItem.setTitle(ProgressDialogView.getSpannableMenu(activity, getResources().getString(R.string.cancelVisits)));
        menuItem.setVisible(false);
        if (!AppPreferences.getInstance(activity).getHasCancelVisitRequest() && AppPreferences.getInstance(activity).getHasBulkCancelVisits()) {
            boolean checkingStatusStore = checkingStatusStores();
            if (checkingStatusStore) {
                menuItem.setVisible(true);
            }
        }
        // Returning false leaves the event to the normal menu handling after BulkVisitsActivity
        // has been started.
        menuItem.setOnMenuItemClickListener(item -> {
            goBulkCancelVisits();
            return false;
        });
        return true;
    }

    private boolean checkingStatusStores() {
        // Example: stores A and B with a status only for A returns true at B. An empty list
        // returns false, and a null statusMap with any store returns true.
        if (stores == null) {
            return false;
        }
        for (Store checkingStore : stores) {
            if (statusMap == null || statusMap.get(checkingStore.getId()) == null) {
                return true;
            }
        }
        return false;
    }

    private void goBulkCancelVisits() {
        Intent intent = new Intent(activity, BulkVisitsActivity.class);
        // The same day index is forwarded, so the bulk screen works on the schedule this list
        // shows.
        intent.putExtra(IntentHelper.DAY_POSITION.getName(), dayPosition);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The language is set again and the data reloaded on every resume, so the list reflects
        // changes made in the visit, cancel or bulk screens.
        LanguageHelper.changeLang(activity, AppHelper.getAppLanguage(activity));
        invalidateOptionsMenu();
        try {
            UpdateDataModel updateDataModel = new UpdateDataModel(activity, null);
            getData();
        } catch (Exception ex) {
            // Any exception while reloading ends in stopListener, which closes the screen unless
            // the progress bar is visible.
            stopListener();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through stopListener, so it is ignored while the linear progress bar is
        // showing.
        stopListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here. Every other key returns false without reaching the base
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopListener();
            return true;
        }
        return false;
    }

    private void stopListener() {
        // While background database work shows the linear progress bar, the request to leave is
        // only logged and the screen stays open.
        if (linearProgressBar != null && linearProgressBar.getVisibility() == View.VISIBLE) {
            Log.d("nothing to do", "nothing to do");
        } else {
            finish();
        }
    }

    //Register Broadcast for stop listener
    private final BroadcastReceiver finish_activity = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Acts only while the active flag is set and the action matches. Despite the
            // receiver's name, it shows a re-login dialog or the message and does not close the
            // screen.
            if (active && action != null && action.equals("FINISH_ACTIVITY")) {
                boolean isInvalid = intent.getBooleanExtra("invalidToken", false);
                String msg = intent.getStringExtra("msg");
                if (isInvalid) {
                    ReLoginDialog.getInstance().popupReLogin(activity);
                } else {
                    AppHelper.popupHelper(activity, msg);
                }
            }
        }
    };

    private final BroadcastReceiver finish_syncAllVisits = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A true result rebinds the list with the stores and maps already held; the maps are
            // not reloaded first.
            if (intent != null && intent.getAction() != null && intent.getAction().equals(SYNC_ALL_VISITS)) {
                boolean result = intent.getBooleanExtra("result", false);
                if (result) {
                    initUX();
                }
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen while a sync's progress dialog is showing hands the running sync to
        // ConfLStopGettingData.
        if (progressDialog != null && progressDialog.isShowing() && AppHelper.isGettingData) {
            AppHelper.ConfLStopGettingData(activity, intent_SyncVisit, progressDialog);
        }
    }

    @Override
    protected void onDestroy() {
        // Both receivers registered in onCreate are removed before the base teardown runs.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_activity);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_syncAllVisits);
        super.onDestroy();
    }


    //DataModel Listener
    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {
        // After re-login succeeds, getDataSet reloads the data.
        getDataSet();
    }

    @Override
    public void stopUpdatingData() {
        //Skip
    }

    @Override
    public void finishUpdatingData() {
        // When DataModel finishes updating, the list is rebuilt from the fresh data.
        getData();
    }

    @Override
    public void createNewStore() {
        //Skip
    }
}
