/*
 * Shows planogram reason beans in an Android spinner, using each bean's reason display name for
 * both the closed field and the drop-down rows. Both paths reuse a recycled view when one is
 * passed, or else inflate the centered item layout and store a holder with its text view in the
 * view tag. They then set the text for the position in the language picked at construction.
 */
package com.ixrivex.fieldForce.adapters.spinner;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.planogram.PlanogramReasonBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class PlanogramReasonSpinnerAdapter extends ArrayAdapter<PlanogramReasonBean> {

    /**
     * The same list given to ArrayAdapter, so positions asked for here stay within the adapter's
     * count as long as the list is not changed behind it.
     */
    private final List<PlanogramReasonBean> data;
    private final Activity activity;
    private final LayoutInflater inflater;
    /**
     * Passed to getReasonDisplayName on every row; it never changes after construction.
     */
    private final boolean isDefaultLanguage;

    public PlanogramReasonSpinnerAdapter(Activity activity,boolean isDefaultLanguage,   List<PlanogramReasonBean> data) {
        super(activity, R.layout.spinner_center_item, R.id.spinner_item_text, data);
        this.data = data;
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        final PlanogramReasonSpinnerAdapter.MyViewHolder holder;
        if (vi == null) {
            vi = inflater.inflate(R.layout.spinner_center_item, parent, false);
            holder = new PlanogramReasonSpinnerAdapter.MyViewHolder(vi);
            vi.setTag(holder);
        } else {
            holder = (PlanogramReasonSpinnerAdapter.MyViewHolder) vi.getTag();
        }


        // Only the text is set here, so the row color comes from the layout for every position.
        PlanogramReasonBean planorgramReasonBeanObj = data.get(position);
        holder.title.setText(planorgramReasonBeanObj.getReasonDisplayName(isDefaultLanguage));


        return vi;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        final PlanogramReasonSpinnerAdapter.MyViewHolder holder;
        if (vi == null) {
            vi = inflater.inflate(R.layout.spinner_center_item, parent, false);
            holder = new PlanogramReasonSpinnerAdapter.MyViewHolder(vi);
            vi.setTag(holder);
        } else {
            holder = (PlanogramReasonSpinnerAdapter.MyViewHolder) vi.getTag();
        }


        PlanogramReasonBean planorgramReasonBeanObj = data.get(position);
        holder.title.setText(planorgramReasonBeanObj.getReasonDisplayName(isDefaultLanguage));


        return vi;
    }

    private class MyViewHolder {
        TextView title;

        /**
         * Runs once per inflated view, doing the text view lookup and applying the medium typeface
         * so reused views skip both.
         */
        MyViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.spinner_item_text);
            title.setTypeface(AppHelper.getTypefaceMedium(activity));

        }
    }
}
