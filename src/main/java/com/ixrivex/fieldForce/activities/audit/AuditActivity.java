/*
 * Builds the screen that shows the current store visit's audit modules as a two-column grid, and
 * rebuilds the tiles from AuditHelper each time the screen resumes. The store visit and its
 * product-audit state are read once from DataModel in onCreate. Tapping the SKU audit tile either
 * opens ProductAuditActivity at once or first starts GetLatestProductAuditService for the branch.
 * That service's "LATEST_PRODUCT_AUDIT" local broadcast is handled by a receiver, which stores the
 * parsed data on the product-audit state and then opens ProductAuditActivity. The shared
 * AppHelper.isGettingData flag decides whether a broadcast is acted on.
 */
package com.ixrivex.fieldForce.activities.audit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.audit.productAudit.ProductAuditActivity;
import com.ixrivex.fieldForce.adapters.GridViewAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanProductAudit;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.responses.LatestProductAuditResponse;
import com.ixrivex.fieldForce.services.GetLatestProductAuditService;
import com.ixrivex.fieldForce.tasks.logs.ApiLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.ProgressDialogView;

public class AuditActivity extends AppCompatActivity {
    private Activity activity;
    private StoreVisitBean storeVisitBean;
    private Toolbar toolbar;
    private RecyclerView mRecyclerView;

    private ProgressDialog progressDialog;
    private Intent intent_latestProductAuditService;
    private StoreVisitBeanProductAudit storeVisitBeanProductAudit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        AppHelper.displayScreen(this);
        AppHelper.hideSoftKeyboard(activity);
        // The receiver is registered before any fetch can start, so the service's broadcast cannot
        // arrive unheard. It is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_receiveLatestProductAudit, new IntentFilter("LATEST_PRODUCT_AUDIT"));
        // Data is loaded before the layout is built, so that initUI and the adapter created later
        // in onResume see the current visit.
        getData();
        setContentView(R.layout.activity_grid);
        initUI();
    }

    private void getData() {
        storeVisitBean = DataModel.getInstance().getCurrentStore(activity);
        storeVisitBeanProductAudit = DataModel.getInstance().getCurrentStoreProductAudit(activity);
    }

    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView txtview_title = toolbar.findViewById(R.id.title);
        txtview_title.setTypeface(AppHelper.getTypefaceLight(activity));
        txtview_title.setText(activity.getResources().getString(R.string.audit));
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        initRecycleView();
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
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initAdapter() {
        // The adapter is built from onResume rather than onCreate, so each tile's complete or
        // uncomplete highlight picks up changes made in the module screens opened from this grid.
        GridViewAdapter mAdapter = new GridViewAdapter(activity, AuditHelper.getAllItemList(activity, storeVisitBean));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(module -> {
            if (module != null && module.getName() != null) {
                if (module.getName().equals(R.string.SKUAudit)) {
                    // Fetch the latest product audit first when the branch requires it and it is not loaded yet
                    if (storeVisitBean.getBranchId() == null || storeVisitBean.getBranchId() == 0 || storeVisitBeanProductAudit == null || !storeVisitBeanProductAudit.isGetLatestProductsAudit() || storeVisitBeanProductAudit.getIsGotProductAudit() || !storeVisitBean.getHasBranchAuditItems()) {
                        // Any one of these conditions skips the fetch: a null or 0 branch id, no
                        // product-audit state, fetching turned off, the audit already fetched, or
                        // a branch without audit items.
                        go();
                        return;
                    }
                    // This is reached only when every skip check fails. A parsed broadcast sets
                    // isGotProductAudit to true, so later taps in this visit go straight to go().
                    getLatestProductAudit(storeVisitBean.getBranchId());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no current store visit no adapter is set and the grid stays empty.
        if (storeVisitBean != null) {
            initAdapter();
        }
    }

    private void go() {
        // The receiver and the offline path both end here, so any progress dialog still showing is
        // dismissed before the next screen starts.
        ProgressDialogView.dismiss(progressDialog);
        startActivity(new Intent(activity, ProductAuditActivity.class));
    }

    private void getLatestProductAudit(Integer branchId) {
        if (AppHelper.isNetworkAvailable(activity)) {
            // The flag is raised before the service starts. The receiver ignores broadcasts while
            // it is false, and the dialog's cancel callback only offers to stop the fetch while it
            // is true.
            AppHelper.isGettingData = true;
            // Any earlier dialog is dismissed before the field is overwritten, so it cannot be
            // left on screen with no reference to it.
            ProgressDialogView.dismiss(progressDialog);
            progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.GettingData), false, () -> {
                if (progressDialog != null && progressDialog.isShowing()) {
                    if (AppHelper.isGettingData) {
                        AppHelper.ConfLStopGettingData(activity, intent_latestProductAuditService, progressDialog);
                    }
                }
            });
            // The intent is kept in a field so the cancel callback above can hand this same intent
            // to ConfLStopGettingData.
            intent_latestProductAuditService = new Intent(activity, (GetLatestProductAuditService.class));
            intent_latestProductAuditService.putExtra("action", "LATEST_PRODUCT_AUDIT");
            intent_latestProductAuditService.putExtra("param", branchId);
            startService(intent_latestProductAuditService);
        } else {
            // Without a network connection the product audit opens with whatever data it already
            // holds.
            go();
        }
    }

    private final BroadcastReceiver finish_receiveLatestProductAudit = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag is cleared first, so a repeated broadcast for the same fetch, or one
            // arriving after the user stopped it, is ignored.
            if (AppHelper.isGettingData) {
                AppHelper.isGettingData = false;
                String response = intent.getStringExtra("response");

                ObjectMapper objectMapper = AppHelper.getObjectMapper();
                try {
                    // If the response is missing or fails to parse, the exception is logged
                    // through ApiLogs. The screen still moves on to ProductAuditActivity with the
                    // previous data, and isGotProductAudit stays false.
                    LatestProductAuditResponse latestProductAuditResponse = objectMapper.readValue(response, LatestProductAuditResponse.class);
                    if (storeVisitBeanProductAudit != null) {
                        storeVisitBeanProductAudit.setIsGotProductAudit(true);
                        storeVisitBeanProductAudit.setLatestProductAudit(latestProductAuditResponse.getData());
                    }
                } catch (Exception e) {
                    LogsObject logsObject = new LogsObject("finish_receiveLatestProductAudit Exception", e.getMessage());
                    new ApiLogs(logsObject);
                }
                ProgressDialogView.dismiss(progressDialog);
                go();
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here by returning true, so it only finishes this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed on destroy so it does not outlive its activity's window.
        ProgressDialogView.dismiss(progressDialog);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_receiveLatestProductAudit);
    }
}
