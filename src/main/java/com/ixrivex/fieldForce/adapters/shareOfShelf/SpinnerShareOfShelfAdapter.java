/*
 * Builds spinner rows for a list of ItemBean entries, showing each entry's display name in the
 * language picked by the isDefaultLanguage flag given at construction. getView and getDropDownView
 * inflate the same centered layout and bind it the same way, so the closed spinner and its
 * drop-down list show the same text. A MyViewHolder stored in each row's tag lets a recycled row
 * skip the view lookup and the typeface setup.
 */
package com.ixrivex.fieldForce.adapters.shareOfShelf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class SpinnerShareOfShelfAdapter extends ArrayAdapter<ItemBean> {

    private final Activity activity;
    private final List<ItemBean> data;
    /**
     * Final, so the language is fixed for this adapter's life; showing another language takes a
     * new adapter.
     */
    private final boolean isDefaultLanguage;
    private final LayoutInflater inflater;

    public SpinnerShareOfShelfAdapter(Activity activity, boolean isDefaultLanguage, List<ItemBean> data) {
        super(activity, R.layout.spinner_center_item, R.id.spinner_item_text, data);
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        // Held by reference and shared with the superclass, so positions here line up with the
        // superclass count.
        this.data = data;
        inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        MyViewHolder myViewHolder;
        View view = convertView;
        // Inflates and tags a holder only when there is no view to reuse; a reused view already
        // carries its holder in the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.spinner_center_item, parent, false);
            myViewHolder = new MyViewHolder(view);
            view.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) view.getTag();
        }

        ItemBean currentObject = data.get(position);
        // The stored flag is passed on every bind, so every row uses the same language.
        myViewHolder.title.setText(currentObject.getDisplayName(isDefaultLanguage));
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
        ItemBean currentObject = data.get(position);
        myViewHolder.title.setText(currentObject.getDisplayName(isDefaultLanguage));
        return view;
    }

    /**
     * Does the findViewById lookup and the typeface setting once for each inflated row.
     */
    private class MyViewHolder {
        TextView title;

        MyViewHolder(View item) {
            title = item.findViewById(R.id.spinner_item_text);
            title.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }
}
