/*
 * Shows OpenedStoreBean records in rows of the sync_list_item layout, with a display name, a visit
 * date, and a check-in time. The check-out view is hidden on every bind. onCreateViewHolder
 * inflates a row and creates a holder that caches its text views and typefaces. onBindViewHolder
 * fills the row for a position, clearing any field whose value is missing so a recycled holder
 * shows no stale text. Clicks are forwarded to the listener set through setOnItemClickListener.
 */
package com.ixrivex.fieldForce.adapters.summary;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.OpenedStoreBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeFormat;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.DateUtils;

import java.util.Date;
import java.util.List;

public class OldOpenedAdapter extends RecyclerView.Adapter<OldOpenedAdapter.DataObjectHolder> {

    private final Activity activity;
    /**
     * Handed to getDisplayName for every row.
     */
    private final boolean isDefaultLanguage;
    /**
     * Stored by reference. Binding and item count read it directly, so changes need a notify call.
     */
    private final List<OpenedStoreBean> myDataSet;

    public OldOpenedAdapter(Activity activity, boolean isDefaultLanguage, List<OpenedStoreBean> myDataSet) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.myDataSet = myDataSet;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses sync_list_item, a different layout from the no_sync_list_item rows. attachToRoot is
        // false, so RecyclerView attaches the view itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.sync_list_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        holder.txName.setText(myDataSet.get(position).getDisplayName(isDefaultLanguage));

        // Both the visit date and the current date are formatted by getDefaultDate. Equal strings
        // show the Today resource, and unequal ones show getDisplayedDate's text. A null visit
        // date clears the field.
        if (myDataSet.get(position).getVisitDate() != null) {
            String today = DateUtils.getDefaultDate(DateTimeHelper.getCurrentDateTime());
            String visitDate = DateUtils.getDefaultDate(myDataSet.get(position).getVisitDate().getTime());
            if (today.equals(visitDate))
                holder.txtDate.setText(activity.getResources().getString(R.string.Today));
            else
                holder.txtDate.setText(DateUtils.getDisplayedDate(myDataSet.get(position).getVisitDate().getTime()));
        } else
            holder.txtDate.setText("");

        // The check-in time is formatted with hm_a when present. Otherwise the field is emptied.
        if (myDataSet.get(position).getCheckinTime() != null) {
            Date checkIn = myDataSet.get(position).getCheckinTime().getTime();
            String sCheckIn = DateTimeFormat.hm_a.getDateFormat().format(checkIn);
            holder.txtCheckIn.setText(sCheckIn);
        } else
            holder.txtCheckIn.setText("");

        // Set on each bind. Nothing in this adapter makes the check-out view visible again.
        holder.txtCheckOut.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return myDataSet.size();
    }

    //region Listeners
    public void setOnItemClickListener(MyClickListener myClickListener) {
        // Needed before the first click, because onClick calls the listener with no null check.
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
         * Resolved once per holder. Binding only changes text and visibility.
         */
        TextView txName, txtDate, txtCheckIn, txtCheckOut;

        DataObjectHolder(View itemView) {
            super(itemView);
            txName = itemView.findViewById(R.id.txName);
            txName.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtDate = itemView.findViewById(R.id.txtDate);
            txtDate.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtCheckIn = itemView.findViewById(R.id.txtCheckIn);
            txtCheckIn.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtCheckOut = itemView.findViewById(R.id.txtCheckOut);
            txtCheckOut.setTypeface(AppHelper.getTypefaceMedium(activity));
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Uses the adapter position current at click time.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }

    }
    //endregion
}
