/*
 * Holds one planogram check from a visit history, mapped by Jackson, with names in a primary and
 * an alternative form for the planogram, section, category, sub-categories, brands, reason and
 * remarks. Each getDisplay… helper returns the primary text in the default language and the
 * alternative text otherwise, falling back to the primary when the alternative is null or empty.
 * Three lists of child image beans feed three URL helpers that flatten them into lists of
 * non-empty URL strings for display. Unknown JSON properties are ignored and null fields are left
 * out when written.
 */
package com.ixrivex.fieldForce.objects.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HPlanogramBean implements Serializable {
    private String planogramId;

    private String planogramDesc;

    private String planogramAltDesc;

    private String availabilityName;

    private String sectionName;

    private String sectionAltName;

    private String categoryName;

    private String categoryAlternativeName;

    private String subCategoryNames;

    private String subCategoryAltNames;

    private String brandNames;

    private String brandAltNames;

    private String planogramReasonName;

    private String planogramReasonaltName;

    private String remarks;

    private String altRemarks;

    private String planogramRemarksAnswers;

    private String comment;

    /**
     * Three separate image lists, each read by its own helper: planogramImages by getPlanogramURL,
     * images by getURL, answerImageEntityBeans by getAnswerRemarksURL.
     */
    private List<HPlanogramChildBean> planogramImages;

    private List<HPlanogramChildBean> images;

    private List<HPlanogramChildBean> answerImageEntityBeans;

    public String getPlanogramId() {
        return planogramId;
    }

    public void setPlanogramId(String planogramId) {
        this.planogramId = planogramId;
    }

    public String getPlanogramDesc() {
        return planogramDesc;
    }

    public void setPlanogramDesc(String planogramDesc) {
        this.planogramDesc = planogramDesc;
    }

    public String getPlanogramAltDesc() {
        return planogramAltDesc;
    }

    public void setPlanogramAltDesc(String planogramAltDesc) {
        this.planogramAltDesc = planogramAltDesc;
    }

    public String getAvailabilityName() {
        return availabilityName;
    }

    public void setAvailabilityName(String availabilityName) {
        this.availabilityName = availabilityName;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getSectionAltName() {
        return sectionAltName;
    }

    public void setSectionAltName(String sectionAltName) {
        this.sectionAltName = sectionAltName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryAlternativeName() {
        return categoryAlternativeName;
    }

    public void setCategoryAlternativeName(String categoryAlternativeName) {
        this.categoryAlternativeName = categoryAlternativeName;
    }

    public String getSubCategoryNames() {
        return subCategoryNames;
    }

    public void setSubCategoryNames(String subCategoryNames) {
        this.subCategoryNames = subCategoryNames;
    }

    public String getSubCategoryAltNames() {
        return subCategoryAltNames;
    }

    public void setSubCategoryAltNames(String subCategoryAltNames) {
        this.subCategoryAltNames = subCategoryAltNames;
    }

    public String getBrandNames() {
        return brandNames;
    }

    public void setBrandNames(String brandNames) {
        this.brandNames = brandNames;
    }

    public String getBrandAltNames() {
        return brandAltNames;
    }

    public void setBrandAltNames(String brandAltNames) {
        this.brandAltNames = brandAltNames;
    }

    public String getPlanogramReasonName() {
        return planogramReasonName;
    }

    public void setPlanogramReasonName(String planogramReasonName) {
        this.planogramReasonName = planogramReasonName;
    }

    public String getPlanogramReasonaltName() {
        return planogramReasonaltName;
    }

    public void setPlanogramReasonaltName(String planogramReasonaltName) {
        this.planogramReasonaltName = planogramReasonaltName;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getAltRemarks() {
        return altRemarks;
    }

    public void setAltRemarks(String altRemarks) {
        this.altRemarks = altRemarks;
    }

    public String getPlanogramRemarksAnswers() {
        return planogramRemarksAnswers;
    }

    public void setPlanogramRemarksAnswers(String planogramRemarksAnswers) {
        this.planogramRemarksAnswers = planogramRemarksAnswers;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<HPlanogramChildBean> getPlanogramImages() {
        return planogramImages;
    }

    public void setPlanogramImages(List<HPlanogramChildBean> planogramImages) {
        this.planogramImages = planogramImages;
    }

    public List<HPlanogramChildBean> getImages() {
        return images;
    }

    public void setImages(List<HPlanogramChildBean> images) {
        this.images = images;
    }

    public List<HPlanogramChildBean> getAnswerImageEntityBeans() {
        return answerImageEntityBeans;
    }

    public void setAnswerImageEntityBeans(List<HPlanogramChildBean> answerImageEntityBeans) {
        this.answerImageEntityBeans = answerImageEntityBeans;
    }

    /**
     * A true flag returns planogramDesc even when it is null; a false flag returns
     * planogramAltDesc only if it has text, e.g. desc "Front shelf", alt null gives "Front shelf".
     * The Boolean argument is unboxed, so null throws NullPointerException; the same holds for
     * each getDisplay… helper below.
     */
    public String getDisplayName(Boolean isDefaultLanguage){
        if (isDefaultLanguage) return this.planogramDesc;
        else{
            if (this.planogramAltDesc == null || this.planogramAltDesc.isEmpty())
                return this.planogramDesc;
            else
                return this.planogramAltDesc;
        }
    }

    /**
     * Same rule over the reason names; note the alternative field is spelled
     * planogramReasonaltName, so its JSON property name differs in case from the other alt fields.
     */
    public String getDisplayReasonName(Boolean isDefaultLanguage){
        if (isDefaultLanguage) return this.planogramReasonName;
        else{
            if (this.planogramReasonaltName == null || this.planogramReasonaltName.isEmpty())
                return this.planogramReasonName;
            else
                return this.planogramReasonaltName;
        }
    }

    /**
     * Same fallback rule for the section name pair.
     */
    public String getDisplaySectionName(Boolean isDefaultLanguage){
        if (isDefaultLanguage) return this.sectionName;
        else{
            if (this.sectionAltName == null || this.sectionAltName.isEmpty())
                return this.sectionName;
            else
                return this.sectionAltName;
        }
    }

    /**
     * Same fallback rule, here pairing categoryName with categoryAlternativeName rather than an
     * …AltName field.
     */
    public String getDisplayCategoryName(Boolean isDefaultLanguage){
        if (isDefaultLanguage) return this.categoryName;
        else{
            if (this.categoryAlternativeName == null || this.categoryAlternativeName.isEmpty())
                return this.categoryName;
            else
                return this.categoryAlternativeName;
        }
    }

    /**
     * Same fallback rule applied to the whole sub-category string at once; the two strings are not
     * split or merged element by element.
     */
    public String getDisplaySubCategoryNames(Boolean isDefaultLanguage){
        if (isDefaultLanguage) return this.subCategoryNames;
        else{
            if (this.subCategoryAltNames == null || this.subCategoryAltNames.isEmpty())
                return this.subCategoryNames;
            else
                return this.subCategoryAltNames;
        }
    }

    /**
     * Same whole-string fallback for the brand names.
     */
    public String getDisplayBrandNames(Boolean isDefaultLanguage){
        if (isDefaultLanguage) return this.brandNames;
        else{
            if (this.brandAltNames == null || this.brandAltNames.isEmpty())
                return this.brandNames;
            else
                return this.brandAltNames;
        }
    }

    /**
     * Same fallback rule for remarks; planogramRemarksAnswers and comment are not part of this
     * choice.
     */
    public String getDisplayRemark(Boolean isDefaultLanguage){
        if (isDefaultLanguage) return this.remarks;
        else{
            if (this.altRemarks == null || this.altRemarks.isEmpty())
                return this.remarks;
            else
                return this.altRemarks;
        }
    }

    /**
     * Walks planogramImages in order and keeps each URL that is neither null nor "", so children
     * [a, null, "", a] give [a, a] with duplicates kept. A null or empty list yields a new empty
     * list, so callers never receive null.
     */
    public List<String> getPlanogramURL(){
        List<String> uriList = new ArrayList<>();
        if (planogramImages != null && !planogramImages.isEmpty()) {
            String url;
            for (HPlanogramChildBean imageEntityBean : planogramImages) {
                url = imageEntityBean.getUrl();
                // Only the exact empty string is skipped; a URL of spaces passes through.
                if (url != null && !url.equals("")) {
                    uriList.add(url);
                }
            }
            return uriList;
        } else
            return new ArrayList<>();
    }

    /**
     * Same filtering as getPlanogramURL, applied to the images list.
     */
    public List<String> getURL() {
        List<String> uriList = new ArrayList<>();
        if (images != null && !images.isEmpty()) {
            String url;
            for (HPlanogramChildBean imageEntityBean : images) {
                url = imageEntityBean.getUrl();
                if (url != null && !url.equals("")) {
                    uriList.add(url);
                }
            }
            return uriList;
        } else
            return new ArrayList<>();
    }

    /**
     * Same filtering as getPlanogramURL, applied to answerImageEntityBeans.
     */
    public List<String> getAnswerRemarksURL() {

        List<String> uriList = new ArrayList<>();
        if (answerImageEntityBeans != null && !answerImageEntityBeans.isEmpty()) {
            String url;
            for (HPlanogramChildBean imageEntityBean : answerImageEntityBeans) {
                url = imageEntityBean.getUrl();
                if (url != null && !url.equals("")) {
                    uriList.add(url);
                }
            }
            return uriList;
        } else
            return new ArrayList<>();
    }
}
