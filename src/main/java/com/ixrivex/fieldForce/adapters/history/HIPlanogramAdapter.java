/*
 * Shows a read-only history of planogram answers in a RecyclerView, one row per HPlanogramBean
 * taken from a private copy of the list passed in. DataObjectHolder looks up each row's views once
 * and fixes their fonts and image-button look, and onBindViewHolder then fills the fields and
 * hides any section whose value is null or empty. The isDefaultLanguage flag given at construction
 * goes to every display getter, so the whole list uses one language. Three image buttons each open
 * DisplayURLImagesActivity, each passing a different URL list under the "items" extra.
 */
package com.ixrivex.fieldForce.adapters.history;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.DisplayURLImagesActivity;
import com.ixrivex.fieldForce.objects.history.HPlanogramBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HIPlanogramAdapter extends RecyclerView.Adapter<HIPlanogramAdapter.DataObjectHolder> {
    /**
     * Used to inflate rows, load fonts and start the image viewer activity.
     */
    private final Activity activity;
    private final List<HPlanogramBean> mOriginalValues;
    private final boolean isDefaultLanguage;

    public HIPlanogramAdapter(Activity context, boolean isDefaultLanguage, List<HPlanogramBean> mOriginalValues) {
        this.activity = context;
        this.isDefaultLanguage = isDefaultLanguage;
        // The incoming list is copied, so later adds or removes on the caller's list do not change
        // what this adapter shows; addAll requires a non-null argument.
        this.mOriginalValues = new ArrayList<>();
        this.mOriginalValues.addAll(mOriginalValues);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.history_planogram_list_item, parent, false);
        return new DataObjectHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        // A null element is skipped, so nothing in its row is set.
        HPlanogramBean hPlanogramBean = mOriginalValues.get(position);
        if (hPlanogramBean != null) {
            // The bean is stored as the title's tag, and each click listener below reads it back
            // through the holder at click time, so a recycled holder opens the images of the bean
            // bound to it when tapped.
            holder.txtTitle.setTag(hPlanogramBean);

            // The reference-planogram button appears only for a non-empty URL list and is hidden
            // for null or empty. The cast to Serializable requires the returned list to be
            // serializable, or it throws ClassCastException.
            if (hPlanogramBean.getPlanogramURL() != null && hPlanogramBean.getPlanogramURL().size() > 0) {
                holder.btnPlanogramImages.setVisibility(View.VISIBLE);
                holder.btnPlanogramImages.setOnClickListener((v) -> {
                    HPlanogramBean planogramBean = (HPlanogramBean) holder.txtTitle.getTag();
                    Intent intent = new Intent(activity, DisplayURLImagesActivity.class);
                    intent.putExtra("items", (Serializable) planogramBean.getPlanogramURL());
                    activity.startActivity(intent);
                });
            } else {
                holder.btnPlanogramImages.setVisibility(View.GONE);
            }
            holder.txtTitle.setText(hPlanogramBean.getDisplayName(isDefaultLanguage));

            // Joins section, category, sub-category and brand, skipping null or empty parts and
            // putting " - " only between parts that are present. For example, section "Dairy", an
            // empty category and sub-category "Milk" give "Dairy - Milk".
            StringBuilder sb = new StringBuilder();
            if (hPlanogramBean.getDisplaySectionName(isDefaultLanguage) != null && !hPlanogramBean.getDisplaySectionName(isDefaultLanguage).equals(""))
                sb.append(hPlanogramBean.getDisplaySectionName(isDefaultLanguage));
            if (hPlanogramBean.getDisplayCategoryName(isDefaultLanguage) != null && !hPlanogramBean.getDisplayCategoryName(isDefaultLanguage).equals("")) {
                if (sb.length() > 0) sb.append(" - ");
                sb.append(hPlanogramBean.getDisplayCategoryName(isDefaultLanguage));
            }
            if (hPlanogramBean.getDisplaySubCategoryNames(isDefaultLanguage) != null && !hPlanogramBean.getDisplaySubCategoryNames(isDefaultLanguage).equals("")) {
                if (sb.length() > 0) sb.append(" - ");
                sb.append(hPlanogramBean.getDisplaySubCategoryNames(isDefaultLanguage));
            }
            if (hPlanogramBean.getDisplayBrandNames(isDefaultLanguage) != null && !hPlanogramBean.getDisplayBrandNames(isDefaultLanguage).equals("")) {
                if (sb.length() > 0) sb.append(" - ");
                sb.append(hPlanogramBean.getDisplayBrandNames(isDefaultLanguage));
            }
            // With all four parts missing, the filter line is hidden rather than shown empty.
            if (sb.length() > 0) {
                holder.txtFilters.setText(sb.toString());
                holder.txtFilters.setVisibility(View.VISIBLE);
            } else {
                holder.txtFilters.setVisibility(View.GONE);
            }

            // Both availability markers are reset to hidden first, so a recycled row never keeps
            // an old marker. At most one is then shown: "yes" or "no", compared ignoring case, and
            // any other value leaves both hidden.
            holder.linearYes.setVisibility(View.GONE);
            holder.linearNo.setVisibility(View.GONE);
            if (hPlanogramBean.getAvailabilityName() != null && !hPlanogramBean.getAvailabilityName().equals("")) {
                if (hPlanogramBean.getAvailabilityName().equalsIgnoreCase("yes"))
                    holder.linearYes.setVisibility(View.VISIBLE);
                else if (hPlanogramBean.getAvailabilityName().equalsIgnoreCase("no"))
                    holder.linearNo.setVisibility(View.VISIBLE);
            }

            // The captured-photos block shows only when getURL() returns a non-empty list.
            // Visibility is set on the wrapper block, while the click listener goes on its inner
            // relativeImg view.
            if (hPlanogramBean.getURL() != null && hPlanogramBean.getURL().size() > 0) {
                holder.planogramImages.setVisibility(View.VISIBLE);
                holder.planogramImg.setOnClickListener((v) -> {
                    HPlanogramBean planogramBean = (HPlanogramBean) holder.txtTitle.getTag();
                    Intent intent = new Intent(activity, DisplayURLImagesActivity.class);
                    intent.putExtra("items", (Serializable) planogramBean.getURL());
                    activity.startActivity(intent);
                });
            } else {
                holder.planogramImages.setVisibility(View.GONE);
            }

            // Reason and remark each show their text in the chosen language only when it is
            // non-empty, and are hidden otherwise.
            if (hPlanogramBean.getDisplayReasonName(isDefaultLanguage) != null && !hPlanogramBean.getDisplayReasonName(isDefaultLanguage).equals("")) {
                holder.txtReason.setText(hPlanogramBean.getDisplayReasonName(isDefaultLanguage));
                holder.txtReason.setVisibility(View.VISIBLE);
            } else {
                holder.txtReason.setVisibility(View.GONE);
            }

            if (hPlanogramBean.getDisplayRemark(isDefaultLanguage) != null && !hPlanogramBean.getDisplayRemark(isDefaultLanguage).equals("")) {
                holder.remarks.setText(hPlanogramBean.getDisplayRemark(isDefaultLanguage));
                holder.remarks.setVisibility(View.VISIBLE);
            } else {
                holder.remarks.setVisibility(View.GONE);
            }

            // The answer-remarks block shows when either the answer text or its image list is
            // present. Inside it, the text and the image button are shown or hidden separately, so
            // images with no text show only the button.
            if ((hPlanogramBean.getAnswerRemarksURL() != null && hPlanogramBean.getAnswerRemarksURL().size() != 0) || (hPlanogramBean.getPlanogramRemarksAnswers() != null && !hPlanogramBean.getPlanogramRemarksAnswers().equals(""))) {
                holder.linearAnswerRemarks.setVisibility(View.VISIBLE);
                if (hPlanogramBean.getPlanogramRemarksAnswers() != null && !hPlanogramBean.getPlanogramRemarksAnswers().equals("")) {
                    holder.remarkAnswer.setText(hPlanogramBean.getPlanogramRemarksAnswers());
                    holder.remarkAnswer.setVisibility(View.VISIBLE);
                } else {
                    holder.remarkAnswer.setVisibility(View.GONE);
                }

                if (hPlanogramBean.getAnswerRemarksURL() != null && hPlanogramBean.getAnswerRemarksURL().size() > 0) {
                    holder.answerRemarkImages.setVisibility(View.VISIBLE);
                    holder.answerRemarkImg.setOnClickListener((v) -> {
                        HPlanogramBean planogramBean = (HPlanogramBean) holder.txtTitle.getTag();
                        Intent intent = new Intent(activity, DisplayURLImagesActivity.class);
                        intent.putExtra("items", (Serializable) planogramBean.getAnswerRemarksURL());
                        activity.startActivity(intent);
                    });
                } else {
                    holder.answerRemarkImages.setVisibility(View.GONE);
                }
            } else {
                holder.linearAnswerRemarks.setVisibility(View.GONE);
            }

            // The comment is shown as stored, with no language choice, and only when it is
            // non-empty.
            if (hPlanogramBean.getComment() != null && !hPlanogramBean.getComment().equals("")) {
                holder.description.setText(hPlanogramBean.getComment());
                holder.description.setVisibility(View.VISIBLE);
            } else
                holder.description.setVisibility(View.GONE);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list and the size otherwise, which equals the size because
        // the constructor always creates the list.
        return mOriginalValues == null || mOriginalValues.size() == 0 ? 0 : mOriginalValues.size();
    }

    class DataObjectHolder extends RecyclerView.ViewHolder {
        RelativeLayout btnPlanogramImages;
        TextView txtTitle;
        TextView txtFilters;
        LinearLayout linearYes;
        TextView btnYes;
        LinearLayout linearNo;
        TextView btnNo;
        LinearLayout planogramImages;
        RelativeLayout planogramImg;
        LinearLayout linearReason;
        TextView txtReason;
        TextView remarks;
        LinearLayout linearAnswerRemarks;
        TextView remarkAnswer;
        TextView description;
        LinearLayout answerRemarkImages;
        RelativeLayout answerRemarkImg;

        DataObjectHolder(View itemView) {
            super(itemView);
            btnPlanogramImages = itemView.findViewById(R.id.btnPlanogramImages);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtTitle.setTypeface(AppHelper.getTypefaceMedium(activity));

            txtFilters = itemView.findViewById(R.id.txtFilters);
            txtFilters.setTypeface(AppHelper.getTypefaceMedium(activity));

            linearYes = itemView.findViewById(R.id.linearYes);
            btnYes = itemView.findViewById(R.id.btnYes);

            linearNo = itemView.findViewById(R.id.linearNo);
            btnNo = itemView.findViewById(R.id.btnNo);

            planogramImages = itemView.findViewById(R.id.planogramImages);
            // Both image blocks contain the same inner ids, so relativeImg, ImgUnselected and
            // ImgSelected are searched from each block rather than from itemView, which keeps the
            // two copies apart.
            planogramImg = planogramImages.findViewById(R.id.relativeImg);
            // The block is fixed in its selected look: blue circle background, unselected icon
            // hidden, selected icon shown.
            planogramImg.setBackgroundResource(R.drawable.circle_blue);
            planogramImages.findViewById(R.id.ImgUnselected).setVisibility(View.GONE);
            planogramImages.findViewById(R.id.ImgSelected).setVisibility(View.VISIBLE);

            linearReason = itemView.findViewById(R.id.linearReason);
            txtReason = itemView.findViewById(R.id.txtReason);
            txtReason.setTypeface(AppHelper.getTypefaceMedium(activity));
            remarks = itemView.findViewById(R.id.remarks);
            remarks.setTypeface(AppHelper.getTypefaceMedium(activity));

            linearAnswerRemarks = itemView.findViewById(R.id.linearAnswerRemarks);
            remarkAnswer = itemView.findViewById(R.id.remarkAnswer);
            remarkAnswer.setTypeface(AppHelper.getTypefaceMedium(activity));
            description = itemView.findViewById(R.id.description);
            description.setTypeface(AppHelper.getTypefaceMedium(activity));

            answerRemarkImages = itemView.findViewById(R.id.answerRemarkImages);
            // The answer-remark image block gets the same lookup and fixed selected look as the
            // planogram block above.
            answerRemarkImg = answerRemarkImages.findViewById(R.id.relativeImg);
            answerRemarkImg.setBackgroundResource(R.drawable.circle_blue);
            answerRemarkImages.findViewById(R.id.ImgUnselected).setVisibility(View.GONE);
            answerRemarkImages.findViewById(R.id.ImgSelected).setVisibility(View.VISIBLE);
        }
    }

}
