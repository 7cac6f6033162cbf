/*
 * A Jackson-mapped reward record with an id, an owning incentive id, a name and the points it
 * needs; unknown JSON properties are skipped on read and null fields are left out on write.
 */
package com.ixrivex.fieldForce.objects.incentive;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RewardBean implements Serializable {
    private Integer id;
    /**
     * Only the id is held, not an incentive object, so finding the incentive is left to the
     * caller.
     */
    private Integer incentiveId;
    private String name;
    /**
     * This has the same BigDecimal type as IncentivePointBean's balance, so the two can be
     * compared with compareTo without conversion.
     */
    private BigDecimal pointsRequired;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getIncentiveId() {
        return incentiveId;
    }

    public void setIncentiveId(Integer incentiveId) {
        this.incentiveId = incentiveId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getPointsRequired() {
        return pointsRequired;
    }

    public void setPointsRequired(BigDecimal pointsRequired) {
        this.pointsRequired = pointsRequired;
    }
}
