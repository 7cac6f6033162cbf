/*
 * Holds one survey definition as Jackson reads it and offers it to pickers and sorted lists
 * through ISpinner and IComparatorDate. The ISpinner getters map to id, name and altName, and the
 * flags that interface asks for are all null here. Questions and sections are looked up by id in
 * the two maps, while sectionQuestionIds holds their order. Unknown keys are skipped and null
 * fields are left out on writing.
 */
package com.ixrivex.fieldForce.objects.survey;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.interfaces.IComparatorDate;
import com.ixrivex.fieldForce.interfaces.ISpinner;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A survey (or mystery-shopper campaign) as the server defines it: valid between fromDate and
 * toDate, for the listed branches or, with no list, for every branch. Its questions and sections
 * are keyed by id, and sectionQuestionIds gives the order. surveyNameFieldId names the question
 * whose answer names a taken survey. Lists sort it by fromDate (IComparatorDate).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SurveyBean implements ISpinner, IComparatorDate, Serializable {

    private Integer id;
    private String name;
    private String altName;
    /**
     * The validity window. Either end may be null if absent, and nothing here checks that fromDate
     * comes before toDate.
     */
    private Date fromDate;
    private Date toDate;
    private List<Integer> branchIds;
    /**
     * Only a question id; nothing here resolves it against questionMap.
     */
    private Integer surveyNameFieldId;
    /**
     * As JSON the Integer keys are text, and Jackson reads them back as Integer.
     */
    private Map<Integer, SectionBean> sectionMap;
    private Map<Integer, QuestionBean> questionMap;
    private List<SurveySectionBean> sectionQuestionIds;

    public SurveyBean() {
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

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public List<Integer> getBranchIds() {
        return branchIds;
    }

    public void setBranchIds(List<Integer> branchIds) {
        this.branchIds = branchIds;
    }

    public Integer getSurveyNameFieldId() {
        return surveyNameFieldId;
    }

    public void setSurveyNameFieldId(Integer surveyNameFieldId) {
        this.surveyNameFieldId = surveyNameFieldId;
    }

    public Map<Integer, SectionBean> getSectionMap() {
        return sectionMap;
    }

    public void setSectionMap(Map<Integer, SectionBean> sectionMap) {
        this.sectionMap = sectionMap;
    }

    public Map<Integer, QuestionBean> getQuestionMap() {
        return questionMap;
    }

    public void setQuestionMap(Map<Integer, QuestionBean> questionMap) {
        this.questionMap = questionMap;
    }

    public List<SurveySectionBean> getSectionQuestionIds() {
        return sectionQuestionIds;
    }

    public void setSectionQuestionIds(List<SurveySectionBean> sectionQuestionIds) {
        this.sectionQuestionIds = sectionQuestionIds;
    }

    @Override
    public Integer getFieldId() {
        return id;
    }

    @Override
    public String getFieldName() {
        return name;
    }

    @Override
    public String getFieldAltName() {
        return altName;
    }

    /**
     * These return null, and NON_NULL then leaves them out of the JSON; ISpinner callers must
     * handle null here.
     */
    @Override
    public Boolean getFieldHasDate() {
        return null;
    }

    @Override
    public Boolean getFieldHasExtraInfo() {
        return null;
    }

    @Override
    public Boolean getFieldHasZeroScore() {
        return null;
    }

    @Override
    public Boolean getFieldIsRequired() {
        return null;
    }

    @Override
    public Boolean getFieldIsAvailable() {
        return null;
    }

    /**
     * The default language always gets name; otherwise altName unless it is empty.
     */
    @Override
    public String getDisplayName(Boolean isDefaultLanguage) {
        // The Boolean parameter is unboxed here, so null throws NullPointerException; false with
        // altName "" returns name.
        if (isDefaultLanguage) {
            return name;
        }
        if (altName == null || altName.isEmpty()) {
            return name;
        }
        return altName;
    }

    /**
     * Always null: a survey has no child data for the spinner.
     */
    @Override
    public Object getChildData() {
        return null;
    }

    @Override
    @JsonIgnore
    public Date getFieldDate() {
        return fromDate;
    }

    /**
     * Always null; the date is given only through getFieldDate.
     */
    @Override
    @JsonIgnore
    public Long getFieldMilliseconds() {
        return null;
    }
}
