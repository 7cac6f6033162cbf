/*
 * Records one product's audit result within a section: its availability, an unavailability reason
 * with notes, a counted quantity and a stock value. It is a flat bean for JSON, where unknown
 * incoming fields are ignored and null fields are not written. Any field left unset, such as the
 * reason or the notes, is therefore absent from the output rather than sent as null.
 */
package com.ixrivex.fieldForce.objects.audit;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ProductAuditBean implements Serializable {

    private Long productId;
    private Integer brandBranchSectionId;
    private Integer sectionTypeId;
    /**
     * Kept as a raw Integer code with no checks here; any meaning of its values lives in the code
     * that sets and reads it.
     */
    private Integer availability;
    private Integer unavailabilityReasonId;
    private String notes;

    /**
     * A BigInteger holds whole counts with no upper bound, whereas stockVal is a BigDecimal that
     * can carry fractions.
     */
    private BigInteger quantity;
    private BigDecimal stockVal;


    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Integer getBrandBranchSectionId() {
        return brandBranchSectionId;
    }

    public void setBrandBranchSectionId(Integer brandBranchSectionId) {
        this.brandBranchSectionId = brandBranchSectionId;
    }

    public Integer getSectionTypeId() {
        return sectionTypeId;
    }

    public void setSectionTypeId(Integer sectionTypeId) {
        this.sectionTypeId = sectionTypeId;
    }


    public Integer getAvailability() {
        return availability;
    }

    public void setAvailability(Integer availability) {
        this.availability = availability;
    }

    public Integer getUnavailabilityReasonId() {
        return unavailabilityReasonId;
    }

    public void setUnavailabilityReasonId(Integer unavailabilityReasonId) {
        this.unavailabilityReasonId = unavailabilityReasonId;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public BigInteger getQuantity() {
        return quantity;
    }

    public void setQuantity(BigInteger quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getStockVal() {
        return stockVal;
    }

    public void setStockVal(BigDecimal stockVal) {
        this.stockVal = stockVal;
    }
}
