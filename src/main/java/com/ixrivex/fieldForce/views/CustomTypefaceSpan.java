/*
 * Swaps the paint's typeface for a range of text in both the measuring pass and the drawing pass,
 * so line widths match what is drawn.
 */
package com.ixrivex.fieldForce.views;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A TypefaceSpan that draws with a given Typeface object (for example one loaded from assets)
 * instead of a font family name. The family passed to the constructor is only kept by the base
 * span.
 */
public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface newType;

    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        newType = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyCustomTypeFace(ds, newType);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyCustomTypeFace(paint, newType);
    }

    /**
     * Keeps any bold or italic the text already asked for: a style the typeface itself lacks is
     * faked with a fake-bold flag or a skew.
     */
    private static void applyCustomTypeFace(Paint paint, Typeface tf) {
        // A null typeface leaves the paint untouched, keeping the face of the surrounding text.
        if (tf == null) {
            return;
        }
        int oldStyle;
        Typeface old = paint.getTypeface();
        // A paint with no typeface counts as normal style, so nothing is faked.
        if (old == null) {
            oldStyle = 0;
        } else {
            oldStyle = old.getStyle();
        }

        // Only styles the old face had and the new face lacks are faked: an old BOLD_ITALIC (3)
        // over a BOLD face (1) gives 3 & ~1 = 2, italic, so only the -0.25 skew is added.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(tf);
    }
}
