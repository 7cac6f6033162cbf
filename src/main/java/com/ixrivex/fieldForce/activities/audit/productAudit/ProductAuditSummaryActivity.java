/*
 * Builds a summary screen for the current store's product (SKU) audit visit. getData loads the
 * visit from DataModel and copies about ten display flags. It keeps products with any recorded
 * answer and marks each one enabled or disabled by whether its first level is confirmed for its
 * section. It then groups them under "section - brand" headings for an expandable adapter, which
 * also receives the shelf-capacity map and the unavailability reasons. If no visit exists or any
 * step throws, the activity finishes. updateData stores the shared productAuditMap reference back
 * on the visit and persists it; onDestroy notifies ActivityResultISubject observers.
 */
package com.ixrivex.fieldForce.activities.audit.productAudit;

import android.os.Bundle;
import android.view.View;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.ActivityResultISubject;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.adapters.audit.productAuditSummaryAdapters.ProductAuditSummaryAdapter;
import com.ixrivex.fieldForce.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.ProductBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanProductAudit;
import com.ixrivex.fieldForce.objects.audit.LowProductAuditBean;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.shelfCapacity.ShelfCapacityBean;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.comparator.NameComparator;
import com.ixrivex.fieldForce.views.ImagePopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ProductAuditSummaryActivity extends ItemParentActivity {

    private StoreVisitBeanProductAudit storeVisitBeanProductAudit;
    /**
     * This same reference is handed to the adapter and written back to the visit in updateData.
     */
    private TreeMap<String, ProductBean> productAuditMap;
    /**
     * A two-level map keyed by Long ids, loaded from the visit. It is only passed to the adapter
     * and is not written back in updateData.
     */
    private Map<Long, Map<Long, ShelfCapacityBean>> shelfCapacityMap;

    /**
     * Each flag is copied from the visit in getData and forwarded unchanged to the adapter's
     * constructor.
     */
    private boolean hasUnavailabilityReason = false;
    private boolean disableDefaultSelected = false;
    private boolean hasYesQtyAudit = false;
    private boolean removeLowAudit = false;
    private boolean removeNLAudit = false;
    private boolean hasOverStockAudit = false;
    private boolean showLatestAudit = false;
    private boolean showShelfCapacity = false;
    private boolean showSellingPriceAudit = false;
    private boolean showSkuImageInAudit = false;

    private ImagePopup imagePopup;

    @Override
    protected int inflateLayout() {
        return R.layout.activity_recycleview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cleared on every creation, before getData loads the visit.
        DataModel.isCurrentModify = false;
        getData();
    }

    private void getData() {
        storeVisitBeanProductAudit = DataModel.getInstance().getCurrentStoreProductAudit(activity);
        List<LowProductAuditBean> arrayList = new ArrayList<>();
        // Starts as an empty map so the field is non-null even when no visit is found.
        productAuditMap = new TreeMap<>();

        if (storeVisitBeanProductAudit != null) {
            hasUnavailabilityReason = storeVisitBeanProductAudit.isHasUnavailabilityReason();
            hasYesQtyAudit = storeVisitBeanProductAudit.isHasYesQtyAudit();
            removeLowAudit = storeVisitBeanProductAudit.isRemoveLowAudit();
            removeNLAudit = storeVisitBeanProductAudit.isRemoveNLAudit();
            hasOverStockAudit = storeVisitBeanProductAudit.isHasOverStockAudit();
            showLatestAudit = storeVisitBeanProductAudit.isGetLatestProductsAudit();
            showShelfCapacity = storeVisitBeanProductAudit.isShowShelfCapacity();
            showSellingPriceAudit = storeVisitBeanProductAudit.isShowSellingPriceAudit();
            showSkuImageInAudit = storeVisitBeanProductAudit.isShowSkuImageInAudit();

            // Created before initAdapter runs, because the popup is passed to the adapter.
            imagePopup = new ImagePopup(activity);

            try {
                // Read inside the try, so a failure here also finishes the activity.
                disableDefaultSelected = storeVisitBeanProductAudit.isDisableDefaultSelected();
                productAuditMap = storeVisitBeanProductAudit.getProductAuditMap();
                // A missing map means no audited products, so the screen shows the no-data
                // message.
                if (productAuditMap == null)
                    productAuditMap = new TreeMap<>();

                shelfCapacityMap = storeVisitBeanProductAudit.getShelfCapacityMap();
                if (shelfCapacityMap == null)
                    shelfCapacityMap = new TreeMap<>();

                // Maps a section id to the first-level ids already confirmed for that section, and
                // drives each product's enabled flag below.
                TreeMap<Long, List<Long>> confirmedSectionFirstLevelIds = storeVisitBeanProductAudit.getConfirmedSectionFirstLevelIds();
                if (confirmedSectionFirstLevelIds == null)
                    confirmedSectionFirstLevelIds = new TreeMap<>();

                // Audited products grouped by "section - brand"
                Map<String, List<ProductBean>> productsByGroup = new LinkedHashMap<>();
                for (Map.Entry<String, ProductBean> entry : productAuditMap.entrySet()) {
                    ProductBean productBean = entry.getValue();

                    // Products sharing a section and brand share a key; for example "Dairy" and
                    // "Milk" give "Dairy - Milk".
                    String key = productBean.getProductDisplaySectionName(isDefaultLanguage) + " - " + productBean.getProductDisplayBrandName(isDefaultLanguage);
                    // Unlike the pre-audit summary, NL, overstock and a non-null shelf capacity
                    // also count as an answer. Products with none of these are left out.
                    if (productBean.getQtyYes() != null || productBean.getNo() || productBean.getLow() || productBean.getNl() || productBean.getOVS() || productBean.getShelfCapacity() != null) {
                        if (productsByGroup.get(key) == null) {
                            productsByGroup.put(key, new ArrayList<ProductBean>());
                        }

                        // Enabled unless its first level is already confirmed for the section
                        productBean.setIsEnabled(true);
                        // A product with no section id keeps the enabled value set just above.
                        if (productBean.getSectionId() != null) {
                            // The section id is narrowed to int and widened to long to match the
                            // map's Long keys. For example, with sectionId 7 and confirmed {7: [3,
                            // 5]}, a product with firstLevelId 5 is disabled and one with
                            // firstLevelId 4 stays enabled.
                            List<Long> confirmedIds = confirmedSectionFirstLevelIds.get((long) productBean.getSectionId().intValue());
                            // A section with no confirmed entry behaves as an empty list, so the
                            // product stays enabled.
                            if (confirmedIds == null) {
                                confirmedIds = new ArrayList<>();
                            }
                            productBean.setIsEnabled(!confirmedIds.contains(productBean.getFirstLevelId()));
                        }

                        // The enabled flag is set on the bean itself, which is also the object
                        // held in productAuditMap, so it travels with the map into updateData.
                        productsByGroup.get(key).add(productBean);
                    }
                }

                for (Map.Entry<String, List<ProductBean>> entry : productsByGroup.entrySet()) {
                    List<ProductBean> productBeanList = entry.getValue();
                    if (productBeanList != null && productBeanList.size() > 0) {
                        LowProductAuditBean lowProductAuditBean = new LowProductAuditBean();
                        lowProductAuditBean.setName(entry.getKey());
                        lowProductAuditBean.setArrayList(entry.getValue());
                        arrayList.add(lowProductAuditBean);
                    }
                }

                initRecycleView();
                // The recycler view must be set up before initAdapter calls setAdapter on it.
                initAdapter(arrayList);
            } catch (Exception e) {
                // Any exception while grouping or building the adapter closes the screen instead
                // of showing a partial list.
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void setTitle() {
        title.setText(activity.getResources().getString(R.string.summarySKUAudit));
    }

    @Override
    protected void initAdapter(List<? extends ItemBean> list) {
        if (list == null)
            list = new ArrayList<>();

        // Sorts the caller's list in place by group name, using the current language setting.
        Collections.sort(list, new NameComparator(isDefaultLanguage));
        // Reads the unavailability reasons straight from the visit. This is only reached from
        // getData's non-null branch, so the visit is loaded here.
        ProductAuditSummaryAdapter productAuditAdapter = new ProductAuditSummaryAdapter(activity, isDefaultLanguage, imagePopup, (List) list, disableDefaultSelected,
                hasYesQtyAudit, removeLowAudit, removeNLAudit, hasOverStockAudit, showLatestAudit, showShelfCapacity, showSellingPriceAudit, showSkuImageInAudit,
                hasUnavailabilityReason, storeVisitBeanProductAudit.getUnavailabilityReasons(), productAuditMap, shelfCapacityMap);
        productAuditAdapter.setExpandCollapseListener(new ExpandableRecyclerAdapter.ExpandCollapseListener() {
            @Override
            public void onParentExpanded(int position) {
            }

            @Override
            public void onParentCollapsed(int position) {
            }
        });
        mRecyclerView.setAdapter(productAuditAdapter);
        // The empty-state text shows only when no group survived the filter.
        if (list.size() > 0) {
            txtNoDATA.setVisibility(View.GONE);
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void actionSearch(String query) {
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
    protected int getItemPosition(Long id) {
        // Always returns 0; this screen does no lookup by id.
        return 0;
    }

    @Override
    protected void addItem(ItemBean item) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityResultISubject subject = ActivityResultISubject.getInstance();
        // Observers are notified on every destroy, whether or not anything was saved.
        subject.notifyObservers(subject);
    }

    @Override
    protected void updateData() {
        // Skips saving when no visit was loaded. Shelf-capacity changes are not written here; only
        // the product map is.
        if (storeVisitBeanProductAudit != null) {
            storeVisitBeanProductAudit.setProductAuditMap(productAuditMap);
            UpdateData.updateProductAuditVisitBean(storeVisitBeanProductAudit);
        }
    }
}
