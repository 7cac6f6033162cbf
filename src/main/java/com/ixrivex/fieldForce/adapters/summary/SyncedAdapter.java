/*
 * Binds a list of synced store visits to rows of sync_list_item, each showing the store name in
 * the chosen language, the visit date and visit times. The visit date is shown as the localized
 * Today string when it matches the current date after both go through DateUtils.getDefaultDate;
 * otherwise it is shown as a formatted date. A cancelled visit shows one time, taken from
 * getDateTime, plus a cancelled label, and hides the check-out field. Any other visit shows
 * separate check-in and check-out times. Holders are recycled, so each branch sets every text and
 * visibility it uses.
 */
package com.ixrivex.fieldForce.adapters.summary;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.SyncedStoreBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeFormat;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SyncedAdapter extends RecyclerView.Adapter<SyncedAdapter.DataObjectHolder> {

    private final List<SyncedStoreBean> myDataSet;
    private final Activity activity;
    /**
     * Passed to getDisplayName on every bind to choose which name text is shown.
     */
    private final boolean isDefaultLanguage;

    /**
     * Keeps the caller's list itself rather than a copy, so the caller's later changes show up in
     * getItemCount and binding, but only once the caller notifies the adapter.
     */
    public SyncedAdapter(Activity activity, boolean isDefaultLanguage, List<SyncedStoreBean> myDataSet) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.myDataSet = myDataSet;
    }

    // Create new views (invoked by the layout manager)
    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(activity).inflate(R.layout.sync_list_item, parent, false);
        return new DataObjectHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(@NonNull DataObjectHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        SyncedStoreBean bean = myDataSet.get(position);
        if (bean != null) {
            //Set the Name
            holder.txName.setText(bean.getDisplayName(isDefaultLanguage));

            //Set the Date
            if (bean.getVisitDate() != null) {
                // Both the current time and the visit time go through DateUtils.getDefaultDate,
                // and the resulting values are compared with equals; when they match, the Today
                // string replaces the formatted date.
                if (DateUtils.getDefaultDate(DateTimeHelper.getCurrentDateTime()).equals(DateUtils.getDefaultDate(bean.getVisitDate().getTime()))) {
                    holder.txtDate.setText(activity.getResources().getString(R.string.Today));
                } else {
                    holder.txtDate.setText(DateUtils.getDisplayedDate(bean.getVisitDate().getTime()));
                }
            } else {
                // Cleared explicitly because a recycled holder may still show the previous row's
                // date.
                holder.txtDate.setText("");
            }

            // getCancelled returns a boxed Boolean, so the null check comes first to avoid a
            // NullPointerException on unboxing; a null value is treated as not cancelled.
            if (bean.getCancelled() != null && bean.getCancelled()) {
                //set check-in
                if (bean.getDateTime() != null) {
                    // Cancelled visits take their single time from getDateTime, not from
                    // getCheckinTime.
                    Date date = bean.getDateTime().getTime();
                    // A formatter is fetched from DateTimeFormat.hm_a on each bind, and the
                    // check-out branch below does the same.
                    SimpleDateFormat formatter = DateTimeFormat.hm_a.getDateFormat();
                    String CheckIn = formatter.format(date);
                    holder.txtCheckIn.setText(CheckIn);
                } else {
                    holder.txtCheckIn.setText("");
                }

                // Visibility is set in both branches because the holder may last have shown the
                // other kind of row; without this, a recycled row could keep a hidden check-out
                // field or a stale cancelled label.
                holder.txtCheckOut.setVisibility(View.GONE);
                holder.lblCancelled.setVisibility(View.VISIBLE);
            } else {
                //Set the Check-in
                if (bean.getCheckinTime() != null) {
                    Date date = bean.getCheckinTime().getTime();
                    SimpleDateFormat formatter = DateTimeFormat.hm_a.getDateFormat();
                    String CheckIn = formatter.format(date);
                    holder.txtCheckIn.setText(CheckIn);
                } else {
                    holder.txtCheckIn.setText("");
                }

                //Set the Check-out
                if (bean.getCheckoutTime() != null) {
                    Date date = bean.getCheckoutTime().getTime();
                    SimpleDateFormat formatter = DateTimeFormat.hm_a.getDateFormat();
                    String CheckOut = formatter.format(date);
                    holder.txtCheckOut.setText(CheckOut);
                } else {
                    holder.txtCheckOut.setText("");
                }

                // Restores the check-out field and hides the label, undoing what a cancelled row
                // may have left on this recycled holder.
                holder.txtCheckOut.setVisibility(View.VISIBLE);
                holder.lblCancelled.setVisibility(View.GONE);
            }
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The row count comes straight from the shared list.
        return myDataSet.size();
    }

    /**
     * Inner rather than static so it can reach the adapter's activity for typefaces; it looks up
     * the views and applies the medium typeface once per created holder, not on every bind.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView txName;
        TextView txtDate;
        TextView lblCancelled;
        TextView txtCheckIn;
        TextView txtCheckOut;

        DataObjectHolder(View itemView) {
            super(itemView);
            txName = itemView.findViewById(R.id.txName);
            txName.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtDate = itemView.findViewById(R.id.txtDate);
            txtDate.setTypeface(AppHelper.getTypefaceMedium(activity));
            lblCancelled = itemView.findViewById(R.id.lblCancelled);
            lblCancelled.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtCheckIn = itemView.findViewById(R.id.txtCheckIn);
            txtCheckIn.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtCheckOut = itemView.findViewById(R.id.txtCheckOut);
            txtCheckOut.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }
}
