/*
 * Copies the file at a given path to a destination file on an AsyncTask background thread, using
 * CopyFile; the path string is turned into a File only inside doInBackground.
 */
package com.ixrivex.fieldForce.tasks;

import android.os.AsyncTask;

import com.ixrivex.fieldForce.utilities.CopyFile;

import java.io.File;

public class CopyImageTask extends AsyncTask<Void, Void, Void> {

    private final String photoPath;
    private final File destFile;

    public CopyImageTask(String photoPath, File destFile) {
        this.photoPath = photoPath;
        this.destFile = destFile;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            CopyFile copyFile = new CopyFile();
            File file = new File(photoPath);
            copyFile.copyFile(file, destFile);

        } catch (Exception e) {
            // Failures are only printed; the task returns null either way.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);
    }
}
