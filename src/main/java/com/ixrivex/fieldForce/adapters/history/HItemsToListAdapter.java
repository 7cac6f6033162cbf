/*
 * Shows a read-only list of items, one row per HItemToListBean taken from a private copy of the
 * given list. Each row shows the product name in the language picked by isDefaultLanguage, plus
 * the item's note. The holder looks up the yes and no views in the layout, but binding does not
 * change them.
 */
package com.ixrivex.fieldForce.adapters.history;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.history.HItemToListBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class HItemsToListAdapter extends RecyclerView.Adapter<HItemsToListAdapter.DataObjectHolder> {
    private final Activity activity;
    private final List<HItemToListBean> mOriginalValues;
    private final boolean isDefaultLanguage;

    public HItemsToListAdapter(Activity context, boolean isDefaultLanguage, List<HItemToListBean> mOriginalValues) {
        this.activity = context;
        this.isDefaultLanguage = isDefaultLanguage;
        this.mOriginalValues = new ArrayList<>();
        // Copying keeps later changes to the caller's list out of this adapter, and addAll needs a
        // non-null list.
        this.mOriginalValues.addAll(mOriginalValues);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.history_items_to_list_item, parent, false);
        return new DataObjectHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        // There is no null check here, so every element must be non-null.
        HItemToListBean hItemToListBean = mOriginalValues.get(position);

        // Both texts are set on every bind, so a recycled row never keeps the previous item's
        // values.
        holder.txtTitle.setText(hItemToListBean.getDisplayProduct(isDefaultLanguage));
        holder.description.setText(hItemToListBean.getNote());
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list and the size otherwise.
        return mOriginalValues == null || mOriginalValues.size() == 0 ? 0 : mOriginalValues.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        RelativeLayout relativeYes;
        ImageView btnYes;
        RelativeLayout relativeNo;
        ImageView btnNo;
        TextView description;

        /**
         * Fonts for the title and note are set once when the row is inflated, not on each bind.
         */
        DataObjectHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtTitle.setTypeface(AppHelper.getTypefaceMedium(activity));

            relativeYes = itemView.findViewById(R.id.relativeYes);
            btnYes = itemView.findViewById(R.id.btnYes);

            relativeNo = itemView.findViewById(R.id.relativeNo);
            btnNo = itemView.findViewById(R.id.btnNo);

            description = itemView.findViewById(R.id.description);
            description.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }

}
