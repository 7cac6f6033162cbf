/*
 * Shows past receipts as clickable rows, each with the receipt number and a formatted date and
 * time. A tap passes the bound ReceiptBean to the listener set through setOnItemClickListener. The
 * adapter keeps the caller's list itself rather than a copy, so changes to that list appear only
 * after the caller notifies the adapter.
 */
package com.ixrivex.fieldForce.adapters.receipts;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.saleOrder.receipt.ReceiptBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeFormat;

import java.util.Date;
import java.util.List;

public class HReceiptsAdapter extends RecyclerView.Adapter<HReceiptsAdapter.DataObjectHolder> {

    private OnClickListener onClickListener;
    /**
     * The same list instance the caller passed in.
     */
    private final List<ReceiptBean> myDataSet;
    private final Activity activity;

    public HReceiptsAdapter(Activity activity, List<ReceiptBean> myDataSet) {
        this.activity = activity;
        this.myDataSet = myDataSet;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.history_receipt_list_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, int position) {
        final ReceiptBean item = myDataSet.get(position);
        // The receipt is tagged on the row root so the click handler reports the item currently
        // bound to that row.
        holder.view.setTag(item);

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReceiptBean clickedReceipt = (ReceiptBean) holder.view.getTag();
                // Calls the listener without a null check, so it must be set before rows can be
                // tapped.
                onClickListener.onItemClick(clickedReceipt);
            }
        });

        holder.txtNumber.setText(item.getNumber());

        try {
            // The receipt date is read as epoch milliseconds; any failure while converting or
            // formatting it leaves the field empty instead of breaking the bind.
            Date date = new Date(item.getDate());
            holder.txtDateTime.setText(DateTimeFormat.default_dd_mmm_yyyy_hms_a.getDateFormat().format(date));
        } catch (Exception e) {
            holder.txtDateTime.setText("");
        }

    }

    @Override
    public int getItemCount() {
        return myDataSet.size();
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView txtNumber, txtDateTime;
        /**
         * The row's root view, which carries the tag and the click listener.
         */
        View view;

        DataObjectHolder(View item) {
            super(item);

            this.view = item;

            txtNumber = item.findViewById(R.id.txtNumber);
            txtNumber.setTypeface(AppHelper.getTypefaceMedium(activity));

            txtDateTime = item.findViewById(R.id.txtDateTime);
            txtDateTime.setTypeface(AppHelper.getTypefaceMedium(activity));

        }
    }

    public void setOnItemClickListener(OnClickListener clickListener) {
        this.onClickListener = clickListener;
    }

    public interface OnClickListener {
        void onItemClick(ReceiptBean bean);
    }
}
