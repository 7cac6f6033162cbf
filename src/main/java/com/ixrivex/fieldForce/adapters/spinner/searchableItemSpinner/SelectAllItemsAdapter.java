/*
 * Backs a multi-select list with a search filter. The constructor copies the beans into a full
 * list and a displayed list, and filter rebuilds the displayed list from the full one. Each row
 * toggles its bean's selection when tapped, then tells the registered OnClickListener whether
 * every displayed row is now selected, so a Select All control can follow. Selection is stored on
 * the shared ItemBean objects, so getBeans reads and clears it across the full list, including
 * rows hidden by the current filter.
 */
package com.ixrivex.fieldForce.adapters.spinner.searchableItemSpinner;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level0.ToolbarActivity;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class SelectAllItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final boolean isDefaultLanguage;
    /**
     * Every bean passed in, kept in the given order; filter always starts again from this list, so
     * earlier searches never narrow later ones.
     */
    private final List<ItemBean> mOriginalValues;
    /**
     * The rows the RecyclerView shows; positions in onBindViewHolder index this list, not the full
     * one.
     */
    private final List<ItemBean> mDisplayedValues;
    private OnClickListener onClickListener;

    /**
     * Both lists are new ArrayLists holding the same bean references, so selection flags set here
     * are seen through the caller's beans too.
     */
    SelectAllItemsAdapter(Activity activity, boolean isDefaultLanguage, List<ItemBean> beans) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.mOriginalValues = new ArrayList<>();
        this.mDisplayedValues = new ArrayList<>();
        this.mOriginalValues.addAll(beans);
        this.mDisplayedValues.addAll(beans);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.select_all_item, parent, false);
        return new BodyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemBean bean = mDisplayedValues.get(position);
        BodyViewHolder bodyViewHolder = (BodyViewHolder) holder;
        bodyViewHolder.populate(bean);
    }

    @Override
    public int getItemCount() {
        if (mDisplayedValues == null || mDisplayedValues.size() == 0) {
            return 0;
        } else {
            return mDisplayedValues.size();
        }
    }

    /*KEEPS THE ITEMS THAT MATCH THE SPACE SEPARATED WORDS OF THE SEARCH TEXT*/
    public void filter(final String strSearch) {

        // The displayed list is emptied first, so each call replaces the previous result rather
        // than adding to it.
        mDisplayedValues.clear();
        if (strSearch.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            // Words are split on single spaces, e.g. "red cap" gives {"red", "cap"}; whether a
            // bean matches them is decided by ToolbarActivity.addProduct.
            final String[] strSearchArr = strSearch.split(" ");
            if (mOriginalValues != null) {
                for (ItemBean bean : mOriginalValues) {
                    if (bean != null) {
                        if (ToolbarActivity.addProduct(strSearchArr, bean)) {
                            mDisplayedValues.add(bean);
                        }
                    }
                }
            }
        }
        // A full refresh is needed because rows can disappear or return anywhere in the list.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * This method is used to check whether all the displayed items are selected or not.
     * <p>
     * It will return TRUE if all displayed items are selected. False - otherwise
     */
    boolean checkIfAllItemsSelected() {
        // Starts false so an empty displayed list reports false; e.g. [selected, unselected] sets
        // true on the first row, then sets false and stops on the second.
        boolean isAllSelected = false;
        if (mDisplayedValues != null && mDisplayedValues.size() > 0) {
            for (int i = 0; i < mDisplayedValues.size(); i++) {
                if (!mDisplayedValues.get(i).getIsSelected()) {
                    isAllSelected = false;
                    break;
                }
                isAllSelected = true;
            }
        }
        return isAllSelected;
    }

    /**
     * This method will return the list of selected items and clear their selection
     *
     * @return the list of {@link ItemBean}
     */
    public List<ItemBean> getBeans() {
        // Scans the full list, not the displayed one, so selected beans hidden by a filter are
        // still returned, in their original order.
        List<ItemBean> beans = new ArrayList<>();
        for (ItemBean bean : mOriginalValues) {
            if (bean.getIsSelected()) {
                beans.add(bean);
                // The flag is cleared after the bean is copied, so a second call returns an empty
                // list until rows are selected again.
                bean.setIsSelected(false);
            }
        }
        notifyDataSetChanged();
        return beans;
    }

    public List<ItemBean> getmOriginalValues() {
        return mOriginalValues;
    }

    public List<ItemBean> getmDisplayedValues() {
        return mDisplayedValues;
    }

    /**
     * Notifies whether all displayed items are selected
     */
    public interface OnClickListener {
        public void listener(boolean isAllSelected);
    }

    private class BodyViewHolder extends RecyclerView.ViewHolder {
        /*THE TEXT VIEW WITH ITEM NAME*/
        private final TextView txtText;
        /* THE LAYOUT TO ADD THE CLICK LISTENER*/
        private final LinearLayout linearSelectAll;
        /*CHECK BOX*/
        CheckBox checkbox;

        private BodyViewHolder(View itemView) {
            super(itemView);
            this.linearSelectAll = itemView.findViewById(R.id.linearSelectAll);
            this.txtText = itemView.findViewById(R.id.txtText);
            this.checkbox = itemView.findViewById(R.id.checkbox);
            // The check box takes no clicks or focus, so taps reach linearSelectAll and its
            // listener stays the only place selection changes.
            checkbox.setFocusable(false);
            checkbox.setClickable(false);
        }

        /**
         * This method will populate my text view and check box control
         */
        private void populate(ItemBean bean) {
            // The row is tagged with its bean so the click handler reads whichever bean is bound
            // at tap time, since holders are reused for other positions.
            linearSelectAll.setTag(bean);
            txtText.setText(bean.getDisplayName(isDefaultLanguage));
            txtText.setTypeface(AppHelper.getTypefaceMedium(activity));
            boolean isSelected = bean.getIsSelected();
            checkbox.setChecked(isSelected);
            linearSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemBean clickedItem = (ItemBean) linearSelectAll.getTag();
                    if (clickedItem.getIsSelected()) {
                        checkbox.setChecked(false);
                        clickedItem.setIsSelected(false);
                    } else {
                        checkbox.setChecked(true);
                        clickedItem.setIsSelected(true);
                    }
                    // Each tap recomputes the all-selected state over the displayed rows and
                    // passes it to the listener set with setOnItemClickListener.
                    boolean isAllSelected = checkIfAllItemsSelected();
                    onClickListener.listener(isAllSelected);
                }
            });
        }
    }

}
