/*
 * Lists the maintenance cases of an asset and lets the screen act on them through a four-callback
 * listener. Each row is bound in one of two modes by bean.isNew(): a value of 0 gives a read-only
 * row that opens the case or its image URLs, and any other value gives an editable row with edit,
 * delete and add-image actions. The full and shown lists are private copies; filter rebuilds the
 * shown list from the full one by type name, and deleteItemByPos removes from both so a deleted
 * case does not come back on the next filter. The listener must be set before rows are tapped.
 */
package com.ixrivex.fieldForce.adapters.assetManagement;

import android.app.Activity;
import android.content.Intent;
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
import com.ixrivex.fieldForce.activities.images.DisplayURLImagesActivity;
import com.ixrivex.fieldForce.objects.assetManagement.AssetMaintenanceCaseBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AssetMaintenanceCasesAdapter extends RecyclerView.Adapter<AssetMaintenanceCasesAdapter.DataObjectHolder> {
    /**
     * Chooses between the default and the alternative type name through getDisplayTypeName on each
     * bind.
     */
    private final boolean isDefaultLanguage;
    private final List<AssetMaintenanceCaseBean>  mOriginalValues;
    private final List<AssetMaintenanceCaseBean>  mDisplayedValues;
    private       AssetMaintenanceCasesAdapter.OnClickListener onClickListener;
    private final Activity activity;

    public AssetMaintenanceCasesAdapter(Activity activity, boolean isDefaultLanguage, List<AssetMaintenanceCaseBean> items) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.mOriginalValues = new ArrayList<>();
        this.mDisplayedValues = new ArrayList<>();
        this.mOriginalValues.addAll(items);
        this.mDisplayedValues.addAll(items);
    }

    @Override
    public AssetMaintenanceCasesAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        View view = inflater.inflate(R.layout.activity_asset_maintenance_row, parent, false);

        return new AssetMaintenanceCasesAdapter.DataObjectHolder(view);
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {
        LinearLayout linearBody;
        RelativeLayout btnImages;
        LinearLayout linearImg;
        RelativeLayout relativeImg;
        ImageView ImgUnselected;
        ImageView ImgSelected;

        RelativeLayout goInside;
        TextView lblType;
        TextView lblUserName;
        TextView lblComment;
        TextView lblDate;

        RelativeLayout btnEditProduct;
        ImageButton deleteButton;

        /**
         * Finds every view once; only the four text labels get the medium typeface, and the
         * buttons and image views are only looked up.
         */
        DataObjectHolder(View itemView) {
            super(itemView);
            this.linearBody = (LinearLayout) itemView.findViewById(R.id.linearBody);
            btnImages = (RelativeLayout) itemView.findViewById(R.id.btnImages);
            linearImg = (LinearLayout) itemView.findViewById(R.id.linearImg);
            relativeImg = (RelativeLayout) itemView.findViewById(R.id.relativeImg);
            ImgUnselected = (ImageView) itemView.findViewById(R.id.ImgUnselected);
            ImgSelected = (ImageView) itemView.findViewById(R.id.ImgSelected);
            goInside = (RelativeLayout) itemView.findViewById(R.id.goInside);
            lblType = (TextView) itemView.findViewById(R.id.lblType);
            lblType.setTypeface(AppHelper.getTypefaceMedium(activity));
            lblUserName = (TextView) itemView.findViewById(R.id.lblUserName);
            lblUserName.setTypeface(AppHelper.getTypefaceMedium(activity));
            lblComment = (TextView) itemView.findViewById(R.id.lblComment);
            lblComment.setTypeface(AppHelper.getTypefaceMedium(activity));
            lblDate = (TextView) itemView.findViewById(R.id.lblDate);
            lblDate.setTypeface(AppHelper.getTypefaceMedium(activity));

            btnEditProduct = (RelativeLayout) itemView.findViewById(R.id.btnEditProduct);
            deleteButton = (ImageButton) itemView.findViewById(R.id.image_x_button);
        }
    }

    @Override
    public void onBindViewHolder(final AssetMaintenanceCasesAdapter.DataObjectHolder holder, int position) {
        final AssetMaintenanceCaseBean bean = this.mDisplayedValues.get(position);
        if(bean != null){
            // The bean goes on the body's tag, and every click handler below reads it back from
            // there, so a handler acts on the bean last bound to this holder.
            holder.linearBody.setTag(bean);
            // Saved row: the goInside view shows and the edit and delete controls are hidden. Each
            // mode sets the visibility of every control it touches, because a holder may have been
            // bound in the other mode before.
            if(bean.isNew() == 0){
                holder.goInside.setVisibility(View.VISIBLE);
                holder.btnEditProduct.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.GONE);

                holder.btnImages.setVisibility(View.GONE);
                holder.linearImg.setVisibility(View.GONE);
                // The images button appears only when the case has at least one image URL; with a
                // null or empty list it stays hidden from the line above.
                if(bean.getImageUrls() != null && bean.getImageUrls().size() > 0) {
                    holder.btnImages.setVisibility(View.VISIBLE);
                    holder.btnImages.setOnClickListener(view -> {
                        AssetMaintenanceCaseBean bean1 = (AssetMaintenanceCaseBean) holder.linearBody.getTag();
                        Intent showImages = new Intent(activity, DisplayURLImagesActivity.class);
                        // The URL list is put in the intent under the key items and must be
                        // Serializable at run time for the cast to hold.
                        showImages.putExtra("items", (Serializable) bean1.getImageUrls());
                        activity.startActivity(showImages);
                    });
                }

                holder.linearBody.setOnClickListener(view -> {
                    AssetMaintenanceCaseBean bean1 = (AssetMaintenanceCaseBean) holder.linearBody.getTag();
                    onClickListener.onClick(bean1);
                });
            } else {
                // Editable row: goInside becomes INVISIBLE rather than GONE, so it still takes its
                // space in the layout, and the URL images button gives way to the add-image
                // circle.
                holder.goInside.setVisibility(View.INVISIBLE);
                holder.btnEditProduct.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.VISIBLE);

                holder.btnImages.setVisibility(View.GONE);
                holder.linearImg.setVisibility(View.VISIBLE);
                holder.deleteButton.setOnClickListener(view -> {
                    AssetMaintenanceCaseBean bean1 = (AssetMaintenanceCaseBean) holder.linearBody.getTag();
                    // getBindingAdapterPosition is read at click time, so after deleteItemByPos
                    // shifts rows the callback gets the row's current index, which the caller can
                    // pass back to deleteItemByPos.
                    onClickListener.onDeleteButtonClick(holder.getBindingAdapterPosition(), bean1);
                });

                holder.linearBody.setOnClickListener(view -> {
                    AssetMaintenanceCaseBean bean1 = (AssetMaintenanceCaseBean) holder.linearBody.getTag();
                    onClickListener.onEditClick(holder.getBindingAdapterPosition(), bean1);
                });

                // A filled blue circle with the selected icon marks a case that already has
                // entries in its image map; an empty map shows the outlined circle and the
                // unselected icon.
                if(bean.getImageMap().size() > 0){
                    holder.relativeImg.setBackgroundResource(R.drawable.circle_blue);
                    holder.ImgUnselected.setVisibility(View.GONE);
                    holder.ImgSelected.setVisibility(View.VISIBLE);
                } else {
                    holder.relativeImg.setBackgroundResource(R.drawable.border_circle_blue);
                    holder.ImgUnselected.setVisibility(View.VISIBLE);
                    holder.ImgSelected.setVisibility(View.GONE);
                }

                holder.relativeImg.setOnClickListener(view -> {
                    AssetMaintenanceCaseBean bean1 = (AssetMaintenanceCaseBean) holder.linearBody.getTag();
                    onClickListener.addImagesClick(holder.getBindingAdapterPosition(), bean1);
                });
            }
            // The type label is set in both modes; user name and comment are shown only when
            // non-null and non-empty.
            holder.lblType.setText(bean.getDisplayTypeName(isDefaultLanguage));
            if(bean.getUserName() != null && !bean.getUserName().equals("")) {
                holder.lblUserName.setText(bean.getUserName());
                holder.lblUserName.setVisibility(View.VISIBLE);
            } else {
                holder.lblUserName.setVisibility(View.GONE);
            }
            if(bean.getComment() != null && !bean.getComment().equals("")) {
                holder.lblComment.setText(bean.getComment());
                holder.lblComment.setVisibility(View.VISIBLE);
            } else {
                holder.lblComment.setVisibility(View.GONE);
            }
            holder.lblDate.setText(DateUtils.getDisplayedDate(bean.getDate()));
        }
    }

    @Override
    public int getItemCount() {
        // Size of the shown list; an empty list gives 0 through either branch.
        return (this.mDisplayedValues != null && this.mDisplayedValues.size() != 0) ? this.mDisplayedValues.size():0;
    }

    /**
     * Removes the item from the shown list and the full list and animates the removal. notifyItemRemoved runs only
     * if remove succeeded, and an out-of-range pos leaves the list and views unchanged.
     */
    public void deleteItemByPos(int pos) {
        try {
            // remove(int) hands back the removed bean, which is then removed from the full list by
            // equality, so only its first equal entry there goes.
            mOriginalValues.remove(mDisplayedValues.remove(pos));
            notifyItemRemoved(pos);
        } catch (Exception e) {
            Log.d("", "");
        }
    }

    /**
     * onClick fires for rows where isNew() is 0; the other three fire for the remaining rows and
     * carry the row's adapter position at click time.
     */
    public interface OnClickListener {
        void onClick(AssetMaintenanceCaseBean bean);
        void onEditClick(Integer position, AssetMaintenanceCaseBean bean);
        void onDeleteButtonClick(Integer position, AssetMaintenanceCaseBean bean);
        void addImagesClick(Integer position, AssetMaintenanceCaseBean bean);
    }

    /**
     * An empty query restores the full list. Otherwise a bean is kept when its type name or
     * alternative type name contains the query, ignoring case; for example "pump" keeps a case
     * typed "Water Pump". Null beans are dropped, and query must not be null.
     */
    public void filter(String query) {
        mDisplayedValues.clear();
        if (query.length() == 0) {
            this.mDisplayedValues.addAll(this.mOriginalValues);
        } else {
            for (AssetMaintenanceCaseBean bean : mOriginalValues) {
                if (bean != null && ((bean.getTypeName() != null && bean.getTypeName().toLowerCase().contains(query.toLowerCase()) || (bean.getTypeAltName() != null && bean.getTypeAltName().toLowerCase().contains(query.toLowerCase()))))) {
                    mDisplayedValues.add(bean);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AssetMaintenanceCasesAdapter.OnClickListener listener) {
        this.onClickListener = listener;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, so they change when a row above is deleted.
        return position;
    }
}
