/*
 * Shows audit groups as an expandable list: each LowProductAuditBean is a parent row and its
 * ProductBean entries are child rows. The group list is handed to ExpandableRecyclerAdapter, which
 * calls the create and bind methods here for parents and children. Child holders get the language
 * choice, the image popup, the three audit display flags and productAuditMap, the same map
 * instance for every child.
 */
package com.ixrivex.fieldForce.adapters.audit.preAuditSummaryAdapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.ixrivex.fieldForce.objects.ProductBean;
import com.ixrivex.fieldForce.objects.audit.LowProductAuditBean;
import com.ixrivex.fieldForce.views.ImagePopup;

import java.util.List;
import java.util.TreeMap;

public class PreAuditSummaryAdapter extends ExpandableRecyclerAdapter<LowProductAuditBean,
        ProductBean, PreAuditSummaryParentViewHolder, PreAuditSummaryChildViewHolder> {

    private final LayoutInflater mInflater;
    private final boolean isDefaultLanguage;
    private final boolean hasYesQtyAudit;
    private final boolean removeLowAudit;
    private final boolean showSkuImageInAudit;
    private final Activity activity;
    private final ImagePopup imagePopup;
    private final TreeMap<String, ProductBean> productAuditMap;


    public PreAuditSummaryAdapter(Activity activity, boolean isDefaultLanguage, ImagePopup imagePopup, List<LowProductAuditBean> lowProductAuditBeanArrayList, boolean hasYesQtyAudit, boolean removeLowAudit, boolean showSkuImageInAudit, TreeMap<String, ProductBean> productAuditMap) {

        super(lowProductAuditBeanArrayList);
        // One inflater is made from the activity and reused for every parent and child row.
        mInflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.imagePopup = imagePopup;
        this.hasYesQtyAudit = hasYesQtyAudit;
        this.removeLowAudit = removeLowAudit;
        this.showSkuImageInAudit = showSkuImageInAudit;
        this.productAuditMap = productAuditMap;
    }

    @Override
    public PreAuditSummaryParentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup, int viewType) {
        View productView = mInflater.inflate(R.layout.low_product_audit_item, parentViewGroup, false);
        return new PreAuditSummaryParentViewHolder(productView, activity);
    }

    @Override
    public PreAuditSummaryChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup, int viewType) {
        View productAuditView = mInflater.inflate(R.layout.activity_product_pre_audit_item, childViewGroup, false);
        // Every child holder is built with the same flags and the same productAuditMap, so any
        // change made through the map by one holder is seen by all of them and by the caller.
        return new PreAuditSummaryChildViewHolder(productAuditView, activity, isDefaultLanguage, imagePopup, hasYesQtyAudit, removeLowAudit, showSkuImageInAudit, productAuditMap);
    }

    @Override
    public void onBindParentViewHolder(PreAuditSummaryParentViewHolder bookmarkCategoryViewHolder, int position, LowProductAuditBean vParent) {
        // Binding is delegated to the holders' bind methods, which receive only the row's item,
        // not its position.
        bookmarkCategoryViewHolder.bind(vParent);
    }

    @Override
    public void onBindChildViewHolder(PreAuditSummaryChildViewHolder preAuditSummaryChildViewHolder, int groupPosition, int childPosition, ProductBean childListItem) {
        preAuditSummaryChildViewHolder.bind(childListItem);
    }
}
