/*
 * Extends ItemBean with campaign, promotion, family group and date-range fields. It offers a
 * factory that builds one of these items from a ProductObj. The factory copies the product's
 * identity, names, images and company into the inherited ItemBean fields, then stamps on the
 * promotion values passed by the caller.
 */
package com.ixrivex.fieldForce.objects.promoter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PromotionItemBean extends ItemBean implements Serializable {

    /**
     * Boxed ids, so null means "not set". No link between campaignId and promotionId is checked
     * here.
     */
    private Integer campaignId, promotionId;
    private Long familyGroupTypeId;
    /**
     * Both dates are kept by reference and are not copied, so changing a Date after setting it
     * also changes this bean. No check makes fromDate fall before toDate.
     */
    private Date fromDate, toDate;

    /**
     * If productObj is null, an empty bean is returned. The promotionId, campaignId and dates are
     * dropped as well, because they are set only inside the null check. Example: a null product
     * with promotionId 7 gives a bean whose getPromotionId() returns null.
     */
    public static PromotionItemBean createNewPromotionItemBean(ProductObj productObj, Integer promotionId, Integer campaignId, Date fromDate, Date toDate) {
        PromotionItemBean result = new PromotionItemBean();
        if (productObj != null) {
            result.setId(productObj.getId());
            result.setCode(productObj.getCode());
            result.setCompanyCode(productObj.getCompanyCode());
            result.setName(productObj.getName());
            // The getter and setter names differ here: getAltname feeds setAltName, and
            // getImageUrl feeds setImgUrl.
            result.setAltName(productObj.getAltname());
            result.setThumbnailUrl(productObj.getThumbnailUrl());
            result.setImgUrl(productObj.getImageUrl());
            result.setCompany(productObj.getCompany());
            // The family group comes from the product, not from a factory argument.
            result.setFamilyGroupTypeId(productObj.getFamilyGroupTypeId());
            result.setPromotionId(promotionId);
            result.setCampaignId(campaignId);
            result.setFromDate(fromDate);
            result.setToDate(toDate);
        }
        return result;
    }

    public Integer getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(Integer campaignId) {
        this.campaignId = campaignId;
    }

    public Integer getPromotionId() {
        return promotionId;
    }


    public void setPromotionId(Integer promotionId) {
        this.promotionId = promotionId;
    }

    public Long getFamilyGroupTypeId() {
        return familyGroupTypeId;
    }

    public void setFamilyGroupTypeId(Long familyGroupTypeId) {
        this.familyGroupTypeId = familyGroupTypeId;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }
}
