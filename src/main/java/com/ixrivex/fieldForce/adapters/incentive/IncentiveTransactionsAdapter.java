/*
 * Shows point transactions as RecyclerView rows giving date, whole-number points, status and a
 * combined name and description. The constructor copies the given PointBean list.
 * onCreateViewHolder inflates a row whose holder styles its four labels once, and onBindViewHolder
 * fills them for the bean at each position.
 */
package com.ixrivex.fieldForce.adapters.incentive;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.incentive.PointBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class IncentiveTransactionsAdapter extends RecyclerView.Adapter<IncentiveTransactionsAdapter.DataObjectHolder> {
    private final List<PointBean> mOriginalValues;
    private final Activity activity;

    public IncentiveTransactionsAdapter(Activity activity, List<PointBean> results) {
        this.activity = activity;
        // Own copy of the results, so the caller's later edits do not alter the rows; a null
        // results makes addAll throw NullPointerException.
        mOriginalValues = new ArrayList<>();
        mOriginalValues.addAll(results);
    }


    class DataObjectHolder extends RecyclerView.ViewHolder {

        private final TextView lblDate;
        private final TextView lbPoints;
        private final TextView lbStatus;
        private final TextView lblDescription;


        DataObjectHolder(View itemView) {
            super(itemView);

            lblDate = itemView.findViewById(R.id.lblDate);
            lblDate.setTypeface(AppHelper.getTypefaceMedium(activity));

            lbPoints = itemView.findViewById(R.id.lbPoints);
            lbPoints.setTypeface(AppHelper.getTypefaceMedium(activity));

            lbStatus = itemView.findViewById(R.id.lbStatus);
            lbStatus.setTypeface(AppHelper.getTypefaceMedium(activity));

            lblDescription = itemView.findViewById(R.id.lblDescription);
            lblDescription.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }

    @Override
    public IncentiveTransactionsAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View view;
        view = LayoutInflater.from(activity).inflate(R.layout.incentive_transaction_item, parent, false);


        return new IncentiveTransactionsAdapter.DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final IncentiveTransactionsAdapter.DataObjectHolder holder, final int position) {
        final PointBean pointBean = mOriginalValues.get(position);


        holder.lblDate.setText(pointBean.getTransactionDateFormatted());

        // The points label is blanked before the conversion. If the conversion throws, for example
        // on a null amount, the caught exception then leaves an empty label instead of the
        // recycled row's old value.
        holder.lbPoints.setText("");
        try {
            // Shows the amount as a whole number through toBigInteger and intValue; any exception
            // along the way is only logged, not shown to the user.
            holder.lbPoints.setText(String.valueOf(pointBean.getAmount().toBigInteger().intValue()));
        } catch (Exception e) {
            Log.d("Exception", "Exception : " + e);
        }
        holder.lbStatus.setText(pointBean.getStatusName());

        // Name and description are joined with a line break only when both are non-empty. Bonus
        // and Q1 give Bonus, a newline, then Q1; only a description gives just that description;
        // neither gives an empty label.
        String s = "";
        if (pointBean.getName() != null && !pointBean.getName().equals("")) {
            s = pointBean.getName();
        }
        if (pointBean.getDescription() != null && !pointBean.getDescription().equals("")) {
            if (!s.isEmpty()) {
                s = s + "\n";
            }
            s = s + pointBean.getDescription();
        }
        holder.lblDescription.setText(s);

    }


    @Override
    public int getItemCount() {
        return this.mOriginalValues.size();
    }

}
