/*
 * Binds one delivery record of the visit history as flat text: the id, the delivery and invoice
 * numbers, the status and reason, and the driver and salesman names. Nothing is parsed or
 * converted, so screens show exactly what arrived. Unknown keys are ignored and nulls are not
 * written.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * A proof-of-delivery of a visit in history. Values are kept as received text; the invoice date
 * arrives already formatted. Its id links it to the visit's delivery items (visitDeliveryId).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HDeliveryBean implements Serializable {

    /**
     * Kept as a String, so any match against it has to use equals rather than ==.
     */
    private String id;
    private String number;
    private String invoiceNumber;
    /**
     * Ready for display; no date type is kept, so it cannot be sorted or reformatted here.
     */
    private String invoiceDateFormatted;
    /**
     * Free text; this class enforces no set of allowed statuses.
     */
    private String status;
    private String reasonName;
    private String driverName;
    private String salesmanName;

    public HDeliveryBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getInvoiceDateFormatted() {
        return invoiceDateFormatted;
    }

    public void setInvoiceDateFormatted(String invoiceDateFormatted) {
        this.invoiceDateFormatted = invoiceDateFormatted;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReasonName() {
        return reasonName;
    }

    public void setReasonName(String reasonName) {
        this.reasonName = reasonName;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getSalesmanName() {
        return salesmanName;
    }

    public void setSalesmanName(String salesmanName) {
        this.salesmanName = salesmanName;
    }
}
