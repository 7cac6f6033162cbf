/*
 * Binds one return record of the visit history. Numbers, reason, driver and salesman come as text,
 * and the return source as a ReturnSource enum constant. Unknown keys are ignored and null fields
 * are skipped when written.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.enums.ReturnSource;

import java.io.Serializable;

/**
 * A return of a visit in history. Its id links it to the visit's return items (visitReturnId) and
 * its delivery number to the delivery it came from; the source is written and read by its name
 * (e.g. "RTV").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HReturnBean implements Serializable {

    /**
     * A String id, so matching return items to it needs equals, not ==.
     */
    private String id;
    /**
     * The display number of the return, separate from id, which is the linking key.
     */
    private String number;
    private String invoiceNumber;
    private String deliveryNumber;
    private String reasonName;
    private String driverName;
    private String salesmanName;
    /**
     * Under Jackson's default enum handling, a JSON value that matches no ReturnSource constant
     * fails deserialization unless the mapper is configured otherwise. ignoreUnknown covers only
     * unknown keys, not unknown values.
     */
    private ReturnSource returnSource;

    public HReturnBean() {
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

    public String getDeliveryNumber() {
        return deliveryNumber;
    }

    public void setDeliveryNumber(String deliveryNumber) {
        this.deliveryNumber = deliveryNumber;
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

    public ReturnSource getReturnSource() {
        return returnSource;
    }

    public void setReturnSource(ReturnSource returnSource) {
        this.returnSource = returnSource;
    }
}
