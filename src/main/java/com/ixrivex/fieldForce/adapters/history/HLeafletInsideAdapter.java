/*
 * Binds a list of HLeafletItemBean entries to activity_leaflet_item_row rows as a display-only
 * history list. onCreateViewHolder inflates a row, and DataObjectHolder looks up its views once,
 * sets the medium typeface and hides the image marker, edit area and delete button.
 * onBindViewHolder then fills quantity, brand, category and description from the item at that
 * position. The list is held by reference, so changes the caller makes to it appear once the
 * adapter is notified.
 */
package com.ixrivex.fieldForce.adapters.history;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.history.HLeafletItemBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class HLeafletInsideAdapter extends RecyclerView.Adapter<HLeafletInsideAdapter.DataObjectHolder> {
    private final Activity activity;
    /**
     * This is the caller's own list object, not a copy. getItemCount and onBindViewHolder read it
     * directly, so it must not change without notifying the adapter.
     */
    private final List<HLeafletItemBean> myDataSet;

    class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView lblProductQty;
        TextView lblBrand;
        TextView lblCategory;
        TextView lblQtyDescription;
        ImageView hasImg;
        RelativeLayout btnEditProduct;
        LinearLayout linearBody;
        ImageButton deleteButton;

        DataObjectHolder(View itemView) {
            super(itemView);
            linearBody = itemView.findViewById(R.id.linearBody);
            lblProductQty = itemView.findViewById(R.id.lblProductQty);
            lblProductQty.setTypeface(AppHelper.getTypefaceMedium(activity));
            lblBrand = itemView.findViewById(R.id.lblBrand);
            lblBrand.setTypeface(AppHelper.getTypefaceMedium(activity));
            lblCategory = itemView.findViewById(R.id.lblCategory);
            lblCategory.setTypeface(AppHelper.getTypefaceMedium(activity));
            lblQtyDescription = itemView.findViewById(R.id.lblQtyDescription);
            lblQtyDescription.setTypeface(AppHelper.getTypefaceMedium(activity));
            hasImg = itemView.findViewById(R.id.hasImg);
            // The image marker, edit button and delete button are hidden once, when the holder is
            // created. onBindViewHolder never shows them, so recycled rows keep them hidden.
            hasImg.setVisibility(View.GONE);
            btnEditProduct = itemView.findViewById(R.id.btnEditProduct);
            btnEditProduct.setVisibility(View.GONE);
            deleteButton = itemView.findViewById(R.id.image_x_button);
            deleteButton.setVisibility(View.GONE);
        }
    }

    public HLeafletInsideAdapter(Activity activity, List<HLeafletItemBean> myDataset) {
        this.activity = activity;
        this.myDataSet = myDataset;
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.activity_leaflet_item_row, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DataObjectHolder holder, int position) {
        HLeafletItemBean leafletItemBean = myDataSet.get(position);
        if (leafletItemBean != null) {
            // Tagging the body with its bean lets code that later receives this view get the bound
            // item back without knowing its position.
            holder.linearBody.setTag(leafletItemBean);
            String brandDesc = "";
            if (leafletItemBean.getQuantity() != null) {
                holder.lblProductQty.setText(String.valueOf(leafletItemBean.getQuantity()));
            } else {
                // Clearing the text stops a recycled row from keeping the previous item's
                // quantity.
                holder.lblProductQty.setText("");
            }

            holder.lblBrand.setText(leafletItemBean.getBrandName());

            // Category Drinks with subcategory Juice gives "Drinks - Juice", and Drinks alone
            // gives "Drinks". A missing category hides the line even when a subcategory exists.
            if (leafletItemBean.getCategoryName() != null && leafletItemBean.getSubCategoryName() != null) {
                brandDesc = leafletItemBean.getCategoryName() + " - " + leafletItemBean.getSubCategoryName();
            } else if (leafletItemBean.getCategoryName() != null) {
                brandDesc = leafletItemBean.getCategoryName();
            }
            if (!brandDesc.equals("")){
                holder.lblCategory.setText(brandDesc);
                holder.lblCategory.setVisibility(View.VISIBLE);
            }else {
                holder.lblCategory.setVisibility(View.GONE);
            }

            // The description shows only when it is non-null and non-empty; otherwise the view is
            // gone and takes no space.
            if (leafletItemBean.getDescription() != null && !leafletItemBean.getDescription().equals("")) {
                holder.lblQtyDescription.setText(leafletItemBean.getDescription());
                holder.lblQtyDescription.setVisibility(View.VISIBLE);
            } else {
                holder.lblQtyDescription.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return myDataSet.size();
    }
}
