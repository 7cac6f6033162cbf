/*
 * Drives an Android language picker spinner in which the closed field and the open list use
 * different layouts and different text. The closed field shows the selected language's
 * abbreviation, uppercased, underlined through Html.fromHtml and colored white. Drop-down rows
 * show the full name in the primary color, with a bottom divider on every row but the first. Both
 * paths cache their text view and divider in a holder kept in the view tag.
 */
package com.ixrivex.fieldForce.adapters.spinner;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.AppLanguage;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;

//Spinner adapters
public class SP_LanguageAdapter extends ArrayAdapter<AppLanguage> {

    private final ArrayList<AppLanguage> data;
    private final Activity activity;
    private final LayoutInflater inflater;

    public SP_LanguageAdapter(Activity activity, ArrayList<AppLanguage> data) {
        super(activity, R.layout.sp_lang_item, R.id.spinner_item_text, data);
        this.data = data;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        final MyViewHolder holder;
        if (vi == null) {
            vi = inflater.inflate(R.layout.sp_lang_item, parent, false);
            holder = new MyViewHolder(vi);
            vi.setTag(holder);
        } else {
            holder = (MyViewHolder) vi.getTag();
        }


        AppLanguage langItem = data.get(position);

        // Example: an abbreviation "en" becomes the markup "<u>EN</u>", which displays as
        // underlined EN.
        holder.title.setText(Html.fromHtml("<u>" + langItem.getAbbreviation().toUpperCase() + "</u>"));
        holder.title.setTextColor(activity.getResources().getColor(R.color.white));

        return vi;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        final MyViewHolder holder;
        if (vi == null) {
            vi = inflater.inflate(R.layout.sp_lang_dd_item, parent, false);
            holder = new MyViewHolder(vi);
            vi.setTag(holder);
        } else {
            holder = (MyViewHolder) vi.getTag();
        }

        // Both branches are set because a recycled drop-down row keeps the visibility of its last
        // position; the first row never shows the divider.
        if(position == 0){
            holder.view_bottom.setVisibility(View.GONE);
        }else{
            holder.view_bottom.setVisibility(View.VISIBLE);
        }

        AppLanguage langItem = data.get(position);
        holder.title.setText(langItem.getName());
        holder.title.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        return vi;
    }

    private class MyViewHolder {
        TextView title;
        View view_bottom;

        /**
         * Used for both layouts, with view_bottom looked up by the same id in either one; only
         * getDropDownView touches it.
         */
        MyViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.spinner_item_text);
            title.setTypeface(AppHelper.getTypefaceMedium(activity));
            view_bottom =  view.findViewById(R.id.view_bottom);

        }
    }
}
