/*
 * Shows the line items of one past invoice and rebuilds them as products in the current sale
 * order. During onCreate, getData reads the invoice from the intent and the order's settings from
 * DataModel. It prices each invoiced item found in the product catalogue, converting to the
 * selected currency, and puts the result in the order's product map keyed by product id. Live
 * quantity and last selling price requests go to background services; their answers come back as
 * local broadcasts and reach the adapter as row payloads. The reorder button writes the map back
 * into the sale order and opens the sale order screen.
 */
package com.ixrivex.fieldForce.activities.saleOrder;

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
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.saleOrder.InvoiceHistoryItemsAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSaleOrder;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.objects.saleOrder.invoices.InvoiceHBean;
import com.ixrivex.fieldForce.objects.saleOrder.invoices.InvoiceHItemBean;
import com.ixrivex.fieldForce.objects.saleOrder.stock.PriceObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.responses.LastSellingPriceResponse;
import com.ixrivex.fieldForce.responses.LiveQtyResponse;
import com.ixrivex.fieldForce.services.GetLastSellingPriceService;
import com.ixrivex.fieldForce.services.GetLiveQtyService;
import com.ixrivex.fieldForce.tasks.logs.ApiLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.CurrencyHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.views.ProgressDialogView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Most fields are copied out of the current sale order in getData. productMap is the same map
 * handed to the adapter and later stored back by updateData.
 */
public class InvoiceHistoryItemsActivity extends AppCompatActivity {

    private Activity activity;
    private RecyclerView mRecyclerView;
    private InvoiceHistoryItemsAdapter adapter;
    private Button btnReOrder;
    private Toolbar toolbar;
    private TextView txtNoDATA;
    private boolean isDefaultLanguage;
    /**
     * Invoice lines from the intent extra "bean". This stays null when the extra is missing or
     * fails the cast, and the screen then shows the no-data text.
     */
    private List<InvoiceHItemBean> invoiceHItemBeanList;
    /**
     * Catalogue products keyed by item id. They are used only to look up each invoice line's
     * product and its default prices.
     */
    private Map<Long, ProductObj> allItems;
    private StoreVisitBeanSaleOrder saleOrderBean;
    /**
     * Products to add to the order, keyed by product id. A later invoice line with the same item
     * id replaces the earlier entry.
     */
    private LinkedHashMap<Long, ProductObj> productMap;

    /**
     * These three flags come from the sale order and stay false when there is no current sale
     * order.
     */
    private boolean getAvailableQuantity = false;

    private boolean getLastSellingPrice = false;

    private boolean canEditSOPrice = false;

    /**
     * Price-list entries by product id. An entry overrides the catalogue prices only when both its
     * net and tax prices are set.
     */
    private Map<Long, PriceObj> priceListMap;
    private List<CurrenciesObj> currenciesList;
    private CurrenciesObj mainCurrency;
    /**
     * Currency that every invoice price is converted into. When the order has none, it falls back
     * to the first currency marked default.
     */
    private CurrenciesObj currencySelected = null;
    /**
     * This Boolean may be null, and the checks treat null as false.
     */
    private Boolean isVatEnabled;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);
        AppHelper.displayScreen(activity);
        AppHelper.hideSoftKeyboard(activity);

        // The dialog covers the synchronous setup below and is dismissed once the adapter and
        // button are ready.
        ProgressDialog progressDialog = ProgressDialogView.showUncancelled(activity.getResources().getString(R.string.AddToSaleOrder), activity);

        // Both receivers are registered before getData, which can already start the services whose
        // broadcasts they catch.
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_receiveLiveQty, new IntentFilter(LIVE_QTY_ACTION));
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_receiveLastSellingPrice, new IntentFilter(LAST_SELLING_PRICE_ACTION));
        setContentView(R.layout.activity_invoice_histroy_inside);
        // Order matters here. getData fills productMap and the flags before initAdapter passes
        // them on and initUX checks the map's size. initUI must also run before initAdapter, which
        // uses mRecyclerView and txtNoDATA.
        getData();
        initUI();
        initAdapter();
        initUX();
        ProgressDialogView.dismiss(progressDialog);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These unregister the same two receivers that onCreate registered.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_receiveLiveQty);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_receiveLastSellingPrice);
    }

    private void getData() {
        try {
            Bundle bundle = getIntent().getExtras();
            // A null bundle or a null bean throws from requireNonNull and is caught below, leaving
            // invoiceHItemBeanList null.
            InvoiceHBean bean = (InvoiceHBean) Objects.requireNonNull(bundle).getSerializable("bean");
            invoiceHItemBeanList = Objects.requireNonNull(bean).getInvoiceItems();
        } catch (Exception ignored) {
            Log.d("", "");
        }

        allItems = DataModel.getInstance().getProducts(activity);
        if (allItems == null) {
            allItems = new LinkedHashMap<>();
        }

        // Without a current sale order the flags keep their false defaults, and the maps and list
        // below start empty.
        saleOrderBean = DataModel.getInstance().getCurrentSaleOrder(activity);
        if (saleOrderBean != null) {
            getAvailableQuantity = saleOrderBean.isGetAvailableQuantity();
            getLastSellingPrice = saleOrderBean.isGetLastSellingPrice();
            canEditSOPrice = saleOrderBean.isCanEditSOPrice();
            productMap = saleOrderBean.getProductMap();
            isVatEnabled = saleOrderBean.getIsVatEnabled();
            priceListMap = saleOrderBean.getProductsPriceMap();
            currenciesList = saleOrderBean.getCurrenciesList();
            mainCurrency = saleOrderBean.getMainCurrency();
            currencySelected = saleOrderBean.getCurrencySelected();
            currencySelected = saleOrderBean.getCurrencySelected();
            // Picks the first currency with isDefault set and stores it back on the bean. For
            // example, with a list of A (not default) and B (default), the choice is B. If none is
            // default, the bean gets null.
            if (currenciesList != null && currencySelected == null) {
                for (int i = 0; i < currenciesList.size(); i++) {
                    if (currenciesList.get(i).isDefault) {
                        currencySelected = currenciesList.get(i);
                        break;
                    }
                }
                saleOrderBean.setCurrencySelected(currencySelected);
            }
        }
        // Empty defaults let the later lookups and puts run without null checks.
        if (productMap == null) {
            productMap = new LinkedHashMap<>();
        }

        if (priceListMap == null) {
            priceListMap = new LinkedHashMap<>();
        }

        if (currenciesList == null) {
            currenciesList = new ArrayList<>();
        }
        AddItemsToNewSaleOrder();
    }

    /**
     * Each invoice line whose item id is not in the catalogue is skipped. Each remaining line
     * becomes one productMap entry.
     */
    private void AddItemsToNewSaleOrder() {
        if (invoiceHItemBeanList != null && invoiceHItemBeanList.size() > 0) {
            for (InvoiceHItemBean invoiceHItemBean : invoiceHItemBeanList) {
                ProductObj invProduct = allItems.get(invoiceHItemBean.getItemId());
                if (invProduct != null) {
                    Long currency = invProduct.getCurrency();
                    BigDecimal price = invProduct.getPrice();
                    BigDecimal priceTTC = invProduct.getPriceWithTax();

                    BigDecimal edit_price = invProduct.getEdit_price();
                    Long edit_currency = invProduct.getEdit_currency();


                    // Example: catalogue price 10, TTC 11.5, currency 1, and a price-list entry of
                    // 9 / 10.35 in currency 2. The product then uses 9, 10.35 and currency 2.
                    if (priceListMap != null) {
                        PriceObj price_obj = priceListMap.get(invProduct.getId());
                        if (price_obj != null && price_obj.getPrice() != null && price_obj.getPriceTTC() != null) {
                            currency = price_obj.getCurrency();
                            price = price_obj.getPrice();
                            priceTTC = price_obj.getPriceTTC();
                        }
                    }


                    // An item with no currency of its own takes the main currency's group.
                    if (currency == null) {
                        if (mainCurrency != null && mainCurrency.getCurrencyGroup() != null)
                            currency = mainCurrency.getCurrencyGroup();
                    }

                    if (price == null) {
                        price = BigDecimal.ZERO;
                    }
                    if (priceTTC == null) {
                        priceTTC = BigDecimal.ZERO;
                    }

                    //  by default
                    BigDecimal inv_netPrice = price;
                    BigDecimal inv_taxPrice = priceTTC;


                    // A product with no stored edit price starts from the tax-inclusive price when
                    // VAT is on, otherwise from the net price. For example, VAT on with TTC 11.5
                    // gives an edit price of 11.5 in the item's currency.
                    if (edit_price == null) {
                        if (isVatEnabled != null && isVatEnabled) {
                            edit_price = priceTTC;
                        } else {
                            edit_price = price;
                        }
                        edit_currency = currency;
                    }

                    // Only the invoice net and tax prices are converted; price and priceTTC keep
                    // the item's currency. The source currency is the list entry whose group
                    // equals the item's currency. If no entry matches, the invoice prices stay
                    // unconverted.
                    if (currency != null && currencySelected != null && !currency.equals(currencySelected.getCurrencyGroup())) {
                        CurrenciesObj main_currency = null;
                        if (currenciesList != null) {
                            for (CurrenciesObj currency_item : currenciesList) {
                                if (currency_item.getCurrencyGroup().equals(currency)) {
                                    main_currency = currency_item;
                                    break;
                                }
                            }
                        }
                        if (main_currency != null) {
                            inv_netPrice = CurrencyHelper.switchCurrencies(inv_netPrice, main_currency, currencySelected);
                            inv_taxPrice = CurrencyHelper.switchCurrencies(inv_taxPrice, main_currency, currencySelected);
                        }
                    }
                    // The edit price is converted in the same way, and its currency is set to the
                    // selected group only when a matching entry exists. Otherwise it keeps its
                    // original price and currency.
                    if (edit_currency != null && currencySelected != null && !edit_currency.equals(currencySelected.getCurrencyGroup())) {
                        CurrenciesObj edit_currencye = null;
                        if (currenciesList != null) {
                            for (CurrenciesObj currency_item : currenciesList) {
                                if (currency_item.getCurrencyGroup().equals(edit_currency)) {
                                    edit_currencye = currency_item;
                                    break;
                                }
                            }
                        }
                        if (edit_currencye != null) {
                            edit_price = CurrencyHelper.switchCurrencies(edit_price, edit_currencye, currencySelected);
                            edit_currency = currencySelected.getCurrencyGroup();
                        }
                    }

                    // Builds a new product from the catalogue one and then overrides its pricing
                    // fields with the values worked out above.
                    ProductObj newProduct = ProductObj.createNewProduct(invProduct.getId(), invProduct);
                    newProduct.setCurrency(currency);
                    newProduct.setPrice(price);
                    newProduct.setPriceWithTax(priceTTC);
                    newProduct.setInv_netPrice(inv_netPrice);
                    newProduct.setInv_taxPrice(inv_taxPrice);
                    newProduct.setEdit_price(edit_price);
                    newProduct.setEdit_currency(edit_currency);
                    // The invoiced quantity is copied with its fraction, so 2.75 stays 2.75.
                    newProduct.setProduct_qty(new BigDecimal(invoiceHItemBean.getQuantity().toString()));

                    productMap.put(invProduct.getId(), newProduct);
                    // Position -1 is used because no row is bound yet. The receivers change no row
                    // for -1, so these startup replies only reach the services and logs.
                    if (getAvailableQuantity) {
                        getLiveQty(-1, invProduct.getId());
                    }
                    if (getLastSellingPrice) {
                        // getLastSellingPrice can only be true when a sale order was found, so
                        // saleOrderBean is set whenever getBranchId is called.
                        getLasSellingPrice(-1, saleOrderBean.getBranchId(), invProduct.getId());
                    }
                }
            }
        }
    }

    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();

        // The title is a TextView inside the toolbar layout; the action bar's own title is hidden
        // in initToolbar.
        TextView textView = (TextView) toolbar.findViewById(R.id.title);
        textView.setTypeface(AppHelper.getTypefaceLight(activity));
        textView.setText(activity.getResources().getString(R.string.InvoiceItem));


        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        mRecyclerView = findViewById(R.id.recycler_view);
        initRecycleView();

        btnReOrder = findViewById(R.id.btnReOrder);
        btnReOrder.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnReOrder.setText(activity.getResources().getString(R.string.AddItemsToSaleOrder));


    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The navigation arrow only finishes the screen, without saving productMap.
        toolbar.setNavigationOnClickListener((v) -> back());

    }

    private void initRecycleView() {
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Returning false lets the RecyclerView still scroll after the keyboard is hidden.
        mRecyclerView.setOnTouchListener((v, event) -> {
            AppHelper.hideKeyboard(activity, mRecyclerView);
            return false;
        });
    }

    private void initUX() {
        // The button appears only when at least one invoice line matched a catalogue product.
        if (productMap != null && productMap.size() > 0) {
            btnReOrder.setVisibility(View.VISIBLE);
        } else {
            btnReOrder.setVisibility(View.GONE);
        }
        // updateData runs in the same click handler, before the sale order screen is created, so
        // that screen sees the merged product map.
        btnReOrder.setOnClickListener(v -> {
            startActivity(new Intent(activity, SaleOrderActivity.class));
            updateData();
            finish();
        });
    }


    public void initAdapter() {
        if (invoiceHItemBeanList != null && invoiceHItemBeanList.size() > 0) {
            txtNoDATA.setVisibility(View.GONE);
            // The invoice list is passed as both list arguments. productMap and the currency data
            // are the same instances filled in getData.
            adapter = new InvoiceHistoryItemsAdapter(activity, isDefaultLanguage, invoiceHItemBeanList, invoiceHItemBeanList, productMap, isVatEnabled, canEditSOPrice, getAvailableQuantity, getLastSellingPrice,
                    priceListMap, currenciesList, currencySelected, mainCurrency);
            mRecyclerView.setAdapter(adapter);

            // Tapping a row requests fresh data with that row's real position, so the broadcast
            // replies can update it.
            adapter.setOnItemClickListener((position, productId) -> {
                if (getAvailableQuantity) {
                    getLiveQty(position, productId);
                }
                if (getLastSellingPrice) {
                    getLasSellingPrice(position, saleOrderBean.getBranchId(), productId);
                }
            });
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    /**
     * These strings are sent as the "action" extra and are also the actions in the filters
     * registered in onCreate.
     */
    private final String LIVE_QTY_ACTION = "LIVE_QTY_HISTORY_INVOICE";
    private final String LAST_SELLING_PRICE_ACTION = "LAST_SELLING_PRICE_HISTORY_INVOICE";

    /**
     * Parses the "response" JSON into a LiveQtyResponse. A row gets the "N/A" payload when data is
     * missing or parsing fails. A position of -1 updates nothing.
     */
    private final BroadcastReceiver finish_receiveLiveQty = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String response = intent.getStringExtra("response");
            int position = intent.getIntExtra("position", -1);
            ObjectMapper objectMapper = AppHelper.getObjectMapper();
            try {
                LiveQtyResponse liveQtyResponse = objectMapper.readValue(response, LiveQtyResponse.class);
                if (adapter == null || position == -1 || liveQtyResponse == null || liveQtyResponse.getData() == null) {
                    if (adapter != null && position != -1) {
                        // The payload is handed to notifyItemChanged so the adapter can update
                        // that row without a full rebind.
                        adapter.notifyItemChanged(position, "N/A");
                    }

                } else {
                    adapter.notifyItemChanged(position, liveQtyResponse.getData());
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (adapter != null && position != -1) {
                    adapter.notifyItemChanged(position, "N/A");
                }
                LogsObject data = new LogsObject("finish_receiveLiveQty invoicesHistory Exception", e.getMessage());
                new ApiLogs(data);
            }
        }
    };

    /**
     * Unlike the live quantity receiver, a failure or empty data leaves the row unchanged, and
     * exceptions are only logged.
     */
    private final BroadcastReceiver finish_receiveLastSellingPrice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String response = intent.getStringExtra("response");
            int position = intent.getIntExtra("position", -1);
            ObjectMapper objectMapper = AppHelper.getObjectMapper();
            try {
                LastSellingPriceResponse lastSellingPriceResponse = objectMapper.readValue(response, LastSellingPriceResponse.class);
                if (adapter != null && position != -1 && lastSellingPriceResponse != null && lastSellingPriceResponse.getData() != null) {
                    adapter.notifyItemChanged(position, lastSellingPriceResponse.getData());

                }
            } catch (Exception e) {
                e.printStackTrace();
                LogsObject data = new LogsObject("finish_receiveLastSellingPrice invoicesHistory Exception", e.getMessage());
                new ApiLogs(data);
            }
        }
    };

    /**
     * When offline no service is started. A visible row is marked "N/A" at once, while startup
     * requests with -1 are dropped.
     */
    private void getLiveQty(int position, Long productId) {
        if (AppHelper.isNetworkAvailable(activity)) {
            Intent intent = new Intent(activity, GetLiveQtyService.class);
            intent.putExtra("action", LIVE_QTY_ACTION);
            intent.putExtra("param", productId);
            intent.putExtra("position", position);

            startService(intent);
        } else if (adapter != null && position != -1) {
            adapter.notifyItemChanged(position, "N/A");
        }
    }

    /**
     * When offline the request is dropped and no row is touched.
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


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.general_menu, menu);
        MenuItem menuItemSearch = menu.findItem(R.id.action_search);
        menuItemSearch.setVisible(true);
        SearchView searchView = (SearchView) menuItemSearch.getActionView();
        EditText searchEditText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        // The list is filtered only on the keyboard's search action, using the trimmed text.
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String value = searchEditText.getText().toString().trim();
                if (adapter != null) {
                    AppHelper.hideKeyboard(activity, searchEditText);
                    adapter.filter(value);
                }
            }
            return false;
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only clearing the query refilters, passing the empty text to reset the list.
                // Typing does not filter live.
                if (newText.isEmpty() && adapter != null) {
                    adapter.filter(newText);
                }
                return false;
            }
        });
        // Returning true shows the inflated menu with the search item visible.
        return true;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    /**
     * The back key is consumed here and only finishes the screen. Leaving this way never calls
     * updateData, so the rebuilt products are not written to the sale order.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        finish();
    }

    /**
     * Puts productMap back on the bean and registers the bean as the current sale order. The
     * static update call is made even when saleOrderBean is null.
     */
    private void updateData() {
        if (saleOrderBean != null) {
            saleOrderBean.setProductMap(productMap);
            DataModel.getInstance().setCurrentSaleOrder(saleOrderBean);
        }
        UpdateData.updateSaleOrderVisitBean(saleOrderBean);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
