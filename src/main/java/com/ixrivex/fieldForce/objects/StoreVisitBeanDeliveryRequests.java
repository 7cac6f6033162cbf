/*
 * Carries a store visit's id and branch id together with a list of DeliveryRequestBean entries,
 * and converts them to and from JSON. The three-argument constructor fills the fields, fromJSON
 * rebuilds an instance from text, and toJSON hands serialization to the superclass under this
 * class's name.
 */
package com.ixrivex.fieldForce.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryRequestBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBeanDeliveryRequests extends GeneralBean implements Serializable, Cloneable {

    /**
     * Public clone that delegates to the superclass. A field-by-field copy would share
     * deliveryRequestList with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    private Long id;
    private Integer branchId;

    private List<DeliveryRequestBean> deliveryRequestList;

    /**
     * Used by Jackson in fromJSON. All fields stay null until the JSON supplies them.
     */
    public StoreVisitBeanDeliveryRequests() {
    }

    /**
     * A null id leaves every field null, even when a branchId and a list are passed. Otherwise the
     * list reference is stored exactly as passed, not copied.
     */
    public StoreVisitBeanDeliveryRequests(Long id, Integer branchId, List<DeliveryRequestBean> deliveryRequestList) {
        if (id != null) {
            this.setId(id);
            this.setBranchId(branchId);
            this.setDeliveryRequestList(deliveryRequestList);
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

    public List<DeliveryRequestBean> getDeliveryRequestList() {
        return deliveryRequestList;
    }

    public void setDeliveryRequestList(List<DeliveryRequestBean> deliveryRequestList) {
        this.deliveryRequestList = deliveryRequestList;
    }

    public static StoreVisitBeanDeliveryRequests fromJSON(String json) {
        // Null or empty input is not parsed and ends in a null return.
        if (json != null && !json.equals("")) {
            try {
                // Unlike StoreVisitBeanDelivery, annotations are disabled here, so the class-level
                // @JsonIgnoreProperties plays no part in reading. Unknown keys are still skipped
                // because FAIL_ON_UNKNOWN_PROPERTIES is off.
                JsonMapper jsonMapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();
                return jsonMapper.readValue(json, new TypeReference<StoreVisitBeanDeliveryRequests>(){});
            } catch (Exception | OutOfMemoryError e) {
                // Parse failures, including OutOfMemoryError, are logged with the top stack frame,
                // the message and the raw JSON, and the method returns null.
                LogsObject logsObject = new LogsObject("StoreVisitBeanDeliveryRequests fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() +
                        ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), json);
                new JsonLogs(logsObject);
            }
        }
        return null;
    }

    public String toJSON() {
        // Passes this class's name to the superclass serializer as its label.
        return this.toJSON("StoreVisitBeanDeliveryRequests");
    }

}
