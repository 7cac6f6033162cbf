/*
 * Records one entry of a visit's on-screen timeline. The device builds it with the full
 * constructor, and Jackson writes it with nulls left out and skips unknown keys on read. The same
 * moment is stored twice, as millis for ordering or arithmetic and as text for display, and
 * nothing here keeps the two in step.
 */
package com.ixrivex.fieldForce.objects.lifeCycle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * One on-screen-time event of a visit: when it happened (millis and formatted text), whether the
 * app came to the foreground (status true) or went away (false), what happened (e.g. "APP
 * FOREGROUND", "CLOSE VISIT") and the visit it belongs to. Kept in StoreVisitBeanLifeCycle and
 * sent as the visit's onScreenTimeParams.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LifeCycle implements Serializable {

    private Long dateTimeInMillis;
    private String dateTime;
    /**
     * A primitive boolean, so a reply without the key reads as false. It is always written,
     * because NON_NULL never drops a primitive.
     */
    private boolean status;
    private String description;
    /**
     * Boxed, so when it is null it is left out of the JSON entirely.
     */
    private Long visitId;

    public LifeCycle() {
    }

    public LifeCycle(Long dateTimeInMillis, String dateTime, boolean status, String description, Long visitId) {
        this.dateTimeInMillis = dateTimeInMillis;
        this.dateTime = dateTime;
        this.status = status;
        this.description = description;
        this.visitId = visitId;
    }

    public Long getDateTimeInMillis() {
        return dateTimeInMillis;
    }

    public void setDateTimeInMillis(Long dateTimeInMillis) {
        this.dateTimeInMillis = dateTimeInMillis;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getVisitId() {
        return visitId;
    }

    public void setVisitId(Long visitId) {
        this.visitId = visitId;
    }
}
