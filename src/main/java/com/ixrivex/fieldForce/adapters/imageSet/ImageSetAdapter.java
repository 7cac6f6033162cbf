/*
 * Lists visit image sets in a RecyclerView and narrows them by a search string. It keeps two
 * private lists: mOriginalValues is the full set and mDisplayedValues is what the rows show, and
 * filter rebuilds the second from the first. Each row reports taps on its body, edit button and
 * delete button to an OnClickListener with the item and its current position. deleteItemByPos then
 * removes the item from both lists, so later filtering keeps it gone.
 */
package com.ixrivex.fieldForce.adapters.imageSet;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.imageRecognition.VisitImageSet;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class ImageSetAdapter extends RecyclerView.Adapter<ImageSetAdapter.DataObjectHolder> {

    private final Activity activity;
    private OnClickListener onClickListener;
    private final List<VisitImageSet> mOriginalValues;
    private final List<VisitImageSet> mDisplayedValues;
    private final boolean isDefaultLanguage;

    public ImageSetAdapter(Activity activity, boolean isDefaultLanguage, List<VisitImageSet> myDataSet) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        // Both lists are new copies, so later changes to the caller's list do not reach the
        // adapter, and filtering never alters the caller's data.
        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();
        mOriginalValues.addAll(myDataSet);
        mDisplayedValues.addAll(myDataSet);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(activity).inflate(R.layout.activity_image_set_row, parent, false);
        return new DataObjectHolder(v);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        VisitImageSet visitImageSet = mDisplayedValues.get(position);

        if (visitImageSet != null) {

            // The item is stored on the row body so that each click handler reads the item bound
            // at click time instead of capturing one.
            holder.linearBody.setTag(visitImageSet);
            holder.lblNbr.setText(visitImageSet.getDisplayImageSet(isDefaultLanguage));

            // These listeners are attached on every bind and replace the earlier ones on recycled
            // views. The handlers call the listener without a check, so it must be set before any
            // row is tapped.
            holder.btnEdit.setOnClickListener(view -> {
                VisitImageSet vis = (VisitImageSet) holder.linearBody.getTag();
                onClickListener.onEditClick(holder.getAdapterPosition(), vis);
            });

            holder.linearBody.setOnClickListener(view -> {
                VisitImageSet vis = (VisitImageSet) holder.linearBody.getTag();
                onClickListener.onClick(holder.getAdapterPosition(), vis);
            });

            holder.deleteButton.setOnClickListener((view) -> {

                VisitImageSet vis = (VisitImageSet) holder.linearBody.getTag();
                onClickListener.onDeleteButtonClick(holder.getAdapterPosition(), vis);
            });

        }

    }

    @Override
    public int getItemCount() {
        if(mDisplayedValues == null || mDisplayedValues.size() == 0)
            return 0;
        else
            return mDisplayedValues.size();
    }

    @Override
    public long getItemId(int pos) {
        // The id is the position itself, so it shifts when items are removed or the list is
        // filtered.
        return pos;
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {



        TextView lblNbr;
        RelativeLayout linearBody;
        RelativeLayout btnEdit;
        ImageButton deleteButton;


        DataObjectHolder(View itemView) {
            super(itemView);

            linearBody = itemView.findViewById(R.id.linearBody);
            lblNbr = itemView.findViewById(R.id.lblNbr);
            lblNbr.setTypeface(AppHelper.getTypefaceMedium(activity));

            btnEdit = itemView.findViewById(R.id.btnEdit);

            deleteButton=  itemView.findViewById(R.id.image_x_button);
        }


    }


    /**
     * The item leaves both the displayed list and mOriginalValues, so the next filter call does
     * not bring it back. Out-of-range positions are swallowed.
     */
    public void deleteItemByPos(int position) {
        try{
            mOriginalValues.remove(mDisplayedValues.remove(position));
            notifyItemRemoved(position);
        }catch(Exception e){
            Log.d("" , "");
        }
    }



    public interface OnClickListener {

        void onClick(final Integer position, final VisitImageSet visitImageSet);

        void onDeleteButtonClick(final Integer position, final VisitImageSet visitImageSet);

        void onEditClick(final Integer position, final VisitImageSet visitImageSet);
    }

    public void setOnItemClickListener(final OnClickListener onClickListener) {
        this.onClickListener=onClickListener;
    }

    public void filter(String charText) {

        // The displayed list is rebuilt from scratch on each call, so every search starts from the
        // full set rather than narrowing the previous result.
        mDisplayedValues.clear();

        if (charText.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        }
        else {
            for(VisitImageSet p : mOriginalValues){
                if(p != null) {

                    // Matching is a case-insensitive substring test against the name or alternate
                    // name of the placement, then level one, then level two, and the else-if chain
                    // adds each item at most once. For example, "shelf" matches a placement named
                    // "Top Shelf". While a search is active, null items and items whose three
                    // selections are all null are never shown.
                    if (p.getPlacement_selected()!=null && (p.getPlacement_selected().getName().toLowerCase().contains(charText.toLowerCase()) || p.getPlacement_selected().getAltName().toLowerCase().contains(charText.toLowerCase()))){
                        mDisplayedValues.add(p);
                    }
                    else if (p.getLevel_one_selected()!=null && (p.getLevel_one_selected().getName().toLowerCase().contains(charText.toLowerCase()) || p.getLevel_one_selected().getAltName().toLowerCase().contains(charText.toLowerCase()))){
                        mDisplayedValues.add(p);
                    }
                    else if (p.getLevel_two_selected()!=null && (p.getLevel_two_selected().getName().toLowerCase().contains(charText.toLowerCase()) || p.getLevel_two_selected().getAltName().toLowerCase().contains(charText.toLowerCase()))){
                        mDisplayedValues.add(p);
                    }

                }
            }

        }
        // The whole list is notified because any number of rows may have appeared or disappeared.
        notifyDataSetChanged();
    }
}
