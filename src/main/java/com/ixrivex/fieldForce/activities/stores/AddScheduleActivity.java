/*
 * Lets the user build a list of visits to add to the schedule by picking branches, or target
 * users, from an autocomplete search, then saves them. Candidates come from local storage when
 * offline adding is allowed, or otherwise from the stores service. They are placed in s_arrayList
 * and handed to the autocomplete adapter, and each pick becomes an AddVisitBean in visitsSelected,
 * which the recycler list shows. On submit, picks are validated and then either written into
 * today's local schedule or sent through AddStore.addToSchedule, whose outcome comes back as an
 * ADD_STORES local broadcast. The static AppHelper.isGettingData flag is shared by the broadcast
 * receiver and the service callbacks; each one acts only while it is set and clears it first, so a
 * second arrival is ignored.
 */
package com.ixrivex.fieldForce.activities.stores;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level1.VisitTypeParentActivity;
import com.ixrivex.fieldForce.adapters.stores.AdapterAddNewSchedule;
import com.ixrivex.fieldForce.adapters.stores.AutoCompleteAdapter;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.VisitType;
import com.ixrivex.fieldForce.interfaces.ISearchAutocomplete;
import com.ixrivex.fieldForce.objects.BranchBean;
import com.ixrivex.fieldForce.objects.BranchReferenceBean;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.Store;
import com.ixrivex.fieldForce.objects.StoreVisitAdditionalInfoBean;
import com.ixrivex.fieldForce.objects.UserSchedule;
import com.ixrivex.fieldForce.objects.addStore.AddVisitBean;
import com.ixrivex.fieldForce.objects.addStore.SelectedBranchBean;
import com.ixrivex.fieldForce.objects.addStore.TargetUserBean;
import com.ixrivex.fieldForce.objects.addStore.VisitTypeBean;
import com.ixrivex.fieldForce.objects.database.UserStoresDB;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.statusStore.StatusBean;
import com.ixrivex.fieldForce.services.StoresServiceKT;
import com.ixrivex.fieldForce.tasks.logs.ApiLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.DateUtils;
import com.ixrivex.fieldForce.views.ProgressDialogView;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Extends VisitTypeParentActivity, which supplies activity, visitTypeId, isDefaultLanguage,
 * canAddVisitType and the lookup helpers called here; the empty overrides further down only
 * satisfy that parent's contract.
 */
public class AddScheduleActivity extends VisitTypeParentActivity {
    private AutoCompleteTextView txtSearch;
    /**
     * Pending picks keyed by the AddVisitBean id; a LinkedHashMap keeps them in the order they
     * were picked, which is the order handed to the list adapter.
     */
    private Map<Long, AddVisitBean> visitsSelected;
    /**
     * Search candidates, holding BranchBean items for branch visits or TargetUserBean items for
     * user visits; it is replaced on each online load and appended to on an offline load.
     */
    private List<ISearchAutocomplete> s_arrayList;
    private AdapterAddNewSchedule adapter;
    private Button submit_button;
    private RecyclerView mRecyclerView;
    private TextView txtNoDATA;
    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    /**
     * True only when candidates were read from local storage; submitData uses it to choose between
     * saving everything locally and the mixed path in addData.
     */
    private Boolean isOffline;

    private StoresServiceKT storesServiceKT;
    /**
     * Passed into and reassigned from every AddStore.addToSchedule call, so repeated submits reuse
     * the value returned last time.
     */
    private Intent intent_addStoresService;


    /**
     * Receives the result of AddStore.addToSchedule on the "ADD_STORES" action registered in
     * onCreate.
     */
    private final BroadcastReceiver finish_addStores = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast that arrives when no request is pending is dropped; clearing the flag
            // first means a later duplicate is dropped too.
            if (AppHelper.isGettingData) {
                AppHelper.isGettingData = false;
                boolean success = intent.getBooleanExtra("result", false);
                boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                String msg = intent.getStringExtra("msg");
                if (success)
                    go(true);
                else {
                    // The dialog dismissed here is the static one owned by AddStore, not this
                    // activity's progressDialog.
                    ProgressDialogView.dismiss(AddStore.progressDialog);
                    // An invalid token opens the re-login dialog, whose success lands in
                    // reLoginSuccess; any other failure shows the message text.
                    if (invalidToken)
                        ReLoginDialog.getInstance().popupReLogin(activity);
                    else
                        AppHelper.popupHelper(activity, msg);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the receiver is registered before any request can be sent, visitTypeId is
        // read before initUI builds the title from it, and the views exist before getData fills
        // them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_store);
        activity = this;
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_addStores,
                new IntentFilter("ADD_STORES"));
        storesServiceKT = new ViewModelProvider(this).get(StoresServiceKT.class);
        // Starts online; getData switches it to true only on the offline branch.
        isOffline = false;
        getExtraData();
        initUI();
        getData();
    }

    private void getExtraData() {
        // Without extras, visitTypeId keeps the value the parent class gives it.
        if (getIntent().getExtras() != null)
            visitTypeId = getIntent().getExtras().getInt("VISIT_TYPE");
    }

    public void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();

        //title
        TextView title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        // User visits show the AddUser title; every other visit type is treated as a branch visit.
        if (visitTypeId == VisitType.USER.getId())
            title.setText(activity.getResources().getString(R.string.AddUser));
        else
            title.setText(activity.getResources().getString(R.string.AddBranch));

        txtSearch = findViewById(R.id.txtSearch);
        txtSearch.setTypeface(AppHelper.getTypefaceMedium(activity));
        s_arrayList = new ArrayList<>();
        // visitsSelected must exist before getData runs, because initUX and the item click
        // listener write into it.
        visitsSelected = new LinkedHashMap<>();

        mRecyclerView = findViewById(R.id.recycler_view);
        initRecycleView();


        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        submit_button = findViewById(R.id.submit_button);
        submit_button.setTypeface(AppHelper.getTypefaceMedium(activity));
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // The toolbar up arrow follows the same route as the back key, so unsaved picks still
        // trigger the confirmation popup.
        toolbar.setNavigationOnClickListener(view -> go(false));
    }

    private void initRecycleView() {
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void getData() {
        // Runs only after the parent's getVisitType finishes, and then picks the data source:
        // target users for user visits, local storage when the preference allows adding offline,
        // and the stores service otherwise.
        getVisitType(() -> {
            if (visitTypeId == VisitType.USER.getId())
                getTargetUsers();
            else if (AppPreferences.getInstance(activity).getCanAddStoreOffline()) {
                isOffline = true;

                // The local reads happen on a single worker thread; initUX is posted back to the
                // main looper because it touches views, and the executor is shut down once that
                // post has run.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                Handler handler = new Handler(Looper.getMainLooper());

                executor.execute(() -> {
                    getStoresOffline();
                    handler.post(() -> {
                        initUX();
                        executor.shutdown();
                    });
                });
            } else
                getStoresOnline();
        });
    }

    /**
     * Merges branches from the locally saved user stores with stores in the cached schedules.
     * Branches with a real id are deduplicated by branch id across both sources, so branch 5 found
     * in both yields one candidate. Runs on the worker thread started in getData.
     */
    private void getStoresOffline() {
        List<Integer> s_branchesIds = new ArrayList<>();
        List<Long> s_newClientIdId = new ArrayList<>();

        //add from branches
        String[] storesKey = NoSqlManager.getUserStoresKey();
        if (storesKey != null) {
            for (String key : storesKey) {
                UserStoresDB _store = (UserStoresDB) NoSqlManager.getStoreObject(activity, key);
                if (_store != null && _store.getStore() != null && _store.getStore().getBranches() != null)
                    for (BranchBean _branch : _store.getStore().getBranches()) {
                        // Null and zero branch ids are skipped here; such entries only enter the
                        // list from the schedule loop as new clients.
                        if (_branch.getBranchId() != null && _branch.getBranchId() != 0 &&
                                !s_branchesIds.contains(_branch.getBranchId())) {
                            s_branchesIds.add(_branch.getBranchId());
                            // Built without an offline id or new-client data; price list and VAT
                            // flag are also left null for this source.
                            BranchBean branchBean = BranchBean.setNewBranchBean(null, _branch.getBranchCompanyId(), _branch.getBranchId(),
                                    _branch.getBranchName(), _branch.getBranchAltName(), _branch.getBranchReferenceNumber(), _branch.getStoreId(),
                                    _branch.getBranchLatLng(), _branch.getDistributorId(), null, null, null,
                                    null);
                            s_arrayList.add(branchBean);
                        }
                    }
            }
        }

        //add from schedules
        List<UserSchedule> s_schedule = DataModel.getInstance().getUserSchedules(activity);
        // Schedule stores add price list and VAT data that the stored-branch source does not
        // provide.
        if (s_schedule != null)
            for (UserSchedule _schedule : s_schedule) {
                List<Store> s_stores = _schedule.getStores();
                if (s_stores != null)
                    for (Store _store : s_stores)
                        if ((_store.getBranchId() != null && _store.getBranchId() != 0)) {
                            if (!s_branchesIds.contains(_store.getBranchId())) {
                                s_branchesIds.add(_store.getBranchId());

                                BranchBean branchBean = BranchBean.setNewBranchBean(null, _store.getBranchCompanyId(), _store.getBranchId(),
                                        _store.getBranchName(), _store.getAltbranchName(), _store.getBranchReferenceNumber(), _store.getStoreId(),
                                        _store.getLatLong(), _store.getDistributorId(), null, null, _store.getPriceList(),
                                        _store.getIsVatEnabled());
                                s_arrayList.add(branchBean);
                            }
                        } else if (!s_newClientIdId.contains(_store.getNewStoreId())) {
                            s_newClientIdId.add(_store.getNewStoreId());

                            // The branch id is forced to 0 and the store's own id goes into the
                            // new-client slot; addVisitsOffline later copies that slot into the
                            // store's newStoreId.
                            BranchBean branchBean = BranchBean.setNewBranchBean(null, _store.getBranchCompanyId(), 0,
                                    _store.getBranchName(), _store.getAltbranchName(), _store.getBranchReferenceNumber(), _store.getStoreId(),
                                    _store.getLatLong(), _store.getDistributorId(), _store.getId(), _store.getDynamicCustomFormInfoBean(), _store.getPriceList(),
                                    _store.getIsVatEnabled());
                            s_arrayList.add(branchBean);
                        }
            }
    }

    private void getStoresOnline() {
        // All-null arguments mean a plain fill of the search list rather than a branch lookup for
        // one row.
        getStoresOnline(null, null, null);
    }

    /**
     * storePosition, offlineId and targetUser are non-null only when a user-visit row asks for its
     * branches; they are passed through so the result can be routed back to that row.
     */
    private void getStoresOnline(Integer storePosition, Long offlineId, TargetUserBean targetUser) {
        // Without a network only a toast is shown; the flag is not set and no dialog is opened.
        if (AppHelper.isNetworkAvailable(activity)) {
            AppHelper.isGettingData = true;
            // Any earlier dialog is closed before a new one replaces the reference, so no dialog
            // is left open and unreachable.
            ProgressDialogView.dismiss(progressDialog);
            //create loading dialog
            progressDialog = ProgressDialogView.getProgressDialog(activity,
                    activity.getResources().getString(R.string.GetStores), false,
                    () -> {
                        // The stop action runs only while the dialog is showing and a request is
                        // still pending.
                        if (progressDialog != null && progressDialog.isShowing() && AppHelper.isGettingData)
                            storesServiceKT.confLStopGettingData(activity, progressDialog);
                    });
            getDataStores(storePosition, offlineId, targetUser);
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " " +
                    activity.getResources().getString(R.string.CheckYourConnection) +
                    activity.getResources().getString(R.string.TryAgain), Toast.LENGTH_LONG).show();
        }
    }

    private void getDataStores(Integer storePosition, Long offlineId, TargetUserBean targetUser) {
        // A target user's id narrows the request to that user; null requests the general branch
        // list.
        storesServiceKT.updateData(activity, targetUser != null ? targetUser.getId() :
                null, new StoresServiceKT.APIListener() {
            @Override
            public void onSuccess(boolean withRoadmapTrackingServicesEnabled, String result) {
                // Same guard as the broadcast receiver: the first callback clears the shared flag,
                // so a late or repeated reply is ignored.
                if (AppHelper.isGettingData) {
                    AppHelper.isGettingData = false;
                    ProgressDialogView.dismiss(progressDialog);
                    try {
                        //noinspection unchecked
                        ObjectMapper mapper = AppHelper.getObjectMapper();
                        List<BranchBean> s_stores;
                        // The preference decides which type the JSON is parsed as;
                        // BranchReferenceBean is a subtype of BranchBean, which lets either array
                        // feed the same list.
                        if (AppPreferences.getInstance(activity).getAddReferenceToBranchName()) {
                            BranchReferenceBean[] stores = mapper.readValue(result, BranchReferenceBean[].class);
                            s_stores = Arrays.asList(stores);
                        } else {
                            BranchBean[] stores = mapper.readValue(result, BranchBean[].class);
                            s_stores = Arrays.asList(stores);
                        }

                        // For user visits the branches go to the parent's initUserBranches for the
                        // row at storePosition, and the search list is left as it was.
                        if (visitTypeId == VisitType.USER.getId())
                            initUserBranches(txtSearch, storePosition, offlineId, s_stores);
                        else {
                            isOffline = false;
                            // The server list replaces the candidates, and new clients from the
                            // cached schedules are then appended so they can still be picked.
                            s_arrayList = new ArrayList<>(s_stores);
                            List<Long> s_newClientIds = new ArrayList<>();
                            List<UserSchedule> s_schedule = DataModel.getInstance().getUserSchedules(activity);
                            if (s_schedule != null) {
                                Map<Long, StatusBean> s_store_status = DataModel.getInstance().getStatusMap(activity);
                                if (s_store_status == null)
                                    s_store_status = new LinkedHashMap<>();

                                for (UserSchedule _schedule : s_schedule) {
                                    List<Store> s_stores_ = _schedule.getStores();
                                    if (s_stores_ != null)
                                        for (Store _store : s_stores_) {
                                            StatusBean _status = s_store_status.get(_store.getId());
                                            // A store with a null branch id is always included.
                                            // One with branch id 0 is included unless its status
                                            // has visit status id 236, and any other id is
                                            // skipped. So branch 0 with status 236 is left out,
                                            // while branch 0 with no status entry is kept.
                                            if (_store.getBranchId() == null || (_store.getBranchId() == 0
                                                    && !(_status != null && _status.getVisitStatusId() != null
                                                    && _status.getVisitStatusId().equals(236))))
                                                if (!s_newClientIds.contains(_store.getNewStoreId())) {
                                                    s_newClientIds.add(_store.getNewStoreId());

                                                    BranchBean branchBean = BranchBean.setNewBranchBean(null, _store.getBranchCompanyId(), 0,
                                                            _store.getBranchName(), _store.getAltbranchName(), _store.getBranchReferenceNumber(), _store.getStoreId(),
                                                            _store.getLatLong(), _store.getDistributorId(), _store.getId(), _store.getDynamicCustomFormInfoBean(), _store.getPriceList(),
                                                            _store.getIsVatEnabled());
                                                    s_arrayList.add(branchBean);
                                                }
                                        }
                                }
                            }

                            initUX();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        LogsObject logModel = new LogsObject("getStores Exception",
                                e.getMessage());
                        new ApiLogs(logModel);

                        String msg = activity.getResources().getString(R.string.ErrorHasOccurred);
                        AppHelper.popupHelper(activity, msg);
                    }
                }
            }

            @Override
            public void onFailure(boolean withRoadmapTrackingServicesEnabled, boolean invalidToken, String msg) {
                if (AppHelper.isGettingData) {
                    AppHelper.isGettingData = false;
                    ProgressDialogView.dismiss(progressDialog);

                    if (invalidToken)
                        ReLoginDialog.getInstance().popupReLogin(activity);
                    else {
                        // An empty or missing failure message is replaced by the generic error
                        // text.
                        if (msg == null || msg.equals(""))
                            msg = activity.getResources().getString(R.string.ErrorHasOccurred);
                        AppHelper.popupHelper(activity, msg);
                    }
                }
            }
        });
    }

    @Override
    protected void initSearchTargetUser(List<TargetUserBean> targetUsers) {
        // A null result keeps the previous candidates, but the search UI is still rebuilt.
        if (targetUsers != null)
            s_arrayList = new ArrayList<>(targetUsers);
        initUX();
    }

    /**
     * Called after every load; it builds a new autocomplete adapter over the current s_arrayList
     * and sets the empty-state label from visitsSelected.
     */
    private void initUX() {
        if (visitsSelected != null && visitsSelected.size() > 0)
            txtNoDATA.setVisibility(View.GONE);
        else
            txtNoDATA.setVisibility(View.VISIBLE);

        AutoCompleteAdapter adapter = new AutoCompleteAdapter(AddScheduleActivity.this, isDefaultLanguage,
                android.R.layout.simple_dropdown_item_1line, android.R.id.text1, s_arrayList);

        txtSearch.setAdapter(adapter);
        txtSearch.setOnItemClickListener((parent, view, position, id) -> {
            // The search text is cleared so the field is ready for the next pick.
            txtSearch.setText("");
            if (visitTypeId == VisitType.USER.getId()) {
                // The item is read back from the adapter, so its type must match the visit type:
                // TargetUserBean for user visits, BranchBean otherwise.
                TargetUserBean targetUserBean = (TargetUserBean) txtSearch.getAdapter().getItem(position);
                AddVisitBean addVisitBean = new AddVisitBean();
                // User rows are keyed by the current time in milliseconds.
                addVisitBean.setId(DateTimeHelper.getCurrentDateInMillis());
                addVisitBean.setTargetUserSelected(targetUserBean);
                visitsSelected.put(addVisitBean.getId(), addVisitBean);
            } else {
                BranchBean _branch = (BranchBean) txtSearch.getAdapter().getItem(position);
                // The chosen branch is copied with a clock-based offline id, which also becomes
                // the visitsSelected key; each pick gets its own row even when the same branch is
                // chosen again.
                BranchBean branchBean = BranchBean.setNewBranchBean(DateTimeHelper.getCurrentDateInMillis(), _branch.getBranchCompanyId(),
                        _branch.getBranchId(), _branch.getBranchName(), _branch.getBranchAltName(), _branch.getBranchReferenceNumber(),
                        _branch.getStoreId(), _branch.getBranchLatLng(), _branch.getDistributorId(), _branch.getNewClientId(),
                        _branch.getDynamicCustomFormInfoBean(), _branch.getPriceList(), _branch.getIsVatEnabled());

                AddVisitBean addVisitBean = new AddVisitBean();
                addVisitBean.setId(branchBean.getOfflineId());
                addVisitBean.setBranchBeanSelected(branchBean);
                visitsSelected.put(addVisitBean.getId(), addVisitBean);
            }

            // The list adapter is rebuilt from the map after every pick.
            initLists();
        });

        submit_button.setOnClickListener(v -> submitData());
    }

    private void initLists() {
        if (visitsSelected != null && visitsSelected.size() > 0) {
            // A new adapter is built over the shared visitsSelected map, so deletes and edits from
            // the list act on the same data that submit reads.
            adapter = new AdapterAddNewSchedule(activity, isDefaultLanguage, visitTypeId, canAddVisitType, visitsSelected);
            mRecyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new AdapterAddNewSchedule.OnClickListener() {
                @Override
                public void onDeleteButtonClick(Long id) {
                    // The entry is removed from the shared map, and the empty label is then set
                    // from the new size.
                    visitsSelected.remove(id);
                    if (visitsSelected != null && visitsSelected.size() > 0)
                        txtNoDATA.setVisibility(View.GONE);
                    else
                        txtNoDATA.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAddVisitTypeClick(Integer position, AddVisitBean item) {
                    AppHelper.hideKeyboard(activity, txtSearch);
                    // The keyboard is hidden before the parent's visit-type picker opens; its
                    // choice returns through selectVisitType with this row's position and id.
                    initVisitType(txtSearch, position, item.getId());
                }

                @Override
                public void onSelectBranchClick(Integer position, AddVisitBean item) {
                    // Fetches branches for this row's target user; the reply goes to
                    // initUserBranches with the row position and id, and the choice is stored
                    // through selectUserBranch.
                    getStoresOnline(position, item.getId(), item.getTargetUserSelected());
                }
            });
            txtNoDATA.setVisibility(View.GONE);
        } else
            txtNoDATA.setVisibility(View.VISIBLE);
    }

    @Override
    public void cancelVisit() {
    }

    @Override
    public void finishUpdatingData() {
    }

    @Override
    public void registerGettingRequest() {
    }

    @Override
    public void stopUpdatingData() {
    }

    @Override
    public void selectVisitType(Integer position, Long offlineId, VisitTypeBean visitType) {
        // An id removed from the map in the meantime is ignored; otherwise only the changed row is
        // redrawn.
        if (visitsSelected.get(offlineId) != null) {
            visitsSelected.get(offlineId).setVisitTypeSelected(visitType);
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void selectUserBranch(Integer position, Long offlineId, BranchBean customerBranch) {
        // Same lookup as selectVisitType, storing the branch chosen for a user-visit row.
        if (visitsSelected.get(offlineId) != null) {
            visitsSelected.get(offlineId).setBranchBeanSelected(customerBranch);
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void finishReceiveRequestId(int position) {

    }

    @Override
    public void finishReceiveRequestValidation(int accessCode, int position) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.general_menu, menu);
        MenuItem update = menu.findItem(R.id.action_update);
        // The refresh item is shown only when the canAddStore preference is on; it reloads through
        // the service even if the first load was offline.
        update.setVisible(AppPreferences.getInstance(activity).getCanAddStore());
        update.setOnMenuItemClickListener(item -> {
            if (visitTypeId == VisitType.USER.getId())
                getTargetUsers();
            else
                getStoresOnline();
            // Returning false leaves the click unconsumed after the reload has started.
            return false;
        });
        return true;
    }

    @Override
    public void createNewStore() {
    }

    /**
     * Submits only when there are picks and every one passes checkData. Offline mode saves all
     * picks locally in one pass; online mode goes through addData.
     */
    private void submitData() {
        AppHelper.hideKeyboard(activity, submit_button);
        if (visitsSelected != null && visitsSelected.size() > 0 && checkData()) {
            if (isOffline) {
                // On success, the schedule is refreshed through UpdateData and the screen closes;
                // on failure, the picks stay on screen.
                if (addVisitsOffline(new ArrayList<>(visitsSelected.values()))) {
                    updateData();
                    back();
                } else {
                    AppHelper.popupHelper(activity, activity.getResources().getString(R.string.ScheduleNotUpdated), false);
                }
            } else
                addData();
        }
    }

    /**
     * Every row needs a branch, including user-visit rows; user visits also need a visit type. The
     * first incomplete row shows a popup and stops the check.
     */
    private boolean checkData() {
        if (visitsSelected != null && visitsSelected.size() > 0) {
            for (AddVisitBean item : visitsSelected.values()) {
                if (item.getBranchBeanSelected() == null) {
                    AppHelper.popupHelper(activity, activity.getResources().getString(R.string.fillAllMissingInfo), false);
                    return false;
                } else if (visitTypeId == VisitType.USER.getId() && item.getVisitTypeSelected() == null) {
                    AppHelper.popupHelper(activity, activity.getResources().getString(R.string.fillAllMissingInfo), false);
                    return false;
                }
            }
        } else
            Toast.makeText(activity, activity.getResources().getString(R.string.addStore), Toast.LENGTH_SHORT).show();

        return true;
    }

    /**
     * Splits the picks into two groups. Picks with a real branch id go to the server as
     * SelectedBranchBean entries, and branch id null or 0 goes into today's local schedule. For
     * picks of branch 12, a new client with branch 0 and branch 40, two entries are sent and one
     * is saved locally.
     */
    private void addData() {
        // Nothing happens unless the device uses automatic date and time; checkAutoDateTime
        // handles the user-facing side.
        if (DateTimeHelper.checkAutoDateTime(activity)) {
            List<SelectedBranchBean> s_selected = new ArrayList<>();
            List<AddVisitBean> offlineSelected = new ArrayList<>();

            if (visitsSelected != null && visitsSelected.size() > 0) {
                for (AddVisitBean item : visitsSelected.values())
                    if (item.getBranchBeanSelected() != null) {
                        BranchBean branch = item.getBranchBeanSelected();
                        if (branch.getBranchId() != null && branch.getBranchId() != 0)
                            s_selected.add(new SelectedBranchBean(branch.getBranchId(),
                                    item.getVisitTypeSelected() != null ? item.getVisitTypeSelected().getId() : null,
                                    item.getTargetUserSelected() != null ? item.getTargetUserSelected().getId() : null));
                        else
                            offlineSelected.add(item);
                    }
            }
            if (offlineSelected.size() > 0) {
                // The local save runs first, and if it fails, nothing is sent to the server.
                if (addVisitsOffline(offlineSelected)) {
                    if (s_selected.size() > 0) {
                        // Local rows are already saved, so they leave the pending list.
                        for (AddVisitBean item : offlineSelected)
                            visitsSelected.remove(item.getId());
                        // The list is redrawn so that only the rows still waiting for the server
                        // remain before the request starts.
                        initLists();
                        intent_addStoresService = AddStore.addToSchedule(activity, s_selected, intent_addStoresService);
                    } else
                        finish();
                } else
                    AppHelper.popupHelper(activity, activity.getResources().getString(R.string.ScheduleNotUpdated), false);
            } else if (s_selected.size() > 0)
                intent_addStoresService = AddStore.addToSchedule(activity, s_selected, intent_addStoresService);
        }
    }

    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {
        // After a successful re-login the parent's getDataSet reloads the data.
        getDataSet();
    }

    /**
     * Adds one Store per pick that has a branch to the first cached schedule whose date, in the
     * default format, equals today. It returns true as soon as that schedule has been processed.
     * It returns false for an empty list, when automatic time is off, or when no schedule matches
     * or every match throws.
     */
    private boolean addVisitsOffline(List<AddVisitBean> addVisitBeans) {
        if (addVisitBeans != null && addVisitBeans.size() > 0 && DateTimeHelper.checkAutoDateTime(activity)) {
            List<UserSchedule> s_schedule = DataModel.getInstance().getUserSchedules(activity);
            for (int position = 0; s_schedule != null && position < s_schedule.size(); position++) {
                String currentDate = DateUtils.getDefaultDate(DateTimeHelper.getCurrentDateTime());
                try {
                    UserSchedule selectedSchedule = s_schedule.get(position);
                    String sDate = DateUtils.getDefaultDate(selectedSchedule.getScheduleDate());
                    if (sDate.equals(currentDate)) {
                        List<Store> stores = selectedSchedule.getStores();
                        for (AddVisitBean item : addVisitBeans) {
                            if (item.getBranchBeanSelected() != null) {
                                BranchBean branch = item.getBranchBeanSelected();
                                Store store = Store.getStore(branch.getOfflineId(), branch.getStoreId(), branch.getBranchCompanyId(),
                                        branch.getBranchId(), branch.getBranchName(), branch.getBranchAltName(), branch.getBranchReferenceNumber(),
                                        branch.getBranchLatLng(), branch.getDistributorId(), branch.getPriceList(), branch.getIsVatEnabled());
                                // Stores created here are flagged as added offline and take their
                                // day number and date from the matched schedule.
                                store.setIsAddedOffline(true);

                                // Visit type and target user data are copied only when present;
                                // branch-visit picks usually have neither.
                                if (item.getVisitTypeSelected() != null) {
                                    store.setVisitTypeId(item.getVisitTypeSelected().getId());
                                    store.setMinTimePerVisit(item.getVisitTypeSelected().getMinTimePerVisit());
                                }
                                if (item.getTargetUserSelected() != null) {
                                    store.setTargetUserId(item.getTargetUserSelected().getId());
                                    store.setTargetUserName(item.getTargetUserSelected().getName());
                                    store.setTargetUserAltName(item.getTargetUserSelected().getAltName());
                                }
                                store.setDayNumber(selectedSchedule.getDayNumber());
                                store.setScheduleDate(selectedSchedule.getScheduleDate());
                                // A new client carries its new store id and custom form data. Its
                                // open additional info, stored under the AI key plus the new store
                                // id, is copied to the AI key plus this store's id, keeping its
                                // finished and skip-logic flags.
                                if (branch.getNewClientId() != null) {
                                    store.setNewStoreId(branch.getNewClientId());
                                    store.setIsNewStore(true);
                                    store.setDynamicCustomFormInfoBean(branch.getDynamicCustomFormInfoBean());

                                    StoreVisitAdditionalInfoBean openAdditionalInfo = (StoreVisitAdditionalInfoBean) NoSqlManager.getOpenAdditionalInfoObject(AddScheduleActivity.this,
                                            DatabaseData.AI.getKey() + store.getNewStoreId());

                                    if (openAdditionalInfo != null) {
                                        StoreVisitAdditionalInfoBean additionalInfo = new StoreVisitAdditionalInfoBean(store.getId(),
                                                openAdditionalInfo.getAdditionalInfoNewClient(), openAdditionalInfo.isFinishAdditionalInfo());
                                        additionalInfo.setEnableSkipLogic(openAdditionalInfo.isEnableSkipLogic());

                                        NoSqlManager.putObject(activity, DatabaseData.AI.getKey() + store.getId(), additionalInfo.toJSON());
                                    }
                                }

                                // The store is appended to the schedule's own list, and
                                // UpdateData.addNewStores is then called with it.
                                stores.add(store);

                                UpdateData.addNewStores(AddScheduleActivity.this, store);
                            }
                        }
                        return true;
                    }
                } catch (Exception e) {
                    Log.d("Exception", "Exception : " + e);
                }
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back goes through go(false), so unsaved picks ask before the screen closes.
        go(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is handled here as well and consumed, so the system back behaviour does
            // not also run.
            case KeyEvent.KEYCODE_BACK:
                go(false);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * fromService is true only for a successful ADD_STORES result; the user's own back action
     * prompts when picks are pending and closes directly otherwise.
     */
    private void go(boolean fromService) {
        if (fromService) {
            Intent intent = new Intent();
            intent.setAction("SCHEDULE_ADD_STORES");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            back();
        } else if (visitsSelected != null && visitsSelected.size() > 0)
            submitPopup();
        else
            back();
    }

    private void submitPopup() {
        // The dialog warns about unsubmitted stores; of its two handled buttons, one closes
        // without saving and the other runs submitData, and both then dismiss the dialog.
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.StoreNotSubmitted) + "\n" +
                activity.getResources().getString(R.string.WantSubmit), null,
                null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {
                    }

                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {
                    }

                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        // The screen is finished before the dialog is dismissed.
                        back();
                        dialog.dismiss();
                    }

                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {
                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        // Submitting may still stop on a checkData popup, in which case the screen
                        // stays open with its picks.
                        submitData();
                        dialog.dismiss();
                    }
                }, true);
    }

    private void back() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that onCreate registered and closes both this screen's dialog
        // and AddStore's static one, so neither outlives the activity.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_addStores);
        ProgressDialogView.dismiss(progressDialog);
        ProgressDialogView.dismiss(AddStore.progressDialog);
        super.onDestroy();
    }

    private void updateData() {
        // Refreshes the schedule after a local save so other screens see the added stores.
        UpdateData.updateSchedule(activity);
    }

}
