/*
 * Holds one reason recorded against a point-of-sale material condition, with an optional quantity
 * and photos. Only the reason id, quantity and mobile image references go into JSON. The names,
 * the image-required flag, the raw image reference strings and the image map are @JsonIgnore.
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

public class VisitPOSMaterialsConditionReasons{
    private Integer reasonsId;
    @JsonIgnore
    private String reasonsName;
    @JsonIgnore
    private String reasonsAltName;
    /**
     * Defaults to false, so an instance built with the no-argument constructor reports that no
     * image is required until the setter changes it.
     */
    @JsonIgnore
    private boolean isImageRequired = false;
    private BigDecimal quantity;
    @JsonIgnore
    private List<String> imageRefs = new ArrayList<>();
    private List<ImageRef> imageRefMobileParams=new ArrayList<>();
    /**
     * The LinkedHashMap keeps images, keyed by String, in the order they were put.
     */
    @JsonIgnore
    private Map<String , ImageObj> imageMap = new LinkedHashMap<>();

    public VisitPOSMaterialsConditionReasons() {
    }


    /**
     * Takes the descriptive fields only. Quantity stays null and the image collections start
     * empty.
     */
    public VisitPOSMaterialsConditionReasons(Integer reasonsId,  String reasonsName, String reasonsAltName, boolean isImageRequired) {
        this.reasonsId = reasonsId;
        this.reasonsName = reasonsName;
        this.reasonsAltName = reasonsAltName;
        this.isImageRequired = isImageRequired;
    }

    public Integer getReasonsId() {
        return reasonsId;
    }

    public void setReasonsId(Integer reasonsId) {
        this.reasonsId = reasonsId;
    }

    public String getReasonsName() {
        return reasonsName;
    }

    public void setReasonsName(String reasonsName) {
        this.reasonsName = reasonsName;
    }

    public String getReasonsAltName() {
        return reasonsAltName;
    }

    public void setReasonsAltName(String reasonsAltName) {
        this.reasonsAltName = reasonsAltName;
    }

    public boolean getIsImageRequired() {
        return isImageRequired;
    }

    public void setIsImageRequired(boolean imageRequired) {
        isImageRequired = imageRequired;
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

    /**
     * True returns reasonsName. False returns reasonsAltName unless it is null or empty, in which
     * case it falls back to reasonsName. A null argument fails with NullPointerException on
     * unboxing.
     */
    public String getDisplayName(Boolean optionalDisplayPref) {
        if(optionalDisplayPref) return reasonsName;
        return reasonsAltName != null && !reasonsAltName.isEmpty()
                ? reasonsAltName
                : reasonsName;
    }
}
