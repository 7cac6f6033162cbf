/*
 * Runs the price collection screen for the current store visit, where shelf and promo prices are
 * entered per item. getData loads the visit, the product and competitor catalogue and the visit's
 * lookup maps, then builds the helper, list, currency picker and filters. initItemListLastLevel
 * turns a filter level's items into parent beans with sorted child beans, which initAdapter hands
 * to the adapter together with the shared pc_Map and checkedIds_Map. updateCurrencyId moves
 * entered and fetched prices into the chosen currency and rebuilds the list. updateData writes
 * pc_Map back onto the visit, and back refuses to close while required prices are empty.
 */
package com.ixrivex.fieldForce.activities.priceCollection;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.ActivityResultISubject;
import com.ixrivex.fieldForce.activities.modules.ActionsPriceCollectionHelper;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.adapters.priceCollection.PriceCollectionAdapter_;
import com.ixrivex.fieldForce.enums.StructureType;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPriceCollection;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.core.ProductIds;
import com.ixrivex.fieldForce.objects.priceCollection.PriceCollectionBranchItemBean;
import com.ixrivex.fieldForce.objects.priceCollection.PriceCollectionItemBean;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.CurrencyHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.comparator.PriceCollectionComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Observes ActivityResultISubject only while the summary screen opened from the menu is showing,
 * so the list is rebuilt once on return.
 */
public class PriceCollectionActivity extends ItemParentActivity implements IObserver {

    private ISubject priceCollectionISubject;
    private ISubject activityResultISubject;
    private PriceCollectionAdapter_ adapter;
    protected PriceCollectionHelper priceCollectionHelper;

    /**
     * When true, the shelf price map is loaded and passed to the adapter together with
     * allowedPriceVariance.
     */
    private boolean validateShelfPrice = false;
    private Integer allowedPriceVariance;
    /**
     * Loaded only when shelf price validation is on; otherwise, or when the load returns null, it
     * is an empty map, so the adapter never receives null from here.
     */
    private Map<Long, String> shelfPriceMap;
    /**
     * Parent item id to the ids of its child items, used to nest children under each parent row.
     */
    protected Map<Long, List<Long>> itemChildIds_Map;
    /**
     * Sort keys: a parent uses its id as a string, a child uses "childId-parentId", so child 7
     * under parent 3 is looked up as "7-3" and can sort differently under another parent.
     */
    protected Map<String, Integer> itemSort_Map;
    /**
     * Latest fetched price per item id; seeds new rows and is re-derived from its initial values
     * on every currency change.
     */
    protected Map<Long, PriceCollectionBranchItemBean> itemLatestPrice_Map;
    /**
     * Entered prices keyed by item id; shared with the adapter and written back to the visit in
     * updateData.
     */
    protected Map<Long, PriceCollectionItemBean> pc_Map;
    protected Map<Long, List<Long>> checkedIds_Map;

    protected StoreVisitBeanPriceCollection storeVisitBeanPriceCollection;

    @Override
    protected int inflateLayout() {
        return R.layout.activity_filters;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both subjects are process-wide singletons, so observers left on them outlive this screen
        // unless cleared.
        priceCollectionISubject = PriceCollectionISubject.getInstance();
        activityResultISubject = ActivityResultISubject.getInstance();
        getData();
    }

    protected void getData() {
        // A null visit sends control to finish() below, and none of the fields are initialised.
        storeVisitBeanPriceCollection = DataModel.getInstance().getCurrentStorePriceCollection(activity);
        if (storeVisitBeanPriceCollection != null) {
            // Decides whether updateItemList shows every item when no filter level is selected.
            DISPLAY_ALL_ITEMS_WITHOUT_FILTERS = storeVisitBeanPriceCollection.isDISPLAY_PRICE_COLLECTION_ITEMS();
            validateShelfPrice = storeVisitBeanPriceCollection.isValidateShelfPrice();
            allowedPriceVariance = storeVisitBeanPriceCollection.getAllowedPriceVariance();
            if (validateShelfPrice) {
                shelfPriceMap = DataModel.getInstance().getShelfPriceMap(activity);
            }
            if (shelfPriceMap == null) {
                shelfPriceMap = new LinkedHashMap<>();
            }

            StoreVisitBean storeVisitBean = DataModel.getInstance().getCurrentStore(activity);
            if (storeVisitBean != null) {
                structureType = storeVisitBean.getStructureType();
                currenciesList = storeVisitBean.getCurrenciesList();
            }
            // Falls back to the category, brand, item structure when the store has none.
            if (structureType == null) structureType = StructureType.catBrandItem.getId();
            if (currenciesList == null) currenciesList = new ArrayList();

            // Products go in first and competitors second, so a competitor with the same id
            // replaces the product entry through putAll.
            allItems = new LinkedHashMap<>();
            if (DataModel.getInstance().getProducts(activity) != null) {
                allItems.putAll(DataModel.getInstance().getProducts(activity));
            }
            if (DataModel.getInstance().getCompetitors(activity) != null) {
                allItems.putAll(DataModel.getInstance().getCompetitors(activity));
            }

            itemChildIds_Map = storeVisitBeanPriceCollection.getItemChildIds_Map();
            itemSort_Map = storeVisitBeanPriceCollection.getItemSort_Map();
            itemLatestPrice_Map = storeVisitBeanPriceCollection.getItemLatestPrice_Map();

            hierarchyTypes = storeVisitBeanPriceCollection.getPriceCollectionItemTypes();
            pc_Map = storeVisitBeanPriceCollection.getPc_Map();
            checkedIds_Map = storeVisitBeanPriceCollection.getCheckedIds_Map();

            // Missing maps become empty ones so later lookups never hit null; only pc_Map is later
            // stored back on the visit, in updateData.
            if (hierarchyTypes == null) hierarchyTypes = new ArrayList<>();
            if (itemChildIds_Map == null) itemChildIds_Map = new LinkedHashMap<>();
            if (itemSort_Map == null) itemSort_Map = new LinkedHashMap<>();
            if (itemLatestPrice_Map == null) itemLatestPrice_Map = new LinkedHashMap<>();
            if (pc_Map == null) pc_Map = new LinkedHashMap<>();
            if (checkedIds_Map == null) checkedIds_Map = new LinkedHashMap<>();
            // Needed by initItemListLastLevel and updateCurrencyId; it keeps per-call state, so
            // one instance serves this screen.
            this.priceCollectionHelper=new PriceCollectionHelper();
            initRecycleView();
            // Starts the picker on the currency saved on the visit; the resource ids supply the
            // confirmation dialog's cancel, old-prices-only and all-prices choices.
            buildCurrency(storeVisitBeanPriceCollection.getCurrencyId(), R.string.cancel, R.string.OldPrices,
                    R.string.AllPrices, activity.getResources().getString(R.string.ConfSelectCurrencyPC));
            buildFilters();
        } else {
            finish();
        }
    }


    @Override
    protected void setTitle() {
        title.setText(activity.getResources().getString(R.string.price_Collection));
    }

    @Override
    public void addItem(ItemBean item) {
    }

    @Override
    public int getItemPosition(Long id) {
        return 0;
    }

    @Override
    public void updateCurrencyId(boolean convertAllPrices) {
        // Any exception aborts the remaining conversions and the list rebuild without notice.
        try {
            // Saves the choice on the visit so it is restored the next time getData runs.
            storeVisitBeanPriceCollection.setCurrencyId(selectedCurrency.getId());
            for (Map.Entry<Long, PriceCollectionItemBean> entry : pc_Map.entrySet()) {
                PriceCollectionItemBean pcObj = entry.getValue();
                // Entries already in the selected currency, or without a currency, skip conversion
                // but still get the new id and rate below.
                if (pcObj.getCurrencyId() != null && selectedCurrency.getId() != null &&
                        !pcObj.getCurrencyId().equals(selectedCurrency.getId())) {


                    // The helper converts prices that match the latest fetched ones, and unmatched
                    // ones too when convertAllPrices is set.
                    pcObj = priceCollectionHelper.convertPrices(pcObj, itemLatestPrice_Map, currenciesList,selectedCurrency,convertAllPrices);
                    // Not a previously fetched price: convert the entered prices from their own currency
                    if (priceCollectionHelper.isNotOldPrice() && convertAllPrices) {
                        // The currency is looked up from the entry's id as the helper left it; if
                        // no match is found the prices stay as they are.
                        CurrenciesObj current_currency = null;
                        for (int index = 0; index < currenciesList.size(); index++) {
                            if (pcObj.getCurrencyId().equals(currenciesList.get(index).getId())) {
                                current_currency = currenciesList.get(index);
                                break;
                            }
                        }
                        if (current_currency != null) {
                            pcObj.setShelfPrice(CurrencyHelper.switchCurrencies(pcObj.getShelfPrice(),
                                    current_currency,
                                    selectedCurrency
                            ));
                            pcObj.setPromoPrice(CurrencyHelper.switchCurrencies(pcObj.getPromoPrice(),
                                    current_currency,
                                    selectedCurrency
                            ));
                        }
                    }
                }
                // Every entry ends up tagged with the selected currency and its current rate,
                // whatever the conversion did.
                pcObj.setCurrencyId(selectedCurrency.getId());
                pcObj.setCurrencyRate(selectedCurrency.getCurrentRate());
            }

            // Fetched prices are always rebuilt from their initial values rather than from the
            // last converted ones. For example, an initial shelf price of 10 in currency A
            // switched to B and back to A takes the else branch and returns exactly 10, with no
            // accumulated rounding.
            if (itemLatestPrice_Map != null && itemLatestPrice_Map.size() > 0) {
                for (Map.Entry<Long, PriceCollectionBranchItemBean> entry : itemLatestPrice_Map.entrySet()) {
                    PriceCollectionBranchItemBean priceCollectionBranchItemBean = entry.getValue();
                    if (priceCollectionBranchItemBean.getInitial_currencyId() != null && selectedCurrency.getId() != null &&
                            !priceCollectionBranchItemBean.getInitial_currencyId().equals(selectedCurrency.getId())) {
                        int initial_currencyIndex;
                        CurrenciesObj initial_currency = null;
                        if (priceCollectionBranchItemBean.getInitial_currencyId() != null) {
                            for (initial_currencyIndex = 0; initial_currencyIndex < currenciesList.size(); initial_currencyIndex++) {
                                if (priceCollectionBranchItemBean.getInitial_currencyId().equals(currenciesList.get(initial_currencyIndex).getId())) {
                                    initial_currency = currenciesList.get(initial_currencyIndex);
                                    break;
                                }
                            }
                        }
                        // If the initial currency is missing from the store's list, this entry
                        // keeps its previous converted values.
                        if (initial_currency != null) {
                            priceCollectionBranchItemBean.setCurrencyId(selectedCurrency.getId());
                            priceCollectionBranchItemBean.setShelfPrice(CurrencyHelper.switchCurrencies(priceCollectionBranchItemBean.getInitial_shelfPrice(),
                                    initial_currency,
                                    selectedCurrency
                            ));
                            priceCollectionBranchItemBean.setPromoPrice(CurrencyHelper.switchCurrencies(priceCollectionBranchItemBean.getInitial_promoPrice(),
                                    initial_currency,
                                    selectedCurrency
                            ));
                        }
                    } else {
                        priceCollectionBranchItemBean.setCurrencyId(priceCollectionBranchItemBean.getInitial_currencyId());
                        priceCollectionBranchItemBean.setShelfPrice(priceCollectionBranchItemBean.getInitial_shelfPrice());
                        priceCollectionBranchItemBean.setPromoPrice(priceCollectionBranchItemBean.getInitial_promoPrice());
                    }
                }
            }
            // Rebuilds the rows so the adapter is recreated with the converted beans.
            updateItemList();
        } catch (Exception e) {
            Log.d("", "");
        }
    }

    @Override
    protected void initItemListLastLevel(List<ItemBean> itemsTemp, List<Long> selectedIds, HierarchyType hierarchyType) {
        // A null level or one without items adds nothing to itemsTemp.
        if (hierarchyType != null && hierarchyType.getItems() != null && !hierarchyType.getItems().isEmpty()) {
            for (ProductIds productIds : hierarchyType.getItems()) {
                // Ids not found in the catalogue are skipped silently.
                ProductObj p = allItems.get(productIds.getId());
                if (p != null) {
                    try {
                        // Parent rows get a null parent id; children below get this parent's id,
                        // which the sort key and the helper use.
                        PriceCollectionItemBean parentBean = priceCollectionHelper.setNewPriceCollectionItemBean(p,null,selectedCurrency.getId(),itemLatestPrice_Map);
                        if (itemSort_Map.get(p.getId() + "") != null) {
                            parentBean.setSort(itemSort_Map.get(p.getId() + ""));
                        }

                        List<Long> childIds = itemChildIds_Map.get(p.getId());
                        List<ItemBean> childList = new ArrayList<>();

                        if (childIds != null && childIds.size() > 0) {
                            for (Long id : childIds) {
                                ProductObj childItem = allItems.get(id);
                                if (childItem != null) {
                                    PriceCollectionItemBean child = priceCollectionHelper.setNewPriceCollectionItemBean(childItem,p.getId(),selectedCurrency.getId(),itemLatestPrice_Map);
                                    if (itemSort_Map.get(childItem.getId() + "-" + p.getId()) != null) {
                                        child.setSort(itemSort_Map.get(childItem.getId() + "-" + p.getId()));
                                    }
                                    childList.add(child);
                                }
                            }
                        }
                        // Children are ordered by the same comparator as the top-level rows, after
                        // their sort values are applied.
                        Collections.sort((List) childList, new PriceCollectionComparator());
                        parentBean.setChildPricesCollectionList(childList);
                        itemsTemp.add(parentBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void initItems(List<ItemBean> itemsTemp, List<Long> selectedIds) {
        initAdapter(itemsTemp);
    }

    @Override
    protected void initAdapter(List<? extends ItemBean> itemsTemp) {
        if (itemsTemp == null) itemsTemp = new ArrayList<>();
        // Sorts the caller's list in place before the adapter gets it.
        Collections.sort((List) itemsTemp, new PriceCollectionComparator());
        // Clears every registration on the shared subject first, so notifications from earlier
        // adapters stop and only those made after this point remain.
        priceCollectionISubject.removeAllObservers();
        adapter = new PriceCollectionAdapter_(activity, isDefaultLanguage, validateShelfPrice, allowedPriceVariance,
                shelfPriceMap, priceCollectionISubject, false, selectedCurrency, currenciesList, checkedIds_Map, pc_Map, (List<PriceCollectionItemBean>) itemsTemp);
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        if (itemsTemp.size() > 0) {
            txtNoDATA.setVisibility(View.GONE);
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void actionAutomatedScan() {

    }

    @Override
    protected void actionScan() {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void update(Object observable) {
        // Any other subject's notification is ignored.
        if (observable instanceof ActivityResultISubject) {
            // Removes itself right after the rebuild, so each opening of the summary screen
            // triggers exactly one refresh.
            updateItemList();
            if (activityResultISubject != null)
                activityResultISubject.removeObserver(this, new ArrayList<>());
        }
    }

    @Override
    public void finishObserver() {

    }

    @Override
    public void finishSubject() {
    }

    private void updateItemList() {
        // The deepest selected filter wins: level three over two over one. With none selected, the
        // full list is shown only when display-all is enabled; otherwise the current list is left
        // as is.
        List<HierarchyType> hierarchyTypes = new ArrayList<>();
        if (getLevel_three_selected() != null) {
            hierarchyTypes.add(getLevel_three_selected());
            initItemList(hierarchyTypes);
        } else if (getLevel_two_selected() != null) {
            hierarchyTypes.add(getLevel_two_selected());
            initItemList(hierarchyTypes);
        } else if (getLevel_one_selected() != null) {
            hierarchyTypes.add(getLevel_one_selected());
            initItemList(hierarchyTypes);
        } else {
            if (DISPLAY_ALL_ITEMS_WITHOUT_FILTERS) {
                initItemList(this.hierarchyTypes);
            }
        }
    }

    // Shows the search and more menu actions
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        action_search.setVisible(true);
        action_more.setVisible(true);
        // Registers before starting the summary screen so its result reaches update(); returning
        // false lets normal menu handling continue.
        action_more.setOnMenuItemClickListener(item -> {
            activityResultISubject.registerObserver(this, new ArrayList<>());
            startActivity(new Intent(activity, SummaryPriceCollectionActivity.class));
            return false;
        });
        return true;
    }

    @Override
    protected void actionSearch(String searchText) {
        if (adapter != null) adapter.filter(searchText);
    }

    @Override
    protected void back() {
        if (storeVisitBeanPriceCollection != null) {
            ActionsPriceCollectionHelper.CheckDataPriceCollection checkDataPriceCollection = new ActionsPriceCollectionHelper.
                    CheckDataPriceCollection().invoke(storeVisitBeanPriceCollection);
            if (checkDataPriceCollection.isExistEmptyPriceCollection()) {
                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.pricesRequired));
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the whole singleton, including registrations made by other screens.
        if (priceCollectionISubject != null)
            priceCollectionISubject.removeAllObservers();
    }

    @Override
    protected void updateData() {
        if (storeVisitBeanPriceCollection != null) {
            // Puts the working map back first, so edits made through the adapter are the ones
            // persisted.
            storeVisitBeanPriceCollection.setPc_Map(pc_Map);
            UpdateData.updatePriceCollectionBean(storeVisitBeanPriceCollection);
        }
    }


}
