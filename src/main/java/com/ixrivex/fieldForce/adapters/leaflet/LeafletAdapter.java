/*
 * Backs a RecyclerView of leaflets, showing each one's trimmed name, a from-to date range and an
 * image marker, and forwarding row, delete and edit taps to an OnClickListener. The constructor
 * copies the caller's list into mOriginalValues and mDisplayedValues. filter rebuilds
 * mDisplayedValues from mOriginalValues, while binding and deleteItemByPos work only on
 * mDisplayedValues. Delete and edit controls appear only for leaflets whose leafletId is null.
 * setOnItemClickListener has to be called before any tap, since every click handler calls the
 * listener directly.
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
import com.ixrivex.fieldForce.objects.leaflet.LeafletBean;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class LeafletAdapter extends RecyclerView.Adapter<LeafletAdapter.DataObjectHolder> {

    /**
     * Set through setOnItemClickListener and read inside the click handlers when a tap happens,
     * not when the row is bound.
     */
    private OnClickListener onClickListener;
    private final Activity activity;
    /**
     * The rows actually shown; positions passed to callbacks and to deleteItemByPos index into
     * this list.
     */
    private final List<LeafletBean> mDisplayedValues;
    /**
     * Source list that filter searches; setmOriginalValues replaces it by reference.
     */
    private List<LeafletBean> mOriginalValues;

    public LeafletAdapter(Activity activity, List<LeafletBean> mArrayList) {
        this.activity = activity;
        // Both lists are fresh ArrayLists, so clearing mDisplayedValues in filter leaves the
        // caller's list and mOriginalValues untouched; the beans themselves are shared.
        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();
        mOriginalValues.addAll(mArrayList);
        mDisplayedValues.addAll(mArrayList);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View parentView = LayoutInflater.from(activity).inflate(R.layout.activity_leaflet_row, parent, false);
        return new DataObjectHolder(parentView);
    }

    /**
     * Use the "holder" to get at the elements in your view
     * Set the data at this point
     */
    @Override
    public void onBindViewHolder(final DataObjectHolder holder, int position) {
        LeafletBean mObj = mDisplayedValues.get(position);
        if (mObj != null) {


            holder.linearBody.setVisibility(View.VISIBLE);

            // Attach data object to parent holder
            holder.linearBody.setTag(mObj);

            // Bind event listeners
            holder.linearBody.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bean is read back from the tag when the tap happens rather than captured
                    // from mObj, so a recycled holder reports whatever it is bound to now, and
                    // getAdapterPosition gives its position after any removals.
                    LeafletBean data = (LeafletBean) holder.linearBody.getTag();
                    onClickListener.onClick(holder.getAdapterPosition(),data);
                }
            });

            holder.lblLeafletName.setText(mObj.getName().trim());

            String fromToDate = DateUtils.getDisplayedDate(mObj.getFromDate()) + " - " + DateUtils.getDisplayedDate(mObj.getToDate());
            holder.lblFromToDate.setText(fromToDate);

            // The marker shows only when the image map has at least one entry; a null or empty map
            // hides it.
            if (mObj.getImageMap() != null && mObj.getImageMap().size() > 0) {
                holder.hasImg.setVisibility(View.VISIBLE);
            } else {
                holder.hasImg.setVisibility(View.GONE);
            }

            // Visibility is set on both branches because holders are recycled: a holder that
            // showed the buttons for one leaflet must hide them again when rebound to a leaflet
            // with an id.
            if (mObj.getLeafletId() != null) {
                holder.deleteButton.setVisibility(View.GONE);
                holder.btnEditProduct.setVisibility(View.GONE);
            } else {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LeafletBean data = (LeafletBean) holder.linearBody.getTag();
                        onClickListener.onDeleteButtonClick(holder.getAdapterPosition(),data);
                    }
                });


                holder.btnEditProduct.setVisibility(View.VISIBLE);
                holder.btnEditProduct.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LeafletBean data = (LeafletBean) holder.linearBody.getTag();
                        onClickListener.onEditClick(holder.getAdapterPosition(), data);
                    }
                });
            }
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
        // Linear scan comparing each bean's getId() with the product's id; the first match wins
        // and later duplicates are ignored.
        int pos = 0;
        if(mDisplayedValues != null) {
            for(int i = 0; i < mDisplayedValues.size(); i++) {
                if(mDisplayedValues.get(i) != null) {
                    if(mDisplayedValues.get(i).getId().equals(p.getId())) {
                        pos = i;
                        break;
                    }
                }
            }
        }

        return pos;
    }


    public void deleteItemByPos(int position) {
        // Removes from mDisplayedValues only, so the item is still in mOriginalValues and comes
        // back on the next filter call. An out-of-range position throws inside the try and leaves
        // the list and view unchanged.
        try {
            mDisplayedValues.remove(position);
            notifyItemRemoved(position);
        } catch (Exception ee) {
            Log.d("", "");
        }
    }

    public void setmOriginalValues(List<LeafletBean> mOriginalValues) {
        // Stores the caller's list itself, not a copy, and does not refresh the shown rows; the
        // new list takes effect on the next filter call.
        this.mOriginalValues = mOriginalValues;
    }

    // Filter for search
    public void filter(final String text) {
        // Matching is case-insensitive
        mDisplayedValues.clear();
        // Empty text restores every original entry, null ones included, whereas the search branch
        // skips null beans and null names.
        if (text.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {

            // Iterate and compare objects strings.
            for (LeafletBean s : mOriginalValues) {
                if (s != null){
                    if (s.getName() != null){
                        // Substring match on lowercased strings: "sum" matches both "Summer Offer"
                        // and "Offer SUMMER".
                        if (s.getName().toLowerCase().contains(text.toLowerCase())){
                            mDisplayedValues.add(s);
                        }
                    }
                }
            }

        }
        // Full refresh, because entries may have been added or dropped at any position.
        notifyDataSetChanged();
    }

    /**
     * OnClickListener interface for my adapter
     */
    public interface OnClickListener {
        /**
         * Each callback gets the holder's adapter position at tap time and the bean bound to that
         * row.
         */
        void onClick(Integer itemPosition, LeafletBean objects);
        void onDeleteButtonClick(Integer itemPosition, LeafletBean objects);
        void onEditClick(Integer itemPosition, LeafletBean objects);
    }

    /**
     * Sets the listener notified of row, delete and edit clicks
     */
    public void setOnItemClickListener(final OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inner, non-static class so it can use the adapter's activity to set the medium typeface on
     * both labels once per holder instead of on every bind.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {
        LinearLayout linearBody;
        TextView lblLeafletName, lblFromToDate;
        ImageView hasImg;
        RelativeLayout btnEditProduct;
        ImageButton deleteButton;

        DataObjectHolder(View parentView) {
            super(parentView);

            linearBody = parentView.findViewById(R.id.linearBody);

            lblLeafletName = parentView.findViewById(R.id.lblLeafletName);
            lblLeafletName.setTypeface(AppHelper.getTypefaceMedium(activity));

            hasImg = parentView.findViewById(R.id.hasImg);

            lblFromToDate = parentView.findViewById(R.id.lblFromToDate);
            lblFromToDate.setTypeface(AppHelper.getTypefaceMedium(activity));

            btnEditProduct = parentView.findViewById(R.id.btnEditProduct);
            deleteButton = parentView.findViewById(R.id.image_x_button);
        }

    }
}
