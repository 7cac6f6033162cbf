/*
 * Opens Material Design date and time pickers and hands the user's choice back through the two
 * callback interfaces declared here. The public date overloads fill in defaults and funnel into
 * one private method, which settles a selected day and a lower and upper bound. That method then
 * shows either the month/year picker fragment or, through the second private method, a
 * MaterialDatePicker whose constraints and validators keep the choice inside those bounds. The
 * lower bound is converted to UTC midnight, because the date picker works in UTC-midnight day
 * values.
 */
package com.ixrivex.fieldForce.views;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.CompositeDateValidator;
import com.google.android.material.datepicker.DateValidatorPointBackward;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.utilities.LanguageHelper;
import com.ixrivex.fieldForce.utilities.dateTime.CalendarFormat;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.monthyearpicker.MonthYearPickerDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DatePicker {
    
    public interface dateListener{
        /**
         * Receives the picked day as the UTC-midnight Date, plus the text from
         * DateUtils.getDisplayedDate and DateUtils.getDefaultDate.
         */
        void datePicker(Date dateObj, String displayed, String defaultFormat);

        /**
         * Receives the last day of the chosen month from the month/year picker.
         */
        void monthPicker(Calendar calObj);
    }

    public interface timeListener{
        void timePicker(Date timeObj);
    }

    /**
     * Shows a 12-hour clock picker and reports only when the positive button is pressed.
     */
    public static void showTimePicker(FragmentManager manager, timeListener listener){
        MaterialTimePicker timePicker = new MaterialTimePicker.Builder().setTimeFormat(TimeFormat.CLOCK_12H).build();
        timePicker.addOnPositiveButtonClickListener(dialog -> {
            int hour = timePicker.getHour();
            int minute = timePicker.getMinute();
            // The result starts from the current moment, so its date is today and its seconds and
            // milliseconds are those of the confirm time.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, minute);
            listener.timePicker(cal.getTime());
        });
        timePicker.show(manager,timePicker.toString());
    }

    public static void showDatePicker(Activity activity, FragmentManager fragmentManager,String calendarFormatType, dateListener listener) {
        showDatePicker(activity,fragmentManager,calendarFormatType,null,null,listener);
    }

    // Year offsets default to one year back and ten years ahead of today.
    public static void showDatePicker(Activity activity, FragmentManager fragmentManager, String calendarFormatType, Integer minYearOffset, Integer maxYearOffset, dateListener listener) {
        // A null offset falls back to the default; for example, minYearOffset -2 puts the lower
        // bound two years before today.
        Integer minYears = minYearOffset == null ? -1 : minYearOffset;
        Integer maxYears = maxYearOffset == null ? 10 : maxYearOffset;
        Calendar selectedCalObj = DateTimeHelper.getCurrentCalendar();
        Calendar minCalObj = DateTimeHelper.getCurrentCalendar();
        minCalObj.add(Calendar.YEAR,minYears);
        Calendar maxCalObj = DateTimeHelper.getCurrentCalendar();
        maxCalObj.add(Calendar.YEAR,maxYears);
        // All three calendars are non-null, so the core method takes its first branch and uses
        // them as given.
        showDatePicker(activity,fragmentManager,calendarFormatType,selectedCalObj,minCalObj,maxCalObj,listener);
    }
    
    /**
     * Passes null calendars, so the core method builds the selection and bounds from today and
     * these month counts.
     */
    public static void showDatePicker(Activity activity, FragmentManager fragmentManager, String calendarFormatType, Integer maxMonths,Integer startMonthOffset,Integer minMonthsBack, dateListener listener) {
        showDatePicker(activity,fragmentManager,calendarFormatType,null,null,null,maxMonths,startMonthOffset,minMonthsBack,listener);
    }
    
    public static void showDatePicker(Activity activity, FragmentManager fragmentManager, String calendarFormatType, Calendar selectedCalObj,Calendar minCalObj,Calendar maxCalObj, dateListener listener) {
        showDatePicker(activity,fragmentManager,calendarFormatType,selectedCalObj,minCalObj,maxCalObj,null,null,null,listener);
    }

    /**
     * When all three calendars are given they are used unchanged; otherwise selection, minimum and
     * maximum start at today and are shifted by the month arguments, then snapped to month
     * boundaries.
     */
    private static void showDatePicker(Activity activity,FragmentManager fragmentManager, String calendarFormatType, Calendar selectedCalObj, Calendar minCalObj, Calendar maxCalObj, Integer maxMonths, Integer startMonthOffset, Integer minMonthsBack, dateListener listener) {
        // Only a MONTH format, compared ignoring case, selects the month/year picker; null or any
        // other format gives the day picker.
        boolean isMonthPicker = (calendarFormatType != null && calendarFormatType.equalsIgnoreCase(CalendarFormat.MONTH.getFormat()));
        int minYear,minMonth;
        if (selectedCalObj != null && minCalObj != null && maxCalObj != null){
            minYear = minCalObj.get(Calendar.YEAR);
            minMonth = minCalObj.get(Calendar.MONTH);
        }else {
            selectedCalObj = DateTimeHelper.getCurrentCalendar();
            minCalObj = DateTimeHelper.getCurrentCalendar();
            maxCalObj = DateTimeHelper.getCurrentCalendar();

            // Example with startMonthOffset 2 on 15 March: all three move forward three months to
            // 15 June, and June becomes the month picker's starting month.
            if (startMonthOffset != null && startMonthOffset > 0){
                selectedCalObj.add(Calendar.MONTH,startMonthOffset + 1);
                minCalObj.add(Calendar.MONTH,startMonthOffset + 1);
                maxCalObj.add(Calendar.MONTH,startMonthOffset + 1);
                minYear = minCalObj.get(Calendar.YEAR);
                minMonth = minCalObj.get(Calendar.MONTH);
            }else if (startMonthOffset != null && startMonthOffset == 0){
                selectedCalObj.add(Calendar.MONTH,startMonthOffset);
                minCalObj.add(Calendar.MONTH,startMonthOffset);
                maxCalObj.add(Calendar.MONTH,startMonthOffset);
                minYear = minCalObj.get(Calendar.YEAR);
                minMonth = minCalObj.get(Calendar.MONTH);
            }else {
                // The month picker's start month and year are read before minCalObj is moved back;
                // with minMonthsBack 2 on 15 March they stay March while the lower bound becomes
                // 15 January.
                minYear = minCalObj.get(Calendar.YEAR);
                minMonth = minCalObj.get(Calendar.MONTH);
                if (minMonthsBack != null && minMonthsBack > 0){
                    minCalObj.add(Calendar.MONTH,-minMonthsBack);
                }else if (minMonthsBack != null && minMonthsBack == 0){
                    minCalObj.add(Calendar.MONTH,minMonthsBack);
                }else {
                    minCalObj.add(Calendar.YEAR,-1);
                }
            }
            
            // With maxMonths 4 the maximum moves forward 3 months, so the range covers four months
            // counting the start month.
            if (maxMonths != null && maxMonths > 0){
                maxCalObj.add(Calendar.MONTH,maxMonths - 1);
            }else {
                maxCalObj.add(Calendar.YEAR,10);
            }

            // Selection and both bounds are moved to the first day of their months; the maximum is
            // then moved to its month's last day, so whole months stay inside the range.
            int day = minCalObj.getActualMinimum(Calendar.DAY_OF_MONTH);
            selectedCalObj.set(Calendar.DAY_OF_MONTH,day);
            minCalObj.set(Calendar.DAY_OF_MONTH,day);
            maxCalObj.set(Calendar.DAY_OF_MONTH,day);
            day = maxCalObj.getActualMaximum(Calendar.DAY_OF_MONTH);
            maxCalObj.set(Calendar.DAY_OF_MONTH,day);
        }
        if (isMonthPicker){
            LanguageHelper.updateLang(activity);
            // Passes the bounds as epoch milliseconds alongside the starting month and year read
            // above.
            MonthYearPickerDialogFragment fragment = MonthYearPickerDialogFragment.getInstance(minMonth,minYear,minCalObj.getTimeInMillis(),maxCalObj.getTimeInMillis(),null,Locale.getDefault());
            fragment.setOnDateSetListener((year, month) -> {
                Calendar calObj = DateTimeHelper.getCurrentCalendar();
                // The day is set to 1 before the month and year are changed, so a day like the
                // 31st cannot roll into the next month; then the month's last day is used, for
                // example the 29th for February 2024.
                calObj.set(Calendar.DAY_OF_MONTH,1);
                calObj.set(Calendar.MONTH,month);
                calObj.set(Calendar.YEAR,year);
                int day = calObj.getActualMaximum(Calendar.DAY_OF_MONTH);
                calObj.set(Calendar.DAY_OF_MONTH,day);
                listener.monthPicker(calObj);
            });
            fragment.show(fragmentManager, null);
        }else {
            showDatePicker(fragmentManager,selectedCalObj,minCalObj,maxCalObj,listener);
        }
    }

    /**
     * Builds the date picker's constraints from the optional bounds; any null calendar simply
     * leaves that side unbounded.
     */
    private static void showDatePicker(FragmentManager fragmentManager,Calendar selectedCalObj, Calendar minCalObj, Calendar maxCalObj, dateListener listener){
        CalendarConstraints.Builder constraintsBuilder = new CalendarConstraints.Builder();
        List<CalendarConstraints.DateValidator> validators = new ArrayList<>();
        if (minCalObj != null) {
            // Days earlier than the UTC midnight of the minimum's local date are disabled, so the
            // minimum day itself stays selectable.
            validators.add(DateValidatorPointForward.from(utcStartOfDay(minCalObj)));
            constraintsBuilder.setStart(minCalObj.getTimeInMillis());
        }
        if (maxCalObj != null){
            // Days later than the maximum's instant are disabled.
            validators.add(DateValidatorPointBackward.before(maxCalObj.getTimeInMillis()));
            constraintsBuilder.setEnd(maxCalObj.getTimeInMillis());
        }
        if (!validators.isEmpty()) {
            // A day must pass every validator added above to be enabled.
            CalendarConstraints.DateValidator composite = CompositeDateValidator.allOf(validators);
            constraintsBuilder.setValidator((CompositeDateValidator) composite);
        }
        MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
        if (selectedCalObj != null){
            builder.setSelection(selectedCalObj.getTimeInMillis());
        }
        builder.setTheme(R.style.Widget_AppTheme_MaterialDatePicker);
        builder.setCalendarConstraints(constraintsBuilder.build());
        MaterialDatePicker<Long> datePicker = builder.build();
        // The picker delivers the chosen day as UTC-midnight milliseconds, which is wrapped in a
        // Date and formatted both ways for the listener.
        datePicker.addOnPositiveButtonClickListener((MaterialPickerOnPositiveButtonClickListener<Long>) aLong -> {
            Date dateObj = new Date(aLong);
            String selectedDateTemp = DateUtils.getDefaultDate(dateObj);
            listener.datePicker(dateObj,DateUtils.getDisplayedDate(dateObj),selectedDateTemp);
        });
        datePicker.show(fragmentManager, datePicker.toString());
    }

    // Picker days are UTC midnight, so the lower bound is taken as UTC midnight of its local date.
    private static long utcStartOfDay(Calendar calObj){
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() resets every field, including hour, minute, second and millisecond, so only the
        // copied year, month and day define the result; for example, a local date of 5 May gives
        // 00:00 UTC on 5 May.
        utc.clear();
        utc.set(calObj.get(Calendar.YEAR), calObj.get(Calendar.MONTH), calObj.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis();
    }
}
