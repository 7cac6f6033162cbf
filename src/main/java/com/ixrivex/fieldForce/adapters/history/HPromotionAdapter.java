/*
 * Binds one history row per HVisitPromotionBean: its description as a title, an optional note,
 * comma-joined reason and product lists, and a yes or no availability badge. The caller's list is
 * held by reference, not copied, and read by position. The holder does all of the formatting in
 * setItem, which every bind calls. Each branch sets the visibility of the views it covers in both
 * outcomes, because recycled holders keep whatever state the previous row left.
 */
package com.ixrivex.fieldForce.adapters.history;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.history.HVisitPromotionBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class HPromotionAdapter extends RecyclerView.Adapter<HPromotionAdapter.DataObjectHolder> {

    private final Activity activity;
    private final boolean isDefaultLanguage;
    /**
     * Kept as the caller's own list, so changes the caller makes appear on the next bind or
     * notify.
     */
    private final List<HVisitPromotionBean> myDataSet;

    public HPromotionAdapter(Activity activity, boolean isDefaultLanguage, List<HVisitPromotionBean> myDataSet) {
        this.activity = activity;
        this.myDataSet = myDataSet;
        this.isDefaultLanguage = isDefaultLanguage;
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.history_promotion_list_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataObjectHolder holder, int position) {
        // Formatting lives in the inner holder, which reads myDataSet, activity and
        // isDefaultLanguage straight from the adapter.
        holder.setItem(position);
    }

    @Override
    public int getItemCount() {
        return myDataSet.size();
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {

        private final TextView label;
        private final RelativeLayout yesButton;
        private final RelativeLayout noButton;
        private final TextView yesTextView;
        private final TextView noTextView;
        private final TextView promotion_reason;
        private final TextView promotion_item;
        private final TextView promotion_description;

        DataObjectHolder(View itemView) {
            super(itemView);

            // Typefaces are applied once when a holder is created, not on each bind.
            this.label = itemView.findViewById(R.id.text);
            label.setTypeface(AppHelper.getTypefaceMedium(activity));
            this.yesButton = itemView.findViewById(R.id.button_yes);
            this.noButton = itemView.findViewById(R.id.button_no);
            this.yesTextView = itemView.findViewById(R.id.button_yes_text);
            yesTextView.setTypeface(AppHelper.getTypefaceMedium(activity));
            this.noTextView = itemView.findViewById(R.id.button_no_text);
            noTextView.setTypeface(AppHelper.getTypefaceMedium(activity));
            this.promotion_reason = itemView.findViewById(R.id.promotion_reason);
            promotion_reason.setTypeface(AppHelper.getTypefaceMedium(activity));
            this.promotion_item = itemView.findViewById(R.id.promotion_item);
            promotion_item.setTypeface(AppHelper.getTypefaceMedium(activity));
            this.promotion_description = itemView.findViewById(R.id.promotion_description);
            promotion_description.setTypeface(AppHelper.getTypefaceMedium(activity));
        }

        @SuppressLint("SetTextI18n")
        public void setItem(int pos) {

            HVisitPromotionBean bean = myDataSet.get(pos);

            // Section Name
            label.setText(bean.getDisplayDesc(isDefaultLanguage));

            // Promotion Description
            if (bean.getNote() != null && !bean.getNote().equals("")) {
                promotion_description.setVisibility(View.VISIBLE);
                promotion_description.setText(bean.getNote());
            } else {
                promotion_description.setVisibility(View.GONE);
                promotion_description.setText("");
            }

            // Promotion Reason
            if (bean.getReasons() != null && bean.getReasons().size() > 0) {
                StringBuilder resTxt = null;
                for (HVisitPromotionBean res : bean.getReasons()) {
                    if (resTxt == null || resTxt.toString().equals("")) {
                        resTxt = new StringBuilder(res.getDisplayReason(isDefaultLanguage).trim());
                    } else {
                        resTxt.append(", ").append(res.getDisplayReason(isDefaultLanguage).trim());
                    }
                }
                promotion_reason.setText(resTxt);
                promotion_reason.setVisibility(View.VISIBLE);
            } else
                promotion_reason.setVisibility(View.GONE);

            // Product Audit
            if (bean.getProductAudits() != null && bean.getProductAudits().size() > 0) {
                StringBuilder paTxt = null;
                for (HVisitPromotionBean pa : bean.getProductAudits()) {
                    if (paTxt == null || paTxt.toString().equals("")) {
                        paTxt = new StringBuilder(pa.getDisplayItemName(isDefaultLanguage).trim());
                    } else {
                        paTxt.append(", ").append(pa.getDisplayItemName(isDefaultLanguage).trim());
                    }
                }
                promotion_item.setText(paTxt);
                promotion_item.setVisibility(View.VISIBLE);
            } else
                promotion_item.setVisibility(View.GONE);

            // Stock Level
            if (bean.getIsAvailable() != null) {
                if (bean.getIsAvailable()) {
                    yesButton.setVisibility(View.VISIBLE);
                    noButton.setVisibility(View.GONE);
                    yesTextView.setTextColor(0xFFFFFFFF);
                    yesButton.setBackgroundResource(R.drawable.circle_blue);
                } else {
                    yesButton.setVisibility(View.GONE);
                    noButton.setVisibility(View.VISIBLE);
                    noTextView.setTextColor(0xFFFFFFFF);
                    noButton.setBackgroundResource(R.drawable.circle_red);
                }
            } else {
                yesButton.setVisibility(View.GONE);
                noButton.setVisibility(View.GONE);
            }
        }
    }
}
