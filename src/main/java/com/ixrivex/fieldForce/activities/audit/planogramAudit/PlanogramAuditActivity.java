/*
 * Shows the current store visit's planogram audit items as a list that can be filtered by company
 * and placement, and opens the detail screen for a tapped item. getData reads the planogram data
 * and the visit planogram from DataModel, and the screen finishes if either is missing. It then
 * builds the company list and sets up the recycler view before applying any company and placement
 * passed in the intent. When a company is selected, its hierarchy types feed the placement filter.
 * Each placement's product ids are matched against planogramMap to produce the items that
 * initAdapter sorts and shows. updateData stores visitPlanogramMap back on the visit bean.
 */
package com.ixrivex.fieldForce.activities.audit.planogramAudit;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.DisplayURLImagesActivity;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.adapters.audit.PlanogramAuditAdapter;
import com.ixrivex.fieldForce.enums.StructureType;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPlanogram;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPlanogramData;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.core.ProductIds;
import com.ixrivex.fieldForce.objects.planogram.PlanogramAuditBean;
import com.ixrivex.fieldForce.objects.planogram.PlanogramBean;
import com.ixrivex.fieldForce.objects.planogram.VisitPlanogram;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.comparator.RequiredComparator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PlanogramAuditActivity extends ItemParentActivity {

    private PlanogramAuditAdapter adapter;
    private StoreVisitBeanPlanogram storeVisitBeanPlanogram;

    /**
     * The map instance handed to the adapter is the same one that updateData saves back on the
     * visit bean.
     */
    private Map<Long, VisitPlanogram> visitPlanogramMap;

    /**
     * Starts as true and is replaced by the planogram data's flag in getData, then passed to the
     * adapter.
     */
    private boolean hasPlanogramAudit = true;
    /**
     * The empty maps assigned here are replaced in getData, and null fallbacks there keep the
     * fields non-null for the filter callbacks.
     */
    private HashMap<Long, PlanogramAuditBean> planogramMap = new LinkedHashMap<>();
    private HashMap<Long, List<HierarchyType>> company_hierarchyTypeMap = new LinkedHashMap<>();


    @Override
    protected int inflateLayout() {
        return R.layout.activity_filters;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData();
    }

    private void getData() {
        Integer placementId = null;
        Integer companyId = null;
        Intent intent = getIntent();
        if (intent != null) {
            if (getIntent().getExtras() != null) {
                // Bundle.getInt returns 0 for a missing key, so both ids stay null only when the
                // intent has no extras at all.
                placementId = getIntent().getExtras().getInt("placementId");
                companyId = getIntent().getExtras().getInt("companyId");
            }
        }

        StoreVisitBeanPlanogramData storeVisitBeanPlanogramData = DataModel.getInstance().getCurrentStorePlanogramData(activity);
        storeVisitBeanPlanogram = DataModel.getInstance().getCurrentStorePlanogram(activity);

        // Returns after finish so that no later step reads the missing data.
        if (storeVisitBeanPlanogramData == null || storeVisitBeanPlanogram == null) {
            finish();
            return;
        }

        hasPlanogramAudit = storeVisitBeanPlanogramData.isHasPlanogramAudit();
        StoreVisitBeanData storeVisitBeanData = DataModel.getInstance().getCurrentStoreData(activity);
        Map<Integer, String> childCompanyBeanMap = null;
        if (storeVisitBeanData != null) childCompanyBeanMap = storeVisitBeanData.getChildCompanyBeanMap();
        if (childCompanyBeanMap == null) childCompanyBeanMap = new LinkedHashMap<>();

        PlanogramBean planogramBean = storeVisitBeanPlanogramData.getPlanogramBean();
        structureType = planogramBean.getStructureType();
        planogramMap = planogramBean.getPlanogramMap();
        company_hierarchyTypeMap = planogramBean.getCompany_hierarchyTypeMap();

        // Falls back to the catBrandItem structure when the planogram does not specify one.
        if (structureType == null) structureType = StructureType.catBrandItem.getId();
        if (planogramMap == null) planogramMap = new LinkedHashMap<>();
        if (company_hierarchyTypeMap == null) company_hierarchyTypeMap = new LinkedHashMap<>();

        companyList = new ArrayList<>();
        // Each company id in the hierarchy map is looked up by its int value, so key 12L is found
        // under 12. Ids that have no child-company name are left out of the list.
        for (long id : company_hierarchyTypeMap.keySet()) {
            String companyName = childCompanyBeanMap.get((int) id);
            if (companyName != null)
                companyList.add(new HierarchyType(id, companyName, null));
        }
        visitPlanogramMap = storeVisitBeanPlanogram.getVisitPlanogramMap();
        // Uses an empty TreeMap so the adapter and updateData always get a map.
        if (visitPlanogramMap == null) visitPlanogramMap = new TreeMap<>();

        initRecycleView();

        // Converts the boxed ids to Long and keeps null when no value was given.
        buildCompanyPlacementWithFilters(companyId != null ? ((long) companyId) : null, placementId != null ? ((long) placementId) : null);
    }

    @Override
    protected void setTitle() {
        title.setText(activity.getResources().getString(R.string.planogram_audit));
    }

    @Override
    protected void selectCompany(HierarchyType companyBean) {
        super.selectCompany(companyBean);

        if (company_hierarchyTypeMap != null && company_hierarchyTypeMap.size() > 0) {
            // hierarchyTypes changes only when the selected company has an entry, so otherwise it
            // keeps its earlier value.
            if (getCompany_selected() != null && getCompany_selected().getId() != null && company_hierarchyTypeMap.get(getCompany_selected().getId()) != null)
                hierarchyTypes = company_hierarchyTypeMap.get(getCompany_selected().getId());
        }

        if (hierarchyTypes != null && hierarchyTypes.size() > 0)
            initPlacement(hierarchyTypes);
    }

    // Add items from placement filter
    @Override
    protected void initItemListLastLevel(List<ItemBean> itemBeans, List<Long> beanIds, HierarchyType placement) {
        if (placement == null || placement.getItems() == null || placement.getItems().isEmpty()) return;

        for (ProductIds productIds : placement.getItems()) {
            PlanogramAuditBean planogramAuditBean = planogramMap.get(productIds.getId());
            // beanIds is carried across placements, so a product listed in two placements (say id
            // 5) is added only once. Ids with no audit bean in planogramMap are skipped.
            if (planogramAuditBean != null && !beanIds.contains(productIds.getId())) {
                beanIds.add(productIds.getId());
                itemBeans.add(planogramAuditBean);
            }
        }
    }


    @Override
    protected void initItems(List<ItemBean> planogramAuditBeans, List<Long> longs) {
        initAdapter(planogramAuditBeans);

    }

    @Override
    protected void initAdapter(List<? extends ItemBean> planogramAuditBeans) {
        if (planogramAuditBeans == null) planogramAuditBeans = new ArrayList<>();
        // Sorts the caller's list in place through a raw cast. The cast on the next line assumes
        // every element is a PlanogramAuditBean.
        Collections.sort((List) planogramAuditBeans, new RequiredComparator());
        adapter = new PlanogramAuditAdapter(activity, isDefaultLanguage, hasPlanogramAudit, (List<PlanogramAuditBean>) planogramAuditBeans, visitPlanogramMap);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new PlanogramAuditAdapter.OnClickListener() {
            @Override
            public void onItemImagesClick(PlanogramAuditBean itemBean) {
                Intent intent = new Intent(PlanogramAuditActivity.this.activity, DisplayURLImagesActivity.class);
                // The image URL list is cast to Serializable so it can travel as an intent extra.
                intent.putExtra("items", (Serializable) itemBean.getImageUrls());
                startActivity(intent);
            }

            @Override
            public void onItemClick(PlanogramAuditBean itemBean) {
                go(itemBean);
            }
        });

        // Shows the no-data text only when there is nothing to list, which includes a null list
        // turned into an empty one.
        if (planogramAuditBeans.size() > 0) {
            txtNoDATA.setVisibility(View.GONE);
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    private void go(PlanogramAuditBean itemBean) {
        Intent intent = new Intent(activity, PlanogramAuditInsideActivity.class);
        // The bean goes to the detail screen as an extra.
        intent.putExtra("bean", itemBean);
        activity.startActivity(intent);
    }


    @Override // CREATE OPTIONS MENU
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // This screen turns on search after the parent builds the menu.
        action_search.setVisible(true);
        return true;
    }

    @Override
    protected void actionSearch(String query) {
        // Queries made before the adapter exists are ignored.
        if (adapter != null) adapter.filter(query);
    }

    @Override
    protected void actionAutomatedScan() {

    }

    @Override
    protected void actionScan() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws every row each time the screen returns to the foreground.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void updateData() {
        if (storeVisitBeanPlanogram != null) {
            // Puts the shared map back on the visit bean before it is saved through UpdateData.
            storeVisitBeanPlanogram.setVisitPlanogramMap(visitPlanogramMap);
            UpdateData.updatePlanogramVisitBean(storeVisitBeanPlanogram);
        }
    }


    @Override
    public void updateCurrencyId(boolean updateAllDrafts) {

    }

    @Override
    public void addItem(ItemBean beandata) {

    }

    @Override
    public int getItemPosition(Long itemId) {
        // Returns 0 for any id.
        return 0;
    }

}
