/*
 * Android screen for the pre-audit step of a store visit: the user picks a placement (and, with
 * first-level audit, a level-one item), gets its products, and marks each one yes, no or low.
 * Answers can be set one by one in PreAuditAdapter, in bulk for every displayed product, or by
 * barcode scan. onCreate calls getData, which loads the stored visit, builds the list and
 * placement picker and wires the buttons. The parent class then calls initItems and initAdapter as
 * placements change. preAuditMap is shared with each adapter, and updateData writes it and
 * selectedSectionProductMap back into the visit.
 */
package com.ixrivex.fieldForce.activities.audit.productAudit;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.ActivityResultISubject;
import com.ixrivex.fieldForce.activities.modules.ActionsAuditStockMovementHelper;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.activities.scanning.ScanningISubject;
import com.ixrivex.fieldForce.adapters.audit.PreAuditAdapter;
import com.ixrivex.fieldForce.adapters.spinner.searchableHierarchyTypeSpinner.HierarchyTypeSpinnerDialog;
import com.ixrivex.fieldForce.enums.Availability;
import com.ixrivex.fieldForce.enums.StructureType;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.ProductBean;
import com.ixrivex.fieldForce.objects.StoreVisitAuditData;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPreAudit;
import com.ixrivex.fieldForce.objects.StoreVisitBeanStockReplenishment;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.core.ProductIds;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.comparator.ProductBeanComparator;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.ImagePopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

/**
 * Implements IObserver so that barcode scan results and the return from the summary screen both
 * arrive through update(Object).
 */
public class PreAuditActivity extends ItemParentActivity implements IObserver {

    private PreAuditAdapter adapter;
    /**
     * Keyed by sectionId + "-" + productId, for example "12-40" for product 40 in section 12. The
     * same instance is passed to every PreAuditAdapter and is persisted in updateData.
     */
    private TreeMap<String, ProductBean> preAuditMap;
    /**
     * Maps a placement id to the product ids listed for it. initItems only fills a key that is
     * absent, so the first list recorded for a section is kept until resetItems removes it.
     */
    private TreeMap<Long, List<Long>> selectedSectionProductMap;
    /**
     * Placements the user has opened; seeded from the keys of selectedSectionProductMap and passed
     * to the placement dialog so visited sections can be shown as selected.
     */
    private List<Long> selectedSections;

    private ISubject activityResultISubject;

    private ImagePopup imagePopup;

    private CardView linearReset;
    private LinearLayout linearSelectAllItem;
    private RelativeLayout relativeMore;
    private LinearLayout selectAllItemPreAudit;

    private RelativeLayout relativeLess;
    private EditText btnYes;
    private RelativeLayout relativeNo;
    private LinearLayout linearLow;
    private EditText btnLow;

    private StoreVisitBeanPreAudit storeVisitBeanPreAudit;
    private StoreVisitBeanStockReplenishment storeVisitBeanStockReplenishment;

    /**
     * When false, products are marked yes automatically as a placement's items load (see
     * checkingDisableDefaultSelected).
     */
    private boolean disableDefaultSelected = false;

    private boolean hasYesQtyAudit = false;

    private boolean removeLowAudit = false;

    private boolean hasBulkAuditAction = false;
    private boolean showSellingPriceAudit = false;
    private boolean showSkuImageInAudit = false;
    private boolean hasAuditByBarcodeScanning = false;

    /**
     * Set by actionScan (false) or actionAutomatedScan (true) before the scanner starts; update
     * reads it to choose between marking the matched product and filling the search box.
     */
    private boolean isAutomatedScanning = false;

    @Override
    protected int inflateLayout() {
        return R.layout.activity_filters;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared on entry; resetItems and updateItems set it back to true after any change to
        // answers.
        DataModel.isCurrentModify = false;

        // Paired with destroyBarcodeScannerLibrary in onDestroy.
        registerBarcodeScannerLibrary(this);

        activityResultISubject = ActivityResultISubject.getInstance();

        // getData may call finish() when the visit has no current store or pre-audit data.
        getData();
    }

    @Override
    protected void setTitle() {
        title.setText(activity.getResources().getString(R.string.pre_audit));
    }

    @Override
    protected void initUI(){
        super.initUI();
        // Sections
        linearReset = findViewById(R.id.linearReset);
        TextView txtReset = findViewById(R.id.txtReset);
        txtReset.setTypeface(AppHelper.getTypefaceMedium(activity));
        // Hidden until updatePlacement finds a selected placement.
        linearReset.setVisibility(View.GONE);
        // Clears the search first, then asks for confirmation naming the placement and, with
        // first-level audit, the level-one item. Passing true makes resetItems also drop the
        // section from the visited sections.
        txtReset.setOnClickListener(view -> {
            searchView.setQuery("", false);
            searchView.clearFocus();

            String confMsg = activity.getResources().getString(R.string.ConfReset) + " " + getPlacement_selected().getDisplayItemName(isDefaultLanguage);
            if (HAS_FIRST_LEVEL_AUDIT) {
                confMsg += " - " + getLevel_one_selected().getDisplayItemName(isDefaultLanguage);
            }
            confReset(confMsg + "?", true);
        });

        // Select all button
        linearSelectAllItem = findViewById(R.id.linearSelectAllItem);
        linearSelectAllItem.setVisibility(View.GONE);

        relativeMore = findViewById(R.id.relativeMore);
        relativeMore.setVisibility(View.VISIBLE);

        // layout yes, no, ...
        LinearLayout selectAllItem = findViewById(R.id.selectAllItem);
        selectAllItem.setVisibility(View.GONE);

        selectAllItemPreAudit = findViewById(R.id.selectAllItemPreAudit);
        selectAllItemPreAudit.setVisibility(View.GONE);

        relativeLess = findViewById(R.id.relativeLess);
        relativeLess.setVisibility(View.GONE);

        TextView txtClear = selectAllItemPreAudit.findViewById(R.id.txtClear);
        txtClear.setVisibility(View.VISIBLE);
        txtClear.setTypeface(AppHelper.getTypefaceMedium(activity));
        // Same confirmation as reset but with false, so only the displayed products lose their
        // answers and the placement stays selected.
        txtClear.setOnClickListener(view -> {
            searchView.setQuery("", false);
            searchView.clearFocus();

            String confMsg = activity.getResources().getString(R.string.ConfClear) + " " + getPlacement_selected().getDisplayItemName(isDefaultLanguage);
            if (HAS_FIRST_LEVEL_AUDIT) {
                confMsg += " - " + getLevel_one_selected().getDisplayItemName(isDefaultLanguage);
            }
            confReset(confMsg + "?", false);
        });

        LinearLayout linearImg = findViewById(R.id.linearImg);
        linearImg.setVisibility(View.GONE);

        TextView titlePA = findViewById(R.id.txtTitlePA);
        titlePA.setTypeface(AppHelper.getTypefaceMedium(activity));
        titlePA.setText(activity.getResources().getString(R.string.AllDisplayedItems));

        TextView txtPrice = findViewById(R.id.txtPricePA);
        txtPrice.setVisibility(View.GONE);

        btnYes = findViewById(R.id.btnYesPA);
        btnYes.setTypeface(AppHelper.getTypefaceMedium(activity));
        // Yes and low are EditText views made non-focusable but clickable so a tap runs their
        // click listener instead of opening the keyboard.
        btnYes.setFocusable(false);
        btnYes.setClickable(true);

        relativeNo = findViewById(R.id.relativeNoPA);
        TextView btnNo = findViewById(R.id.btnNoPA);
        btnNo.setTypeface(AppHelper.getTypefaceMedium(activity));

        linearLow = findViewById(R.id.linearLowPA);
        btnLow = findViewById(R.id.btnLowPA);
        btnLow.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnLow.setFocusable(false);
        btnLow.setClickable(true);

        // qty button
        RelativeLayout relativeQty = findViewById(R.id.relativeQty);
        relativeQty.setVisibility(View.INVISIBLE);
    }

    /**
     * Reads the placement to open from the intent and the audit flags from the stored pre-audit
     * bean. It then builds the recycler view, placement picker and listeners in that order.
     */
    private void getData() {
        Intent intent = getIntent();
        Long placementId = null;
        if (intent != null && getIntent().getExtras() != null) {
            // Bundle.getInt returns 0 when the key is missing, so an intent with extras but no
            // placementId passes 0 rather than null.
            placementId = Long.valueOf(getIntent().getExtras().getInt("placementId"));
        }
        StoreVisitAuditData visitAuditData = DataModel.getInstance().getCurrentStoreAuditData(activity);
        // Hierarchy types and structure type from the audit data take precedence; without them
        // hierarchyTypes falls back to an empty list below.
        if (visitAuditData != null && visitAuditData.getAuditHierarchyTypes() != null) {
            this.hierarchyTypes = visitAuditData.getAuditHierarchyTypes();
            this.structureType = visitAuditData.getAuditStructureType();
        }
        if (this.hierarchyTypes == null) {
            this.hierarchyTypes = new ArrayList<>();
        }

        StoreVisitBean storeVisitBean = DataModel.getInstance().getCurrentStore(activity);
        this.storeVisitBeanPreAudit = DataModel.getInstance().getCurrentStorePreAudit(activity);
        // Either missing object ends the screen; every field set in the else branch then stays at
        // its default, which is why later methods check for null.
        if (storeVisitBean == null || storeVisitBeanPreAudit == null) {
            finish();
        } else {
            this.storeVisitBeanStockReplenishment = DataModel.getInstance().getCurrentStoreStockReplenishment(activity);

            this.disableDefaultSelected = this.storeVisitBeanPreAudit.isDisableDefaultSelectedPreAudit();

            this.hasYesQtyAudit = this.storeVisitBeanPreAudit.isHasYesQtyAudit();

            this.removeLowAudit = this.storeVisitBeanPreAudit.isRemoveLowAudit();

            this.hasBulkAuditAction = this.storeVisitBeanPreAudit.isHasBulkAuditAction();
            this.showSellingPriceAudit = this.storeVisitBeanPreAudit.isShowSellingPriceAudit();
            this.showSkuImageInAudit = this.storeVisitBeanPreAudit.isShowSkuImageInAudit();

            this.imagePopup = new ImagePopup(activity);

            this.hasAuditByBarcodeScanning = this.storeVisitBeanPreAudit.isHasAuditByBarcodeScanning();
            this.hasCameraScanBarcode = true;

            // Structure type falls back from the audit data to the store, then to catBrandItem, so
            // it is never null after this point.
            if (this.structureType == null) {
                this.structureType = storeVisitBean.getStructureType();
            }
            if (this.structureType == null) {
                this.structureType = StructureType.catBrandItem.getId();
            }

            this.currenciesList = storeVisitBean.getCurrenciesList();
            if (this.currenciesList == null) {
                this.currenciesList = new ArrayList<>();
            }

            /* sectionId + "-" + productId, productBean*/
            this.preAuditMap = this.storeVisitBeanPreAudit.getProductPreAuditMap();
            if (this.preAuditMap == null) {
                this.preAuditMap = new TreeMap<>();
            }

            this.selectedSectionProductMap = this.storeVisitBeanPreAudit.getSelectedSectionPreAuditMap();
            if (this.selectedSectionProductMap == null) {
                this.selectedSectionProductMap = new TreeMap<>();
            }
            this.selectedSections = new ArrayList<>();
            this.selectedSections.addAll(this.selectedSectionProductMap.keySet());

            // The bulk low button is removed entirely when low answers are disabled for this
            // audit.
            if (removeLowAudit) {
                linearLow.setVisibility(View.GONE);
            } else {
                linearLow.setVisibility(View.VISIBLE);
            }

            // initRecycleView runs before buildPlacementWithFilters, which may select a placement
            // and reach initAdapter, where the adapter is set on mRecyclerView.
            initRecycleView();
            buildPlacementWithFilters(placementId);
            initUX();
        }
    }

    /**
     * The more/less toggles expand and collapse the bulk panel. Each bulk button closes the
     * keyboard and asks for confirmation before applying its availability to the displayed
     * products.
     */
    private void initUX() {
        relativeMore.setOnClickListener(view -> {
            relativeMore.setVisibility(View.GONE);
            AppHelper.expand(selectAllItemPreAudit);
            relativeLess.setVisibility(View.VISIBLE);
        });
        relativeLess.setOnClickListener(view -> {
            relativeMore.setVisibility(View.VISIBLE);
            AppHelper.collapse(selectAllItemPreAudit);
            relativeLess.setVisibility(View.GONE);
        });
        btnYes.setOnClickListener(view -> {
            AppHelper.closeKeyboard(activity);
            confSelectAll(activity.getString(R.string.yes), Availability.availabilityYES);
        });
        relativeNo.setOnClickListener(view -> {
            AppHelper.closeKeyboard(activity);
            confSelectAll(activity.getString(R.string.no), Availability.availabilityNO);
        });
        btnLow.setOnClickListener(view -> {
            AppHelper.closeKeyboard(activity);
            confSelectAll(activity.getString(R.string.Low), Availability.availabilityLOW);
        });
    }

    /**
     * Re-filters the adapter with the new switch state and rechecks whether the bulk row should
     * show.
     */
    @Override
    protected void switchOnOFF() {
        super.switchOnOFF();
        updateAdapterItems();
        checkBulkAuditAction();
    }

    /**
     * Yes (the right button) runs resetItems and No (right-center) only dismisses; the other
     * callbacks are unused.
     */
    private void confReset(String msg, boolean isAllData){
        CustomDialog.dialog(activity, msg, null, null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
            @Override
            public void onRightCenterButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onLeftButtonClicked(Dialog dialog) {

            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) {

            }

            @Override
            public void onCenterButtonClicked(Dialog dialog) {

            }

            @Override
            public void onRightButtonClicked(Dialog dialog) {
                resetItems(isAllData);
                dialog.dismiss();
            }
        }, true);
    }

    /**
     * For a full reset (isAllData), it first turns the switch off and, when a level-one item is
     * chosen, reselects the placement. It then clears the availability, stock quantity and unit
     * lists of every displayed product and removes each from preAuditMap. Last, it forgets the
     * section and shows an empty list.
     */
    private void resetItems(boolean isAllData) {
        if (isAllData) {
            if (this.switchOn) {
                turnOff();
            }
            if (getLevel_one_selected() != null) {
                selectPlacement(getPlacement_selected());
            }
        }

        if (this.adapter != null && this.adapter.getmDisplayedValues() != null) {
            for (ProductBean bean : this.adapter.getmDisplayedValues()) {
                bean.updateProductBean(Availability.availabilityNone);

                bean.setQtyStock(null);
                bean.setUomQtyStock(new ArrayList<>());
                bean.setUomIdSelected(new ArrayList<>());

                if (this.preAuditMap != null) {
                    // Must use the same key format as updateItems, or the stored answer would
                    // survive the reset.
                    this.preAuditMap.remove(bean.getSectionId() + "-" + bean.getId());
                }
            }
        }

        if (isAllData && getPlacement_selected() != null) {
            this.selectedSections.remove(getPlacement_selected().getId());
            this.selectedSectionProductMap.remove(getPlacement_selected().getId());

            // initPlacement is overridden here to hide the reset button as well.
            initPlacement(this.hierarchyTypes);

            initItems(new ArrayList<>(), new ArrayList<>());
        }

        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }

        // Marks the visit as modified so the changes are saved.
        DataModel.isCurrentModify = true;
    }

    /**
     * The message combines the chosen availability label with the bulk-action notes; only the yes
     * button applies the change, after dismissing the dialog.
     */
    private void confSelectAll(String availability, Enum<Availability> availabilityValue) {
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.ConfSelectAllItems) + " " + availability + ". " + activity.getResources().getString(R.string.toContinue) + " " + activity.getResources().getString(R.string.psAuditBulkAction), null, null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
            @Override
            public void onRightCenterButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onLeftButtonClicked(Dialog dialog) {
            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) {
            }

            @Override
            public void onCenterButtonClicked(Dialog dialog) {
            }

            @Override
            public void onRightButtonClicked(Dialog dialog) {
                dialog.dismiss();
                updateDisplayedItems(availabilityValue);
            }
        }, false);
    }

    private void updateDisplayedItems(Enum<Availability> availability) {
        if (this.adapter != null && this.adapter.getmDisplayedValues() != null) {
            updateItems(this.adapter.getmDisplayedValues(), availability);
        }
    }

    /**
     * Compares trimmed, lower-cased codes, so a scanned " ab12 " matches product code "AB12". Only
     * the first match among the displayed products is marked yes. A barcode with no displayed
     * match changes nothing.
     */
    private void updateItemFormBarcode(String barcode) {
        if (this.adapter != null && this.adapter.getmDisplayedValues() != null) {
            for (ProductBean bean : this.adapter.getmDisplayedValues()) {
                if (bean != null && bean.getCode() != null) {
                    String code = bean.getCode();
                    if (code.trim().toLowerCase().equals(barcode.trim().toLowerCase())) {
                        List<ProductBean> list = new ArrayList<>();
                        list.add(bean);
                        updateItems(list, Availability.availabilityYES);
                        return;
                    }
                }
            }
        }
    }

    /**
     * For each product it looks up the stored answer by "sectionId-productId". A stored product is
     * updated only if none of its yes, no, low, nl or OVS flags is set, so bulk actions, scans and
     * defaults never overwrite an answer. For example, a product already marked no stays no after
     * a bulk yes. A product with no entry is updated itself, tagged with the level-one id when
     * first-level audit applies, and stored.
     */
    private void updateItems(List<ProductBean> items, Enum<Availability> availability) {
        if (items != null) {
            for (ProductBean item : items) {
                if (item != null) {
                    ProductBean product = this.preAuditMap.get(item.getSectionId() + "-" + item.getId());
                    if (product != null) {
                        if (!product.getYes() && !product.getNo() && !product.getLow() && !product.getNl() && !product.getOVS()) {
                            product.updateProductBean(availability);
                        }
                    } else {
                        item.updateProductBean(availability);
                        if (HAS_FIRST_LEVEL_AUDIT && getPlacement_selected() != null && getLevel_one_selected() != null) {
                            item.setFirstLevelId(getLevel_one_selected().getId());
                        }
                        this.preAuditMap.put(item.getSectionId() + "-" + item.getId(), item);
                    }
                }
            }
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
            // Set only when items is non-null, even if every element was null or already answered.
            DataModel.isCurrentModify = true;
        }
    }

    /**
     * Because updateItems skips answered products, the default yes only fills products that have
     * no answer yet.
     */
    private void checkingDisableDefaultSelected() {
        if (!this.disableDefaultSelected) {
            updateDisplayedItems(Availability.availabilityYES);
            updateAdapterItems();
            checkBulkAuditAction();
        }
    }

    // Placement
    @Override
    protected void initPlacement(List<HierarchyType> list) {
        linearReset.setVisibility(View.GONE);
        super.initPlacement(list);
    }

    /**
     * Marks the sections already visited in the placement dialog before it is shown.
     */
    @Override
    protected void clickPlacement() {
        HierarchyTypeSpinnerDialog dialog = super.getPlacementDialog();
        dialog.setSelectedSections(this.selectedSections);
        dialog.getAdapter().notifyDataSetChanged();
    }

    /**
     * Adds the placement to the visited list once, then shows the reset button only while a
     * placement is selected.
     */
    @Override
    protected void updatePlacement() {
        linearReset.setVisibility(View.GONE);
        if (getPlacement_selected() != null) {
            if (!this.selectedSections.contains(getPlacement_selected().getId())) {
                this.selectedSections.add(getPlacement_selected().getId());
            }
            linearReset.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs when the items of a placement are loaded; applies the default yes unless that is
     * disabled.
     */
    @Override
    protected void updatePlacementItems() {
        checkingDisableDefaultSelected();
    }

    @Override
    protected void clickLevelOne() {
        super.getLevelOneDialog().getAdapter().notifyDataSetChanged();
    }

    /**
     * The switch is turned off before the level-one item changes.
     */
    @Override
    protected void selectLevelOne(HierarchyType level_one) {
        turnOff();
        super.selectLevelOne(level_one);
    }

    /**
     * Fills the caller's lists (items and selectedItemIds) with the pre-audit bean of each product
     * under the level-one item, attaching its unit list. Products without a pre-audit bean are
     * skipped.
     */
    @Override
    protected void initItemListLastLevel(List<ItemBean> items, List<Long> selectedItemIds, HierarchyType level_one_selected) {
        if (level_one_selected != null && level_one_selected.getItems() != null && !level_one_selected.getItems().isEmpty()) {
            for (ProductIds productIds : level_one_selected.getItems()) {
                ProductBean productBean = productIds.getPre_AuditBean();
                if (productBean != null) {
                    productBean.setUomList(productIds.getUomList());
                    items.add(productBean);
                    selectedItemIds.add(productBean.getId());
                }
            }
        }
    }

    /**
     * Records the product ids only the first time a placement gets items; later loads of the same
     * placement keep the original list.
     */
    @Override
    protected void initItems(List<ItemBean> items, List<Long> selectedItemIds) {
        if (getPlacement_selected() != null && this.selectedSectionProductMap.get(getPlacement_selected().getId()) == null) {
            this.selectedSectionProductMap.put(getPlacement_selected().getId(), selectedItemIds);
        }

        initAdapter(items);
    }

    /**
     * A null list becomes an empty one, and a given list is sorted in place with
     * ProductBeanComparator. A new adapter is built on every call with the shared preAuditMap,
     * then filtered by the switch state, and the bulk row is rechecked.
     */
    @Override
    protected void initAdapter(List<? extends ItemBean> items) {
        List sortedItems = items == null ? new ArrayList<>() : items;
        Collections.sort(sortedItems, new ProductBeanComparator(isDefaultLanguage));
        this.adapter = new PreAuditAdapter(activity, isDefaultLanguage, hasYesQtyAudit, removeLowAudit, showSellingPriceAudit, showSkuImageInAudit, sortedItems, this.preAuditMap, this.currenciesList, this.imagePopup);
        mRecyclerView.setAdapter(this.adapter);
        updateAdapterItems();
        checkBulkAuditAction();
    }

    private void updateAdapterItems() {
        if (this.adapter != null) {
            this.adapter.filter(this.switchOn);
        }
    }

    /**
     * The bulk row shows only when bulk actions are enabled and the adapter holds more than one
     * product; with zero or one product it stays hidden.
     */
    private void checkBulkAuditAction() {
        if (this.hasBulkAuditAction && this.adapter != null && this.adapter.getmOriginalValues().size() > 1) {
            linearSelectAllItem.setVisibility(View.VISIBLE);
        } else {
            linearSelectAllItem.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        action_search.setVisible(true);
        action_more.setVisible(true);
        // Registers this activity before opening the summary screen; update unregisters it when
        // the result arrives, so each visit to the summary registers once.
        action_more.setOnMenuItemClickListener(menuItem -> {
            AppHelper.hideSoftKeyboard(activity);
            activityResultISubject.registerObserver(PreAuditActivity.this, new ArrayList<>());
            Intent intent = new Intent(activity, PreAuditSummaryActivity.class);
            startActivity(intent);
            return false;
        });
        action_scan.setVisible(hasCameraScanBarcode);
        // Camera scan is always shown (hasCameraScanBarcode is set true in getData); automated
        // scanning depends on the pre-audit setting.
        action_automatedScanning.setVisible(hasAuditByBarcodeScanning);
        return true;
    }

    @Override
    protected void actionSearch(String newText) {
        if (this.adapter != null) {
            this.adapter.filter(newText);
        }
    }

    /**
     * Manual scanning needs a placement; its result is typed into the search box rather than
     * marking a product.
     */
    @Override
    protected void actionScan() {
        if (getPlacement_selected() != null) {
            this.isAutomatedScanning = false;
            launchBarcodeScannerLibrary(false);
        } else {
            AppHelper.popupHelper(activity, activity.getResources().getString(R.string.selectPlacement));
        }
    }

    /**
     * Automated scanning also needs a placement. With a level-one item chosen, it rebuilds the
     * placement list and reselects the current placement, the same steps resetItems uses, before
     * starting the scanner.
     */
    @Override
    protected void actionAutomatedScan() {
        if (getPlacement_selected() == null) {
            AppHelper.popupHelper(activity, activity.getResources().getString(R.string.selectPlacement));
        } else {
            this.isAutomatedScanning = true;
            if (getLevel_one_selected() != null) {
                HierarchyType placement_selected = getPlacement_selected();
                initPlacement(this.hierarchyTypes);
                selectPlacement(placement_selected);
            }
            launchBarcodeScannerLibrary(true);
        }
    }

    /**
     * Only the first barcode of a scan is used, and empty or null results are ignored. Automated
     * scans mark the matching displayed product yes; manual scans open the search view with the
     * code as query. A result from the summary screen refreshes the list and removes this
     * observer.
     */
    @Override
    public void update(Object obj) {
        if (obj instanceof ScanningISubject) {
            ScanningISubject scanningISubject = (ScanningISubject) obj;
            if (scanningISubject.getBarcodeList() != null && scanningISubject.getBarcodeList().size() > 0 && scanningISubject.getBarcodeList().get(0) != null) {
                if (this.isAutomatedScanning) {
                    AppHelper.closeKeyboard(activity);
                    updateItemFormBarcode(scanningISubject.getBarcodeList().get(0));
                } else {
                    searchView.setIconified(false);
                    searchView.setQuery((CharSequence) scanningISubject.getBarcodeList().get(0), false);
                }
            }
        } else if (obj instanceof ActivityResultISubject) {
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
            if (this.activityResultISubject != null) {
                this.activityResultISubject.removeObserver(PreAuditActivity.this, new ArrayList<>());
            }
        }
    }

    @Override
    public void addItem(ItemBean item) {

    }

    /**
     * Releases the scanner registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyBarcodeScannerLibrary(this);
    }

    /**
     * Stores both maps in the pre-audit bean before the stock movement helper and UpdateData use
     * it, so they see the current answers. Nothing is saved when getData finished the screen
     * without a pre-audit bean.
     */
    @Override
    protected void updateData() {
        if (this.storeVisitBeanPreAudit != null) {
            this.storeVisitBeanPreAudit.setProductPreAuditMap(this.preAuditMap);
            this.storeVisitBeanPreAudit.setSelectedSectionPreAuditMap(this.selectedSectionProductMap);

            ActionsAuditStockMovementHelper.updateStockMovementAudit(activity, this.storeVisitBeanPreAudit, this.storeVisitBeanStockReplenishment);
            UpdateData.updatePreAuditVisitBean(this.storeVisitBeanPreAudit);
        }

    }

    @Override
    public void updateCurrencyId(boolean updateAllDrafts) {

    }

    @Override
    public int getItemPosition(Long itemId) {
        return 0;
    }

    /**
     * A touch that starts outside the focused EditText clears its focus and hides the keyboard;
     * the event is still passed on to the normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View viewToClearFocus = getCurrentFocus();
            if (viewToClearFocus instanceof EditText) {
                Rect outRect = new Rect();
                viewToClearFocus.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    viewToClearFocus.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(viewToClearFocus.getWindowToken(), 0);
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void finishSubject() {

    }

    @Override
    public void finishObserver() {

    }

}
