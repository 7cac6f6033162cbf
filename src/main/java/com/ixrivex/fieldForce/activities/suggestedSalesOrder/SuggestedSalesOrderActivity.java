package com.ixrivex.fieldForce.activities.suggestedSalesOrder;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.activities.scanning.ScanningISubject;
import com.ixrivex.fieldForce.adapters.suggestedSalesOrder.SuggestedSalesOrderAdapter;
import com.ixrivex.fieldForce.enums.StructureType;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.ProductBean;
import com.ixrivex.fieldForce.objects.StoreVisitAuditData;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanProductAudit;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSuggestedSalesOrder;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSuggestedSalesOrderData;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.UnitOfMeasureObj;
import com.ixrivex.fieldForce.objects.suggestedSalesOrder.SuggestedSalesOrderChildItemBean;
import com.ixrivex.fieldForce.objects.suggestedSalesOrder.SuggestedSalesOrderExpectedQtyBean;
import com.ixrivex.fieldForce.objects.suggestedSalesOrder.SuggestedSalesOrderItemBean;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.views.CustomDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Acts as an IObserver so scan results arrive through update and finishObserver can close the
 * screen.
 */
public class SuggestedSalesOrderActivity extends ItemParentActivity implements IObserver {

    private StoreVisitBeanSuggestedSalesOrder storeVisitBeanSuggestedSalesOrder;
    private StoreVisitBeanProductAudit storeVisitBeanProductAudit;
    /**
     * Keyed by product id; the iteration order is the display order, because addItem moves each
     * touched item to the front. addItem and removeGenerateItems change this map in place and
     * never replace it, and every adapter built by initAdapter is handed this same reference.
     */
    private LinkedHashMap<Long, SuggestedSalesOrderItemBean> visitSuggestedSaleOrderMap;
    private SuggestedSalesOrderAdapter adapter;
    /**
     * True only when the visit has audit data with at least one hierarchy type and the visit flags
     * allow audit items; it decides whether the auto-generate button is shown.
     */
    private boolean hasAuditModule = false;
    /**
     * Only passed through to the adapter.
     */
    private boolean requiredToFillAllSuggestedQty = false;
    private boolean hasAutoCalculateSuggestedQtyUsingExpectedQty = false;
    /**
     * Handed to the audit completeness check run before auto-generation.
     */
    private Map<Integer, ItemType> placementMap;
    /**
     * Expected quantities per product id, one entry per unit of measure; getData replaces null
     * with an empty map so later lookups can call get without a null check.
     */
    private Map<Long, List<SuggestedSalesOrderExpectedQtyBean>> suggestedSalesOrderExpectedQtyMap;

    @Override
    protected int inflateLayout() {
        return R.layout.activity_suggested_sales_order;
    }

    /**
     * super.onCreate must run first so the layout and inherited views exist before getData looks
     * them up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData();
    }

    /**
     * Reads all inputs before any view setup, so the later steps can assume non-null collections.
     * It ends the screen early when the visit has no suggested-order bean.
     */
    private void getData() {
        StoreVisitBeanData storeVisitBeanData;
        // Captured here and used later inside the click listener, so the audit check sees this
        // instance, not a fresh read.
        StoreVisitAuditData storeVisitAuditData = DataModel.getInstance().getCurrentStoreAuditData(activity);
        StoreVisitBean storeVisitBean = DataModel.getInstance().getCurrentStore(activity);
        if (storeVisitBean != null) {
            this.hasCameraScanBarcode = storeVisitBean.isHasCameraScanBarcode();
            // Without at least one audit hierarchy type, hasAuditModule stays false even if the
            // visit enables the module.
            if (storeVisitAuditData != null && storeVisitAuditData.getAuditHierarchyTypes() != null && storeVisitAuditData.getAuditHierarchyTypes().size() > 0) {
                this.hasAuditModule = storeVisitBean.isHasAuditModule() && storeVisitBean.getHasAuditItems();
            }
            this.placementMap = storeVisitBean.getPlacementMap();
        }
        StoreVisitBeanSuggestedSalesOrderData suggestedSalesOrderData = DataModel.getInstance().getCurrentStoreSuggestedSalesOrderData(activity);
        if (suggestedSalesOrderData != null) {
            requiredToFillAllSuggestedQty = suggestedSalesOrderData.isRequiredToFillAllSuggestedQty();
            hasAutoCalculateSuggestedQtyUsingExpectedQty = suggestedSalesOrderData.isHasAutoCalculateSuggestedQtyUsingExpectedQty();

            suggestedSalesOrderExpectedQtyMap = suggestedSalesOrderData.getSuggestedSalesOrderExpectedQtyMap();
        }
        // Suggested-order data may be absent or may carry no map; an empty map keeps addItem and
        // autoGenerateItems free of null checks.
        if (suggestedSalesOrderExpectedQtyMap == null)
            suggestedSalesOrderExpectedQtyMap = new LinkedHashMap<>();

        this.storeVisitBeanSuggestedSalesOrder = DataModel.getInstance().getCurrentStoreSuggestedSalesOrder(activity);
        this.storeVisitBeanProductAudit = DataModel.getInstance().getCurrentStoreProductAudit(activity);
        // With no suggested-order bean there is nothing to edit, so the screen closes and none of
        // the setup below runs.
        if (this.storeVisitBeanSuggestedSalesOrder == null) {
            finish();
        } else {
            // Each inherited collection below is replaced by an empty one when DataModel has none,
            // so the dropdown, filter and barcode code can iterate without null checks.
            this.hierarchyTypes = DataModel.getInstance().getHierarchyTypes(activity);
            if (this.hierarchyTypes == null)
                this.hierarchyTypes = new ArrayList<>();

            this.structureType = DataModel.getInstance().getItemsStructureType();
            if (this.structureType == null)
                this.structureType = StructureType.catBrandItem.getId();

            this.allItems = DataModel.getInstance().getProducts(activity);
            if (this.allItems == null)
                this.allItems = new LinkedHashMap<>();

            this.barcodeItems = DataModel.getInstance().getBarcodeItems(activity);
            if (this.barcodeItems == null)
                this.barcodeItems = new LinkedHashMap<>();

            storeVisitBeanData = DataModel.getInstance().getCurrentStoreData(activity);
            if (storeVisitBeanData != null)
                this.unitOfMeasures = storeVisitBeanData.getUnitOfMeasures();
            // Also covers the case where the visit data itself was null and unitOfMeasures was
            // never assigned.
            if (this.unitOfMeasures == null)
                this.unitOfMeasures = new LinkedHashMap<>();

            this.visitSuggestedSaleOrderMap = storeVisitBeanSuggestedSalesOrder.getVisitSuggestedSaleOrderMap();

            // Paired with destroyBarcodeScannerLibrary in onDestroy.
            registerBarcodeScannerLibrary(this);

            // Set before the dropdown and filters are built below.
            DISPLAY_ITEMS_IN_DROPDOWNS = true;

            // The recycler view must be set up before initAdapter calls setAdapter on it;
            // initAdapter ignores its list argument and reads the order map instead.
            initRecycleView();
            initItemsDropdown();
            buildFilters();
            initAdapter(new ArrayList<>());

            CardView linearAutoGenerate = findViewById(R.id.linearAutoGenerate);
            TextView lblAutoGenerate = findViewById(R.id.lblAutoGenerate);
            lblAutoGenerate.setTypeface(AppHelper.getTypefaceMedium(activity));

            // The auto-generate button is hidden completely when the audit module is not active.
            if (this.hasAuditModule) {
                linearAutoGenerate.setVisibility(View.VISIBLE);
                lblAutoGenerate.setOnClickListener(v -> {
                    if (storeVisitBeanProductAudit != null) {

                        // The check runs on every click, so it reflects the audit as it stands at
                        // that moment.
                        SuggestedSalesOrderHelper.CheckDataAudit checkDataAudit = new SuggestedSalesOrderHelper.CheckDataAudit().invoke(hasAuditModule, placementMap, storeVisitAuditData, storeVisitBeanProductAudit);

                        boolean existEmptyAuditItem = checkDataAudit.isExistEmptyItem();
                        boolean existItemsMissing = checkDataAudit.isExistItemsMissing();
                        boolean existConfirmationMissing = checkDataAudit.isExistFirstLevelConfirmationMissing();
                        boolean existPlacementMissing = checkDataAudit.isExistPlacementRequiredMissing();
                        boolean existFirstLevelPlacementRequiredMissing = checkDataAudit.isExistFirstLevelPlacementRequiredMissing();

                        // Conditions are tested in a fixed priority, and only the first failing
                        // one is reported. For example, if SKUs are both missing and unconfirmed,
                        // only the missing-SKU message is shown and generation stops.
                        if (existItemsMissing) {
                            AppHelper.popupHelper(activity, activity.getResources().getString(R.string.ssoAuditAllSKUs));
                            return;
                        } else if (existEmptyAuditItem) {
                            AppHelper.popupHelper(activity, activity.getResources().getString(R.string.ssofillQty));
                            return;
                        } else if (existConfirmationMissing) {
                            AppHelper.popupHelper(activity, activity.getResources().getString(R.string.ssoConfirmAllauditedSKUs));
                            return;
                        } else if (existPlacementMissing) {
                            AppHelper.popupHelper(activity, activity.getResources().getString(R.string.ssoFillRequiredPlacementAudit));
                            return;
                        } else if (existFirstLevelPlacementRequiredMissing) {
                            AppHelper.popupHelper(activity, activity.getResources().getString(R.string.ssoConfirmAllFirstLevel));
                            return;
                        }
                    }

                    if (visitSuggestedSaleOrderMap.size() > 0)
                        confirmationAutoGenerateItems();
                    else
                        autoGenerateItems();
                });
            } else {
                linearAutoGenerate.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void setTitle() {
        title.setText(activity.getResources().getString(R.string.suggestedSalesOrder));
    }

    /**
     * Builds a new adapter over the order map on each call instead of notifying the old one, and
     * shows the no-data label only when the map is empty. Every change in this class calls it
     * again to refresh the list.
     */
    @Override
    protected void initAdapter(List<? extends ItemBean> list) {

        adapter = new SuggestedSalesOrderAdapter(activity, isDefaultLanguage, requiredToFillAllSuggestedQty, suggestedSalesOrderExpectedQtyMap, visitSuggestedSaleOrderMap);
        mRecyclerView.setAdapter(adapter);

        if (visitSuggestedSaleOrderMap.size() > 0) {
            txtNoDATA.setVisibility(View.GONE);
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always asks the adapter created by the latest initAdapter call.
     */
    @Override
    protected int getItemPosition(Long id) {

        return adapter.getItemPosition(id);
    }

    /**
     * Left empty: this screen keeps no currency state.
     */
    @Override
    protected void updateCurrencyId(boolean updateAllDrafts) {

    }

    @Override
    protected void addItem(ItemBean item) {

        addItem(item.getId(), false, null);
    }

    /**
     * Adds or updates one product line and moves it to the top of the order. A null id, or a new
     * id that is not in the catalogue, is ignored. In the auto path the expected quantity is read
     * for the product's base unit; when the product has no units, a single expected entry is used
     * instead. The suggested quantity is set to expected minus counted, but only when that
     * difference is positive and the setting allows it. The manual path only makes sure the item
     * has at least one child line.
     */
    private void addItem(Long id, boolean isAutoGenerate, BigDecimal autoSelectedQty) {
        if (id == null)
            return;

        List<SuggestedSalesOrderExpectedQtyBean> expectedQtyList = suggestedSalesOrderExpectedQtyMap.get(id);
        // An item already in the order is updated in place; otherwise a new item is built from the
        // catalogue product and the visit's units.
        SuggestedSalesOrderItemBean suggestedSalesOrderItem = visitSuggestedSaleOrderMap.get(id);
        if (suggestedSalesOrderItem == null) {
            ProductObj product = allItems.get(id);
            if (product == null)
                return;

            suggestedSalesOrderItem = SuggestedSalesOrderItemBean.setNewSuggestedSalesOrderItemBean(product, unitOfMeasures);
        }

        if (isAutoGenerate) {
            BigDecimal expectedQuantity = null;
            BigDecimal suggestedQuantity = null;

            Integer unitId = null;
            List<UnitOfMeasureObj> uomBeans = suggestedSalesOrderItem.getUnitOfMeasures();
            if (uomBeans != null && suggestedSalesOrderItem.getUnitOfMeasures().size() > 0) {
                UnitOfMeasureObj baseUnit = null;
                // The first unit flagged as base unit wins; when none is flagged, unitId stays
                // null and the unit-specific branches below are skipped.
                for (UnitOfMeasureObj uomBean : suggestedSalesOrderItem.getUnitOfMeasures()) {
                    if (uomBean.getIsBaseUnit()) {
                        baseUnit = uomBean;
                        break;
                    }
                }
                if (baseUnit != null) {
                    if (expectedQtyList != null && expectedQtyList.size() > 0) {
                        for (int i = 0; i < expectedQtyList.size(); i++) {
                            if (baseUnit.getUnitId().equals(expectedQtyList.get(i).getUomId())) {
                                expectedQuantity = expectedQtyList.get(i).getExpectedQuantity();
                                break;
                            }
                        }
                    }
                    unitId = baseUnit.getUnitId();
                }
            } else if (expectedQtyList != null && expectedQtyList.size() == 1 && expectedQtyList.get(0).getExpectedQuantity() != null) {
                expectedQuantity = expectedQtyList.get(0).getExpectedQuantity();
            }

            // Example: expected 10 and counted 4 give a suggested 6. Counted 12 (more than
            // expected), a null count, or the setting turned off leave suggestedQuantity null.
            if (expectedQuantity != null && autoSelectedQty != null && expectedQuantity.compareTo(autoSelectedQty) > 0 && hasAutoCalculateSuggestedQtyUsingExpectedQty) {
                suggestedQuantity = expectedQuantity.subtract(autoSelectedQty);
            }

            if (suggestedSalesOrderItem.getSuggestedSaleOrderChildItemBeans() != null && suggestedSalesOrderItem.getSuggestedSaleOrderChildItemBeans().size() > 0) {
                if (unitId != null && suggestedSalesOrderItem.getUnitOfMeasures() != null && suggestedSalesOrderItem.getUnitOfMeasures().size() > 0) {
                    // When the selection set is null or already holds the base unit, only the
                    // existing child for that unit is updated; if no child has that unit, nothing
                    // changes. Otherwise a new child is added for the base unit and the unit is
                    // marked as selected.
                    if (suggestedSalesOrderItem.getUnitIdSelected() == null || suggestedSalesOrderItem.getUnitIdSelected().contains(unitId)) {
                        for (SuggestedSalesOrderChildItemBean salesOrderChildItem : suggestedSalesOrderItem.getSuggestedSaleOrderChildItemBeans()) {
                            if (salesOrderChildItem.getUnitId() != null && salesOrderChildItem.getUnitId().equals(unitId)) {
                                salesOrderChildItem.updateSuggestedSalesOrderChildItemBean(unitId, expectedQuantity, autoSelectedQty, suggestedQuantity);
                                break;
                            }
                        }
                    } else {
                        SuggestedSalesOrderChildItemBean suggestedSalesOrderChildItem = SuggestedSalesOrderChildItemBean.setNewSuggestedSalesOrderChildItemBean(suggestedSalesOrderItem.getId());
                        suggestedSalesOrderChildItem.updateSuggestedSalesOrderChildItemBean(unitId, expectedQuantity, autoSelectedQty, suggestedQuantity);
                        suggestedSalesOrderItem.getSuggestedSaleOrderChildItemBeans().add(suggestedSalesOrderChildItem);
                        suggestedSalesOrderItem.getUnitIdSelected().add(unitId);
                    }
                } else {
                    // Without a known base unit, the first existing child line receives the
                    // values.
                    suggestedSalesOrderItem.getSuggestedSaleOrderChildItemBeans().get(0).updateSuggestedSalesOrderChildItemBean(unitId, expectedQuantity, autoSelectedQty, suggestedQuantity);
                }
            } else {
                SuggestedSalesOrderChildItemBean suggestedSalesOrderChildItem = SuggestedSalesOrderChildItemBean.setNewSuggestedSalesOrderChildItemBean(suggestedSalesOrderItem.getId());
                suggestedSalesOrderChildItem.updateSuggestedSalesOrderChildItemBean(unitId, expectedQuantity, autoSelectedQty, suggestedQuantity);
                suggestedSalesOrderItem.getSuggestedSaleOrderChildItemBeans().add(suggestedSalesOrderChildItem);
                // A child is always added here, but its unit is recorded as selected only when a
                // base unit was found.
                if (unitId != null)
                    suggestedSalesOrderItem.getUnitIdSelected().add(unitId);
            }

        } else {
            if (suggestedSalesOrderItem.getSuggestedSaleOrderChildItemBeans() == null || suggestedSalesOrderItem.getSuggestedSaleOrderChildItemBeans().size() == 0) {
                SuggestedSalesOrderChildItemBean suggestedSalesOrderChildItem = SuggestedSalesOrderChildItemBean.setNewSuggestedSalesOrderChildItemBean(suggestedSalesOrderItem.getId());
                suggestedSalesOrderItem.getSuggestedSaleOrderChildItemBeans().add(suggestedSalesOrderChildItem);
            }
        }

        if (suggestedSalesOrderItem != null) {
            // Clone, clear, put the item first, then put back the rest. Re-putting a key that is
            // already in a LinkedHashMap keeps its new position, so the touched item ends up
            // first. Example: order A,B,C with B updated becomes B,A,C.
            LinkedHashMap<Long, SuggestedSalesOrderItemBean> visitSuggestedSaleOrderMapTemp = (LinkedHashMap<Long, SuggestedSalesOrderItemBean>) visitSuggestedSaleOrderMap.clone();
            visitSuggestedSaleOrderMap.clear();
            visitSuggestedSaleOrderMap.put(id, suggestedSalesOrderItem);
            visitSuggestedSaleOrderMap.putAll(visitSuggestedSaleOrderMapTemp);

            initAdapter(new ArrayList<>());
        }
    }

    /**
     * Left empty: this screen does not use automated scanning.
     */
    @Override
    protected void actionAutomatedScan() {

    }

    /**
     * Only notifications from a ScanningISubject are handled; each barcode in its list goes
     * through the inherited addBarcode, one at a time and in list order.
     */
    @Override
    public void update(Object o) {
        if (o instanceof ScanningISubject) {
            ScanningISubject scanningISubject = (ScanningISubject) o;
            if (scanningISubject.getBarcodeList() != null && scanningISubject.getBarcodeList().size() > 0) {
                for (String barcode : scanningISubject.getBarcodeList()) {
                    addBarcode(barcode);
                }
            }
        }
    }

    /**
     * The observer's finish request closes this screen.
     */
    @Override
    public void finishObserver() {

        finish();
    }

    @Override
    public void finishSubject() {

    }

    /**
     * onRightButtonClicked dismisses the dialog and runs autoGenerateItems;
     * onRightCenterButtonClicked only dismisses it, and the other callbacks do nothing.
     */
    private void confirmationAutoGenerateItems() {
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.autoGenerateMsg), null, null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
            @Override
            public void onRightCenterButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCenterButtonClicked(Dialog dialog) {

            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) {

            }

            @Override
            public void onLeftButtonClicked(Dialog dialog) {

            }

            @Override
            public void onRightButtonClicked(Dialog dialog) {
                dialog.dismiss();
                autoGenerateItems();
            }
        }, false);
    }

    private void removeGenerateItems() {
        boolean modifyItems = false;
        if (visitSuggestedSaleOrderMap != null && visitSuggestedSaleOrderMap.size() > 0) {
            List<Long> removeIds = new ArrayList<>();
            for (SuggestedSalesOrderItemBean itemBean : visitSuggestedSaleOrderMap.values()) {
                if (itemBean.isHasAutoGenerateChild()) {
                    modifyItems = true;
                    List<SuggestedSalesOrderChildItemBean> childItemBeans = new ArrayList<>();
                    if (itemBean.getSuggestedSaleOrderChildItemBeans().size() > 0) {
                        for (SuggestedSalesOrderChildItemBean childItemBean : itemBean.getSuggestedSaleOrderChildItemBeans()) {
                            if (!childItemBean.isAutoGenerate()) {
                                childItemBeans.add(childItemBean);
                            } else {
                                itemBean.getUnitIdSelected().remove(childItemBean.getUnitId());
                            }
                        }
                    }
                    if (childItemBeans.size() > 0) {
                        itemBean.setSuggestedSaleOrderChildItemBeans(childItemBeans);
                    } else {
                        removeIds.add(itemBean.getId());
                    }
                }
            }
            // Ids are collected during the loop and removed afterwards, because removing from the
            // map while iterating its values would throw ConcurrentModificationException.
            if (removeIds.size() > 0) {
                visitSuggestedSaleOrderMap.keySet().removeAll(removeIds);
            }
        }

        if (modifyItems) {
            initAdapter(new ArrayList<>());
        }
    }

    private void autoGenerateItems() {
        removeGenerateItems();
        if (storeVisitBeanProductAudit != null && storeVisitBeanProductAudit.getProductAuditMap() != null && storeVisitBeanProductAudit.getProductAuditMap().size() > 0) {
            List<ProductBean> productBeans = new ArrayList<>(storeVisitBeanProductAudit.getProductAuditMap().values());
            List<Long> addIds = new ArrayList<>();
            TreeMap<Long, BigDecimal> addQty = new TreeMap<>();
            TreeMap<Long, BigDecimal> expectedQtyMap = new TreeMap<>();
            for (ProductBean productBean : productBeans) {
                if (productBean != null) {
                    // Running total from earlier audit entries with the same product id, so the
                    // counts of repeated entries add up.
                    BigDecimal qty = (addQty.get(productBean.getId()) != null) ? addQty.get(productBean.getId()) : BigDecimal.ZERO;

                    BigDecimal expectedQty = BigDecimal.ZERO;

                    boolean canAdd = true;
                    // The expected quantity is looked up only when the setting is on and the entry
                    // carries a yes or low count; otherwise expectedQty stays zero.
                    if (hasAutoCalculateSuggestedQtyUsingExpectedQty && (productBean.getQtyLow() != null || productBean.getQtyYes() != null)) {
                        List<SuggestedSalesOrderExpectedQtyBean> expectedQtyList = suggestedSalesOrderExpectedQtyMap.get(productBean.getId());
                        if (expectedQtyList != null && expectedQtyList.size() > 0) {
                            ProductObj product = allItems.get(productBean.getId());
                            if (product != null) {
                                if (product.getItemUnitMobileBeans() != null && product.getItemUnitMobileBeans().size() > 0) {
                                    UnitOfMeasureObj uom = null;
                                    for (UnitOfMeasureObj uomBean : product.getItemUnitMobileBeans()) {
                                        if (uomBean.getIsBaseUnit()) {
                                            uom = uomBean;
                                            break;
                                        }
                                    }
                                    if (uom != null) {
                                        for (int i = 0; i < expectedQtyList.size(); i++) {
                                            if (uom.getUnitId().equals(expectedQtyList.get(i).getUomId())) {
                                                expectedQty = expectedQtyList.get(i).getExpectedQuantity();
                                                break;
                                            }
                                        }
                                    }
                                } else if (expectedQtyList != null && expectedQtyList.size() == 1 && expectedQtyList.get(0).getExpectedQuantity() != null) {
                                    expectedQty = expectedQtyList.get(0).getExpectedQuantity();
                                }

                                // Only positive expected quantities are recorded. A base-unit
                                // entry with a null quantity leaves expectedQty null, which the
                                // checks below also handle.
                                if (expectedQty != null && expectedQty.compareTo(BigDecimal.ZERO) > 0) {
                                    expectedQtyMap.put(productBean.getId(), expectedQty);
                                }
                            }
                        }
                    }

                    // A yes count is added only when there is a positive expected quantity.
                    // Otherwise a yes entry falls through to the low and no checks and is skipped
                    // unless also marked no.
                    if (expectedQty != null && expectedQty.compareTo(BigDecimal.ZERO) > 0 && hasAutoCalculateSuggestedQtyUsingExpectedQty && productBean.getYes() && productBean.getQtyYes() != null) {
                        BigDecimal updateQty = new BigDecimal(productBean.getQtyYes()).add(qty);
                        addQty.put(productBean.getId(), updateQty);
                    } else if (productBean.getLow()) {
                        if (expectedQty != null && expectedQty.compareTo(BigDecimal.ZERO) > 0 && hasAutoCalculateSuggestedQtyUsingExpectedQty) {
                            if (productBean.getQtyLow() != null) {
                                BigDecimal updateQty = new BigDecimal(productBean.getQtyLow()).add(qty);
                                addQty.put(productBean.getId(), updateQty);
                            }
                        }
                    } else if (!productBean.getNo()) {
                        canAdd = false;
                    }

                    if (canAdd && !addIds.contains(productBean.getId())) {
                        addIds.add(productBean.getId());
                    }
                }
            }

            for (Long id : addIds) {
                BigDecimal qty = (addQty.get(id) != null) ? addQty.get(id) : BigDecimal.ZERO;
                BigDecimal expectedQty = (expectedQtyMap.get(id) != null) ? expectedQtyMap.get(id) : BigDecimal.ZERO;
                // Without the setting, or with no recorded expected quantity, the product is added
                // as an auto line with no counted quantity, so no suggested quantity is computed.
                if (!hasAutoCalculateSuggestedQtyUsingExpectedQty || expectedQty.equals(BigDecimal.ZERO)) {
                    addItem(id, true, null);
                }

                // Example: expected 10 and a summed count of 4 call addItem with 4, which gives a
                // suggested 6. A count of 10 or more fails this test, and because the earlier
                // branch was also skipped, the product is not added at all.
                if (hasAutoCalculateSuggestedQtyUsingExpectedQty && expectedQty != null && qty != null && expectedQty.compareTo(BigDecimal.ZERO) > 0 && expectedQty.compareTo(qty) > 0) {
                    addItem(id, true, qty);
                }
            }
        }
    }

    /**
     * Search is always offered; the scan action appears only when the visit allows camera barcode
     * scanning.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        action_search.setVisible(true);
        if (hasCameraScanBarcode)
            action_scan.setVisible(true);

        return true;
    }

    /**
     * Filters whichever adapter initAdapter created most recently; a later initAdapter call builds
     * a new adapter without this filter text.
     */
    @Override
    protected void actionSearch(String filterText) {

        if (adapter != null) {
            adapter.filter(filterText);
        }
    }

    /**
     * Starts the barcode scanner registered in getData.
     */
    @Override
    protected void actionScan() {

        launchBarcodeScannerLibrary(false);
    }

    /**
     * Back closes the screen directly, with no unsaved-change prompt.
     */
    @Override
    protected void back() {

        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Unregisters the scanner that was registered in getData, after the parent's own teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyBarcodeScannerLibrary(this);
    }

    /**
     * Puts the current order map on the visit bean and hands the bean to UpdateData; nothing is
     * saved when the screen closed early for lack of a bean.
     */
    @Override
    protected void updateData() {
        if (storeVisitBeanSuggestedSalesOrder != null) {
            storeVisitBeanSuggestedSalesOrder.setVisitSuggestedSaleOrderMap(visitSuggestedSaleOrderMap);

            UpdateData.updateSuggestedSalesOrderVisitBean(storeVisitBeanSuggestedSalesOrder);
        }
    }
}
