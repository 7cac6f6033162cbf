/*
 * A stock-count screen for the current store visit, in which the user records quantities per item
 * for each placement, either for listed items or, when opened with the delisted flag, for delisted
 * ones. getData pulls the visit, stock and expiry-tracking beans from the DataModel singleton into
 * fields, registers for scanner and image notifications, and builds the placement filters.
 * Selecting a placement rebuilds a StockAdapter from that placement's entries in
 * placement_stockMap and update_placement_expiriesMap. update routes scanner, image and
 * summary-return notifications. back validates everything through ActionsStockHelper before
 * finishing, and updateData writes the maps back to the beans and hands them to UpdateData.
 */
package com.ixrivex.fieldForce.activities.stockCount;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.ActivityResultISubject;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.images.ImagesISubject;
import com.ixrivex.fieldForce.activities.modules.ActionsStockHelper;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.activities.scanning.ScanningISubject;
import com.ixrivex.fieldForce.adapters.stock.StockAdapter;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.enums.StructureType;
import com.ixrivex.fieldForce.enums.WidgetSetting;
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
import com.ixrivex.fieldForce.objects.stock.v1_76_12.VisitStockBean;
import com.ixrivex.fieldForce.objects.trackingExpires.v1_76_12.ExpiryParam;
import com.ixrivex.fieldForce.objects.trackingExpires.v1_76_12.ExpiryUOM;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.ImagePopup;
import com.ixrivex.fieldForce.views.ProgressDialogView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds on ItemParentActivity, which supplies the placement filter, item dropdown, search and
 * barcode plumbing used here. Implements IObserver so that update receives notifications from the
 * scanning, images and activity-result subjects.
 */
public class StockCountActivity extends ItemParentActivity implements IObserver {

    /**
     * Read from the "isDelisted" intent extra. It selects the not-listed (NL) placement hierarchy,
     * keeps only stock beans whose delisted flag matches, and is passed to the adapter and to the
     * stock checks.
     */
    private boolean isDelisted = false;
    private boolean showSkuImageInStock = false;
    private boolean hasSysStockAudit = false;
    private boolean hasDecimalQty = false;
    private boolean hasStockExpiry = false;
    private boolean hasStockExpiryRequired = false;
    /**
     * Set only on the listed screen when the stock data has a non-empty NL hierarchy list; it
     * makes the menu offer a second instance of this screen in delisted mode.
     */
    private boolean hasNotListedItems = false;
    private boolean requiredToFillAllQty = false;

    /**
     * Product id to ProductObj for the stock group. It is merged into allItems after the general
     * products, so it wins for any id present in both.
     */
    private Map<Long, ProductObj> skuStockGroup;
    /**
     * Barcode to item id. In addBarcode it overrides the id found in barcodeItems for the same
     * barcode.
     */
    private Map<String, Long> barcodeSkuStockGroup;
    private Map<String, String> remaining_stockMap;

    private StockAdapter adapter;
    private ImagePopup imagePopup;

    private Map<Integer, ItemType> placementMap;
    private StoreVisitBeanStock storeVisitBeanStock;

    /**
     * Outer key is the placement id as an int, inner key is the item id. Insertion order is kept,
     * which selectPlacement relies on when it lists the newest items first.
     */
    private Map<Integer, LinkedHashMap<Long, VisitStockBean>> placement_stockMap;
    /**
     * Baseline expiries loaded from the tracking bean. Deletions rebuild the "remaining" entries
     * from it, and back replaces it with the filled working entries.
     */
    private Map<Integer, Map<Long, ExpiryParam>> placement_expiriesMap;
    /**
     * Working copy of the expiries edited on screen, keyed the same way as the baseline. The
     * adapter and the image flow write into it, and back sets it to null after a successful save.
     */
    private Map<Integer, Map<Long, ExpiryParam>> update_placement_expiriesMap;

    /**
     * Expiry settings copied from the tracking bean and passed unchanged to the adapter. They stay
     * null when the visit has no tracking bean.
     */
    private Integer branchCompanyId, expiryMonthAhead, expiryMonthBuffer, expiryMonthBefore, expiryTrackingPeriod;
    private String expiryCalendarFormat;

    private boolean expiryHasDecimalQty = false;
    private boolean hasTrackingExpiresModule = false;
    private boolean gettingImageLocation = false;

    // passing image fields
    private Integer currentPlacementId;
    /**
     * These three fields record which expiry unit opened ImagesActivity. The ImagesISubject branch
     * of update reads them and then clears them.
     */
    private ExpiryParam currentExpiryParam;
    private ExpiryUOM currentExpiryUOM;
    /**
     * Both are singletons. imagesISubject is observed for the whole life of the screen, while
     * activityResultISubject is observed only from the moment the summary is opened until the next
     * notification arrives.
     */
    private ISubject imagesISubject, activityResultISubject;

    private StoreVisitBeanTrackingExpires storeVisitBeanTrackingExpires;

    @Override
    protected int inflateLayout() {
        // Reuses the shared filters layout rather than a stock-specific one.
        return R.layout.activity_filters;
    }

    //region onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything else, including the list and the filters, is set up in getData. If the visit
        // beans are missing, getData closes the screen instead.
        getData();
    }

    /**
     * Loads all state for the screen. It requires the stock data, the stock bean and the visit
     * bean; if any of them is missing the activity simply finishes. The order of steps matters:
     * the recycler view is created before the dropdown and the placement filters, because
     * selecting a placement builds an adapter and sets it on that view.
     */
    protected void getData() {

        Integer placementId = null;
        Intent intent = getIntent();
        if (intent != null && getIntent().getExtras() != null) {
            isDelisted = getIntent().getExtras().getBoolean("isDelisted", false);
            // getInt returns 0 when the key is absent, so placementId is null only when the intent
            // has no extras at all. The delisted instance opened from the menu therefore arrives
            // with 0.
            placementId = getIntent().getExtras().getInt("placementId");
        }
        StoreVisitBeanStockData storeVisitBeanStockData = DataModel.getInstance().getCurrentStoreStockData(activity);
        StoreVisitBean storeVisitBean = DataModel.getInstance().getCurrentStore(activity);
        storeVisitBeanStock = DataModel.getInstance().getCurrentStoreStock(activity);

        if (storeVisitBeanStockData != null && storeVisitBeanStock != null && storeVisitBean != null) {
            hasCameraScanBarcode = storeVisitBean.isHasCameraScanBarcode();
            // Dropdown mode is the inverse of "display all items". In dropdown mode, items are
            // added one at a time per placement; otherwise, scans go into the search box.
            DISPLAY_ITEMS_IN_DROPDOWNS = !storeVisitBeanStockData.isDisplayAllItems();
            requiredToFillAllQty = storeVisitBeanStockData.isRequiredToFillAllQty();
            showSkuImageInStock = storeVisitBeanStockData.isShowSkuImageInStock();

            imagePopup = new ImagePopup(activity);

            hasSysStockAudit = storeVisitBeanStockData.isHasSysStockAudit();
            hasDecimalQty = storeVisitBeanStockData.isHasDecimalQty();
            hasStockExpiry = storeVisitBeanStockData.isHasStockExpiry();
            hasStockExpiryRequired = storeVisitBeanStockData.isHasStockExpiryRequired();

            skuStockGroup = storeVisitBeanStockData.getSkuStockGroup();
            if (skuStockGroup == null) skuStockGroup = new LinkedHashMap<>();

            barcodeSkuStockGroup = storeVisitBeanStockData.getBarcodeSkuStockGroup();
            if (barcodeSkuStockGroup == null) barcodeSkuStockGroup = new LinkedHashMap<>();

            remaining_stockMap = storeVisitBeanStockData.getRemaining_stockMap();
            if (remaining_stockMap == null) remaining_stockMap = new LinkedHashMap<>();

            // Products go in first and the stock group second. For example, if id 7 exists in
            // both, the stock group's ProductObj is the one that addItem later uses.
            allItems = new TreeMap<>();
            if (DataModel.getInstance().getProducts(activity) != null) {
                allItems.putAll(DataModel.getInstance().getProducts(activity));
            }
            if (skuStockGroup != null) {
                allItems.putAll(skuStockGroup);
            }

            barcodeItems = DataModel.getInstance().getBarcodeItems(activity);
            if (barcodeItems == null) barcodeItems = new LinkedHashMap<>();

            StoreVisitBeanData storeVisitBeanData = DataModel.getInstance().getCurrentStoreData(activity);
            if (storeVisitBeanData != null) {
                unitOfMeasures = storeVisitBeanData.getUnitOfMeasures();
            }
            if (unitOfMeasures == null) unitOfMeasures = new LinkedHashMap<>();

            hierarchyTypes = new ArrayList<>();
            // Both branches read the same structure type. Only the hierarchy source differs: the
            // NL list on the delisted screen and the regular list otherwise.
            if (isDelisted) {
                structureType = storeVisitBean.getStructureType();
                if (storeVisitBeanStockData.getPlacementHierarchyTypesNL() != null) {
                    hierarchyTypes.addAll(storeVisitBeanStockData.getPlacementHierarchyTypesNL());
                }
            } else {
                structureType = storeVisitBean.getStructureType();
                if (storeVisitBeanStockData.getPlacementHierarchyTypes() != null) {
                    hierarchyTypes.addAll(storeVisitBeanStockData.getPlacementHierarchyTypes());
                }
            }

            // Falls back to the category/brand/item structure when the visit does not specify one.
            if (structureType == null) structureType = StructureType.catBrandItem.getId();

            // The not-listed entry is offered only from the listed screen, so a delisted instance
            // never opens a further one.
            if (!isDelisted && storeVisitBeanStockData.getPlacementHierarchyTypesNL() != null && storeVisitBeanStockData.getPlacementHierarchyTypesNL().size() > 0) {
                hasNotListedItems = true;
            }

            placementMap = storeVisitBean.getPlacementMap();

            placement_stockMap = storeVisitBeanStock.getPlacement_stockMap();
            if (placement_stockMap == null) placement_stockMap = new LinkedHashMap<>();

            // Starts with empty maps so that later lookups have a map to work with even without a
            // tracking bean. getExpiries may replace them.
            placement_expiriesMap = new LinkedHashMap<>();
            update_placement_expiriesMap = new LinkedHashMap<>();
            storeVisitBeanTrackingExpires = DataModel.getInstance().getCurrentTrackingExpires(activity);
            if (storeVisitBeanTrackingExpires != null) {
                expiryHasDecimalQty = storeVisitBeanTrackingExpires.isHasDecimalQty();
                branchCompanyId = storeVisitBeanTrackingExpires.getBranchCompanyId();
                expiryMonthAhead = storeVisitBeanTrackingExpires.getExpiryMonthAhead();
                expiryMonthBuffer = storeVisitBeanTrackingExpires.getExpiryMonthBuffer();
                expiryMonthBefore = storeVisitBeanTrackingExpires.getExpiryMonthBefore();
                expiryCalendarFormat = storeVisitBeanTrackingExpires.getExpiryCalendarFormat();
                expiryTrackingPeriod = storeVisitBeanTrackingExpires.getExpiryTrackingPeriod();

                // Tracking is enabled only when the visit has the module flag and the tracking
                // bean has at least one non-empty hierarchy list, either regular or NL.
                hasTrackingExpiresModule = false;
                if (storeVisitBean.isHasTrackingExpiresModule() && storeVisitBeanTrackingExpires != null && (
                        storeVisitBeanTrackingExpires.getPlacementHierarchyTypes() != null
                                && storeVisitBeanTrackingExpires.getPlacementHierarchyTypes().size() > 0 ||
                                storeVisitBeanTrackingExpires.getPlacementHierarchyTypesNL() != null
                                        && storeVisitBeanTrackingExpires.getPlacementHierarchyTypesNL().size() > 0
                )) {
                    hasTrackingExpiresModule = true;
                }

                getExpiries();
            }
            // Passed to ImagesActivity so that captured expiry images can include the location in
            // their names.
            gettingImageLocation = DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.ADD_LOCATION_TO_IMAGE_NAME_IN_EXPIRY_MODULE.getName());

            registerBarcodeScannerLibrary(this);

            imagesISubject = ImagesISubject.getInstance();
            // Registered for the life of the screen and removed in onDestroy; this is how image
            // results come back into update.
            imagesISubject.registerObserver(this, new ArrayList<>());
            activityResultISubject = ActivityResultISubject.getInstance();

            initRecycleView();
            if (DISPLAY_ITEMS_IN_DROPDOWNS) {
                initItemsDropdown();
            }
            // The int is widened to a Long. With a null value, no initial placement is passed.
            buildPlacementWithFilters(placementId != null ? Long.valueOf(placementId) : null);
        } else {
            finish();
        }
    }

    /**
     * Fills the two expiry maps from the tracking bean, replacing a field only when the bean's map
     * is non-empty. The working map prefers a previously saved update map; otherwise it is built
     * with cloneMap from the baseline, and if both are empty the current fields stay as they are.
     * It is called again when returning from the summary, which reloads the working map from the
     * bean.
     */
    protected void getExpiries() {
        if (storeVisitBeanTrackingExpires != null) {
            if (storeVisitBeanTrackingExpires.getPlacement_expiriesMap() != null && storeVisitBeanTrackingExpires.getPlacement_expiriesMap().size() > 0) {
                placement_expiriesMap = storeVisitBeanTrackingExpires.getPlacement_expiriesMap();
            }
            if (storeVisitBeanTrackingExpires.getUpdate_placement_expiriesMap() != null && storeVisitBeanTrackingExpires.getUpdate_placement_expiriesMap().size() > 0) {
                update_placement_expiriesMap = storeVisitBeanTrackingExpires.getUpdate_placement_expiriesMap();
            } else if (storeVisitBeanTrackingExpires.getPlacement_expiriesMap() != null && storeVisitBeanTrackingExpires.getPlacement_expiriesMap().size() > 0) {
                update_placement_expiriesMap = StoreVisitBeanTrackingExpires.cloneMap(placement_expiriesMap);
            }
        }
    }

    @Override
    protected void setTitle() {
        title.setText(activity.getResources().getString(R.string.stockCount));
    }

    @Override
    protected void initPlacement(List<HierarchyType> treeNodeList) {
        super.initPlacement(treeNodeList);
        // In dropdown mode with no placement selected, an empty adapter is shown so the "no data"
        // text appears.
        if (DISPLAY_ITEMS_IN_DROPDOWNS && getPlacement_selected() == null) initAdapter(new ArrayList<>());
    }

    @Override
    protected void selectPlacement(HierarchyType placementObj) {
        // In dropdown mode, this rebuilds the list from the stored stock beans of the selected
        // placement that match this screen's delisted flag. In the other mode, the adapter is left
        // to the base class and to search.
        super.selectPlacement(placementObj);
        if (DISPLAY_ITEMS_IN_DROPDOWNS) {
            List<ItemBean> productBeanLi = new ArrayList<>();
            if (getPlacement_selected() != null && getPlacement_selected().getId() != null) {
                Map<Long, VisitStockBean> map = placement_stockMap.get(getPlacement_selected().getId().intValue());
                if (map != null && map.size() > 0) {
                    for (Map.Entry<Long, VisitStockBean> item : map.entrySet()) {
                        if (item.getKey() != null && item.getValue() != null && item.getValue().getIsDelisted() == isDelisted) {
                            ItemBean bean = new ItemBean();
                            bean.setId(item.getKey());
                            bean.setName(item.getValue().getProductName());
                            bean.setAltName(item.getValue().getAltProductName());
                            bean.setCode(item.getValue().getCode());
                            bean.setCompanyCode(item.getValue().getCompanyCode());
                            bean.setUomList(item.getValue().getUomList());
                            productBeanLi.add(bean);
                        }
                    }
                }
            }
            // The map keeps insertion order, so reversing it puts the newest item first. For
            // example, A, B, C added in that order display as C, B, A.
            Collections.reverse(productBeanLi);
            initAdapter(productBeanLi);
        }
    }

    @Override
    protected void initAdapter(List<? extends ItemBean> productBeanLi) {

        List<? extends ItemBean> list = productBeanLi != null ? productBeanLi : new ArrayList<>();
        Map<Long, ExpiryParam> expiriesMap = new LinkedHashMap<>();
        LinkedHashMap<Long, VisitStockBean> stockMap = new LinkedHashMap<>();
        // With no selected placement, the adapter receives placement 0 and empty maps.
        int placmentId = 0;

        if (getPlacement_selected() != null && getPlacement_selected().getId() != null) {
            placmentId = getPlacement_selected().getId().intValue();
            if (update_placement_expiriesMap != null && update_placement_expiriesMap.get(getPlacement_selected().getId().intValue()) != null) {
                expiriesMap = update_placement_expiriesMap.get(getPlacement_selected().getId().intValue());
            }
            if (placement_stockMap != null && placement_stockMap.get(getPlacement_selected().getId().intValue()) != null) {
                stockMap = placement_stockMap.get(getPlacement_selected().getId().intValue());
            }
        }

        adapter = new StockAdapter(activity, manager, isDefaultLanguage, DISPLAY_ITEMS_IN_DROPDOWNS, showSkuImageInStock, imagePopup, isDelisted,
                hasSysStockAudit, hasDecimalQty, hasStockExpiry, hasStockExpiryRequired, hasTrackingExpiresModule, expiryHasDecimalQty,
                expiryMonthAhead, expiryMonthBuffer, expiryMonthBefore, expiryCalendarFormat, expiryTrackingPeriod, branchCompanyId, expiriesMap, placmentId,
                skuStockGroup, stockMap, placement_stockMap, remaining_stockMap, (List<ItemBean>) list);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new StockAdapter.OnClickListener() {
            @Override
            public void onDeleteButtonClick(Integer placementId, Long itemId) {
                if (placementId != null && itemId != null) {
                    if (update_placement_expiriesMap != null && update_placement_expiriesMap.get(placementId) != null) {
                        ExpiryParam expiryParam = update_placement_expiriesMap.get(placementId).get(itemId);
                        if (expiryParam != null && expiryParam.getExpiryUOMMap() != null && expiryParam.getExpiryUOMMap().size() > 0) {
                            for (Map.Entry<Integer, ExpiryUOM> expiryUOMEntry : expiryParam.getExpiryUOMMap().entrySet()) {
                                ExpiryUOM expiryUOM = expiryUOMEntry.getValue();
                                if (expiryUOM != null && expiryUOM.getImageMap() != null && expiryUOM.getImageMap().size() > 0) {
                                    FilesHelper.delete_files(expiryUOM.getImageMap());
                                }
                            }
                        }
                        update_placement_expiriesMap.get(placementId).remove(itemId);
                    }
                    if (placement_expiriesMap != null && placement_expiriesMap.get(placementId) != null && placement_expiriesMap.get(placementId).get(itemId) != null) {
                        ExpiryParam expiryParam = ExpiryParam.cloneRemainingExpiryParam(placement_expiriesMap.get(placementId).get(itemId));
                        if (expiryParam != null && expiryParam.getIsRemaining()) {
                            update_placement_expiriesMap.get(placementId).put(itemId, expiryParam);
                        }
                    }
                }
            }

            @Override
            public void updateExpiriesMap(Integer placementId, Map<Long, ExpiryParam> map) {
                // Replaces the whole working expiry map of the placement with the adapter's map.
                update_placement_expiriesMap.put(placementId, map);
            }

            @Override
            public void onChildImgButtonClick(Integer placementId, ExpiryParam expiryParam, ExpiryUOM expiryUOM) {
                currentPlacementId = placementId;
                currentExpiryParam = expiryParam;
                currentExpiryUOM = expiryUOM;

                Intent imagesIntent = new Intent(activity, ImagesActivity.class);
                imagesIntent.putExtra(ImagesExtraFields.visitId.getName(), storeVisitBeanTrackingExpires.getId());
                imagesIntent.putExtra(ImagesExtraFields.imageName.getName(), "expiry");
                imagesIntent.putExtra(ImagesExtraFields.gettingLocation.getName(), gettingImageLocation);

                imagesIntent.putExtra(ImagesExtraFields.items.getName(), (Serializable) currentExpiryUOM.getImageRef());
                imagesIntent.putExtra(ImagesExtraFields.imagesRef.getName(), (Serializable) currentExpiryUOM.getImageRefMobileParams());

                imagesIntent.putExtra(ImagesExtraFields.imagesMap.getName(), (Serializable) currentExpiryUOM.getImageMap());
                startActivity(imagesIntent);
            }
        });

        if (list != null && list.size() > 0) {
            txtNoDATA.setVisibility(View.GONE);
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }
    //endregion

    //region filters
    @Override
    public int getItemPosition(Long itemId) {
        // Delegates to the adapter, so it needs an adapter to have been built already.
        return adapter.getItemPosition(itemId);
    }

    @Override
    public void addItem(ItemBean productBean) {
        if (productBean != null && getPlacement_selected() != null && getPlacement_selected().getId() != null) {

            if (placement_stockMap == null) {
                placement_stockMap = new LinkedHashMap<>();
            }
            if (placement_stockMap.get(getPlacement_selected().getId().intValue()) == null) {
                placement_stockMap.put(getPlacement_selected().getId().intValue(), new LinkedHashMap<>());
            }

            LinkedHashMap<Long, VisitStockBean> map = placement_stockMap.get(getPlacement_selected().getId().intValue());
            if (map == null) {
                map = new LinkedHashMap<>();
            }
            if (map.get(productBean.getId()) == null) {
                ProductObj productObj = allItems.get(productBean.getId());
                if (productObj != null) {
                    VisitStockBean visitStockBean = VisitStockBean.newVisitStockBean(productObj, getPlacement_selected().getId().intValue(), productBean.getUomList(), isDelisted);
                    map.put(productBean.getId(), visitStockBean);
                    placement_stockMap.put(getPlacement_selected().getId().intValue(), map);
                    // Reselecting rebuilds the adapter from placement_stockMap, which is what
                    // makes the new row visible.
                    selectPlacement(getPlacement_selected());
                }
            } else {
                // Already counted here, so the existing row is brought into view.
                int position = adapter.getItemPosition(productBean.getId());
                mRecyclerView.smoothScrollToPosition(position);
            }
        }
    }

    @Override
    public void addBarcode(String barcode) {
        if (barcodeItems != null && barcodeItems.get(barcode) != null) {
            Long itemId = barcodeItems.get(barcode);
            if (barcodeSkuStockGroup != null && barcodeSkuStockGroup.get(barcode) != null) {
                itemId = barcodeSkuStockGroup.get(barcode);
            }
            if (itemsSpinnerDialog != null && itemsSpinnerDialog.getItems() != null && itemsSpinnerDialog.getItems().size() > 0) {
                List<ItemBean> list = itemsSpinnerDialog.getItems();
                if (list != null && list.size() > 0) {
                    for (ItemBean item : list) {
                        if (item.getId().equals(itemId)) {
                            addItem(item);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void update(Object o) {
        if (o instanceof ScanningISubject) {
            if (DISPLAY_ITEMS_IN_DROPDOWNS) {
                // In dropdown mode the scan is passed to the base class's barcode handling.
                super.addBarcode(o);
            } else {
                ScanningISubject iSubject = (ScanningISubject) o;
                // Outside dropdown mode only the first barcode is used. It is placed in the
                // expanded search field without submitting it.
                if (iSubject.getBarcodeList() != null && iSubject.getBarcodeList().size() > 0 && iSubject.getBarcodeList().get(0) != null) {
                    searchView.setIconified(false);
                    searchView.setQuery(iSubject.getBarcodeList().get(0), false);
                }
            }
        } else if (o instanceof ImagesISubject) {
            // The result is applied only if an expiry image click was recorded; otherwise the
            // notification is ignored and the saved fields are left untouched.
            if (storeVisitBeanTrackingExpires != null && currentPlacementId != null && currentExpiryParam != null && currentExpiryUOM != null) {
                ImagesISubject iSubject = (ImagesISubject) o;
                currentExpiryUOM.setImageMap(iSubject.getImageMap());
                currentExpiryUOM.setImageRefMobileParams(iSubject.getImagesRef());
                currentExpiryUOM.setImageRef(iSubject.getItems());
                // The result is matched by visit product expiry bean id, first against the item's
                // top-level expiry and then against its child expiries. The unit is stored under
                // its unit id, replacing any earlier entry for that unit.
                Map<Long, ExpiryParam> itemMap = update_placement_expiriesMap.get(currentPlacementId);
                if (itemMap != null) {
                    ExpiryParam expiryParam = itemMap.get(currentExpiryParam.getItem());
                    if (expiryParam != null) {
                        if (expiryParam.getVisitProductExpiryBeanId().equals(currentExpiryParam.getVisitProductExpiryBeanId())) {
                            expiryParam.getExpiryUOMMap().put(currentExpiryUOM.getUnitId(), currentExpiryUOM);
                        } else {
                            List<ExpiryParam> expiryChildLi = expiryParam.getExpiryChild();
                            if (expiryChildLi != null && expiryChildLi.size() > 0) {
                                for (ExpiryParam expiryChild : expiryChildLi) {
                                    if (expiryChild.getVisitProductExpiryBeanId().equals(currentExpiryParam.getVisitProductExpiryBeanId())) {
                                        expiryChild.getExpiryUOMMap().put(currentExpiryUOM.getUnitId(), currentExpiryUOM);
                                        break;
                                    }
                                }
                            }
                        }

                        if (adapter != null) {
                            // Refreshes only the affected row instead of rebuilding the whole
                            // adapter.
                            int index = adapter.getItemPosition(currentExpiryParam.getItem());
                            adapter.notifyItemChanged(index);
                        }
                    }
                }
                // Cleared so that a later images notification without a new click does nothing.
                currentPlacementId = null;
                currentExpiryParam = null;
                currentExpiryUOM = null;
            }
        } else if (o instanceof ActivityResultISubject) {
            // Coming back from the summary: the expiries are reloaded from the tracking bean and
            // the list is rebuilt. The observer is then removed, because it is registered again
            // each time the summary is opened.
            getExpiries();
            if (DISPLAY_ITEMS_IN_DROPDOWNS) selectPlacement(getPlacement_selected());
            // Rebuilds with the adapter's current list, so the rows stay and pick up the reloaded
            // maps.
            if (adapter != null) initAdapter(adapter.getArrayList());
            if (activityResultISubject != null) {
                activityResultISubject.removeObserver(this, new ArrayList<>());
            }
        }
    }
    //endregion

    //region Menus
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Search and "more" are always shown, scan only when camera scanning is allowed, and the
        // delete actions only in dropdown mode.
        super.onCreateOptionsMenu(menu);

        action_search.setVisible(true);
        action_scan.setVisible(hasCameraScanBarcode);

        action_more.setVisible(true);
        action_more.setOnMenuItemClickListener(item -> {
            // Registers before opening the summary so that the return reaches the
            // ActivityResultISubject branch of update.
            activityResultISubject.registerObserver(this, new ArrayList<>());
            startActivity(new Intent(activity, SummaryStockCountActivity.class));
            return false;
        });

        if (hasNotListedItems) {
            action_notListedItems.setTitle(ProgressDialogView.getSpannableMenu(activity, getResources().getString(R.string.delistedItems)));
            action_notListedItems.setVisible(true);
            action_notListedItems.setOnMenuItemClickListener(item -> {
                // Opens a second instance of this screen in delisted mode; it reads the placement
                // id as 0 because the extra is not set.
                Intent intent = new Intent(activity, StockCountActivity.class);
                intent.putExtra("isDelisted", true);
                startActivity(intent);
                return false;
            });
        }

        if (DISPLAY_ITEMS_IN_DROPDOWNS) {
            action_deleteAllItems.setVisible(true);
            action_deleteAllItems.setOnMenuItemClickListener(item -> {
                confirmationDeleteAllItems();
                return false;
            });

            action_deleteUnAuditedItems.setVisible(true);
            action_deleteUnAuditedItems.setOnMenuItemClickListener(item -> {
                confirmationDeleteUnAuditedItems();
                return false;
            });
        }
        return true;
    }

    /**
     * In the plain two-button form, "Yes" is the right-center button, so it runs the full
     * stock-and-expiries deletion. Both deleting paths act only on the selected placement and
     * finish by reselecting it to refresh the list.
     */
    private void confirmationDeleteAllItems() {
        Integer centerButtonText = null, rightCenterButtonText = R.string.yes,
                rightButtonText = R.string.no;
        // With the tracking module on, the dialog gets a center button that deletes only the stock,
        // and the right-center button offers deleting stock together with expiries.
        if (hasTrackingExpiresModule) {
            centerButtonText = R.string.deleteStock;
            rightCenterButtonText = R.string.deleteStockExpiries;
            rightButtonText = R.string.cancel;

        }

        CustomDialog.dialog(activity, activity.getResources().getString(R.string.ConfDeleteAllItems),
                null, null, centerButtonText, rightCenterButtonText, rightButtonText, new CustomDialog.onThreeButtonsDialogClickListener() {

                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {

                        // Deletes only the stock of the placement, leaving its expiries in place.
                        dialog.dismiss();
                        if (getPlacement_selected() != null && getPlacement_selected().getId() != null) {
                            if (placement_stockMap != null && placement_stockMap.get(getPlacement_selected().getId().intValue()) != null) {
                                placement_stockMap.remove(getPlacement_selected().getId().intValue());
                            }
                            selectPlacement(getPlacement_selected());
                        }
                    }

                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        // Deletes the placement's working expiries together with their image
                        // files, then rebuilds them from the baseline's remaining clones, keyed by
                        // item. After that the placement's stock is removed.
                        dialog.dismiss();
                        if (getPlacement_selected() != null && getPlacement_selected().getId() != null) {
                            Integer placementId = getPlacement_selected().getId().intValue();

                            if (update_placement_expiriesMap != null && update_placement_expiriesMap.get(placementId) != null) {
                                for (Map.Entry<Long, ExpiryParam> expiryParams : update_placement_expiriesMap.get(placementId).entrySet()) {
                                    ExpiryParam expiryParam = expiryParams.getValue();
                                    if (expiryParam != null && expiryParam.getExpiryUOMMap() != null && expiryParam.getExpiryUOMMap().size() > 0) {
                                        for (Map.Entry<Integer, ExpiryUOM> expiryUOMEntry : expiryParam.getExpiryUOMMap().entrySet()) {
                                            ExpiryUOM expiryUOM = expiryUOMEntry.getValue();
                                            if (expiryUOM != null && expiryUOM.getImageMap() != null && expiryUOM.getImageMap().size() > 0) {
                                                FilesHelper.delete_files(expiryUOM.getImageMap());
                                            }
                                        }
                                    }
                                }
                                update_placement_expiriesMap.remove(placementId);
                            }
                            if (placement_expiriesMap != null && placement_expiriesMap.get(placementId) != null) {
                                // The working map gets a fresh map for the placement, which holds
                                // only the remaining clones from the baseline.
                                update_placement_expiriesMap.put(placementId, new HashMap<>());
                                for (Map.Entry<Long, ExpiryParam> expiryParams : placement_expiriesMap.get(placementId).entrySet()) {
                                    ExpiryParam expiryParam = ExpiryParam.cloneRemainingExpiryParam(expiryParams.getValue());
                                    if (expiryParam != null && expiryParam.getIsRemaining()) {
                                        update_placement_expiriesMap.get(placementId).put(expiryParam.getItem(), expiryParam);
                                    }
                                }
                            }

                            if (placement_stockMap != null && placement_stockMap.get(getPlacement_selected().getId().intValue()) != null) {
                                placement_stockMap.remove(getPlacement_selected().getId().intValue());
                            }
                            selectPlacement(getPlacement_selected());
                        }
                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {

                    }
                }, false);
    }

    /**
     * On "Yes", this calls removeUnAuditedItems with the whole placement map, not just the
     * selected placement's entry, and then rebuilds the list.
     */
    private void confirmationDeleteUnAuditedItems() {
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.ConfDeleteUnauditedItems),
                null, null, null, R.string.yes, R.string.no, new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        ActionsStockHelper.CheckDataPlacementStock checkDataPlacementStock = new ActionsStockHelper.CheckDataPlacementStock();

                        checkDataPlacementStock.removeUnAuditedItems(isDelisted, placement_stockMap, hasSysStockAudit);
                        selectPlacement(getPlacement_selected());
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {

                    }
                }, false);
    }
    //endregion

    //region Buttons Actions
    @Override
    protected void actionSearch(String str) {
        // Filtering is done entirely by the adapter; before any adapter exists, the search is
        // ignored.
        if (adapter != null) {
            adapter.filter(str);
        }
    }

    @Override
    protected void actionScan() {
        // Scanning requires a selected placement, because scanned items are added to it.
        if (getPlacement_selected() != null) launchBarcodeScannerLibrary(false);
        else
            AppHelper.popupHelper(activity, activity.getResources().getString(R.string.selectPlacement));
    }

    @Override
    protected void actionAutomatedScan() {

    }

    @Override
    protected void back() {

        if (storeVisitBeanStock != null) {

            ActionsStockHelper.CheckDataPlacementStock checkDataPlacementStock = new ActionsStockHelper.CheckDataPlacementStock().invoke(isDefaultLanguage, isDelisted, placementMap, hierarchyTypes,
                    placement_stockMap, hasSysStockAudit, hasStockExpiryRequired, !DISPLAY_ITEMS_IN_DROPDOWNS, requiredToFillAllQty, update_placement_expiriesMap);
            boolean existMissingQty = checkDataPlacementStock.isExistMissingQty();
            boolean existEmptyStock = checkDataPlacementStock.isExistEmptyStock();
            StringBuilder existEmptyStockMsg = checkDataPlacementStock.getExistEmptyStockMsg();
            boolean existMissingRequiredExpiries = checkDataPlacementStock.isExistMissingRequiredExpiries();
            StringBuilder missingRequiredExpiriesMsg = checkDataPlacementStock.getMissingRequiredExpiriesMsg();
            boolean existWrongQty = checkDataPlacementStock.isExistWrongQty();
            StringBuilder wrongQty = checkDataPlacementStock.getMsg();

            if (existEmptyStock) {
                // Long lists are cut to 100 characters plus " ...". For example, a 130-character
                // list shows its first 100 characters.
                String negativeMessage = existEmptyStockMsg.length() > 100 ? existEmptyStockMsg.substring(0, 100) + " ..." : existEmptyStockMsg.toString();
                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.fillMissingValue) + " \n " + negativeMessage);
            } else if (existMissingRequiredExpiries) {
                String stringMessage = String.valueOf(missingRequiredExpiriesMsg);
                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.fillMissingStockExpiries) + " " + stringMessage);
            } else if (existWrongQty) {
                String negativeMessage = String.valueOf(wrongQty);
                // The wording depends on whether expiries are required: the expiry quantity must
                // equal the stock quantity, or is compared against it.
                if (hasStockExpiryRequired)
                    AppHelper.popupHelper(activity, activity.getResources().getString(R.string.adjustQuantityValue) + " " + negativeMessage + " " +
                            activity.getResources().getString(R.string.expiryQtyEqualStockQty));
                else
                    AppHelper.popupHelper(activity, activity.getResources().getString(R.string.adjustQuantityValue) + " " + negativeMessage + " " +
                            activity.getResources().getString(R.string.expiryQtyVsStockQty));
            } else {

                if (storeVisitBeanTrackingExpires != null) {
                    boolean existEmptyExpiryItem = checkDataPlacementStock.isExistEmptyExpiryItem();
                    StringBuilder existEmptyExpiryMsg = checkDataPlacementStock.getExistEmptyExpiryMsg();
                    boolean existEmptyRequiredImages = checkDataPlacementStock.isExistEmptyRequiredImages();
                    checkDataPlacementStock.isExistDuplicateDate();

                    if (existEmptyExpiryItem) {
                        String negativeMessage2 = existEmptyExpiryMsg.length() > 100 ? existEmptyExpiryMsg.substring(0, 100) + " ..." : existEmptyExpiryMsg.toString();
                        AppHelper.popupHelper(activity, activity.getResources().getString(R.string.fillMissingExpiryQuantity) + " \n " + negativeMessage2);
                        return;
                    } else if (existEmptyRequiredImages) {
                        AppHelper.popupHelper(activity, activity.getResources().getString(R.string.requiredImages));
                        return;
                    }
                }

                if (existMissingQty) {
                    // In the missing-quantity dialog, "No" (right-center) only closes it, while
                    // "Yes" (right) finishes the screen directly.
                    CustomDialog.dialog(activity, activity.getResources().getString(R.string.confFillAllStockQty), null,
                            null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
                                @Override
                                public void onCenterButtonClicked(Dialog dialog) {

                                }

                                @Override
                                public void onRightCenterButtonClicked(Dialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onRightButtonClicked(Dialog dialog) {
                                    finish();
                                    dialog.dismiss();
                                }

                                @Override
                                public void onLeftButtonClicked(Dialog dialog) {

                                }

                                @Override
                                public void onLeftCenterButtonClicked(Dialog dialog) {

                                }
                            }, false);
                } else {

                    if (storeVisitBeanTrackingExpires != null) {
                        // Drops unfilled entries from the working expiries and stores a clone of
                        // the rest as the tracking bean's baseline. The working map is then set to
                        // null.
                        Map<Integer, Map<Long, ExpiryParam>> placement_expiriesMapClone = StoreVisitBeanTrackingExpires.removeUnfilledExpiries(update_placement_expiriesMap);
                        storeVisitBeanTrackingExpires.setPlacement_expiriesMap(StoreVisitBeanTrackingExpires.cloneMap(placement_expiriesMapClone));
                        update_placement_expiriesMap = null;
                    }
                    finish();
                }
            }
        } else {
            // Without a stock bean there is nothing to validate, so the screen just closes.
            finish();
        }
    }

    @Override
    public void updateCurrencyId(boolean updateAllDrafts)
    {

    }

    @Override
    protected void updateData()
    {
        if (storeVisitBeanTrackingExpires != null) {
            storeVisitBeanTrackingExpires.setUpdate_placement_expiriesMap(update_placement_expiriesMap);
        }
        UpdateData.updateTrackingExpiresVisitBean(storeVisitBeanTrackingExpires);

        if (storeVisitBeanStock != null) {
            storeVisitBeanStock.setPlacement_stockMap(placement_stockMap);
        }
        UpdateData.updateStockVisitBean(storeVisitBeanStock);
    }
    //endregion

    @Override
    protected void onDestroy() {
        // Releases the scanner and the images observer. The activity-result observer is removed in
        // update when the summary returns.
        super.onDestroy();
        destroyBarcodeScannerLibrary(this);
        if (imagesISubject != null) {
            imagesISubject.removeObserver(this, new ArrayList<>());
        }
    }

    @Override
    public void finishObserver() {

    }

    @Override
    public void finishSubject() {

    }

}
