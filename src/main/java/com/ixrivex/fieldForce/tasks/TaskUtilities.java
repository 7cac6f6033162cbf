/*
 * Holds shared directory and data-file name constants plus helpers that clear a directory's
 * contents. deleteFiles walks one level of a directory and passes each entry not protected by the
 * two keep names to deleteRecursive, which removes the entry with all its contents.
 */
package com.ixrivex.fieldForce.tasks;

import android.util.Log;

import java.io.File;

public class TaskUtilities {


    /**
     * Fixed folder and file names; the .dat names are plain strings and carry no path.
     */
    public static final String PROJECT_NAME = "IxrivexApp";
    public static final String PROJECT_LOGS = "IxrivexLogs";
    public static final String WEEK_LOGS = "WEEK";

    public static final String IMAGES_FILE = ".IxrivexIMG";
    public static final String IMAGE_FILE_NAME = "IxrivexImgAPP";

    public static final String SCHEDULES_FILE_NAME = "SCHEDULES.dat";
    public static final String ITEMS_TYPE_FILE_NAME = "ITEMS_TYPE.dat";
    public static final String EMPLOYEE_FILE_NAME = "EMPLOYEE.dat";
    public static final String COMPANY_FILE_NAME = "COMPANY.dat";
    public static final String COMPANY_DATA_FILE_NAME = "COMPANY_DATA.dat";
    public static final String COMPANY_SETTINGS_FILE_NAME = "COMPANY_SETTINGS.dat";
    public static final String ALL_ITEMS_FILE_NAME = "ALL_ITEMS.dat";
    public static final String IMAGES_FILE_NAME = "IMAGES.dat";
    public static final String IMAGES_REF_FILE_NAME = "IMAGES_REF.dat";
    public static final String CHILD_COMPANIES_FILE_NAME = "CHILD_COMPANIES.dat";


    /**
     * Deletes the entries directly inside directory, except those whose names match keepName or
     * otherKeepName, ignoring case. If either name is null, nothing is deleted.
     */
    public static void deleteFiles(File directory, String keepName, String otherKeepName) {
        if (directory != null && directory.exists()) {
            // listFiles returns null when the path is not a directory or cannot be read, and then
            // nothing is deleted.
            File[] files = directory.listFiles();
            if (files != null) {
                for (final File file : files) {
                    // Matching is on the bare name only. With keep names "a.dat" and "B.dat", the
                    // entries "A.DAT" and "b.dat" are kept while "c.dat" and its subtree are
                    // removed.
                    if (keepName != null && !file.getName().equalsIgnoreCase(keepName) && otherKeepName != null && !file.getName().equalsIgnoreCase(otherKeepName)) {
                        deleteRecursive(file);
                    }
                }
            }
        }
    }

    /**
     * Files and directories are both deleted. Children go first because File.delete removes a directory
     * only when it is empty.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.exists()) {
            // For a plain file listFiles is null, which ends the recursion at that leaf.
            File[] listFiles = fileOrDirectory.listFiles();
            if (listFiles != null) {
                for (final File child : listFiles)
                    deleteRecursive(child);
            }
            // A failed delete is only logged; the walk continues and the caller is never told, so
            // a directory with a stuck child survives.
            boolean deleted = fileOrDirectory.delete();
            Log.d("file", "file : " + deleted);
        }
    }


}
