/*
 * Lets a promoter enter end stock quantities for the selected campaign's SKUs and keeps those
 * entries in a local map until the user confirms leaving. onCreate runs getData, which reads the
 * current promoter visit from DataModel and closes the screen when no campaign child bean is
 * selected. Otherwise getData keeps only the hierarchy types assigned to the stock-audit module,
 * seeds endStockQty from the child's draft map, and builds the list and filters.
 * initItemListLastLevel collects SKUs per hierarchy node, and initAdapter builds a
 * StockAuditAdapter that shares endStockQty and writes each edit into it. back decides whether to
 * ask before closing, and confirmationQty either commits the edits to the child bean or resets its
 * draft to the saved map.
 */
package com.ixrivex.fieldForce.activities.promoter;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.adapters.promoter.StockAuditAdapter;
import com.ixrivex.fieldForce.enums.Modules;
import com.ixrivex.fieldForce.enums.StructureType;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanChildPromoter;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPromoter;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.core.ProductIds;
import com.ixrivex.fieldForce.objects.promoter.PromotionItemBean;
import com.ixrivex.fieldForce.objects.promoter.StockAudit;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.RecyclerViewFastScroller;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StockAuditActivity extends ItemParentActivity {

    /**
     * Maps SKU id to campaign item. getData replaces it with the child bean's map and falls back
     * to an empty map when that is null, so it holds a map once getData has run.
     */
    private Map<Long, PromotionItemBean> campaignSkuMap = new LinkedHashMap<>();
    /**
     * Working copy of the audit entries, keyed by SKU id. It is seeded from the child bean's draft
     * map, passed to the adapter and filled by the adapter's listener, and the child bean gets it
     * only through confirmationQty.
     */
    private Map<Long, StockAudit> endStockQty;
    private RecyclerViewFastScroller fastScroller;

    private StockAuditAdapter adapter;

    private StoreVisitBeanPromoter storeVisitBeanPromoter;
    private StoreVisitBeanChildPromoter storeVisitBeanChildPromoter;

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
        endStockQty = new LinkedHashMap<>();
        storeVisitBeanPromoter = DataModel.getInstance().getCurrentPromoter(activity);

        // Any missing link from the promoter to the selected campaign's child bean closes the
        // screen, and the return skips the list setup, so no adapter is built in that case.
        if (storeVisitBeanPromoter == null || storeVisitBeanPromoter.getSelected_campaignId() == null ||
                storeVisitBeanPromoter.getCampaignBeanHashMap() == null ||
                storeVisitBeanPromoter.getCampaignBeanHashMap().get(storeVisitBeanPromoter.getSelected_campaignId()) == null) {
            finish();
            return;
        }
        storeVisitBeanChildPromoter = storeVisitBeanPromoter.getCampaignBeanHashMap().get(storeVisitBeanPromoter.getSelected_campaignId());
        if (storeVisitBeanChildPromoter != null) {

            structureType = StructureType.catBrandItem.getId();
            hierarchyTypes = new ArrayList<>();
            LinkedHashMap<String, List<Long>> groupTypedModulesMap = storeVisitBeanChildPromoter.getModulesGroupTypeMap();
            List<Long> modulesGroupTypeList = new ArrayList<>();
            // Looks up the hierarchy-type ids for the stock-audit module. A null map, an empty map
            // or a missing entry leaves the list empty, which drops every hierarchy type and ends
            // with the no-data text shown.
            if (groupTypedModulesMap != null && groupTypedModulesMap.size() > 0 && groupTypedModulesMap.get(Modules._stockAuditPromoter.getName()) != null) {
                modulesGroupTypeList = groupTypedModulesMap.get(Modules._stockAuditPromoter.getName());
            }
            if (modulesGroupTypeList == null) {
                modulesGroupTypeList = new ArrayList<>();
            }

            List<HierarchyType> campaignSkusHierarchyTypes = storeVisitBeanChildPromoter.getCampaignSkusHierarchyTypes();
            // Keeps the campaign's hierarchy types in their own order, but only those whose id is
            // in the module list. For example, campaign types 3, 5 and 8 with a module list of [5,
            // 8] give hierarchyTypes [5, 8].
            for (HierarchyType hierarchyType : campaignSkusHierarchyTypes) {
                if (modulesGroupTypeList.contains(hierarchyType.getId())) {
                    hierarchyTypes.add(hierarchyType);
                }
            }

            campaignSkuMap = storeVisitBeanChildPromoter.getCampaignSkuMap();
            // Seeds from the draft map rather than the saved one. putAll copies the entries, so
            // edits made here leave the child's draft map unchanged until confirmationQty sets it.
            if (storeVisitBeanChildPromoter.getD_endStockQty() != null) {
                endStockQty.putAll(storeVisitBeanChildPromoter.getD_endStockQty());
            }
        }
        if (campaignSkuMap == null) {
            campaignSkuMap = new LinkedHashMap<>();
        }
        if (endStockQty == null) {
            endStockQty = new LinkedHashMap<>();
        }
        DISPLAY_ALL_ITEMS_WITHOUT_FILTERS = false;

        initRecycleView();

        buildFilters(
                activity.getResources().getString(R.string.select_FamilyType),
                activity.getResources().getString(R.string.selectFamilyType),
                activity.getResources().getString(R.string.select_brand));

        // With no matching hierarchy type there is nothing to list, so the no-data text is shown.
        if (hierarchyTypes.size() == 0) {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    protected void setTitle() {
        this.title.setText(activity.getResources().getString(R.string.StockAudit));
    }

    protected void initRecycleView() {
        super.initRecycleView();
        fastScroller = (RecyclerViewFastScroller) findViewById(R.id.fastScroller);
        // Hides the fast scroller when every item fits on screen. With 5 items and positions 0 to
        // 4 visible, itemsShown is 5, which is not below the count, so the scroller hides. With 20
        // items and positions 0 to 7 visible, 8 is below 20, so it shows.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);

                final int firstVisibleItemPosition = findFirstVisibleItemPosition();
                // Only a list scrolled to the top is measured. When the first visible position is
                // neither 0 nor NO_POSITION, the visibility is left as it was.
                if (firstVisibleItemPosition != 0) {
                    if (firstVisibleItemPosition == RecyclerView.NO_POSITION)
                        //not initialized, or no items shown, so hide fast-scroller
                        fastScroller.setVisibility(View.GONE);
                    return;
                }
                final int lastVisibleItemPosition = findLastVisibleItemPosition();
                int itemsShown = lastVisibleItemPosition - firstVisibleItemPosition + 1;
                //if all items are shown, hide the fast-scroller
                fastScroller.setVisibility(adapter.getItemCount() > itemsShown ? View.VISIBLE : View.GONE);
            }
        });

        fastScroller.setRecyclerView(mRecyclerView);
        fastScroller.setViewsToUse(R.layout.recycler_view_fast_scroller__fast_scroller, R.id.fastscroller_bubble, R.id.fastscroller_handle);
    }

    /**
     * Three-button dialog shown when back finds unconfirmed changes. The right-button callback
     * commits by passing the same endStockQty map as both the saved and the draft map. The
     * right-center callback drops the edits, and the center callback only closes the dialog, which
     * keeps the screen open.
     */
    private void confirmationQty(String msg) {
        CustomDialog.dialog(activity, msg, null, null, R.string.cancel, R.string.no, R.string.yes,
                new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        if (storeVisitBeanChildPromoter != null) {
                            storeVisitBeanChildPromoter.setEndStockQty(endStockQty);
                            storeVisitBeanChildPromoter.setD_endStockQty(endStockQty);
                        }
                        finish();
                    }

                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        if (storeVisitBeanChildPromoter != null) {
                            // Resetting the draft to the saved map means the next getData seeds
                            // from the saved entries, so the dropped edits do not come back.
                            storeVisitBeanChildPromoter.setD_endStockQty(storeVisitBeanChildPromoter.getEndStockQty());
                        }
                        finish();
                        dialog.dismiss();
                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {

                    }
                }, true);
    }

    /**
     * Adds the node's SKUs in node order. Ids missing from campaignSkuMap are skipped, and a null
     * or empty node adds nothing. An id already in itemsId, for example from an earlier node built
     * into the same lists, is skipped, so a SKU under two nodes appears once, at its first
     * position.
     */
    @Override
    protected void initItemListLastLevel(List<ItemBean> items, List<Long> itemsId, HierarchyType campaignItem) {

        if (campaignItem == null || campaignItem.getItems() == null || campaignItem.getItems().isEmpty()) {
            return;
        }

        List<ProductIds> itemsId2 = campaignItem.getItems();
        for (ProductIds id : itemsId2) {

            PromotionItemBean item;
            item = campaignSkuMap.get(id.getId());
            if (item == null) {
                continue;
            }
            if (itemsId.contains(id.getId()))
                continue;
            itemsId.add(id.getId());
            items.add(item);

        }
    }

    @Override
    protected void initItems(List<ItemBean> items, List<Long> itemsId) {
        initAdapter(items);
    }

    /**
     * A null list becomes an empty one, and the adapter is then built over it with the no-data
     * text shown.
     */
    @Override
    protected void initAdapter(List<? extends ItemBean> allItems) {
        if (allItems == null)
            allItems = new ArrayList<>();
        adapter = new StockAuditAdapter(activity, isDefaultLanguage, (List) allItems, endStockQty);
        mRecyclerView.setAdapter(adapter);
        // Each edit replaces the entry for that SKU id, so the map holds only the latest length
        // and on-hand values per SKU. Nothing reaches the child bean here.
        adapter.setOnItemClickListener((id, length, onHand) -> endStockQty.put(id, new StockAudit(length, onHand)));

        if (allItems.size() > 0) {
            this.txtNoDATA.setVisibility(View.GONE);
        } else {
            this.txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void actionScan() {
    }

    @Override
    protected void actionAutomatedScan() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        action_search.setVisible(true);

        return true;
    }

    /**
     * Before initAdapter has run there is no adapter, and the search text is ignored.
     */
    @Override
    protected void actionSearch(String text) {
        if (adapter != null) {
            adapter.filter(text);
        }
    }

    @Override
    protected void back() {
        // Asks for confirmation when either bean is missing. It also asks when a saved or draft
        // map exists and the edits differ from the saved map, or there is no saved map. With
        // neither saved nor draft present and no edits, the screen closes without asking.
        if (storeVisitBeanPromoter == null || storeVisitBeanChildPromoter == null ||
                ((storeVisitBeanChildPromoter.getEndStockQty() != null || storeVisitBeanChildPromoter.getD_endStockQty() != null ||
                        (endStockQty != null && !endStockQty.isEmpty())) &&
                        (endStockQty == null || storeVisitBeanChildPromoter.getEndStockQty() == null ||
                                !endStockQty.equals(storeVisitBeanChildPromoter.getEndStockQty())))
        ) {
            confirmationQty(activity.getResources().getString(R.string.confirmationQty));
            return;
        }
        // Closes without writing anything into the child bean.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Puts the child bean back under the selected campaign id, replacing any entry there, and
     * passes the whole promoter bean to UpdateData. endStockQty is not copied into the child here;
     * only confirmationQty does that.
     */
    @Override
    protected void updateData() {
        if (storeVisitBeanPromoter != null && storeVisitBeanPromoter.getSelected_campaignId() != null &&
                storeVisitBeanChildPromoter != null) {
            storeVisitBeanPromoter.getCampaignBeanHashMap().put(storeVisitBeanPromoter.getSelected_campaignId(), storeVisitBeanChildPromoter);
            UpdateData.updatePromoterVisitBean(storeVisitBeanPromoter);
        }
    }

    @Override
    public void updateCurrencyId(boolean updateAllDrafts) {
    }

    @Override
    public void addItem(ItemBean item) {

    }

    @Override
    public int getItemPosition(Long id) {
        return 0;
    }

}
