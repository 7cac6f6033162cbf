/*
 * Lists deliveries by number and hands the HDeliveryBean of a tapped row to the listener given to
 * setOnItemClickListener. The caller's list is copied once at construction and not changed
 * afterwards. The listener field is read at tap time rather than bind time, so it can be set after
 * the adapter is attached.
 */
package com.ixrivex.fieldForce.adapters.history;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.history.HDeliveryBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class HProofOfDeliveryAdapter extends RecyclerView.Adapter<HProofOfDeliveryAdapter.DataObjectHolder> {

    private final Activity activity;
    private final List<HDeliveryBean> mDisplayedValues;

    /**
     * Starts null and is set only through setOnItemClickListener.
     */
    private OnClickListener onClickListener = null;

    public HProofOfDeliveryAdapter(Activity activity, List<HDeliveryBean> myDataSetFull) {
        this.activity = activity;
        this.mDisplayedValues = new ArrayList<>();
        this.mDisplayedValues.addAll(myDataSetFull);
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.history_proof_of_delivery_row, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DataObjectHolder holder, int position) {
        HDeliveryBean sc = mDisplayedValues.get(position);

        // A null entry leaves the holder exactly as it was.
        if (sc != null) {
            holder.linearBody.setTag(sc);

            // Hidden on every bind with INVISIBLE, so the image still takes its space in the row.
            holder.imgDelivery.setVisibility(View.INVISIBLE);
            if (sc.getNumber() != null)
                holder.lblNbr.setText(sc.getNumber().trim());

            // The bean comes from the tag at tap time, so a recycled holder reports the delivery
            // it currently shows.
            holder.linearBody.setOnClickListener(v -> {
                HDeliveryBean tmp = (HDeliveryBean) holder.linearBody.getTag();
                onClickListener.onClick(tmp);
            });
        }
    }

    @Override
    public int getItemCount() {
        if (mDisplayedValues == null || mDisplayedValues.size() == 0)
            return 0;
        else
            return mDisplayedValues.size();
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {

        RelativeLayout linearBody;
        TextView lblNbr;
        ImageView imgDelivery;

        DataObjectHolder(View itemView) {
            super(itemView);

            linearBody = itemView.findViewById(R.id.linearBody);
            lblNbr = itemView.findViewById(R.id.lblNbr);
            lblNbr.setTypeface(AppHelper.getTypefaceMedium(activity));
            imgDelivery = itemView.findViewById(R.id.imgDelivery);
        }
    }

    public void setOnItemClickListener(OnClickListener clickListener) {
        this.onClickListener = clickListener;
    }

    public interface OnClickListener {
        void onClick(HDeliveryBean bean);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
