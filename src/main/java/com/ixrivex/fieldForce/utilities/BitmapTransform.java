/*
 * Picasso transformation that scales an image so its longer side equals the configured maximum,
 * keeping the aspect ratio; smaller images are enlarged the same way. key returns the size, so
 * Picasso caches each size separately.
 */
package com.ixrivex.fieldForce.utilities;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

// Scales images down so that the longer side fits the given maximum
public class BitmapTransform implements Transformation {
    public final static int MAX_WIDTH = 800;
    public final static int MAX_HEIGHT = 600;
    public final static int MIN_WIDTH = 700;
    public final static int MIN_HEIGHT = 500;
    /**
     * ceil(sqrt(800 * 600)) = ceil(692.8) = 693; MIN_SIZE below is ceil(sqrt(700 * 500)) =
     * ceil(591.6) = 592.
     */
    public static int MAX_SIZE = (int)Math.ceil(Math.sqrt(MAX_WIDTH * MAX_HEIGHT));
    public static int MIN_SIZE = (int)Math.ceil(Math.sqrt(MIN_WIDTH * MIN_HEIGHT));
    private final int maxWidth;
    private final int maxHeight;

    public BitmapTransform(int maxWidth, int maxHeight){
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override public Bitmap transform(Bitmap source) {
        int targetWidth, targetHeight;
        double aspectRatio;

        // A 4000x3000 source with maxWidth 800 gets width 800 and height (int)(800 * 0.75) = 600.
        // Square sources take the else branch and are sized by maxHeight.
        if (source.getWidth() > source.getHeight()) {
            targetWidth = maxWidth;
            aspectRatio = (double) source.getHeight() / (double) source.getWidth();
            targetHeight = (int) (targetWidth * aspectRatio);
        } else {
            targetHeight = maxHeight;
            aspectRatio = (double) source.getWidth() / (double) source.getHeight();
            targetWidth = (int) (targetHeight * aspectRatio);
        }

        // Filtering is off, so pixels are sampled without smoothing.
        Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
        // Picasso's Transformation contract requires recycling the source whenever a different
        // bitmap is returned.
        if (result != source) {
            // Same bitmap is returned if sizes are the same
            source.recycle();
        }

        return result;
    }

    @Override
    public String key() {
        return maxWidth + "x" + maxHeight;
    }

}
