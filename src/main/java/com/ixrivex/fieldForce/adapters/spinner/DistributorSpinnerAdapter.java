/*
 * Renders a distributor list for an Android spinner, with the row at index 0 always showing a
 * "select distributor" prompt string in the accent color instead of its list item. The closed
 * field and the open drop-down build rows the same way: they reuse a recycled view or inflate the
 * centered item layout, cache its text view in a holder kept in the view tag, then fill in text
 * and color for the position. Every other row shows its item's display name, in the language
 * chosen at construction, in gray.
 */
package com.ixrivex.fieldForce.adapters.spinner;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.interfaces.ISpinner;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class DistributorSpinnerAdapter  extends ArrayAdapter<ISpinner> {


    /**
     * Holds the same list object given to ArrayAdapter, so getCount includes index 0 even though
     * the item stored there is never read for display.
     */
    private final List<ISpinner> data;
    private final Activity activity;
    private final LayoutInflater inflater;

    /**
     * Passed to each item's getDisplayName and fixed for the adapter's life, so showing another
     * language needs a new adapter.
     */
    private final boolean isDefaultLanguage;


    public DistributorSpinnerAdapter(Activity activity, boolean isDefaultLanguage, List<ISpinner> data) {
        super(activity, R.layout.spinner_center_item, R.id.spinner_item_text, data);
        this.data = data;
        this.isDefaultLanguage = isDefaultLanguage;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View conv_view = convertView;
        final MyViewHolder holder;
        if (conv_view == null) {
            conv_view = inflater.inflate(R.layout.spinner_center_item, parent, false);
            holder = new MyViewHolder(conv_view);
            conv_view.setTag(holder);
        } else {
            holder = (MyViewHolder) conv_view.getTag();
        }

        // Both branches set the color because a recycled view keeps whatever color its last
        // position gave it; for example, a view first used for the prompt would stay
        // accent-colored when reused for position 3 without the gray reset below.
        if (position == 0) {
            holder.title.setText(activity.getResources().getString(R.string.select_distributor));
            holder.title.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        }

        else {
            ISpinner spinnerItem = data.get(position);
            holder.title.setText(spinnerItem.getDisplayName(isDefaultLanguage));
            holder.title.setTextColor(activity.getResources().getColor(R.color.gray));
        }

        return conv_view;

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        View conv_view = convertView;
        final MyViewHolder holder;
        if (conv_view == null) {
            conv_view = inflater.inflate(R.layout.spinner_center_item, parent, false);
            holder = new MyViewHolder(conv_view);
            conv_view.setTag(holder);
        } else {
            holder = (MyViewHolder) conv_view.getTag();
        }

        if (position == 0) {
            holder.title.setText(activity.getResources().getString(R.string.select_distributor));
            holder.title.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        }

        else {
            ISpinner spinnerItem = data.get(position);
            holder.title.setText(spinnerItem.getDisplayName(isDefaultLanguage));
            holder.title.setTextColor(activity.getResources().getColor(R.color.gray));
        }

        return conv_view;
    }

    private class MyViewHolder {
        TextView title;

        /**
         * Runs once per inflated view; recycled views skip the lookup and the typeface setup by
         * reading this holder back from their tag.
         */
        private MyViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.spinner_item_text);
            title.setTypeface(AppHelper.getTypefaceMedium(activity));

        }
    }
}
