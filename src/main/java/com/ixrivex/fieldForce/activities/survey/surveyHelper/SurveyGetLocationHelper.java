/*
 * Builds one survey row for a location answer with two buttons. The location button shows the
 * stored value, or a "Location" label when there is none. Tapping it opens the stored value as a
 * geo: URI in another app, or shows a toast asking for a refresh. The refresh button only reports
 * the answer id and SurveyAnswerBean to the caller's listener. Any new value must be written into
 * the bean by the caller and shown by building the view again.
 */
package com.ixrivex.fieldForce.activities.survey.surveyHelper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.survey.AnswerBean;
import com.ixrivex.fieldForce.objects.survey.QuestionBean;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

public class SurveyGetLocationHelper {


    /**
     * Callback for the refresh button. It receives the id of the AnswerBean tagged on the location
     * button and the row's SurveyAnswerBean.
     */
    public interface onClickListener {
        void onButtonClicked(Integer answerId, SurveyAnswerBean surveyAnswerBean);
    }

    /**
     * Inflates a new row with a null parent on each call. Tags on the root, the inner layout and
     * btnLocation hold the survey answer, question and answer bean for the handlers.
     */
    public static View getView(final Activity activity, boolean isDefaultLanguage, QuestionBean questionBean, AnswerBean answerBean, SurveyAnswerBean surveyAnswerBean, onClickListener onClickListener) {

        LayoutInflater inflater = LayoutInflater.from(activity);
        final View view = inflater.inflate(R.layout.survey_list_item_location_with_padding, null);
        view.setTag(surveyAnswerBean);

        final View mainLayout = view.findViewById(R.id.view);
        mainLayout.setTag(questionBean);

        final Button btnLocation = view.findViewById(R.id.btnLocation);
        btnLocation.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnLocation.setTag(answerBean);

        final TextView labelLocation = view.findViewById(R.id.labelLocation);
        labelLocation.setVisibility(View.GONE);
        if (answerBean.getAnswerLabel() != null && !answerBean.getAnswerLabel().equals("")) {
            labelLocation.setVisibility(View.VISIBLE);
            labelLocation.setTypeface(AppHelper.getTypefaceMedium(activity));
            labelLocation.setText(answerBean.getDisplayName(isDefaultLanguage));
        }

        Button btnRefreshLocation = view.findViewById(R.id.btnRefreshLocation);
        btnRefreshLocation.setTypeface(AppHelper.getTypefaceMedium(activity));

        TextView txtRequired = view.findViewById(R.id.txtRequired);
        txtRequired.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtRequired.setVisibility(View.GONE);
        if (answerBean.getIsRequired()) {
            txtRequired.setVisibility(View.VISIBLE);
        }

        // Only the first stored value is used, and it is shown as-is as the button text.
        if (surveyAnswerBean.getValues() != null && surveyAnswerBean.getValues().size() > 0 && surveyAnswerBean.getValues().get(0) != null && surveyAnswerBean.getValues().get(0).getValue() != null && !surveyAnswerBean.getValues().get(0).getValue().equals("")) {
            btnLocation.setText(String.valueOf(surveyAnswerBean.getValues().get(0).getValue()));
        } else {
            btnLocation.setText(activity.getResources().getString(R.string.Location));
        }

        // The stored value is checked again at click time from the root view's tag, so a value
        // written into the same bean after rendering is used even though the button text is not
        // updated.
        btnLocation.setOnClickListener(v -> {
            SurveyAnswerBean surveyAnswerBean1 = (SurveyAnswerBean) view.getTag();

            if (surveyAnswerBean1.getValues() != null && surveyAnswerBean1.getValues().size() > 0 && surveyAnswerBean1.getValues().get(0) != null && surveyAnswerBean1.getValues().get(0).getValue() != null && !surveyAnswerBean1.getValues().get(0).getValue().equals("")) {
                // The value is appended to "geo:" unchanged. For example, a stored "12.5,45.1"
                // becomes "geo:12.5,45.1" and is opened with ACTION_VIEW.
                String locationUrl = "geo:" + surveyAnswerBean1.getValues().get(0).getValue();
                activity.startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(locationUrl)));
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.refreshToGetUrLocation), Toast.LENGTH_SHORT).show();
            }
        });

        // Refreshing does not touch the button text. It only reads the three tags and hands the
        // answer id and bean to the listener.
        btnRefreshLocation.setOnClickListener(v -> {
            QuestionBean questionBean1 = (QuestionBean) mainLayout.getTag();
            AnswerBean answerBean1 = (AnswerBean) btnLocation.getTag();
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
