/*
 * Runs the SKU availability audit for the current store visit. getData loads the visit's audit
 * bean, its settings flags and its persisted maps, then builds the list and the filter bar. The
 * user picks a placement (and, when first-level audit is on, a first-level item). The products
 * under that choice appear in a ProductAuditAdapter that shares productAuditMap, keyed
 * "sectionId-productId". Bulk buttons, barcode scans and the default-YES pass write into that same
 * map, but only for products with no availability set yet. Confirmation and selection state is
 * kept in TreeMaps keyed by placement id, and updateData writes everything back onto the visit
 * bean.
 */
package com.ixrivex.fieldForce.activities.audit.productAudit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.ActivityResultISubject;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.activities.scanning.ScanningISubject;
import com.ixrivex.fieldForce.adapters.audit.ProductAuditAdapter;
import com.ixrivex.fieldForce.adapters.spinner.searchableHierarchyTypeSpinner.HierarchyTypeSpinnerDialog;
import com.ixrivex.fieldForce.adapters.spinner.searchableSpinner.SpinnerDialog;
import com.ixrivex.fieldForce.enums.Availability;
import com.ixrivex.fieldForce.enums.StructureType;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.ProductBean;
import com.ixrivex.fieldForce.objects.StoreVisitAuditData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanProductAudit;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.core.ProductIds;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.shelfCapacity.ShelfCapacityBean;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.responses.LatestProductAuditResponse;
import com.ixrivex.fieldForce.services.GetLatestProductAuditService;
import com.ixrivex.fieldForce.tasks.logs.ApiLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.comparator.ProductBeanComparator;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.ImagePopup;
import com.ixrivex.fieldForce.views.ProgressDialogView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Acts as an IObserver so that update can receive barcode results from the scanner and a
 * notification after returning from the audit summary screen.
 */
public class ProductAuditActivity extends ItemParentActivity implements IObserver {

    /* Global variable */
    private StoreVisitBeanProductAudit storeVisitBeanProductAudit;

    /* 0. Filter Bar */
    private CardView linearReset, linearConfirm;
    /**
     * Styled by initConfirmationBtn as either a Confirm or an UnConfirm button, depending on
     * whether the current placement and first-level pair is confirmed.
     */
    private TextView lblConfirm;

    /* 1. Item List */
    private ProductAuditAdapter adapter;
    /**
     * Placement ids counted as done. Without first-level audit, every placement that is opened is
     * added in updatePlacement. With first-level audit, a placement is added only once all of its
     * first-level items are confirmed. The list is also handed to the placement dialog for
     * marking.
     */
    private List<Long> selectedSections;
    /**
     * Audit answers keyed "sectionId-productId", so the same product under two placements is
     * audited separately. The map is passed into every new adapter and saved back in updateData.
     */
    private TreeMap<String, ProductBean> productAuditMap;
    /**
     * Placement id to the item ids recorded the first time that placement's items loaded; it is
     * saved back only when disableDefaultSelected is set.
     */
    private TreeMap<Long, List<Long>> selectedSectionProductMap;
    /**
     * Latest branch audit values; they come from the bean or from the service reply and are passed
     * to the adapter.
     */
    private Map<String, String> latestProductAudit;
    /**
     * Loaded from the visit bean in getData. hasUnavailabilityReason is forced to false there when
     * no reasons exist. firstLevelConfirmed is recomputed in initAdapter for the current placement
     * and first-level pair, and it hides the bulk bar.
     */
    private boolean hasUnavailabilityReason = false, disableDefaultSelected = false, hasYesQtyAudit = false, removeLowAudit = false,
            removeNLAudit = false, hasOverStockAudit = false, hasBulkAuditAction = false, showLatestAudit = false, showShelfCapacity = false, showSellingPriceAudit = false,
            showSkuImageInAudit = false, hasAuditByBarcodeScanning = false, hasByPassAuditPlacementRequired = false, firstLevelConfirmed = false;

    /* 1-1 Sub-Filters */
    private LinearLayout linearSelectAllItem;
    /**
     * relativeMore and relativeLess swap with each other to expand and collapse the selectAllItem
     * panel of bulk buttons.
     */
    private RelativeLayout relativeMore;
    private LinearLayout selectAllItem;
    private RelativeLayout relativeLess;
    /**
     * These EditTexts act as buttons: initUI makes them non-focusable and clickable, so a tap
     * fires the bulk action instead of opening the keyboard.
     */
    private EditText btnYes, btnLow, btnOVS;
    private RelativeLayout relativeNo, relativeNL;
    /**
     * Wrappers shown or hidden in getData from removeLowAudit, removeNLAudit and
     * hasOverStockAudit.
     */
    private LinearLayout linearNL, linearLow, linearOVS;

    /* 1-2 Cross-reference */
    private TreeMap<Long, List<Long>> selectedSectionFirstLevelIds, confirmedSectionFirstLevelIds;

    /* 2. Loading */
    private ProgressDialog progressDialog;
    /**
     * Kept as a field so the progress dialog's cancel callback can hand the running service intent
     * to ConfLStopGettingData.
     */
    private Intent intent_latestProductAuditService;
    /**
     * Chooses what update does with a scanned code: true marks the matching product YES, false
     * puts the code into the search box.
     */
    private boolean isAutomatedScanning = false;

    /* 4. Unavailability Reason Type */
    private SpinnerDialog unavailabilityReasonDialog;

    /**
     * Only the inner map for the selected placement is handed to the adapter; it is an empty map
     * when none exists.
     */
    private Map<Long, Map<Long, ShelfCapacityBean>> shelfCapacityMap;// first key: section id
    /**
     * Registered only when the summary screen is opened from the menu, and removed again on the
     * first notification in update.
     */
    private ISubject activityResultISubject;
    /**
     * Created in getData and passed to every adapter for showing SKU images.
     */
    private ImagePopup imagePopup;

    /**
     * Reuses the shared filters layout; initUI hides the parts of it this screen does not use.
     */
    @Override
    protected int inflateLayout() {
        return R.layout.activity_filters;
    }

    /**
     * getData touches views assigned in initUI, such as linearLow and relativeMore, so those must
     * already be set when it runs after super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared on entry; later edits in this screen set it back to true to mark the audit data
        // as changed.
        DataModel.isCurrentModify = false;
        registerBarcodeScannerLibrary(this);
        activityResultISubject = ActivityResultISubject.getInstance();
        // The action string matches the "action" extra sent with GetLatestProductAuditService in
        // getLatestProductAudit; the receiver is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_receiveLatestProductAudit, new IntentFilter("LATEST_PRODUCT_AUDIT_INSIDE"));
        getData();
    }

    /**
     * Loads settings and saved state, then builds the list. When the bean has no product audit,
     * the activity finishes without building anything.
     */
    private void getData() {
        String placementId_key = "placementId";
        Integer applyPlacementId = null;
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Bundle.getInt returns 0 when the key is missing, so applyPlacementId is 0 rather
            // than null whenever extras exist without "placementId".
            applyPlacementId = getIntent().getExtras().getInt(placementId_key);
        }
        StoreVisitAuditData storeVisitAuditData = DataModel.getInstance().getCurrentStoreAuditData(activity);
        if (storeVisitAuditData != null && storeVisitAuditData.getAuditHierarchyTypes() != null) {
            hierarchyTypes = storeVisitAuditData.getAuditHierarchyTypes();
            structureType = storeVisitAuditData.getAuditStructureType();
        }
        // Without audit data, the hierarchy falls back to an empty list and the structure falls
        // back to the catBrandItem type.
        if (hierarchyTypes == null) {
            hierarchyTypes = new ArrayList<>();
        }
        if (structureType == null) {
            structureType = StructureType.catBrandItem.getId();
        }
        storeVisitBeanProductAudit = DataModel.getInstance().getCurrentStoreProductAudit(activity);
        if (storeVisitBeanProductAudit != null) {
            HAS_FIRST_LEVEL_AUDIT = storeVisitBeanProductAudit.isProductAudit_hasFirstLevelAudit();
            hasUnavailabilityReason = storeVisitBeanProductAudit.isHasUnavailabilityReason();
            disableDefaultSelected = storeVisitBeanProductAudit.isDisableDefaultSelected();
            hasYesQtyAudit = storeVisitBeanProductAudit.isHasYesQtyAudit();
            removeLowAudit = storeVisitBeanProductAudit.isRemoveLowAudit();
            removeNLAudit = storeVisitBeanProductAudit.isRemoveNLAudit();
            hasOverStockAudit = storeVisitBeanProductAudit.isHasOverStockAudit();
            hasBulkAuditAction = storeVisitBeanProductAudit.isHasBulkAuditAction();
            showLatestAudit = storeVisitBeanProductAudit.isGetLatestProductsAudit();
            showShelfCapacity = storeVisitBeanProductAudit.isShowShelfCapacity();
            showSellingPriceAudit = storeVisitBeanProductAudit.isShowSellingPriceAudit();

            showSkuImageInAudit = storeVisitBeanProductAudit.isShowSkuImageInAudit();
            imagePopup = new ImagePopup(activity);

            hasAuditByBarcodeScanning = storeVisitBeanProductAudit.isHasAuditByBarcodeScanning();
            hasByPassAuditPlacementRequired = storeVisitBeanProductAudit.isHasByPassAuditPlacementRequired();
            // Camera scanning is always offered here; automated scanning depends on
            // hasAuditByBarcodeScanning.
            hasCameraScanBarcode = true;

            // Each saved collection that comes back null is replaced by a new empty map or list,
            // so later code can use these fields without null checks; the new objects reach the
            // bean only in updateData.
            if ((productAuditMap = storeVisitBeanProductAudit.getProductAuditMap()) == null) {
                productAuditMap = new TreeMap<>();
            }
            if ((selectedSections = storeVisitBeanProductAudit.getProductAuditPlacementIds()) == null) {
                selectedSections = new ArrayList<>();
            }

            if ((selectedSectionFirstLevelIds = storeVisitBeanProductAudit.getSelectedSectionFirstLevelIds()) == null) {
                selectedSectionFirstLevelIds = new TreeMap<>();
            }

            if ((confirmedSectionFirstLevelIds = storeVisitBeanProductAudit.getConfirmedSectionFirstLevelIds()) == null) {
                confirmedSectionFirstLevelIds = new TreeMap<>();
            }

            if ((selectedSectionProductMap = storeVisitBeanProductAudit.getSelectedSectionProductMap()) == null) {
                selectedSectionProductMap = new TreeMap<>();
            }

            if ((latestProductAudit = storeVisitBeanProductAudit.getLatestProductAudit()) == null) {
                latestProductAudit = new TreeMap<>();
            }

            if ((shelfCapacityMap = storeVisitBeanProductAudit.getShelfCapacityMap()) == null) {
                shelfCapacityMap = new TreeMap<>();
            }

            currenciesList = DataModel.getInstance().getCurrentStore(activity).getCurrenciesList();
            if(currenciesList == null) {
                currenciesList = new ArrayList<>();
            }

            //Unavailability Reason
            if (hasUnavailabilityReason && storeVisitBeanProductAudit.getUnavailabilityReasons() != null && storeVisitBeanProductAudit.getUnavailabilityReasons().size() > 0) {
                unavailabilityReasonDialog = new SpinnerDialog();
                unavailabilityReasonDialog.initiateProductPopUp(activity, isDefaultLanguage, new ArrayList<>(storeVisitBeanProductAudit.getUnavailabilityReasons()));
            } else {
                hasUnavailabilityReason = false;
            }
            //End Unavailability Reason

            if (removeLowAudit) {
                linearLow.setVisibility(View.GONE);
            } else {
                linearLow.setVisibility(View.VISIBLE);
            }
            if (removeNLAudit) {
                linearNL.setVisibility(View.GONE);
            } else {
                linearNL.setVisibility(View.VISIBLE);
            }
            // OVS works the other way round from LOW and NL: it is hidden unless overstock audit
            // is enabled.
            if (hasOverStockAudit) {
                linearOVS.setVisibility(View.VISIBLE);
            } else {
                linearOVS.setVisibility(View.GONE);
            }

            // The order matters: the list must exist before the unaudited filter is switched on.
            // The placement, optionally preselected by applyPlacementId, then fills it, and initUX
            // finally wires the bulk buttons.
            initRecycleView();
            String availability_key = activity.getResources().getString(R.string.Unaudited);
            buildToggleOnOff(availability_key);//Turn on 'unaudited' filter by default
            buildPlacementWithFilters(applyPlacementId != null ? applyPlacementId.longValue() : null);
            initUX();
        } else {
            finish();
        }
    }

    @Override
    protected void setTitle() {
        title.setText(activity.getResources().getString(R.string.SKUAudit));
    }

    /**
     * Finds and styles the bulk action bar and sub-filter views. All bars start hidden; later
     * steps show them once a placement or first-level item is chosen.
     */
    @Override
    protected void initUI() {
        super.initUI();
        //0. Bulk Action Bar
        // 0.1 Reset
        linearReset = findViewById(R.id.linearReset);
        TextView txtReset = findViewById(R.id.txtReset);
        txtReset.setTypeface(AppHelper.getTypefaceMedium(activity));
        linearReset.setVisibility(View.GONE);
        // Clears the search first, so the reset applies to the whole filtered list. The prompt
        // names the placement and, with first-level audit, the first-level item, for example
        // "<ConfReset> Shelf A - Brand X?".
        txtReset.setOnClickListener(view -> {
            searchView.setQuery("", false);
            searchView.clearFocus();
            String str = activity.getResources().getString(R.string.ConfReset) + " " + getPlacement_selected().getDisplayItemName(isDefaultLanguage);
            if (HAS_FIRST_LEVEL_AUDIT) {
                str += " - " + getLevel_one_selected().getDisplayItemName(isDefaultLanguage);
            }
            str += "?";
            confReset(str, true);
        });

        linearConfirm = findViewById(R.id.linearConfirm);
        lblConfirm = findViewById(R.id.lblConfirm);
        lblConfirm.setTypeface(AppHelper.getTypefaceMedium(activity));
        linearConfirm.setVisibility(View.GONE);
        // Refreshes the selection maps first so the current placement counts as selected, then
        // asks to confirm the first-level item if it is not yet in the confirmed list, or to
        // unconfirm it if it is.
        linearConfirm.setOnClickListener(view -> {
            if (getLevel_one_selected() != null) {
                searchView.setQuery("", false);
                searchView.clearFocus();
                updateSelectedSectionsAndSelectedSectionFirstLevelIds();
                List<Long> list = confirmedSectionFirstLevelIds.get(getPlacement_selected().getId());
                if (list == null) {
                    list = new ArrayList<>();
                }
                confirmFirstLevelSelected(!list.contains(getLevel_one_selected().getId()));
            }
        });

        // Hidden until checkBulkAuditAction finds bulk audit enabled, products loaded and the
        // first level unconfirmed.
        linearSelectAllItem = findViewById(R.id.linearSelectAllItem);
        linearSelectAllItem.setVisibility(View.GONE);
        relativeMore = findViewById(R.id.relativeMore);
        relativeMore.setVisibility(View.VISIBLE);
        selectAllItem = findViewById(R.id.selectAllItem);
        selectAllItem.setVisibility(View.GONE);
        TextView txtClear = findViewById(R.id.txtClear);
        txtClear.setVisibility(View.VISIBLE);
        txtClear.setTypeface(AppHelper.getTypefaceMedium(activity));
        // Same prompt as reset but with reset=false: only the displayed products and the current
        // first-level selection are cleared, and the placement stays open.
        txtClear.setOnClickListener(view -> {
            searchView.setQuery("", false);
            searchView.clearFocus();
            String str = activity.getResources().getString(R.string.ConfClear) + " " + getPlacement_selected().getDisplayItemName(isDefaultLanguage);
            if (HAS_FIRST_LEVEL_AUDIT) {
                str += " - " + getLevel_one_selected().getDisplayItemName(isDefaultLanguage);
            }
            str += "?";
            confReset(str, false);
        });

        // These parts of the shared header row have no role in the bulk bar, so they stay hidden.
        LinearLayout selectAllItemPreAudit = findViewById(R.id.selectAllItemPreAudit);
        selectAllItemPreAudit.setVisibility(View.GONE);
        relativeLess = findViewById(R.id.relativeLess);
        relativeLess.setVisibility(View.GONE);
        LinearLayout linearImg = findViewById(R.id.linearImg);
        linearImg.setVisibility(View.GONE);
        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtTitle.setText(activity.getResources().getString(R.string.AllDisplayedItems));
        TextView txtPrice = findViewById(R.id.txtPrice);
        txtPrice.setVisibility(View.GONE);
        TextView txtLatestAudit = findViewById(R.id.txtLatestAudit);
        txtLatestAudit.setVisibility(View.GONE);

        // Non-focusable with clickable set, so a tap runs the click listener set in initUX without
        // starting text input.
        btnYes = findViewById(R.id.btnYes);
        btnYes.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnYes.setFocusable(false);
        btnYes.setClickable(true);

        relativeNo = findViewById(R.id.relativeNo);
        TextView btnNo = findViewById(R.id.btnNo);
        btnNo.setTypeface(AppHelper.getTypefaceMedium(activity));

        linearLow = findViewById(R.id.linearLow);
        btnLow = findViewById(R.id.btnLow);
        btnLow.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnLow.setFocusable(false);
        btnLow.setClickable(true);

        linearNL = findViewById(R.id.linearNL);
        relativeNL = findViewById(R.id.relativeNL);
        TextView btnNL = findViewById(R.id.btnNL);
        btnNL.setTypeface(AppHelper.getTypefaceMedium(activity));

        linearOVS = findViewById(R.id.linearOVS);
        btnOVS = findViewById(R.id.btnOVS);
        btnOVS.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnOVS.setFocusable(false);
        btnOVS.setClickable(true);
    }

    /**
     * Each bulk button closes the keyboard and asks for confirmation before applying its
     * availability to the displayed, still-unanswered products.
     */
    private void initUX() {
        relativeMore.setOnClickListener(v -> {
            relativeMore.setVisibility(View.GONE);
            AppHelper.expand(selectAllItem);
            relativeLess.setVisibility(View.VISIBLE);
        });
        relativeLess.setOnClickListener(v -> {
            relativeMore.setVisibility(View.VISIBLE);
            AppHelper.collapse(selectAllItem);
            relativeLess.setVisibility(View.GONE);
        });

        btnYes.setOnClickListener(v -> {
            AppHelper.closeKeyboard(activity);
            confSelectAll(activity.getString(R.string.yes), Availability.availabilityYES);
        });

        relativeNo.setOnClickListener(v -> {
            AppHelper.closeKeyboard(activity);
            confSelectAll(activity.getString(R.string.no), Availability.availabilityNO);
        });

        btnLow.setOnClickListener(v -> {
            AppHelper.closeKeyboard(activity);
            confSelectAll(activity.getString(R.string.Low), Availability.availabilityLOW);
        });

        relativeNL.setOnClickListener(v -> {
            AppHelper.closeKeyboard(activity);
            confSelectAll(activity.getString(R.string.nl), Availability.availabilityNL);
        });

        btnOVS.setOnClickListener(v -> {
            AppHelper.closeKeyboard(activity);
            confSelectAll(activity.getString(R.string.OVS), Availability.availabilityOVS);
        });
    }

    /**
     * After the parent flips switchOn, the adapter is filtered again and the bulk bar is
     * rechecked, because the visible set has changed.
     */
    @Override
    protected void switchOnOFF() {
        super.switchOnOFF();
        updateAdapterItems();
        checkBulkAuditAction();
    }

    /**
     * confirm=true adds the current first-level item to the placement's confirmed list, and false
     * removes it. Only onRightButtonClicked applies the change; onRightCenterButtonClicked just
     * dismisses the dialog.
     */
    private void confirmFirstLevelSelected(final boolean confirm) {
        String dialog_key = confirm ? activity.getResources().getString(R.string.ConfFirstLevel) : activity.getResources().getString(R.string.UnConfFirstLevel);
        dialog_key += " " + getPlacement_selected().getDisplayItemName(isDefaultLanguage) + " - " + getLevel_one_selected().getDisplayItemName(isDefaultLanguage) + "?";

        int no_key = R.string.no;
        int yes_key = R.string.yes;
        CustomDialog.dialog(activity, dialog_key, null, null, null, no_key, yes_key, new CustomDialog.onThreeButtonsDialogClickListener() {
            @Override
            public void onRightCenterButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) {
            }

            @Override
            public void onCenterButtonClicked(Dialog dialog) {
            }

            @Override
            public void onLeftButtonClicked(Dialog dialog) {
            }

            @Override
            public void onRightButtonClicked(Dialog dialog) {
                if (confirmedSectionFirstLevelIds != null && getPlacement_selected() != null && getLevel_one_selected() != null) {
                    List<Long> list = confirmedSectionFirstLevelIds.get(getPlacement_selected().getId());
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    if (confirm) {
                        // Confirmation is refused with a popup unless every displayed product
                        // passes the completeness test in checkIfAllFirstLevelItemsIsAudited.
                        if (checkIfAllFirstLevelItemsIsAudited()) {
                            if (!list.contains(getLevel_one_selected().getId())) {
                                list.add(getLevel_one_selected().getId());
                                confirmedSectionFirstLevelIds.put(getPlacement_selected().getId(), list);
                            }
                            // The placement joins selectedSections only when every item in the
                            // first-level dialog is confirmed. For example, with items A, B and C
                            // and a confirmed list of [A, B], confirming C completes the set and
                            // adds the placement.
                            if (getLevelOneDialog() != null) {
                                boolean confirmedAllFirstLevel = true;
                                for (HierarchyType hierarchyType : getLevelOneDialog().getItems()) {
                                    if (!list.contains(hierarchyType.getId())) {
                                        confirmedAllFirstLevel = false;
                                        break;
                                    }
                                }
                                if (confirmedAllFirstLevel) {
                                    if (!selectedSections.contains(getPlacement_selected().getId())) {
                                        selectedSections.add(getPlacement_selected().getId());
                                    }
                                }
                            }
                            if (getPlacementDialog() != null) {
                                getPlacementDialog().setConfirmedFirstLevelSections(selectedSections);
                            }
                            // After confirming, the button flips to UnConfirm and the adapter is
                            // told the level is locked. The bulk bar hides because
                            // firstLevelConfirmed is now true.
                            initConfirmationBtn(true);
                            firstLevelConfirmed = true;
                            adapter.setFirstLevelConfirmed(firstLevelConfirmed);
                            adapter.notifyDataSetChanged();
                            checkBulkAuditAction();// List could be empty, so check
                        } else {
                            String popup_key = activity.getResources().getString(R.string.AuditAllFirstLevelItems) + " " + getLevel_one_selected().getDisplayItemName(isDefaultLanguage);
                            AppHelper.popupHelper(activity, popup_key);
                        }
                    } else {
                        // An emptied list is removed rather than stored, so a missing key means
                        // nothing is confirmed under that placement. Unconfirming any first-level
                        // item also drops the placement from selectedSections.
                        list.remove(getLevel_one_selected().getId());
                        if (list.size() > 0) {
                            confirmedSectionFirstLevelIds.put(getPlacement_selected().getId(), list);
                        } else {
                            confirmedSectionFirstLevelIds.remove(getPlacement_selected().getId());
                        }
                        // remove confirmed sections
                        selectedSections.remove(getPlacement_selected().getId());
                        if (getPlacementDialog() != null) {
                            getPlacementDialog().setConfirmedFirstLevelSections(selectedSections);
                        }
                        initConfirmationBtn(false);
                        firstLevelConfirmed = false;
                        adapter.setFirstLevelConfirmed(firstLevelConfirmed);
                        adapter.notifyDataSetChanged();
                        checkBulkAuditAction();// List could be empty, so check
                    }
                }
                // Set even when the null guards skip the change.
                DataModel.isCurrentModify = true;
                dialog.dismiss();
            }
        }, true);
    }

    /**
     * Returns true only when every displayed product has a complete answer; an empty or missing
     * list returns true. It clears the level-two selection through itemParentHelper before
     * checking. A product fails when it has no map entry or no flag set, when LOW has a quantity
     * that is not positive, when NO lacks a reason while reasons are configured, or when OVS has
     * an audit quantity that is not positive. For example, LOW with qtyLow 0 has signum 0 and
     * fails.
     */
    private boolean checkIfAllFirstLevelItemsIsAudited() {
        itemParentHelper.clearLevelTwo();
        if (adapter != null && adapter.getmDisplayedValues() != null) {
            for (ProductBean productBean : adapter.getmDisplayedValues()) {
                if (productAuditMap != null && productAuditMap.get(productBean.getSectionId() + "-" + productBean.getId()) != null) {
                    ProductBean productBeanAudit = productAuditMap.get(productBean.getSectionId() + "-" + productBean.getId());
                    if (productBeanAudit == null || ((productBeanAudit.getYes() || productBeanAudit.getNo() || productBeanAudit.getLow() || productBeanAudit.getOVS() || productBeanAudit.getNl()) &&
                            (!productBeanAudit.getLow() || ((productBeanAudit.getQtyLow() != null && -1 != productBeanAudit.getQtyLow().signum() && (productBeanAudit.getQtyLow()).signum() != 0))) &&
                            (!productBeanAudit.getNo() || (!storeVisitBeanProductAudit.isHasUnavailabilityReason() || storeVisitBeanProductAudit.getUnavailabilityReasons() == null || storeVisitBeanProductAudit.getUnavailabilityReasons().size() <= 0 || productBeanAudit.getUnavailabilityReasonId() != null)) &&
                            (!productBeanAudit.getOVS() || ((productBeanAudit.getQtyAudit() != null && -1 != productBeanAudit.getQtyAudit().signum() && (productBeanAudit.getQtyAudit()).signum() != 0))))) {
                        continue;
                    }
                }
                return false;
            }
        }
        return true;
    }

    /**
     * true paints a filled accent button reading UnConfirm, because the level is already confirmed
     * and the next tap undoes it; false paints the outlined Confirm style.
     */
    private void initConfirmationBtn(boolean confirm) {
        if (confirm) {
            lblConfirm.setBackgroundColor(activity.getResources().getColor(R.color.colorAccent));
            lblConfirm.setTextColor(activity.getResources().getColor(R.color.white));
            lblConfirm.setText(activity.getResources().getString(R.string.UnConfirm));
        } else {
            lblConfirm.setBackgroundResource(R.drawable.border_rectangle_blue_1);
            lblConfirm.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            lblConfirm.setText(activity.getResources().getString(R.string.Confirm));
        }
    }

    /**
     * The work runs only in onRightButtonClicked; the reset flag is passed through to resetItems.
     */
    private void confReset(final String str, final boolean reset) {
        int no_key = R.string.no;
        int yes_key = R.string.yes;
        CustomDialog.dialog(activity, str, null, null, null, no_key, yes_key, new CustomDialog.onThreeButtonsDialogClickListener() {
            @Override
            public void onRightCenterButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) {
            }

            @Override
            public void onCenterButtonClicked(Dialog dialog) {
            }

            @Override
            public void onLeftButtonClicked(Dialog dialog) {
            }

            @Override
            public void onRightButtonClicked(Dialog dialog) {
                resetItems(reset);
                dialog.dismiss();
            }
        }, true);
    }

    /**
     * reset=true clears the whole placement. It turns off the unaudited filter so all products are
     * displayed, and it rebuilds the placement list and reselects the same placement when a
     * first-level item is open. reset=false removes only the current first-level id from the
     * selection map, dropping the key once the list is empty.
     */
    private void resetItems(final boolean reset) {
        if (reset) {// Reset the placement
            if (switchOn) {// turn off
                turnOff();
            }
            if (getLevel_one_selected() != null) {
                HierarchyType placement_selected = getPlacement_selected();
                initPlacement(hierarchyTypes);
                selectPlacement(placement_selected);
            }
        } else {// reset the first level sections
            if (HAS_FIRST_LEVEL_AUDIT && selectedSectionFirstLevelIds != null && getPlacement_selected() != null && getLevel_one_selected() != null) {
                List<Long> list = selectedSectionFirstLevelIds.get(getPlacement_selected().getId());
                if (list != null) {
                    list.remove(getLevel_one_selected().getId());
                }
                if (list != null && list.size() != 0) {
                    selectedSectionFirstLevelIds.put(getPlacement_selected().getId(), list);
                } else {
                    selectedSectionFirstLevelIds.remove(getPlacement_selected().getId());
                }
            }
        }

        // Only products in the adapter's displayed list are set to none, lose their shelf capacity
        // and leave productAuditMap; products outside that list keep their answers.
        if (adapter != null && adapter.getmDisplayedValues() != null) {
            for (ProductBean productBean : adapter.getmDisplayedValues()) {
                productBean.updateProductBean(Availability.availabilityNone);
                productBean.updateProductShelfCapacity(null);
                if (productAuditMap != null) {
                    productAuditMap.remove(productBean.getSectionId() + "-" + productBean.getId());
                }
            }
            // reset whole placement case
            if (reset && getPlacement_selected() != null) {
                selectedSections.remove(getPlacement_selected().getId());
                selectedSectionProductMap.remove(getPlacement_selected().getId());
                initPlacement(hierarchyTypes);
                initItems(new ArrayList<>(), new ArrayList<>());
            }
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // Only set when the adapter had a displayed list to clear.
            DataModel.isCurrentModify = true;
        }
    }

    /**
     * Builds the bulk prompt from the label of the chosen availability. The dialog is dismissed
     * before updateDisplayedItems runs.
     */
    private void confSelectAll(String str, final Enum<Availability> availability) {
        String dialog_key = activity.getResources().getString(R.string.ConfSelectAllItems) + " " + str + ". " + activity.getResources().getString(R.string.toContinue) + " " + activity.getResources().getString(R.string.psAuditBulkAction);

        int no_key = R.string.no;
        int yes_key = R.string.yes;
        CustomDialog.dialog(activity, dialog_key, null, null, null, no_key, yes_key, new CustomDialog.onThreeButtonsDialogClickListener() {
            @Override
            public void onRightCenterButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) {
            }

            @Override
            public void onCenterButtonClicked(Dialog dialog) {
            }

            @Override
            public void onLeftButtonClicked(Dialog dialog) {
            }

            @Override
            public void onRightButtonClicked(Dialog dialog) {
                dialog.dismiss();
                updateDisplayedItems(availability);
            }
        }, false);
    }

    /**
     * Bulk actions reach only the adapter's displayed products, so the search text and the
     * unaudited filter limit what gets changed.
     */
    private void updateDisplayedItems(Enum<Availability> availability) {
        if (adapter != null && adapter.getmDisplayedValues() != null) {
            updateItems(adapter.getmDisplayedValues(), availability);
        }
    }

    /**
     * Marks as YES the first displayed product whose code matches the scanned barcode, ignoring
     * case and trimming both sides. A code holding commas is split into alternatives, so "123,456"
     * matches a scan of "456". A code with no match changes nothing, and only that one product is
     * passed to updateItems.
     */
    private void updateItemFormBarcode(String barcode) {
        List<ProductBean> list = new ArrayList<>();
        if (adapter != null && adapter.getmDisplayedValues() != null) {
            for (ProductBean productBean : adapter.getmDisplayedValues()) {
                if (productBean != null && productBean.getCode() != null && !productBean.getCode().trim().equals("")) {
                    if (!productBean.getCode().contains(",")) {
                        if (productBean.getCode().trim().equalsIgnoreCase(barcode.trim())) {
                            list.add(productBean);
                            updateItems(list, Availability.availabilityYES);
                            break;
                        }
                    } else if (productBean.getCode().contains(",")) {
                        String[] codeArray = productBean.getCode().split(",");
                        for (String s : codeArray) {
                            if (s != null && s.equalsIgnoreCase(barcode.trim())) {
                                list.add(productBean);
                                updateItems(list, Availability.availabilityYES);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets availability only on products with no map entry or with no flag set, so existing
     * answers are never overwritten. The product itself becomes the map value and is stamped with
     * the current first-level id. When an entry already exists, for example one holding only a
     * shelf capacity, its shelf capacity is copied across before the entry is replaced. Callers
     * rely on productAuditMap being non-null, as getData ensures.
     */
    private void updateItems(List<ProductBean> displayedValues, Enum<Availability> availability) {
        if (displayedValues != null) {
            for (ProductBean productBean : displayedValues) {
                if (productBean != null) {
                    ProductBean productBeanAudit = productAuditMap.get(productBean.getSectionId() + "-" + productBean.getId());
                    if (productBeanAudit == null || (!productBeanAudit.getYes() && !productBeanAudit.getNo() && !productBeanAudit.getLow() && !productBeanAudit.getNl() && !productBeanAudit.getOVS())) {
                        productBean.updateProductBean(availability);
                        if (HAS_FIRST_LEVEL_AUDIT && getPlacement_selected() != null && getLevel_one_selected() != null) {
                            productBean.setFirstLevelId(getLevel_one_selected().getId());
                        }
                        if (showShelfCapacity && productBeanAudit != null) {
                            productBean.setShelfCapacity(productBeanAudit.getShelfCapacity());
                        }
                        productAuditMap.put(productBean.getSectionId() + "-" + productBean.getId(), productBean);
                    }
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            DataModel.isCurrentModify = true;
        }
    }

    /**
     * Unless default selection is disabled, every displayed product without an answer is marked
     * YES each time placement or first-level items load. The filter and bulk bar are then
     * refreshed to match.
     */
    private void checkingDisableDefaultSelected() {
        if (!disableDefaultSelected) {
            updateDisplayedItems(Availability.availabilityYES);
            updateAdapterItems();
            checkBulkAuditAction();
        }
    }

    /**
     * Hides the reset and confirm bars before the parent rebuilds the placement picker, because no
     * placement is open at that point.
     */
    @Override
    protected void initPlacement(List<HierarchyType> hierarchyTypes) {
        linearReset.setVisibility(View.GONE);
        linearConfirm.setVisibility(View.GONE);
        super.initPlacement(hierarchyTypes);
    }

    /**
     * With bypass allowed, the dialog skips its required check. In first-level mode it gets
     * confirmed placements (selectedSections) and placements with any first-level selection (the
     * map's keys). Otherwise it gets selectedSections as the selected set.
     */
    @Override
    protected void clickPlacement() {
        HierarchyTypeSpinnerDialog dialog = super.getPlacementDialog();
        // skip the required check when bypass is allowed
        dialog.setCheckIsRequiredInSKUAudit(!hasByPassAuditPlacementRequired);

        if (HAS_FIRST_LEVEL_AUDIT) {
            updateSelectedSectionsAndSelectedSectionFirstLevelIds();

            dialog.setConfirmedFirstLevelSections(selectedSections);
            dialog.setSelectedFirstLevelSections(new ArrayList<>(selectedSectionFirstLevelIds.keySet()));
        } else {
            dialog.setSelectedSections(selectedSections);
        }
        dialog.getAdapter().notifyDataSetChanged();
    }

    /**
     * Runs only when a placement, a non-empty audit map and an adapter exist, and when the current
     * placement has no first-level entry yet. On the first displayed product of this placement
     * with any flag or shelf capacity, it registers the current first-level id. The next loop pass
     * then returns, so at most one id is added.
     */
    private void updateSelectedSectionsAndSelectedSectionFirstLevelIds() {
        if (getPlacement_selected() != null && productAuditMap != null && productAuditMap.size() > 0 && adapter != null && adapter.getmDisplayedValues() != null) {
            if (selectedSectionFirstLevelIds == null || selectedSectionFirstLevelIds.size() <= 0 || selectedSectionFirstLevelIds.get(getPlacement_selected().getId()) == null) {
                boolean finish = false;
                for (ProductBean productBean : adapter.getmDisplayedValues()) {
                    if (finish) {
                        return;
                    }
                    if (getPlacement_selected().getId().equals(Long.valueOf(productBean.getSectionId()))) {
                        ProductBean productBeanAudit = productAuditMap.get(productBean.getSectionId() + "-" + productBean.getId());
                        if (productBeanAudit != null && (productBeanAudit.getYes() || productBeanAudit.getNo() || productBeanAudit.getLow() || productBeanAudit.getOVS() || productBeanAudit.getNl() || productBeanAudit.getShelfCapacity() != null)) {
                            if (selectedSectionFirstLevelIds.get(getPlacement_selected().getId()) == null) {
                                selectedSectionFirstLevelIds.put(getPlacement_selected().getId(), new ArrayList<>());
                            }
                            if (!selectedSectionFirstLevelIds.get(getPlacement_selected().getId()).contains(getLevel_one_selected().getId())) {
                                selectedSectionFirstLevelIds.get(getPlacement_selected().getId()).add(getLevel_one_selected().getId());
                            }
                            finish = true;// Add one to make sure that the placement is selected
                        }
                    }
                }
            }
        }
    }

    /**
     * Without first-level audit, opening a placement marks it selected and shows the reset bar; in
     * first-level mode both bars stay hidden until updateLevelOne.
     */
    @Override
    protected void updatePlacement() {
        linearReset.setVisibility(View.GONE);
        linearConfirm.setVisibility(View.GONE);
        if (!HAS_FIRST_LEVEL_AUDIT && getPlacement_selected() != null) {
            if (!selectedSections.contains(getPlacement_selected().getId())) {
                selectedSections.add(getPlacement_selected().getId());
            }
            linearReset.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Triggers the default-YES pass once the placement's products are loaded.
     */
    @Override
    protected void updatePlacementItems() {
        checkingDisableDefaultSelected();
    }

    @Override
    protected void initLevelOne(List<HierarchyType> hierarchyTypes) {
        super.initLevelOne(hierarchyTypes);
    }

    /**
     * Passes the current placement's selected and confirmed first-level lists to the dialog;
     * either may be null when the placement has none.
     */
    @Override
    protected void clickLevelOne() {
        HierarchyTypeSpinnerDialog dialog = super.getLevelOneDialog();

        if (HAS_FIRST_LEVEL_AUDIT) {
            updateSelectedSectionsAndSelectedSectionFirstLevelIds();
        }
        if (getPlacement_selected() != null && selectedSectionFirstLevelIds != null) {
            dialog.setSelectedFirstLevelSections(selectedSectionFirstLevelIds.get(getPlacement_selected().getId()));
        }
        if (getPlacement_selected() != null && confirmedSectionFirstLevelIds != null) {
            dialog.setConfirmedFirstLevelSections(confirmedSectionFirstLevelIds.get(getPlacement_selected().getId()));
        }
        dialog.getAdapter().notifyDataSetChanged();
    }

    /**
     * Turns off the unaudited filter before switching first-level items, so the new list starts
     * unfiltered.
     */
    @Override
    protected void selectLevelOne(HierarchyType levelOne_selected) {
        turnOff();
        super.selectLevelOne(levelOne_selected);
    }

    /**
     * Records the chosen first-level item as selected under its placement, then shows the confirm
     * bar in its current state. With no first-level item chosen, the bar hides and, in first-level
     * mode, the list is emptied until one is picked.
     */
    @Override
    protected void updateLevelOne() {
        if (getLevel_one_selected() != null) {
            if (HAS_FIRST_LEVEL_AUDIT) {
                if (selectedSectionFirstLevelIds.get(getPlacement_selected().getId()) == null) {
                    selectedSectionFirstLevelIds.put(getPlacement_selected().getId(), new ArrayList<>());
                }
                if (!selectedSectionFirstLevelIds.get(getPlacement_selected().getId()).contains(getLevel_one_selected().getId())) {
                    selectedSectionFirstLevelIds.get(getPlacement_selected().getId()).add(getLevel_one_selected().getId());
                }
                linearConfirm.setVisibility(View.VISIBLE);
                List<Long> list = confirmedSectionFirstLevelIds.get(getPlacement_selected().getId());
                initConfirmationBtn(list != null && list.contains(getLevel_one_selected().getId()));
            }
        } else {
            linearConfirm.setVisibility(View.GONE);
            if (HAS_FIRST_LEVEL_AUDIT) {
                initAdapter(new ArrayList<>());
            }
        }
    }

    @Override
    protected void updateLevelOneItems() {
        checkingDisableDefaultSelected();
    }

    /**
     * Collects each non-null ProductBean from the last hierarchy level and appends it to filter
     * while appending its id to ids, so the two lists stay in step.
     */
    @Override
    protected void initItemListLastLevel(List<ItemBean> filter, List<Long> ids, HierarchyType last) {
        if (last != null && last.getItems() != null && !last.getItems().isEmpty()) {
            for (ProductIds productIds : last.getItems()) {
                ProductBean productBean = productIds.getProductBean();
                if (productBean == null) {
                    continue;
                }
                filter.add(productBean);
                ids.add(productBean.getId());
            }
        }
    }

    /**
     * Only the first load of a placement records its item ids; later loads keep the stored list.
     */
    @Override
    protected void initItems(List<ItemBean> productBeans, List<Long> itemIds) {
        if (getPlacement_selected() != null && selectedSectionProductMap.get(getPlacement_selected().getId()) == null) {
            selectedSectionProductMap.put(getPlacement_selected().getId(), itemIds);
        }
        initAdapter(productBeans);
    }

    /**
     * A raw List lets any ItemBean list be sorted with ProductBeanComparator; the sort works in
     * place, so the caller's list is reordered. A new adapter is built on each call and shares
     * productAuditMap, latestProductAudit and the placement's shelf-capacity map.
     */
    @Override
    protected void initAdapter(List<? extends ItemBean> productBeans) {
        List productBeanList;
        if (productBeans == null) {
            productBeanList = new ArrayList<>();
        } else {
            productBeanList = productBeans;
        }
        Collections.sort(productBeanList, new ProductBeanComparator(this.isDefaultLanguage));
        Long levelOneId = null;
        // firstLevelConfirmed and levelOneId are set only in first-level mode, where they reflect
        // the current placement and first-level pair.
        if (HAS_FIRST_LEVEL_AUDIT && getPlacement_selected() != null && getLevel_one_selected() != null) {
            List<Long> confirmedSectionFirstLevelIdsList = confirmedSectionFirstLevelIds.get(getPlacement_selected().getId());
            firstLevelConfirmed = confirmedSectionFirstLevelIdsList != null && confirmedSectionFirstLevelIdsList.contains(getLevel_one_selected().getId());
            levelOneId = getLevel_one_selected().getId();
        }

        Map<Long, ShelfCapacityBean> shelfCapacityMap = new LinkedHashMap<>();
        if (showShelfCapacity && this.shelfCapacityMap != null && this.shelfCapacityMap.size() > 0 && getPlacement_selected() != null && this.shelfCapacityMap.get(getPlacement_selected().getId()) != null) {
            shelfCapacityMap = this.shelfCapacityMap.get(getPlacement_selected().getId());
        }
        adapter = new ProductAuditAdapter(activity, isDefaultLanguage, productBeanList, hasYesQtyAudit, removeLowAudit, removeNLAudit, hasOverStockAudit, showLatestAudit, showShelfCapacity, showSellingPriceAudit, showSkuImageInAudit, firstLevelConfirmed, hasUnavailabilityReason, levelOneId, productAuditMap, latestProductAudit, shelfCapacityMap, currenciesList, imagePopup);
        mRecyclerView.setAdapter(adapter);

        // Tapping a row opens the reason picker anchored to that row. The picker's listener is
        // replaced on every tap, so the chosen reason goes to the latest row position as a
        // notifyItemChanged payload; the popup is then closed and its search text cleared.
        adapter.setOnItemClickListener((position, view) -> {
            if (unavailabilityReasonDialog != null) {
                unavailabilityReasonDialog.showSendToPopUp(view);
                AppHelper.hideKeyboard(activity, view);
                unavailabilityReasonDialog.getAdapter().setOnItemClickListener(spinner -> {
                    adapter.notifyItemChanged(position, spinner);

                    unavailabilityReasonDialog.getSt_pw().dismiss();
                    unavailabilityReasonDialog.getTxtSearch().setText("");
                    AppHelper.hideKeyboard(activity, view);
                });
            }
        });
        updateAdapterItems();
        checkBulkAuditAction();
    }

    /**
     * Applies the unaudited toggle to the adapter's displayed list.
     */
    private void updateAdapterItems() {
        if (adapter != null) {
            adapter.filter(switchOn);
        }
    }

    /**
     * Uses the original values rather than the displayed ones, so a search that hides every row
     * does not hide the bulk bar.
     */
    private void checkBulkAuditAction() {
        if (hasBulkAuditAction && adapter != null && adapter.getmOriginalValues().size() > 0 && !firstLevelConfirmed) {
            linearSelectAllItem.setVisibility(View.VISIBLE);
        } else {
            linearSelectAllItem.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only with a network connection. The global isGettingData flag marks the request as
     * pending, and any old progress dialog is dismissed before a new one is shown. Cancelling the
     * dialog passes the service intent to ConfLStopGettingData while the flag is still set.
     */
    private void getLatestProductAudit(Integer branchId) {
        if (AppHelper.isNetworkAvailable(activity)) {
            // Loading Data
            AppHelper.isGettingData = true;
            ProgressDialogView.dismiss(progressDialog);
            String str = activity.getResources().getString(R.string.GettingData);
            progressDialog = ProgressDialogView.getProgressDialog(activity, str, false, () -> {
                if (progressDialog != null && progressDialog.isShowing()) {
                    if (AppHelper.isGettingData) {
                        AppHelper.ConfLStopGettingData(activity, intent_latestProductAuditService, progressDialog);
                    }
                }
            });
            intent_latestProductAuditService = new Intent(activity, GetLatestProductAuditService.class);
            intent_latestProductAuditService.putExtra("action", "LATEST_PRODUCT_AUDIT_INSIDE");
            intent_latestProductAuditService.putExtra("param", branchId);
            startService(intent_latestProductAuditService);
        }
    }

    /**
     * Acts only while isGettingData is still set; once the flag has been cleared, the reply is
     * ignored and the dialog left as it is. A null or malformed response throws inside the try and
     * is logged through ApiLogs. The progress dialog is dismissed whether parsing succeeds or
     * fails.
     */
    private final BroadcastReceiver finish_receiveLatestProductAudit = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppHelper.isGettingData) {
                AppHelper.isGettingData = false;
                String response = intent.getStringExtra("response");
                ObjectMapper mapper = AppHelper.getObjectMapper();
                try {
                    LatestProductAuditResponse latestProductAuditResponse = mapper.readValue(response, LatestProductAuditResponse.class);
                    // The parsed data is stored in the field, on the bean (which is also marked as
                    // fetched) and in the adapter, so all three stay in agreement.
                    latestProductAudit = latestProductAuditResponse.getData();
                    storeVisitBeanProductAudit.setIsGotProductAudit(true);
                    storeVisitBeanProductAudit.setLatestProductAudit(latestProductAudit);
                    adapter.setLatestProductAudit(latestProductAudit);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    LogsObject obj = new LogsObject("finish_receiveLatestProductAudit Exception", e.getMessage());
                    new ApiLogs(obj);
                }
                //dismiss the dialog
                ProgressDialogView.dismiss(progressDialog);
            }
        }
    };

    /**
     * The more action registers this activity as an observer before opening the summary, which
     * update pairs with a single removal. The update action appears only for a non-zero branch id
     * with both latest-audit and branch-items enabled. Each listener returns false, so the click
     * is not consumed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        action_search.setVisible(true);
        action_more.setVisible(true);
        action_more.setOnMenuItemClickListener(item -> {
            AppHelper.hideSoftKeyboard(activity);
            activityResultISubject.registerObserver(this, new ArrayList<>());
            startActivity(new Intent(activity, ProductAuditSummaryActivity.class));
            return false;
        });
        action_scan.setVisible(hasCameraScanBarcode);
        action_automatedScanning.setVisible(hasAuditByBarcodeScanning);
        if (storeVisitBeanProductAudit.getBranchId() != null && storeVisitBeanProductAudit.getBranchId() != 0
                && storeVisitBeanProductAudit.isGetLatestProductsAudit() && storeVisitBeanProductAudit.isHasBranchAuditItems()) {
            action_update_s.setVisible(true);
            action_update_s.setOnMenuItemClickListener(item -> {
                AppHelper.hideSoftKeyboard(activity);
                if (storeVisitBeanProductAudit != null && storeVisitBeanProductAudit.getBranchId() != null && storeVisitBeanProductAudit.getBranchId() != 0) {
                    getLatestProductAudit(storeVisitBeanProductAudit.getBranchId());
                }
                return false;
            });
        }
        return true;
    }

    /**
     * Filters the adapter by text; a manual barcode scan also arrives here through the search box.
     */
    @Override
    protected void actionSearch(String text) {
        if (adapter != null) {
            adapter.filter(text);
        }
    }

    /**
     * Scanning needs a placement and, in first-level mode, a first-level item; otherwise a popup
     * asks for the missing choice.
     */
    @Override
    protected void actionScan() {
        if (getPlacement_selected() == null) {
            String placement_key = activity.getResources().getString(R.string.selectPlacement);
            AppHelper.popupHelper(activity, placement_key);
        } else if (HAS_FIRST_LEVEL_AUDIT && getLevel_one_selected() == null) {
            AppHelper.popupHelper(activity, itemParentHelper.getConfLevelOneMsg());
        } else {
            isAutomatedScanning = false;
            launchBarcodeScannerLibrary(false);
        }
    }

    /**
     * Before an automated scan, any deeper selection is cleared by reapplying the upper one. That
     * is level one when level two is open in first-level mode, or the placement when level one is
     * open otherwise. The displayed list then covers every product a scan may match.
     */
    @Override
    protected void actionAutomatedScan() {
        if (getPlacement_selected() == null) {
            String placement_key = activity.getResources().getString(R.string.selectPlacement);
            AppHelper.popupHelper(activity, placement_key);
        } else if (HAS_FIRST_LEVEL_AUDIT && getLevel_one_selected() == null) {
            AppHelper.popupHelper(activity, itemParentHelper.getConfLevelOneMsg());
        } else {
            isAutomatedScanning = true;
            if (HAS_FIRST_LEVEL_AUDIT && getLevel_two_selected() != null) {
                HierarchyType levelOne_selected = getLevel_one_selected();
                initLevelOne(getPlacement_selected().getChildHierarchyType());
                selectLevelOne(levelOne_selected);
            } else if (!HAS_FIRST_LEVEL_AUDIT && getLevel_one_selected() != null) {
                HierarchyType placement_selected = getPlacement_selected();
                initPlacement(hierarchyTypes);
                selectPlacement(placement_selected);
            }
            launchBarcodeScannerLibrary(true);
        }
    }

    /**
     * Uses only the first barcode. An automated scan marks the matching product YES, while a
     * manual scan expands the search view and fills in the code. An ActivityResultISubject
     * notification redraws rows from the shared map and then unregisters.
     */
    @Override
    public void update(Object s) {
        if (s instanceof ScanningISubject) {
            ScanningISubject scanningISubject = ((ScanningISubject) s);
            if (scanningISubject.getBarcodeList() != null && scanningISubject.getBarcodeList().size() > 0 && scanningISubject.getBarcodeList().get(0) != null) {
                if (isAutomatedScanning) {
                    AppHelper.closeKeyboard(activity);
                    updateItemFormBarcode(scanningISubject.getBarcodeList().get(0));
                } else {
                    searchView.setIconified(false);
                    searchView.setQuery(scanningISubject.getBarcodeList().get(0), false);
                }
            }
        } else if (s instanceof ActivityResultISubject) {
            // For data synchronization
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (activityResultISubject != null) {
                activityResultISubject.removeObserver(this, new ArrayList<>());
            }
        }
    }

    /**
     * Undoes the onCreate setup: it releases the scanner, closes any progress dialog and removes
     * the broadcast receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyBarcodeScannerLibrary(this);
        ProgressDialogView.dismiss(progressDialog);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_receiveLatestProductAudit);
    }

    /**
     * No work is needed when the observer relationship ends.
     */
    @Override
    public void finishObserver() {
    }

    /**
     * Writes the working maps back onto the bean. The first-level maps are saved only in
     * first-level mode, and the product map only when default selection is disabled. UpdateData is
     * called even when the bean is null.
     */
    @Override
    protected void updateData() {
        if (storeVisitBeanProductAudit != null) {
            storeVisitBeanProductAudit.setProductAuditMap(productAuditMap);
            if (HAS_FIRST_LEVEL_AUDIT) {
                storeVisitBeanProductAudit.setSelectedSectionFirstLevelIds(selectedSectionFirstLevelIds);
                storeVisitBeanProductAudit.setConfirmedSectionFirstLevelIds(confirmedSectionFirstLevelIds);
            }
            storeVisitBeanProductAudit.setProductAuditPlacementIds(selectedSections);
            if (storeVisitBeanProductAudit.isDisableDefaultSelected()) {
                storeVisitBeanProductAudit.setSelectedSectionProductMap(selectedSectionProductMap);
            }
        }
        UpdateData.updateProductAuditVisitBean(storeVisitBeanProductAudit);
    }

    /**
     * The subject, item-adding and currency hooks do nothing on this screen.
     */
    @Override
    public void finishSubject() {
    }

    @Override
    public void addItem(ItemBean bean) {
    }

    /**
     * Always reports position 0 for any item.
     */
    @Override
    public int getItemPosition(Long itemId) {
        return 0;
    }

    @Override
    public void updateCurrencyId(boolean updateAllDrafts) {
    }

    /**
     * A tap outside the focused EditText clears its focus and hides the keyboard. The event is
     * still passed to super, so the tap is handled as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {// Check current focus
            View v = this.getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
