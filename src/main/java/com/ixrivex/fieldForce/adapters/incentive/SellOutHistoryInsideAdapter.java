/*
 * Shows a read-only list of sold-out items, each row giving the item name, serial number, quantity
 * and status. The dataset is copied at construction. Each bind reads one SellOutItemBean by
 * position and hides the quantity and status views when there is nothing to show.
 */
package com.ixrivex.fieldForce.adapters.incentive;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.incentive.SellOutItemBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class SellOutHistoryInsideAdapter extends RecyclerView.Adapter<SellOutHistoryInsideAdapter.DataObjectHolder> {
    private final Activity activity;
    private final List<SellOutItemBean> mDisplayedValues;

    public SellOutHistoryInsideAdapter(Activity activity, List<SellOutItemBean> myDataset) {
        this.activity = activity;
        this.mDisplayedValues = new ArrayList<>();
        this.mDisplayedValues.addAll(myDataset);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.activity).inflate(R.layout.activity_history_sell_out_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, int position) {
        // Null entries are skipped, so their rows are not bound.
        final SellOutItemBean obj = mDisplayedValues.get(position);
        if (obj != null) {
            holder.txtProductName.setText(obj.getItemName());
            // A missing serial number shows as blank text.
            if (obj.getSerialNumber() != null) {
                holder.txtSerialNumber.setText(obj.getSerialNumber());
            } else {
                holder.txtSerialNumber.setText("");
            }

            // Quantity shows only above 1: 3 gives the Quantity string, a space and 3, while 1 or
            // null hides the view.
            if (obj.getQuantity() != null && obj.getQuantity() > 1) {
                String qtyStr = activity.getResources().getString(R.string.Quantity) + " " + obj.getQuantity();
                holder.txtQty.setText(qtyStr);
                holder.txtQty.setVisibility(View.VISIBLE);
            } else {
                holder.txtQty.setVisibility(View.GONE);
            }

            // The status id picks the text color: 2 gives green, 5 red, 10 the accent color, and
            // any other id gray. With no id, no color is set.
            if (obj.getStatusId() != null) {
                switch (obj.getStatusId()) {
                    case 2:
                        holder.txtStatus.setTextColor(activity.getResources().getColor(R.color.green));
                        break;
                    case 5:
                        holder.txtStatus.setTextColor(activity.getResources().getColor(R.color.red));
                        break;
                    case 10:
                        holder.txtStatus.setTextColor(activity.getResources().getColor(R.color.colorAccent));
                        break;
                    default:
                        holder.txtStatus.setTextColor(activity.getResources().getColor(R.color.gray));
                        break;
                }
            }

            // The status text is hidden when its name is null or empty, whatever the id.
            if (obj.getStatusName() == null || obj.getStatusName().equals("")) {
                holder.txtStatus.setVisibility(View.GONE);
            } else {
                holder.txtStatus.setText(obj.getStatusName());
                holder.txtStatus.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return (mDisplayedValues == null || mDisplayedValues.size() == 0) ? 0 : mDisplayedValues.size();
    }

    /**
     * Finds the four text views once per inflated row and sets their typeface.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView txtProductName, txtSerialNumber, txtStatus, txtQty;

        DataObjectHolder(View itemView) {
            super(itemView);
            txtProductName = itemView.findViewById(R.id.txtProductName);
            txtProductName.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtSerialNumber = itemView.findViewById(R.id.txtSerialNumber);
            txtSerialNumber.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtStatus = itemView.findViewById(R.id.txtStatus);
            txtStatus.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtQty = itemView.findViewById(R.id.txtQty);
            txtQty.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
