/*
 * Lists redeem entries in a popup as rows of reward name, redeem date and points. The constructor
 * copies the given list once, and getItemCount and onBindViewHolder read that copy. Adding to or
 * removing from the caller's list afterwards therefore does not change what is shown.
 */
package com.ixrivex.fieldForce.adapters.incentive;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.incentive.IncentiveRedeemBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class IncentivePendingRedeemPopupAdapter extends RecyclerView.Adapter<IncentivePendingRedeemPopupAdapter.DataObjectHolder> {

    private final List<IncentiveRedeemBean> mDisplayedValues;
    private final Activity activity;

    public IncentivePendingRedeemPopupAdapter(Activity context, List<IncentiveRedeemBean> data) {
        this.activity = context;
        mDisplayedValues = new ArrayList<>();
        mDisplayedValues.addAll(data);
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(activity).inflate(R.layout.incentive_pending_redeem_popup_item, parent, false);
        return new DataObjectHolder(rowView);
    }

    @Override
    public void onBindViewHolder(@NonNull final DataObjectHolder holder, int position) {

        final IncentiveRedeemBean redeemObject = mDisplayedValues.get(position);
        holder.lblName.setText(redeemObject.getRewardName());

        // The date and the points each fall back to an empty string when missing, and both
        // branches set the label so a recycled row never keeps the previous entry's text. The date
        // goes through DateUtils.getDisplayedDate and the points through String.valueOf, so 150
        // becomes "150".
        if (redeemObject.getRedeemDate() != null) {
            holder.lblDate.setText(DateUtils.getDisplayedDate(redeemObject.getRedeemDate()));
        } else {
            holder.lblDate.setText("");
        }

        if (redeemObject.getPoints() != null) {
            holder.lblPoint.setText(String.valueOf(redeemObject.getPoints()));
        } else {
            holder.lblPoint.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return mDisplayedValues.size();
    }

    /**
     * Caches the three labels and gives each the medium typeface once, when the row is first
     * inflated.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {

        private final TextView lblName;
        private final TextView lblDate;
        private final TextView lblPoint;

        DataObjectHolder(View row) {
            super(row);
            lblName = row.findViewById(R.id.lblName);
            lblName.setTypeface(AppHelper.getTypefaceMedium(activity));
            lblDate = row.findViewById(R.id.lblDate);
            lblDate.setTypeface(AppHelper.getTypefaceMedium(activity));
            lblPoint = row.findViewById(R.id.lblPoint);
            lblPoint.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }
}
