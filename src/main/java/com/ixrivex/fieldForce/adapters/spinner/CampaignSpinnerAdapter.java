/*
 * Fills a spinner with entries typed by the ISpinner interface, showing each one's display name
 * for the language flag chosen at construction. getView and getDropDownView inflate the same
 * centered layout and write the same text, and both set the text color to the gray resource. Each
 * new row stores a MyViewHolder in its tag, so a recycled convertView reuses its TextView without
 * looking it up again. Any type that implements ISpinner can be listed, because only
 * getDisplayName is called.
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
import com.ixrivex.fieldForce.interfaces.ISpinner;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class CampaignSpinnerAdapter extends ArrayAdapter<ISpinner> {

    private final Activity activity;
    /**
     * Shared with the superclass, so positions indexed here match the superclass count.
     */
    private final List<ISpinner> data;
    /**
     * Final, so every row is shown in the same language for the adapter's life.
     */
    private final boolean isDefaultLanguage;
    private final LayoutInflater inflater;

    public CampaignSpinnerAdapter(Activity activity, boolean isDefaultLanguage, List<ISpinner> data) {
        super(activity, R.layout.spinner_center_item, R.id.spinner_item_text, data);
        this.data = data;
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        // A single inflater from the activity serves every row this adapter inflates.
        inflater = LayoutInflater.from(this.activity);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        MyViewHolder myViewHolder;
        View view = convertView;
        // Inflates and tags a holder only when convertView is null; a reused view brings its own
        // holder in the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.spinner_center_item, parent, false);
            myViewHolder = new MyViewHolder(view);
            view.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) view.getTag();
        }

        ISpinner currentObject = data.get(position);
        myViewHolder.title.setText(currentObject.getDisplayName(this.isDefaultLanguage));
        // The color is set on every bind, not once in the holder, so each row shows the gray
        // resource no matter what the layout declares.
        myViewHolder.title.setTextColor(this.activity.getResources().getColor(R.color.gray));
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

        ISpinner currentObject = data.get(position);
        myViewHolder.title.setText(currentObject.getDisplayName(this.isDefaultLanguage));
        myViewHolder.title.setTextColor(this.activity.getResources().getColor(R.color.gray));
        return view;
    }

    /**
     * Caches the TextView and sets the medium typeface once per inflated row.
     */
    private class MyViewHolder {
        TextView title;

        private MyViewHolder(View item) {
            title = item.findViewById(R.id.spinner_item_text);
            title.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }
}
