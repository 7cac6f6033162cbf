/*
 * Holds one line of the user's points history; Jackson skips unknown keys and leaves out nulls.
 * The date and status come as ready display text, so nothing here parses or looks up anything.
 */
package com.ixrivex.fieldForce.objects.incentive;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A points transaction of the user: its name and description, the amount of points, the status
 * and the transaction date as received (already formatted).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PointBean implements Serializable {

    private String name;
    private String description;
    /**
     * Any sign the server sends passes through unchanged. Add amounts with BigDecimal.add rather
     * than double to keep them exact, so 0.1 plus 0.2 stays 0.3.
     */
    private BigDecimal amount;
    private String statusName;
    private String transactionDateFormatted;

    public PointBean() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getTransactionDateFormatted() {
        return transactionDateFormatted;
    }

    public void setTransactionDateFormatted(String transactionDateFormatted) {
        this.transactionDateFormatted = transactionDateFormatted;
    }
}
