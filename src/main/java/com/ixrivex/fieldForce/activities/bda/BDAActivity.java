/*
 * Shows the BDA items of the current store visit in a list that the user narrows by picking a
 * group, then optionally a placement and a category, and opens an image screen for a tapped item.
 * onCreate loads the visit's groups, items and id maps into fields, builds the views, then wires
 * the group picker and the clear buttons. Picking a group rebuilds the placement and category
 * pickers and a fresh adapter for that group's items. The placement and category choices live in
 * two fields and are passed to the adapter's filter on every change. The activity observes the
 * shared images subject, copies the returned image data onto the last tapped item, and saves the
 * whole visit bean on each pause.
 */
package com.ixrivex.fieldForce.activities.bda;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.images.ImagesISubject;
import com.ixrivex.fieldForce.adapters.bda.BDAAdapter;
import com.ixrivex.fieldForce.adapters.spinner.searchableBDAGroupSpinner.BDAGroupSpinnerDialog;
import com.ixrivex.fieldForce.adapters.spinner.searchableItemTypeSpinner.ItemTypeSpinnerDialog;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanBDA;
import com.ixrivex.fieldForce.objects.bda.BDABranchItemBean;
import com.ixrivex.fieldForce.objects.bda.BDAGroupItemBean;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.comparator.RequiredComparator;
import com.ixrivex.fieldForce.utilities.comparator.TypeComparator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BDAActivity extends AppCompatActivity implements IObserver {

    private RecyclerView mRecyclerView;
    private BDAAdapter adapter;

    private Activity activity;
    private Toolbar toolbar;
    private TextView txtNoDATA;
    private boolean isDefaultLanguage;

    private BDAGroupSpinnerDialog bdaGroupSpinnerDialog;
    private ItemTypeSpinnerDialog sectionTypeDialog;
    private ItemTypeSpinnerDialog typeDialog;

    private ImageView bdaClear;
    private TextView bdaSpinner;
    private RelativeLayout groupBDARelative;

    private ImageView placementClear;
    private TextView placementSpinner;
    private RelativeLayout placementRelative;

    private ImageView categoryClear;
    private TextView categorySpinner;
    private RelativeLayout categoryRelative;

    private StoreVisitBeanBDA storeVisitBeanBDA;

    private List<BDAGroupItemBean> bdaGroups;
    /**
     * Items keyed by group id; a group with no entry gives null, which initAdapter turns into an
     * empty list.
     */
    private Map<Long, List<BDABranchItemBean>> bdaItems;
    /**
     * Keyed by Integer while the per-group placement id lists hold Long, so lookups must narrow
     * the id first.
     */
    private Map<Integer, ItemType> placementMap;
    /**
     * Group id to the placement ids offered for that group, resolved through placementMap.
     */
    private Map<Long, List<Long>> bdaPlacements;
    private Map<Long, ItemType> categoriesMap;
    /**
     * Group id to category ids, resolved through categoriesMap, whose keys are Long like these
     * ids.
     */
    private Map<Long, List<Long>> bdaCategories;

    /**
     * Null means no group is picked from the popup; when it is null, the placement and category
     * pickers are not rebuilt.
     */
    private Long selectedBDAGroupsId = null;
    /**
     * Current placement and category filters; null means that filter is off.
     */
    private ItemType sectionType_selected = null;
    private ItemType type_selected = null;
    /**
     * Stays false in this class and is only forwarded as the gettingLocation extra of the image
     * screen.
     */
    private boolean gettingImageLocation = false;

    private ISubject imagesISubject;
    /**
     * Set together when a row is tapped and cleared together once update applies the returned
     * images; update acts only if both are non-null.
     */
    private BDABranchItemBean currentItemBDA;
    private Integer currentItemPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activity = this;
        AppHelper.displayScreen(activity);
        AppHelper.hideSoftKeyboard(activity);
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);

        // getData touches no views, so it can run before setContentView; initGroups and initUX
        // must follow initUI because they use the views it looks up.
        getData();

        setContentView(R.layout.activity_bda);
        initUI();
        initGroups();
        initUX();
    }


    private void getData() {
        storeVisitBeanBDA = DataModel.getInstance().getCurrentStoreBDA(activity);
        if (storeVisitBeanBDA != null) {
            bdaGroups = storeVisitBeanBDA.getBdaGroups();
            bdaItems = storeVisitBeanBDA.getBdaItems();
            placementMap =  storeVisitBeanBDA.getPlacementMap();
            bdaPlacements = storeVisitBeanBDA.getBdaPlacements();
            categoriesMap =  storeVisitBeanBDA.getCategoriesMap();
            bdaCategories = storeVisitBeanBDA.getBdaCategories();
        }
        // Missing collections become empty ones so later get and size calls never meet a null
        // field.
        if(bdaGroups == null) bdaGroups = new ArrayList<>();
        if(bdaItems == null) bdaItems = new LinkedHashMap<>();
        if(placementMap == null) placementMap = new LinkedHashMap<>();
        if(bdaPlacements == null) bdaPlacements= new LinkedHashMap<>();
        if(categoriesMap == null) categoriesMap= new LinkedHashMap<>();
        if(bdaCategories == null) bdaCategories= new LinkedHashMap<>();
        imagesISubject = ImagesISubject.getInstance();
        // Registering here is what lets update receive the image screen's results.
        imagesISubject.registerObserver(this, new ArrayList<>());
    }


    private void initUI() {
        this.toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.BDA));

        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        groupBDARelative = findViewById(R.id.groupBDARelative);
        placementRelative = findViewById(R.id.placementRelative);
        categoryRelative = findViewById(R.id.categoryRelative);
        // The placement and category rows start hidden and show only after a group with matching
        // entries is picked.
        placementRelative.setVisibility(View.GONE);
        categoryRelative.setVisibility(View.GONE);

        bdaSpinner = findViewById(R.id.bdaSpinner); bdaSpinner.setTypeface(AppHelper.getTypefaceMedium(activity));
        placementSpinner = findViewById(R.id.placementSpinner); placementSpinner.setTypeface(AppHelper.getTypefaceMedium(activity));
        categorySpinner = findViewById(R.id.categorySpinner); categorySpinner.setTypeface(AppHelper.getTypefaceMedium(activity));

        // Clear buttons appear only once the matching picker holds a selection.
        bdaClear = findViewById(R.id.bdaClear); bdaClear.setVisibility(View.GONE);
        placementClear = findViewById(R.id.placementClear); placementClear.setVisibility(View.GONE);
        categoryClear = findViewById(R.id.categoryClear); categoryClear.setVisibility(View.GONE);

        mRecyclerView = findViewById(R.id.recycler_view);
        initRecycleView();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(v -> back());
    }

    private void initRecycleView(){
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }


    private void initGroups(){
        // With no groups the group row is hidden, no adapter is created and the list stays empty.
        if(bdaGroups != null && bdaGroups.size() > 0){
            bdaGroupSpinnerDialog = new BDAGroupSpinnerDialog();
            bdaGroupSpinnerDialog.initiateProductPopUp(activity, isDefaultLanguage, bdaSpinner, bdaGroups);
            bdaGroupSpinnerDialog.getAdapter().setOnItemClickListener( (v, item_bda) -> {
                // Picking the group that is already selected skips the rebuild, so the current
                // filters and adapter are kept.
                if (selectedBDAGroupsId == null || !selectedBDAGroupsId.equals(item_bda.getId())) {
                    selectedBDAGroupsId = item_bda.getId();
                    bdaSpinner.setText(item_bda.getDisplayName(isDefaultLanguage));
                    bdaSpinner.setTextColor(activity.getResources().getColor(R.color.gray));
                    bdaClear.setVisibility(View.VISIBLE);

                    // Both pickers are rebuilt before the adapter, so their selections are already
                    // null when initAdapter applies the filters.
                    initPlacement();
                    initCategory();
                    initAdapter(bdaItems.get(item_bda.getId()));
                }
                // The popup is dismissed whether or not the choice changed.
                bdaGroupSpinnerDialog.getSt_pw().dismiss();
                AppHelper.hideKeyboard(activity, v);
            });

            // With exactly one group its items load at once, but selectedBDAGroupsId stays null
            // and no clear button shows, so the placement and category rows stay hidden until the
            // group is picked from the popup.
            if(bdaGroups.size() == 1){
                bdaSpinner.setText(bdaGroups.get(0).getDisplayName(isDefaultLanguage));
                bdaSpinner.setTextColor(activity.getResources().getColor(R.color.gray));
                initAdapter(bdaItems.get(bdaGroups.get(0).getId()));
            }

            bdaSpinner.setOnClickListener(view -> bdaGroupSpinnerDialog.showSendToPopUp(bdaSpinner));
            groupBDARelative.setVisibility(View.VISIBLE);
        }else {
            groupBDARelative.setVisibility(View.GONE);
        }
    }


    private void initPlacement() {
        if(selectedBDAGroupsId != null){
            List<Long> placementsIdList = bdaPlacements.get(selectedBDAGroupsId);
            List<ItemType> itemTypeList =  new ArrayList<>();
            if(placementsIdList != null && placementsIdList.size() > 0) {
                for(Long placementsId : placementsIdList){
                    // Ids with no entry in placementMap are skipped; for example, ids 3 and 7 with
                    // only 3 in the map give one entry.
                    if( placementMap.get(placementsId.intValue()) != null )
                        itemTypeList.add(placementMap.get(placementsId.intValue()));
                }
            }
            // Called even when the list is empty so the old placement choice and row are reset.
            initSectionType(itemTypeList);
        }
    }

    private void initSectionType(List<ItemType> itemTypeList){
        // Resetting the selection here means a new group drops any placement filter from the
        // previous group.
        sectionType_selected = null;
        placementSpinner.setEnabled(true);
        placementSpinner.setText(activity.getResources().getString(R.string.select_placement));
        placementSpinner.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        placementClear.setVisibility(View.GONE);
        placementRelative.setVisibility(View.GONE);
        // A new dialog is built on every rebuild, so the listener below always refers to the
        // current list.
        sectionTypeDialog = new ItemTypeSpinnerDialog();
        // Sorted in place before being handed to the dialog, using the same language flag as the
        // displayed names.
        Collections.sort(itemTypeList, new TypeComparator(isDefaultLanguage));
        sectionTypeDialog.initiateProductPopUp(activity, isDefaultLanguage, itemTypeList);

        // With an empty list the row stays hidden and no click listener is attached.
        if( itemTypeList.size() > 0 ){
            placementRelative.setVisibility(View.VISIBLE);
            placementSpinner.setOnClickListener(v -> sectionTypeDialog.showSendToPopUp(placementSpinner));
            sectionTypeDialog.getAdapter().setOnItemClickListener(item -> {
                if (sectionType_selected == null || !sectionType_selected.getId().equals(item.getId())) {
                    sectionType_selected = item;
                    placementSpinner.setText(item.getDisplayItemName(isDefaultLanguage));
                    placementSpinner.setTextColor(activity.getResources().getColor(R.color.gray));
                    // Reapplies both filters, so the category choice is kept while the placement
                    // changes.
                    initList();
                    placementClear.setVisibility(View.VISIBLE);
                }
                sectionTypeDialog.getSt_pw().dismiss();
            });
        }

    }

    private void initCategory() {
        if(selectedBDAGroupsId != null) {
            List<Long> categoriesIdList = bdaCategories.get(selectedBDAGroupsId);
            List<ItemType> itemTypeList =  new ArrayList<>();
            if(categoriesIdList != null && categoriesIdList.size() > 0){
                for(Long categoryId : categoriesIdList){
                    // categoriesMap uses Long keys, so the id is looked up unchanged; unknown ids
                    // are skipped.
                    if( categoriesMap.get(categoryId) != null )
                        itemTypeList.add(categoriesMap.get(categoryId));
                }
            }
            initType(itemTypeList);
        }
    }

    private void initType(List<ItemType> itemTypeList){
        // Same reset as initSectionType, for the category filter.
        type_selected = null;
        categorySpinner.setEnabled(true);
        categorySpinner.setText(activity.getResources().getString(R.string.select_category));
        categorySpinner.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        categoryClear.setVisibility(View.GONE);
        categoryRelative.setVisibility(View.GONE);
        typeDialog = new ItemTypeSpinnerDialog();
        Collections.sort(itemTypeList, new TypeComparator(isDefaultLanguage));
        typeDialog.initiateProductPopUp(activity, isDefaultLanguage, itemTypeList);
        if( itemTypeList.size() > 0 ){
            categoryRelative.setVisibility(View.VISIBLE);
            categorySpinner.setOnClickListener(v -> typeDialog.showSendToPopUp(categorySpinner));
            typeDialog.getAdapter().setOnItemClickListener(item -> {
                if (type_selected == null || !type_selected.getId().equals(item.getId())) {
                    type_selected = item;
                    categorySpinner.setText(item.getDisplayItemName(isDefaultLanguage));
                    categorySpinner.setTextColor(activity.getResources().getColor(R.color.gray));
                    initList();
                    categoryClear.setVisibility(View.VISIBLE);
                }
                typeDialog.getSt_pw().dismiss();
            });
        }

    }


    private void initAdapter(List<BDABranchItemBean> branchItems) {
        // A null list becomes an empty one; the list is sorted in place by RequiredComparator
        // before the adapter gets it.
        if(branchItems == null) branchItems = new ArrayList<>();
        Collections.sort(branchItems, new RequiredComparator());
        adapter = new BDAAdapter(activity, isDefaultLanguage, branchItems);
        mRecyclerView.setAdapter(adapter);
        // A tap records the item and its position so update can write the returned images back to
        // that row.
        adapter.setOnItemClickListener((item, position) -> {
            BDAActivity.this.currentItemBDA = item;
            BDAActivity.this.currentItemPosition = position;
            if (currentItemBDA != null && currentItemPosition != null) {
                // Without a visit bean there is no visit id to send, so the tap is recorded but no
                // screen opens.
                if (storeVisitBeanBDA != null ) {
                    Intent intent = new Intent(activity, ImagesActivity.class);
                    intent.putExtra(ImagesExtraFields.visitId.getName(), storeVisitBeanBDA.getId());
                    intent.putExtra(ImagesExtraFields.imageName.getName(), "bda");
                    intent.putExtra(ImagesExtraFields.gettingLocation.getName(), gettingImageLocation);
                    // The casts choose the Serializable overload of putExtra for these three
                    // collections.
                    intent.putExtra(ImagesExtraFields.items.getName(), (Serializable) currentItemBDA.getImageRef());
                    intent.putExtra(ImagesExtraFields.imagesRef.getName(), (Serializable) currentItemBDA.getImageRefMobileParams());
                    intent.putExtra(ImagesExtraFields.imagesMap.getName(), (Serializable) currentItemBDA.getImageMap());
                    startActivity(intent);
                }
            }

        });

        // initList applies the current filters first; the check after it then sets the no-data
        // text by total item count, so that result is the one shown.
        initList();
        if (branchItems.size() > 0) {
            txtNoDATA.setVisibility(View.GONE);
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    private void initList() {
        if (adapter != null) {
            boolean showNoData ;
            // Each unset filter is passed as null; the returned flag is true when the no-data text
            // should show.
            if (sectionType_selected != null && type_selected != null) {
                showNoData = adapter.filterPlacementCategory(sectionType_selected.getId(), type_selected.getId());
            } else if (sectionType_selected != null) {
                showNoData = adapter.filterPlacementCategory(sectionType_selected.getId(), null);
            } else if (type_selected != null) {
                showNoData = adapter.filterPlacementCategory(null, type_selected.getId());
            } else {
                showNoData = adapter.filterPlacementCategory(null, null);
            }

            if (showNoData) {
                txtNoDATA.setVisibility(View.VISIBLE);
            } else {
                txtNoDATA.setVisibility(View.GONE);
            }
        }
    }


    private void initUX() {

        // Clearing the group rebuilds both pickers with empty lists, which hides their rows and
        // drops their selections, then installs an empty adapter so the no-data text shows.
        bdaClear.setOnClickListener(v -> {
            bdaSpinner.setText(activity.getResources().getString(R.string.select_type));
            bdaSpinner.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            selectedBDAGroupsId = null;
            initSectionType(new ArrayList<>());
            initType(new ArrayList<>());
            initAdapter( new ArrayList<>());
            bdaClear.setVisibility(View.GONE);

        });

        // Clears only the placement filter; the category filter stays applied.
        placementClear.setOnClickListener(arg0 -> {
            placementSpinner.setText(activity.getResources().getString(R.string.select_placement));
            placementSpinner.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            placementClear.setVisibility(View.GONE);
            sectionType_selected = null;
            initList();
        });

        // Clears only the category filter; the placement filter stays applied.
        categoryClear.setOnClickListener(arg0 -> {
            categorySpinner.setText(activity.getResources().getString(R.string.select_category));
            categorySpinner.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            categoryClear.setVisibility(View.GONE);
            type_selected = null;
            initList();
        });

    }


    @Override
    public void update(Object objects) {
        // Only notifications from the images subject are handled; anything else is ignored.
        if(objects instanceof ImagesISubject){
            if(storeVisitBeanBDA != null) {
                if (currentItemBDA != null && currentItemPosition != null) {
                    ImagesISubject iSubject = (ImagesISubject) objects;
                    // The subject's items, image map and refs replace the tapped item's image
                    // data.
                    currentItemBDA.setImageRef(iSubject.getItems());
                    currentItemBDA.setImageMap(iSubject.getImageMap());
                    currentItemBDA.setImageRefMobileParams(iSubject.getImagesRef());
                    // Redraws just the tapped row, using the position stored at tap time.
                    adapter.notifyItemChanged(currentItemPosition);
                    // Clearing both fields means a later notification without a new tap changes
                    // nothing.
                    currentItemBDA = null;
                    currentItemPosition = null;
                }
            }
        }
    }



    /**
     * Required by IObserver; nothing happens here.
     */
    @Override
    public void finishSubject() {

    }

    @Override
    public void finishObserver() {
    }


    /* =========================== soft keyboard hide ==========================

    a touch outside the focused field clears its focus and hides the soft keyboard

    */

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is checked, not moves or lifts.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if ( ( v instanceof EditText)) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                // The raw touch point is tested against the field's global visible rectangle; a
                // touch inside keeps focus and keyboard.
                if (!outRect.contains((int)ev.getRawX(), (int)ev.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    if ( imm != null ) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        }
        // The event is always passed on, so the touched view still gets it.
        return super.dispatchTouchEvent( ev );
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if ( imm != null ) {
            imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getRootView().getWindowToken(), 0);
        }
        // Returning true consumes touches that no child handled, so taps on empty space hide the
        // keyboard.
        return true;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // back only calls finish, after the default back handling has already run.
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled and consumed here, finishing the activity through back.
        if ( keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void back(){
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The bean is saved on every pause, including when the image screen opens on top, so edits
        // are written before leaving.
        updateData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void updateData() {
        // Saves the whole visit bean, whose item objects hold the image data set in update.
        UpdateData.updateBDABean(storeVisitBeanBDA);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
