/*
 * Shows a fixed list of assignment status names and reports the position of a tapped row to the
 * registered OnClickListener. The list is copied once in the constructor and not changed by this
 * adapter, so a caller maps the reported position back to a bean through getmOriginalValues.
 */
package com.ixrivex.fieldForce.adapters.notifications;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.notification.AssignmentStatusBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class StatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read on every tap without a null check, so setOnItemClickListener must be called before rows
     * can be tapped.
     */
    private OnClickListener onClickListener;
    private final Activity activity;
    private final List<AssignmentStatusBean> mOriginalValues;

    public StatusAdapter(Activity activity, List<AssignmentStatusBean> statuses) {
        this.activity = activity;
        mOriginalValues = new ArrayList<>();

        mOriginalValues.addAll(statuses);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View v = LayoutInflater.from(activity)
                .inflate(R.layout.notification_priority_status_item, parent, false);

        return new SettingsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AssignmentStatusBean assignmentStatusBean = mOriginalValues.get(position);
        ((SettingsViewHolder) holder).populate(assignmentStatusBean);
    }

    @Override
    public int getItemCount() {
        if (mOriginalValues != null && mOriginalValues.size() != 0) {
            return mOriginalValues.size();
        }
        return 0;
    }

    private class SettingsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView txtText;

        private SettingsViewHolder(View itemView) {
            super(itemView);

            txtText = (TextView) itemView.findViewById(R.id.txtText);
            // The holder is its own click listener, registered once at creation, so rebinding a
            // recycled holder needs no new registration.
            itemView.setOnClickListener(this);
        }

        private void populate(AssignmentStatusBean assignmentStatusBean) {

            txtText.setText(assignmentStatusBean.getName());
            txtText.setTypeface(AppHelper.getTypefaceMedium(activity));
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) if the tap lands while
            // the adapter is updating, and that value is passed on unchanged.
            onClickListener.onItemSelected(getAdapterPosition());
        }
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {

        void onItemSelected(int position);
    }

    /**
     * Returns the internal list itself rather than a copy, so changes made through it alter the
     * rows without notifying the adapter.
     */
    public List<AssignmentStatusBean> getmOriginalValues() {
        return mOriginalValues;
    }
}
