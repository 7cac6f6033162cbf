/*
 * Holds one return header as a mutable, Jackson-mapped bean built on ItemBean: document numbers,
 * return date, ids for reason, salesman, driver and source, image references, signatures and the
 * returned lines. Fields marked JsonIgnore hold in-memory working state and never appear in JSON:
 * the selected driver, salesman and reason beans, the image maps, the finish and missing-signature
 * flags, and returnItems. The ids, imageRefMobileParams, signatures and visitReturnItems are
 * written when not null. Getters hand out the stored lists and maps themselves, so a caller that
 * adds to them changes this bean directly.
 */
package com.ixrivex.fieldForce.objects.returns;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.drivers.DriverBean;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.image.ImageRef;
import com.ixrivex.fieldForce.objects.reasons.ReasonBean;
import com.ixrivex.fieldForce.objects.salesmen.SalesmenBean;
import com.ixrivex.fieldForce.objects.siganture.SignatoryVisitBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReturnBean extends ItemBean implements Serializable {
    /**
     * Excluded from JSON both ways, so a bean read from JSON has returnId null until setReturnId
     * is called.
     */
    @JsonIgnore
    private Long returnId;
    private String number;
    private String invoiceNumber;
    private String deliveryNumber;
    private Date returnDate;
    private Integer reasonId;
    private Integer salesmanId;
    private Integer driverId;
    private Integer returnSourceId;
    @JsonIgnore
    private Integer deliverySourceId;
    private Boolean ifDelivered;
    /**
     * Of the two image lists, only imageRefMobileParams is written to JSON; these String
     * references stay in memory.
     */
    @JsonIgnore
    private List<String> imageRef = new ArrayList<>();
    private List<ImageRef> imageRefMobileParams = new ArrayList<ImageRef>();
    /**
     * LinkedHashMap keeps entries in insertion order when iterated. Like signature_imageMap, it is
     * never serialized.
     */
    @JsonIgnore
    private Map<String, ImageObj> imageMap = new LinkedHashMap<>();
    /**
     * Serialized signature list. hasMissingRequiredSignatures is not derived from it here and must
     * be set by the caller.
     */
    private List<SignatoryVisitBean> signatures = new ArrayList<>();
    /**
     * Both status flags are in-memory only and start false; only their setters change them.
     */
    @JsonIgnore
    private boolean hasFinished = false;
    @JsonIgnore
    private boolean hasMissingRequiredSignatures = false;
    @JsonIgnore
    private Map<String, ImageObj> signature_imageMap = new LinkedHashMap<>();
    /**
     * returnItems is kept out of JSON while visitReturnItems is written. Nothing here copies
     * entries from one list to the other, so callers fill visitReturnItems themselves.
     */
    @JsonIgnore
    private List<ReturnItemBean> returnItems = new ArrayList<>();
    private List<ReturnChildItemBean> visitReturnItems = new ArrayList<>();

    /**
     * The selected beans are in-memory only, and their setters do not touch driverId, salesmanId
     * or reasonId. A caller that changes a selection must also set the matching id, or the JSON
     * keeps the old one.
     */
    @JsonIgnore
    private DriverBean driversSelected;
    @JsonIgnore
    private SalesmenBean salesmenSelected;
    @JsonIgnore
    private ReasonBean reasonSelected;

    public Long getReturnId() {
        return returnId;
    }

    public void setReturnId(Long returnId) {
        this.returnId = returnId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getDeliveryNumber() {
        return deliveryNumber;
    }

    public void setDeliveryNumber(String deliveryNumber) {
        this.deliveryNumber = deliveryNumber;
    }

    public Date getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(Date returnDate) {
        this.returnDate = returnDate;
    }

    public Integer getReturnSourceId() {
        return returnSourceId;
    }

    public void setReturnSourceId(Integer returnSourceId) {
        this.returnSourceId = returnSourceId;
    }

    public Integer getDeliverySourceId() {
        return deliverySourceId;
    }

    public void setDeliverySourceId(Integer deliverySourceId) {
        this.deliverySourceId = deliverySourceId;
    }

    public Boolean isIfDelivered() {
        return ifDelivered;
    }

    public void setIfDelivered(Boolean ifDelivered) {
        this.ifDelivered = ifDelivered;
    }

    public Integer getReasonId() {
        return reasonId;
    }

    public void setReasonId(Integer reasonId) {
        this.reasonId = reasonId;
    }

    public Integer getSalesmanId() {
        return salesmanId;
    }

    public void setSalesmanId(Integer salesmanId) {
        this.salesmanId = salesmanId;
    }

    public Integer getDriverId() {
        return driverId;
    }

    public void setDriverId(Integer driverId) {
        this.driverId = driverId;
    }

    public List<String> getImageRef() {
        return imageRef;
    }

    /**
     * Setters store the given collection as is and accept null, and a JSON null also reaches them.
     * After that, the getter returns null instead of the empty collection the field started with.
     */
    public void setImageRef(List<String> imageRef) {
        this.imageRef = imageRef;
    }

    public List<ImageRef> getImageRefMobileParams() {
        return imageRefMobileParams;
    }

    public void setImageRefMobileParams(List<ImageRef> imageRefMobileParams) {
        this.imageRefMobileParams = imageRefMobileParams;
    }

    public Map<String, ImageObj> getImageMap() {
        return imageMap;
    }

    public void setImageMap(Map<String, ImageObj> imageMap) {
        this.imageMap = imageMap;
    }

    public List<SignatoryVisitBean> getSignatures() {
        return signatures;
    }

    public void setSignatures(List<SignatoryVisitBean> signatures) {
        this.signatures = signatures;
    }

    public boolean isHasFinished() {
        return hasFinished;
    }

    public void setHasFinished(boolean hasFinished) {
        this.hasFinished = hasFinished;
    }

    public boolean isHasMissingRequiredSignatures() {
        return hasMissingRequiredSignatures;
    }

    public void setHasMissingRequiredSignatures(boolean hasMissingRequiredSignatures) {
        this.hasMissingRequiredSignatures = hasMissingRequiredSignatures;
    }

    public Map<String, ImageObj> getSignature_imageMap() {
        return signature_imageMap;
    }

    public void setSignature_imageMap(Map<String, ImageObj> signature_imageMap) {
        this.signature_imageMap = signature_imageMap;
    }

    public List<ReturnItemBean> getReturnItems() {
        return returnItems;
    }

    public void setReturnItems(List<ReturnItemBean> returnItems) {
        this.returnItems = returnItems;
    }

    public List<ReturnChildItemBean> getVisitReturnItems() {
        return visitReturnItems;
    }

    public void setVisitReturnItems(List<ReturnChildItemBean> visitReturnItems) {
        this.visitReturnItems = visitReturnItems;
    }

    public DriverBean getDriversSelected() {
        return driversSelected;
    }

    public void setDriversSelected(DriverBean driversSelected) {
        this.driversSelected = driversSelected;
    }

    public SalesmenBean getSalesmenSelected() {
        return salesmenSelected;
    }

    public void setSalesmenSelected(SalesmenBean salesmenSelected) {
        this.salesmenSelected = salesmenSelected;
    }

    public ReasonBean getReasonSelected() {
        return reasonSelected;
    }

    public void setReasonSelected(ReasonBean reasonSelected) {
        this.reasonSelected = reasonSelected;
    }
}
