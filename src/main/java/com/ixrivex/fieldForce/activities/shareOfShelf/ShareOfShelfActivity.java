/*
 * Drives the share-of-shelf entry screen of a store visit: once the filters fix a placement and a
 * category level, the user picks a unit of measure, and the matching share-of-shelf ids are drawn
 * as a category card followed by brand and competitor rows. Listeners write each edit straight
 * into VisitShareOfShelf objects held as view tags and into visitSOSMap, and checkData with
 * checkPercentage recomputes the owned percentage and the reason prompt. Related categories share
 * one total category value through visitRelatedSOSMap. Images come back through the observer
 * update, and back validates the data before it finishes.
 */
package com.ixrivex.fieldForce.activities.shareOfShelf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.images.ImagesISubject;
import com.ixrivex.fieldForce.activities.modules.ActionsShareOfShelfHelper;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.adapters.shareOfShelf.ReasonShareOfShelfAdapter;
import com.ixrivex.fieldForce.adapters.spinner.searchableHierarchyTypeSpinner.HierarchyTypeSpinnerDialog;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSOS;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSOSData;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.shareOfShelf.ShareOfShelfBean;
import com.ixrivex.fieldForce.objects.shareOfShelf.ShareOfShelfBrandBean;
import com.ixrivex.fieldForce.objects.shareOfShelf.ShareOfShelfCompetitorBean;
import com.ixrivex.fieldForce.objects.shareOfShelf.ShareOfShelfReasonBean;
import com.ixrivex.fieldForce.objects.shareOfShelf.VisitBrandShareOfShelf;
import com.ixrivex.fieldForce.objects.shareOfShelf.VisitCompetitorShareOfShelf;
import com.ixrivex.fieldForce.objects.shareOfShelf.VisitRelatedSOS;
import com.ixrivex.fieldForce.objects.shareOfShelf.VisitShareOfShelf;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.BigDecimalHelper;
import com.ixrivex.fieldForce.utilities.CurrencyHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.comparator.HierarchyTypeComparator;
import com.ixrivex.fieldForce.views.CustomDialog;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gets the placement and level filters from ItemParentActivity and receives image results as an
 * IObserver. getData, run from onCreate, replaces each null map it reads from the data model with
 * an empty one, so most methods below use these maps without null checks.
 */
public class ShareOfShelfActivity extends ItemParentActivity implements IObserver {
    /**
     * Entry whose image button was tapped last. update attaches the returned images to it and then
     * sets it back to null, so an image notification that arrives with no pending entry changes
     * nothing.
     */
    private VisitShareOfShelf currentVisitSOS;
    /**
     * Read from the ADD_LOCATION_TO_IMAGE_NAME_IN_SOS_MODULE setting and passed on to
     * ImagesActivity as the gettingLocation extra.
     */
    private boolean gettingImageLocation;
    /**
     * When true, the owned share field is read-only and is filled by its auto button with the sum
     * of the brand values; back also runs an extra validation pass.
     */
    private boolean hasAutoCalculateOwnedShare;
    /**
     * When true, the total category field is read-only and is filled by its auto button with the
     * owned share plus the competitor values.
     */
    private boolean hasAutoCalculateTotalCategory;
    private ISubject imagesISubject;
    private LinearLayout linearBody;
    private CardView linearReset;
    /**
     * When true, the actual percentage row stays hidden even after a percentage is computed, and
     * checkPercentage never opens the reason row.
     */
    private boolean removeActualSOS;
    /**
     * When true, the agreed percentage and the reason spinner are never shown, and checkPercentage
     * only hides the reason row and grays the percentage text.
     */
    private boolean removeExpectedSOSPercentage;
    /**
     * Unit picked in the unit dialog. It is the last part of the sosMap key built in getItems, so
     * while it is null no items are listed.
     */
    private HierarchyType selectedUnit;
    /**
     * Share-of-shelf definitions keyed by id; the ids listed in sosMap are looked up here to build
     * each category card.
     */
    private Map<Integer, ShareOfShelfBean> shareOfShelfMap;
    private List<ShareOfShelfReasonBean> sosReasons;
    private StoreVisitBeanSOS storeVisitBeanSOS;
    private ImageView uomClear;
    private HierarchyTypeSpinnerDialog uomDialog;
    private RelativeLayout uomRelative;
    private TextView uomSpinner;
    /**
     * Total category values that related categories share, nested as placement id, then category
     * id, then unit id. The total watcher in initItemViews fills it, and resetItems and that
     * watcher remove entries from it.
     */
    private Map<Integer, Map<Integer, Map<Integer, VisitRelatedSOS>>> visitRelatedSOSMap;
    /**
     * Entries the user has touched, keyed by share-of-shelf id. An entry enters this map only when
     * a listener or checkData puts it, not when a card is merely drawn.
     */
    private Map<Integer, VisitShareOfShelf> visitSOSMap;
    /**
     * Units of measure available per filter, keyed "placementId-levelId", for example "3-12" for
     * placement 3 and category 12, each holding units by id.
     */
    private Map<String, Map<Long, HierarchyType>> sosUnitMap = new LinkedHashMap();
    /**
     * Share-of-shelf ids to list, keyed "placementId-levelId-unitId", for example "3-12-5" once
     * unit 5 is chosen for placement 3 and category 12.
     */
    private Map<String, List<Integer>> sosMap = new LinkedHashMap();

    @Override
    protected int inflateLayout() {
        return R.layout.activity_filters;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // getData runs after super.onCreate; when the data model has no current store
        // share-of-shelf data, getData finishes the activity instead of building the filters.
        super.onCreate(bundle);
        getData();
    }

    /**
     * Scan, automated scan and search do nothing here; what the body shows depends only on the
     * filters and the chosen unit.
     */
    @Override
    protected void actionScan() {
    }

    @Override
    protected void actionAutomatedScan() {
    }

    @Override
    protected void actionSearch(String str) {
    }

    /**
     * Loads the visit and configuration data, normalises nulls, registers for image results and
     * then starts the filters. The order matters: every map is set before
     * buildPlacementWithFilters runs.
     */
    private void getData() {
        // Null only when there is no intent or no extras. A bundle without the key yields 0,
        // because Bundle.getInt falls back to 0, and that 0 is then passed on as a placement id.
        Integer placementId = (getIntent() == null || getIntent().getExtras() == null) ? null : Integer.valueOf(getIntent().getExtras().getInt("placementId"));
        StoreVisitBeanSOSData currentStoreSOSData = DataModel.getInstance().getCurrentStoreSOSData(this.activity);
        StoreVisitBeanSOS currentStoreSOS = DataModel.getInstance().getCurrentStoreSOS(this.activity);
        this.storeVisitBeanSOS = currentStoreSOS;
        // A visit without an id cannot be saved or linked to images, so the screen closes before
        // any field below is set.
        if (currentStoreSOSData == null || currentStoreSOS == null || currentStoreSOS.getId() == null) {
            finish();
            return;
        }
        // Four switches from the store data that decide which fields are editable, which rows are
        // shown and how back validates.
        this.hasAutoCalculateOwnedShare = currentStoreSOSData.isHasAutoCalculateOwnedShare();
        this.hasAutoCalculateTotalCategory = currentStoreSOSData.isHasAutoCalculateTotalCategory();
        this.removeExpectedSOSPercentage = currentStoreSOSData.isRemoveExpectedSOSPercentage();
        this.removeActualSOS = currentStoreSOSData.isRemoveActualSOS();
        List<ShareOfShelfReasonBean> sosReasons = currentStoreSOSData.getSosReasons();
        this.sosReasons = sosReasons;
        // An empty list stands in for missing reasons, so the later size checks never meet null.
        if (sosReasons == null) {
            this.sosReasons = new ArrayList();
        }
        this.shareOfShelfMap = currentStoreSOSData.getShareOfShelfMap();
        this.hierarchyTypes = currentStoreSOSData.getSosHierarchyTypes();
        this.sosUnitMap = currentStoreSOSData.getSosUnitMap();
        this.sosMap = currentStoreSOSData.getSosMap();
        this.visitSOSMap = this.storeVisitBeanSOS.getVisitSOSMap();
        this.visitRelatedSOSMap = this.storeVisitBeanSOS.getVisitRelatedSOSMap();
        // Each collection missing from the data model becomes an empty one, so lookups such as
        // visitSOSMap.get and sosMap.get return null rather than failing.
        if (this.shareOfShelfMap == null) {
            this.shareOfShelfMap = new LinkedHashMap();
        }
        if (this.hierarchyTypes == null) {
            this.hierarchyTypes = new ArrayList();
        }
        if (this.sosUnitMap == null) {
            this.sosUnitMap = new LinkedHashMap();
        }
        if (this.sosMap == null) {
            this.sosMap = new LinkedHashMap();
        }
        if (this.visitSOSMap == null) {
            this.visitSOSMap = new LinkedHashMap();
        }
        if (this.visitRelatedSOSMap == null) {
            this.visitRelatedSOSMap = new LinkedHashMap();
        }
        // Registering here lets ImagesActivity report back through update; onDestroy removes this
        // observer again.
        ISubject images = ImagesISubject.getInstance();
        this.imagesISubject = images;
        images.registerObserver(this, new ArrayList());
        this.gettingImageLocation = DataModel.getInstance().checkingSettingBeanMap(this.activity, WidgetSetting.ADD_LOCATION_TO_IMAGE_NAME_IN_SOS_MODULE.getName());
        // The unit dialog is created once and refilled with a new list by each initUnitOfMeasure
        // call.
        this.uomDialog = new HierarchyTypeSpinnerDialog();
        // The Integer placement id is widened to Long, and null stays null.
        buildPlacementWithFilters(placementId != null ? Long.valueOf(placementId.intValue()) : null);
    }

    @Override
    protected void setTitle() {
        this.title.setText(this.activity.getResources().getString(R.string.shareOfShelf));
    }

    @Override
    protected void initUI() {
        // super.initUI runs first, so the fields from the parent layout are available before this
        // screen's own views are set up.
        super.initUI();
        ((NestedScrollView) findViewById(R.id.scrollViewBody)).setVisibility(View.VISIBLE);
        this.linearBody = (LinearLayout) findViewById(R.id.linearBody);
        // Removes any views left in the body so a rebuild starts from an empty list.
        if (this.linearBody.getChildCount() > 0) {
            this.linearBody.removeAllViews();
        }
        this.uomRelative = (RelativeLayout) findViewById(R.id.uomRelative);
        // The unit row stays hidden until initUnitOfMeasure finds at least one unit for the
        // current filters.
        this.uomRelative.setVisibility(View.GONE);
        this.uomSpinner = (TextView) findViewById(R.id.uomSpinner);
        this.uomSpinner.setTypeface(AppHelper.getTypefaceMedium(this.activity));
        this.uomClear = (ImageView) findViewById(R.id.uomClear);
        // Clearing the unit empties the list and rebuilds the unit choices; when only one unit
        // exists, initUnitOfMeasure selects it again at once.
        this.uomClear.setOnClickListener((View.OnClickListener) v -> {
            this.selectedUnit = null;
            this.uomClear.setVisibility(View.GONE);
            initUnitOfMeasure();
        });
        this.linearReset = (CardView) findViewById(R.id.linearReset);
        TextView txtReset = (TextView) findViewById(R.id.txtReset);
        txtReset.setTypeface(AppHelper.getTypefaceMedium(this.activity));
        // The reset card is shown only by selectUnitOfMeasure, because reset acts on the items
        // listed for a chosen unit.
        this.linearReset.setVisibility(View.GONE);
        // Clears the search query and its focus, then asks for confirmation with a message naming
        // the placement, each selected level and the unit, joined by " - " and ended with "?".
        txtReset.setOnClickListener((View.OnClickListener) view -> {
            this.searchView.setQuery("", false);
            this.searchView.clearFocus();
            String str = this.activity.getResources().getString(R.string.confReset) + " " + getPlacement_selected().getDisplayItemName(isDefaultLanguage);
            if (getLevel_one_selected() != null) {
                str = str + " - " + getLevel_one_selected().getDisplayItemName(isDefaultLanguage);
            }
            if (getLevel_two_selected() != null) {
                str = str + " - " + getLevel_two_selected().getDisplayItemName(isDefaultLanguage);
            }
            if (this.selectedUnit != null) {
                str = str + " - " + this.selectedUnit.getDisplayItemName(Boolean.valueOf(isDefaultLanguage));
            }
            confReset(str + "?");
        });
    }

    /**
     * Builds the confirmation dialog. Only onRightButtonClicked resets the items;
     * onRightCenterButtonClicked just dismisses, and the other three callbacks do nothing.
     */
    private void confReset(String str) {
        CustomDialog.dialog(this.activity, str, null, null, null, Integer.valueOf(R.string.no), Integer.valueOf(R.string.yes), new CustomDialog.onThreeButtonsDialogClickListener() {
            @Override
            public void onRightCenterButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClicked(Dialog dialog) {
                ShareOfShelfActivity.this.resetItems();
                dialog.dismiss();
            }

            @Override
            public void onCenterButtonClicked(Dialog dialog) {
            }

            @Override
            public void onLeftButtonClicked(Dialog dialog) {
            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) {
            }
        }, true);
    }

    /**
     * Drops the entered data of every listed share-of-shelf id, then redraws. Since visitSOSMap no
     * longer holds those ids, initItemViews builds fresh empty entries for them.
     */
    private void resetItems() {
        List<Integer> list = getItems();
        if (list.size() > 0) {
            for (Integer num : list) {
                // Removing the visit entry discards its values, comment, reason and images
                // together.
                if (num != null && this.visitSOSMap != null) {
                    this.visitSOSMap.remove(num);
                }
                ShareOfShelfBean resetBean = num != null ? this.shareOfShelfMap.get(num) : null;
                // Also drops the shared total this category published under placement, category
                // and unit, so related categories stop showing it as "same as".
                if (resetBean != null && this.visitRelatedSOSMap.get(resetBean.getPlacementId()) != null && this.visitRelatedSOSMap.get(resetBean.getPlacementId()).get(resetBean.getCategoryId()) != null) {
                    this.visitRelatedSOSMap.get(resetBean.getPlacementId()).get(resetBean.getCategoryId()).remove(resetBean.getUnitId());
                }
            }
        }
        // Redrawing uses the same id list, so the user stays on the same unit and filters.
        initItemViews(list);
    }

    /**
     * Each filter change (placement, level one, level two) re-runs initUnitOfMeasure, which
     * empties the body and rebuilds the unit choices for the new selection.
     */
    @Override
    protected void updatePlacement() {
        initUnitOfMeasure();
    }

    @Override
    protected void initPlacement(List<HierarchyType> list) {
        // Placement and level one always show their items when their level has a single entry, so
        // a single option is applied without a tap.
        this.DISPLAY_ITEMS_IF_LEVEL_SIZE_EQUAL_ONE = true;
        this.itemParentHelper.setDISPLAY_ITEMS_IF_LEVEL_SIZE_EQUAL_ONE(true);
        super.initPlacement(list);
    }

    @Override
    protected void initLevelOne(List<HierarchyType> list) {
        this.DISPLAY_ITEMS_IF_LEVEL_SIZE_EQUAL_ONE = true;
        this.itemParentHelper.setDISPLAY_ITEMS_IF_LEVEL_SIZE_EQUAL_ONE(true);
        super.initLevelOne(list);
    }

    @Override
    protected void updateLevelOne() {
        initUnitOfMeasure();
    }

    @Override
    protected void initLevelTwo(List<HierarchyType> list) {
        // True only when nothing is listed yet and exactly one level-two entry exists; for
        // example, one subcategory and no items means the single subcategory is applied at once.
        this.DISPLAY_ITEMS_IF_LEVEL_SIZE_EQUAL_ONE = getItems().size() <= 0 && list.size() == 1;
        this.itemParentHelper.setDISPLAY_ITEMS_IF_LEVEL_SIZE_EQUAL_ONE(this.DISPLAY_ITEMS_IF_LEVEL_SIZE_EQUAL_ONE);
        super.initLevelTwo(list);
    }

    @Override
    public void selectLevelTwo(HierarchyType hierarchyType) {
        // Computed before super.selectLevelTwo changes the selection, so it reflects the items
        // listed beforehand. The clear icon is hidden only when no items are listed and
        // hierarchyTypes does not hold exactly one entry.
        boolean showLevelTwoClear = !(getItems().size() <= 0 && this.hierarchyTypes.size() != 1);
        super.selectLevelTwo(hierarchyType);
        this.itemParentHelper.getLevelTwoClear().setVisibility(showLevelTwoClear ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void updateLevelTwo() {
        initUnitOfMeasure();
    }

    /**
     * Finds the units for the current filters and hands them on. The level-two key is tried first
     * and level one is the fallback, so a chosen subcategory takes precedence over its parent
     * category.
     */
    private void initUnitOfMeasure() {
        this.linearReset.setVisibility(View.GONE);
        Map<Long, HierarchyType> map = null;
        // For placement 3 with level two 12 the key is "3-12"; when that key has no units and
        // level one is 4, "3-4" is tried next.
        if (getPlacement_selected() != null && getLevel_two_selected() != null && this.sosUnitMap != null && this.sosUnitMap.get(getPlacement_selected().getId() + "-" + getLevel_two_selected().getId()) != null) {
            map = this.sosUnitMap.get(getPlacement_selected().getId() + "-" + getLevel_two_selected().getId());
        } else if (getPlacement_selected() != null && getLevel_one_selected() != null && this.sosUnitMap != null && this.sosUnitMap.get(getPlacement_selected().getId() + "-" + getLevel_one_selected().getId()) != null) {
            map = this.sosUnitMap.get(getPlacement_selected().getId() + "-" + getLevel_one_selected().getId());
        }
        // No matching key leaves an empty list, which hides the unit row.
        if (map == null) {
            map = new LinkedHashMap<>();
        }
        initUnitOfMeasure(new ArrayList(map.values()));
    }

    /**
     * Empties the body first, then offers the units. selectedUnit is not cleared here; only the
     * clear icon sets it to null.
     */
    private void initUnitOfMeasure(List<HierarchyType> list) {
        initItemViews(new ArrayList());
        if (list != null && list.size() > 0) {
            this.uomRelative.setVisibility(View.VISIBLE);
            this.uomClear.setVisibility(View.GONE);
            this.uomSpinner.setEnabled(true);
            this.uomSpinner.setText(this.activity.getResources().getString(R.string.select_unitOfMeasure));
            this.uomSpinner.setTextColor(this.activity.getResources().getColor(R.color.colorAccent));
            // Sorting by HierarchyTypeComparator in the current language gives the dialog a stable
            // display order.
            Collections.sort(list, new HierarchyTypeComparator(isDefaultLanguage));
            this.uomDialog.initiateProductPopUp(this.activity, isDefaultLanguage, list);
            // Tapping the unit text opens the dialog popup, and picking an entry selects it and
            // closes that popup.
            this.uomSpinner.setOnClickListener((View.OnClickListener) view -> this.uomDialog.showSendToPopUp(this.uomSpinner));
            this.uomDialog.getAdapter().setOnItemClickListener(item -> {
                selectUnitOfMeasure(item);
                this.uomDialog.getSt_pw().dismiss();
            });
            // A single unit is selected at once, which shows the reset card and draws its items
            // without a tap.
            if (list.size() == 1) {
                selectUnitOfMeasure(list.get(0));
                return;
            }
            return;
        }
        // No units: the unit row is hidden and the body stays empty.
        this.uomRelative.setVisibility(View.GONE);
    }

    /**
     * Makes the unit current, shows it in gray with its clear icon and the reset card, and then
     * draws its items from getItems.
     */
    private void selectUnitOfMeasure(HierarchyType hierarchyType) {
        this.linearReset.setVisibility(View.VISIBLE);
        this.selectedUnit = hierarchyType;
        this.uomSpinner.setText(hierarchyType.getDisplayItemName(Boolean.valueOf(isDefaultLanguage)));
        this.uomSpinner.setTextColor(this.activity.getResources().getColor(R.color.gray));
        this.uomClear.setVisibility(View.VISIBLE);
        initItemViews(getItems());
    }

    /**
     * Returns the share-of-shelf ids for the placement, level and chosen unit, trying level two
     * before level one like initUnitOfMeasure. The result is a new list, so callers can change it
     * without touching sosMap, and it is empty when any part is missing.
     */
    private List<Integer> getItems() {
        List<Integer> list = null;
        // Placement 3, level two 12 and unit 5 give the key "3-12-5"; when it has no list, "3-4-5"
        // is tried with level one 4.
        if (getPlacement_selected() != null && getLevel_two_selected() != null && this.selectedUnit != null && this.sosMap != null && this.sosMap.get(getPlacement_selected().getId() + "-" + getLevel_two_selected().getId() + "-" + this.selectedUnit.getId()) != null) {
            list = this.sosMap.get(getPlacement_selected().getId() + "-" + getLevel_two_selected().getId() + "-" + this.selectedUnit.getId());
        } else if (getPlacement_selected() != null && getLevel_one_selected() != null && this.selectedUnit != null && this.sosMap != null && this.sosMap.get(getPlacement_selected().getId() + "-" + getLevel_one_selected().getId() + "-" + this.selectedUnit.getId()) != null) {
            list = this.sosMap.get(getPlacement_selected().getId() + "-" + getLevel_one_selected().getId() + "-" + this.selectedUnit.getId());
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        return new ArrayList(list);
    }

    /**
     * Draws one category card per id, each followed by its brand rows and then its competitor
     * rows, and wires every field to write into the VisitShareOfShelf held as the card's tag. Ids
     * that are null or missing from shareOfShelfMap are skipped.
     */
    private void initItemViews(List<Integer> list) {
        this.linearBody.removeAllViews();
        if (list != null && list.size() > 0) {
            // Category titles are shown only when more than one category is listed
            boolean showTitles = list.size() != 1;
            for (Integer num : list) {
                if (num != null && this.shareOfShelfMap != null) {
                    ShareOfShelfBean shareOfShelfBean = this.shareOfShelfMap.get(num);
                    if (shareOfShelfBean != null) {
                        VisitRelatedSOS visitRelatedSOS = null;
                        // For a related category, takes the first related id that already has a
                        // shared total for this placement and unit, in the order of getRelatedIds.
                        if (shareOfShelfBean.getIsRelated() && shareOfShelfBean.getRelatedIds() != null && shareOfShelfBean.getRelatedIds().size() > 0 && this.visitRelatedSOSMap.get(shareOfShelfBean.getPlacementId()) != null) {
                            for (int i4 = 0; i4 < shareOfShelfBean.getRelatedIds().size(); i4++) {
                                if (this.visitRelatedSOSMap.get(shareOfShelfBean.getPlacementId()).get(shareOfShelfBean.getRelatedIds().get(i4)) != null && this.visitRelatedSOSMap.get(shareOfShelfBean.getPlacementId()).get(shareOfShelfBean.getRelatedIds().get(i4)).get(shareOfShelfBean.getUnitId()) != null) {
                                    visitRelatedSOS = this.visitRelatedSOSMap.get(shareOfShelfBean.getPlacementId()).get(shareOfShelfBean.getRelatedIds().get(i4)).get(shareOfShelfBean.getUnitId());
                                    break;
                                }
                            }
                        }
                        VisitShareOfShelf visitShareOfShelf = this.visitSOSMap.get(num);
                        // A new entry is prefilled from the definition and the current filter
                        // selection but not put into visitSOSMap; it enters the map only when a
                        // listener or checkData stores it.
                        if (visitShareOfShelf == null) {
                            visitShareOfShelf = new VisitShareOfShelf();
                            visitShareOfShelf.setShareOfShelfId(shareOfShelfBean.getId());
                            visitShareOfShelf.setShelfAgreementValue(shareOfShelfBean.getShelfAgreementValue());
                            visitShareOfShelf.setShelfAgreementPercentage(shareOfShelfBean.getShelfAgreementPercentage());
                            visitShareOfShelf.setUnitId(shareOfShelfBean.getUnitId());
                            visitShareOfShelf.setBrandShareOfShelfMap(new LinkedHashMap());
                            visitShareOfShelf.setCompetitorsShareOfShelfMap(new LinkedHashMap());
                            visitShareOfShelf.setPlacement_selected(getPlacement_selected());
                            visitShareOfShelf.setLevel_one_selected(getLevel_one_selected());
                            visitShareOfShelf.setLevel_two_selected(getLevel_two_selected());
                            visitShareOfShelf.setLevel_three_selected(getLevel_three_selected());
                            visitShareOfShelf.seIsRelated(shareOfShelfBean.getIsRelated());
                        }
                        List<ShareOfShelfBrandBean> brandSharOfShelfList = shareOfShelfBean.getBrandSharOfShelfList();
                        List<ShareOfShelfCompetitorBean> competitorShareOfShelfList = shareOfShelfBean.getCompetitorShareOfShelfList();
                        View catView = LayoutInflater.from(this.activity).inflate(R.layout.activity_share_of_shelf_cat_item, null);
                        // The card's tag is the live entry that every listener below reads, so all
                        // fields of one card edit the same object.
                        catView.setTag(visitShareOfShelf);
                        TextView tvTitle = (TextView) catView.findViewById(R.id.lblTitle);
                        tvTitle.setTypeface(AppHelper.getTypefaceMedium(this.activity));
                        tvTitle.setVisibility(View.GONE);
                        if (showTitles) {
                            tvTitle.setText(shareOfShelfBean.getDisplayCategoryName(Boolean.valueOf(isDefaultLanguage)));
                            tvTitle.setVisibility(View.VISIBLE);
                        }
                        // The title's tag carries the definition to the watchers, and the total
                        // label's tag carries the related shared total found above, which may be
                        // null.
                        tvTitle.setTag(shareOfShelfBean);
                        LinearLayout linearAgreementCategory = (LinearLayout) catView.findViewById(R.id.linearAgreementCategory);
                        ((TextView) catView.findViewById(R.id.lblAgreementCategory)).setTypeface(AppHelper.getTypefaceMedium(this.activity));
                        TextView tvAgreementCategory = (TextView) catView.findViewById(R.id.txtAgreementCategory);
                        tvAgreementCategory.setTypeface(AppHelper.getTypefaceMedium(this.activity));
                        linearAgreementCategory.setVisibility(View.GONE);
                        LinearLayout linearShareOfShelfCategory = (LinearLayout) catView.findViewById(R.id.linearShareOfShelfCategory);
                        ((TextView) catView.findViewById(R.id.lblShareOfShelfCategory)).setTypeface(AppHelper.getTypefaceMedium(this.activity));
                        TextView tvShareOfShelfCategory = (TextView) catView.findViewById(R.id.txtShareOfShelfCategory);
                        tvShareOfShelfCategory.setTypeface(AppHelper.getTypefaceMedium(this.activity));
                        linearShareOfShelfCategory.setVisibility(View.GONE);
                        ((TextView) catView.findViewById(R.id.lblUnitOfMeasure)).setTypeface(AppHelper.getTypefaceMedium(this.activity));
                        TextView tvUnitOfMeasure = (TextView) catView.findViewById(R.id.txtUnitOfMeasure);
                        tvUnitOfMeasure.setTypeface(AppHelper.getTypefaceMedium(this.activity));
                        tvUnitOfMeasure.setVisibility(View.GONE);
                        TextView tvOwnedShareCategory = (TextView) catView.findViewById(R.id.lblOwnedShareCategory);
                        tvOwnedShareCategory.setTypeface(AppHelper.getTypefaceMedium(this.activity));
                        EditText etOwnedShare = (EditText) catView.findViewById(R.id.txtOwnedShareCategory);
                        etOwnedShare.setTypeface(AppHelper.getTypefaceMedium(this.activity));
                        ImageView ownedShareClear = (ImageView) catView.findViewById(R.id.ownedShareClear);
                        ownedShareClear.setVisibility(View.GONE);
                        Button btnAutoOwnedShare = (Button) catView.findViewById(R.id.btnAutoCalculateOwnedShare);
                        btnAutoOwnedShare.setTypeface(AppHelper.getTypefaceMedium(this.activity));
                        // In auto mode the owned field can be filled only by its button or cleared
                        // by its clear icon.
                        if (this.hasAutoCalculateOwnedShare) {
                            etOwnedShare.setEnabled(false);
                            btnAutoOwnedShare.setVisibility(View.VISIBLE);
                        } else {
                            etOwnedShare.setEnabled(true);
                            btnAutoOwnedShare.setVisibility(View.GONE);
                        }
                        TextView tvTotalCategory = (TextView) catView.findViewById(R.id.lblTotalCategory);
                        tvTotalCategory.setTypeface(AppHelper.getTypefaceMedium(this.activity));
                        tvTotalCategory.setTag(visitRelatedSOS);
                        TextView relatedCategoryTxt = (TextView) catView.findViewById(R.id.lblRelatedTotalCategory);
                        relatedCategoryTxt.setTypeface(AppHelper.getTypefaceMedium(this.activity));
                        relatedCategoryTxt.setVisibility(View.GONE);
                        EditText etTotalCategory = (EditText) catView.findViewById(R.id.txtTotalCategory);
                        etTotalCategory.setTypeface(AppHelper.getTypefaceMedium(this.activity));
                        ImageView totalCategoryClear = (ImageView) catView.findViewById(R.id.totalCategoryClear);
                        totalCategoryClear.setVisibility(View.GONE);
                        Button btnAutoTotalCategory = (Button) catView.findViewById(R.id.btnAutoCalculateToTalCategory);
                        btnAutoTotalCategory.setTypeface(AppHelper.getTypefaceMedium(this.activity));
                        if (this.hasAutoCalculateTotalCategory) {
                            etTotalCategory.setEnabled(false);
                            btnAutoTotalCategory.setVisibility(View.VISIBLE);
                        } else {
                            etTotalCategory.setEnabled(true);
                            btnAutoTotalCategory.setVisibility(View.GONE);
                        }
                        LinearLayout linearActualSOS = (LinearLayout) catView.findViewById(R.id.linearActualSOS);
                        ((TextView) catView.findViewById(R.id.lblActualSOS)).setTypeface(AppHelper.getTypefaceMedium(this.activity));
                        TextView tvActualSOS = (TextView) catView.findViewById(R.id.txtActualSOS);
                        tvActualSOS.setTypeface(AppHelper.getTypefaceMedium(this.activity));
                        linearActualSOS.setVisibility(View.GONE);
                        LinearLayout linearReason = (LinearLayout) catView.findViewById(R.id.linearReason);
                        ((TextView) catView.findViewById(R.id.lblReason)).setTypeface(AppHelper.getTypefaceMedium(this.activity));
                        Spinner reasonSpinner = (Spinner) catView.findViewById(R.id.reasonSpinner);
                        linearReason.setVisibility(View.GONE);
                        EditText etDescription = (EditText) catView.findViewById(R.id.txtDescription);
                        etDescription.setTypeface(AppHelper.getTypefaceMedium(this.activity));
                        RelativeLayout relativeImg = (RelativeLayout) catView.findViewById(R.id.relativeImg);
                        ImageView imgUnselected = (ImageView) catView.findViewById(R.id.ImgUnselected);
                        ImageView imgSelected = (ImageView) catView.findViewById(R.id.ImgSelected);
                        // Stored values are written before any watcher is attached, so prefilling
                        // a field does not write back into the entry or trigger checkData.
                        if (visitShareOfShelf.getOwnedCategoryValue() != null) {
                            etOwnedShare.setText(String.valueOf(visitShareOfShelf.getOwnedCategoryValue()));
                            if (this.hasAutoCalculateOwnedShare) {
                                ownedShareClear.setVisibility(View.VISIBLE);
                            }
                        }
                        // The clear icons appear only in auto mode and only when a value exists,
                        // matching the buttons that fill them.
                        if (visitShareOfShelf.getFullCategoryValue() != null) {
                            etTotalCategory.setText(String.valueOf(visitShareOfShelf.getFullCategoryValue()));
                            if (this.hasAutoCalculateTotalCategory) {
                                totalCategoryClear.setVisibility(View.VISIBLE);
                            }
                        }
                        // The total category is shared with a related category already filled in
                        if (visitRelatedSOS != null && !visitRelatedSOS.getCategoryId().equals(shareOfShelfBean.getCategoryId())) {
                            // The borrowed total is also copied into the entry, so the percentage
                            // and validation use it even though the field is locked.
                            etTotalCategory.setText(String.valueOf(visitRelatedSOS.getFullCategoryValue()));
                            visitShareOfShelf.setFullCategoryValue(visitRelatedSOS.getFullCategoryValue());
                            relatedCategoryTxt.setText(String.format("%s %s", this.activity.getResources().getString(R.string.SameAs), visitRelatedSOS.getDisplayRelatedCategoryName(isDefaultLanguage)));
                            relatedCategoryTxt.setVisibility(View.VISIBLE);
                            etTotalCategory.setEnabled(false);
                            btnAutoTotalCategory.setVisibility(View.GONE);
                            totalCategoryClear.setVisibility(View.GONE);
                        }
                        // Shows the stored percentage through CurrencyHelper with a "%" suffix; if
                        // that formatting throws, the raw BigDecimal text is shown without a
                        // suffix.
                        if (visitShareOfShelf.getOwnedCategoryPercentage() != null) {
                            try {
                                tvActualSOS.setText(CurrencyHelper.setDecimalFormatWithoutComma(visitShareOfShelf.getOwnedCategoryPercentage(), Integer.valueOf(2)) + "%");
                            } catch (Exception unused) {
                                tvActualSOS.setText(String.valueOf(visitShareOfShelf.getOwnedCategoryPercentage()));
                            }
                            if (!this.removeActualSOS) {
                                linearActualSOS.setVisibility(View.VISIBLE);
                            }
                        }
                        // The agreed percentage is shown only when the switch allows it and the
                        // definition has one.
                        if (!this.removeExpectedSOSPercentage && shareOfShelfBean.getShelfAgreementPercentage() != null) {
                            tvShareOfShelfCategory.setText(shareOfShelfBean.getShelfAgreementPercentage() + "%");
                            linearShareOfShelfCategory.setVisibility(View.VISIBLE);
                        }
                        if (shareOfShelfBean.getShelfAgreementValue() != null) {
                            tvAgreementCategory.setText(String.valueOf(shareOfShelfBean.getShelfAgreementValue()));
                            linearAgreementCategory.setVisibility(View.VISIBLE);
                        }
                        if (shareOfShelfBean.getUnitId() != null) {
                            tvUnitOfMeasure.setText(String.valueOf(shareOfShelfBean.getDisplayUnitName(Boolean.valueOf(isDefaultLanguage))));
                            tvUnitOfMeasure.setVisibility(View.VISIBLE);
                        }
                        // The reason spinner gets an adapter only when reasons exist and expected
                        // percentages are shown; otherwise the reason row stays hidden.
                        if (!this.removeExpectedSOSPercentage && this.sosReasons != null && this.sosReasons.size() > 0) {
                            initReasonAdapter(reasonSpinner);
                            reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {
                                }

                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long j) {
                                    if (ShareOfShelfActivity.this.sosReasons == null || ShareOfShelfActivity.this.sosReasons.get(position) == null) {
                                        return;
                                    }
                                    // A chosen reason is stored on the card's entry, and the entry
                                    // is put into visitSOSMap, so picking a reason alone is enough
                                    // to record it.
                                    VisitShareOfShelf tag = (VisitShareOfShelf) catView.getTag();
                                    tag.setReasonId(ShareOfShelfActivity.this.sosReasons.get(position).getId());
                                    ShareOfShelfActivity.this.visitSOSMap.put(tag.getShareOfShelfId(), tag);
                                }
                            });
                            // Restores a saved reason by matching ids and opens the row; the
                            // checkPercentage call below hides the row first and then decides its
                            // final visibility.
                            if (visitShareOfShelf.getReasonId() != null) {
                                for (int i5 = 0; i5 < this.sosReasons.size(); i5++) {
                                    if (this.sosReasons.get(i5).getId().equals(visitShareOfShelf.getReasonId())) {
                                        reasonSpinner.setSelection(i5);
                                        linearReason.setVisibility(View.VISIBLE);
                                        break;
                                    }
                                }
                            }
                        } else {
                            linearReason.setVisibility(View.GONE);
                        }
                        if (visitShareOfShelf.getComment() != null) {
                            etDescription.setText(visitShareOfShelf.getComment());
                        }
                        if (visitShareOfShelf.getImageRef() == null || visitShareOfShelf.getImageRef().size() <= 0) {
                            relativeImg.setBackgroundResource(R.drawable.border_circle_blue);
                            imgUnselected.setVisibility(View.VISIBLE);
                            imgSelected.setVisibility(View.GONE);
                        } else {
                            relativeImg.setBackgroundResource(R.drawable.circle_blue);
                            imgUnselected.setVisibility(View.GONE);
                            imgSelected.setVisibility(View.VISIBLE);
                        }
                        // Applies the colour and reason rules to the stored values before any edit
                        // happens.
                        checkPercentage(shareOfShelfBean, visitShareOfShelf, tvActualSOS, linearReason, reasonSpinner);
                        // Each owned-share edit stores the parsed number, which may be null, and
                        // calls checkData, which recomputes the percentage and puts the entry into
                        // visitSOSMap.
                        etOwnedShare.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void afterTextChanged(Editable editable) {
                            }

                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i6, int i7, int i8) {
                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i6, int i7, int i8) {
                                ShareOfShelfBean shareOfShelfBean2 = (ShareOfShelfBean) tvTitle.getTag();
                                VisitShareOfShelf tag = (VisitShareOfShelf) catView.getTag();
                                tag.setOwnedCategoryValue(BigDecimalHelper.GetNumber(charSequence.toString().trim()));
                                ShareOfShelfActivity.this.checkData(tag, tvActualSOS, linearActualSOS, linearReason, reasonSpinner, shareOfShelfBean2);
                            }
                        });
                        // Owned share is the sum of the brand values
                        btnAutoOwnedShare.setOnClickListener((View.OnClickListener) view -> {
                            VisitShareOfShelf tag = (VisitShareOfShelf) catView.getTag();
                            // Starts at zero and adds only brand entries that have a value; brands
                            // left empty are not in the map. For example, brands at 10 and 15.5
                            // give 25.5.
                            BigDecimal bigDecimal = new BigDecimal(BigInteger.ZERO);
                            if (tag != null) {
                                if (tag.getBrandShareOfShelfMap() != null && tag.getBrandShareOfShelfMap().size() > 0) {
                                    for (Map.Entry<String, VisitBrandShareOfShelf> entry : tag.getBrandShareOfShelfMap().entrySet()) {
                                        if (entry.getValue().getValue() != null) {
                                            bigDecimal = bigDecimal.add(entry.getValue().getValue());
                                        }
                                    }
                                }
                                // Setting the text fires the owned watcher, which stores the sum
                                // and recomputes the percentage.
                                etOwnedShare.setText(CurrencyHelper.setDecimalFormatWithoutComma(bigDecimal, Integer.valueOf(2)));
                                ownedShareClear.setVisibility(View.VISIBLE);
                            }
                        });
                        // Clearing the text also goes through the owned watcher, which parses the
                        // empty text and calls checkData.
                        ownedShareClear.setOnClickListener((View.OnClickListener) view -> {
                            etOwnedShare.setText("");
                            ownedShareClear.setVisibility(View.GONE);
                        });
                        // Each total edit stores the parsed value and keeps the shared total in
                        // visitRelatedSOSMap current, then calls checkData.
                        etTotalCategory.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void afterTextChanged(Editable editable) {
                            }

                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i6, int i7, int i8) {
                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i6, int i7, int i8) {
                                VisitRelatedSOS visitRelatedSOS2 = (VisitRelatedSOS) tvTotalCategory.getTag();
                                ShareOfShelfBean shareOfShelfBean2 = (ShareOfShelfBean) tvTitle.getTag();
                                VisitShareOfShelf tag = (VisitShareOfShelf) catView.getTag();
                                BigDecimal fullCategoryValue = BigDecimalHelper.GetNumber(charSequence.toString().trim());
                                if (fullCategoryValue != null) {
                                    tag.setFullCategoryValue(fullCategoryValue);
                                    // Publishes only when this category is related and does not
                                    // borrow its total from another category, so a borrowing
                                    // category never overwrites the total it borrows.
                                    if ((visitRelatedSOS2 == null || visitRelatedSOS2.getCategoryId().equals(shareOfShelfBean2.getCategoryId())) && shareOfShelfBean2.getIsRelated() && shareOfShelfBean2.getRelatedIds() != null && shareOfShelfBean2.getRelatedIds().size() > 0) {
                                        if (ShareOfShelfActivity.this.visitRelatedSOSMap.get(shareOfShelfBean2.getPlacementId()) == null) {
                                            ShareOfShelfActivity.this.visitRelatedSOSMap.put(shareOfShelfBean2.getPlacementId(), new HashMap());
                                        }
                                        if (ShareOfShelfActivity.this.visitRelatedSOSMap.get(shareOfShelfBean2.getPlacementId()).get(shareOfShelfBean2.getCategoryId()) == null) {
                                            ShareOfShelfActivity.this.visitRelatedSOSMap.get(shareOfShelfBean2.getPlacementId()).put(shareOfShelfBean2.getCategoryId(), new HashMap());
                                        }
                                        // Each edit replaces the shared entry for placement,
                                        // category and unit, so related cards drawn later show
                                        // this latest total as "same as".
                                        ShareOfShelfActivity.this.visitRelatedSOSMap.get(shareOfShelfBean2.getPlacementId()).get(shareOfShelfBean2.getCategoryId()).put(shareOfShelfBean2.getUnitId(), new VisitRelatedSOS(shareOfShelfBean2.getPlacementId(), shareOfShelfBean2.getCategoryId(), shareOfShelfBean2.getCategoryName(), shareOfShelfBean2.getCategoryAltName(), tag.getUnitId(), tag.getShareOfShelfId(), tag.getFullCategoryValue()));
                                    }
                                } else {
                                    tag.setFullCategoryValue(null);
                                    // A cleared total withdraws the shared entry, but only when
                                    // this category is the one publishing it and the entry exists.
                                    if ((visitRelatedSOS2 == null || visitRelatedSOS2.getCategoryId().equals(shareOfShelfBean2.getCategoryId())) && shareOfShelfBean2.getIsRelated() && shareOfShelfBean2.getRelatedIds() != null && shareOfShelfBean2.getRelatedIds().size() > 0 && ShareOfShelfActivity.this.visitRelatedSOSMap.get(shareOfShelfBean2.getPlacementId()) != null && ShareOfShelfActivity.this.visitRelatedSOSMap.get(shareOfShelfBean2.getPlacementId()).get(shareOfShelfBean2.getCategoryId()) != null && ShareOfShelfActivity.this.visitRelatedSOSMap.get(shareOfShelfBean2.getPlacementId()).get(shareOfShelfBean2.getCategoryId()).get(shareOfShelfBean2.getUnitId()) != null) {
                                        ShareOfShelfActivity.this.visitRelatedSOSMap.get(shareOfShelfBean2.getPlacementId()).get(shareOfShelfBean2.getCategoryId()).remove(shareOfShelfBean2.getUnitId());
                                        // Clear the total category of the related categories sharing this value
                                        for (int i9 = 0; i9 < shareOfShelfBean2.getRelatedIds().size(); i9++) {
                                            for (Map.Entry<Integer, VisitShareOfShelf> entry : ShareOfShelfActivity.this.visitSOSMap.entrySet()) {
                                                VisitShareOfShelf relatedShelf = entry.getValue();
                                                // Clears the borrowed total of every other related
                                                // entry whose level one or level two id is one of
                                                // the related ids, with the same placement and the
                                                // chosen unit. The int ids are turned into Long
                                                // values first, because Long.equals never matches an
                                                // Integer.
                                                if (relatedShelf != null && relatedShelf.getIsRelated() && !relatedShelf.getShareOfShelfId().equals(tag.getShareOfShelfId()) && ((relatedShelf.getLevel_one_selected() != null && relatedShelf.getLevel_one_selected().getId().equals((long) shareOfShelfBean2.getRelatedIds().get(i9).intValue())) || (relatedShelf.getLevel_two_selected() != null && relatedShelf.getLevel_two_selected().getId().equals((long) shareOfShelfBean2.getRelatedIds().get(i9).intValue()))) && relatedShelf.getPlacement_selected() != null && ShareOfShelfActivity.this.getPlacement_selected() != null && relatedShelf.getPlacement_selected().getId().equals(ShareOfShelfActivity.this.getPlacement_selected().getId()) && ShareOfShelfActivity.this.selectedUnit != null && Long.valueOf(relatedShelf.getUnitId().intValue()).equals(ShareOfShelfActivity.this.selectedUnit.getId())) {
                                                    relatedShelf.setFullCategoryValue(null);
                                                }
                                            }
                                        }
                                        // Empty inner maps are removed, first the category and
                                        // then the placement, so no empty branches stay in
                                        // visitRelatedSOSMap.
                                        if (ShareOfShelfActivity.this.visitRelatedSOSMap.get(shareOfShelfBean2.getPlacementId()).get(shareOfShelfBean2.getCategoryId()).size() == 0) {
                                            ShareOfShelfActivity.this.visitRelatedSOSMap.get(shareOfShelfBean2.getPlacementId()).remove(shareOfShelfBean2.getCategoryId());
                                        }
                                        if (ShareOfShelfActivity.this.visitRelatedSOSMap.get(shareOfShelfBean2.getPlacementId()).size() == 0) {
                                            ShareOfShelfActivity.this.visitRelatedSOSMap.remove(shareOfShelfBean2.getPlacementId());
                                        }
                                    }
                                }
                                ShareOfShelfActivity.this.checkData(tag, tvActualSOS, linearActualSOS, linearReason, reasonSpinner, shareOfShelfBean2);
                            }
                        });
                        // Total category is the owned share plus the competitor values
                        btnAutoTotalCategory.setOnClickListener((View.OnClickListener) view -> {
                            VisitShareOfShelf tag = (VisitShareOfShelf) catView.getTag();
                            // Starts from the owned share, or zero when it is empty, and adds each
                            // competitor value. For example, owned 25.5 with competitors at 30 and
                            // 44.5 gives 100, and the total watcher then stores it.
                            BigDecimal bigDecimal = new BigDecimal(BigInteger.ZERO);
                            if (tag != null) {
                                if (tag.getOwnedCategoryValue() != null) {
                                    bigDecimal = tag.getOwnedCategoryValue();
                                }
                                if (tag.getCompetitorsShareOfShelfMap() != null && tag.getCompetitorsShareOfShelfMap().size() > 0) {
                                    for (Map.Entry<String, VisitCompetitorShareOfShelf> entry : tag.getCompetitorsShareOfShelfMap().entrySet()) {
                                        if (entry.getValue().getValue() != null) {
                                            bigDecimal = bigDecimal.add(entry.getValue().getValue());
                                        }
                                    }
                                }
                                etTotalCategory.setText(CurrencyHelper.setDecimalFormatWithoutComma(bigDecimal, Integer.valueOf(2)));
                                totalCategoryClear.setVisibility(View.VISIBLE);
                            }
                        });
                        // Clearing goes through the total watcher, which also withdraws the shared
                        // total when this category publishes one.
                        totalCategoryClear.setOnClickListener((View.OnClickListener) view -> {
                            etTotalCategory.setText("");
                            totalCategoryClear.setVisibility(View.GONE);
                        });
                        etDescription.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void afterTextChanged(Editable editable) {
                            }

                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i6, int i7, int i8) {
                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i6, int i7, int i8) {
                                VisitShareOfShelf tag = (VisitShareOfShelf) catView.getTag();
                                // Every keystroke stores the comment and puts the entry into
                                // visitSOSMap, so a comment alone is enough to keep a new entry.
                                tag.setComment(charSequence.toString());
                                ShareOfShelfActivity.this.visitSOSMap.put(tag.getShareOfShelfId(), tag);
                            }
                        });
                        relativeImg.setOnClickListener((View.OnClickListener) view -> {
                            // Remembers the tapped entry so update knows where the returned images
                            // belong, then passes the visit id, the "SOS" image name, the location
                            // flag and the entry's current images to ImagesActivity.
                            this.currentVisitSOS = (VisitShareOfShelf) catView.getTag();
                            Intent intent = new Intent(this.activity, ImagesActivity.class);
                            intent.putExtra(ImagesExtraFields.visitId.getName(), this.storeVisitBeanSOS.getId());
                            intent.putExtra(ImagesExtraFields.imageName.getName(), "SOS");
                            intent.putExtra(ImagesExtraFields.gettingLocation.getName(), this.gettingImageLocation);
                            intent.putExtra(ImagesExtraFields.items.getName(), (Serializable) this.currentVisitSOS.getImageRef());
                            intent.putExtra(ImagesExtraFields.imagesRef.getName(), (Serializable) this.currentVisitSOS.getImageRefMobileParams());
                            intent.putExtra(ImagesExtraFields.imagesMap.getName(), (Serializable) this.currentVisitSOS.getImageMap());
                            startActivity(intent);
                        });
                        this.linearBody.addView(catView);
                        // Brand rows follow their card directly in the body, in the order of the
                        // definition's brand list.
                        if (brandSharOfShelfList != null && brandSharOfShelfList.size() > 0) {
                            for (int i6 = 0; i6 < brandSharOfShelfList.size(); i6++) {
                                ShareOfShelfBrandBean shareOfShelfBrandBean = brandSharOfShelfList.get(i6);
                                // Brand entries are keyed "shareOfShelfId-brandId", for example
                                // "7-3"; a missing one is created here but added to the map only
                                // when a value is typed.
                                VisitBrandShareOfShelf visitBrandShareOfShelf = visitShareOfShelf.getBrandShareOfShelfMap().get(visitShareOfShelf.getShareOfShelfId() + "-" + shareOfShelfBrandBean.getId());
                                if (visitBrandShareOfShelf == null) {
                                    visitBrandShareOfShelf = new VisitBrandShareOfShelf();
                                    visitBrandShareOfShelf.setBrandShareOfShelfId(shareOfShelfBrandBean.getId());
                                    visitBrandShareOfShelf.setUnitId(shareOfShelfBean.getUnitId());
                                }
                                View brandView = LayoutInflater.from(this.activity).inflate(R.layout.activity_share_of_shelf_brand_item, null);
                                brandView.setTag(visitBrandShareOfShelf);
                                TextView tvName = (TextView) brandView.findViewById(R.id.lblName);
                                tvName.setTypeface(AppHelper.getTypefaceMedium(this.activity));
                                LinearLayout linearAgreementBrand = (LinearLayout) brandView.findViewById(R.id.linearAgreementBrand);
                                ((TextView) brandView.findViewById(R.id.lblAgreementBrand)).setTypeface(AppHelper.getTypefaceMedium(this.activity));
                                TextView tvAgreementBrand = (TextView) brandView.findViewById(R.id.txtAgreementBrand);
                                tvAgreementBrand.setTypeface(AppHelper.getTypefaceMedium(this.activity));
                                TextView tvUnitBrand = (TextView) brandView.findViewById(R.id.txtUnitBrand);
                                tvUnitBrand.setTypeface(AppHelper.getTypefaceMedium(this.activity));
                                linearAgreementBrand.setVisibility(View.GONE);
                                tvUnitBrand.setVisibility(View.GONE);
                                ((TextView) brandView.findViewById(R.id.lblShareOfShelfBrand)).setTypeface(AppHelper.getTypefaceMedium(this.activity));
                                EditText etShareOfShelfBrand = (EditText) brandView.findViewById(R.id.txtShareOfShelfBrand);
                                etShareOfShelfBrand.setTypeface(AppHelper.getTypefaceMedium(this.activity));
                                tvName.setText(shareOfShelfBrandBean.getDisplayBrandName(Boolean.valueOf(isDefaultLanguage)));
                                // Shows the brand agreement together with the unit name when both
                                // exist; otherwise it shows just the unit name when there is one.
                                if (shareOfShelfBrandBean.getShelfAgreementValue() != null && shareOfShelfBean.getUnitId() != null && shareOfShelfBean.getDisplayUnitName(isDefaultLanguage) != null) {
                                    tvAgreementBrand.setText(shareOfShelfBrandBean.getShelfAgreementValue() + " " + shareOfShelfBean.getDisplayUnitName(Boolean.valueOf(isDefaultLanguage)));
                                    linearAgreementBrand.setVisibility(View.VISIBLE);
                                } else if (shareOfShelfBean.getUnitId() != null && shareOfShelfBean.getDisplayUnitName(isDefaultLanguage) != null) {
                                    tvUnitBrand.setText(shareOfShelfBean.getDisplayUnitName(Boolean.valueOf(isDefaultLanguage)));
                                    tvUnitBrand.setVisibility(View.VISIBLE);
                                }
                                if (visitBrandShareOfShelf.getValue() != null) {
                                    etShareOfShelfBrand.setText(String.valueOf(visitBrandShareOfShelf.getValue()));
                                }
                                etShareOfShelfBrand.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void afterTextChanged(Editable editable) {
                                    }

                                    @Override
                                    public void beforeTextChanged(CharSequence charSequence, int i9, int i10, int i11) {
                                    }

                                    @Override
                                    public void onTextChanged(CharSequence charSequence, int i9, int i10, int i11) {
                                        VisitShareOfShelf tag = (VisitShareOfShelf) catView.getTag();
                                        VisitBrandShareOfShelf visitBrandShareOfShelf2 = (VisitBrandShareOfShelf) brandView.getTag();
                                        BigDecimal value = BigDecimalHelper.GetNumber(charSequence.toString().trim());
                                        visitBrandShareOfShelf2.setValue(value);
                                        // A number stores the brand entry under its key; text that
                                        // parses to null removes the key, so the auto owned sum
                                        // skips that brand.
                                        if (value != null) {
                                            visitBrandShareOfShelf2.setUnitId(shareOfShelfBean.getUnitId());
                                            tag.getBrandShareOfShelfMap().put(tag.getShareOfShelfId() + "-" + visitBrandShareOfShelf2.getBrandShareOfShelfId(), visitBrandShareOfShelf2);
                                        } else {
                                            // The entry is put into visitSOSMap after each brand
                                            // edit, but the owned share is not recomputed until
                                            // its auto button is pressed.
                                            tag.getBrandShareOfShelfMap().remove(tag.getShareOfShelfId() + "-" + visitBrandShareOfShelf2.getBrandShareOfShelfId());
                                        }
                                        catView.setTag(tag);
                                        brandView.setTag(visitBrandShareOfShelf2);
                                        ShareOfShelfActivity.this.visitSOSMap.put(tag.getShareOfShelfId(), tag);
                                    }
                                });
                                this.linearBody.addView(brandView);
                            }
                        }
                        if (competitorShareOfShelfList != null && competitorShareOfShelfList.size() > 0) {
                            for (int i10 = 0; i10 < competitorShareOfShelfList.size(); i10++) {
                                ShareOfShelfCompetitorBean shareOfShelfCompetitorBean = competitorShareOfShelfList.get(i10);
                                // Competitor entries use the same "shareOfShelfId-competitorId"
                                // keying and are added to the map only when a value is typed.
                                VisitCompetitorShareOfShelf visitCompetitorShareOfShelf = visitShareOfShelf.getCompetitorsShareOfShelfMap().get(visitShareOfShelf.getShareOfShelfId() + "-" + shareOfShelfCompetitorBean.getId());
                                if (visitCompetitorShareOfShelf == null) {
                                    visitCompetitorShareOfShelf = new VisitCompetitorShareOfShelf();
                                    visitCompetitorShareOfShelf.setCompetitorId(shareOfShelfCompetitorBean.getId());
                                }
                                View competitorView = LayoutInflater.from(this.activity).inflate(R.layout.activity_share_of_shelf_competitor_item, null);
                                competitorView.setTag(visitCompetitorShareOfShelf);
                                TextView tvName2 = (TextView) competitorView.findViewById(R.id.lblName);
                                tvName2.setTypeface(AppHelper.getTypefaceMedium(this.activity));
                                ((TextView) competitorView.findViewById(R.id.lblShareOfShelfCompetitor)).setTypeface(AppHelper.getTypefaceMedium(this.activity));
                                EditText etShareOfShelfCompetitor = (EditText) competitorView.findViewById(R.id.txtShareOfShelfCompetitor);
                                etShareOfShelfCompetitor.setTypeface(AppHelper.getTypefaceMedium(this.activity));
                                TextView tvUnitCompetitor = (TextView) competitorView.findViewById(R.id.txtUnitCompetitor);
                                tvUnitCompetitor.setId(i10);
                                tvUnitCompetitor.setTypeface(AppHelper.getTypefaceMedium(this.activity));
                                tvName2.setText(shareOfShelfCompetitorBean.getDisplayName(Boolean.valueOf(isDefaultLanguage)));
                                // The competitor row shows the category's unit name only when the
                                // category has a unit with a display name.
                                if (shareOfShelfBean.getUnitId() != null && shareOfShelfBean.getDisplayUnitName(isDefaultLanguage) != null) {
                                    tvUnitCompetitor.setText(shareOfShelfBean.getDisplayUnitName(Boolean.valueOf(isDefaultLanguage)));
                                }
                                if (visitCompetitorShareOfShelf.getValue() != null) {
                                    etShareOfShelfCompetitor.setText(String.valueOf(visitCompetitorShareOfShelf.getValue()));
                                }
                                etShareOfShelfCompetitor.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void afterTextChanged(Editable editable) {
                                    }

                                    @Override
                                    public void beforeTextChanged(CharSequence charSequence, int i11, int i12, int i13) {
                                    }

                                    @Override
                                    public void onTextChanged(CharSequence charSequence, int i11, int i12, int i13) {
                                        VisitShareOfShelf tag = (VisitShareOfShelf) catView.getTag();
                                        VisitCompetitorShareOfShelf visitCompetitorShareOfShelf2 = (VisitCompetitorShareOfShelf) competitorView.getTag();
                                        BigDecimal value = BigDecimalHelper.GetNumber(charSequence.toString().trim());
                                        visitCompetitorShareOfShelf2.setValue(value);
                                        // Same put-or-remove rule as the brand rows, and this map
                                        // feeds the auto total button.
                                        if (value != null) {
                                            tag.getCompetitorsShareOfShelfMap().put(tag.getShareOfShelfId() + "-" + visitCompetitorShareOfShelf2.getCompetitorId(), visitCompetitorShareOfShelf2);
                                        } else {
                                            tag.getCompetitorsShareOfShelfMap().remove(tag.getShareOfShelfId() + "-" + visitCompetitorShareOfShelf2.getCompetitorId());
                                        }
                                        catView.setTag(tag);
                                        competitorView.setTag(visitCompetitorShareOfShelf2);
                                        ShareOfShelfActivity.this.visitSOSMap.put(tag.getShareOfShelfId(), tag);
                                    }
                                });
                                this.linearBody.addView(competitorView);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Recomputes the owned percentage when both the total and the owned value exist; otherwise it
     * clears the percentage and the reason. It always stores the entry in visitSOSMap and then
     * applies checkPercentage.
     */
    public void checkData(VisitShareOfShelf visitShareOfShelf, TextView textView, LinearLayout linearLayout, LinearLayout linearLayout2, Spinner spinner, ShareOfShelfBean shareOfShelfBean) {
        if (visitShareOfShelf.getFullCategoryValue() != null && visitShareOfShelf.getOwnedCategoryValue() != null) {
            try {
                // Note the argument order: the total category value comes first and the owned
                // value second.
                BigDecimal percentage = ActionsShareOfShelfHelper.getPercentage(visitShareOfShelf.getFullCategoryValue(), visitShareOfShelf.getOwnedCategoryValue());
                visitShareOfShelf.setOwnedCategoryPercentage(percentage);
                StringBuilder sb = new StringBuilder();
                sb.append(percentage);
                sb.append("%");
                textView.setText(sb.toString());
            } catch (Exception unused) {
                textView.setText("0%");
                visitShareOfShelf.setOwnedCategoryPercentage(BigDecimal.ZERO);
            }
            if (!this.removeActualSOS) {
                linearLayout.setVisibility(View.VISIBLE);
            }
        } else {
            textView.setText("");
            linearLayout.setVisibility(View.GONE);
            visitShareOfShelf.setReasonId(null);
            if (!this.removeExpectedSOSPercentage) {
                List<ShareOfShelfReasonBean> list = this.sosReasons;
                if (list != null && list.size() > 0) {
                    initReasonAdapter(spinner);
                }
            }
            visitShareOfShelf.setOwnedCategoryPercentage(null);
        }
        this.visitSOSMap.put(visitShareOfShelf.getShareOfShelfId(), visitShareOfShelf);
        // The reason row passed here is separate from the actual percentage row shown above.
        checkPercentage(shareOfShelfBean, visitShareOfShelf, textView, linearLayout2, spinner);
    }

    /**
     * Colours the percentage and decides the reason row. With expected percentages removed it only
     * hides the row and grays the text; otherwise an agreed percentage that the actual one fails
     * to match turns the text red and may ask for a reason.
     */
    private void checkPercentage(ShareOfShelfBean shareOfShelfBean, VisitShareOfShelf visitShareOfShelf, TextView textView, LinearLayout linearLayout, Spinner spinner) {
        linearLayout.setVisibility(View.GONE);
        textView.setTextColor(this.activity.getResources().getColor(R.color.gray));
        if (!this.removeExpectedSOSPercentage) {
            // compareTo ignores scale, so an agreed 40 and an actual 40.00 count as a match; an
            // actual 35, or no actual at all, against an agreed 40 is a mismatch.
            if (shareOfShelfBean.getShelfAgreementPercentage() != null && (visitShareOfShelf.getOwnedCategoryPercentage() == null || shareOfShelfBean.getShelfAgreementPercentage() == null || visitShareOfShelf.getOwnedCategoryPercentage().compareTo(shareOfShelfBean.getShelfAgreementPercentage()) != 0)) {
                // The reason row opens only for a computed percentage that differs from the
                // agreement, with the actual row allowed and reasons available; a missing
                // percentage turns the text red without asking for a reason.
                if (visitShareOfShelf.getOwnedCategoryPercentage() != null && shareOfShelfBean.getShelfAgreementPercentage() != null && !this.removeActualSOS && !this.removeExpectedSOSPercentage) {
                    List<ShareOfShelfReasonBean> list = this.sosReasons;
                    if (list != null && list.size() > 0) {
                        linearLayout.setVisibility(View.VISIBLE);
                    }
                }
                textView.setTextColor(this.activity.getResources().getColor(R.color.red));
                return;
            }
            // A match, or a definition without an agreed percentage, grays the text, resets the
            // spinner and drops any stored reason.
            textView.setTextColor(this.activity.getResources().getColor(R.color.gray));
            List<ShareOfShelfReasonBean> list2 = this.sosReasons;
            if (list2 != null && list2.size() > 0) {
                initReasonAdapter(spinner);
            }
            visitShareOfShelf.setReasonId(null);
        }
    }

    private void initReasonAdapter(Spinner spinner) {
        spinner.setAdapter(new ReasonShareOfShelfAdapter(this.activity, this.sosReasons));
    }

    /**
     * Receives the images chosen in ImagesActivity and copies the image map, references and mobile
     * parameters onto the entry whose image button was tapped.
     */
    @Override
    public void update(Object obj) {
        if ((obj instanceof ImagesISubject) && this.storeVisitBeanSOS != null && this.currentVisitSOS != null) {
            ImagesISubject imagesISubject = (ImagesISubject) obj;
            this.currentVisitSOS.setImageMap(imagesISubject.getImageMap());
            this.currentVisitSOS.setImageRef(imagesISubject.getItems());
            this.currentVisitSOS.setImageRefMobileParams(imagesISubject.getImagesRef());
            this.visitSOSMap.put(this.currentVisitSOS.getShareOfShelfId(), this.currentVisitSOS);
            // Unlike the field edits, an image change is persisted at once through updateData.
            updateData();
            this.currentVisitSOS = null;
        }
    }

    @Override
    protected void initAdapter(List<? extends ItemBean> list) {
    }

    @Override
    public void finishSubject() {
    }

    /**
     * The extra menu action drops entries the helper judges empty, rebuilds visitSOSMap as a new
     * ordered map of what is left, and opens the summary screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.action_more.setVisible(true);
        this.action_more.setOnMenuItemClickListener((MenuItem.OnMenuItemClickListener) menuItem -> {
            Map<Integer, VisitShareOfShelf> removeEmptySOSItem = ActionsShareOfShelfHelper.removeEmptySOSItem(this.shareOfShelfMap, this.visitSOSMap, this.visitRelatedSOSMap);
            this.visitSOSMap = new LinkedHashMap();
            this.visitSOSMap.putAll(removeEmptySOSItem);
            startActivity(new Intent(this.activity, SummaryShareOfShelfActivity.class));
            return false;
        });
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        try {
            // A tap outside the focused EditText clears focus and hides the keyboard, and the
            // event is always passed on to super.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                View currentFocus = getCurrentFocus();
                if (currentFocus instanceof EditText) {
                    // getGlobalVisibleRect gives screen coordinates, which match the raw touch
                    // coordinates used in the contains check.
                    Rect rect = new Rect();
                    currentFocus.getGlobalVisibleRect(rect);
                    if (!rect.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                        currentFocus.clearFocus();
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputMethodManager != null) {
                            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                        }
                    }
                }
            }
        } catch (Exception unused) {
            Log.d("", "");
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Instead of just leaving, prunes empty entries and validates. It stays on the screen with a
     * popup while the helper reports problems, and it finishes only when every consistency check
     * passes.
     */
    @Override
    protected void back() {
        StringBuilder sb;
        Map<Integer, VisitShareOfShelf> removeEmptySOSItem = ActionsShareOfShelfHelper.removeEmptySOSItem(this.shareOfShelfMap, this.visitSOSMap, this.visitRelatedSOSMap);
        this.visitSOSMap = new LinkedHashMap();
        this.visitSOSMap.putAll(removeEmptySOSItem);
        boolean autoCalculateOwnedShare = this.hasAutoCalculateOwnedShare;
        boolean autoCalculateTotalCategory = this.hasAutoCalculateTotalCategory;
        // The first pass uses the real auto flags; a true result means data is missing, and the
        // fill-in message is shown.
        if (ActionsShareOfShelfHelper.CheckingShareOfShelf(this.shareOfShelfMap, this.visitSOSMap, this.visitRelatedSOSMap, autoCalculateOwnedShare, autoCalculateTotalCategory, autoCalculateOwnedShare || autoCalculateTotalCategory)) {
            AppHelper.popupHelper(this.activity, this.activity.getResources().getString(R.string.fillShareOfShelf));
        } else if ((this.hasAutoCalculateOwnedShare || this.hasAutoCalculateTotalCategory) ? ActionsShareOfShelfHelper.CheckingShareOfShelf(this.shareOfShelfMap, this.visitSOSMap, this.visitRelatedSOSMap, false, false, false) : false) {
            AppHelper.popupHelper(this.activity, this.activity.getResources().getString(R.string.fillShareOfShelf));
        } else {
            // Runs four sum checks over the entries: brands against owned, owned plus competitors
            // against total, and owned and total against subcategories. Each check returns a flag
            // and a message.
            ActionsShareOfShelfHelper.CheckDataShareOfShelf checkDataShareOfShelf = new ActionsShareOfShelfHelper.CheckDataShareOfShelf().invoke(isDefaultLanguage, this.visitSOSMap);
            boolean owned_sumBrands = checkDataShareOfShelf.isOwned_sumBrands();
            StringBuilder owned_sumBrands_msg = checkDataShareOfShelf.getOwned_sumBrands_msg();
            boolean totalCategory_ownedSumCompetitors = checkDataShareOfShelf.isTotalCategory_ownedSumCompetitors();
            StringBuilder totalCategory_ownedSumCompetitors_msg = checkDataShareOfShelf.getTotalCategory_ownedSumCompetitors_msg();
            boolean owned_sumOwnedSubCategory = checkDataShareOfShelf.isOwned_sumOwnedSubCategory();
            StringBuilder owned_sumOwnedSubCategory_msg = checkDataShareOfShelf.getOwned_sumOwnedSubCategory_msg();
            boolean totalCategory_sumTotalSubCategory = checkDataShareOfShelf.isTotalCategory_sumTotalSubCategory();
            StringBuilder totalCategory_sumTotalSubCategory_msg = checkDataShareOfShelf.getTotalCategory_sumTotalSubCategory_msg();
            // With no failed check the screen closes.
            if (!owned_sumBrands && !totalCategory_ownedSumCompetitors && !owned_sumOwnedSubCategory && !totalCategory_sumTotalSubCategory) {
                finish();
                return;
            }
            // Each failed check adds its heading and detail, and sections after the first are
            // separated by a blank line.
            if (owned_sumBrands) {
                sb = new StringBuilder(this.activity.getResources().getString(R.string.checkingBrandsOwnedShare));
                sb.append(" ");
                sb.append((Object) owned_sumBrands_msg);
            } else {
                sb = new StringBuilder();
            }
            if (totalCategory_ownedSumCompetitors) {
                if (!sb.toString().equals("")) {
                    sb.append("\n\n");
                }
                sb.append(this.activity.getResources().getString(R.string.checkingOwnedShareCompetitorsTotalCategory));
                sb.append(" ");
                sb.append((Object) totalCategory_ownedSumCompetitors_msg);
            }
            if (owned_sumOwnedSubCategory) {
                if (!sb.toString().equals("")) {
                    sb.append("\n\n");
                }
                sb.append(this.activity.getResources().getString(R.string.checkingOwnedShareSubCategoriesOwnedShareCategory));
                sb.append(" ");
                sb.append((Object) owned_sumOwnedSubCategory_msg);
            }
            if (totalCategory_sumTotalSubCategory) {
                if (!sb.toString().equals("")) {
                    sb.append("\n\n");
                }
                sb.append(this.activity.getResources().getString(R.string.checkingSubCategoriesTotalCategory));
                sb.append(" ");
                sb.append((Object) totalCategory_sumTotalSubCategory_msg);
            }
            AppHelper.popupHelper(this.activity, sb.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen, for example from the image or summary screen, redraws the
        // items from visitSOSMap so their values and image markers are current.
        initItemViews(getItems());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the images subject so it no longer notifies this destroyed activity.
        ISubject iSubject = this.imagesISubject;
        if (iSubject != null) {
            iSubject.removeObserver(this, new ArrayList());
        }
    }

    @Override
    public void finishObserver() {
    }

    @Override
    public void updateCurrencyId(boolean updateAllDrafts) {
    }

    @Override
    public void addItem(ItemBean itemBean) {
    }

    @Override
    public int getItemPosition(Long l) {
        return 0;
    }

    /**
     * Writes both visit maps back into the store visit bean and persists it through
     * UpdateData.updateSOSBean; nothing happens when the bean was never loaded.
     */
    @Override
    protected void updateData() {
        StoreVisitBeanSOS storeVisitBeanSOS = this.storeVisitBeanSOS;
        if (storeVisitBeanSOS != null) {
            storeVisitBeanSOS.setVisitSOSMap(this.visitSOSMap);
            this.storeVisitBeanSOS.setVisitRelatedSOSMap(this.visitRelatedSOSMap);
            UpdateData.updateSOSBean(this.storeVisitBeanSOS);
        }
    }
}
