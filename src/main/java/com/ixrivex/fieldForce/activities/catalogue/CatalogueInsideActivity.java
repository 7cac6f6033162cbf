/*
 * Shows a catalogue's images in a grid from which products can be picked for the current sale
 * order, then writes the product map back to that sale order when the screen is left. Each
 * onResume reloads the intent extras and the current sale order from DataModel, then rebuilds the
 * views and a new adapter. The same productMap instance is passed to the adapter, updated by the
 * live-quantity receiver and saved in updateData. When the sale order asks for available quantity,
 * tapping an item starts GetLiveQtyService, and its "LIVE_QTY" local broadcast updates that
 * product and refreshes the grid.
 */
package com.ixrivex.fieldForce.activities.catalogue;

import android.app.Activity;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.saleOrder.SalesOrderHelper;
import com.ixrivex.fieldForce.adapters.catalogue.CatalogueInsideAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSaleOrder;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.objects.saleOrder.catalogue.CatalogueBean;
import com.ixrivex.fieldForce.objects.saleOrder.catalogue.CatalogueImagesBean;
import com.ixrivex.fieldForce.objects.saleOrder.stock.PriceObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.responses.LiveQtyResponse;
import com.ixrivex.fieldForce.services.GetLiveQtyService;
import com.ixrivex.fieldForce.tasks.logs.ApiLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CatalogueInsideActivity extends AppCompatActivity {
    private Activity activity;
    private Boolean isDefaultLanguage;
    private Toolbar toolbar;
    private GridView gridView;
    private TextView txtNoDATA;

    private CatalogueBean bean;
    private Boolean editSO;
    private Boolean canSelectItems;
    private List<CatalogueImagesBean> imagesList;
    private List<CatalogueImagesBean> d_imagesList;

    private LinkedHashMap<Long, ProductObj> productMap;
    private StoreVisitBeanSaleOrder saleOrderBean;
    private CatalogueInsideAdapter adapter;
    private List<CurrenciesObj> currenciesList;
    private Map<Long, PriceObj> priceListMap;
    private CurrenciesObj mainCurrency;
    private CurrenciesObj currencySelected = null;
    private String catalogueName;
    private Boolean isVatEnabled;
    private boolean getAvailableQuantity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);
        AppHelper.displayScreen(activity);
        AppHelper.hideSoftKeyboard(activity);

        // Registered here and unregistered in onDestroy, so live-quantity results are still
        // applied while the activity is paused or in the background.
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_receiveLiveQty, new IntentFilter("LIVE_QTY"));

        setContentView(R.layout.activity_catalogue_inside_grid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_receiveLiveQty);
        Log.d("onDestroy", "CatalogueInsideActivity onDestroy");
    }

    /**
     * Runs on every resume, so all fields reflect the latest DataModel state. When extras or the
     * sale order are missing, editSO and isVatEnabled stay null, while the lists and maps fall
     * back to empty collections.
     */
    private void getData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            bean = (CatalogueBean) extras.getSerializable("bean");
            if (bean != null) {
                imagesList = bean.getCatalogueImagesBeen();
                d_imagesList = bean.getCatalogueImagesBeenG();
                catalogueName = bean.getName();
            }
            // getBoolean returns false for a missing key, so canSelectItems is only null when
            // there are no extras at all.
            editSO = extras.getBoolean(SalesOrderHelper.edit_SO);
            canSelectItems = extras.getBoolean("canSelectItems");
        }

        if (imagesList == null) {
            imagesList = new ArrayList<>();
        }
        if (canSelectItems == null) {
            canSelectItems = false;
        }
        if (catalogueName == null) {
            catalogueName = "";
        }
        saleOrderBean = DataModel.getInstance().getCurrentSaleOrder(activity);
        if (saleOrderBean != null) {
            getAvailableQuantity = saleOrderBean.isGetAvailableQuantity();
            isVatEnabled = saleOrderBean.getIsVatEnabled();
            // In edit mode the selections live in the existing order's invoice products map,
            // otherwise in the new order's product map. updateData writes back to the same slot
            // chosen here.
            if (editSO != null && editSO) {
                productMap = saleOrderBean.getCurrentSaleOrder().getInvoiceProductsMap();
            } else {
                productMap = saleOrderBean.getProductMap();
            }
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

    /**
     * Called on every resume, so the views are looked up again each time. The title falls back to
     * the generic Catalogue string because getData turns a missing name into "".
     */
    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();

        TextView toolbar_title = toolbar.findViewById(R.id.title);
        toolbar_title.setTypeface(AppHelper.getTypefaceLight(activity));

        if (catalogueName != null && !catalogueName.equals("")) {
            toolbar_title.setText(catalogueName);
        } else {
            toolbar_title.setText(activity.getResources().getString(R.string.Catalogue));
        }

        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        gridView = findViewById(R.id.grid);
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // Routing the toolbar arrow through back() saves the selections before finishing.
        toolbar.setNavigationOnClickListener(view -> back());
    }

    /**
     * A fresh adapter is built on each resume from the reloaded data. With a null or empty
     * d_imagesList no adapter is set, adapter keeps its previous value or stays null, and only the
     * no-data text is shown.
     */
    private void initUX() {
        if ((d_imagesList != null) && (d_imagesList.size() > 0)) {
            adapter = new CatalogueInsideAdapter(activity, isDefaultLanguage,
                    bean, d_imagesList, productMap,
                    canSelectItems, priceListMap, currenciesList,
                    currencySelected, mainCurrency, isVatEnabled, editSO, getAvailableQuantity);
            gridView.setAdapter(adapter);
            adapter.setOnItemClickListener(productId -> {
                // Taps only fetch live quantity when the sale order's available-quantity flag is
                // set. Otherwise the click does nothing here.
                if (getAvailableQuantity) {
                    getLiveQty(productId);
                }
            });
            txtNoDATA.setVisibility(View.GONE);
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without a network nothing is started and no broadcast follows. The product id is sent under
     * "param", the same key the receiver reads back.
     */
    private void getLiveQty(Long productId) {
        if (AppHelper.isNetworkAvailable(activity)) {
            Intent intent = new Intent(activity, GetLiveQtyService.class);
            intent.putExtra("param", productId);
            startService(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
        initUI();
        initUX();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.general_menu, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        item.setVisible(true);
        SearchView searchView = (SearchView) item.getActionView();

        // Each keystroke re-filters the adapter. Returning false leaves the default SearchView
        // handling in place, and the null check covers catalogues with no images.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (adapter != null) {
                    adapter.filter(newText);
                }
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

    /**
     * The back key is consumed here so that it goes through back() and the selections are saved.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                back();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * updateData must run before finish so the product map is stored in the sale order before the
     * screen closes.
     */
    private void back() {
        updateData();
        finish();
    }

    /**
     * Puts productMap back into the slot chosen in getData, republishes the bean through
     * DataModel, and then passes it to UpdateData.
     */
    private void updateData() {
        if (saleOrderBean != null) {
            if (editSO != null && editSO) {
                if (saleOrderBean.getCurrentSaleOrder() != null) {
                    saleOrderBean.getCurrentSaleOrder().setInvoiceProductsMap(productMap);
                }
            } else {
                saleOrderBean.setProductMap(productMap);
            }
            DataModel.getInstance().setCurrentSaleOrder(saleOrderBean);
        }
        UpdateData.updateSaleOrderVisitBean(saleOrderBean);
    }

    // Applies the live quantity broadcast by GetLiveQtyService to the matching product
    private final BroadcastReceiver finish_receiveLiveQty = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "param" gives 0, which only matches a product stored under id 0. The long
            // is boxed to look up the Long-keyed map.
            Long productId = intent.getLongExtra("param", 0);
            String response = intent.getStringExtra("response");

            ObjectMapper objectMapper = AppHelper.getObjectMapper();
            LiveQtyResponse liveQtyResponse;
            try {
                // Any parse failure skips to the catch block, which still clears the loading flag.
                liveQtyResponse = objectMapper.readValue(response, LiveQtyResponse.class);
                if (productMap != null && productMap.get(productId) != null) {
                    if (liveQtyResponse != null && liveQtyResponse.getData() != null) {
                        // The live quantity is only replaced when the response carries data, so a
                        // null result keeps the previous value.
                        productMap.get(productId).setLiveQty(liveQtyResponse.getData());
                    }
                    // The fetching flag is cleared whether or not data arrived, and the grid is
                    // then refreshed so the item leaves its loading state.
                    productMap.get(productId).setIsGetLiveQty(false);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (productMap != null && productMap.get(productId) != null) {
                    productMap.get(productId).setIsGetLiveQty(false);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                // The failure message is reported through ApiLogs in addition to the stack trace.
                LogsObject logsObject = new LogsObject("finish_receiveLiveQty Exception", e.getMessage());
                new ApiLogs(logsObject);
            }
        }
    };

}
