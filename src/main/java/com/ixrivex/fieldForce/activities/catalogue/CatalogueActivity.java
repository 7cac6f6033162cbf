/*
 * Shows the user's catalogues in a searchable grid and opens one in CatalogueInsideActivity,
 * getting data from two background services that answer through local broadcasts. onCreate loads
 * the catalogues saved on the device, registers both receivers and starts the catalogue fetch. The
 * catalogue receiver replaces the list, copies image data over from saved entries, saves the list
 * and shows it, or falls back to the saved list on failure. A tap either opens a catalogue whose
 * images are already loaded or starts the image service for it; that receiver groups the image
 * URLs by product and then opens the catalogue. Both requests share the global
 * AppHelper.isGettingData flag: a request sets it, and a receiver acts only while it is set,
 * clearing it first.
 */
package com.ixrivex.fieldForce.activities.catalogue;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level0.UpdateScheduleParentActivity;
import com.ixrivex.fieldForce.activities.saleOrder.SalesOrderHelper;
import com.ixrivex.fieldForce.adapters.catalogue.CatalogueAdapter;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.objects.database.CataloguesDB;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.saleOrder.catalogue.CatalogueBean;
import com.ixrivex.fieldForce.objects.saleOrder.catalogue.CatalogueImagesBean;
import com.ixrivex.fieldForce.responses.CatalogueImagesResponse;
import com.ixrivex.fieldForce.responses.CataloguesResponse;
import com.ixrivex.fieldForce.services.CatalogueImagesService;
import com.ixrivex.fieldForce.services.CatalogueService;
import com.ixrivex.fieldForce.tasks.logs.ApiLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.views.ProgressDialogView;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CatalogueActivity extends UpdateScheduleParentActivity {

    private Activity activity;

    /**
     * Kept so the progress dialog's cancel callback can hand the running service's intent to
     * AppHelper.ConfLStopGettingData.
     */
    private Intent intent_catalogueService, intent_catalogueImagesService;
    private ProgressDialog progressDialog;

    private Toolbar toolbar;
    private TextView txtNoDATA;
    private GridView gridView;

    private CatalogueAdapter adapter;
    /**
     * The list the grid shows: the server's catalogues after a successful fetch, otherwise the
     * saved ones; updateData writes it to storage.
     */
    private List<CatalogueBean> bean;
    /**
     * Catalogues read from storage in onCreate; stays null when nothing was saved, and then the
     * offline and failure paths show nothing new.
     */
    private CataloguesResponse old_data;
    /**
     * Stays null when the activity was started without extras; it is only passed on to the
     * catalogue screen.
     */
    private Boolean editSO;
    private boolean canSelectItems;

    /**
     * Set on each tap: the image receiver finds the entry by catalogueId on success and falls back
     * to catalogueSelected on failure.
     */
    private CatalogueBean catalogueSelected;

    private Integer catalogueId;

    private final BroadcastReceiver finish_receiveCatalogue = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing the flag before any work means that only the first broadcast per request is
            // handled and any later one is ignored.
            if (AppHelper.isGettingData) {
                AppHelper.isGettingData = false;
                // A missing extra reads as false, so a broadcast without "result" takes the
                // failure path.
                boolean result = intent.getBooleanExtra("result", false);
                boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                String msg = intent.getStringExtra("msg");
                String response = intent.getStringExtra("response");

                ProgressDialogView.dismiss(progressDialog);
                if (result) {
                    ObjectMapper objectMapper = AppHelper.getObjectMapper();
                    try {
                        CataloguesResponse cataloguesResponse = objectMapper.readValue(response, CataloguesResponse.class);
                        bean = cataloguesResponse.getData();

                        //Keep the image data already downloaded for the saved catalogues
                        if (old_data != null) {
                            try {
                                List<CatalogueBean> data = old_data.getData();
                                if (data != null && data.size() > 0) {
                                    // The loop variable shadows the field, so the new list is
                                    // reached as CatalogueActivity.this.bean.
                                    for (CatalogueBean bean: data) {
                                        // Only saved entries whose images were loaded are copied.
                                        // Their match is marked as old data, so a tap fetches the
                                        // images again when online but can still open the copied
                                        // ones offline. Example: saved 3 (loaded) and 7, new list
                                        // 3 and 5, so entry 3 gets the images and 5 gets none.
                                        if (bean.isGettingData()) {
                                            for (CatalogueBean newBean: CatalogueActivity.this.bean) {
                                                if (bean.getId().equals(newBean.getId())) {
                                                    newBean.setGettingDataOld(true);
                                                    newBean.setGettingData(false);
                                                    newBean.setCatalogueImagesBeen(bean.getCatalogueImagesBeen());
                                                    newBean.setCatalogueImagesBeenG(bean.getCatalogueImagesBeenG());
                                                    newBean.setImagesMap(bean.getImagesMap());
                                                    newBean.setProductsId(bean.getProductsId());
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // A failure while merging is only printed; the new list is still
                                // saved and shown.
                                e.printStackTrace();
                            }
                        }

                        // Saved before it is shown, so the stored catalogues match the fresh list
                        // with its merged images.
                        updateData();

                        initUX();
                    } catch (Exception e) {
                        e.printStackTrace();

                        //LOG
                        LogsObject logsObject = new LogsObject("finish_receiveHistoryVisits Exception", e.getMessage());
                        new ApiLogs(logsObject);

                        // On a parse failure the saved catalogues are shown instead, with the
                        // service's message.
                        initOldData();
                        AppHelper.popupHelper(activity, msg);
                    }
                } else {
                    if (invalidToken) {
                        // An invalid token opens the re-login dialog; after a successful login
                        // reLoginSuccess is called.
                        ReLoginDialog.getInstance().popupReLogin(activity);
                    } else {
                        initOldData();
                        AppHelper.popupHelper(activity, msg);
                    }
                }
            }
        }
    };
    private final BroadcastReceiver finish_receiveCatalogueImages = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppHelper.isGettingData) {
                AppHelper.isGettingData = false;
                boolean result = intent.getBooleanExtra("result", false);
                boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                String msg = intent.getStringExtra("msg");
                String response = intent.getStringExtra("response");

                if (result) {
                    ObjectMapper objectMapper = AppHelper.getObjectMapper();
                    try {
                        CatalogueImagesResponse imagesResponse = objectMapper.readValue(response, CatalogueImagesResponse.class);
                        List<CatalogueImagesBean> data = imagesResponse.getData();
                        List<CatalogueImagesBean> imagesG = new ArrayList<>();
                        Map<Long,List<String>> imagesMap = new LinkedHashMap<>();
                        List<Long> productsId = new ArrayList<>();

                        // Groups the URLs by product, with a null product id counted as 0.
                        // imagesMap keeps every URL per product, productsId the distinct ids in
                        // first-seen order, and imagesG the first image of each product. Example:
                        // (1,a),(2,b),(1,c),(null,d) gives {1:[a,c], 2:[b], 0:[d]}, ids [1,2,0]
                        // and images [a,b,d].
                        for(CatalogueImagesBean image : data){
                            Long productId = 0L;
                            if(image.getProductId() != null) {
                                productId = image.getProductId();
                            }
                            if(imagesMap.get(productId) == null) {
                                imagesMap.put(productId, new ArrayList<>());
                            }
                            imagesMap.get(productId).add(image.getUrl());

                            if(!productsId.contains(productId)) {
                                productsId.add(productId);
                                imagesG.add(image);
                            }
                        }

                        CatalogueBean bean = null;
                        // Finds the tapped catalogue by id and marks it loaded, so the next tap
                        // opens it without fetching again.
                        for (CatalogueBean catalogue: CatalogueActivity.this.bean) {
                            if (catalogue.getId().equals(catalogueId)) {
                                bean = catalogue;
                                bean.setGettingData(true);
                                bean.setCatalogueImagesBeen(data);
                                bean.setCatalogueImagesBeenG(imagesG);
                                bean.setImagesMap(imagesMap);
                                bean.setProductsId(productsId);
                                break;
                            }
                        }

                        ProgressDialogView.dismiss(progressDialog);
                        go(bean);

                    } catch (Exception e) {
                        e.printStackTrace();

                        //LOG
                        LogsObject logsObject = new LogsObject("finish_receiveHistoryStoreVisit Exception", e.getMessage());
                        new ApiLogs(logsObject);

                        ProgressDialogView.dismiss(progressDialog);
                        AppHelper.popupHelper(activity, msg);
                    }
                } else {
                    ProgressDialogView.dismiss(progressDialog);
                    if (invalidToken) {
                        ReLoginDialog.getInstance().popupReLogin(activity);
                    } else {
                        // When the image fetch fails, a catalogue with images from an earlier
                        // session is still opened, and the message is shown on top.
                        if(catalogueSelected.isGettingDataOld()) {
                            go(catalogueSelected);
                        }
                        AppHelper.popupHelper(activity, msg);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Registered before getData starts any service, so a response cannot arrive while no
        // receiver is listening.
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_receiveCatalogue, new IntentFilter("CATALOGUES"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_receiveCatalogueImages, new IntentFilter("CATALOGUE_IMAGES"));

        // Stays false when there are no extras; otherwise both values come from the intent.
        canSelectItems=false;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            editSO = bundle.getBoolean(SalesOrderHelper.edit_SO);
            canSelectItems = bundle.getBoolean("canSelectItems");
        }

        setContentView(R.layout.activity_catalogue_grid);

        //Restore the saved catalogues
        CataloguesDB cataloguesDB = (CataloguesDB) NoSqlManager.getObject(activity, DatabaseData.catalogue.getKey());
        if (cataloguesDB!=null) {
            old_data = new CataloguesResponse();
            old_data.setData(cataloguesDB.getData());
        }

        // The views must exist before getData, because its offline path goes straight to initUX,
        // which uses txtNoDATA and gridView.
        initUI();
        getData();
    }

    private void initUI() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        initToolbar();
        TextView title = (TextView) toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.Catalogue));

        txtNoDATA = (TextView) findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        gridView = (GridView) findViewById(R.id.grid);
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The toolbar's up arrow just closes the activity.
        toolbar.setNavigationOnClickListener(e -> back());
    }

    private void getData() {
        // With no network no service is started; the saved catalogues are shown with a toast.
        if (AppHelper.isNetworkAvailable(activity)) {
            AppHelper.isGettingData = true;
            // Any earlier dialog is dismissed before its reference is replaced, so it cannot be
            // left open.
            ProgressDialogView.dismiss(progressDialog);
            progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.GetCatalogue),
                    false, () -> {
                if (progressDialog != null && progressDialog.isShowing()) {
                    if (AppHelper.isGettingData) {
                        AppHelper.ConfLStopGettingData(activity, intent_catalogueService, progressDialog);
                    }
                }
            });
            intent_catalogueService = new Intent(activity, CatalogueService.class);
            startService(intent_catalogueService);
        } else {
            initOldData();
            Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " "
                    + activity.getResources().getString(R.string.CheckYourConnection) + activity.getResources().getString(R.string.TryAgain), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Marks every saved entry as old data, so a tap opens it offline or fetches its images again
     * online. Without saved data it does nothing and the grid keeps whatever it showed.
     */
    private void initOldData() {
        if(old_data != null && old_data.getData() != null) {
            bean = old_data.getData();
            for (CatalogueBean catalogue : bean) {
                catalogue.setGettingDataOld(true);
                catalogue.setGettingData(false);
            }
            initUX();
        }
    }

    private void initUX() {
        // A null or empty list only shows the no-data text; any adapter set before stays on the
        // grid.
        if (bean != null && bean.size() > 0) {
            txtNoDATA.setVisibility(View.GONE);
            // A new adapter is built for each list, so the click listener must be set again each
            // time.
            adapter = new CatalogueAdapter(this, bean);
            gridView.setAdapter(adapter);
            setDataListener();
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    private void setDataListener() {
        if (adapter != null) {
            // Tap order: loaded images open at once; otherwise online fetches images, offline with
            // old data opens them, else a toast.
            adapter.setOnItemClickListener( catalogue -> {
                catalogueSelected = catalogue;
                catalogueId = catalogue.getId();
                if(catalogue.isGettingData()) {
                    go(catalogue);
                } else {
                    if (AppHelper.isNetworkAvailable(activity)) {
                        getDataInside();
                    } else if(catalogue.isGettingDataOld()) {
                        go(catalogue);
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " "
                                + activity.getResources().getString(R.string.CheckYourConnection) + activity.getResources().getString(R.string.TryAgain), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Network was already checked by the tap handler. Unlike getData, an earlier dialog is not
     * dismissed before it is replaced.
     */
    private void getDataInside() {
        AppHelper.isGettingData = true;
        progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.RetrievingCatalogueData),
                false, () -> {
            if (progressDialog != null && progressDialog.isShowing()) {
                if (AppHelper.isGettingData) {
                    AppHelper.ConfLStopGettingData(activity, intent_catalogueImagesService, progressDialog);
                }
            }
        });
        intent_catalogueImagesService = new Intent(activity, CatalogueImagesService.class);
        // The service gets the tapped catalogue's id, and catalogueId matches the response back to
        // an entry.
        intent_catalogueImagesService.putExtra("catalogueId", catalogueId);
        startService(intent_catalogueImagesService);
    }

    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {
        getDataSet();
    }

    @Override
    public void finishUpdatingData() {
        getData();
    }

    @Override
    public void stopUpdatingData() {}

    private void go(CatalogueBean catalogue) {
        Intent intent = new Intent(activity, CatalogueInsideActivity.class);
        // The whole bean, with any image data it holds, goes to the catalogue screen with the
        // selection and edit flags.
        intent.putExtra("bean", catalogue);
        intent.putExtra("canSelectItems", canSelectItems);
        intent.putExtra(SalesOrderHelper.edit_SO, editSO);
        activity.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.general_menu, menu);
        MenuItem updateItem = menu.findItem(R.id.action_update);
        updateItem.setVisible(true);
        // The refresh item repeats the full fetch, with the same offline fallback as at start.
        updateItem.setOnMenuItemClickListener(item -> {
            getData();
            return false;
        });
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(true);
        SearchView searchView = (SearchView) searchItem.getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                if(adapter != null) {
                    adapter.filter(text);
                }
                return false;
            }
        });
        // Returning true makes the menu show.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void back() {
        this.finish();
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
        // Saving on destroy keeps the image data loaded in this session for the next launch's
        // fallback.
        updateData();
        ProgressDialogView.dismiss(progressDialog);
        // Both receivers are removed from the manager they were registered with, so neither runs
        // after the activity is destroyed.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_receiveCatalogue);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_receiveCatalogueImages);
        back();
        Log.d("onDestroy", "CatalogueActivity onDestroy");
    }

    private void updateData() {
        // bean may still be null if nothing was ever loaded; it is passed on unchanged.
        UpdateData.updateCatalogue(activity, bean);
    }
}
