/*
 * Wraps Picasso's shared instance with fixed loading recipes for image views. Each method builds
 * one request from a URL or a file and loads it into the given view asynchronously. The variants
 * differ in whether they show a placeholder or an error drawable, fit the image to the view's
 * measured size, or scale it down to a bound, optionally with centerInside and the
 * BitmapTransform.
 */
package com.ixrivex.fieldForce.utilities;

import android.widget.ImageView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.views.TouchImageView;
import com.squareup.picasso.Picasso;

import java.io.File;

public class PicassoHelper {

  private static final int DEFAULT_PLACEHOLDER = R.drawable.ic_empty_view;

  public static void showImageWithErrorIcon(String url, TouchImageView imageView) {
    // trim() runs before Picasso sees the URL, so a null url throws here; if the load fails, the
    // ic_error drawable replaces the placeholder.
    Picasso.get()
        .load(url.trim())
        .placeholder(R.drawable.ic_empty_view)
        .error(R.drawable.ic_error)
        .into(imageView);
    }

    public static void showImage(String url, TouchImageView imageView) {
      Picasso.get()
           .load(url)
           .placeholder(R.drawable.ic_empty_view)
           .into(imageView);
    }

    /**
     * Loads from a local file rather than a URL, showing the same placeholder while loading.
     */
    public static void showImage(File file, ImageView imageView) {
      Picasso.get()
           .load(file)
           .placeholder(R.drawable.ic_empty_view)
           .into(imageView);
    }

    public static void showImageFitSize(File file, ImageView imageView) {
        // fit() waits until the view has been laid out and sizes the image to it, so it needs a
        // view with a known size and cannot be combined with resize.
        Picasso.get()
            .load(file)
            .fit()
            .into(imageView);
    }

  public static void showImageFitSize(String url, ImageView imageView) {
    Picasso.get()
        .load(url)
        .fit()
        .into(imageView);
  }

    public static void showThumbResizable(String url, ImageView imageView, int with, int height, boolean centerInside) {
        if (centerInside) {
            // onlyScaleDown skips the resize when the image already fits within with by height, so
            // small images are never enlarged; centerInside scales the image to fit inside that
            // box and keeps its aspect ratio.
            Picasso.get().load(url)
                    .placeholder(DEFAULT_PLACEHOLDER)
                    .resize(with, height)
                    .onlyScaleDown()
                    .centerInside().into(imageView);
        } else {
            Picasso.get().load(url)
                    .placeholder(DEFAULT_PLACEHOLDER)
                    .resize(with, height)
                    .onlyScaleDown()
                    .into(imageView);
        }
    }

    public static void showImageMaxSize(String url, ImageView imageView, boolean centerInside) {
        if (centerInside) {
            // Adds the BitmapTransform with these arguments as a custom transformation, together
            // with the resize to MAX_SIZE on both sides.
            Picasso.get().load(url)
                    .placeholder(DEFAULT_PLACEHOLDER)
                    .transform(new BitmapTransform(800, 600))
                    .resize(BitmapTransform.MAX_SIZE, BitmapTransform.MAX_SIZE)
                    .onlyScaleDown()
                    .centerInside()
                    .into(imageView);
        } else {
            Picasso.get().load(url)
                    .placeholder(DEFAULT_PLACEHOLDER)
                    .transform(new BitmapTransform(800, 600))
                    .resize(BitmapTransform.MAX_SIZE, BitmapTransform.MAX_SIZE)
                    .onlyScaleDown()
                    .into(imageView);
        }
    }

    public static void showImageMaxSize(File file, TouchImageView imageView, boolean centerInside) {
        if (centerInside) {
            Picasso.get().load(file)
                    .placeholder(DEFAULT_PLACEHOLDER)
                    .transform(new BitmapTransform(800, 600))
                    .resize(BitmapTransform.MAX_SIZE, BitmapTransform.MAX_SIZE)
                    .onlyScaleDown()
                    .centerInside()
                    .into(imageView);
        } else {
            Picasso.get().load(file)
                    .placeholder(DEFAULT_PLACEHOLDER)
                    .transform(new BitmapTransform(800, 600))
                    .resize(BitmapTransform.MAX_SIZE, BitmapTransform.MAX_SIZE)
                    .onlyScaleDown()
                    .into(imageView);
        }
    }

    public static void showImageMinSize(File file, ImageView imageView, boolean centerInside) {
        if (centerInside) {
            // Same recipe as the MAX_SIZE variant, but with MIN_SIZE bounds and different
            // BitmapTransform arguments.
            Picasso.get().load(file)
                    .placeholder(DEFAULT_PLACEHOLDER)
                    .transform(new BitmapTransform(700, 500))
                    .resize(BitmapTransform.MIN_SIZE, BitmapTransform.MIN_SIZE)
                    .onlyScaleDown()
                    .centerInside()
                    .into(imageView);
        } else {
            Picasso.get().load(file)
                    .placeholder(DEFAULT_PLACEHOLDER)
                    .transform(new BitmapTransform(700, 500))
                    .resize(BitmapTransform.MIN_SIZE, BitmapTransform.MIN_SIZE)
                    .onlyScaleDown()
                    .into(imageView);
        }
    }
}
