/*
 * Shows a list of products, each with a tick control, a reset button and a notes field, and
 * records the user's choices in a map supplied by the caller. The map is keyed by section id and
 * product id joined with a hyphen, so section 3, product 17 gives "3-17". When a row is bound, a
 * bean already in the map is used in place of the list's bean for the same key, so earlier choices
 * survive rebinding and filtering. Ticking, resetting and editing notes all write through to that
 * map and set DataModel.isCurrentModify. filter narrows the displayed list from a copy of the
 * starting list, and the fast scroller reads the first letter of each shown name.
 */
package com.ixrivex.fieldForce.adapters.audit;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level0.ToolbarActivity;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.ProductBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.RecyclerViewFastScroller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ItemsToListAdapter extends
        RecyclerView.Adapter<ItemsToListAdapter.DataObjectHolder> implements RecyclerViewFastScroller.BubbleTextGetter {
    private final Activity activity;
    /**
     * mDisplayedValues is what the RecyclerView shows and is rebuilt by filter; mOriginalValues
     * holds the full starting list and is not changed after construction.
     */
    private final List<ProductBean> mDisplayedValues;

    private final List<ProductBean> mOriginalValues;
    /**
     * Shared with the caller, not copied, so every tick, reset and note edit changes the caller's
     * map directly.
     */
    private final HashMap<String, ProductBean> productsToListMap;
    private final boolean isDefaultLanguage;

    public ItemsToListAdapter(Activity activity, boolean isDefaultLanguage, List<ProductBean> myDataset, HashMap<String, ProductBean> productsToListMap) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();

        // Both lists copy the element references of myDataset, so later additions or removals in
        // the caller's list are not seen here.
        mOriginalValues.addAll(myDataset);
        mDisplayedValues.addAll(myDataset);
        this.productsToListMap = productsToListMap;
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        TextView btnReset;
        EditText description;
        RelativeLayout relativeYes;
        ImageView btnYes;
        /**
         * Kept on the holder so the watcher from an earlier bind can be detached before the row is
         * rebound to another product.
         */
        TextWatcher watcher;

        DataObjectHolder(View itemView) {
            super(itemView);

            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtTitle.setTypeface(AppHelper.getTypefaceMedium(activity));

            btnReset = (TextView) itemView.findViewById(R.id.btnReset);
            btnReset.setTypeface(AppHelper.getTypefaceMedium(activity));

            relativeYes = (RelativeLayout) itemView.findViewById(R.id.relativeYes);
            btnYes = (ImageView) itemView.findViewById(R.id.btnYes);

            description = (EditText) itemView.findViewById(R.id.description);
            description.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_items_to_list_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataObjectHolder holder, int position) {
        ProductBean data = mDisplayedValues.get(position);

        // Taking the bean from the map makes a ticked product show its saved tick and notes, even
        // after filter has rebuilt the displayed list.
        if (productsToListMap.get(data.getSectionId() + "-" + data.getId()) != null) {
            data = productsToListMap.get(data.getSectionId() + "-" + data.getId());
        }

        if (data != null) {
            holder.txtTitle.setText(data.getDisplayName(isDefaultLanguage));
            // The tag holds the bound bean, and the click listeners and the watcher read it when
            // the event happens, so a reused holder always acts on the product it currently shows.
            holder.txtTitle.setTag(data);

            // The old watcher must come off before the setText calls below. Otherwise the text
            // change made during binding would run afterTextChanged, mark the screen modified and
            // overwrite the notes of the bean now in the tag.
            if (holder.watcher != null) holder.description.removeTextChangedListener(holder.watcher);

            if (data.getYes()) {
                holder.btnReset.setVisibility(View.VISIBLE);
                holder.relativeYes.setBackgroundResource(R.drawable.circle_blue);
                holder.btnYes.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_tick_w));
                holder.description.setEnabled(true);

                if (data.getNotes() != null) holder.description.setText(data.getNotes());
                else holder.description.setText("");

            } else {
                holder.btnReset.setVisibility(View.GONE);
                holder.relativeYes.setBackgroundResource(R.drawable.border_circle_blue);
                holder.btnYes.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_tick_b));
                holder.description.setEnabled(false);
                holder.description.setText("");
            }

            // The watcher is still attached here, so setText("") runs afterTextChanged, which
            // clears the notes. Because yes is already false, that call also drops the map entry,
            // and the remove below drops it by key as well. notifyItemChanged then rebinds the row
            // in its unticked look.
            holder.btnReset.setOnClickListener(view -> {
                DataModel.isCurrentModify = true;

                ProductBean productBean = (ProductBean) holder.txtTitle.getTag();
                productBean.setYes(false);
                productBean.setNo(true);
                holder.description.setEnabled(false);
                holder.description.setText("");

                productsToListMap.remove(productBean.getSectionId() + "-" + productBean.getId());
                notifyItemChanged(holder.getBindingAdapterPosition());
            });

            // Puts the bean in the map and rebinds the row so the filled circle, the reset button
            // and the enabled notes field appear; any existing notes are kept.
            holder.relativeYes.setOnClickListener(view -> {
                DataModel.isCurrentModify = true;

                ProductBean productBean = (ProductBean) holder.txtTitle.getTag();
                productBean.setYes(true);
                productBean.setNo(false);
                holder.description.setEnabled(true);

                productsToListMap.put(productBean.getSectionId() + "-" + productBean.getId(), productBean);
                notifyItemChanged(holder.getBindingAdapterPosition());
            });

            holder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    DataModel.isCurrentModify = true;

                    ProductBean productBean = (ProductBean) holder.txtTitle.getTag();

                    productBean.setNotes(s.toString());

                    // Non-empty notes keep the product in the map, and empty notes keep it only
                    // while it is ticked. For example, a ticked row whose notes are cleared to ""
                    // stays listed, while an unticked row with "" is removed.
                    if (!s.toString().equals("")) {
                        productsToListMap.put(productBean.getSectionId() + "-" + productBean.getId(), productBean);
                    } else if (productBean.getYes()) {
                        productsToListMap.put(productBean.getSectionId() + "-" + productBean.getId(), productBean);
                    } else {
                        productsToListMap.remove(productBean.getSectionId() + "-" + productBean.getId());
                    }
                }
            };
            // Attached only after the text has been set, so binding itself never fires it.
            holder.description.addTextChangedListener(holder.watcher);
        }
    }

    @Override
    public int getItemCount() {
        if (mDisplayedValues != null && mDisplayedValues.size() != 0) {
            return mDisplayedValues.size();
        }

        return 0;
    }

    /**
     * An empty string restores every original product. Otherwise, products are kept in their
     * original order when ToolbarActivity.addProduct(charText, product) returns true, and the
     * whole list is redrawn.
     */
    public void filter(String charText) {
        mDisplayedValues.clear();
        if (charText.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            for (ProductBean wp : mOriginalValues) {
                if (ToolbarActivity.addProduct(charText, wp)) {
                    mDisplayedValues.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int index) {
        // Returns the position, so an id follows the slot rather than the product and changes when
        // filter changes which products are shown.
        return index;
    }

    @NonNull
    @Override
    public String getTextToShowInBubble(int index) {
        // Gives the first character of the displayed name for the row the fast scroller points at.
        return Character.toString(mDisplayedValues.get(index).getDisplayName(isDefaultLanguage).charAt(0));
    }
}
