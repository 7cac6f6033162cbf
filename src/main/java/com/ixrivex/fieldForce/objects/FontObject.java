/*
 * Holds one font choice for a picker, built once through the constructor and read through its
 * getters.
 */
package com.ixrivex.fieldForce.objects;

/**
 * A printer font size choice: its id (1 small, 2 medium, 3 large) and its shown name.
 */
public class FontObject {

    /**
     * Not checked against the 1 to 3 range; any int is stored as given.
     */
    private int fontId;
    private String fontName;

    public FontObject(int fontId, String fontName) {
        this.fontId = fontId;
        this.fontName = fontName;
    }

    public int getFontId() {
        return fontId;
    }

    public void setFontId(int fontId) {
        this.fontId = fontId;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }
}
