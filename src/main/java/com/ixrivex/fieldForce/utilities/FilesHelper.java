/*
 * Resolves the app's folders for documents, pictures, copied images and logs. It also deletes
 * image files together with their NoSqlManager reference entries. File deletion and reference
 * removal run on separate background threads, so callers return before the deletions finish.
 */
package com.ixrivex.fieldForce.utilities;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.ixrivex.fieldForce.MerchandiserApplication;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.objects.image.ImageObj;

import java.io.File;
import java.util.Map;

public class FilesHelper {

    /**
     * getExternalFilesDir creates the folder when it can, and returns null when external storage
     * is unavailable.
     */
    public static File getFileDirectory(Context context) {
        File directory = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS + File.separator + "IxrivexApp");
        Log.d("directory", "directory : " + directory);
        return directory;
    }

    /**
     * Folder where CameraUtility.createImageFile places captured photos.
     */
    public static File getFileStorage(Context context) {
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES + File.separator + ".IxrivexIMG");
        Log.d("storageDir", "storageDir : " + storageDir);
        return storageDir;
    }

    /**
     * Uses the shared Pictures folder. mkdir creates only the last path level, and null is
     * returned when that fails.
     */
    public static File getCopyImg() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "IxrivexImgAPP";
        File directory = new File(path);
        boolean success = true;
        if(!directory.exists())
            success = directory.mkdir();
        if(success) {
            return directory;
        } else return null;
    }

    public static File getCacheStorage(Context context) {
        // The IxrivexLogs folder itself is not created here.
        File cacheStorageDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + "IxrivexLogs");
        Log.d("cacheDirectory", "cacheDirectory : " + cacheStorageDir);
        return cacheStorageDir;
    }

    /**
     * Deletes only the stored images whose key is absent from images. For example, stored {a, b}
     * with images {a} deletes b. A null or empty images map deletes every stored image. A failing
     * entry is logged and the loop continues.
     */
    public static void delete_files (Map<String, ImageObj> images, Map<String, ImageObj> storedImgs) {
        try {
            if (storedImgs != null && storedImgs.size() > 0) {
                if (images != null && images.size() > 0) {
                    for (Map.Entry<String, ImageObj> entry : storedImgs.entrySet()) {
                        try {
                            String key = entry.getKey();
                            ImageObj image = entry.getValue();
                            if (images.get(key) == null) {
                                delete_file(image.getURI(), key);
                            }
                        } catch (Exception e) {
                            Log.d("Exception", "Exception : " + e);
                        }
                    }
                } else {
                    delete_files(storedImgs);
                }
            }
        } catch (Exception e) {
            Log.d("Exception", "Exception : " + e);
        }
    }

    /**
     * Runs the whole loop on one new thread and returns at once.
     */
    public static void delete_files (Map<String, ImageObj> storedImgs) {
        new Thread(() -> {
            try {
                if (storedImgs != null && storedImgs.size() > 0) {
                    for (Map.Entry<String, ImageObj> entry : storedImgs.entrySet()) {
                        try {
                            String key = entry.getKey();
                            ImageObj image = entry.getValue();
                            delete_file(image.getURI(), key);
                        } catch (Exception e) {
                            Log.d("Exception", "Exception : " + e);
                        }
                    }
                }
            } catch (Exception e) {
                Log.d("Exception", "Exception : " + e);
            }
        }).start();
    }

    /**
     * Returns true when there is no file to remove (empty uri or no file on disk) and false only
     * when delete fails. Removal of the reference is started on its own thread whatever the result
     * of the file deletion.
     */
    public static boolean delete_file (String uri, String key){
        boolean deleted = true;
        try {
            if (uri != null && !uri.equals("")) {
                File file = new File(uri);
                if (file.exists()){
                    deleted = file.delete();
                }
            }

            new Thread(() -> remove_imgRef(key)).start();

        } catch (Exception e) {
            Log.d("Exception", "Exception : " + e);
        }
        return deleted;
    }

    /**
     * The reference key is the imageRef prefix, the current user id and the image key joined with
     * "-"; an empty key removes nothing.
     */
    private static void remove_imgRef(String key) {
        try {
            if (key != null && !key.equals("")) {
                Context context = MerchandiserApplication.getInstance().getApplicationContext();
                NoSqlManager.deleteObject(context, DatabaseData.imageRef.getKey() + "-" + AppPreferences.getInstance(context).getUserId() + "-" + key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
