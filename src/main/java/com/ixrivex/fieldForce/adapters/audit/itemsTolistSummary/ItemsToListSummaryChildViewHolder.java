/*
 * Lists the products of one audit group and lets the user mark each as selected, reset it, or add
 * notes. Selected or annotated products are kept in a shared map keyed by sectionId + "-" + id.
 * When binding, the bean stored in that map is preferred over the list's own bean, so edits
 * survive rebinding and recycling. Each holder keeps its bound bean in txtTitle's tag, and the
 * click listeners and the notes TextWatcher read that tag, so they act on whatever bean the row
 * shows when they fire.
 */
package com.ixrivex.fieldForce.adapters.audit.itemsTolistSummary;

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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.ProductBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class ItemsToListSummaryChildViewHolder extends RecyclerView.Adapter<ItemsToListSummaryChildViewHolder.DataObjectHolder> {


    private final Activity activity;
    private final List<ProductBean> mOriginalValues;
    private final boolean isDefaultLanguage;
    private final HashMap<String, ProductBean> productsToListMap;


    ItemsToListSummaryChildViewHolder(Activity activity, boolean isDefaultLanguage, List<ProductBean> dataList, HashMap<String, ProductBean> productsToListMap) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;

        this.mOriginalValues = new ArrayList<>();
        this.mOriginalValues.addAll(dataList);
        this.productsToListMap = productsToListMap;
    }


    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(activity).inflate(R.layout.activity_items_to_list_item, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {

        ProductBean productBean = mOriginalValues.get(position);

        // If the map holds a bean for this key, that instance replaces the list's bean; for
        // example, a product with section 3 and id 17 is looked up under "3-17", and its stored
        // yes state and notes are what get shown.
        if (productsToListMap.get(productBean.getSectionId() + "-" + productBean.getId()) != null)
            productBean = productsToListMap.get(productBean.getSectionId() + "-" + productBean.getId());

        if (productBean != null) {


            // The watcher from the previous bind must come off before setText below; otherwise
            // that setText would run it, setting DataModel.isCurrentModify and rewriting the
            // bean's notes and map entry as if the user had typed.
            if (holder.descriptionWatcher != null)
                holder.description.removeTextChangedListener(holder.descriptionWatcher);

            // The tag is the only link from the listeners to the current bean, and it is set
            // before any listener of this bind can fire.
            holder.txtTitle.setTag(productBean);

            holder.txtTitle.setText(productBean.getDisplayName(isDefaultLanguage));

            // Notes are editable only while the product is selected; an unselected row shows an
            // empty, disabled field and no reset button.
            if (productBean.getYes()) {
                holder.btnReset.setVisibility(View.VISIBLE);
                holder.relativeYes.setBackgroundResource(R.drawable.circle_blue);
                holder.btnYes.setImageDrawable(ContextCompat.getDrawable(activity,
                        R.drawable.ic_tick_w));
                holder.description.setEnabled(true);

                if (productBean.getNotes() != null)
                    holder.description.setText(productBean.getNotes());
                else
                    holder.description.setText("");

            } else {
                holder.btnReset.setVisibility(View.GONE);
                holder.relativeYes.setBackgroundResource(R.drawable.border_circle_blue);
                holder.btnYes.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_tick_b));
                holder.description.setEnabled(false);
                holder.description.setText("");
            }

            // Reset unselects the product and drops its map entry. setYes(false) must come before
            // setText(""), because that setText fires the attached watcher, which sets notes to ""
            // and, seeing yes is false, removes the entry as well.
            holder.btnReset.setOnClickListener(v -> {

                DataModel.isCurrentModify = true;
                ProductBean bean = (ProductBean) holder.txtTitle.getTag();
                bean.setYes(false);
                bean.setNo(true);

                holder.description.setEnabled(false);
                holder.description.setText("");

                productsToListMap.remove(bean.getSectionId() + "-" + bean.getId());
                notifyItemChanged(holder.getBindingAdapterPosition());
            });

            // Selecting stores the bean in the map even with no notes, then rebinds so the filled
            // tick, the reset button and the enabled notes field are shown.
            holder.relativeYes.setOnClickListener(v -> {

                DataModel.isCurrentModify = true;
                ProductBean bean = (ProductBean) holder.txtTitle.getTag();
                bean.setYes(true);
                bean.setNo(false);

                holder.description.setEnabled(true);

                productsToListMap.put(bean.getSectionId() + "-" + bean.getId(), bean);

                notifyItemChanged(holder.getBindingAdapterPosition());
            });


            holder.descriptionWatcher = new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    DataModel.isCurrentModify = true;
                    ProductBean bean = (ProductBean) holder.txtTitle.getTag();
                    bean.setNotes(s.toString());

                    // Non-empty notes always keep the bean in the map; empty notes keep it only
                    // while it is selected, so clearing the text of a selected row leaves its
                    // entry in place, while the same on an unselected row removes it.
                    if (!s.toString().equals("")) {
                        productsToListMap.put(bean.getSectionId() + "-" + bean.getId(), bean);
                    } else {
                        if (bean.getYes())
                            productsToListMap.put(bean.getSectionId() + "-" + bean.getId(), bean);
                        else
                            productsToListMap.remove(bean.getSectionId() + "-" + bean.getId());
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            };
            // Added after the text is set above, so this watcher sees only later edits.
            holder.description.addTextChangedListener(holder.descriptionWatcher);

        }
    }

    @Override
    public int getItemCount() {
        if (mOriginalValues != null && mOriginalValues.size() != 0)
            return mOriginalValues.size();
        else
            return 0;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    class DataObjectHolder extends RecyclerView.ViewHolder {

        TextView txtTitle;
        TextView btnReset;
        RelativeLayout relativeYes;
        ImageView btnYes;
        EditText description;
        /**
         * Watcher from the latest bind, kept so the next bind can detach it before changing the
         * text.
         */
        TextWatcher descriptionWatcher;


        DataObjectHolder(View view) {

            super(view);

            this.txtTitle = view.findViewById(R.id.txtTitle);
            this.txtTitle.setTypeface(AppHelper.getTypefaceMedium(activity));

            this.btnReset = view.findViewById(R.id.btnReset);
            this.btnReset.setTypeface(AppHelper.getTypefaceMedium(activity));

            this.relativeYes = view.findViewById(R.id.relativeYes);
            this.btnYes = view.findViewById(R.id.btnYes);

            this.description = view.findViewById(R.id.description);
            this.description.setTypeface(AppHelper.getTypefaceMedium(activity));

        }
    }
}
