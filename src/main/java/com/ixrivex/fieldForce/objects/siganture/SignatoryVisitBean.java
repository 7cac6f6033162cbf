/*
 * Pairs a signatory id with a reference to its captured signature image for a visit, as a Jackson
 * bean that skips unknown properties and omits null fields.
 */
package com.ixrivex.fieldForce.objects.siganture;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SignatoryVisitBean implements Serializable {

    private Integer signatoryId;
    private String imageRef;

    /**
     * No-arg constructor lets Jackson create the bean before filling its fields from JSON.
     */
    public SignatoryVisitBean() {
    }

    /**
     * Convenience constructor that sets both fields at once.
     */
    public SignatoryVisitBean(Integer signatoryId, String imageRef) {
        this.signatoryId = signatoryId;
        this.imageRef = imageRef;
    }

    public Integer getSignatoryId() {
        return signatoryId;
    }

    public void setSignatoryId(Integer signatoryId) {
        this.signatoryId = signatoryId;
    }

    public String getImageRef() {
        return imageRef;
    }

    public void setImageRef(String imageRef) {
        this.imageRef = imageRef;
    }
}
