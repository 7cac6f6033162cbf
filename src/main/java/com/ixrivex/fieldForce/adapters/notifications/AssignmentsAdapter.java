package com.ixrivex.fieldForce.adapters.notifications;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.notification.AssignmentBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists assignments, choosing an unread or read layout per row and reporting taps by adapter
 * position.
 */
public class AssignmentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private OnClickListener onClickListener;

    private final List<AssignmentBean> mOriginalValues;
    private final Integer userId;
    private final int VIEW_READ = 1, VIEW_UNREAD = 2;

    public AssignmentsAdapter(Activity activity, List<AssignmentBean> objects) {
        this.activity = activity;
        // Captured once here and used by the holders to decide sent versus received.
        // getItemViewType reads the preference again on every call instead.
        this.userId = AppPreferences.getInstance(activity).getUserId();
        mOriginalValues = new ArrayList<>();
        mOriginalValues.addAll(objects);
    }

    /**
     * A null isRead or null unread count counts as read for that part of the rule. For example,
     * isRead true with 3 unread messages gives VIEW_UNREAD. isRead false, created by the current
     * user, with 0 unread gives VIEW_READ. getCreatedBy must be non-null whenever isRead is false.
     */
    @Override
    public int getItemViewType(int position) {
        // Unread: not yet read and created by someone else, or has unread messages
        if (mOriginalValues.get(position) != null && ((mOriginalValues.get(position).getIsRead()!=null && !mOriginalValues.get(position).getIsRead() && !mOriginalValues.get(position).getCreatedBy().equals(AppPreferences.getInstance(activity).getUserId())) || (mOriginalValues.get(position).getUnreadMsgCount()!=null && !mOriginalValues.get(position).getUnreadMsgCount().equals(0)))) {
            return VIEW_UNREAD;
        } else {
            return VIEW_READ;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("TAG viewType : " + viewType, "VIEW_READ :"+VIEW_READ + "VIEW_UNREAD"+VIEW_UNREAD);
        View view;
        RecyclerView.ViewHolder holder;

        // Any view type other than VIEW_UNREAD gets the read layout.
        if (viewType == VIEW_UNREAD) {
            view = LayoutInflater.from(activity).inflate(R.layout.fragment_notification_unread_item, parent, false);
            holder = new UnReadViewHolder(view);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.fragment_notification_read_item, parent, false);
            holder = new ReadViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AssignmentBean assignmentBean = mOriginalValues.get(position);
        if (holder instanceof UnReadViewHolder) {
            ((UnReadViewHolder) holder).populate(assignmentBean);
        } else {
            ((ReadViewHolder) holder).populate(assignmentBean);
        }
    }
    @Override
    public int getItemCount() {
        return mOriginalValues != null && mOriginalValues.size() != 0 ? mOriginalValues.size() : 0;
    }

    /**
     * Must be set before any row is tapped, since the holders call it without a null check.
     */
    public void setOnItemClickListener(AssignmentsAdapter.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class UnReadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtTitle,txtDesc,txtUnreadNbr,txtUser;
        ImageView btnView,imgUsers;

        private UnReadViewHolder(View itemView) {
            super(itemView);
            txtUser = itemView.findViewById(R.id.txtUser);
            txtUser.setTypeface(AppHelper.getTypefaceMedium(activity));

            imgUsers = itemView.findViewById(R.id.imgUsers);

            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtTitle.setTypeface(AppHelper.getTypefaceBold(activity));

            txtDesc = itemView.findViewById(R.id.txtDesc);
            txtDesc.setTypeface(AppHelper.getTypefaceBold(activity));

            txtUnreadNbr = itemView.findViewById(R.id.txtUnreadNbr);
            txtUnreadNbr.setTypeface(AppHelper.getTypefaceMedium(activity));

            btnView = itemView.findViewById(R.id.btnView);
            itemView.setOnClickListener(this);

        }

        private void populate(AssignmentBean assignmentBean) {
            // Both user views are hidden first because holders are recycled. Otherwise a previous
            // row's initials or group icon would stay visible. A null bean leaves them hidden and
            // the texts unchanged.
            imgUsers.setVisibility(View.GONE);
            txtUser.setVisibility(View.GONE);
            if(assignmentBean!=null) {
                // For the current user's own assignment, shows the assignee's initials. With no
                // assignee but at least one follower, it shows the group icon instead. Otherwise
                // it shows the creator's initials. getCreatedBy must be non-null here.
                if (assignmentBean.getCreatedBy().equals(userId)) {
                    if (assignmentBean.getAssigneeName()!=null){
                        txtUser.setText(AppHelper.getAbbreviation(assignmentBean.getAssigneeName()));
                        txtUser.setVisibility(View.VISIBLE);
                    }else{
                        if(assignmentBean.getFollowers()!=null && assignmentBean.getFollowers().size()>0){
                            imgUsers.setVisibility(View.VISIBLE);
                        }
                    }
                    btnView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_sent));
                } else {
                    txtUser.setText(AppHelper.getAbbreviation(assignmentBean.getCreatedByName()));
                    txtUser.setVisibility(View.VISIBLE);
                    btnView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_received));
                }
                txtTitle.setText(assignmentBean.getTitle());
                txtDesc.setText(assignmentBean.getDescription());
                // The count is hidden for null or zero, so a recycled row never shows a stale
                // number.
                if (assignmentBean.getUnreadMsgCount() != null && !assignmentBean.getUnreadMsgCount().equals(0)) {
                    txtUnreadNbr.setText(String.valueOf(assignmentBean.getUnreadMsgCount()));
                    txtUnreadNbr.setVisibility(View.VISIBLE);
                } else {
                    txtUnreadNbr.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed or laid out. That value is passed on unchanged.
            onClickListener.onClick(getAdapterPosition());
        }
    }

    private class ReadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtTitle,txtDesc,txtUser;
        ImageView btnView,imgUsers;

        private ReadViewHolder(View itemView) {
            super(itemView);
            txtUser = itemView.findViewById(R.id.txtUser);
            txtUser.setTypeface(AppHelper.getTypefaceMedium(activity));

            imgUsers = itemView.findViewById(R.id.imgUsers);

            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtTitle.setTypeface(AppHelper.getTypefaceMedium(activity));

            txtDesc =itemView.findViewById(R.id.txtDesc);
            txtDesc.setTypeface(AppHelper.getTypefaceMedium(activity));

            btnView = itemView.findViewById(R.id.btnView);
            itemView.setOnClickListener(this);

        }

        /**
         * Same rules as the unread holder, but without the unread count.
         */
        private void populate(AssignmentBean assignmentBean) {
            imgUsers.setVisibility(View.GONE);
            txtUser.setVisibility(View.GONE);
            if(assignmentBean!=null) {
                if (assignmentBean.getCreatedBy().equals(userId)) {
                    if (assignmentBean.getAssigneeName()!=null){
                        txtUser.setText(AppHelper.getAbbreviation(assignmentBean.getAssigneeName()));
                        txtUser.setVisibility(View.VISIBLE);
                    }else{
                        if(assignmentBean.getFollowers()!=null && assignmentBean.getFollowers().size()>0){
                            imgUsers.setVisibility(View.VISIBLE);
                        }
                    }
                    btnView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_sent));
                } else {
                    txtUser.setText(AppHelper.getAbbreviation(assignmentBean.getCreatedByName()));
                    txtUser.setVisibility(View.VISIBLE);
                    btnView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_received));
                }
                txtTitle.setText(assignmentBean.getTitle());
                txtDesc.setText(assignmentBean.getDescription());
            }
        }

        @Override
        public void onClick(View view) {
            onClickListener.onClick(getAdapterPosition());
        }
    }
    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnClickListener {
        void onClick(int Position);
    }
}
