/*
 * Backs the company popup's RecyclerView, showing each company id as the title looked up in a map.
 * It keeps the full id list and a displayed list, and filter rebuilds the displayed list from the
 * full one and then redraws. Each bound row stores its id as the view tag. A click on a row with a
 * title hides the keyboard and passes that id to the listener set by setOnItemClickListener, so
 * the listener must be set before such a row can be clicked.
 */
package com.ixrivex.fieldForce.adapters.spinner.searchableCompanySpinner;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CompanySpinnerItemsAdapter extends RecyclerView.Adapter<CompanySpinnerItemsAdapter.DataObjectHolder> {
    private final Activity activity;
    /**
     * Never changed after construction, so filter can always rebuild from it.
     */
    private final List<Integer> mOriginalValues;
    /**
     * The rows currently shown. Positions index into this list, not the original one.
     */
    private final List<Integer> mDisplayedValues;
    private final Map<Integer, String> companyBeanMap;
    private OnClickListener onClickListener;

    /**
     * Both lists are new ArrayLists filled from companyIds, so later changes to the caller's list
     * don't alter the rows.
     */
    CompanySpinnerItemsAdapter(Activity activity, List<Integer> companyIds, Map<Integer, String> companyBeanMap) {
        this.activity = activity;
        this.companyBeanMap = companyBeanMap;
        this.mOriginalValues = new ArrayList<>();
        this.mDisplayedValues = new ArrayList<>();
        this.mOriginalValues.addAll(companyIds);
        this.mDisplayedValues.addAll(companyIds);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.spinner_center_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        Integer companyId = mDisplayedValues.get(position);
        // The click handler reads the id from the tag, which follows the row's current binding as
        // views are recycled.
        holder.view.setTag(companyId);

        // Rows with no title, or a null map, get the tag, an empty text and no click handler.
        if (companyBeanMap == null || companyBeanMap.get(companyId) == null) {
            holder.title.setText("");
            holder.view.setOnClickListener(null);
            // Clears the recycled view's old listener so an untitled row cannot report a stale id.
            return;
        }

        String title = companyBeanMap.get(mDisplayedValues.get(position));

        if (title != null) {
            holder.title.setText(title);
        } else {
            holder.title.setText("");
        }

        holder.view.setOnClickListener(view -> {
            AppHelper.hideKeyboard(activity, holder.view);
            Integer data = (Integer) holder.view.getTag();
            // A click on a titled row reaches this call, which needs onClickListener to have been
            // set.
            onClickListener.onItemClick(data);
        });

    }

    @Override
    public int getItemCount() {
        return mDisplayedValues.size();
    }

    public void setOnItemClickListener(final OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onItemClick(Integer companyId);
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {
        View view;
        TextView title;

        DataObjectHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            title = itemView.findViewById(R.id.spinner_item_text);
            // The font is applied once per created holder, not on each bind.
            title.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }

    // Keeps only the companies whose title contains every space-separated word of the query
    public void filter(String charText) {
        // Word matching is case-insensitive. For the query "co lab", the title "Cobalt Labs"
        // contains both "co" and "lab" and is kept, while "Coral Inc" misses "lab" and is dropped.
        // Ids with a null or empty title never match a non-empty query. Splitting on single spaces
        // turns a double space into an empty word, which matches any non-empty title. charText
        // must not be null.
        mDisplayedValues.clear();
        if (charText.length() == 0) {
            // An empty query shows every id again, including those with no title.
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            String[] split = charText.split(" ");
            if (mOriginalValues != null) {
                for (Integer data : mOriginalValues) {
                    String companyTitle = companyBeanMap.get(data);
                    if (companyTitle != null) {
                        boolean addToList = true;
                        for (String item : split) {
                            // Stops checking words after the first miss.
                            if (!addToList) {
                                break;
                            }
                            if (!companyTitle.equals("") && companyTitle.toLowerCase().contains(item.toLowerCase())) {
                                Log.d("", "");
                            } else {
                                addToList = false;
                            }
                        }
                        if (addToList) {
                            mDisplayedValues.add(data);
                        }
                    }
                }
            }
        }
        // Redraws every row, because the whole displayed list may have changed.
        notifyDataSetChanged();
    }

}
