/*
 * Shows a summary of the current store visit's price collection, listing only the items that were
 * checked. getData runs from onCreate and loads the visit's maps and the merged product and
 * competitor catalogue. It then sets up the currency and the item list, and it finishes the
 * activity when the visit has no price collection. The override initItemListLastLevel builds one
 * bean per checked item, each holding its checked children, and initAdapter hands that list to an
 * adapter that shares pc_Map and checkedIds_Map. Leaving through back is refused while any
 * collected price is empty, and updateData writes pc_Map back to the visit and persists it.
 */
package com.ixrivex.fieldForce.activities.priceCollection;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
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
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.comparator.NameComparator;
import com.ixrivex.fieldForce.utilities.comparator.PriceCollectionComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SummaryPriceCollectionActivity extends ItemParentActivity {

    /**
     * Price-collection state of the current store visit, or null when there is none; back and
     * updateData check for null before using it.
     */
    protected StoreVisitBeanPriceCollection storeVisitBeanPriceCollection;
    /**
     * Maps each item id to the ids of its child items; a child can appear here without being
     * checked.
     */
    protected Map<Long, List<Long>> itemChildIds_Map;
    /**
     * Sort values keyed by the item id as text for a top item, or by "childId-parentId" for a
     * child under a given parent, so the same child can sort differently under different parents.
     */
    protected Map<String, Integer> itemSort_Map;
    /**
     * Latest known prices per item id, passed to the helper when each item bean is built.
     */
    protected Map<Long, PriceCollectionBranchItemBean> itemLatestPrice_Map;
    /**
     * Collected price beans per item id, shared with the adapter and written back to the visit in
     * updateData.
     */
    protected Map<Long, PriceCollectionItemBean> pc_Map;
    /**
     * For each item id, the ids of the items it is checked under. An item is checked on its own
     * when its list holds its own id; a child is checked under parent P when its list holds P.
     * Example: {5:[5], 7:[5]} means item 5 is checked and child 7 is checked under 5.
     */
    protected Map<Long, List<Long>> checkedIds_Map;

    /**
     * Shelf prices are only loaded when this is true; otherwise shelfPriceMap stays an empty map.
     */
    private boolean validateShelfPrice = false;
    private Map<Long, String> shelfPriceMap;
    private Integer allowedPriceVariance;
    private ISubject priceCollectionISubject;
    private PriceCollectionAdapter_ adapter;
    protected PriceCollectionHelper priceCollectionHelper;


    @Override
    protected int inflateLayout() {
        return R.layout.activity_filters;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        priceCollectionISubject = PriceCollectionISubject.getInstance();
        getData();
    }

    /**
     * Loads everything from the current visit, replacing each missing list or map with an empty
     * one so that the lookups later in this class need no null checks. Only pc_Map is written back
     * to the visit, in updateData.
     */
    protected void getData() {
        storeVisitBeanPriceCollection = DataModel.getInstance().getCurrentStorePriceCollection(activity);
        if (storeVisitBeanPriceCollection != null) {
            DISPLAY_ALL_LEVELS_ITEMS = storeVisitBeanPriceCollection.isDISPLAY_PRICE_COLLECTION_ITEMS();
            validateShelfPrice = storeVisitBeanPriceCollection.isValidateShelfPrice();
            allowedPriceVariance = storeVisitBeanPriceCollection.getAllowedPriceVariance();
            if (validateShelfPrice) {
                shelfPriceMap = DataModel.getInstance().getShelfPriceMap(activity);
            }
            // The adapter always receives a non-null shelf-price map, even when shelf-price
            // validation is off or no map is stored.
            if(shelfPriceMap==null){
                shelfPriceMap=new LinkedHashMap<>();
            }

            StoreVisitBean storeVisitBean = DataModel.getInstance().getCurrentStore(activity);
            if (storeVisitBean != null) {
                structureType = storeVisitBean.getStructureType();
                currenciesList = storeVisitBean.getCurrenciesList();
            }
            // Falls back to the category, brand, item structure when the store does not provide
            // one.
            if (structureType == null) {
                structureType = StructureType.catBrandItem.getId();

            }
            if (currenciesList == null) {
                currenciesList = new ArrayList<>();
            }
            // Products go in first and competitors second, so a competitor with the same id
            // replaces the product entry.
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
            if (hierarchyTypes == null) {
                hierarchyTypes = new ArrayList<>();
            }
            if (itemChildIds_Map == null) {
                itemChildIds_Map = new LinkedHashMap<>();
            }
            if (itemSort_Map == null) {
                itemSort_Map = new LinkedHashMap<>();
            }
            if (itemLatestPrice_Map == null) {
                itemLatestPrice_Map = new LinkedHashMap<>();
            }
            if (pc_Map == null) {
                pc_Map = new LinkedHashMap<>();
            }
            if (checkedIds_Map == null) {
                checkedIds_Map = new LinkedHashMap<>();
            }

            // The helper must exist before initItemList builds beans with it.
            // initItemListLastLevel also reads selectedCurrency.getId(), so the currency has to be
            // set up before the list is built.
            priceCollectionHelper = new PriceCollectionHelper();
            initUI();
            initCurrency(storeVisitBeanPriceCollection.getCurrencyId());
            initItemList(hierarchyTypes);
        } else {
            finish();
        }
    }


    @Override
    public void updateCurrencyId(boolean updateAllDrafts) {
    }

    @Override
    protected void setTitle() {
        title.setText(activity.getResources().getString(R.string.price_Collection));
    }

    /**
     * Builds one bean for each last-level item that is checked, either on its own or because at
     * least one of its children is checked under it. Each bean gets a sorted list of those checked
     * children. Ids that have no entry in allItems are skipped.
     */
    @Override
    protected void initItemListLastLevel(List<ItemBean> productObjList, List<Long> globalParentIds, HierarchyType lastLeveType) {
        if (lastLeveType != null && lastLeveType.getItems() != null && !lastLeveType.getItems().isEmpty()) {
            for (ProductIds productIds : lastLeveType.getItems()) {
                if (productIds.getId() != null) {
                    ProductObj item = allItems.get(productIds.getId());
                    if (item != null) {
                        boolean isChecked = false;
                        List<Long> list = checkedIds_Map.get(item.getId());
                        // The item is not checked on its own, so it is shown only if some child's
                        // checked list names this item as its parent.
                        if (list == null || !list.contains(item.getId())) {
                            List<Long> childIds = itemChildIds_Map.get(item.getId());
                            if (childIds != null && childIds.size() > 0) {
                                for (Long childId : childIds) {
                                    List<Long> childList = checkedIds_Map.get(childId);
                                    if (childList != null && childList.contains(item.getId())) {
                                        isChecked = true;
                                        break;
                                    }
                                }
                            }
                        } else {
                            isChecked = true;
                        }
                        if (isChecked) {
                            // A top-level bean has a null parent id and is priced in the selected
                            // currency using the latest known prices.
                            PriceCollectionItemBean priceCollectionItemBean = priceCollectionHelper.setNewPriceCollectionItemBean(item, null, selectedCurrency.getId(), itemLatestPrice_Map);
                            if (itemSort_Map.get("" + item.getId()) != null) {
                                priceCollectionItemBean.setSort(itemSort_Map.get("" + item.getId()));
                            }
                            List<Long> childIds = itemChildIds_Map.get(item.getId());
                            List<PriceCollectionItemBean> pcChildList = new ArrayList<>();
                            // Only children checked under this item are added. Example: for item 5
                            // with children [7, 8] and checkedIds_Map {7:[5], 8:[9]}, only child 7
                            // is added.
                            if (childIds != null && childIds.size() > 0) {
                                for (Long childId : childIds) {
                                    List<Long> childList = checkedIds_Map.get(childId);
                                    if (childList != null && childList.contains(item.getId())) {
                                        ProductObj childProductObj = allItems.get(childId);
                                        if (childProductObj != null) {
                                            PriceCollectionItemBean priceCollectionChildItemBean = priceCollectionHelper.setNewPriceCollectionItemBean(childProductObj, item.getId(), selectedCurrency.getId(), itemLatestPrice_Map);
                                            // Child sort values use the composite key, for example
                                            // "7-5" for child 7 under item 5.
                                            if (itemSort_Map.get(childProductObj.getId() + "-" + item.getId()) != null) {
                                                priceCollectionChildItemBean.setSort(itemSort_Map.get(childProductObj.getId() + "-" + item.getId()));
                                            }
                                            pcChildList.add(priceCollectionChildItemBean);
                                        }
                                    }
                                }
                            }
                            // An item with no checked children still gets an empty child list, not
                            // null.
                            Collections.sort(pcChildList, new PriceCollectionComparator());
                            priceCollectionItemBean.setChildPricesCollectionList(pcChildList);
                            productObjList.add(priceCollectionItemBean);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void initItems(List<ItemBean> productObjList, List<Long> globalParentIds) {
        initAdapter(productObjList);
    }

    /**
     * Sorts the items by name in the current language, then builds a new adapter that is given the
     * shared subject, after first removing every observer already registered on it. The no-data
     * label is shown when the list is empty.
     */
    @Override
    protected void initAdapter(List<? extends ItemBean> productObjList) {
        if (productObjList == null)
            productObjList = new ArrayList<>();
        Collections.sort(productObjList, new NameComparator(isDefaultLanguage));
        priceCollectionISubject.removeAllObservers();
        initRecycleView();
        // The raw List cast lets a list of ItemBean subtypes be passed where the adapter expects
        // its own element type.
        adapter = new PriceCollectionAdapter_(activity, isDefaultLanguage, validateShelfPrice, allowedPriceVariance, shelfPriceMap, priceCollectionISubject, false, selectedCurrency, currenciesList, checkedIds_Map, pc_Map, (List) productObjList);
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        if (productObjList != null && productObjList.size() > 0) {
            txtNoDATA.setVisibility(View.GONE);
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void addItem(ItemBean itemBean) {
    }


    /**
     * Always reports position 0, whatever the id.
     */
    @Override
    public int getItemPosition(Long productObjId) {
        return 0;
    }

    @Override
    protected void actionAutomatedScan() {
    }

    @Override
    protected void actionScan() {
    }

    /**
     * On a touch-down outside the focused text field, the field's focus is cleared and the soft
     * keyboard is hidden. The event is still passed to super, so the tapped view receives it as
     * usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View t = getCurrentFocus();
            if (t instanceof EditText) {
                Rect outRect = new Rect();
                t.getGlobalVisibleRect(outRect);
                // getRawX and getRawY are screen coordinates, matching the screen-space rectangle
                // from getGlobalVisibleRect.
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    t.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(t.getWindowToken(), 0);
                    }

                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        action_search.setVisible(true);
        return true;
    }

    @Override
    protected void actionSearch(String newText) {
        if (adapter != null) {
            adapter.filter(newText);
        }
    }

    /**
     * Keeps the user on this screen while any collected price is empty, showing the
     * prices-required message instead of finishing.
     */
    @Override
    protected void back() {
        if (storeVisitBeanPriceCollection != null) {
            ActionsPriceCollectionHelper.CheckDataPriceCollection checkDataPriceCollection = new ActionsPriceCollectionHelper.CheckDataPriceCollection().invoke(storeVisitBeanPriceCollection);
            if (checkDataPriceCollection.isExistEmptyPriceCollection()) {
                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.pricesRequired));
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Clears all observers of the price subject, then notifies the activity-result subject's
     * observers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (priceCollectionISubject != null) {
            priceCollectionISubject.removeAllObservers();
        }
        ActivityResultISubject activityResultISubject = ActivityResultISubject.getInstance();
        activityResultISubject.notifyObservers(activityResultISubject);
    }

    /**
     * Stores the adapter-edited pc_Map on the visit before persisting it; nothing is saved when
     * there is no visit.
     */
    @Override
    protected void updateData() {
        if (storeVisitBeanPriceCollection != null) {
            storeVisitBeanPriceCollection.setPc_Map(pc_Map);
            UpdateData.updatePriceCollectionBean(storeVisitBeanPriceCollection);
        }
    }

}
