/*
 * Shows product audits as collapsible sections: each row binds one HProductAuditBeanList header
 * and inflates one child line per HProductAuditBean into the header's Child container. The adapter
 * keeps two private lists. mOriginalValues is the full set that filter reads from, and
 * mDisplayedValues is what RecyclerView binds. filter rebuilds the displayed list from the full
 * one, keeping only sections that have matching products, and sets isSearch so every bound section
 * shows open. Tapping a header toggles the section and writes the new state back into the bean, so
 * the state survives rebinding while no search is active.
 */
package com.ixrivex.fieldForce.adapters.history;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.history.HProductAuditBean;
import com.ixrivex.fieldForce.objects.history.HProductAuditBeanList;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class HProductAuditAdapter extends RecyclerView.Adapter<HProductAuditAdapter.DataObjectHolder> {

    private final Activity activity;
    private final boolean isDefaultLanguage;

    private final List<HProductAuditBeanList> mOriginalValues; // Original Values
    private List<HProductAuditBeanList> mDisplayedValues;    // Values to be displayed

    /**
     * True while a non-empty query is active; it forces every bound section to show its children
     * whatever the bean's expand flag says.
     */
    private boolean isSearch = false;

    /**
     * Both lists are copied into new ArrayLists, so later changes to the caller's lists do not
     * reach the adapter; the displayed set may start as a subset of the full set.
     */
    public HProductAuditAdapter(Activity activity, boolean isDefaultLanguage, List<HProductAuditBeanList> myDataSetFull, List<HProductAuditBeanList> myDataSet) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.mOriginalValues = new ArrayList<>();
        this.mDisplayedValues = new ArrayList<>();
        this.mOriginalValues.addAll(myDataSetFull);
        this.mDisplayedValues.addAll(myDataSet);
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.history_product_audit_list_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DataObjectHolder holder, int position) {

        HProductAuditBeanList sc = mDisplayedValues.get(position);

        // Header
        holder.txtTitle.setText(sc.getSectionTitle());
        // The bean is stored as the tag so the click handler reads the bean this recycled holder
        // is bound to at click time.
        holder.LinearGroup.setTag(sc);
        holder.LinearGroup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View changeView) {
                // The current visibility of Child decides the direction, not the bean flag, so a
                // section opened by a search collapses on its first tap.
                if (holder.Child.getVisibility() == View.GONE) {
                    ((HProductAuditBeanList) holder.LinearGroup.getTag()).setExpand(true);
                    AppHelper.expand(holder.Child);
                } else {
                    ((HProductAuditBeanList) holder.LinearGroup.getTag()).setExpand(false);
                    AppHelper.collapse(holder.Child);
                }
            }
        });
        // Visibility is set on every bind because recycled holders keep the previous row's state;
        // a search opens everything, otherwise the bean's stored flag is restored.
        if (isSearch) {
            holder.Child.setVisibility(View.VISIBLE);
        } else if (sc.isExpand()) {
            holder.Child.setVisibility(View.VISIBLE);
        } else {
            holder.Child.setVisibility(View.GONE);
        }

        // Detail
        holder.Child.removeAllViews();
        for (int i = 0; i < sc.getAudits().size(); i++) {

            // Set Data
            HProductAuditBean sci = sc.getAudits().get(i);
            View viewChild = LayoutInflater.from(activity).inflate(R.layout.history_product_audit_section_item, null);
            TextView txtChildItem = viewChild.findViewById(R.id.child_list_item_text);
            txtChildItem.setTypeface(AppHelper.getTypefaceMedium(activity));
            TextView txtChildItem_2 = viewChild.findViewById(R.id.child_list_item_value1);
            txtChildItem_2.setTypeface(AppHelper.getTypefaceMedium(activity));
            TextView txtChildItem_3 = viewChild.findViewById(R.id.child_list_item_value2);
            txtChildItem_3.setTypeface(AppHelper.getTypefaceMedium(activity));

            txtChildItem.setText(sci.getDisplayProduct(isDefaultLanguage));
            txtChildItem_2.setText(sci.getAvailability());

            // Stock is optional; when it is null the text is not set and the freshly inflated line
            // keeps its layout text, while a value of 12 shows as "S:12".
            Integer stockVal = sci.getStockVal();
            if (stockVal != null)
                txtChildItem_3.setText("S:" + stockVal);

            holder.Child.addView(viewChild);
        }
    }

    @Override
    public int getItemCount() {
        if (mDisplayedValues == null || mDisplayedValues.size() == 0)
            return 0;
        else
            return mDisplayedValues.size();
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {
        LinearLayout Child;
        LinearLayout LinearGroup;
        TextView txtTitle;

        DataObjectHolder(View itemView) {
            super(itemView);

            txtTitle = itemView.findViewById(R.id.parent_list_item_text);
            txtTitle.setTypeface(AppHelper.getTypefaceMedium(activity));
            LinearGroup = itemView.findViewById(R.id.LinearGroup);
            Child = itemView.findViewById(R.id.Child);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void filter(String charText) {
        mDisplayedValues.clear();
        // An empty query restores the full list and leaves search mode, so filter("") after
        // filter("cola") shows every section again with each bean's stored expand flag.
        if (charText.length() == 0) {
            isSearch = false;
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            mDisplayedValues = new ArrayList<>();
            isSearch = true;
            // Matching is a case-insensitive substring test on the display name in the current
            // language, so "cola" matches "Coca-Cola 330ml". Each section with at least one hit is
            // rebuilt as a new bean that holds only the hits and is marked expanded, which leaves
            // the originals and their expand flags untouched. Sections with no hits are dropped.
            for (HProductAuditBeanList sc : mOriginalValues) {
                List<HProductAuditBean> tmp1 = sc.getAudits();
                List<HProductAuditBean> tmp2 = new ArrayList<>();
                for (HProductAuditBean sci : tmp1) {
                    String product = sci.getDisplayProduct(isDefaultLanguage);
                    product = product.toLowerCase();
                    if (product.contains(charText.toLowerCase())) {
                        tmp2.add(sci);
                    }
                }
                if (tmp2.size() > 0) {
                    HProductAuditBeanList sc_tmp = new HProductAuditBeanList();
                    sc_tmp.setSectionTitle(sc.getSectionTitle());
                    sc_tmp.setAudits(tmp2);
                    sc_tmp.setExpand(true);
                    mDisplayedValues.add(sc_tmp);
                }

            }
        }
        // The whole list is redrawn because filtering can change any section's presence and
        // contents.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not tied to a particular bean.
        return position;
    }
}
