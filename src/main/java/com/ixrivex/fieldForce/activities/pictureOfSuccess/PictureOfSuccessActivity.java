/*
 * Shows the picture-of-success elements of the current store visit in a filtered, searchable list
 * and lets the user attach images to each one. getData loads the reference data and the visit bean
 * from DataModel, registers with the ImagesISubject singleton and builds the list. A row click
 * opens ImagesActivity with that element's current images. When update later receives the images
 * subject, the images are copied into the visit element of the clicked row, stored in
 * visitElementMap and saved through updateData. onDestroy removes the observer again.
 */
package com.ixrivex.fieldForce.activities.pictureOfSuccess;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.images.ImagesISubject;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.adapters.pictureOfSuccess.PictureOfSuccessAdapter;
import com.ixrivex.fieldForce.enums.Availability;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPictureOfSuccess;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPictureOfSuccessData;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.core.ProductIds;
import com.ixrivex.fieldForce.objects.pictureOfSuccess.POSElementBean;
import com.ixrivex.fieldForce.objects.pictureOfSuccess.POSVisitElementBean;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.utilities.UpdateData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PictureOfSuccessActivity extends ItemParentActivity implements IObserver {

    /**
     * Reference elements keyed by id; the item ids of each hierarchy node are looked up here to
     * build the rows.
     */
    private Map<Long, POSElementBean> elementMap;
    private PictureOfSuccessAdapter adapter;
    private StoreVisitBeanPictureOfSuccess storeVisitBeanPictureOfSuccess;
    /**
     * Per-visit image state keyed by a category id and an element id joined with a dash. The
     * adapter receives this same map, and updateData writes it back to the visit bean.
     */
    private Map<String, POSVisitElementBean> visitElementMap;
    private ISubject imagesISubject;
    private boolean gettingImageLocation = false;
    /**
     * Visit element of the row last clicked, into which update writes incoming images. It stays
     * null until a row is clicked, so any notification before that is ignored.
     */
    private POSVisitElementBean currentPOSVisitElementBean;

    @Override
    protected int inflateLayout() {
        return R.layout.activity_filters;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData();
    }

    /**
     * If either the reference data or the visit bean is missing, the screen closes at once.
     * Otherwise null maps and lists are replaced by empty ones, so later lookups and the adapter
     * never receive null.
     */
    private void getData() {
        StoreVisitBeanPictureOfSuccessData storeVisitBeanPictureOfSuccessData = DataModel.getInstance().getCurrentStoreVisitBeanPictureOfSuccessData(activity);
        storeVisitBeanPictureOfSuccess = DataModel.getInstance().getCurrentStoreVisitBeanPictureOfSuccess(activity);
        if (storeVisitBeanPictureOfSuccessData != null && storeVisitBeanPictureOfSuccess != null) {
            elementMap = storeVisitBeanPictureOfSuccessData.getElementMap();
            if (elementMap == null)
                elementMap = new TreeMap<>();
            hierarchyTypes = storeVisitBeanPictureOfSuccessData.getHierarchyTypes();
            if (hierarchyTypes == null)
                hierarchyTypes = new ArrayList<>();
            visitElementMap = storeVisitBeanPictureOfSuccess.getVisitElementMap();
            if (visitElementMap == null)
                visitElementMap = new TreeMap<>();
            imagesISubject = ImagesISubject.getInstance();
            imagesISubject.registerObserver(this, new ArrayList<>());
            // Read once here, and passed to every images screen opened from this list.
            gettingImageLocation = DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.ADD_LOCATION_TO_IMAGE_NAME_IN_PICTURE_OF_SUCCESS_MODULE.getName());
            // Set before initRecycleView and buildFilters so that both run with the inherited flag
            // turned off.
            DISPLAY_ALL_ITEMS_WITHOUT_FILTERS = false;
            initRecycleView();
            buildFilters();
        } else {
            finish();
        }
    }

    @Override
    protected void setTitle() {
        title.setText(activity.getResources().getString(R.string.PictureOfSuccess));
    }

    @Override
    protected void initItemListLastLevel(List<ItemBean> items, List<Long> tempPostionIds, HierarchyType hierarchyType) {
        // A node with no items adds nothing, and an id with no matching element is skipped.
        if (hierarchyType != null && hierarchyType.getItems() != null && !hierarchyType.getItems().isEmpty())
            for (ProductIds id : hierarchyType.getItems()) {
                POSElementBean element = elementMap.get(id.getId());
                if (element == null)
                    continue;
                items.add(element);
            }
    }

    @Override
    protected void actionAutomatedScan() {

    }

    @Override
    protected void actionScan() {

    }

    @Override
    protected void initItems(List<ItemBean> items, List<Long> tempPostionIds) {
        initAdapter(items);
    }

    @Override
    protected void initAdapter(List<? extends ItemBean> items) {
        if (items == null)
            items = new ArrayList<>();
        adapter = new PictureOfSuccessAdapter(activity, isDefaultLanguage, (List) items,
                getLevel_one_selected().getId(), visitElementMap);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(element -> {
            Intent intent = new Intent(activity, ImagesActivity.class);
            intent.putExtra(ImagesExtraFields.visitId.getName(), storeVisitBeanPictureOfSuccess.getId());
            intent.putExtra(ImagesExtraFields.imageName.getName(), "picture-of-success");
            intent.putExtra(ImagesExtraFields.gettingLocation.getName(), gettingImageLocation);
            // The key joins the level-one selection id and the element id: for example 12 and 7
            // give "12-7". update rebuilds the key from the bean's category and element ids, so
            // the entry is found again only when those carry the same two values.
            currentPOSVisitElementBean = visitElementMap.get(getLevel_one_selected().getId() + "-" + element.getId());
            // With no saved entry, a new bean starts with availability YES, the element's image
            // requirement and count, and empty image lists and map. It enters visitElementMap only
            // when update receives images for it.
            if (currentPOSVisitElementBean == null)
                currentPOSVisitElementBean = new POSVisitElementBean(getLevel_one_selected().getId(), element.getId(),
                        Availability.availabilityYES.getId(), element.getImageRequired() , element.getNumberOfImagesRequired(), new ArrayList<>(), new ArrayList<>(), new LinkedHashMap<>());
            // The three image collections go to the images screen as Serializable extras. Results
            // come back through update, which replaces these collections with the subject's.
            intent.putExtra(ImagesExtraFields.items.getName(), (Serializable) currentPOSVisitElementBean.getImageRefs());
            intent.putExtra(ImagesExtraFields.imagesRef.getName(), (Serializable) currentPOSVisitElementBean.getImageRefMobileParams());
            intent.putExtra(ImagesExtraFields.imagesMap.getName(), (Serializable) currentPOSVisitElementBean.getImageMap());
            startActivity(intent);
        });
        // The empty-list label shows only when the current filter yields no rows.
        if (items.size() > 0)
            txtNoDATA.setVisibility(View.GONE);
        else
            txtNoDATA.setVisibility(View.VISIBLE);
    }

    @Override
    public void addItem(ItemBean item) {
    }

    @Override
    public void update(Object object) {
        // Only notifications that carry the images subject are handled. The bean's three image
        // collections are replaced whole and the bean is stored under its category-element key,
        // which adds a bean created on click. The whole visit is then saved.
        if (object instanceof ImagesISubject) {
            if(currentPOSVisitElementBean != null) {
                ImagesISubject imagesISubject = (ImagesISubject) object;
                currentPOSVisitElementBean.setImageMap(imagesISubject.getImageMap());
                currentPOSVisitElementBean.setImageRefs(imagesISubject.getItems());
                currentPOSVisitElementBean.setImageRefMobileParams(imagesISubject.getImagesRef());
                visitElementMap.put(currentPOSVisitElementBean.getCategoryId() + "-" + currentPOSVisitElementBean.getElementId(), currentPOSVisitElementBean);
                updateData();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        action_search.setVisible(true);
        return true;
    }

    @Override
    protected void actionSearch(String query) {
        if (adapter != null)
            adapter.filter(query);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows from visitElementMap each time the screen returns, for example after
        // the images screen closes.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void finishSubject() {

    }

    @Override
    public void finishObserver() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the singleton subject stops calling update on a destroyed activity.
        if (imagesISubject != null)
            imagesISubject.removeObserver(this, new ArrayList<>());
    }

    @Override
    public int getItemPosition(Long id) {
        return 0;
    }

    @Override
    public void updateCurrencyId(boolean updateAllDrafts) {

    }

    @Override
    protected void updateData() {
        // Puts the in-memory map back into the visit bean before UpdateData saves it. This does
        // nothing if getData found no visit bean.
        if (storeVisitBeanPictureOfSuccess != null) {
            storeVisitBeanPictureOfSuccess.setVisitElementMap(visitElementMap);
            UpdateData.updatePictureOfSuccessVisitBean(storeVisitBeanPictureOfSuccess);
        }
    }
}
