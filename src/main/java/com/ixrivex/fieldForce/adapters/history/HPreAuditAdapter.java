/*
 * Shows pre-audit history rows and supports filtering them by text. Each row stacks a placement,
 * brand and product name on three lines, then an availability value and a requested quantity.
 * mOriginalValues keeps every bean from the constructor, while mDisplayedValues holds the ones
 * currently shown. onBindViewHolder and getItemCount read only the displayed list, and filter
 * rebuilds it from the originals before refreshing. isDefaultLanguage is passed to every
 * getDisplay* call, so binding and filtering use names in the same language.
 */
package com.ixrivex.fieldForce.adapters.history;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.history.HPreAuditBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class HPreAuditAdapter extends RecyclerView.Adapter<HPreAuditAdapter.DataObjectHolder> {
    private final Activity activity;
    /**
     * These are the rows currently shown. filter refills or replaces this list, so it can be
     * shorter than mOriginalValues, but it keeps their order.
     */
    private List<HPreAuditBean> mDisplayedValues;
    /**
     * This is the full set from the constructor. filter always searches this list, so a narrower
     * search can widen again.
     */
    private final List<HPreAuditBean> mOriginalValues;
    private final boolean isDefaultLanguage;

    class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView child_list_item_text;
        TextView child_list_item_value1;
        TextView child_list_item_value2;

        DataObjectHolder(View itemView) {
            super(itemView);
            child_list_item_text = itemView.findViewById(R.id.child_list_item_text);
            child_list_item_text.setTypeface(AppHelper.getTypefaceMedium(activity));
            child_list_item_value1 = itemView.findViewById(R.id.child_list_item_value1);
            child_list_item_value1.setTypeface(AppHelper.getTypefaceMedium(activity));
            child_list_item_value2 = itemView.findViewById(R.id.child_list_item_value2);
            child_list_item_value2.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }

    public HPreAuditAdapter(Activity activity, boolean isDefaultLanguage, List<HPreAuditBean> myDataSet) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.mOriginalValues = new ArrayList<>();
        this.mDisplayedValues = new ArrayList<>();
        // Both lists are separate copies of the same data, so clearing the displayed one in filter
        // leaves the originals intact.
        mOriginalValues.addAll(myDataSet);
        mDisplayedValues.addAll(myDataSet);
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.history_product_audit_section_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataObjectHolder holder, int position) {
        HPreAuditBean productAuditBean = mDisplayedValues.get(position);
        String parentPlacementName = productAuditBean.getDisplayPlacement(isDefaultLanguage);
        String parentBrandName = productAuditBean.getDisplayBrand(isDefaultLanguage);
        String parentProductName = productAuditBean.getDisplayProduct(isDefaultLanguage);

        // Placement Shelf 1, brand Acme and product Chips appear as those three names, one per
        // line, in a single label.
        String child_list_item_text = parentPlacementName + "\n" + parentBrandName + "\n" + parentProductName;

        holder.child_list_item_text.setText(child_list_item_text);
        if (productAuditBean.getAvailableQuantity() != null) {
            // Availability name Partial with quantity 5 shows as "Partial(5)". Without a quantity,
            // only the name is shown.
            String availQty = productAuditBean.getAvailabilityName() + "(" + productAuditBean.getAvailableQuantity() + ")";
            holder.child_list_item_value1.setText(availQty);
        } else {
            holder.child_list_item_value1.setText(productAuditBean.getAvailabilityName());
        }

        Integer rq_quantity = productAuditBean.getRequestedQuantity();
        if (rq_quantity != null) {
            // A requested quantity of 3 shows as "Qty:3"; null clears the text so a recycled row
            // shows nothing stale.
            String availQty = "Qty:" + rq_quantity;
            holder.child_list_item_value2.setText(availQty);
        } else {
            holder.child_list_item_value2.setText("");
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (mDisplayedValues != null && mDisplayedValues.size() != 0) {
            count = mDisplayedValues.size();
        }
        return count;
    }

    public void filter(String charText) {
        mDisplayedValues.clear();
        // An empty query restores every original bean in its original order.
        if (charText.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            mDisplayedValues = new ArrayList<>();
            for (HPreAuditBean productAuditBean : mOriginalValues) {
                String placementName = productAuditBean.getDisplayPlacement(isDefaultLanguage);
                String brandName = productAuditBean.getDisplayBrand(isDefaultLanguage);
                String productName = productAuditBean.getDisplayProduct(isDefaultLanguage);
                // The match is a case-insensitive substring test on any of the three display
                // names, e.g. "cola" matches a brand "Diet Cola".
                if (placementName.toLowerCase().contains(charText.toLowerCase()) ||
                        brandName.toLowerCase().contains(charText.toLowerCase()) ||
                        productName.toLowerCase().contains(charText.toLowerCase())) {
                    mDisplayedValues.add(productAuditBean);
                }
            }
        }
        // The whole displayed list may have changed, so a full refresh is requested rather than
        // per-item notifications.
        notifyDataSetChanged();
    }
}
