/*
 * Holds a break type name and a duration, both as unparsed strings; HVisitBreaksBean stores one of
 * these as its totals, and null fields are left out of written JSON.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HTotalBreaksBean implements Serializable {

    private String breakTypeName;
    private String duration;

    public String getBreakTypeName() {
        return breakTypeName;
    }

    public void setBreakTypeName(String breakTypeName) {
        this.breakTypeName = breakTypeName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
