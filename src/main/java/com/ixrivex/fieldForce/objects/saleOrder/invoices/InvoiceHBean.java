/*
 * Holds one past invoice as Jackson reads it: its id, date, lines and VAT-inclusive total.
 * TotalWithVat is read and written straight through the public field, and the rest through the
 * accessors. Unknown keys are skipped and null fields are not written.
 */
package com.ixrivex.fieldForce.objects.saleOrder.invoices;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A past invoice of a client (from middleware/getInvoices). invoiceDate is epoch milliseconds.
 * The total is a public field, read directly by the list. Passed on as a Serializable extra.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class InvoiceHBean implements Serializable {

    /**
     * Public and without accessors: the JSON key is TotalWithVat, and the list reads the field.
     */
    public BigDecimal TotalWithVat;
    private String invoiceId;
    /**
     * Epoch milliseconds as a boxed Long, so it stays null if the key is absent; check it before
     * building a date.
     */
    private Long invoiceDate;
    /**
     * Left null, not empty, when the JSON has no invoiceItems key, so readers must check it before
     * iterating.
     */
    private List<InvoiceHItemBean> invoiceItems;

    public InvoiceHBean() {
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public Long getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(Long invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public List<InvoiceHItemBean> getInvoiceItems() {
        return invoiceItems;
    }

    public void setInvoiceItems(List<InvoiceHItemBean> invoiceItems) {
        this.invoiceItems = invoiceItems;
    }

}
