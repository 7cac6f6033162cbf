/*
 * Groups the parsed pieces of a checklist and moves the whole group to and from JSON with Jackson.
 * The pieces are the questions, the section types, a three-level map of section checklists and the
 * ids of required answers. All four fields start null, so each getter may return null until a
 * setter or parsing fills it. As in the other beans, fromJSON and toJSON build a fresh mapper on
 * every call with annotation handling off, so unknown keys are skipped by configuration and null
 * fields are written rather than dropped.
 */
package com.ixrivex.fieldForce.objects.checkList;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CheckListsBean implements Serializable {

    /**
     * LinkedHashMap keeps the keys in the order they appear in the JSON. Jackson turns the JSON
     * string keys into Integers, so "12" becomes 12.
     */
    private LinkedHashMap<Integer, QuestionsBean> questionBeans;
    /**
     * Three integer keys lead to one SectionCheckListBean: the outer key, then the middle key,
     * then the inner key, as in get(1).get(2).get(3). The inner levels are declared only as Map,
     * so Jackson fills them with its default Map implementation.
     */
    private LinkedHashMap<Integer, Map<Integer, Map<Integer, SectionCheckListBean>>> branchPlacementQuestionMap;
    private LinkedHashMap<Integer, SectionTypesBean> sectionTypeBeans;
    private ArrayList<Integer> requiredAnswerIds;

    public CheckListsBean() {
    }

    public LinkedHashMap<Integer, QuestionsBean> getQuestionBeans() {
        return questionBeans;
    }

    public void setQuestionBeans(LinkedHashMap<Integer, QuestionsBean> questionBeans) {
        this.questionBeans = questionBeans;
    }

    public LinkedHashMap<Integer, Map<Integer, Map<Integer, SectionCheckListBean>>> getBranchPlacementQuestionMap() {
        return branchPlacementQuestionMap;
    }

    public void setBranchPlacementQuestionMap(LinkedHashMap<Integer, Map<Integer, Map<Integer, SectionCheckListBean>>> branchPlacementQuestionMap) {
        this.branchPlacementQuestionMap = branchPlacementQuestionMap;
    }

    public LinkedHashMap<Integer, SectionTypesBean> getSectionTypeBeans() {
        return sectionTypeBeans;
    }

    public void setSectionTypeBeans(LinkedHashMap<Integer, SectionTypesBean> sectionTypeBeans) {
        this.sectionTypeBeans = sectionTypeBeans;
    }

    public ArrayList<Integer> getRequiredAnswerIds() {
        return requiredAnswerIds;
    }

    public void setRequiredAnswerIds(ArrayList<Integer> requiredAnswerIds) {
        this.requiredAnswerIds = requiredAnswerIds;
    }

    /**
     * Returns null for null or "" input, and also after logging any parse failure, including
     * OutOfMemoryError, so callers must check the result for null.
     */
    public static CheckListsBean fromJSON(String jsonObject) {
        if (jsonObject != null && !jsonObject.equals("")) {
            try {
                ObjectMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false).build();
                return mapper.readValue(jsonObject, new TypeReference<CheckListsBean>() {});
            } catch (Exception | OutOfMemoryError ex) {
                // Logs only the top stack frame and the message, together with the raw input
                // string.
                LogsObject logsObject = new LogsObject("CheckListsBean fromJSON Exception line "
                        + ex.getStackTrace()[0].getLineNumber() + ", Class Name: " + ex.getStackTrace()[0].getClassName() + " , Message: " + ex.getMessage()
                        , jsonObject); new JsonLogs(logsObject);
            }
        }
        return null;
    }

    /**
     * Returns "" when serialization fails, and fromJSON in turn maps that "" to null.
     */
    public String toJSON() {
        String jsonObject = "";
        try {
            ObjectMapper mapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false).build();
            jsonObject = (mapper.writeValueAsString(this));
        } catch (Exception | OutOfMemoryError ex) {
            LogsObject logsObject = new LogsObject("CheckListsBean", "toJSON Exception line "
                    + ex.getStackTrace()[0].getLineNumber() + ", Class Name: " + ex.getStackTrace()[0].getClassName() + " , Message: " + ex.getMessage());
            new JsonLogs(logsObject);
        }
        return jsonObject;
    }
}
