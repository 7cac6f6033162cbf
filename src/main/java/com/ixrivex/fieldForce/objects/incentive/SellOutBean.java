/*
 * Holds a sell-out record for a branch: its items, its serial numbers and two item lookup maps,
 * one keyed by Long and one by String. fromJSON and toJSON convert the bean to and from JSON with
 * a mapper that has annotation processing switched off, so the @JsonIgnore fields are written and
 * read as well, and null fields are written. getNewSellOutBean builds a second bean that shares
 * the first one's list and map instances. Both JSON methods report failures through LogsObject and
 * JsonLogs instead of throwing.
 */
package com.ixrivex.fieldForce.objects.incentive;

import com.fasterxml.jackson.annotation.JsonIgnore;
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

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SellOutBean implements Serializable {
    /**
     * This is a Long, not a date type; the formatted text is stored separately in
     * creationDateFormatted and is never derived from this field here.
     */
    private Long creationDate;
    private String creationDateFormatted;
    private Integer branchId;
    private String branchName;
    private ArrayList<SellOutItemBean> sellOutItems;

    /**
     * Only annotation-aware mappers skip this field; the mappers built in fromJSON and toJSON
     * ignore the annotation.
     */
    @JsonIgnore
    private LinkedHashMap<Long, SellOutItemBean> productsMap;
    /**
     * This map is keyed by String, where productsMap is keyed by Long; getNewSellOutBean carries
     * both maps across.
     */
    @JsonIgnore
    private LinkedHashMap<String, SellOutItemBean> s_productsMap;
    @JsonIgnore
    private Long itemId;

    private ArrayList<String> serialNumbers;

    /**
     * Copies the fields by reference, so sellOutItems, both maps and serialNumbers are the same
     * instances in the old and new beans; creationDateFormatted and itemId are not carried over
     * and stay null.
     */
    public static SellOutBean getNewSellOutBean(SellOutBean _oldSellOutBean){
        SellOutBean sellOutBean = new SellOutBean();
        sellOutBean.setBranchId(_oldSellOutBean.getBranchId());
        sellOutBean.setBranchName(_oldSellOutBean.getBranchName());
        sellOutBean.setCreationDate(_oldSellOutBean.getCreationDate());
        sellOutBean.setSellOutItems(_oldSellOutBean.getSellOutItems());
        sellOutBean.setProductsMap(_oldSellOutBean.getProductsMap());
        sellOutBean.setS_productsMap(_oldSellOutBean.getS_productsMap());
        sellOutBean.setSerialNumbers(_oldSellOutBean.getSerialNumbers());
        return sellOutBean;
    }

    public Long getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Long creationDate) {
        this.creationDate = creationDate;
    }

    public String getCreationDateFormatted() {
        return creationDateFormatted;
    }

    public void setCreationDateFormatted(String creationDateFormatted) {
        this.creationDateFormatted = creationDateFormatted;
    }

    public Integer getBranchId() {
        return branchId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public ArrayList<SellOutItemBean> getSellOutItems() {
        return sellOutItems;
    }

    public void setSellOutItems(ArrayList<SellOutItemBean> sellOutItems) {
        this.sellOutItems = sellOutItems;
    }

    public LinkedHashMap<Long, SellOutItemBean> getProductsMap() {
        return productsMap;
    }

    public void setProductsMap(LinkedHashMap<Long, SellOutItemBean> productsMap) {
        this.productsMap = productsMap;
    }

    public LinkedHashMap<String, SellOutItemBean> getS_productsMap() {
        return s_productsMap;
    }

    public void setS_productsMap(LinkedHashMap<String, SellOutItemBean> s_productsMap) {
        this.s_productsMap = s_productsMap;
    }

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public ArrayList<String> getSerialNumbers() {
        return serialNumbers;
    }

    public void setSerialNumbers(ArrayList<String> serialNumbers) {
        this.serialNumbers = serialNumbers;
    }

    public static SellOutBean fromJSON(String jsonString) {
        SellOutBean sellOutBean = null;
        // Null or empty input returns null without any attempt to parse.
        if (jsonString != null && !jsonString.equals("")) {
            try {
                // FAIL_ON_UNKNOWN_PROPERTIES is turned off here because, with USE_ANNOTATIONS off,
                // the class's ignoreUnknown setting no longer applies.
                JsonMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();
                sellOutBean = mapper.readValue(jsonString, new TypeReference<SellOutBean>() {
                });
            } catch (Exception | OutOfMemoryError ex) {
                // Logs the top stack frame's line and class with the message and passes the raw
                // input along; the method then returns null.
                LogsObject logsObject = new LogsObject("SellOutBean fromJSON Exception line " + ex.getStackTrace()[0].getLineNumber() + ", Class Name: " + ex.getStackTrace()[0].getClassName() + " , Message: " + ex.getMessage(), jsonString);
                JsonLogs errorLogs = new JsonLogs(logsObject);
            }
        }
        return sellOutBean;
    }

    public String toJSON() {
        String jsonString = "";
        try {
            ObjectMapper mapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build();

            // A successful write produces at least "{}", so an empty string from this method
            // always means the write failed.
            jsonString = mapper.writeValueAsString(this);
        } catch (Exception | OutOfMemoryError ex) {
            LogsObject logsObject = new LogsObject("SellOutBean", "toJSON Exception line " + ex.getStackTrace()[0].getLineNumber() + ", Class Name: " + ex.getStackTrace()[0].getClassName() + " , Message: " + ex.getMessage());
            JsonLogs errorLogs = new JsonLogs(logsObject);

            return "";
        }
        return jsonString;
    }
}
