/*
 * Bundles a transaction date held as a Long, a branch id and an incentive reward id. It can render
 * itself as a JSON string through the object mapper that AppHelper supplies.
 */
package com.ixrivex.fieldForce.params;

import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrivex.fieldForce.utilities.AppHelper;

public class RedeemParam {

    private Long transactionDate;
    private Integer branchId;
    private Integer IncentiveRewardId;

    public RedeemParam(Long transactionDate, Integer branchId, Integer incentiveRewardId) {
        this.transactionDate = transactionDate;
        this.branchId = branchId;
        this.IncentiveRewardId = incentiveRewardId;
    }

    public Long getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(Long transactionDate) {
        this.transactionDate = transactionDate;
    }

    public Integer getBranchId() {
        return branchId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public Integer getIncentiveRewardId() {
        return IncentiveRewardId;
    }

    public void setIncentiveRewardId(Integer incentiveRewardId) {
        this.IncentiveRewardId = incentiveRewardId;
    }

    /**
     * Writes this object with Jackson annotations ignored, so properties come from the getters. On
     * any exception it prints the stack trace and returns an empty string instead of throwing, so
     * callers must treat an empty result as a failure.
     */
    public String toJSON() {
        String json;
        try {
            ObjectMapper objectMapper = AppHelper.getObjectMapper();
            // configure changes the mapper instance AppHelper returned and not a copy. If that
            // instance is shared, annotations stay off for its later users too.
            objectMapper.configure(MapperFeature.USE_ANNOTATIONS, false);
            json = objectMapper.writeValueAsString(this);
        } catch (Exception e) {
            json = "";
            e.printStackTrace();
        }
        return json;
    }

}
