/*
 * Bundles two bean lists and a nested integer map into one object that can be saved as a JSON
 * string and read back. All three fields start as null, and each is filled only when its key is
 * present in the JSON. Reading and writing each build a new JsonMapper. On failure they log
 * through JsonLogs and return null or "", never throwing.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.shareOfShelf.ShareOfShelfReasonBean;
import com.ixrivex.fieldForce.objects.shareOfShelf.ShareOfShelfUnitBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ShareOfShelfDB {

    /**
     * The two lists are independent of each other; nothing here links a unit to a reason.
     */
    private List<ShareOfShelfUnitBean> shareOfShelfUnitList;
    private List<ShareOfShelfReasonBean> shareOfShelfReasonList;
    /**
     * There are three levels under one key: outer key, inner key, then a list of integer lists.
     * For example, {"5":{"2":[[1,4],[7]]}} reads as outer 5, inner 2, and two lists, [1,4] and
     * [7]. Both levels of string keys must parse as integers, or the whole read fails.
     */
    private Map<Integer, Map<Integer, List<List<Integer>>>> shareOfShelfRelatedCategory;

    public ShareOfShelfDB() {
    }

    public List<ShareOfShelfUnitBean> getShareOfShelfUnitList() {
        return shareOfShelfUnitList;
    }

    public void setShareOfShelfUnitList(List<ShareOfShelfUnitBean> shareOfShelfUnitList) {
        this.shareOfShelfUnitList = shareOfShelfUnitList;
    }

    public List<ShareOfShelfReasonBean> getShareOfShelfReasonList() {
        return shareOfShelfReasonList;
    }

    public void setShareOfShelfReasonList(List<ShareOfShelfReasonBean> shareOfShelfReasonList) {
        this.shareOfShelfReasonList = shareOfShelfReasonList;
    }

    public Map<Integer, Map<Integer, List<List<Integer>>>> getShareOfShelfRelatedCategory() {
        return shareOfShelfRelatedCategory;
    }

    public void setShareOfShelfRelatedCategory(Map<Integer, Map<Integer, List<List<Integer>>>> shareOfShelfRelatedCategory) {
        this.shareOfShelfRelatedCategory = shareOfShelfRelatedCategory;
    }

    /**
     * Any failure, including an OutOfMemoryError, is logged with the raw input and turned into
     * null.
     */
    public static ShareOfShelfDB fromJSON(String data) {
        if (data != null && !data.equals("")) {
            try {
                return JsonMapper.builder().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).configure(MapperFeature.USE_ANNOTATIONS, false).build().readValue(data, new TypeReference<ShareOfShelfDB>() {
                });
            } catch (Exception | OutOfMemoryError e) {
                new JsonLogs(new LogsObject("ShareOfShelfDB fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), data));
            }
        }
        return null;
    }

    /**
     * Writing failures produce "", not null. Because annotations are off, null fields appear as
     * JSON null rather than being left out.
     */
    public String toJSON() {
        String json = "";
        try {
            json = JsonMapper.builder().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).configure(MapperFeature.USE_ANNOTATIONS, false).build().writeValueAsString(this);
        } catch (Exception | OutOfMemoryError e) {
            new JsonLogs(new LogsObject("ShareOfShelfDB", "toJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage()));
        }
        return json;
    }

}
