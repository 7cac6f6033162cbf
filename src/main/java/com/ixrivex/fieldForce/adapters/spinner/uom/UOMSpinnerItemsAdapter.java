/*
 * Backs the unit-of-measure list with two lists: a fixed full copy of the items and the subset
 * currently shown. filter rebuilds the shown subset by leaving out the given unit ids, then
 * refreshes the whole list. Each row shows its unit's name in the chosen language and reports taps
 * to the single listener set through setOnItemClickListener.
 */
package com.ixrivex.fieldForce.adapters.spinner.uom;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.saleOrder.stock.UnitOfMeasureObj;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class UOMSpinnerItemsAdapter extends RecyclerView.Adapter<UOMSpinnerItemsAdapter.DataObjectHolder> {

    private final Activity activity;
    /**
     * Holds the full set as received and is never changed after construction, so filter can always
     * rebuild the shown list from it.
     */
    private final List<UnitOfMeasureObj> mOriginalValues;
    private final List<UnitOfMeasureObj> mDisplayedValues;
    private UOMSpinnerItemsAdapter.OnClickListener onClickListener;
    private final boolean isDefaultLanguage;


    class DataObjectHolder extends RecyclerView.ViewHolder {

        View view;
        TextView title;

        DataObjectHolder(View view) {
            super(view);
            this.view = view;
            this.title = (TextView) itemView.findViewById(R.id.spinner_item_text);
            // The typeface is applied once, when the holder is created, rather than on every bind.
            this.title.setTypeface(AppHelper.getTypefaceMedium(activity));
        }

    }

    public interface OnClickListener {
        void onItemClick(UnitOfMeasureObj item);
    }

    UOMSpinnerItemsAdapter(Activity activity,  boolean isDefaultLanguage, List<UnitOfMeasureObj> items) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;

        this.mOriginalValues = new ArrayList<UnitOfMeasureObj>();
        this.mDisplayedValues = new ArrayList<UnitOfMeasureObj>();
        // Both lists copy the caller's items, so later adds or removes on the caller's list do not
        // reach this adapter.
        mOriginalValues.addAll(items);
        mDisplayedValues.addAll(items);
    }

    @NonNull
    @Override
    public UOMSpinnerItemsAdapter.DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.spinner_center_item, parent, false);
        return new UOMSpinnerItemsAdapter.DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DataObjectHolder holder, int position) {
        final UnitOfMeasureObj item = mDisplayedValues.get(position);
        if (item != null) {
            // The item is stored as the row's tag. The click handler then reads whichever item the
            // recycled holder was last bound to, instead of relying on a captured position.
            holder.view.setTag(item);
            holder.title.setText(item.getDisplayUnitName(isDefaultLanguage));
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The soft keyboard is hidden before the choice is reported.
                    AppHelper.hideKeyboard(activity, holder.view);
                    UnitOfMeasureObj item = (UnitOfMeasureObj) holder.view.getTag();
                    onClickListener.onItemClick(item);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDisplayedValues.size();
    }

    public void setOnItemClickListener(UOMSpinnerItemsAdapter.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    /**
     * Shows every original item whose unit id is not in generatedIdList, keeping the original
     * order. A null or empty list restores all items. For example, with units 1, 2 and 3 and a
     * list of [2], units 1 and 3 remain.
     */
    public void filter(List<Integer> generatedIdList) {
        mDisplayedValues.clear();
        if(generatedIdList != null && generatedIdList.size() > 0) {
            for (UnitOfMeasureObj item : mOriginalValues) {
                if(!generatedIdList.contains(item.getUnitId())) {
                    mDisplayedValues.add(item);
                }
            }
        } else {
            mDisplayedValues.addAll(mOriginalValues);
        }
        // The whole list is refreshed because any number of rows may appear or disappear.
        notifyDataSetChanged();
    }
}
