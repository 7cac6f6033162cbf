/*
 * Lists the competitors chosen for a visit, with an optional delete button on each row. The
 * constructor fills the shown list from the values of the given map, in the map's iteration order,
 * and keeps the map itself. Deleting a row removes the competitor from that map by id and from the
 * shown list, so the caller's map reflects the removal.
 */
package com.ixrivex.fieldForce.adapters.promoter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.promoter.CompetitorBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CompetitorSkusPromoterAdapter extends RecyclerView.Adapter<CompetitorSkusPromoterAdapter.DataObjectHolder> {

    private final List<CompetitorBean> mDisplayedValues;
    private final Map<Long, CompetitorBean> compMap;
    private final Activity activity;
    private final boolean isDefaultLanguage, showDeletedBtn;

    public CompetitorSkusPromoterAdapter(Activity context, boolean isDefLang, boolean showDeletedBtn, Map<Long, CompetitorBean> compToDisplay) {
        this.activity = context;
        this.isDefaultLanguage = isDefLang;
        this.showDeletedBtn = showDeletedBtn;
        mDisplayedValues = new ArrayList<>();
        // A null or empty map leaves the list empty, and compMap is then stored as given.
        if(compToDisplay != null && compToDisplay.size() > 0)
            mDisplayedValues.addAll(new ArrayList<>(compToDisplay.values()));
        this.compMap = compToDisplay;
    }


    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.visitor_competitor_product_list_item, parent, false);
        return new DataObjectHolder(view);
    }


    @Override
    public void onBindViewHolder(final CompetitorSkusPromoterAdapter.DataObjectHolder holder, int position) {
        CompetitorBean competitorBean = mDisplayedValues.get(position);

        if (competitorBean != null) {
            holder.child_list_item_text.setText(competitorBean.getDisplayName(isDefaultLanguage));
            // The button is hidden first and shown only when deleting is allowed, since a recycled
            // holder may carry visibility from an earlier bind.
            holder.deleteButton.setVisibility(View.GONE);
            if (showDeletedBtn) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setTag(competitorBean);
                holder.deleteButton.setOnClickListener(view -> {
                    CompetitorBean competitorToDelete = (CompetitorBean) holder.deleteButton.getTag();
                    // The position is taken at click time; NO_POSITION means the holder has no
                    // current adapter position, so the click is ignored.
                    int pos = holder.getBindingAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Example: with three rows, deleting the middle one removes its id from
                    // compMap, removes index 1 from the list, and animates only that row out.
                    compMap.remove(competitorToDelete.getId());
                    mDisplayedValues.remove(pos);
                    notifyItemRemoved(pos);
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        if (mDisplayedValues != null && mDisplayedValues.size() != 0) {
            return mDisplayedValues.size();
        } else {
            return 0;
        }
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {

        TextView child_list_item_text;
        private final ImageButton deleteButton;

        DataObjectHolder(View v) {
            super(v);
            child_list_item_text = (TextView) v.findViewById(R.id.child_list_item_text);
            child_list_item_text.setTypeface(AppHelper.getTypefaceMedium(activity));
            deleteButton = (ImageButton) v.findViewById(R.id.image_x_button);
        }
    }


    @Override
    public long getItemId(int pos) {
        return pos;
    }
}
