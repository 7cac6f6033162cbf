/*
 * Lists activation visits by name, one row each, and reports a tapped row's visit through the
 * listener set by setOnItemClickListener. Each row stores its bean as the label's tag, and the
 * click handler reads the bean back from that tag.
 */
package com.ixrivex.fieldForce.adapters.history;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.activations.ActivationSellOutVisitBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class HActivationsAdapter extends RecyclerView.Adapter<HActivationsAdapter.DataObjectHolder> {

    private final List<ActivationSellOutVisitBean> myDataSet;
    private final Activity activity;
    /**
     * Null until setOnItemClickListener is called; a tap before then reaches a null listener.
     */
    private OnClickListener onClickListener;

    public interface OnClickListener {
        void onItemClick(ActivationSellOutVisitBean item);
    }

    public HActivationsAdapter(Activity activity, List<ActivationSellOutVisitBean> myDataSet) {
        this.activity = activity;
        this.myDataSet = myDataSet;
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView lblStore;
        LinearLayout linearBody;

        DataObjectHolder(View itemView) {
            super(itemView);
            linearBody = itemView.findViewById(R.id.linearBody);
            lblStore = itemView.findViewById(R.id.lblStore);
            lblStore.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.client_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DataObjectHolder holder, final int position) {
        final ActivationSellOutVisitBean bean = myDataSet.get(position);
        // Tagging the bean lets the click handler read the visit last bound to this holder, rather
        // than a position captured when the handler was made.
        holder.lblStore.setTag(bean);
        holder.lblStore.setText(bean.getActivationName());
        // A new handler replaces the old one on every bind, so a recycled holder never keeps a
        // stale click target.
        holder.linearBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivationSellOutVisitBean item = (ActivationSellOutVisitBean) holder.lblStore.getTag();
                onClickListener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return myDataSet.size();
    }

    public void setOnItemClickListener(final OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
