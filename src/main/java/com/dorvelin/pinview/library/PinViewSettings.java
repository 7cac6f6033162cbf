/*
 * Holds an unchangeable set of options that PinView.setSettings copies into a PinView: box count,
 * masking, keyboard behaviour, split text, native boxes and the entered-text colour. Values are
 * collected on a Builder and copied once by the private constructor, so a built object never
 * changes afterwards.
 */
package com.dorvelin.pinview.library;

/**
 * Settings applied to a PinView with PinView.setSettings, built with PinViewSettings.Builder.
 * A colour left unset keeps the colour the view already has (from its XML attributes or the
 * library defaults).
 */
public class PinViewSettings {

    private final int numberPinBoxes;
    private final boolean maskPassword;
    private final boolean keyboardMandatory;
    private final String split;
    private final boolean nativePinBox;
    /**
     * Boxed, so that null can mean no colour was chosen, which an int cannot express.
     */
    private final Integer colorTextPinBox;

    private PinViewSettings(Builder builder) {
        this.numberPinBoxes = builder.numberPinBoxes;
        this.maskPassword = builder.maskPassword;
        this.keyboardMandatory = builder.keyboardMandatory;
        this.split = builder.split;
        this.nativePinBox = builder.nativePinBox;
        this.colorTextPinBox = builder.colorTextPinBox;
    }

    /**
     * How many boxes the PIN has; at least 1.
     */
    public int getNumberPinBoxes() {
        return numberPinBoxes;
    }

    /**
     * True shows each entered character as a dot.
     */
    public boolean isMaskPassword() {
        return maskPassword;
    }

    /**
     * True keeps the soft keyboard open on the first empty box while the view is shown.
     */
    public boolean isKeyboardMandatory() {
        return keyboardMandatory;
    }

    /**
     * Text shown between two boxes; null or empty shows nothing between them.
     */
    public String getSplit() {
        return split;
    }

    /**
     * True draws the boxes as plain platform edit texts instead of the library's box drawable.
     */
    public boolean isNativePinBox() {
        return nativePinBox;
    }

    /**
     * Colour of the entered characters, or null to keep the current one.
     */
    public Integer getColorTextPinBox() {
        return colorTextPinBox;
    }

    public static class Builder {
        /**
         * These defaults match PinView's own defaults for the same fields.
         */
        private int numberPinBoxes = 4;
        private boolean maskPassword = false;
        private boolean keyboardMandatory = false;
        private String split = null;
        private boolean nativePinBox = false;
        private Integer colorTextPinBox = null;

        public Builder withNumberPinBoxes(int numberPinBoxes) {
            // Values below 1 become 1; for example, 0 or -3 gives one box. PinView clamps the
            // value again when it applies it.
            this.numberPinBoxes = Math.max(1, numberPinBoxes);
            return this;
        }

        public Builder withMaskPassword(boolean maskPassword) {
            this.maskPassword = maskPassword;
            return this;
        }

        public Builder withKeyboardMandatory(boolean keyboardMandatory) {
            this.keyboardMandatory = keyboardMandatory;
            return this;
        }

        public Builder withSplit(String split) {
            this.split = split;
            return this;
        }

        public Builder withNativePinBox(boolean nativePinBox) {
            this.nativePinBox = nativePinBox;
            return this;
        }

        public Builder withColorTextPinBox(int colorTextPinBox) {
            // Once this is called the colour is always applied, even a colour value of 0, because
            // only null is skipped.
            this.colorTextPinBox = colorTextPinBox;
            return this;
        }

        public PinViewSettings build() {
            // Each build copies the Builder's current values, so one Builder can produce several
            // different settings objects.
            return new PinViewSettings(this);
        }
    }
}
