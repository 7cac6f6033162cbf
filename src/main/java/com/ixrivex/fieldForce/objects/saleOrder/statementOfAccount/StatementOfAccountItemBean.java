/*
 * Holds one transaction of a statement of account as Jackson reads it: its date, its description,
 * and the debit and credit amounts as separate BigDecimal fields. No running balance is kept here,
 * so any total has to be summed by the reader from debit and credit.
 */
package com.ixrivex.fieldForce.objects.saleOrder.statementOfAccount;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * One transaction of a client's statement of account.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StatementOfAccountItemBean implements Serializable {

    private Date transactionDate;
    private String description;
    /**
     * Either amount may be null if it is absent from the JSON, so sums must skip null or treat it
     * as zero.
     */
    private BigDecimal debit;
    private BigDecimal credit;

    public StatementOfAccountItemBean() {
    }

    public Date getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(Date transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public BigDecimal getDebit() {
        return debit;
    }

    public void setDebit(BigDecimal debit) {
        this.debit = debit;
    }

    public BigDecimal getCredit() {
        return credit;
    }

    public void setCredit(BigDecimal credit) {
        this.credit = credit;
    }
}
