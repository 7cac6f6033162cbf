/*
 * Holds one ageing bracket's label and amount, both as text from JSON. Unknown keys are ignored
 * and null fields omitted.
 */
package com.ixrivex.fieldForce.objects.saleOrder.ageingReport;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * One bracket of a client's ageing report: its label and the amount due in it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AgeingReportItemBean implements Serializable {

    private String name;
    /**
     * amount is a String, so it is shown exactly as sent and must be parsed before any arithmetic.
     */
    private String amount;

    public AgeingReportItemBean() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
