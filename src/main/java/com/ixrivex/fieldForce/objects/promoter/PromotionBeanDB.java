/*
 * Wraps a list of CampaignBean entries so they can be stored and restored as a single JSON string.
 * The static fromJSON and the instance toJSON are the only entry points. Each builds its own
 * mapper with annotations disabled, swallows and logs any failure, and returns null or "" in place
 * of a result.
 */
package com.ixrivex.fieldForce.objects.promoter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PromotionBeanDB {
    /**
     * Read from and written to the key "campaignBeanList", which is derived from the getter and
     * setter names.
     */
    private List<CampaignBean> campaignBeanList;

    public List<CampaignBean> getCampaignBeanList() {
        return campaignBeanList;
    }

    public void setCampaignBeanList(List<CampaignBean> campaignBeanList) {
        this.campaignBeanList = campaignBeanList;
    }

    /**
     * Empty or null text short-circuits to null before any parsing happens. Malformed text also
     * ends as null after the error is logged, so null alone cannot tell these cases apart.
     */
    public static PromotionBeanDB fromJSON(String json) {
        PromotionBeanDB result = null;
        if (json != null && !json.equals(""))
            try {
                // The anonymous TypeReference subclass supplies the target type to readValue.
                // Unknown keys are skipped by the feature flag, since the annotations are switched
                // off for this mapper.
                result = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build().readValue(json, new TypeReference<PromotionBeanDB>() {
                        });
            } catch (Exception | OutOfMemoryError e) {
                // Uses the two-value LogsObject form: a message naming the class, line and error,
                // plus the json that failed.
                LogsObject logsObject = new LogsObject("PromotionBeanDB fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), json);
                JsonLogs jsonLogs = new JsonLogs(logsObject);
            }
        return result;
    }

    /**
     * A failed write returns "", so an empty result means the write did not succeed. A null
     * campaignBeanList still serializes, as "campaignBeanList":null.
     */
    public String toJSON() {
        String result = "";

        try {
            result = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build().writeValueAsString(this);
        } catch (Exception | OutOfMemoryError e) {
            LogsObject logsObject = new LogsObject("PromotionBeanDB", "toJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage());
            JsonLogs jsonLogs = new JsonLogs(logsObject);
        }

        return result;
    }
}
