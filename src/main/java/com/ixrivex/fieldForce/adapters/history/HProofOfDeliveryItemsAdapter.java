/*
 * Shows delivered product lines with the product name, expected and delivered quantities and an
 * optional unit, and narrows them to one delivery through filter. A copy of the caller's list in
 * mOriginalValues is the filter source. A second list, mDisplayedValues, is what RecyclerView
 * binds; filter clears and refills it in place, then redraws every row.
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
import com.ixrivex.fieldForce.objects.history.HDeliveryItemBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class HProofOfDeliveryItemsAdapter extends RecyclerView.Adapter<HProofOfDeliveryItemsAdapter.DataObjectHolder> {

    private final Activity activity;
    private final List<HDeliveryItemBean> mOriginalValues;
    /**
     * Final because filter refills this same list instead of replacing it.
     */
    private final List<HDeliveryItemBean> mDisplayedValues;

    /**
     * Both lists start as copies of the same input, so every item shows until filter is called.
     */
    public HProofOfDeliveryItemsAdapter(Activity activity, List<HDeliveryItemBean> myDataSetFull) {
        this.activity = activity;

        this.mOriginalValues = new ArrayList<>();
        this.mDisplayedValues = new ArrayList<>();

        this.mOriginalValues.addAll(myDataSetFull);
        this.mDisplayedValues.addAll(myDataSetFull);
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.history_proof_of_delivery_list_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataObjectHolder holder, int position) {

        HDeliveryItemBean bean = mDisplayedValues.get(position);
        if (bean == null) return;

        if (bean.getProductName() != null)
            holder.txtTitle.setText(bean.getProductName().trim());
        // Quantities are strings, trimmed for display and cleared to "" when missing so a recycled
        // holder does not show the previous row's numbers.
        if (bean.getExpectedQuantity() != null)
            holder.txtE_Qty.setText(bean.getExpectedQuantity().trim());
        else
            holder.txtE_Qty.setText("");
        if (bean.getQuantity() != null)
            holder.txtD_Qty.setText(bean.getQuantity().trim());
        else
            holder.txtD_Qty.setText("");

        // The unit shows only when it is non-empty; otherwise GONE removes it from the layout.
        if (bean.getUnitName() != null && !bean.getUnitName().equals("")) {
            holder.sp_UOM.setText(bean.getUnitName().trim());
            holder.sp_UOM.setVisibility(View.VISIBLE);
        } else {
            holder.sp_UOM.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        if (mDisplayedValues == null || mDisplayedValues.size() == 0)
            return 0;
        else
            return mDisplayedValues.size();
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {

        TextView txtTitle;
        TextView txtE_Qty;
        TextView txtD_Qty;
        TextView sp_UOM;

        DataObjectHolder(View itemView) {
            super(itemView);

            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtTitle.setTypeface(AppHelper.getTypefaceMedium(activity));
            // The labels stay as locals because they only need their typeface once and are never
            // rebound.
            TextView lblO_Qty = itemView.findViewById(R.id.lblO_Qty);
            lblO_Qty.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtE_Qty = itemView.findViewById(R.id.txtE_Qty);
            txtE_Qty.setTypeface(AppHelper.getTypefaceMedium(activity));
            TextView lblD_Qty = itemView.findViewById(R.id.lblD_Qty);
            lblD_Qty.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtD_Qty = itemView.findViewById(R.id.txtD_Qty);
            txtD_Qty.setTypeface(AppHelper.getTypefaceMedium(activity));
            sp_UOM = itemView.findViewById(R.id.sp_UOM);
            sp_UOM.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }

    public void filter(String visitDeliveryId) {
        mDisplayedValues.clear();
        // An empty id restores every item.
        if (visitDeliveryId.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            // Keeps only items whose visit delivery id equals the lowercased argument exactly;
            // null items and items with no id are skipped.
            for (HDeliveryItemBean sc : mOriginalValues) {
                if (sc == null) continue;

                if (sc.getVisitDeliveryId() != null && sc.getVisitDeliveryId().equals(visitDeliveryId.toLowerCase())) {
                    mDisplayedValues.add(sc);
                }
            }
        }
        // Everything is redrawn because the set of rows can change completely.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
