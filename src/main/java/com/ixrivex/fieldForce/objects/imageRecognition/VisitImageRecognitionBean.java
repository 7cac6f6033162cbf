/*
 * Groups a list of image reference strings with a shelf id, a shelf group reference and a company
 * id for JSON exchange. imageRef is serialized as a plain list. imageMap is marked @JsonIgnore, so
 * it is neither written nor read and exists only on the in-memory object. The class annotations
 * drop null fields on writing and skip unknown keys on reading.
 */
package com.ixrivex.fieldForce.objects.imageRecognition;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.image.ImageObj;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VisitImageRecognitionBean implements Serializable {

    private List<String> imageRef;

    /**
     * Because this is excluded from JSON in both directions, a bean rebuilt from JSON has a null
     * map until setImageMap is called.
     */
    @JsonIgnore
    private Map<String, ImageObj> imageMap;

    private Integer branchCompanyHasShelfId;

    private String branchCompanyHasShelfGroupReference;

    private Integer companyId;

    public VisitImageRecognitionBean() {
    }

    /**
     * Leaves imageRef and imageMap null, so imageRef is absent from the written JSON until it is
     * set.
     */
    public VisitImageRecognitionBean(Integer branchCompanyHasShelfId, String branchCompanyHasShelfGroupReference, Integer companyId) {
        this.branchCompanyHasShelfId = branchCompanyHasShelfId;
        this.branchCompanyHasShelfGroupReference = branchCompanyHasShelfGroupReference;
        this.companyId = companyId;
    }

    public Integer getBranchCompanyHasShelfId() {
        return branchCompanyHasShelfId;
    }

    public void setBranchCompanyHasShelfId(Integer branchCompanyHasShelfId) {
        this.branchCompanyHasShelfId = branchCompanyHasShelfId;
    }

    public String getBranchCompanyHasShelfGroupReference() {
        return branchCompanyHasShelfGroupReference;
    }

    public void setBranchCompanyHasShelfGroupReference(String branchCompanyHasShelfGroupReference) {
        this.branchCompanyHasShelfGroupReference = branchCompanyHasShelfGroupReference;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public List<String> getImageRef() {
        return imageRef;
    }

    public void setImageRef(List<String> imageRef) {
        this.imageRef = imageRef;
    }

    /**
     * Returns the stored map itself, not a copy, so a caller's changes affect this bean.
     */
    public Map<String, ImageObj> getImageMap() {
        return imageMap;
    }

    public void setImageMap(Map<String, ImageObj> imageMap) {
        this.imageMap = imageMap;
    }
}
