/*
 * Shows company names in a spinner whose items are Integer keys rather than beans. Each row looks
 * up its key in the supplied map and shows the matching name. A key with no entry in the map shows
 * empty text. For example, with data [7, 9] and a map holding only 7 → "A", position 0 shows "A"
 * and position 1 shows nothing. The selected item the caller reads back is the Integer key itself.
 * getView and getDropDownView share the same layout and binding, and each row keeps a MyViewHolder
 * in its tag for reuse.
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
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;
import java.util.Map;

public class CompanySpinnerAdapter extends ArrayAdapter<Integer> {

    private final Activity activity;
    private final LayoutInflater inflater;
    private final List<Integer> data;
    /**
     * Key-to-name lookup, held by reference, so names added to it later show the next time a row
     * is bound.
     */
    private final Map<Integer, String> companyBeanMap;

    public CompanySpinnerAdapter(Activity activity, Map<Integer, String> companyBeanMap, List<Integer> data) {
        super(activity, R.layout.spinner_center_item, R.id.spinner_item_text, data);
        this.activity = activity;
        this.companyBeanMap = companyBeanMap;
        this.data = data;
        inflater = LayoutInflater.from(this.activity);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        MyViewHolder myViewHolder;
        View view = convertView;
        // Inflates and tags a holder when there is no view to reuse; otherwise the tagged holder
        // of the reused view is read back.
        if (view == null) {
            view = inflater.inflate(R.layout.spinner_center_item, parent, false);
            myViewHolder = new MyViewHolder(view);
            view.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) view.getTag();
        }
        String s = companyBeanMap.get(data.get(position));
        // A missing name still writes empty text, so a reused row never keeps the name of the key
        // it showed before.
        if (s != null) {
            myViewHolder.title.setText(s);
        } else {
            myViewHolder.title.setText("");
        }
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
        String s = companyBeanMap.get(data.get(position));
        if (s != null) {
            myViewHolder.title.setText(s);
        } else {
            myViewHolder.title.setText("");
        }
        return view;
    }

    /**
     * Looks up the TextView and applies the medium typeface once for each inflated row.
     */
    private class MyViewHolder {
        TextView title;

        private MyViewHolder(View item) {
            title = item.findViewById(R.id.spinner_item_text);
            title.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }
}
