/*
 * Carries a taken survey's header for history screens as plain data; Jackson skips unknown reply
 * keys and leaves out null fields when writing. Times and places arrive as ready-made text, so
 * nothing here parses or formats them, and screens show them as they come.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * The header of a survey taken, as shown in history: its id, the survey name, the field name it
 * was taken for, the date and start/end times as received (already formatted) and the "lat,lng"
 * locations where it started and ended.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HSurveyTakenBean implements Serializable {

    /**
     * A wrapper Long, so a reply without an id leaves it null rather than 0.
     */
    private Long id;
    private String surveyName;
    private String fieldName;
    private String dateTimeFormatted;
    /**
     * Jackson takes the JSON keys startTimeFormatter and endTimeFormatter from these accessor
     * names, so renaming the fields or accessors changes the keys the reply must use.
     */
    private String startTimeFormatter;
    private String endTimeFormatter;
    /**
     * Each location is one string, so any map code must split and parse it itself. Either location
     * may be null.
     */
    private String startLocation;
    private String endLocation;

    public HSurveyTakenBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSurveyName() {
        return surveyName;
    }

    public void setSurveyName(String surveyName) {
        this.surveyName = surveyName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getDateTimeFormatted() {
        return dateTimeFormatted;
    }

    public void setDateTimeFormatted(String dateTimeFormatted) {
        this.dateTimeFormatted = dateTimeFormatted;
    }

    public String getStartTimeFormatter() {
        return startTimeFormatter;
    }

    public void setStartTimeFormatter(String startTimeFormatter) {
        this.startTimeFormatter = startTimeFormatter;
    }

    public String getEndTimeFormatter() {
        return endTimeFormatter;
    }

    public void setEndTimeFormatter(String endTimeFormatter) {
        this.endTimeFormatter = endTimeFormatter;
    }

    public String getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(String startLocation) {
        this.startLocation = startLocation;
    }

    public String getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(String endLocation) {
        this.endLocation = endLocation;
    }
}
