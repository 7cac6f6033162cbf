/*
 * Stand-in for org.opencv.android.Utils from the OpenCV Android SDK (org.opencv:opencv AAR), whose
 * bitmap bridge is Android-only native code. Written over org.openpnp:opencv (OpenCV's Java API
 * with desktop natives). Only the member the app calls (utilities/openCV/ImageBlurDetector):
 * bitmapToMat, which copies an android.graphics.Bitmap's pixels into a Mat as RGBA, CV_8UC4,
 * the layout the Android original gives.
 */
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

    private Utils() {
    }

    /**
     * Fills mat (re-allocated to bitmap height x width, CV_8UC4) with the bitmap's pixels, one
     * R, G, B, A byte each.
     */
    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        if (bmp == null) {
            throw new IllegalArgumentException("bmp == null");
        }
        if (mat == null) {
            throw new IllegalArgumentException("mat == null");
        }
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] rgba = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            rgba[i * 4] = (byte) (color >> 16);
            rgba[i * 4 + 1] = (byte) (color >> 8);
            rgba[i * 4 + 2] = (byte) color;
            rgba[i * 4 + 3] = (byte) (color >>> 24);
        }
        mat.create(height, width, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }
}
