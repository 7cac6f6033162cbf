/*
 * Builds a single-choice survey row: the answer's visible options go into a searchable
 * SurveyRankSpinnerDialog, and picking one replaces the stored answer with that option alone. The
 * row keeps the SurveyAnswerBean, QuestionBean and AnswerBean as view tags and the handlers read
 * them back from there. A pick swaps this answer's option ids in the caller's selectedAnswers list
 * for the chosen one and reports the option's next section, next question and end-survey values so
 * the caller can branch; clearing and visibility resets report nulls for these.
 */
package com.ixrivex.fieldForce.activities.survey.surveyHelper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.spinner.searchableSurveySpinner.SurveyRankSpinnerDialog;
import com.ixrivex.fieldForce.adapters.spinner.searchableSurveySpinner.SurveyRankSpinnerItemsAdapter;
import com.ixrivex.fieldForce.objects.survey.AnswerBean;
import com.ixrivex.fieldForce.objects.survey.OptionBean;
import com.ixrivex.fieldForce.objects.survey.QuestionBean;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerBean;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerValueBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class SurveyRankHelper {

    public interface onSelectListener {
        /**
         * nextSectionId, nextQuestionId and endSurvey carry the picked option's routing values and
         * are null when the answer is cleared or reset by the visibility filter.
         */
        void onSelectAnswer(Integer answerId,SurveyAnswerBean surveyAnswerValues,Integer nextSectionId,Integer nextQuestionId, Boolean endSurvey);
    }

    public static View getView(Activity activity, boolean defaultLanguage, QuestionBean questionBean, AnswerBean answerBean, SurveyAnswerBean surveyAnswerBean, List<Integer> selectedAnswers, Boolean checkVisibility , onSelectListener onSelectListener) {

        final View childViewRank = LayoutInflater.from(activity).inflate(R.layout.survey_list_item_rank,null);
        childViewRank.setTag(surveyAnswerBean);

        View view = childViewRank.findViewById(R.id.view);
        view.setTag(questionBean);

        RelativeLayout rankRelative = (RelativeLayout)childViewRank.findViewById(R.id.rankRelative);
        rankRelative.setTag(answerBean);

        TextView labelRank = (TextView) childViewRank.findViewById(R.id.labelRank);
        labelRank.setVisibility(View.GONE);
        if(answerBean.getAnswerLabel() != null && !answerBean.getAnswerLabel().equals("")) {
            labelRank.setVisibility(View.VISIBLE);
            labelRank.setTypeface(AppHelper.getTypefaceMedium(activity));
            labelRank.setText(answerBean.getDisplayName(defaultLanguage));
        }

        final ImageView rankClear = (ImageView) childViewRank.findViewById(R.id.rankClear);
        rankClear.setVisibility(View.GONE);

        TextView txtRequired = (TextView) childViewRank.findViewById(R.id.txtRequired);
        txtRequired.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtRequired.setVisibility(View.GONE);

        if(answerBean.getIsRequired()){
            txtRequired.setVisibility(View.VISIBLE);
        }

        if( answerBean.getAnswers() != null && answerBean.getAnswers().size() > 0 ){

            List<OptionBean> optionBeans = new ArrayList<OptionBean>();
            for (OptionBean optionBean : answerBean.getAnswers()){
                Boolean displayOption = true;
                if (checkVisibility != null && checkVisibility){
                    displayOption = SurveyHelper.ifDisplayOption(selectedAnswers, optionBean.getVisibilityIds(), optionBean.getIsAnd(), optionBean.getNotEqual());
                }
                if(displayOption ){
                    optionBeans.add(optionBean);
                } else {
                    // A hidden option that is currently selected clears the whole answer and
                    // reports it with no routing; the break ends iteration right after the list
                    // has been modified.
                    for (Integer i : selectedAnswers){
                        if (i.equals(optionBean.getId())) {
                            surveyAnswerBean.setValues(new ArrayList<>());
                            surveyAnswerBean.setValuesMap(new LinkedHashMap<>());
                            selectedAnswers.remove(optionBean.getId());
                            surveyAnswerBean.setIsEscalated(false);
                            onSelectListener.onSelectAnswer( answerBean.getId(), surveyAnswerBean,null, null, null );
                            break;
                        }
                    }
                }
            }

            // The spinner text is set up only when options exist, so a row without options shows
            // the layout default and has no picker.
            TextView rankSpinner = ( TextView ) childViewRank.findViewById(R.id.rankTxtSpinner);
            rankSpinner.setTypeface(AppHelper.getTypefaceMedium(activity));
            rankSpinner.setVisibility(View.VISIBLE);

            final SurveyRankSpinnerDialog surveyRankSpinnerDialog = new SurveyRankSpinnerDialog();
            // Only the filtered options are passed in; storing the choice is done by the item
            // click handler below.
            surveyRankSpinnerDialog.initiateProductPopUp(activity,defaultLanguage,optionBeans);

            surveyRankSpinnerDialog.getAdapter().setOnItemClickListener(new SurveyRankSpinnerItemsAdapter.OnClickListener() {
                @Override
                public void onItemClick( OptionBean optionBean ) {
                    // The popup is dismissed and its search field emptied before the row and
                    // answer are updated.
                    surveyRankSpinnerDialog.getSt_pw().dismiss();
                    surveyRankSpinnerDialog.getTxtSearch().setText("");

                    AppHelper.hideKeyboard(activity,rankSpinner);
                    rankSpinner.setText( String.valueOf ( optionBean.getDisplayName(defaultLanguage)) );

                    SurveyAnswerBean surveyAnswerBeanSelected = (SurveyAnswerBean) childViewRank.getTag();
                    AnswerBean answerBeanSelected = (AnswerBean) rankRelative.getTag();

                    // The stored answer is replaced, not extended: the values list and map each
                    // end up holding just the picked option, and escalation follows that option.
                    surveyAnswerBeanSelected.setValues(new ArrayList<>());
                    surveyAnswerBeanSelected.getValues().add(new SurveyAnswerValueBean(optionBean.getId(),optionBean.getName(),optionBean.getAltName()));

                    HashMap<Integer,OptionBean> selectedValuesMap = new LinkedHashMap<>();
                    selectedValuesMap.put(optionBean.getId(),optionBean);

                    surveyAnswerBeanSelected.setValuesMap(selectedValuesMap);

                    surveyAnswerBeanSelected.setIsEscalated(optionBean.getIsEscalated());

                    // One occurrence of each of this answer's option ids is removed before the
                    // picked id is added; adding first would let this loop remove the new pick
                    // again. For options 5, 6, 7 with 6 selected, picking 7 leaves 7 listed and 6
                    // gone.
                    for (OptionBean optionBeanRemove : answerBeanSelected.getAnswers()){
                        for (Integer i : selectedAnswers){
                            if (i.equals(optionBeanRemove.getId())) {
                                selectedAnswers.remove(i);
                                break;
                            }
                        }
                    }

                    selectedAnswers.add(optionBean.getId());
                    // The clear button appears only after the listener has run.
                    onSelectListener.onSelectAnswer( answerBeanSelected.getId(), surveyAnswerBeanSelected, optionBean.getNextSectionId(), optionBean.getNextQuestionId(), optionBean.getEndSurvey() );
                    rankClear.setVisibility(View.VISIBLE);
                }
            });

            rankSpinner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    AppHelper.hideKeyboard(activity,rankSpinner);
                    surveyRankSpinnerDialog.showSendToPopUp(rankSpinner);
                }
            });

            // A saved answer restores the text from the first stored value unless it is null or
            // empty; otherwise the spinner keeps the layout's default text.
            if(surveyAnswerBean.getValues() != null && surveyAnswerBean.getValues().size() > 0 && surveyAnswerBean.getValues().get(0) != null && surveyAnswerBean.getValues().get(0).getValue() != null && !surveyAnswerBean.getValues().get(0).getValue().equals("")){
                rankSpinner.setText( String.valueOf ( surveyAnswerBean.getValues().get(0).getValue() ) );
                rankClear.setVisibility(View.VISIBLE);
            }

            rankClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v ) {

                    rankSpinner.setText(activity.getResources().getString(R.string.chooseAnswer));
                    rankClear.setVisibility(View.GONE);

                    SurveyAnswerBean surveyAnswerBeanSelected = (SurveyAnswerBean) childViewRank.getTag();
                    AnswerBean answerBeanSelected = (AnswerBean) rankRelative.getTag();

                    // Values, map and escalation are emptied before the null check, so the answer
                    // is cleared even when the tagged AnswerBean or its id is null and no callback
                    // is made.
                    surveyAnswerBeanSelected.setValues(new ArrayList<>());
                    surveyAnswerBeanSelected.setValuesMap(new LinkedHashMap<>());
                    surveyAnswerBeanSelected.setIsEscalated(false);

                    if(answerBeanSelected != null && answerBeanSelected.getId() != null){
                        // Every option id of this answer is removed from selectedAnswers, whether
                        // or not it was the selected one.
                        for (OptionBean optionBean : answerBeanSelected.getAnswers()){
                            selectedAnswers.remove( optionBean.getId() );
                        }
                        onSelectListener.onSelectAnswer( answerBeanSelected.getId(), surveyAnswerBeanSelected, null, null, null );
                    }
                }
            });
        }
        return  childViewRank;
    }
}
