/*
 * Pairs each status constant with a text value. INVALID_TOKEN's text is "BAD_TOKEN", and VALID and
 * INVALID are lowercase, so matching received text must compare against getName, not name().
 */
package com.ixrivex.fieldForce.enums;

public enum MessageAPI  {
    VALID("valid"),
    INVALID("invalid"),
    INVALID_TOKEN("BAD_TOKEN"),
    ACCESS_DENIED("ACCESS_DENIED"),
    TOKEN_EXPIRED("TOKEN_EXPIRED"),
    CONFLICT("CONFLICT"),
    EXCEPTION("EXCEPTION");

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private MessageAPI(String name) {
        this.name =name;
    }
}
