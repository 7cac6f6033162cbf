/*
 * Shows the competitors recorded for a visit as RecyclerView rows. Each row has a name, an images
 * button shown only when the competitor has image references, an edit button and a delete button.
 * Every tap goes to one OnClickListener with the row's current adapter position and its bean, and
 * that listener must be set before any click. Binding, the row count and deleteItemByPos all work
 * on the displayed list, which starts as a copy of the constructor list.
 */
package com.ixrivex.fieldForce.adapters.competitors;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.competitors.VisitCompetitorBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class CompetitorsAdapter extends RecyclerView.Adapter<CompetitorsAdapter.DataObjectHolder> {
    private OnClickListener onClickListener;
    /**
     * Copy of the list passed to the constructor.
     */
    private List<VisitCompetitorBean> mOriginalValues;
    /**
     * The rows shown; positions and deletions refer to this list.
     */
    private List<VisitCompetitorBean> mDisplayedValues;
    private final Activity activity;
    private final boolean isDefaultLanguage;

    public CompetitorsAdapter(Activity activity, boolean isDefaultLanguage, List<VisitCompetitorBean> list) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.mOriginalValues = new ArrayList<>();
        this.mDisplayedValues = new ArrayList<>();
        this.mOriginalValues.addAll(list);
        this.mDisplayedValues.addAll(list);
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {
        LinearLayout linearBody;
        TextView lblName;
        RelativeLayout btnEdit;
        RelativeLayout btnImages;
        ImageButton deleteButton;

        DataObjectHolder(View itemView) {
            super(itemView);
            linearBody = itemView.findViewById(R.id.linearBody);
            lblName = itemView.findViewById(R.id.lblName);
            lblName.setTypeface(AppHelper.getTypefaceMedium(activity));
            btnImages = itemView.findViewById(R.id.btnImages);
            btnEdit = itemView.findViewById(R.id.btnEdit);
            deleteButton = itemView.findViewById(R.id.image_x_button);
        }
    }

    /**
     * Each callback gets the adapter position at click time and the competitor bound to that row.
     * Both the edit button and the row body call onClick.
     */
    public interface OnClickListener {
        void onImageClick(Integer position, VisitCompetitorBean visitCompetitorBean);

        void onClick(Integer position, VisitCompetitorBean visitCompetitorBean);

        void onDeleteButtonClick(Integer position, VisitCompetitorBean visitCompetitorBean);
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View view = layoutInflater.inflate(R.layout.competitor_item, parent, false);
        return new DataObjectHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull final DataObjectHolder holder, final int position) {
        // A null entry skips all binding, so the holder keeps the views and listeners from its
        // previous item.
        VisitCompetitorBean competitor = mDisplayedValues.get(position);
        if (competitor != null) {
            // Every handler below reads the competitor from this tag when clicked, so it always
            // gets the bean last bound to this holder.
            holder.linearBody.setTag(competitor);
            final String displayName = competitor.getDisplayCompetitorName(isDefaultLanguage);
            holder.lblName.setText(displayName);

            // getImageRef must not be null; the images button is shown only when there is at least
            // one reference.
            if (competitor.getImageRef().size() > 0) {
                holder.btnImages.setVisibility(View.VISIBLE);
                holder.btnImages.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void performClick(View v) {
                        final VisitCompetitorBean competitor = (VisitCompetitorBean) holder.linearBody.getTag();
                        // The position is read at click time instead of using the bound position,
                        // because notifyItemRemoved shifts later rows without rebinding them. It
                        // can be RecyclerView.NO_POSITION while the holder is being removed.
                        onClickListener.onImageClick(holder.getBindingAdapterPosition(), competitor);
                    }
                });

            } else {
                holder.btnImages.setVisibility(View.GONE);
            }

            // The edit button and the row body report the same onClick callback.
            holder.btnEdit.setOnClickListener(new SingleClickListener() {
                @Override
                public void performClick(View v) {
                    final VisitCompetitorBean competitor = (VisitCompetitorBean) holder.linearBody.getTag();
                    onClickListener.onClick(holder.getBindingAdapterPosition(), competitor);
                }
            });

            holder.linearBody.setOnClickListener(new SingleClickListener() {
                @Override
                public void performClick(View v) {
                    final VisitCompetitorBean competitor = (VisitCompetitorBean) holder.linearBody.getTag();
                    onClickListener.onClick(holder.getBindingAdapterPosition(), competitor);
                }
            });

            // This only reports the request; rows are removed through deleteItemByPos.
            holder.deleteButton.setOnClickListener(new SingleClickListener() {
                @Override
                public void performClick(View v) {
                    final VisitCompetitorBean competitor = (VisitCompetitorBean) holder.linearBody.getTag();
                    onClickListener.onDeleteButtonClick(holder.getBindingAdapterPosition(), competitor);
                }
            });
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        // Returns zero for an empty list.
        if (mDisplayedValues != null && mDisplayedValues.size() != 0) {
            return mDisplayedValues.size();
        }
        return 0;
    }

    /**
     * Removes the row from the displayed list and animates its removal, so in a three-row list
     * deleting position 1 moves the former row 2 to position 1. An out-of-range position throws
     * inside the try and is logged, leaving the list unchanged.
     */
    public void deleteItemByPos(int pos){
        try {
            mDisplayedValues.remove(pos);
            notifyItemRemoved(pos);
        }catch (Exception ex){
            Log.d("", "");
        }
    }

    /**
     * Must be called before any row is clicked, because the handlers call the listener without a
     * null check.
     */
    public void setOnItemClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

}
