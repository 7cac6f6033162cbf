/*
 * Gathers the performance-evaluation templates, and the status list for each, that apply to a
 * store visit; the choice depends on whether the store has a target user. The Activity-based
 * constructor reads the module flag and signature preference from AppPreferences, the signature
 * widget setting from DataModel and the stored PerformanceEvaluationDB. It then calls AddTemplate
 * with a specific template id list and a default one to fill peTemplateList and peStatusMap.
 * fromJSON and toJSON carry the result to and from JSON.
 */
package com.ixrivex.fieldForce.objects;

import android.app.Activity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.TemplateType;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.database.PerformanceEvaluationDB;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.performanceEvaluation.PEStatusBean;
import com.ixrivex.fieldForce.objects.performanceEvaluation.PETemplateBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBeanPerformanceEvaluationData extends GeneralBean implements Serializable {

    private Long id;
    private Integer branchId;
    private Integer targetUserId;
    /**
     * Maps template id to that template's status list. It is filled together with peTemplateList,
     * so every key here belongs to a template that was added to the list.
     */
    private Map<Integer, List<PEStatusBean>> peStatusMap;
    /**
     * Templates in the order they were added: the user- or branch-specific list first, then the
     * default list for the same type.
     */
    private List<PETemplateBean> peTemplateList;
    private boolean performanceEvaluationHasSignature = false;
    private boolean removePerformanceEvaluationSignature = false;

    public StoreVisitBeanPerformanceEvaluationData(){
    }

    /**
     * Both collections are created before the try block because AddTemplate appends to them
     * directly. If anything inside the try throws, the exception is only printed and the object
     * keeps whatever was added up to that point.
     */
    public StoreVisitBeanPerformanceEvaluationData(Activity activity, Store store) {
        setId(store.getId());
        setBranchId(store.getBranchId());
        setTargetUserId(store.getTargetUserId());
        setPeTemplateList(new ArrayList<>());
        setPeStatusMap(new LinkedHashMap<>());
        try {

            if (AppPreferences.getInstance(activity).getHasPerformanceEvaluationModule()) {
                PerformanceEvaluationDB performanceEvaluationDB = (PerformanceEvaluationDB) NoSqlManager.getObject(activity, DatabaseData.performanceEvaluation.getKey());
                // Nothing is loaded unless the stored database exists and both the templates map
                // and the template-to-status map have entries. Otherwise the lists stay empty and
                // both signature flags stay false.
                if (performanceEvaluationDB == null || (performanceEvaluationDB.getTemplatesMap() == null
                        || performanceEvaluationDB.getTemplatesMap().size() <= 0)
                        || (performanceEvaluationDB.getTemplateIdStatusMap() == null
                        || performanceEvaluationDB.getTemplateIdStatusMap().size() <= 0)) {
                } else {
                    // The signature flags are read only when templates can be loaded.
                    performanceEvaluationHasSignature = DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.PERFORMANCE_EVALUATION_HAS_SIGNATURES.getName());
                    setRemovePerformanceEvaluationSignature(AppPreferences.getInstance(activity).getRemovePerformanceEvaluationSignature());

                    Map<Integer, PETemplateBean> templatesMap = performanceEvaluationDB.getTemplatesMap();
                    Map<Integer, List<PEStatusBean>> templateIdStatusMap = performanceEvaluationDB.getTemplateIdStatusMap();

                    // A store with a target user gets that user's templates, then the USER
                    // defaults. Otherwise it gets the branch's templates, then the BRANCH
                    // defaults.
                    if (store.getTargetUserId() != null) {
                        if (performanceEvaluationDB.getUserIdTemplateIdsMap() != null)
                            AddTemplate(templatesMap, templateIdStatusMap, performanceEvaluationDB.getUserIdTemplateIdsMap().get(store.getTargetUserId()));

                        if (performanceEvaluationDB.getDefaultTemplatesMap() != null)
                            AddTemplate(templatesMap, templateIdStatusMap, performanceEvaluationDB.getDefaultTemplatesMap().get(TemplateType.USER.getId()));

                    } else {
                        // Branch id 0 skips branch-specific templates but still allows the BRANCH
                        // defaults below.
                        if (store.getBranchId() != 0 && performanceEvaluationDB.getBranchIdTemplateIdsMap() != null)
                            AddTemplate(templatesMap, templateIdStatusMap, performanceEvaluationDB.getBranchIdTemplateIdsMap().get(store.getBranchId()));

                        if (performanceEvaluationDB.getDefaultTemplatesMap() != null)
                            AddTemplate(templatesMap, templateIdStatusMap, performanceEvaluationDB.getDefaultTemplatesMap().get(TemplateType.BRANCH.getId()));
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Appends each id's template and status list only when both exist in the stored maps; a null
     * id list adds nothing. An id that appears twice is appended to peTemplateList twice but holds
     * one key in peStatusMap. For example, 7 in both the user list [4, 7] and the default list [7]
     * gives two template entries for 7.
     */
    private void AddTemplate(Map<Integer, PETemplateBean> templatesMap, Map<Integer, List<PEStatusBean>> templateIdStatusMap, List<Integer> ids){
        if(ids != null) {
            for (Integer templateId : ids) {
                if (!(templatesMap.get(templateId) == null || templateIdStatusMap.get(templateId) == null)) {
                    peTemplateList.add(templatesMap.get(templateId));
                    peStatusMap.put(templateId, templateIdStatusMap.get(templateId));
                }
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

    public Integer getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(Integer targetUserId) {
        this.targetUserId = targetUserId;
    }

    public Map<Integer, List<PEStatusBean>> getPeStatusMap() {
        return peStatusMap;
    }

    public void setPeStatusMap(Map<Integer, List<PEStatusBean>> peStatusMap) {
        this.peStatusMap = peStatusMap;
    }

    public List<PETemplateBean> getPeTemplateList() {
        return peTemplateList;
    }

    public void setPeTemplateList(List<PETemplateBean> peTemplateList) {
        this.peTemplateList = peTemplateList;
    }

    public boolean isPerformanceEvaluationHasSignature() {
        return performanceEvaluationHasSignature;
    }

    public void setPerformanceEvaluationHasSignature(boolean performanceEvaluationHasSignature) {
        this.performanceEvaluationHasSignature = performanceEvaluationHasSignature;
    }

    public boolean isRemovePerformanceEvaluationSignature() {
        return removePerformanceEvaluationSignature;
    }

    public void setRemovePerformanceEvaluationSignature(boolean removePerformanceEvaluationSignature) {
        this.removePerformanceEvaluationSignature = removePerformanceEvaluationSignature;
    }

    /**
     * Returns null for null or empty input, or after any parse failure, which is logged with the
     * first stack frame and the raw JSON.
     */
    public static StoreVisitBeanPerformanceEvaluationData fromJSON(String json) {
        if (json == null || json.equals(""))
            return null;

        try {
            return JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build()
                    .readValue(json, new TypeReference<StoreVisitBeanPerformanceEvaluationData>() {
                    });
        } catch (Exception | OutOfMemoryError e) {
            LogsObject logsObject = new LogsObject("StoreVisitBeanPerformanceEvaluationData fromJSON" + " Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(),
                    json);
            new JsonLogs(logsObject);
        }

        return null;
    }

    /**
     * Passes the class name as the label to the GeneralBean toJSON overload.
     */
    public String toJSON() {
        return toJSON("StoreVisitBeanPerformanceEvaluationData");
    }

}
