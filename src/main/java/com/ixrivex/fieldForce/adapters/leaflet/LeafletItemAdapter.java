/*
 * Backs a RecyclerView of leaflet items, filling each row with quantity, brand, an optional
 * category path, an optional description and an image marker, and forwarding edit and delete taps
 * to an OnClickListener. The constructor copies the given items into mDisplayedValues, the only
 * list the adapter keeps; there is no filtering. isDefaultLanguage is fixed at construction and
 * passed to every getDisplayItemName call. Edit and delete handlers are bound on every row, so
 * setOnItemClickListener has to be called before a tap reaches them.
 */
package com.ixrivex.fieldForce.adapters.leaflet;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.leaflet.LeafletItemBean;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class LeafletItemAdapter extends RecyclerView.Adapter<LeafletItemAdapter.DataObjectHolder> {

    private final Activity activity;
    private OnClickListener onClickListener;
    private final List<LeafletItemBean> mDisplayedValues;
    /**
     * Passed unchanged to getDisplayItemName for the brand and both category levels.
     */
    private final boolean isDefaultLanguage;

    public LeafletItemAdapter(Activity activity, boolean isDefaultLanguage, List<LeafletItemBean> mArrayList) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        // A fresh list, so deleteItemByPos never alters the caller's list; the beans themselves
        // are shared.
        mDisplayedValues = new ArrayList<>();

        mDisplayedValues.addAll(mArrayList);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View parentView = LayoutInflater.from(activity).inflate(R.layout.activity_leaflet_item_row, parent, false);
        return new DataObjectHolder(parentView);
    }

    /**
     * Use the "holder" to get at the elements in your view
     * Set the data at this point
     */
    @Override
    public void onBindViewHolder(final DataObjectHolder holder, int position) {
        LeafletItemBean mObj = mDisplayedValues.get(position);
        if (mObj != null) {
            // Attach data object to parent holder
            holder.linearBody.setTag(mObj);

            /**
             * Load the data
             */

            if(mObj.getQuantity() != null) {
                // A null quantity clears the label so a recycled holder does not keep the previous
                // row's number.
                holder.lblProductQty.setText(String.valueOf(mObj.getQuantity()));
            } else {
                holder.lblProductQty.setText("");
            }

            // Expects every item to have a selected brand, since getBrand_selected is dereferenced
            // without a null check.
            holder.lblBrand.setText(mObj.getBrand_selected().getDisplayItemName(isDefaultLanguage));

            // Level two is appended only when level one exists, giving "Beverages" or "Beverages -
            // Juice"; a level two without a level one leaves the string empty, and the label is
            // hidden.
            String category = "";

            if (mObj.getLevel_one_selected() != null) {
                category = mObj.getLevel_one_selected().getDisplayItemName(isDefaultLanguage);

                if (mObj.getLevel_two_selected() != null) {
                    category += " - " + mObj.getLevel_two_selected().getDisplayItemName(isDefaultLanguage);
                }
            }

            if (!category.equals("")) {
                holder.lblCategory.setText(category);
                holder.lblCategory.setVisibility(View.VISIBLE);
            } else {
                holder.lblCategory.setVisibility(View.GONE);
            }

            // Null and empty descriptions both hide the label; the text is set only when the label
            // is shown.
            if (mObj.getDescription() == null || mObj.getDescription().equals("")) {
                holder.lblQtyDescription.setVisibility(View.GONE);
            } else {
                holder.lblQtyDescription.setText(mObj.getDescription());
                holder.lblQtyDescription.setVisibility(View.VISIBLE);

            }
            // Marker visible only for a non-empty image map.
            if (mObj.getImageMap() != null && mObj.getImageMap().size() > 0) {
                holder.hasImg.setVisibility(View.VISIBLE);
            } else {
                holder.hasImg.setVisibility(View.GONE);
            }
            /**
             * End of Load the data
             */
            // Bind event listeners

            holder.btnEditProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the bean from the tag and the adapter position at tap time, so a tap
                    // on a recycled or shifted row reports the item it shows now.
                    LeafletItemBean data = (LeafletItemBean) holder.linearBody.getTag();
                    onClickListener.onEditClick(holder.getAdapterPosition(), data);
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LeafletItemBean data = (LeafletItemBean) holder.linearBody.getTag();
                    onClickListener.onDeleteButtonClick(holder.getAdapterPosition(),data);
                }
            });
        }
    }

    // Return the size of your data set (invoked by the layout manager)
    @Override
    public int getItemCount(){
        return (mDisplayedValues != null && mDisplayedValues.size() != 0) ? mDisplayedValues.size() : 0 ;
    }

    /**
     * Get position of the item in the list (Using ID), 0 if not found
     */
    public int getItemPosition(ProductObj p) {
        // Compares getLeafletItemId with the product's id; the first equal entry wins.
        int pos = 0;
        if(mDisplayedValues != null) {
            for(int i = 0; i < mDisplayedValues.size(); i++) {
                if(mDisplayedValues.get(i) != null) {
                    if(mDisplayedValues.get(i).getLeafletItemId().equals(p.getId())) {
                        pos = i;
                        break;
                    }
                }
            }
        }

        return pos;
    }


    public void deleteItemByPos(int position) {
        // Removes only from the displayed list and notifies a single removal so RecyclerView
        // animates just that row; an out-of-range index is caught and changes nothing.
        try {
            mDisplayedValues.remove(position);
            notifyItemRemoved(position);
        } catch (Exception ee) {
            Log.d("", "");
        }
    }

    /**
     * OnClickListener interface for my adapter
     */
    public interface OnClickListener {
        /**
         * Both callbacks receive the holder's position at tap time and the bound item.
         */
        void onDeleteButtonClick(Integer itemPosition, LeafletItemBean objects);
        void onEditClick(Integer itemPosition, LeafletItemBean objects);
    }

    /**
     * Sets the listener notified of delete and edit clicks
     */
    public void setOnItemClickListener(final OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inner class so it can read the adapter's activity when applying the medium typeface to all
     * four labels once per holder.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {
        LinearLayout linearBody;
        TextView lblProductQty, lblBrand, lblCategory, lblQtyDescription;
        ImageView hasImg;
        RelativeLayout btnEditProduct;
        ImageButton deleteButton;

        DataObjectHolder(View parentView) {
            super(parentView);

            linearBody = parentView.findViewById(R.id.linearBody);
            lblProductQty = parentView.findViewById(R.id.lblProductQty);
            lblProductQty.setTypeface(AppHelper.getTypefaceMedium(activity));
            lblBrand = parentView.findViewById(R.id.lblBrand);
            lblBrand.setTypeface(AppHelper.getTypefaceMedium(activity));
            lblCategory = parentView.findViewById(R.id.lblCategory);
            lblCategory.setTypeface(AppHelper.getTypefaceMedium(activity));
            lblQtyDescription = parentView.findViewById(R.id.lblQtyDescription);
            lblQtyDescription.setTypeface(AppHelper.getTypefaceMedium(activity));

            hasImg = parentView.findViewById(R.id.hasImg);

            btnEditProduct = parentView.findViewById(R.id.btnEditProduct);
            deleteButton = parentView.findViewById(R.id.image_x_button);
        }

    }
}
