/*
 * Lists CurrenciesObj entries in a spinner, showing each currency's display code through
 * getCurrencyDisplayCode with the language flag given at construction. The collapsed selection and
 * the open list look different. getView inflates spinner_center_item_display and writes white
 * text, while getDropDownView inflates spinner_center_item and writes gray text. Both layouts are
 * read through the same MyViewHolder, so each must contain a spinner_item_text view. A holder
 * stored in each row's tag lets a reused convertView skip the lookup.
 */
package com.ixrivex.fieldForce.adapters.spinner;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class CurrencyTypeSpinnerAdapter extends ArrayAdapter<CurrenciesObj> {

    /**
     * Shared with the ArrayAdapter superclass, so positions used here match the superclass count.
     */
    private final List<CurrenciesObj> data;
    /**
     * Final; chooses the language of the display code for every row.
     */
    private final boolean isDefaultLanguage;
    private final Activity activity;
    private final LayoutInflater inflater;

    public CurrencyTypeSpinnerAdapter(Activity activity, List<CurrenciesObj> data, boolean isDefaultLanguage) {
        super(activity, R.layout.spinner_center_item, R.id.spinner_item_text, data);
        this.data = data;
        this.isDefaultLanguage = isDefaultLanguage;
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        MyViewHolder myViewHolder;
        View view = convertView;
        // Only the collapsed view uses the display layout; a reused view gives its holder back
        // from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.spinner_center_item_display, parent, false);
            myViewHolder = new MyViewHolder(view);
            view.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) view.getTag();
        }

        CurrenciesObj currentObject = data.get(position);
        myViewHolder.title.setText(currentObject.getCurrencyDisplayCode(this.isDefaultLanguage));
        // White is written on every bind, so the selected code shows white whatever color the
        // layout declares.
        myViewHolder.title.setTextColor(this.activity.getResources().getColor(R.color.white));
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        MyViewHolder myViewHolder;
        View view = convertView;
        if (view == null) {
            // The open list uses the plain centered layout rather than the display layout used by
            // getView.
            view = inflater.inflate(R.layout.spinner_center_item, parent, false);
            myViewHolder = new MyViewHolder(view);
            view.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) view.getTag();
        }

        CurrenciesObj currentObject = data.get(position);
        myViewHolder.title.setText(currentObject.getCurrencyDisplayCode(this.isDefaultLanguage));
        // Gray is set on each drop-down bind, so the list rows differ in color from the white
        // selected value.
        myViewHolder.title.setTextColor(this.activity.getResources().getColor(R.color.gray));
        return view;
    }

    private class MyViewHolder {
        TextView title;

        /**
         * Works on both layouts, since each is searched for the same spinner_item_text id; the
         * typeface is set once per inflated row.
         */
        private MyViewHolder(View item) {
            title = item.findViewById(R.id.spinner_item_text);
            title.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }
}
