/*
 * Shows a list of serial-number strings in a RecyclerView, one row per string inflated from
 * serial_number_item. The caller's list is held directly, so its size and order drive getItemCount
 * and binding, and the holder hides each row's close button so rows only display values.
 */
package com.ixrivex.fieldForce.adapters.history;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class HSerialNumberAdapter extends RecyclerView.Adapter<HSerialNumberAdapter.ViewHolder>{

    private final Activity activity;
    private final List<String> myDataSet;

    public HSerialNumberAdapter(Activity activity, List<String> myDataSet) {
        this.activity = activity;
        this.myDataSet = myDataSet;
    }

    @Override
    public HSerialNumberAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(activity).inflate(R.layout.serial_number_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(HSerialNumberAdapter.ViewHolder holder, int position) {
        String sNbr= myDataSet.get(position);
        // The tag holds the same string as the text, so code holding the view can read the serial
        // number back without going through the adapter.
        holder.lblStore.setTag(sNbr);
        holder.lblStore.setText(sNbr);
    }

    @Override
    public int getItemCount() {
        return myDataSet.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView lblStore;

        public ViewHolder(View itemView) {
            super(itemView);
            lblStore = itemView.findViewById(R.id.lblStore);
            lblStore.setTypeface(AppHelper.getTypefaceMedium(activity));

            ImageButton image_x_button=itemView.findViewById(R.id.image_x_button);
            // The row layout includes a close button, and it is hidden here so no delete control
            // appears on these rows.
            image_x_button.setVisibility(View.GONE);
        }
    }
}
