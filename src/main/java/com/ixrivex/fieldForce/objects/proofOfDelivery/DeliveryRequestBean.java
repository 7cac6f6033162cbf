/*
 * Holds one delivery request as read from JSON: its identifiers, the invoice number and date, the
 * driver and the salesman with names in two languages, and its lines as DeliveryRequestItemBean
 * objects. Unknown keys are ignored on read and null fields are omitted on write.
 */
package com.ixrivex.fieldForce.objects.proofOfDelivery;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

/**
 * A delivery request of a branch (from mobile/delivery/delivery-requests): the invoice it
 * delivers, the driver and salesman, and the lines to deliver. invoiceDate is text in the
 * dd MMM yy form that DateUtils.parseDefault_dd_mmm_yyToDate reads.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DeliveryRequestBean implements Serializable {

    /**
     * id is a Long while driverId and salesmanId are Integer. When comparing these ids, unbox them
     * first, because boxed values of different types are never equal.
     */
    private Long id;
    private String number;
    private String invoiceNumber;
    /**
     * invoiceDate stays a String, and nothing in this class parses it. A value that is not in the
     * expected form is only caught where it is parsed.
     */
    private String invoiceDate;
    /**
     * driverId and salesmanId are boxed Integer, so a request without a driver or salesman keeps
     * null rather than 0. Unboxing such a null throws a NullPointerException.
     */
    private Integer driverId;
    private String driverName;
    private String driverAltName;
    private Integer salesmanId;
    private String salesmanName;
    private String salesmanAltName;
    /**
     * items is stored and returned by reference. A request whose JSON has no items key keeps items
     * null, so callers must check for null before iterating.
     */
    private List<DeliveryRequestItemBean> items;

    public DeliveryRequestBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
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

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public Integer getDriverId() {
        return driverId;
    }

    public void setDriverId(Integer driverId) {
        this.driverId = driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverAltName() {
        return driverAltName;
    }

    public void setDriverAltName(String driverAltName) {
        this.driverAltName = driverAltName;
    }

    public Integer getSalesmanId() {
        return salesmanId;
    }

    public void setSalesmanId(Integer salesmanId) {
        this.salesmanId = salesmanId;
    }

    public String getSalesmanName() {
        return salesmanName;
    }

    public void setSalesmanName(String salesmanName) {
        this.salesmanName = salesmanName;
    }

    public String getSalesmanAltName() {
        return salesmanAltName;
    }

    public void setSalesmanAltName(String salesmanAltName) {
        this.salesmanAltName = salesmanAltName;
    }

    public List<DeliveryRequestItemBean> getItems() {
        return items;
    }

    public void setItems(List<DeliveryRequestItemBean> items) {
        this.items = items;
    }
}
