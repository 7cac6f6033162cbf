/*
 * Shows item types as sections in an Android spinner, each labelled with its display item name and
 * colored by whether its id appears in a list of audited section ids. The closed field and the
 * drop-down rows are built alike. Each reuses or inflates the centered item layout, takes the
 * holder from the view tag and sets the text. It then picks the accent color for ids in the list
 * and gray for all others. The id list can be swapped after construction through its setter.
 */
package com.ixrivex.fieldForce.adapters.spinner;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class SectionsAdapter extends ArrayAdapter<ItemType> {

    private final Activity activity;
    private final LayoutInflater inflater;

    private final boolean isDefaultLanguage;
    private final List<ItemType> data;
    /**
     * Read on every row draw; it must be non-null by the time the spinner draws, since contains is
     * called on it directly.
     */
    private List<Long> sectionProductAuditList;

    /**
     * Replaces the list reference only; rows already drawn keep their colors until the spinner
     * redraws them.
     */
    public void setSectionProductAuditList(List<Long> sectionProductAuditList) {
        this.sectionProductAuditList = sectionProductAuditList;
    }

    public SectionsAdapter(Activity activity, boolean isDefaultLanguage, List<ItemType> data, List<Long> sectionProductAuditList) {
        super(activity, R.layout.spinner_center_item, R.id.spinner_item_text, data);
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.data = data;
        this.sectionProductAuditList = sectionProductAuditList;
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

        ItemType spinnerItem = data.get(position);
        // A null display name becomes an empty string, so a recycled view never keeps the previous
        // row's label.
        holder.title.setText(spinnerItem.getDisplayItemName(isDefaultLanguage) != null ? spinnerItem.getDisplayItemName(isDefaultLanguage) : "");


        // Both colors are set each time because recycled views keep their last color. For example,
        // with the list holding ids 5 and 9, a row for id 9 is accent and a row for id 7 is gray.
        if (sectionProductAuditList.contains(spinnerItem.getId()))
            holder.title.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        else
            holder.title.setTextColor(activity.getResources().getColor(R.color.gray));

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

        ItemType spinnerItem = data.get(position);
        holder.title.setText(spinnerItem.getDisplayItemName(isDefaultLanguage) != null ? spinnerItem.getDisplayItemName(isDefaultLanguage) : "");

        if (sectionProductAuditList.contains(spinnerItem.getId()))
            holder.title.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        else
            holder.title.setTextColor(activity.getResources().getColor(R.color.gray));

        return conv_view;
    }

    private class MyViewHolder {
        TextView title;
        TextView txtRequired;

        MyViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.spinner_item_text);
            title.setTypeface(AppHelper.getTypefaceMedium(activity));

            txtRequired =  (TextView) view.findViewById(R.id.txtRequired);
            txtRequired.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }
}
