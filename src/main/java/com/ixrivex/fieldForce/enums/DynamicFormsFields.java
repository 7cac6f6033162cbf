/*
 * Links each dynamic form field type to an uppercase type name, with FIELD_TYPE_spinner standing
 * for "COMBOBOX", and finds a type from that name.
 */
package com.ixrivex.fieldForce.enums;

public enum DynamicFormsFields {
    FIELD_TYPE_string("STRING"),
    FIELD_TYPE_number("NUMBER"),
    FIELD_TYPE_phone("PHONE"),
    FIELD_TYPE_email("EMAIL"),
    FIELD_TYPE_boolean("BOOLEAN"),
    FIELD_TYPE_spinner("COMBOBOX"),
    FIELD_TYPE_image("IMAGE"),
    FIELD_TYPE_location("LOCATION");

    DynamicFormsFields(String name) {
        this.name = name;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The match is trimmed and case-insensitive, so "combobox" gives FIELD_TYPE_spinner; null,
     * empty or unknown names return null.
     */
    public static DynamicFormsFields getByName(String name) {
        if (name != null && !name.isEmpty()) {
            for (DynamicFormsFields pc : DynamicFormsFields.values()) {
                if (pc.getName().equalsIgnoreCase(name.trim())) {
                    return pc;
                }
            }
        }
        return null;
    }
}
