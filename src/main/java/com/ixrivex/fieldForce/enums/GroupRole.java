/*
 * Holds one role, External, with Integer id 2; roles not listed here have no constant.
 */
package com.ixrivex.fieldForce.enums;

/**
 * Group roles the app treats apart (idGroupRole of the login): External users get the
 * incentives home screen instead of the schedule.
 */
public enum GroupRole {
    External(2);

    private final Integer id;

    GroupRole(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }
}
