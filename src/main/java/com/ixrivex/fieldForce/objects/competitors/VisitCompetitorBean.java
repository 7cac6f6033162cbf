/*
 * Records one competitor observation from a visit: product hierarchy ids, promotion details,
 * prices, dates, lookup ids with free-text extras, and images. Jackson serializes the plain id and
 * value fields plus imageRefMobileParams, while the chosen lookup beans, the hierarchy levels,
 * imageRef, imageMap and competitorId are skipped and exist only in memory.
 * getDisplayCompetitorName builds a one-line label from the promotion item or the hierarchy
 * selections, followed by a time read from competitorId. clone returns a shallow copy.
 */
package com.ixrivex.fieldForce.objects.competitors;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.image.ImageRef;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeFormat;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VisitCompetitorBean implements Serializable, Cloneable {
    /**
     * The ids from here to activityExtraInfo are written to JSON, but the matching Selected beans
     * below are not, and this class does not keep an id in step with its bean, so changing one
     * leaves the other unchanged.
     */
    private Long categoryId;
    private Long subCategoryId;
    private Long brandId;
    private String promotionItem;
    private String barcode;
    private Date productionDate;
    private Date expiryDate;
    private Long currencyId;
    /**
     * BigDecimal keeps the rate and prices as exact decimals; nothing here ties the rate to
     * currencyId or compares the two prices.
     */
    private BigDecimal currencyRate;
    private BigDecimal priceBeforePromotion;
    private BigDecimal priceAfterPromotion;
    private Integer countryId;
    private Integer supplierId;
    /**
     * Free text paired with supplierId; this class does not check whether it is filled, even
     * though SupplierBean carries a requireExtraInfo flag.
     */
    private String supplierExtraInfo;
    private Integer activityId;
    private String activityExtraInfo;
    private Integer promotionTypeId;
    private String promotionTypeExtraInfo;
    private String space;
    private String comment;

    /**
     * In-memory pick of the promotion type; Jackson skips it, so after reading JSON it is null and
     * only promotionTypeId is set.
     */
    @JsonIgnore
    private PromotionTypeBean promotionTypeSelected;

    /**
     * The three levels feed getDisplayCompetitorName in the order one, two, three; none of them is
     * serialized.
     */
    @JsonIgnore
    private HierarchyType level_one_selected;

    @JsonIgnore
    private HierarchyType level_two_selected;

    @JsonIgnore
    private HierarchyType level_three_selected;

    @JsonIgnore
    private CountryBean countrySelected;

    @JsonIgnore
    private SupplierBean supplierSelected;

    @JsonIgnore
    private ActivityBean activitySelected;

    /**
     * Starts as an empty list and is not serialized; imageRefMobileParams below is the image list
     * that does go to JSON.
     */
    @JsonIgnore
    private List<String> imageRef = new ArrayList<>();

    private List<ImageRef> imageRefMobileParams = new ArrayList<>();

    /**
     * LinkedHashMap keeps images in insertion order; the map is not serialized.
     */
    @JsonIgnore
    private Map<String, ImageObj> imageMap = new LinkedHashMap<>();

    /**
     * Set only through the constructor or the setter, because Jackson skips it.
     */
    @JsonIgnore
    private Long competitorId;

    /**
     * Object.clone copies fields shallowly, so the clone shares imageRef, imageRefMobileParams,
     * imageMap and every selected bean with the original; replace those collections on the copy
     * before changing them.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
            return (VisitCompetitorBean) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Jackson uses this constructor when reading JSON; fields absent from the input keep their
     * defaults, so the lists and the map start empty and competitorId stays null.
     */
    public VisitCompetitorBean(){}

    /**
     * Builds an entry tied to a competitor id, which is also the time shown in the display label.
     */
    public VisitCompetitorBean(Long competitorId) {
        this.competitorId = competitorId;
    }


    public Long getCompetitorId() {
        return competitorId;
    }

    public void setCompetitorId(Long competitorId) {
        this.competitorId = competitorId;
    }

    public Integer getPromotionTypeId() {
        return promotionTypeId;
    }

    public void setPromotionTypeId(Integer promotionTypeId) {
        this.promotionTypeId = promotionTypeId;
    }

    public String getPromotionTypeExtraInfo() {
        return promotionTypeExtraInfo;
    }

    public void setPromotionTypeExtraInfo(String promotionTypeExtraInfo) {
        this.promotionTypeExtraInfo = promotionTypeExtraInfo;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public Long getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(Long subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public Long getBrandId() {
        return brandId;
    }

    public void setBrandId(Long brandId) {
        this.brandId = brandId;
    }

    public String getPromotionItem() {
        return promotionItem;
    }

    public void setPromotionItem(String promotionItem) {
        this.promotionItem = promotionItem;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public Date getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(Date productionDate) {
        this.productionDate = productionDate;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public Long getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(Long currencyId) {
        this.currencyId = currencyId;
    }

    public BigDecimal getCurrencyRate() {
        return currencyRate;
    }

    public void setCurrencyRate(BigDecimal currencyRate) {
        this.currencyRate = currencyRate;
    }

    public BigDecimal getPriceBeforePromotion() {
        return priceBeforePromotion;
    }

    public void setPriceBeforePromotion(BigDecimal priceBeforePromotion) {
        this.priceBeforePromotion = priceBeforePromotion;
    }

    public BigDecimal getPriceAfterPromotion() {
        return priceAfterPromotion;
    }

    public void setPriceAfterPromotion(BigDecimal priceAfterPromotion) {
        this.priceAfterPromotion = priceAfterPromotion;
    }

    public Integer getCountryId() {
        return countryId;
    }

    public void setCountryId(Integer countryId) {
        this.countryId = countryId;
    }

    public Integer getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(Integer supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplierExtraInfo() {
        return supplierExtraInfo;
    }

    public void setSupplierExtraInfo(String supplierExtraInfo) {
        this.supplierExtraInfo = supplierExtraInfo;
    }

    public Integer getActivityId() {
        return activityId;
    }

    public void setActivityId(Integer activityId) {
        this.activityId = activityId;
    }

    public String getActivityExtraInfo() {
        return activityExtraInfo;
    }

    public void setActivityExtraInfo(String activityExtraInfo) {
        this.activityExtraInfo = activityExtraInfo;
    }

    public String getSpace() {
        return space;
    }

    public void setSpace(String space) {
        this.space = space;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public PromotionTypeBean getPromotionTypeSelected() {
        return promotionTypeSelected;
    }

    public void setPromotionTypeSelected(PromotionTypeBean promotionTypeSelected) {
        this.promotionTypeSelected = promotionTypeSelected;
    }

    public HierarchyType getLevel_one_selected() {
        return level_one_selected;
    }

    public void setLevel_one_selected(HierarchyType level_one_selected) {
        this.level_one_selected = level_one_selected;
    }

    public HierarchyType getLevel_two_selected() {
        return level_two_selected;
    }

    public void setLevel_two_selected(HierarchyType level_two_selected) {
        this.level_two_selected = level_two_selected;
    }

    public HierarchyType getLevel_three_selected() {
        return level_three_selected;
    }

    public void setLevel_three_selected(HierarchyType level_three_selected) {
        this.level_three_selected = level_three_selected;
    }

    public List<String> getImageRef() {
        return imageRef;
    }

    /**
     * Stores whatever is passed, including null, which replaces the empty default list.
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

    public CountryBean getCountrySelected() {
        return countrySelected;
    }

    public void setCountrySelected(CountryBean countrySelected) {
        this.countrySelected = countrySelected;
    }

    public SupplierBean getSupplierSelected() {
        return supplierSelected;
    }

    public void setSupplierSelected(SupplierBean supplierSelected) {
        this.supplierSelected = supplierSelected;
    }

    public ActivityBean getActivitySelected() {
        return activitySelected;
    }

    public void setActivitySelected(ActivityBean activitySelected) {
        this.activitySelected = activitySelected;
    }

    /**
     * preferName is passed straight to each level's getDisplayItemName. A non-null promotionItem
     * wins outright, even when empty, and the hierarchy levels are then ignored.
     */
    public String getDisplayCompetitorName(Boolean preferName)
    {
        // Starts empty so the isEmpty checks below can decide whether a ", " separator is needed.
        String displayName = "";
        if(this.getPromotionItem() != null){
            displayName = this.getPromotionItem();
        }
        else {
            // Example: level one null, two "Drinks", three "Cola" gives "Drinks, Cola" with no
            // leading comma, because the separator is added only after a non-empty prefix.
            if(this.getLevel_one_selected() != null){
                displayName = this.getLevel_one_selected().getDisplayItemName(preferName);
            }
            if(this.getLevel_two_selected() != null) {
                if (!displayName.isEmpty()) displayName += ", ";
                displayName += this.getLevel_two_selected().getDisplayItemName(preferName);
            }
            if(this.getLevel_three_selected() != null){
                if(!displayName.isEmpty()) displayName += ", ";
                displayName += this.getLevel_three_selected().getDisplayItemName(preferName);
            }
        }

        // the competitor id is read as a timestamp in milliseconds
        if(this.getCompetitorId() != null) {
            // Any Long is accepted. The time formatted with hm_a is appended after ", " when a
            // name came first and stands alone otherwise, so no item and no levels gives just the
            // time.
            Date dt = new Date(this.getCompetitorId());
            if(!displayName.isEmpty()) displayName += ", ";
            displayName += DateTimeFormat.hm_a.getDateFormat().format(dt);
        }
        // Returns "" when nothing above added text, for example with no item, no levels and a null
        // competitorId.
        return displayName;
    }
}
