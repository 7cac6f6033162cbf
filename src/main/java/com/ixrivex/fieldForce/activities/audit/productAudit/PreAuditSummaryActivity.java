/*
 * Builds a summary screen for the current store's pre-audit visit. On creation it loads the visit
 * from DataModel and copies the visit's audit flags. It keeps only products that have an answer
 * recorded and groups them under "section - brand" headings. It sorts the groups by name and hands
 * them to an expandable adapter. If no visit exists or building the list throws, the activity
 * finishes instead. The adapter gets the same productAuditMap reference that updateData writes
 * back to the visit and persists, and onDestroy notifies ActivityResultISubject observers.
 */
package com.ixrivex.fieldForce.activities.audit.productAudit;

import android.os.Bundle;
import android.view.View;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.ActivityResultISubject;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.adapters.audit.preAuditSummaryAdapters.PreAuditSummaryAdapter;
import com.ixrivex.fieldForce.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.ProductBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPreAudit;
import com.ixrivex.fieldForce.objects.audit.LowProductAuditBean;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.comparator.NameComparator;
import com.ixrivex.fieldForce.views.ImagePopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PreAuditSummaryActivity extends ItemParentActivity {

    private StoreVisitBeanPreAudit storeVisitBeanPreAudit;
    /**
     * Product key to bean. It is replaced by the visit's own map in getData, and that same
     * reference goes to the adapter and back into the visit in updateData.
     */
    private TreeMap<String, ProductBean> productAuditMap;

    /**
     * These three flags are copied from the visit in getData and only forwarded to the adapter's
     * constructor.
     */
    private boolean hasYesQtyAudit = false;
    private boolean removeLowAudit = false;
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
        List<LowProductAuditBean> arrayList = new ArrayList<>();
        // Starts as an empty map so the field is non-null even when no visit is found.
        productAuditMap = new TreeMap<>();

        storeVisitBeanPreAudit = DataModel.getInstance().getCurrentStorePreAudit(activity);
        if (storeVisitBeanPreAudit != null) {
            hasYesQtyAudit = storeVisitBeanPreAudit.isHasYesQtyAudit();
            removeLowAudit = storeVisitBeanPreAudit.isRemoveLowAudit();
            showSkuImageInAudit = storeVisitBeanPreAudit.isShowSkuImageInAudit();

            // Created before initAdapter runs, because the popup is passed to the adapter.
            imagePopup = new ImagePopup(activity);

            try {
                productAuditMap = storeVisitBeanPreAudit.getProductPreAuditMap();
                // A visit without a map is treated as having no audited products, so the screen
                // shows the no-data message.
                if (productAuditMap == null)
                    productAuditMap = new TreeMap<>();

                // Audited products grouped by "section - brand"
                Map<String, List<ProductBean>> productsByGroup = new LinkedHashMap<>();
                for (Map.Entry<String, ProductBean> entry : productAuditMap.entrySet()) {
                    ProductBean productBean = entry.getValue();

                    // Products sharing a section and brand share a key; for example section
                    // "Dairy" and brand "Milk" give "Dairy - Milk". The LinkedHashMap keeps
                    // first-seen order, but initAdapter re-sorts the groups by name anyway.
                    String key = productBean.getProductDisplaySectionName(isDefaultLanguage) + " - " + productBean.getProductDisplayBrandName(isDefaultLanguage);
                    // A product is listed if any answer exists: a yes quantity, a No or Low mark,
                    // a stock quantity, or at least one per-UOM stock entry. Unanswered products
                    // are left out of every group.
                    if (productBean.getQtyYes() != null || productBean.getNo() || productBean.getLow() || productBean.getQtyStock() != null
                            || (productBean.getUomQtyStock() != null && productBean.getUomQtyStock().size() > 0)) {
                        // The group's list is created on the first product seen for that key.
                        if (productsByGroup.get(key) == null) {
                            productsByGroup.put(key, new ArrayList<ProductBean>());
                        }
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

                // The recycler view must be set up first, since initAdapter calls setAdapter on
                // mRecyclerView.
                initRecycleView();
                initAdapter(arrayList);
            } catch (Exception e) {
                // Any exception while grouping or building the adapter closes the screen rather
                // than showing a partial list.
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void setTitle() {
        title.setText(activity.getResources().getString(R.string.summaryPre_audit));
    }

    @Override
    protected void initAdapter(List<? extends ItemBean> list) {
        if (list == null)
            list = new ArrayList<>();

        // Sorts the caller's list in place by group name, using the current language setting.
        Collections.sort(list, new NameComparator(isDefaultLanguage));
        PreAuditSummaryAdapter productAuditAdapter = new PreAuditSummaryAdapter(activity, isDefaultLanguage, imagePopup, (List) list,
                hasYesQtyAudit, removeLowAudit, showSkuImageInAudit, productAuditMap);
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
        // Observers are notified on every destroy, whether or not anything was saved.
        ActivityResultISubject subject = ActivityResultISubject.getInstance();
        subject.notifyObservers(subject);
    }

    @Override
    protected void updateData() {
        // Nothing is saved when no visit was loaded, which is the same case in which getData
        // called finish.
        if (storeVisitBeanPreAudit != null) {
            storeVisitBeanPreAudit.setProductPreAuditMap(productAuditMap);
            UpdateData.updatePreAuditVisitBean(storeVisitBeanPreAudit);
        }
    }
}
