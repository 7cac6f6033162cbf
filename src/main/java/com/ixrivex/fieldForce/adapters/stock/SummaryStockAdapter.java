/*
 * Drives an expandable stock summary. Each PlacementStockBean is a parent row showing the
 * placement name, and each Long in its child list is a child row bound by
 * SummaryStockChildViewHolder. The adapter keeps all stock and expiry settings and maps by
 * reference and hands them to every child holder, so changes made through those maps are shared
 * with the caller. Child holders report back through an inline listener. It forwards image taps,
 * writes expiry updates into update_placement_expiriesMap, and removes deleted stock rows from
 * beanList. On deletion it discards their pending expiry data and restores any remaining expiry
 * data from placement_expiriesMap.
 */
package com.ixrivex.fieldForce.adapters.stock;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.objects.stock.PlacementStockBean;
import com.ixrivex.fieldForce.objects.stock.v1_76_12.VisitStockBean;
import com.ixrivex.fieldForce.objects.trackingExpires.v1_76_12.ExpiryParam;
import com.ixrivex.fieldForce.objects.trackingExpires.v1_76_12.ExpiryUOM;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.views.ImagePopup;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SummaryStockAdapter extends ExpandableRecyclerAdapter<PlacementStockBean, Long, SummaryStockParentViewHolder, SummaryStockChildViewHolder> {

    private final Activity activity;
    private final FragmentManager manager;
    private final boolean isDefaultLanguage;
    private final boolean showPlacementHeader;
    private final List<PlacementStockBean> beanList;
    private final boolean showSkuImageInStock;
    private final ImagePopup imagePopup;
    private final boolean displayAllItems;
    private final boolean hasSysStockAudit;
    private final boolean hasDecimalQty;
    private final boolean hasStockExpiry;
    private final boolean hasStockExpiryRequired;
    private final Map<Long, ProductObj> skuStockGroup;
    private final Map<String, String> remaining_stockMap;
    private final Map<Integer, LinkedHashMap<Long, VisitStockBean>> placement_stockMap;
    private final boolean hasTrackingExpiresModule;
    private final boolean expiryHasDecimalQty;
    private final Integer expiryMonthAhead;
    private final Integer expiryMonthBuffer;
    private final Integer expiryMonthBefore;
    private final String expiryCalendarFormat;
    private final Integer expiryTrackingPeriod;
    private final Integer branchCompanyId;
    /**
     * Original expiry data per placement and product. Here it is only read, as the source for
     * restoring remaining entries when an expired row is deleted.
     */
    private final Map<Integer, Map<Long, ExpiryParam>> placement_expiriesMap;
    /**
     * Pending expiry edits per placement and product. The inline child listener writes to this map
     * and removes entries from it, and child holders receive it too.
     */
    private final Map<Integer, Map<Long, ExpiryParam>> update_placement_expiriesMap;

    private final LayoutInflater mInflater;
    private OnClickListener onClickListener;


    public SummaryStockAdapter(Activity activity,
                               FragmentManager manager,
                               boolean isDefaultLanguage,
                               boolean showPlacementHeader,
                               List<PlacementStockBean> beanList,
                               boolean showSkuImageInStock,
                               ImagePopup imagePopup,
                               boolean displayAllItems,
                               boolean hasSysStockAudit,
                               boolean hasDecimalQty,
                               boolean hasStockExpiry,
                               boolean hasStockExpiryRequired,
                               Map<Long, ProductObj> skuStockGroup,
                               Map<String, String> remaining_stockMap,
                               Map<Integer, LinkedHashMap<Long, VisitStockBean>> placement_stockMap,
                               boolean hasTrackingExpiresModule,
                               boolean expiryHasDecimalQty,
                               Integer expiryMonthAhead,
                               Integer expiryMonthBuffer,
                               Integer expiryMonthBefore,
                               String expiryCalendarFormat,
                               Integer expiryTrackingPeriod,
                               Integer branchCompanyId,
                               Map<Integer, Map<Long, ExpiryParam>> placement_expiriesMap,
                               Map<Integer, Map<Long, ExpiryParam>> update_placement_expiriesMap ) {
        // beanList is the same list object passed to the base adapter. deleteStockItem edits it
        // directly and then sends notifications.
        super(beanList);
        mInflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.manager = manager;
        this.isDefaultLanguage = isDefaultLanguage;
        this.showPlacementHeader = showPlacementHeader;
        this.beanList = beanList;
        this.showSkuImageInStock = showSkuImageInStock;
        this.imagePopup = imagePopup;
        this.displayAllItems = displayAllItems;
        this.hasSysStockAudit = hasSysStockAudit;
        this.hasDecimalQty = hasDecimalQty;
        this.hasStockExpiry = hasStockExpiry;
        this.hasStockExpiryRequired = hasStockExpiryRequired;
        this.skuStockGroup = skuStockGroup;
        this.remaining_stockMap = remaining_stockMap;
        this.placement_stockMap = placement_stockMap;
        this.hasTrackingExpiresModule = hasTrackingExpiresModule;
        this.expiryHasDecimalQty = expiryHasDecimalQty;
        this.expiryMonthAhead = expiryMonthAhead;
        this.expiryMonthBuffer = expiryMonthBuffer;
        this.expiryMonthBefore = expiryMonthBefore;
        this.expiryCalendarFormat = expiryCalendarFormat;
        this.expiryTrackingPeriod = expiryTrackingPeriod;
        this.branchCompanyId = branchCompanyId;
        this.placement_expiriesMap = placement_expiriesMap;
        this.update_placement_expiriesMap = update_placement_expiriesMap;
    }

    @NonNull
    @Override
    public SummaryStockParentViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.summary_list_stock_item, parentViewGroup, false);
        return new SummaryStockParentViewHolder(view, activity, showPlacementHeader);
    }

    @NonNull
    @Override
    public SummaryStockChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.stock_list_item, childViewGroup, false);
        // Every child holder gets the same settings and shared maps, plus its own listener
        // instance that routes the holder's events back into this adapter.
        return new SummaryStockChildViewHolder(view, activity, manager, isDefaultLanguage, showSkuImageInStock, imagePopup, displayAllItems, hasSysStockAudit, hasDecimalQty, hasStockExpiry, hasStockExpiryRequired, skuStockGroup, remaining_stockMap, placement_stockMap, hasTrackingExpiresModule, expiryHasDecimalQty, expiryMonthAhead, expiryMonthBuffer, expiryMonthBefore, expiryCalendarFormat, expiryTrackingPeriod, branchCompanyId, update_placement_expiriesMap,
                new SummaryStockChildViewHolder.OnClickListener() {
                    @Override
                    public void onChildImgButtonClick(Integer placementId, ExpiryParam param, ExpiryUOM uomExpiry) {
                        // An image tap is forwarded only when both the expiry parameter and its
                        // unit entry exist; otherwise the tap is dropped here.
                        if(param != null && uomExpiry != null) {
                            onClickListener.onChildImgButtonClick(placementId, param, uomExpiry);
                        }
                    }

                    @Override
                    public void updateExpiriesMap(Integer placementId, Map<Long, ExpiryParam> expiriesMap) {
                        // Replaces the placement's whole pending expiry map with the one the child
                        // holder supplies.
                        update_placement_expiriesMap.put(placementId, expiriesMap);
                    }

                    @Override
                    public void deleteExpiryItem() {
                        // Deleting an expiry entry can affect more than one row, so the whole list
                        // is rebound.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void deleteStockItem(int pos, int childPos, Integer placementId, ProductObj obj, boolean expired) {
                        // For an expired-stock row, the product's pending expiry edits are
                        // discarded first. Each unit entry's image map is passed to
                        // FilesHelper.delete_files, then the product's entry is removed from the
                        // update map.
                        if(expired == true) {
                            if(update_placement_expiriesMap != null && update_placement_expiriesMap.get(placementId) != null) {
                                ExpiryParam expiryParam = update_placement_expiriesMap.get(placementId).get(obj.getId());
                                if(expiryParam != null && expiryParam.getExpiryUOMMap() != null && expiryParam.getExpiryUOMMap().size() > 0) {
                                    for(Map.Entry<Integer, ExpiryUOM > expiryUOMEntry : expiryParam.getExpiryUOMMap().entrySet()) {
                                        ExpiryUOM expiryUOM = expiryUOMEntry.getValue();
                                        if(expiryUOM != null && expiryUOM.getImageMap() != null && expiryUOM.getImageMap().size() > 0) {
                                            FilesHelper.delete_files(expiryUOM.getImageMap());
                                        }
                                    }
                                }
                                update_placement_expiriesMap.get(placementId).remove(obj.getId());
                            }
                            // If original expiry data exists for the product,
                            // cloneRemainingExpiryParam makes a copy. The copy is put back into
                            // the update map only when it is flagged as remaining, and the
                            // placement's map is created on first use. Otherwise the product is
                            // left with no pending expiry entry.
                            if(placement_expiriesMap != null && placement_expiriesMap.get(placementId) != null && placement_expiriesMap.get(placementId).get(obj.getId()) != null) {
                                ExpiryParam expiryParam = ExpiryParam.cloneRemainingExpiryParam(placement_expiriesMap.get(placementId).get(obj.getId()));
                                if(expiryParam != null && expiryParam.getIsRemaining() == true) {
                                    if(update_placement_expiriesMap.get(placementId) == null) {
                                        update_placement_expiriesMap.put(placementId, new LinkedHashMap<Long, ExpiryParam>());
                                    }
                                    update_placement_expiriesMap.get(placementId).put(obj.getId(), expiryParam);
                                }
                            }
                        }
                        // Removes the child at childPos, and also removes the parent when that was
                        // its only child. For example, deleting the single child of parent 2 calls
                        // notifyParentRemoved(2). Deleting child 1 of a parent 2 with three
                        // children calls notifyChildRemoved(2, 1) and leaves two children.
                        if(beanList.get(pos).getChildList().size() == 1) {
                            beanList.get(pos).getChildList().remove(childPos);
                            beanList.remove(pos);
                            notifyParentRemoved(pos);
                        } else {
                            beanList.get(pos).getChildList().remove(childPos);
                            notifyChildRemoved(pos, childPos);
                        }

                        // After the targeted notifications, a full rebind runs so every remaining
                        // row is bound again with its current pos and childIndex.
                        notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onBindParentViewHolder(@NonNull SummaryStockParentViewHolder parentViewHolder,
                                       int pos, @NonNull PlacementStockBean parent) {
        // Parent rows only set the placement name; whether the header is visible is decided when
        // the holder is created.
        parentViewHolder.bind(parent);
    }

    @Override
    public void onBindChildViewHolder(@NonNull SummaryStockChildViewHolder childViewHolder,
                                      int pos, int childIndex, @NonNull Long child) {
        try {
            // Children are bound with their parent's placement id. Any exception thrown while
            // binding is printed and not rethrown.
            childViewHolder.bind(pos, childIndex, beanList.get(pos).getPlacementId(), child);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives only image-button taps from child rows, already filtered to non-null expiry data.
     */
    public interface OnClickListener {
        void onChildImgButtonClick(Integer placementId, ExpiryParam param, ExpiryUOM uomExpiry);
    }

    /**
     * The inline child listener calls this directly, so it must be set before any child image tap
     * that passes the null checks.
     */
    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
