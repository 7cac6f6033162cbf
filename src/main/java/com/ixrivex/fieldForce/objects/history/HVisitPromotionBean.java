/*
 * Holds a promotion record whose description, item name and reason name each come in a main and an
 * alternative version, plus an availability flag and a note. The reasons and productAudits lists
 * hold beans of this same type, so data can nest to any depth, and a nested bean may fill only
 * some fields, the rest staying null and out of written JSON. The three getDisplay methods share
 * one rule for choosing between a main and an alternative text.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HVisitPromotionBean implements Serializable {

    private String description;
    private String altdescription;
    private String note;
    /**
     * Boxed Boolean behind getIsAvailable and setIsAvailable, so the JSON key is isAvailable and
     * the value is null when not sent.
     */
    private Boolean isAvailable;
    /**
     * Lists of this same type; Jackson builds them recursively under the same ignoreUnknown and
     * NON_NULL rules.
     */
    private List<HVisitPromotionBean> reasons;
    private List<HVisitPromotionBean> productAudits;
    private String promotionReasonName;
    private String promotionReasonAltName;
    private String itemName;
    private String itemAltName;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The lowercase d in the accessor names fixes the JSON key as altdescription.
     */
    public String getAltdescription() { return altdescription; }

    public void setAltdescription(String altdescription) { this.altdescription = altdescription; }


    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Boolean getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Boolean available) {
        isAvailable = available;
    }

    public List<HVisitPromotionBean> getReasons() {
        return reasons;
    }

    public void setReasons(List<HVisitPromotionBean> reasons) {
        this.reasons = reasons;
    }

    public List<HVisitPromotionBean> getProductAudits() {
        return productAudits;
    }

    public void setProductAudits(List<HVisitPromotionBean> productAudits) {
        this.productAudits = productAudits;
    }

    public String getPromotionReasonName() {
        return promotionReasonName;
    }

    public void setPromotionReasonName(String promotionReasonName) {
        this.promotionReasonName = promotionReasonName;
    }

    public String getPromotionReasonAltName() { return promotionReasonAltName; }

    public void setPromotionReasonAltName(String promotionReasonAltName) {
        this.promotionReasonAltName = promotionReasonAltName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
    public String getItemAltName() {
        return itemAltName;
    }

    public void setItemAltName(String itemAltName) {
        this.itemAltName = itemAltName;
    }

    /**
     * true returns description as is; false prefers altdescription and falls back to description
     * when it is null or empty, so description Bundle with altdescription empty gives Bundle. A
     * null argument throws NullPointerException on unboxing.
     */
    public String getDisplayDesc(Boolean useDescription){
        if(useDescription){
            return this.description;
        }else{
            if(this.altdescription == null || this.altdescription.isEmpty()){
                return this.description;
            }

            return this.altdescription;
        }
    }

    /**
     * Same rule for itemName and itemAltName; a whitespace-only alternative counts as present and
     * is returned.
     */
    public String getDisplayItemName(Boolean useItemName){
        if(useItemName){
            return this.itemName;
        }else{
            if(this.itemAltName == null || this.itemAltName.isEmpty()){
                return this.itemName;
            }

            return this.itemAltName;
        }
    }

    /**
     * Same rule again for the reason names; with true the result is null whenever
     * promotionReasonName is, even if the alternative is set.
     */
    public String getDisplayReason(Boolean useReasonName){
        if(useReasonName){
            return this.promotionReasonName;
        }else{
            if(this.promotionReasonAltName == null || this.promotionReasonAltName.isEmpty()){
                return this.promotionReasonName;
            }

            return this.promotionReasonAltName;
        }
    }
}
