/*
 * RecyclerView adapter for ISpinner rows that shows each name, colours required fields red and
 * badges ids found in the completed or uncompleted lists. It keeps the constructor's items in
 * mOriginalValues and rebuilds mDisplayedValues from them whenever filter runs, then redraws.
 * Tapping a row hides the keyboard and hands that row's item to the registered OnClickListener,
 * which must be set before any tap. The id lists can be replaced through the setters, but only
 * rows bound afterwards show the change.
 */
package com.ixrivex.fieldForce.adapters.spinner.searchableSpinner;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.interfaces.ISpinner;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class SpinnerItemsAdapter extends RecyclerView.Adapter<SpinnerItemsAdapter.DataObjectHolder> {
    private OnClickListener onClickListener;
    private final Activity activity;
    private final boolean isDefaultLanguage;
    private final List<ISpinner> mOriginalValues;
    private final List<ISpinner> mDisplayedValues;
    /**
     * Ids of fields marked with the gray dotted badge; may be null.
     */
    private List<Integer> uncompletedType;
    /**
     * Ids of fields marked with the blue badge; takes precedence over uncompletedType.
     */
    private List<Integer> completedType;

    SpinnerItemsAdapter(Activity activity, boolean isDefaultLanguage, List<ISpinner> iSpinners, List<Integer> uncompletedType, List<Integer> completedType) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.uncompletedType = uncompletedType;
        this.completedType = completedType;
        // Copies of the given list, so filter can always start again from the full set whatever
        // the caller later does with its own list.
        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();
        mOriginalValues.addAll(iSpinners);
        mDisplayedValues.addAll(iSpinners);
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.spinner_center_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataObjectHolder holder, int position) {
        ISpinner item = mDisplayedValues.get(position);
        // For a null entry, no text, tag or click handler is set.
        if(item != null) {
            holder.view.setTag(item);
            holder.title.setText(item.getDisplayName(isDefaultLanguage));

            // Gray is applied first so a recycled row that was red returns to gray, unless this
            // item's getFieldIsRequired is true; a null value counts as not required.
            holder.title.setTextColor(this.activity.getResources().getColor(R.color.gray));
            if (item.getFieldIsRequired() != null && item.getFieldIsRequired()) {
                holder.title.setTextColor(this.activity.getResources().getColor(R.color.red));
            }
            
            // The badge is hidden first for the same recycling reason. It is then shown in blue if
            // the field id is in completedType, or else in gray if it is in uncompletedType.
            holder.relativeChecked.setVisibility(View.GONE);
            if (completedType != null && completedType.contains(item.getFieldId())) {
                holder.relativeChecked.setVisibility(View.VISIBLE);
                holder.relativeChecked.setBackground(ContextCompat.getDrawable(this.activity, R.drawable.border_circle_blue_transparent_body1));
                holder.btnChecked.setImageResource(R.drawable.ic_tick_b);
            } else if (uncompletedType != null && uncompletedType.contains(item.getFieldId())) {
                holder.relativeChecked.setVisibility(View.VISIBLE);
                holder.relativeChecked.setBackground(ContextCompat.getDrawable(this.activity, R.drawable.dotted_border_circle_gray));
                holder.btnChecked.setImageResource(R.drawable.ic_tick_g);
            }

            // The item is read from the tag rather than from the position, so the click matches
            // what this holder currently displays.
            holder.view.setOnClickListener(view -> {
                AppHelper.hideKeyboard(activity, holder.view);
                ISpinner item1 = (ISpinner) holder.view.getTag();
                onClickListener.onItemClick(item1);
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDisplayedValues.size();
    }

    public void setUncompletedType(List<Integer> uncompletedType) {
        this.uncompletedType = uncompletedType;
    }

    public void setCompletedType(List<Integer> completedType) {
        this.completedType = completedType;
    }

    public interface OnClickListener {
        void onItemClick(ISpinner item);
    }

    public void setOnItemClickListener(OnClickListener mItemClickListener) {
        this.onClickListener = mItemClickListener;
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView title;
        View view;
        RelativeLayout relativeChecked;
        ImageView btnChecked;

        DataObjectHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            title = itemView.findViewById(R.id.spinner_item_text);
            title.setTypeface(AppHelper.getTypefaceMedium(activity));

            relativeChecked = itemView.findViewById(R.id.relativeChecked);
            btnChecked = itemView.findViewById(R.id.btnChecked);
        }
    }

    /**
     * Splits the query on single spaces and keeps an item only if every word occurs,
     * case-insensitively, in its field name or alt name; different words may match different
     * names. For example, "milk box" keeps "Box of milk" but drops "Milk jar", which lacks "box".
     * Consecutive spaces produce empty words, and these match any non-null name.
     */
    public void filter(String charText) {
        mDisplayedValues.clear();
        if (charText.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            String[] words = charText.split(" ");
            if (mOriginalValues != null) {
                for (ISpinner item : mOriginalValues) {
                    if (item != null) {
                        boolean isItemAdded = true;
                        for (String word : words) {
                            // Stops testing the remaining words as soon as one has failed.
                            if (!isItemAdded) {
                                break;
                            }
                            if ((item.getFieldName() != null && item.getFieldName().toLowerCase().contains(word.toLowerCase()))
                                    || (item.getFieldAltName() != null && item.getFieldAltName().toLowerCase().contains(word.toLowerCase()))) {
                                Log.d("", "");
                            } else {
                                isItemAdded = false;
                            }
                        }

                        // Null items are never added, so a null entry drops out after the first
                        // non-empty filter.
                        if (isItemAdded) {
                            mDisplayedValues.add(item);
                        }
                    }
                }
            }
        }
        // Redraws all rows, because the shown list can change in any way.
        notifyDataSetChanged();
    }
}
