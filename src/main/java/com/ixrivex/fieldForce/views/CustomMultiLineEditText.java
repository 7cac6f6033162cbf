/*
 * An edit text for longer input that blocks emoji-like characters and caps length at 300, applying
 * the same filters from every constructor.
 */
package com.ixrivex.fieldForce.views;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomMultiLineEditText extends AppCompatEditText {

    public CustomMultiLineEditText(Context context) {
        super(context);
        init();
    }

    public CustomMultiLineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomMultiLineEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        InputFilter emojiFilter = new EmojiExcludeFilter();
        // Filters run in order: the symbol check first, then LengthFilter trims any insertion that
        // would take the text past 300 characters.
        InputFilter[] inputFilters = new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(300)};
        setFilters(inputFilters);
    }

    private class EmojiExcludeFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start,int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                // Any surrogate half or OTHER_SYMBOL character rejects the whole inserted run, so
                // pasting "ok" followed by an emoji inserts nothing. Returning null keeps the
                // input unchanged.
                if(type == Character.SURROGATE || type == Character.OTHER_SYMBOL){
                    return "";
                }
            }
            return null;
        }
    }

}
