/*
 * Packages a reference string, a scheduled date, an app user id, a branch-company id and an
 * access-code type id into one request. The object is filled through its five-argument constructor
 * or the setters. toJSON turns it into the JSON text sent on.
 */
package com.ixrivex.fieldForce.params;

import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.Date;

public class RequestParam {

    private String reference;
    /**
     * This is a java.util.Date. Whether it is written as a number or as formatted text depends on
     * the date settings of the mapper AppHelper returns.
     */
    private Date scheduleDate;
    private Integer appUserId;
    private Integer branchCompanyId;
    private Integer accessCodeTypeId;

    public RequestParam(String reference, Date scheduleDate, Integer appUserId, Integer branchCompanyId, Integer accessCodeTypeId) {
        this.reference = reference;
        this.scheduleDate = scheduleDate;
        this.appUserId = appUserId;
        this.branchCompanyId = branchCompanyId;
        this.accessCodeTypeId = accessCodeTypeId;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public Date getScheduleDate() {
        return scheduleDate;
    }

    public void setScheduleDate(Date scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    public Integer getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(Integer appUserId) {
        this.appUserId = appUserId;
    }

    public Integer getBranchCompanyId() {
        return branchCompanyId;
    }

    public void setBranchCompanyId(Integer branchCompanyId) {
        this.branchCompanyId = branchCompanyId;
    }

    public Integer getAccessCodeTypeId() {
        return accessCodeTypeId;
    }

    public void setAccessCodeTypeId(Integer accessCodeTypeId) {
        this.accessCodeTypeId = accessCodeTypeId;
    }

    /**
     * Serializes with annotation processing disabled, so property names follow the public getters.
     * Any exception is printed and turned into an empty string rather than propagated, so an empty
     * return means the write failed and not that the object had no data.
     */
    public String toJSON() {
        String json;
        try {
            ObjectMapper objectMapper = AppHelper.getObjectMapper();
            // The flag is set on the mapper instance itself, so it remains in effect after this
            // call returns.
            objectMapper.configure(MapperFeature.USE_ANNOTATIONS, false);
            json = objectMapper.writeValueAsString(this);
        } catch (Exception e) {
            json = "";
            e.printStackTrace();
        }
        return json;
    }
}
