/*
 * Shows SellOutBean records in no_sync_list_item rows, filling only a branch name and one combined
 * date-and-time line. onCreateViewHolder inflates a row and builds a holder that caches its text
 * views and sets their typeface. onBindViewHolder then writes the name and date for each position.
 * The check-in and check-out views are looked up and styled but never written, so they show
 * whatever the layout gives them. Row clicks reach the listener from setOnItemClickListener along
 * with the adapter position.
 */
package com.ixrivex.fieldForce.adapters.summary;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.incentive.SellOutBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeFormat;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.DateUtils;

import java.util.List;

public class NotSyncedSellOutAdapter extends RecyclerView.Adapter<NotSyncedSellOutAdapter.DataObjectHolder> {

    private final Activity activity;
    /**
     * Stored by reference. Every bind and the item count read it directly, so changes need a
     * notify call to appear.
     */
    private final List<SellOutBean> myDataSet;

    public NotSyncedSellOutAdapter(Activity activity, List<SellOutBean> myDataSet) {
        this.activity = activity;
        this.myDataSet = myDataSet;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.no_sync_list_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        // The entry is fetched again by position for each field. The branch name is written with
        // no condition.
        holder.txName.setText(myDataSet.get(position).getBranchName());

        // The creation date supplies both parts of the line, joined by one space. On the current
        // day the line is the Today resource, a space, then the hm_a time. On any other day it is
        // the getDefaultDate string, the same one used in the comparison, followed by the time. A
        // missing creation date clears the line.
        if (myDataSet.get(position).getCreationDate() != null) {
            String today = DateUtils.getDefaultDate(DateTimeHelper.getCurrentDateTime());
            String visitDate = DateUtils.getDefaultDate(myDataSet.get(position).getCreationDate());
            String visitTime = DateTimeFormat.hm_a.getDateFormat().format(myDataSet.get(position).getCreationDate());
            if (today.equals(visitDate))
                holder.txtDate.setText(String.format("%s %s",
                        activity.getResources().getString(R.string.Today),
                        visitTime));
            else
                holder.txtDate.setText(String.format("%s %s",
                        visitDate,
                        visitTime));
        } else
            holder.txtDate.setText("");

    }

    @Override
    public int getItemCount() {
        return myDataSet.size();
    }

    //region Listeners
    public void setOnItemClickListener(MyClickListener myClickListener) {
        // Replaces any earlier listener. It must be set before a row is clicked, because onClick
        // calls it unchecked.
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
         * No cancelled label is looked up here, so its visibility is whatever the layout sets.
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
            // Sends the holder's adapter position as it stands when the click happens.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }

    }
    //endregion
}
