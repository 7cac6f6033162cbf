/*
 * Shows the branch's top selling items for the sale order being created or edited. On create it
 * loads the current sale order from DataModel, builds the UI, then starts
 * GetTopSellingItemsService. The reply arrives as a local broadcast, is parsed into
 * TopSellingItemsBean objects and handed to TopSellingItemsAdapter. Row clicks start live-quantity
 * and last-selling-price services, and their replies, tagged with the row position, are pushed
 * into the adapter as item-change payloads. Leaving the screen writes the product map back into
 * the sale order bean and DataModel, then finishes. The static AppHelper.isGettingData flag gates
 * the main list reply.
 */
package com.ixrivex.fieldForce.activities.saleOrder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level0.UpdateScheduleParentActivity;
import com.ixrivex.fieldForce.adapters.saleOrder.TopSellingItemsAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSaleOrder;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.objects.saleOrder.TopSellingItemsBean;
import com.ixrivex.fieldForce.objects.saleOrder.stock.PriceObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.responses.LastSellingPriceResponse;
import com.ixrivex.fieldForce.responses.LiveQtyResponse;
import com.ixrivex.fieldForce.responses.TopSellingItemsResponse;
import com.ixrivex.fieldForce.services.GetLastSellingPriceService;
import com.ixrivex.fieldForce.services.GetLiveQtyService;
import com.ixrivex.fieldForce.services.GetTopSellingItemsService;
import com.ixrivex.fieldForce.tasks.logs.ApiLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.views.ProgressDialogView;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TopSellingItemsActivity extends UpdateScheduleParentActivity {

    private Activity activity;
    private boolean isDefaultLanguage;
    private Toolbar toolbar;
    private TextView txtNoDATA, lblTopSellingItemsSize;
    private RecyclerView mRecyclerView;
    private Intent intent_topSellingItemsService;
    private ProgressDialog progressDialog;

    private List<TopSellingItemsBean> topSellingItemsBeanList;
    private TopSellingItemsAdapter adapter;
    private StoreVisitBeanSaleOrder saleOrderBean;

    /**
     * Boxed so they stay null when the intent has no extras; every check on them tests for null
     * first.
     */
    private Boolean newSO, editSO, isVatEnabled;
    /**
     * Holds the same map instance that is passed to the adapter and later written back in
     * updateData, so any change made through the adapter is what gets saved on leaving.
     */
    private LinkedHashMap<Long, ProductObj> productMap;

    private boolean getAvailableQuantity = false, getLastSellingPrice = false, canEditSOPrice = false;

    private Map<Long, PriceObj> priceListMap;
    private List<CurrenciesObj> currenciesList;
    private CurrenciesObj currencySelected = null, mainCurrency;

    /**
     * Sent as the "action" extra of each service request and also used as the receiver filter in
     * onCreate, keeping these replies apart from other screens' requests to the same services.
     */
    private final String LIVE_QTY_ACTION = "LIVE_QTY_TOP_SELLING";
    private final String LAST_SELLING_PRICE_ACTION = "LAST_SELLING_PRICE_TOP_SELLING";

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);

        // All three receivers are registered before getData and the first request, and onDestroy
        // unregisters the same three.
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_receiveTopSellingItems, new IntentFilter("TOP_SELLING_ITEMS"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_receiveLiveQty, new IntentFilter(LIVE_QTY_ACTION));
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_receiveLastSellingPrice, new IntentFilter(LAST_SELLING_PRICE_ACTION));

        setContentView(R.layout.activity_top_selling_items);

        // Must run before initUI and the request below, because it fills saleOrderBean and the
        // maps the adapter and the branch id depend on.
        getData();

        initUI();

        // Without a current sale order there is no branch id, so no request is made and the list
        // stays empty.
        if (saleOrderBean != null) {
            getTopSellingItems(saleOrderBean.getBranchId());
        }

    }

    private void initUI() {
        this.toolbar = findViewById(R.id.tool_bar);

        initToolbar();

        TextView title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.TopSellingItems));

        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        lblTopSellingItemsSize = findViewById(R.id.lblTopSellingItemsSize);
        lblTopSellingItemsSize.setTypeface(AppHelper.getTypefaceMediumLTR(activity));

        mRecyclerView = findViewById(R.id.recycler_view);

        initRecycleView();

    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(v -> back());
    }

    private void initRecycleView() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setOnTouchListener((v, event) -> {
            AppHelper.hideKeyboard(activity, mRecyclerView);
            return false;
        });
    }

    /**
     * Reads the new/edit flags from the intent and copies the order's settings and collections
     * into fields. Edit is checked before new, so if both flags are true the invoice's product map
     * is used. If neither flag is set, or the order is missing, the product map, price map and
     * currency list fall back to empty containers, so the adapter never receives null for them.
     */
    private void getData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            newSO = extras.getBoolean(SalesOrderHelper.new_SO);
            editSO = extras.getBoolean(SalesOrderHelper.edit_SO);
        }

        saleOrderBean = DataModel.getInstance().getCurrentSaleOrder(activity);
        if (saleOrderBean != null) {
            getAvailableQuantity = saleOrderBean.isGetAvailableQuantity();
            getLastSellingPrice = saleOrderBean.isGetLastSellingPrice();
            canEditSOPrice = saleOrderBean.isCanEditSOPrice();

            // Editing an existing order works on its invoice product map, while a new order uses
            // the visit bean's own product map; updateData writes back to the same target.
            if (editSO != null && editSO) {
                productMap = saleOrderBean.getCurrentSaleOrder().getInvoiceProductsMap();
            } else if (newSO != null && newSO) {
                productMap = saleOrderBean.getProductMap();
            }

            isVatEnabled = saleOrderBean.getIsVatEnabled();
            priceListMap = saleOrderBean.getProductsPriceMap();
            currenciesList = saleOrderBean.getCurrenciesList();
            mainCurrency = saleOrderBean.getMainCurrency();
            currencySelected = saleOrderBean.getCurrencySelected();
        }

        if (productMap == null) {
            productMap = new LinkedHashMap<>();
        }

        if (priceListMap == null) {
            priceListMap = new LinkedHashMap<>();
        }

        if (currenciesList == null) {
            currenciesList = new ArrayList<>();
        }
    }

    //**********
    //Get Top Selling Items
    //**********
    private void getTopSellingItems(Integer branchId) {
        if (AppHelper.isNetworkAvailable(activity)) {

            // The flag is set before the service starts, so the receiver accepts the reply that
            // follows.
            AppHelper.isGettingData = true;
            // Closes any dialog left from an earlier request before a new one replaces the field.
            ProgressDialogView.dismiss(progressDialog);

            // The cancel callback reads intent_topSellingItemsService when it runs, not when it is
            // created, so it sees the intent assigned just below. It only stops the request while
            // the dialog is showing and a reply is still pending.
            progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.GetTopSellingItems), false, () -> {
                if (progressDialog != null && progressDialog.isShowing() && AppHelper.isGettingData) {
                    AppHelper.ConfLStopGettingData(activity, intent_topSellingItemsService, progressDialog);
                }
            });

            intent_topSellingItemsService = new Intent(activity, GetTopSellingItemsService.class);
            intent_topSellingItemsService.putExtra("branchId", branchId);
            startService(intent_topSellingItemsService);
        } else {
            Toast.makeText(activity, activity.getResources().getString(
                    R.string.NoNetworkAvailable) + " " + activity.getResources().getString(R.string.CheckYourConnection) + activity.getResources().getString(R.string.TryAgain), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles the reply to the top-selling request.
     */
    private final BroadcastReceiver finish_receiveTopSellingItems = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A reply that arrives while the flag is false is ignored. Clearing the flag first
            // means a second broadcast for the same request is dropped.
            if (AppHelper.isGettingData) {
                AppHelper.isGettingData = false;

                boolean result = intent.getBooleanExtra("result", false);
                boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                String msg = intent.getStringExtra("msg");

                String response = intent.getStringExtra("response");

                ProgressDialogView.dismiss(progressDialog);

                if (result) {
                    ObjectMapper mapper = AppHelper.getObjectMapper();
                    try {
                        // On a parse failure the exception is logged and the previous list and
                        // adapter are left as they were.
                        TopSellingItemsResponse topSellingItemsRes = mapper.readValue(response, TopSellingItemsResponse.class);
                        topSellingItemsBeanList = topSellingItemsRes.getData();
                        initAdapter();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        LogsObject logsObject = new LogsObject("finish_receiveTopSellingItems Exception", ex.getMessage());
                        new ApiLogs(logsObject);
                    }
                } else if (invalidToken) {
                    ReLoginDialog.getInstance().popupReLogin(activity);
                } else {
                    AppHelper.popupHelper(activity, msg);
                }
            }
        }
    };

    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {
        // Calls the inherited getDataSet after a successful re-login. This screen does not
        // re-request the list itself here.
        getDataSet();
    }

    @Override
    public void finishUpdatingData() {
        // Called when a data update finishes; the top-selling list is requested again for the same
        // branch.
        if (saleOrderBean != null) {
            getTopSellingItems(saleOrderBean.getBranchId());
        }
    }

    @Override
    public void stopUpdatingData() {

    }

    /**
     * Rebuilds the adapter from the latest list each time a successful reply arrives. An empty or
     * null list shows the no-data text and hides the count label.
     */
    public void initAdapter() {
        if (topSellingItemsBeanList != null && topSellingItemsBeanList.size() > 0) {
            txtNoDATA.setVisibility(View.GONE);
            lblTopSellingItemsSize.setVisibility(View.VISIBLE);

            // For example, 12 items gives the label "(12) " followed by the localized title.
            String size = "(" + topSellingItemsBeanList.size() + ") " + activity.getResources().getString(R.string.TopSellingItems);
            lblTopSellingItemsSize.setText(size);

            adapter = new TopSellingItemsAdapter(activity, isDefaultLanguage, topSellingItemsBeanList, topSellingItemsBeanList, productMap, isVatEnabled, canEditSOPrice, getAvailableQuantity, getLastSellingPrice, priceListMap, currenciesList, currencySelected, mainCurrency);
            mRecyclerView.setAdapter(adapter);

            // Each click can start both lookups for the same row when both order flags are on.
            // Each reply comes back through its own receiver, keyed by the position passed here.
            adapter.setOnItemClickListener((position, id) -> {
                if (getAvailableQuantity) {
                    getLiveQty(position, id);
                }
                if (getLastSellingPrice) {
                    getLasSellingPrice(position, saleOrderBean.getBranchId(), id);
                }
            });
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
            lblTopSellingItemsSize.setVisibility(View.GONE);
        }
    }

    /**
     * Asks GetLiveQtyService for the product's live quantity and passes the row position along so
     * the reply can update that row. When offline, the row gets the "N/A" payload at once instead.
     */
    private void getLiveQty(int position, Long productId) {
        if (AppHelper.isNetworkAvailable(activity)) {
            Intent intent = new Intent(activity, GetLiveQtyService.class);
            intent.putExtra("action", LIVE_QTY_ACTION);
            intent.putExtra("param", productId);
            intent.putExtra("position", position);
            startService(intent);
        } else {
            if (adapter != null && position != -1) {
                adapter.notifyItemChanged(position, "N/A");
            }
        }

    }

    /**
     * Not gated by isGettingData, so quantity replies are applied even while a list request is
     * pending. A missing position extra defaults to -1, and then no row is touched.
     */
    private final BroadcastReceiver finish_receiveLiveQty = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String response = intent.getStringExtra("response");
            int position = intent.getIntExtra("position", -1);

            ObjectMapper mapper = AppHelper.getObjectMapper();
            LiveQtyResponse qtyApiRes;
            try {
                qtyApiRes = mapper.readValue(response, LiveQtyResponse.class);
                // For a reply with position 3 and non-null data, notifyItemChanged(3, data) hands
                // the data to the adapter as a partial-bind payload. A null body or null data
                // falls back to "N/A".
                if (adapter != null && position != -1 && qtyApiRes != null && qtyApiRes.getData() != null) {
                    adapter.notifyItemChanged(position, qtyApiRes.getData());
                } else if (adapter != null && position != -1) {
                    adapter.notifyItemChanged(position, "N/A");
                }
            } catch (Exception ex) {
                ex.printStackTrace();

                // A parse failure also marks the row "N/A", so the row never waits on a quantity
                // that will not come.
                if (adapter != null && position != -1) {
                    adapter.notifyItemChanged(position, "N/A");
                }

                LogsObject logsObject = new LogsObject("finish_receiveLiveQty topSellingItems Exception", ex.getMessage());
                new ApiLogs(logsObject);
            }
        }
    };

    /**
     * Unlike getLiveQty, nothing is shown when offline, so the row simply keeps its current price
     * text.
     */
    private void getLasSellingPrice(int position, Integer branchId, Long productId) {
        if (AppHelper.isNetworkAvailable(activity)) {
            Intent intent = new Intent(activity, GetLastSellingPriceService.class);
            intent.putExtra("action", LAST_SELLING_PRICE_ACTION);
            intent.putExtra("branchId", branchId);
            intent.putExtra("productId", productId);
            intent.putExtra("position", position);
            startService(intent);
        }
    }

    private final BroadcastReceiver finish_receiveLastSellingPrice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String response = intent.getStringExtra("response");
            int position = intent.getIntExtra("position", -1);

            LastSellingPriceResponse lastSellingPriceRes;
            ObjectMapper mapper = AppHelper.getObjectMapper();
            try {
                lastSellingPriceRes = mapper.readValue(response, LastSellingPriceResponse.class);
                // Only a reply with data updates the row. A null body or null data, or a parse
                // failure, leaves the row unchanged and sends no "N/A" payload.
                if (adapter != null && position != -1 && lastSellingPriceRes != null && lastSellingPriceRes.getData() != null) {
                    adapter.notifyItemChanged(position, lastSellingPriceRes.getData());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                LogsObject logsObject = new LogsObject("finish_receiveLastSellingPrice topSellingItems Exception", ex.getMessage());
                new ApiLogs(logsObject);
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.general_menu, menu);

        // Update menu item reloads the list
        MenuItem menuUpdate = menu.findItem(R.id.action_update);
        menuUpdate.setVisible(true);
        // Reloads the list for the order's branch. Returning false leaves the click open to the
        // default menu handling.
        menuUpdate.setOnMenuItemClickListener(item -> {
            if (saleOrderBean != null) {
                getTopSellingItems(saleOrderBean.getBranchId());
            }
            return false;
        });

        MenuItem menuSearch = menu.findItem(R.id.action_search);
        menuSearch.setVisible(true);
        SearchView searchView = (SearchView) menuSearch.getActionView();
        EditText search_editText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);

        // keyboard search button
        search_editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String query = search_editText.getText().toString().trim();
                if (adapter != null) {
                    AppHelper.hideKeyboard(activity, search_editText);
                    adapter.filter(query);
                }
            }
            return false;
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing does not filter live. Only clearing the field calls filter with an empty
                // string, which undoes the last search.
                if (newText.isEmpty() && adapter != null)
                    adapter.filter(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed through back, so the product map is saved
        // before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * updateData must run before finish so the sale order bean holds this screen's product map
     * when the previous screen resumes.
     */
    private void back() {
        updateData();
        finish();
    }

    private void updateData() {
        if (saleOrderBean != null) {
            // Writes the map back to the same place getData took it from: the invoice for an edit,
            // or the visit bean for a new order.
            if (editSO != null && editSO) {
                if (saleOrderBean.getCurrentSaleOrder() != null) {
                    saleOrderBean.getCurrentSaleOrder().setInvoiceProductsMap(productMap);
                }
            } else if (newSO != null && newSO) {
                saleOrderBean.setProductMap(productMap);
            }
            DataModel.getInstance().setCurrentSaleOrder(saleOrderBean);
        }

        // Runs whether or not the bean was found, passing the bean as it stands.
        UpdateData.updateSaleOrderVisitBean(saleOrderBean);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver registered in onCreate is unregistered here, so no broadcast reaches this
        // activity after it is destroyed.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_receiveTopSellingItems);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_receiveLiveQty);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_receiveLastSellingPrice);
    }
}
