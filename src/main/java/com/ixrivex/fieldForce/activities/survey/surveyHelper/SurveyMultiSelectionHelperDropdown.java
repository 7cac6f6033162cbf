/*
 * Builds one multi-select dropdown row for a survey answer. It inflates the rank row layout,
 * filters the answer's options by visibility, shows a summary of the current selection and wires a
 * SurveyMultiSelectionSpinnerDialog for picking. The SurveyAnswerBean, QuestionBean and AnswerBean
 * are stored as tags on the row, on the "view" child and on the relative layout, and the click
 * handlers read them back from there. The caller's selectedAnswers list is edited in place, and
 * each change this helper makes to the answer is reported through onSelectListener with the
 * AnswerBean id.
 */
package com.ixrivex.fieldForce.activities.survey.surveyHelper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.spinner.searchableSurveySpinner.SurveyMultiSelectionSpinnerDialog;
import com.ixrivex.fieldForce.objects.survey.AnswerBean;
import com.ixrivex.fieldForce.objects.survey.OptionBean;
import com.ixrivex.fieldForce.objects.survey.QuestionBean;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class SurveyMultiSelectionHelperDropdown {

    public interface onSelectListener {
        /**
         * Receives the AnswerBean id and the same SurveyAnswerBean instance after it has been
         * changed, not a copy.
         */
        void onSelectAnswer(Integer answerId,SurveyAnswerBean surveyAnswerValues);
    }

    public static View getView(Activity activity, boolean defaultLanguage, final QuestionBean questionBean, AnswerBean answerBean, SurveyAnswerBean surveyAnswerBean, List<Integer> selectedAnswers, Boolean checkVisibility , onSelectListener onSelectListener) {

        final View resultView = LayoutInflater.from(activity).inflate(R.layout.survey_list_item_rank,null);
        resultView.setTag(surveyAnswerBean);

        View view = resultView.findViewById(R.id.view);
        view.setTag(questionBean);

        RelativeLayout relative = (RelativeLayout)resultView.findViewById(R.id.rankRelative);
        relative.setTag(answerBean);

        TextView labelRank = (TextView) resultView.findViewById(R.id.labelRank);
        labelRank.setVisibility(View.GONE);

        // The label is shown only for a non-null, non-empty answer label, but its text comes from
        // getDisplayName for the chosen language rather than from the label itself.
        if(answerBean.getAnswerLabel() != null && !answerBean.getAnswerLabel().equals("")) {
            labelRank.setVisibility(View.VISIBLE);
            labelRank.setTypeface(AppHelper.getTypefaceMedium(activity));
            labelRank.setText(answerBean.getDisplayName(defaultLanguage));
        }

        TextView responeSpinner = ( TextView ) resultView.findViewById(R.id.rankTxtSpinner);
        responeSpinner.setTypeface(AppHelper.getTypefaceMedium(activity));
        responeSpinner.setVisibility(View.VISIBLE);

        ImageView clearButton = (ImageView) resultView.findViewById(R.id.rankClear);
        clearButton.setVisibility(View.GONE);

        TextView txtRequired = (TextView) resultView.findViewById(R.id.txtRequired);
        txtRequired.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtRequired.setVisibility(View.GONE);

        if(answerBean.getIsRequired()){
            txtRequired.setVisibility(View.VISIBLE);
        }

        // With a null or empty option list the row keeps the layout's default spinner text and
        // gets no click handlers, so tapping it does nothing.
        if( answerBean.getAnswers() != null && answerBean.getAnswers().size() > 0){

            List<OptionBean> optionBeans = new ArrayList<OptionBean>();

            for (OptionBean optionBean : answerBean.getAnswers()){
                Boolean displayOption = true;
                // A null checkVisibility counts as false, so every option is kept.
                if (checkVisibility != null && checkVisibility){
                    displayOption = SurveyHelper.ifDisplayOption(selectedAnswers, optionBean.getVisibilityIds(), optionBean.getIsAnd(), optionBean.getNotEqual());
                }
                if(displayOption  ){
                    optionBeans.add(optionBean);
                } else {
                    // A hidden option that is currently selected clears the whole answer, not only
                    // that option, drops its id from selectedAnswers and notifies the listener;
                    // the break ends iteration right after the list has been modified.
                    for (Integer i : selectedAnswers){
                        if (i.equals(optionBean.getId())) {
                            surveyAnswerBean.setValues(new ArrayList<>());
                            surveyAnswerBean.setValuesMap(new LinkedHashMap<>());
                            selectedAnswers.remove(optionBean.getId());
                            surveyAnswerBean.setIsEscalated(false);
                            onSelectListener.onSelectAnswer( answerBean.getId(), surveyAnswerBean );
                            break;
                        }
                    }
                }
            }

            // Restores the summary for a saved answer: the first map entry gives the text and the
            // values list size minus one is appended, so stored options A, B, C show as "A + 2 "
            // followed by the answer string. Map entry order decides which option is named.
            if (surveyAnswerBean.getValuesMap() != null && surveyAnswerBean.getValuesMap().size() > 0){
                String firstString = surveyAnswerBean.getValuesMap().entrySet().iterator().next().getValue().getDisplayName(defaultLanguage).trim();
                if (surveyAnswerBean.getValuesMap().size() > 1) {
                    firstString = firstString + " + " + (surveyAnswerBean.getValues().size() - 1) + " " + activity.getResources().getString(R.string.answer);
                }
                responeSpinner.setText( firstString);
                clearButton.setVisibility(View.VISIBLE);
            }

            final SurveyMultiSelectionSpinnerDialog surveyMultiSelectionSpinnerDialog = new SurveyMultiSelectionSpinnerDialog();
            // The dialog receives only the visible options, plus the shared answer, selection list
            // and listener, which it can use to change the answer while it is open.
            surveyMultiSelectionSpinnerDialog.initiateProductPopUp(activity,defaultLanguage,optionBeans, answerBean, surveyAnswerBean, selectedAnswers, onSelectListener);

            surveyMultiSelectionSpinnerDialog.getBtnDone().setOnClickListener( view1 -> {
                // Done rebuilds the summary from whatever the values map holds at that moment,
                // counting the rest from the map itself; a null or empty map restores the
                // choose-answer prompt and hides the clear button.
                HashMap<Integer,OptionBean> selectedValuesMap = surveyAnswerBean.getValuesMap();
                if (selectedValuesMap != null && selectedValuesMap.size() > 0){
                    String firstString = selectedValuesMap.entrySet().iterator().next().getValue().getDisplayName(defaultLanguage).trim();
                    if (selectedValuesMap.size() > 1) {
                        firstString = firstString + " + " + (selectedValuesMap.size() - 1) + " " + activity.getResources().getString(R.string.answer);
                    }
                    responeSpinner.setText(firstString);
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    responeSpinner.setText(activity.getResources().getString(R.string.chooseAnswer));
                    clearButton.setVisibility(View.GONE);
                }
                surveyMultiSelectionSpinnerDialog.getSt_pw().dismiss();
            } );

            responeSpinner.setOnClickListener( view1 -> {
                // Hides the soft keyboard before the dialog is shown anchored to the spinner text.
                AppHelper.hideKeyboard(activity, responeSpinner);
                surveyMultiSelectionSpinnerDialog.showSendToPopUp(activity,responeSpinner);
            }  );

            clearButton.setOnClickListener( view1 -> {

                responeSpinner.setText(activity.getResources().getString(R.string.chooseAnswer));
                clearButton.setVisibility(View.GONE);

                // The beans are read back from the tags set at inflation rather than from the
                // parameters, so re-tagging these views changes which answer a clear affects.
                SurveyAnswerBean surveyAnswerBeanSelected = (SurveyAnswerBean) resultView.getTag();
                AnswerBean answerBeanSelected = (AnswerBean) relative.getTag();

                surveyAnswerBeanSelected.setValues(new ArrayList<>());
                surveyAnswerBeanSelected.setValuesMap(new LinkedHashMap<>());
                surveyAnswerBeanSelected.setIsEscalated(false);

                // Every option id of this answer is removed from selectedAnswers, not only the
                // selected ones; when the tagged AnswerBean or its id is null the listener is
                // skipped, though the answer has already been emptied above.
                if(answerBeanSelected != null && answerBeanSelected.getId() != null){
                    for (OptionBean optionBean1 : answerBeanSelected.getAnswers()){
                        selectedAnswers.remove( optionBean1.getId() );
                    }
                    onSelectListener.onSelectAnswer( answerBeanSelected.getId(), surveyAnswerBeanSelected );
                }

            } );
        }
        return  resultView;
    }
}
