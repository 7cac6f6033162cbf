/*
 * Feeds an expandable recycler list in which each parent row is a placement (PlacementExpiryBean)
 * and each child row is a Long entry of that placement. The constructor stores display settings
 * and a shared map of placement ids to expiry entries, and every child view holder it creates gets
 * all of them. Child holders report back through one listener per holder: image-button clicks go
 * to the listener set by setOnItemClickListener, map updates are written into the shared map, and
 * removals edit beanList and then notify the base adapter. setOnItemClickListener must be called
 * before any child image button is pressed, because the forwarding call uses the field without a
 * null check.
 */
package com.ixrivex.fieldForce.adapters.expires;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.ixrivex.fieldForce.objects.trackingExpires.PlacementExpiryBean;
import com.ixrivex.fieldForce.objects.trackingExpires.v1_76_12.ExpiryParam;
import com.ixrivex.fieldForce.objects.trackingExpires.v1_76_12.ExpiryUOM;
import com.ixrivex.fieldForce.views.ImagePopup;

import java.util.List;
import java.util.Map;

public class SummaryExpiresAdapter extends ExpandableRecyclerAdapter<PlacementExpiryBean, Long, SummaryExpiresParentViewHolder, SummaryExpiresChildViewHolder> {

    private final LayoutInflater mInflater;
    private boolean showSkuImageInExpiry = false;
    /**
     * Same list reference given to the base constructor; removeItem edits it directly and then
     * notifies the base adapter, so it must stay in the base adapter's parent order.
     */
    private final List<PlacementExpiryBean> beanList;
    /**
     * Stays null until setOnItemClickListener is called.
     */
    private OnClickListener onClickListener;
    private final Activity activity;
    private final FragmentManager manager;
    private final boolean isDefaultLanguage;
    private final ImagePopup imagePopup;
    private final boolean expiryHasDecimalQty;
    private final Integer expiryMonthAhead;
    private final Integer expiryMonthBuffer;
    private final Integer expiryMonthBefore;
    private final String expiryCalendarFormat;
    /**
     * Keyed by client placement id, then by Long entry; the caller's map object is stored, so
     * writes from updateExpiriesMap are visible to whoever passed it in.
     */
    private final Map<Integer, Map<Long, ExpiryParam>> placement_expiriesMap;
    private final boolean showPlacementHeader;

    public interface OnClickListener {
        void onChildImgButtonClick(Integer clientPlacementId, ExpiryParam expiryParam, ExpiryUOM expiryUOM);
    }

    public SummaryExpiresAdapter(Activity activity, FragmentManager manager, boolean isDefaultLanguage, boolean showPlacementHeader, List<PlacementExpiryBean> plancementList, boolean showSkuImageInExpiry, ImagePopup imagePopup, boolean expiryHasDecimalQty, Integer expiryMonthAhead, Integer expiryMonthBuffer, Integer expiryMonthBefore, String expiryCalendarFormat, Map<Integer, Map<Long, ExpiryParam>> placement_expiriesMap) {
        super(plancementList);
        mInflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.manager = manager;
        this.isDefaultLanguage = isDefaultLanguage;
        this.showPlacementHeader = showPlacementHeader;
        this.beanList = plancementList;
        this.showSkuImageInExpiry = showSkuImageInExpiry;
        this.imagePopup = imagePopup;
        this.expiryHasDecimalQty = expiryHasDecimalQty;
        this.expiryMonthAhead = expiryMonthAhead;
        this.expiryMonthBuffer = expiryMonthBuffer;
        this.expiryMonthBefore = expiryMonthBefore;
        this.expiryCalendarFormat = expiryCalendarFormat;
        this.placement_expiriesMap = placement_expiriesMap;
    }

    @NonNull
    @Override
    public SummaryExpiresParentViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.activity_summary_audit_expiry_item, parentViewGroup, false);
        return new SummaryExpiresParentViewHolder(view, activity, showPlacementHeader);
    }

    @NonNull
    @Override
    public SummaryExpiresChildViewHolder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.expiry_list_item_, childViewGroup, false);
        // Each child holder gets its own anonymous listener, which closes over this adapter's
        // list, map and click listener.
        return new SummaryExpiresChildViewHolder(view, activity, manager, isDefaultLanguage, showSkuImageInExpiry, imagePopup, expiryHasDecimalQty, expiryMonthAhead, expiryMonthBuffer, expiryMonthBefore, expiryCalendarFormat, placement_expiriesMap, new SummaryExpiresChildViewHolder.OnClickListener() {
            @Override
            public void onChildImgButtonClick(Integer clientPlacementId, ExpiryParam expiryParam, ExpiryUOM expiryUOM) {
                onClickListener.onChildImgButtonClick(clientPlacementId, expiryParam, expiryUOM);
            }

            @Override
            public void updateExpiriesMap(Integer clientPlacementId, Map<Long, ExpiryParam> expiryParamMap) {
                // Replaces the whole inner map for that placement rather than merging entries into
                // it.
                placement_expiriesMap.put(clientPlacementId, expiryParamMap);
            }

            @Override
            public void removeItem(int placementIdx, int expiriesIdx) {
                // Last child of a placement removes the whole placement
                if (beanList.get(placementIdx).getChildList().size() == 1) {
                    beanList.remove(placementIdx);
                    notifyParentRemoved(placementIdx);
                } else {
                    // With three children, only the child at expiriesIdx is removed, and the
                    // children after it shift down one index; a lone child instead takes the
                    // parent with it.
                    beanList.get(placementIdx).getChildList().remove(expiriesIdx);
                    notifyChildRemoved(placementIdx, expiriesIdx);
                }
                // Full refresh after the targeted notice, so holders that were bound with old
                // parent and child indexes are bound again with the shifted ones.
                notifyDataSetChanged();
            }

            @Override
            public void deleteExpiryItem() {
                // Changes no data here; it only redraws every row.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBindParentViewHolder(@NonNull SummaryExpiresParentViewHolder parentViewHolder, int parentPosition, @NonNull PlacementExpiryBean parent) {
        parentViewHolder.bind(parent);
    }

    @Override
    public void onBindChildViewHolder(@NonNull SummaryExpiresChildViewHolder childViewHolder, int parentPosition, int childPosition, @NonNull Long child) {
        try {
            // The placement id is read from beanList at parentPosition, so this depends on
            // beanList matching the base adapter's parent order.
            childViewHolder.bind(parentPosition, childPosition, beanList.get(parentPosition).getPlacementId(), child);
        } catch (Exception ex) {
            // A failed bind is printed and the row keeps whatever it showed before.
            ex.printStackTrace();
        }
    }

    /**
     * Required before child image clicks, since the forwarder in onCreateChildViewHolder calls
     * this listener unchecked.
     */
    public void setOnItemClickListener(final OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
