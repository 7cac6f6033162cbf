/*
 * Carries one requested quantity for one unit of measure, as an entry in a pre-audit product's
 * per-unit list; unknown JSON fields are ignored and null fields are left out.
 */
package com.ixrivex.fieldForce.objects.audit;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PreAuditUOMQtyBean implements Serializable {

    private Integer uomId;
    /**
     * A BigDecimal, so fractional amounts are kept exactly.
     */
    private BigDecimal requestedQuantity;

    public Integer getUomId() {
        return uomId;
    }

    public void setUomId(Integer uomId) {
        this.uomId = uomId;
    }

    public BigDecimal getRequestedQuantity() {
        return requestedQuantity;
    }

    public void setRequestedQuantity(BigDecimal requestedQuantity) {
        this.requestedQuantity = requestedQuantity;
    }
}
