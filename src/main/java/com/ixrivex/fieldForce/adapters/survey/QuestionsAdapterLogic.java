/*
 * Renders survey questions as rows, where each row holds a question id that is looked up in
 * questionMap. For each bound row, a new SurveyHelper builds the answer widgets inside linearBody,
 * sharing the adapter's answer map, selected option ids and skip-logic flag. Events from every
 * helper are passed unchanged to the single SurveyHelper.OnClickListener set through
 * setOnItemClickListener. Two id lists are kept: filter narrows the displayed list by a
 * case-insensitive match on question text, and can restore it from the original list, while
 * addItem appends to both. The two constructors differ only in whether section skip logic is
 * enabled.
 */
package com.ixrivex.fieldForce.adapters.survey;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.survey.surveyHelper.SurveyHelper;
import com.ixrivex.fieldForce.objects.survey.QuestionBean;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.RecyclerViewFastScroller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QuestionsAdapterLogic extends RecyclerView.Adapter<QuestionsAdapterLogic.DataObjectHolder> implements RecyclerViewFastScroller.BubbleTextGetter {

    /**
     * Ids currently shown, in order; filter rebuilds it and positions index into it.
     */
    private final List<Integer> mDisplayedValues;
    /**
     * Full id list kept so an empty filter query can restore every row.
     */
    private final List<Integer> mOriginalValues;
    private final Map<Integer, QuestionBean> questionMap;
    private final Activity activity;
    private final FragmentManager manager;
    private final boolean isDefaultLanguage;
    /**
     * Shared with every SurveyHelper created while binding. It is not final because a null map is
     * replaced with an empty LinkedHashMap on first bind.
     */
    private HashMap<Integer, SurveyAnswerBean> surveyAnswerBeanHashMap;
    private final List<Integer> selectedOptionIds;
    private final Integer surveyNameFieldId;
    private final Integer surveyChoicesSizeDropdownDisplay;
    /**
     * Passed to every SurveyHelper; it stays false unless the second constructor is used.
     */
    private boolean sectionEnableSkipLogic;

    /**
     * Copies values into both id lists, but keeps questionMap, the answer map and
     * selectedOptionIds as the caller's own objects, so the answers the helpers record land in the
     * caller's map.
     */
    public QuestionsAdapterLogic(Activity activity, FragmentManager manager, boolean isDefaultLanguage, List<Integer> values, Map<Integer, QuestionBean> questionMap, HashMap<Integer, SurveyAnswerBean> surveyAnswerBeanHashMap, List<Integer> selectedOptionIds, Integer surveyNameFieldId, Integer surveyChoicesSizeDropdownDisplay) {
        super();
        this.activity = activity;
        this.manager = manager;
        this.isDefaultLanguage = isDefaultLanguage;

        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();

        mOriginalValues.addAll(values);
        mDisplayedValues.addAll(values);

        this.questionMap = questionMap;
        this.surveyAnswerBeanHashMap = surveyAnswerBeanHashMap;
        this.selectedOptionIds = selectedOptionIds;
        this.surveyNameFieldId = surveyNameFieldId;
        this.surveyChoicesSizeDropdownDisplay = surveyChoicesSizeDropdownDisplay;
        this.sectionEnableSkipLogic = false;
    }

    /**
     * Same as the first constructor, except the caller chooses sectionEnableSkipLogic.
     */
    public QuestionsAdapterLogic(Activity activity, FragmentManager manager, boolean isDefaultLanguage, List<Integer> values, Map<Integer, QuestionBean> questionMap, HashMap<Integer, SurveyAnswerBean> surveyAnswerBeanHashMap, List<Integer> selectedOptionIds, Integer surveyNameFieldId, Integer surveyChoicesSizeDropdownDisplay, boolean sectionEnableSkipLogic) {
        super();
        this.activity = activity;
        this.manager = manager;
        this.isDefaultLanguage = isDefaultLanguage;

        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();

        mOriginalValues.addAll(values);
        mDisplayedValues.addAll(values);

        this.questionMap = questionMap;
        this.surveyAnswerBeanHashMap = surveyAnswerBeanHashMap;
        this.selectedOptionIds = selectedOptionIds;
        this.surveyNameFieldId = surveyNameFieldId;
        this.surveyChoicesSizeDropdownDisplay = surveyChoicesSizeDropdownDisplay;
        this.sectionEnableSkipLogic = sectionEnableSkipLogic;
    }

    // Create new views (invoked by the layout manager)
    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(activity).inflate(R.layout.survey_list_item, parent, false);
        return new DataObjectHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(@NonNull DataObjectHolder holder, int position) {
        // The position maps to a question id; rows whose id or question is missing are left as
        // they were.
        Integer questionId = mDisplayedValues.get(position);

        if (questionId != null) {
            if (questionMap != null && questionMap.get(questionId) != null) {
                QuestionBean bean = questionMap.get(questionId);
                if (bean != null) {
                    //Clear Body
                    holder.linearBody.removeAllViews();
                    //Hide Required Red Asterisk
                    holder.txtRequired.setVisibility(View.GONE);
                    //Set Question
                    holder.text.setTag(bean);
                    // The old answer widgets are removed and the required marker is hidden before
                    // the text is set, because a recycled holder may still show another question's
                    // controls.
                    holder.text.setText(bean.getDisplayQuestion(isDefaultLanguage));

                    // Replaces a null answer map once, so the helpers always get a map to read and
                    // write.
                    if (surveyAnswerBeanHashMap == null) {
                        surveyAnswerBeanHashMap = new LinkedHashMap<>();
                    }

                    // A fresh helper is made for each bind and fills linearBody for this question
                    // through setupAnswer.
                    SurveyHelper surveyHelper = new SurveyHelper(activity, manager, isDefaultLanguage, holder.linearBody, bean, surveyAnswerBeanHashMap, selectedOptionIds, sectionEnableSkipLogic, surveyNameFieldId, surveyChoicesSizeDropdownDisplay);
                    surveyHelper.setupAnswer();

                    // Each callback passes its arguments unchanged to the adapter's listener. The
                    // field is read when the callback fires, so a listener set after binding is
                    // still reached.
                    surveyHelper.setOnItemClickListener(new SurveyHelper.OnClickListener() {
                        @Override
                        public void saveFieldName(String fieldName) {
                            onClickListener.saveFieldName(fieldName);
                        }

                        @Override
                        public void onImgButtonClick(Integer answerId, SurveyAnswerBean surveyAnswerBean) {
                            onClickListener.onImgButtonClick(answerId, surveyAnswerBean);
                        }

                        @Override
                        public void onFetchingLocationClick(Integer answerId, SurveyAnswerBean surveyAnswerBean) {
                            onClickListener.onFetchingLocationClick(answerId, surveyAnswerBean);
                        }

                        @Override
                        public void onBarcodeClick(Integer answerId, SurveyAnswerBean surveyAnswerBean) {
                            onClickListener.onBarcodeClick(answerId, surveyAnswerBean);
                        }

                        @Override
                        public void updateSkipLogic(Integer questionId, Integer answerId, Integer nextSectionId, Integer nextQuestionId, Boolean endSurvey) {
                            // Skip-logic choices, such as the next section, next question or end
                            // of survey, are forwarded for the caller to act on.
                            onClickListener.updateSkipLogic(questionId, answerId, nextSectionId, nextQuestionId, endSurvey);
                        }
                    });
                }
            }
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Counts only the displayed ids, so a filter lowers the count.
        if (mDisplayedValues == null || mDisplayedValues.size() == 0) {
            return 0;
        } else {
            return mDisplayedValues.size();
        }
    }

    /**
     * Linear search for the first displayed position holding questionId. Example: displayed [7, 3,
     * 9] gives 2 for id 9, and 0 for id 4, which cannot be told apart from a match in the first
     * row.
     */
    public int getItemPosition(Integer questionId) {
        if (mDisplayedValues != null) {
            for (int i = 0; i < mDisplayedValues.size(); i++) {
                if (mDisplayedValues.get(i) != null && mDisplayedValues.get(i).equals(questionId)) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever filter or addItem changes the displayed list.
        return position;
    }

    /**
     * Appends to both lists and notifies an insert at the last displayed index; the new id is
     * shown even if it would not match the current filter query.
     */
    public void addItem(Integer dataObj) {
        mOriginalValues.add(dataObj);
        mDisplayedValues.add(dataObj);
        notifyItemInserted(mDisplayedValues.size() - 1);
    }

    /**
     * An empty query restores every original id. Otherwise an id is kept when its question text,
     * lowercased, contains the lowercased query, and the original order is kept. Example: "SHOP"
     * matches "Which shop type?". The whole list is refreshed because any set of rows can change.
     */
    public void filter(String query) {
        mDisplayedValues.clear();

        if (query.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            for (Integer value : mOriginalValues) {
                if (value != null) {
                    if (questionMap != null && questionMap.get(value) != null) {
                        QuestionBean bean = questionMap.get(value);
                        if (bean != null && bean.getDisplayQuestion(isDefaultLanguage).toLowerCase().contains(query.toLowerCase())) {
                            mDisplayedValues.add(value);
                        }
                    }
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Relay target for every row's SurveyHelper callbacks.
     */
    private SurveyHelper.OnClickListener onClickListener;

    /**
     * Returns an empty string for every position.
     */
    @Override
    public String getTextToShowInBubble(int pos) {
        return "";
    }

    /**
     * Looks up the body container, required marker and question text once per holder, applying the
     * bold typeface to the marker and the medium typeface to the text.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {

        private final LinearLayout linearBody;
        private final TextView txtRequired;
        private final TextView text;

        DataObjectHolder(View itemView) {
            super(itemView);
            linearBody = itemView.findViewById(R.id.linearBody);
            txtRequired = itemView.findViewById(R.id.txtRequired);
            txtRequired.setTypeface(AppHelper.getTypefaceBold(activity));
            text = itemView.findViewById(R.id.text);
            text.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }

    /**
     * Replaces the listener used by every row's relays, including rows already bound.
     */
    public void setOnItemClickListener(SurveyHelper.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
