/*
 * Builds the header-and-value bytes of one text field in a multipart/form-data body. Both fields
 * are final, so one field can be written any number of times.
 */
package com.ixrivex.fieldForce.serverDataProvider;

import java.nio.charset.StandardCharsets;

/**
 * One plain form field of a multipart/form-data request. getBytes gives the part's headers, the
 * blank line and the value; the caller writes the boundary before it (its delimiter starts with
 * CRLF, so the value needs no line break after it).
 */
public class NameValue {

    private static final String NEW_LINE = "\r\n";

    private final String name;
    private final String value;

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * For example ("visitId", "12") gives
     * {@code Content-Disposition: form-data; name="visitId"\r\n\r\n12}, UTF-8 encoded. A null
     * value is sent as an empty string.
     */
    public byte[] getBytes() {
        // The name goes into the header without escaping, so it must contain no double quote or
        // line break.
        String part = "Content-Disposition: form-data; name=\"" + name + "\"" + NEW_LINE
                + NEW_LINE
                + (value == null ? "" : value);
        // The whole part is encoded as UTF-8, so non-ASCII values are sent as multi-byte
        // sequences, and the part carries no charset header.
        return part.getBytes(StandardCharsets.UTF_8);
    }
}
