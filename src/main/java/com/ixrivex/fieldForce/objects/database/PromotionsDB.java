/*
 * Bundles company promotion entries with promotion reason entries and round-trips them through
 * JSON. Both lists start as null and are filled only by the setters or by fromJSON. fromJSON
 * ignores unknown keys and returns null for null, empty or unreadable input. toJSON writes every
 * field, nulls included, because its mapper has annotations switched off, and it returns an empty
 * string if writing fails. Each call builds its own mapper, so no mapper state is shared between
 * calls.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.promotions.CompanyPromotionBean;
import com.ixrivex.fieldForce.objects.promotions.ReasonPromotionBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PromotionsDB {
    private List<CompanyPromotionBean> promotionBeans;
    private List<ReasonPromotionBean> promotionReasonBeans;

    public List<CompanyPromotionBean> getPromotionBeans() {
        return promotionBeans;
    }

    public void setPromotionBeans(List<CompanyPromotionBean> promotionBeans) {
        this.promotionBeans = promotionBeans;
    }

    public List<ReasonPromotionBean> getPromotionReasonBeans() {
        return promotionReasonBeans;
    }

    public void setPromotionReasonBeans(List<ReasonPromotionBean> promotionReasonBeans) {
        this.promotionReasonBeans = promotionReasonBeans;
    }

    /**
     * Parse errors and OutOfMemoryError are both caught, so a failed read never throws to the
     * caller; it is logged together with the input text and falls through to the final null.
     */
    public static PromotionsDB fromJSON(String json) {
        if (json != null && !json.equals("")) {
            try {
                return JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build()
                        .readValue(json, new TypeReference<PromotionsDB>() {
                        });
            } catch (Exception | OutOfMemoryError e) {
                LogsObject logs = new LogsObject("LoginDB fromJSON Exception line " + e.getStackTrace()[0].getLineNumber()
                        + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), json);
                new JsonLogs(logs);
            }
        }
        return null;
    }

    /**
     * For an object with only promotionBeans set, the output still contains
     * "promotionReasonBeans":null, since this mapper does not read the NON_NULL annotation.
     */
    public String toJSON() {
        String json;
        try {
            json = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build()
                    .writeValueAsString(this);
        } catch (Exception | OutOfMemoryError e) {
            LogsObject logs = new LogsObject("PromotionsDB", "toJSON Exception line " + e.getStackTrace()[0].getLineNumber()
                    + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage());
            new JsonLogs(logs);
            json = "";
        }
        return json;
    }

}
