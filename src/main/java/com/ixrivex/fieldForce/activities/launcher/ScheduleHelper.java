/*
 * Decides which schedule entries to show and whether the cached schedule must be refreshed or
 * discarded. checkingDaysBehindDaysAhead cuts a schedule list down to today's entry plus a window
 * of neighbouring list positions, sized by the days-behind and days-ahead values in
 * AppPreferences. CheckingDateForUpdatingSchedule.invoke compares the stored last-update date with
 * today and with the start of the company's week. When the cache predates the current week, it
 * clears DataModel's schedules, the stored last-update value and the NoSql userSchedule object.
 * Callers read isUpdate and isDeleteSchedule only after invoke, which resets both flags on every
 * call.
 */
package com.ixrivex.fieldForce.activities.launcher;

import android.app.Activity;
import android.util.Log;

import com.ixrivex.fieldForce.activities.SplashActivity;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.FistDayOfWeek;
import com.ixrivex.fieldForce.objects.CompanyBean;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.EmployeeBean;
import com.ixrivex.fieldForce.objects.UserSchedule;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScheduleHelper {
    private static ScheduleHelper INSTANCE;

    /**
     * Creates the shared instance on the first call and returns that same instance on later calls.
     */
    public static ScheduleHelper getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new ScheduleHelper();
        }
        return INSTANCE;
    }


    /**
     * Builds a new list and leaves userScheduleList unchanged. When both limits are null or
     * negative, the whole list is copied. Otherwise the result holds each entry dated today,
     * preceded by up to daysBehind entries and followed by up to daysAhead entries, counted as
     * list positions. A null or negative limit keeps every entry on that side, and a limit of zero
     * keeps none. Example: size 7, today at index 5, daysBehind 2 and daysAhead 3 give indices 3,
     * 4, 5 and 6, because the end of 9 is capped to 7.
     */
    public List<UserSchedule> checkingDaysBehindDaysAhead(Activity activity, List<UserSchedule> userScheduleList){
        Integer daysBehind = AppPreferences.getInstance(activity).getDaysBehind();
        Integer daysAhead = AppPreferences.getInstance(activity).getDaysAhead();
        List<UserSchedule> all_userSchedules_behind_ahead = new ArrayList<UserSchedule>();
        if((daysBehind == null || daysBehind < 0) && (daysAhead == null || daysAhead < 0)){
            all_userSchedules_behind_ahead.addAll(userScheduleList);
        }else{
            try{
                String today = DateUtils.getDefaultDate(DateTimeHelper.getCurrentDateTime());

                // These flags flip at the first entry dated today and decide which side a
                // non-today entry falls on.
                boolean foundToday = false;
                boolean beforeToday = true;
                boolean afterToday = false;
                for(int i = 0; i < userScheduleList.size(); i++ ){
                    if(DateUtils.getDefaultDate(userScheduleList.get(i).getScheduleDate()).equals(today)){
                        foundToday = true;
                        beforeToday = false;
                        afterToday = true;
                        // Each entry dated today adds its own window, so several entries on the
                        // same day give overlapping windows that can repeat items.
                        if(daysBehind != null && daysBehind > 0){
                            // The start is clamped at 0: today at index 1 with daysBehind 3 gives
                            // a start of -2, so only index 0 is added.
                            int startPosition = i - daysBehind;
                            if(startPosition < 0)
                                startPosition = 0;
                            for(int j = startPosition; j < i; j++){
                                all_userSchedules_behind_ahead.add(userScheduleList.get(j));
                            }
                        }
                        all_userSchedules_behind_ahead.add(userScheduleList.get(i));

                        if(daysAhead != null && daysAhead > 0){
                            int startPosition = i + 1;
                            if(startPosition > userScheduleList.size())
                                startPosition = userScheduleList.size();
                            int endPosition = (i + 1) + daysAhead;
                            if(endPosition > userScheduleList.size())
                                endPosition = userScheduleList.size();

                            for(int j = startPosition; j < endPosition; j++){
                                all_userSchedules_behind_ahead.add(userScheduleList.get(j));
                            }
                        }

                    }else{
                        if(beforeToday && (daysBehind == null || daysBehind < 0)){
                            all_userSchedules_behind_ahead.add(userScheduleList.get(i));
                        }
                        if(afterToday && (daysAhead == null || daysAhead < 0)){
                            all_userSchedules_behind_ahead.add(userScheduleList.get(i));
                        }
                    }
                }

                // If no entry is dated today, nothing is returned, not even entries already kept
                // from an unlimited side.
                if(!foundToday){
                    all_userSchedules_behind_ahead = new ArrayList<UserSchedule>();
                }

            }catch (Exception ex){
                // A failure while formatting dates yields an empty list rather than a partial one.
                all_userSchedules_behind_ahead = new ArrayList<UserSchedule>();
            }
        }

        return all_userSchedules_behind_ahead;
    }


    public static class CheckingDateForUpdatingSchedule {
        private boolean update;
        private boolean deleteSchedule;

        public boolean isUpdate() {
            return update;
        }

        public boolean isDeleteSchedule() {
            return deleteSchedule;
        }

        /**
         * Steps run in order, and each of the first three returns as soon as it fires. A missing
         * last update sets update. A last update older than the current company week wipes the
         * cache and sets both flags. A last update other than today sets update. Otherwise, an
         * app-version mismatch sets update.
         */
        public CheckingDateForUpdatingSchedule invoke(Activity activity) {
            update = false;
            deleteSchedule = false;

            String lastUpdate = AppPreferences.getInstance(activity).getLastUpdate();
            // Only the in-memory schedules are cleared here; the stored userSchedule object is
            // left in place.
            if (lastUpdate == null || lastUpdate.equals("")) {
                DataModel.getInstance().setUserSchedules(null);
                update = true;
                return this;
            }

            // Monday is used when the company's first day is null or empty, and an unmatched name
            // also falls back to Monday below.
            String firstDayOfWeekFromCompanyBean = FistDayOfWeek.MONDAY.getName();
            CompanyBean companyBean = DataModel.getInstance().getCompanyBean(activity);
            if (companyBean != null && companyBean.getFirstDayOfWeek() != null && !companyBean.getFirstDayOfWeek().equals("")) {
                firstDayOfWeekFromCompanyBean = companyBean.getFirstDayOfWeek();
            }

            // With Locale.US the calendar week runs Sunday to Saturday, so setting DAY_OF_WEEK
            // lands on that weekday inside today's Sunday-based week, which may be after today.
            // Example: the company week starts Wednesday and today is Monday, so the calendar
            // moves to the coming Wednesday.
            Calendar calendar = Calendar.getInstance(Locale.US);

            if (firstDayOfWeekFromCompanyBean.equals(FistDayOfWeek.MONDAY.getName())) {
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            } else if (firstDayOfWeekFromCompanyBean.equals(FistDayOfWeek.TUESDAY.getName())) {
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
            } else if (firstDayOfWeekFromCompanyBean.equals(FistDayOfWeek.WEDNESDAY.getName())) {
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
            } else if (firstDayOfWeekFromCompanyBean.equals(FistDayOfWeek.THURSDAY.getName())) {
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
            } else if (firstDayOfWeekFromCompanyBean.equals(FistDayOfWeek.FRIDAY.getName())) {
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
            } else if (firstDayOfWeekFromCompanyBean.equals(FistDayOfWeek.SATURDAY.getName())) {
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
            } else if (firstDayOfWeekFromCompanyBean.equals(FistDayOfWeek.SUNDAY.getName())) {
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            } else {
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            }


            String dayFirstOfWeek = DateUtils.getDefaultDate(calendar.getTime());
            Date date_dayFirstOfWeek = null;
            // Going back one week keeps the weekday. In the Wednesday example this gives the
            // previous Wednesday, which is the real start of today's company week.
            calendar.set(Calendar.WEEK_OF_YEAR, calendar.get(Calendar.WEEK_OF_YEAR) - 1);
            String dayFirstOfWeekBefore = DateUtils.getDefaultDate(calendar.getTime());
            Date date_dayFirstOfWeekBefore = null;

            String today = DateUtils.getDefaultDate(DateTimeHelper.getCurrentDateTime());
            Date date_today = null;
            Date date_lastUpdate = null;
            try{

                date_today = DateUtils.parseDefault_dd_mmm_yyyyToDate(today);
                date_lastUpdate = DateUtils.parseDefault_dd_mmm_yyyyToDate(lastUpdate);
                date_dayFirstOfWeek = DateUtils.parseDefault_dd_mmm_yyyyToDate(dayFirstOfWeek);
                date_dayFirstOfWeekBefore = DateUtils.parseDefault_dd_mmm_yyyyToDate(dayFirstOfWeekBefore);
            }catch (Exception ex){
                date_today = null;
                date_lastUpdate = null;
                date_dayFirstOfWeek = null;
            }

            Log.d("today", "today : "+today + " date_today : "+date_today);
            Log.d("lastUpdate", "lastUpdate : "+lastUpdate + " date_lastUpdate: "+date_lastUpdate);
            Log.d("dayFirstOfWeek", "dayFirstOfWeek : "+dayFirstOfWeek + " date_dayFirstOfWeek : "+date_dayFirstOfWeek);
            Log.d("dayFirstOfWeekBefore", "dayFirstOfWeekBefore : "+dayFirstOfWeekBefore + " date_dayFirstOfWeekBefore : "+date_dayFirstOfWeekBefore);

            if(date_today != null && date_dayFirstOfWeek != null) {
                // When the configured start day still lies ahead in the Sunday-based week, the
                // current company week began a week earlier, so the cache is judged against
                // date_dayFirstOfWeekBefore.
                if (date_today.before(date_dayFirstOfWeek)) {
                    if(date_dayFirstOfWeekBefore != null && (date_today.after(date_dayFirstOfWeekBefore) || date_today.equals(date_dayFirstOfWeekBefore))){
                        // The cache comes from an earlier company week, so the last update, the
                        // in-memory schedules and the stored userSchedule object are all cleared.
                        if(date_lastUpdate != null && date_lastUpdate.before(date_dayFirstOfWeekBefore)){
                            AppPreferences.getInstance(activity).setLastUpdate(null);
                            DataModel.getInstance().setUserSchedules(null);
                            NoSqlManager.deleteObject(activity, DatabaseData.userSchedule.getKey());
                            deleteSchedule = true;
                            update = true;
                            return this;
                        }
                    }
                } else {
                    // Today is on or after this week's start day, so a last update before that day
                    // belongs to a previous week and the same wipe runs.
                    if (date_lastUpdate != null && date_lastUpdate.before(date_dayFirstOfWeek)) {
                        AppPreferences.getInstance(activity).setLastUpdate(null);
                        DataModel.getInstance().setUserSchedules(null);
                        NoSqlManager.deleteObject(activity,DatabaseData.userSchedule.getKey());
                        deleteSchedule = true;
                        update = true;
                        return this;
                    }
                }
            }

            // A last update that is not today, or that could not be parsed, requests a refresh but
            // keeps the cached data.
            if(date_today != null && !date_today.equals(date_lastUpdate)){
                update = true;
                return this;
            }


            EmployeeBean employee = DataModel.getInstance().getEmployeeBean(activity);
            // Reached only when the last update is today. A stored app version that differs from
            // the installed one also calls SplashActivity.updateUserData with true.
            if(employee != null && employee.getAppVersion() != null && !employee.getAppVersion().equalsIgnoreCase(AppHelper.getVersionId(activity))){
                update = true;
                SplashActivity.updateUserData(activity, true);
            }

            return this;
        }
    }
}
