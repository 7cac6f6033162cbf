/*
 * Lists clients in a searchable RecyclerView built from a cached client list plus the stores found
 * in the user's schedules. With a network connection, getData starts ClientsService under a
 * progress dialog and waits for the local "GET_CLIENTS" broadcast. When offline, or after the
 * parent class reports that updating finished, it rebuilds from the cached DataModel list instead.
 * setUpView merges, sorts and binds the list, and tapping a row opens ClientInsideActivity for
 * that client. A local "SCHEDULE_ADD_STORES" broadcast closes the screen; both receivers are
 * registered in onCreate and unregistered in onDestroy.
 */
package com.ixrivex.fieldForce.activities.client;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level0.UpdateScheduleParentActivity;
import com.ixrivex.fieldForce.adapters.client.ClientsAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.Store;
import com.ixrivex.fieldForce.objects.UserSchedule;
import com.ixrivex.fieldForce.objects.addStore.StoreInfoBean;
import com.ixrivex.fieldForce.objects.statusStore.StatusBean;
import com.ixrivex.fieldForce.services.ClientsService;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.ProgressDialogView;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClientsActivity extends UpdateScheduleParentActivity {
    private Activity activity;

    private Toolbar toolbar;
    private RecyclerView mRecyclerView;
    private ClientsAdapter adapter;
    private TextView txtNoDATA;

    private ProgressDialog progressDialog;

    private boolean isDefaultLanguage;

    private Intent intent_clientsService;
    /**
     * The rows shown here; it is reassigned from DataModel before each setUpView, which then
     * appends schedule stores to it in place.
     */
    private List<StoreInfoBean> storeInfoBeanList;

    /**
     * The row last tapped, set by the click listener just before go() reads it.
     */
    private StoreInfoBean storeInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = this;
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);
        // Both receivers are registered before getData starts the service, so the result broadcast
        // has a listener.
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_receiveClientsList,    new IntentFilter("GET_CLIENTS"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_activity,    new IntentFilter("SCHEDULE_ADD_STORES"));

        setContentView(R.layout.activity_recycleview);
        initUI();
        getData();
    }

    @Override
    public void stopUpdatingData() {

    }

    @Override
    public void finishUpdatingData() {
        // Called by the parent class once its update finishes; rebuilds from the cached client
        // list without a network request.
        storeInfoBeanList = DataModel.getInstance().getClientsList(activity);
        setUpView();
    }

    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {
        // hasMultipleAccounts is not used; a successful re-login just hands off to getDataSet.
        getDataSet();
    }

    private void initUI() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        initToolbar();
        TextView txtTitle = toolbar.findViewById(R.id.title);
        txtTitle.setTypeface(AppHelper.getTypefaceLight(activity));
        txtTitle.setText(activity.getResources().getString(R.string.Clients));

        txtNoDATA   = (TextView) findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        mRecyclerView   = (RecyclerView) findViewById(R.id.recycler_view);

        initRecycleView();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    private void initRecycleView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void setUpView(){
        if(storeInfoBeanList == null) {
            storeInfoBeanList = new ArrayList<StoreInfoBean>();
        }
        // New store ids added in this pass; only schedule stores are checked against it, not the
        // entries already in storeInfoBeanList.
        List<Long> clientsToCompare = new ArrayList<Long>();

        List<UserSchedule> userSchedules = DataModel.getInstance().getUserSchedules(activity);
        if(userSchedules != null) {
            Map<Long, StatusBean> statusMap = DataModel.getInstance().getStatusMap(activity);
            if(statusMap == null) {
                // A missing status map is replaced by an empty one, so each lookup below yields
                // null instead of failing.
                statusMap = new LinkedHashMap<Long, StatusBean>();
            }
            for(UserSchedule userSchedule: userSchedules) {
                List<Store> storeListTemp = userSchedule.getStores();
                if(storeListTemp != null) {
                    for (Store store : storeListTemp) {
                        StatusBean status = statusMap.get(store.getId());
                        // In the branch check below, && binds tighter than ||, so a store with a
                        // null branch id is always taken, while a branch id of 0 is taken only
                        // when this visit-status-236 flag is false.
                        boolean isVisitStatusNotVisit = (status != null && status.getVisitStatusId() != null && status.getVisitStatusId().equals(236)) ;
                        //ONLY ADD CLIENTS THAT ARE NOT PART OF A BRANCH
                        if (store.getBranchId() == null || store.getBranchId().intValue() == 0 && !isVisitStatusNotVisit) {
                            // Deduplicates by new store id, so a store listed in several schedules
                            // gives one row; e.g. id 42 appearing in two schedules is added once.
                            if (!clientsToCompare.contains(store.getNewStoreId())) {
                                clientsToCompare.add(store.getNewStoreId());
                                storeInfoBeanList.add(new StoreInfoBean(store.getNewStoreId(), store.getDynamicCustomFormInfoBean(), store.getBranchId(), store.getBranchName(), store.getAltbranchName(), store.getBranchReferenceNumber(), store.getLatLong(), store.getDistributorId()));
                            }
                        }
                    }
                }
            }
        }

        if(storeInfoBeanList.size() > 0) {
            // Sorts by display branch name in the current language before binding, e.g. "B", null,
            // "A" becomes "A", "B", null.
            Collections.sort(storeInfoBeanList, new CustomComparator());
            // A fresh adapter is built on each call, so the click listener has to be attached
            // again right after.
            adapter = new ClientsAdapter(activity,isDefaultLanguage,storeInfoBeanList);
            mRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            setDataListener();
            txtNoDATA.setVisibility(View.GONE);
        } else {
            // With nothing to show, only the no-data text changes; any adapter from an earlier
            // call stays bound to the RecyclerView.
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    private void setDataListener() {
        if(adapter != null) {
            adapter.setOnItemClickListener(item -> {
                storeInfoBean = item;
                go();
            });
        }
    }

    /**
     * Compares the branch name picked by the activity's isDefaultLanguage, which is read at
     * compare time.
     */
    private class CustomComparator implements Comparator<StoreInfoBean> {
        @Override
        public int compare(StoreInfoBean lhs, StoreInfoBean rhs) {
            // Entries with a null display branch name sort after all named entries.
            if(lhs.getDisplayBranchName(isDefaultLanguage) != null && rhs.getDisplayBranchName(isDefaultLanguage) != null)
                return lhs.getDisplayBranchName(isDefaultLanguage).compareTo(rhs.getDisplayBranchName(isDefaultLanguage));
            else if(lhs.getDisplayBranchName(isDefaultLanguage) == null)
                return rhs.getDisplayBranchName(isDefaultLanguage) == null ? 0 : 1;
            else
                return -1;
        }
    }

    private void go(){
        Intent clientInsideActivity = new Intent(activity, ClientInsideActivity.class);
        // Only the tapped StoreInfoBean is passed, under the "storeInfoBean" key.
        clientInsideActivity.putExtra("storeInfoBean", storeInfoBean);
        startActivity(clientInsideActivity);
    }

    private void getData() {
        if(AppHelper.isNetworkAvailable(activity)) {
            // The flag is set before the service starts; the result receiver acts only while it is
            // true and clears it, so one result is handled per request.
            AppHelper.isGettingData = true;
            // Any earlier dialog is dismissed first, so repeated refreshes from the menu don't
            // stack dialogs.
            ProgressDialogView.dismiss(progressDialog);
            progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.GetClients), false, () -> {
                // The cancel callback stops the fetch only while the dialog is still showing and
                // the flag is set. It reads intent_clientsService when it runs, so it sees the
                // intent assigned just below.
                if(progressDialog != null && progressDialog.isShowing() && AppHelper.isGettingData)
                    AppHelper.ConfLStopGettingData(activity, intent_clientsService , progressDialog);
            });
            intent_clientsService = new Intent(activity, ClientsService.class);
            startService(intent_clientsService);
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) +" "+ activity.getResources().getString(R.string.CheckYourConnection) + activity.getResources().getString(R.string.TryAgain) ,Toast.LENGTH_LONG).show();
            // When offline, after the toast the screen falls back to the cached client list.
            storeInfoBeanList = DataModel.getInstance().getClientsList(activity);
            setUpView();
        }
    }

    private final BroadcastReceiver finish_receiveClientsList = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            if(AppHelper.isGettingData) {
                AppHelper.isGettingData = false;
                // Missing extras default to false, so a broadcast without "result" counts as a
                // failure.
                boolean result = intent.getBooleanExtra("result", false);
                boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                String msg = intent.getStringExtra("msg");
                if(result) {
                    storeInfoBeanList = DataModel.getInstance().getClientsList(activity);
                    ProgressDialogView.dismiss(progressDialog);
                    setUpView();
                } else {
                    ProgressDialogView.dismiss(progressDialog);
                    // An invalid token opens the re-login dialog; any other failure shows the
                    // message sent with the broadcast.
                    if(invalidToken)
                        ReLoginDialog.getInstance().popupReLogin(activity);
                    else
                        AppHelper.popupHelper(activity, msg);
                }
            }
        }
    };

    private final BroadcastReceiver finish_activity = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast is re-sent with Context.sendBroadcast, which is global.
            // LocalBroadcastManager receivers, this one included, don't get it, so it can't loop
            // back here.
            Intent intent_finish_activity = new Intent("SCHEDULE_ADD_STORES");
            activity.sendBroadcast(intent_finish_activity);
            finish();
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.general_menu, menu);
        MenuItem menu_item_update = menu.findItem(R.id.action_update);
        // Update reruns getData, so a refresh takes the same online or offline path as the first
        // load.
        menu_item_update.setVisible(true);
        menu_item_update.setOnMenuItemClickListener(menuItem -> {
            getData();
            return false;
        });

        MenuItem menu_item_search = menu.findItem(R.id.action_search);
        menu_item_search.setVisible(true);
        SearchView searchView = (SearchView) menu_item_search.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String newText) {
                // Typing before the first list is bound does nothing, since no adapter exists yet.
                if(adapter != null)
                    adapter.filter(newText);
                return false;
            }
            public boolean onQueryTextSubmit(String query) {
                //called when the user presses the search button from the virtual keyboard
                return false;
            }
        });
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still open and unregisters both receivers from onCreate, so no
        // broadcast reaches a destroyed activity.
        ProgressDialogView.dismiss(progressDialog);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_receiveClientsList);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_activity);
    }

}
