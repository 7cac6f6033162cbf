/*
 * Shows SyncedStoreBean records as rows of the no_sync_list_item layout, each with a name, a visit
 * date, and either check-in and check-out times or a cancelled label. RecyclerView calls
 * onCreateViewHolder to inflate a row and wrap it in a DataObjectHolder, which finds its text
 * views and sets their typeface once. It then calls onBindViewHolder whenever that holder is shown
 * for a position. For a non-null entry, the bind writes every text and visibility it controls,
 * because a recycled holder still shows the previous row's values. A row click goes through the
 * holder to the listener passed to setOnItemClickListener.
 */
package com.ixrivex.fieldForce.adapters.summary;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.SyncedStoreBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeFormat;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.DateUtils;

import java.util.Date;
import java.util.List;

public class NotSyncedAdapter extends RecyclerView.Adapter<NotSyncedAdapter.DataObjectHolder> {

    private final Activity activity;
    /**
     * Passed to getDisplayName for every row and fixed for the adapter's lifetime.
     */
    private final boolean isDefaultLanguage;
    /**
     * Stored by reference, not copied. getItemCount and onBindViewHolder read it directly, so any
     * change to the list needs a matching notify call before RecyclerView shows it.
     */
    private final List<SyncedStoreBean> myDataSet;

    public NotSyncedAdapter(Activity activity, boolean isDefaultLanguage, List<SyncedStoreBean> myDataSet) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.myDataSet = myDataSet;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false: the parent supplies layout params, and RecyclerView attaches the
        // view itself later.
        View view = LayoutInflater.from(activity).inflate(R.layout.no_sync_list_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        SyncedStoreBean currentObject = myDataSet.get(position);
        // A null entry is skipped, so none of this holder's views are written for that position.
        if (currentObject != null) {
            holder.txName.setText(currentObject.getDisplayName(isDefaultLanguage));

            if (currentObject.getVisitDate() != null) {
                // Both dates go through the same getDefaultDate call, so Today is chosen by plain
                // string equality. A visit whose formatted day equals the current one shows the
                // Today resource, and any other day shows getDisplayedDate's text.
                String today = DateUtils.getDefaultDate(DateTimeHelper.getCurrentDateTime());
                String visitDate = DateUtils.getDefaultDate(currentObject.getVisitDate().getTime());
                if (today.equals(visitDate))
                    holder.txtDate.setText(activity.getResources().getString(R.string.Today));
                else
                    holder.txtDate.setText(DateUtils.getDisplayedDate(currentObject.getVisitDate().getTime()));
            } else
                holder.txtDate.setText("");

            // getCancelled returns a boxed Boolean. Checking for null first avoids an unboxing
            // exception, and null counts as not cancelled.
            if (currentObject.getCancelled() != null && currentObject.getCancelled()) {
                Date checkIn;

                // A cancelled visit fills the check-in slot from getDateTime instead of
                // getCheckinTime, formatted with hm_a.
                if (currentObject.getDateTime() != null) {
                    checkIn = currentObject.getDateTime().getTime();
                    String sCheckIn = DateTimeFormat.hm_a.getDateFormat().format(checkIn);
                    holder.txtCheckIn.setText(sCheckIn);
                } else
                    holder.txtCheckIn.setText("");

                // Hides check-out and shows the cancelled label. The other branch reverses both,
                // so a reused row never keeps the wrong pair.
                holder.txtCheckOut.setVisibility(View.GONE);
                holder.lblCancelled.setVisibility(View.VISIBLE);
            } else {
                Date checkIn;
                Date checkOut;
                String sCheckIn;
                String sCheckOut;
                // Each time is formatted only when present. Otherwise the empty string clears text
                // left from a recycled row.
                if (currentObject.getCheckinTime() != null) {
                    checkIn = currentObject.getCheckinTime().getTime();
                    sCheckIn = DateTimeFormat.hm_a.getDateFormat().format(checkIn);
                    holder.txtCheckIn.setText(sCheckIn);
                } else
                    holder.txtCheckIn.setText("");

                if (currentObject.getCheckoutTime() != null) {
                    checkOut = currentObject.getCheckoutTime().getTime();
                    sCheckOut = DateTimeFormat.hm_a.getDateFormat().format(checkOut);
                    holder.txtCheckOut.setText(sCheckOut);
                } else
                    holder.txtCheckOut.setText("");
                holder.txtCheckOut.setVisibility(View.VISIBLE);
                holder.lblCancelled.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return myDataSet.size();
    }

    //region Listeners
    public void setOnItemClickListener(MyClickListener myClickListener) {
        // Replaces any earlier listener. It must be set before the first click, because onClick
        // calls it with no null check.
        this.myClickListener = myClickListener;
    }

    private MyClickListener myClickListener;

    public interface MyClickListener {
        void onItemClick(int position, View view);
    }
    //endregion

    //region ViewHolder
    class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Looked up and styled once per holder instead of on each bind, since holders are reused
         * across positions.
         */
        TextView txName, txtDate, lblCancelled, txtCheckIn, txtCheckOut;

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
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the position RecyclerView reports at click time, which can differ from the
            // position used at bind if the list changed since.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }

    }
    //endregion
}
