/*
 * Feeds an autocomplete dropdown with searchable items and shows each item's display name in the
 * chosen language. Its filter keeps items whose names contain every space-separated word typed,
 * matched without case against both language names. Filtering always starts from the unfiltered
 * copy, and the result replaces the shown list that getCount and getItem read.
 */
package com.ixrivex.fieldForce.adapters.stores;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.interfaces.ISearchAutocomplete;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteAdapter extends ArrayAdapter<ISearchAutocomplete> implements Filterable {
    private final Activity activity;
    private final LayoutInflater inflater;
    private ArrayFilter mFilter;
    /**
     * The items shown now; each filter result replaces it.
     */
    private ArrayList<ISearchAutocomplete> fullList;
    private final boolean isDefaultLanguage;
    /**
     * Unfiltered source; starting every filter from it lets a shorter query bring back items that
     * a longer one hid.
     */
    private ArrayList<ISearchAutocomplete> mOriginalValues;

    public AutoCompleteAdapter(Activity activity, boolean isDefaultLanguage, int resource, int textViewResourceId, List<ISearchAutocomplete> iSearchAutocomplete) {
        super(activity, resource, textViewResourceId, iSearchAutocomplete);
        this.activity = activity;
        this.fullList = new ArrayList<>(iSearchAutocomplete);
        this.mOriginalValues = new ArrayList<>(iSearchAutocomplete);
        this.inflater = LayoutInflater.from(activity);
        this.isDefaultLanguage = isDefaultLanguage;
    }

    @Override
    public int getCount() {
        return fullList.size();
    }

    @Override
    public ISearchAutocomplete getItem(int position) {
        return fullList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent when no view can be reused; otherwise the old view is
            // rebound.
            convertView = inflater.inflate(R.layout.autocomplete_item, null);
        }
        //get item for selected view
        ISearchAutocomplete item = getItem(position);
        // assign the view we are converting to a local variable
        TextView txtView = convertView.findViewById(R.id.name);
        txtView.setTypeface(AppHelper.getTypefaceMedium(this.activity));
        if (item != null) {
            txtView.setText(item.getDisplayName(isDefaultLanguage));
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Created once on first use and reused for every later query.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    private class ArrayFilter extends Filter {
        private final Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // Rebuilt from the shown list if the source is missing.
            if (mOriginalValues == null) {
                synchronized (lock) {
                    mOriginalValues = new ArrayList<>(fullList);
                }
            }

            // An empty or null query returns a copy of all source items.
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    ArrayList<ISearchAutocomplete> list = new ArrayList<>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<ISearchAutocomplete> values = mOriginalValues;
                int count = values.size();

                ArrayList<ISearchAutocomplete> newValues = new ArrayList<>(count);
                // Splits on single spaces: "main st" gives ["main", "st"], and an item is kept
                // only if each word is found in at least one of its two names.
                String[] keywords = prefixString.split(" ");

                if (mOriginalValues != null) {
                    for (int i = 0; i < count; i++) {
                        ISearchAutocomplete item = values.get(i);
                        boolean isContained = true;

                        for (String keyword : keywords) {

                            // Stops testing keywords after the first one that fails.
                            if (!isContained) {
                                break;
                            }

                            if (item.getDisplayName(true) != null && item.getDisplayName(true).toLowerCase().contains(keyword.toLowerCase())
                                    || item.getDisplayName(false) != null && item.getDisplayName(false).toLowerCase().contains(keyword.toLowerCase())) {
                                Log.d("", "");
                            } else {
                                isContained = false;
                            }
                        }

                        if (isContained) {
                            newValues.add(item);
                        }
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swaps in the new list, then refreshes the dropdown when it has items or invalidates
            // it when none matched.
            if (results.values != null)
                fullList = (ArrayList<ISearchAutocomplete>) results.values;
            else
                fullList = new ArrayList<>();
            if (results.count > 0)
                notifyDataSetChanged();
            else
                notifyDataSetInvalidated();
        }
    }
}
