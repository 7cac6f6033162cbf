/*
 * Builds the client-info state for one store's branch during a visit, starting from the locally
 * cached client-info record. The Store-taking constructor first sets empty defaults and then reads
 * the cached record once. It copies the company's dynamic form fields and indexes this branch's
 * field settings by field name. It also takes the additional-info survey, turns on skip logic if
 * any section asks for it, and rebuilds this branch's saved answers into survey answer beans keyed
 * by answer id. fromJSON and toJSON move the finished bean to and from text.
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
import com.ixrivex.fieldForce.enums.AnswerType;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.objects.addNewClient.DynamicFormCustomerBean;
import com.ixrivex.fieldForce.objects.clientInfo.BranchAdditionalClientInfoBean;
import com.ixrivex.fieldForce.objects.clientInfo.BranchClientInfoBean;
import com.ixrivex.fieldForce.objects.clientInfo.EditClientInfoBean;
import com.ixrivex.fieldForce.objects.database.ClientInfoDB;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.survey.AnswerBean;
import com.ixrivex.fieldForce.objects.survey.OptionBean;
import com.ixrivex.fieldForce.objects.survey.QuestionBean;
import com.ixrivex.fieldForce.objects.survey.SectionBean;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerBean;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerValueBean;
import com.ixrivex.fieldForce.objects.survey.SurveyBean;
import com.ixrivex.fieldForce.objects.survey.SurveyVisitBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unknown JSON properties are ignored and null fields are left out of the output, but only for
 * mappers that honor Jackson annotations; the mapper in fromJSON turns annotations off.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitClientInfoBean extends GeneralBean implements Serializable {

    /**
     * Set from AppHelper.getVersionCode in the Store constructor; it stays null for beans made
     * with the no-argument constructor until JSON or a setter fills it.
     */
    private Integer appVersionCode;

    private Long id;
    private Integer branchId;
    /**
     * The company's dynamic form fields, copied as the same list reference held by the cached
     * record, so changes through either are shared.
     */
    private List<DynamicFormCustomerBean> clientDynamicForm;
    /**
     * Branch field settings keyed by field name. When two settings share a name, the later one
     * replaces the value but keeps the first one's place in the LinkedHashMap order.
     */
    private Map<String, BranchClientInfoBean> clientInfoMap;
    private Map<String, EditClientInfoBean> editClientInfoMap;
    /**
     * The additional client-info survey. It is null when the cached record has no survey.
     */
    private SurveyBean additionalClientInfoForm;
    private boolean enableSkipLogic = false;
    /**
     * Declared as HashMap, but the instance is a LinkedHashMap, so iteration follows insertion
     * order. The constructor fills it with saved answers keyed by AnswerBean id, not by question
     * id.
     */
    private HashMap<Integer, SurveyAnswerBean> surveyAnswerBeanHashMap = new LinkedHashMap<Integer, SurveyAnswerBean>();
    /**
     * Starts empty and is not filled by the constructor; only the setter or JSON changes it.
     */
    private HashMap<Integer, SurveyAnswerBean> currentAnswerBeanHashMap = new LinkedHashMap<Integer, SurveyAnswerBean>();
    private SurveyVisitBean editAdditionalInfoNewClient;

    public StoreVisitClientInfoBean() { }

    /**
     * With a null store, nothing runs and the fields keep their declared defaults: both answer
     * maps are empty and skip logic is off. With a store, the lists and maps are reset to empty
     * containers before the cached record is read, so a missing or partial record still leaves
     * non-null containers to add to.
     */
    public StoreVisitClientInfoBean(Activity activity, Store store) {
        if(store!=null) {
            this.setAppVersionCode(AppHelper.getVersionCode(activity));
            this.setId(store.getId());
            this.setBranchId(store.getBranchId());

            this.setClientDynamicForm(new ArrayList<DynamicFormCustomerBean>());
            this.setClientInfoMap(new LinkedHashMap<String, BranchClientInfoBean>());
            this.setEditClientInfoMap(new LinkedHashMap<String, EditClientInfoBean>());
            this.setAdditionalClientInfoForm(null);
            this.setEditAdditionalInfoNewClient(null);
            this.setEnableSkipLogic(false);

            // Loads the cached client-info record stored under the clientInfo key. If it is null,
            // only the empty defaults set above remain.
            ClientInfoDB clientInfoDB = (ClientInfoDB) NoSqlManager.getObject(activity, DatabaseData.clientInfo.getKey());
            if (clientInfoDB != null) {
                if (clientInfoDB.getCompanyDynamicFormFieldBeans() != null && clientInfoDB.getCompanyDynamicFormFieldBeans().size() > 0) {
                    this.setClientDynamicForm(clientInfoDB.getCompanyDynamicFormFieldBeans());
                    // Branch field settings are read only inside the non-empty dynamic-form check,
                    // so an empty form list also leaves clientInfoMap empty even when branch
                    // settings exist.
                    if (clientInfoDB.getBranchClientInfoMap() != null && clientInfoDB.getBranchClientInfoMap().size() > 0) {
                        if (clientInfoDB.getBranchClientInfoMap().get(store.getBranchId()) != null) {
                            List<BranchClientInfoBean> branchClientInfo = clientInfoDB.getBranchClientInfoMap().get(store.getBranchId());
                            if (branchClientInfo != null && branchClientInfo.size() > 0) {
                                for (BranchClientInfoBean branchClientInfoBean : branchClientInfo) {
                                    this.getClientInfoMap().put(branchClientInfoBean.getFieldName(), branchClientInfoBean);
                                }
                            }
                        }
                    }
                }
                // The additional-info survey is handled on its own and does not depend on the
                // dynamic-form check above.
                if (clientInfoDB.getAdditionalClientInfoBean() != null && clientInfoDB.getAdditionalClientInfoBean().getSurveyMobileBean() != null) {
                    this.additionalClientInfoForm = clientInfoDB.getAdditionalClientInfoBean().getSurveyMobileBean();
                    if (additionalClientInfoForm != null) {
                        Map<Integer, SectionBean> sectionMap = this.additionalClientInfoForm.getSectionMap();
                        // skip logic is enabled as soon as any section enables it
                        if (sectionMap != null && sectionMap.size() > 0) {
                            loop:
                            for (Map.Entry<Integer, SectionBean> mapElement : sectionMap.entrySet()) {
                                if(mapElement.getValue() != null && mapElement.getValue().getEnableSkipLogic()) {
                                    this.setEnableSkipLogic(true);
                                    break loop;
                                }
                            }
                        }
                        Map<Integer, QuestionBean> questionMap = this.additionalClientInfoForm.getQuestionMap();
                        if (questionMap != null && questionMap.size() > 0) {
                            // Saved answers are nested by branch id, then question id, then answer
                            // id, ending in a list of saved records. Only this store's branch is
                            // read.
                            if(clientInfoDB.getAdditionalClientInfoBean().getSurveyTakenAnswerEditBeanMap()!=null && clientInfoDB.getAdditionalClientInfoBean().getSurveyTakenAnswerEditBeanMap().size()>0) {
                                if (clientInfoDB.getAdditionalClientInfoBean().getSurveyTakenAnswerEditBeanMap().get(store.getBranchId()) != null) {
                                    Map<Integer, Map<Integer, List<BranchAdditionalClientInfoBean>>> surveyTakenAnswerEditBeanMap = clientInfoDB.getAdditionalClientInfoBean().getSurveyTakenAnswerEditBeanMap().get(store.getBranchId());
                                    if (surveyTakenAnswerEditBeanMap != null && surveyTakenAnswerEditBeanMap.size() > 0) {
                                        for (Map.Entry<Integer, Map<Integer, List<BranchAdditionalClientInfoBean>>> questionAnswersEntry : surveyTakenAnswerEditBeanMap.entrySet()) {
                                            Integer questionId = questionAnswersEntry.getKey();
                                            Map<Integer, List<BranchAdditionalClientInfoBean>> answersMap = questionAnswersEntry.getValue();
                                            // Entries with a null question id or no saved answers
                                            // are skipped, as are question ids that the survey's
                                            // question map does not contain.
                                            if (questionId != null && answersMap != null && answersMap.size() > 0) {
                                                QuestionBean questionBean = questionMap.get(questionId);
                                                if (questionBean != null) {
                                                    List<AnswerBean> surveyQuestionsAnswers = questionBean.getSurveyQuestionsAnswers();
                                                    if (surveyQuestionsAnswers != null && surveyQuestionsAnswers.size() > 0) {
                                                        for (Map.Entry<Integer, List<BranchAdditionalClientInfoBean>> answersEntry : answersMap.entrySet()) {
                                                            Integer answerId = answersEntry.getKey();
                                                            List<BranchAdditionalClientInfoBean> branchAdditionalClientInfoBeans = answersEntry.getValue();
                                                            if (answerId != null && branchAdditionalClientInfoBeans != null && branchAdditionalClientInfoBeans.size() > 0) {
                                                                // Linear search for the AnswerBean whose id matches
                                                                // the saved answer id; the first match wins. If
                                                                // nothing matches, the saved answer is dropped.
                                                                AnswerBean answerBean = null;
                                                                for (AnswerBean optionBean : surveyQuestionsAnswers) {
                                                                    if (optionBean.getId().equals(answerId)) {
                                                                        answerBean = optionBean;
                                                                        break;
                                                                    }
                                                                }
                                                                if (answerBean != null) {
                                                                    // A fresh answer starts with empty image, value and
                                                                    // reference containers and is not escalated. Later
                                                                    // steps add to values, so it must be non-null here.
                                                                    SurveyAnswerBean surveyAnswerBean = new SurveyAnswerBean();
                                                                    surveyAnswerBean.setQuestionId(questionId);
                                                                    surveyAnswerBean.setQuestionAnswertypeId(answerBean.getId());
                                                                    surveyAnswerBean.setAnswerTypeId(answerBean.getAnswerTypeId());
                                                                    surveyAnswerBean.setImageMap(new LinkedHashMap<>());
                                                                    surveyAnswerBean.setImageRef(new ArrayList<>());
                                                                    surveyAnswerBean.setImageRefMobileParams(new ArrayList<>());
                                                                    surveyAnswerBean.setIsEscalated(false);
                                                                    surveyAnswerBean.setValues(new ArrayList<>());

                                                                    // The answer type is looked up by its lowercased
                                                                    // name. When the lookup returns null, or the type
                                                                    // has no case in the switch, nothing is stored for
                                                                    // this answer.
                                                                    AnswerType answerType = AnswerType.getByName(answerBean.getAnswerTypeName().toLowerCase());
                                                                    if (answerType != null) {
                                                                        switch (answerType) {
                                                                            case IMAGE:
                                                                                // Only records that have both an image id and a
                                                                                // value become images. The id is stored as a string
                                                                                // and also keys an ImageObj that holds the value as
                                                                                // its URL. For example, records (7, url) and (8,
                                                                                // null) yield only "7".
                                                                                for (BranchAdditionalClientInfoBean branchAdditionalClientInfoBean : branchAdditionalClientInfoBeans) {
                                                                                    if (branchAdditionalClientInfoBean != null && branchAdditionalClientInfoBean.getImageId() != null && branchAdditionalClientInfoBean.getValue() != null) {
                                                                                        surveyAnswerBean.getImageIds().add("" + branchAdditionalClientInfoBean.getImageId());
                                                                                        ImageObj imageObj = new ImageObj();
                                                                                        imageObj.setId((long) branchAdditionalClientInfoBean.getImageId());
                                                                                        imageObj.setURL(branchAdditionalClientInfoBean.getValue());
                                                                                        surveyAnswerBean.getImageURL().put("" + branchAdditionalClientInfoBean.getImageId(), imageObj);
                                                                                    }
                                                                                }
                                                                                // An image answer is stored only when at least one
                                                                                // image was recorded.
                                                                                if (surveyAnswerBean.getImageIds() != null && surveyAnswerBean.getImageIds().size() > 0) {
                                                                                    surveyAnswerBeanHashMap.put(answerBean.getId(), surveyAnswerBean);
                                                                                }
                                                                                break;
                                                                            case INPUT:
                                                                            case DATE:
                                                                            case RATE:
                                                                            case BOOLEAN:
                                                                            case LOCATION:
                                                                                // Single-value types use only the first saved
                                                                                // record; any others are ignored. The answer is
                                                                                // stored only when that first value is non-null.
                                                                                if (branchAdditionalClientInfoBeans.get(0) != null && branchAdditionalClientInfoBeans.get(0).getValue() != null) {
                                                                                    surveyAnswerBean.getValues().add(new SurveyAnswerValueBean(branchAdditionalClientInfoBeans.get(0).getValue()));
                                                                                    surveyAnswerBeanHashMap.put(answerBean.getId(), surveyAnswerBean);
                                                                                }
                                                                                break;
                                                                            case SINGLE_SELECTION:
                                                                            case RANK:
                                                                                // The first record's value id is matched against the
                                                                                // answer's options. On the first match, the answer
                                                                                // gets one value, a one-entry values map, and the
                                                                                // option's escalation flag. If no option matches,
                                                                                // nothing is stored.
                                                                                if (branchAdditionalClientInfoBeans.get(0) != null && branchAdditionalClientInfoBeans.get(0).getValueId() != null) {
                                                                                    Integer id = branchAdditionalClientInfoBeans.get(0).getValueId();
                                                                                    for (OptionBean optionBean : answerBean.getAnswers()) {
                                                                                        if (optionBean.getId().equals(id)) {
                                                                                            surveyAnswerBean.getValues().add(new SurveyAnswerValueBean(optionBean.getId(), optionBean.getName(), optionBean.getAltName()));
                                                                                            HashMap<Integer, OptionBean> valuesMap = new LinkedHashMap<Integer, OptionBean>();
                                                                                            valuesMap.put(optionBean.getId(), optionBean);
                                                                                            surveyAnswerBean.setValuesMap(valuesMap);
                                                                                            surveyAnswerBean.setIsEscalated(optionBean.getIsEscalated());
                                                                                            surveyAnswerBeanHashMap.put(answerBean.getId(), surveyAnswerBean);
                                                                                            break;
                                                                                        }
                                                                                    }
                                                                                }
                                                                                break;
                                                                            // Every saved option id that matches an option is
                                                                            // added. isEscalated is true when any matched option
                                                                            // is escalated.
                                                                            // For example, if options 3 (escalated) and 5 (not
                                                                            // escalated) are saved in that order, the answer is
                                                                            // escalated.
                                                                            case MULTI_SELECTION:
                                                                                for (BranchAdditionalClientInfoBean branchAdditionalClientInfoBean : branchAdditionalClientInfoBeans) {
                                                                                    if (branchAdditionalClientInfoBean != null) {
                                                                                        Integer id = branchAdditionalClientInfoBean.getValueId();
                                                                                        if (id != null) {
                                                                                            for (OptionBean optionBean : answerBean.getAnswers()) {
                                                                                                if (optionBean.getId().equals(id)) {
                                                                                                    surveyAnswerBean.getValues().add(new SurveyAnswerValueBean(optionBean.getId(), optionBean.getName(), optionBean.getAltName()));
                                                                                                    surveyAnswerBean.getValuesMap().put(optionBean.getId(), optionBean);
                                                                                                    if (Boolean.TRUE.equals(optionBean.getIsEscalated())) {
                                                                                                        surveyAnswerBean.setIsEscalated(true);
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                                // Stored only when at least one saved option id
                                                                                // matched. For example, saved ids 3 and 9, where
                                                                                // only 3 is an option, store one value.
                                                                                if (surveyAnswerBean.getValues() != null && surveyAnswerBean.getValues().size() > 0) {
                                                                                    surveyAnswerBeanHashMap.put(answerBean.getId(), surveyAnswerBean);
                                                                                }
                                                                                break;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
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
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getBranchId() {
        return this.branchId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public List<DynamicFormCustomerBean> getClientDynamicForm() {
        return clientDynamicForm;
    }

    public void setClientDynamicForm(List<DynamicFormCustomerBean> clientDynamicForm) {
        this.clientDynamicForm = clientDynamicForm;
    }

    public Map<String, BranchClientInfoBean> getClientInfoMap() {
        return clientInfoMap;
    }

    public void setClientInfoMap(Map<String, BranchClientInfoBean> clientInfoMap) {
        this.clientInfoMap = clientInfoMap;
    }

    public Map<String, EditClientInfoBean> getEditClientInfoMap() {
        return editClientInfoMap;
    }

    public void setEditClientInfoMap(Map<String, EditClientInfoBean> editClientInfoMap) {
        this.editClientInfoMap = editClientInfoMap;
    }

    public SurveyBean getAdditionalClientInfoForm() {
        return additionalClientInfoForm;
    }

    public void setAdditionalClientInfoForm(SurveyBean additionalClientInfoForm) {
        this.additionalClientInfoForm = additionalClientInfoForm;
    }

    public boolean isEnableSkipLogic() {
        return enableSkipLogic;
    }

    public void setEnableSkipLogic(boolean enableSkipLogic) {
        this.enableSkipLogic = enableSkipLogic;
    }

    public HashMap<Integer, SurveyAnswerBean> getSurveyAnswerBeanHashMap() {
        return surveyAnswerBeanHashMap;
    }

    public void setSurveyAnswerBeanHashMap(HashMap<Integer, SurveyAnswerBean> surveyAnswerBeanHashMap) {
        this.surveyAnswerBeanHashMap = surveyAnswerBeanHashMap;
    }

    public SurveyVisitBean getEditAdditionalInfoNewClient() {
        return editAdditionalInfoNewClient;
    }

    public void setEditAdditionalInfoNewClient(SurveyVisitBean editAdditionalInfoNewClient) {
        this.editAdditionalInfoNewClient = editAdditionalInfoNewClient;
    }

    public HashMap<Integer, SurveyAnswerBean> getCurrentAnswerBeanHashMap() {
        return currentAnswerBeanHashMap;
    }

    public void setCurrentAnswerBeanHashMap(HashMap<Integer, SurveyAnswerBean> currentAnswerBeanHashMap) {
        this.currentAnswerBeanHashMap = currentAnswerBeanHashMap;
    }

    /**
     * Returns null for null or empty input without parsing. Unknown properties are ignored by the
     * FAIL_ON_UNKNOWN_PROPERTIES setting, because annotations are off for this mapper.
     */
    public static StoreVisitClientInfoBean fromJSON(final String jsonElement) {
        StoreVisitClientInfoBean object = null;
        if(jsonElement != null && !jsonElement.equals("")) {
            try {
                JsonMapper mapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build();
                object = mapper.readValue(jsonElement, new TypeReference<StoreVisitClientInfoBean>(){});
            } catch (Exception | OutOfMemoryError e) {
                // On any parse failure, including running out of memory, the failure is logged
                // together with the raw JSON and null is returned. The log names the line and
                // class of the first stack frame.
                LogsObject log = new LogsObject("StoreVisitClientInfoBean fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), jsonElement);
                new JsonLogs(log);
            }
        }

        return object;
    }

    public String toJSON() {
        // Passes the class name as the label to the inherited toJSON.
        return toJSON("StoreVisitClientInfoBean");
    }
}
