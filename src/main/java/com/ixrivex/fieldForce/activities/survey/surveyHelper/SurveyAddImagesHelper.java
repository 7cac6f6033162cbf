/*
 * Builds one survey row that lets the user add images to an answer. The button text counts the
 * images already attached. Three tags carry the row's state for the click handler: the root view
 * holds the SurveyAnswerBean, the inner layout holds the QuestionBean and the button holds the
 * AnswerBean. A click reads these tags back and passes the answer id and SurveyAnswerBean to the
 * caller's listener; this class never changes the answer itself.
 */
package com.ixrivex.fieldForce.activities.survey.surveyHelper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.survey.AnswerBean;
import com.ixrivex.fieldForce.objects.survey.QuestionBean;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

public class SurveyAddImagesHelper {

    /**
     * Callback for the add-images button. It receives the id of the tagged AnswerBean and the
     * row's SurveyAnswerBean, which may be null if the root view's tag was replaced.
     */
    public interface onClickListener {
        void onButtonClicked(Integer answerId, SurveyAnswerBean surveyAnswerBean);
    }

    /**
     * Inflates a new row on every call, with a null parent, so the caller must attach the returned
     * view. The listener is held by the click lambda and must not be null, or a click throws.
     */
    public static View getView(Activity activity, boolean isDefaultLanguage, QuestionBean questionBean, AnswerBean answerBean, SurveyAnswerBean surveyAnswerBean, onClickListener onClickListener) {

        LayoutInflater inflater = LayoutInflater.from(activity);
        final View view = inflater.inflate(R.layout.survey_list_item_image, null);
        // The click handler reads the question, answer and survey answer from these tags, not from
        // the parameters. Re-tagging a view later changes what a click reports.
        view.setTag(surveyAnswerBean);

        final View mainLayout = view.findViewById(R.id.view);
        mainLayout.setTag(questionBean);

        Button btnAddImages = view.findViewById(R.id.btnAddImages);
        btnAddImages.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnAddImages.setTag(answerBean);

        TextView labelAddImages = view.findViewById(R.id.labelAddImages);
        labelAddImages.setVisibility(View.GONE);
        // The label appears only for a non-empty answer label, but its text comes from
        // getDisplayName(isDefaultLanguage), not from the label itself.
        if (answerBean.getAnswerLabel() != null && !answerBean.getAnswerLabel().equals("")) {
            labelAddImages.setVisibility(View.VISIBLE);
            labelAddImages.setTypeface(AppHelper.getTypefaceMedium(activity));
            labelAddImages.setText(answerBean.getDisplayName(isDefaultLanguage));
        }

        TextView txtRequired = view.findViewById(R.id.txtRequired);
        txtRequired.setTypeface(AppHelper.getTypefaceMedium(activity));
        // The required marker starts hidden and is shown only when getIsRequired() is true.
        txtRequired.setVisibility(View.GONE);
        if (answerBean.getIsRequired()) {
            txtRequired.setVisibility(View.VISIBLE);
        }

        String addImages = activity.getResources().getString(R.string.AddImages);
        // The count sums the saved image references and the image ids, and a null or empty list
        // adds nothing. For example, 2 references and 1 id give the resource text followed by "
        // (3)". A count of 0 leaves the text without a suffix.
        int count = 0;
        if (surveyAnswerBean.getImageRef() != null && surveyAnswerBean.getImageRef().size() > 0) {
            count = surveyAnswerBean.getImageRef().size();
        }
        if (surveyAnswerBean.getImageIds() != null && surveyAnswerBean.getImageIds().size() > 0) {
            count = count + surveyAnswerBean.getImageIds().size();
        }
        if(count > 0){
            addImages += " ("+count+")";
        }
        btnAddImages.setText(addImages);

        btnAddImages.setOnClickListener(v -> {
            QuestionBean questionBean1 = (QuestionBean) mainLayout.getTag();
            AnswerBean answerBean1 = (AnswerBean) btnAddImages.getTag();
            SurveyAnswerBean surveyAnswerBean1 = (SurveyAnswerBean) view.getTag();

            // The callback fires only when both the question tag and the answer tag are present. A
            // null survey-answer tag is still passed through.
            if (questionBean1 != null && answerBean1 != null) {
                onClickListener.onButtonClicked(answerBean1.getId(), surveyAnswerBean1);
            }

        });

        return view;
    }

}
