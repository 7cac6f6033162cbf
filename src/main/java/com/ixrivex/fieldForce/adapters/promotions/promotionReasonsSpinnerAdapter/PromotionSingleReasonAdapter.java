/*
 * Shows reasons as radio buttons, where a click leaves exactly one reason selected. Binding checks
 * every row whose id is in the current list. A click replaces that list with a new one holding
 * only the clicked id, takes that reason's display name and reports both to the OnClickListener.
 * The adapter does not refresh other rows itself, so the previous choice only appears unchecked
 * once the listener rebinds them, as ReasonsPromotionDialog does with notifyDataSetChanged.
 */
package com.ixrivex.fieldForce.adapters.promotions.promotionReasonsSpinnerAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.promotions.ReasonPromotionBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class PromotionSingleReasonAdapter extends RecyclerView.Adapter<PromotionSingleReasonAdapter.DataObjectHolder> {

    private final Activity activity;
    private final List<ReasonPromotionBean> myDataSet;
    private final boolean isDefaultLocale;
    private String promotionReasonName;
    /**
     * Not final because each click swaps in a fresh list; the list first passed in is never
     * modified.
     */
    private List<Integer> promotionReasons;
    private OnClickListener onClickListener;

    class DataObjectHolder extends RecyclerView.ViewHolder {
        private final RadioButton radiobutton;

        DataObjectHolder(View itemView) {
            super(itemView);
            radiobutton = itemView.findViewById(R.id.radiobutton);
            radiobutton.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }

    PromotionSingleReasonAdapter(Activity activity, boolean isDefaultLocale, List<Integer> promotionReasons,
                                 String promotionReasonName, List<ReasonPromotionBean> myResultSet) {
        this.activity = activity;
        this.isDefaultLocale = isDefaultLocale;
        this.promotionReasons = promotionReasons;
        this.promotionReasonName = promotionReasonName;
        myDataSet = new ArrayList<>();
        myDataSet.addAll(myResultSet);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.promotion_single_choice_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        // Recycled rows are reset before this position's reason is applied.
        holder.radiobutton.setChecked(false);
        holder.radiobutton.setText("");

        ReasonPromotionBean reason = myDataSet.get(position);

        if (reason != null) {
            holder.radiobutton.setTag(reason);
            holder.radiobutton.setText(reason.getDisplayName(isDefaultLocale).trim());

            // If the incoming list holds several ids, each matching row shows checked until the
            // first click narrows the selection to one.
            if (promotionReasons.contains(reason.getId())) {
                holder.radiobutton.setChecked(true);
            }

            holder.radiobutton.setOnClickListener(v -> {
                ReasonPromotionBean radioButton = (ReasonPromotionBean) v.getTag();

                // Building a new list leaves the caller's original list with its contents; the
                // caller gets the new one through the callback.
                promotionReasons = new ArrayList<>();
                promotionReasons.add(radioButton.getId());
                promotionReasonName = radioButton.getDisplayName(isDefaultLocale);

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
        void onReasonClick(List<Integer> promotionReason, String promotionReasonName);
    }

    public void setOnItemClickListener(final OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
