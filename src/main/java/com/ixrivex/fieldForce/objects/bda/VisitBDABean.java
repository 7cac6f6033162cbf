/*
 * Per-visit agreement result for JSON: the agreement id, space type id, expected and actual
 * values, and image references. setNewVisitBDABean builds one from a BDABranchItemBean. The actual
 * value and image references it copies are @JsonIgnore on the branch bean, but this class has no
 * such annotation, so they are written to JSON through this bean.
 */
package com.ixrivex.fieldForce.objects.bda;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.image.ImageRef;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VisitBDABean implements Serializable {
    private Long bdaAgreementId;
    private Long bdaAgreementSpaceTypeId;
    private BigDecimal expectedValue;    //in case of Decimal
    /**
     * The actual value is carried as the entered text, not as a number.
     */
    private String actualValue;    //in case of Integer/Decimal
    /**
     * The list starts empty, so a bean built with new and never filled writes an empty array
     * rather than omitting the field.
     */
    private List<ImageRef> imageRefMobileParams = new ArrayList<>();

    /**
     * bdaBranch must not be null; note that the branch's space type id fills
     * bdaAgreementSpaceTypeId.
     */
    public static VisitBDABean setNewVisitBDABean(BDABranchItemBean bdaBranch){
        VisitBDABean visitBDABean = new VisitBDABean();

        visitBDABean.setBdaAgreementId(bdaBranch.getBdaAgreementId());
        visitBDABean.setBdaAgreementSpaceTypeId(bdaBranch.getBdaSpaceTypeId());
        visitBDABean.setActualValue(bdaBranch.getActualValue());
        visitBDABean.setExpectedValue(bdaBranch.getExpectedValue());
            //Handle imageMobileParams
        visitBDABean.setImageRefMobileParams(bdaBranch.getImageRefMobileParams());

        // The image list is assigned, not copied, so the new bean and the branch item share one
        // list, and a null list on the branch replaces the default empty one.
        return visitBDABean;
    }

    public Long getBdaAgreementId() {
        return bdaAgreementId;
    }

    public void setBdaAgreementId(Long bdaAgreementId) {
        this.bdaAgreementId = bdaAgreementId;
    }

    public Long getBdaAgreementSpaceTypeId() {
        return bdaAgreementSpaceTypeId;
    }

    public void setBdaAgreementSpaceTypeId(Long bdaAgreementSpaceTypeId) {
        this.bdaAgreementSpaceTypeId = bdaAgreementSpaceTypeId;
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

    public List<ImageRef> getImageRefMobileParams() {
        return imageRefMobileParams;
    }

    public void setImageRefMobileParams(List<ImageRef> imageRefMobileParams) {
        this.imageRefMobileParams = imageRefMobileParams;
    }
}
