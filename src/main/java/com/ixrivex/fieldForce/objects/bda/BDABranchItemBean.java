/*
 * Describes one agreement item for a branch: the agreement and its space type, each with a primary
 * and an alternate name, a from/to date pair, a required flag and an expected numeric value.
 * Capture data is held locally and marked @JsonIgnore: the entered value as text, the image
 * reference lists and a map of image objects. getDisplayName and getDisplayTypeName pick the
 * primary or the alternate name from a language flag. The class meets IComparatorRequired through
 * isRequired and Cloneable through a shallow clone. VisitBDABean.setNewVisitBDABean copies the
 * agreement id, space type id, both values and the ImageRef list from it.
 */
package com.ixrivex.fieldForce.objects.bda;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.interfaces.IComparatorRequired;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.image.ImageRef;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BDABranchItemBean implements Serializable, IComparatorRequired, Cloneable {
    /**
     * Every id is a boxed Long, so each one may be null until set, and a null id is omitted from
     * the JSON.
     */
    private Long    id;
    private Long    branchId;
    private Long    bdaAgreementId;
    private String  bdaAgreementName;
    private String  bdaAgreementAltName;
    private Long    bdaAgreementGroupId;

    private Long    bdaSpaceTypeId;
    private String  bdaSpaceTypeName;
    private String  bdaSpaceTypeAltName;
    private String  bdaSpaceTypeSymbol;    //MB / L / etc.
    private Boolean bdaSpaceTypeIsYesNo; //isYesNo for the Type

    /**
     * Both dates are stored as given as Long values; this class does not enforce any order between
     * them, and either may be null.
     */
    private Long fromDate;
    private Long toDate;

    /**
     * Being primitive, the flag always appears in the JSON, including false; getIsRequired and
     * isRequired both return it.
     */
    private boolean isRequired = false; //Default is False

    /**
     * The expected value is a BigDecimal sent in JSON, while the actual value is free text kept
     * out of JSON, so comparing the two needs a conversion of the text.
     */
    private BigDecimal expectedValue;    //in case of Integer/Decimal
    @JsonIgnore
    private String actualValue;    //in case of Integer/Decimal

    //List of the images (String) for this specific item
    @JsonIgnore
    private List<String> imageRef = new ArrayList<>();
        /**
         * Both lists start empty, so their getters return a non-null list unless a setter has
         * passed null.
         */
        @JsonIgnore
        private List<ImageRef> imageRefMobileParams = new ArrayList<>();
        /**
         * A LinkedHashMap keeps insertion order, so images iterate in the order they were added; a
         * repeated key replaces the earlier ImageObj.
         */
        @JsonIgnore private Map<String, ImageObj> imageMap = new LinkedHashMap<>();   //Agreement Images

    /**
     * Unlike the image fields above, these two ids are serialized.
     */
    private Long sectionTypeId;
    private Long categoryId;

    /**
     * Object.clone makes a shallow copy: the copy shares the same imageRef list,
     * imageRefMobileParams list and imageMap, so adding an image through one object shows in the
     * other, while reassigning a field on one does not.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getBranchId() {
        return branchId;
    }

    public void setBranchId(Long branchId) {
        this.branchId = branchId;
    }

    public Long getBdaAgreementId() {
        return bdaAgreementId;
    }

    public void setBdaAgreementId(Long bdaAgreementId) {
        this.bdaAgreementId = bdaAgreementId;
    }

    public String getBdaAgreementName() {
        return bdaAgreementName;
    }

    public void setBdaAgreementName(String bdaAgreementName) {
        this.bdaAgreementName = bdaAgreementName;
    }

    public String getBdaAgreementAltName() {
        return bdaAgreementAltName;
    }

    public void setBdaAgreementAltName(String bdaAgreementAltName) {
        this.bdaAgreementAltName = bdaAgreementAltName;
    }

    public Long getBdaAgreementGroupId() {
        return bdaAgreementGroupId;
    }

    public void setBdaAgreementGroupId(Long bdaAgreementGroupId) {
        this.bdaAgreementGroupId = bdaAgreementGroupId;
    }

    public Boolean getBdaSpaceTypeIsYesNo() {
        return bdaSpaceTypeIsYesNo;
    }

    public void setBdaSpaceTypeIsYesNo(Boolean bdaSpaceTypeIsYesNo) {
        this.bdaSpaceTypeIsYesNo = bdaSpaceTypeIsYesNo;
    }

    public Long getToDate() {
        return toDate;
    }

    public void setToDate(Long toDate) {
        this.toDate = toDate;
    }

    public Long getFromDate() {
        return fromDate;
    }

    public void setFromDate(Long fromDate) {
        this.fromDate = fromDate;
    }

    public Long getBdaSpaceTypeId() {
        return bdaSpaceTypeId;
    }

    public void setBdaSpaceTypeId(Long bdaSpaceTypeId) {
        this.bdaSpaceTypeId = bdaSpaceTypeId;
    }

    public String getBdaSpaceTypeName() {
        return bdaSpaceTypeName;
    }

    public void setBdaSpaceTypeName(String bdaSpaceTypeName) {
        this.bdaSpaceTypeName = bdaSpaceTypeName;
    }

    public String getBdaSpaceTypeAltName() {
        return bdaSpaceTypeAltName;
    }

    public void setBdaSpaceTypeAltName(String bdaSpaceTypeAltName) {
        this.bdaSpaceTypeAltName = bdaSpaceTypeAltName;
    }

    public String getBdaSpaceTypeSymbol() {
        return bdaSpaceTypeSymbol;
    }

    public void setBdaSpaceTypeSymbol(String bdaSpaceTypeSymbol) {
        this.bdaSpaceTypeSymbol = bdaSpaceTypeSymbol;
    }

    public boolean getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(boolean required) {
        isRequired = required;
    }

    public BigDecimal getExpectedValue() {
        return expectedValue;
    }

    public void setExpectedValue(BigDecimal expectedValue) {
        this.expectedValue = expectedValue;
    }

    public String getActualValue() {
        return actualValue;
    }

    public void setActualValue(String actualValue) {
        this.actualValue = actualValue;
    }

    public List<String> getImageRef() {
        return imageRef;
    }

    /**
     * The list is stored as given; passing null replaces the default empty list and makes
     * getImageRef return null.
     */
    public void setImageRef(List<String> imageRef) {
        this.imageRef = imageRef;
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

    public Long getSectionTypeId() {
        return sectionTypeId;
    }

    /**
     * The parameter is named sectionType but sets sectionTypeId.
     */
    public void setSectionTypeId(Long sectionType) {
        this.sectionTypeId = sectionType;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    //Return bdaAgreementName or Alt depending on the parameter passed and availability of AltName or Not
    public String getDisplayName(Boolean isEnglish){
        // isEnglish is unboxed here, so a null argument throws NullPointerException; when it is
        // true the primary name is returned even if it is null.
        if(isEnglish) return this.bdaAgreementName;  //Return Name

        //If NOT English and AltName is Not Null or not Empty, set it
        return (this.bdaAgreementAltName != null && !this.bdaAgreementAltName.isEmpty()) ? this.bdaAgreementAltName : this.bdaAgreementName;
    }

    //Return bdaSpaceTypeName or Alt depending on the parameter passed and availability of AltName or Not
    public String getDisplayTypeName(Boolean isEnglish){
        // The same rule applies as for getDisplayName, for example a non-English call with alt
        // name "" and name "Shelf" returns "Shelf", and with alt name "Etagere" returns "Etagere".
        if(isEnglish) return this.bdaSpaceTypeName;  //Return Name

        //If NOT English and AltName is Not Null or not Empty, set it
        return (this.bdaSpaceTypeAltName != null && !this.bdaSpaceTypeAltName.isEmpty()) ? this.bdaSpaceTypeAltName : this.bdaSpaceTypeName;
    }

    /**
     * This fulfils IComparatorRequired and returns the same flag as getIsRequired.
     */
    @Override
    public boolean isRequired() {
        return isRequired;
    }
}
