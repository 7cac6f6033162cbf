/*
 * Each settings row carries an Integer id, and getById turns an id back into its row.
 */
package com.ixrivex.fieldForce.enums;

/**
 * Rows of the settings screen.
 */
public enum SettingsItemIds {
    LANGUAGE_ID(1),
    SCANNING_METHOD_ID(2);

    private final Integer id;

    SettingsItemIds(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    /**
     * The row with this id, or null for null or an unknown id.
     */
    public static SettingsItemIds getById(Integer id) {
        if (id == null) {
            return null;
        }
        for (SettingsItemIds item : SettingsItemIds.values()) {
            // A linear scan over the rows; equals compares the boxed values, so any Integer of the
            // same value matches.
            if (item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }
}
