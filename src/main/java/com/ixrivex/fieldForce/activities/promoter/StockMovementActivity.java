/*
 * Lets a promoter log stock movements for the selected campaign's SKUs, each one a quantity tagged
 * with a movement type and a time. getData reads the current promoter visit from DataModel and
 * closes the screen if the selected campaign has no child bean. Otherwise it takes the movement
 * types from the promoter bean, keeps only the hierarchy types assigned to the stock-movement
 * module, and picks up the child's movement map and visitor list before building the list and
 * filters. initAdapter gives stockInQty and visitorsBeans to a StockMovementAdapter, whose clicks
 * go through AddStockInQty to an AddQtyDialog offering the movement types of the tapped direction.
 * Each saved quantity is appended to stockInQty and set on the child bean at once, and updateData
 * stores the child back into the promoter bean and hands it to UpdateData.
 */
package com.ixrivex.fieldForce.activities.promoter;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.adapters.promoter.StockMovementAdapter;
import com.ixrivex.fieldForce.enums.Modules;
import com.ixrivex.fieldForce.enums.StructureType;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanChildPromoter;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPromoter;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.core.ProductIds;
import com.ixrivex.fieldForce.objects.promoter.MovementTypes;
import com.ixrivex.fieldForce.objects.promoter.PromotionItemBean;
import com.ixrivex.fieldForce.objects.promoter.StockAudit;
import com.ixrivex.fieldForce.objects.promoter.StockMovement;
import com.ixrivex.fieldForce.objects.promoter.VisitorsBean;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.RecyclerViewFastScroller;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StockMovementActivity extends ItemParentActivity {
    /**
     * Maps SKU id to campaign item. It is replaced by the child bean's map in getData and falls
     * back to an empty map when that is null.
     */
    private Map<Long, PromotionItemBean> campaignSkuMap = new LinkedHashMap<>();
    private RecyclerViewFastScroller fastScroller;

    private StockMovementAdapter adapter;

    private StoreVisitBeanPromoter storeVisitBeanPromoter;
    private StoreVisitBeanChildPromoter storeVisitBeanChildPromoter;

    private Map<Long, StockAudit> endStockQty;
    /**
     * Maps SKU id to its recorded movements in save order and is shared with the adapter. Entries
     * of both directions land here, and this class only ever appends to it, in AddStockInQty.
     */
    private Map<Long, List<StockMovement>> stockInQty;
    /**
     * Visitor entries from the child bean, passed to the adapter unchanged by this class.
     */
    private List<VisitorsBean> visitorsBeans;
    /**
     * Taken from the promoter bean rather than the campaign child, so all campaigns of the visit
     * share the same types. filter splits them by direction.
     */
    private List<MovementTypes> movementTypesList;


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
        // screen, and the return skips the list setup.
        if (storeVisitBeanPromoter == null || storeVisitBeanPromoter.getSelected_campaignId() == null ||
                storeVisitBeanPromoter.getCampaignBeanHashMap() == null ||
                storeVisitBeanPromoter.getCampaignBeanHashMap().get(storeVisitBeanPromoter.getSelected_campaignId()) == null) {
            finish();
            return;
        }
        // Read before the child lookup. A null list becomes empty below, which leaves the dialog
        // with no types to offer.
        movementTypesList = storeVisitBeanPromoter.getMovementTypesList();
        storeVisitBeanChildPromoter = storeVisitBeanPromoter.getCampaignBeanHashMap().get(storeVisitBeanPromoter.getSelected_campaignId());
        if (storeVisitBeanChildPromoter != null) {

            structureType = StructureType.catBrandItem.getId();
            hierarchyTypes = new ArrayList<>();
            LinkedHashMap<String, List<Long>> groupTypedModulesMap = storeVisitBeanChildPromoter.getModulesGroupTypeMap();
            List<Long> modulesGroupTypeList = new ArrayList<>();
            // Looks up the hierarchy-type ids for the stock-movement module. A null map, an empty
            // map or a missing entry leaves the list empty, so no hierarchy type is kept.
            if (groupTypedModulesMap != null && groupTypedModulesMap.size() > 0 && groupTypedModulesMap.get(Modules._stockMovementPromoter.getName()) != null) {
                modulesGroupTypeList = groupTypedModulesMap.get(Modules._stockMovementPromoter.getName());
            }
            if (modulesGroupTypeList == null) {
                modulesGroupTypeList = new ArrayList<>();
            }

            List<HierarchyType> campaignSkusHierarchyTypes = storeVisitBeanChildPromoter.getCampaignSkusHierarchyTypes();
            // Keeps campaign hierarchy types in their own order, but only those listed for the
            // module. For example, types 3, 5 and 8 with a module list of [8] give hierarchyTypes
            // [8].
            for (HierarchyType hierarchyType : campaignSkusHierarchyTypes) {
                if (modulesGroupTypeList.contains(hierarchyType.getId())) {
                    hierarchyTypes.add(hierarchyType);
                }
            }

            campaignSkuMap = storeVisitBeanChildPromoter.getCampaignSkuMap();
            if (storeVisitBeanChildPromoter.getEndStockQty() != null) {
                endStockQty.putAll(storeVisitBeanChildPromoter.getEndStockQty());
            }
            // Both collections are kept exactly as the getters return them. When null they become
            // new empty collections below, and the child bean receives the new stockInQty only
            // once a quantity is saved.
            stockInQty = storeVisitBeanChildPromoter.getStockInQty();
            visitorsBeans = storeVisitBeanChildPromoter.getVisitorsBeans();

        }
        if (campaignSkuMap == null) {
            campaignSkuMap = new LinkedHashMap<>();
        }
        if (endStockQty == null) {
            endStockQty = new LinkedHashMap<>();
        }
        if (stockInQty == null) {
            stockInQty = new LinkedHashMap<>();
        }
        if (visitorsBeans == null) {
            visitorsBeans = new ArrayList<>();
        }
        if (movementTypesList == null) {
            movementTypesList = new ArrayList<>();
        }

        DISPLAY_ALL_ITEMS_WITHOUT_FILTERS = false;

        initRecycleView();

        buildFilters(
                activity.getResources().getString(R.string.select_FamilyType),
                activity.getResources().getString(R.string.selectFamilyType),
                activity.getResources().getString(R.string.select_brand));

        if (hierarchyTypes.size() == 0) {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    protected void setTitle() {
        this.title.setText(activity.getResources().getString(R.string.stockMovement));
    }

    protected void initRecycleView() {
        super.initRecycleView();
        fastScroller = (RecyclerViewFastScroller) findViewById(R.id.fastScroller);
        // Hides the fast scroller when every item fits on screen. With positions 0 to 4 visible,
        // itemsShown is 5, so a list of 5 hides the scroller and a list of 6 or more shows it.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);

                final int firstVisibleItemPosition = findFirstVisibleItemPosition();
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
     * Adds the node's SKUs that exist in campaignSkuMap. Ids already in itemsId are skipped, so a
     * SKU listed under several nodes built into the same lists appears once; a null or empty node
     * adds nothing.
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
     * A null list becomes empty and shows the no-data text. The adapter's listener hands the
     * tapped item and its direction flag to AddStockInQty.
     */
    @Override
    protected void initAdapter(List<? extends ItemBean> allItems) {
        if (allItems == null)
            allItems = new ArrayList<>();
        adapter = new StockMovementAdapter(activity, isDefaultLanguage, (List) allItems, stockInQty, visitorsBeans);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((item, isStockIn) -> AddStockInQty(item, isStockIn));

        if (allItems.size() > 0) {
            this.txtNoDATA.setVisibility(View.GONE);
        } else {
            this.txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens AddQtyDialog for one SKU, offering only the movement types whose direction matches the
     * tapped action. On save, a null or zero quantity shows a toast and records nothing. Any other
     * value, negative included, is appended as a new StockMovement stamped with the current
     * date-time, so saving 5 and then 3 for one SKU leaves two entries, not a single entry of 8.
     */
    private void AddStockInQty(PromotionItemBean promotionItemBean, boolean isStockIn) {
        AddQtyDialog.dialog(activity, isDefaultLanguage, promotionItemBean, filter(isStockIn), R.string.cancel, R.string.Save, new AddQtyDialog.onTwoButtonsDialogClickListener() {
            @Override
            public void onLeftButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClicked(Dialog dialog, Long qty, MovementTypes moveType) {
                if (storeVisitBeanPromoter != null) {
                    if (qty != null && !qty.equals(0L)) {
                        // Creates the SKU's list on its first movement so the append below has a
                        // list to add to.
                        if (stockInQty.get(promotionItemBean.getId()) == null) {
                            stockInQty.put(promotionItemBean.getId(), new ArrayList<>());
                        }
                        stockInQty.get(promotionItemBean.getId()).add(new StockMovement(promotionItemBean.getId(), promotionItemBean.getPromotionId(), qty, moveType, DateTimeHelper.getCurrentDateTime(), promotionItemBean.getFamilyGroupTypeId()));
                        // Setting the map after each save matters when stockInQty began as the new
                        // empty map from getData, which the child bean does not yet hold.
                        storeVisitBeanChildPromoter.setStockInQty(stockInQty);
                        if (adapter != null) {
                            // Redraws every row so the adapter, which shares this map, shows the
                            // new entry.
                            adapter.notifyDataSetChanged();
                        }
                        dialog.dismiss();
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.AddQty), Toast.LENGTH_LONG).show();
                    }
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Splits movementTypesList by getIsStockIn and keeps the original order. For example, types A
     * (in), B (out) and C (in) give [A, C] for true and [B] for false.
     */
    private List<MovementTypes> filter(boolean isStockIn) {
        List<MovementTypes> list = new ArrayList<>();
        for (MovementTypes types : movementTypesList) {
            if (isStockIn) {
                if (types.getIsStockIn()) {
                    list.add(types);
                }
            } else {
                if (!types.getIsStockIn()) {
                    list.add(types);
                }
            }
        }

        return list;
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
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Puts the child bean, whose stockInQty AddStockInQty has already set, back under the selected
     * campaign id and passes the whole promoter bean to UpdateData.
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
