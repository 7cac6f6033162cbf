/*
 * Shows a catalogue's products one per page in a swipeable pager, linked to the sale order that
 * DataModel holds as current. onCreate registers a local broadcast receiver, then reads the
 * catalogue and flags from the intent extras and takes the product, price and currency data from
 * the current sale order before building CataloguePagerAdapter over them. When the adapter reports
 * an added item and live quantities are enabled, GetLiveQtyService is started; its reply comes
 * back through the receiver, which writes the quantity into the shared product map and refreshes
 * the pager. On leaving, that same product map is stored back on the sale order.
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
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.saleOrder.SalesOrderHelper;
import com.ixrivex.fieldForce.adapters.catalogue.CataloguePagerAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSaleOrder;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.objects.saleOrder.catalogue.CatalogueBean;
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

public class CataloguePagerActivity extends AppCompatActivity{

    private Activity activity;
    private CataloguePagerAdapter adapter;
    private ViewPager viewpager;
    private TextView txtNoDATA;
    private RelativeLayout relativeNext, relativePrevious;
    private Toolbar toolbar;
    private String catalogueName;
    /**
     * Product entries keyed by product id: the invoice products of the order being edited when
     * editSO is true, otherwise the order's own product map. The adapter, the live quantity
     * receiver and updateData all work on this one map object.
     */
    private LinkedHashMap<Long, ProductObj> productMap;
    /**
     * Image lists per product id, taken from the catalogue bean and passed unchanged to the
     * adapter.
     */
    private Map<Long, List<String>> imagesMap;
    /**
     * Boxed values: editSO stays null only when the intent has no extras and is then treated as
     * false; isVatEnabled stays null when there is no current sale order and reaches the adapter
     * as null.
     */
    private Boolean editSO, isVatEnabled;
    private boolean getAvailableQuantity = false;
    private boolean canEditSOPrice = false;
    private boolean isDefaultLanguage;

    /**
     * Set to false in getData when no extras supply it, so it is never null once getData has run.
     */
    private Boolean canSelectItems;
    private Map<Long, PriceObj> priceListMap;
    private List<CurrenciesObj> currenciesList;
    private CurrenciesObj mainCurrency;
    private CurrenciesObj currencySelected = null;

    /**
     * Starting page index. Bundle.getInt returns 0 for a missing key, so this is null only when
     * there are no extras at all.
     */
    private Integer position;
    /**
     * Product ids in page order; its size decides which arrows are shown and whether the pager is
     * built at all.
     */
    private List<Long> productsId;
    private StoreVisitBeanSaleOrder saleOrderBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);
        AppHelper.hideSoftKeyboard(activity);
        AppHelper.displayScreen(activity);
        // Registered before anything else and unregistered in onDestroy, so replies from
        // GetLiveQtyService are heard for the whole life of the screen.
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_receiveLiveQty,
                new IntentFilter(LIVE_QTY_ACTION));
        setContentView(R.layout.activity_catalogue_pager);
        // getData must run first: initUI reads catalogueName for the title and initUX needs the
        // collections and flags it fills.
        getData();
        initUI();
        initUX();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_receiveLiveQty);
        Log.d("onDestroy", "CataloguePagerActivity onDestroy");
    }

    private void getData() {
        // Empty defaults so initUX finds an empty list rather than null when the intent carries no
        // catalogue bean.
        imagesMap = new LinkedHashMap<>();
        productsId = new ArrayList<>();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            CatalogueBean catalogueBean = (CatalogueBean) bundle.getSerializable("bean");
            if (catalogueBean != null){
                imagesMap = catalogueBean.getImagesMap();
                productsId = catalogueBean.getProductsId();
                catalogueName = catalogueBean.getName();
            }

            // getBoolean returns false for a missing key, so with extras present editSO is never
            // null.
            editSO = bundle.getBoolean(SalesOrderHelper.edit_SO);
            position = bundle.getInt("position");
            canSelectItems = bundle.getBoolean("canSelectItems");
        }

        if (canSelectItems == null){
            canSelectItems = false;
        }

        if (catalogueName == null){
            catalogueName = "";
        }

        saleOrderBean = DataModel.getInstance().getCurrentSaleOrder(activity);
        if (saleOrderBean != null){
            getAvailableQuantity = saleOrderBean.isGetAvailableQuantity();
            canEditSOPrice = saleOrderBean.isCanEditSOPrice();
            isVatEnabled = saleOrderBean.getIsVatEnabled();

            // Picks the same map that updateData later writes back to, so edits land on the
            // invoice being edited or on the new order, never both.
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

        // Fallback empty collections keep the adapter and the receiver away from null maps; a
        // fresh product map made here is only saved back if a sale order exists.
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

    private void initUI(){
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        // An empty or missing catalogue name falls back to the generic Catalogue string.
        if (catalogueName != null && !catalogueName.equals("")){
            title.setText(catalogueName);
        }else{
            title.setText(activity.getResources().getString(R.string.Catalogue));
        }

        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        viewpager = findViewById(R.id.viewpager);
        relativePrevious = findViewById(R.id.relativePrevious);
        relativeNext = findViewById(R.id.relativeNext);
        // Both arrows start hidden; initUX shows them only when there is more than one product.
        relativeNext.setVisibility(View.GONE);
        relativePrevious.setVisibility(View.GONE);
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The built-in title is hidden because the toolbar's own TextView shows the title.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The up arrow goes through back() so the product map is saved before the screen closes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
    }

    private void initUX() {
        // With a null or empty id list no adapter is created and only the no-data text is shown.
        if (productsId != null && productsId.size() > 0) {

            adapter = new CataloguePagerAdapter(activity, isDefaultLanguage, productsId, imagesMap, productMap, canSelectItems, priceListMap, currenciesList,
                    currencySelected, mainCurrency, isVatEnabled, canEditSOPrice, getAvailableQuantity);
            viewpager.setAdapter(adapter);

            // Keeps every other page alive instead of rebuilding it on each swipe; for example 5
            // products give a limit of 4. With one product the limit is 0, which ViewPager raises
            // to its default of 1.
            viewpager.setOffscreenPageLimit(adapter.getCount() - 1);

            adapter.setOnItemClickListener(new CataloguePagerAdapter.OnClickListener() {
                @Override
                public void onAddItem(Long productId) {
                    // Live quantity is requested only when the sale order enables it; otherwise
                    // adding an item triggers nothing here.
                    if (getAvailableQuantity){
                        getLiveQty(productId);
                    }
                }
            });

            relativeNext.setVisibility(View.GONE);
            relativePrevious.setVisibility(View.GONE);

            // The page listener is added after this jump, so onPageSelected does not fire for the
            // starting page and the arrows are set by hand. For 3 products, position 0 shows only
            // Next, 2 shows only Previous, and 1 shows both; a single product leaves both hidden.
            if (position != null){
                viewpager.setCurrentItem(position);

                if (productsId.size() > 1){
                    if (position == 0){
                        relativeNext.setVisibility(View.VISIBLE);
                        relativePrevious.setVisibility(View.GONE);
                    }else if (position == (productsId.size() - 1)){
                        relativeNext.setVisibility(View.GONE);
                        relativePrevious.setVisibility(View.VISIBLE);
                    }else{
                        relativeNext.setVisibility(View.VISIBLE);
                        relativePrevious.setVisibility(View.VISIBLE);
                    }
                }
            }

            viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Same arrow rule as for the starting page, applied on every page change from
                    // a swipe or an arrow tap.
                    if (position == 0){
                        relativeNext.setVisibility(View.VISIBLE);
                        relativePrevious.setVisibility(View.GONE);
                    }else if (position == (productsId.size() - 1)){
                        relativeNext.setVisibility(View.GONE);
                        relativePrevious.setVisibility(View.VISIBLE);
                    }else{
                        relativeNext.setVisibility(View.VISIBLE);
                        relativePrevious.setVisibility(View.VISIBLE);
                    }
                }
            });

            txtNoDATA.setVisibility(View.GONE);
        }else{
            txtNoDATA.setVisibility(View.VISIBLE);
        }

        // Attached even when there is no data; the arrows then stay hidden and cannot be tapped.
        relativeNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextPage();
            }
        });

        relativePrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previousPage();
            }
        });
    }

    private void getLiveQty(Long productId) {
        // Without a network no request is made and no reply will arrive for this product.
        if (AppHelper.isNetworkAvailable(activity)) {
            Intent intent = new Intent(activity, GetLiveQtyService.class);
            // Sends the action string the receiver filters on, and the product id under param,
            // which the receiver reads back to find the product.
            intent.putExtra("action", LIVE_QTY_ACTION);
            intent.putExtra("param", productId);
            startService(intent);
        }
    }

    private final String LIVE_QTY_ACTION = "LIVE_QTY_CATALOGUE";
    // Receives the live quantity result broadcast by GetLiveQtyService
    private final BroadcastReceiver finish_receiveLiveQty = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing id reads as 0, which matches no entry unless a product has id 0.
            Long productId = intent.getLongExtra("param",0);
            String response = intent.getStringExtra("response");
            ObjectMapper mapper = AppHelper.getObjectMapper();
            try {
                // A malformed response throws and goes to the catch block below.
                LiveQtyResponse liveQtyResponse = mapper.readValue(response, LiveQtyResponse.class);
                if (productMap != null && productMap.get(productId) != null) {
                    if (liveQtyResponse != null && liveQtyResponse.getData() != null){
                        productMap.get(productId).setLiveQty(liveQtyResponse.getData());
                    }
                    // The fetching flag is cleared even when no data came back, and the pager is
                    // refreshed so the page stops waiting.
                    productMap.get(productId).setIsGetLiveQty(false);
                    if (adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                }
            }catch (Exception e){
                // The failure path also clears the flag and refreshes, then reports the error
                // through ApiLogs.
                e.printStackTrace();
                if (productMap != null && productMap.get(productId) != null) {
                    productMap.get(productId).setIsGetLiveQty(false);
                    if (adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                }
                LogsObject logsObject = new LogsObject("finish_receiveLiveQty Exception", e.getMessage());
                new ApiLogs(logsObject);
            }
        }
    };

    private void nextPage() {
        try{
            if (viewpager != null) {
                if (viewpager.getAdapter() != null){
                    // Previous is shown at once, since after a forward move there is always a page
                    // behind.
                    relativePrevious.setVisibility(View.VISIBLE);
                    int currentPage = viewpager.getCurrentItem();
                    // The last index. For example, 5 pages give 4, so moving from page 4 is
                    // refused.
                    int lastIndex = viewpager.getAdapter().getCount() - 1;
                    if ((currentPage + 1) <= lastIndex) {
                        viewpager.setCurrentItem(currentPage + 1, true);
                    }
                }
            }
        }catch (Exception e){
            Log.d("Exception","nextPage() Exception: "+e);
        }
    }

    private void previousPage() {
        try{
            if (viewpager != null){
                // Next is shown at once, since after a backward move there is always a page ahead.
                relativeNext.setVisibility(View.VISIBLE);
                // Negative only on the first page.
                int previousIndex = viewpager.getCurrentItem() - 1;
                if (previousIndex >= 0){
                    viewpager.setCurrentItem(previousIndex, true);
                }
            }
        }catch (Exception e){
            Log.d("Exception","previousPage() Exception : "+e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The framework's back handling runs first, then back() saves the product map and
        // finishes.
        super.onBackPressed();
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the back key as handled here, after back() has saved and finished
        // the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    private void back() {
        // Saving must come before finish so the sale order holds this screen's changes before the
        // previous screen resumes.
        updateData();
        finish();
    }

    private void updateData(){
        if (saleOrderBean != null) {
            // Mirrors the choice made in getData: edited invoices receive the map on the current
            // sale order, new orders on the bean itself.
            if (editSO != null && editSO) {
                if (saleOrderBean.getCurrentSaleOrder() != null) {
                    saleOrderBean.getCurrentSaleOrder().setInvoiceProductsMap(productMap);
                }
            } else {
                saleOrderBean.setProductMap(productMap);
            }
            // Puts the updated bean back as the current sale order in DataModel, then hands it to
            // UpdateData.
            DataModel.getInstance().setCurrentSaleOrder(saleOrderBean);
        }
        UpdateData.updateSaleOrderVisitBean(saleOrderBean);
    }
}
