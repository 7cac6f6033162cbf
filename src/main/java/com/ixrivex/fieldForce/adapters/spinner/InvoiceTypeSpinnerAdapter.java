/*
 * Presents an array of invoice collection types in an Android spinner, showing each type's getName
 * text in both the closed field and the drop-down rows. Rows are built with the view-holder
 * pattern over one centered item layout. getItemPosition maps a type back to its index in the same
 * array.
 */
package com.ixrivex.fieldForce.adapters.spinner;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.InvoiceCollectionType;
import com.ixrivex.fieldForce.utilities.AppHelper;

//Spinner adapters
public class InvoiceTypeSpinnerAdapter extends ArrayAdapter<InvoiceCollectionType> {

    private final Activity activity;
    private final LayoutInflater inflater;
    /**
     * The same array handed to ArrayAdapter, read directly by index in both view methods.
     */
    private final InvoiceCollectionType[] data;

    public InvoiceTypeSpinnerAdapter(Activity activity, InvoiceCollectionType[] data) {
        super(activity, R.layout.spinner_center_item, R.id.spinner_item_text, data);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.data = data;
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


        InvoiceCollectionType type = data[position];
        holder.title.setText(type.getName());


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


        InvoiceCollectionType type = data[position];
        holder.title.setText(type.getName());

        return vi;
    }

    private class MyViewHolder {
        TextView title;

        private MyViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.spinner_item_text);
            title.setTypeface(AppHelper.getTypefaceMedium(activity));

        }
    }

    /**
     * Linear scan with equals that returns the first matching index. It falls back to 0 when the
     * array is null or holds no match, so an unknown type gives the same result as the first
     * entry. Example: with data {A, B, C}, asking for C gives 2, and asking for a type not in the
     * array gives 0.
     */
    public int getItemPosition(InvoiceCollectionType invoiceCollectionType) {
        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                if (data[i].equals(invoiceCollectionType)) {
                    return i;
                }
            }
        }

        return 0;
    }
}
