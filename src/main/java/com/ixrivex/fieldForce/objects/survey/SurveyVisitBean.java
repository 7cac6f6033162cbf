/*
 * Holds one survey visit: its timestamps, start and end locations, survey identifiers, the answers
 * given and signatures, plus working state marked @JsonIgnore (question and section maps, current
 * position, answer map, finished flag). The getNewSurveyVisitBean factories either start a fresh
 * visit stamped with the current time and offset, or copy the header fields and answer list of an
 * existing visit. The static copy helpers rebuild answer and related maps with each value cloned.
 * appId is composed from the user id, survey id and start time, so setSurveyAppId must run after
 * those two fields are set. Accessors hand out and store the live collections without copying.
 */
package com.ixrivex.fieldForce.objects.survey;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.MerchandiserApplication;
import com.ixrivex.fieldForce.interfaces.IComparatorDate;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.siganture.SignatoryVisitBean;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SurveyVisitBean implements Serializable, Cloneable, IComparatorDate, SurveyTakenBean {
    private Integer id;
    private String appId;
    private Long Date;
    @JsonIgnore
    private Long survey_Date;
    /**
     * Filled from DateTimeHelper.getOffSetMinutes() at creation and carried over by the copy
     * factory.
     */
    private Long timeOffset;
    private Long startTime;
    private Long endTime;
    private String startLocation;
    private Double startAccuracy;
    /**
     * Boxed so it can stay null; the new-visit factory leaves both fake-location flags and
     * accuracies null.
     */
    private Boolean fakeStartLocation;
    private String endLocation;
    private Double endAccuracy;
    private Boolean fakeEndLocation;
    private Integer surveyId;
    private Integer campaignId;
    @JsonIgnore
    private String surveyName;
    @JsonIgnore
    private Integer surveyNameFieldId;
    @JsonIgnore
    private String surveyFiledName;
    /**
     * This is the only answer list the copy factory carries over; answerParams is left at its
     * empty default in a copy.
     */
    private ArrayList<SurveyAnswerBean> surveyTakenAnswerParams = new ArrayList<>();
    private ArrayList<SurveyAnswerBean> answerParams = new ArrayList<>();
    @JsonIgnore
    private HashMap<Integer, SurveyAnswerBean> surveyAnswerBeanHashMap = new LinkedHashMap<>();
    @JsonIgnore
    private List<Integer> selectedOptionIds;
    @JsonIgnore
    private HashMap<Integer, RelatedBean> related_questionMap;
    @JsonIgnore
    private HashMap<Integer, RelatedBean> related_sectionMap;
    @JsonIgnore
    private Map<Integer, SectionBean> sectionMap;
    @JsonIgnore
    private List<SurveySectionBean> sectionQuestionIds;
    @JsonIgnore
    private Map<Integer, QuestionBean> questionMap;
    @JsonIgnore
    private SurveySectionBean currentSurveySectionBean;
    @JsonIgnore
    private Integer currentQuestionId;
    private List<SignatoryVisitBean> signatures = new ArrayList<>();
    @JsonIgnore
    private Map<String, ImageObj> signature_imageMap = new LinkedHashMap<>();
    /**
     * Primitive, so it defaults to false and is never null; the copy factory does not carry it
     * over.
     */
    @JsonIgnore
    private boolean hasFinished = false;

    /**
     * super.clone is shallow: the clone shares every list and map with the original, so mutating
     * one visit's answers or signatures affects both.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
            return (SurveyVisitBean) super.clone();

        } catch (Exception e) {
            throw new RuntimeException(e); // won't happen
        }

    }

    /**
     * Passes nulls, so the generated appId contains "null" in the survey segment, e.g.
     * "7-null-1700000000000".
     */
    public static SurveyVisitBean getNewSurveyVisitBean() {
        return getNewSurveyVisitBean(null, null, null);
    }

    public static SurveyVisitBean getNewSurveyVisitBean(Integer surveyId, String surveyName, Integer surveyNameFieldId) {
        SurveyVisitBean surveyVisitBean = new SurveyVisitBean();
        // Read once so Date, survey_Date and startTime hold the identical value, which is also the
        // value embedded in appId.
        Long currentMilliseconds = DateTimeHelper.getCurrentDateInMillis();
        surveyVisitBean.setId(null);
        surveyVisitBean.setDate(currentMilliseconds);
        surveyVisitBean.setSurvey_Date(currentMilliseconds);
        surveyVisitBean.setStartTime(currentMilliseconds);
        surveyVisitBean.setEndTime(null);
        surveyVisitBean.setTimeOffset(DateTimeHelper.getOffSetMinutes());
        surveyVisitBean.setStartLocation(null);
        surveyVisitBean.setStartAccuracy(null);
        surveyVisitBean.setFakeStartLocation(null);
        surveyVisitBean.setEndLocation(null);
        surveyVisitBean.setEndAccuracy(null);
        surveyVisitBean.setFakeEndLocation(null);
        surveyVisitBean.setSurveyId(surveyId);
        surveyVisitBean.setSurveyName(surveyName);
        surveyVisitBean.setSurveyNameFieldId(surveyNameFieldId);
        // Must come after setSurveyId and setStartTime because it reads both; for user 7, survey
        // 12 and start 1700000000000 the id becomes "7-12-1700000000000".
        surveyVisitBean.setSurveyAppId();
        return surveyVisitBean;
    }

    public static SurveyVisitBean getNewSurveyVisitBean(SurveyVisitBean surveyVisitBean) {
        SurveyVisitBean newSurveyVisitBean = new SurveyVisitBean();
        newSurveyVisitBean.setId(surveyVisitBean.getId());
        newSurveyVisitBean.setAppId(surveyVisitBean.getAppId());
        newSurveyVisitBean.setDate(surveyVisitBean.getDate());
        newSurveyVisitBean.setSurvey_Date(surveyVisitBean.getSurvey_Date());
        newSurveyVisitBean.setTimeOffset(surveyVisitBean.getTimeOffset());
        newSurveyVisitBean.setStartTime(surveyVisitBean.getStartTime());
        newSurveyVisitBean.setEndTime(surveyVisitBean.getEndTime());
        newSurveyVisitBean.setStartLocation(surveyVisitBean.getStartLocation());
        newSurveyVisitBean.setStartAccuracy(surveyVisitBean.getStartAccuracy());
        newSurveyVisitBean.setFakeStartLocation(surveyVisitBean.getFakeStartLocation());
        newSurveyVisitBean.setEndLocation(surveyVisitBean.getEndLocation());
        newSurveyVisitBean.setEndAccuracy(surveyVisitBean.getEndAccuracy());
        newSurveyVisitBean.setFakeEndLocation(surveyVisitBean.getFakeEndLocation());
        newSurveyVisitBean.setSurveyId(surveyVisitBean.getSurveyId());
        newSurveyVisitBean.setSurveyName(surveyVisitBean.getSurveyName());
        newSurveyVisitBean.setSurveyNameFieldId(surveyVisitBean.getSurveyNameFieldId());
        newSurveyVisitBean.setSurveyFiledName(surveyVisitBean.getSurveyFiledName());
        // A new list lets the copy add or remove answers without touching the source's list, but
        // the SurveyAnswerBean elements themselves are shared.
        newSurveyVisitBean.setSurveyTakenAnswerParams(new ArrayList<>());
        newSurveyVisitBean.getSurveyTakenAnswerParams().addAll(surveyVisitBean.getSurveyTakenAnswerParams());
        return newSurveyVisitBean;
    }
    /**
     * Returns a new LinkedHashMap with the same keys and each value cloned, iterating in the
     * source map's order. Null or empty input gives an empty map. If a value is null or its clone
     * fails, the exception is printed and the loop stops, so the map returned holds only the
     * entries copied before that point.
     */
    public static HashMap<Integer, SurveyAnswerBean> copy(HashMap<Integer, SurveyAnswerBean> surveyAnswerBeans) {
        HashMap<Integer, SurveyAnswerBean> surveyAnswerBeanHashMap = new LinkedHashMap<>();
        if (surveyAnswerBeans!=null && surveyAnswerBeans.size()>0) {
            try {
                for (Map.Entry<Integer, SurveyAnswerBean> entry : surveyAnswerBeans.entrySet()) {
                    surveyAnswerBeanHashMap.put(entry.getKey(), (SurveyAnswerBean) entry.getValue().clone());
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return surveyAnswerBeanHashMap;
    }

    /**
     * Same one-level clone as copy, for RelatedBean values; the same stop-on-first-failure
     * behaviour applies.
     */
    public static HashMap<Integer, RelatedBean> copyRelatedSectionMap(HashMap<Integer, RelatedBean> surveyAnswerBeans) {
        HashMap<Integer, RelatedBean> surveyAnswerBeanHashMap = new LinkedHashMap<>();
        if (surveyAnswerBeans!=null && surveyAnswerBeans.size()>0) {
            try {
                for (Map.Entry<Integer, RelatedBean> entry : surveyAnswerBeans.entrySet()) {
                    surveyAnswerBeanHashMap.put(entry.getKey(), (RelatedBean) entry.getValue().clone());
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return surveyAnswerBeanHashMap;
    }

    /**
     * Identical in behaviour to copyRelatedSectionMap, kept separate for the question map.
     */
    public static HashMap<Integer, RelatedBean> copyRelatedQuestionMap(HashMap<Integer, RelatedBean> surveyAnswerBeans) {
        HashMap<Integer, RelatedBean> surveyAnswerBeanHashMap = new LinkedHashMap<>();
        if (surveyAnswerBeans!=null && surveyAnswerBeans.size()>0) {
            try {
                for (Map.Entry<Integer, RelatedBean> entry : surveyAnswerBeans.entrySet()) {
                    surveyAnswerBeanHashMap.put(entry.getKey(), (RelatedBean) entry.getValue().clone());
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return surveyAnswerBeanHashMap;
    }
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Builds "userId-surveyId-startTime" by string concatenation, so any null part appears as the
     * text "null". It needs the application singleton and its preferences to be available. Later
     * changes to surveyId or startTime do not update the stored id.
     */
    public void setSurveyAppId() {
        this.appId = AppPreferences
                .getInstance(MerchandiserApplication.getInstance().getApplicationContext())
                .getUserId()
                + "-" + this.surveyId
                + "-" + this.getStartTime();
    }

    public Long getDate() {
        return Date;
    }

    public void setDate(Long date) {
        Date = date;
    }

    public Long getSurvey_Date() {
        return survey_Date;
    }

    public void setSurvey_Date(Long survey_Date) {
        this.survey_Date = survey_Date;
    }

    public Long getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(Long timeOffset) {
        this.timeOffset = timeOffset;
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

    public String getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(String startLocation) {
        this.startLocation = startLocation;
    }

    public Double getStartAccuracy() {
        return startAccuracy;
    }

    public void setStartAccuracy(Double startAccuracy) {
        this.startAccuracy = startAccuracy;
    }

    public Boolean getFakeStartLocation() {
        return fakeStartLocation;
    }

    public void setFakeStartLocation(Boolean fakeStartLocation) {
        this.fakeStartLocation = fakeStartLocation;
    }

    public String getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(String endLocation) {
        this.endLocation = endLocation;
    }

    public Double getEndAccuracy() {
        return endAccuracy;
    }

    public void setEndAccuracy(Double endAccuracy) {
        this.endAccuracy = endAccuracy;
    }

    public Boolean getFakeEndLocation() {
        return fakeEndLocation;
    }

    public void setFakeEndLocation(Boolean fakeEndLocation) {
        this.fakeEndLocation = fakeEndLocation;
    }

    public Integer getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(Integer surveyId) {
        this.surveyId = surveyId;
    }

    public Integer getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(Integer campaignId) {
        this.campaignId = campaignId;
    }

    public String getSurveyName() {
        return surveyName;
    }

    public void setSurveyName(String surveyName) {
        this.surveyName = surveyName;
    }

    public Integer getSurveyNameFieldId() {
        return surveyNameFieldId;
    }

    public void setSurveyNameFieldId(Integer surveyNameFieldId) {
        this.surveyNameFieldId = surveyNameFieldId;
    }

    public String getSurveyFiledName() {
        return surveyFiledName;
    }

    public void setSurveyFiledName(String surveyFiledName) {
        this.surveyFiledName = surveyFiledName;
    }

    public ArrayList<SurveyAnswerBean> getSurveyTakenAnswerParams() {
        return surveyTakenAnswerParams;
    }

    public void setSurveyTakenAnswerParams(ArrayList<SurveyAnswerBean> surveyTakenAnswerParams) {
        this.surveyTakenAnswerParams = surveyTakenAnswerParams;
    }

    public ArrayList<SurveyAnswerBean> getAnswerParams() {
        return answerParams;
    }

    public void setAnswerParams(ArrayList<SurveyAnswerBean> answerParams) {
        this.answerParams = answerParams;
    }

    public HashMap<Integer, SurveyAnswerBean> getSurveyAnswerBeanHashMap() {
        return surveyAnswerBeanHashMap;
    }

    public void setSurveyAnswerBeanHashMap(HashMap<Integer, SurveyAnswerBean> surveyAnswerBeanHashMap) {
        this.surveyAnswerBeanHashMap = surveyAnswerBeanHashMap;
    }

    public List<Integer> getSelectedOptionIds() {
        return selectedOptionIds;
    }

    public void setSelectedOptionIds(List<Integer> selectedOptionIds) {
        this.selectedOptionIds = selectedOptionIds;
    }

    public HashMap<Integer, RelatedBean> getRelated_questionMap() {
        return related_questionMap;
    }

    public void setRelated_questionMap(HashMap<Integer, RelatedBean> related_questionMap) {
        this.related_questionMap = related_questionMap;
    }

    public HashMap<Integer, RelatedBean> getRelated_sectionMap() {
        return related_sectionMap;
    }

    public void setRelated_sectionMap(HashMap<Integer, RelatedBean> related_sectionMap) {
        this.related_sectionMap = related_sectionMap;
    }

    public Map<Integer, SectionBean> getSectionMap() {
        return sectionMap;
    }

    public void setSectionMap(Map<Integer, SectionBean> sectionMap) {
        this.sectionMap = sectionMap;
    }

    public List<SurveySectionBean> getSectionQuestionIds() {
        return sectionQuestionIds;
    }

    public void setSectionQuestionIds(List<SurveySectionBean> sectionQuestionIds) {
        this.sectionQuestionIds = sectionQuestionIds;
    }

    public Map<Integer, QuestionBean> getQuestionMap() {
        return questionMap;
    }

    public void setQuestionMap(Map<Integer, QuestionBean> questionMap) {
        this.questionMap = questionMap;
    }

    public SurveySectionBean getCurrentSurveySectionBean() {
        return currentSurveySectionBean;
    }

    public void setCurrentSurveySectionBean(SurveySectionBean currentSurveySectionBean) {
        this.currentSurveySectionBean = currentSurveySectionBean;
    }

    public Integer getCurrentQuestionId() {
        return currentQuestionId;
    }

    public void setCurrentQuestionId(Integer currentQuestionId) {
        this.currentQuestionId = currentQuestionId;
    }

    public List<SignatoryVisitBean> getSignatures() {
        return signatures;
    }

    public void setSignatures(List<SignatoryVisitBean> signatures) {
        this.signatures = signatures;
    }

    public Map<String, ImageObj> getSignature_imageMap() {
        return signature_imageMap;
    }

    public void setSignature_imageMap(Map<String, ImageObj> signature_imageMap) {
        this.signature_imageMap = signature_imageMap;
    }

    public boolean isHasFinished() {
        return hasFinished;
    }

    public void setHasFinished(boolean hasFinished) {
        this.hasFinished = hasFinished;
    }

    /**
     * Supplies startTime as this visit's timestamp for the date-comparison contract; it is null if
     * startTime was never set.
     */
    @Override
    @JsonIgnore
    public Long getFieldMilliseconds() {
        return this.startTime;
    }

    /**
     * Always null here, so only getFieldMilliseconds carries this visit's time.
     */
    @Override
    @JsonIgnore
    public Date getFieldDate() {
        return null;
    }
}
