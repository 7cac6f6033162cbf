/*
 * A text field that intercepts the back key before the keyboard gets it. When back is released, it
 * clears focus and tells a registered listener.
 */
package com.ixrivex.fieldForce.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class ChatEditText extends AppCompatEditText {

    private KeyImeChange keyImeChangeListener;

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyImeChangeListener(KeyImeChange listener) {
        keyImeChangeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back is consumed on both press and release even without a listener, so the keyboard
        // never sees it; other keys return false and flow on normally.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyImeChangeListener != null) {
                    clearFocus();
                    keyImeChangeListener.onKeyIme(keyCode, event);
                }
            }
            return true;
        }
        return false;
    }

    public interface KeyImeChange {
        void onKeyIme(int keyCode, KeyEvent event);
    }

}
