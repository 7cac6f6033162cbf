/*
 * Fills a spinner with AgeGroup entries, showing each entry's display name in the language chosen
 * by the isDefaultLanguage flag passed at construction. Both the selected-item view and the
 * drop-down rows inflate the same centered layout and set the text the same way. Each new row gets
 * a MyViewHolder stored as its tag, and a recycled convertView reads that holder back instead of
 * looking up its TextView again.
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
import com.ixrivex.fieldForce.objects.promoter.AgeGroup;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class AgeGroupSpinnerAdapter extends ArrayAdapter<AgeGroup> {

    private final Activity activity;
    /**
     * The list the superclass also holds; getView and getDropDownView index it directly by
     * position.
     */
    private final List<AgeGroup> data;
    /**
     * Final, so the display language cannot change after construction.
     */
    private final boolean isDefaultLanguage;
    private final LayoutInflater inflater;

    public AgeGroupSpinnerAdapter(Activity activity, boolean isDefaultLanguage, List<AgeGroup> data) {
        super(activity, R.layout.spinner_center_item, R.id.spinner_item_text, data);
        this.data = data;
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        // One inflater, built from the activity, serves every row this adapter creates.
        inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        MyViewHolder myViewHolder;
        View view = convertView;
        // A null convertView means a new row is needed: it is inflated and tagged with a fresh
        // holder. Otherwise the holder tagged at its first inflation is reused.
        if (view == null) {
            view = inflater.inflate(R.layout.spinner_center_item, parent, false);
            myViewHolder = new MyViewHolder(view);
            view.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) view.getTag();
        }
        AgeGroup currentObject = data.get(position);
        // The text is reset on every call, so a reused row never keeps the previous group's name.
        myViewHolder.title.setText(currentObject.getDisplayName(this.isDefaultLanguage));

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        MyViewHolder myViewHolder;
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.spinner_center_item, parent, false);
            myViewHolder = new MyViewHolder(view);
            view.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) view.getTag();
        }
        AgeGroup currentObject = data.get(position);
        myViewHolder.title.setText(currentObject.getDisplayName(this.isDefaultLanguage));

        return view;
    }

    /**
     * Holds the row's TextView, with the medium typeface set once when the holder is built.
     */
    private class MyViewHolder {
        TextView title;

        private MyViewHolder(View item) {
            title = item.findViewById(R.id.spinner_item_text);
            title.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }
}
