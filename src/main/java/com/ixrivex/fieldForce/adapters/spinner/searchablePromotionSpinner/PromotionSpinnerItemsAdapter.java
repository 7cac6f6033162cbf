/*
 * RecyclerView adapter that lists promotions by display name and narrows them by search text. It
 * keeps an untouched copy of the list it was given and a second list of what is shown. filter
 * rebuilds the shown list from the copy and then redraws. A tapped row hides the keyboard and
 * passes its promotion to the registered OnClickListener.
 */
package com.ixrivex.fieldForce.adapters.spinner.searchablePromotionSpinner;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.promotions.CompanyPromotionBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class PromotionSpinnerItemsAdapter extends RecyclerView.Adapter<PromotionSpinnerItemsAdapter.DataObjectHolder> {
    /**
     * Each instance delivers its clicks to its own listener. It must be set before a row is tapped.
     */
    private OnClickListener onClickListener;
    private final Activity activity;
    private final boolean isDefaultLanguage;
    private final List<CompanyPromotionBean> mOriginalValues;
    private final List<CompanyPromotionBean> mDisplayedValues;

    PromotionSpinnerItemsAdapter(Activity activity, boolean isDefaultLanguage, List<CompanyPromotionBean> list) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        // Both lists are copies, so later changes to the caller's list do not reach the adapter,
        // and filter can always rebuild from mOriginalValues.
        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();
        mOriginalValues.addAll(list);
        mDisplayedValues.addAll(list);
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.spinner_center_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataObjectHolder holder, int position) {
        CompanyPromotionBean item = mDisplayedValues.get(position);
        // The tag holds the promotion currently bound to this row, so the click handler reads the
        // right item even after the holder is recycled for another position.
        holder.view.setTag(item);
        holder.title.setText(item.getDisplayName(isDefaultLanguage));

        holder.title.setTextColor(activity.getResources().getColor(R.color.gray));

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.hideKeyboard(activity, holder.view);
                CompanyPromotionBean item = (CompanyPromotionBean) holder.view.getTag();
                onClickListener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDisplayedValues.size();
    }

    public void setOnItemClickListener(OnClickListener mItemClickListener) {
        this.onClickListener = mItemClickListener;
    }

    public interface OnClickListener {
        void onItemClick(CompanyPromotionBean item);
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView title;
        View view;

        DataObjectHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            title = itemView.findViewById(R.id.spinner_item_text);
            title.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }

    /**
     * Matches the whole query, case-insensitively, as a substring of the description or the
     * alternative description; a match on either keeps the item. For example, "Summer" keeps an
     * item whose description is "summer offer" even if its alternative description is null. An
     * empty string shows every item again, and a null argument throws at length().
     */
    public void filter(String charText) {
        mDisplayedValues.clear();
        if (charText.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            for (CompanyPromotionBean item : mOriginalValues) {
                if ((item.getDescription() != null && item.getDescription().toLowerCase().contains(charText.toLowerCase()))
                        || (item.getAltdescription() != null && item.getAltdescription().toLowerCase().contains(charText.toLowerCase()))) {
                    mDisplayedValues.add(item);

                } else {
                    Log.d("", "");
                }
            }
        }
        // Redraws every row, since the shown list may have shrunk or grown in any way.
        notifyDataSetChanged();
    }
}
