/*
 * Shows a list of receipts in a RecyclerView, one row per ReceiptBean with its number and
 * formatted date. onCreateViewHolder inflates a row and caches its two text views in the medium
 * typeface. onBindViewHolder fills those views and hooks a row click that reports the bound
 * receipt to the listener given to setOnItemClickListener. That listener must be set before any
 * row is tapped.
 */
package com.ixrivex.fieldForce.adapters.history;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.saleOrder.receipt.ReceiptBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class HReceiptAdapter extends RecyclerView.Adapter<HReceiptAdapter.DataObjectHolder> {
    private final Activity activity;
    /**
     * Holds the caller's own list, not a copy, so changes the caller makes to it are what the
     * adapter counts and binds.
     */
    private final List<ReceiptBean> myDataSet;
    private OnClickListener onClickListener;

    public HReceiptAdapter(Activity activity, List<ReceiptBean> objects) {
        this.activity = activity;
        this.myDataSet = objects;
    }

    public interface OnClickListener {
        void onItemClick(ReceiptBean _objects);
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView txtNumber, txtDateTime;
        View view;

        DataObjectHolder(View v) {
            super(v);
            view = v;

            txtNumber = v.findViewById(R.id.txtNumber);
            txtNumber.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtDateTime = v.findViewById(R.id.txtDateTime);
            txtDateTime.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.history_receipt_list_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, int position) {
        final ReceiptBean _objects = myDataSet.get(position);
        // Puts the bean on the row view so the click handler reads the receipt bound most
        // recently, even after the holder is reused for another position.
        holder.view.setTag(_objects);

        try {
            holder.view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Reads the tag at click time rather than capturing _objects, so a recycled
                    // row reports its current receipt.
                    ReceiptBean clickedReceipt = (ReceiptBean) holder.view.getTag();
                    onClickListener.onItemClick(clickedReceipt);
                }
            });

            holder.txtNumber.setText(_objects.getNumber());
            holder.txtDateTime.setText(_objects.getDateFormatted());
        } catch (Exception ex) {
            holder.txtDateTime.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return myDataSet.size();
    }

    public void setOnItemClickListener(final OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
