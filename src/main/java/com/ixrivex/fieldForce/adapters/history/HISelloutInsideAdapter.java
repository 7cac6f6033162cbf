/*
 * Shows the products of one sell-out entry, one row per HSelloutItemBean taken from a private copy
 * of the given list, with the product name, quantity and serial numbers. It inflates the same row
 * layout as HISelloutAdapter but keeps all three labels in use. Rows have no click handling.
 */
package com.ixrivex.fieldForce.adapters.history;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.history.HSelloutItemBean;
import com.ixrivex.fieldForce.objects.history.HSelloutSNBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class HISelloutInsideAdapter extends RecyclerView.Adapter<HISelloutInsideAdapter.DataObjectHolder> {
    private final Activity activity;
    private final List<HSelloutItemBean> mOriginalValues;

    public HISelloutInsideAdapter(Activity context, List<HSelloutItemBean> mOriginalValues) {
        this.activity = context;
        this.mOriginalValues = new ArrayList<>();
        this.mOriginalValues.addAll(mOriginalValues);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.history_sell_out_item_, parent, false);
        return new DataObjectHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        HSelloutItemBean hSelloutItemBean = mOriginalValues.get(position);
        // A null element is skipped, so nothing in its row is set.
        if (hSelloutItemBean != null) {
            holder.txtProductName.setText(hSelloutItemBean.getItemName());
            holder.txtProductQty.setText(hSelloutItemBean.getQuantity());
            // Serial numbers are joined one per line, each followed by "\n". For example, "A1" and
            // "B2" give "A1\nB2\n", including the trailing newline.
            StringBuilder sb = new StringBuilder();
            if (hSelloutItemBean.getSerialNumbers() != null && hSelloutItemBean.getSerialNumbers().size() > 0) {
                for (HSelloutSNBean snBean : hSelloutItemBean.getSerialNumbers()) {
                    sb.append(snBean.getSerialNumber());
                    sb.append("\n");
                }
            }
            // The label is hidden for a null or empty list. A non-empty list always gives a
            // non-empty string, because each entry adds at least the newline.
            if (sb.length() > 0) {
                holder.lblSN.setText(sb.toString());
                holder.lblSN.setVisibility(View.VISIBLE);
            } else {
                holder.lblSN.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list and the size otherwise.
        return mOriginalValues == null || mOriginalValues.size() == 0 ? 0 : mOriginalValues.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView txtProductName;
        TextView txtProductQty;
        TextView lblSN;

        /**
         * Fonts are set once per inflated row, and unlike HISelloutAdapter the quantity and serial
         * labels are left visible.
         */
        DataObjectHolder(View itemView) {
            super(itemView);

            txtProductName = itemView.findViewById(R.id.txtProductName);
            txtProductName.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtProductQty = itemView.findViewById(R.id.txtProductQty);
            txtProductQty.setTypeface(AppHelper.getTypefaceMedium(activity));
            lblSN = itemView.findViewById(R.id.lblSN);
            lblSN.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }
}
