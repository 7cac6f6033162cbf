/*
 * Shows a list of image types in an Android spinner, using the same centered item layout and text
 * for the closed field and for each drop-down row. Each call reuses the recycled view when one is
 * given, or inflates a new one and caches its text view in a holder tag. It then sets the text to
 * the item's display name in the language chosen at construction.
 */
package com.ixrivex.fieldForce.adapters.spinner;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.promoter.ImagesTypes;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class ImagesTypeSpinnerAdapter extends ArrayAdapter<ImagesTypes> {

    /**
     * The same list object is handed to ArrayAdapter, so the adapter's count and the positions
     * read here come from one source; a position past its end makes get throw.
     */
    List<ImagesTypes> data;
    private final Activity activity;
    private final LayoutInflater inflater;
    private final  boolean isDefaultLanguage;

    public ImagesTypeSpinnerAdapter(Activity activity, List<ImagesTypes> data, boolean isDefaultLanguage) {
        super(activity, R.layout.spinner_center_item, R.id.spinner_item_text, data);
        this.data = data;
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        final ImagesTypeSpinnerAdapter.MyViewHolder holder;
        if (vi == null) {
            vi = inflater.inflate(R.layout.spinner_center_item, parent, false);
            holder = new ImagesTypeSpinnerAdapter.MyViewHolder(vi);
            vi.setTag(holder);
        } else {
            holder = (ImagesTypeSpinnerAdapter.MyViewHolder) vi.getTag();
        }


        // No color is set anywhere, so every row keeps the layout's text color.
        ImagesTypes imageType = data.get(position);
        holder.title.setText(imageType.getDisplayName(isDefaultLanguage));


        return vi;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        final ImagesTypeSpinnerAdapter.MyViewHolder holder;
        if (vi == null) {
            vi = inflater.inflate(R.layout.spinner_center_item, parent, false);
            holder = new ImagesTypeSpinnerAdapter.MyViewHolder(vi);
            vi.setTag(holder);
        } else {
            holder = (ImagesTypeSpinnerAdapter.MyViewHolder) vi.getTag();
        }

        ImagesTypes imageType = data.get(position);
        holder.title.setText(imageType.getDisplayName(isDefaultLanguage));

        return vi;
    }

    private class MyViewHolder {
        TextView title;

        /**
         * Looks up the text view and applies the medium typeface once per inflated view; reused
         * views get this holder back from their tag.
         */
        private MyViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.spinner_item_text);
            title.setTypeface(AppHelper.getTypefaceMedium(activity));

        }
    }
}
