/*
 * Shows reasons as checkboxes and keeps a list of selected reason ids, allowing any number to be
 * checked. Binding checks a row when its id is in that list. A click adds or removes the id in the
 * same list instance given to the constructor, recomputes one display name and passes both to the
 * OnClickListener. The name follows the latest addition or, after a removal, the reason whose id
 * is now last in the list.
 */
package com.ixrivex.fieldForce.adapters.promotions.promotionReasonsSpinnerAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.promotions.ReasonPromotionBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class PromotionMultiReasonAdapter extends RecyclerView.Adapter<PromotionMultiReasonAdapter.DataObjectHolder> {

    private final Activity activity;
    private final List<ReasonPromotionBean> myDataSet;
    private final boolean isDefaultLocale;
    private String promotionReasonName;
    /**
     * Not copied, so the caller's list is changed in place.
     */
    private final List<Integer> promotionReasons;
    private OnClickListener onClickListener;

    class DataObjectHolder extends RecyclerView.ViewHolder {
        private final CheckBox checkbox;

        DataObjectHolder(View itemView) {
            super(itemView);
            checkbox = itemView.findViewById(R.id.checkbox);
            checkbox.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }

    PromotionMultiReasonAdapter(Activity activity, boolean isDefaultLocale, List<Integer> promotionReasons,
                                String promotionReasonName, List<ReasonPromotionBean> _myDataSet) {
        this.activity = activity;
        this.isDefaultLocale = isDefaultLocale;
        this.promotionReasons = promotionReasons;
        this.promotionReasonName = promotionReasonName;
        myDataSet = new ArrayList<>();
        myDataSet.addAll(_myDataSet);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.promotion_multi_choice_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        // Recycled rows are reset before this position's reason is applied.
        holder.checkbox.setChecked(false);
        holder.checkbox.setText("");

        ReasonPromotionBean reason = myDataSet.get(position);

        if (reason != null) {
            // The reason rides on the view tag, so the click handler acts on this row's reason.
            holder.checkbox.setTag(reason);
            holder.checkbox.setText(reason.getDisplayName(isDefaultLocale).trim());

            if (promotionReasons.contains(reason.getId())) {
                holder.checkbox.setChecked(true);
            }

            holder.checkbox.setOnClickListener(v -> {
                ReasonPromotionBean reasonCheckBox = (ReasonPromotionBean) v.getTag();

                if (promotionReasons.contains(reasonCheckBox.getId())) {
                    // getId() yields an object here (it is compared with equals below), so remove
                    // takes the by-value overload and deletes that id, not the element at that
                    // index.
                    promotionReasons.remove(reasonCheckBox.getId());
                    promotionReasonName = "";

                    if (promotionReasons.size() > 0) {
                        // With ids [3, 7, 4] and 4 unchecked, the list becomes [3, 7] and the name
                        // of reason 7 is looked up in the data set; if no reason has that id, the
                        // name stays empty.
                        Integer lastReasonId = promotionReasons.get(promotionReasons.size() - 1);

                        for (ReasonPromotionBean reason1 : myDataSet) {
                            if (reason1.getId().equals(lastReasonId)) {
                                promotionReasonName = reason1.getDisplayName(isDefaultLocale);
                                break;
                            }
                        }
                    }
                } else {
                    // Ids are appended, so the list keeps click order and the newest choice is
                    // last.
                    promotionReasons.add(reasonCheckBox.getId());
                    promotionReasonName = reasonCheckBox.getDisplayName(isDefaultLocale);
                }

                // Called without a null check, so a listener must be set before the first click.
                onClickListener.onReasonClick(promotionReasons, promotionReasonName);
            });
        }
    }

    @Override
    public int getItemCount() {
        return (myDataSet == null || myDataSet.size() == 0) ? 0 : myDataSet.size();
    }

    public interface OnClickListener {
        void onReasonClick(List<Integer> promotionReasons, String promotionReasonName);
    }

    public void setOnItemClickListener(final OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
