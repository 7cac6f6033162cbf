/*
 * Captures a store visit's survey state: the surveys offered for the store's branch, the survey in
 * progress, a saved survey, the finished surveys, and whether finished surveys may be edited or
 * deleted. It converts this state to and from JSON. The Activity/Store constructor reads the
 * survey-module preferences from AppPreferences. When the module is enabled inside visits, it
 * loads the stored survey lists from NoSqlManager and filters them by branch through
 * SurveysHelper. fromJSON rebuilds an instance from saved text, and toJSON writes it out through
 * GeneralBean.
 */
package com.ixrivex.fieldForce.objects;

import android.app.Activity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.activities.survey.SurveysHelper;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.survey.CurrentSurveyBean;
import com.ixrivex.fieldForce.objects.survey.SavedSurveyBean;
import com.ixrivex.fieldForce.objects.survey.SurveyBean;
import com.ixrivex.fieldForce.objects.survey.SurveyListsBean;
import com.ixrivex.fieldForce.objects.survey.SurveyVisitBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * fromJSON builds its mapper with annotation processing turned off, so these annotations have no
 * effect on that path. There, FAIL_ON_UNKNOWN_PROPERTIES set to false is what lets unknown
 * properties through.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBeanSurvey extends GeneralBean implements Serializable {

    private Integer appVersionCode;
    private Long id;
    /**
     * Both permissions default to false and are read from preferences only when the survey module
     * is enabled inside visits.
     */
    private boolean canEditFinishSurveys = false;
    private boolean canDeleteFinishSurveys = false;
    private ArrayList<SurveyBean> surveyList;
    private CurrentSurveyBean currentSurveyBean;
    private SavedSurveyBean savedSurvey;
    /**
     * Null after construction when the module is off, and an empty list when it is on.
     */
    private List<SurveyVisitBean> finishedSurvey;

    /**
     * Jackson uses this no-argument constructor in fromJSON; it leaves every object field null and
     * both permissions false.
     */
    public StoreVisitBeanSurvey() {
    }

    public StoreVisitBeanSurvey(Activity activity, Store store) {
        this.setAppVersionCode(AppHelper.getVersionCode(activity));
        this.setId(store.getId());
        // This is set before the module check, so surveyList is an empty list rather than null
        // even when the module is disabled or no survey lists are stored.
        this.setSurveyList(new ArrayList<>());
        if (AppPreferences.getInstance(activity).getHasSurveyModuleInsideVisit()) {
            this.setCanEditFinishSurveys(AppPreferences.getInstance(activity).getCanEditCompletedSurvey());
            this.setCanDeleteFinishSurveys(AppPreferences.getInstance(activity).getCanDeleteCompletedSurvey());
            // The current and saved surveys start null, so a new visit begins with no survey in
            // progress or saved.
            this.setCurrentSurveyBean(null);
            this.setSavedSurvey(null);
            this.setFinishedSurvey(new ArrayList<>());

            // The cast assumes the object stored under the visitSurveyList key is a
            // SurveyListsBean. When nothing is stored, surveyList stays the empty list set above.
            SurveyListsBean surveyLists = (SurveyListsBean) NoSqlManager.getObject(activity, DatabaseData.visitSurveyList.getKey());
            if (surveyLists != null) {
                // This assigns the field directly rather than through setSurveyList. The branch id
                // is used only for this filtering and is not kept on the bean.
                surveyList = SurveysHelper.checkingSurveyList(surveyLists, store.getBranchId());
            }
        }
    }

    public Integer getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(Integer appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean isCanEditFinishSurveys() {
        return canEditFinishSurveys;
    }

    public void setCanEditFinishSurveys(boolean canEditFinishSurveys) {
        this.canEditFinishSurveys = canEditFinishSurveys;
    }

    public boolean isCanDeleteFinishSurveys() {
        return canDeleteFinishSurveys;
    }

    public void setCanDeleteFinishSurveys(boolean canDeleteFinishSurveys) {
        this.canDeleteFinishSurveys = canDeleteFinishSurveys;
    }

    public ArrayList<SurveyBean> getSurveyList() {
        return surveyList;
    }

    public void setSurveyList(ArrayList<SurveyBean> surveyList) {
        this.surveyList = surveyList;
    }

    public CurrentSurveyBean getCurrentSurveyBean() {
        return currentSurveyBean;
    }

    public void setCurrentSurveyBean(CurrentSurveyBean currentSurveyBean) {
        this.currentSurveyBean = currentSurveyBean;
    }

    public SavedSurveyBean getSavedSurvey() {
        return savedSurvey;
    }

    public void setSavedSurvey(SavedSurveyBean savedSurvey) {
        this.savedSurvey = savedSurvey;
    }

    public List<SurveyVisitBean> getFinishedSurvey() {
        return finishedSurvey;
    }

    public void setFinishedSurvey(List<SurveyVisitBean> finishedSurvey) {
        this.finishedSurvey = finishedSurvey;
    }

    /**
     * Null or "" input returns null without logging. Any other failure, including
     * OutOfMemoryError, is logged with the first stack frame's class and line, the message and the
     * raw JSON, and then null is returned.
     */
    public static StoreVisitBeanSurvey fromJSON(String json) {
        if (json != null && !json.equals("")) {
            try {
                return JsonMapper.builder().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).configure(MapperFeature.USE_ANNOTATIONS, false).build().readValue(json, new TypeReference<StoreVisitBeanSurvey>() {
                });
            } catch (Exception | OutOfMemoryError ex) {
                LogsObject log = new LogsObject("StoreVisitBeanSurvey fromJSON Exception line " + ex.getStackTrace()[0].getLineNumber() + ", Class Name: " + ex.getStackTrace()[0].getClassName() + " , Message: " + ex.getMessage(), json);
                new JsonLogs(log);
            }
        }
        return null;
    }

    public String toJSON() {
        // Delegates to GeneralBean.toJSON, passing this class's simple name as the string
        // argument.
        return super.toJSON("StoreVisitBeanSurvey");
    }
}
