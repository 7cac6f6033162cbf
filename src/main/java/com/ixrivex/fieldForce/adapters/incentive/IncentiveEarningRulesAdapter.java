/*
 * Lists incentives in a RecyclerView with each one's name and optional from and to dates, and
 * narrows the list by a name search. The constructor copies the given data into two lists.
 * mOriginalValues stays fixed, and mDisplayedValues is what getItemCount and onBindViewHolder
 * read. filter rebuilds the displayed list from the original and calls notifyDataSetChanged.
 * Tapping a row passes the bound IncentiveBean to the listener set through setOnItemClickListener.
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
import com.ixrivex.fieldForce.objects.incentive.IncentiveBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class IncentiveEarningRulesAdapter extends RecyclerView.Adapter<IncentiveEarningRulesAdapter.DataObjectHolder> {

    /**
     * This is the full set that filter searches. It is not changed after construction, so clearing
     * the search restores every item in its first order.
     */
    private final List<IncentiveBean> mOriginalValues;
    private final List<IncentiveBean> mDisplayedValues;
    private final Activity activity;
    private OnClickListener onClickListener;

    public IncentiveEarningRulesAdapter(Activity context, List<IncentiveBean> data) {
        this.activity = context;
        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();

        mOriginalValues.addAll(data);
        mDisplayedValues.addAll(data);
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(activity).inflate(R.layout.incentive_earning_rules_item, parent, false);
        return new DataObjectHolder(rowView);
    }

    @Override
    public void onBindViewHolder(@NonNull final DataObjectHolder holder, int position) {

        final IncentiveBean incentiveObject = mDisplayedValues.get(position);
        // The bean is stored as the row's tag so the click handler reads whichever bean the
        // recycled row currently shows, not the one bound when the listener was made.
        holder.view.setTag(incentiveObject);

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IncentiveBean incentive = (IncentiveBean) holder.view.getTag();
                // The listener is called without a null check, so setOnItemClickListener has to
                // run before the user can tap a row.
                onClickListener.onItemClick(incentive);
            }
        });

        holder.lblIncentive.setText(incentiveObject.getName());

        // Each date line is set on both branches so a recycled row never keeps the previous item's
        // text. For example, a bean with a from date but no to date shows the from string, a space
        // and the DateUtils-formatted date, with an empty to line.
        if (incentiveObject.getFromDate() != null) {

            String fromDate = activity.getResources().getString(R.string.from) + " " + DateUtils.getDisplayedDate(incentiveObject.getFromDate());
            holder.lblFromDate.setText(fromDate);

        } else {
            holder.lblFromDate.setText("");
        }

        if (incentiveObject.getToDate() != null) {

            String toDate = activity.getResources().getString(R.string.to) + " " + DateUtils.getDisplayedDate(incentiveObject.getToDate());
            holder.lblToDate.setText(toDate);

        } else {
            holder.lblToDate.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return mDisplayedValues.size();
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onItemClick(IncentiveBean incentive);
    }

    /**
     * Does a case-insensitive substring match on the name against the original list. For example,
     * "gold" keeps "Summer Gold Bonus" and drops "Silver Drive", and an empty string shows every
     * item again. The displayed list is cleared first, so repeated calls never stack results.
     */
    public void filter(String text) {
        mDisplayedValues.clear();
        if (text.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            for (IncentiveBean object : mOriginalValues) {
                if (object.getName().toLowerCase().contains(text.toLowerCase())) {
                    mDisplayedValues.add(object);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the row view for the tag and click, plus its three labels. The medium typeface is set
     * once, when the row is inflated.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {

        private final View view;
        private final TextView lblIncentive;
        private final TextView lblFromDate;
        private final TextView lblToDate;

        DataObjectHolder(View row) {
            super(row);
            view = row;
            lblIncentive = row.findViewById(R.id.lblIncentive);
            lblIncentive.setTypeface(AppHelper.getTypefaceMedium(activity));
            lblFromDate = row.findViewById(R.id.lblFromDate);
            lblFromDate.setTypeface(AppHelper.getTypefaceMedium(activity));
            lblToDate = row.findViewById(R.id.lblToDate);
            lblToDate.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }
}
