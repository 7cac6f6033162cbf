/*
 * Holds one brand from a BranchBean's brands list together with that brand's sections at the
 * branch. JSON binding skips unknown keys on read and omits null fields on write.
 */
package com.ixrivex.fieldForce.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BrandBranchBean implements Serializable {

    private Long brandId;
    private String brandName;
    private String altbrandName;
    private List<BrandBranchSectionBean> sections;

    public Long getBrandId() {
        return brandId;
    }

    public void setBrandId(Long brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getAltbrandName() {
        return altbrandName;
    }

    public void setAltbrandName(String altbrandName) {
        this.altbrandName = altbrandName;
    }

    public List<BrandBranchSectionBean> getSections() {
        return sections;
    }

    public void setSections(List<BrandBranchSectionBean> sections) {
        this.sections = sections;
    }

    /**
     * fullName must be non-null because it is unboxed. The full form is always brandName;
     * otherwise a non-empty altbrandName wins. For example, altbrandName null with brandName
     * "Brand A" gives "Brand A".
     */
    public String getDisplayBrandName(Boolean fullName) {
        if (fullName) {
            return this.brandName;
        } else {
            return this.altbrandName != null && !this.altbrandName.isEmpty() ? this.altbrandName : this.brandName;
        }
    }

}
