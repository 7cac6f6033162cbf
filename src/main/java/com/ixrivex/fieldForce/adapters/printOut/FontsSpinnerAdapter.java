/*
 * Backs a spinner of fonts, showing each font's name in the same centred item layout for both the
 * closed spinner and its drop-down list. Each row's view holder is stored in the view's tag, so a
 * recycled view skips the lookup and typeface setup and only has its text changed.
 */
package com.ixrivex.fieldForce.adapters.printOut;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.FontObject;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class FontsSpinnerAdapter extends ArrayAdapter<FontObject> {

    private final LayoutInflater inflater;
    private final List<FontObject> mData;
    private final Activity activity;

    public FontsSpinnerAdapter(Activity context, List<FontObject> data) {
        super(context, R.layout.spinner_center_item, R.id.spinner_item_text, data);
        this.activity = context;
        this.mData = data;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Caches the title view and sets its medium typeface once, when the row is first inflated.
     */
    private class MyViewHolder {

        TextView title;

        private MyViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.spinner_item_text);
            title.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // At this point this is the selected view inside the Spinner.
        // This is where the text should be set. No listener needed.
        View view;
        MyViewHolder viewHolder;
        // With no view to reuse, inflate one and attach a new holder; otherwise the tag set here
        // earlier gives the holder back.
        if (convertView == null) {
            view = inflater.inflate(R.layout.spinner_center_item, parent, false);
            viewHolder = new MyViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (MyViewHolder) view.getTag();
        }

        // Reads from the list passed to the constructor, the same list handed to ArrayAdapter, so
        // positions match the spinner's items.
        FontObject selectedFont = mData.get(position);
        viewHolder.title.setText(selectedFont.getFontName());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Same steps as getView, so drop-down rows look like the selected view.
        View view;
        MyViewHolder viewHolder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.spinner_center_item, parent, false);
            viewHolder = new MyViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (MyViewHolder) view.getTag();
        }
        FontObject selectedFont = mData.get(position);
        viewHolder.title.setText(selectedFont.getFontName());
        return view;
    }

}
