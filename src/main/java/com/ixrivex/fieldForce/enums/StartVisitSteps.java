/*
 * Ids are the step numbers 1 to 3, so with three steps the counter reaching 4 means every step is
 * done.
 */
package com.ixrivex.fieldForce.enums;

/**
 * Steps of starting a visit, in order: the step counter starts at 1 and the visit opens once it
 * passes the number of steps.
 */
public enum StartVisitSteps {
    locationStepCount(1),
    imagesStepCount(2),
    createModulesStepCount(3);

    private final Integer id;

    StartVisitSteps(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }
}
