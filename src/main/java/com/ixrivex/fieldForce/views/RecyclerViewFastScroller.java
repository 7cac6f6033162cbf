/*
 * Turns this horizontal LinearLayout into a fast-scroll track for a RecyclerView. Touches on the
 * handle move the handle and bubble to the finger and scroll the list to the matching row, while
 * scroll events from the list move the handle back to match. setViewsToUse must run first, since
 * every path returns early while handle is null; setRecyclerView attaches onScrollListener and
 * moves it when the list changes. The handle's selected state marks a drag in progress, which
 * stops list-driven updates from fighting the finger. currentAnimator is shared by showBubble and
 * hideBubble, so only one fade runs at a time.
 */
package com.ixrivex.fieldForce.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A draggable fast-scroll handle shown beside a RecyclerView. Dragging the handle scrolls the list
 * proportionally; while dragging, a bubble next to the handle shows the text the adapter gives
 * for the row at that position (when the adapter implements BubbleTextGetter). The handle follows
 * the list when it is scrolled by other means.
 * <p>
 * Set up with setViewsToUse (the layout holding the bubble TextView and the handle view) and
 * setRecyclerView.
 */
public class RecyclerViewFastScroller extends LinearLayout {

    /**
     * Implemented by adapters that show a label in the bubble for a row.
     */
    public interface BubbleTextGetter {
        /**
         * pos is the row the drag chose, already clamped to 0..itemCount-1; a null or empty result
         * hides the bubble.
         */
        String getTextToShowInBubble(int pos);
    }

    /**
     * Length of each bubble fade, in the milliseconds that ObjectAnimator.setDuration takes.
     */
    private static final int BUBBLE_ANIMATION_DURATION = 100;
    /**
     * Pixels from the bottom within which the handle counts as at the end of the track, so a drag
     * near the bottom reaches the last row; with a 500-pixel view and an 80-pixel handle, any
     * handle top of 415 or more snaps to the end.
     */
    private static final int TRACK_SNAP_RANGE = 5;

    private TextView bubble;
    private View handle;
    private RecyclerView recyclerView;
    /**
     * Track length taken from onSizeChanged; it stays zero until the first layout, and while it is
     * zero setRecyclerViewPosition does nothing and the handle is pinned at 0.
     */
    private int height;
    private boolean isInitialized = false;
    /**
     * The running fade, kept so a new fade or a fresh touch can cancel it; hideBubble's listener
     * clears it when the fade ends or is cancelled.
     */
    private ObjectAnimator currentAnimator = null;

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Runs on every scroll, including those setRecyclerViewPosition causes; the method
            // ignores them while the handle is selected, so the handle stays under the finger.
            updateBubbleAndHandlePosition();
        }
    };

    public RecyclerViewFastScroller(Context context) {
        super(context);
        init();
    }

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecyclerViewFastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (isInitialized) {
            return;
        }
        isInitialized = true;
        setOrientation(HORIZONTAL);
        // Children are not clipped, so a moved child can still draw past its own bounds.
        setClipChildren(false);
    }

    /**
     * Inflates layoutResId into this view and takes the bubble (a TextView) and the handle from
     * it. The bubble starts hidden.
     */
    public void setViewsToUse(int layoutResId, int bubbleResId, int handleResId) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is true, so the inflated views become children of this view and the lookups
        // below search them.
        inflater.inflate(layoutResId, this, true);
        // Either lookup can yield null if its id is absent; every other method checks for that and
        // skips the missing view.
        bubble = findViewById(bubbleResId);
        if (bubble != null) {
            bubble.setVisibility(INVISIBLE);
        }
        handle = findViewById(handleResId);
    }

    public void setRecyclerView(final RecyclerView recyclerView) {
        // Passing the same list again does nothing, so the listener is never added twice; passing
        // null only detaches from the old list.
        if (this.recyclerView != recyclerView) {
            if (this.recyclerView != null) {
                this.recyclerView.removeOnScrollListener(onScrollListener);
            }
            this.recyclerView = recyclerView;
            if (this.recyclerView == null) {
                return;
            }
            recyclerView.addOnScrollListener(onScrollListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The reference is dropped along with the listener, so after a later attach the list is
        // followed again only once setRecyclerView is called.
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(onScrollListener);
            recyclerView = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The new height is the track length used by every proportion, so the handle is
        // repositioned at once to match the list.
        height = h;
        updateBubbleAndHandlePosition();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch that starts on the handle begins a drag.
                if (handle == null || event.getX() < handle.getX() - handle.getPaddingLeft()) {
                    return false;
                }
                // A fade still running from the last release is cancelled; its cancel callback
                // hides the bubble, which is why the check below then finds it invisible and fades
                // it in.
                if (currentAnimator != null) {
                    currentAnimator.cancel();
                }
                if (bubble != null && bubble.getVisibility() == INVISIBLE) {
                    showBubble();
                }
                // Selected marks the drag: updateBubbleAndHandlePosition ignores list scrolls
                // while it is set, and setRecyclerViewPosition only re-shows the bubble then.
                handle.setSelected(true);
                // The handle moves first because setRecyclerViewPosition reads handle.getY() to
                // decide whether to snap to the first or last row.
                setBubbleAndHandlePosition(event.getY());
                setRecyclerViewPosition(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                setBubbleAndHandlePosition(event.getY());
                setRecyclerViewPosition(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (handle != null) {
                    handle.setSelected(false);
                }
                // Release and cancel both end the drag and fade the bubble out; the handle stays
                // where it was let go until the list scrolls again.
                hideBubble();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Scrolls the list to the row at the same proportion of its length as y is of this view's
     * height, and updates the bubble text for that row.
     */
    private void setRecyclerViewPosition(float y) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        int itemCount = recyclerView.getAdapter().getItemCount();
        if (itemCount == 0 || height <= 0 || handle == null) {
            return;
        }
        float proportion;
        // A handle pinned at the top maps to row 0 wherever above it the finger is; for example y
        // = 10 with a 60-pixel handle gives a top of 10 - 30, clamped to 0.
        if (handle.getY() == 0) {
            proportion = 0f;
        } else if (handle.getY() + handle.getHeight() >= height - TRACK_SNAP_RANGE) {
            proportion = 1f;
        } else {
            proportion = y / (float) height;
        }
        // Example: y = 250 in a 500-pixel view with 40 rows gives 0.5 * 40 = 20; a proportion of 1
        // gives 40, which the clamp brings down to row 39.
        int targetPos = getValueInRange(0, itemCount - 1, (int) (proportion * (float) itemCount));
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            // Without a layout manager only the bubble text is updated.
            layoutManager.scrollToPosition(targetPos);
        }
        if (bubble != null && recyclerView.getAdapter() instanceof BubbleTextGetter) {
            String bubbleText = ((BubbleTextGetter) recyclerView.getAdapter()).getTextToShowInBubble(targetPos);
            bubble.setText(bubbleText);
            // An empty label would show an empty bubble, so none is shown.
            if (bubbleText == null || bubbleText.isEmpty()) {
                bubble.setVisibility(INVISIBLE);
            } else if (handle.isSelected()) {
                bubble.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Clamps value into [min, max]; for example (0, 39, 40) gives 39 and (0, 39, -3) gives 0.
     */
    private static int getValueInRange(int min, int max, int value) {
        int minimum = Math.max(min, value);
        return Math.min(minimum, max);
    }

    /**
     * Places the handle (and the bubble beside it) to match the list's current scroll position.
     */
    private void updateBubbleAndHandlePosition() {
        // Skipped during a drag so that list scrolls do not pull the handle away from the finger.
        if (bubble == null || handle == null || handle.isSelected() || recyclerView == null) {
            return;
        }
        int verticalScrollOffset = recyclerView.computeVerticalScrollOffset();
        int verticalScrollRange = recyclerView.computeVerticalScrollRange();
        int extent = recyclerView.computeVerticalScrollExtent();
        // scrollable is how far the content can move; a list that fits on screen gives 0, and the
        // division is then avoided by pinning the handle to the top.
        int scrollable = verticalScrollRange - extent;
        float proportion = scrollable > 0 ? (float) verticalScrollOffset / (float) scrollable : 0f;
        // Example: offset 300 with range 1500 and extent 600 gives 300 / 900 = 1/3, so the handle
        // is centred a third of the way down the track.
        setBubbleAndHandlePosition(height * proportion);
    }

    private void setBubbleAndHandlePosition(float y) {
        if (handle == null) {
            return;
        }
        int handleHeight = handle.getHeight();
        // The handle is centred on y and kept inside the track; with height 500, a 60-pixel handle
        // and y = 490, the top would be 460 and is clamped to 440.
        handle.setY(getValueInRange(0, Math.max(height - handleHeight, 0), (int) (y - handleHeight / 2f)));
        if (bubble != null) {
            int bubbleHeight = bubble.getHeight();
            // The bubble's bottom sits at y and stays at least half a handle above the track's
            // bottom; Math.max(..., 0) keeps the upper bound from dropping below 0 when the view
            // is shorter than its children.
            bubble.setY(getValueInRange(0, Math.max(height - bubbleHeight - handleHeight / 2, 0), (int) (y - bubbleHeight)));
        }
    }

    private void showBubble() {
        if (bubble == null) {
            return;
        }
        // Made visible before the fade, which starts from alpha 0 so the bubble appears gradually.
        bubble.setVisibility(VISIBLE);
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        currentAnimator = ObjectAnimator.ofFloat(bubble, "alpha", 0f, 1f).setDuration(BUBBLE_ANIMATION_DURATION);
        currentAnimator.start();
    }

    private void hideBubble() {
        if (bubble == null) {
            return;
        }
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        currentAnimator = ObjectAnimator.ofFloat(bubble, "alpha", 1f, 0f).setDuration(BUBBLE_ANIMATION_DURATION);
        // Both endings hide the bubble and clear the shared animator, so a fade-out cancelled by a
        // new touch also leaves the bubble invisible, ready for showBubble.
        currentAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bubble.setVisibility(INVISIBLE);
                currentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                bubble.setVisibility(INVISIBLE);
                currentAnimator = null;
            }
        });
        currentAnimator.start();
    }
}
