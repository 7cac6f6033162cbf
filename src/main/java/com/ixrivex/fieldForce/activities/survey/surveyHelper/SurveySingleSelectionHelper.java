/*
 * Builds the on-screen row for one single-choice survey question and keeps the survey answer state
 * in step with the user's choice. The inflated row and its inner views carry the SurveyAnswerBean,
 * QuestionBean and AnswerBean as tags, so click handlers read them back from the views. One radio
 * button is added per option that passes the optional visibility filter. The integer list l,
 * shared with the caller, is kept holding the chosen option id of this question, and it is also
 * what SurveyHelper.ifDisplayOption checks to decide visibility. Every selection change, and every
 * clearing of an answer whose option became hidden, is reported through onSelectListener.
 */
package com.ixrivex.fieldForce.activities.survey.surveyHelper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import java.util.List;

public class SurveySingleSelectionHelper {
    /**
     * Returns the inflated row and, as side effects, may change the SurveyAnswerBean and the list
     * l and call the listener while the row is still being built.
     */
    public static View getView(final Activity activity,
                               final boolean isDefaultLanguage,
                               final QuestionBean qb,
                               final AnswerBean sb,
                               final SurveyAnswerBean sab,
                               final List<Integer> l,
                               Boolean isFilter,
                               final onSelectListener listener) {
        // The row is tagged with the SurveyAnswerBean so the click handler reads the answer object
        // from the view when it fires, not only through the captured parameter.
        final View rowView = LayoutInflater.from(activity).inflate(R.layout.survey_list_item_single_choice_rg, null);
        rowView.setTag(sab);

        View view = rowView.findViewById(R.id.view);
        view.setTag(qb);
        LinearLayout linearSingleChoice = rowView.findViewById(R.id.linearSingleChoice);
        linearSingleChoice.setTag(sb);

        TextView labelSingleChoice = rowView.findViewById(R.id.labelSingleChoice);
        labelSingleChoice.setVisibility(View.GONE);
        // The label only appears when the answer label is non-empty, but the text shown comes from
        // getDisplayName for the current language, not from the label itself.
        if (sb.getAnswerLabel() != null && !sb.getAnswerLabel().equals("")) {
            labelSingleChoice.setVisibility(View.VISIBLE);
            labelSingleChoice.setTypeface(AppHelper.getTypefaceMedium(activity));
            labelSingleChoice.setText(sb.getDisplayName(isDefaultLanguage));
        }

        RadioGroup rg = rowView.findViewById(R.id.radioButton);

        TextView txtRequired = rowView.findViewById(R.id.txtRequired);
        txtRequired.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtRequired.setVisibility(View.GONE);
        if (sb.getIsRequired()) {
            txtRequired.setVisibility(View.VISIBLE);
        }

        // A single LayoutParams instance is shared by every button, so each one spans the full
        // width and wraps its height.
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);

        if (sb.getAnswers() != null && sb.getAnswers().size() > 0) {

            //region Add Answers on Screen
            for (final OptionBean cob : sb.getAnswers()) {

                boolean displayOption = true;
                // A null isFilter counts as false, and then every option is shown; only an
                // explicit true runs the visibility check against the ids in l.
                if (isFilter != null && isFilter) {
                    displayOption = SurveyHelper.ifDisplayOption(l, cob.getVisibilityIds(), cob.getIsAnd(), cob.getNotEqual());
                }
                if (displayOption) {
                    RadioButton rb = new RadioButton(activity);
                    rb.setTag(cob);
                    rb.setText(cob.getDisplayName(isDefaultLanguage));
                    rb.setTypeface(AppHelper.getTypefaceMedium(activity));
                    rb.setTextSize(18);

                    // A click replaces the whole answer with a one-element values list and a
                    // one-entry map keyed by the option id, so at most one option is ever stored
                    // as selected.
                    rb.setOnClickListener(v -> {
                        SurveyAnswerBean sab1 = (SurveyAnswerBean) rowView.getTag();
                        OptionBean ob = (OptionBean) v.getTag();
                        AnswerBean ab = (AnswerBean) linearSingleChoice.getTag();

                        ArrayList<SurveyAnswerValueBean> values = new ArrayList<>();
                        values.add(new SurveyAnswerValueBean(ob.getId(), ob.getName(), ob.getAltName()));
                        sab1.setValues(values);
                        HashMap<Integer, OptionBean> valuesMap = new LinkedHashMap<>();
                        valuesMap.put(ob.getId(), ob);
                        sab1.setValuesMap(valuesMap);

                        // The escalation flag is copied from the chosen option, so picking a
                        // non-escalated option clears a flag left by an earlier choice.
                        sab1.setIsEscalated(ob.getIsEscalated());

                        // Each option id of this question is dropped from l before the new one is
                        // added; the break right after remove ends the inner loop before it
                        // iterates again. Example: l = [3, 7], options 7 and 8, clicking 8 gives l
                        // = [3, 8].
                        for (OptionBean cob1 : ab.getAnswers()) {
                            for (Integer i : l) {
                                if (i.equals(cob1.getId())) {
                                    l.remove(i);
                                    break;
                                }
                            }
                        }

                        l.add(ob.getId());

                        // The listener receives the option's branching targets (next section, next
                        // question, end of survey) along with the updated answer.
                        listener.onSelectAnswer(ab.getId(), sab1, ob.getNextSectionId(), ob.getNextQuestionId(), ob.getEndSurvey());
                    });
                    rg.addView(rb, lp);
                } else {
                    // An option hidden by the filter that was still recorded as chosen is undone:
                    // the answer is emptied, its id leaves l, and the listener is told with no
                    // navigation target.
                    if (l.contains(cob.getId())) {
                        sab.setValues(new ArrayList<>());
                        sab.setValuesMap(new LinkedHashMap<>());
                        l.remove(cob.getId());
                        sab.setIsEscalated(false);

                        listener.onSelectAnswer(sb.getId(), sab, null, null, null);
                    }
                }
            }
            //endregion

            //region Set selected Answer to screen
            int childCount = rg.getChildCount();
            boolean checked = false;
            // The scan stops at the first button whose option id is in the saved values map,
            // restoring that check mark when the row is rebuilt.
            for (int j = 0; j < childCount && !checked; j++) {
                View view_ = rg.getChildAt(j);
                if (view_ instanceof RadioButton) {
                    OptionBean ob = (OptionBean) view_.getTag();
                    if (ob != null && ob.getId() != null && sab != null && sab.getValuesMap() != null && sab.getValuesMap().get(ob.getId()) != null) {
                        for (OptionBean op : sb.getAnswers()) {
                            // l is re-synced to the restored choice: this question's option ids
                            // are removed before the checked one is added back.
                            l.remove(op.getId());
                        }
                        l.add(ob.getId());
                        ((RadioButton) view_).setChecked(true);
                        checked = true;
                    }
                }
            }
            //endregion

        }

        return rowView;
    }

    public interface onSelectListener {
        void onSelectAnswer(Integer answerId,
                            SurveyAnswerBean sab,
                            Integer nextSectionId,
                            Integer nextQuestionId,
                            Boolean endSurvey);
    }
}
