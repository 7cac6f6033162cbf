/*
 * Shows planogram remark beans in an Android spinner, each row labelled with the bean's display
 * name in the language chosen at construction. getView and getDropDownView follow the same steps.
 * Each takes the recycled view or inflates the centered item layout, fetches or creates the holder
 * kept in the view tag, then writes the text for the position.
 */
package com.ixrivex.fieldForce.adapters.spinner;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.planogram.PlanogramRemarksBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class PlanogramRemarksSpinnerAdapter extends ArrayAdapter<PlanogramRemarksBean> {

    /**
     * Shared with ArrayAdapter, which takes the row count from it; get(position) reads the same
     * list, so the two stay in step.
     */
    private final List<PlanogramRemarksBean> data;
    private final Activity activity;
    private final LayoutInflater inflater;
    /**
     * Chooses which language getDisplayName returns; fixed once set in the constructor.
     */
    private final boolean isDefaultLanguage;

    public PlanogramRemarksSpinnerAdapter(Activity activity,boolean isDefaultLanguage,   List<PlanogramRemarksBean> data) {
        super(activity, R.layout.spinner_center_item, R.id.spinner_item_text, data);
        this.data = data;
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        final PlanogramRemarksSpinnerAdapter.MyViewHolder holder;
        if (vi == null) {
            vi = inflater.inflate(R.layout.spinner_center_item, parent, false);
            holder = new PlanogramRemarksSpinnerAdapter.MyViewHolder(vi);
            vi.setTag(holder);
        } else {
            holder = (PlanogramRemarksSpinnerAdapter.MyViewHolder) vi.getTag();
        }


        // Sets text only and no color, so rows use the layout's own text color, and this single
        // setText fully refreshes a recycled row.
        PlanogramRemarksBean planogramRemarksBeanObj = data.get(position);
        holder.title.setText(planogramRemarksBeanObj.getDisplayName(isDefaultLanguage));


        return vi;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        final PlanogramRemarksSpinnerAdapter.MyViewHolder holder;
        if (vi == null) {
            vi = inflater.inflate(R.layout.spinner_center_item, parent, false);
            holder = new PlanogramRemarksSpinnerAdapter.MyViewHolder(vi);
            vi.setTag(holder);
        } else {
            holder = (PlanogramRemarksSpinnerAdapter.MyViewHolder) vi.getTag();
        }


        PlanogramRemarksBean planogramRemarksBeanObj = data.get(position);
        holder.title.setText(planogramRemarksBeanObj.getDisplayName(isDefaultLanguage));


        return vi;
    }

    private class MyViewHolder {
        TextView title;

        /**
         * Finds the text view and sets the medium typeface once per new view; reused views read
         * this holder back from their tag.
         */
        MyViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.spinner_item_text);
            title.setTypeface(AppHelper.getTypefaceMedium(activity));

        }
    }
}
