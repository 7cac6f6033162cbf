/*
 * Shows a list of delivery requests, one row per request with its trimmed number, and lets a text
 * query narrow the list. The constructor copies the data into two lists: mOriginalValues stays
 * fixed, and mDisplayedValues is what binding and the count read. filter rebuilds mDisplayedValues
 * from mOriginalValues and refreshes every row. A tap passes the request stored in the row's tag,
 * with its position, to the listener set through setOnItemClickListener.
 */
package com.ixrivex.fieldForce.adapters.proofOfDelivery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryRequestBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class ProofOfDeliveryRequestAdapter extends RecyclerView.Adapter<ProofOfDeliveryRequestAdapter.DataObjectHolder> {
    private final Activity activity;
    private final List<DeliveryRequestBean> mOriginalValues;
    private final List<DeliveryRequestBean> mDisplayedValues;
    private OnClickListener onClickListener;

    class DataObjectHolder extends RecyclerView.ViewHolder {
        RelativeLayout linearBody;
        TextView lblNbr;

        DataObjectHolder(View view) {
            super(view);
            linearBody = (RelativeLayout) view.findViewById(R.id.linearBody);
            lblNbr = (TextView) view.findViewById(R.id.lblNbr);
            // The typeface is applied once when the holder is created, not on each bind.
            lblNbr.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }

    public ProofOfDeliveryRequestAdapter(Activity activity, final List<DeliveryRequestBean> data) {
        this.activity = activity;
        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();
        // Both lists are their own ArrayLists filled by addAll, so later adds or removes on the
        // caller's list don't reach the adapter, though the bean objects are shared.
        this.mOriginalValues.addAll(data);
        this.mDisplayedValues.addAll(data);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.activity_proof_of_delivery_request_row, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        DeliveryRequestBean deliveryRequestBean = mDisplayedValues.get(position);
        // A null entry gets no tag, text or click handler.
        if (deliveryRequestBean != null) {
            holder.linearBody.setTag(deliveryRequestBean);

            if (deliveryRequestBean.getNumber() != null) {
                holder.lblNbr.setText(deliveryRequestBean.getNumber().trim());
            }

            // The bean is read back from the tag and the position from getBindingAdapterPosition
            // at tap time, so both match the row's current binding; the position is
            // RecyclerView.NO_POSITION (-1) once the row is unbound.
            holder.linearBody.setOnClickListener(v -> {
                DeliveryRequestBean bean = (DeliveryRequestBean) holder.linearBody.getTag();
                onClickListener.onClick(holder.getBindingAdapterPosition(), bean);
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDisplayedValues != null && mDisplayedValues.size() != 0 ? mDisplayedValues.size() : 0;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void filter(String query) {
        mDisplayedValues.clear();

        // An empty query restores every original entry. Otherwise matching is a case-insensitive
        // substring test: query "inv1" keeps a request whose invoice number is "INV100". The
        // number is checked only when the invoice number doesn't match, so each request is added
        // at most once, in the order of mOriginalValues.
        if (query.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            for (DeliveryRequestBean deliveryRequestBean : mOriginalValues) {
                if (deliveryRequestBean != null) {
                    if (deliveryRequestBean.getInvoiceNumber() != null && deliveryRequestBean.getInvoiceNumber().toLowerCase().contains(query.toLowerCase())) {
                        mDisplayedValues.add(deliveryRequestBean);
                    } else if (deliveryRequestBean.getNumber() != null && deliveryRequestBean.getNumber().toLowerCase().contains(query.toLowerCase())) {
                        mDisplayedValues.add(deliveryRequestBean);
                    }
                }
            }
        }

        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClick(Integer pos, DeliveryRequestBean item);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so it shifts when filtering removes earlier rows.
        return i;
    }

}
