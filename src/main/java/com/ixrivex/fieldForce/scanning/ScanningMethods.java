/*
 * Lists the scanning methods, each with a display name. getByName maps a stored or user-chosen
 * name back to a constant.
 */
package com.ixrivex.fieldForce.scanning;

public enum ScanningMethods {

    BARCODE_SCANNER("Default"),
    GOOGLE_HUAWEI("Google"),
    ZXING("Zxing (Zebra Crossing)");

    private String name;

    public String getName() {
        return name;
    }

    /**
     * This changes the name of the single shared constant for the whole process, and getByName
     * then matches only the new name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Trims the input and compares it without regard to case, so " google " returns GOOGLE_HUAWEI.
     * Null, empty or whitespace-only input, or any name that matches nothing, returns null.
     */
    public static ScanningMethods getByName(String name) {
        if (name != null && !name.isEmpty()) {
            ScanningMethods[] values = ScanningMethods.values();
            for (ScanningMethods status : values) {
                if (status.getName().equalsIgnoreCase(name.trim())) {
                    return status;
                }
            }
        }
        return null;
    }

    ScanningMethods(String name) {
        this.name = name;
    }


}
