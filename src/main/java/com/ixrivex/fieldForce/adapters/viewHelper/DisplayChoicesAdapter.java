/*
 * Shows a read-only list of choice labels in a RecyclerView. The constructor copies the given
 * values, onCreateViewHolder inflates a left-aligned spinner row, and onBindViewHolder writes each
 * value's display name in the language picked by the flag given at construction. It keeps no
 * selection state and handles no taps.
 */
package com.ixrivex.fieldForce.adapters.viewHelper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.checkList.ValuesBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class DisplayChoicesAdapter extends RecyclerView.Adapter<DisplayChoicesAdapter.DataObjectHolder>{

    private final Activity activity;
    private final boolean isDefaultLanguage;

    private final List<ValuesBean> mDisplayedValues;

    public DisplayChoicesAdapter(Activity activity, boolean isDefaultLanguage, List<ValuesBean> valuesList) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        // Copies the values into a new list, so adding or removing items in the caller's list
        // later does not change the rows shown here.
        mDisplayedValues = new ArrayList<>();
        mDisplayedValues.addAll(valuesList);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        view = LayoutInflater.from(activity).inflate(R.layout.spinner_left_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {

        ValuesBean item = mDisplayedValues.get(position);

        // The boolean decides which language of the value's name is shown, and it is fixed for the
        // adapter's lifetime.
        holder.txtText.setText(item.getDisplayName(isDefaultLanguage));

    }

    @Override
    public int getItemCount() {
        if (mDisplayedValues == null || mDisplayedValues.size() == 0) {
            return 0;
        }
        return mDisplayedValues.size();
    }

    /**
     * Ids are the row positions, so an id stays tied to a value only while the list order stays
     * the same.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {

        TextView txtText;

        DataObjectHolder(View view) {
            super(view);

            // The font is set once when the holder is created, not on every bind, so recycled rows
            // keep it.
            txtText = (TextView) view.findViewById(R.id.spinner_item_text);
            txtText.setTypeface(AppHelper.getTypefaceMedium(activity));

        }

    }
}
