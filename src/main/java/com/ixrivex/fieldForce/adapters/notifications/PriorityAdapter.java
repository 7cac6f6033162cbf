package com.ixrivex.fieldForce.adapters.notifications;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.notification.AssignmentPriorityBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-layout list of priorities. A tap reports the bound AssignmentPriorityBean through
 * OnClickListener.
 */
public class PriorityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private PriorityAdapter.OnClickListener onClickListener;
    private final List<AssignmentPriorityBean> mOriginalValues;

    public PriorityAdapter(Activity activity, List<AssignmentPriorityBean> objects) {
        this.activity = activity;
        mOriginalValues = new ArrayList<>();
        // Copies the items, so later changes to the caller's list do not affect the rows. A null
        // list throws here.
        mOriginalValues.addAll(objects);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.notification_priority_status_item, parent, false);
        return new SettingsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AssignmentPriorityBean assignmentPriorityBean = mOriginalValues.get(position);
        ((SettingsViewHolder) holder).populate(assignmentPriorityBean);
    }
    public void setOnItemClickListener(PriorityAdapter.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    @Override
    public int getItemCount() {
        return mOriginalValues != null && mOriginalValues.size() != 0 ? mOriginalValues.size() : 0;
    }

    private class SettingsViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtText;

        private SettingsViewHolder(View itemView) {
            super(itemView);

            txtText = itemView.findViewById(R.id.txtText);
        }

        private void populate(AssignmentPriorityBean assignmentPriorityBean) {
            // The bean is kept as the view's tag, so a click reports whatever bean is bound to the
            // row at that moment.
            txtText.setTag(assignmentPriorityBean);
            txtText.setText(assignmentPriorityBean.getName());
            txtText.setTypeface(AppHelper.getTypefaceMedium(activity));
            // A new listener replaces the previous one on every bind.
            txtText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AssignmentPriorityBean assignmentPriorityBean = (AssignmentPriorityBean) txtText.getTag();
                    // setOnItemClickListener must have been called before a tap, as there is no
                    // null check.
                    onClickListener.onItemSelected(assignmentPriorityBean);
                }
            });
        }
    }
    public interface OnClickListener {
        void onItemSelected(AssignmentPriorityBean assignmentPriorityBean);
    }
}
