/*
 * Shows the questions of one mystery shopper visit together with their recorded answers, as
 * read-only rows. Each row shows the question description and fills linearBody with one view per
 * answer. The view for each answer is built by a helper class chosen from the lowercased answer
 * type name, and every listener passed in does nothing, or only opens an image screen. DATE
 * answers are parsed and reformatted through DateUtils before display, and IMAGE answers open
 * DisplayURLImagesActivity with their image references when tapped. The constructor keeps the
 * caller's list by reference.
 */
package com.ixrivex.fieldForce.adapters.mysteryShopper;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.DisplayURLImagesActivity;
import com.ixrivex.fieldForce.activities.viewHelper.AddImagesHelper;
import com.ixrivex.fieldForce.activities.viewHelper.InputHelper;
import com.ixrivex.fieldForce.activities.viewHelper.MultiSelectionHelper;
import com.ixrivex.fieldForce.activities.viewHelper.RateHelper;
import com.ixrivex.fieldForce.enums.AnswerType;
import com.ixrivex.fieldForce.interfaces.ViewHelper;
import com.ixrivex.fieldForce.objects.mysteryShopper.HMysteryShopperAnswerBean;
import com.ixrivex.fieldForce.objects.mysteryShopper.HVisitDetailsMysteryShopper;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.DateUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class BranchMysteryShopperVisitDetailsAdapter extends RecyclerView.Adapter<BranchMysteryShopperVisitDetailsAdapter.DataObjectHolder> {

    private final Activity activity;
    private final boolean isDefaultLanguage;
    private final List<HVisitDetailsMysteryShopper> myDataSet;

    public BranchMysteryShopperVisitDetailsAdapter(Activity activity, boolean isDefaultLanguage, List<HVisitDetailsMysteryShopper> array) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        myDataSet = array;
    }

    /**
     * Builds an InputHelper view and appends it to the row. questionAnswer is passed as the
     * definition bean and staticAnswer as the value bean. For DATE answers, staticAnswer is a
     * fresh bean that holds only the formatted date string, so the reformatted text is shown in
     * place of the stored one. Both listener methods are empty, so edits and barcode taps have no
     * effect.
     */
    private void displayAnswer(DataObjectHolder holder, HMysteryShopperAnswerBean questionAnswer, HMysteryShopperAnswerBean staticAnswer) {
        View convertView = InputHelper.getView(activity, isDefaultLanguage, questionAnswer, staticAnswer, false, new InputHelper.onChangeTextListener() {
            @Override
            public void onTextChange(String newValue, ViewHelper viewHelper) {

            }

            @Override
            public void onBarcodeClick(ViewHelper viewHelper) {

            }
        });
        // Views are appended in the order of the answers list, so that order is the on-screen
        // order within the row.
        holder.linearBody.addView(convertView);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.survey_list_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        HVisitDetailsMysteryShopper vmBean = myDataSet.get(position);
        // A null entry leaves the holder as it is, with no text set and no views cleared.
        if (vmBean != null) {
            // The bean is kept as the text view's tag so other code can get the bean back from the
            // view.
            holder.text.setTag(vmBean);
            holder.text.setText(vmBean.getQuestionDescription());
            // Holders are recycled. Clearing first stops the answer views from an earlier binding
            // from piling up under this question.
            holder.linearBody.removeAllViews();
            List<HMysteryShopperAnswerBean> answersBeans = vmBean.getAnswersBeans();
            if (answersBeans != null && answersBeans.size() > 0) {
                for (HMysteryShopperAnswerBean answer : answersBeans) {
                    // Answers with no type id, or with a null or empty type name, are skipped, so
                    // they add nothing to the row.
                    if (answer.getAnswerTypeId() == null || answer.getAnswerTypeName() == null || answer.getAnswerTypeName().equals("")) {
                        continue;
                    }
                    // The lookup is by lowercased name. A name that matches no AnswerType gives
                    // null, and that answer is skipped.
                    AnswerType answerTypeByName = AnswerType.getByName(answer.getAnswerTypeName().toLowerCase());
                    if (answerTypeByName == null) {
                        continue;
                    }
                    View convertView;
                    switch (answerTypeByName) {
                        // These five types fall through to the same branch and are all drawn by
                        // InputHelper, with the answer bean as both definition and value.
                        case INPUT:
                        case LOCATION:
                        case BOOLEAN:
                        case SINGLE_SELECTION:
                        case RANK:
                            displayAnswer(holder, answer, answer);
                            break;
                        case DATE:
                            Date dateOrTime = null;
                            // An answer counts as a time when its options, lowercased, equal the
                            // o_TIME name; otherwise it is treated as a date. A null options value
                            // means date.
                            boolean isTime = answer.getOptions() != null && AnswerType.o_TIME.getName().equals(answer.getOptions().toLowerCase());
                            String dateString;
                            // Only the first value is read. When values are missing or empty, or
                            // the first value is null or empty, nothing is added for this DATE
                            // answer.
                            if (answer.getValues() != null && answer.getValues().size() > 0 && answer.getValues().get(0) != null) {
                                if (answer.getValues().get(0).getValue() != null && !answer.getValues().get(0).getValue().equals("")) {
                                    if (isTime) {
                                        dateOrTime = DateUtils.parseDefault_hm_aToDate(String.valueOf(answer.getValues().get(0).getValue()));
                                        if (dateOrTime != null) {
                                            dateString = DateUtils.getDisplayedTime(dateOrTime);
                                        } else {
                                            dateString = null;
                                        }
                                    } else {
                                        dateOrTime = DateUtils.parseDefault_dd_mmm_yyToDate(String.valueOf(answer.getValues().get(0).getValue()));
                                        if (dateOrTime != null) {
                                            dateString = DateUtils.getDisplayedDate(dateOrTime);
                                        } else {
                                            dateString = null;
                                        }
                                    }
                                    // If parsing failed (dateString is null), the answer is shown
                                    // with its own stored value unchanged instead of being
                                    // dropped.
                                    if (dateString != null) {
                                        HMysteryShopperAnswerBean answer1 = new HMysteryShopperAnswerBean();
                                        answer1.setValue(dateString);
                                        displayAnswer(holder, answer, answer1);
                                    } else {
                                        displayAnswer(holder, answer, answer);
                                    }
                                }
                            }
                            break;
                        case RATE:
                            // The change listener is an empty lambda, so the rating view shows the
                            // value but reacts to nothing.
                            convertView = RateHelper.getView(activity, isDefaultLanguage,
                                    answer, answer, false, (newValue, viewHelper) -> {
                                    });
                            holder.linearBody.addView(convertView);
                            break;
                        case MULTI_SELECTION:
                            // A MULTI_SELECTION answer with no values adds no view.
                            if (answer.getValues() != null && answer.getValues().size() > 0) {
                                convertView = MultiSelectionHelper.getView(activity, isDefaultLanguage,
                                        answer, answer, false, (newValue, viewHelper) -> {
                                        });
                                holder.linearBody.addView(convertView);
                            }
                            break;
                        case IMAGE:
                            // When the image view is tapped with a non-null view,
                            // DisplayURLImagesActivity opens with the answer's image reference
                            // list under the "items" extra. A null view returns without doing
                            // anything.
                            convertView = AddImagesHelper.getView(activity, isDefaultLanguage,
                                    answer, answer, false, (view, viewHelper) -> {
                                        if (view == null) {
                                            return;
                                        }
                                        Intent intent = new Intent(activity, DisplayURLImagesActivity.class);
                                        intent.putExtra("items", (Serializable) viewHelper.getImageRef());
                                        activity.startActivity(intent);
                                    });
                            holder.linearBody.addView(convertView);
                            break;
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return myDataSet.size();
    }

    /**
     * Holds the question text and the container that receives the answer views. The required
     * marker is hidden once in the constructor.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {
        private final LinearLayout linearBody;
        private final TextView text;

        DataObjectHolder(View itemView) {
            super(itemView);
            linearBody = (LinearLayout) itemView.findViewById(R.id.linearBody);
            TextView txtRequired = (TextView) itemView.findViewById(R.id.txtRequired);
            // This adapter never shows the marker again, so it stays hidden across every rebinding
            // of this holder.
            txtRequired.setVisibility(View.GONE);
            text = (TextView) itemView.findViewById(R.id.text);
            text.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }
}
