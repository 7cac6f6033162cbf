/*
 * Builds the Android view for one single-choice survey question from a ViewHelper (the question)
 * and an optional ViewAnswerHelper (the saved answer). The root view is tagged with the question
 * so click handlers can read it back later. In radio-group mode it adds one RadioButton per answer
 * option, checks the button whose option id matches the first saved value, and reports each click
 * through onSelectListener. In the other mode it shows the saved values in a read-only list
 * through DisplayChoicesAdapter, and the listener is not attached.
 */
package com.ixrivex.fieldForce.activities.viewHelper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.viewHelper.DisplayChoicesAdapter;
import com.ixrivex.fieldForce.interfaces.ViewAnswerHelper;
import com.ixrivex.fieldForce.interfaces.ViewHelper;
import com.ixrivex.fieldForce.objects.checkList.ValuesBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class SingleSelectionHelper {


    /**
     * Shortcut that always uses radio-group mode.
     */
    public static View getView(Activity activity, boolean isDefaultLanguage, final ViewHelper viewHelper, ViewAnswerHelper viewAnswerHelper, onSelectListener onSelectListener) {
        return getView(activity,isDefaultLanguage, viewHelper, viewAnswerHelper, true, onSelectListener);
    }

    public static View getView(Activity activity, boolean isDefaultLanguage, final ViewHelper viewHelper, ViewAnswerHelper viewAnswerHelper, boolean use_RadioGroup, onSelectListener onSelectListener) {

        LayoutInflater inflater = LayoutInflater.from(activity);
        final View view = inflater.inflate(R.layout.survey_list_item_single_choice_rg, null);
        // The click handler reads the question back from this tag instead of capturing viewHelper,
        // so replacing the tag later changes which question is reported.
        view.setTag(viewHelper);

        TextView labelSingleChoice = view.findViewById(R.id.labelSingleChoice);
        labelSingleChoice.setVisibility(View.GONE);
        // The label stays hidden when the text for the chosen language is null or empty.
        if (viewHelper.getAnswerLabel(isDefaultLanguage) != null && !viewHelper.getAnswerLabel(isDefaultLanguage).equals("")) {

            labelSingleChoice.setVisibility(View.VISIBLE);
            labelSingleChoice.setTypeface(AppHelper.getTypefaceMedium(activity));
            labelSingleChoice.setText(viewHelper.getAnswerLabel(isDefaultLanguage));
        }

        TextView txtRequired = view.findViewById(R.id.txtRequired);
        txtRequired.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtRequired.setVisibility(View.GONE);
        if (viewHelper.getIsRequired()) {
            txtRequired.setVisibility(View.VISIBLE);
        }

        // Both the radio group and the list start hidden, and only the one for the chosen mode is
        // made visible.
        final RadioGroup radioGroup = view.findViewById(R.id.radioButton);
        radioGroup.setVisibility(View.GONE);

        RecyclerView recyclerSingleChoiceView = view.findViewById(R.id.recyclerSingleChoiceView);
        recyclerSingleChoiceView.setVisibility(View.GONE);
        if (use_RadioGroup) {

            radioGroup.setVisibility(View.VISIBLE);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);

            // With no answer options, the group is shown but stays empty and nothing is
            // pre-checked.
            if (viewHelper.getAnswers() != null && viewHelper.getAnswers().size() > 0) {

                for (ValuesBean valuesBean : viewHelper.getAnswers()) {

                    RadioButton radioButton = new RadioButton(activity);
                    // The option is stored as the button's tag so the click handler and the
                    // pre-check loop can both recover it.
                    radioButton.setTag(valuesBean);
                    radioButton.setText(valuesBean.getDisplayName(isDefaultLanguage));
                    radioButton.setTypeface(AppHelper.getTypefaceMedium(activity));
                    radioButton.setTextSize(18);
                    radioButton.setOnClickListener(v -> {

                        ViewHelper viewHelper1 = (ViewHelper) view.getTag();
                        ValuesBean valuesBean1 = (ValuesBean) v.getTag();

                        if (valuesBean1 != null) {
                            // Fires on every click, including a click on the button that is
                            // already checked.
                            onSelectListener.onSelectAnswer(valuesBean1, viewHelper1);
                        }
                    });

                    // Adding the buttons to the RadioGroup lets it uncheck the previous button
                    // when another one is checked.
                    radioGroup.addView(radioButton, layoutParams);
                }

                /**
                 * check if there's an answer
                 */
                int childCount = radioGroup.getChildCount();
                // Stops the scan at the first match, so only one button is checked even if two
                // options share an id.
                boolean checked = false;

                for (int i = 0; i < childCount && !checked; i++) {

                    RadioButton radioButton;
                    View tempView = radioGroup.getChildAt(i);

                    if (tempView instanceof RadioButton) {

                        radioButton = (RadioButton) tempView;

                        ValuesBean valuesBean1 = (ValuesBean) radioButton.getTag();

                        // Only the first saved value is compared, since a single-choice answer
                        // holds one value. For example, with options id 1 and id 2 and a saved
                        // value id 2, the second button is checked and the loop ends at i = 1.
                        if (valuesBean1 != null && valuesBean1.getId() != null && viewAnswerHelper != null &&
                                viewAnswerHelper.getValues() != null && !viewAnswerHelper.getValues().isEmpty() &&
                                viewAnswerHelper.getValues().get(0) != null) {

                            if (valuesBean1.getId().equals(viewAnswerHelper.getValues().get(0).getId())) {

                                radioButton.setChecked(true);
                                checked = true;
                            }
                        }
                    }
                }
            }
        } else {

            recyclerSingleChoiceView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
            recyclerSingleChoiceView.setLayoutManager(mLayoutManager);
            recyclerSingleChoiceView.setItemAnimator(new DefaultItemAnimator());
            recyclerSingleChoiceView.setVisibility(View.VISIBLE);

            // This list is the saved answer values, not the question's options, so the recycler
            // mode only displays what was answered; a missing answer helper gives an empty list.
            List<ValuesBean> valuesList = viewAnswerHelper != null ? viewAnswerHelper.getValues() : new ArrayList<>();
            RecyclerView.Adapter mAdapter = new DisplayChoicesAdapter(activity, isDefaultLanguage, valuesList);
            recyclerSingleChoiceView.setAdapter(mAdapter);
        }
        return view;
    }

    /**
     * Callback for a user's pick in radio-group mode, receiving the chosen option and the question
     * read from the root view's tag.
     */
    public interface onSelectListener {
        void onSelectAnswer(ValuesBean valuesBean, ViewHelper viewHelper);
    }
}
