/*
 * Wraps the additional-information survey for a new client in a store visit, together with a
 * finished flag and a derived skip-logic flag. The three-argument constructor derives
 * enableSkipLogic by scanning the survey's sections, while the no-argument constructor and the
 * setters serve deserialization. fromJSON rebuilds an instance with annotations turned off; it
 * returns null on empty input, or on failure after logging. toJSON hands the class name to the
 * inherited serializer.
 */
package com.ixrivex.fieldForce.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.survey.SectionBean;
import com.ixrivex.fieldForce.objects.survey.SurveyVisitBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
//holds the additional new client information survey of a store visit
public class StoreVisitAdditionalInfoBean extends GeneralBean implements Serializable {
    private Long id;
    private SurveyVisitBean additionalInfoNewClient;
    private boolean finishAdditionalInfo = true; //whether user finished the additional information
    private boolean enableSkipLogic = true; //whether any section of the survey has skip logic enabled

    public StoreVisitAdditionalInfoBean() {
    }

    //used to build StoreVisitAdditionalInfoBean object
    public StoreVisitAdditionalInfoBean(Long id, SurveyVisitBean surveyVisitBean, boolean finishAdditionalInfo) {
        this.id = id;
        this.additionalInfoNewClient = surveyVisitBean;
        this.finishAdditionalInfo = finishAdditionalInfo;
        // Without a survey, the flag keeps its default of true. With one, it starts false and
        // turns true only if some section enables skip logic. For example, sections {1: null, 2:
        // off, 3: on} give true and the loop stops at 3, while a null or empty section map gives
        // false.
        if (surveyVisitBean != null) {
            setEnableSkipLogic(false); //default to false
            Map<Integer, SectionBean> sectionBeanMap = surveyVisitBean.getSectionMap();
            if (sectionBeanMap != null && sectionBeanMap.size() > 0) {
                for (Map.Entry<Integer, SectionBean> entry : sectionBeanMap.entrySet()) {
                    if (entry.getValue() != null && entry.getValue().getEnableSkipLogic()) {
                        setEnableSkipLogic(true);
                        break;
                    }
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

    public SurveyVisitBean getAdditionalInfoNewClient() {
        return additionalInfoNewClient;
    }

    public void setAdditionalInfoNewClient(SurveyVisitBean additionalInfoNewClient) {
        this.additionalInfoNewClient = additionalInfoNewClient;
    }

    public boolean isFinishAdditionalInfo() {
        return finishAdditionalInfo;
    }

    public void setFinishAdditionalInfo(boolean finishAdditionalInfo) {
        this.finishAdditionalInfo = finishAdditionalInfo;
    }

    public boolean isEnableSkipLogic() {
        return enableSkipLogic;
    }

    public void setEnableSkipLogic(boolean enableSkipLogic) {
        this.enableSkipLogic = enableSkipLogic;
    }

    public static StoreVisitAdditionalInfoBean fromJSON(String jsonPayload) {
        StoreVisitAdditionalInfoBean bean = null;
        // Null and empty strings skip parsing and return null.
        if (jsonPayload != null && !jsonPayload.equals("")) {
            try {
                // A new mapper is built on every call. With annotations disabled, the ignore and
                // include annotations on this class and on nested beans have no effect, so unknown
                // properties are tolerated only because FAIL_ON_UNKNOWN_PROPERTIES is off.
                JsonMapper mapper = JsonMapper.builder().
                        // to prevent exception when encountering unknown property:
                                configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                                .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();
                TypeReference<StoreVisitAdditionalInfoBean> typeRef = new TypeReference<StoreVisitAdditionalInfoBean>() {
                };
                bean = mapper.readValue(jsonPayload, typeRef);
            } catch (Exception | OutOfMemoryError e) {
                LogsObject logsObject = new LogsObject("StoreVisitAdditionalInfoBean fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), jsonPayload);
                new JsonLogs(logsObject);
            }
        }

        return bean;

    }

    public String toJSON() {
        // The class name passed here is the label the inherited serializer receives for this bean.
        return super.toJSON("StoreVisitAdditionalInfoBean");
    }
}
