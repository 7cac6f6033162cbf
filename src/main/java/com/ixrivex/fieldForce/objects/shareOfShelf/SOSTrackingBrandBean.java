/*
 * Holds one brand's last share-of-shelf measurement as Jackson reads it: the brand id within the
 * definition, the unit the value is in, and the value as BigDecimal. Unknown keys are skipped and
 * null fields are not written.
 */
package com.ixrivex.fieldForce.objects.shareOfShelf;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The value last measured for one brand of a share-of-shelf definition, in unitId.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SOSTrackingBrandBean implements Serializable {

    private Integer shareOfShelfBrandId;
    private Integer unitId;
    /**
     * Read it together with unitId: the same number means different things in different units.
     */
    private BigDecimal value;

    public SOSTrackingBrandBean() {
    }

    public Integer getShareOfShelfBrandId() {
        return shareOfShelfBrandId;
    }

    public void setShareOfShelfBrandId(Integer shareOfShelfBrandId) {
        this.shareOfShelfBrandId = shareOfShelfBrandId;
    }

    public Integer getUnitId() {
        return unitId;
    }

    public void setUnitId(Integer unitId) {
        this.unitId = unitId;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }
}
