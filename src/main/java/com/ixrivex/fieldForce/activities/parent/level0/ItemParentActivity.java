/*
 * Abstract base screen for picking items, built on an ItemParentHelper that draws the hierarchy
 * filters (company, placement, levels) and calls back into the overridable hooks below. When
 * filters resolve to a list of hierarchy nodes, initItemList walks them down to their leaves and
 * turns each leaf's product ids into ItemBeans via allItems. initItems then sorts the beans, may
 * trim their units to the selected placement, and passes them to a dropdown dialog or a subclass
 * adapter. The screen also manages a currency picker with optional confirmation, an on/off toggle
 * and barcode lookup. Data fields must be filled before the build methods run.
 */
package com.ixrivex.fieldForce.activities.parent.level0;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.spinner.searchableHierarchyTypeSpinner.HierarchyTypeSpinnerDialog;
import com.ixrivex.fieldForce.adapters.spinner.searchableItemSpinner.SelectAllItemsSpinnerDialog;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.core.ProductIds;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.UnitOfMeasureObj;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.comparator.NameComparator;
import com.ixrivex.fieldForce.views.CurrencyDialog;
import com.ixrivex.fieldForce.views.CustomDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class ItemParentActivity extends ToolbarActivity {

    /**
     * Mirrors the toggle image. Only turnOn and turnOff change it, and they return early until
     * buildToggleOnOff has found the image view.
     */
    protected boolean switchOn = false;
    /**
     * These four flags and the three fields below them are copied into the helper when
     * initItemParentHelper runs, so set them before any build method. This flag also makes
     * buildFilters list every item from hierarchyTypes at once.
     */
    protected boolean DISPLAY_ALL_ITEMS_WITHOUT_FILTERS = true;
    protected boolean DISPLAY_ALL_LEVELS_ITEMS = true;
    protected boolean DISPLAY_ITEMS_IF_LEVEL_SIZE_EQUAL_ONE = true;
    /**
     * Chooses where initItems and addBarcode send items: true uses the searchable dropdown dialog,
     * false uses the RecyclerView.
     */
    protected boolean DISPLAY_ITEMS_IN_DROPDOWNS = false;
    protected List<HierarchyType> hierarchyTypes;
    /**
     * Background handed to the helper for its spinners. The build*WithFilters methods always reset
     * it, but buildFilters only fills it when it is null, so a subclass may preset its own.
     */
    protected Drawable spinnerBackground;

    /**
     * Created by every build method; the delegating methods below dereference it without a check,
     * so a build method has to run first.
     */
    protected ItemParentHelper itemParentHelper;

    protected Integer structureType;
    protected List<HierarchyType> companyList;
    protected boolean HAS_FIRST_LEVEL_AUDIT = false;

    //items and uom
    protected boolean useDefaultUOM = false;
    /**
     * When true, initItems keeps only the units that placementUnitOfMeasuresIds allows for the
     * selected placement.
     */
    protected boolean checkingPlacementItemUOM = false;
    /**
     * Products keyed by id. Leaf product ids that are missing here are skipped.
     */
    protected Map<Long, ProductObj> allItems;
    /**
     * Unit definitions keyed by unit id, read only when useDefaultUOM is true.
     */
    protected Map<Integer, UnitOfMeasureObj> unitOfMeasures;
    /**
     * Allowed unit ids per placement, keyed by the placement id narrowed to int.
     */
    protected Map<Integer, List<Integer>> placementUnitOfMeasuresIds;

    //currencies
    protected List<CurrenciesObj> currenciesList;
    protected CurrenciesObj selectedCurrency;
    /**
     * The four confirmation fields are stored by buildCurrency and read later by
     * confirmationSelectCurrency when a currency is picked.
     */
    private String confirmationSelectCurrencyMsg;
    private Integer confirmationSelectCurrencyCenterButtonText;
    private Integer confirmationSelectCurrencyRightCenterButtonText;
    private Integer confirmationSelectCurrencyRightButtonText;

    /**
     * Maps a scanned code to an item id for addBarcode.
     */
    protected Map<String, Long> barcodeItems;

    protected SelectAllItemsSpinnerDialog itemsSpinnerDialog;
    protected RecyclerView mRecyclerView;
    protected TextView txtNoDATA;

    protected LinearLayout linearCurrency;
    protected TextView btnCurrency;
    protected RelativeLayout relativeProducts;
    protected TextView sp_product;
    private ImageView sw_on_off;

    /**
     * Finds the empty-state label, so the content view must already be set.
     */
    protected void initTxtNoDATA() {
        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));
    }

    /**
     * Must run before initItems when DISPLAY_ITEMS_IN_DROPDOWNS is false; otherwise mRecyclerView
     * is null and initItems returns without building an adapter.
     */
    protected void initRecycleView() {
        initTxtNoDATA();

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setVisibility(View.VISIBLE);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip a
        // full layout pass.
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        mRecyclerView.setItemAnimator(itemAnimator);
    }

    /**
     * Needed before initItems in dropdown mode. initItems returns if the dialog is null, and it
     * uses sp_product without a null check.
     */
    protected void initItemsDropdown() {
        itemsSpinnerDialog = new SelectAllItemsSpinnerDialog();
        relativeProducts = findViewById(R.id.relativeProducts);
        relativeProducts.setVisibility(View.VISIBLE);
        sp_product = findViewById(R.id.sp_product);
        sp_product.setText(activity.getResources().getString(R.string.choose_product));
        sp_product.setTypeface(AppHelper.getTypefaceMedium(activity));
    }


    /**
     * Variant that asks for confirmation before a picked currency is applied, using the given
     * button texts and message.
     */
    protected void buildCurrency(Long currencyId, Integer confirmationSelectCurrencyCenterButtonText,
                                 Integer confirmationSelectCurrencyRightCenterButtonText, Integer confirmationSelectCurrencyRightButtonText,
                                 String confirmationSelectCurrencyMsg) {
        buildCurrency(currencyId, confirmationSelectCurrencyCenterButtonText,
                confirmationSelectCurrencyRightCenterButtonText, confirmationSelectCurrencyRightButtonText,
                true, confirmationSelectCurrencyMsg);
    }

    /**
     * Variant without confirmation: a picked currency is applied at once and saved with
     * updateCurrencyId(false).
     */
    protected void buildCurrency(Long currencyId) {
        buildCurrency(currencyId, null, null, null,
                false, "");
    }

    /**
     * Stores the dialog texts, then acts only if currenciesList has entries. In that case it shows
     * the currency row, wires the button to the picker and preselects a currency. With no
     * currencies btnCurrency stays null, so initCurrencyUI later does nothing.
     */
    private void buildCurrency(Long currencyId, Integer confirmationSelectCurrencyCenterButtonText,
                               Integer confirmationSelectCurrencyRightCenterButtonText, Integer confirmationSelectCurrencyRightButtonText,
                               boolean showConfirmationSelectCurrencyPopup, String confirmationSelectCurrencyMsg) {

        this.confirmationSelectCurrencyMsg = confirmationSelectCurrencyMsg;
        this.confirmationSelectCurrencyCenterButtonText = confirmationSelectCurrencyCenterButtonText;
        this.confirmationSelectCurrencyRightCenterButtonText = confirmationSelectCurrencyRightCenterButtonText;
        this.confirmationSelectCurrencyRightButtonText = confirmationSelectCurrencyRightButtonText;

        if (currenciesList != null && currenciesList.size() > 0) {
            linearCurrency = findViewById(R.id.linearCurrency);
            linearCurrency.setVisibility(View.VISIBLE);
            TextView lblCurrency = findViewById(R.id.lblCurrency);
            lblCurrency.setTypeface(AppHelper.getTypefaceMedium(activity));
            btnCurrency = findViewById(R.id.btnCurrency);
            btnCurrency.setTypeface(AppHelper.getTypefaceMedium(activity));
            btnCurrency.setOnClickListener(v -> {
                // Passes the current selection's id, or null when none, so the picker can mark it.
                CurrencyDialog.dialog(activity, isDefaultLanguage, currenciesList, selectedCurrency != null ? selectedCurrency.getId() : null,
                        false, new CurrencyDialog.onButtonDialogClickListener() {
                            @Override
                            public void onLeftButtonClicked(Dialog dialog, CurrenciesObj obj) {
                                // With confirmation the choice is deferred to the three-button
                                // dialog. The picker itself closes in both branches.
                                if (showConfirmationSelectCurrencyPopup) {
                                    confirmationSelectCurrency(obj);
                                } else {
                                    // Label and selection are set before updateCurrencyId runs. An
                                    // exception from the subclass is only logged, so the picker
                                    // still closes.
                                    try {
                                        selectedCurrency = obj;
                                        initCurrencyUI();
                                        updateCurrencyId(false);
                                    } catch (Exception exp) {
                                        Log.d("", "");
                                    }
                                }
                                dialog.dismiss();
                            }

                            @Override
                            public void onRightButtonClicked(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
            });

            // Preselects now that btnCurrency exists, so initCurrencyUI can write the label.
            initCurrency(currencyId);
        }
    }

    /**
     * Three cases. A given id selects the matching currency without calling updateCurrencyId; an
     * id with no match changes nothing. With a null id, a single-entry list is chosen and saved.
     * Otherwise the first entry with isDefault is chosen and saved. Example: null id with [A,
     * B(default)] selects B and calls updateCurrencyId(false).
     */
    protected void initCurrency(Long currencyId) {
        if (currenciesList != null && currenciesList.size() > 0) {
            if (currencyId != null) {
                for (CurrenciesObj obj : currenciesList) {
                    if (currencyId.equals(obj.getId())) {
                        selectedCurrency = obj;
                        initCurrencyUI();
                        break;
                    }
                }
            } else {
                if (currenciesList.size() == 1) {
                    selectedCurrency = currenciesList.get(0);
                    initCurrencyUI();
                    updateCurrencyId(false);
                } else {
                    for (CurrenciesObj obj : currenciesList) {
                        if (obj.isDefault) {
                            selectedCurrency = obj;
                            initCurrencyUI();
                            updateCurrencyId(false);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Safe to call before buildCurrency: with no button yet it returns; with no selection it shows
     * the "select currency" prompt.
     */
    private void initCurrencyUI() {
        if (btnCurrency == null)
            return;
        if (selectedCurrency != null) {
            btnCurrency.setText(selectedCurrency.getCurrencyDisplayCode(isDefaultLanguage));
        } else {
            btnCurrency.setText(activity.getResources().getString(R.string.select_currency));
        }
    }

    /**
     * Asks "<message> <code> ?". The left and left-center buttons get no text and do nothing.
     * Center cancels. Right-center applies the currency with updateCurrencyId(false). Right
     * applies it with updateCurrencyId(true). A null currency shows nothing.
     */
    private void confirmationSelectCurrency(CurrenciesObj obj) {
        if (obj != null) {
            CustomDialog.dialog(activity, confirmationSelectCurrencyMsg + " " + obj.getCurrencyDisplayCode(isDefaultLanguage) + " ?",
                    null, null, confirmationSelectCurrencyCenterButtonText, confirmationSelectCurrencyRightCenterButtonText,
                    confirmationSelectCurrencyRightButtonText, new CustomDialog.onThreeButtonsDialogClickListener() {
                        @Override
                        public void onLeftButtonClicked(Dialog dialog) {

                        }

                        @Override
                        public void onLeftCenterButtonClicked(Dialog dialog) {

                        }

                        @Override
                        public void onCenterButtonClicked(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightCenterButtonClicked(Dialog dialog) {
                            dialog.dismiss();
                            try {
                                selectedCurrency = obj;
                                initCurrencyUI();
                                updateCurrencyId(false);
                            } catch (Exception exp) {
                                Log.d("", "");
                            }
                        }

                        @Override
                        public void onRightButtonClicked(Dialog dialog) {
                            dialog.dismiss();
                            try {
                                selectedCurrency = obj;
                                initCurrencyUI();
                                updateCurrencyId(true);
                            } catch (Exception exp) {
                                Log.d("", "");
                            }
                        }
                    }, false);
        }
    }

    /**
     * Called after selectedCurrency changes. The flag is true only from the confirmation dialog's
     * right button.
     */
    protected abstract void updateCurrencyId(boolean updateAllDrafts);

    /**
     * Shows the toggle row and makes the image act as the switch. It sets no initial image, so
     * call turnOn or turnOff afterwards to match switchOn.
     */
    protected void buildToggleOnOff(String msg) {
        LinearLayout linearOnOff = findViewById(R.id.linearOnOff);
        linearOnOff.setVisibility(View.VISIBLE);

        TextView lblOnOff = findViewById(R.id.lblOnOff);
        lblOnOff.setTypeface(AppHelper.getTypefaceBold(activity));
        lblOnOff.setText(msg);

        sw_on_off = findViewById(R.id.sw_on_off);
        sw_on_off.setOnClickListener(v -> switchOnOFF());
    }

    /**
     * Flips the state; the click listener set in buildToggleOnOff calls this.
     */
    protected void switchOnOFF() {
        if (switchOn)
            turnOff();
        else
            turnOn();
    }

    protected void turnOn() {
        if (sw_on_off == null)
            return;
        switchOn = true;
        sw_on_off.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.switch_on));
    }

    protected void turnOff() {
        if (sw_on_off == null)
            return;
        switchOn = false;
        sw_on_off.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.switch_off));
    }

    /**
     * Builds a new helper from the current field values. The anonymous subclass routes each helper
     * hook to the overridable method of the same role here; the company-clear, company-update and
     * level-three-update hooks do nothing. Calling a build method again replaces the helper and
     * the dialogs it owns.
     */
    private void initItemParentHelper() {
        itemParentHelper = new ItemParentHelper(activity, isDefaultLanguage, structureType, companyList
                , hierarchyTypes, DISPLAY_ALL_ITEMS_WITHOUT_FILTERS, DISPLAY_ALL_LEVELS_ITEMS,
                DISPLAY_ITEMS_IF_LEVEL_SIZE_EQUAL_ONE,HAS_FIRST_LEVEL_AUDIT, spinnerBackground) {
            @Override
            protected void selectCompany_(HierarchyType obj) {
                ItemParentActivity.this.selectCompany(obj);
            }

            @Override
            protected void clearCompany_() {

            }

            @Override
            protected void updateCompany_() {

            }

            @Override
            protected void intiPlacement_() {
                // Always passes this activity's hierarchyTypes, not a list supplied by the helper.
                ItemParentActivity.this.initPlacement(ItemParentActivity.this.hierarchyTypes);
            }

            @Override
            protected void clickPlacement_() {
                ItemParentActivity.this.clickPlacement();
            }

            @Override
            protected void selectPlacement_(HierarchyType obj) {
                ItemParentActivity.this.selectPlacement(obj);
            }

            @Override
            protected void updatePlacement_() {
                ItemParentActivity.this.updatePlacement();
            }

            @Override
            protected void updatePlacementItems_() {
                ItemParentActivity.this.updatePlacementItems();
            }

            @Override
            protected void initLevelOne_(List<HierarchyType> levelOneList) {
                ItemParentActivity.this.initLevelOne(levelOneList);
            }

            @Override
            protected void clickLevelOne_() {
                ItemParentActivity.this.clickLevelOne();
            }

            @Override
            protected void selectLevelOne_(HierarchyType obj) {
                ItemParentActivity.this.selectLevelOne(obj);
            }

            @Override
            protected void updateLevelOne_() {
                ItemParentActivity.this.updateLevelOne();
            }

            @Override
            protected void updateLevelOneItems_() {
                ItemParentActivity.this.updateLevelOneItems();
            }

            @Override
            protected void initLevelTwo_(List<HierarchyType> levelTwoList) {
                ItemParentActivity.this.initLevelTwo(levelTwoList);
            }

            @Override
            protected void selectLevelTwo_(HierarchyType obj) {
                ItemParentActivity.this.selectLevelTwo(obj);
            }

            @Override
            protected void updateLevelTwo_() {
                ItemParentActivity.this.updateLevelTwo();
            }

            @Override
            protected void selectLevelThree_(HierarchyType obj) {
                ItemParentActivity.this.selectLevelThree(obj);
            }

            @Override
            protected void updateLevelThree_() {

            }

            @Override
            protected void initItemList_(List<HierarchyType> levelTList) {
                ItemParentActivity.this.initItemList(levelTList);
            }

            @Override
            protected void initItems_(List<ItemBean> itemsList, List<Long> itemIdsList) {
                ItemParentActivity.this.initItems(itemsList, itemIdsList);
            }
        };
    }

    /**
     * Builds company and placement filters on the root view, then preselects both by id through
     * the helper's lookups. The company is selected first, before the placement.
     */
    protected void buildCompanyPlacementWithFilters(Long companyId, Long placementId) {
        spinnerBackground = ContextCompat.getDrawable(activity, R.drawable.spinner_selector_g_border_g);
        initItemParentHelper();
        itemParentHelper.buildCompanyPlacementWithFilters(getWindow().getDecorView().getRootView());
        selectCompany(getCompany_selected( companyId));
        selectPlacement(getPlacement_selected( placementId));
    }

    protected void buildPlacementWithFilters() {
        buildPlacementWithFilters(null);
    }

    /**
     * Same as above with placement filters only. The no-argument overload passes null, leaving the
     * choice to the helper's lookup.
     */
    protected void buildPlacementWithFilters(Long placementId) {
        spinnerBackground = ContextCompat.getDrawable(activity, R.drawable.spinner_selector_g_border_g);
        initItemParentHelper();
        itemParentHelper.buildPlacementWithFilters(getWindow().getDecorView().getRootView());
        selectPlacement(getPlacement_selected(placementId));
    }

    /**
     * When DISPLAY_ALL_ITEMS_WITHOUT_FILTERS is set, the helper's initItemList_ hook runs
     * initItemList(hierarchyTypes), so the full item list appears before any filter is picked.
     */
    protected void buildFilters() {
        if (spinnerBackground == null)
            spinnerBackground = ContextCompat.getDrawable(activity, R.drawable.spinner_selector_g_border_g);
        initItemParentHelper();
        itemParentHelper.buildFilters(getWindow().getDecorView().getRootView());
        if (DISPLAY_ALL_ITEMS_WITHOUT_FILTERS)
            itemParentHelper.initItemList_(hierarchyTypes);
    }

    /**
     * Hands the level labels to the helper before it builds the filter views; otherwise the same
     * as buildFilters().
     */
    protected void buildFilters(String lblLevelsOne, String lblConfLevelsOne, String lblLevelsTwo) {
        if (spinnerBackground == null) {
            spinnerBackground = ContextCompat.getDrawable(activity, R.drawable.spinner_selector_g_border_g);
        }
        initItemParentHelper();
        itemParentHelper.setInitLevelsMsg(false);
        itemParentHelper.setLevelOneMsg(lblLevelsOne);
        itemParentHelper.setConfLevelOneMsg(lblConfLevelsOne);
        itemParentHelper.setLevelTwoMsg(lblLevelsTwo);
        itemParentHelper.buildFilters(getWindow().getDecorView().getRootView());
        if (DISPLAY_ALL_ITEMS_WITHOUT_FILTERS)
            itemParentHelper.initItemList_(hierarchyTypes);
    }

    protected void removeViewExpandCollapseFilters() {
        itemParentHelper.removeViewExpandCollapseFilters();
    }

    protected void selectCompany(HierarchyType obj) {
        itemParentHelper.selectCompany(obj);
    }

    /**
     * Makes the placement filter visible before filling it.
     */
    protected void initPlacement(List<HierarchyType> placement) {
        itemParentHelper.showPlacementFilter();
        itemParentHelper.initPlacement(placement);
    }

    protected void selectPlacement(HierarchyType obj) {
        itemParentHelper.selectPlacement(obj);
    }

    protected void initLevelOne(List<HierarchyType> levelOne) {
        itemParentHelper.initLevelOne(levelOne);
    }

    protected void selectLevelOne(HierarchyType obj) {
        itemParentHelper.selectLevelOne(obj);
    }

    protected void initLevelTwo(List<HierarchyType> levelTwo) {
        itemParentHelper.initLevelTwo(levelTwo);
    }

    protected void selectLevelTwo(HierarchyType obj) {
        itemParentHelper.selectLevelTwo(obj);
    }

    protected void selectLevelThree(HierarchyType obj) {
        itemParentHelper.selectLevelThree(obj);
    }

    /**
     * These getters expose the helper's filter dialogs and need the helper to exist.
     */
    public HierarchyTypeSpinnerDialog getCompanyDialog() {
        return itemParentHelper.getCompanyDialog();
    }

    public HierarchyTypeSpinnerDialog getPlacementDialog() {
        return itemParentHelper.getPlacementDialog();
    }

    public HierarchyTypeSpinnerDialog getLevelOneDialog() {
        return itemParentHelper.getLevelOneDialog();
    }

    public HierarchyTypeSpinnerDialog getLevelTwoDialog() {
        return itemParentHelper.getLevelTwoDialog();
    }

    public HierarchyTypeSpinnerDialog getLevelThreeDialog() {
        return itemParentHelper.getLevelThreeDialog();
    }

    /**
     * The selection getters read the helper's current choices; the private overloads look a node
     * up by id.
     */
    protected HierarchyType getCompany_selected() {
        return itemParentHelper.getCompany_selected();
    }

    private HierarchyType getCompany_selected(Long company_id) {
        return itemParentHelper.getCompany_selected(company_id);
    }

    protected HierarchyType getPlacement_selected() {
        return itemParentHelper.getPlacement_selected();
    }

    private HierarchyType getPlacement_selected(Long placement_id) {
        return itemParentHelper.getPlacement_selected(placement_id);
    }

    protected HierarchyType getLevel_one_selected() {
        return itemParentHelper.getLevel_one_selected();
    }

    protected HierarchyType getLevel_two_selected() {
        return itemParentHelper.getLevel_two_selected();
    }

    protected HierarchyType getLevel_three_selected() {
        return itemParentHelper.getLevel_three_selected();
    }

    /**
     * The empty hooks from here on run when the helper fires the matching callback; subclasses
     * override the ones they need.
     */
    protected void clickPlacement() {

    }

    protected void updatePlacement() {

    }

    protected void updatePlacementItems() {

    }

    protected void updateLevelOne() {
    }

    protected void updateLevelOneItems() {

    }

    protected void clickLevelOne() {
    }

    protected void updateLevelTwo() {
    }


    /**
     * Collects the leaf products under the given nodes and shows them through initItems.
     */
    protected void initItemList(List<HierarchyType> levelThreeList) {
        List<ItemBean> beans = new ArrayList<>();
        List<Long> beanIds = new ArrayList<>();

        initItemList(beans, beanIds, levelThreeList);

        initItems(beans, beanIds);
    }

    /**
     * Depth-first walk: a node whose child list is null or empty counts as a leaf. Example:
     * [A(children [B]), C] with B and C childless processes B, then C, in list order.
     */
    private void initItemList(List<ItemBean> beans, List<Long> beanIds, List<HierarchyType> levelList) {
        for (HierarchyType obj : levelList) {
            List<HierarchyType> childs = obj.getChildHierarchyType();
            if (childs == null || childs.size() < 1) {
                initItemListLastLevel(beans, beanIds,obj);
            }  else {
                initItemList(beans, beanIds, childs);
            }
        }
    }

    /**
     * Adds one bean for each product id found in allItems and does nothing when allItems is null.
     * It does not merge duplicates, so a product under two leaves yields two beans.
     */
    protected void initItemListLastLevel(List<ItemBean> beans, List<Long> beanIds,HierarchyType obj) {
        if (obj != null && obj.getItems() != null && !obj.getItems().isEmpty() && allItems != null) {
            for (ProductIds objP : obj.getItems()) {
                if (objP.getId() == null)
                    continue;
                ProductObj product = allItems.get(objP.getId());
                if (product == null)
                    continue;
                ItemBean objNew;

                // With useDefaultUOM, units come from the product's own unit list, each merged
                // with its global definition. Units missing from unitOfMeasures are dropped. With
                // no product units, or a null unitOfMeasures, the list is empty. Otherwise the
                // leaf's own unit list is used.
                if (useDefaultUOM) {
                    List<UnitOfMeasureObj> uomMobileList = new ArrayList<>();
                    if (product.getItemUnitMobileBeans() != null && product.getItemUnitMobileBeans().size() > 0) {
                        if (unitOfMeasures != null) {

                            for (UnitOfMeasureObj objU : product.getItemUnitMobileBeans()) {
                                UnitOfMeasureObj uomM = unitOfMeasures.get(objU.getUnitId());
                                if (uomM == null)
                                    continue;
                                UnitOfMeasureObj objNewU = UnitOfMeasureObj.updateWithUOMItemLevel(objU, uomM);
                                uomMobileList.add(objNewU);
                            }
                        }
                    }
                    objNew = new ItemBean(product, uomMobileList);
                } else {
                    objNew = new ItemBean(product, objP.getUomList());
                }
                beans.add(objNew);
            }
        }
    }

    /**
     * Sorts by name for the current language, optionally trims units by placement, then hands the
     * result to the dropdown or to the adapter.
     */
    protected void initItems(List<ItemBean> beans, List<Long> beanIds) {
        if (beans == null)
            beans = new ArrayList<>();

        Collections.sort(beans, new NameComparator(isDefaultLanguage));

        List<ItemBean> beansNew = new ArrayList<>();
        // Without a selected placement that has an id, nothing is kept. A failure while filtering
        // is only logged and leaves the items kept so far.
        if (checkingPlacementItemUOM) {
            try {
                if (getPlacement_selected() != null && getPlacement_selected().getId() != null) {
                    List<Integer> uomListIds = placementUnitOfMeasuresIds.get(getPlacement_selected().getId().intValue());
                    for (ItemBean objI : beans) {
                        // If the placement has allowed ids, only those units stay, and items left
                        // with none are dropped. Example: allowed [1,3]; units [1,2] become [1];
                        // units [2] or no units drop the item.
                        if (uomListIds != null && uomListIds.size() > 0) {
                            if (objI.getUomList() != null && objI.getUomList().size() > 0) {
                                List<UnitOfMeasureObj> uomListNew = new ArrayList<>();
                                for (UnitOfMeasureObj objU : objI.getUomList()) {
                                    if (uomListIds.contains(objU.getUnitId())) {
                                        uomListNew.add(objU);
                                    }
                                }
                                if (uomListNew.size() > 0) {
                                    // Replaces the bean's unit list in place, so the same object
                                    // passed in is changed.
                                    objI.setUomList(uomListNew);
                                    beansNew.add(objI);
                                }
                            }
                        } else {
                            // placement has no unit restrictions: keep the item with all its units
                            beansNew.add(objI);
                        }
                    }
                }
            } catch (Exception exp) {
                Log.d("", "");
            }
        } else {
            beansNew.addAll(beans);
        }

        // Refills the dialog with the kept beans. The done button sorts the beans the user picked,
        // passes each to addItem, then closes the popup. The product label opens the dialog.
        if (DISPLAY_ITEMS_IN_DROPDOWNS) {
            if (itemsSpinnerDialog == null)
                return;
            itemsSpinnerDialog.initiateProductPopUp(activity, isDefaultLanguage, beansNew);
            if (itemsSpinnerDialog.getBtnDone() != null) {
                itemsSpinnerDialog.getBtnDone().setOnClickListener(v1 -> {
                    // The adapter's list is raw, so it is cast to ItemBean before addItem.
                    List productsToAdd = itemsSpinnerDialog.getAdapter().getBeans();
                    if (productsToAdd != null && productsToAdd.size() > 0) {
                        Collections.sort(productsToAdd, new NameComparator(isDefaultLanguage));
                        for (ItemBean product : (List<ItemBean>) productsToAdd) {
                            addItem(product);
                        }
                    }
                    itemsSpinnerDialog.getSt_pw().dismiss();
                });
            }
            sp_product.setOnClickListener(v -> itemsSpinnerDialog.showSendToPopUp(activity, sp_product));
        } else {
            if (mRecyclerView == null)
                return;
            initAdapter(beansNew);
        }
    }

    /**
     * Receives each bean picked in the dropdown or matched by barcode.
     */
    protected abstract void addItem(ItemBean item);

    /**
     * Builds the list adapter from the kept beans in sorted order.
     */
    protected abstract void initAdapter(List<? extends ItemBean> itemBeans);

    /**
     * Codes missing from barcodeItems are ignored. In dropdown mode the first matching bean in the
     * dialog is added. In list mode the item is not added; the list only scrolls to the position
     * the subclass reports for that id.
     */
    @Override
    public void addBarcode(String code) {
        if (barcodeItems == null || barcodeItems.get(code) == null)
            return;
        Long id = barcodeItems.get(code);

        if (DISPLAY_ITEMS_IN_DROPDOWNS) {
            if (itemsSpinnerDialog == null || itemsSpinnerDialog.getItems() == null || itemsSpinnerDialog.getItems().size() < 1)
                return;
            List<ItemBean> items = itemsSpinnerDialog.getItems();
            if (items == null || items.size() < 1)
                return;
            for (ItemBean item : items) {
                if (item.getId().equals(id)) {
                    addItem(item);
                    break;
                }
            }
        } else {
            mRecyclerView.smoothScrollToPosition(getItemPosition(id));
        }
    }

    /**
     * Must return an adapter position for the id; addBarcode scrolls to it without a range check.
     */
    protected abstract int getItemPosition(Long itemId);
}
