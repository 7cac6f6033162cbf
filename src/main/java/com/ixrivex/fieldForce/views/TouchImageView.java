/*
 * Keeps the picture's transform in one Matrix that every gesture edits in place: fitImage rebuilds
 * it from scratch, zoomBy scales it around a focus point, and onTouchEvent translates it for a
 * pan. keepInBounds corrects each change before setImageMatrix applies it. currentZoom tracks the
 * zoom relative to the fitted size separately, because the matrix itself also holds the fit scale.
 * Touches go to a pinch detector and a tap detector first and then drive the one-finger pan, and a
 * new drawable or size change resets everything to the fitted state.
 */
package com.ixrivex.fieldForce.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that fits its picture inside the view (centred, like FIT_CENTER) and lets the user
 * zoom with a pinch or a double tap (between 1x and MAX_SCALE of the fitted size) and pan a zoomed
 * picture with one finger. A single tap still reaches the view's OnClickListener. Every new
 * picture starts fitted again.
 */
public class TouchImageView extends AppCompatImageView {

    /**
     * Limits and the double-tap step are relative to the fitted size, not to the drawable's
     * pixels.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    /**
     * Initialised at declaration, so it is still null while the superclass constructor runs;
     * fitImage checks for that.
     */
    private final Matrix imageMatrix = new Matrix();
    /**
     * Zoom relative to the fitted size: 1 means fitted.
     */
    private float currentZoom = 1f;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    /**
     * Last pointer position seen by onTouchEvent; each pan step moves the picture by the distance
     * from it.
     */
    private float lastX;
    private float lastY;
    /**
     * Pointer count at the last event; a change reloads lastX and lastY.
     */
    private int activePointerCount = 0;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The matrix built by fitImage and the gestures only takes effect in MATRIX mode.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(@NonNull ScaleGestureDetector detector) {
                // The per-event factor multiplies the current zoom, so a pinch compounds step by
                // step around the fingers' centre.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
                // With a double-tap listener set, a single tap is confirmed only once no second
                // tap follows, so a double tap never also clicks.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(@NonNull MotionEvent e) {
                // Any zoom above fitted goes back to the fit; at the fit it zooms to 2.5x around
                // the tapped point.
                if (currentZoom > MIN_SCALE) {
                    fitImage();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit scale depends on the view size, so any zoom is dropped on resize.
        fitImage();
    }

    /**
     * Scales the picture to fit the view and centres it; the zoom goes back to 1.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // The fit is computed inside the padding and then shifted by the left and top padding.
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        currentZoom = 1f;
        if (imageMatrix == null) {
            // Called by the super constructor before the fields exist.
            return;
        }
        imageMatrix.reset();
        // With no picture, no size yet or a drawable without an intrinsic size, an identity matrix
        // is set so no earlier transform remains.
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            setImageMatrix(imageMatrix);
            return;
        }
        float drawableWidth = drawable.getIntrinsicWidth();
        float drawableHeight = drawable.getIntrinsicHeight();
        // The smaller ratio makes the whole picture fit: a 1000x500 drawable in a 400x400 area
        // gets 0.4 and becomes 400x200, and dy = (400 - 200) / 2 = 100 centres it vertically.
        float fitScale = Math.min(viewWidth / drawableWidth, viewHeight / drawableHeight);
        float dx = (viewWidth - drawableWidth * fitScale) / 2f + getPaddingLeft();
        float dy = (viewHeight - drawableHeight * fitScale) / 2f + getPaddingTop();
        imageMatrix.setScale(fitScale, fitScale);
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamped to [1, 4]: at 3.5 with factor 1.5 the target 5.25 becomes 4, so applied is 4 /
        // 3.5, about 1.14.
        float newZoom = Math.max(MIN_SCALE, Math.min(MAX_SCALE, currentZoom * factor));
        float applied = newZoom / currentZoom;
        // At a limit the factor has no effect and the matrix is left untouched.
        if (applied == 1f) {
            return;
        }
        currentZoom = newZoom;
        // postScale keeps the focus point fixed on screen; keepInBounds then shifts the picture
        // only if an edge came loose.
        imageMatrix.postScale(applied, applied, focusX, focusY);
        keepInBounds();
        setImageMatrix(imageMatrix);
    }

    /**
     * A picture smaller than the view stays centred on that axis; a larger one can't be moved
     * past its edges.
     */
    private void keepInBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // The drawable's bounds mapped through the matrix give its rectangle on screen.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(rect);
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float dx = 0;
        float dy = 0;
        if (rect.width() <= viewWidth) {
            // Example: a 300-pixel-wide picture at left 20 in a 400-pixel view gets dx = 50 - 20 =
            // 30, which moves it to left 50.
            dx = (viewWidth - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            // A wider picture whose left edge moved right of the view is pulled back to 0; a right
            // edge left of the view's width is pushed out to it.
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        imageMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so pinches and taps are recognised while the pan logic
        // below also runs.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int pointerCount = event.getPointerCount();
        // The pan restarts whenever a finger is added or lifted, so the picture does not jump.
        if (pointerCount != activePointerCount) {
            activePointerCount = pointerCount;
            lastX = event.getX();
            lastY = event.getY();
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // No pan during a pinch, so the two do not fight, and none at the fitted size,
                // where keepInBounds would re-centre the picture anyway.
                if (!scaleDetector.isInProgress() && currentZoom > MIN_SCALE) {
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    imageMatrix.postTranslate(dx, dy);
                    keepInBounds();
                    setImageMatrix(imageMatrix);
                    // A zoomed picture keeps the pan inside a scrolling parent.
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reset so the first event of the next touch counts as a pointer change and
                // reloads lastX and lastY.
                activePointerCount = 0;
                break;
            default:
                break;
        }
        // Returning true keeps the rest of the gesture coming here; clicks arrive only through
        // onSingleTapConfirmed.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
