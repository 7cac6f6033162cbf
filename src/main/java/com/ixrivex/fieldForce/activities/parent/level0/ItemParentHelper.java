/*
 * Builds a cascading filter panel inside a supplied view: an optional company row, an optional
 * placement row, and up to three hierarchy levels, each shown as a text view that opens a
 * HierarchyTypeSpinnerDialog popup. A caller starts with one of the three build methods, each of
 * which runs initFilters and then fills the top row. A pick in a popup goes to an abstract
 * underscore hook, and the next level only advances if the subclass calls the matching public
 * select or init method. levelItemSelected then stores the pick, clears every deeper selection,
 * inflates and fills the child level from the picked node's children, and hands the resulting item
 * list to initItemList_ or initItems_. The selection fields form a chain that is always cleared
 * from the changed level downward, and the DISPLAY flags decide whether a change lists all items
 * under a node or an empty list.
 */
package com.ixrivex.fieldForce.activities.parent.level0;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.spinner.searchableHierarchyTypeSpinner.HierarchyTypeSpinnerDialog;
import com.ixrivex.fieldForce.enums.StructureType;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.comparator.HierarchyTypeComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Subclasses supply the item list and react to selections through the abstract underscore methods,
 * while this class owns the views, dialogs and selection state.
 */
public abstract class ItemParentHelper {

    private final Activity activity;
    /**
     * Serves as the placement list for buildPlacementWithFilters or as the level-one list for
     * buildFilters, and is the only list getPlacement_selected(Long) searches.
     */
    private final List<HierarchyType> hierarchyTypes;
    /**
     * Set only by the longer constructor, so with the shorter one buildCompanyPlacementWithFilters
     * shows no company row.
     */
    private List<HierarchyType> companyList;
    /**
     * Compared with StructureType ids in initLevelsNames to pick the level labels; null falls back
     * to category, subcategory, brand.
     */
    private final Integer structureType;
    private final boolean isDefaultLanguage;

    /**
     * Read only by clearLevelOne when there is no placement: true lists every top-level node
     * through initItemList_, false empties the list.
     */
    protected boolean DISPLAY_ALL_ITEMS_WITHOUT_FILTERS = true;
    /**
     * When a node with children is picked or a level is cleared, true passes those children to
     * initItemList_ and false passes empty lists to initItems_; company and placement picks also
     * require HAS_FIRST_LEVEL_AUDIT to be false.
     */
    protected boolean DISPLAY_ALL_LEVELS_ITEMS = true;

    /**
     * When true, initLevel picks the single entry of a one-item list at once, and initCompany
     * hides the company row when there is only one company.
     */
    protected boolean DISPLAY_ITEMS_IF_LEVEL_SIZE_EQUAL_ONE = true;

    /**
     * When true, company and placement picks empty the item list instead of listing the picked
     * node's children.
     */
    protected boolean HAS_FIRST_LEVEL_AUDIT = false;

    /**
     * Set by each build method; clearLevelOne uses it to choose its parent list,
     * placement_selected's children or hierarchyTypes.
     */
    protected boolean MODULE_HAS_PLACEMENT = true;

    /**
     * When false, initLevelsNames returns early, so messages given through the setters are kept.
     */
    private boolean initLevelsMsg = true;
    
    /**
     * Level one is inflated into linearFilterItemsChild when there is no placement and into
     * linearPlacementChild otherwise; linearOneChild and linearTwoChild receive the level-two and
     * level-three rows.
     */
    private LinearLayout linearFilterItems, linearFilterItemsChild, linearOneChild, linearTwoChild, linearThreeChild, linearPlacementChild;
    private RelativeLayout companyRelative, placementRelative;
    private ImageView companyClear, placementClear, levelOneClear, levelTwoClear, levelThreeClear;
    private TextView companySpinner, placementSpinner, levelOneSpinner, levelTwoSpinner, levelThreeSpinner;
    private CardView cardViewExpandCollapseFilters;
    private ImageView mArrowExpandImageView;
    
    /**
     * Recreated on every initFilters call, so references taken through the getters before a
     * rebuild go stale.
     */
    private HierarchyTypeSpinnerDialog companyDialog, placementDialog, levelOneDialog, levelTwoDialog, levelThreeDialog;
    
    /**
     * Applied by initLevel to every spinner it enables.
     */
    private Drawable spinnerBackground;
    
    /**
     * levelThreeMsg has no setter and changes only in initLevelsNames; confLevelOneMsg is only
     * read through its getter.
     */
    private String confLevelOneMsg = "", levelOneMsg = "", levelTwoMsg = "", levelThreeMsg = "";

    /**
     * Clearing one of these clears every one after it through the setXToNull chain, so a deeper
     * selection never outlives its parent.
     */
    private HierarchyType company_selected = null, placement_selected = null, level_one_selected = null, level_two_selected = null, level_three_selected = null;

    /**
     * Stays null until a level-one pick with children has built the level-two row.
     */
    public ImageView getLevelTwoClear() {
        return levelTwoClear;
    }

    /**
     * Loads the spinner background from a drawable resource, leaves companyList null and keeps the
     * default flag values.
     */
    protected ItemParentHelper(Activity activity, boolean isDefaultLanguage, Integer structureType, List<HierarchyType> hierarchyTypes) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.structureType = structureType;
        this.hierarchyTypes = hierarchyTypes;
        spinnerBackground = ContextCompat.getDrawable(activity, R.drawable.spinner_selector_g_border_g);
    }

    /**
     * Sets every display flag explicitly and takes the spinner background from the caller instead
     * of loading it.
     */
    protected ItemParentHelper(Activity activity, boolean isDefaultLanguage, Integer structureType, List<HierarchyType> companyList, List<HierarchyType> hierarchyTypes, boolean displayAllItems, boolean displayAllSubItemsOnSelectedCategory, boolean displayItemsIfLevelSizeEqualOne, boolean hasFirstLevelAudit, Drawable spinnerBackground) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.structureType = structureType;
        this.companyList = companyList;
        this.hierarchyTypes = hierarchyTypes;
        this.DISPLAY_ALL_ITEMS_WITHOUT_FILTERS = displayAllItems;
        this.DISPLAY_ALL_LEVELS_ITEMS = displayAllSubItemsOnSelectedCategory;
        this.DISPLAY_ITEMS_IF_LEVEL_SIZE_EQUAL_ONE = displayItemsIfLevelSizeEqualOne;
        this.HAS_FIRST_LEVEL_AUDIT = hasFirstLevelAudit;
        this.spinnerBackground = spinnerBackground;
    }

    /**
     * Must be called before a build method, because initLevelsNames runs inside initFilters.
     */
    public void setInitLevelsMsg(boolean initLevelsMsg) {
        this.initLevelsMsg = initLevelsMsg;
    }

    public void setConfLevelOneMsg(String confLevelOneMsg) {
        this.confLevelOneMsg = confLevelOneMsg;
    }

    /**
     * Every structure-type branch of initLevelsNames overwrites this when a build method runs,
     * unless setInitLevelsMsg(false) came first.
     */
    public void setLevelOneMsg(String levelOneMsg) {
        this.levelOneMsg = levelOneMsg;
    }

    public void setLevelTwoMsg(String levelTwoMsg) {
        this.levelTwoMsg = levelTwoMsg;
    }

    /**
     * Read at clear time, so a change takes effect on the next clearLevelOne.
     */
    public void setDISPLAY_ALL_ITEMS(boolean displayAllItems) {
        this.DISPLAY_ALL_ITEMS_WITHOUT_FILTERS = displayAllItems;
    }

    public void setDISPLAY_ALL_LEVELS_ITEMS(boolean displayAllSubItemsOnSelectedCategory) {
        this.DISPLAY_ALL_LEVELS_ITEMS = displayAllSubItemsOnSelectedCategory;
    }

    public void setDISPLAY_ITEMS_IF_LEVEL_SIZE_EQUAL_ONE(boolean displayItemsIfLevelSizeEqualOne) {
        this.DISPLAY_ITEMS_IF_LEVEL_SIZE_EQUAL_ONE = displayItemsIfLevelSizeEqualOne;
    }

    public void setHAS_FIRST_LEVEL_AUDIT(boolean firstLevelAudit) {
        this.HAS_FIRST_LEVEL_AUDIT = firstLevelAudit;
    }

    public String getConfLevelOneMsg() {
        return confLevelOneMsg;
    }

    public HierarchyType getCompany_selected() {
        return company_selected;
    }

    /**
     * Linear search by id; returns null when the list is missing or empty, when the id is null, or
     * when nothing matches.
     */
    public HierarchyType getCompany_selected(Long company_selected_id) {
        if (companyList != null && companyList.size() > 0 && company_selected_id != null) {
            for (HierarchyType company : companyList)
                if (company.getId().equals(company_selected_id))
                    return company;
        }
        return null;
    }

    public HierarchyType getPlacement_selected() {
        return placement_selected;
    }

    /**
     * Searches only the top level of hierarchyTypes, not the children of its nodes.
     */
    public HierarchyType getPlacement_selected(Long placement_selected_id) {
        if (hierarchyTypes != null && hierarchyTypes.size() > 0 && placement_selected_id != null) {
            for (HierarchyType hierarchyType : hierarchyTypes)
                if (hierarchyType.getId().equals(placement_selected_id))
                    return hierarchyType;
        }
        return null;
    }

    public HierarchyType getLevel_one_selected() {
        return level_one_selected;
    }

    public HierarchyType getLevel_two_selected() {
        return level_two_selected;
    }

    public HierarchyType getLevel_three_selected() {
        return level_three_selected;
    }

    public HierarchyTypeSpinnerDialog getCompanyDialog() {
        return companyDialog;
    }

    public HierarchyTypeSpinnerDialog getPlacementDialog() {
        return placementDialog;
    }

    public HierarchyTypeSpinnerDialog getLevelOneDialog() {
        return levelOneDialog;
    }

    public HierarchyTypeSpinnerDialog getLevelTwoDialog() {
        return levelTwoDialog;
    }

    public HierarchyTypeSpinnerDialog getLevelThreeDialog() {
        return levelThreeDialog;
    }

    /**
     * initCompany also resets placement and every level, so the panel starts with nothing selected
     * below the company.
     */
    public void buildCompanyPlacementWithFilters(View convertView) {
        MODULE_HAS_PLACEMENT = true;
        initFilters(convertView);
        if (companyList != null && companyList.size() > 0) {
            showCompanyFilter();
            initCompany();
        }
    }

    public void buildPlacementWithFilters(View convertView) {
        MODULE_HAS_PLACEMENT = true;
        initFilters(convertView);
        if (hierarchyTypes != null && hierarchyTypes.size() > 0) {
            showPlacementFilter();
            initPlacement(hierarchyTypes);
        }
    }

    /**
     * Level one sits directly in the filter container, and its contents are set through the
     * initLevelOne_ hook rather than initLevelOne.
     */
    public void buildFilters(View convertView) {
        MODULE_HAS_PLACEMENT = false;
        initFilters(convertView);
        if (hierarchyTypes != null && hierarchyTypes.size() > 0) {
            buildLevelOne(linearFilterItemsChild);
            initLevelOne_(hierarchyTypes);
        }
    }

    /**
     * For example, catBrandItem sets level one to category and level two to brand and leaves
     * levelThreeMsg as it was; brandItem sets only the level-one texts.
     */
    private void initLevelsNames() {
        if (!initLevelsMsg)
            return;
        if (structureType != null) {
            if (structureType.equals(StructureType.brandItem.getId())) {
                levelOneMsg = activity.getResources().getString(R.string.select_brand);
                confLevelOneMsg = activity.getResources().getString(R.string.selectBrand);
            } else if (structureType.equals(StructureType.catBrandItem.getId())) {
                levelOneMsg = activity.getResources().getString(R.string.select_category);
                confLevelOneMsg = activity.getResources().getString(R.string.selectCategory);
                levelTwoMsg = activity.getResources().getString(R.string.select_brand);
            } else if (structureType.equals(StructureType.brandCatSubCatItem.getId())) {
                levelOneMsg = activity.getResources().getString(R.string.select_brand);
                confLevelOneMsg = activity.getResources().getString(R.string.selectBrand);
                levelTwoMsg = activity.getResources().getString(R.string.select_category);
                levelThreeMsg = activity.getResources().getString(R.string.select_subCategory);
            } else {
                levelOneMsg = activity.getResources().getString(R.string.select_category);
                confLevelOneMsg = activity.getResources().getString(R.string.selectCategory);
                levelTwoMsg = activity.getResources().getString(R.string.select_subCategory);
                levelThreeMsg = activity.getResources().getString(R.string.select_brand);
            }
        } else {
            levelOneMsg = activity.getResources().getString(R.string.select_category);
            confLevelOneMsg = activity.getResources().getString(R.string.selectCategory);
            levelTwoMsg = activity.getResources().getString(R.string.select_subCategory);
            levelThreeMsg = activity.getResources().getString(R.string.select_brand);
        }
    }

    /**
     * Labels are resolved first so that later initLevel calls use them; the company and placement
     * rows end hidden, and the build methods reveal them.
     */
    private void initFilters(View convertView) {
        initLevelsNames();

        companyDialog = new HierarchyTypeSpinnerDialog();
        placementDialog = new HierarchyTypeSpinnerDialog();
        levelOneDialog = new HierarchyTypeSpinnerDialog();
        levelTwoDialog = new HierarchyTypeSpinnerDialog();
        levelThreeDialog = new HierarchyTypeSpinnerDialog();

        LinearLayout linearFilters = convertView.findViewById(R.id.linearFilters);
        linearFilters.setVisibility(View.VISIBLE);

        cardViewExpandCollapseFilters = convertView.findViewById(R.id.cardViewExpandCollapseFilters);
        cardViewExpandCollapseFilters.setVisibility(View.VISIBLE);

        LinearLayout linearExpandCollapseFilters = convertView.findViewById(R.id.linearExpandCollapseFilters);
        linearFilterItems = convertView.findViewById(R.id.linearFilterItems);
        linearFilterItemsChild = convertView.findViewById(R.id.linearFilterItemsChild);

        TextView lblFilters = convertView.findViewById(R.id.lblFilters);
        lblFilters.setTypeface(AppHelper.getTypefaceMedium(activity));

        mArrowExpandImageView = convertView.findViewById(R.id.mArrowExpandImageView);
        // Each animation runs on top of the view's new rotation, so starting it at plus or minus
        // 180 turns the arrow from where it was to its resting angle: 180 when collapsed, 0 when
        // expanded.
        linearExpandCollapseFilters.setOnClickListener(view -> {
            if (linearFilterItems.getVisibility() == View.VISIBLE) {
                AppHelper.collapse(linearFilterItems);
                RotateAnimation rotate = new
                        RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(200);
                rotate.setFillAfter(true);
                mArrowExpandImageView.startAnimation(rotate);
                mArrowExpandImageView.setRotation(180);
            } else {
                AppHelper.expand(linearFilterItems);
                RotateAnimation rotate = new
                        RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(200);
                rotate.setFillAfter(true);
                mArrowExpandImageView.startAnimation(rotate);
                mArrowExpandImageView.setRotation(0);
            }
        });

        buildCompany(convertView);
        buildPlacement(convertView);
    }

    /**
     * The card field is assigned in initFilters, so this needs a prior build call.
     */
    public void removeViewExpandCollapseFilters() {
        cardViewExpandCollapseFilters.setVisibility(View.GONE);
    }

    protected void showCompanyFilter() {
        companyRelative.setVisibility(View.VISIBLE);
    }

    protected void showPlacementFilter() {
        placementRelative.setVisibility(View.VISIBLE);
    }

    //COMPANY
    private void buildCompany(View convertView) {
        // Hidden here; showCompanyFilter reveals it only when companyList is not empty.
        companyRelative = convertView.findViewById(R.id.companyRelative);
        companyRelative.setVisibility(View.GONE);

        companySpinner = convertView.findViewById(R.id.companySpinner);
        companySpinner.setTypeface(AppHelper.getTypefaceMedium(activity));

        companyClear = convertView.findViewById(R.id.companyClear);
        companyClear.setOnClickListener(view -> clearCompany());
    }

    /**
     * Empties the item list first, then rebuilds the company spinner, which nulls every selection
     * and resets placement, and calls the subclass hook last.
     */
    public void clearCompany() {
        initItems_(new ArrayList<>(), new ArrayList<>());
        initCompany();
        clearCompany_();
    }

    private void initCompany() {
        setCompanySelectedToNull();
        // With one company and the flag set, initLevel already routed that company to
        // selectCompany_ before the row is hidden below.
        initLevel(companyDialog, companySpinner, companyClear, null, activity.getResources().getString(R.string.selectCompany), companyList, new SpinnerListener() {
            @Override
            public void onClicked() {
                companyDialog.showSendToPopUp(companySpinner);
            }

            @Override
            public void onItemSelected(HierarchyType hierarchyType) {
                selectCompany_(hierarchyType);
            }
        }, DISPLAY_ITEMS_IF_LEVEL_SIZE_EQUAL_ONE);
        if (DISPLAY_ITEMS_IF_LEVEL_SIZE_EQUAL_ONE && companyList.size() == 1)
            companyRelative.setVisibility(View.GONE);
        // Picking a fresh HierarchyType goes through the placement path with no real placement, so
        // updatePlacement_ runs and the item list follows that object's children; the placement
        // row is then hidden.
        selectPlacement(new HierarchyType());
        placementRelative.setVisibility(View.GONE);
    }

    /**
     * Passes no child layout or resource, so a company pick updates the item list but builds no
     * lower row; updateHierarchyType nulls placement and every level.
     */
    protected void selectCompany(HierarchyType hierarchyType) {
        levelItemSelected(companyDialog, companySpinner, companyClear, company_selected, hierarchyType, new ItemSelectedListener() {
            @Override
            public void updateHierarchyType(HierarchyType newType) {
                company_selected = newType;
                setPlacementSelectedToNull();
                updateCompany_();
            }

            @Override
            public void updateLevelOneItems() {
                //do nothing
            }
        }, null, null, new BuildChildListener() {
            @Override
            public void build(View convertView) {
                //do nothing
            }

            @Override
            public void init(List<HierarchyType> hierarchyTypes) {
                //do nothing
            }
        }, DISPLAY_ALL_LEVELS_ITEMS && !HAS_FIRST_LEVEL_AUDIT);
    }

    //PLACEMENT
    private void buildPlacement(View convertView) {
        placementRelative = convertView.findViewById(R.id.placementRelative);
        placementRelative.setVisibility(View.GONE);

        placementSpinner = convertView.findViewById(R.id.placementSpinner);
        placementSpinner.setTypeface(AppHelper.getTypefaceMedium(activity));

        placementClear = convertView.findViewById(R.id.placementClear);
        placementClear.setOnClickListener(view -> clearPlacement());

        // Level one is later inflated into this container when a placement with children is
        // picked.
        linearPlacementChild = convertView.findViewById(R.id.linearPlacementChild);
    }

    /**
     * Does not null placement_selected itself; resetting the placement spinner is left to
     * intiPlacement_.
     */
    public void clearPlacement() {
        initItems_(new ArrayList<>(), new ArrayList<>());
        intiPlacement_();
        updatePlacement_();
    }

    /**
     * Nulls placement and every level before refilling, so no stale selection survives a new
     * placement list.
     */
    public void initPlacement(List<HierarchyType> hierarchyTypes) {
        setPlacementSelectedToNull();
        initLevel(placementDialog, placementSpinner, placementClear, linearPlacementChild, activity.getResources().getString(R.string.select_placement), hierarchyTypes, new SpinnerListener() {
            @Override
            public void onClicked() {
                clickPlacement_();
            }

            @Override
            public void onItemSelected(HierarchyType hierarchyType) {
                selectPlacement_(hierarchyType);
            }
        }, DISPLAY_ITEMS_IF_LEVEL_SIZE_EQUAL_ONE);
    }

    /**
     * build ignores the view inflated by levelItemSelected, because buildLevelOne inflates level
     * one into linearPlacementChild itself; init then hands the children to initLevelOne_ followed
     * by updatePlacementItems_.
     */
    public void selectPlacement(HierarchyType hierarchyType) {
        levelItemSelected(placementDialog, placementSpinner, placementClear, placement_selected, hierarchyType, new ItemSelectedListener() {
            @Override
            public void updateHierarchyType(HierarchyType newType) {
                placement_selected = newType;
                setLevelSelectedToNull();
                updatePlacement_();
            }

            @Override
            public void updateLevelOneItems() {
                //do nothing
            }
        }, linearPlacementChild, R.layout.dropdown_level_one, new BuildChildListener() {
            @Override
            public void build(View convertView) {
                buildLevelOne(linearPlacementChild);
            }

            @Override
            public void init(List<HierarchyType> hierarchyTypes) {
                initLevelOne_(hierarchyTypes);
                updatePlacementItems_();
            }
        }, DISPLAY_ALL_LEVELS_ITEMS && !HAS_FIRST_LEVEL_AUDIT);
    }

    //LEVEL ONE
    private void buildLevelOne(LinearLayout linearLayout) {
        // inflate with a non-null root attaches the layout and returns that root, so the lookups
        // below search the container.
        linearLayout.removeAllViews();
        View convertView = LayoutInflater.from(activity).inflate(R.layout.dropdown_level_one, linearLayout);
        levelOneSpinner = convertView.findViewById(R.id.levelOneSpinner);
        levelOneSpinner.setTypeface(AppHelper.getTypefaceMedium(activity));

        levelOneClear = convertView.findViewById(R.id.levelOneClear);
        levelOneClear.setOnClickListener(view -> clearLevelOne());

        linearOneChild = convertView.findViewById(R.id.linearOneChild);
    }

    /**
     * Unlike levels two and three, this runs even when nothing is selected, and with placement on
     * it needs a selected placement to read the children from.
     */
    private void clearLevelOne() {
        if (MODULE_HAS_PLACEMENT) {
            if (DISPLAY_ALL_LEVELS_ITEMS)
                initItemList_(placement_selected.getChildHierarchyType());
            else
                initItems_(new ArrayList<>(), new ArrayList<>());
            initLevelOne_(placement_selected.getChildHierarchyType());
        } else {
            if (DISPLAY_ALL_ITEMS_WITHOUT_FILTERS)
                initItemList_(hierarchyTypes);
            else
                initItems_(new ArrayList<>(), new ArrayList<>());
            initLevelOne_(hierarchyTypes);
        }
        updateLevelOne_();
    }

    /**
     * initLevel does nothing when buildLevelOne has not yet set levelOneSpinner, or when the list
     * is empty.
     */
    public void initLevelOne(List<HierarchyType> hierarchyTypes) {
        setLevelSelectedToNull();
        initLevel(levelOneDialog, levelOneSpinner, levelOneClear, linearOneChild, levelOneMsg, hierarchyTypes, new SpinnerListener() {
            @Override
            public void onClicked() {
                clickLevelOne_();
            }

            @Override
            public void onItemSelected(HierarchyType hierarchyType) {
                selectLevelOne_(hierarchyType);
            }
        }, DISPLAY_ITEMS_IF_LEVEL_SIZE_EQUAL_ONE);
    }

    /**
     * Level-one picks use DISPLAY_ALL_LEVELS_ITEMS alone, unlike company and placement, and
     * updateLevelOneItems_ runs after any change of selection.
     */
    public void selectLevelOne(HierarchyType hierarchyType) {
        levelItemSelected(levelOneDialog, levelOneSpinner, levelOneClear, level_one_selected, hierarchyType, new ItemSelectedListener() {
            @Override
            public void updateHierarchyType(HierarchyType newType) {
                level_one_selected = newType;
                setChildLevelOneToNull();
                updateLevelOne_();
            }

            @Override
            public void updateLevelOneItems() {
                updateLevelOneItems_();
            }
        }, linearOneChild, R.layout.dropdown_level_two, new BuildChildListener() {
            @Override
            public void build(View convertView) {
                buildLevelTwo(convertView);
            }

            @Override
            public void init(List<HierarchyType> typeList) {
                initLevelTwo_(typeList);
            }
        }, DISPLAY_ALL_LEVELS_ITEMS);
    }

    //LEVEL TWO
    private void buildLevelTwo(View convertView) {
        // Receives the view inflated with no parent in levelItemSelected and attaches it to
        // linearOneChild, which was emptied just before.
        levelTwoSpinner = convertView.findViewById(R.id.levelTwoSpinner);
        levelTwoSpinner.setTypeface(AppHelper.getTypefaceMedium(activity));

        levelTwoClear = convertView.findViewById(R.id.levelTwoClear);
        levelTwoClear.setOnClickListener(view -> clearLevelTwo());

        linearTwoChild = convertView.findViewById(R.id.linearTwoChild);
        linearOneChild.addView(convertView);
    }

    /**
     * Does nothing without a level-two selection; otherwise it resets level two to level one's
     * children, for example listing every subcategory of the chosen category again.
     */
    public void clearLevelTwo() {
        if (level_two_selected != null) {
            if (DISPLAY_ALL_LEVELS_ITEMS)
                initItemList_(level_one_selected.getChildHierarchyType());
            else
                initItems_(new ArrayList<>(), new ArrayList<>());
            initLevelTwo_(level_one_selected.getChildHierarchyType());
            updateLevelTwo_();
        }
    }

    /**
     * Nulls levels two and three before refilling.
     */
    public void initLevelTwo(List<HierarchyType> hierarchyTypes) {
        setChildLevelOneToNull();
        initLevel(levelTwoDialog, levelTwoSpinner, levelTwoClear, linearTwoChild, levelTwoMsg, hierarchyTypes, new SpinnerListener() {
            @Override
            public void onClicked() {
                //do nothing
            }

            @Override
            public void onItemSelected(HierarchyType hierarchyType) {
                selectLevelTwo_(hierarchyType);
            }
        }, DISPLAY_ITEMS_IF_LEVEL_SIZE_EQUAL_ONE);
    }

    /**
     * Picks with children build level three in linearTwoChild, filled directly through
     * initLevelThree.
     */
    public void selectLevelTwo(HierarchyType hierarchyType) {
        levelItemSelected(levelTwoDialog, levelTwoSpinner, levelTwoClear, level_two_selected, hierarchyType, new ItemSelectedListener() {
            @Override
            public void updateHierarchyType(HierarchyType newType) {
                level_two_selected = newType;
                setChildLevelTwoToNull();
                updateLevelTwo_();
            }

            @Override
            public void updateLevelOneItems() {
                //do nothing
            }
        }, linearTwoChild, R.layout.dropdown_level_three, new BuildChildListener() {
            @Override
            public void build(View convertView) {
                buildLevelThree(convertView);
            }

            @Override
            public void init(List<HierarchyType> typeList) {
                initLevelThree(typeList);
            }
        }, DISPLAY_ALL_LEVELS_ITEMS);
    }

    //LEVEL THREE
    private void buildLevelThree(View convertView) {
        // Attached to linearTwoChild after it was emptied by levelItemSelected, as for level two.
        levelThreeSpinner = convertView.findViewById(R.id.levelThreeSpinner);
        levelThreeSpinner.setTypeface(AppHelper.getTypefaceMedium(activity));

        levelThreeClear = convertView.findViewById(R.id.levelThreeClear);
        levelThreeClear.setOnClickListener(view -> clearLevelThree());

        linearThreeChild = convertView.findViewById(R.id.linearThreeChild);
        linearTwoChild.addView(convertView);
    }

    /**
     * Needs both a level-three and a level-two selection, since it reads the parent's children.
     */
    private void clearLevelThree() {
        if (level_three_selected != null) {
            if (DISPLAY_ALL_LEVELS_ITEMS)
                initItemList_(level_two_selected.getChildHierarchyType());
            else
                initItems_(new ArrayList<>(), new ArrayList<>());
            initLevelThree(level_two_selected.getChildHierarchyType());
            updateLevelThree_();
        }
    }

    /**
     * Called directly, not through a subclass hook as level two is.
     */
    private void initLevelThree(List<HierarchyType> hierarchyTypes) {
        setChildLevelTwoToNull();
        initLevel(levelThreeDialog, levelThreeSpinner, levelThreeClear, linearThreeChild, levelThreeMsg, hierarchyTypes, new SpinnerListener() {
            @Override
            public void onClicked() {
                //do nothing
            }

            @Override
            public void onItemSelected(HierarchyType hierarchyType) {
                selectLevelThree_(hierarchyType);
            }
        }, DISPLAY_ITEMS_IF_LEVEL_SIZE_EQUAL_ONE);
    }

    /**
     * Always lists the picked node's children, and with no resource there is never a deeper row.
     */
    public void selectLevelThree(HierarchyType hierarchyType) {
        levelItemSelected(levelThreeDialog, levelThreeSpinner, levelThreeClear, level_three_selected, hierarchyType, new ItemSelectedListener() {
            @Override
            public void updateHierarchyType(HierarchyType newType) {
                level_three_selected = newType;
                updateLevelThree_();
            }

            @Override
            public void updateLevelOneItems() {
                //do nothing
            }
        }, linearThreeChild, null, new BuildChildListener() {
            @Override
            public void build(View convertView) {
                //do nothing
            }

            @Override
            public void init(List<HierarchyType> hierarchyTypes) {
                //do nothing
            }
        }, true);
    }

    /**
     * Each method nulls its own level and calls the next one down, so clearing company clears all
     * five selections.
     */
    private void setCompanySelectedToNull() {
        company_selected = null;
        setPlacementSelectedToNull();
    }

    private void setPlacementSelectedToNull() {
        placement_selected = null;
        setLevelSelectedToNull();
    }

    private void setLevelSelectedToNull() {
        level_one_selected = null;
        setChildLevelOneToNull();
    }

    private void setChildLevelOneToNull() {
        level_two_selected = null;
        setChildLevelTwoToNull();
    }

    private void setChildLevelTwoToNull() {
        level_three_selected = null;
    }

    /**
     * Initialize a level
     *
     * @param levelDialog       Level spinner dialog
     * @param levelSpinner      Level name
     * @param levelClear        Level clear button
     * @param childView         Level child layout (linearLayout)
     * @param levelMsg          Level msg
     * @param hierarchyTypes    Level list to fill
     * @param spinnerListener   Spinner listener
     * @param displayItemIfSize True: the only item is selected automatically when the level has just one item
     */
    private void initLevel(HierarchyTypeSpinnerDialog levelDialog, TextView levelSpinner, ImageView levelClear, LinearLayout childView, String levelMsg, List<HierarchyType> hierarchyTypes, SpinnerListener spinnerListener, boolean displayItemIfSize) {
        // An empty or null list, or a missing spinner or dialog, leaves the row unchanged, with
        // old text and listeners in place.
        if (levelDialog != null && levelSpinner != null && hierarchyTypes != null && hierarchyTypes.size() > 0) {
            levelSpinner.setEnabled(true);
            levelSpinner.setText(levelMsg);
            levelSpinner.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            levelSpinner.setBackground(spinnerBackground);
            if (levelClear != null)
                levelClear.setVisibility(View.GONE);
            if (childView != null)
                childView.removeAllViews();
            // Sorts the caller's list in place.
            Collections.sort(hierarchyTypes, new HierarchyTypeComparator(isDefaultLanguage));
            levelDialog.initiateProductPopUp(activity, isDefaultLanguage, hierarchyTypes);
            levelSpinner.setOnClickListener(view -> {
                spinnerListener.onClicked();
                levelDialog.showSendToPopUp(levelSpinner);
            });
            // Hands the pick to the listener before dismissing the popup.
            levelDialog.getAdapter().setOnItemClickListener(hierarchyType -> {
                spinnerListener.onItemSelected(hierarchyType);
                levelDialog.getSt_pw().dismiss();
            });

            // Runs after the listeners are wired, so a one-item list goes through the same
            // selection path as a tap, without opening the popup.
            if (displayItemIfSize && hierarchyTypes.size() == 1) {
                HierarchyType hierarchyType = hierarchyTypes.get(0);
                spinnerListener.onItemSelected(hierarchyType);
            }
        }
    }

    /**
     * Set selected level
     *
     * @param levelDialog           Level spinner dialog
     * @param levelSpinner          Level name
     * @param levelClear            Level clear button
     * @param levelSelected         Selected level
     * @param hierarchyTypeSelected Selected hierarchyType
     * @param itemSelectedListener  Level selected listener
     * @param layout                Level child layout
     * @param resource              Level child layout resourceId
     * @param listener              Level child layout listener
     * @param getItemList           True: replace level items by this level item list
     */
    private void levelItemSelected(HierarchyTypeSpinnerDialog levelDialog, TextView levelSpinner, ImageView levelClear, HierarchyType levelSelected, HierarchyType hierarchyTypeSelected, ItemSelectedListener itemSelectedListener, LinearLayout layout, Integer resource, BuildChildListener listener, boolean getItemList) {
        // A null pick is ignored completely, and picking the selected id again skips the update
        // but still refreshes the clear button.
        if (hierarchyTypeSelected != null) {
            if (levelSelected == null || !levelSelected.getId().equals(hierarchyTypeSelected.getId())) {
                itemSelectedListener.updateHierarchyType(hierarchyTypeSelected);
                levelSpinner.setText(hierarchyTypeSelected.getDisplayItemName(isDefaultLanguage));
                levelSpinner.setTextColor(activity.getResources().getColor(R.color.gray));
                if (layout != null)
                    layout.removeAllViews();

                List<HierarchyType> childHierarchyTypes = new ArrayList<>();
                if (hierarchyTypeSelected.getChildHierarchyType() != null && hierarchyTypeSelected.getChildHierarchyType().size() > 0) {
                    // A copy is passed on, so later changes to the node's own child list do not
                    // alter the list handed to the hooks.
                    childHierarchyTypes.addAll(hierarchyTypeSelected.getChildHierarchyType());
                    if (getItemList)
                        initItemList_(childHierarchyTypes);
                    else
                        initItems_(new ArrayList<>(), new ArrayList<>());
                    if (resource != null) {
                        // Inflated with no parent; the listener's build step attaches it where
                        // needed.
                        View convertView = LayoutInflater.from(activity).inflate(resource, null);
                        listener.build(convertView);
                        listener.init(childHierarchyTypes);
                    }
                } else {
                    // A leaf node is listed by itself: picking a brand with no children shows just
                    // that brand's items, whatever getItemList says.
                    childHierarchyTypes.add(hierarchyTypeSelected);
                    initItemList_(childHierarchyTypes);
                }
                // Runs after the item list and child level are updated.
                itemSelectedListener.updateLevelOneItems();
            }

            // A single-option level shows no clear button, since clearing would only bring back
            // the same choice.
            if (levelDialog != null && levelDialog.getItems() != null && levelDialog.getItems().size() > 1)
                levelClear.setVisibility(View.VISIBLE);
            else
                levelClear.setVisibility(View.GONE);
        }
    }

    /**
     * Company selected
     * custom actions will be made after the selection of Company
     */
    protected abstract void selectCompany_(HierarchyType hierarchyTypeSelected);

    /**
     * Called last in clearCompany, after the item list is emptied and all selections are reset.
     */
    protected abstract void clearCompany_();

    /**
     * Called after company_selected changes and every lower selection is nulled.
     */
    protected abstract void updateCompany_();

    /**
     * Placement selected
     * custom actions will be made after the selection of Placement
     */
    protected abstract void selectPlacement_(HierarchyType hierarchyTypeSelected);

    /**
     * Called by clearPlacement after the item list is emptied and before updatePlacement_.
     */
    protected abstract void intiPlacement_();

    /**
     * Called after initLevelOne_ when a placement with children is picked.
     */
    protected abstract void updatePlacementItems_();

    /**
     * Called before the placement popup opens.
     */
    protected abstract void clickPlacement_();

    /**
     * Called after a placement change and by clearPlacement.
     */
    protected abstract void updatePlacement_();

    //level one
    /**
     * Level one selected
     * custom actions will be made after the selection of Level one
     */
    protected abstract void updateLevelOneItems_();

    /**
     * Level one item chosen in the dropdown
     */
    protected abstract void selectLevelOne_(HierarchyType hierarchyTypeSelected);

    /**
     * The helper's only route to level-one setup: buildFilters, clearLevelOne and placement picks
     * all call it.
     */
    protected abstract void initLevelOne_(List<HierarchyType> hierarchyTypes);

    /**
     * Called after a level-one pick changes and by clearLevelOne.
     */
    protected abstract void updateLevelOne_();

    /**
     * Called before the level-one popup opens.
     */
    protected abstract void clickLevelOne_();

    //level two
    /**
     * Level two selected
     * custom actions will be made after the selection of Level two
     */
    protected abstract void selectLevelTwo_(HierarchyType hierarchyTypeSelected);

    /**
     * Called when a level-one pick has children and by clearLevelTwo.
     */
    protected abstract void initLevelTwo_(List<HierarchyType> hierarchyTypes);

    /**
     * Called after a level-two pick changes and by clearLevelTwo.
     */
    protected abstract void updateLevelTwo_();

    /**
     * Level three selected
     * custom actions will be made after the selection of Level three
     */
    protected abstract void selectLevelThree_(HierarchyType hierarchyTypeSelected);

    /**
     * Called after a level-three pick changes and by clearLevelThree.
     */
    protected abstract void updateLevelThree_();

    /**
     * Every call here passes two new empty lists, which empties the shown items.
     */
    protected abstract void initItems_(List<ItemBean> items, List<Long> itemIdOrderList);

    /**
     * Receives the nodes whose items should be shown: a picked node's children, or the node itself
     * when it is a leaf.
     */
    protected abstract void initItemList_(List<HierarchyType> hierarchyTypes);

    /**
     * updateHierarchyType stores the pick and nulls deeper selections; updateLevelOneItems lets
     * only level one add a step after the list update.
     */
    private interface ItemSelectedListener {
        void updateHierarchyType(HierarchyType hierarchyType);

        void updateLevelOneItems();
    }

    /**
     * onClicked runs before a popup opens and onItemSelected receives picks, both from taps and
     * from single-item auto-selection.
     */
    private interface SpinnerListener {
        void onClicked();

        void onItemSelected(HierarchyType hierarchyType);
    }

    /**
     * build attaches the inflated child row and init fills it with the picked node's children.
     */
    private interface BuildChildListener {
        void build(View convertView);

        void init(List<HierarchyType> hierarchyTypes);
    }
}
