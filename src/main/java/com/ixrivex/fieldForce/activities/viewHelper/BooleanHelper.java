/*
 * Builds a two-button yes/no survey row and reports the tapped choice to a listener. When the
 * question supplies exactly two answer options, the first option drives the yes button and the
 * second drives the no button. The button whose option id matches the first stored answer id is
 * highlighted, and taps report the matching ValuesBean. Otherwise the buttons keep their layout
 * text, the stored value is compared with the literal strings "Yes" and "No", and taps report
 * those strings. selectYesNo always paints both buttons in one call, so each highlight change also
 * resets the other button.
 */
package com.ixrivex.fieldForce.activities.viewHelper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.interfaces.ViewAnswerHelper;
import com.ixrivex.fieldForce.interfaces.ViewHelper;
import com.ixrivex.fieldForce.objects.checkList.ValuesBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

/*	----------------------------------------------------------------------------------		
	enum o_Boolean helper.  
	--------------------------------------------------------------------------------	*/
public class BooleanHelper {

    /**
     * selectedObject is either a ValuesBean taken from the question's options or the String "Yes"
     * or "No", so implementers must check its type.
     */
    public interface onClickListener {
        void onButtonClicked(Object selectedObject, ViewHelper viewHelper);
    }

    public static View getView(final Activity activity, boolean isDefaultLanguage,
                               ViewHelper viewHelper,
                               ViewAnswerHelper viewAnswerHelper, final onClickListener listener) {
        return getView(activity, isDefaultLanguage, viewHelper, viewAnswerHelper, true, listener);
    }

    public static View getView(final Activity activity, boolean isDefaultLanguage,
                               ViewHelper viewHelper,
                               ViewAnswerHelper answerHelper, boolean enable, final onClickListener listener) {
        View booleanV = LayoutInflater.from(activity).inflate(R.layout.survey_list_item_boolean, null);
        final LinearLayout linearBoolean = booleanV.findViewById(R.id.linearBoolean);
        // The question is kept as the tag of the inner linear layout, not the root; both click
        // handlers read it back from there at tap time.
        linearBoolean.setTag(viewHelper);
        // Boolean label
        TextView labelBoolean = booleanV.findViewById(R.id.labelBoolean);
        labelBoolean.setVisibility(View.GONE);
        if (viewHelper.getAnswerLabel(isDefaultLanguage) != null && !viewHelper.getAnswerLabel(isDefaultLanguage).equals("")) {
            labelBoolean.setVisibility(View.VISIBLE);
            labelBoolean.setTypeface(AppHelper.getTypefaceMedium(activity));
            labelBoolean.setText(viewHelper.getAnswerLabel(isDefaultLanguage));
        }
        // Boolean Options Layouts/button

        final RelativeLayout layoutYes = booleanV.findViewById(R.id.button_yes);
        final TextView textYes = booleanV.findViewById(R.id.button_yes_text);
        textYes.setTypeface(AppHelper.getTypefaceMedium(activity));
        final RelativeLayout layoutNo = booleanV.findViewById(R.id.button_no);
        final TextView textNo = booleanV.findViewById(R.id.button_no_text);
        textNo.setTypeface(AppHelper.getTypefaceMedium(activity));
        // Required label
        TextView txtRequired = booleanV.findViewById(R.id.txtRequired);
        txtRequired.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtRequired.setVisibility(View.GONE);
        if (viewHelper.getIsRequired()) {
            txtRequired.setVisibility(View.VISIBLE);
        }
        // Default colour state
        selectYesNo(activity, textYes, layoutYes, R.color.colorAccent, R.drawable.border_rectangle_blue, textNo, layoutNo,
                R.color.colorAccent, R.drawable.border_rectangle_blue);
        // Set Yes -No options
        if (viewHelper.getAnswers() != null && viewHelper.getAnswers().size() == 2) {
            // Set yes and no from answerTypeOptions
            setOptionButton(activity, isDefaultLanguage, textYes, layoutYes, viewHelper.getAnswers().get(0), answerHelper);
            // setOptionButton only ever paints a button as selected and relies on the unselected
            // state applied just above; a button whose option id differs from the stored answer id
            // keeps that default.
            setOptionButton(activity, isDefaultLanguage, textNo, layoutNo, viewHelper.getAnswers().get(1), answerHelper);
        } else {
            // Yes no options not set in answerTypeOptions. Use default yes no.
            String value = "";
            // Only the first stored value is read. A missing or empty value leaves value as "", so
            // neither switch case matches and both buttons stay unselected.
            if (answerHelper != null && answerHelper.getValues() != null && answerHelper.getValues().size() > 0
                    && answerHelper.getValues().get(0) != null
                    && answerHelper.getValues().get(0).getValue() != null
                    && !answerHelper.getValues().get(0).getValue().equals("")) {
                // The value is converted to text so the switch can match it exactly; the match is
                // case-sensitive, so "yes" selects nothing.
                value = String.valueOf(answerHelper.getValues().get(0).getValue());
            }
            // Set button colour
            switch (value) {
                case "Yes":
                    // Select yes
                    selectYesNo(activity, textYes, layoutYes, R.color.white, R.drawable.rectangle_blue, textNo, layoutNo,
                            R.color.colorAccent, R.drawable.border_rectangle_blue);
                    break;
                case "No":
                    // Select no
                    selectYesNo(activity, textYes, layoutYes, R.color.colorAccent, R.drawable.border_rectangle_blue, textNo, layoutNo,
                            R.color.white, R.drawable.rectangle_blue);
                    break;
            }
        }
        // Set enable
        layoutYes.setEnabled(enable);
        layoutNo.setEnabled(enable);
        if (enable) {
            // Yes button listener
            layoutYes.setOnClickListener(v -> {
                // Select yes button
                selectYesNo(activity, textYes, layoutYes, R.color.white, R.drawable.rectangle_blue, textNo, layoutNo,
                        R.color.colorAccent, R.drawable.border_rectangle_blue);
                // The question is read from the tag at tap time. With two options, index 0 is
                // reported for yes; if that option is null, the highlight still changes but
                // nothing is reported.
                ViewHelper viewHelperTag = (ViewHelper) linearBoolean.getTag();
                if (viewHelperTag.getAnswers() != null && viewHelperTag.getAnswers().size() == 2) {
                    // Get correct id/enum value object from answerTypeOptions
                    ValuesBean valuesBean = viewHelperTag.getAnswers().get(0);
                    if (valuesBean != null) {
                        listener.onButtonClicked(valuesBean, viewHelperTag);
                    }
                } else {
                    // Yes no options not set in answerTypeOptions. Use default yes
                    listener.onButtonClicked("Yes", viewHelperTag);
                }

            });
            // No button listener
            layoutNo.setOnClickListener(v -> {
                // Select no button
                selectYesNo(activity, textYes, layoutYes, R.color.colorAccent, R.drawable.border_rectangle_blue, textNo, layoutNo,
                        R.color.white, R.drawable.rectangle_blue);
                // Mirrors the yes handler with index 1; the highlight is applied before the
                // listener runs, whatever the listener does.
                ViewHelper viewHelperTag = (ViewHelper) linearBoolean.getTag();
                if (viewHelperTag.getAnswers() != null && viewHelperTag.getAnswers().size() == 2) {
                    // Get correct id/enum value object from answerTypeOptions
                    ValuesBean valuesBean = viewHelperTag.getAnswers().get(1);
                    if (valuesBean != null) {
                        listener.onButtonClicked(valuesBean, viewHelperTag);
                    }
                } else {
                    // Yes no options not set in answerTypeOptions. Use default no
                    listener.onButtonClicked("No", viewHelperTag);
                }

            });
        }

        return booleanV;
    }

    /**
     * The yes text/layout pair gets yesColor and yesBackgroundId, the no pair gets noColor and
     * noBackgroundId. White with rectangle_blue marks a button as selected.
     */
    private static void selectYesNo(Activity activity, TextView textYes, RelativeLayout layoutYes, int yesColor, int yesBackgroundId, TextView textNo, RelativeLayout layoutNo, int noColor, int noBackgroundId) {
        // The two pairs are painted independently, so the order of these calls has no visible
        // effect.
        textNo.setTextColor(activity.getResources().getColor(noColor));
        layoutNo.setBackgroundResource(noBackgroundId);
        textYes.setTextColor(activity.getResources().getColor(yesColor));
        layoutYes.setBackgroundResource(yesBackgroundId);
    }

    /**
     * Sets the button text to the option's display name in the chosen language and stores the
     * option as the text view's tag. The button is highlighted only when the first stored answer's
     * id equals this option's id; for example, an answer id equal to option 0's id selects yes. A
     * null answerHelper or a missing answer id leaves the button unchanged.
     */
    private static void setOptionButton(Activity activity, boolean isDefaultLanguage, TextView textView, RelativeLayout relativeLayout, ValuesBean value, ViewAnswerHelper answerHelper) {
        textView.setText(value.getDisplayName(isDefaultLanguage));
        textView.setTag(value);
        // The comparison calls equals on the stored answer id, so a null option id on the
        // right-hand side does not match.
        if (answerHelper != null
                && answerHelper.getValues() != null && answerHelper.getValues().size() > 0
                && answerHelper.getValues().get(0) != null
                && answerHelper.getValues().get(0).getId() != null
                && (answerHelper.getValues().get(0).getId().equals(value.getId()))) {
            textView.setTextColor(activity.getResources().getColor(R.color.white));
            relativeLayout.setBackgroundResource(R.drawable.rectangle_blue);
        }
    }
}
