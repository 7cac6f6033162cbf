/*
 * Shows a list of mystery shopper visits in a RecyclerView, one row per HMysteryShopperVisitBean,
 * with the visit date, check-in and check-out times, status and points. onBindViewHolder builds
 * each row's text from a string-resource label plus the bean value. Dates and times are parsed
 * through DateUtils and shown in display format, or shown raw when parsing returns null. Row taps
 * go from DataObjectHolder.onClick to the listener set with setOnItemClickListener, which receives
 * the bean at the tapped position. The constructor keeps the caller's list itself, not a copy, so
 * any change to that list must be followed by a notify call on this adapter.
 */
package com.ixrivex.fieldForce.adapters.mysteryShopper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.mysteryShopper.HMysteryShopperVisitBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.DateUtils;

import java.util.Date;
import java.util.List;

public class BranchMysteryShopperVisitAdapter extends RecyclerView.Adapter<BranchMysteryShopperVisitAdapter.DataObjectHolder> {

    private final Activity activity;
    private final boolean isDefaultLanguage;
    /**
     * Not final and null until setOnItemClickListener is called; DataObjectHolder.onClick checks
     * for null, so taps before then are ignored.
     */
    private OnClickListener onClickListener;
    /**
     * The caller's list, held by reference; getItemCount, onBindViewHolder and getItem all read it
     * directly.
     */
    private final List<HMysteryShopperVisitBean> myDataSet;

    public BranchMysteryShopperVisitAdapter(Activity activity, boolean isDefaultLanguage, List<HMysteryShopperVisitBean> array) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        myDataSet = array;
    }

    public void setOnItemClickListener(OnClickListener onItemListener) {
        this.onClickListener = onItemListener;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.mystery_shopper_visit_list_item, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        HMysteryShopperVisitBean visitBean = myDataSet.get(position);
        // Holders are recycled, so the date text is cleared when the date is missing; otherwise a
        // row could show another visit's date.
        if (visitBean.getVisitDate() != null) {
            String txtVisitDate = this.activity.getResources().getString(R.string.visitDate) + ": ";
            // The stored date is turned into a String and parsed with the dd_mmm_yy parser. A null
            // result falls back to printing the raw value, so an unparseable date still appears.
            Date visitDate = DateUtils.parseDefault_dd_mmm_yyToDate(String.valueOf(visitBean.getVisitDate()));
            if (visitDate != null) {
                txtVisitDate += DateUtils.getDisplayedDate(visitDate);
            } else {
                txtVisitDate += visitBean.getVisitDate();
            }
            holder.txtVisitDate.setText(AppHelper.setText(txtVisitDate,
                    AppHelper.getTypefaceBold(activity), 1.0F, 0, 11));
        } else {
            holder.txtVisitDate.setText("");
        }
        // The check-in/out line is always shown. A missing time becomes "-", so a visit with a
        // check-in but no check-out reads "label: <check-in> / -".
        String txtVisitCheckInOut = this.activity.getResources().getString(R.string.checkInOut) + ": ";
        if (visitBean.getCheckinTime() != null) {
            Date visitTime = DateUtils.parseDefault_hmToDate(String.valueOf(visitBean.getCheckinTime()));
            if (visitTime != null) {
                txtVisitCheckInOut += DateUtils.getDisplayedTime(visitTime);
            } else {
                txtVisitCheckInOut += visitBean.getCheckinTime();
            }
        } else {
            txtVisitCheckInOut += "-";
        }
        // The check-out part always begins with " / ", whether it holds the formatted time, the
        // raw value or "-".
        if (visitBean.getCheckoutTime() != null) {
            Date visitTime = DateUtils.parseDefault_hmToDate(String.valueOf(visitBean.getCheckoutTime()));
            if (visitTime != null) {
                txtVisitCheckInOut += " / " + DateUtils.getDisplayedTime(visitTime);
            } else {
                txtVisitCheckInOut += " / " + visitBean.getCheckoutTime();
            }
        } else {
            txtVisitCheckInOut += " / -";
        }
        holder.txtVisitCheckInOut.setText(AppHelper.setText(txtVisitCheckInOut,
                AppHelper.getTypefaceBold(activity), 1.0F, 0, 13));

        // Visibility is set in both branches because a recycled holder may still be GONE or
        // VISIBLE from its last binding.
        if (visitBean.getStatus() != null) {
            String txtStatus = this.activity.getResources().getString(R.string.Status) + ": " + visitBean.getDisplayStatusName(this.isDefaultLanguage);
            holder.txtStatus.setText(AppHelper.setText(txtStatus, AppHelper.getTypefaceBold(activity),
                    1.0F,
                    0, 7));
            holder.txtStatus.setVisibility(View.VISIBLE);
        } else {
            holder.txtStatus.setVisibility(View.GONE);
        }
        // Points show only when the value is non-null and above zero. For example, 0 or null hides
        // the row, and 5 shows "label: 5".
        if (visitBean.getTotalPointsPerVisit() != null && visitBean.getTotalPointsPerVisit() > 0) {
            String txtPoints = this.activity.getResources().getString(R.string.points) + ": " + visitBean.getTotalPointsPerVisit();
            holder.txtPoints.setText(AppHelper.setText(txtPoints, AppHelper.getTypefaceBold(activity),
                    1.0F,
                    0, 7));
            holder.txtPoints.setVisibility(View.VISIBLE);
        } else {
            holder.txtPoints.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return myDataSet.size();
    }

    /**
     * Used only by DataObjectHolder.onClick to find the bean for the tapped row.
     */
    private HMysteryShopperVisitBean getItem(int position) {
        return myDataSet.get(position);
    }

    public interface OnClickListener {
        void onItemClick(View view, HMysteryShopperVisitBean mysteryShopperVisitBean);
    }

    /**
     * An inner (non-static) class so that it can reach activity, onClickListener and getItem of
     * the enclosing adapter.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtVisitDate;
        TextView txtVisitCheckInOut;
        TextView txtStatus;
        TextView txtPoints;

        DataObjectHolder(View itemView) {
            super(itemView);
            txtVisitDate = (TextView) itemView.findViewById(R.id.txtVisitDate);
            txtVisitDate.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtVisitCheckInOut = (TextView) itemView.findViewById(R.id.txtVisitCheckInOut);
            txtVisitCheckInOut.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtStatus = (TextView) itemView.findViewById(R.id.txtStatus);
            txtStatus.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtPoints = (TextView) itemView.findViewById(R.id.txtPoints);
            txtPoints.setTypeface(AppHelper.getTypefaceMedium(activity));
            // The whole row is clickable, not just one of its text views.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time with getBindingAdapterPosition, so it follows the
            // adapter's current position for this holder rather than the position it had when
            // first bound.
            if (onClickListener != null)
                onClickListener.onItemClick(v, getItem(getBindingAdapterPosition()));
        }
    }
}
