/*
 * Shows a list of StoreInfoBean entries in a Spinner, drawing each entry's name in gray in the
 * spinner_center_item layout. getView draws the closed spinner and getDropDownView draws the open
 * list, and both build their rows the same way. A recycled row keeps its MyViewHolder in its tag,
 * so the medium typeface is applied only when a row is first inflated.
 */
package com.ixrivex.fieldForce.adapters.incentive;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.addStore.StoreInfoBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class BranchesSpinnerAdapter extends ArrayAdapter<StoreInfoBean> {

    /**
     * This is the same list instance passed to the ArrayAdapter superclass, so positions used here
     * match the superclass's count and getItem.
     */
    private final List<StoreInfoBean> data;
    private final LayoutInflater inflater;
    private final Activity activity;
    public Boolean selected = false;

    public BranchesSpinnerAdapter(Activity context, List<StoreInfoBean> data) {
        super(context, R.layout.spinner_center_item, R.id.spinner_item_text, data);

        this.data = data;
        this.activity = context;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        View row = convertView;
        // A null convertView means there is no row to reuse, so one is inflated and its holder is
        // stored as the tag. Otherwise the tag already holds the holder made for that row.
        if (row == null) {
            row = inflater.inflate(R.layout.spinner_center_item, parent, false);
            holder = new MyViewHolder(row);
            row.setTag(holder);
        } else {
            holder = (MyViewHolder) row.getTag();
        }
        StoreInfoBean storeInfoBean = data.get(position);
        holder.title.setText(storeInfoBean.getName());
        holder.title.setTextColor(activity.getResources().getColor(R.color.gray));
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        View row = convertView;
        // Builds the open-list row the same way as getView, so both the collapsed and expanded
        // spinner look identical.
        if (row == null) {
            row = inflater.inflate(R.layout.spinner_center_item, parent, false);
            holder = new MyViewHolder(row);
            row.setTag(holder);
        } else {
            holder = (MyViewHolder) row.getTag();
        }
        StoreInfoBean storeInfoBean = data.get(position);
        holder.title.setText(storeInfoBean.getName());
        holder.title.setTextColor(activity.getResources().getColor(R.color.gray));
        return row;
    }

    /**
     * Caches the row's TextView so recycled rows skip findViewById, and sets the typeface once for
     * each inflated row.
     */
    private class MyViewHolder {
        TextView title;

        private MyViewHolder(View item) {
            title = item.findViewById(R.id.spinner_item_text);
            title.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }
}
