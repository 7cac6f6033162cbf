/*
 * Describes an unpaid invoice as branch, reference number, invoice date, amount, currency id and
 * pay date. It is a plain Jackson bean that drops unknown properties on read and null fields on
 * write.
 */
package com.ixrivex.fieldForce.objects.saleOrder.invoices;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DueInvoiceBean implements Serializable {

    /**
     * An Integer wrapper, so a missing branch stays null and is not sent.
     */
    private Integer branch;

    private String invoiceReferenceNumber;

    /**
     * Dates are held as Long values here and in payDate; this class does not format or convert
     * them.
     */
    private Long invoiceDate;

    /**
     * The amount is held as a String rather than a number, so any arithmetic needs parsing by the
     * caller.
     */
    private String amount;

    private Long currency;

    private Long payDate;

    public Integer getBranch() {
        return branch;
    }

    public void setBranch(Integer branch) {
        this.branch = branch;
    }

    public String getInvoiceReferenceNumber() {
        return invoiceReferenceNumber;
    }

    public void setInvoiceReferenceNumber(String invoiceReferenceNumber) {
        this.invoiceReferenceNumber = invoiceReferenceNumber;
    }

    public Long getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(Long invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public Long getCurrency() {
        return currency;
    }

    public void setCurrency(Long currency) {
        this.currency = currency;
    }

    public Long getPayDate() {
        return payDate;
    }

    public void setPayDate(Long payDate) {
        this.payDate = payDate;
    }
}
