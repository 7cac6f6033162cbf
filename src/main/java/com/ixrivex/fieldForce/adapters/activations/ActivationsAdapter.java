/*
 * Shows activation beans as a scrolling list of store names, one client_item row each, and reports
 * taps to a listener. Two lists are kept: the full list, and the shown list that filter rebuilds
 * from it and that binding and item count read. setOnItemClickListener has to be called before any
 * row is tapped, since the click handler calls the listener directly.
 */
package com.ixrivex.fieldForce.adapters.activations;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level0.ToolbarActivity;
import com.ixrivex.fieldForce.objects.activations.ActivationBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class ActivationsAdapter extends RecyclerView.Adapter<ActivationsAdapter.DataObjectHolder> {
    private final List<ActivationBean>  mOriginalValues;
    private final List<ActivationBean>  mDisplayedValues;
    private       ActivationsAdapter.OnClickListener onClickListener;
    private final Activity activity;

    /**
     * Both lists are new ArrayLists filled from items, so filtering never changes the caller's
     * list; items must not be null.
     */
    public ActivationsAdapter(Activity activity, List<ActivationBean> items) {
        this.activity = activity;
        this.mOriginalValues = new ArrayList<>();
        this.mDisplayedValues = new ArrayList<>();
        this.mOriginalValues.addAll(items);
        this.mDisplayedValues.addAll(items);
    }

    public interface OnClickListener {
        void onItemClick(ActivationBean bean);
    }

    @Override
    public ActivationsAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        View view = inflater.inflate(R.layout.client_item, parent, false);

        return new ActivationsAdapter.DataObjectHolder(view);
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {
        LinearLayout linearBody;
        TextView lblStore;

        DataObjectHolder(View itemView) {
            super(itemView);
            this.linearBody = (LinearLayout) itemView.findViewById(R.id.linearBody);
            this.lblStore = (TextView) itemView.findViewById(R.id.lblStore);
            lblStore.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }

    @Override
    public void onBindViewHolder(final ActivationsAdapter.DataObjectHolder holder, int position) {
        final ActivationBean bean = this.mDisplayedValues.get(position);
        // The bean is kept on the label's tag so the click handler reads whichever bean this
        // recycled holder was last bound to.
        holder.lblStore.setTag(bean);
        holder.lblStore.setText(bean.getName());
        holder.linearBody.setOnClickListener(view -> {
            ActivationBean bean1 = (ActivationBean) holder.lblStore.getTag();
            onClickListener.onItemClick(bean1);
        });
    }

    @Override
    public int getItemCount() {
        return this.mDisplayedValues.size();
    }

    public void setOnItemClickListener(ActivationsAdapter.OnClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * Rebuilds the shown list from the full list. An empty query restores everything. Otherwise
     * the query is split on single spaces, and a bean is kept when ToolbarActivity.addProduct
     * accepts those words for it; for example "red cap" gives the words red and cap. query must
     * not be null.
     */
    public void filter(String query) {
        mDisplayedValues.clear();
        if (query.length() == 0) {
            this.mDisplayedValues.addAll(this.mOriginalValues);
        } else {
            String[] words = query.split(" ");
            if (mOriginalValues != null) {
                for (ActivationBean bean : mOriginalValues) {
                    if(ToolbarActivity.addProduct(words, bean))
                        mDisplayedValues.add(bean);

                }
            }
        }
        // Redraws every row, since the shown list may have changed anywhere.
        notifyDataSetChanged();
    }
}
