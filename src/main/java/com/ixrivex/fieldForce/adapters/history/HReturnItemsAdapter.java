/*
 * Lists the items of returns in a RecyclerView, showing product name, quantity, unit, reason and
 * date for each HReturnItemBean. The constructor copies the given items into two lists:
 * mOriginalValues keeps the full set and mDisplayedValues holds what the rows show. filter
 * rebuilds the displayed list from the full set, keeping only items whose visit return id equals
 * the given text, and then redraws every row. Reason, date, quantity and unit are hidden with GONE
 * when missing, so a recycled row does not keep a previous item's value.
 */
package com.ixrivex.fieldForce.adapters.history;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.history.HReturnItemBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class HReturnItemsAdapter extends RecyclerView.Adapter<HReturnItemsAdapter.DataObjectHolder> {
    private final Activity activity;
    /**
     * Rows bound by onBindViewHolder; filter clears and refills it.
     */
    private final List<HReturnItemBean> mDisplayedValues;
    /**
     * Full, unfiltered set; filter reads it but never changes it.
     */
    private final List<HReturnItemBean> mOriginalValues;

    public HReturnItemsAdapter(Activity activity, List<HReturnItemBean> returns) {
        this.activity = activity;
        this.mOriginalValues = new ArrayList<>();
        this.mDisplayedValues = new ArrayList<>();
        this.mOriginalValues.addAll(returns);
        this.mDisplayedValues.addAll(returns);
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {
        RelativeLayout linearBody;
        TextView txtTitle, txtQty, txtUOM, txtReason, txtDate;
        DataObjectHolder(View v) {
            super(v);
            linearBody = v.findViewById(R.id.linearBody);

            txtTitle = v.findViewById(R.id.txtTitle);
            txtTitle.setTypeface(AppHelper.getTypefaceMedium(activity));

            txtQty = v.findViewById(R.id.txtQty);
            txtQty.setTypeface(AppHelper.getTypefaceMedium(activity));

            txtUOM = v.findViewById(R.id.txtUOM);
            txtUOM.setTypeface(AppHelper.getTypefaceMedium(activity));

            txtReason = v.findViewById(R.id.txtReason);
            txtReason.setTypeface(AppHelper.getTypefaceMedium(activity));

            txtDate = v.findViewById(R.id.txtDate);
            txtDate.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.history_return_list_item,
                parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, int position) {
        HReturnItemBean bean = mDisplayedValues.get(position);
        if(bean != null){
            // A null name leaves the title as the recycled row last showed it.
            if(bean.getProductName() != null){
                holder.txtTitle.setText(bean.getProductName().trim());
            }
            // Only null hides the reason; an empty string leaves a visible empty field. Date and
            // unit, by contrast, hide on both null and empty.
            if(bean.getReasonDesc() != null){
                holder.txtReason.setText(bean.getReasonDesc().trim());
                holder.txtReason.setVisibility(View.VISIBLE);
            } else {
                holder.txtReason.setVisibility(View.GONE);
            }
            if(bean.getDateLabel() != null && !bean.getDateLabel().equals("")){
                holder.txtDate.setText(bean.getDateLabel().trim());
                holder.txtDate.setVisibility(View.VISIBLE);
            }else {
                holder.txtDate.setVisibility(View.GONE);
            }

            // Only null hides the quantity; the text is trimmed before display.
            if(bean.getQuantity() != null){
                holder.txtQty.setText(bean.getQuantity().trim());
                holder.txtQty.setVisibility(View.VISIBLE);
            }else {
                holder.txtQty.setVisibility(View.GONE);
            }

            if(bean.getUom() != null && !bean.getUom().equals("")){
                holder.txtUOM.setText(bean.getUom().trim());
                holder.txtUOM.setVisibility(View.VISIBLE);
            }else {
                holder.txtUOM.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        if(mDisplayedValues == null || mDisplayedValues.size() == 0){
            return 0;
        }
        return mDisplayedValues.size();
    }


    // Filter by visit return id
    @SuppressLint("DefaultLocale")
	public void filter(String charText) {
        // Cleared first so each call starts from the full set, not from the previous filter's
        // result.
        mDisplayedValues.clear();
        // Empty text restores every item in its original order; charText must not be null.
        if (charText.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            for (HReturnItemBean wp : mOriginalValues) {

                // Equality, not a substring match. The text is lowercased but the id is not, so
                // for "AB12" only items whose id is exactly "ab12" are kept. Null items and items
                // with a null id are skipped.
                if (wp != null && wp.getVisitReturnId() != null && wp.getVisitReturnId().equals(charText.toLowerCase())) {
                    mDisplayedValues.add(wp);
                }
            }
        }
        // Redraws all rows, since the displayed list may have changed at any position.
        notifyDataSetChanged();
    }
}
