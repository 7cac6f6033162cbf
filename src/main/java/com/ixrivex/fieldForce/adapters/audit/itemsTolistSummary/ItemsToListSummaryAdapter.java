/*
 * Shows a list of audit groups, each row holding the group's name and a nested vertical list of
 * its products. The outer adapter binds one LowProductAuditBean per row and gives that row's inner
 * RecyclerView a fresh ItemsToListSummaryChildViewHolder built from the group's product list.
 * Every child adapter receives the same productsToListMap instance, so selections made in any
 * group land in one map that the caller also holds.
 */
package com.ixrivex.fieldForce.adapters.audit.itemsTolistSummary;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.ProductBean;
import com.ixrivex.fieldForce.objects.audit.LowProductAuditBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ItemsToListSummaryAdapter extends RecyclerView.Adapter<ItemsToListSummaryAdapter.DataObjectHolder> {


    private final Activity activity;
    private final List<LowProductAuditBean> mOriginalValues;
    private final boolean isDefaultLanguage;
    private final HashMap<String, ProductBean> productsToListMap;


    public ItemsToListSummaryAdapter(Activity activity, boolean isDefaultLanguage, List<LowProductAuditBean> dataList, HashMap<String, ProductBean> productsToListMap) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;

        // Copies the incoming list into a new list, so later adds or removes on the caller's list
        // do not change the rows, while the beans themselves stay shared; a null dataList makes
        // addAll throw.
        this.mOriginalValues = new ArrayList<>();
        this.mOriginalValues.addAll(dataList);
        this.productsToListMap = productsToListMap;
    }


    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.low_product_audit_item, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {

        LowProductAuditBean pojo = mOriginalValues.get(position);
        holder.txtTitle.setText(pojo.getName());

        // A new child adapter is created on every bind, so a recycled row drops the previous
        // group's adapter and its items; the shared map is what carries the selections across.
        ItemsToListSummaryChildViewHolder adapter2 = new ItemsToListSummaryChildViewHolder(activity, isDefaultLanguage, pojo.getArrayList(), productsToListMap);
        holder.recycler_view.setAdapter(adapter2);

    }

    @Override
    public int getItemCount() {
        // mOriginalValues is always set in the constructor, so this yields its size, and 0 for an
        // empty group list.
        if (mOriginalValues != null && mOriginalValues.size() != 0)
            return mOriginalValues.size();
        else
            return 0;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    class DataObjectHolder extends RecyclerView.ViewHolder {

        TextView txtTitle;
        RecyclerView recycler_view;


        DataObjectHolder(View view) {

            super(view);


            this.txtTitle = view.findViewById(R.id.txtTitle);
            txtTitle.setTypeface(AppHelper.getTypefaceMedium(activity));

            this.recycler_view = view.findViewById(R.id.recycler_view);
            // The layout manager and animator are set once per holder rather than per bind, and
            // nested scrolling is turned off so the inner list does not take part in nested
            // scrolling with the outer one.
            recycler_view.setVisibility(View.VISIBLE);
            recycler_view.setHasFixedSize(true);

            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            recycler_view.setLayoutManager(layoutManager);
            recycler_view.setItemAnimator(new DefaultItemAnimator());
            recycler_view.setNestedScrollingEnabled(false);
        }
    }
}
