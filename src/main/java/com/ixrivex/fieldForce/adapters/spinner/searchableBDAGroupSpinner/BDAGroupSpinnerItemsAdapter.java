/*
 * Feeds the searchable BDA group popup's list. It keeps a private copy of every item and a
 * separately displayed subset. filter rebuilds the displayed subset from the full copy and
 * refreshes the list, and onBindViewHolder binds rows from that subset. A tap on a row passes the
 * bound item, together with the anchor view given at construction, to the registered listener. For
 * the fast scroller, it supplies the first letter of each displayed name.
 */
package com.ixrivex.fieldForce.adapters.spinner.searchableBDAGroupSpinner;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.bda.BDAGroupItemBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.RecyclerViewFastScroller;

import java.util.ArrayList;
import java.util.List;

public class BDAGroupSpinnerItemsAdapter extends RecyclerView.Adapter<BDAGroupSpinnerItemsAdapter.DataObjectHolder> implements RecyclerViewFastScroller.BubbleTextGetter {

    /**
     * Both lists are copies of the caller's list, so later changes to that list do not show here,
     * and filtering never alters the caller's data.
     */
    private final List<BDAGroupItemBean> mOriginalValues;
    private final List<BDAGroupItemBean> mDisplayedValues;
    private final View view;
    private final Activity activity;
    private final boolean isDefaultLanguage;
    private OnClickListener onClickListener;

    BDAGroupSpinnerItemsAdapter(final Activity activity, final boolean isDefaultLanguage, final View inputView, final List<BDAGroupItemBean> originalValues) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();
        mOriginalValues.addAll(originalValues);
        mDisplayedValues.addAll(originalValues);
        this.view = inputView;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.spinner_center_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {

        final BDAGroupItemBean item = mDisplayedValues.get(position);
        // The item is stored on the row so a click reads whatever is bound at click time, even
        // after the row is recycled for another position.
        holder.view.setTag(item);

        if (item != null) {
            holder.title.setText(item.getDisplayName(isDefaultLanguage));
            holder.title.setTextColor(activity.getResources().getColor(R.color.gray));
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    BDAGroupItemBean item1 = (BDAGroupItemBean) holder.view.getTag();
                    // The listener must be set before any row is tapped. It receives the anchor
                    // view passed to the constructor, not the tapped row.
                    onClickListener.onItemClick(view, item1);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDisplayedValues.size();
    }

    public interface OnClickListener {
        void onItemClick(View view, BDAGroupItemBean item);
    }

    public void setOnItemClickListener(final OnClickListener inListener) {
        onClickListener = inListener;
    }

    /**
     * An item is kept only if its name contains every space-separated word, ignoring case and
     * surrounding spaces. For example, "north zone" keeps "Zone North A" but drops "North B". An
     * empty query restores every item. When the query is non-empty, null items and items with null
     * names are always dropped.
     */
    public void filter(final String charText) {
        mDisplayedValues.clear();
        if (charText.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            // Splitting on single spaces can produce empty words; for example, "a  b" yields "a",
            // "", "b". An empty word matches any non-null name because contains("") is true.
            final String[] words = charText.split(" ");
            if (mOriginalValues != null) {
                for (final BDAGroupItemBean item : mOriginalValues) {
                    if (item != null) {
                        boolean isAdd = true;

                        for (final String s : words) {
                            if (isAdd) {
                                if (item.getName() != null && item.getName().trim().toLowerCase().contains(s.trim().toLowerCase())) {
                                    Log.d("", "");
                                } else {
                                    // The first word that fails to match stops the check for this
                                    // item, so later words are not tested.
                                    isAdd = false;
                                    break;
                                }
                            } else break;
                        }

                        if (isAdd) {
                            mDisplayedValues.add(item);
                        }
                    }
                }
            }
        }
        // Any filter, including one that changes nothing, refreshes the whole list.
        notifyDataSetChanged();
    }

    @Override
    public String getTextToShowInBubble(final int pos) {
        // Reads from the displayed subset, so the letter matches what is on screen; the name at
        // pos must be non-null and non-empty.
        return Character.toString(mDisplayedValues.get(pos).getName().charAt(0));
    }

    @SuppressWarnings("unused")
    class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView title;
        View view;

        DataObjectHolder(final View itemView) {
            super(itemView);
            this.view = itemView;
            title = itemView.findViewById(R.id.spinner_item_text);
            title.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }
}
