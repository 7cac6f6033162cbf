/*
 * Holds company-wide settings such as contact details, visit limits, distance and frequency
 * values, day ranges and expiry-tracking parameters, and converts them to and from JSON. fromJSON
 * and toJSON build a fresh Jackson mapper on each call with annotation processing turned off, so
 * the class-level @JsonIgnoreProperties and @JsonInclude have no effect there. Unknown keys are
 * still skipped through the mapper's own setting, and null fields are written out. Both methods
 * catch exceptions and OutOfMemoryError, log them, and return null or an empty string instead of
 * throwing.
 */
package com.ixrivex.fieldForce.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CompanyBean implements Serializable {

    private Integer id;
    private String name;
    private String text;
    private String location;
    private String telephone;
    private String vatNumber;
    private Integer daysBeforePost;
    private Integer allowedOpenedVisits;
    private Integer allowedPriceVariance;
    private String firstDayOfWeek;
    /**
     * This is a primitive, so unlike the other settings it is never null: a JSON payload without
     * this key leaves it false.
     */
    private boolean addReferenceToBranchName = false;
    private Integer distance;
    private Integer frequency;
    private Integer frequencyInterval;
    private Integer maxDistance;
    private Integer daysAhead;
    private Integer daysBehind;
    private Integer expiryMonthAhead;
    private Integer expiryMonthBuffer;
    private Integer expiryMonthBefore;
    private Integer expiryTrackingPeriod;
    private String expiryCalendarFormat;

    /**
     * Jackson needs this no-arg constructor to create instances in fromJSON, because
     * annotation-declared creators are not consulted there.
     */
    public CompanyBean() {
    }

    /**
     * Sets only id and name; every other setting stays null, and the reference flag stays false.
     */
    public CompanyBean(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getVatNumber() {
        return vatNumber;
    }

    public void setVatNumber(String vatNumber) {
        this.vatNumber = vatNumber;
    }

    public Integer getDaysBeforePost() {
        return daysBeforePost;
    }

    public void setDaysBeforePost(Integer daysBeforePost) {
        this.daysBeforePost = daysBeforePost;
    }

    public Integer getAllowedOpenedVisits() {
        return allowedOpenedVisits;
    }

    public void setAllowedOpenedVisits(Integer allowedOpenedVisits) {
        this.allowedOpenedVisits = allowedOpenedVisits;
    }

    public String getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    public void setFirstDayOfWeek(String firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    /**
     * Uses the "get" prefix rather than "is", so Jackson exposes it as the property
     * "addReferenceToBranchName", matching the setter.
     */
    public boolean getAddReferenceToBranchName() {
        return addReferenceToBranchName;
    }

    public void setAddReferenceToBranchName(boolean addReferenceToBranchName) {
        this.addReferenceToBranchName = addReferenceToBranchName;
    }

    public Integer getDistance() {
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public Integer getFrequency() {
        return frequency;
    }

    public void setFrequency(Integer frequency) {
        this.frequency = frequency;
    }

    public Integer getFrequencyInterval() {
        return frequencyInterval;
    }

    public void setFrequencyInterval(Integer frequencyInterval) {
        this.frequencyInterval = frequencyInterval;
    }

    public Integer getMaxDistance() {
        return maxDistance;
    }

    public void setMaxDistance(Integer maxDistance) {
        this.maxDistance = maxDistance;
    }

    public Integer getDaysAhead() {
        return daysAhead;
    }

    public void setDaysAhead(Integer daysAhead) {
        this.daysAhead = daysAhead;
    }

    public Integer getDaysBehind() {
        return daysBehind;
    }

    public void setDaysBehind(Integer daysBehind) {
        this.daysBehind = daysBehind;
    }

    public Integer getExpiryMonthAhead() {
        return expiryMonthAhead;
    }

    public void setExpiryMonthAhead(Integer expiryMonthAhead) {
        this.expiryMonthAhead = expiryMonthAhead;
    }

    public Integer getExpiryMonthBuffer() {
        return expiryMonthBuffer;
    }

    public void setExpiryMonthBuffer(Integer expiryMonthBuffer) {
        this.expiryMonthBuffer = expiryMonthBuffer;
    }

    public Integer getExpiryMonthBefore() {
        return expiryMonthBefore;
    }

    public void setExpiryMonthBefore(Integer expiryMonthBefore) {
        this.expiryMonthBefore = expiryMonthBefore;
    }

    public Integer getExpiryTrackingPeriod() {
        return expiryTrackingPeriod;
    }

    public void setExpiryTrackingPeriod(Integer expiryTrackingPeriod) {
        this.expiryTrackingPeriod = expiryTrackingPeriod;
    }

    public String getExpiryCalendarFormat() {
        return expiryCalendarFormat;
    }

    public void setExpiryCalendarFormat(String expiryCalendarFormat) {
        this.expiryCalendarFormat = expiryCalendarFormat;
    }

    public Integer getAllowedPriceVariance() {
        return allowedPriceVariance;
    }

    public void setAllowedPriceVariance(Integer allowedPriceVariance) {
        this.allowedPriceVariance = allowedPriceVariance;
    }

    public static CompanyBean fromJSON(String jsonString) {
        // Null or empty input returns null without a log entry.
        if (jsonString == null || jsonString.equals("")) return null;
        try {
            // The mapper is rebuilt on each call. With annotations off, binding uses only the
            // public getters, setters and the no-arg constructor, and unknown keys are skipped.
            return JsonMapper.builder()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .configure(MapperFeature.USE_ANNOTATIONS, false)
                .build().readValue(jsonString, new TypeReference<CompanyBean>() {
                });
        } catch (Exception | OutOfMemoryError e) {
            // The catch also covers OutOfMemoryError, so even an oversized payload is logged
            // together with the raw input, and the method returns null.
            LogsObject logsObject = new LogsObject("CompanyBean "
                + "fromJSON " + "Exception" + " line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: "
                + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), jsonString);
            new JsonLogs(logsObject);
        }
        return null;
    }

    public String toJSON(){
        // Starts empty so that any failure returns "" rather than null.
        String jsonString = "";
        try {
            // Every getter-backed property is written, nulls included, because
            // @JsonInclude(NON_NULL) is ignored while annotations are off.
            jsonString = JsonMapper.builder()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .configure(MapperFeature.USE_ANNOTATIONS, false)
                .build().writeValueAsString(this);
        } catch (Exception | OutOfMemoryError e) {
            // There is no input to attach here, so the log entry gets the class name and the
            // exception summary as two separate arguments. The method then returns the empty
            // string.
            LogsObject logsObject = new LogsObject("CompanyBean", "toJSON " + "Exception" + " line "
                + e.getStackTrace()[0].getLineNumber() + ", Class Name: "
                + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage());
            new JsonLogs(logsObject);
        }
        return jsonString;
    }

}
