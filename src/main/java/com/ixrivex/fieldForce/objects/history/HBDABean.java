/*
 * Holds one agreement value row of a visit history, mapped from JSON by Jackson: unknown incoming
 * properties are skipped, and null fields are left out when writing. Besides plain accessors, two
 * helpers choose which label to show, returning the primary name in the default language and the
 * alternative name otherwise, falling back to the primary name when the alternative is null or
 * empty. Category, section type, agreement, agreement group and space type each carry an id and/or
 * names side by side, so a row can be displayed without further lookups.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * ignoreUnknown lets the server add fields without breaking parsing; NON_NULL drops every field
 * still null from written JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HBDABean implements Serializable {

    private Integer id;

    private Integer categoryId;

    private String categoryName;

    private Integer sectionTypeId;

    private String sectionTypeName;

    private Integer bdaAgreementId;

    private String bdaAgreementName;

    private String bdaAgreementAltName;

    private Integer bdaAgreementGroupId;

    private String bdaAgreementGroupName;

    /**
     * BigDecimal keeps expected and actual values as exact decimals, so comparing or printing them
     * does not suffer binary floating-point rounding.
     */
    private BigDecimal expectedValue;

    private BigDecimal actualValue;

    /**
     * A Boolean wrapper rather than a primitive, so a missing JSON value stays null instead of
     * becoming false.
     */
    private Boolean bdaSpaceTypeIsYesNo;

    private String bdaSpaceTypeName;

    private String bdaSpaceTypeAltName;

    private String bdaSpaceTypeSymbol;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Integer getSectionTypeId() {
        return sectionTypeId;
    }

    public void setSectionTypeId(Integer sectionTypeId) {
        this.sectionTypeId = sectionTypeId;
    }

    public String getSectionTypeName() {
        return sectionTypeName;
    }

    public void setSectionTypeName(String sectionTypeName) {
        this.sectionTypeName = sectionTypeName;
    }

    public Integer getBdaAgreementId() {
        return bdaAgreementId;
    }

    public void setBdaAgreementId(Integer bdaAgreementId) {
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

    public Integer getBdaAgreementGroupId() {
        return bdaAgreementGroupId;
    }

    public void setBdaAgreementGroupId(Integer bdaAgreementGroupId) {
        this.bdaAgreementGroupId = bdaAgreementGroupId;
    }

    public String getBdaAgreementGroupName() {
        return bdaAgreementGroupName;
    }

    public void setBdaAgreementGroupName(String bdaAgreementGroupName) {
        this.bdaAgreementGroupName = bdaAgreementGroupName;
    }

    public BigDecimal getExpectedValue() {
        return expectedValue;
    }

    public void setExpectedValue(BigDecimal expectedValue) {
        this.expectedValue = expectedValue;
    }

    public BigDecimal getActualValue() {
        return actualValue;
    }

    public void setActualValue(BigDecimal actualValue) {
        this.actualValue = actualValue;
    }

    public Boolean getBdaSpaceTypeIsYesNo() {
        return bdaSpaceTypeIsYesNo;
    }

    public void setBdaSpaceTypeIsYesNo(Boolean bdaSpaceTypeIsYesNo) {
        this.bdaSpaceTypeIsYesNo = bdaSpaceTypeIsYesNo;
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

    /**
     * In the default language the agreement name is returned as is, even when null. Otherwise the
     * alternative name wins if it has text: name "Shelf", alt "" gives "Shelf"; alt "Rayon" gives
     * "Rayon". The argument is auto-unboxed, so passing null throws NullPointerException.
     */
    public String getDisplayName(Boolean isDefaultLanguage){
        if (isDefaultLanguage) return this.bdaAgreementName;
        else{
            if (this.bdaAgreementAltName == null || this.bdaAgreementAltName.isEmpty())
                return this.bdaAgreementName;
            else
                return this.bdaAgreementAltName;
        }
    }

    /**
     * Same selection as getDisplayName but over the space type name and its alternative; a null
     * argument likewise throws NullPointerException on unboxing.
     */
    public String getDisplayTypeName(Boolean isDefaultLanguage){
        if (isDefaultLanguage) return this.bdaSpaceTypeName;
        else{
            if (this.bdaSpaceTypeAltName== null || this.bdaSpaceTypeAltName.isEmpty())
                return this.bdaSpaceTypeName;
            else
                return this.bdaSpaceTypeAltName;
        }
    }
}
