/*
 * A text view that acts as an observer, passing each update on to a listener; the data argument
 * and both finish hooks are ignored.
 */
package com.ixrivex.fieldForce.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixrivex.fieldForce.observer.IObserver;

public class CustomTextView extends AppCompatTextView implements IObserver {

    private OnViewListener onViewListener;

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void update(Object data) {
        // setViewListener must be called before any update arrives, because the listener is used
        // without a null check.
        onViewListener.onUpdate();
    }

    public void setViewListener(OnViewListener onViewListener) {
        this.onViewListener = onViewListener;
    }

    @Override
    public void finishSubject() {

    }

    @Override
    public void finishObserver() {

    }

    public interface OnViewListener {
        void onUpdate();
    }
}
