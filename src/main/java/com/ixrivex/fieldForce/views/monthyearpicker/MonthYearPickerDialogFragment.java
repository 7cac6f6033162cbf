/*
 * Builds its dialog from fragment arguments in onCreateDialog: the min and max times become
 * Calendars, the year spinner covers their years, and setMonthRange narrows the month spinner
 * every time the year changes. Both spinners' values are saved in onSaveInstanceState under the
 * same keys as the arguments, so after recreation they replace the initial month and year. Without
 * a given title, each spinner change rewrites the dialog title through updateTitle. The listener
 * is a plain field, so it is not kept when the fragment is recreated.
 */
package com.ixrivex.fieldForce.views.monthyearpicker;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixrivex.fieldForce.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dialog with a month spinner and a year spinner (layout month_year_picker, NumberPickers
 * myp_month and myp_year). Only months between minDate and maxDate can be picked: in the first and
 * last year the month spinner is cut to the allowed months. OK reports the year and the 0-based
 * month to the OnDateSetListener. Month names are the locale's short names; without a title the
 * dialog shows the chosen month and year as its title.
 */
public class MonthYearPickerDialogFragment extends DialogFragment {

    /**
     * monthOfYear is 0-based, as in Calendar.MONTH.
     */
    public interface OnDateSetListener {
        void onDateSet(int year, int monthOfYear);
    }

    /**
     * Keys used both for the arguments and for the saved state.
     */
    private static final String ARG_MONTH = "month";
    private static final String ARG_YEAR = "year";
    private static final String ARG_MIN_DATE = "minDate";
    private static final String ARG_MAX_DATE = "maxDate";
    private static final String ARG_TITLE = "title";
    private static final String ARG_LOCALE = "locale";

    private OnDateSetListener onDateSetListener;
    private NumberPicker monthPicker;
    private NumberPicker yearPicker;
    private String[] monthNames;
    private Calendar minCalendar;
    private Calendar maxCalendar;
    private Locale locale;
    private String title;
    private AlertDialog dialog;

    /**
     * monthIndex (0-based) and year are the month shown first, moved inside the allowed range if
     * needed; minDate and maxDate are in milliseconds; a null title shows the chosen month; a null
     * locale uses the default one.
     */
    public static MonthYearPickerDialogFragment getInstance(int monthIndex, int year, long minDate, long maxDate, String title, Locale locale) {
        MonthYearPickerDialogFragment fragment = new MonthYearPickerDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MONTH, monthIndex);
        args.putInt(ARG_YEAR, year);
        args.putLong(ARG_MIN_DATE, minDate);
        args.putLong(ARG_MAX_DATE, maxDate);
        args.putString(ARG_TITLE, title);
        // The default locale is resolved when the instance is created and stored with the
        // arguments.
        args.putSerializable(ARG_LOCALE, locale != null ? locale : Locale.getDefault());
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnDateSetListener(OnDateSetListener onDateSetListener) {
        this.onDateSetListener = onDateSetListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Missing arguments fall back to an empty Bundle, where every getter below returns its
        // default, the current time for both bounds.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        locale = (Locale) args.getSerializable(ARG_LOCALE);
        if (locale == null) {
            locale = Locale.getDefault();
        }
        title = args.getString(ARG_TITLE);
        minCalendar = Calendar.getInstance(locale);
        minCalendar.setTimeInMillis(args.getLong(ARG_MIN_DATE, minCalendar.getTimeInMillis()));
        maxCalendar = Calendar.getInstance(locale);
        maxCalendar.setTimeInMillis(args.getLong(ARG_MAX_DATE, maxCalendar.getTimeInMillis()));
        // An inverted range collapses to the single month of minDate.
        if (maxCalendar.before(minCalendar)) {
            maxCalendar.setTimeInMillis(minCalendar.getTimeInMillis());
        }
        // getShortMonths can return a thirteenth entry for calendars with thirteen months; only
        // twelve are kept so that indexes match Calendar.MONTH.
        monthNames = Arrays.copyOf(new DateFormatSymbols(locale).getShortMonths(), 12);

        int year = args.getInt(ARG_YEAR, minCalendar.get(Calendar.YEAR));
        int month = args.getInt(ARG_MONTH, minCalendar.get(Calendar.MONTH));
        // Saved spinner values win over the arguments after recreation.
        if (savedInstanceState != null) {
            year = savedInstanceState.getInt(ARG_YEAR, year);
            month = savedInstanceState.getInt(ARG_MONTH, month);
        }

        // Inflated without a parent because the AlertDialog places the view itself.
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.month_year_picker, null);
        monthPicker = view.findViewById(R.id.myp_month);
        yearPicker = view.findViewById(R.id.myp_year);

        int minYear = minCalendar.get(Calendar.YEAR);
        int maxYear = maxCalendar.get(Calendar.YEAR);
        // The year is clamped into the range here; a month outside its year's range is clamped by
        // setMonthRange.
        year = Math.max(minYear, Math.min(maxYear, year));
        yearPicker.setMinValue(minYear);
        yearPicker.setMaxValue(maxYear);
        // Wrapping is off so the wheel stops at the range ends instead of cycling from the last
        // year back to the first.
        yearPicker.setWrapSelectorWheel(false);
        yearPicker.setValue(year);
        monthPicker.setWrapSelectorWheel(false);
        setMonthRange(year, month);

        yearPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            // The current month carries over to the new year, clamped: with a minimum of March
            // 2020, moving from January 2021 to 2020 selects March.
            setMonthRange(newVal, monthPicker.getValue());
            updateTitle();
        });
        monthPicker.setOnValueChangedListener((picker, oldVal, newVal) -> updateTitle());

        // titleText reads both spinners, so the builder has to come after they are set up.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setView(view)
                .setTitle(titleText())
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    // Values typed into a spinner's field are taken before reading.
                    monthPicker.clearFocus();
                    yearPicker.clearFocus();
                    if (onDateSetListener != null) {
                        // The month is 0-based because the picker's range uses Calendar month
                        // constants.
                        onDateSetListener.onDateSet(yearPicker.getValue(), monthPicker.getValue());
                    }
                })
                .setNegativeButton(android.R.string.cancel, (d, which) -> d.dismiss());
        dialog = builder.create();
        return dialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The spinners are null if onCreateDialog has not run, and nothing extra is saved then.
        if (yearPicker != null && monthPicker != null) {
            outState.putInt(ARG_YEAR, yearPicker.getValue());
            outState.putInt(ARG_MONTH, monthPicker.getValue());
        }
    }

    /**
     * Limits the month spinner to the months of year inside [min, max] and selects month, or the
     * nearest allowed month.
     */
    private void setMonthRange(int year, int month) {
        // Example: min 15 March 2020 and max 10 August 2022 give March to December for 2020,
        // January to August for 2022 and all twelve months for 2021.
        int first = year == minCalendar.get(Calendar.YEAR) ? minCalendar.get(Calendar.MONTH) : Calendar.JANUARY;
        int last = year == maxCalendar.get(Calendar.YEAR) ? maxCalendar.get(Calendar.MONTH) : Calendar.DECEMBER;
        // The shown names must be cleared first: NumberPicker checks them against the new range.
        monthPicker.setDisplayedValues(null);
        monthPicker.setMinValue(first);
        monthPicker.setMaxValue(last);
        // Displayed names start at the min value, so slicing monthNames from first keeps values
        // and names aligned: value 2 shows monthNames[2].
        monthPicker.setDisplayedValues(Arrays.copyOfRange(monthNames, first, last + 1));
        monthPicker.setValue(Math.max(first, Math.min(last, month)));
    }

    private String titleText() {
        if (title != null) {
            return title;
        }
        Calendar calendar = Calendar.getInstance(locale);
        // Day 1 is set first so that today's day does not roll a shorter month over into the next
        // one, as the 31st would turn February into March.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, yearPicker.getValue());
        calendar.set(Calendar.MONTH, monthPicker.getValue());
        // MMMM gives the full month name in the locale, unlike the short names in the spinner.
        return new SimpleDateFormat("MMMM yyyy", locale).format(calendar.getTime());
    }

    private void updateTitle() {
        // A fixed title is never replaced.
        if (dialog != null && title == null) {
            dialog.setTitle(titleText());
        }
    }
}
