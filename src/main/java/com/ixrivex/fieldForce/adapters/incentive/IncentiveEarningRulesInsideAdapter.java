/*
 * Shows a fixed list of earning rules as rows of rule name and point value, copying the given data
 * once in the constructor. It has no filter, no click handling and no way to replace the data
 * afterwards, so adding to or removing from the caller's list later does not change the rows.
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
import com.ixrivex.fieldForce.objects.incentive.IncentiveEarningRuleBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class IncentiveEarningRulesInsideAdapter extends RecyclerView.Adapter<IncentiveEarningRulesInsideAdapter.DataObjectHolder> {

    private final List<IncentiveEarningRuleBean> mDisplayedValues;
    private final Activity activity;

    public IncentiveEarningRulesInsideAdapter(Activity context, List<IncentiveEarningRuleBean> data) {
        this.activity = context;
        mDisplayedValues = new ArrayList<>();
        mDisplayedValues.addAll(data);
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(activity).inflate(R.layout.incentive_earning_rules_inside_item, parent, false);
        return new DataObjectHolder(rowView);
    }

    @Override
    public void onBindViewHolder(@NonNull final DataObjectHolder holder, int position) {

        final IncentiveEarningRuleBean ruleObject = mDisplayedValues.get(position);
        holder.lblName.setText(ruleObject.getName());

        // A null value gives an empty label instead of the text "null". Setting the label on both
        // branches also clears whatever a recycled row showed before; for example, a value of 25
        // is shown as "25".
        if (ruleObject.getValue() != null) {
            holder.lblPoint.setText(String.valueOf(ruleObject.getValue()));
        } else {
            holder.lblPoint.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return mDisplayedValues.size();
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {

        private final TextView lblName;
        /**
         * lblStatus is looked up only to be hidden and is never filled, so every row in this list
         * shows just the name and points.
         */
        private final TextView lblStatus;
        private final TextView lblPoint;

        DataObjectHolder(View row) {
            super(row);
            lblName = row.findViewById(R.id.lblName);
            lblName.setTypeface(AppHelper.getTypefaceMedium(activity));
            lblStatus = row.findViewById(R.id.lblStatus);
            lblStatus.setVisibility(View.GONE);
            lblPoint = row.findViewById(R.id.lblPoint);
            lblPoint.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }
}
