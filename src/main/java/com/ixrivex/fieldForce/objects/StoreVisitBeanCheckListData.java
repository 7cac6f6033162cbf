/*
 * Extracts, for one store's branch, the part of the stored checklist definitions that a visit
 * needs, and converts it to and from JSON. The Activity constructor reads the CheckListsBean under
 * the checkList key and copies all section types. It narrows the three-level map to this branch,
 * falling back to the entry under 0, and keeps only the questions those sections refer to. When
 * the checklist module is off or nothing is stored, only id and branchId are set and the three
 * maps stay null.
 */
package com.ixrivex.fieldForce.objects;

import android.app.Activity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.objects.checkList.CheckListsBean;
import com.ixrivex.fieldForce.objects.checkList.QuestionsBean;
import com.ixrivex.fieldForce.objects.checkList.SectionCheckListBean;
import com.ixrivex.fieldForce.objects.checkList.SectionTypesBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)

public class StoreVisitBeanCheckListData extends GeneralBean implements Serializable {

    private Long id;
    private Integer branchId;
    private Map<Integer, SectionTypesBean> sectionTypeBeans;
    private Map<Integer, QuestionsBean> questionBeans;
    /**
     * Outer key, then branch id, then a map of SectionCheckListBean; after construction every
     * inner map has exactly one key, the store's branch id.
     */
    private Map<Integer, Map<Integer, Map<Integer, SectionCheckListBean>>> branchPlacementQuestionMap;

    public StoreVisitBeanCheckListData(){}

    /**
     * store must be non-null, since its id and branch id are read before any other check.
     */
    public StoreVisitBeanCheckListData(Activity activity, Store store){
        setId(store.getId());
        setBranchId(store.getBranchId());
        if(AppPreferences.getInstance(activity).getHasCheckListModule()){
            CheckListsBean checkListsBean = (CheckListsBean) NoSqlManager.getObject(activity, DatabaseData.checkList.getKey());
            if(checkListsBean != null){
                // Section types are taken whole, not filtered by branch.
                setSectionTypeBeans(checkListsBean.getSectionTypeBeans());
                Map<Integer, QuestionsBean> allQuestionBeans = checkListsBean.getQuestionBeans();
                Map<Integer, QuestionsBean> myQuestionBeans = new LinkedHashMap<>();
                Map<Integer,Map<Integer,Map<Integer,SectionCheckListBean>>> myBranchPlacementQuestionMap = new LinkedHashMap<>();
                Map<Integer,Map<Integer,Map<Integer,SectionCheckListBean>>> branchPlacementQuestionMap = checkListsBean.getBranchPlacementQuestionMap();
                if(branchPlacementQuestionMap == null){
                    branchPlacementQuestionMap = new LinkedHashMap<>();
                }
                // Each outer key is handled on its own; keys with neither an entry for this branch
                // nor one under 0 are left out of the result.
                for (Map.Entry<Integer,Map<Integer,Map<Integer,SectionCheckListBean>>> entry : branchPlacementQuestionMap.entrySet()) {
                    Map<Integer,SectionCheckListBean> myNewMap = branchPlacementQuestionMap.get(entry.getKey()).get(store.getBranchId());
                    if(myNewMap == null){// nothing for this branch, fall back to the entry under key 0
                        myNewMap = branchPlacementQuestionMap.get(entry.getKey()).get(0);
                    }
                    if(myNewMap != null){
                        // Questions are gathered across all chosen sections. Ids missing from the
                        // stored question map are skipped, and ids repeated across sections
                        // collapse into one map entry.
                        List<SectionCheckListBean> sectionCheckListBeanList = new ArrayList<>(myNewMap.values());
                        for (SectionCheckListBean sectionCheckListBean : sectionCheckListBeanList) { //to set questions into questionBeans
                            for (Integer questionId : sectionCheckListBean.getQuestionIds()) {
                                QuestionsBean savedQuestion = allQuestionBeans.get(questionId);
                                if (savedQuestion != null) {
                                    myQuestionBeans.put(questionId, savedQuestion);
                                }
                            }
                        }
                        // The chosen map is stored under the store's branch id even when it came
                        // from the 0 fallback. Example: for branch 12, an outer key 5 holding only
                        // {0: m} becomes {5: {12: m}}.
                        Map<Integer, Map<Integer, SectionCheckListBean>> myMap = new LinkedHashMap<>();
                        myMap.put(store.getBranchId(), myNewMap);
                        myBranchPlacementQuestionMap.put(entry.getKey(), myMap);
                    }
                }
                // Both maps are set only when a stored CheckListsBean exists; they may be empty if
                // no outer key matched.
                setQuestionBeans(myQuestionBeans);
                setBranchPlacementQuestionMap(myBranchPlacementQuestionMap);
            }

        }
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getBranchId() {
        return branchId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public Map<Integer, Map<Integer, Map<Integer, SectionCheckListBean>>> getBranchPlacementQuestionMap() {
        return branchPlacementQuestionMap;
    }

    public void setBranchPlacementQuestionMap(Map<Integer, Map<Integer, Map<Integer, SectionCheckListBean>>> branchPlacementQuestionMap) {
        this.branchPlacementQuestionMap = branchPlacementQuestionMap;
    }

    public Map<Integer, QuestionsBean> getQuestionBeans() {
        return questionBeans;
    }

    public void setQuestionBeans(Map<Integer, QuestionsBean> questionBeans) {
        this.questionBeans = questionBeans;
    }

    public Map<Integer, SectionTypesBean> getSectionTypeBeans() {
        return sectionTypeBeans;
    }

    public void setSectionTypeBeans(Map<Integer, SectionTypesBean> sectionTypeBeans) {
        this.sectionTypeBeans = sectionTypeBeans;
    }

    /**
     * Returns null for null or empty text and on any failure, OutOfMemoryError included. The
     * error, with the first stack frame's line and class, and the raw JSON are logged through
     * JsonLogs, and annotations are ignored by the mapper.
     */
    public static StoreVisitBeanCheckListData fromJSON(String strJson) {
        if(strJson != null && !strJson.equals("")){
            try {
                ObjectMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();
                return mapper.readValue(strJson, new TypeReference<StoreVisitBeanCheckListData>() {});
            } catch (Exception | OutOfMemoryError e) {
                LogsObject log = new LogsObject("StoreVisitBeanCheckListData fromJSON Exception line "+e.getStackTrace()[0].getLineNumber()+", Class Name: "
                        +e.getStackTrace()[0].getClassName()+" , Message: "+e.getMessage(),strJson);
                new JsonLogs(log);
            }
        }
        return null;

    }

    /**
     * Hands off to the inherited toJSON(String), passing this class's name.
     */
    public String toJSON() {
        return toJSON("StoreVisitBeanCheckListData");
    }

}
