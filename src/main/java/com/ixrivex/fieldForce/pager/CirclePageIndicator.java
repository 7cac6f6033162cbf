/*
 * Draws ViewPager page dots on a custom View by listening to the pager's page events. setViewPager
 * registers the view as page-change listener and takes the starting page; onPageScrolled,
 * onPageSelected and onPageScrollStateChanged then update mCurrentPage, mSnapPage, mPageOffset and
 * mScrollState, and each change calls invalidate so onDraw repaints. onMeasure sizes the long side
 * from the page count and radius, and the short side from one diameter plus padding. Until
 * setViewPager is called the view draws nothing and takes its long side from the measure spec
 * alone.
 */
package com.ixrivex.fieldForce.pager;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.ixrivex.fieldForce.R;

/**
 * Row (or column) of small circles, one per page of a ViewPager, with the current page's circle
 * filled. Colours, radius, stroke, orientation, centring and snapping come from the
 * CirclePageIndicator attributes (radius is the attribute "radiuss"), with defaults from the
 * default_circle_indicator_* resources. Without snap the filled circle slides with the swipe.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * Radius in pixels of every circle; it sets both the spacing between circles and the measured
     * size of the view.
     */
    private float mRadius;
    /**
     * Fill of the circles for pages that are not current.
     */
    private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Outline of every circle; a stroke width of 0 turns outlines off.
     */
    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fill of the current page's circle, drawn last so it covers the others.
     */
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    /**
     * Page reported during a scroll, which is the first of the pages in view; without snap, this
     * value plus mPageOffset places the filled circle.
     */
    private int mCurrentPage;
    /**
     * Page last selected; in snap mode the filled circle uses it, so the circle moves only when a
     * page is chosen, not in the middle of a swipe.
     */
    private int mSnapPage;
    /**
     * Fraction from 0 to 1 of the way from mCurrentPage to the next page, as onPageScrolled
     * reports it.
     */
    private float mPageOffset;
    /**
     * Last ViewPager scroll state; onPageSelected checks whether it is idle.
     */
    private int mScrollState;
    /**
     * LinearLayout.HORIZONTAL lays the circles out left to right; any other value stacks them top
     * to bottom.
     */
    private int mOrientation;
    private boolean mCentered;
    private boolean mSnap;

    /**
     * Constructor for use from code; it passes no attributes, so every value comes from the style
     * or the resource defaults.
     */
    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        // Uses the theme's vpiCirclePageIndicatorStyle attribute as the default style.
        this(context, attrs, R.attr.vpiCirclePageIndicatorStyle);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In the layout editor the constructor stops before reading resources, so the preview
        // needs none of the app's resource values and mRadius stays 0.
        if (isInEditMode()) {
            return;
        }

        final Resources res = getResources();
        // Resource defaults are read first so that each styled attribute below can fall back to
        // them when it is not set.
        final int defaultPageColor = res.getColor(R.color.default_circle_indicator_page_color);
        final int defaultFillColor = res.getColor(R.color.default_circle_indicator_fill_color);
        final int defaultOrientation = res.getInteger(R.integer.default_circle_indicator_orientation);
        final int defaultStrokeColor = res.getColor(R.color.default_circle_indicator_stroke_color);
        final float defaultStrokeWidth = res.getDimension(R.dimen.default_circle_indicator_stroke_width);
        final float defaultRadius = res.getDimension(R.dimen.default_circle_indicator_radius);
        final boolean defaultCentered = res.getBoolean(R.bool.default_circle_indicator_centered);
        final boolean defaultSnap = res.getBoolean(R.bool.default_circle_indicator_snap);

        // Values come from the XML attributes first, then from the defStyle theme attribute; the
        // resource defaults above apply only when neither sets a value.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator, defStyle, 0);
        try {
            mCentered = a.getBoolean(R.styleable.CirclePageIndicator_centered, defaultCentered);
            mOrientation = a.getInt(R.styleable.CirclePageIndicator_android_orientation, defaultOrientation);
            mPaintPageFill.setStyle(Paint.Style.FILL);
            mPaintPageFill.setColor(a.getColor(R.styleable.CirclePageIndicator_pageColor, defaultPageColor));
            mPaintStroke.setStyle(Paint.Style.STROKE);
            mPaintStroke.setColor(a.getColor(R.styleable.CirclePageIndicator_strokeColor, defaultStrokeColor));
            mPaintStroke.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_strokeWidth, defaultStrokeWidth));
            mPaintFill.setStyle(Paint.Style.FILL);
            mPaintFill.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor, defaultFillColor));
            mRadius = a.getDimension(R.styleable.CirclePageIndicator_radiuss, defaultRadius);
            mSnap = a.getBoolean(R.styleable.CirclePageIndicator_snap, defaultSnap);

            // A background given in the indicator's own attributes is applied here; null leaves
            // the View's existing background in place.
            Drawable background = a.getDrawable(R.styleable.CirclePageIndicator_android_background);
            if (background != null) {
                setBackground(background);
            }
        } finally {
            // Recycled in finally so the TypedArray is returned even if a lookup throws.
            a.recycle();
        }
    }

    /**
     * Follows the pager's pages from now on; the pager must already have its adapter.
     */
    public void setViewPager(ViewPager view) {
        // Passing the same pager again does nothing, so this listener is never added to it twice.
        if (mViewPager == view) {
            return;
        }
        // Detaches from the old pager first so that pager stops driving this view.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        // A pager without an adapter throws here; by this point the old pager's listener has
        // already been removed.
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        // Both page fields start at the pager's current item, so the filled circle shows in the
        // right place before any scroll event arrives.
        mCurrentPage = mViewPager.getCurrentItem();
        mSnapPage = mCurrentPage;
        // requestLayout is needed because the measured long side depends on the new page count;
        // invalidate repaints with the new page.
        requestLayout();
        invalidate();
    }

    /**
     * Returns 0 when there is no pager or no adapter, and onDraw then draws nothing.
     */
    private int getPageCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Clamps a stale page index after the adapter shrinks; for example, with count 3 and
        // mCurrentPage 5, the fill is drawn on page 2.
        if (mCurrentPage >= count) {
            mCurrentPage = count - 1;
            mSnapPage = mCurrentPage;
        }

        // The long and short names map onto width and height according to orientation, so one
        // layout path serves both directions.
        int longSize;
        int longPaddingBefore;
        int longPaddingAfter;
        int shortPaddingBefore;
        if (mOrientation == LinearLayout.HORIZONTAL) {
            longSize = getWidth();
            longPaddingBefore = getPaddingLeft();
            longPaddingAfter = getPaddingRight();
            shortPaddingBefore = getPaddingTop();
        } else {
            longSize = getHeight();
            longPaddingBefore = getPaddingTop();
            longPaddingAfter = getPaddingBottom();
            shortPaddingBefore = getPaddingLeft();
        }

        // Circles sit three radii apart (centre to centre).
        final float threeRadius = mRadius * 3;
        // Circle centres sit one radius in from the start padding on both axes.
        final float shortOffset = shortPaddingBefore + mRadius;
        float longOffset = longPaddingBefore + mRadius;
        // Centring adds half the free space minus half the row length. For example, width 300, no
        // padding, radius 10 and count 4 give a row of 120 and a shift of 150 − 60 = 90, so the
        // first centre is at 10 + 90 = 100.
        if (mCentered) {
            longOffset += ((longSize - longPaddingBefore - longPaddingAfter) / 2.0f) - ((count * threeRadius) / 2.0f);
        }

        // The page fill shrinks by half the stroke width so it ends at the outline's inner edge;
        // for example, radius 10 and stroke 2 give a fill radius of 9.
        float pageFillRadius = mRadius;
        if (mPaintStroke.getStrokeWidth() > 0) {
            pageFillRadius -= mPaintStroke.getStrokeWidth() / 2.0f;
        }

        for (int iLoop = 0; iLoop < count; iLoop++) {
            float drawLong = longOffset + (iLoop * threeRadius);
            float dX = mOrientation == LinearLayout.HORIZONTAL ? drawLong : shortOffset;
            float dY = mOrientation == LinearLayout.HORIZONTAL ? shortOffset : drawLong;
            // Skipped when the page colour is fully transparent, which saves a draw per circle.
            if (mPaintPageFill.getAlpha() > 0) {
                canvas.drawCircle(dX, dY, pageFillRadius, mPaintPageFill);
            }
            // The outline is drawn only when a positive stroke width has shrunk the fill radius.
            if (pageFillRadius != mRadius) {
                canvas.drawCircle(dX, dY, mRadius, mPaintStroke);
            }
        }

        // In snap mode the filled circle uses the selected page; otherwise it uses the scrolled
        // page plus the swipe fraction. For example, page 1 at offset 0.5 with radius 10 puts it
        // 30 + 15 = 45 px past the first centre, halfway between the second and third circles.
        float cx = (mSnap ? mSnapPage : mCurrentPage) * threeRadius;
        if (!mSnap) {
            cx += mPageOffset * threeRadius;
        }
        // The fill uses the full radius, so it covers both the page circle and its outline.
        float dX = mOrientation == LinearLayout.HORIZONTAL ? longOffset + cx : shortOffset;
        float dY = mOrientation == LinearLayout.HORIZONTAL ? shortOffset : longOffset + cx;
        canvas.drawCircle(dX, dY, mRadius, mPaintFill);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only stored here; onPageSelected reads it to tell a swipe apart from an idle jump.
        mScrollState = state;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Runs on every scroll frame so the non-snap fill follows the finger; in snap mode onDraw
        // reads mSnapPage instead, so the repaint leaves the fill where it was.
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // While idle (page set from code) the sliding circle must jump too.
        if (mSnap || mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            // Without snap and in the middle of a swipe, this branch is skipped, since
            // onPageScrolled already moves the circle.
            mCurrentPage = position;
            mSnapPage = position;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The long axis follows the orientation: width when horizontal, height when vertical.
        if (mOrientation == LinearLayout.HORIZONTAL) {
            setMeasuredDimension(measureLong(widthMeasureSpec), measureShort(heightMeasureSpec));
        } else {
            setMeasuredDimension(measureShort(widthMeasureSpec), measureLong(heightMeasureSpec));
        }
    }

    private int measureLong(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // An exact size is used as given; with no pager the spec size is used, or 0 when the spec
        // is unspecified.
        if (specMode == MeasureSpec.EXACTLY || mViewPager == null) {
            return specMode == MeasureSpec.UNSPECIFIED ? 0 : specSize;
        }
        final int count = getPageCount();
        int padding = mOrientation == LinearLayout.HORIZONTAL ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        // Content is count diameters plus count − 1 gaps of one radius, plus 1 px for rounding.
        // For example, 4 pages, radius 10 and padding 8 give 8 + 80 + 30 + 1 = 119.
        int result = (int) (padding + (count * 2 * mRadius) + (count - 1) * mRadius + 1);
        // AT_MOST caps the wanted size at the parent's limit; UNSPECIFIED keeps the wanted size.
        if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(result, specSize);
        }
        return result;
    }

    private int measureShort(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            return specSize;
        }
        int padding = mOrientation == LinearLayout.HORIZONTAL ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        // One diameter plus padding plus 1 px; for example, radius 10 and padding 4 give 25.
        int result = (int) (2 * mRadius + padding + 1);
        if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(result, specSize);
        }
        return result;
    }
}
