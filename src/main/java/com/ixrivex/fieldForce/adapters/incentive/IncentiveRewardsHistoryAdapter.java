/*
 * Shows a list of incentives as RecyclerView rows, each with its name, optional description,
 * sell-out progress, date range and a nested, date-ordered list of its redeems. The constructor
 * copies the given incentives into its own list, which getItemCount and onBindViewHolder both read
 * by position. onCreateViewHolder inflates one row layout, and the holder looks up and styles its
 * labels once. onBindViewHolder then fills those labels and rebuilds the nested redeem rows from
 * scratch on every bind, using CustomComparator to order them.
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
import com.ixrivex.fieldForce.objects.incentive.IncentiveBean;
import com.ixrivex.fieldForce.objects.incentive.IncentiveRedeemBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IncentiveRewardsHistoryAdapter extends RecyclerView.Adapter<IncentiveRewardsHistoryAdapter.DataObjectHolder> {
    /**
     * Private copy of the incentives handed to the constructor; row positions index straight into
     * it, and nothing in this class changes it after construction.
     */
    private final List<IncentiveBean> mDisplayedValues;
    private final Activity activity;

    /**
     * Copies the entries of results rather than keeping the caller's list, so later changes to
     * that list do not change the rows; a null results makes addAll throw NullPointerException.
     */
    public IncentiveRewardsHistoryAdapter(Activity activity, List<IncentiveBean> results) {
        this.activity = activity;
        this.mDisplayedValues = new ArrayList<>();
        mDisplayedValues.addAll(results);
    }

    /**
     * Holds the row's labels and the two containers for the redeem section, found once per
     * inflated row so binding avoids repeated lookups; each text label gets the medium typeface
     * here rather than on each bind.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {

        private final TextView lblIncentive;
        private final TextView lblIncentiveDesc;
        private final TextView lblRequiredSellOuts;
        private final TextView lblFromDate;
        private final TextView lblToDate;
        private final LinearLayout linearChild;
        private final LinearLayout linearChildHeader;
        private final TextView txtNoDATA;
        private final TextView lblName;
        private final TextView lblPoint;

        DataObjectHolder(View itemView) {
            super(itemView);

            lblIncentive = itemView.findViewById(R.id.lblIncentive);
            lblIncentive.setTypeface(AppHelper.getTypefaceMedium(activity));

            lblIncentiveDesc = itemView.findViewById(R.id.lblIncentiveDesc);
            lblIncentiveDesc.setTypeface(AppHelper.getTypefaceMedium(activity));

            lblRequiredSellOuts = itemView.findViewById(R.id.lblRequiredSellOuts);
            lblRequiredSellOuts.setTypeface(AppHelper.getTypefaceMedium(activity));

            lblFromDate = itemView.findViewById(R.id.lblFromDate);
            lblFromDate.setTypeface(AppHelper.getTypefaceMedium(activity));

            lblToDate = itemView.findViewById(R.id.lblToDate);
            lblToDate.setTypeface(AppHelper.getTypefaceMedium(activity));

            txtNoDATA = (TextView) itemView.findViewById(R.id.txtNoDATA);
            txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

            linearChild = (LinearLayout) itemView.findViewById(R.id.Child);
            linearChildHeader = (LinearLayout) itemView.findViewById(R.id.linearChildHeader);


            lblName = (TextView) itemView.findViewById(R.id.lblName);
            lblName.setTypeface(AppHelper.getTypefaceMedium(activity));
            lblPoint = (TextView) itemView.findViewById(R.id.lblPoint);
            lblPoint.setTypeface(AppHelper.getTypefaceMedium(activity));

        }
    }

    @Override
    public IncentiveRewardsHistoryAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View view;
        // Inflated against parent with attachToRoot false, so the row's layout parameters come
        // from the RecyclerView while the RecyclerView itself adds the view.
        view = LayoutInflater.from(activity).inflate(R.layout.incentive_reward_item, parent, false);


        return new IncentiveRewardsHistoryAdapter.DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final IncentiveRewardsHistoryAdapter.DataObjectHolder holder, final int position) {

        final IncentiveBean incentiveBean = mDisplayedValues.get(position);
        holder.lblIncentive.setText(incentiveBean.getName());
        if (incentiveBean.getDescription() != null && !incentiveBean.getDescription().equals("")) {
            holder.lblIncentiveDesc.setText(incentiveBean.getDescription());
            holder.lblIncentiveDesc.setVisibility(View.VISIBLE);
        } else {
            holder.lblIncentiveDesc.setText("");
            holder.lblIncentiveDesc.setVisibility(View.GONE);
        }

        // The progress line shows only when both counts exist and the actual count is below the
        // required one. Actual 3 and required 5 shows the minDevices text followed by 3/5, while 5
        // of 5, 7 of 5 or a missing count hides the label.
        if (incentiveBean.getRequiredSellOuts() != null && incentiveBean.getActualSellOuts() != null && incentiveBean.getActualSellOuts() < incentiveBean.getRequiredSellOuts()) {
            String s = activity.getResources().getString(R.string.minDevices) + " " + incentiveBean.getActualSellOuts() + "/" + incentiveBean.getRequiredSellOuts();
            holder.lblRequiredSellOuts.setText(s);
            holder.lblRequiredSellOuts.setVisibility(View.VISIBLE);
        } else {
            holder.lblRequiredSellOuts.setText("");
            holder.lblRequiredSellOuts.setVisibility(View.GONE);
        }
        // A missing from or to date blanks its label but, unlike the description, leaves it
        // visible.
        if (incentiveBean.getFromDate() != null) {
            String s = activity.getResources().getString(R.string.from) + " " + DateUtils.getDisplayedDate(incentiveBean.getFromDate());
            holder.lblFromDate.setText(s);
        } else {
            holder.lblFromDate.setText("");
        }
        if (incentiveBean.getToDate() != null) {
            String s = activity.getResources().getString(R.string.to) + " " + DateUtils.getDisplayedDate(incentiveBean.getToDate());
            holder.lblToDate.setText(s);
        } else {
            holder.lblToDate.setText("");
        }
        // Clearing the container first stops redeem rows from an earlier bound incentive piling up
        // under this one, and the two containers are made visible again because the empty branch
        // below hides them.
        holder.linearChild.removeAllViews();
        holder.linearChild.setVisibility(View.VISIBLE);
        holder.linearChildHeader.setVisibility(View.VISIBLE);
        List<IncentiveRedeemBean> redeemBeans = incentiveBean.getRedeems();
        if (redeemBeans != null && redeemBeans.size() > 0) {
            holder.txtNoDATA.setVisibility(View.GONE);
            // Sorts the list returned by getRedeems in place by redeem date before the child rows
            // are built from it.
            Collections.sort(redeemBeans, new CustomComparator());
            IncentiveRedeemBean el;
            for (int i = 0; i < redeemBeans.size(); i++) {
                el = redeemBeans.get(i);
                // Null entries are skipped, so the number of child rows can be smaller than the
                // list size.
                if (el != null) {
                    View view;
                    // A fresh child view is inflated for every redeem on every bind; with a null
                    // parent the root's layout parameters from the XML are not applied, so addView
                    // gives it the container's defaults.
                    view = LayoutInflater.from(activity).inflate(R.layout.incentive_reward_history_child_item, null);
                    final TextView lblName = (TextView) view.findViewById(R.id.lblName);
                    lblName.setTypeface(AppHelper.getTypefaceMedium(activity));
                    final TextView lblStatus = (TextView) view.findViewById(R.id.lblStatus);
                    lblStatus.setTypeface(AppHelper.getTypefaceMedium(activity));
                    final TextView lblDate = (TextView) view.findViewById(R.id.lblDate);
                    lblDate.setTypeface(AppHelper.getTypefaceMedium(activity));
                    final TextView lblPoint = (TextView) view.findViewById(R.id.lblPoint);
                    lblPoint.setTypeface(AppHelper.getTypefaceMedium(activity));
                    lblPoint.setTag(el);


                    lblName.setText(el.getRewardName());

                    if (el.getRewardName() != null) {
                        lblName.setText(el.getRewardName());
                    } else {
                        lblName.setText("");
                    }
                    // Text colour is picked from the status id alone: ids 2, 5 and 10 each get
                    // their own colour and any other id gets gray. A null id keeps the colour from
                    // the child layout, which is always the layout's own since the view was just
                    // inflated.
                    if (el.getStatusId() != null) {
                        switch (el.getStatusId()) {
                            case 2:
                                lblStatus.setTextColor(activity.getResources().getColor(R.color.green));
                                break;
                            case 5:
                                lblStatus.setTextColor(activity.getResources().getColor(R.color.red));
                                break;
                            case 10:
                                lblStatus.setTextColor(activity.getResources().getColor(R.color.colorAccent));
                                break;

                            default:
                                lblStatus.setTextColor(activity.getResources().getColor(R.color.gray));
                                break;

                        }
                    }
                    // The status label is hidden when the name is null or empty, even if a colour
                    // was set above.
                    if (el.getStatusName() != null && !el.getStatusName().equals("")) {
                        lblStatus.setText(el.getStatusName());
                        lblStatus.setVisibility(View.VISIBLE);
                    } else {
                        lblStatus.setVisibility(View.GONE);
                    }

                    if (el.getRedeemDate() != null) {
                        lblDate.setText(DateUtils.getDisplayedDate(el.getRedeemDate()));
                    } else {
                        lblDate.setText("");
                    }
                    // Points are shown through String.valueOf, so they appear in the value's own
                    // string form, and a null leaves the label blank.
                    if (el.getPoints() != null) {
                        lblPoint.setText(String.valueOf(el.getPoints()));
                    } else {
                        lblPoint.setText("");
                    }

                    holder.linearChild.addView(view);
                }
            }
        } else {
            // With no redeems, or a null list, only the no-data message is shown and both redeem
            // containers are hidden.
            holder.txtNoDATA.setVisibility(View.VISIBLE);
            holder.linearChild.setVisibility(View.GONE);
            holder.linearChildHeader.setVisibility(View.GONE);
        }

    }


    @Override
    public int getItemCount() {
        // Row count equals the size of the copied list, so it stays fixed for the life of the
        // adapter.
        return this.mDisplayedValues.size();
    }


    /**
     * This orders redeems by ascending redeem date. Any pair in which either redeem or date is
     * missing compares as equal.
     */
    private class CustomComparator implements Comparator<IncentiveRedeemBean> {
        @Override
        public int compare(IncentiveRedeemBean o1, IncentiveRedeemBean o2) {
            if (o1 != null && o2 != null && o1.getRedeemDate() != null && o2.getRedeemDate() != null) {
                return o1.getRedeemDate().compareTo(o2.getRedeemDate());
            } else {
                return 0;
            }
        }
    }

}
