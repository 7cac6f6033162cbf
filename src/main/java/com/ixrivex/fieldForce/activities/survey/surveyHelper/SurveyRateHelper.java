/*
 * Builds a rating survey row: a RatingBar is set from the first stored value of the
 * SurveyAnswerBean, and each later rating change is reported with the QuestionBean and AnswerBean
 * read back from view tags. The callback only passes the new rating as text, leaving any update of
 * the answer to the listener.
 */
package com.ixrivex.fieldForce.activities.survey.surveyHelper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.survey.AnswerBean;
import com.ixrivex.fieldForce.objects.survey.QuestionBean;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

public class SurveyRateHelper {

    public interface onRateChangeListener {
        void onRateChange(String rateValue, QuestionBean questionBean, AnswerBean answerBean);
    }

    public static View getView(Activity activity, boolean defaultLanguage, final QuestionBean questionBean, AnswerBean answerBean, SurveyAnswerBean surveyAnswerBean, onRateChangeListener onRateChangeListener){
        final View childViewRating = LayoutInflater.from(activity).inflate(R.layout.survey_list_item_rate,null);
        childViewRating.setTag(surveyAnswerBean);

        View view = childViewRating.findViewById(R.id.view);
        view.setTag(questionBean);

        RatingBar ratingBar = ( RatingBar ) childViewRating.findViewById(R.id.ratingBar);
        ratingBar.setTag(answerBean);

        TextView labelRating = (TextView) childViewRating.findViewById(R.id.labelRating);
        labelRating.setVisibility(View.GONE);

        if(answerBean.getAnswerLabel() != null && !answerBean.getAnswerLabel().equals("")) {
            labelRating.setVisibility(View.VISIBLE);
            labelRating.setTypeface(AppHelper.getTypefaceMedium(activity));
            labelRating.setText(answerBean.getDisplayName(defaultLanguage));
        }

        TextView txtRequired = (TextView) childViewRating.findViewById(R.id.txtRequired);
        txtRequired.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtRequired.setVisibility(View.GONE);

        if(answerBean.getIsRequired()){
            txtRequired.setVisibility(View.VISIBLE);
        }

        // The first stored value is parsed as a float, so a saved "3.5" shows three and a half
        // stars; a value that is not numeric text makes Float.parseFloat throw, while a missing,
        // null or empty value gives zero.
        if(surveyAnswerBean.getValues() != null && surveyAnswerBean.getValues().size() > 0 && surveyAnswerBean.getValues().get(0) != null && surveyAnswerBean.getValues().get(0).getValue() != null && !surveyAnswerBean.getValues().get(0).getValue().equals("")){
            ratingBar.setRating( Float.parseFloat( String.valueOf ( surveyAnswerBean.getValues().get(0).getValue() ) ));
        } else {
            ratingBar.setRating((float) 0.0);
        }

        // The listener is attached after the initial rating is set, so restoring a saved value
        // reports nothing; later changes are reported whatever fromUser is, as
        // String.valueOf(rating), for example "4.0" for four stars.
        ratingBar.setOnRatingBarChangeListener((ratingBar1, rating, fromUser) -> {
            QuestionBean questionBean1= (QuestionBean)  view.getTag();
            AnswerBean answerBeanSelected = (AnswerBean) ratingBar.getTag();
            // No callback is made if either tag has been cleared.
            if (questionBean1 != null && answerBeanSelected != null){
                onRateChangeListener.onRateChange(String.valueOf(rating), questionBean1, answerBeanSelected);
            }
        });
        return childViewRating;
    }
}
