/*
 * Builds a summary of the current tracking-expires visit that keeps, for each placement, only the
 * expiry items flagged or counted by their quantities and image requirements. It shows the
 * selected placement's entries in an expandable recycler view. getData filters the visit's
 * placement-to-item map through addExpiryBean into PlacementExpiryBean objects and hierarchy
 * types, then sets up the view and placement filters, and initAdapter rebuilds the adapter for
 * whichever placement is selected. A tapped unit row becomes the pending selection and opens
 * ImagesActivity, and when ImagesISubject notifies this observer, update copies the returned
 * images onto that unit in the shared map, which updateData writes back and persists.
 */
package com.ixrivex.fieldForce.activities.expires;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.ActivityResultISubject;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.images.ImagesISubject;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.adapters.expires.SummaryExpiresAdapter;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanTrackingExpires;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.trackingExpires.PlacementExpiryBean;
import com.ixrivex.fieldForce.objects.trackingExpires.v1_76_12.ExpiryParam;
import com.ixrivex.fieldForce.objects.trackingExpires.v1_76_12.ExpiryUOM;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.comparator.NameComparator;
import com.ixrivex.fieldForce.views.ImagePopup;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered with ImagesISubject only when getData finds a visit, and removed in onDestroy, so
 * image results reach this activity only after its data is loaded.
 */
public class SummaryExpiresActivity extends ItemParentActivity implements IObserver {

    private SummaryExpiresAdapter adapter;
    private boolean showSkuImageInAudit = false;
    private StoreVisitBeanTrackingExpires storeVisitBeanTrackingExpires;
    /**
     * Placement id mapped to expiry entries keyed by item id, since update looks entries up with
     * getItem(). It is shared with the adapter, edited in place by update, and saved by
     * updateData.
     */
    private Map<Integer, Map<Long, ExpiryParam>> placement_expiriesMap;
    /**
     * Filtered summary per placement, keyed by the placement's item type id, which initAdapter
     * looks up with the selected placement's id.
     */
    private Map<Long, PlacementExpiryBean> beanMap;
    private ImagePopup imagePopup;
    private boolean expiryHasDecimalQty = false;
    private Integer expiryMonthAhead;
    private Integer expiryMonthBuffer;
    private Integer expiryMonthBefore;
    private String expiryCalendarFormat;

    /**
     * Pending selection set by a row click before ImagesActivity starts and consumed by update.
     * All three must be non-null for returned images to be applied, and they are cleared
     * afterwards.
     */
    private Integer currentPlacementId;
    private ExpiryParam currentExpiryParam;
    private ExpiryUOM currentExpiryUOM;
    private ISubject imagesISubject;
    private boolean gettingImageLocation = false;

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
     * Finishes at once when there is no current tracking-expires visit. Otherwise each placement
     * with a non-empty expiry map is filtered, and only placements left with at least one item id
     * get a summary bean and a placement filter entry.
     */
    private void getData(){
        StoreVisitBean currentStoreVisitBean = DataModel.getInstance().getCurrentStore(activity);
        storeVisitBeanTrackingExpires = DataModel.getInstance().getCurrentTrackingExpires(activity);
        if(storeVisitBeanTrackingExpires != null) {
            placement_expiriesMap = storeVisitBeanTrackingExpires.getPlacement_expiriesMap();
            showSkuImageInAudit = storeVisitBeanTrackingExpires.isShowSkuImageInExpiry();
            imagePopup = new ImagePopup(activity);
            expiryHasDecimalQty = storeVisitBeanTrackingExpires.isHasDecimalQty();
            expiryMonthAhead = storeVisitBeanTrackingExpires.getExpiryMonthAhead();
            expiryMonthBuffer = storeVisitBeanTrackingExpires.getExpiryMonthBuffer();
            expiryMonthBefore = storeVisitBeanTrackingExpires.getExpiryMonthBefore();
            expiryCalendarFormat = storeVisitBeanTrackingExpires.getExpiryCalendarFormat();

            if (placement_expiriesMap == null) {
                placement_expiriesMap = new LinkedHashMap<>();
            }
            hierarchyTypes = new ArrayList<>();

            beanMap = new LinkedHashMap<>();
            Map<Integer, ItemType> placementMap = new LinkedHashMap<>();
            // Without a store placement map, lookups run against an empty map and every placement
            // takes the fallback below.
            if(currentStoreVisitBean != null && currentStoreVisitBean.getPlacementMap() != null){
                placementMap = currentStoreVisitBean.getPlacementMap();
            }

            for (Map.Entry<Integer, Map<Long, ExpiryParam>> entry : placement_expiriesMap.entrySet()) {
                Integer placementId = entry.getKey();
                Map<Long, ExpiryParam> expiryMap = entry.getValue();
                if (placementId != null && expiryMap != null && expiryMap.size() > 0) {
                    PlacementExpiryBean bean = new PlacementExpiryBean();
                    bean.setPlacementId(placementId);

                    ItemType itemType = placementMap.get(placementId);
                    // The placement is missing from the store's map, so a bare ItemType carrying
                    // just the id is built to give the bean a key and a display name.
                    if(itemType == null) {
                        itemType = new ItemType();
                        itemType.setId((long) placementId.intValue());
                    }

                    bean.setName(itemType.getDisplayItemName(isDefaultLanguage));
                    List<Long> itemIds = new ArrayList<Long>();
                    List<ExpiryParam> expiryParamList = new ArrayList<>(expiryMap.values());
                    // Sorting by name keeps unflagged items in alphabetical order when appended.
                    // Flagged items are inserted at index 0, so they come first in reverse order:
                    // sorted A, B, C with A and C flagged and B counted gives [C, A, B].
                    Collections.sort(expiryParamList, new NameComparator(isDefaultLanguage));

                    // Filter Action

                    for (ExpiryParam expiryParam : expiryParamList) {
                        // Parent
                        boolean isADD = addExpiryBean(itemIds, expiryParam);

                        // Child
                        if (!itemIds.contains(expiryParam.getItem())) {
                            // Children are checked only when the parent did not flag its item, and
                            // the parent's own isADD is then replaced by whether any child
                            // counted.
                            List<ExpiryParam> expiryChilds = expiryParam.getExpiryChild();
                            if (expiryChilds != null && expiryChilds.size() > 0) {
                                boolean anyChildAdded = false;
                                for (ExpiryParam expiryChild : expiryChilds) {
                                    // When children are checked, any child that counts as added
                                    // reaches the check below. Once the shared item id has been
                                    // flagged, the remaining children are not checked.
                                    anyChildAdded |= addExpiryBean(itemIds, expiryChild);
                                    if (itemIds.contains(expiryParam.getItem())) {
                                        break;
                                    }
                                }
                                isADD = anyChildAdded;
                            }
                        }

                        // An item that was neither flagged nor counted by the parent or its
                        // children is left out of the summary.
                        if (!itemIds.contains(expiryParam.getItem()) && isADD) {
                            itemIds.add(expiryParam.getItem());
                        }
                    }

                    if(itemIds.size() > 0) {
                        bean.setItemIds(itemIds);
                        beanMap.put(itemType.getId(), bean);
                        hierarchyTypes.add(new HierarchyType(itemType.getId(), itemType.getName(), itemType.getAltName()));
                    }
                }
            }

            gettingImageLocation = DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.ADD_LOCATION_TO_IMAGE_NAME_IN_EXPIRY_MODULE.getName());
            imagesISubject = ImagesISubject.getInstance();
            // Registered before any row can open ImagesActivity, so the returned images reach
            // update.
            imagesISubject.registerObserver(this, new ArrayList<>());
            initRecycleView();
            buildPlacementWithFilters();
        } else {
            finish();
        }
    }

    /**
     * Returns whether the entry counts: some unit or the entry itself has a non-null quantity when
     * remaining, or a quantity above zero otherwise. As a side effect, it inserts the entry's item
     * id at the front of itemIds when the entry needs attention.
     */
    private boolean addExpiryBean(List<Long> itemIds, ExpiryParam expiryParam) {
        boolean isADD = true;
        // Per-unit path. The flags are ORed across all units, so a single unit can set any of
        // them.
        if (expiryParam.getExpiryUOMMap() != null && expiryParam.getExpiryUOMMap().size() > 0) {
            isADD = false;
            boolean showImage = false;
            boolean showIfOneImageWithoutQuantity = false;
            boolean isAllNull = false;
            for (Map.Entry<Integer, ExpiryUOM> entry2 : expiryParam.getExpiryUOMMap().entrySet()) {
                ExpiryUOM expiryUOM = entry2.getValue();
                // isAllNull is set as soon as any one unit has no quantity, not only when all of
                // them lack one.
                if (expiryParam.getIsRemaining()) {
                    if (expiryUOM.getQuantity() != null) {
                        isADD = true;
                    } else {
                        isAllNull = true;
                    }
                } else {
                    if (expiryUOM.getQuantity() != null && expiryUOM.getQuantity().compareTo(BigDecimal.ZERO) > 0) {
                        isADD = true;
                    } else if (expiryUOM.getQuantity() == null) {
                        isAllNull = true;
                    }
                }

                // A unit needs an image when its quantity reaches the required threshold and it
                // has no image references. For example, quantity 5 with threshold 3 and no images
                // sets showImage, while quantity 2 does not.
                if (expiryUOM.getQuantity() != null && expiryUOM.getQuantity().compareTo(BigDecimal.ZERO) >= 0) {
                    if (expiryUOM.getExpiryImageRequired() != null
                            && expiryUOM.getQuantity().compareTo(new BigDecimal(expiryUOM.getExpiryImageRequired())) >= 0) {
                        if (expiryUOM.getImageRef() == null || expiryUOM.getImageRef().size() == 0) {
                            showImage = true;
                        }
                    }
                } else if (expiryUOM.getQuantity() == null && expiryUOM.getImageRef() != null && expiryUOM.getImageRef().size() > 0) {
                    showIfOneImageWithoutQuantity = true;
                }
            }

            // Remaining entries are flagged for missing images, images without quantity, or a mix
            // of filled and empty units. Other entries are also flagged when any unit is empty or
            // no unit is above zero, so a lone unit with quantity 0 is flagged.
            if (expiryParam.getIsRemaining()) {
                if (showImage || showIfOneImageWithoutQuantity || (isAllNull && isADD)) {
                    itemIds.add(0, expiryParam.getItem());
                }
            } else {
                if (showImage || showIfOneImageWithoutQuantity || isAllNull || !isADD) {
                    itemIds.add(0, expiryParam.getItem());
                }
            }
        } else {
            // Without units, only a non-remaining entry whose quantity is null or not above zero
            // is flagged, while a remaining entry is never flagged here.
            isADD = false;
            if (expiryParam.getQuantity() != null && expiryParam.getQuantity().compareTo(BigDecimal.ZERO) > 0) {
                isADD = true;
            }

            if (!expiryParam.getIsRemaining() && (expiryParam.getQuantity() == null || expiryParam.getQuantity().compareTo(BigDecimal.ZERO) <= 0)) {
                itemIds.add(0, expiryParam.getItem());
            }
        }
        return isADD;
    }

    @Override
    protected void setTitle() {
        title.setText(activity.getResources().getString(R.string.SummaryExpiryAudit));
    }

    @Override
    protected void addItem(ItemBean itemBean) {

    }

    @Override
    protected void initPlacement(List<HierarchyType> placement_TypeList) {
        super.initPlacement(placement_TypeList);
        initAdapter(new ArrayList<ItemBean>());
    }

    @Override
    protected void initAdapter(List<? extends ItemBean> itemBeanList) {

        // Holds at most the selected placement's bean, and none when no placement is selected,
        // which shows the no-data text.
        List<PlacementExpiryBean> placementExpiryBeans = new ArrayList<>();
        if(getPlacement_selected() != null) {
            placementExpiryBeans.add(beanMap.get(getPlacement_selected().getId()));
        }

        adapter = new SummaryExpiresAdapter(activity, manager, isDefaultLanguage, false, placementExpiryBeans, showSkuImageInAudit, imagePopup, expiryHasDecimalQty, expiryMonthAhead, expiryMonthBuffer, expiryMonthBefore, expiryCalendarFormat, placement_expiriesMap);
        adapter.setExpandCollapseListener(new ExpandableRecyclerAdapter.ExpandCollapseListener() {
            @Override
            public void onParentExpanded(int position) {}

            @Override
            public void onParentCollapsed(int position) {}
        });
        mRecyclerView.setAdapter(adapter);
        // Stores the tapped unit as the pending selection and passes its current images to
        // ImagesActivity, whose result arrives later through update.
        adapter.setOnItemClickListener((placementId, expiryParam, expiryUOM) -> {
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
        });

        if(placementExpiryBeans.size() > 0){
            txtNoDATA.setVisibility(View.GONE);
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void actionSearch(String cs) {

    }

    @Override
    protected void actionScan() {

    }

    @Override
    protected void actionAutomatedScan() {

    }

    @Override
    protected void updateCurrencyId(boolean updateAllDrafts) {

    }

    @Override
    public void update(Object object) {
        if(object instanceof ImagesISubject) {
            if(storeVisitBeanTrackingExpires != null && currentPlacementId != null && currentExpiryParam != null && currentExpiryUOM != null){
                ImagesISubject imagesISubject = (ImagesISubject)object;
                currentExpiryUOM.setImageMap(imagesISubject.getImageMap());
                currentExpiryUOM.setImageRefMobileParams(imagesISubject.getImagesRef());
                currentExpiryUOM.setImageRef(imagesISubject.getItems());

                Map<Long, ExpiryParam> expiryParamMap = placement_expiriesMap.get(currentPlacementId);
                if(expiryParamMap != null){
                    ExpiryParam expiryParam = expiryParamMap.get(currentExpiryParam.getItem());
                    if(expiryParam != null){
                        if(expiryParam.getVisitProductExpiryBeanId().equals(currentExpiryParam.getVisitProductExpiryBeanId())) {
                            expiryParam.getExpiryUOMMap().put(currentExpiryUOM.getUnitId(), currentExpiryUOM);
                        } else {
                            List<ExpiryParam> expiryParams = expiryParam.getExpiryChild();
                            if(expiryParams != null && expiryParams.size() > 0){
                                for(ExpiryParam expiryParam1 : expiryParams){
                                    if(expiryParam1.getVisitProductExpiryBeanId().equals(currentExpiryParam.getVisitProductExpiryBeanId())) {
                                        expiryParam1.getExpiryUOMMap().put(currentExpiryUOM.getUnitId(), currentExpiryUOM);
                                        break;
                                    }
                                }
                            }
                        }

                        if(adapter != null){
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                // Clearing the selection stops a later notification from writing images to the
                // same unit again.
                currentExpiryParam = null;
                currentExpiryUOM = null;
                currentPlacementId = null;
            }
        }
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
        if(imagesISubject != null){
            imagesISubject.removeObserver(this, new ArrayList<>());
        }
        ActivityResultISubject.getInstance().notifyObservers(ActivityResultISubject.getInstance());
    }

    @Override
    protected void updateData() {
        if (storeVisitBeanTrackingExpires != null) {
            storeVisitBeanTrackingExpires.setPlacement_expiriesMap(placement_expiriesMap);
        }
        UpdateData.updateTrackingExpiresVisitBean(storeVisitBeanTrackingExpires);
    }

    @Override
    protected int getItemPosition(Long item) {
        return 0;
    }
}
