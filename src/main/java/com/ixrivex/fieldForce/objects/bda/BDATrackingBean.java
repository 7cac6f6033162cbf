/*
 * Records the actual value measured for a branch against an agreement and one of its space types,
 * as a Serializable, Jackson-mapped bean. Here the value is a BigDecimal, whereas
 * BDABranchItemBean and VisitBDABean hold it as text.
 */
package com.ixrivex.fieldForce.objects.bda;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BDATrackingBean implements Serializable {

    /**
     * The id is a primitive int, so it defaults to 0 and is always written to JSON, even when
     * never set; NON_NULL omits only the boxed fields.
     */
    private int id;
    private Long branchId;

    private Long businessDevelopmentAgreementId;
    private Long businessDevelopmentAgreementSpaceTypeId;
    /**
     * A BigDecimal keeps its scale, so 2.50 and 2.5 are not equal under equals even though
     * compareTo returns 0.
     */
    private BigDecimal actualValue;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Long getBranchId() {
        return branchId;
    }

    public void setBranchId(Long branchId) {
        this.branchId = branchId;
    }

    public Long getBusinessDevelopmentAgreementId() {
        return businessDevelopmentAgreementId;
    }

    public void setBusinessDevelopmentAgreementId(Long businessDevelopmentAgreementId) {
        this.businessDevelopmentAgreementId = businessDevelopmentAgreementId;
    }

    public Long getBusinessDevelopmentAgreementSpaceTypeId() {
        return businessDevelopmentAgreementSpaceTypeId;
    }

    public void setBusinessDevelopmentAgreementSpaceTypeId(Long businessDevelopmentAgreementSpaceTypeId) {
        this.businessDevelopmentAgreementSpaceTypeId = businessDevelopmentAgreementSpaceTypeId;
    }

    public BigDecimal getActualValue() {
        return actualValue;
    }

    public void setActualValue(BigDecimal actualValue) {
        this.actualValue = actualValue;
    }

}
