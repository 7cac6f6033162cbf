/*
 * Launches the system camera so it writes into an app-private file shared through a FileProvider
 * URI. Before the camera opens, the target file is saved as a CameraUtilityBean in
 * AppPreferencesStatic, so the activity result can find it. After capture, doInBackground decodes
 * that file, rotates it to match EXIF, stamps the current date and time, and rewrites it as JPEG
 * at a quality picked from the file size. It can also run blur detection. The singleton holds no
 * state besides itself.
 */
package com.ixrivex.fieldForce.utilities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.ixrivex.fieldForce.objects.cameraUtility.CameraUtilityBean;
import com.ixrivex.fieldForce.objects.image.DoImBackgroundParam;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.OutOfMemoryLogs;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.utilities.openCV.ImageBlurDetector;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kotlin.Pair;

public class CameraUtility {

    /**
     * The same code is used for the permission request and for the camera result, so the caller's
     * callbacks must check it in both places.
     */
    public final static int REQUEST_IMAGE_CAPTURE = 1;

    private static CameraUtility INSTANCE;

    public static CameraUtility getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CameraUtility();
        }
        return INSTANCE;
    }

    /**
     * On Android 6.0 and later with permissions missing, only the permission request is made; the
     * caller must call again after permission is granted.
     */
    public void openCameraFromActivity(Activity context, String fileName){
        //Android Version 6.0 or later, check for permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //Check for permissions
            if (Permissions.hasPermissions(context, Permissions.PERMISSIONS)) {
                openCameraFromActivity_(context, fileName);
            } else {
                //We don't have permissions, request them.
                ActivityCompat.requestPermissions(context, Permissions.PERMISSIONS, REQUEST_IMAGE_CAPTURE);
            }
        } else {
            openCameraFromActivity_(context, fileName);
        }
    }

    /**
     * When no app can handle the capture intent, nothing happens. Failures such as FileProvider
     * rejecting the path are only logged.
     */
    private void openCameraFromActivity_(Activity context, String fileName){
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            File imageFile;
            try {
                imageFile = createImageFile(context, fileName);
                if (imageFile != null) {
                    Uri imageURI = FileProvider.getUriForFile(context, "com.ixrivex.fieldForce.fileprovider", imageFile);
                    if (imageURI != null) {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageURI);
                        context.startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                    }
                }
            } catch (Exception e) {
                Log.d("Exception", "Exception : " + e);
            }
        }
    }

    /**
     * Builds the name fileName-dd-MM-yyyy-HH-mm-ss-millis with a .JPEG extension. The size stored
     * in the bean is 0, because File.length returns 0 for a file that does not exist yet. Returns
     * null when the folder cannot be created.
     */
    private File createImageFile(Activity context, String fileName) {
        String timeStamp = new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss").format(new Date());
        String imageFileName = fileName + "-" + timeStamp + "-" + DateTimeHelper.getCurrentDateInMillis();
        File storageDir = FilesHelper.getFileStorage(context);
        boolean success = true;
        if(!storageDir.exists())
            success = storageDir.mkdir();
        if(success){
            File image = new File(storageDir.getPath() + File.separator + imageFileName + ".JPEG");
            CameraUtilityBean cameraUtilityBean = new CameraUtilityBean(image.getAbsolutePath(), imageFileName, "JPEG", image.length());
            AppPreferencesStatic.getInstance(context).setCurrentCameraUtilityBean(cameraUtilityBean);
            return image;
        }

        return null;
    }

    /**
     * Returns null when rotation fails; doInBackground treats null as a failed image.
     */
    private Bitmap rotateImage(Bitmap source, int rotation) {
        Bitmap rotateImg = null;
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            rotateImg = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        } catch (Exception e) {
            Log.d("Exception", "Exception : " + e);
        }
        return rotateImg;
    }

    /**
     * Returns DoImBackgroundParam(true, isBlur) only after the file has been rewritten. An empty
     * path, a decode failure, any exception or OutOfMemoryError gives DoImBackgroundParam(false).
     */
    public DoImBackgroundParam doInBackground(Activity context, String imgPath, boolean checkBlur) {
        Log.d("doInBackground", "doInBackground");
        if (imgPath != null && !imgPath.equals("")) {
            try {
                String printDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(DateTimeHelper.getCurrentDateTime());
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at full resolution, but RGB_565 uses 2 bytes per pixel instead of 4 for
                // ARGB_8888.
                options.inSampleSize = 1;
                options.inPreferredConfig = Bitmap.Config.RGB_565;

                //Fix rotation
                Integer rotationMatrix = getRotation(imgPath);
                // decodeFile returns null for an unreadable file; rotateImage then fails, returns
                // null, and the method reports false.
                Bitmap thumb = BitmapFactory.decodeFile(imgPath, options);
                Bitmap rotateImage = rotateImage(thumb, rotationMatrix);

                if (rotateImage != null) {
                    //Stamp the date onto the image
                    Bitmap bitmap = scaleBitmap(printDate, rotateImage, rotateImage.getWidth(), rotateImage.getHeight());
                    if (bitmap != null){
                        rotateImage.recycle();
                        try {
                            long imgSize = new File(imgPath).length();
                            int quality = 100;
                            // The size is read from the camera's file before it is overwritten.
                            // Above 3 MiB gives quality 40, above 2 MiB gives 50, above 1,560,576
                            // bytes gives 60, above 1 MiB gives 70, otherwise 100. For example, a
                            // 2.5 MiB photo is saved at 50.
                            if (imgSize > 3145728L) {
                                quality = 40;
                            } else if (imgSize > 2097152L) {
                                quality = 50;
                            } else if (imgSize > 1560576L) {
                                quality = 60;
                            } else if (imgSize > 1048576L) {
                                quality = 70;
                            }
                            // Overwrites the original capture at the same path.
                            FileOutputStream out = new FileOutputStream(imgPath);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                            Pair isBlur = null;
                            // Blur detection runs only when requested and the stored threshold is
                            // positive; otherwise isBlur stays null.
                            if (checkBlur) {
                                Float threshold = AppPreferences.getInstance(context).getImageBlurThreshold();
                                if (threshold != null && threshold > 0) {
                                    ImageBlurDetector imageBlurDetector = new ImageBlurDetector();
                                    isBlur = imageBlurDetector.isImageBlurred(context, threshold, bitmap);
                                    Log.d("imageBlurDetector", "imageBlurDetector");
                                    Log.d("isBlur", "" + isBlur);
                                }
                            }
                            // Recycled only after both compression and blur detection, since both
                            // read this bitmap.
                            bitmap.recycle();
                            return new DoImBackgroundParam(true, isBlur);
                        } catch (FileNotFoundException e) {
                            bitmap.recycle();
                        }
                    }
                }
            } catch (Exception e) {
                LogsObject logsObject = new LogsObject("Exception doInBackground", "Exception " + e.getMessage());
                new OutOfMemoryLogs(logsObject);
            } catch (OutOfMemoryError e) {
                LogsObject logsObject = new LogsObject("OutOfMemory doInBackground", "OutOfMemoryError " + e.getMessage());
                new OutOfMemoryLogs(logsObject);
                System.gc();
            }
        }
        return new DoImBackgroundParam(false);
    }

    /**
     * Creates a width x height ARGB_8888 bitmap, draws the source scaled to fill it, then draws
     * the date at x = 50. The baseline is the width of "yY" plus 15, which keeps the 70px text
     * below the top edge. Returns null on OutOfMemoryError.
     */
    private Bitmap scaleBitmap(String dateStr, Bitmap imgMap, int width, int height) {
        try {
            Bitmap resImg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            float ratioX = (float) width / imgMap.getWidth();
            float ratioY = (float) height / imgMap.getHeight();
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(ratioX, ratioY, 0, 0);
            Canvas canvas = new Canvas(resImg);
            canvas.setMatrix(scaleMatrix);
            Paint tempPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            tempPaint.setTextSize(70);
            tempPaint.setColor(Color.YELLOW);
            tempPaint.setShadowLayer(40, 0, 0, Color.BLACK);
            tempPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            float txtWidth = tempPaint.measureText("yY");
            canvas.drawBitmap(imgMap, 0, 0, tempPaint);
            canvas.drawText(dateStr, 50, txtWidth + 15, tempPaint);
            return resImg;
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
            System.gc();
            return null;
        }
    }

    /**
     * Maps the EXIF rotation tags to 90, 180 or 270 degrees. Every other orientation, including
     * flips and undefined, and any read failure give 0.
     */
    private Integer getRotation(String filePath) {
        Integer results = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    results = 90;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_180: {
                    results = 180;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_270: {
                    results = 270;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return results;
    }

}
