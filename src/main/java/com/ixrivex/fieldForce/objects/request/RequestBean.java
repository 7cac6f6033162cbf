/*
 * Holds a schedule id, a request id and two yes/no flags as a Jackson-mapped, Serializable bean
 * with plain getters and setters and no logic of its own.
 */
package com.ixrivex.fieldForce.objects.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RequestBean implements Serializable {
    private Long scheduleId;
    private Long requestId;
    /**
     * Primitive flags start false and are always written to JSON, while a null scheduleId or
     * requestId is left out under NON_NULL.
     */
    private boolean valid = false;
    private boolean checkIn = false;

    /**
     * Jackson needs this constructor to create the bean empty before calling the setters.
     */
    public RequestBean() {
    }

    public RequestBean(Long scheduleId, Long requestId, boolean valid, boolean checkIn) {
        this.scheduleId = scheduleId;
        this.requestId = requestId;
        this.valid = valid;
        this.checkIn = checkIn;
    }

    public Long getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(Long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isCheckIn() {
        return checkIn;
    }

    public void setCheckIn(boolean checkIn) {
        this.checkIn = checkIn;
    }
}
