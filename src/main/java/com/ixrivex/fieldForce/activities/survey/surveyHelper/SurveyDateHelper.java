/*
 * Builds one survey row that shows a date or a time answer and opens a picker on tap. The mode
 * comes from the answer's options. It is kept as a Boolean tag on the required-marker view so the
 * click handler can read it back. A stored value is parsed with the default date or time format
 * and shown in display format. An empty value shows a "select" prompt instead. A picked value is
 * shown in display format and sent to the listener in default format, along with the question and
 * answer read from the tags.
 */
package com.ixrivex.fieldForce.activities.survey.surveyHelper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.AnswerType;
import com.ixrivex.fieldForce.objects.survey.AnswerBean;
import com.ixrivex.fieldForce.objects.survey.QuestionBean;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.LanguageHelper;
import com.ixrivex.fieldForce.utilities.dateTime.CalendarFormat;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.DatePicker;
import com.ixrivex.fieldForce.views.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class SurveyDateHelper {

    public interface onClickListener {
        void onButtonClicked(String value, QuestionBean questionBean, AnswerBean answerBean);
    }

    public static View getView(final Activity activity, FragmentManager fragmentManager, boolean isDefaultLanguage, QuestionBean questionBean, AnswerBean answerBean, SurveyAnswerBean surveyAnswerBean, onClickListener onClickListener) {

        LayoutInflater inflater = LayoutInflater.from(activity);
        final View view = inflater.inflate(R.layout.survey_list_item_date, null);
        view.setTag(surveyAnswerBean);

        final View mainLayout = view.findViewById(R.id.view);
        mainLayout.setTag(questionBean);

        final TextView txtDate = view.findViewById(R.id.txtDate);
        txtDate.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtDate.setTag(answerBean);

        TextView labelDate = view.findViewById(R.id.labelDate);
        labelDate.setVisibility(View.GONE);
        if (answerBean.getAnswerLabel() != null && !answerBean.getAnswerLabel().equals("")) {
            labelDate.setVisibility(View.VISIBLE);
            labelDate.setTypeface(AppHelper.getTypefaceMedium(activity));
            labelDate.setText(answerBean.getDisplayName(isDefaultLanguage));
        }

        final TextView txtRequired = view.findViewById(R.id.txtRequired);
        txtRequired.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtRequired.setVisibility(View.GONE);
        if (answerBean.getIsRequired()) {
            txtRequired.setVisibility(View.VISIBLE);
        }

        boolean isTime = false;
        // Time mode is chosen only when the options text, lowercased, equals the name of
        // AnswerType.o_TIME. Null options mean date mode.
        if (answerBean.getOptions() != null && AnswerType.o_TIME.getName().equals(answerBean.getOptions().toLowerCase())) {
            isTime = true;
        }
        // The txtRequired view also stores the mode as a tag. The click handler below reads it
        // from there.
        txtRequired.setTag(isTime);

        // Only the first stored value is shown, and only when it is non-null and not empty.
        if (surveyAnswerBean.getValues() != null && surveyAnswerBean.getValues().size() > 0 && surveyAnswerBean.getValues().get(0) != null && surveyAnswerBean.getValues().get(0).getValue() != null && !surveyAnswerBean.getValues().get(0).getValue().equals("")) {
            try {
                String date = "";
                // If the parser returns null without throwing, date stays empty and the field
                // shows blank text rather than the prompt.
                if (isTime) {
                    Date dateToDisplay = DateUtils.parseDefault_hm_aToDate(String.valueOf(surveyAnswerBean.getValues().get(0).getValue()));
                    if (dateToDisplay != null) {
                        date = DateUtils.getDisplayedTime(dateToDisplay);
                    }
                } else {
                    Date dateToDisplay = DateUtils.parseDefault_dd_mmm_yyToDate(String.valueOf(surveyAnswerBean.getValues().get(0).getValue()));
                    if (dateToDisplay != null) {
                        date = DateUtils.getDisplayedDate(dateToDisplay);
                    }
                }
                txtDate.setText(date);
            } catch (Exception e) {
                txtDate.setText(String.valueOf(surveyAnswerBean.getValues().get(0).getValue()));
            }
        } else {
            if (isTime) {
                txtDate.setText(activity.getResources().getString(R.string.select_time));
            } else {
                txtDate.setText(activity.getResources().getString(R.string.select_date));
            }
        }

        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The mode is read back from the tag. A missing tag is treated as date mode.
                Boolean isTime = (Boolean) txtRequired.getTag();

                LanguageHelper.updateLang(activity);
                if (isTime != null && isTime) {
                    // In time mode the picker is shown without the auto-date-time check used for
                    // dates. The field shows the display format, while the listener gets the value
                    // from getDefaultTime.
                    DatePicker.showTimePicker(fragmentManager, date -> {
                        txtDate.setText(DateUtils.getDisplayedTime(date.getTime()));
                        String value = DateUtils.getDefaultTime(date.getTime());
                        QuestionBean questionTag = (QuestionBean) mainLayout.getTag();
                        AnswerBean answerTag = (AnswerBean) txtDate.getTag();
                        if (questionTag != null && answerTag != null) {
                            onClickListener.onButtonClicked(value, questionTag, answerTag);
                        }
                    });
                } else if (DateTimeHelper.checkAutoDateTime(activity)) {

                    int day = -10;
                    DatePicker.showDatePicker(activity, fragmentManager, CalendarFormat.DAY.getFormat(), day, null, new DatePicker.dateListener() {
                        @Override
                        public void datePicker(Date date, String displayedDate, String defaultDate) {
                            // The displayed date goes into the field, while defaultDate is what
                            // the listener receives. The listener fires only if both the question
                            // tag and the answer tag are present.
                            txtDate.setText(displayedDate);
                            QuestionBean questionTag = (QuestionBean) mainLayout.getTag();
                            AnswerBean answerTag = (AnswerBean) txtDate.getTag();
                            if (questionTag != null && answerTag != null) {
                                onClickListener.onButtonClicked(defaultDate, questionTag, answerTag);
                            }
                        }

                        @Override
                        public void monthPicker(Calendar cal) {

                        }
                    });
                }
            }
        });

        return view;
    }

}
