/*
 * Carries expiry tracking data and round-trips all of it through JSON: a flat list of expiry
 * beans, a list of integer ids, a display flag, a branch expiries object, and a map from integer
 * keys to lists of expiry beans. fromJSON parses with a new mapper on each call and logs any
 * failure with the input. It returns null for null or empty text or a failed parse. toJSON
 * serialises the whole object and returns "" if that fails. Both mappers disable annotation
 * processing, so unknown keys are skipped only through the deserialization feature, and null
 * fields are still written.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.trackingExpires.BranchesExpiries;
import com.ixrivex.fieldForce.objects.trackingExpires.ExpiryBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExpiriesDB {

    private List<ExpiryBean> expiryTrackingMobileBeans;
    private List<Integer> nearestExpiryIds;
    /**
     * Primitive flag: a document without this key leaves it false, and toJSON always writes it
     * because a boolean cannot be null.
     */
    private boolean displayAllItemsIfBranchHasNoExpirySettings = false;
    private BranchesExpiries branchesExpiries = null;
    /**
     * JSON object keys are text, so Jackson converts them to Integer on read and back to text on
     * write: {"7":[...]} gives key 7, which is written back as "7". A key that is not an integer
     * makes the parse fail, and fromJSON then returns null.
     */
    private Map<Integer, List<ExpiryBean>> branchesTrackingExpiries = null;


    public List<ExpiryBean> getExpiryTrackingMobileBeans() {
        return expiryTrackingMobileBeans;
    }

    public void setExpiryTrackingMobileBeans(List<ExpiryBean> expiryTrackingMobileBeans) {
        this.expiryTrackingMobileBeans = expiryTrackingMobileBeans;
    }

    public List<Integer> getNearestExpiryIds() {
        return nearestExpiryIds;
    }

    public void setNearestExpiryIds(List<Integer> nearestExpiryIds) {
        this.nearestExpiryIds = nearestExpiryIds;
    }

    /**
     * Jackson takes the JSON property name displayAllItemsIfBranchHasNoExpirySettings from this
     * is-prefix getter and its setter.
     */
    public boolean isDisplayAllItemsIfBranchHasNoExpirySettings() {
        return displayAllItemsIfBranchHasNoExpirySettings;
    }

    public void setDisplayAllItemsIfBranchHasNoExpirySettings(boolean displayAllItemsIfBranchHasNoExpirySettings) {
        this.displayAllItemsIfBranchHasNoExpirySettings = displayAllItemsIfBranchHasNoExpirySettings;
    }

    public BranchesExpiries getBranchesExpiries() {
        return branchesExpiries;
    }

    public void setBranchesExpiries(BranchesExpiries branchesExpiries) {
        this.branchesExpiries = branchesExpiries;
    }

    public Map<Integer, List<ExpiryBean>> getBranchesTrackingExpiries() {
        return branchesTrackingExpiries;
    }

    public void setBranchesTrackingExpiries(Map<Integer, List<ExpiryBean>> branchesTrackingExpiries) {
        this.branchesTrackingExpiries = branchesTrackingExpiries;
    }

    public static ExpiriesDB fromJSON(String json) {
        ExpiriesDB expiriesDB = null;
        if(json != null && !json.equals("")){
            try {
                JsonMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();
                TypeReference<ExpiriesDB> typeReference = new TypeReference<ExpiriesDB>() {
                };
                // Any exception or OutOfMemoryError thrown here is logged with the source text and
                // leaves expiriesDB null.
                expiriesDB = mapper.readValue(json, typeReference);
            } catch (Exception | OutOfMemoryError e) {
                final LogsObject exceptionLog = new LogsObject("ExpiriesDB fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), json);
                new JsonLogs(exceptionLog);
            }
        }
        return expiriesDB;
    }

    public String toJSON() {
        String json = "";
        try {
            final JsonMapper mapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build();
            // The map and branch object fields start as null and appear in the output as null
            // values, because NON_NULL is not applied.
            json = mapper.writeValueAsString(this);
        } catch (Exception | OutOfMemoryError e) {
            final LogsObject exceptionLog = new LogsObject("ExpiriesDB" , "toJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage());
            new JsonLogs(exceptionLog);
        }
        return json;
    }


}
