/*
 * Shows price-fishing results as a list of brand names, each with a side bar coloured by the
 * item's edited flag, and lets the caller search the list and pick an item. The constructor copies
 * the given results into two lists: one keeps the full set and the other holds the rows on screen.
 * filter rebuilds the shown list from the full one and refreshes the view. A row click hands the
 * bound bean to the listener given through setOnItemClickListener, which needs to be set before
 * rows are tapped.
 */
package com.ixrivex.fieldForce.adapters.priceFishing;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.priceFishing.PriceFishingResultBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class PriceFishingAdapter extends RecyclerView.Adapter<PriceFishingAdapter.ViewHolder> {

    private OnClickListener onClickListener;
    /**
     * Rows on screen now, always taken from mOriginalValues in the same order.
     */
    private final List<PriceFishingResultBean> mDisplayedValues;
    /**
     * Full result set; filter reads it but never changes it.
     */
    private final List<PriceFishingResultBean> mOriginalValues;
    private final Activity activity;
    private final boolean isDefaultLanguage;

    public PriceFishingAdapter(Activity context, boolean isDefLang, List<PriceFishingResultBean> results) {
        this.activity = context;
        this.isDefaultLanguage = isDefLang;
        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();
        mOriginalValues.addAll(results);
        mDisplayedValues.addAll(results);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.pricefishing_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        PriceFishingResultBean pmr = mDisplayedValues.get(position);
        // The bean is kept on the view so the click handler reads the item bound to this holder at
        // click time.
        holder.brandName.setTag(pmr);
        holder.brandName.setText(pmr.getBrandDisplayName(isDefaultLanguage));

        // Both colours are set because holders are recycled; setting only one would let an edited
        // row's accent stay on an unedited row.
        if (pmr.getEdited()){
            holder.bar.setBackgroundResource(R.color.colorAccent);
        } else {
            holder.bar.setBackgroundResource(R.color.white);
        }

        holder.itemView.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View view) {
                PriceFishingResultBean pmr = (PriceFishingResultBean) holder.brandName.getTag();
                onClickListener.onItemClick(pmr);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mDisplayedValues != null && mDisplayedValues.size() != 0) {
            return mDisplayedValues.size();
        } else {
            return 0;
        }
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private final View itemView;
        private final TextView brandName;
        private final View bar;

        ViewHolder(View v) {
            super(v);
            itemView = v;
            brandName = (TextView) v.findViewById(R.id.brand_text);
            brandName.setTypeface(AppHelper.getTypefaceMedium(activity));
            bar = v.findViewById(R.id.grid_item_bar);
        }
    }

    public void filter(String charText) {
        // Case-insensitive substring match on the display name in the current language: with "co",
        // the names "Cola" and "Taco" stay and "Pepsi" is dropped. An empty query restores every
        // original result.
        charText = charText.toLowerCase();
        mDisplayedValues.clear();
        if (charText.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            for (PriceFishingResultBean wp : mOriginalValues) {
                if (wp.getBrandDisplayName(isDefaultLanguage).toLowerCase().contains(charText)) {
                    mDisplayedValues.add(wp);
                }
            }
        }
        // Whole-list refresh, since any number of rows may have come or gone.
        notifyDataSetChanged();
    }


    public interface OnClickListener {
        void onItemClick(PriceFishingResultBean priceFishingResultBean);
    }

}
