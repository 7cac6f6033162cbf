/*
 * Runs the expiry audit screen for the current store visit, where each listed item gets expiry
 * entries for the selected placement. onCreate calls getData, which loads the visit, products,
 * barcodes, units and expiry settings from DataModel and builds the list, or closes the screen
 * when the store or tracking-expiries bean is missing. placement_expiriesMap is the working state:
 * the adapter writes into it, image results from ImagesActivity are merged into it in update, and
 * updateData and back copy it onto the visit bean. The images subject is observed for the screen's
 * life, while the activity-result subject is observed only from opening the summary until its next
 * notification.
 */
package com.ixrivex.fieldForce.activities.expires;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.ActivityResultISubject;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.images.ImagesISubject;
import com.ixrivex.fieldForce.activities.modules.ActionsTrackingExpiryHelper;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.activities.scanning.ScanningISubject;
import com.ixrivex.fieldForce.adapters.expires.ExpiresAdapter;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.enums.StructureType;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanTrackingExpires;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.trackingExpires.v1_76_12.ExpiryParam;
import com.ixrivex.fieldForce.objects.trackingExpires.v1_76_12.ExpiryUOM;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.views.ImagePopup;
import com.ixrivex.fieldForce.views.ProgressDialogView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AuditExpiresActivity extends ItemParentActivity implements IObserver {

    /**
     * isDelisted comes from the launching intent and switches this instance to the not-listed
     * hierarchy types, while hasNotListedItems is set only on a normal instance and decides
     * whether the menu offers the delisted screen.
     */
    private boolean isDelisted = false, showSkuImageInExpiry = false, hasNotListedItems = false, expiryHasDecimalQty = false
            , gettingImageLocation = false;

    private StoreVisitBeanTrackingExpires storeVisitBeanTrackingExpires;

    private Integer branchCompanyId, expiryMonthAhead, expiryMonthBefore, expiryMonthBuffer, expiryTrackingPeriod;

    private String expiryCalendarFormat;

    /**
     * Keyed by placement id, then by item id, giving each item's top-level ExpiryParam, which may
     * hold further entries as children; edits made by the adapter and by image results land here
     * before being copied to the visit bean.
     */
    private Map<Integer, Map<Long, ExpiryParam>> placement_expiriesMap;
    private Map<Integer, ItemType> placementMap;

    private ISubject imagesISubject;
    private ISubject activityResultISubject;

    private ExpiresAdapter adapter;
    private ImagePopup imagePopup;

    /**
     * Remember which row's image button was tapped, so the ImagesISubject notification in update
     * knows where to store the returned images; update clears all three after handling them.
     */
    private Integer currentPlacementId;
    private ExpiryParam currentExpiryParam;
    private ExpiryUOM currentExpiryUOM;

    public AuditExpiresActivity() {
    }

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
     * Reads the launch extras, pulls everything the list needs from DataModel into fields,
     * subscribes to the scanner and images subject, then builds the list, toggle and placement
     * filter; without both the store bean and the tracking-expiries bean it just finishes.
     */
    protected void getData() {
        Integer placementId = null;
        Long placementIdLong = null;

        if (getIntent() != null && getIntent().getExtras() != null) {
            isDelisted = getIntent().getExtras().getBoolean("isDelisted", false);
            // Bundle.getInt returns 0 when the key is absent, so extras without placementId pass 0
            // on, while no extras at all leave placementId null.
            placementId = getIntent().getExtras().getInt("placementId");
        }
        StoreVisitBean storeVisitBean = DataModel.getInstance().getCurrentStore(activity);
        storeVisitBeanTrackingExpires = DataModel.getInstance().getCurrentTrackingExpires(activity);
        if (storeVisitBeanTrackingExpires != null && storeVisitBean != null) {
            hasCameraScanBarcode = storeVisitBean.isHasCameraScanBarcode();
            allItems = DataModel.getInstance().getProducts(activity);
            // Missing lookup maps are replaced with empty ones so later lookups can assume a
            // non-null map.
            if (allItems == null) {
                allItems = new LinkedHashMap<>();
            }
            barcodeItems = DataModel.getInstance().getBarcodeItems(activity);
            if (barcodeItems == null) {
                barcodeItems = new LinkedHashMap<>();
            }

            StoreVisitBeanData storeVisitBeanData = DataModel.getInstance().getCurrentStoreData(activity);
            if (storeVisitBeanData != null) {
                unitOfMeasures = storeVisitBeanData.getUnitOfMeasures();
            }
            if (unitOfMeasures == null) {
                unitOfMeasures = new LinkedHashMap<>();
            }

            hierarchyTypes = new ArrayList<>();


            // A delisted instance takes the not-listed hierarchy types, adding them only when
            // present; a normal instance takes the regular placement hierarchy types.
            if (isDelisted) {
                structureType = storeVisitBean.getStructureType();
                if (storeVisitBeanTrackingExpires.getPlacementHierarchyTypesNL() != null) {
                    hierarchyTypes.addAll(storeVisitBeanTrackingExpires.getPlacementHierarchyTypesNL());
                }
            } else {
                structureType = storeVisitBean.getStructureType();
                hierarchyTypes.addAll(storeVisitBeanTrackingExpires.getPlacementHierarchyTypes());
            }

            branchCompanyId = storeVisitBeanTrackingExpires.getBranchCompanyId();
            expiryHasDecimalQty = storeVisitBeanTrackingExpires.isHasDecimalQty();
            expiryMonthAhead = storeVisitBeanTrackingExpires.getExpiryMonthAhead();
            expiryMonthBuffer = storeVisitBeanTrackingExpires.getExpiryMonthBuffer();
            expiryMonthBefore = storeVisitBeanTrackingExpires.getExpiryMonthBefore();
            expiryCalendarFormat = storeVisitBeanTrackingExpires.getExpiryCalendarFormat();
            expiryTrackingPeriod = storeVisitBeanTrackingExpires.getExpiryTrackingPeriod();
            showSkuImageInExpiry = storeVisitBeanTrackingExpires.isShowSkuImageInExpiry();

            imagePopup = new ImagePopup(activity);

            // Only a normal instance with at least one not-listed hierarchy type turns this on;
            // onCreateOptionsMenu then shows the delisted-items entry.
            if (!isDelisted && storeVisitBeanTrackingExpires.getPlacementHierarchyTypesNL() != null
                    && storeVisitBeanTrackingExpires.getPlacementHierarchyTypesNL().size() > 0) {
                hasNotListedItems = true;
            }

            // Falls back to the category-brand-item structure when the store gives none.
            if (structureType == null) {
                structureType = StructureType.catBrandItem.getId();
            }
            placementMap = storeVisitBean.getPlacementMap();
            placement_expiriesMap = storeVisitBeanTrackingExpires.getPlacement_expiriesMap();
            if (placement_expiriesMap == null) {
                placement_expiriesMap = new LinkedHashMap<>();
            }
            // Setting read once here and passed to ImagesActivity as the gettingLocation extra for
            // every expiry photo.
            gettingImageLocation = DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.ADD_LOCATION_TO_IMAGE_NAME_IN_EXPIRY_MODULE.getName());

            registerBarcodeScannerLibrary(this);
            // Subscribed for the screen's whole life and removed in onDestroy; notifications
            // arrive in update.
            imagesISubject = ImagesISubject.getInstance();
            imagesISubject.registerObserver(this, new ArrayList<>());

            activityResultISubject = ActivityResultISubject.getInstance();

            initRecycleView();
            buildToggleOnOff(activity.getResources().getString(R.string.nearestExpiry));
            // The int extra is widened to Long for the placement filter; null passes through when
            // no extras were present.
            buildPlacementWithFilters(placementId != null ? Long.valueOf(placementId.longValue()) : placementIdLong);
        } else {
            finish();
        }
    }

    @Override
    public void setTitle() {
        title.setText(activity.getResources().getString(R.string.ExpiryAudit));
    }

    /**
     * Rebuilds the adapter from its full list so that changing the nearest-expiry toggle refilters
     * the rows.
     */
    @Override
    protected void switchOnOFF() {
        super.switchOnOFF();
        if (adapter != null) {
            initAdapter(adapter.getArrayList());
        }
    }

    /**
     * Picks the expiries map of the selected placement, filters the items with
     * ExpiryHelper.checkingData according to the toggle, and creates a new adapter with both the
     * full and filtered lists. With no selected placement, or none stored for it, a fresh empty
     * map and placement id 0 are used; that map is not in placement_expiriesMap until the adapter
     * calls updateExpiriesMap.
     */
    @Override
    protected void initAdapter(List<? extends ItemBean> arrayList) {
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        Map<Long, ExpiryParam> expiriesMap = new LinkedHashMap<>();
        int placementId = 0;
        if (placement_expiriesMap != null && getPlacement_selected() != null && getPlacement_selected().getId() != null) {
            placementId = getPlacement_selected().getId().intValue();
            expiriesMap = placement_expiriesMap.get(getPlacement_selected().getId().intValue()) != null ?
                    placement_expiriesMap.get(getPlacement_selected().getId().intValue()) : expiriesMap;
        }
        // With the toggle on, only items whose entry or a child is near expiry remain; with it
        // off, every item is kept.
        List<ItemBean> products = ExpiryHelper.checkingData(switchOn, (List<ItemBean>) arrayList, expiriesMap);

        adapter = new ExpiresAdapter(activity, manager, isDefaultLanguage, showSkuImageInExpiry, imagePopup, expiryHasDecimalQty, expiryMonthBefore,
                expiryMonthBuffer, expiryMonthAhead, expiryCalendarFormat, expiryTrackingPeriod, (List<ItemBean>) arrayList, products, expiriesMap,
                branchCompanyId, placementId, switchOn);

        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ExpiresAdapter.OnClickListener() {

            @Override
            public void onChildImgButtonClick(Integer placementId, ExpiryParam expiryParam, ExpiryUOM expiryUOM) {
                currentPlacementId = placementId;
                currentExpiryParam = expiryParam;
                currentExpiryUOM = expiryUOM;
                Intent intent = new Intent(activity, ImagesActivity.class);
                intent.putExtra(ImagesExtraFields.visitId.getName(), storeVisitBeanTrackingExpires.getId());
                intent.putExtra(ImagesExtraFields.imageName.getName(), "expiry");
                intent.putExtra(ImagesExtraFields.gettingLocation.getName(), gettingImageLocation);
                intent.putExtra(ImagesExtraFields.items.getName(), (Serializable) currentExpiryUOM.getImageRef());
                intent.putExtra(ImagesExtraFields.imagesRef.getName(), (Serializable) currentExpiryUOM.getImageRefMobileParams());
                intent.putExtra(ImagesExtraFields.imagesMap.getName(), (Serializable) currentExpiryUOM.getImageMap());
                AuditExpiresActivity.this.startActivity(intent);
            }

            @Override
            public void updateExpiriesMap(Integer placementId, Map<Long, ExpiryParam> expiriesMap) {
                // Lets the adapter place a new or replaced map for a placement into the shared
                // map, which is needed when initAdapter handed it a fresh map.
                placement_expiriesMap.put(placementId, expiriesMap);
            }
        });

        // An empty filtered list shows the no-data label, for example when the toggle is on and no
        // item is near expiry.
        if (products.size() > 0) {
            txtNoDATA.setVisibility(View.GONE);
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void actionAutomatedScan() {
    }

    /**
     * Delegates to the adapter, so it must only be called after initAdapter has created one.
     */
    @Override
    protected int getItemPosition(Long itemId) {
        return adapter.getItemPosition(itemId);
    }

    @Override
    protected void updateCurrencyId(boolean updateAllDrafts) {
        // no Implement
    }

    @Override
    protected void addItem(ItemBean itemBean) {
        // no Implement
    }

    @Override
    public void finishObserver() {
        // no Implement
    }

    @Override
    public void update(Object observable) {
        // A scan result opens the search box and fills it with the first scanned code, without
        // submitting the query.
        if (observable instanceof ScanningISubject) {
            ScanningISubject scanningISubject = ((ScanningISubject) observable);
            if (scanningISubject.getBarcodeList() != null && scanningISubject.getBarcodeList().size() > 0
                    && scanningISubject.getBarcodeList().get(0) != null) {
                searchView.setIconified(false);
                searchView.setQuery(scanningISubject.getBarcodeList().get(0), false);
            }
        } else if (observable instanceof ImagesISubject) {
            // Copies the returned image data onto the tapped unit, then stores that unit under its
            // unit id in the matching entry. The match is made by visit-product-expiry id: first
            // against the item's top-level entry, otherwise against its children, stopping at the
            // first match. The row is then refreshed.
            if (storeVisitBeanTrackingExpires != null) {
                if (currentPlacementId != null && currentExpiryParam != null && currentExpiryUOM != null) {
                    ImagesISubject imagesISubject = ((ImagesISubject) observable);

                    currentExpiryUOM.setImageMap(imagesISubject.getImageMap());
                    currentExpiryUOM.setImageRefMobileParams(imagesISubject.getImagesRef());
                    currentExpiryUOM.setImageRef(imagesISubject.getItems());

                    Map<Long, ExpiryParam> expiriesMap = placement_expiriesMap.get(currentPlacementId);
                    if (expiriesMap != null) {
                        ExpiryParam expiryParam = expiriesMap.get(currentExpiryParam.getItem());
                        if (expiryParam != null) {
                            if (expiryParam.getVisitProductExpiryBeanId().equals(currentExpiryParam.getVisitProductExpiryBeanId())) {
                                expiryParam.getExpiryUOMMap().put(currentExpiryUOM.getUnitId(), currentExpiryUOM);
                            } else if (expiryParam.getExpiryChild() != null && expiryParam.getExpiryChild().size() > 0) {
                                for (ExpiryParam expiryParam1 : expiryParam.getExpiryChild()) {
                                    if (expiryParam1.getVisitProductExpiryBeanId().equals(currentExpiryParam.getVisitProductExpiryBeanId())) {
                                        expiryParam1.getExpiryUOMMap().put(currentExpiryUOM.getUnitId(), currentExpiryUOM);
                                        break;
                                    }
                                }
                            }
                            if (adapter != null) {
                                int position = adapter.getItemPosition(currentExpiryParam.getItem());
                                adapter.notifyItemChanged(position);
                            }
                        }
                    }
                    // Cleared even when no matching entry was found, so a later images
                    // notification is not applied to a stale row.
                    currentPlacementId = null;
                    currentExpiryParam = null;
                    currentExpiryUOM = null;
                }
            }
        } else if (observable instanceof ActivityResultISubject) {
            if (adapter != null) {
                initAdapter(adapter.getArrayList());
            }
            if (activityResultISubject != null) {
                activityResultISubject.removeObserver(this, new ArrayList<>());
            }
        }
    }

    @Override
    public void finishSubject() {
        // no Implement
    }

    /**
     * Search and the more entry are always shown, while scan depends on the store's camera-scan
     * flag.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        action_search.setVisible(true);
        action_scan.setVisible(hasCameraScanBarcode);
        action_more.setVisible(true);
        action_more.setOnMenuItemClickListener(menuItem -> {
            // Registered just before opening the summary so the refresh in update happens once on
            // return.
            activityResultISubject.registerObserver(AuditExpiresActivity.this, new ArrayList<>());
            Intent intent = new Intent(activity, SummaryExpiresActivity.class);
            startActivity(intent);
            return false;
        });

        if (hasNotListedItems) {
            action_notListedItems.setTitle(ProgressDialogView.getSpannableMenu(activity, getResources().getString(R.string.delistedItems)));
            action_notListedItems.setVisible(true);
            action_notListedItems.setOnMenuItemClickListener(menuItem -> {
                // Opens a second instance of this screen in delisted mode; that instance never
                // sets hasNotListedItems, so it does not offer this entry again.
                Intent intent = new Intent(activity, AuditExpiresActivity.class);
                intent.putExtra("isDelisted", true);
                startActivity(intent);
                return false;
            });
        }
        return true;
    }

    @Override
    protected void actionSearch(String query) {
        if (adapter != null) {
            adapter.filter(query);
        }
    }

    @Override
    protected void actionScan() {
        // Scanning needs a selected placement; without one the user is asked to choose a placement
        // first.
        if (getPlacement_selected() != null) {
            launchBarcodeScannerLibrary(false);
        } else {
            AppHelper.popupHelper(activity, activity.getResources().getString(R.string.selectPlacement));
        }
    }

    /**
     * Copies the working map onto the visit bean before persisting it through UpdateData.
     */
    @Override
    protected void updateData() {
        if (storeVisitBeanTrackingExpires != null) {
            storeVisitBeanTrackingExpires.setPlacement_expiriesMap(placement_expiriesMap);
        }
        UpdateData.updateTrackingExpiresVisitBean(storeVisitBeanTrackingExpires);
    }

    /**
     * Leaves only after the visit passes the placement checks, applied in priority order: missing
     * expiry quantities, then required images, then duplicate dates. Only the first failing check
     * is reported. Long details are cut, for example a 200-character missing-quantity list shows
     * its first 150 characters followed by " ...", while duplicate-date details are cut at 300.
     */
    @Override
    protected void back() {
        if (storeVisitBeanTrackingExpires != null) {
            storeVisitBeanTrackingExpires.setPlacement_expiriesMap(placement_expiriesMap);
            ActionsTrackingExpiryHelper.CheckDataPlacementExpiry checkData = new ActionsTrackingExpiryHelper.CheckDataPlacementExpiry()
                    .invoke(isDefaultLanguage, this.placementMap, storeVisitBeanTrackingExpires);
            boolean isExistEmptyExpiryItem = checkData.isExistEmptyExpiryItem();
            StringBuilder emptyExpiryMsg = checkData.getExistEmptyExpiryMsg();
            boolean isExistEmptyRequiredImages = checkData.isExistEmptyRequiredImages();
            boolean existDuplicateDate = checkData.isExistDuplicateDate();
            StringBuilder duplicateDateMsg = checkData.getExistDuplicateDateMsg();
            if (isExistEmptyExpiryItem) {
                String msg = emptyExpiryMsg.length() > 150 ? emptyExpiryMsg.substring(0, 150) + " ..." : emptyExpiryMsg.toString();
                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.fillMissingExpiryQuantity) + " \n " + msg);
            } else if (isExistEmptyRequiredImages) {
                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.requiredImages));
            } else if (existDuplicateDate) {
                String msg = duplicateDateMsg.length() > 300 ? duplicateDateMsg.substring(0, 300) + " ..." : duplicateDateMsg.toString();
                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.duplicateDate) + " \n " + msg);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Releases the barcode scanner and the images subscription taken in getData.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyBarcodeScannerLibrary(this);
        if (imagesISubject != null) {
            imagesISubject.removeObserver(this, new ArrayList<>());
        }
    }
}
