/*
 * Manages a from/to date range shown in two text fields of a given view and offers static helpers
 * that format or parse dates and check them against the current time. Tapping either field opens
 * DatePicker with the matching bounds, and each choice updates the stored Calendar and its text.
 * The from-date picker may range from ten years back up to today, or ten years ahead when
 * requested, and the to-date picker cannot go earlier than the current from-date. Choosing or
 * setting a from-date after the to-date moves the to-date up to match.
 */
package com.ixrivex.fieldForce.views;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.LanguageHelper;
import com.ixrivex.fieldForce.utilities.dateTime.CalendarFormat;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeFormat;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    private final Activity activity;
    private final FragmentManager manager;
    private Calendar selectedDateFromCal;
    private Calendar selectedDateToCal;
    /**
     * Lower bound for the to-date picker; it is assigned the same Calendar object as
     * selectedDateFromCal, so it always follows the from-date.
     */
    private Calendar minDateToCal;
    /**
     * Fixed when the object is built: the earliest from-date is ten years back, and maxDateCal
     * caps both pickers.
     */
    private final Calendar minDateFromCal,maxDateCal;
    private final Button search_button;
    private final TextView item_date_from,item_date_to;

    public Calendar getSelectedDateFromCal() {
        return selectedDateFromCal;
    }

    public Calendar getSelectedDateToCal() {
        return selectedDateToCal;
    }

    public Button getSearch_button() {
        return search_button;
    }

    public DateUtils(Activity activity, FragmentManager manager, View view){
        this(activity,manager,view,false);
    }

    /**
     * The view must hold the lblFrom, lblTo, item_date_from, item_date_to and search_button
     * widgets; any missing one fails at its lookup.
     */
    public DateUtils(Activity activity, FragmentManager manager, View view, boolean isMaxDateInFuture) {
        this.activity = activity;
        this.manager = manager;
        ((TextView)view.findViewById(R.id.lblFrom)).setTypeface(AppHelper.getTypefaceLight(activity));
        ((TextView)view.findViewById(R.id.lblTo)).setTypeface(AppHelper.getTypefaceLight(activity));
        item_date_from = view.findViewById(R.id.item_date_from);
        item_date_from.setTypeface(AppHelper.getTypefaceLight(activity));
        item_date_to = view.findViewById(R.id.item_date_to);
        item_date_to.setTypeface(AppHelper.getTypefaceLight(activity));
        search_button = view.findViewById(R.id.search_button);
        search_button.setTypeface(AppHelper.getTypefaceLight(activity));
        selectedDateFromCal = DateTimeHelper.getCurrentCalendar();
        selectedDateToCal = DateTimeHelper.getCurrentCalendar();
        // Shared reference rather than a copy: changing one Calendar changes the other.
        minDateToCal = selectedDateFromCal;
        minDateFromCal = DateTimeHelper.getCurrentCalendar();
        minDateFromCal.add(Calendar.YEAR,-10);
        maxDateCal = DateTimeHelper.getCurrentCalendar();
        // With false the maximum stays at the construction moment, so neither picker allows a
        // future day.
        if (isMaxDateInFuture) {
            maxDateCal.add(Calendar.YEAR,10);
        }
        item_date_from.setText(getDisplayedDate(selectedDateFromCal.getTime()));
        item_date_to.setText(getDisplayedDate(selectedDateFromCal.getTime()));

        // Each date field opens its own picker when tapped.
        item_date_from.setOnClickListener(view1 -> selectFromDate());
        item_date_to.setOnClickListener(view12 -> selectToDate());
    }

    public void selectFromDate(){
        LanguageHelper.updateLang(activity);
        // The picker opens only when checkAutoDateTime returns true; otherwise the tap does
        // nothing.
        if (DateTimeHelper.checkAutoDateTime(activity)){
            DatePicker.showDatePicker(activity, manager, CalendarFormat.DAY.getFormat(), selectedDateFromCal, minDateFromCal, maxDateCal, new DatePicker.dateListener() {
                @Override
                public void datePicker(Date dateObj, String displayed, String defaultFormat) {
                    // A new Calendar replaces the old one, and minDateToCal is pointed at it below
                    // so the two stay shared.
                    selectedDateFromCal = DateTimeHelper.getCurrentCalendar();
                    selectedDateFromCal.setTime(dateObj);
                    item_date_from.setText(displayed);
                    minDateToCal = selectedDateFromCal;
                    // Moves the to-date up to the new from-date, using its own copy of the
                    // Calendar.
                    if (selectedDateToCal.before(minDateToCal)){
                        selectedDateToCal = (Calendar) minDateToCal.clone();
                        item_date_to.setText(getDisplayedDate(selectedDateToCal.getTime()));
                    }
                }

                @Override
                public void monthPicker(Calendar calObj) { }
            });
        }
    }

    public void selectToDate(){
        LanguageHelper.updateLang(activity);
        if (DateTimeHelper.checkAutoDateTime(activity)){
            // Uses the current from-date as the lower bound, so a to-date earlier than the
            // from-date cannot be picked.
            DatePicker.showDatePicker(activity, manager, CalendarFormat.DAY.getFormat(), selectedDateToCal, minDateToCal,maxDateCal, new DatePicker.dateListener() {
                @Override
                public void datePicker(Date dateObj, String displayed, String defaultFormat) {
                    if (dateObj != null) {
                        selectedDateToCal = DateTimeHelper.getCurrentCalendar();
                        selectedDateToCal.setTime(dateObj);
                        item_date_to.setText(displayed);
                    }
                }

                @Override
                public void monthPicker(Calendar calObj) { }
            });
        }
    }

    /**
     * Sets the range in code: the to-date is applied first, then the from-date, which can still
     * pull the to-date up; for example, from 10 June and to 5 June both end up showing 10 June.
     */
    public void displayFromToDate(Date fromDateObj,Date toDateObj){
        if (toDateObj != null) {
            // Changes the existing Calendar object, so a Calendar obtained earlier from
            // getSelectedDateToCal also changes.
            selectedDateToCal.setTime(toDateObj);
            item_date_to.setText(getDisplayedDate(toDateObj));
        }
        if (fromDateObj != null) {
            selectedDateFromCal.setTime(fromDateObj);
            // This updates the same object as selectedDateFromCal above, because the two fields
            // share it.
            minDateToCal.setTime(fromDateObj);
            item_date_from.setText(getDisplayedDate(fromDateObj));
            if (selectedDateToCal.before(minDateToCal)){
                selectedDateToCal.setTime(fromDateObj);
                item_date_to.setText(getDisplayedDate(fromDateObj));
            }
        }
    }

    /**
     * These formatters accept a Date or a Long of epoch milliseconds; null or any other type gives
     * an empty string.
     */
    public static String getDisplayedTime(Object timeObj){
        if (timeObj != null) {
            if (timeObj instanceof Date) {
                Date t = (Date) timeObj;
                return DateTimeFormat.hm_a.getDateFormat().format(t);
            }
            if (timeObj instanceof Long) {
                Long t = (Long) timeObj;
                Date time = new Date(t);
                return DateTimeFormat.hm_a.getDateFormat().format(time);
            }
        }
        return "";
    }

    public static String getDefaultTime(Object timeObj){
        if (timeObj != null) {
            if (timeObj instanceof Date) {
                Date t = (Date) timeObj;
                return DateTimeFormat.default_hm_a.getDateFormat().format(t);
            }
            if (timeObj instanceof Long) {
                Long t = (Long) timeObj;
                Date time = new Date(t);
                return DateTimeFormat.default_hm_a.getDateFormat().format(time);
            }
        }
        return "";
    }

    public static String getDisplayedDate(Object timeObj){
        if (timeObj != null) {
            if (timeObj instanceof Date) {
                Date t = (Date) timeObj;
                return DateTimeFormat.dd_mm_yyyy.getDateFormat().format(t);
            }
            if (timeObj instanceof Long) {
                Long t = (Long) timeObj;
                Date time = new Date(t);
                return DateTimeFormat.dd_mm_yyyy.getDateFormat().format(time);
            }
        }
        return "";
    }

    public static String getDefaultDate(Object timeObj){
        if (timeObj != null) {
            if (timeObj instanceof Date) {
                Date t = (Date) timeObj;
                return DateTimeFormat.default_dd_mmm_yyyy.getDateFormat().format(t);
            }
            if (timeObj instanceof Long) {
                Long t = (Long) timeObj;
                Date time = new Date(t);
                return DateTimeFormat.default_dd_mmm_yyyy.getDateFormat().format(time);
            }
        }
        return "";
    }

    /**
     * These parsers return null on any failure, including unparsable or null text, so callers must
     * check for null.
     */
    public static Date parseDefault_dd_mmm_yyyyToDate(String date){
        try {
            return DateTimeFormat.default_dd_mmm_yyyy.getDateFormat().parse(date);
        }catch (Exception e){
            return null;
        }
    }

    public static Date parseDefault_dd_mmm_yyToDate(String time){
        try {
            return DateTimeFormat.default_dd_mmm_yy.getDateFormat().parse(time);
        }catch (Exception e){
            return null;
        }
    }

    public static Date parseDefault_hm_aToDate(String time){
        try {
            return DateTimeFormat.default_hm_a.getDateFormat().parse(time);
        }catch (Exception e){
            return null;
        }
    }

    public static Date parseDefault_hmToDate(String time){
        try {
            return DateTimeFormat.default_hm.getDateFormat().parse(time);
        }catch (Exception e){
            return null;
        }
    }

    /**
     * True when the basic date is not after now and the extend date is not before now; a null or
     * unsupported value passes its side. Equal text from getDefaultDate also counts as passing, so
     * two instants that this format renders alike are treated as the same.
     */
    public static boolean isDateValid(Object basicDateObj, Object extendDateObj){
        Date newDate = DateTimeHelper.getCurrentDateTime();
        String newDateStr = getDefaultDate(newDate);
        Date basicDate = null;
        Date extendDate = null;
        if (basicDateObj != null) {
            if (basicDateObj instanceof Date) {
                basicDate = (Date) basicDateObj;
            } else if (basicDateObj instanceof Long) {
                Long t = (Long) basicDateObj;
                basicDate = new Date(t);
            }
        }
        if (extendDateObj != null) {
            if (extendDateObj instanceof Date) {
                extendDate = (Date) extendDateObj;
            } else if (extendDateObj instanceof Long) {
                Long t = (Long) extendDateObj;
                extendDate = new Date (t);
            }
        }
        // Missing dates get empty text, which never equals the formatted current date, but the
        // null checks below already let them pass.
        String basicDateStr = (basicDate != null) ? getDefaultDate(basicDate) : "";
        String extendDateStr = (extendDate != null) ? getDefaultDate(extendDate) : "";
        return (basicDate == null || newDateStr.equals(basicDateStr) || basicDate.getTime() <= newDate.getTime())
                && (extendDate == null || newDateStr.equals(extendDateStr) || extendDate.getTime() >= newDate.getTime());
    }
}
