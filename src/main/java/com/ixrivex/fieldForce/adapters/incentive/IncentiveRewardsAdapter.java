/*
 * Lists incentives as cards showing the name, an optional description, progress against required
 * sell-outs and points, the date range, and a nested list of rewards. Each bind clears the card's
 * child container. When the incentive has rewards, it sorts them by required points and inflates
 * one child row for each non-null reward. Tapping a reward's point label passes two things to the
 * listener set through setOnItemClickListener: the card's IncentiveBean, read back from the card's
 * tag, and the reward, read from the label's tag. The data is copied once in the constructor and
 * never filtered.
 */
package com.ixrivex.fieldForce.adapters.incentive;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.incentive.IncentiveBean;
import com.ixrivex.fieldForce.objects.incentive.RewardBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IncentiveRewardsAdapter extends RecyclerView.Adapter<IncentiveRewardsAdapter.DataObjectHolder> {

    private final List<IncentiveBean> mDisplayedValues;
    private final Activity activity;
    private OnClickListener onClickListener;

    public IncentiveRewardsAdapter(Activity context, List<IncentiveBean> data) {
        this.activity = context;
        mDisplayedValues = new ArrayList<>();
        mDisplayedValues.addAll(data);
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(activity).inflate(R.layout.incentive_reward_item, parent, false);
        return new DataObjectHolder(rowView);
    }

    @Override
    public void onBindViewHolder(@NonNull final DataObjectHolder holder, int position) {

        final IncentiveBean incentiveObject = mDisplayedValues.get(position);
        // Tagging the card lets each reward click recover the incentive that the recycled card
        // currently shows.
        holder.view.setTag(incentiveObject);
        holder.lblIncentive.setText(incentiveObject.getName());

        // Null and empty descriptions both collapse the label so no blank line takes up space. The
        // other branch sets VISIBLE again because a recycled card may have been hidden for an
        // earlier item.
        if (incentiveObject.getDescription() == null || incentiveObject.getDescription().equals("")) {
            holder.lblIncentiveDesc.setText("");
            holder.lblIncentiveDesc.setVisibility(View.GONE);
        } else {
            holder.lblIncentiveDesc.setText(incentiveObject.getDescription());
            holder.lblIncentiveDesc.setVisibility(View.VISIBLE);
        }

        // Progress is shown as actual over required, and only when both numbers are present. For
        // example, 3 actual and 5 required gives the minDevices string, a space, then "3/5". If
        // either number is null the label is hidden.
        if (incentiveObject.getRequiredSellOuts() == null || incentiveObject.getActualSellOuts() == null) {
            holder.lblRequiredSellOuts.setText("");
            holder.lblRequiredSellOuts.setVisibility(View.GONE);
        } else {
            String text = activity.getResources().getString(R.string.minDevices)
                    + " " + incentiveObject.getActualSellOuts() + "/" + incentiveObject.getRequiredSellOuts();
            holder.lblRequiredSellOuts.setText(text);
            holder.lblRequiredSellOuts.setVisibility(View.VISIBLE);
        }

        // Points follow the same rule, so 120 actual of 200 required reads as the minPoints string
        // followed by "120/200".
        if (incentiveObject.getRequiredPoints() == null || incentiveObject.getActualPoints() == null) {
            holder.lblRequiredPoints.setText("");
            holder.lblRequiredPoints.setVisibility(View.GONE);
        } else {
            String text = activity.getResources().getString(R.string.minPoints)
                    + " " + incentiveObject.getActualPoints() + "/" + incentiveObject.getRequiredPoints();
            holder.lblRequiredPoints.setText(text);
            holder.lblRequiredPoints.setVisibility(View.VISIBLE);
        }

        // Both date lines are set on every branch so a recycled card never keeps the previous
        // item's dates.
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

        // A recycled card still holds the child rows of the item it showed before, so they are
        // removed first. Visibility is reset because the previous item may have had no rewards.
        holder.linearChild.removeAllViews();
        holder.linearChild.setVisibility(View.VISIBLE);

        List<RewardBean> rewardList = incentiveObject.getRewards();

        // The sort reorders the list returned by getRewards in place, lowest required points
        // first; for example, 500, 200, 1000 becomes 200, 500, 1000.
        if (rewardList != null && rewardList.size() > 0) {

            //sort rewards ascending
            Collections.sort(rewardList, new CustomComparator());

            for (int i = 0; i < rewardList.size(); i++) {

                RewardBean rewardObject = rewardList.get(i);

                // Null entries in the reward list are skipped, so they produce no child row.
                if (rewardObject != null) {
                    View view = LayoutInflater.from(activity).inflate(R.layout.incentive_reward_child_item, null);

                    TextView lblPackage = view.findViewById(R.id.lblPackage);
                    lblPackage.setTypeface(AppHelper.getTypefaceMedium(activity));

                    TextView lblPoint = view.findViewById(R.id.lblPoint);
                    lblPoint.setTypeface(AppHelper.getTypefaceMedium(activity));
                    // The reward is stored in the point label's tag, so the click handler gets it
                    // from the clicked view.
                    lblPoint.setTag(rewardObject);

                    lblPackage.setText(rewardObject.getName());

                    if (rewardObject.getPointsRequired() != null) {
                        lblPoint.setText(String.valueOf(rewardObject.getPointsRequired()));
                    } else {
                        lblPoint.setText("");
                    }

                    lblPoint.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IncentiveBean incentive = (IncentiveBean) holder.view.getTag();
                            RewardBean reward = (RewardBean) v.getTag();
                            // The listener is called without a null check, so one has to be set
                            // before the user can tap a reward.
                            onClickListener.onItemClick(incentive, reward);
                        }
                    });
                    holder.linearChild.addView(view);
                }
            }
        } else {
            // Without rewards, the whole child container is collapsed.
            holder.linearChild.setVisibility(View.GONE);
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
        void onItemClick(IncentiveBean incentive, RewardBean reward);
    }

    /**
     * Orders rewards by required points, ascending. If either side has no points, the pair
     * compares as equal.
     */
    private class CustomComparator implements Comparator<RewardBean> {

        public int compare(RewardBean left, RewardBean right) {
            if (left.getPointsRequired() != null && right.getPointsRequired() != null)
                return left.getPointsRequired().compareTo(right.getPointsRequired());
            else
                return 0;
        }
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {

        private final View view;
        private final TextView lblIncentive;
        private final TextView lblIncentiveDesc;
        private final TextView lblRequiredSellOuts;
        private final TextView lblRequiredPoints;
        private final TextView lblFromDate;
        private final TextView lblToDate;
        private final LinearLayout linearChild;

        DataObjectHolder(View row) {
            super(row);
            view = row;
            lblIncentive = row.findViewById(R.id.lblIncentive);
            lblIncentive.setTypeface(AppHelper.getTypefaceMedium(activity));
            lblIncentiveDesc = row.findViewById(R.id.lblIncentiveDesc);
            lblIncentiveDesc.setTypeface(AppHelper.getTypefaceMedium(activity));

            lblRequiredSellOuts = row.findViewById(R.id.lblRequiredSellOuts);
            lblRequiredSellOuts.setTypeface(AppHelper.getTypefaceBold(activity));

            lblRequiredPoints = row.findViewById(R.id.lblRequiredPoints);
            lblRequiredPoints.setTypeface(AppHelper.getTypefaceBold(activity));

            lblFromDate = row.findViewById(R.id.lblFromDate);
            lblFromDate.setTypeface(AppHelper.getTypefaceMedium(activity));
            lblToDate = row.findViewById(R.id.lblToDate);
            lblToDate.setTypeface(AppHelper.getTypefaceMedium(activity));

            // The child container receives the reward rows at bind time. The layout's header row
            // is hidden once, here, and this adapter never shows it.
            linearChild = row.findViewById(R.id.Child);
            LinearLayout linearChildHeader = row.findViewById(R.id.linearChildHeader);
            linearChildHeader.setVisibility(View.GONE);
        }
    }
}
