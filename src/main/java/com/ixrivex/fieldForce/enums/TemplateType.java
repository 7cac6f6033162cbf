/*
 * User templates use key 1 and branch templates key 2, read through getId.
 */
package com.ixrivex.fieldForce.enums;

/**
 * Keys of the default performance-evaluation templates: templates for a user visit or for a
 * branch visit.
 */
public enum TemplateType {
    USER(1),
    BRANCH(2);

    private final Integer id;

    TemplateType(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }
}
