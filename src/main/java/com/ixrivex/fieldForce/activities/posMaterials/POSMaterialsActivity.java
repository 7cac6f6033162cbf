/*
 * Lists the POS material allocations of the current store visit in a filtered, searchable list,
 * and checks the visit's entries before the screen may be left. getData loads the allocation data
 * and the visit bean from DataModel and builds the hierarchy filters. Each row opens either an
 * image viewer for the allocation's image URLs or POSMaterialsInsideActivity for the allocation
 * itself. The back action runs checkingData, which asks ActionsPOSMaterialsHelper to validate the
 * visit and shows the first problem reported in a popup. The activity finishes only when no
 * problem is reported.
 */
package com.ixrivex.fieldForce.activities.posMaterials;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.DisplayURLImagesActivity;
import com.ixrivex.fieldForce.activities.modules.ActionsPOSMaterialsHelper;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.adapters.posMaterials.POSMaterialsAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPOSMaterials;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPOSMaterialsData;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.core.ProductIds;
import com.ixrivex.fieldForce.objects.posMaterials.POSMaterialsAllocationsBean;
import com.ixrivex.fieldForce.objects.posMaterials.VisitPOSMaterials;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class POSMaterialsActivity extends ItemParentActivity {

    /**
     * Allocations keyed by id; hierarchy item ids are resolved against this map when rows are
     * built.
     */
    private Map<Long, POSMaterialsAllocationsBean> posMaterialsMap;
    private POSMaterialsAdapter adapter;
    private StoreVisitBeanPOSMaterialsData storeVisitBeanPOSMaterialsData;
    private StoreVisitBeanPOSMaterials storeVisitBeanPOSMaterials;
    /**
     * Per-visit entries keyed by allocation id. The adapter shares this map, and updateData writes
     * it back to the visit bean.
     */
    private Map<Long, VisitPOSMaterials> visitPOSMaterialsMap;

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
     * Both beans are required, and the screen closes at once if either is missing. Null maps
     * become empty LinkedHashMaps, which keep insertion order, and a null hierarchy list becomes
     * an empty list, so later lookups never meet null.
     */
    private void getData() {
        storeVisitBeanPOSMaterialsData = DataModel.getInstance().getCurrentStoreVisitBeanPosMaterialsData(activity);
        storeVisitBeanPOSMaterials = DataModel.getInstance().getCurrentStoreVisitBeanPOSMaterials(activity);
        if (storeVisitBeanPOSMaterialsData != null && storeVisitBeanPOSMaterials != null) {
            posMaterialsMap = storeVisitBeanPOSMaterialsData.getPosMaterialsMap();
            if (posMaterialsMap == null)
                posMaterialsMap = new LinkedHashMap<>();
            visitPOSMaterialsMap = storeVisitBeanPOSMaterials.getVisitPOSMaterialsMap();
            if (visitPOSMaterialsMap == null)
                visitPOSMaterialsMap = new LinkedHashMap<>();
            hierarchyTypes = storeVisitBeanPOSMaterialsData.getHierarchyTypes();
            if (hierarchyTypes == null)
                hierarchyTypes = new ArrayList<>();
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
        title.setText(activity.getResources().getString(R.string.POSMaterials));
    }

    @Override
    protected void initItemListLastLevel(List<ItemBean> items, List<Long> tempPostionIds, HierarchyType hierarchyType) {
        // Ids with no allocation are skipped, and tempPostionIds records every id already added.
        // When the caller passes the same list across nodes, an allocation found under several
        // nodes appears once: id 5 under two nodes is added on the first and skipped on the
        // second.
        if (hierarchyType != null && hierarchyType.getItems() != null && !hierarchyType.getItems().isEmpty())
            for (ProductIds id : hierarchyType.getItems()) {
                POSMaterialsAllocationsBean element = posMaterialsMap.get(id.getId());
                if (element == null)
                    continue;
                if (tempPostionIds.contains(id.getId()))
                    continue;
                tempPostionIds.add(id.getId());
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
        adapter = new POSMaterialsAdapter(activity, isDefaultLanguage, (List) items, visitPOSMaterialsMap);
        mRecyclerView.setAdapter(adapter);
        // Each row has two click targets. The images action opens the URL viewer, and the row
        // itself opens the detail screen; both ignore a null allocation.
        adapter.setOnItemClickListener(new POSMaterialsAdapter.OnClickListener() {
            @Override
            public void onItemImagesClick(POSMaterialsAllocationsBean element) {
                if (element != null) {
                    Intent intent = new Intent(activity, DisplayURLImagesActivity.class);
                    // The image URL list is cast to Serializable and passed under the plain key
                    // "items".
                    intent.putExtra("items",  (Serializable) element.getImageUrls());
                    startActivity(intent);
                }
            }

            @Override
            public void onItemClick(POSMaterialsAllocationsBean element) {
                if (element != null)
                    go(element);
            }
        });
        // The empty-list label shows only when no allocation matched the current filters.
        if (items.size() > 0)
            txtNoDATA.setVisibility(View.GONE);
        else
            txtNoDATA.setVisibility(View.VISIBLE);
    }

    /**
     * Hands the whole allocation to the detail screen under the key "bean". No result is read back
     * here, so the list refreshes only in onResume.
     */
    private void go(POSMaterialsAllocationsBean element){
        Intent intent = new Intent(activity, POSMaterialsInsideActivity.class);
        intent.putExtra("bean", element);
        activity.startActivity(intent);
    }

    @Override
    public void addItem(ItemBean item) {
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
    protected void back() {
        // Back navigation goes through validation instead of finishing directly, so the user stays
        // on this screen while any check fails.
        checkingData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows from the current map contents whenever the screen returns, for example
        // after the detail or image screen closes.
        if (adapter != null)
            adapter.notifyDataSetChanged();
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
        if (storeVisitBeanPOSMaterials != null) {
            storeVisitBeanPOSMaterials.setVisitPOSMaterialsMap(visitPOSMaterialsMap);
            UpdateData.updatePOSMaterialVisitBean(storeVisitBeanPOSMaterials);
        }
    }

    private void checkingData() {
        // The helper is built and invoked in one expression with the visit bean and its reference
        // data. It reports each kind of problem as a boolean flag together with a StringBuilder of
        // the affected names, and it also returns a general message.
        ActionsPOSMaterialsHelper.CheckingDataPOSMaterials checkingDataPOSMaterials = new ActionsPOSMaterialsHelper.CheckingDataPOSMaterials().invoke(isDefaultLanguage, true,
                storeVisitBeanPOSMaterials, storeVisitBeanPOSMaterialsData);
        StringBuilder msg = checkingDataPOSMaterials.getMsg();
        StringBuilder existEmptyActualQtyName = checkingDataPOSMaterials.getExistEmptyActualQtyName();
        boolean existEmptyActualQty = checkingDataPOSMaterials.isExistEmptyActualQty();
        StringBuilder missingConditionsName =  checkingDataPOSMaterials.getMissingConditionsName();
        boolean missingConditions = checkingDataPOSMaterials.isMissingConditions();
        StringBuilder existEmptyConditionQtyName = checkingDataPOSMaterials.getExistEmptyConditionQtyName();
        boolean existEmptyConditionQty = checkingDataPOSMaterials.isExistEmptyConditionQty();
        StringBuilder missingRequiredConditionImagesName = checkingDataPOSMaterials.getMissingRequiredConditionImagesName();
        boolean missingRequiredConditionImages = checkingDataPOSMaterials.isMissingRequiredConditionImages();
        StringBuilder wrongSumConditionQtyName = checkingDataPOSMaterials.getWrongSumConditionQtyName();
        boolean wrongSumConditionQty = checkingDataPOSMaterials.isWrongSumConditionQty();
        StringBuilder missingConditionReasonsName = checkingDataPOSMaterials.getMissingConditionReasonsName();
        boolean missingConditionReasons = checkingDataPOSMaterials.isMissingConditionReasons();
        StringBuilder existEmptyReasonQtyName = checkingDataPOSMaterials.getExistEmptyReasonQtyName();
        boolean existEmptyReasonQty = checkingDataPOSMaterials.isExistEmptyReasonQty();
        StringBuilder missingRequiredReasonImagesName = checkingDataPOSMaterials.getMissingRequiredReasonImagesName();
        boolean missingRequiredReasonImages = checkingDataPOSMaterials.isMissingRequiredReasonImages();
        StringBuilder wrongSumReasonQtyName = checkingDataPOSMaterials.getWrongSumReasonQtyName();
        boolean wrongSumReasonQty = checkingDataPOSMaterials.isWrongSumReasonQty();
        boolean existExceptionPOSMaterials = checkingDataPOSMaterials.isExistExceptionPOSMaterials();
        // Only the first raised flag is reported, in this fixed order: actual quantity,
        // conditions, condition quantity, condition images, condition reasons, condition quantity
        // sum, reason quantity, reason images, reason quantity sum, then any other exception. If
        // conditions and reason images are both missing, only the conditions message appears, and
        // the next one shows on a later back press. Each popup puts a string resource before the
        // names. The three reason checks also add a space between the two.
        if (existEmptyActualQty) {
            String msg1 = activity.getResources().getString(R.string.fillPOSActualQty) + existEmptyActualQtyName.toString();
            AppHelper.popupHelper(activity, msg1);
        } else if (missingConditions) {
            String msg1 = activity.getResources().getString(R.string.fillPOSConditions) + missingConditionsName.toString();
            AppHelper.popupHelper(activity, msg1);
        } else if (existEmptyConditionQty) {
            String msg1 = activity.getResources().getString(R.string.fillPOSConditionsQty) + existEmptyConditionQtyName.toString();
            AppHelper.popupHelper(activity, msg1);
        }  else if (missingRequiredConditionImages) {
            String msg1 = activity.getResources().getString(R.string.fillPOSRequiredImages) + missingRequiredConditionImagesName.toString();
            AppHelper.popupHelper(activity, msg1);
        } else if (missingConditionReasons) {
            String msg1 = activity.getResources().getString(R.string.fillPOSReasons) + missingConditionReasonsName.toString();
            AppHelper.popupHelper(activity, msg1);
        } else if (wrongSumConditionQty) {
            String msg1 = activity.getResources().getString(R.string.adjustPOSConditionQty) + wrongSumConditionQtyName.toString();
            AppHelper.popupHelper(activity, msg1);
        } else if (existEmptyReasonQty) {
            String msg1 = activity.getResources().getString(R.string.fillPOSReasonsQty) + " " + existEmptyReasonQtyName.toString();
            AppHelper.popupHelper(activity, msg1);
        } else if (missingRequiredReasonImages) {
            String msg1 = activity.getResources().getString(R.string.fillPOSRequiredImages) + " " + missingRequiredReasonImagesName.toString();
            AppHelper.popupHelper(activity, msg1);
        } else if (wrongSumReasonQty) {
            String msg1 = activity.getResources().getString(R.string.adjustPOSReasonsQty) + " " + wrongSumReasonQtyName.toString();
            AppHelper.popupHelper(activity, msg1);
        } else if (existExceptionPOSMaterials){
            AppHelper.popupHelper(activity, msg.toString());
        } else
            finish();
    }

}
