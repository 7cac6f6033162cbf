/*
 * Gives each answer type a text label, all lowercase except "Barcode", and looks a constant up by
 * that label.
 */
package com.ixrivex.fieldForce.enums;

public enum AnswerType {
    MODULE("module"),
    BOOLEAN("boolean"),
    IMAGE("image"),
    RATE("star rating"),
    LOCATION("location"),
    SINGLE_SELECTION("single selection"),
    MULTI_SELECTION("multi selection"),
    RANK("ranking"),
    MATRIX("matrix"),
    INPUT("input"),
    TEXT("text"),
    TEXT_AREA("text area"),
    NUMBER("number"),
    EMAIL("email"),
    PERCENTAGE("percentage"),
    BARCODE("Barcode"),
    DATE("date"),
    /**
     * o_DATE shares the label "date" with DATE, and getByName scans in declaration order, so a
     * lookup of "date" returns DATE and never o_DATE.
     */
    o_DATE("date"),
    o_TIME("time");

    AnswerType(String name) {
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
     * Trims the input and compares case-insensitively, so " Star Rating " gives RATE; null, empty
     * or unknown input returns null.
     */
    public static AnswerType getByName(String name) {
        if (name != null && !name.isEmpty()) {
            for (AnswerType pc : AnswerType.values()) {
                if (pc.getName().equalsIgnoreCase(name.trim())) {
                    return pc;
                }
            }
        }
        return null;
    }
}
