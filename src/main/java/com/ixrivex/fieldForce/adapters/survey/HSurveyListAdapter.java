/*
 * Shows survey history entries as rows of history_list_item with id, name, date, start time and
 * end time. Each bind clears a text field before filling it, so a recycled row never keeps old
 * values when a field is missing. Taps on a row are passed to an optional listener together with
 * the row's adapter position. The caller registers that listener with setOnItemClickListener, and
 * while none is set, taps are ignored.
 */
package com.ixrivex.fieldForce.adapters.survey;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.survey.HSurveyBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.DateUtils;

import java.util.List;

public class HSurveyListAdapter extends RecyclerView.Adapter<HSurveyListAdapter.DataObjectHolder> {

    private final List<HSurveyBean> myDataSet;
    private final Activity activity;
    private final boolean isDefaultLanguage;

    public HSurveyListAdapter(Activity activity, boolean isDefaultLanguage, List<HSurveyBean> myDataSet) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.myDataSet = myDataSet;
    }

    // Create new views (invoked by the layout manager)
    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(activity).inflate(R.layout.history_list_item, parent, false);
        return new DataObjectHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(@NonNull DataObjectHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        HSurveyBean bean = myDataSet.get(position);

        // The id is turned into a String first because passing an int to setText would make
        // TextView treat it as a string resource id.
        holder.txId.setText(String.valueOf(bean.getId()));

        //Set the Name
        holder.txName.setText(bean.getDisplayName(isDefaultLanguage));

        //Set the Date
        holder.txtDate.setText("");
        // The date is only filled when present; otherwise the field keeps the empty text set just
        // above.
        if (bean.getDate() != null) {
            holder.txtDate.setText(DateUtils.getDisplayedDate(bean.getDate()));
        }


        //Set the Check-in
        holder.txtCheckIn.setText("");
        // Start and end times go through DateUtils.getDisplayedTime and are shown in the check-in
        // and check-out fields.
        if (bean.getStartTime() != null) {
            holder.txtCheckIn.setText(DateUtils.getDisplayedTime(bean.getStartTime()));
        }

        //Set the Check-out
        holder.txtCheckOut.setText("");
        if (bean.getEndTime() != null) {
            holder.txtCheckOut.setText(DateUtils.getDisplayedTime(bean.getEndTime()));
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return myDataSet.size();
    }

    /**
     * Optional receiver for row taps; null until setOnItemClickListener is called.
     */
    private OnClickListener onClickListener;

    class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txId;
        TextView txName;
        TextView txtDate;
        TextView txtCheckIn;
        TextView txtCheckOut;

        DataObjectHolder(View itemView) {
            super(itemView);
            txId = itemView.findViewById(R.id.txId);
            txName = itemView.findViewById(R.id.txName);
            txName.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtDate = itemView.findViewById(R.id.txtDate);
            txtDate.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtCheckIn = itemView.findViewById(R.id.txtCheckIn);
            txtCheckIn.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtCheckOut = itemView.findViewById(R.id.txtCheckOut);
            txtCheckOut.setTypeface(AppHelper.getTypefaceMedium(activity));
            // The whole row is clickable, and the holder itself handles the tap.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read when the tap happens, not captured at bind time, so it stays
            // correct after items move. It can be RecyclerView.NO_POSITION while a layout update
            // is pending.
            if (onClickListener != null) {
                onClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null turns tap handling off.
     */
    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Called with the tapped view and its adapter position.
     */
    public interface OnClickListener {
        void onItemClick(View v, int position);
    }
}
