/*
 * Lists serial-number strings, each row with a delete button that passes its string to a listener.
 * The adapter keeps the caller's list itself, so the row count follows that list and the caller
 * must notify after changing it. The listener is kept in a static field shared by every instance,
 * so the last setOnItemClickListener call on any instance wins. OnItemClickListener lets a single
 * onItemClick method handle delete taps.
 */
package com.ixrivex.fieldForce.adapters.saleOrder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class SerialNumberAdapter extends RecyclerView.Adapter<SerialNumberAdapter.ViewHolder> {

    private final Activity activity;
    private final List<String> myDataSet;
    /**
     * Static, so setting it on one adapter replaces it for all of them.
     */
    private static OnClickListener onClickListener;

    public SerialNumberAdapter(Activity activity, List<String> myDataSet) {
        this.activity = activity;
        this.myDataSet = myDataSet;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView lblStore;
        private final ImageButton image_x_button;

        public ViewHolder(View v) {
            super(v);
            this.lblStore = v.findViewById(R.id.lblStore);
            lblStore.setTypeface(AppHelper.getTypefaceMedium(activity));

            this.image_x_button = v.findViewById(R.id.image_x_button);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.serial_number_item, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // Any exception while binding, such as a position past a list that shrank, is caught and
        // logged with an empty message, and the row keeps its old contents.
        try {
            String data = myDataSet.get(position);

            // The tag holds the string bound most recently, so a tap reports the row's current
            // value.
            viewHolder.lblStore.setTag(data);
            viewHolder.lblStore.setText(data);

            viewHolder.image_x_button.setOnClickListener(view -> {
                String selectedItem = (String) viewHolder.lblStore.getTag();
                onClickListener.onDeleteButtonClick(selectedItem);
            });

        } catch (Exception e) {
            Log.d("", "");
        }


    }

    @Override
    public int getItemCount() {
        return myDataSet.size();
    }

    public void setOnItemClickListener(final OnClickListener onItemClickListener) {
        SerialNumberAdapter.onClickListener = onItemClickListener;
    }

    public interface OnClickListener {
        void onDeleteButtonClick(String data);
    }

    public interface OnItemClickListener extends OnClickListener {
        void onItemClick(String serialNumber);

        /**
         * Forwards delete taps to onItemClick, so implementers write only that method.
         */
        default void onDeleteButtonClick(String data) { onItemClick(data); }
    }

}
