/*
 * Describes a product's state before an audit: the section type it sits in, its availability, how
 * much is on hand and how much is requested. The request appears both as one total and as a list
 * of per-unit-of-measure entries, and nothing here computes one from the other. As with the other
 * audit beans, unknown JSON fields are ignored and nulls are omitted.
 */
package com.ixrivex.fieldForce.objects.audit;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ProductPreAuditBean implements Serializable {

    private Integer id;
    private Integer sectionTypeId;
    private Long productId;
    private Integer availabilityId;
    /**
     * The on-hand amount is a whole-number BigInteger while the requested amount is a BigDecimal,
     * so comparing or moving values between them needs an explicit conversion.
     */
    private BigInteger availableQuantity;
    private BigDecimal requestedQuantity;
    /**
     * If this is never set it stays null and is left out of the JSON.
     */
    private List<PreAuditUOMQtyBean> requestedQtyUOMBean;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getSectionTypeId() {
        return sectionTypeId;
    }

    public void setSectionTypeId(Integer sectionTypeId) {
        this.sectionTypeId = sectionTypeId;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Integer getAvailabilityId() {
        return availabilityId;
    }

    public void setAvailabilityId(Integer availabilityId) {
        this.availabilityId = availabilityId;
    }

    public BigInteger getAvailableQuantity() {
        return availableQuantity;
    }

    public void setAvailableQuantity(BigInteger availableQuantity) {
        this.availableQuantity = availableQuantity;
    }

    public BigDecimal getRequestedQuantity() {
        return requestedQuantity;
    }

    public void setRequestedQuantity(BigDecimal requestedQuantity) {
        this.requestedQuantity = requestedQuantity;
    }

    public List<PreAuditUOMQtyBean> getRequestedQtyUOMBean() {
        return requestedQtyUOMBean;
    }

    public void setRequestedQtyUOMBean(List<PreAuditUOMQtyBean> requestedQtyUOMBean) {
        this.requestedQtyUOMBean = requestedQtyUOMBean;
    }
}
