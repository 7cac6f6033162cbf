/*
 * Shows visitor records in a RecyclerView list, each row with the id, a display name and a
 * creation time. Rows are bound straight from the list passed to the constructor. A tap on a row
 * is passed with its adapter position to the listener set through setOnItemClickListener.
 */
package com.ixrivex.fieldForce.adapters.promoter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.promoter.VisitorsBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeFormat;

import java.util.Date;
import java.util.List;

public class VisitorsListAdapter extends RecyclerView.Adapter<VisitorsListAdapter.DataObjectHolder> {
    private final List<VisitorsBean> myDataSet;
    private final Activity activity;
    private OnClickListener onClickListener;

    public interface OnClickListener {
        public void onItemClick(View view, int position);
    }

    public VisitorsListAdapter(Activity activity, List<VisitorsBean> myDataset) {
        this.activity = activity;
        // The list is held by reference, so a caller's changes appear once the adapter is
        // notified.
        this.myDataSet = myDataset;
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.history_visitor_list_item, parent, false);
        return new DataObjectHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull DataObjectHolder holder, int position) {
        VisitorsBean visitorsBean = myDataSet.get(position);
        holder.txId.setText(String.valueOf(visitorsBean.getId()));
        // The name falls back in order: the visitor's own name, then the Visitor string plus the
        // default name (for example a default name of 12 shows that string followed by 12), and
        // otherwise the Anonymous string.
        if (visitorsBean.getName()!=null && !visitorsBean.getName().isEmpty()){
            holder.txName.setText(visitorsBean.getName());
        }
        else if (visitorsBean.getDefaultName()!=null && !visitorsBean.getDefaultName().isEmpty()){
            holder.txName.setText(String.format("%s %s",activity.getString(R.string.Visitor), visitorsBean.getDefaultName()));
        }
        else{
            holder.txName.setText(activity.getString(R.string.Anonymous));
        }

        // A missing creation date clears the text so a recycled row does not keep the previous
        // visitor's time.
        if (visitorsBean.getCreationDate() != null){
            Date date = visitorsBean.getCreationDate();
            String timeStr = DateTimeFormat.hm_a.getDateFormat().format(date);
            holder.txtDate.setText(timeStr);
        }else{
            holder.txtDate.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return myDataSet.size();
    }

    public void setOnItemClickListener(OnClickListener clickListener) {
        onClickListener = clickListener;
    }

    class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txId;
        TextView txName;
        TextView txtDate;

        DataObjectHolder(View view) {
            super(view);
            txId = view.findViewById(R.id.txId);
            txName = view.findViewById(R.id.txName);
            txName.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtDate = view.findViewById(R.id.txtDate);
            txtDate.setTypeface(AppHelper.getTypefaceMedium(activity));
            // The whole row view is clickable and is handled by the holder's onClick.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onClickListener != null) {
                // getAdapterPosition can be NO_POSITION while a layout update is pending, and that
                // value is passed on unchanged.
                onClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
