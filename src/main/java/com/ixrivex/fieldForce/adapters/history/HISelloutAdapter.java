/*
 * Lists past sell-out entries, one row per HSelloutBean taken from a private copy of the given
 * list, and each row shows only the entry's formatted creation date. It reuses the sell-out item
 * layout, with the quantity and serial-number labels hidden. Tapping a row passes its bean to the
 * listener given through setOnItemClickListener, which must be set before any row is tapped.
 */
package com.ixrivex.fieldForce.adapters.history;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.history.HSelloutBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class HISelloutAdapter extends RecyclerView.Adapter<HISelloutAdapter.DataObjectHolder> {
    private final Activity activity;
    private final List<HSelloutBean> mOriginalValues;
    private OnClickListener onClickListener;

    public HISelloutAdapter(Activity context, List<HSelloutBean> mOriginalValues) {
        this.activity = context;
        this.mOriginalValues = new ArrayList<>();
        this.mOriginalValues.addAll(mOriginalValues);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.history_sell_out_item_, parent, false);
        return new DataObjectHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        HSelloutBean hSelloutBean = mOriginalValues.get(position);
        if (hSelloutBean != null) {
            // The product-name label carries the creation date here, because these rows stand for
            // whole sell-out entries.
            holder.txtProductName.setText(hSelloutBean.getCreationDateFormatted());

            // The bean is kept as the body's tag and read back when the row is tapped, so the
            // listener gets the bean bound to that holder at that moment.
            holder.linearBody.setTag(hSelloutBean);
            holder.linearBody.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HSelloutBean clickedSellout = (HSelloutBean) holder.linearBody.getTag();
                    onClickListener.onItemClick(clickedSellout);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list and the size otherwise.
        return mOriginalValues == null || mOriginalValues.size() == 0 ? 0 : mOriginalValues.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces any earlier listener, and one listener serves every row.
     */
    public void setOnItemClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    public interface OnClickListener {
        void onItemClick(HSelloutBean item);
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {
        LinearLayout linearBody;
        TextView txtProductName;
        TextView txtProductQty;
        TextView lblSN;

        DataObjectHolder(View itemView) {
            super(itemView);

            linearBody = itemView.findViewById(R.id.linearBody);
            txtProductName = itemView.findViewById(R.id.txtProductName);
            txtProductName.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtProductQty = itemView.findViewById(R.id.txtProductQty);
            // Quantity and serial-number labels belong to the shared layout but are always hidden
            // in this list.
            txtProductQty.setVisibility(View.GONE);
            lblSN = itemView.findViewById(R.id.lblSN);
            lblSN.setVisibility(View.GONE);
        }
    }

}
