/*
 * Lets the user choose the placement and optional level-one and level-two filters for the current
 * visit image set before taking its images. It reuses ItemParentActivity's placement and level
 * selection. getData builds placement hierarchy types from the store's placement map, attaches the
 * store's level hierarchy types to each placement, and normalises the structure type. It then
 * restores earlier selections and wires the buttons. Submit requires a placement and writes the
 * choices into the image set. It then saves the set through UpdateData and hands its images to
 * ImagesActivity. Cancel hands the old and current image maps to FilesHelper and closes.
 */
package com.ixrivex.fieldForce.activities.audit.imagesSet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.enums.StructureType;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanImageSet;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.imageRecognition.VisitImageSet;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.SingleClickListener;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.views.CustomToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddEditImageSetActivity extends ItemParentActivity {
    private Button btnCancel;
    private Button btnSubmit;

    private StoreVisitBeanImageSet storeVisitBeanImageSet;
    private VisitImageSet visitImageSet;

    /**
     * Image map captured when the screen opens; on cancel it is passed to FilesHelper.delete_files
     * along with the set's current map.
     */
    private Map<String, ImageObj> old_imageMap;

    @Override
    protected int inflateLayout() {
        return R.layout.popup_add_image_set;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the inherited activity reference with AppHelper.ImageSetActivity, and every
        // later DataModel, resource and keyboard call here uses that one.
        activity = AppHelper.ImageSetActivity;

        getData();

    }

    private void getData() {
        storeVisitBeanImageSet = DataModel.getInstance().getCurrentStoreImageSet(activity);

        // Without a current image set the screen finishes at once and no UI is restored or wired.
        if (storeVisitBeanImageSet != null && storeVisitBeanImageSet.getCurrentVisitImageSet() != null) {
            visitImageSet = storeVisitBeanImageSet.getCurrentVisitImageSet();
            old_imageMap = visitImageSet.getImageMap();

            hierarchyTypes = new ArrayList<>();
            StoreVisitBean storeVisitBean = DataModel.getInstance().getCurrentStore(activity);
            if (storeVisitBean != null) {
                structureType = storeVisitBean.getStructureType();

                if (storeVisitBean.getPlacementMap() != null) {//Import Placement
                    // The HierarchyType constructor is called only for its effect on
                    // hierarchyTypes; the created object itself is discarded.
                    new HierarchyType(hierarchyTypes, new ArrayList<>(storeVisitBean.getPlacementMap().values()));
                }
            }

            // Both catSubCatBrandItem and brandCatSubCatItem become catSubCatBrandItem; anything
            // else, including null, becomes catBrandItem. For example, brandCatSubCatItem maps to
            // catSubCatBrandItem.
            if (structureType != null && (structureType.equals(StructureType.catSubCatBrandItem.getId()) || structureType.equals(StructureType.brandCatSubCatItem.getId()))) {
                structureType = StructureType.catSubCatBrandItem.getId();
            } else {
                structureType = StructureType.catBrandItem.getId();
            }

            StoreVisitBeanData beanData = DataModel.getInstance().getCurrentStoreData(activity);
            if (beanData != null) {
                List<HierarchyType> hierarchyTypesFilteringCategories = beanData.getLevelHierarchyTypes();
                // Every placement gets the same level hierarchy list as its children; if the store
                // data is missing, placements get no children here.
                for (final HierarchyType hierarchyTypePlacement : hierarchyTypes) {
                    hierarchyTypePlacement.setChildHierarchyType(hierarchyTypesFilteringCategories);
                }
            }

            // These inherited flags are set before buildPlacementWithFilters, which builds the
            // filter UI from the prepared hierarchy.
            DISPLAY_ALL_LEVELS_ITEMS = false;
            DISPLAY_ITEMS_IF_LEVEL_SIZE_EQUAL_ONE = false;

            buildPlacementWithFilters();

            removeViewExpandCollapseFilters();
            displayUI();
            initUX();
        } else {
            finish();
        }
    }

    @Override
    protected void initUI() {
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setTypeface(AppHelper.getTypefaceMedium(activity));

        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnSubmit.setText(activity.getResources().getString(R.string.addImages));
    }

    private void displayUI() {
        //Restore the image set's saved selections
        if (visitImageSet.getPlacement_selected() != null) {
            // Selections are restored in order: level one only if a placement was saved, and level
            // two only if level one was saved.
            selectPlacement(visitImageSet.getPlacement_selected());
            if (visitImageSet.getLevel_one_selected() != null) {
                selectLevelOne(visitImageSet.getLevel_one_selected());
                if (visitImageSet.getLevel_two_selected() != null) {
                    selectLevelTwo(visitImageSet.getLevel_two_selected());
                }
            }
        }
    }

    private void initUX() {
        btnCancel.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                // Selections are not saved; only the two image maps are passed to FilesHelper
                // before the screen closes.
                FilesHelper.delete_files(old_imageMap, visitImageSet.getImageMap());

                finish();
            }
        });

        btnSubmit.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                AppHelper.closeKeyboard(activity);

                // A placement is mandatory; without one a toast is shown and the screen stays
                // open.
                if (getPlacement_selected() != null) {
                    visitImageSet.setPlacement_selected(getPlacement_selected());
                    visitImageSet.setPlacementId(getPlacement_selected().getId());

                    // The selected objects are always overwritten, even with null. The ids change
                    // only when a selection exists, so clearing level one keeps the earlier
                    // categoryId.
                    visitImageSet.setLevel_one_selected(getLevel_one_selected());
                    if (getLevel_one_selected() != null)
                        visitImageSet.setCategoryId(getLevel_one_selected().getId());
                    visitImageSet.setLevel_two_selected(getLevel_two_selected());
                    if (getLevel_two_selected() != null)
                        visitImageSet.setSubCategoryId(getLevel_two_selected().getId());

                    // Keyed by the set's id, so an existing entry with that id is replaced rather
                    // than duplicated.
                    storeVisitBeanImageSet.getVisitImageSetMap().put(visitImageSet.getId(), visitImageSet);
                    storeVisitBeanImageSet.setCurrentVisitImageSet(visitImageSet);

                    // Saved before ImagesActivity starts, so the new selections are saved even if
                    // image capture is abandoned.
                    updateData();

                    Intent intent = new Intent(activity, ImagesActivity.class);
                    intent.putExtra(ImagesExtraFields.visitId.getName(), storeVisitBeanImageSet.getId());
                    intent.putExtra(ImagesExtraFields.imageName.getName(), "images-set");
                    // Cast so that the Serializable overload of putExtra is chosen for the list
                    // and map.
                    intent.putExtra(ImagesExtraFields.items.getName(), (Serializable) visitImageSet.getImageRef());
                    intent.putExtra(ImagesExtraFields.imagesMap.getName(), (Serializable) visitImageSet.getImageMap());
                    startActivity(intent);

                    // Closing here means that going back from ImagesActivity does not return to
                    // this selection screen.
                    finish();

                } else
                    CustomToast.customToast(activity, activity.getResources().getString(R.string.selectPlacementRequired), Toast.LENGTH_LONG);

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void back() {

    }

    @Override
    public int getItemPosition(Long itemID) {
        return 0;
    }

    @Override
    public void updateCurrencyId(boolean updateAllDrafts) {

    }

    @Override
    protected void actionAutomatedScan() {

    }

    @Override
    protected void actionScan() {

    }

    @Override
    protected void actionSearch(final String text) {

    }

    @Override
    protected void setTitle() {

    }

    @Override
    public void initAdapter(List<? extends ItemBean> items) {

    }

    @Override
    public void addItem(ItemBean item) {

    }

    @Override
    protected void updateData() {
        if (storeVisitBeanImageSet != null)
            UpdateData.updateImageSetVisitBean(storeVisitBeanImageSet);
    }
}
