/*
 * Appends one log entry as a JSON line to a size-capped text file under the app's cache storage,
 * on whichever thread runs this Runnable. The wrapper classes each build one helper with a
 * LogsName id and start it on its own thread. run calls SaveToFile, which stamps the current time
 * onto the entry and builds a day-prefixed, week-numbered file name. It then lays out year/WEEKn
 * folders and skips to a suffixed file while the current one is 1 MB or more. Separate calls write
 * on independent threads, so file order need not match call order.
 */
package com.ixrivex.fieldForce.tasks.logs;

import android.content.Context;
import android.util.Log;

import com.ixrivex.fieldForce.MerchandiserApplication;
import com.ixrivex.fieldForce.enums.LogsName;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.TaskUtilities;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeFormat;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

public class LogsHelper implements Runnable {

    /**
     * This is final and always 0, so it only seeds the local rollover counter in SaveToFile; each
     * call starts counting afresh.
     */
    public final Integer Task_Count = 0;
    private final LogsObject logsObject;
    private final int caseFileName;
    /**
     * The context is captured when the helper is built, not when the thread runs, and is read only
     * to locate the cache directory.
     */
    private final WeakReference<Context> appReference = new WeakReference<>(MerchandiserApplication.getInstance().getApplicationContext());

    public LogsHelper(LogsObject logsObject, int caseFileName) {
        this.logsObject = logsObject;
        this.caseFileName = caseFileName;
    }


    /**
     * The entry's date-time is overwritten here with the write time, so any value set by the
     * caller is replaced. Every failure below is caught and printed, so callers never see an
     * error.
     */
    private void SaveToFile(LogsObject logsObject, int caseFileName) {
        try {

            int count = Task_Count;
            String logsText;
            String day = "";
            String EntryDateTime = "";

            Calendar cal = DateTimeHelper.getCurrentCalendar();

            int year = cal.get(Calendar.YEAR);
            int lastYear = year - 1;

            int weekOfYear = cal.get(Calendar.WEEK_OF_YEAR);

            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            Date date = cal.getTime();

            // The entry is stamped in the default_dd_mmm_yyyy_hms_a pattern before toJSON runs, so
            // the timestamp appears in the written line.
            EntryDateTime = DateTimeFormat.default_dd_mmm_yyyy_hms_a.getDateFormat().format(date);

            logsObject.setDateTime(EntryDateTime);

            // The prefix keeps each weekday's entries in a separate file inside the same week
            // folder.
            switch (dayOfWeek) {
                case Calendar.MONDAY:

                    day = "M_";
                    break;
                case Calendar.TUESDAY:

                    day = "TU_";
                    break;
                case Calendar.WEDNESDAY:

                    day = "W_";
                    break;
                case Calendar.THURSDAY:

                    day = "TH_";
                    break;
                case Calendar.FRIDAY:

                    day = "F_";
                    break;
                case Calendar.SATURDAY:

                    day = "SA_";
                    break;
                case Calendar.SUNDAY:

                    day = "SU_";
                    break;
            }

            String LOG_TXT_FILE_NAME = getFileName(caseFileName);

            // For example, ApiLogs written on a Wednesday of week 12 gives "W_ApiLogs12".
            logsText = day + LOG_TXT_FILE_NAME + weekOfYear;

            File logsPaths = FilesHelper.getCacheStorage(appReference.get());

            if (!logsPaths.exists()) {
                boolean isCreated = logsPaths.mkdir();
                Log.d("cacheDirectory created", "cacheDirectory created " + isCreated);
            }

            // If the cache directory still does not exist after mkdir, nothing is written and no
            // error is raised.
            if (logsPaths.exists()) {

                TaskUtilities.deleteFiles(logsPaths, String.valueOf(year), String.valueOf(lastYear));

                File yearDirectory = new File(logsPaths + File.separator + year);

                if (!yearDirectory.exists()) {
                    boolean isCreated = yearDirectory.mkdir();
                    Log.d("yearDirectory created", "yearDirectory created " + isCreated);
                }

                if (yearDirectory.exists()) {

                    // drop the same week's logs from last year
                    File WeekFileDirectoryLastYear = new File(logsPaths + File.separator + lastYear + File.separator + "WEEK" + weekOfYear);
                    TaskUtilities.deleteRecursive(WeekFileDirectoryLastYear);

                    File WeekFileDirectory  = new File(logsPaths + File.separator + year + File.separator + "WEEK" + weekOfYear);

                    if (!WeekFileDirectory.exists()) {
                        boolean isCreated = WeekFileDirectory.mkdir();
                        Log.d("weekDirectory created", "weekDirectory created " + isCreated);
                    }

                    if (WeekFileDirectory.exists()) {

                        BufferedWriter writer = null;
                        FileWriter file = null;

                        try {

                            // getFile creates the file if it is missing, so a new name always
                            // exists, measures 0 bytes and passes the size check.
                            File log = getFile(WeekFileDirectory, logsText);

                            boolean isFileExist = checkFile(log);

                            // move on to another file while the current one is 1 MB or more
                            while (isFileExist) {

                                // The counter is appended to the already-extended name rather than
                                // replacing a suffix. So a full "W_ApiLogs12" leads to
                                // "W_ApiLogs121", and if that is full, "W_ApiLogs1212".
                                count++;
                                logsText += count;
                                log = getFile(WeekFileDirectory, logsText);
                                isFileExist = checkFile(log);
                            }

                            // Opening in append mode keeps earlier entries. Each entry starts with
                            // the platform line separator, so a file begins with an empty line and
                            // then one JSON entry per line.
                            file = new FileWriter(log.getAbsoluteFile(), true);
                            writer = new BufferedWriter(file);
                            writer.write(System.getProperty("line.separator") + logsObject.toJSON());

                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                // Closing the BufferedWriter first flushes its buffered text into
                                // the FileWriter. Without that, the entry could stay unwritten.
                                if (writer != null)
                                    writer.close();
                                if (file != null)
                                    file.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (Exception | OutOfMemoryError ignored) {
            // Any exception or OutOfMemoryError ends this write and is only printed, so the worker
            // thread finishes quietly and the entry is not saved.
            ignored.printStackTrace();
        }
    }

    /**
     * Maps the numeric id back through LogsName to a base file name. Ids with no case of their own
     * fall to the default, "LOG_TXT_FILE_NAME", and so share files with SaveLogsDB's entries.
     */
    private String getFileName(int caseFileName) {

        switch (LogsName.getById(caseFileName)) {
            case LOG_TXT_FILE_NAME_:
                return "LOG_TXT_FILE_NAME";
            case SubmittedLogs_:
                return "SubmittedLogs";
            case SyncedLogs_:
                return "SyncedLogs";
            case SellOutLogs_:
                return "SellOutLogs";
            case SurveyLogs_:
                return "SurveyLogs";
            case CnxLogs_:
                return "CnxLogs";
            case ApiLogs_:
                return "ApiLogs";
            case uploadingImgLogs_:
                return "uploadingImgLogs";
            case GpsLoggerLogs_:
                return "GpsLoggerLogs";
            case GpsLoggerSyncedLogs_:
                return "GpsLoggerSyncedLogs";
            case AutoSyncLogs_:
                return "AutoSyncLogs";
            case JsonLogs_:
                return "JsonLogs";
            case DBLogs_:
                return "DBLogs";
            case StaticVariablesLogs_:
                return "StaticVariablesLogs";
            case UniqueIdLogs_:
                return "UniqueIdLogs";
            case LifeCycleLogs_:
                return "LifeCycleLogs";
            case MinTimePerVisitLogs_:
                return "MinTimePerVisitLogs";
            case OutOfMemoryLogs_:
                return "OutOfMemoryLogs";
            default:
                return "LOG_TXT_FILE_NAME";

        }
    }


    @Override
    public void run() {
        // The whole file write runs here, on the thread the wrapper classes start.
        SaveToFile(logsObject, caseFileName);
    }

    /**
     * Returns the File whether or not creation succeeded. A failed createNewFile is only logged or
     * printed, and the later FileWriter open then decides the outcome.
     */
    private File getFile(File weekDirectory, String logsText) {
        File log = new File(weekDirectory + File.separator + logsText);
        if (!log.exists()) {
            try {
                boolean isCreated = log.createNewFile();
                Log.d("isCreated", "isCreated : " + isCreated);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return log;
    }

    /**
     * The limit is 1,048,576 bytes. A file of 1,048,575 bytes still receives the next entry, even
     * if that pushes it past 1 MB.
     */
    private boolean checkFile(File log) {
        /*------------check file capacity------------*/
        double mb = (double) getFileFolderSize(log) / 1024.0 / 1024.0;
        return mb >= 1;
    }

    /**
     * Sums plain-file lengths, recursing into subfolders. A path that does not exist is neither a
     * file nor a folder and counts as 0.
     */
    private static long getFileFolderSize(File dir) {
        /*------------get file capacity------------*/
        long size = 0;
        if (dir.isDirectory()) {
            for (File file : Objects.requireNonNull(dir.listFiles())) {
                if (file.isFile()) {
                    size += file.length();
                } else
                    size += getFileFolderSize(file);
            }
        } else if (dir.isFile()) {
            size += dir.length();
        }
        return size;
    }
}
