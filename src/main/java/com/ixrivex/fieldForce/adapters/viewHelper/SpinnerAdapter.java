/*
 * Supplies rows for a Spinner of choice values, showing each value's display name in the chosen
 * language in both the closed view and the drop-down list. ArrayAdapter gets the list for counting
 * and item lookups, while getView and getDropDownView take their text from a private copy.
 * Inflated rows are reused through a holder kept in each view's tag.
 */
package com.ixrivex.fieldForce.adapters.viewHelper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.checkList.ValuesBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<ValuesBean> {

    private final Activity activity;
    private final boolean isDefaultLanguage;

    private final List<ValuesBean> mDisplayedValues;
    private final LayoutInflater inflater ;


    public SpinnerAdapter(Activity activity, boolean isDefaultLanguage, List<ValuesBean> valuesList) {

        // The row count comes from the list given to ArrayAdapter, but the row text comes from the
        // copy below, so both must hold the same items in the same order.
        super(activity, R.layout.spinner_center_item, R.id.spinner_item_text, valuesList);

        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;

        mDisplayedValues = new ArrayList<>();
        mDisplayedValues.addAll(valuesList);
        inflater = LayoutInflater.from(activity);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MyViewHolder holder ;

        // A new row gets a holder stored in its tag, and a recycled row gets its holder back from
        // the tag, so the view lookup and the font setup run only once per row.
        if(convertView == null){

            convertView = inflater.inflate(R.layout.spinner_center_item, parent, false);
            holder = new MyViewHolder(convertView);

            convertView.setTag(holder);

        }else {

            holder = (MyViewHolder)convertView.getTag();

        }

        final ValuesBean item = mDisplayedValues.get(position);

        holder.title.setText(item.getDisplayName(isDefaultLanguage));
        return convertView;
    }

    @Override
    public View getDropDownView(final int position, View convertView, ViewGroup parent) {

        MyViewHolder holder ;

        if(convertView == null){

            convertView = inflater.inflate(R.layout.spinner_center_item, parent, false);

            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);

        }else {

            holder = (MyViewHolder)convertView.getTag();

        }

        ValuesBean item = mDisplayedValues.get(position);

        holder.title.setText(item.getDisplayName(isDefaultLanguage));

        return convertView;
    }

    /**
     * Caches the text view of one inflated row and sets its font once when the row is created.
     */
    private class MyViewHolder {

        TextView title;

        private MyViewHolder(View item) {

            title = item.findViewById(R.id.spinner_item_text);
            title.setTypeface(AppHelper.getTypefaceMedium(activity));

        }
    }

}
