package com.ixrivex.fieldForce.adapters.notifications;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.notification.AssignmentMessageBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the messages of one assignment. Each row uses the receiver or sender layout, depending on
 * whether its sender is the user id given at construction.
 */
public class AssignmentInsideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;

    private final List<AssignmentMessageBean> mOriginalValues;
    private final Integer userId;
    private final int VIEW_RECEIVER = 1, VIEW_SENDER = 2;

    public AssignmentInsideAdapter(Activity activity, List<AssignmentMessageBean> objects, Integer userId) {
        this.activity = activity;
        this.userId = userId;
        // Copies the items into the adapter's own list, so add() never changes the caller's list.
        // Passing a null list throws here.
        mOriginalValues = new ArrayList<>();
        mOriginalValues.addAll(objects);
    }

    /**
     * A message whose sender is null, or equals userId, falls through to VIEW_SENDER.
     */
    @Override
    public int getItemViewType(int position) {
        // Messages sent by someone other than the current user are shown as received
        if (mOriginalValues.get(position).getSender()!=null && mOriginalValues.get(position) != null && !mOriginalValues.get(position).getSender().equals(userId)) {
            return VIEW_RECEIVER;
        } else {
            return VIEW_SENDER;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("TAG viewType : " + viewType, "VIEW_RECEIVER :"+VIEW_RECEIVER + "VIEW_SENDER"+VIEW_SENDER);
        View view;
        RecyclerView.ViewHolder holder;

        // Any view type other than VIEW_RECEIVER gets the sender layout and holder.
        if (viewType == VIEW_RECEIVER) {
            view = LayoutInflater.from(activity).inflate(R.layout.activity_notification_inside_item_receiver, parent, false);
            holder = new ReceiverViewHolder(view);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.activity_notification_inside_item_sender, parent, false);
            holder = new SenderViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AssignmentMessageBean messageBean = mOriginalValues.get(position);
        // The holder class always follows the view type chosen in onCreateViewHolder, so the cast
        // in the else branch matches.
        if (holder instanceof ReceiverViewHolder) {
            ((ReceiverViewHolder) holder).populate(messageBean);
        } else {
            ((SenderViewHolder) holder).populate(messageBean);
        }
    }
    @Override
    public int getItemCount() {
        return mOriginalValues != null && mOriginalValues.size() != 0 ? mOriginalValues.size() : 0;
    }
    /**
     * Inserts at index 0, so the newest message appears first. notifyDataSetChanged rebinds every
     * row because all later positions shift by one.
     */
    public void add (AssignmentMessageBean messageBean){
        mOriginalValues.add(0, messageBean);
        notifyDataSetChanged();
    }
    /**
     * The id is the position, so inserting at the top changes the id of every existing row.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
    private class ReceiverViewHolder extends RecyclerView.ViewHolder {
        TextView txtMsg,txtDateTime;

        /**
         * Typefaces are set once when the holder is created, not on each bind.
         */
        private ReceiverViewHolder(View itemView) {
            super(itemView);

            txtMsg = itemView.findViewById(R.id.txtMsg);
            txtMsg.setTypeface(AppHelper.getTypefaceMedium(activity));

            txtDateTime = itemView.findViewById(R.id.txtDateTime);
            txtDateTime.setTypeface(AppHelper.getTypefaceMedium(activity));

        }

        private void populate(AssignmentMessageBean messageBean) {
            txtMsg.setText(messageBean.getMessage());
            // Starting from an empty string clears the date left on a recycled row when formatting
            // fails.
            String formattedDate = "";
            try {
                formattedDate = DateTimeFormat.default_dd_mmm_yyyy_hms_a.getDateFormat().format(messageBean.getDate());
            } catch (Exception e) {
                // Unformattable dates are shown as empty
            }
            txtDateTime.setText(formattedDate);
        }
    }
    private class SenderViewHolder extends RecyclerView.ViewHolder {
        TextView txtMsg,txtDateTime;

        /**
         * Same view ids and typefaces as the receiver holder; only the inflated layout differs.
         */
        private SenderViewHolder(View itemView) {
            super(itemView);

            txtMsg = itemView.findViewById(R.id.txtMsg);
            txtMsg.setTypeface(AppHelper.getTypefaceMedium(activity));

            txtDateTime = itemView.findViewById(R.id.txtDateTime);
            txtDateTime.setTypeface(AppHelper.getTypefaceMedium(activity));
        }

        private void populate(AssignmentMessageBean messageBean) {
            txtMsg.setText(messageBean.getMessage());
            String formattedDate = "";
            try {
                formattedDate = DateTimeFormat.default_dd_mmm_yyyy_hms_a.getDateFormat().format(messageBean.getDate());
            } catch (Exception e) {
                // Unformattable dates are shown as empty
            }
            txtDateTime.setText(formattedDate);
        }
    }

}
