/*
 * Describes one break taken during a visit: its type id, its start and end times, and its name in
 * two forms. getDisplayName picks between the two names, falling back to the default name when the
 * alternate one is missing.
 */
package com.ixrivex.fieldForce.objects.promoter;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VisitBreaksBean implements Serializable {

    /**
     * Numeric break type id. Nothing here checks it against a list of types.
     */
    private Integer type;
    /**
     * The Date fields are stored by reference. Either one may be null, for example a break with no
     * end time yet.
     */
    private Date breakInTime, breakOutTime;
    private String breakTypeName;
    @JsonIgnore
    private String breakTypeName_ar;

    public VisitBreaksBean() {

    }

    /**
     * Stores all five values as given, without checks.
     */
    public VisitBreaksBean(Integer type, Date breakInTime, Date breakOutTime, String breakTypeName, String breakTypeName_ar) {
        this.type = type;
        this.breakInTime = breakInTime;
        this.breakOutTime = breakOutTime;
        this.breakTypeName = breakTypeName;
        this.breakTypeName_ar = breakTypeName_ar;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Date getBreakInTime() {
        return breakInTime;
    }

    public void setBreakInTime(Date breakInTime) {
        this.breakInTime = breakInTime;
    }

    public Date getBreakOutTime() {
        return breakOutTime;
    }

    public void setBreakOutTime(Date breakOutTime) {
        this.breakOutTime = breakOutTime;
    }

    public String getBreakTypeName() {
        return breakTypeName;
    }

    public void setBreakTypeName(String breakTypeName) {
        this.breakTypeName = breakTypeName;
    }

    public String getBreakTypeName_ar() {
        return breakTypeName_ar;
    }

    public void setBreakTypeName_ar(String breakTypeName_ar) {
        this.breakTypeName_ar = breakTypeName_ar;
    }

    /**
     * Example: with english false, breakTypeName "Lunch" and breakTypeName_ar "", the result is
     * "Lunch", because an empty or null alternate name falls back. When english is true,
     * breakTypeName is returned even if it is null.
     */
    public String getDisplayName(Boolean english) {
        return english ? breakTypeName : (breakTypeName_ar != null && !breakTypeName_ar.isEmpty() ? breakTypeName_ar : breakTypeName);
    }
}
