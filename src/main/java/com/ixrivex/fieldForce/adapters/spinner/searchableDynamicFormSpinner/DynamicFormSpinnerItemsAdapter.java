/*
 * Backs the data-source popup's RecyclerView, showing each DataSourceBean by name, or by id when
 * the name is null, in gray. It keeps the full bean list and a displayed list. Both filter
 * overloads rebuild the displayed list from the full one, one by query words plus optional parent
 * and one by parent only, and then redraw. A row click hides the keyboard and passes the row's
 * bean to the listener set by setOnItemClickListener. The fast-scroll bubble shows the first
 * character of each row's text.
 */
package com.ixrivex.fieldForce.adapters.spinner.searchableDynamicFormSpinner;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.saleOrder.DataSourceBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.RecyclerViewFastScroller;

import java.util.ArrayList;
import java.util.List;

public class DynamicFormSpinnerItemsAdapter extends RecyclerView.Adapter<DynamicFormSpinnerItemsAdapter.DataObjectHolder> implements RecyclerViewFastScroller.BubbleTextGetter {

    private final Activity activity;
    /**
     * Never changed after construction, so every filter starts from the full set.
     */
    private final List<DataSourceBean> mOriginalValues;
    private final List<DataSourceBean> mDisplayedValues;
    private OnClickListener onClickListener;

    DynamicFormSpinnerItemsAdapter(Activity activity, List<DataSourceBean> dataSourceBeans) {
        this.activity = activity;
        this.mOriginalValues = new ArrayList<>();
        this.mDisplayedValues = new ArrayList<>();
        // Copied into fresh lists, so later changes to the caller's list don't alter the rows.
        this.mOriginalValues.addAll(dataSourceBeans);
        this.mDisplayedValues.addAll(dataSourceBeans);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.spinner_center_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        DataSourceBean dataSourceBean = mDisplayedValues.get(position);

        // The click handler reads the bean back from the tag, so it follows the row's current
        // binding after recycling.
        holder.view.setTag(dataSourceBean);

        if (dataSourceBean.getName() != null) {
            holder.title.setText(dataSourceBean.getName());
        } else {
            // A bean with a null name and id 42 shows "42".
            holder.title.setText(dataSourceBean.getId() + "");
        }

        holder.title.setTextColor(activity.getResources().getColor(R.color.gray));

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.hideKeyboard(activity, holder.view);
                DataSourceBean data = (DataSourceBean) holder.view.getTag();
                // Needs onClickListener to have been set before any row is clicked.
                onClickListener.onItemClick(data);
            }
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
        void onItemClick(DataSourceBean dataSourceBean);
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {
        View view;
        TextView title;

        DataObjectHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            title = (TextView) itemView.findViewById(R.id.spinner_item_text);
            title.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }

    // Keeps items whose name contains every space-separated word of the query and, if given, belong to the parent
    public void filter(String charText, Integer parentId) {
        // For parentId 7 and the query "red", a bean named "Red Pen" with parent 7 is kept, while
        // one with parent 8, or with a null name, is dropped. A null parentId means any parent.
        // charText must not be null.
        mDisplayedValues.clear();
        if (charText.length() == 0) {
            if (parentId == null) {
                mDisplayedValues.addAll(mOriginalValues);
            } else {
                // Delegates to the parent-only filter, which clears and fills the list again and
                // notifies on its own.
                filter(parentId);
            }
        } else {
            String[] split = charText.split(" ");
            if (mOriginalValues != null) {
                for (DataSourceBean object : mOriginalValues) {
                    if (object != null) {
                        boolean addToList = true;
                        for (String spt : split) {
                            if (!addToList)
                                break;
                            // Beans with a null name never match a non-empty query, even though
                            // their rows show the id.
                            if (object.getName() != null && object.getName().toLowerCase().contains(spt.toLowerCase())) {
                                Log.d("", "");
                            } else {
                                addToList = false;
                            }
                        }
                        if (addToList) {
                            if (parentId == null) {
                                mDisplayedValues.add(object);
                            } else {
                                // Calling equals on parentId means a bean with a null parent never
                                // matches a given parent.
                                if (parentId.equals(object.getParentId())) {
                                    mDisplayedValues.add(object);
                                }
                            }
                        }
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps only beans whose parent equals parentId. A null parentId leaves the list empty rather
     * than showing everything.
     */
    public void filter(Integer parentId) {
        mDisplayedValues.clear();
        if (mOriginalValues != null && parentId != null) {
            for (DataSourceBean object : mOriginalValues) {
                if (object.getParentId() != null && object.getParentId().equals(parentId)) {
                    mDisplayedValues.add(object);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        // The bubble shows the first character of the name, or of the id when there is no name,
        // so a name that is present must not be empty.
        DataSourceBean dataSourceBean = mDisplayedValues.get(pos);
        // A bean with a null name and id 305 shows "3" in the bubble.
        String text = dataSourceBean.getName() != null ? dataSourceBean.getName() : dataSourceBean.getId() + "";
        return Character.toString(text.charAt(0));
    }

}
