/*
 * Keeps one Path for all strokes. Touch events add to it, onDraw paints it over the white
 * background, and getSignature paints the same path onto a new bitmap, so the saved image matches
 * the screen. empty records whether any stroke was made, and only clearSignature resets it.
 */
package com.ixrivex.fieldForce.activities.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drawing pad for a hand-written signature: finger strokes are drawn in black on a white
 * background. getSignature returns the pad as an opaque bitmap (white where nothing was drawn), so
 * it can be saved as a JPEG.
 */
public class SignatureView extends View {

    /**
     * Turned into pixels with the display density in the constructor, e.g. 3 dp at density 2 gives
     * a 6 px line.
     */
    private static final float STROKE_WIDTH_DP = 3f;
    /**
     * Moves shorter than this (in pixels) are not added to the path, which smooths the line.
     */
    private static final float TOUCH_TOLERANCE = 2f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * End of the last point added to the path: lineTo measures the tolerance from here, and
     * ACTION_UP compares against it to spot a tap.
     */
    private float lastX;
    private float lastY;
    private boolean empty = true;

    public SignatureView(Context context) {
        this(context, null);
    }

    public SignatureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(STROKE_WIDTH_DP * context.getResources().getDisplayMetrics().density);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled pad returns false, so the touch is left to the views beneath it.
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a parent scroll view from taking the stroke.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Points batched into one move event are replayed first, in order, so fast strokes
                // keep their shape.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // A tap without movement leaves a dot.
                if (x == lastX && y == lastY) {
                    path.addCircle(x, y, paint.getStrokeWidth() / 2f, Path.Direction.CW);
                } else {
                    path.lineTo(x, y);
                }
                // Set here as well because a tap never reaches lineTo.
                empty = false;
                break;
            default:
                // Other actions, such as a cancel, leave the path as it is and are not consumed.
                return false;
        }
        invalidate();
        return true;
    }

    private void lineTo(float x, float y) {
        // A move of 2 px or more on either axis is enough, e.g. from (10,10) to (11,12) adds a
        // curve, while a move to (11,11) does not.
        if (Math.abs(x - lastX) >= TOUCH_TOLERANCE || Math.abs(y - lastY) >= TOUCH_TOLERANCE) {
            // A quadratic curve through the midpoint keeps fast strokes round.
            path.quadTo(lastX, lastY, (x + lastX) / 2f, (y + lastY) / 2f);
            lastX = x;
            lastY = y;
            empty = false;
        }
    }

    /**
     * True until the first stroke, and again after clearSignature.
     */
    public boolean isEmpty() {
        return empty;
    }

    public void clearSignature() {
        path.reset();
        empty = true;
        invalidate();
    }

    /**
     * The pad at its current size, white background included. A pad that was never laid out gives
     * a 1x1 white bitmap.
     */
    public Bitmap getSignature() {
        // Clamped to 1 because Bitmap.createBitmap throws for a zero width or height.
        int width = Math.max(getWidth(), 1);
        int height = Math.max(getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filled white here because the view's background is not drawn onto this canvas and an
        // ARGB_8888 bitmap starts transparent.
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
        return bitmap;
    }
}
