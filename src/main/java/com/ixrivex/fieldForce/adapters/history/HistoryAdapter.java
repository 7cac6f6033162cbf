/*
 * Lists store-visit history records in a RecyclerView, binding each record's id, branch name,
 * visit date, and check-in and check-out times into a history_list_item row. The caller's list is
 * used as given, and the language flag passed to the constructor picks which branch name each row
 * shows. Taps on a row go to an optional OnClickListener, set through setOnItemClickListener,
 * together with the row's current adapter position.
 */
package com.ixrivex.fieldForce.adapters.history;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.history.HStoreVisitBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.DataObjectHolder> {

    private final Activity activity;
    private OnClickListener onClickListener;
    private final List<HStoreVisitBean> myDataSet;
    private final boolean isDefaultLanguage;


    public HistoryAdapter(Activity activity, boolean isDefaultLanguage, List<HStoreVisitBean> myDataSet) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.myDataSet = myDataSet;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(activity).inflate(R.layout.history_list_item, parent, false);
        return new DataObjectHolder(v);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        HStoreVisitBean hStoreVisitBean= myDataSet.get(position);
        holder.txId.setText(String.valueOf(hStoreVisitBean.getId()));
        // isDefaultLanguage is fixed when the adapter is built, so every row uses the same
        // language until a new adapter is created.
        holder.txName.setText(hStoreVisitBean.getDisplayBranchName(isDefaultLanguage));

        // Rows are recycled, so each missing value is written as an empty string; without the else
        // branch the previous record's date or time would stay visible.
        if (hStoreVisitBean.getVisitDate()!=null)
            holder.txtDate.setText(hStoreVisitBean.getVisitDate());
        else
            holder.txtDate.setText("");

        if (hStoreVisitBean.getCheckinTime()!=null)
            holder.txtCheckIn.setText(hStoreVisitBean.getCheckinTime());
        else
            holder.txtCheckIn.setText("");

        if (hStoreVisitBean.getCheckoutTime()!=null)
            holder.txtCheckOut.setText(hStoreVisitBean.getCheckoutTime());
        else
            holder.txtCheckOut.setText("");

    }

    @Override
    public int getItemCount() {
        return myDataSet.size();
    }

    class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txId,txName,txtDate,txtCheckIn,txtCheckOut;

        DataObjectHolder(View itemView) {
            super(itemView);

            txId=itemView.findViewById(R.id.txId);
            txName=itemView.findViewById(R.id.txName);
            txName.setTypeface(AppHelper.getTypefaceMedium(activity));

            txtDate=itemView.findViewById(R.id.txtDate);
            txtDate.setTypeface(AppHelper.getTypefaceMedium(activity));

            txtCheckIn=itemView.findViewById(R.id.txtCheckIn);
            txtCheckIn.setTypeface(AppHelper.getTypefaceMedium(activity));

            txtCheckOut=itemView.findViewById(R.id.txtCheckOut);
            txtCheckOut.setTypeface(AppHelper.getTypefaceMedium(activity));

            // The whole row is the click target, and the holder itself receives the click and
            // forwards it.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // The listener is optional, so taps do nothing when none is set. getAdapterPosition is
            // read at click time, so it reflects moves made since binding and is
            // RecyclerView.NO_POSITION (-1) while the row is not bound.
            if (onClickListener!=null) {
                onClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public interface OnClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(final OnClickListener onClickListener) {
        this.onClickListener=onClickListener;
    }
}
