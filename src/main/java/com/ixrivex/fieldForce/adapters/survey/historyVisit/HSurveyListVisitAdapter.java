/*
 * Lists the surveys taken during visits, one row each, showing the id, the survey or field name,
 * the date and the check-in and check-out times read from each item's survey-taken object. The
 * adapter holds the caller's list as given and reports row taps through the optional
 * OnClickListener, passing the tapped position. Row text views get the medium typeface from the
 * activity when the holder is created.
 */
package com.ixrivex.fieldForce.adapters.survey.historyVisit;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.history.HSurveyBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class HSurveyListVisitAdapter extends RecyclerView.Adapter<HSurveyListVisitAdapter.DataObjectHolder> {
	
    private OnClickListener onClickListener;
    private final Activity activity;
    private final List<HSurveyBean> myDataSet;

    /**
     * This is a non-static inner class, so its constructor can read the adapter's activity for
     * typefaces and onClick can reach the current listener.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txName;
        TextView txId;
        TextView txtDate;
        TextView txtCheckIn;
        TextView txtCheckOut;

        DataObjectHolder(View itemView) {
            super(itemView);
            txId = (TextView) itemView.findViewById(R.id.txId);
            txName = (TextView) itemView.findViewById(R.id.txName);
            txName.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtDate.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtCheckIn = (TextView) itemView.findViewById(R.id.txtCheckIn);
            txtCheckIn.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtCheckOut = (TextView) itemView.findViewById(R.id.txtCheckOut);
            txtCheckOut.setTypeface(AppHelper.getTypefaceMedium(activity));
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored before a listener is set or after it is set to null.
            if(onClickListener!=null) {
                // The position is read from the holder at tap time, so it can be
                // RecyclerView.NO_POSITION while the list is changing.
                onClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public HSurveyListVisitAdapter(Activity activity, List<HSurveyBean> myDataSet) {
        this.activity = activity;
        this.myDataSet = myDataSet;

    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        HSurveyBean bean = myDataSet.get(position);
        // With a null item or a null survey-taken object nothing is set, and the row's views keep
        // their current text.
        if(bean != null && bean.getSurveyTakenBean() != null) {
            holder.txId.setText(String.valueOf(bean.getSurveyTakenBean().getId()));
            // A non-empty field name wins over the survey name. For example, a field name of "" or
            // null falls back to the survey name.
            if (bean.getSurveyTakenBean().getFieldName() != null && !bean.getSurveyTakenBean().getFieldName().equals("")) {
                holder.txName.setText(bean.getSurveyTakenBean().getFieldName());
            } else {
                holder.txName.setText(bean.getSurveyTakenBean().getSurveyName());
            }

            // Each optional date or time is cleared to "" when null, so a recycled row does not
            // keep another survey's text.
            if (bean.getSurveyTakenBean().getDateTimeFormatted() != null) {
                holder.txtDate.setText(bean.getSurveyTakenBean().getDateTimeFormatted());
            } else {
                holder.txtDate.setText("");
            }

            if (bean.getSurveyTakenBean().getStartTimeFormatter() != null) {
                holder.txtCheckIn.setText(bean.getSurveyTakenBean().getStartTimeFormatter());
            } else {
                holder.txtCheckIn.setText("");
            }

            if (bean.getSurveyTakenBean().getEndTimeFormatter() != null) {
                holder.txtCheckOut.setText(bean.getSurveyTakenBean().getEndTimeFormatter());
            } else {
                holder.txtCheckOut.setText("");
            }

        }
    }

    @Override
    public int getItemCount() {
        // The list is the caller's own instance, so it must be non-null, and any change to it
        // needs a notify call before it shows.
        return myDataSet.size();
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.history_list_item, parent, false);
        return new DataObjectHolder(view);
    }

    /**
     * Replaces any previous listener; passing null turns tap reporting off.
     */
    public void setOnItemClickListener( OnClickListener clickListenerLocal) {
        onClickListener = clickListenerLocal;
    }

    public interface OnClickListener {
        void onItemClick(View view, int position);
    }
}
