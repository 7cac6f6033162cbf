/*
 * Carries whether a receipt sequence number is generated automatically, together with the numeric
 * sequence value and its text number. It is a plain Jackson bean.
 */
package com.ixrivex.fieldForce.objects.saleOrder.receipt;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AutoGenerateSequenceNumberBean implements Serializable {

    /**
     * Being a primitive, this field defaults to false and is written even under NON_NULL, because
     * only null values are dropped.
     */
    private boolean autoGenerateSequence;

    /**
     * May be null when the sequence is not set, and it is then omitted from JSON output.
     */
    private Long sequenceNumber;

    private String number;

    public boolean isAutoGenerateSequence() {
        return autoGenerateSequence;
    }

    public void setAutoGenerateSequence(boolean autoGenerateSequence) {
        this.autoGenerateSequence = autoGenerateSequence;
    }

    public Long getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(Long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

}
