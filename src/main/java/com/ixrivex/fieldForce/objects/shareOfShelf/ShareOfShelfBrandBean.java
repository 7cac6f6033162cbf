/*
 * Describes one brand tied to a share-of-shelf definition, with a brand id, a name, an optional
 * alternate name and a shelf agreement value. Jackson reads and writes it, ignoring unknown
 * properties and omitting null fields.
 */
package com.ixrivex.fieldForce.objects.shareOfShelf;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ShareOfShelfBrandBean implements Serializable
{
    private Integer id;
    private Integer shareOfShelfId;
    private Integer brandId;
    private String brandName;
    private String brandAltName;
    /**
     * Held as a nullable Double, while the visit beans hold their values as BigDecimal.
     */
    private Double shelfAgreementValue;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getShareOfShelfId() {
        return shareOfShelfId;
    }

    public void setShareOfShelfId(Integer shareOfShelfId) {
        this.shareOfShelfId = shareOfShelfId;
    }

    public Integer getBrandId() {
        return brandId;
    }

    public void setBrandId(Integer brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandAltName() {
        return brandAltName;
    }

    public void setBrandAltName(String brandAltName) {
        this.brandAltName = brandAltName;
    }

    public Double getShelfAgreementValue() {
        return shelfAgreementValue;
    }

    public void setShelfAgreementValue(Double shelfAgreementValue) {
        this.shelfAgreementValue = shelfAgreementValue;
    }

    /**
     * The flag must not be null because it is unboxed. True returns brandName. False returns
     * brandAltName unless that is null or empty, in which case brandName is used.
     */
    public String getDisplayBrandName(Boolean fullName) {
        if (fullName)
            return brandName;
        else
            return (brandAltName != null && !brandAltName.isEmpty() ? brandAltName : brandName);
    }
}
