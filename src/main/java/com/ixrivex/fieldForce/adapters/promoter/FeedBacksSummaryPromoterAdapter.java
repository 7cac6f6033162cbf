/*
 * Shows the same checklist rows as a summary and never writes anything back. Each bind looks up
 * stored answers under companyId-placementId-questionId. Only answer types that already have a
 * stored AnswerBean get a widget. Most helpers are called through overloads that take an extra
 * false argument and are given empty callbacks, so changes made in the widgets are dropped. The
 * image callback is the only active one: it opens DisplayImagesActivity with the answer's image
 * references and image map.
 */
package com.ixrivex.fieldForce.adapters.promoter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.DisplayImagesActivity;
import com.ixrivex.fieldForce.activities.viewHelper.AddImagesHelper;
import com.ixrivex.fieldForce.activities.viewHelper.BooleanHelper;
import com.ixrivex.fieldForce.activities.viewHelper.DateHelper;
import com.ixrivex.fieldForce.activities.viewHelper.GetLocationHelper;
import com.ixrivex.fieldForce.activities.viewHelper.InputHelper;
import com.ixrivex.fieldForce.activities.viewHelper.MultiSelectionHelper;
import com.ixrivex.fieldForce.activities.viewHelper.RankHelper;
import com.ixrivex.fieldForce.activities.viewHelper.RateHelper;
import com.ixrivex.fieldForce.activities.viewHelper.SingleSelectionHelper;
import com.ixrivex.fieldForce.enums.AnswerType;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.interfaces.ViewHelper;
import com.ixrivex.fieldForce.objects.checkList.AnswerBean;
import com.ixrivex.fieldForce.objects.checkList.AnswerTypeBean;
import com.ixrivex.fieldForce.objects.checkList.CheckListVisitBean;
import com.ixrivex.fieldForce.objects.checkList.QuestionsBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class FeedBacksSummaryPromoterAdapter extends RecyclerView.Adapter<FeedBacksSummaryPromoterAdapter.DataObjectHolder> {
    private final Activity activity;
    private final boolean isDefaultLanguage;
    /**
     * Copied from the constructor's list and never filtered, so positions always match the order
     * the caller gave.
     */
    private final List<QuestionsBean> mDisplayedValues;
    /**
     * Only read here, so the caller's stored answers are never changed by this adapter.
     */
    private final HashMap<String, CheckListVisitBean> checkListVisitBeanMap;
    private final Integer companyId;
    private final Integer placementId;

    /**
     * Takes no FragmentManager, listener or second list: there is no search and no tap forwarding
     * apart from opening images.
     */
    public FeedBacksSummaryPromoterAdapter(Activity activity, boolean isDefaultLanguage,
                                           Integer companyId, Integer placementId,
                                           List<QuestionsBean> values,
                                           HashMap<String, CheckListVisitBean> checkListVisitBeanMap) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.companyId = companyId;
        this.placementId = placementId;
        this.mDisplayedValues = new ArrayList<>();
        this.mDisplayedValues.addAll(values);
        this.checkListVisitBeanMap = checkListVisitBeanMap;
    }

    /**
     * Same holder shape as the editable adapter; the typeface is applied once per holder.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {
        private final LinearLayout linearBody;
        private final TextView txtRequired;
        private final TextView text;

        DataObjectHolder(View itemView) {
            super(itemView);
            linearBody = (LinearLayout) itemView.findViewById(R.id.linearBody);
            txtRequired = (TextView) itemView.findViewById(R.id.txtRequired);
            txtRequired.setTypeface(AppHelper.getTypefaceMedium(activity));
            text = (TextView) itemView.findViewById(R.id.text);
            text.setTypeface(AppHelper.getTypefaceMedium(activity));
        }

    }

    @Override
    public FeedBacksSummaryPromoterAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.questions_list_item, parent, false);

        return new DataObjectHolder(view);
    }

    /**
     * Rebuilds the row from stored answers only. A question with no stored AnswerBean for any of
     * its answer types shows just its text.
     */
    @Override
    public void onBindViewHolder(@NonNull FeedBacksSummaryPromoterAdapter.DataObjectHolder holder, int position) {
        QuestionsBean question = mDisplayedValues.get(position);
        if (question != null) {
            // Recycled holders still hold the previous question's widgets, which must be removed
            // before new ones are added.
            holder.linearBody.removeAllViews();
            holder.txtRequired.setVisibility(View.GONE);
            Integer questionId = question.getId();
            HashMap<Integer, AnswerBean> answerBeanHashMap = null;
            CheckListVisitBean checkListVisitBean = null;
            if (checkListVisitBeanMap != null) {
                // Must use the same key format the editable adapter uses when saving, or no stored
                // answer would be found.
                String unique = companyId + "-" + placementId + "-" + questionId;
                checkListVisitBean = checkListVisitBeanMap.get(unique);
                if (checkListVisitBean != null) {
                    answerBeanHashMap = checkListVisitBean.getAnswerBeanHashMap();
                }
            }
            if (answerBeanHashMap == null) {
                answerBeanHashMap = new LinkedHashMap<>();
            }

            holder.text.setTag(question);
            holder.text.setText(question.getDisplayQuestion(isDefaultLanguage));

            List<AnswerTypeBean> answerTypeBeans = question.getAnswerTypeBeans();
            if (answerTypeBeans != null && answerTypeBeans.size() > 0) {
                for (AnswerTypeBean answerTypeBean : answerTypeBeans) {
                    // Stricter than the editable adapter: an answer type also needs a non-null
                    // type id to be shown.
                    if (answerTypeBean.getAnswerTypeId() != null) {
                        if (answerTypeBean.getAnswerTypeName() != null && !answerTypeBean.getAnswerTypeName().equals("")) {
                            AnswerBean answerBean = answerBeanHashMap.get(answerTypeBean.getAnswerId());
                            AnswerType answerType = AnswerType.getByName(answerTypeBean.getAnswerTypeName().toLowerCase());
                            // Skips answer types the user never answered, so the summary lists
                            // only given answers.
                            if (answerType != null && answerBean != null) {
                                switch (answerType) {
                                    case INPUT: {
                                        // Both callbacks are empty, so typing or scanning in this
                                        // widget stores nothing.
                                        View view = InputHelper.getView(activity, isDefaultLanguage, answerTypeBean, answerBean, false, new InputHelper.onChangeTextListener() {
                                            @Override
                                            public void onTextChange(String text, ViewHelper answerHelper) {
                                            }

                                            @Override
                                            public void onBarcodeClick(ViewHelper answerHelper) {
                                            }
                                        });
                                        holder.linearBody.addView(view);
                                        break;
                                    }
                                    case BOOLEAN: {
                                        View view = BooleanHelper.getView(activity, isDefaultLanguage, answerTypeBean, answerBean, false, (text, answerHelper) -> {
                                        });
                                        holder.linearBody.addView(view);
                                        break;
                                    }
                                    case IMAGE: {
                                        // The image helper is called without the extra false
                                        // argument. Tapping opens the image viewer instead of
                                        // reporting to a listener.
                                        View view = AddImagesHelper.getView(activity, isDefaultLanguage, answerTypeBean, answerBean, (parentViewHelper, viewAnswerHelper) -> {
                                            if (parentViewHelper != null) {
                                                Intent intent = new Intent(activity, DisplayImagesActivity.class);
                                                // Both extras are cast to Serializable, so the
                                                // helper's image reference and image map must be
                                                // serializable or the cast throws
                                                // ClassCastException.
                                                intent.putExtra(ImagesExtraFields.items.getName(), (Serializable) viewAnswerHelper.getImageRef());
                                                intent.putExtra(ImagesExtraFields.imagesMap.getName(), (Serializable) viewAnswerHelper.getImageMap());
                                                activity.startActivity(intent);
                                            }
                                        });
                                        holder.linearBody.addView(view);
                                        break;
                                    }
                                    case LOCATION: {
                                        View view = GetLocationHelper.getView(activity, isDefaultLanguage, answerTypeBean, answerBean, false, (viewHelper) -> {
                                        });
                                        holder.linearBody.addView(view);
                                        break;
                                    }
                                    case DATE: {
                                        // Passes null where the editable adapter passes its
                                        // FragmentManager, as well as the extra false argument.
                                        View view = DateHelper.getView(activity, null, isDefaultLanguage, answerTypeBean, answerBean, false, (text, answerHelper) -> {
                                        });
                                        holder.linearBody.addView(view);
                                        break;
                                    }
                                    case RATE: {
                                        View view = RateHelper.getView(activity, isDefaultLanguage, answerTypeBean, answerBean, false, (text, answerHelper) -> {
                                        });
                                        holder.linearBody.addView(view);
                                        break;
                                    }
                                    case RANK: {
                                        // Rank and selection answers are shown only when the
                                        // answer type still has options, even if a stored answer
                                        // exists.
                                        if (answerTypeBean.getAnswers() != null && answerTypeBean.getAnswers().size() > 0) {
                                            View view = RankHelper.getView(activity, isDefaultLanguage, answerTypeBean, answerBean, false, (values, answerHelper) -> {
                                            });
                                            holder.linearBody.addView(view);
                                        }
                                        break;
                                    }
                                    case SINGLE_SELECTION: {
                                        if (answerTypeBean.getAnswers() != null && answerTypeBean.getAnswers().size() > 0) {
                                            View view = SingleSelectionHelper.getView(activity, isDefaultLanguage, answerTypeBean, answerBean, false, (values, answerHelper) -> {
                                            });
                                            holder.linearBody.addView(view);
                                        }
                                        break;
                                    }
                                    case MULTI_SELECTION: {
                                        if (answerTypeBean.getAnswers() != null && answerTypeBean.getAnswers().size() > 0) {
                                            View view = MultiSelectionHelper.getView(activity, isDefaultLanguage, answerTypeBean, answerBean, false, (values, answerHelper) -> {
                                            });
                                            holder.linearBody.addView(view);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Zero for an empty list, the same as size(); the list is never null because the
        // constructor creates it.
        return mDisplayedValues != null && mDisplayedValues.size() != 0 ? mDisplayedValues.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions; with no filtering here they stay fixed for the adapter's
        // lifetime.
        return position;
    }

}
