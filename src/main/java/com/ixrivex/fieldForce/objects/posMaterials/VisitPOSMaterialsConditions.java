/*
 * Holds the outcome for one condition of a point-of-sale material: its quantity, its photos and
 * the reasons chosen for it. Reasons are kept twice, once as the serialized list and once as an
 * in-memory map keyed by Integer, and nothing here keeps the two in step. JSON carries the
 * condition id, quantity, mobile image references and reasons. The flags, raw image strings and
 * both maps are @JsonIgnore.
 */
package com.ixrivex.fieldForce.objects.posMaterials;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.image.ImageRef;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VisitPOSMaterialsConditions {
    private Integer conditionsId;
    @JsonIgnore
    private boolean isImageRequired = false;
    @JsonIgnore
    private boolean isMissingConditions = false;
    private BigDecimal quantity;
    @JsonIgnore
    private List<String> imageRefs = new ArrayList<>();
    private List<ImageRef> imageRefMobileParams=new ArrayList<>();
    @JsonIgnore
    private Map<String , ImageObj> imageMap = new LinkedHashMap<>();

    private List<VisitPOSMaterialsConditionReasons> reasons = new ArrayList<>();
    /**
     * Defaults to true, unlike the other flags, so an instance built with the no-argument
     * constructor reports that it has reasons until set otherwise.
     */
    @JsonIgnore
    private boolean hasReasons = true;
    /**
     * The LinkedHashMap keeps reasons in insertion order. The setter accepts any Map, and that
     * map's own ordering then applies.
     */
    @JsonIgnore
    private Map<Integer, VisitPOSMaterialsConditionReasons> reasonsMap = new LinkedHashMap<>();


    public VisitPOSMaterialsConditions() {
    }


    /**
     * Sets the id and the three flags. Quantity stays null, and every list and map starts empty.
     */
    public VisitPOSMaterialsConditions(Integer conditionsId, boolean isImageRequired, boolean isMissingConditions, boolean hasReasons) {
        this.conditionsId = conditionsId;
        this.isImageRequired = isImageRequired;
        this.isMissingConditions = isMissingConditions;
        this.hasReasons = hasReasons;
    }

    public Integer getConditionsId() {
        return conditionsId;
    }

    public void setConditionsId(Integer conditionsId) {
        this.conditionsId = conditionsId;
    }

    public boolean getIsImageRequired() {
        return isImageRequired;
    }

    public void setIsImageRequired(boolean imageRequired) {
        isImageRequired = imageRequired;
    }

    public boolean getIsMissingConditions() {
        return isMissingConditions;
    }

    public void setIsMissingConditions(boolean missingConditions) {
        isMissingConditions = missingConditions;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public List<String> getImageRefs() {
        return imageRefs;
    }

    public void setImageRefs(List<String> imageRefs) {
        this.imageRefs = imageRefs;
    }

    public List<ImageRef> getImageRefMobileParams() {
        return imageRefMobileParams;
    }

    public void setImageRefMobileParams(List<ImageRef> imageRefMobileParams) {
        this.imageRefMobileParams = imageRefMobileParams;
    }

    public Map<String, ImageObj> getImageMap() {
        return imageMap;
    }

    public void setImageMap(Map<String, ImageObj> imageMap) {
        this.imageMap = imageMap;
    }

    public boolean isHasReasons() {
        return hasReasons;
    }

    public void setHasReasons(boolean hasReasons) {
        this.hasReasons = hasReasons;
    }

    public List<VisitPOSMaterialsConditionReasons> getReasons() {
        return reasons;
    }

    public void setReasons(List<VisitPOSMaterialsConditionReasons> reasons) {
        this.reasons = reasons;
    }
    public Map<Integer, VisitPOSMaterialsConditionReasons> getReasonsMap() {
        return reasonsMap;
    }

    public void setReasonsMap(Map<Integer, VisitPOSMaterialsConditionReasons> reasonsMap) {
        this.reasonsMap = reasonsMap;
    }


}
