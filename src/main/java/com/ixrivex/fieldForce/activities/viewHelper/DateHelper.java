/*
 * Builds a survey row that shows a date or time answer and lets the user pick a new one, passing
 * the picked value to a listener. Whether the row is a time row is decided once, by lowercasing
 * the question's answer type options and comparing them with AnswerType.o_TIME's name. That flag
 * is stored as the tag of the required label, and the click handler reads it back. The stored
 * answer is parsed with the default format for its kind and shown in display format. On a parse
 * exception the raw value is shown, and with no value a select hint appears. The listener receives
 * a value string separate from the displayed text.
 */
package com.ixrivex.fieldForce.activities.viewHelper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.AnswerType;
import com.ixrivex.fieldForce.interfaces.ViewAnswerHelper;
import com.ixrivex.fieldForce.interfaces.ViewHelper;
import com.ixrivex.fieldForce.objects.checkList.ValuesBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.LanguageHelper;
import com.ixrivex.fieldForce.utilities.dateTime.CalendarFormat;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.DatePicker;
import com.ixrivex.fieldForce.views.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class DateHelper {

    /**
     * objectValue is the time from DateUtils.getDefaultTime or the date picker's value string, not
     * the text shown in the row.
     */
    public interface onClickListener {
        void onButtonClicked(String objectValue, ViewHelper viewHelper);
    }

    public static View getView(final Activity activity, FragmentManager fragmentManager, boolean isDefaultLanguage, ViewHelper viewHelper, ViewAnswerHelper viewAnswerHelper,
                               final onClickListener listener) {
        return getView(activity, fragmentManager, isDefaultLanguage, viewHelper, viewAnswerHelper, true, listener);
    }

    public static View getView(final Activity activity, FragmentManager fragmentManager, boolean isDefaultLanguage,
                               ViewHelper viewHelper,
                               ViewAnswerHelper answerHelper, boolean enable,
                               final onClickListener listener) {
        final View childViewDate = LayoutInflater.from(activity).inflate(R.layout.survey_list_item_date, null);
        // The question is stored on the root view tag and read back inside the picker callbacks,
        // after the picker closes.
        childViewDate.setTag(viewHelper);
        // Date label
        TextView labelDate = childViewDate.findViewById(R.id.labelDate);
        labelDate.setVisibility(View.GONE);
        if (viewHelper.getAnswerLabel(isDefaultLanguage) != null && !viewHelper.getAnswerLabel(isDefaultLanguage).equals("")) {
            labelDate.setVisibility(View.VISIBLE);
            labelDate.setTypeface(AppHelper.getTypefaceMedium(activity));
            labelDate.setText(viewHelper.getAnswerLabel(isDefaultLanguage));
        }
        // Date/time text display
        final TextView txtDate = childViewDate.findViewById(R.id.txtDate);
        txtDate.setTypeface(AppHelper.getTypefaceMedium(activity));
        // Required label
        final TextView txtRequired = childViewDate.findViewById(R.id.txtRequired);
        txtRequired.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtRequired.setVisibility(View.GONE);
        if (viewHelper.getIsRequired()) {
            txtRequired.setVisibility(View.VISIBLE);
        }
        // Only the options string is lowercased, so a match requires o_TIME's name to be
        // lowercase; a null options string always gives a date row.
        boolean isTime = (viewHelper.getAnswerTypeOptions() != null
                && AnswerType.o_TIME.getName().equals(viewHelper.getAnswerTypeOptions().toLowerCase()));
        // The flag is carried on the required label's tag so the click handler can read it; hiding
        // the label does not affect it.
        txtRequired.setTag(isTime);
        // Set default
        if (answerHelper != null && answerHelper.getValues() != null
                && answerHelper.getValues().size() > 0 && answerHelper.getValues().get(0) != null
                && answerHelper.getValues().get(0).getValue() != null
                && !answerHelper.getValues().get(0).getValue().equals("")
        ) {
            // Any exception from parsing or formatting falls to the catch, which shows the raw
            // stored value. A parser that returns null instead leaves the text empty, because
            // txtDisplay stays "".
            try {
                String txtDisplay = "";
                if (isTime) {
                    Date dateTime = DateUtils.parseDefault_hm_aToDate(String.valueOf(answerHelper.getValues().get(0).getValue()));
                    if (dateTime != null) {
                        txtDisplay = DateUtils.getDisplayedTime(dateTime);
                    }
                } else {
                    Date date = DateUtils.parseDefault_dd_mmm_yyToDate(String.valueOf(answerHelper.getValues().get(0).getValue()));
                    if (date != null) {
                        txtDisplay = DateUtils.getDisplayedDate(date);
                    }

                }
                txtDate.setText(txtDisplay);
            } catch (Exception e) {
                // Default or previous value not in a date format or is missing, just set as the value.
                txtDate.setText(String.valueOf(answerHelper.getValues().get(0).getValue()));
            }
        } else {
            // Set the default hint "select time" or "select date"
            if (isTime) {
                txtDate.setText(activity.getResources().getString(R.string.select_time));
            } else {
                txtDate.setText(activity.getResources().getString(R.string.select_date));
            }

        }
        // Set enable
        txtDate.setEnabled(enable);
        // Without a FragmentManager no click handler is set, so the row is display-only even when
        // enabled.
        if (enable && fragmentManager != null) {
            // Date text listener
            txtDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Show date pickers
                    Boolean isTime = (Boolean) txtRequired.getTag();
                    // The app language is refreshed on each tap, before either picker is shown.
                    LanguageHelper.updateLang(activity);
                    if (isTime != null && isTime) {
                        // Picker with hours and minutes
                        DatePicker.showTimePicker(fragmentManager, updatedTime -> {
                            // The picked time's milliseconds feed both the displayed text and the
                            // value sent to the listener; the text changes even when no question
                            // tag is found.
                            txtDate.setText(DateUtils.getDisplayedTime(Long.valueOf(updatedTime.getTime())));
                            String selectedTime = DateUtils.getDefaultTime(updatedTime.getTime());
                            ViewHelper viewHelperTag = (ViewHelper) childViewDate.getTag();
                            if (viewHelperTag != null) {
                                listener.onButtonClicked(selectedTime, viewHelperTag);
                            }
                        });
                    } else {
                        // Date picker with Years month and day
                        if (DateTimeHelper.checkAutoDateTime(activity)) {
                            // Shown only when DateTimeHelper.checkAutoDateTime returns true;
                            // otherwise tapping a date row opens nothing.
                            DatePicker.showDatePicker(activity, fragmentManager, CalendarFormat.DAY.getFormat(), -10, null, new DatePicker.dateListener() {
                                @Override
                                public void datePicker(Date updateDate, String displayed, String value) {
                                    // The picker supplies display text and a value separately; the
                                    // row shows the display text and the listener gets the value.
                                    txtDate.setText(displayed);
                                    ViewHelper viewHelperTag = (ViewHelper) childViewDate.getTag();
                                    if (viewHelperTag != null) {
                                        listener.onButtonClicked(value, viewHelperTag);
                                    }

                                }

                                @Override
                                public void monthPicker(Calendar calendar) {
                                    // Not used for day selection
                                }
                            });
                        }

                    }
                }
            });
        }

        return childViewDate;
    }

}
