/*
 * Builds the answer widgets for one survey question and keeps a caller-owned map of answers, keyed
 * by answer id, in step with what the user enters. setupAnswer walks the question's answer list in
 * order. For each answer it makes sure the map has an entry, resolves the lower-cased type name to
 * an AnswerType, asks the matching per-type helper for a view and appends that view to the body
 * layout. Every widget callback either writes a SurveyAnswerBean back into the shared map or
 * forwards the event to the registered OnClickListener. The static ifDisplayOption and
 * deleteImagesOfSurvey serve callers that decide option visibility or discard a survey's captured
 * images.
 */
package com.ixrivex.fieldForce.activities.survey.surveyHelper;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.ixrivex.fieldForce.enums.AnswerType;
import com.ixrivex.fieldForce.objects.survey.AnswerBean;
import com.ixrivex.fieldForce.objects.survey.QuestionBean;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerBean;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerValueBean;
import com.ixrivex.fieldForce.utilities.FilesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance serves one question. All state comes through the constructor, except the listener,
 * which is set later.
 */
public class SurveyHelper {
    private final Activity activity;
    private final FragmentManager manager;
    private final boolean isDefaultLanguage;
    private final LinearLayout linearBody;
    private final QuestionBean questionsBean;
    /**
     * The map is shared with the caller by reference, so every put made from a widget callback is
     * immediately visible to whoever owns the map.
     */
    private final HashMap<Integer, SurveyAnswerBean> surveyAnswerBeanHashMap;
    /**
     * Option ids already chosen elsewhere in the survey. The list is only handed on to the
     * selection and rank helpers.
     */
    private final List<Integer> selectedOptionIds;
    private final boolean sectionEnableSkipLogic;
    /**
     * Answer id whose typed text is also reported through saveFieldName. Null disables that
     * reporting.
     */
    private final Integer surveyNameFieldId;
    /**
     * Not final. Callbacks read this field when an event fires rather than when the view is built,
     * so a listener set after setupAnswer still receives events.
     */
    private OnClickListener onClickListener;
    /**
     * Choice-count threshold that picks between the two widget styles for selection questions. It
     * is unboxed in setupAnswer, so it must be non-null whenever a selection question has choices.
     */
    private final Integer surveyChoicesSizeDropdownDisplay;

    /**
     * Events that the widgets cannot handle on their own, such as camera, location, barcode,
     * skip-logic and title updates, are passed to the hosting screen through this interface.
     */
    public interface OnClickListener {
        void onImgButtonClick(Integer answerId, SurveyAnswerBean answerBean);
        void onFetchingLocationClick(Integer answerId, SurveyAnswerBean answerBean);
        void onBarcodeClick(Integer answerId, SurveyAnswerBean answerBean);
        /**
         * Receives the question id and the answer-type entry's id, plus the navigation target
         * reported by the chosen option.
         */
        void updateSkipLogic(Integer questionId, Integer answerId, Integer nextSectionId, Integer nextQuestionId, Boolean endSurvey);
        void saveFieldName(String fieldName);
    }

    /**
     * Stores the arguments as given. Nothing is built until setupAnswer is called.
     */
    public SurveyHelper(Activity activity, FragmentManager manager, boolean isDefaultLanguage, LinearLayout linearBody,
                        QuestionBean questionsBean, HashMap<Integer, SurveyAnswerBean> surveyAnswerBeanHashMap,
                        List<Integer> selectedOptionIds, boolean sectionEnableSkipLogic, Integer surveyNameFieldId,
                        Integer surveyChoicesSizeDropdownDisplay){
        this.activity=activity;
        this.manager=manager;
        this.isDefaultLanguage=isDefaultLanguage;
        this.linearBody=linearBody;
        this.questionsBean=questionsBean;
        this.surveyAnswerBeanHashMap=surveyAnswerBeanHashMap;
        this.selectedOptionIds=selectedOptionIds;
        this.sectionEnableSkipLogic=sectionEnableSkipLogic;
        this.surveyNameFieldId=surveyNameFieldId;
        this.surveyChoicesSizeDropdownDisplay=surveyChoicesSizeDropdownDisplay;
    }

    /**
     * Appends views to linearBody without clearing it, so calling this twice for the same layout
     * adds a second set of widgets.
     */
    public void setupAnswer(){
        List<AnswerBean> answerBeanList=questionsBean.getSurveyQuestionsAnswers();
        if(answerBeanList!=null && answerBeanList.size()>0) {
            for (AnswerBean answerBean : answerBeanList) {
                // An answer restored from a previous visit is reused, so its stored values prefill
                // the widget the helper builds.
                SurveyAnswerBean surveyAnswerBean=surveyAnswerBeanHashMap.get(answerBean.getId());
                if(surveyAnswerBean==null) {
                    surveyAnswerBean=new SurveyAnswerBean();
                    surveyAnswerBean.setQuestionId(questionsBean.getId());
                    surveyAnswerBean.setQuestionAnswertypeId(answerBean.getId());
                    surveyAnswerBean.setAnswerTypeId(answerBean.getAnswerTypeId());
                    // Only entries created here get empty image containers and a false escalation
                    // flag. Image and location code can then read them without null checks.
                    surveyAnswerBean.setImageMap(new LinkedHashMap<>());
                    surveyAnswerBean.setImageRef(new ArrayList<>());
                    surveyAnswerBean.setImageRefMobileParams(new ArrayList<>());
                    surveyAnswerBean.setIsEscalated(false);
                    surveyAnswerBeanHashMap.put(answerBean.getId(), surveyAnswerBean);
                }
                // An answer with no type name still gets its map entry above but no view.
                if (answerBean.getAnswerTypeName() != null && !answerBean.getAnswerTypeName().equals("")) {
                    String answerTypeName=answerBean.getAnswerTypeName().toLowerCase();
                    // Names that do not resolve to a known AnswerType are skipped silently, and so
                    // are resolved types that have no case in the switch.
                    AnswerType type = AnswerType.getByName(answerTypeName);
                    if(type!=null){
                        View view;
                        switch(type){
                            case SINGLE_SELECTION:
                                if(answerBean.getAnswers()!=null && answerBean.getAnswers().size()>0){
                                    // With a threshold of 5, four choices use the single-selection
                                    // list and seven choices use the rank-style widget. The
                                    // multi-selection case splits the same way between a list and
                                    // a dropdown.
                                    if(answerBean.getAnswers().size()<=surveyChoicesSizeDropdownDisplay){
                                        // The callback stores the bean the widget reports and only
                                        // then notifies skip logic, so the host reads an
                                        // up-to-date map when it recomputes navigation.
                                        view=SurveySingleSelectionHelper.getView(activity, isDefaultLanguage, questionsBean, answerBean, surveyAnswerBean, selectedOptionIds, sectionEnableSkipLogic, (answerId, answerBean1, nextSectionId, nextQuestionId, endSurvey) -> {
                                            if(answerId!=null && answerBean1!=null) {
                                                surveyAnswerBeanHashMap.put(answerId, answerBean1);
                                                if (onClickListener != null) {
                                                    // The ids come from the enclosing question and
                                                    // answer entry, not from the callback arguments.
                                                    onClickListener.updateSkipLogic(questionsBean.getId(), answerBean.getId(), nextSectionId, nextQuestionId, endSurvey);
                                                }
                                            }
                                        });
                                    }else{
                                        view=SurveyRankHelper.getView(activity, isDefaultLanguage, questionsBean, answerBean, surveyAnswerBean, selectedOptionIds, sectionEnableSkipLogic, (answerId, answerBean1, nextSectionId, nextQuestionId, endSurvey) -> {
                                            if(answerId!=null && answerBean1!=null) {
                                                surveyAnswerBeanHashMap.put(answerId, answerBean1);
                                                if (onClickListener != null) {
                                                    onClickListener.updateSkipLogic(questionsBean.getId(), answerBean.getId(), nextSectionId, nextQuestionId, endSurvey);
                                                }
                                            }
                                        });
                                    }
                                    // A selection question whose choice list is null or empty adds
                                    // no view at all.
                                    linearBody.addView(view);
                                }
                                break;
                            case MULTI_SELECTION:
                                if(answerBean.getAnswers()!=null && answerBean.getAnswers().size()>0){
                                    if(answerBean.getAnswers().size()<=surveyChoicesSizeDropdownDisplay){
                                        // Multi-selection widgets only update the map. They never
                                        // trigger updateSkipLogic.
                                        view=SurveyMultiSelectionListHelper.getView(activity, isDefaultLanguage, questionsBean, answerBean, surveyAnswerBean, selectedOptionIds, sectionEnableSkipLogic, (answerId, answerBean1) -> {
                                            if(answerId!=null && answerBean1!=null) {
                                                surveyAnswerBeanHashMap.put(answerId, answerBean1);
                                            }
                                        });
                                    }else{
                                        view=SurveyMultiSelectionHelperDropdown.getView(activity, isDefaultLanguage, questionsBean, answerBean, surveyAnswerBean, selectedOptionIds, sectionEnableSkipLogic, (answerId, answerBean1) -> {
                                            if(answerId!=null && answerBean1!=null) {
                                                surveyAnswerBeanHashMap.put(answerId, answerBean1);
                                            }
                                        });
                                    }
                                    linearBody.addView(view);
                                }
                                break;
                            case BOOLEAN:
                                // Button presses go through saveValue, which replaces the stored
                                // values with the pressed value. onSelectAnswer instead stores the
                                // given bean directly and ignores its navigation arguments.
                                view=SurveyBooleanHelper.getView(activity, isDefaultLanguage, questionsBean, answerBean, surveyAnswerBean, new SurveyBooleanHelper.onClickListener() {
                                    @Override
                                    public void onButtonClicked(String value, QuestionBean questionsBean, AnswerBean answerBean) {
                                        if(questionsBean!=null && answerBean!=null) {
                                            saveValue(value, questionsBean.getId(), answerBean.getAnswerTypeId(), answerBean.getId(), surveyAnswerBeanHashMap);
                                        }
                                    }

                                    @Override
                                    public void onSelectAnswer(Integer answerId, SurveyAnswerBean answerBean, Integer nextSectionId, Integer nextQuestionId, Boolean endSurvey) {
                                        // Unlike the other callbacks, this one has no null check,
                                        // so a null id or bean is stored as is.
                                        surveyAnswerBeanHashMap.put(answerId, answerBean);
                                    }
                                });
                                linearBody.addView(view);
                                break;
                            case RATE:
                                // Rate and date answers both funnel into saveValue, which
                                // overwrites any earlier value with the new one.
                                view=SurveyRateHelper.getView(activity, isDefaultLanguage, questionsBean, answerBean, surveyAnswerBean, (value, questionBean, answerBean1) ->
                                        saveValue(value, questionBean.getId(), answerBean1.getAnswerTypeId(), answerBean1.getId(), surveyAnswerBeanHashMap));
                                linearBody.addView(view);
                                break;
                            case INPUT:
                                view=SurveyInputHelper.getView(activity, isDefaultLanguage, questionsBean, answerBean, surveyAnswerBean, new SurveyInputHelper.onChangeTextListener() {
                                        @Override
                                        public void onBarcodeClick(Integer answerId, SurveyAnswerBean surveyAnswerInputBean) {
                                            if (answerId != null && onClickListener != null) {
                                                onClickListener.onBarcodeClick(answerId, surveyAnswerInputBean);
                                            }
                                        }

                                        @Override
                                        public void onTextChange(String value, QuestionBean questionsBean, AnswerBean answerBean) {
                                            if(questionsBean!=null && answerBean!=null) {
                                                // Text goes through SurveyInputHelper.saveText
                                                // instead of saveValue, because typed text may also
                                                // need to be reported as the survey's field name.
                                                SurveyInputHelper.saveText(value, questionsBean.getId(), answerBean.getAnswerTypeId(), answerBean.getId(), surveyAnswerBeanHashMap, surveyNameFieldId, fieldName -> {
                                                    if (onClickListener != null) {
                                                        onClickListener.saveFieldName(fieldName);
                                                    }
                                                });
                                            }
                                        }
                                    });
                                linearBody.addView(view);
                                break;
                            case IMAGE:
                                // The image widget does not touch the map. Capturing and storing
                                // images is left to the listener, which receives the existing
                                // answer bean.
                                view=SurveyAddImagesHelper.getView(activity, isDefaultLanguage, questionsBean, answerBean, surveyAnswerBean, (answerId, answerBean1) -> {
                                    if(answerId!=null) {
                                        if (onClickListener != null) {
                                            onClickListener.onImgButtonClick(answerId, answerBean1);
                                        }
                                    }
                                });
                                linearBody.addView(view);
                                break;
                            case DATE:
                                // Date is the only type that needs the FragmentManager, which is
                                // passed on to its helper.
                                view= SurveyDateHelper.getView(activity, manager, isDefaultLanguage, questionsBean, answerBean, surveyAnswerBean, (value, questionBean, answerBean1) ->
                                        saveValue(value, questionBean.getId(), answerBean1.getAnswerTypeId(), answerBean1.getId(), surveyAnswerBeanHashMap));
                                linearBody.addView(view);
                                break;
                            case LOCATION:
                                view=SurveyGetLocationHelper.getView(activity, isDefaultLanguage, questionsBean, answerBean, surveyAnswerBean, (answerId, answerBean1) -> {
                                    if(answerId!=null) {
                                        if (onClickListener != null) {
                                            onClickListener.onFetchingLocationClick(answerId, answerBean1);
                                        }
                                    }
                                });
                                linearBody.addView(view);
                                break;
                            // An explicit rank question always uses the rank widget, whatever the
                            // choice count, and drives skip logic the same way as single
                            // selection.
                            case RANK:
                                if(answerBean.getAnswers()!=null && answerBean.getAnswers().size()>0){
                                    view=SurveyRankHelper.getView(activity, isDefaultLanguage, questionsBean, answerBean, surveyAnswerBean, selectedOptionIds, sectionEnableSkipLogic, (answerId, answerBean1, nextSectionId, nextQuestionId, endSurvey) -> {
                                        if(answerId!=null && answerBean1!=null) {
                                            surveyAnswerBeanHashMap.put(answerId, answerBean1);
                                            if (onClickListener != null) {
                                                onClickListener.updateSkipLogic(questionsBean.getId(), answerBean.getId(), nextSectionId, nextQuestionId, endSurvey);
                                            }
                                        }
                                    });
                                    linearBody.addView(view);
                                }
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * When all three ids are present, the answer's stored values are set to exactly one value, or
     * to none when value is null. Because setupAnswer has already stored an entry for each answer
     * id, the lookup normally returns that bean and changes it in place. The fallback creates a
     * bean without image containers.
     */
    private static void saveValue(String value, Integer questionId, Integer answerTypeId, Integer answerId, HashMap<Integer, SurveyAnswerBean> surveyAnswerBeanHashMap) {
        if(questionId!=null && answerTypeId!=null && answerId!=null){
            SurveyAnswerBean answerBean=surveyAnswerBeanHashMap.get(answerId);
            if(answerBean==null){
                answerBean=new SurveyAnswerBean();
                answerBean.setQuestionId(questionId);
                answerBean.setQuestionAnswertypeId(answerId);
                answerBean.setAnswerTypeId(answerTypeId);
            }
            // A fresh list replaces any earlier value instead of being added to it, so each answer
            // of these types keeps a single value.
            answerBean.setValues(new ArrayList<>());
            if(value!=null) {
                answerBean.getValues().add(new SurveyAnswerValueBean(value));
            }
            // The put is a no-op for an existing bean, but it is needed to register a newly
            // created one.
            surveyAnswerBeanHashMap.put(answerId, answerBean);
        }
    }

    /**
     * May be called before or after setupAnswer. Events that fire while the listener is null are
     * dropped.
     */
    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Decides whether an option whose visibility depends on the answers in fromAnswersId should be
     * shown. A null or empty fromAnswersId always shows it. Otherwise selectedOptionIds must be
     * non-null. With equal false or null: skipEnable true shows the option only when every listed
     * id is selected, and skipEnable false shows it when at least one is. A true equal inverts
     * each rule. Example: selected [1,2] and from [1,3] give false with skipEnable true, and true
     * with skipEnable false.
     */
    public static boolean ifDisplayOption(List<Integer> selectedOptionIds, List<Integer> fromAnswersId, Boolean skipEnable, Boolean equal){
        boolean displayOption=true;
        if(skipEnable==null){
            skipEnable=false;
        }
        if(equal==null){
            equal=false;
        }
        // Flipped so that the local equal is true in the common case where the caller passes false
        // or null.
        equal=!equal;
        if(fromAnswersId!=null && fromAnswersId.size()>0) {
            // All-of mode: the loop exits on the first unselected id, so reaching the line after
            // the loop means every id was selected.
            if (skipEnable) {
                for (Integer answerId : fromAnswersId) {
                    if(equal) {
                        if (!selectedOptionIds.contains(answerId)) {
                            return false;
                        }
                    }else{
                        if (!selectedOptionIds.contains(answerId)) {
                            return true;
                        }
                    }
                }
                // Every id was selected, so the option is shown in normal mode and hidden in
                // inverted mode.
                displayOption = equal;
            } else {
                // Any-of mode starts from the result for "nothing selected" and flips on the first
                // match.
                displayOption = !equal;
                for (Integer answerId : fromAnswersId) {
                    if(equal) {
                        if (selectedOptionIds.contains(answerId)) {
                            displayOption = true;
                            break;
                        }
                    }else{
                        if (selectedOptionIds.contains(answerId)) {
                            displayOption = false;
                            break;
                        }
                    }
                }
            }
        }
        return displayOption;
    }

    /**
     * Deletes the image files recorded in each answer's image map. The beans and the map
     * themselves are left untouched.
     */
    public static void deleteImagesOfSurvey(Activity activity, HashMap<Integer, SurveyAnswerBean> surveyAnswerBeanHashMap) {
        try {
            if (surveyAnswerBeanHashMap != null && surveyAnswerBeanHashMap.size() > 0) {
                for (Map.Entry<Integer, SurveyAnswerBean> answerBeanEntry : surveyAnswerBeanHashMap.entrySet()) {
                    SurveyAnswerBean answerBean = answerBeanEntry.getValue();
                    if (answerBean != null && answerBean.getImageMap() != null && answerBean.getImageMap().size() > 0) {
                        FilesHelper.delete_files(answerBean.getImageMap());
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception only gets logged, so one failing deletion ends the loop and the
            // remaining answers keep their files.
            Log.d("Exception", "Exception : " + ex);

        }
    }
}
