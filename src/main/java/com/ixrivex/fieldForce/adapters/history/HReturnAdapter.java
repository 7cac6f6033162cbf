/*
 * Lists return documents in a RecyclerView, one row per HReturnBean showing its number and a
 * delivery icon. The constructor copies the given beans into its own list, so later changes to the
 * caller's list do not reach the rows. onBindViewHolder hides the icon for RTV returns and uses a
 * string resource when the number is null. It also wires a row click that passes the bound bean to
 * the listener from setOnItemClickListener, which must be set before a row is tapped.
 */
package com.ixrivex.fieldForce.adapters.history;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.ReturnSource;
import com.ixrivex.fieldForce.objects.history.HReturnBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class HReturnAdapter extends RecyclerView.Adapter<HReturnAdapter.DataObjectHolder> {
    private final Activity activity;
    private OnClickListener onClickListener;
    /**
     * Private copy of the beans, filled once in the constructor; no method here changes it
     * afterwards.
     */
    private final List<HReturnBean> mDisplayedValues;

    public HReturnAdapter(Activity activity, List<HReturnBean> mOriginalValues) {
        this.activity = activity;
        this.mDisplayedValues = new ArrayList<>();
        this.mDisplayedValues.addAll(mOriginalValues);
    }

    public interface OnClickListener {
        void onClick(HReturnBean HReturnBean);
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {
        RelativeLayout linearBody;
        TextView lblNbr;
        ImageView imgDelivery;
        DataObjectHolder(View v) {
            super(v);
            linearBody =  v.findViewById(R.id.linearBody);

            lblNbr = v.findViewById(R.id.lblNbr);
            lblNbr.setTypeface(AppHelper.getTypefaceMedium(activity));
            imgDelivery =  v.findViewById(R.id.imgDelivery);
        }
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.history_return_row,
                parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids follow list order rather than the bean itself.
        return position;
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, int position) {
        final HReturnBean HistoryBean = mDisplayedValues.get(position);
        // A null bean leaves the recycled row exactly as last bound, with its old tag, text, icon
        // and click handler.
        if(HistoryBean != null) {
            holder.linearBody.setTag(HistoryBean);

            if (HistoryBean.getReturnSource() == ReturnSource.RTV) {
                // INVISIBLE rather than GONE keeps the icon's space in the row layout.
                holder.imgDelivery.setVisibility(View.INVISIBLE);
            } else {
                holder.imgDelivery.setVisibility(View.VISIBLE);
            }

            if (HistoryBean.getNumber() != null) {
                holder.lblNbr.setText(HistoryBean.getNumber().trim());
            } else {
                // A null number shows the ReturnItems string resource instead of leaving the
                // previous row's number.
                holder.lblNbr.setText(activity.getResources().getString(R.string.ReturnItems));
            }

            holder.linearBody.setOnClickListener(view -> {
                // Reads the tag at click time, so the click reports whichever bean was bound to
                // this holder most recently.
                HReturnBean bean = (HReturnBean) holder.linearBody.getTag();
                onClickListener.onClick(bean);
            });
        }
    }

    @Override
    public int getItemCount() {
        // Both paths return the list size; an empty list gives 0 either way.
        if(mDisplayedValues == null || mDisplayedValues.size() == 0){
            return 0;
        }
        return mDisplayedValues.size();
    }

    public void setOnItemClickListener(final OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
