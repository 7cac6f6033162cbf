/*
 * Feeds an expandable list of product audit groups: each parent row shows a group's name and each
 * child row shows one product. The adapter holds the audit display flags, the reason list and the
 * product audit map, and hands them to every child holder it creates, so all rows share the same
 * map object. When a child is bound, the adapter also looks up that product's section in the
 * section shelf-capacity map and passes the result along with the product.
 */
package com.ixrivex.fieldForce.adapters.audit.productAuditSummaryAdapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.ixrivex.fieldForce.objects.ProductBean;
import com.ixrivex.fieldForce.objects.audit.LowProductAuditBean;
import com.ixrivex.fieldForce.objects.reasons.ReasonBean;
import com.ixrivex.fieldForce.objects.shelfCapacity.ShelfCapacityBean;
import com.ixrivex.fieldForce.views.ImagePopup;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Expandable adapter for the product audit summary.
 * Parents are {@link LowProductAuditBean} groups and children are the {@link ProductBean}
 * items of each group.
 */
public class ProductAuditSummaryAdapter extends ExpandableRecyclerAdapter<LowProductAuditBean,
        ProductBean, ProductAuditSummaryParentViewHolder, ProductAuditSummaryChildViewHolder> {
    /**
     * Built from the activity once and reused for both parent and child rows.
     */
    private final LayoutInflater mInflater;
    private final Activity activity;
    private final boolean isDefaultLanguage;
    private final ImagePopup imagePopup;
    /**
     * Stored from the isYesQtyAudit constructor parameter.
     */
    private final boolean hasYesQtyAudit;
    private final boolean removeLowAudit;
    private final boolean removeNLAudit;
    private final boolean hasOverStockAudit;
    private final boolean showLatestAudit;
    private final boolean showShelfCapacity;
    private final boolean showSellingPriceAudit;
    private final boolean disableDefaultSelected;
    private final boolean showSkuImageInAudit;
    private final boolean hasUnavailabilityReasonMandatory;
    private final List<ReasonBean> unavailabilityReasons;
    /**
     * Not copied; the caller's map object is the one every child holder receives, so a change made
     * through one of them is seen by all.
     */
    private TreeMap<String,ProductBean> productAuditMap;
    private Map<Long, ShelfCapacityBean> shelfCapacityMap;
    /**
     * Outer key is a section id, looked up for each child in onBindChildViewHolder, so this map
     * must not be null once children are bound.
     */
    private Map<Long, Map<Long, ShelfCapacityBean>> sectionShelfCapacityMap;

    /**
     * Only parentItemList goes to the base adapter; the rest is stored. The boolean flags are
     * positional and are forwarded to the child holder in the same order, so adding or reordering
     * one means changing both calls.
     */
    public ProductAuditSummaryAdapter(Activity activity,
                                      boolean isDefaultLanguage,
                                      ImagePopup imagePopup,
                                      List<LowProductAuditBean> parentItemList,
                                      boolean disableDefaultSelected, boolean isYesQtyAudit,
                                      boolean removeLowAudit,
                                      boolean removeNLAudit,
                                      boolean hasOverStockAudit,
                                      boolean showLatestAudit, boolean showShelfCapacity,
                                      boolean showSellingPriceAudit, boolean showSkuImageInAudit,
                                      boolean hasUnavailabilityReasonMandatory,
                                      List<ReasonBean> unavailabilityReasons,
                                      TreeMap<String,ProductBean> productAuditMap,
                                      Map<Long, Map<Long, ShelfCapacityBean>> sectionShelfCapacityMap ) {
        super(parentItemList);
        mInflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.imagePopup = imagePopup;
        this.disableDefaultSelected = disableDefaultSelected;
        this.hasYesQtyAudit = isYesQtyAudit;
        this.removeLowAudit = removeLowAudit;
        this.removeNLAudit = removeNLAudit;
        this.hasOverStockAudit = hasOverStockAudit;
        this.showLatestAudit = showLatestAudit;
        this.showShelfCapacity=showShelfCapacity;
        this.showSellingPriceAudit=showSellingPriceAudit;
        this.showSkuImageInAudit = showSkuImageInAudit;
        this.hasUnavailabilityReasonMandatory = hasUnavailabilityReasonMandatory;
        this.unavailabilityReasons = unavailabilityReasons;
        this.productAuditMap = productAuditMap;
        this.sectionShelfCapacityMap = sectionShelfCapacityMap;
    }

    @Override
    public ProductAuditSummaryParentViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup,
                                                                        int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; passing the
        // parent still lets the layout's params be resolved.
        View view = mInflater.inflate(R.layout.low_product_audit_item, parentViewGroup, false);
        return new ProductAuditSummaryParentViewHolder(view,activity);
    }

    @Override
    public ProductAuditSummaryChildViewHolder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup,
                                                                       int viewType) {
        View view = mInflater.inflate(R.layout.activity_product_audit_item, childViewGroup, false);
        // Arguments follow the constructor's order minus parentItemList and
        // sectionShelfCapacityMap; the section map is applied per bind instead.
        return new ProductAuditSummaryChildViewHolder(view, activity, isDefaultLanguage, imagePopup, disableDefaultSelected,hasYesQtyAudit, removeLowAudit, removeNLAudit, hasOverStockAudit, showLatestAudit, showShelfCapacity,showSellingPriceAudit,showSkuImageInAudit,hasUnavailabilityReasonMandatory, unavailabilityReasons, productAuditMap);
    }

    @Override
    public void onBindParentViewHolder(@NonNull ProductAuditSummaryParentViewHolder parentViewHolder,
                                       int parentPosition, @NonNull LowProductAuditBean parent) {
        parentViewHolder.bind(parent);
    }

    @Override
    public void onBindChildViewHolder(@NonNull ProductAuditSummaryChildViewHolder childViewHolder,
                                      int parentPosition, int childPosition,
                                      @NonNull ProductBean child) {
        // The section id is narrowed with intValue() and widened back to Long, so an id of 7 looks
        // up key 7L. The id must not be null, and a section missing from the map sends null to
        // bind.
        childViewHolder.bind(child, sectionShelfCapacityMap.get(Long.valueOf(child.getSectionId().intValue())));
    }
}
