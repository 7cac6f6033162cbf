/*
 * Builds a multi-choice survey row that lists an answer's visible options in a RecyclerView
 * through a MultiSelectionAdapter, where each tap toggles one option. The SurveyAnswerBean's
 * values map is the selection state: it is handed to the adapter and edited by taps and by the
 * visibility filter, and after each change the values list and escalation flag are rebuilt from
 * it. The caller's selectedAnswers list is kept in step with the map, and every change is reported
 * through onSelectListener.
 */
package com.ixrivex.fieldForce.activities.survey.surveyHelper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.survey.MultiSelectionAdapter;
import com.ixrivex.fieldForce.objects.survey.AnswerBean;
import com.ixrivex.fieldForce.objects.survey.OptionBean;
import com.ixrivex.fieldForce.objects.survey.QuestionBean;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerBean;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerValueBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SurveyMultiSelectionListHelper {

    public interface onSelectListener {
        void onSelectAnswer(Integer answerId,SurveyAnswerBean surveyAnswerValues);
    }

    public static View getView(Activity activity, boolean defaultLanguage, QuestionBean questionBean, AnswerBean answerBean, SurveyAnswerBean surveyAnswerBean, List<Integer> selectedAnswers, Boolean checkVisibility , onSelectListener onSelectListener) {

        final View resultView = LayoutInflater.from(activity).inflate(R.layout.survey_list_item_multi_choice,null);
        resultView.setTag(surveyAnswerBean);

        View view = resultView.findViewById(R.id.view);
        view.setTag(questionBean);

        LinearLayout relative = (LinearLayout) resultView.findViewById(R.id.linearMultiChoices);
        relative.setTag(answerBean);

        TextView labelMultiChoices = (TextView) resultView.findViewById(R.id.labelMultiChoices);
        labelMultiChoices.setVisibility(View.GONE);

        if(answerBean.getAnswerLabel() != null && !answerBean.getAnswerLabel().equals("")) {
            labelMultiChoices.setVisibility(View.VISIBLE);
            labelMultiChoices.setTypeface(AppHelper.getTypefaceMedium(activity));
            labelMultiChoices.setText(answerBean.getDisplayName(defaultLanguage));
        }

        RecyclerView multiChoicesView = ( RecyclerView ) resultView.findViewById(R.id.recyclerMultiChoicesView);
        // Fixed size tells the RecyclerView that adapter changes do not alter its own size;
        // LinearLayoutManager lays the options out in a vertical list.
        multiChoicesView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        multiChoicesView.setLayoutManager(layoutManager);
        multiChoicesView.setItemAnimator(new DefaultItemAnimator());

        TextView txtRequired = (TextView) resultView.findViewById(R.id.txtRequired);
        txtRequired.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtRequired.setVisibility(View.GONE);

        if(answerBean.getIsRequired()){
            txtRequired.setVisibility(View.VISIBLE);
        }

        // With a null or empty option list no adapter is set, so the list stays empty and has no
        // click handling.
        if( answerBean.getAnswers() != null && answerBean.getAnswers().size() > 0){

            List<OptionBean> optionBeans = new ArrayList<OptionBean>();

            for (OptionBean optionBean : answerBean.getAnswers()){
                Boolean displayOption = true;
                if (checkVisibility != null && checkVisibility){
                    displayOption = SurveyHelper.ifDisplayOption(selectedAnswers, optionBean.getVisibilityIds(), optionBean.getIsAnd(), optionBean.getNotEqual());
                }
                if(displayOption  ){
                    optionBeans.add(optionBean);
                } else {
                    // Unlike the dropdown and rank rows, a hidden option that was selected is
                    // removed on its own: its id leaves selectedAnswers and the map, the values
                    // list is rebuilt from the options still in the map, and the break ends
                    // iteration right after the list has been modified.
                    for (Integer i : selectedAnswers){
                        if (i.equals(optionBean.getId())) {
                            selectedAnswers.remove(optionBean.getId());
                            HashMap<Integer, OptionBean> valuesMap = surveyAnswerBean.getValuesMap();
                            valuesMap.remove(optionBean.getId());
                            surveyAnswerBean.setValuesMap(valuesMap);
                            surveyAnswerBean.setValues(new ArrayList<>());
                            surveyAnswerBean.setIsEscalated(false);
                            // Example: with map {1: A, 2: B escalated}, hiding 2 leaves values [A]
                            // and escalation false, while hiding 1 leaves [B] and escalation true.
                            for (OptionBean optionBeanSelected : valuesMap.values()){
                                surveyAnswerBean.getValues().add(new SurveyAnswerValueBean(optionBeanSelected.getId(),optionBeanSelected.getName(),optionBeanSelected.getAltName()));
                                if (optionBeanSelected.getIsEscalated()){
                                    surveyAnswerBean.setIsEscalated(true);
                                }
                            }
                            onSelectListener.onSelectAnswer( answerBean.getId(), surveyAnswerBean );
                            break;
                        }
                    }
                }
            }

            // The adapter gets the same map object that later taps mutate, and only the options
            // that passed the visibility filter.
            MultiSelectionAdapter multiSelectionAdapter = new MultiSelectionAdapter(activity,defaultLanguage,surveyAnswerBean.getValuesMap(), optionBeans);
            multiChoicesView.setAdapter(multiSelectionAdapter);

            multiSelectionAdapter.setOnItemClickListener(optionBean -> {

                AnswerBean answerBean1= (AnswerBean)  relative.getTag();
                SurveyAnswerBean surveyAnswerBeanSelected = (SurveyAnswerBean) resultView.getTag();
                HashMap<Integer,OptionBean> optionBeanMap = surveyAnswerBeanSelected.getValuesMap();

                // The id is first dropped from selectedAnswers whatever the new state, then added
                // back only when the option is being selected, so one toggle never lists it twice.
                for (Integer i : selectedAnswers){
                    if (i.equals(optionBean.getId())) {
                        selectedAnswers.remove(i);
                        break;
                    }
                }

                // An option already in the map is deselected, otherwise it is added; the map's own
                // iteration order then sets the order of the rebuilt values list.
                if (optionBeanMap.get(optionBean.getId()) != null ){

                    optionBeanMap.remove(optionBean.getId());

                } else {
                    optionBeanMap.put(optionBean.getId(),optionBean);
                    selectedAnswers.add(optionBean.getId());

                }
                surveyAnswerBeanSelected.setValuesMap(optionBeanMap);
                surveyAnswerBeanSelected.setValues(new ArrayList<>());
                // Escalation starts false and becomes true if any selected option is escalated, so
                // deselecting the last escalated option clears it.
                surveyAnswerBeanSelected.setIsEscalated(false);
                for (OptionBean optionBeanSelected : optionBeanMap.values()){
                    surveyAnswerBeanSelected.getValues().add(new SurveyAnswerValueBean(optionBeanSelected.getId(),optionBeanSelected.getName(),optionBeanSelected.getAltName()));
                    if (optionBeanSelected.getIsEscalated()){
                        surveyAnswerBeanSelected.setIsEscalated(true);
                    }
                }
                // The id comes from the AnswerBean tag on the layout, not from the method
                // parameter.
                onSelectListener.onSelectAnswer( answerBean1.getId(), surveyAnswerBeanSelected );

            });
        }
        return  resultView;
    }
}
