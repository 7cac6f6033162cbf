/*
 * Carries one product between JSON and the app's sale-order and stock screens. Jackson reads and
 * writes the unannotated fields, skips unknown properties and leaves out nulls. The @JsonIgnore
 * fields hold quantities, edited prices, invoice prices and live-stock state that exist only in
 * memory. The static factories build a fresh instance from another product, a top-selling row, an
 * invoice line, a competitor or a stock-movement source. Each factory copies a different subset of
 * fields and leaves the rest null or at their starting empty collections, while display helpers
 * pick the primary or alternate label for name and brand.
 */
package com.ixrivex.fieldForce.objects.saleOrder.stock;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.enums.FamilyItemType;
import com.ixrivex.fieldForce.interfaces.IComparatorName;
import com.ixrivex.fieldForce.objects.ProductBean;
import com.ixrivex.fieldForce.objects.audit.StockMovementUOMQtyBean;
import com.ixrivex.fieldForce.objects.promoter.CompetitorBean;
import com.ixrivex.fieldForce.objects.saleOrder.LastSellingPriceBean;
import com.ixrivex.fieldForce.objects.saleOrder.TopSellingItemsBean;
import com.ixrivex.fieldForce.objects.saleOrder.invoices.InvoiceHItemBean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Because the image getters return "" instead of null, NON_NULL never drops thumbnailUrl or
 * imageUrl from the output; only nulls in the other properties are left out.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ProductObj implements Serializable, IComparatorName {

    private Long id;
    private String code;
    private String companyCode;
    private String name;
    private String altname;

    private Long familyGroupTypeId;
    private String thumbnailUrl;
    private String imageUrl;
    private BigDecimal price;
    private BigDecimal priceWithTax;
    private Long currency;
    private Long currencyId;
    private Integer company;

    @JsonIgnore
    private BigDecimal product_qty;
    @JsonIgnore
    private BigDecimal edit_price;
    @JsonIgnore
    private Long edit_currency;

    @JsonIgnore
    private BigDecimal inv_netPrice;
    @JsonIgnore
    private BigDecimal inv_taxPrice;

    @JsonIgnore
    private BigDecimal productActualQty;

    @JsonIgnore
    private BigDecimal productExpectedQty;

    @JsonIgnore
    private Boolean isNewItem;
    @JsonIgnore
    private String extraDescription;

    @JsonIgnore
    private BigDecimal liveQty;
    @JsonIgnore
    private Boolean isGetLiveQty;
    @JsonIgnore
    private LastSellingPriceBean lastSellingPriceBean;
    @JsonIgnore
    private ProductBean productBean;

    private String description;
    private String altdescription;
    private Long parentItem;
    private Long itemStockGroupId;

    private Long brand;
    private String brandName;
    private String altbrandName;
    private Long familyType;
    private String familyTypeName;
    private String altfamilyTypeName;

    private List<Integer> sectionTypeIds;

    private Integer promotionId;
    private Integer campaign;
    private Date fromDate;
    private Date toDate;

    /**
     * Insertion-ordered map that starts empty, so entries iterate in the order they were put; no
     * factory copies it, so every factory-built instance starts with a new empty map.
     */
    @JsonIgnore
    private Map<Integer, StockMovementUOMQtyBean> productUomQty = new LinkedHashMap<>();
    @JsonIgnore
    private String comment;

    private Integer expiryTrackingPeriod;

    /**
     * Both unit lists start empty rather than null, so iteration needs no null check unless a
     * setter stores null; createNewStockMovementProduct is the only factory that carries them
     * over.
     */
    private List<UnitOfMeasureObj> itemUnitMobileBeans = new ArrayList<UnitOfMeasureObj>();
    private List<UnitOfMeasureObj> updated_itemUnitMobileBeans = new ArrayList<UnitOfMeasureObj>();

    /**
     * Copies identity, names, images, price, priceWithTax, currency, company, the in-memory
     * quantity, edit and invoice prices, live-stock flags, description, brand, family type,
     * section ids and the promotion window. It does not copy currencyId, familyGroupTypeId,
     * itemStockGroupId, actual and expected quantities, productBean, productUomQty, comment,
     * expiryTrackingPeriod or the unit lists. The section id list, LastSellingPriceBean and Date
     * objects are the same instances as in the source, so changing one in place shows in both.
     */
    public static ProductObj createNewProduct(ProductObj productObj) {
        ProductObj p = new ProductObj();
        p.setId(productObj.getId());
        p.setCode(productObj.getCode());
        p.setCompanyCode(productObj.getCompanyCode());
        p.setName(productObj.getName());
        p.setAltname(productObj.getAltname());
        // Goes through the getters, so a blank thumbnail is stored as the trimmed image URL and a
        // null image as "": thumbnail null with image " a.png " gives the copy thumbnailUrl
        // "a.png".
        p.setThumbnailUrl(productObj.getThumbnailUrl());
        p.setImageUrl(productObj.getImageUrl());

        p.setPrice(productObj.getPrice());
        p.setPriceWithTax(productObj.getPriceWithTax());
        p.setCurrency(productObj.getCurrency());

        p.setCompany(productObj.getCompany());

        p.setProduct_qty(productObj.getProduct_qty());
        p.setEdit_price(productObj.getEdit_price());
        p.setEdit_currency(productObj.getEdit_currency());

        p.setInv_netPrice(productObj.getInv_netPrice());
        p.setInv_taxPrice(productObj.getInv_taxPrice());

        p.setExtraDescription(productObj.getExtraDescription());

        p.setIsNewItem(productObj.getIsNewItem());
        p.setLiveQty(productObj.getLiveQty());
        p.setIsGetLiveQty(productObj.getIsGetLiveQty());

        p.setLastSellingPriceBean(productObj.getLastSellingPriceBean());
        p.setDescription(productObj.getDescription());
        p.setAltdescription(productObj.getAltdescription());
        p.setParentItem(productObj.getParentItem());
        p.setBrand(productObj.getBrand());
        p.setBrandName(productObj.getBrandName());
        p.setAltbrandName(productObj.getAltbrandName());
        p.setFamilyType(productObj.getFamilyType());
        p.setFamilyTypeName(productObj.getFamilyTypeName());
        p.setAltfamilyTypeName(productObj.getAltfamilyTypeName());
        p.setSectionTypeIds(productObj.getSectionTypeIds());

        p.setPromotionId(productObj.getPromotionId());
        p.setCampaign(productObj.getCampaign());
        p.setFromDate(productObj.getFromDate());
        p.setToDate(productObj.getToDate());

        return p;
    }

    /**
     * Builds a new line for an existing product under the given id. The quantity starts at 1, and
     * only identity, names, images, company, new-item and live-stock fields are copied, so prices,
     * currency, description, brand and family stay null.
     */
    public static ProductObj createNewProduct(Long ptId, ProductObj productObj) {
        ProductObj p = new ProductObj();
        p.setId(ptId);
        p.setCode(productObj.getCode());
        p.setCompanyCode(productObj.getCompanyCode());
        p.setName(productObj.getName());
        p.setAltname(productObj.getAltname());
        p.setThumbnailUrl(productObj.getThumbnailUrl());
        p.setImageUrl(productObj.getImageUrl());
        p.setCompany(productObj.getCompany());
        // The integer constructor gives scale 0, so this value equals BigDecimal.ONE; against a
        // value such as 1.00, only compareTo treats the two as equal.
        p.setProduct_qty(new BigDecimal(1));
        p.setIsNewItem(productObj.getIsNewItem());
        p.setLiveQty(productObj.getLiveQty());
        p.setIsGetLiveQty(productObj.getIsGetLiveQty());

        p.setLastSellingPriceBean(productObj.getLastSellingPriceBean());

        return p;
    }

    /**
     * Only id, code and name come from the top-selling row. All other fields stay null, except the
     * unit lists and the uom map, which start empty.
     */
    public static ProductObj createNewProduct(TopSellingItemsBean topSellingItemsBean) {
        ProductObj p = new ProductObj();
        p.setId(topSellingItemsBean.getItem());
        p.setCode(topSellingItemsBean.getItemCode());
        p.setName(topSellingItemsBean.getItemName());

        return p;
    }
    public static ProductObj createNewProduct(InvoiceHItemBean invoiceHItemBean) {
        ProductObj p = new ProductObj();
        p.setId(invoiceHItemBean.getItemId());
        p.setCode(invoiceHItemBean.getItemCode());

        // A missing item name becomes "", so getDisplayName on this product returns "" rather than
        // null; altname stays null, so both branches fall back to name.
        if(invoiceHItemBean.getItemName()!=null)
            p.setName(invoiceHItemBean.getItemName());
        else
            p.setName("");
        // The quantity keeps its fraction, so 2.75 stays 2.75. A null quantity throws
        // NullPointerException.
        p.setProduct_qty(new BigDecimal(invoiceHItemBean.getQuantity().toString()));

        return p;
    }

    /**
     * Keeps only identity, names and the two unit lists. The lists are assigned by reference, so
     * adding or editing units through the copy also changes the source product's lists.
     */
    public static ProductObj createNewStockMovementProduct(ProductObj productObj) {
        ProductObj p = new ProductObj();
        p.setId(productObj.getId());
        p.setCode(productObj.getCode());
        p.setCompanyCode(productObj.getCompanyCode());
        p.setName(productObj.getName());
        p.setAltname(productObj.getAltname());
        p.setUpdated_itemUnitMobileBeans(productObj.getUpdated_itemUnitMobileBeans());
        p.setItemUnitMobileBeans(productObj.getItemUnitMobileBeans());

        return p;
    }

    public static ProductObj createCompetitorPrompterProduct(CompetitorBean competitorBean) {
        ProductObj p = new ProductObj();
        p.setId(competitorBean.getId());
        p.setName(competitorBean.getName());
        p.setAltname(competitorBean.getAltName());

        p.setBrand(competitorBean.getBrandId());
        p.setBrandName(competitorBean.getBrandName());
        p.setAltbrandName(competitorBean.getBrandAltName());

        // Competitor entries are always tagged with the ITEM family type id, whatever the
        // competitor bean holds. Code, prices and images stay unset, so getThumbnailUrl and
        // getImageUrl return "".
        p.setFamilyType(FamilyItemType.ITEM.getId());
        return p;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAltname() {
        return altname;
    }

    public void setAltname(String altname) {
        this.altname = altname;
    }

    // Falls back to the full image when no thumbnail is set
    public String getThumbnailUrl() {
        // Whitespace-only counts as unset, so a thumbnail of "  " falls through. A returned URL is
        // trimmed, e.g. " t.png " gives "t.png", and with neither URL set the result is "", never
        // null.
        if (thumbnailUrl != null && !thumbnailUrl.trim().equals(""))
            return thumbnailUrl.trim();

        if (imageUrl != null && !imageUrl.trim().equals(""))
            return imageUrl.trim();

        return "";
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getImageUrl() {
        // Returns the trimmed URL or "", so callers never get null even when the field holds null.
        if (imageUrl != null && !imageUrl.trim().equals(""))
            return imageUrl.trim();

        return "";
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getPriceWithTax() {
        return priceWithTax;
    }

    public void setPriceWithTax(BigDecimal priceWithTax) {
        this.priceWithTax = priceWithTax;
    }

    public Long getCurrency() {
        return currency;
    }

    public void setCurrency(Long currency) {
        this.currency = currency;
    }

    public Long getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(Long currencyId) {
        this.currencyId = currencyId;
    }

    public Integer getCompany() {
        return company;
    }

    public void setCompany(Integer company) {
        this.company = company;
    }

    public BigDecimal getProduct_qty() {
        return product_qty;
    }

    public void setProduct_qty(BigDecimal product_qty) {
        this.product_qty = product_qty;
    }

    public BigDecimal getEdit_price() {
        return edit_price;
    }

    public void setEdit_price(BigDecimal edit_price) {
        this.edit_price = edit_price;
    }

    public Long getEdit_currency() {
        return edit_currency;
    }

    public void setEdit_currency(Long edit_currency) {
        this.edit_currency = edit_currency;
    }

    public BigDecimal getInv_netPrice() {
        return inv_netPrice;
    }

    public void setInv_netPrice(BigDecimal inv_netPrice) {
        this.inv_netPrice = inv_netPrice;
    }

    public BigDecimal getInv_taxPrice() {
        return inv_taxPrice;
    }

    public void setInv_taxPrice(BigDecimal inv_taxPrice) {
        this.inv_taxPrice = inv_taxPrice;
    }

    public BigDecimal getLiveQty() {
        return liveQty;
    }

    public void setLiveQty(BigDecimal liveQty) {
        this.liveQty = liveQty;
    }

    public Boolean getIsGetLiveQty() {
        return isGetLiveQty;
    }

    public void setIsGetLiveQty(Boolean getLiveQty) {
        isGetLiveQty = getLiveQty;
    }

    public LastSellingPriceBean getLastSellingPriceBean() {
        return lastSellingPriceBean;
    }

    public void setLastSellingPriceBean(LastSellingPriceBean lastSellingPriceBean) {
        this.lastSellingPriceBean = lastSellingPriceBean;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAltdescription() {
        return altdescription;
    }

    public void setAltdescription(String altdescription) {
        this.altdescription = altdescription;
    }

    public Long getParentItem() {
        return parentItem;
    }

    public void setParentItem(Long parentItem) {
        this.parentItem = parentItem;
    }

    public Long getItemStockGroupId() {
        return itemStockGroupId;
    }

    public void setItemStockGroupId(Long itemStockGroupId) {
        this.itemStockGroupId = itemStockGroupId;
    }

    public Long getBrand() {
        return brand;
    }

    public void setBrand(Long brand) {
        this.brand = brand;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getAltbrandName() {
        return altbrandName;
    }

    public void setAltbrandName(String altbrandName) {
        this.altbrandName = altbrandName;
    }

    public Long getFamilyType() {
        return familyType;
    }

    public void setFamilyType(Long familyType) {
        this.familyType = familyType;
    }

    public String getFamilyTypeName() {
        return familyTypeName;
    }

    public void setFamilyTypeName(String familyTypeName) {
        this.familyTypeName = familyTypeName;
    }

    public String getAltfamilyTypeName() {
        return altfamilyTypeName;
    }

    public void setAltfamilyTypeName(String altfamilyTypeName) {
        this.altfamilyTypeName = altfamilyTypeName;
    }

    public List<Integer> getSectionTypeIds() {
        return sectionTypeIds;
    }

    public void setSectionTypeIds(List<Integer> sectionTypeIds) {
        this.sectionTypeIds = sectionTypeIds;
    }

    public Long getFamilyGroupTypeId() {
        return familyGroupTypeId;
    }

    public void setFamilyGroupTypeId(Long familyGroupTypeId) {
        this.familyGroupTypeId = familyGroupTypeId;
    }

    public Integer getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(Integer promotionId) {
        this.promotionId = promotionId;
    }

    public Integer getCampaign() {
        return campaign;
    }

    public void setCampaign(Integer campaign) {
        this.campaign = campaign;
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

    public ProductBean getProductBean() {
        return productBean;
    }

    public void setProductBean(ProductBean productBean) {
        this.productBean = productBean;
    }

    public Boolean getIsNewItem() {
        return isNewItem;
    }

    public void setIsNewItem(Boolean newItem) {
        isNewItem = newItem;
    }

    public String getExtraDescription() {
        return extraDescription;
    }

    public void setExtraDescription(String extraDescription) {
        this.extraDescription = extraDescription;
    }

    public BigDecimal getProductActualQty() {
        return productActualQty;
    }

    public void setProductActualQty(BigDecimal productActualQty) {
        this.productActualQty = productActualQty;
    }

    public BigDecimal getProductExpectedQty() {
        return productExpectedQty;
    }

    public void setProductExpectedQty(BigDecimal productExpectedQty) {
        this.productExpectedQty = productExpectedQty;
    }

    public Map<Integer, StockMovementUOMQtyBean> getProductUomQty() {
        return productUomQty;
    }

    public void setProductUomQty(Map<Integer, StockMovementUOMQtyBean> productUomQty) {
        this.productUomQty = productUomQty;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<UnitOfMeasureObj> getItemUnitMobileBeans() {
        return itemUnitMobileBeans;
    }

    public void setItemUnitMobileBeans(List<UnitOfMeasureObj> itemUnitMobileBeans) {
        this.itemUnitMobileBeans = itemUnitMobileBeans;
    }


    public List<UnitOfMeasureObj> getUpdated_itemUnitMobileBeans() {
        return updated_itemUnitMobileBeans;
    }

    public void setUpdated_itemUnitMobileBeans(List<UnitOfMeasureObj> updated_itemUnitMobileBeans) {
        this.updated_itemUnitMobileBeans = updated_itemUnitMobileBeans;
    }

    public Integer getExpiryTrackingPeriod() {
        return expiryTrackingPeriod;
    }

    public void setExpiryTrackingPeriod(Integer expiryTrackingPeriod) {
        this.expiryTrackingPeriod = expiryTrackingPeriod;
    }

    /**
     * Returns the unitId of the first unit flagged as base, scanning in list order. For units
     * [carton, piece(base), box(base)] it returns the piece's unitId. An empty list or no flagged
     * unit gives null, and a null list throws NullPointerException.
     */
    public static Integer getBaseUnitId(List<UnitOfMeasureObj> itemUnitMobileBeans) {
        for (UnitOfMeasureObj item : itemUnitMobileBeans) {
            if (item.getIsBaseUnit())
                return item.getUnitId();
        }
        return null;
    }


    /**
     * displayPrimaryLabel is unboxed for the comparison, so it must not be null. With false, an
     * empty or null altbrandName falls back to brandName: altbrandName "" with brandName "B"
     * returns "B".
     */
    public String getDisplayBrandName(Boolean displayPrimaryLabel) {
        if (displayPrimaryLabel == true) {
            return brandName;
        }
        return altbrandName != null && !altbrandName.isEmpty() ? altbrandName : brandName;
    }


    /**
     * Implements IComparatorName with the same rule as getDisplayBrandName, applied to name and
     * altname. true returns name as it is, possibly null, and false prefers a non-empty altname.
     */
    @Override
    public String getDisplayName(Boolean displayPrimaryLabel) {
        if (displayPrimaryLabel == true) {
            return name;
        }
        return altname != null && !altname.isEmpty() ? altname : name;
    }


}
