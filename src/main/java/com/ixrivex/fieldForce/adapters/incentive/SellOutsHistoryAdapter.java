/*
 * Lists serial numbers as plain text rows and reports which one was tapped. It reuses the history
 * item layout, hiding its product name and status views. The caller's list is kept by reference,
 * so changes to it show once the caller notifies the adapter. Taps go to the listener set through
 * setOnItemClickListener, which must be set before any row is tapped.
 */
package com.ixrivex.fieldForce.adapters.incentive;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class SellOutsHistoryAdapter extends RecyclerView.Adapter<SellOutsHistoryAdapter.DataObjectHolder> {
    private OnClickListener onClickListener;
    private final Activity activity;
    private final List<String> myDataSet;

    public SellOutsHistoryAdapter(Activity activity, List<String> myDataset) {
        this.activity = activity;
        this.myDataSet = myDataset;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.activity).inflate(R.layout.activity_history_sell_out_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, int position) {
        // The serial number is also stored as the tag, and the click handler reads it back from
        // there. A null entry gets blank text and no new click handler.
        final String obj = myDataSet.get(position);
        if (obj != null) {
            holder.txtSerialNumber.setTag(obj);
            holder.txtSerialNumber.setText(obj);
            holder.linearBody.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String tag = ((String) holder.txtSerialNumber.getTag());
                    onClickListener.onItemClick(tag);
                }
            });
        } else {
            holder.txtSerialNumber.setText("");
        }

    }

    @Override
    public int getItemCount() {
        // Counts the caller's list directly, so that list must not be null.
        return myDataSet.size();
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {
        LinearLayout linearBody;
        TextView txtProductName, txtSerialNumber, txtStatus;

        DataObjectHolder(View itemView) {
            super(itemView);
            linearBody = itemView.findViewById(R.id.linearBody);
            txtProductName = itemView.findViewById(R.id.txtProductName);
            txtProductName.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtStatus = itemView.findViewById(R.id.txtStatus);
            txtStatus.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtSerialNumber = itemView.findViewById(R.id.txtSerialNumber);
            txtSerialNumber.setTypeface(AppHelper.getTypefaceMedium(activity));
            // Rows show only the serial number, so the other two views are hidden once, at
            // creation.
            txtStatus.setVisibility(View.GONE);
            txtProductName.setVisibility(View.GONE);
        }
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * onItemClick receives the tapped row's serial number string.
     */
    public interface OnClickListener {
        void onItemClick(String serialNumber);
    }
}
