/*
 * Shows the change-log history of one asset maintenance case and lets the user refresh it from the
 * server. onCreate builds the views and reads the asset and case ids from the intent. getData then
 * finds the case in the current store visit data held by DataModel, sets the toolbar title and
 * hands the case's change logs to initAdapter, closing the screen when nothing matches. A refresh
 * runs getCaseChangesLogs, then getLogs, then the service, whose success callback reruns getData.
 * The static AppHelper.isGettingData flag is shared by the progress dialog's cancel action and
 * both service callbacks.
 */
package com.ixrivex.fieldForce.activities.assetManagement;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level0.UpdateScheduleParentActivity;
import com.ixrivex.fieldForce.adapters.assetManagement.AssetMaintenanceCaseChangesLogsAdapter;
import com.ixrivex.fieldForce.enums.ComparatorDate;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanAssetManagementData;
import com.ixrivex.fieldForce.objects.assetManagement.AssetMaintenanceCaseBean;
import com.ixrivex.fieldForce.objects.assetManagement.AssetMaintenanceCaseChangeLogsBean;
import com.ixrivex.fieldForce.objects.assetManagement.AssetManagementBean;
import com.ixrivex.fieldForce.services.AssetMaintenanceCaseChangeLogsServiceKT;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.comparator.DateComparator;
import com.ixrivex.fieldForce.views.ProgressDialogView;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AssetMaintenanceInsideActivity extends UpdateScheduleParentActivity {
    private Activity activity;
    private Toolbar toolbar;
    private TextView title, txtNoDATA;

    private RecyclerView mRecyclerView;

    private boolean isDefaultLanguage;
    private Integer assetId, caseId;
    /**
     * Null until getData finds a matching case; it then holds the list returned by that case's
     * getChangeLogBeans, which initAdapter sorts in place.
     */
    private List<AssetMaintenanceCaseChangeLogsBean> changeLogBeans;

    private AssetMaintenanceCaseChangeLogsServiceKT assetMaintenanceCaseServiceKT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        isDefaultLanguage = AppHelper.isDefaultLanguage(this);

        // A ViewModelProvider scoped to this activity returns the same service instance for the
        // activity's lifetime, including across configuration changes.
        assetMaintenanceCaseServiceKT = new ViewModelProvider(this).get(AssetMaintenanceCaseChangeLogsServiceKT.class);

        setContentView(R.layout.activity_asset_maintenance_inside);
        // The views must exist before getData runs, since it writes the title and may call
        // initAdapter, and the ids must be read first because getData closes the screen when
        // either is null.
        initUI();
        getExtraData();
        getData();
    }

    private void getExtraData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, so once a bundle exists neither id is
            // null and a missing id is looked up as 0.
            this.assetId = bundle.getInt("assetId");
            this.caseId = bundle.getInt("caseId");
        }
    }

    private void getData() {
        StoreVisitBeanAssetManagementData data = DataModel.getInstance().getCurrentStoreVisitBeanAssetManagementData(activity);

        if (this.assetId != null && this.caseId != null && data != null) {
            List<AssetManagementBean> assets = data.getAssetManagements();
            if (assets != null) {
                Map<Integer, List<AssetMaintenanceCaseBean>> assetMaintenanceCases;
                List<AssetMaintenanceCaseBean> caseBeans;
                for (AssetManagementBean asset : assets) {
                    // Only the first asset whose id equals assetId is used, because the method
                    // returns after handling it.
                    if (asset.getId() != null && asset.getId().equals(this.assetId)) {
                        assetMaintenanceCases = data.getAssetMaintenanceCasesMap();
                        caseBeans = null;
                        // Cases come from the visit's per-asset map first, and when that map has
                        // no entry or an empty list for this asset, the asset's own maintenance
                        // requests are used; for example, map {5: []} with assetId 5 falls back to
                        // asset 5's requests. If the map itself is null, caseBeans stays null and
                        // no case is found.
                        if (assetMaintenanceCases != null) {
                            caseBeans = assetMaintenanceCases.get(this.assetId);
                            if (caseBeans == null || caseBeans.size() <= 0) {
                                caseBeans = asset.getMaintenanceRequests();
                            }
                        }
                        if (caseBeans != null) {
                            for (AssetMaintenanceCaseBean caseBean : caseBeans) {
                                if (caseBean.getId() != null && caseBean.getId().equals(this.caseId)) {
                                    title.setText(caseBean.getDisplayTypeName(isDefaultLanguage));
                                    changeLogBeans = caseBean.getChangeLogBeans();
                                    break;
                                }
                            }
                        }
                        // Without a matching case the list keeps its earlier value, which is null
                        // on the first call, so it becomes empty and initAdapter shows the no-data
                        // text instead of the screen closing.
                        if (changeLogBeans == null) {
                            changeLogBeans = new ArrayList<>();
                        }
                        initAdapter();
                        return;
                    }
                }
            }
        }
        // Reached when an id is null, the visit data or its asset list is null, or no asset
        // carries this id.
        this.finish();
    }

    private void initUI() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        initToolbar();

        title = (TextView) toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));

        txtNoDATA = (TextView) findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        initRecycleView();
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
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK finishes the screen directly and is consumed, so super.onKeyDown does not process
        // it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void back() {
        finish();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(view -> back());

    }

    private void initRecycleView() {
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    public void initAdapter() {
        // A null or empty list only shows the no-data text and creates no adapter.
        if (changeLogBeans == null || changeLogBeans.size() <= 0) {
            txtNoDATA.setVisibility(View.VISIBLE);
        } else {
            // sort by date
            Collections.sort(changeLogBeans, new DateComparator(ComparatorDate.BY_MILLISECONDS));

            // A new adapter is built on every call, so a refresh that reruns getData replaces the
            // displayed list.
            AssetMaintenanceCaseChangesLogsAdapter mAdapter = new AssetMaintenanceCaseChangesLogsAdapter(activity, isDefaultLanguage, changeLogBeans);
            mRecyclerView.setAdapter(mAdapter);
            txtNoDATA.setVisibility(View.GONE);
        }
    }

    @Override
    public void finishUpdatingData() {
        // After the update that follows a re-login, the change logs are fetched again.
        getCaseChangesLogs();
    }

    @Override
    public void stopUpdatingData() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.general_menu, menu);

        final MenuItem item_update = menu.findItem(R.id.action_update);
        item_update.setVisible(false);

        // The update item is shown only for a positive case id; returning false from its listener
        // leaves the normal menu-item handling to run as well.
        if (this.caseId > 0) {
            item_update.setVisible(true);
            item_update.setOnMenuItemClickListener(item -> {
                getCaseChangesLogs();
                return false;
            });
        }
        return true;
    }

    private void getCaseChangesLogs() {
        if (AppHelper.isNetworkAvailable(activity)) {
            // Set before the request so that the dialog's cancel action and the service callbacks
            // know a fetch is in progress.
            AppHelper.isGettingData = true;
            ProgressDialogView.dismiss(progressDialog);
            progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.GetChangesLogs),
                    false, () -> {
                        // The cancel action asks the service to stop only while the dialog is
                        // still showing and the fetch is still marked as running.
                        if (progressDialog != null && progressDialog.isShowing() && AppHelper.isGettingData) {
                            assetMaintenanceCaseServiceKT.confLStopGettingData(activity, progressDialog);
                        }
                    });
            getLogs();
        } else {
            Toast.makeText(activity,
                    activity.getResources().getString(R.string.NoNetworkAvailable) +
                            " " + activity.getResources().getString(R.string.CheckYourConnection) + activity.getResources().getString(R.string.TryAgain),
                    Toast.LENGTH_LONG)
                    .show();
        }
    }

    private void getLogs() {
        if (this.assetId != null && this.caseId != null) {
            assetMaintenanceCaseServiceKT.updateData(activity, this.assetId, this.caseId, new AssetMaintenanceCaseChangeLogsServiceKT.APIListener() {
                @Override
                public void onSuccess(boolean isSuccess) {
                    // Each callback acts only while isGettingData is still true and clears it
                    // first, so a result that arrives after the flag was cleared, or a second
                    // result, is ignored.
                    if (AppHelper.isGettingData) {
                        AppHelper.isGettingData = false;
                        ProgressDialogView.dismiss(progressDialog);
                        // On success the case is looked up again in DataModel, rebuilding the
                        // title and list; if it can no longer be found, the screen closes.
                        getData();
                    }
                }

                @Override
                public void onFailure(boolean isConnectionFailure, boolean invalidToken, String errorMessage) {
                    if (AppHelper.isGettingData) {
                        AppHelper.isGettingData = false;
                        ProgressDialogView.dismiss(progressDialog);
                        if (invalidToken) {
                            ReLoginDialog.getInstance().popupReLogin(activity);
                        } else {
                            // A null or empty server message is replaced by the generic error
                            // text.
                            if (errorMessage == null || errorMessage.equals("")) {
                                errorMessage = activity.getResources().getString(R.string.ErrorHasOccurred);
                            }
                            AppHelper.popupHelper(activity, errorMessage);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {
        // Runs whatever the value of hasMultipleAccounts.
        getDataSet();
    }
}
