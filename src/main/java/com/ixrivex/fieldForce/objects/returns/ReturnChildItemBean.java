/*
 * Holds one returned line (product, reason, quantity, unit and dates), with JsonIgnore separating
 * memory-only fields from serialized ones. Three static factories start a line from a delivery
 * line, from another return line, or from a product id and return id, and each copies only
 * identity and unit fields. As an IObserver it takes pushed values through update, where a
 * BigDecimal sets both quantity and returnQty and an Integer sets unitId.
 */
package com.ixrivex.fieldForce.objects.returns;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.image.ImageRef;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryChildItemBean;
import com.ixrivex.fieldForce.objects.reasons.ReasonBean;
import com.ixrivex.fieldForce.observer.IObserver;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReturnChildItemBean implements Serializable, IObserver {
    /**
     * returnId is excluded from JSON and is filled only by the factories or setReturnId.
     */
    @JsonIgnore
    private String returnId;
    private Long productId;
    private Integer reasonId;
    private BigDecimal quantity;
    private Integer unitId;
    private Date productionDate;
    private Date date;
    /**
     * These flags start false and are not serialized. Nothing in this class copies hasDate or
     * hasProductionDate from returnItemReasonBean, so a caller sets them when the reason changes.
     */
    @JsonIgnore
    private boolean hasUOM = false;
    @JsonIgnore
    private boolean hasDate = false;
    @JsonIgnore
    private boolean hasProductionDate = false;
    @JsonIgnore
    private List<String> imageRef = new ArrayList<>();
    private List<ImageRef> imageRefMobileParams = new ArrayList<ImageRef>();
    /**
     * Unlike imageRef, imageMap starts null rather than empty, so callers must set it before
     * putting entries.
     */
    @JsonIgnore
    private Map<String, ImageObj> imageMap;
    /**
     * setReturnItemReasonBean does not update reasonId, and only reasonId is written to JSON, so
     * both must be set together.
     */
    @JsonIgnore
    private ReasonBean returnItemReasonBean;
    /**
     * quantity is serialized while returnQty is not. update keeps the two equal, but setQuantity
     * and setReturnQty each change only their own field.
     */
    @JsonIgnore
    private BigDecimal returnQty;
    @JsonIgnore
    private boolean isMainReturn = false;
    @JsonIgnore
    private String expiryDate;

    /**
     * Copies deliveryId into returnId, plus product, unit, UOM flag and expiry date. Reason,
     * quantity, dates and the date flags stay at their defaults of null or false.
     */
    public static ReturnChildItemBean setNewReturnBean(DeliveryChildItemBean deliveryChildItemBean) {
        ReturnChildItemBean returnChildItemBean = new ReturnChildItemBean();
        returnChildItemBean.setReturnId(deliveryChildItemBean.getDeliveryId());
        returnChildItemBean.setProductId(deliveryChildItemBean.getProductId());
        returnChildItemBean.setUnitId(deliveryChildItemBean.getUnitId());
        returnChildItemBean.setHasUOM(deliveryChildItemBean.isHasUOM());
        returnChildItemBean.setExpiryDate(deliveryChildItemBean.getExpiryDate());
        return returnChildItemBean;
    }

    /**
     * Copies returnId, productId, unitId and hasUOM only. Unlike the delivery overload it leaves
     * expiryDate, reason, quantities and dates unset, so a copy of a line with quantity 5 starts
     * with quantity null.
     */
    public static ReturnChildItemBean setNewReturnBean(ReturnChildItemBean childItemBean) {
        ReturnChildItemBean returnChildItemBean = new ReturnChildItemBean();
        returnChildItemBean.setReturnId(childItemBean.getReturnId());
        returnChildItemBean.setProductId(childItemBean.getProductId());
        returnChildItemBean.setUnitId(childItemBean.getUnitId());
        returnChildItemBean.setHasUOM(childItemBean.isHasUOM());
        return returnChildItemBean;
    }

    /**
     * Sets only productId and returnId; unitId stays null and hasUOM stays false.
     */
    public static ReturnChildItemBean setNewReturnBean(Long productId, String returnId) {
        ReturnChildItemBean returnChildItemBean = new ReturnChildItemBean();
        returnChildItemBean.setReturnId(returnId);
        returnChildItemBean.setProductId(productId);
        return returnChildItemBean;
    }

    public String getReturnId() {
        return returnId;
    }

    public void setReturnId(String returnId) {
        this.returnId = returnId;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public ReasonBean getReturnItemReasonBean() {
        return returnItemReasonBean;
    }

    public void setReturnItemReasonBean(ReasonBean returnItemReasonBean) {
        this.returnItemReasonBean = returnItemReasonBean;
    }

    public Integer getReasonId() {
        return reasonId;
    }

    public void setReasonId(Integer reasonId) {
        this.reasonId = reasonId;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public Integer getUnitId() {
        return unitId;
    }

    public void setUnitId(Integer unitId) {
        this.unitId = unitId;
    }

    public boolean isHasUOM() {
        return hasUOM;
    }

    public void setHasUOM(boolean hasUOM) {
        this.hasUOM = hasUOM;
    }

    public boolean isHasDate() {
        return hasDate;
    }

    public void setHasDate(boolean hasDate) {
        this.hasDate = hasDate;
    }

    public boolean isHasProductionDate() {
        return hasProductionDate;
    }

    public void setHasProductionDate(boolean hasProductionDate) {
        this.hasProductionDate = hasProductionDate;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(Date productionDate) {
        this.productionDate = productionDate;
    }

    public List<String> getImageRef() {
        return imageRef;
    }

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

    public boolean getIsMainReturn() {
        return isMainReturn;
    }

    public void setIsMainReturn(boolean mainReturn) {
        isMainReturn = mainReturn;
    }

    public BigDecimal getReturnQty() {
        return returnQty;
    }

    public void setReturnQty(BigDecimal returnQty) {
        this.returnQty = returnQty;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    /**
     * Dispatches on the runtime type. update(new BigDecimal("3")) sets quantity and returnQty to
     * 3, and update(2) sets unitId to 2. A null or any other type, such as a String, changes
     * nothing because instanceof is false.
     */
    @Override
    public void update(Object value) {
        if (value instanceof BigDecimal) {
            quantity = (BigDecimal) value;
            returnQty = (BigDecimal) value;
        } else if (value instanceof Integer) {
            unitId = (Integer) value;
        }
    }

    /**
     * Both lifecycle callbacks are empty, so finishing the observer or subject resets nothing in
     * this bean.
     */
    @Override
    public void finishObserver() {

    }

    @Override
    public void finishSubject() {

    }
}
