/*
 * Shows a store visit's stock counts one placement at a time and lets the user attach images to
 * tracking-expiry entries. getData reads the current store's stock and expiry data from the
 * DataModel singleton. It builds one PlacementStockBean per placement and registers this activity
 * with ImagesISubject, then hands over to the parent's recycler and placement-filter setup.
 * initAdapter lists only the selected placement; tapping an expiry row remembers that entry and
 * opens ImagesActivity, and update() writes the returned images into update_placement_expiriesMap.
 * updateData saves the stock map and the expiry working map back to their visit beans, and
 * onDestroy unregisters and notifies ActivityResultISubject.
 */
package com.ixrivex.fieldForce.activities.stockCount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.ActivityResultISubject;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.images.ImagesISubject;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.adapters.stock.SummaryStockAdapter;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanStock;
import com.ixrivex.fieldForce.objects.StoreVisitBeanStockData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanTrackingExpires;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.UnitOfMeasureObj;
import com.ixrivex.fieldForce.objects.stock.PlacementStockBean;
import com.ixrivex.fieldForce.objects.stock.v1_76_12.StockUOM;
import com.ixrivex.fieldForce.objects.stock.v1_76_12.VisitStockBean;
import com.ixrivex.fieldForce.objects.trackingExpires.v1_76_12.ExpiryParam;
import com.ixrivex.fieldForce.objects.trackingExpires.v1_76_12.ExpiryUOM;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.comparator.NameComparator;
import com.ixrivex.fieldForce.views.ImagePopup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements IObserver so ImagesISubject can call update() after images are edited; scanning,
 * searching and adding items do nothing on this screen.
 */
public class SummaryStockCountActivity extends ItemParentActivity implements IObserver {
    @Override
    protected int inflateLayout() {
        return R.layout.activity_filters;
    }

    /**
     * These flags are copied from StoreVisitBeanStockData in getData and passed unchanged to the
     * adapter.
     */
    private boolean displayAllItems;
    private boolean showSkuImageInStock;
    private boolean hasSysStockAudit;
    private boolean hasDecimalQty;
    private boolean hasStockExpiry;
    private boolean hasStockExpiryRequired;
    private ImagePopup imagePopup;

    private Map<Long, ProductObj> skuStockGroup;
    private Map<String, String> remaining_stockMap;
    /**
     * Placement id to product id to VisitStockBean; this is the map updateData writes back to
     * storeVisitBeanStock.
     */
    private Map<Integer, LinkedHashMap<Long, VisitStockBean>> placement_stockMap;

    /**
     * The first map holds the expiries as loaded; the second is the working map that update()
     * edits and updateData saves, built with cloneMap from the first when no non-empty saved
     * working map exists.
     */
    private Map<Integer, Map<Long, ExpiryParam>> placement_expiriesMap, update_placement_expiriesMap;

    private Map<Integer, UnitOfMeasureObj> unitOfMeasures;

    /**
     * One bean per placement that has stock items, keyed by the placement's Long id and read by
     * initAdapter for the selected placement.
     */
    private Map<Long, PlacementStockBean> beanMap;

    private SummaryStockAdapter adapter;

    /**
     * Set to true only when the store has the module and at least one of the two placement
     * hierarchy type lists is non-empty.
     */
    private boolean hasTrackingExpiresModule = false;
    /**
     * These expiry settings are filled only when tracking-expiry data exists, otherwise they stay
     * null or false.
     */
    private Integer branchCompanyId;
    private boolean expiryHasDecimalQty;
    private Integer expiryMonthAhead;
    private Integer expiryMonthBuffer;
    private Integer expiryMonthBefore;
    private String expiryCalendarFormat;
    private Integer expiryTrackingPeriod;

    private ISubject imagesISubject;
    /**
     * Read from a widget setting in getData and passed to ImagesActivity with each expiry image
     * request.
     */
    private boolean gettingImageLocation = false;

    // expiry entry whose images are being edited in ImagesActivity
    private Integer currentPlacementId;
    /**
     * All three are set together by the adapter's click listener and cleared together in update(),
     * which ignores a notification while any of them is null.
     */
    private ExpiryParam currentExpiryParam;
    private ExpiryUOM currentExpiryUOM;

    /**
     * Kept so updateData can put the edited maps back on the same visit beans before saving them.
     */
    private StoreVisitBeanStock storeVisitBeanStock;
    private StoreVisitBeanTrackingExpires storeVisitBeanTrackingExpires;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getData may call finish() and return before any view setup when stock data is absent.
        getData();
    }

    private void getData() {
        StoreVisitBean storeVisitBean = DataModel.getInstance().getCurrentStore(activity);
        StoreVisitBeanStockData storeVisitBeanStockData = DataModel.getInstance().getCurrentStoreStockData(activity);
        storeVisitBeanStock = DataModel.getInstance().getCurrentStoreStock(activity);
        // Without stock data or stock visit data there is nothing to summarize, so the activity
        // closes before observers or the recycler view are set up.
        if (storeVisitBeanStockData == null || storeVisitBeanStock == null) {
            finish();
            return;
        }

        StoreVisitBeanData storeVisitBeanData = DataModel.getInstance().getCurrentStoreData(activity);
        if (storeVisitBeanData != null) {
            unitOfMeasures = storeVisitBeanData.getUnitOfMeasures();
        }
        // Keeps unitOfMeasures non-null when store data or its map is absent.
        if (unitOfMeasures == null) {
            unitOfMeasures = new LinkedHashMap<>();
        }

        displayAllItems = storeVisitBeanStockData.isDisplayAllItems();
        showSkuImageInStock = storeVisitBeanStockData.isShowSkuImageInStock();
        imagePopup = new ImagePopup(activity);

        hasSysStockAudit = storeVisitBeanStockData.isHasSysStockAudit();
        hasDecimalQty = storeVisitBeanStockData.isHasDecimalQty();
        hasStockExpiry = storeVisitBeanStockData.isHasStockExpiry();
        hasStockExpiryRequired = storeVisitBeanStockData.isHasStockExpiryRequired();

        skuStockGroup = storeVisitBeanStockData.getSkuStockGroup();
        // Null maps are replaced with empty ones so the loop below and the adapter get non-null
        // maps.
        if (skuStockGroup == null) skuStockGroup = new LinkedHashMap<>();
        remaining_stockMap = storeVisitBeanStockData.getRemaining_stockMap();
        if (remaining_stockMap == null) remaining_stockMap = new LinkedHashMap<>();
        placement_stockMap = storeVisitBeanStock.getPlacement_stockMap();
        if (placement_stockMap == null) placement_stockMap = new LinkedHashMap<>();

        // Defaults that stay empty when the visit has no tracking-expiry data.
        placement_expiriesMap = new LinkedHashMap<>();
        update_placement_expiriesMap = new LinkedHashMap<>();
        storeVisitBeanTrackingExpires = DataModel.getInstance().getCurrentTrackingExpires(activity);
        if (storeVisitBeanTrackingExpires != null) {
            branchCompanyId = storeVisitBeanTrackingExpires.getBranchCompanyId();

            expiryHasDecimalQty = storeVisitBeanTrackingExpires.isHasDecimalQty();
            expiryMonthAhead = storeVisitBeanTrackingExpires.getExpiryMonthAhead();
            expiryMonthBuffer = storeVisitBeanTrackingExpires.getExpiryMonthBuffer();
            expiryMonthBefore = storeVisitBeanTrackingExpires.getExpiryMonthBefore();
            expiryCalendarFormat = storeVisitBeanTrackingExpires.getExpiryCalendarFormat();
            expiryTrackingPeriod = storeVisitBeanTrackingExpires.getExpiryTrackingPeriod();

            // A saved map replaces the default only when it is non-empty.
            if (storeVisitBeanTrackingExpires.getPlacement_expiriesMap() != null && storeVisitBeanTrackingExpires.getPlacement_expiriesMap().size() > 0)
                placement_expiriesMap = storeVisitBeanTrackingExpires.getPlacement_expiriesMap();
            // A non-empty saved working map is reused, keeping earlier edits; otherwise the
            // working map starts from cloneMap of the loaded expiries.
            if (storeVisitBeanTrackingExpires.getUpdate_placement_expiriesMap() != null && storeVisitBeanTrackingExpires.getUpdate_placement_expiriesMap().size() > 0)
                update_placement_expiriesMap = storeVisitBeanTrackingExpires.getUpdate_placement_expiriesMap();
            else
                update_placement_expiriesMap = StoreVisitBeanTrackingExpires.cloneMap(placement_expiriesMap);

            hasTrackingExpiresModule = false;
            if (storeVisitBean != null && storeVisitBean.isHasTrackingExpiresModule() && storeVisitBeanTrackingExpires != null && ((storeVisitBeanTrackingExpires.getPlacementHierarchyTypes() != null && storeVisitBeanTrackingExpires.getPlacementHierarchyTypes().size() > 0) || (storeVisitBeanTrackingExpires.getPlacementHierarchyTypesNL() != null && storeVisitBeanTrackingExpires.getPlacementHierarchyTypesNL().size() > 0)))
                hasTrackingExpiresModule = true;
        }

        hierarchyTypes = new ArrayList<>();
        beanMap = new LinkedHashMap<>();
        // Defaults to an empty map so an unknown placement id simply yields null below.
        Map<Integer, ItemType> placementMap = new LinkedHashMap<>();
        if (storeVisitBean != null && storeVisitBean.getPlacementMap() != null) {
            placementMap = storeVisitBean.getPlacementMap();
        }

        for (Map.Entry<Integer, LinkedHashMap<Long, VisitStockBean>> entry1 : placement_stockMap.entrySet()) {
            Integer key = entry1.getKey();
            LinkedHashMap<Long, VisitStockBean> map = entry1.getValue();
            // Placements with a null key or no items get no bean and no hierarchy type, so they
            // never appear in the filter.
            if (key == null || map == null || map.size() <= 0)
                continue;
            PlacementStockBean bean = new PlacementStockBean();
            bean.setPlacementId(key);
            ItemType placement = placementMap.get(key);
            // A placement missing from the store's map gets a placeholder ItemType carrying only
            // its id, which also becomes the beanMap key.
            if (placement == null) {
                placement = new ItemType();
                placement.setId(Long.valueOf(key));
            }
            bean.setName(placement.getDisplayItemName(isDefaultLanguage));

            List<Long> itemIds = new ArrayList<>();

            List<VisitStockBean> newList = new ArrayList<>(map.values());
            // Items are first sorted by name, then each one with a missing quantity is inserted at
            // index 0. For sorted A, B, C where A and C are missing, itemIds grows [A], [A, B],
            // [C, A, B], so missing items lead in reverse name order.
            Collections.sort(newList, new NameComparator(isDefaultLanguage));

            for (VisitStockBean v : newList) {

                // items with a missing quantity are listed first
                boolean hasMissingQty = false;

                // Without per-unit entries the bean's own quantity is checked; with them, any unit
                // lacking a quantity flags the item. With system stock audit on, a missing system
                // quantity also counts as missing.
                if (v.getStockUOMMap() == null || v.getStockUOMMap().size() <= 0) {
                    if (v.getQuantity() == null || (hasSysStockAudit && v.getSysQuantity() == null)) {
                        hasMissingQty = true;
                    }
                } else {
                    for (Map.Entry<Integer, StockUOM> uomEntry : v.getStockUOMMap().entrySet()) {
                        StockUOM stockUOM = uomEntry.getValue();
                        if (stockUOM.getQuantity() == null || (hasSysStockAudit && stockUOM.getSysQuantity() == null)) {
                            hasMissingQty = true;
                            break;
                        }
                    }
                }

                if (hasMissingQty) {
                    itemIds.add(0, v.getProductId());
                    continue;
                }

                itemIds.add(v.getProductId());
            }

            bean.setItemIds(itemIds);
            beanMap.put(placement.getId(), bean);
            HierarchyType ht = new HierarchyType(placement.getId(), placement.getName(), placement.getAltName());
            // The filter's hierarchy types follow the iteration order of placement_stockMap.
            hierarchyTypes.add(ht);
        }

        gettingImageLocation = DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.ADD_LOCATION_TO_IMAGE_NAME_IN_EXPIRY_MODULE.getName());

        imagesISubject = ImagesISubject.getInstance();
        // Registered before the list is built so images returned from ImagesActivity reach
        // update().
        imagesISubject.registerObserver(this, new ArrayList<String>());

        initRecycleView();
        buildPlacementWithFilters();
    }

    @Override
    protected void setTitle() {
        title.setText(activity.getResources().getString(R.string.SummaryStock));
    }

    @Override
    protected void updateData() {
        // The working expiry map is set on the bean before it is passed to UpdateData, and the
        // same order is kept for the stock map.
        if (storeVisitBeanTrackingExpires != null)
            storeVisitBeanTrackingExpires.setUpdate_placement_expiriesMap(update_placement_expiriesMap);
        UpdateData.updateTrackingExpiresVisitBean(storeVisitBeanTrackingExpires);
        if (storeVisitBeanStock != null)
            storeVisitBeanStock.setPlacement_stockMap(placement_stockMap);
        UpdateData.updateStockVisitBean(storeVisitBeanStock);
    }

    @Override
    protected void addItem(final ItemBean bean) {

    }

    @Override
    protected void updateCurrencyId(boolean updateAllDrafts) {

    }

    @Override
    protected void actionScan() {

    }

    @Override
    protected void actionAutomatedScan() {

    }

    @Override
    protected void actionSearch(String query) {

    }

    /**
     * Returns 0 for every item id.
     */
    @Override
    protected int getItemPosition(Long itemId) {
        return 0;
    }

    @Override
    protected void initPlacement(List<HierarchyType> data) {
        super.initPlacement(data);

        // The list argument is not used by initAdapter, which builds its rows from the selected
        // placement instead.
        initAdapter(new ArrayList<ItemBean>());
    }

    @Override
    protected void initAdapter(List<? extends ItemBean> data) {
        List<PlacementStockBean> newList = new ArrayList<>();

        // Only the selected placement is listed; with none selected the list stays empty and the
        // no-data text shows.
        if (getPlacement_selected() != null) {
            PlacementStockBean bean = beanMap.get(getPlacement_selected().getId());
            newList.add(bean);
        }

        // The activity's own map fields are passed, and updateData later saves these same fields.
        adapter = new SummaryStockAdapter(activity, manager, isDefaultLanguage, false, newList, showSkuImageInStock, imagePopup, displayAllItems, hasSysStockAudit, hasDecimalQty, hasStockExpiry, hasStockExpiryRequired, skuStockGroup, remaining_stockMap, placement_stockMap, hasTrackingExpiresModule, expiryHasDecimalQty, expiryMonthAhead, expiryMonthBuffer, expiryMonthBefore, expiryCalendarFormat, expiryTrackingPeriod, branchCompanyId, placement_expiriesMap, update_placement_expiriesMap);
        adapter.setExpandCollapseListener(new ExpandableRecyclerAdapter.ExpandCollapseListener() {
            @Override
            public void onParentExpanded(int parentPosition) {

            }

            @Override
            public void onParentCollapsed(int parentPosition) {

            }
        });
        mRecyclerView.setAdapter(adapter);

        // Records which expiry unit was tapped and opens ImagesActivity with its current images;
        // the edited images come back through update(), not an activity result.
        adapter.setOnItemClickListener((placementId, _ExpiryParam, _ExpiryUOM) -> {
            currentPlacementId = placementId;
            currentExpiryParam = _ExpiryParam;
            currentExpiryUOM = _ExpiryUOM;
            Intent intent = new Intent(activity, ImagesActivity.class);
            intent.putExtra(ImagesExtraFields.visitId.getName(), storeVisitBeanTrackingExpires.getId());
            intent.putExtra(ImagesExtraFields.imageName.getName(), "expiry");
            intent.putExtra(ImagesExtraFields.gettingLocation.getName(), gettingImageLocation);
            intent.putExtra(ImagesExtraFields.items.getName(), (Serializable) currentExpiryUOM.getImageRef());
            intent.putExtra(ImagesExtraFields.imagesRef.getName(), (Serializable) currentExpiryUOM.getImageRefMobileParams());
            intent.putExtra(ImagesExtraFields.imagesMap.getName(), (Serializable) currentExpiryUOM.getImageMap());
            activity.startActivity(intent);
        });

        // The no-data text tracks whether a placement row was added.
        if (newList.size() > 0) {
            txtNoDATA.setVisibility(View.GONE);
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finishSubject() {

    }

    @Override
    public void finishObserver() {

    }

    @Override
    public void update(Object o) {
        // Only ImagesISubject notifications are handled; anything else is ignored.
        if (o instanceof ImagesISubject) {
            if (storeVisitBeanTrackingExpires == null || currentPlacementId == null || currentExpiryParam == null || currentExpiryUOM == null)
                return;

            ImagesISubject subject = (ImagesISubject) o;
            currentExpiryUOM.setImageMap(subject.getImageMap());
            currentExpiryUOM.setImageRefMobileParams(subject.getImagesRef());
            currentExpiryUOM.setImageRef(subject.getItems());

            // The entry is located by placement id, then item id. If that param's expiry bean id
            // matches, the unit goes on it; otherwise the first child with a matching id gets it.
            // The unit is stored under its unit id, replacing any earlier one. If the placement or
            // item is absent, the map is untouched, though currentExpiryUOM already holds the new
            // images.
            Map<Long, ExpiryParam> child_map = update_placement_expiriesMap.get(currentPlacementId);
            if (child_map != null) {
                ExpiryParam _param = child_map.get(currentExpiryParam.getItem());
                if (_param != null) {
                    if (_param.getVisitProductExpiryBeanId().equals(currentExpiryParam.getVisitProductExpiryBeanId())) {
                        _param.getExpiryUOMMap().put(currentExpiryUOM.getUnitId(), currentExpiryUOM);
                    } else {
                        List<ExpiryParam> child = _param.getExpiryChild();
                        if (child != null && child.size() > 0) {
                            for (ExpiryParam _child : child) {
                                if (_child.getVisitProductExpiryBeanId().equals(currentExpiryParam.getVisitProductExpiryBeanId())) {
                                    _child.getExpiryUOMMap().put(currentExpiryUOM.getUnitId(), currentExpiryUOM);
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // Cleared so a later notification cannot write into the same entry again.
            currentPlacementId = null;
            currentExpiryParam = null;
            currentExpiryUOM = null;

            // Redraws the list so the edited images are reflected.
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistered so the singleton subject stops calling update() on a destroyed activity.
        if (imagesISubject != null)
            imagesISubject.removeObserver(this, new ArrayList<String>());

        // Notifies ActivityResultISubject observers, passing the subject itself, when this screen
        // is destroyed.
        ActivityResultISubject activityResultISubject = ActivityResultISubject.getInstance();
        activityResultISubject.notifyObservers(activityResultISubject);
    }
}
