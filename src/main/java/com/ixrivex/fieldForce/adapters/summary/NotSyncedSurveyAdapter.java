/*
 * Lists SurveyVisitBean records in no_sync_list_item rows: survey name, survey date, and start and
 * end times placed in the check-in and check-out slots. onCreateViewHolder inflates a row and
 * creates a holder that finds its four text views and sets their typeface once. onBindViewHolder
 * fills them for a position, writing an empty string for any missing value so a recycled row shows
 * nothing stale. Clicks are forwarded with the adapter position to the listener from
 * setOnItemClickListener.
 */
package com.ixrivex.fieldForce.adapters.summary;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.survey.SurveyVisitBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeFormat;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.DateUtils;

import java.util.Date;
import java.util.List;

public class NotSyncedSurveyAdapter extends RecyclerView.Adapter<NotSyncedSurveyAdapter.DataObjectHolder> {

    private final Activity activity;
    /**
     * Stored by reference and indexed directly by position, so edits to it must be followed by a
     * notify call.
     */
    private final List<SurveyVisitBean> myDataSet;

    public NotSyncedSurveyAdapter(Activity activity, List<SurveyVisitBean> myDataSet) {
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
        // Survey name is set with no condition on each bind.
        holder.txName.setText(myDataSet.get(position).getSurveyName());

        // Today is chosen when getDefaultDate gives the same string for the survey date and the
        // current date. Otherwise getDisplayedDate supplies the text, and a missing date clears
        // it.
        if (myDataSet.get(position).getSurvey_Date() != null) {
            String today = DateUtils.getDefaultDate(DateTimeHelper.getCurrentDateTime());
            String visitDate = DateUtils.getDefaultDate(myDataSet.get(position).getSurvey_Date());
            if (today.equals(visitDate))
                holder.txtDate.setText(activity.getResources().getString(R.string.Today));
            else
                holder.txtDate.setText(DateUtils.getDisplayedDate(myDataSet.get(position).getSurvey_Date()));
        } else
            holder.txtDate.setText("");

        // The start time is checked for null before it reaches the Date constructor. It is then
        // formatted with hm_a and shown in the check-in slot.
        if (myDataSet.get(position).getStartTime() != null) {
            Date checkIn = new Date(myDataSet.get(position).getStartTime());
            String sCheckIn = DateTimeFormat.hm_a.getDateFormat().format(checkIn);
            holder.txtCheckIn.setText(sCheckIn);
        } else
            holder.txtCheckIn.setText("");

        // The end time fills the check-out slot the same way. No visibility is changed here, so
        // the slot stays as the layout defines it.
        if (myDataSet.get(position).getEndTime() != null) {
            Date checkOut = new Date(myDataSet.get(position).getEndTime());
            String sCheckOut = DateTimeFormat.hm_a.getDateFormat().format(checkOut);
            holder.txtCheckOut.setText(sCheckOut);
        } else
            holder.txtCheckOut.setText("");

    }

    @Override
    public int getItemCount() {
        return myDataSet.size();
    }

    //region Listeners
    public void setOnItemClickListener(MyClickListener myClickListener) {
        // Must be called before any row is clicked, since onClick uses the listener without
        // checking it.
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
         * Views are resolved and given the medium typeface once per holder, not per bind.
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
            // Reports the position RecyclerView holds for this holder at click time.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }

    }
    //endregion
}
