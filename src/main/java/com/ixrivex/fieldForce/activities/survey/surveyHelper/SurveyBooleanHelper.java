/*
 * Builds one survey row for a two-choice answer made of a "yes" and a "no" button, and highlights
 * the choice already stored. It works in two modes. When the AnswerBean has exactly two options,
 * the buttons show those options and a click writes the chosen option into the SurveyAnswerBean,
 * then calls onSelectAnswer with the option's branching fields. Otherwise the buttons keep their
 * layout text, the stored value is matched against the literals "Yes" and "No", and a click only
 * reports that literal through onButtonClicked. Tags on the root, the inner layout and
 * linearBoolean carry the survey answer, question and answer bean to the click handlers.
 */
package com.ixrivex.fieldForce.activities.survey.surveyHelper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.survey.AnswerBean;
import com.ixrivex.fieldForce.objects.survey.OptionBean;
import com.ixrivex.fieldForce.objects.survey.QuestionBean;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerBean;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerValueBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class SurveyBooleanHelper {


    /**
     * onButtonClicked serves the plain Yes/No mode and gets the literal "Yes" or "No".
     * onSelectAnswer serves the two-option mode and gets the option's next section, next question
     * and end-survey values for the caller to act on.
     */
    public interface onClickListener {
        void onButtonClicked(String value, QuestionBean questionBean, AnswerBean answerBean);
        void onSelectAnswer(Integer answerId, SurveyAnswerBean surveyAnswerBean, Integer nextSectionId, Integer nextQuestionId, Boolean endSurvey);

    }

    public static View getView(Activity activity, boolean isDefaultLanguage, QuestionBean questionBean, AnswerBean answerBean, SurveyAnswerBean surveyAnswerBean, onClickListener onClickListener) {

        LayoutInflater inflater = LayoutInflater.from(activity);
        final View view = inflater.inflate(R.layout.survey_list_item_boolean, null);
        view.setTag(surveyAnswerBean);

        final View mainLayout = view.findViewById(R.id.view);
        mainLayout.setTag(questionBean);

        final LinearLayout linearBoolean = view.findViewById(R.id.linearBoolean);
        linearBoolean.setTag(answerBean);

        TextView labelBoolean = view.findViewById(R.id.labelBoolean);
        labelBoolean.setVisibility(View.GONE);
        if (answerBean.getAnswerLabel() != null && !answerBean.getAnswerLabel().equals("")) {
            labelBoolean.setVisibility(View.VISIBLE);
            labelBoolean.setTypeface(AppHelper.getTypefaceMedium(activity));
            labelBoolean.setText(answerBean.getDisplayName(isDefaultLanguage));
        }

        RelativeLayout buttonYes = view.findViewById(R.id.button_yes);
        final TextView buttonYesText = view.findViewById(R.id.button_yes_text);
        buttonYesText.setTypeface(AppHelper.getTypefaceMedium(activity));
        RelativeLayout buttonNo = view.findViewById(R.id.button_no);
        final TextView buttonNoText = view.findViewById(R.id.button_no_text);
        buttonNoText.setTypeface(AppHelper.getTypefaceMedium(activity));

        TextView txtRequired = view.findViewById(R.id.txtRequired);
        txtRequired.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtRequired.setVisibility(View.GONE);
        if (answerBean.getIsRequired()) {
            txtRequired.setVisibility(View.VISIBLE);
        }

        // Both buttons are reset to the unselected style, accent text on a bordered background.
        // The later steps then only need to highlight the one stored choice, and if nothing
        // matches, both stay unselected.
        selectYesNo(activity, buttonNoText, buttonNo, R.color.colorAccent, R.drawable.border_rectangle_blue, buttonYesText, buttonYes, R.color.colorAccent, R.drawable.border_rectangle_blue);

        // In two-option mode the first option goes to the yes button and the second to the no
        // button. Any other option count, including null, falls back to the literal Yes/No mode.
        if (answerBean.getAnswers() != null && answerBean.getAnswers().size() == 2) {
            setOptionButton(activity, isDefaultLanguage, buttonYesText, buttonYes, answerBean.getAnswers().get(0), surveyAnswerBean);
            setOptionButton(activity, isDefaultLanguage, buttonNoText, buttonNo, answerBean.getAnswers().get(1), surveyAnswerBean);
        } else {
            String value = "";
            // Only the first stored value is read. The switch is case-sensitive, so a stored "yes"
            // or any other text leaves both buttons unselected.
            if (surveyAnswerBean.getValues() != null && surveyAnswerBean.getValues().size() > 0 && surveyAnswerBean.getValues().get(0) != null && surveyAnswerBean.getValues().get(0).getValue() != null && !surveyAnswerBean.getValues().get(0).getValue().equals("")) {
                value = String.valueOf(surveyAnswerBean.getValues().get(0).getValue());
            }
            switch (value) {
                case "Yes":
                    selectYesNo(activity, buttonNoText, buttonNo, R.color.colorAccent, R.drawable.border_rectangle_blue, buttonYesText, buttonYes, R.color.white, R.drawable.rectangle_blue);
                    break;
                case "No":
                    selectYesNo(activity, buttonNoText, buttonNo, R.color.white, R.drawable.rectangle_blue, buttonYesText, buttonYes, R.color.colorAccent, R.drawable.border_rectangle_blue);
                    break;
            }
        }

        // The pressed button is highlighted before anything else. The mode is then decided again
        // from the AnswerBean tagged on linearBoolean at click time, not from the one passed to
        // getView.
        buttonYes.setOnClickListener(v -> {
            selectYesNo(activity, buttonNoText, buttonNo, R.color.colorAccent, R.drawable.border_rectangle_blue, buttonYesText, buttonYes , R.color.white, R.drawable.rectangle_blue);
            final AnswerBean answerBean1 = (AnswerBean) linearBoolean.getTag();
            if (answerBean1.getAnswers() != null && answerBean1.getAnswers().size() == 2) {
                selectAnswer(onClickListener, view, buttonYesText, answerBean1);
            } else {
                onClickListener.onButtonClicked("Yes", (QuestionBean) mainLayout.getTag(), answerBean1);
            }
        });

        buttonNo.setOnClickListener(v -> {
            selectYesNo(activity, buttonNoText, buttonNo, R.color.white, R.drawable.rectangle_blue, buttonYesText, buttonYes, R.color.colorAccent, R.drawable.border_rectangle_blue);
            final AnswerBean answerBean12 = (AnswerBean) linearBoolean.getTag();
            if (answerBean12.getAnswers() != null && answerBean12.getAnswers().size() == 2) {
                selectAnswer(onClickListener, view, buttonNoText, answerBean12);
            } else {
                onClickListener.onButtonClicked("No", (QuestionBean) mainLayout.getTag(), answerBean12);
            }
        });

        return view;
    }

    /**
     * Replaces any earlier selection with exactly one value and a one-entry map keyed by the
     * option id. It then forwards the option's branching fields. The text view's tag must hold the
     * OptionBean set by setOptionButton, which happens only in two-option mode, the only mode that
     * calls this. The SurveyAnswerBean is changed in place, so the same object the caller handed
     * in now holds the new choice.
     */
    private static void selectAnswer(onClickListener onClickListener, View view,  TextView textView,  AnswerBean answerBean){
        SurveyAnswerBean surveyAnswerBean = (SurveyAnswerBean) view.getTag();
        OptionBean answer = (OptionBean) textView.getTag();
        surveyAnswerBean.setValues(new ArrayList<>());
        surveyAnswerBean.getValues().add(new SurveyAnswerValueBean(answer.getId(), answer.getName(), answer.getAltName()));
        HashMap<Integer, OptionBean> map = new LinkedHashMap<>();
        map.put(answer.getId(), answer);
        surveyAnswerBean.setValuesMap(map);
        onClickListener.onSelectAnswer(answerBean.getId(), surveyAnswerBean, answer.getNextSectionId(), answer.getNextQuestionId(), answer.getEndSurvey());
    }

    /**
     * Both the "no" and the "yes" arguments take a color resource for the text and a drawable
     * resource for the background. The selected style is white on rectangle_blue, and the
     * unselected style is colorAccent on border_rectangle_blue.
     */
    private static void selectYesNo(Activity activity, TextView noTextView, RelativeLayout noLayout, int no, int drawableNo, TextView yesTextView, RelativeLayout yesLayout, int yes, int drawableYes){
        noTextView.setTextColor(activity.getResources().getColor(no));
        noLayout.setBackgroundResource(drawableNo);
        yesTextView.setTextColor(activity.getResources().getColor(yes));
        yesLayout.setBackgroundResource(drawableYes);
    }

    /**
     * Shows the option's name for the current language and tags the text view with the option so a
     * later click can read it back. The button is highlighted only when the first stored value's
     * id equals this option's id. Otherwise it keeps the unselected style set earlier.
     */
    private static void setOptionButton(Activity activity, boolean isDefaultLanguage, TextView button, RelativeLayout layout, OptionBean answer, SurveyAnswerBean surveyAnswerBean){
        button.setText(answer.getDisplayName(isDefaultLanguage));
        button.setTag(answer);
        if(surveyAnswerBean.getValues() != null && surveyAnswerBean.getValues().size() > 0 && surveyAnswerBean.getValues().get(0) != null) {
            if (surveyAnswerBean.getValues().get(0).getId() != null && surveyAnswerBean.getValues().get(0).getId().equals(answer.getId())) {
                button.setTextColor(activity.getResources().getColor(R.color.white));
                layout.setBackgroundResource(R.drawable.rectangle_blue);
            }
        }
    }

}
