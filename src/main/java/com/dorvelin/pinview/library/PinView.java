/*
 * Builds a row of digit boxes from XML attributes or from a PinViewSettings object, and reports
 * every edit to one listener. The constructor reads the attributes into the fields and inflates
 * the container layout. It then calls buildViews, which recreates the titles row and the boxes
 * from those fields; setSettings changes some fields and calls buildViews again. Each box gets
 * listeners from setupBox that use its index in pinBoxes to move focus, so pinBoxes must keep the
 * same order as the boxes on screen. Every text change ends in notifyChange, which rechecks all
 * boxes.
 */
package com.dorvelin.pinview.library;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of PIN boxes (one EditText per box, each taking numberCharacters digits) with optional
 * titles above the boxes and an optional split text between them. Typing fills the boxes from
 * left to right and moves to the next box when one is full; Delete on an empty box goes back and
 * clears the previous one; with deleteOnClick a tap on a box clears it. After every change the
 * OnCompleteListener hears whether all boxes are full, together with the digits entered so far.
 * <p>
 * Layouts: pin_view holds a LinearLayout ll_pin_texts (titles) and a LinearLayout
 * ll_pin_edit_texts (boxes); each box is inflated from partial_pin_box (an EditText) and each title
 * from partial_pin_text (a TextView); the layout editor shows pin_view_edit_mode. The XML
 * attributes are those of the PinView styleable; setSettings overrides part of them from code.
 */
public class PinView extends LinearLayout {

    /**
     * completed is true when every box is full; pinResults is the digits of all boxes in order.
     */
    public interface OnCompleteListener {
        void onComplete(boolean completed, String pinResults);
    }

    /**
     * These defaults hold when no XML attribute overrides them; readAttributes and setSettings
     * both keep numberPinBoxes at 1 or more.
     */
    private int numberPinBoxes = 4;
    /**
     * This is the most characters one box accepts, enforced by a LengthFilter; a box counts as
     * full once it holds this many.
     */
    private int numberCharacters = 1;
    private boolean password = false;
    private boolean keyboardMandatory = false;
    private boolean nativePinBox = false;
    private boolean deleteOnClick = true;
    /**
     * Null or empty means no split views are added between boxes or between titles.
     */
    private String split = null;
    /**
     * readAttributes fills the colours and text sizes with library resource defaults before any
     * attribute is read. Sizes are kept in pixels and passed through PinViewUtils.convertPixelToDp
     * when they are applied as DIP sizes.
     */
    private int colorSplit;
    private float sizeSplit;
    private int colorTextPinBox;
    private float textSizePinBox;
    private int colorTextTitles;
    private float textSizeTitles;
    /**
     * Titles are matched to boxes by index: extra entries are ignored and a missing entry shows an
     * empty title.
     */
    private CharSequence[] titles;
    /**
     * This is the source drawable for the box backgrounds; setupBox gives each box its own copy
     * where it can.
     */
    private Drawable drawablePinBox;

    /**
     * Both layouts stay null in edit mode, which makes buildViews and buildTitles return without
     * building anything.
     */
    private LinearLayout pinTextsLayout;
    private LinearLayout pinBoxesLayout;
    /**
     * Holds the boxes in on-screen order. The listeners find neighbours by index, so this list is
     * always cleared and refilled together with pinBoxesLayout.
     */
    private final List<EditText> pinBoxes = new ArrayList<>();
    /**
     * This may be null; notifyChange then only decides whether to hide the keyboard.
     */
    private OnCompleteListener onCompleteListener;

    public PinView(Context context) {
        this(context, null);
    }

    public PinView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // The layout editor gets only a static preview, with no attributes read and no boxes
        // built.
        if (isInEditMode()) {
            LayoutInflater.from(context).inflate(R.layout.pin_view_edit_mode, this, true);
            return;
        }
        // The fields must be set before buildViews, which sizes and styles every box from them,
        // and the layouts must be found first so buildViews does not return early.
        readAttributes(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.pin_view, this, true);
        pinTextsLayout = findViewById(R.id.ll_pin_texts);
        pinBoxesLayout = findViewById(R.id.ll_pin_edit_texts);
        buildViews();
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        Resources res = getResources();
        // Defaults are set first so they remain when attrs is null, and they act as the fallback
        // value for each lookup below.
        colorSplit = res.getColor(R.color.textbox_pinview);
        colorTextTitles = res.getColor(R.color.textbox_pinview);
        colorTextPinBox = res.getColor(R.color.editbox_pinview);
        textSizePinBox = res.getDimension(R.dimen.pin_text_size);
        textSizeTitles = res.getDimension(R.dimen.pin_text_size);
        sizeSplit = res.getDimension(R.dimen.pin_text_size);
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PinView, defStyleAttr, 0);
        try {
            // Values below 1 are raised to 1; for example, numberPinBoxes="0" builds a single box,
            // so the index logic always has at least one box.
            numberPinBoxes = Math.max(1, a.getInt(R.styleable.PinView_numberPinBoxes, numberPinBoxes));
            numberCharacters = Math.max(1, a.getInt(R.styleable.PinView_numberCharacters, numberCharacters));
            password = a.getBoolean(R.styleable.PinView_password, password);
            keyboardMandatory = a.getBoolean(R.styleable.PinView_keyboardMandatory, keyboardMandatory);
            nativePinBox = a.getBoolean(R.styleable.PinView_nativePinBox, nativePinBox);
            deleteOnClick = a.getBoolean(R.styleable.PinView_deleteOnClick, deleteOnClick);
            // Unlike the other fields, split, titles and drawablePinBox have no fallback: an
            // absent attribute leaves them null.
            split = a.getString(R.styleable.PinView_split);
            colorSplit = a.getColor(R.styleable.PinView_colorSplit, colorSplit);
            sizeSplit = a.getDimension(R.styleable.PinView_sizeSplit, sizeSplit);
            colorTextPinBox = a.getColor(R.styleable.PinView_colorTextPinBox, colorTextPinBox);
            textSizePinBox = a.getDimension(R.styleable.PinView_textSizePinBox, textSizePinBox);
            colorTextTitles = a.getColor(R.styleable.PinView_colorTextTitles, colorTextTitles);
            textSizeTitles = a.getDimension(R.styleable.PinView_textSizeTitles, textSizeTitles);
            titles = a.getTextArray(R.styleable.PinView_titles);
            drawablePinBox = a.getDrawable(R.styleable.PinView_drawablePinBox);
        } finally {
            // Recycled in finally, so the TypedArray is returned even if a lookup throws.
            a.recycle();
        }
    }

    /**
     * Applies the settings and rebuilds the boxes; anything entered is cleared.
     */
    public void setSettings(PinViewSettings settings) {
        // A null settings object changes nothing and keeps the digits already entered.
        if (settings == null) {
            return;
        }
        // numberCharacters, deleteOnClick, the titles, the drawable and the sizes are not part of
        // the settings and keep their current values.
        numberPinBoxes = Math.max(1, settings.getNumberPinBoxes());
        password = settings.isMaskPassword();
        keyboardMandatory = settings.isKeyboardMandatory();
        split = settings.getSplit();
        nativePinBox = settings.isNativePinBox();
        // Null means the builder never set a colour, so the current colour stays.
        if (settings.getColorTextPinBox() != null) {
            colorTextPinBox = settings.getColorTextPinBox();
        }
        buildViews();
    }

    /**
     * Empties every box and puts the focus back on the first one.
     */
    public void clear() {
        for (EditText box : pinBoxes) {
            // Each setText fires that box's TextWatcher, so the listener is called once per box,
            // each time with completed false.
            box.setText("");
        }
        // This runs after every box is empty, so focus lands on the first box.
        focusFirstEmptyBox();
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    private void buildViews() {
        // This is null only in edit mode, where nothing is built.
        if (pinBoxesLayout == null) {
            return;
        }
        buildTitles();
        // The old views and the list are dropped together, so the indices captured by the new
        // listeners match the new boxes.
        pinBoxesLayout.removeAllViews();
        pinBoxes.clear();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // pin_size is the box height, and also the width when a box holds a single character.
        int size = getResources().getDimensionPixelSize(R.dimen.pin_size);
        int space = getResources().getDimensionPixelSize(R.dimen.space_between_pinbox);
        for (int i = 0; i < numberPinBoxes; i++) {
            // Splits go only between boxes, so n boxes get n-1 splits; for example, 4 boxes with
            // split "-" read box - box - box - box.
            if (i > 0 && split != null && !split.isEmpty()) {
                pinBoxesLayout.addView(createSplit());
            }
            // A native box is a plain EditText, and setupBox does not give it drawablePinBox.
            EditText box = nativePinBox ? new EditText(getContext())
                    : (EditText) inflater.inflate(R.layout.partial_pin_box, pinBoxesLayout, false);
            // A one-character box is a pin_size square. Wider boxes wrap their content, but
            // setMinWidth keeps them at least pin_size wide.
            LayoutParams params = new LayoutParams(numberCharacters > 1 ? LayoutParams.WRAP_CONTENT : size, size);
            // Half the spacing on each side gives one full space between neighbouring boxes;
            // buildTitles uses the same margins so the titles line up.
            params.setMargins(space / 2, 0, space / 2, 0);
            box.setLayoutParams(params);
            if (numberCharacters > 1) {
                box.setMinWidth(size);
            }
            setupBox(box, i);
            pinBoxesLayout.addView(box);
            pinBoxes.add(box);
        }
        if (keyboardMandatory) {
            // Posted, so focusing and the keyboard request run on a later message-loop pass rather
            // than while the views are being added.
            post(this::focusFirstEmptyBox);
        }
    }

    private void buildTitles() {
        if (pinTextsLayout == null) {
            return;
        }
        pinTextsLayout.removeAllViews();
        // Without titles the row is hidden, and GONE makes it take no space.
        if (titles == null || titles.length == 0) {
            pinTextsLayout.setVisibility(GONE);
            return;
        }
        pinTextsLayout.setVisibility(VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int size = getResources().getDimensionPixelSize(R.dimen.pin_size);
        int space = getResources().getDimensionPixelSize(R.dimen.space_between_pinbox);
        // Builds one title per box, using the same width rule and margins as the boxes so each
        // title sits above its box.
        for (int i = 0; i < numberPinBoxes; i++) {
            if (i > 0 && split != null && !split.isEmpty()) {
                // An empty cell of the split's width keeps each title above its box.
                TextView filler = createSplit();
                filler.setVisibility(INVISIBLE);
                pinTextsLayout.addView(filler);
            }
            TextView title = (TextView) inflater.inflate(R.layout.partial_pin_text, pinTextsLayout, false);
            LayoutParams params = new LayoutParams(numberCharacters > 1 ? LayoutParams.WRAP_CONTENT : size, LayoutParams.WRAP_CONTENT);
            params.setMargins(space / 2, 0, space / 2, 0);
            title.setLayoutParams(params);
            title.setGravity(Gravity.CENTER);
            title.setTextColor(colorTextTitles);
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, PinViewUtils.convertPixelToDp(getContext(), textSizeTitles));
            title.setText(i < titles.length ? titles[i] : "");
            pinTextsLayout.addView(title);
        }
    }

    private TextView createSplit() {
        TextView splitView = new TextView(getContext());
        splitView.setText(split);
        splitView.setTextColor(colorSplit);
        splitView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, PinViewUtils.convertPixelToDp(getContext(), sizeSplit));
        splitView.setGravity(Gravity.CENTER);
        // MATCH_PARENT height with centred gravity places the split text at the vertical middle of
        // the row.
        splitView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return splitView;
    }

    private void setupBox(final EditText box, final int index) {
        box.setId(PinViewUtils.generateViewId());
        box.setGravity(Gravity.CENTER);
        box.setSingleLine(true);
        // The length filter caps both typed and pasted input per box; for example, with
        // numberCharacters 2 a third digit in the same box is rejected.
        box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(numberCharacters)});
        box.setTextColor(colorTextPinBox);
        box.setTextSize(TypedValue.COMPLEX_UNIT_DIP, PinViewUtils.convertPixelToDp(getContext(), textSizePinBox));
        if (password) {
            // The number password variation together with the transformation method shows dots
            // while keeping a numeric keyboard.
            box.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            box.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (!nativePinBox && drawablePinBox != null) {
            // Each box gets a new, mutated drawable from the constant state so boxes do not share
            // drawable state. Without a constant state, the single instance is shared.
            Drawable.ConstantState state = drawablePinBox.getConstantState();
            box.setBackground(state != null ? state.newDrawable().mutate() : drawablePinBox);
        }

        box.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // When a box reaches numberCharacters and is not the last one, focus moves on.
                // With 4 boxes, filling index 3 keeps focus there.
                if (s.length() >= numberCharacters && index < pinBoxes.size() - 1) {
                    pinBoxes.get(index + 1).requestFocus();
                }
                // This runs on every change, including deletes and setText calls from code, so the
                // listener often hears completed false.
                notifyChange();
            }
        });

        box.setOnKeyListener((v, keyCode, event) -> {
            // Only the key-down of Delete on an already empty box steps back. Delete in a
            // non-empty box is left to the EditText, and box 0 has nowhere to step back to.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                    && box.getText().length() == 0 && index > 0) {
                EditText previous = pinBoxes.get(index - 1);
                previous.requestFocus();
                // Clearing the previous box fires its watcher, so the listener hears the shorter
                // PIN.
                previous.setText("");
                // Returning true consumes the key, so the EditText does not also handle it.
                return true;
            }
            return false;
        });

        box.setOnClickListener(v -> {
            // A tap clears only a non-empty box, and the clear notifies the listener through the
            // watcher.
            if (deleteOnClick && box.getText().length() > 0) {
                box.setText("");
            }
        });
    }

    /**
     * Digits of all boxes, in order.
     */
    private String getPinResults() {
        StringBuilder results = new StringBuilder();
        // A partly filled box adds what it holds, so the result can be shorter than numberPinBoxes
        // × numberCharacters; for example, "12" for 4 one-digit boxes with two filled.
        for (EditText box : pinBoxes) {
            results.append(box.getText().toString());
        }
        return results.toString();
    }

    private boolean isCompleted() {
        for (EditText box : pinBoxes) {
            if (box.getText().length() < numberCharacters) {
                return false;
            }
        }
        // An empty list gives false rather than the true the loop would otherwise return.
        return !pinBoxes.isEmpty();
    }

    private void notifyChange() {
        boolean completed = isCompleted();
        // With keyboardMandatory set, the keyboard stays up even once the PIN is complete.
        if (completed && !keyboardMandatory) {
            PinViewUtils.hideKeyboard(getContext());
        }
        if (onCompleteListener != null) {
            onCompleteListener.onComplete(completed, getPinResults());
        }
    }

    private void focusFirstEmptyBox() {
        for (EditText box : pinBoxes) {
            if (box.getText().length() < numberCharacters) {
                showKeyboard(box);
                return;
            }
        }
        // When every box is full, focus goes to the last box.
        if (!pinBoxes.isEmpty()) {
            showKeyboard(pinBoxes.get(pinBoxes.size() - 1));
        }
    }

    private void showKeyboard(View box) {
        box.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline.
            imm.showSoftInput(box, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
