/*
 * Copies a file through NIO channels and then asks the media scanner to rescan external storage. A
 * private helper decodes an image, stamps a fixed text on it and writes it back over the same
 * path.
 */
package com.ixrivex.fieldForce.utilities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;

import com.ixrivex.fieldForce.MerchandiserApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class CopyFile {

    /**
     * Does nothing when src is missing; otherwise dst is created or overwritten with src's full
     * length.
     */
    public void copyFile(File src, File dst) throws IOException {
        if (!src.exists()) return;

        FileChannel inChannel = null, outChannel = null;
        inChannel = new FileInputStream(src).getChannel();
        outChannel = new FileOutputStream(dst).getChannel();

        if (inChannel != null) {
            // copy from in to out
            outChannel.transferFrom(inChannel, 0, inChannel.size());
            // close files
            inChannel.close();
            outChannel.close();
        }
        // The scan request targets the external storage root, not dst, and is sent after every
        // copy that reaches this point.
        MerchandiserApplication.getInstance().getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));

    }

    /**
     * Decodes the image into a mutable ARGB_8888 copy so the canvas can draw on it. It then draws
     * the text at the same offsets CameraUtility uses and saves JPEG at quality 100 over imgPath.
     * Returns the bitmap, or null on OutOfMemoryError.
     */
    private Bitmap addDateTime(String imgPath) {
        try {
            // Create a mutable copy of the original bitmap
            Bitmap imgMap = BitmapFactory.decodeFile(imgPath).copy(
                    Bitmap.Config.ARGB_8888, true);

            // Create a canvas and paint on the bitmap image
            Canvas canvas = new Canvas(imgMap);
            Paint tempPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            tempPaint.setTextSize(70);
            tempPaint.setColor(Color.YELLOW);
            tempPaint.setShadowLayer(40, 0, 0, Color.BLACK);
            tempPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            float txtWidth = tempPaint.measureText("yY");
            canvas.drawBitmap(imgMap, 0, 0, tempPaint);
            canvas.drawText("27-03-2017 15:37:06", 50, txtWidth + 15, tempPaint);

            FileOutputStream out;
            try {
                // Writes over the file that was just decoded.
                out = new FileOutputStream(imgPath);
                imgMap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            return imgMap;
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
            System.gc();
            return null;
        }
    }


}
