/*
 * Holds one taken survey as Jackson reads it: the survey name in two languages, the time span and
 * place it was taken, and the list of answered questions. getDisplayName chooses between name and
 * altName by language; everything else is stored as received. Unknown keys are skipped and null
 * fields are left out on writing.
 */
package com.ixrivex.fieldForce.objects.survey;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

/**
 * A survey taken earlier (from mobile/survey/getSurveyTaken): when and where it was taken and
 * its answers. date, startTime and endTime are epoch milliseconds; dateTimeFormatted and
 * startTimeFormatter are the server's sortable text forms of the date and start time.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HSurveyBean implements Serializable {

    private Integer id;
    private String name;
    private String altName;
    /**
     * Boxed Longs, so a missing time stays null; convert with new Date(millis) only after a null
     * check.
     */
    private Long date;
    private Long startTime;
    private Long endTime;
    /**
     * Text set by the server. Nothing here derives it from date or keeps the two in step, so
     * changing date does not change it.
     */
    private String dateTimeFormatted;
    /**
     * The JSON key is startTimeFormatter, as the accessors spell it.
     */
    private String startTimeFormatter;
    /**
     * Locations are plain text; nothing here parses them into coordinates.
     */
    private String startLocation;
    private String endLocation;
    /**
     * Null, not empty, when the JSON has no answers.
     */
    private List<HQuestionBean> surveyTakenAnswerHistoryBeans;

    public HSurveyBean() {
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

    public String getAltName() {
        return altName;
    }

    public void setAltName(String altName) {
        this.altName = altName;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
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

    public List<HQuestionBean> getSurveyTakenAnswerHistoryBeans() {
        return surveyTakenAnswerHistoryBeans;
    }

    public void setSurveyTakenAnswerHistoryBeans(List<HQuestionBean> surveyTakenAnswerHistoryBeans) {
        this.surveyTakenAnswerHistoryBeans = surveyTakenAnswerHistoryBeans;
    }

    /**
     * The default language always gets name; otherwise altName unless it is empty.
     */
    public String getDisplayName(boolean isDefaultLanguage) {
        // Takes a primitive boolean, so there is no null to unbox.
        if (isDefaultLanguage) {
            return name;
        }
        // false with name "Store check" and altName null returns "Store check".
        if (altName == null || altName.isEmpty()) {
            return name;
        }
        return altName;
    }
}
