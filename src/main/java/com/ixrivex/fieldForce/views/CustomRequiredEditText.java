/*
 * An edit text that shows an error only as an icon: setError drops the message and replaces all
 * compound drawables with the icon on the right, or with none when the icon is null.
 */
package com.ixrivex.fieldForce.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomRequiredEditText extends AppCompatEditText {

    public CustomRequiredEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setError(CharSequence error, Drawable icon) {
        setCompoundDrawables(null, null, icon, null);
    }
}
