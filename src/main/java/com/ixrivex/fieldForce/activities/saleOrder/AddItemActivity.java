/*
 * Shows a searchable, filterable product list for the sale order being created or edited, and
 * stores the chosen quantities back into the shared sale order when the user goes back. getData
 * reads the current store and sale order from DataModel, merges every product group into allItems,
 * picks which product map to edit, then builds the list and the filters. Tapping a row starts
 * background services for live quantity and last selling price. Their answers come back as local
 * broadcasts that the two receivers turn into row updates. Camera barcode scans arrive through
 * update, and the receivers are registered in onCreate and removed in onDestroy.
 */
package com.ixrivex.fieldForce.activities.saleOrder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.activities.scanning.ScanningISubject;
import com.ixrivex.fieldForce.adapters.saleOrder.ItemsAdapter;
import com.ixrivex.fieldForce.enums.StructureType;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSaleOrder;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.core.ProductIds;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.PriceObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.responses.LastSellingPriceResponse;
import com.ixrivex.fieldForce.responses.LiveQtyResponse;
import com.ixrivex.fieldForce.services.GetLastSellingPriceService;
import com.ixrivex.fieldForce.services.GetLiveQtyService;
import com.ixrivex.fieldForce.tasks.logs.ApiLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.comparator.NameComparator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AddItemActivity extends ItemParentActivity implements IObserver {
    /**
     * Stays null when the intent has no extras, which is why every check on it is written as "!=
     * null &&".
     */
    private Boolean newSO;
    private Boolean editSO;
    private ItemsAdapter adapter;
    private StoreVisitBeanSaleOrder saleOrderBean;

    /**
     * Copied from the sale order in getData, so these flags stay false if the activity finishes
     * there.
     */
    private boolean getAvailableQuantity = false;
    private boolean getLastSellingPrice = false;
    private boolean canEditSOPrice = false;
    private boolean canAddNewItem = false;
    private boolean canGetTopSellingItems = false;

    /**
     * Order lines keyed by product id. They are handed to the adapter and written back to the sale
     * order in updateData, so the same map must be used in both places.
     */
    private LinkedHashMap<Long, ProductObj> productMap;
    /**
     * Products shown at the current last hierarchy level, keyed by id. It is rebuilt by
     * initItemListLastLevel and passed to the adapter.
     */
    protected Map<Long, ProductObj> adapterItems;
    private Boolean isVatEnabled;
    private Map<Long, PriceObj> priceListMap;
    private List<CurrenciesObj> currenciesList;
    private CurrenciesObj mainCurrency;
    private CurrenciesObj currencySelected = null;

    //region BuildActivity
    @Override
    protected int inflateLayout() {
        return R.layout.activity_filters;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both receivers are registered before getData runs, so onDestroy can unregister them even
        // when getData finishes the activity at once.
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_receiveLiveQty,
                new IntentFilter(LIVE_QTY_ACTION));
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_receiveLastSellingPrice,
                new IntentFilter(LAST_SELLING_PRICE_ACTION));
        getData();
    }

    @Override
    protected void setTitle() {
        title.setText(activity.getResources().getString(R.string.AddItem));
    }

    //endregion

    //region BuildData
    private void getData() {
        // With no extras both flags stay null, so no product map is chosen below and an empty one
        // is used instead.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            newSO = bundle.getBoolean(SalesOrderHelper.new_SO);
            editSO = bundle.getBoolean(SalesOrderHelper.edit_SO);
        }

        StoreVisitBean storeVisitBean = DataModel.getInstance().getCurrentStore(activity);
        saleOrderBean = DataModel.getInstance().getCurrentSaleOrder(activity);

        // Without a current store or sale order there is nothing to add items to, so the screen
        // closes.
        if (storeVisitBean != null && saleOrderBean != null) {
            hasCameraScanBarcode = storeVisitBean.isHasCameraScanBarcode();
            adapterItems = new LinkedHashMap<>();
            allItems = new LinkedHashMap<>();

            // putAll keeps the last value for a duplicate id, so a competitor replaces a product
            // with the same id, and an "other" item replaces both.
            if (DataModel.getInstance().getProducts(activity) != null) {
                allItems.putAll(DataModel.getInstance().getProducts(activity));
            }
            if (DataModel.getInstance().getCompetitors(activity) != null) {
                allItems.putAll(DataModel.getInstance().getCompetitors(activity));
            }
            if (DataModel.getInstance().getOthers(activity) != null) {
                allItems.putAll(DataModel.getInstance().getOthers(activity));
            }

            barcodeItems = DataModel.getInstance().getBarcodeItems(activity);
            if (barcodeItems == null)
                barcodeItems = new LinkedHashMap<>();

            // Falls back to the category, brand and item layout when no structure type is stored.
            structureType = DataModel.getInstance().getItemsStructureType();
            if (structureType == null) {
                structureType = StructureType.catBrandItem.getId();
            }
            hierarchyTypes = saleOrderBean.getHierarchyTypes();
            if (hierarchyTypes == null) {
                hierarchyTypes = new ArrayList<>();
            }

            getAvailableQuantity = saleOrderBean.isGetAvailableQuantity();
            getLastSellingPrice = saleOrderBean.isGetLastSellingPrice();
            canEditSOPrice = saleOrderBean.isCanEditSOPrice();
            // Edit takes priority: if both flags are true, the open order's invoice map is used
            // rather than the new-order map.
            if (editSO != null && editSO) {
                productMap = saleOrderBean.getCurrentSaleOrder().getInvoiceProductsMap();
            } else if (newSO != null && newSO) {
                productMap = saleOrderBean.getProductMap();
            }
            canAddNewItem = saleOrderBean.isCanAddNewItem();
            canGetTopSellingItems = saleOrderBean.isGetTopSellingItem();
            isVatEnabled = saleOrderBean.getIsVatEnabled();
            priceListMap = saleOrderBean.getProductsPriceMap();
            currenciesList = saleOrderBean.getCurrenciesList();
            mainCurrency = saleOrderBean.getMainCurrency();
            currencySelected = saleOrderBean.getCurrencySelected();

            // The null defaults keep the adapter and the barcode check in updateItemFormBarcode
            // from reading a missing map.
            if (productMap == null)
                productMap = new LinkedHashMap<>();
            if (priceListMap == null)
                priceListMap = new LinkedHashMap<>();
            if (currenciesList == null)
                currenciesList = new ArrayList<>();
            // The scanner is registered with this activity as observer, so scan results reach
            // update. It is removed again in onDestroy.
            registerBarcodeScannerLibrary(this);
            initRecycleView();
            buildFilters();
        } else {
            finish();
        }
    }


    /**
     * Appends one ItemBean for each hierarchy item id that is found in allItems. Null ids and
     * unknown ids are skipped. For example, ids 5 and 7 where only 5 is in allItems add a single
     * row. adapterItems is reset only when items starts empty, so calls that add to a list already
     * holding items keep building the same map.
     */
    @Override
    protected void initItemListLastLevel(List<ItemBean> items, List<Long> allItemsIds, HierarchyType hierarchyType) {
        if (hierarchyType != null && hierarchyType.getItems() != null && !hierarchyType.getItems().isEmpty()){
            if (allItems != null){
                if (items.size() == 0)
                    adapterItems = new LinkedHashMap<>();
                for (ProductIds productId: hierarchyType.getItems()) {
                    if (productId.getId() != null){
                        ProductObj product = allItems.get(productId.getId());
                        if (product != null) {
                            adapterItems.put(productId.getId(), product);
                            items.add(new ItemBean(product,productId.getUomList()));
                        }
                    }
                }
            }
        }
    }

    /**
     * The list is sorted in place by name before it is handed to a new adapter, together with the
     * order map, the prices, the currencies and the flags read in getData.
     */
    @Override
    protected void initAdapter(List<? extends ItemBean> items) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.sort(new NameComparator(isDefaultLanguage));
        adapter = new ItemsAdapter(activity, isDefaultLanguage, (List<ItemBean>) items, adapterItems,
                productMap, isVatEnabled, canEditSOPrice, getAvailableQuantity, getLastSellingPrice,
                priceListMap, currenciesList, currencySelected, mainCurrency);
        mRecyclerView.setAdapter(adapter);

        // One tap can start both requests. Each one reports back later through its own broadcast,
        // with the row position.
        adapter.setOnItemClickListener((position, productId) -> {
            if (getAvailableQuantity)
                getLiveQty(position, productId);
            if (getLastSellingPrice)
                getLasSellingPrice(position, saleOrderBean.getBranchId(), productId);
        });
    }

    //endregion

    @Override
    public int getItemPosition(Long itemId) {
        // The position comes from the adapter's current list, so it depends on whatever filter is
        // applied at the time.
        return adapter.getItemPosition(itemId);
    }

    //region RestAPIS
    private final String LIVE_QTY_ACTION = "LIVE_QTY";
    private final String LAST_SELLING_PRICE_ACTION = "LAST_SELLING_PRICE";

    /**
     * Offline, the row is marked "N/A" at once and no service is started. Online, the service gets
     * the action name that finish_receiveLiveQty listens for, plus the row position it will send
     * back.
     */
    private void getLiveQty(int position, Long productId) {
        if (AppHelper.isNetworkAvailable(activity)) {
            Intent intent = new Intent(activity, GetLiveQtyService.class);
            intent.putExtra("action", LIVE_QTY_ACTION);
            intent.putExtra("param", productId);
            intent.putExtra("position", position);
            startService(intent);
        } else {
            if (adapter != null && position != -1)
                adapter.notifyItemChanged(position, "N/A");
        }
    }

    /**
     * Unlike getLiveQty, nothing happens when offline, so the row keeps its previous last-price
     * display.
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

    /**
     * Reads the JSON from the "response" extra and refreshes only the row it came from. Valid data
     * is passed as the change payload. A missing response or missing data, as well as any parse
     * failure, shows "N/A" instead. Failures are also logged.
     */
    private final BroadcastReceiver finish_receiveLiveQty = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String myResponse = intent.getStringExtra("response");
            // -1 is the default when no position came back, and every adapter update is skipped in
            // that case.
            int position = intent.getIntExtra("position", -1);
            ObjectMapper objectMapper = AppHelper.getObjectMapper();
            try {
                LiveQtyResponse response = objectMapper.readValue(myResponse, LiveQtyResponse.class);
                if (adapter != null && position != -1 && response != null && response.getData() != null)
                    adapter.notifyItemChanged(position, response.getData());
                else if (adapter != null && position != -1)
                    adapter.notifyItemChanged(position, "N/A");
            } catch (Exception e) {
                e.printStackTrace();
                if (adapter != null && position != -1)
                    adapter.notifyItemChanged(position, "N/A");
                LogsObject logsObject = new LogsObject("finish_receiveLiveQty Exception", e.getMessage());
                new ApiLogs(logsObject);
            }
        }
    };

    /**
     * Handled like the live quantity result, except that missing data or a parse failure leaves
     * the row unchanged and only logs the error.
     */
    private final BroadcastReceiver finish_receiveLastSellingPrice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String myResponse = intent.getStringExtra("response");
            int position = intent.getIntExtra("position", -1);
            ObjectMapper objectMapper = AppHelper.getObjectMapper();
            try {
                LastSellingPriceResponse response = objectMapper.readValue(myResponse, LastSellingPriceResponse.class);
                if (adapter != null && position != -1 && response != null && response.getData() != null)
                    adapter.notifyItemChanged(position, response.getData());
            } catch (Exception e) {
                e.printStackTrace();
                LogsObject logsObject = new LogsObject("finish_receiveLastSellingPrice Exception", e.getMessage());
                new ApiLogs(logsObject);
            }
        }
    };

    @Override
    public void updateCurrencyId(boolean updateAllDrafts) {

    }
    //endregion

    private void updateItemFormBarcode(String data) {
        // Unknown barcodes skip the row update and only fill the search box below.
        if (barcodeItems != null && barcodeItems.get(data) != null) {
            Long id = barcodeItems.get(data);
            if (adapter != null) {
                // The full list is restored first, so an earlier search cannot hide the scanned
                // product and leave its position on another row.
                adapter.filter("");
                int position = getItemPosition(id);
                if (mRecyclerView.getLayoutManager() != null) {
                    // A spare view holder is created and bound to the scanned row outside the
                    // RecyclerView, so its quantity field can be set without the row being on
                    // screen.
                    ItemsAdapter.DataObjectHolder holder = adapter.createViewHolder(mRecyclerView, adapter.getItemViewType(position));
                    adapter.onBindViewHolder(holder, position);
                    View itemLayoutView = holder.itemView;
                    itemLayoutView.getId();
                    // A quantity of 1 is filled in only for products not yet in the order, so
                    // scanning a product already ordered leaves its quantity as it is.
                    if (!productMap.containsKey(id)) {
                        ((EditText) itemLayoutView.findViewById(R.id.txtProductQty)).setText(String.valueOf(BigDecimal.ONE));
                    }
                    // The real row is rebound after the change, and the spare holder is then
                    // passed to onViewRecycled.
                    adapter.notifyItemChanged(position);
                    adapter.onViewRecycled(holder);
                }
            }
        }
        // The search box shows the scanned code and the list is filtered to it, whether or not the
        // barcode was found.
        searchView.setIconified(false);
        searchView.setQuery(data, false);
        AppHelper.hideKeyboard(activity, searchView);
        adapter.filter(data);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The top-selling screen gets both order flags, so it can work on the same new or edited
        // order.
        if (canGetTopSellingItems) {
            action_topSelling.setVisible(true);
            action_topSelling.setOnMenuItemClickListener(item -> {
                Intent intent = new Intent(activity, TopSellingItemsActivity.class);
                intent.putExtra(SalesOrderHelper.new_SO, newSO);
                intent.putExtra(SalesOrderHelper.edit_SO, editSO);
                startActivity(intent);
                return false;
            });
        }

        action_search.setVisible(true);
        if (searchView != null) {
            EditText searchEditText = (EditText) searchView.findViewById(androidx.appcompat.R.id.search_src_text);
            // Filtering only happens when the keyboard's search key is pressed, using the trimmed
            // text.
            searchEditText.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String search = searchEditText.getText().toString().trim();
                    if (adapter != null) {
                        AppHelper.hideKeyboard(activity, searchEditText);
                        adapter.filter(search);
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
                    // Typing does not filter as the text changes. Only clearing the text restores
                    // the full list.
                    if (newText.isEmpty() && adapter != null) {
                        adapter.filter(newText);
                    }
                    return false;
                }
            });
        }
        // The camera scan action follows the store visit's camera-barcode setting read in getData.
        action_scan.setVisible(hasCameraScanBarcode);
        if (canAddNewItem) {
            action_addNew.setVisible(true);
            action_addNew.setOnMenuItemClickListener(item -> {
                // Only the edit flag is passed to the new-item screen.
                Intent intent = new Intent(activity, AddNewItemActivity.class);
                intent.putExtra(SalesOrderHelper.edit_SO, editSO);
                startActivity(intent);
                return false;
            });
        }
        return true;
    }


    @Override
    protected  void actionScan()
    {
        // When a first-level filter is selected, level one is rebuilt from hierarchyTypes before
        // the scanner opens.
        if (getLevel_one_selected() != null)
            itemParentHelper.initLevelOne(hierarchyTypes);
        launchBarcodeScannerLibrary(false);
    }

    @Override
    protected void back() {
        // The order map is stored before closing, so the quantities entered here reach the sale
        // order.
        updateData();
        finish();
    }

    @Override
    protected void onDestroy() {
        // The scanner observer and both receivers are released here, matching their registration
        // in getData and onCreate.
        super.onDestroy();
        destroyBarcodeScannerLibrary(this);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_receiveLiveQty);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_receiveLastSellingPrice);
    }



    @Override
    protected void actionSearch(String searchKey) {

    }

    @Override
    protected void actionAutomatedScan() {

    }

    @Override
    public void addItem(ItemBean item) {

    }

    @Override
    public void finishObserver() {

    }

    @Override
    public void update(Object o) {
        // Only scanning results are handled, and only the first barcode in the list is used. Empty
        // lists and a null first entry are ignored.
        if (o instanceof ScanningISubject) {
            ScanningISubject subject = (ScanningISubject) o;
            if (subject.getBarcodeList() != null && subject.getBarcodeList().size() > 0 &&
                    subject.getBarcodeList().get(0) != null) {
                updateItemFormBarcode(subject.getBarcodeList().get(0));
            }
        }
    }

    @Override
    protected void updateData() {
        // The map goes to the invoice of an order being edited, or to the new-order map. With
        // neither flag set, the sale order is only stored again unchanged.
        if (saleOrderBean != null) {
            if (editSO != null && editSO) {
                if (saleOrderBean.getCurrentSaleOrder() != null)
                    saleOrderBean.getCurrentSaleOrder().setInvoiceProductsMap(productMap);
            } else if (newSO != null && newSO) {
                saleOrderBean.setProductMap(productMap);
            }
            DataModel.getInstance().setCurrentSaleOrder(saleOrderBean);
        }
        // Runs even when saleOrderBean is null.
        UpdateData.updateSaleOrderVisitBean(saleOrderBean);
    }

    @Override
    public void finishSubject() {

    }
}
