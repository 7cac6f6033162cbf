/*
 * Shows ISpinner reason items in an Android spinner, labelling both the closed field and every
 * drop-down row with the item's display name in the language chosen at construction. Each view
 * method reuses the given recycled view or inflates the centered item layout. It keeps a holder
 * with the text view in the view tag, and then sets the row text.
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

public class ReasonSpinnerAdapter extends ArrayAdapter<ISpinner> {

    /**
     * The same list object passed to ArrayAdapter, so the row count and the items read by position
     * both come from it.
     */
    private final List<ISpinner> data;
    private final Activity activity;
    private final LayoutInflater inflater;
    private final boolean isDefaultLanguage;


    public ReasonSpinnerAdapter(Activity activity, boolean isDefaultLanguage, List<ISpinner> data) {
        super(activity, R.layout.spinner_center_item, R.id.spinner_item_text, data);
        this.data = data;
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        final MyViewHolder holder;
        if (vi == null) {
            vi = inflater.inflate(R.layout.spinner_center_item, parent, false);
            holder = new MyViewHolder(vi);
            vi.setTag(holder);
        } else {
            holder = (MyViewHolder) vi.getTag();
        }


        // Unlike the distributor adapter, index 0 is an ordinary item here, and no prompt row is
        // substituted.
        ISpinner reasonItem = data.get(position);
        holder.title.setText(reasonItem.getDisplayName(isDefaultLanguage));

        return vi;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        final MyViewHolder holder;
        if (vi == null) {
            vi = inflater.inflate(R.layout.spinner_center_item, parent, false);
            holder = new MyViewHolder(vi);
            vi.setTag(holder);
        } else {
            holder = (MyViewHolder) vi.getTag();
        }

        ISpinner reasonSpinnerItem = data.get(position);
        holder.title.setText(reasonSpinnerItem.getDisplayName(isDefaultLanguage));

        return vi;
    }

    private class MyViewHolder {
        TextView title;

        /**
         * Does the text view lookup and typeface setup once per inflated view, so recycled rows
         * skip them.
         */
        MyViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.spinner_item_text);
            title.setTypeface(AppHelper.getTypefaceMedium(activity));

        }
    }
}
