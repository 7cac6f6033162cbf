/*
 * Describes one unit of measure for an expiry record: unit identity and names, conversion rates, a
 * sort value, an entered and a remaining quantity, and attached images. The two static builders
 * produce new entries carrying only unit metadata, which ExpiryParam uses when it builds or copies
 * its unit map. Quantities and images are left at their defaults by both builders.
 */
package com.ixrivex.fieldForce.objects.trackingExpires.v1_76_12;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.interfaces.IComparatorId;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.image.ImageRef;
import com.ixrivex.fieldForce.objects.saleOrder.stock.UnitOfMeasureObj;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExpiryUOM implements Serializable, IComparatorId {

    /**
     * Copies unit metadata from a unit-of-measure object and stamps it with the given item and
     * base unit ids; the base unit id comes from the caller, not from the object. quantity and
     * remainingQty stay null, imageMap stays null, and both image lists start empty.
     */
    public static ExpiryUOM addNewExpiryUOM(UnitOfMeasureObj unitOfMeasureObj, Long itemId, Integer baseUnitId) {
        ExpiryUOM expiryUOM = new ExpiryUOM();
        expiryUOM.setId(unitOfMeasureObj.getId());
        expiryUOM.setItemId(itemId);
        expiryUOM.setUnitId(unitOfMeasureObj.getUnitId());
        expiryUOM.setUnitName(unitOfMeasureObj.getUnitName());
        expiryUOM.setUnitAltName(unitOfMeasureObj.getUnitAltName());
        expiryUOM.setBaseUnitId(baseUnitId);
        expiryUOM.setRate(unitOfMeasureObj.getRate());
        expiryUOM.setBaseUnitRate(unitOfMeasureObj.getBaseUnitRate());
        expiryUOM.setExpiryImageRequired(unitOfMeasureObj.getExpiryImageRequired());
        expiryUOM.setSort(unitOfMeasureObj.getSort());
        return expiryUOM;
    }

    /**
     * Copies exactly the fields the other builder sets, so the result is a clean entry for the
     * same unit. Quantity, remainingQty and images are not carried, which
     * ExpiryParam.cloneRemainingExpiryParam relies on before restoring remainingQty itself.
     */
    public static ExpiryUOM addNewExpiryUOM(ExpiryUOM uom) {
        ExpiryUOM expiryUOM = new ExpiryUOM();
        expiryUOM.setId(uom.getId());
        expiryUOM.setItemId(uom.getItemId());
        expiryUOM.setUnitId(uom.getUnitId());
        expiryUOM.setUnitName(uom.getUnitName());
        expiryUOM.setUnitAltName(uom.getUnitAltName());
        expiryUOM.setBaseUnitId(uom.getBaseUnitId());
        expiryUOM.setRate(uom.getRate());
        expiryUOM.setBaseUnitRate(uom.getBaseUnitRate());
        expiryUOM.setExpiryImageRequired(uom.getExpiryImageRequired());
        expiryUOM.setSort(uom.getSort());
        return expiryUOM;
    }

    private Integer id;
    private Long itemId;
    private Integer unitId;
    private String unitName;
    private String unitAltName;
    private Double rate;
    private BigDecimal quantity;
    private Integer baseUnitId;
    private Double baseUnitRate;
    private Integer sort;
    private BigInteger expiryImageRequired;
    /**
     * Kept out of JSON along with imageRef and imageMap. ExpiryParam fills it either from a
     * matched entry's quantity or by copying it across during remaining clones.
     */
    @JsonIgnore
    private BigDecimal remainingQty;
    @JsonIgnore
    private List<String> imageRef = new ArrayList<>();
    /**
     * Unlike the two lists, this field starts as null.
     */
    @JsonIgnore
    private Map<String, ImageObj> imageMap;
    private List<ImageRef> imageRefMobileParams = new ArrayList<>();

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public Integer getUnitId() {
        return unitId;
    }

    public void setUnitId(Integer unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getUnitAltName() {
        return unitAltName;
    }

    public void setUnitAltName(String unitAltName) {
        this.unitAltName = unitAltName;
    }

    public Double getRate() {
        return rate;
    }

    public void setRate(Double rate) {
        this.rate = rate;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public Double getBaseUnitRate() {
        return baseUnitRate;
    }

    public void setBaseUnitRate(Double baseUnitRate) {
        this.baseUnitRate = baseUnitRate;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public BigInteger getExpiryImageRequired() {
        return expiryImageRequired;
    }

    public void setExpiryImageRequired(BigInteger expiryImageRequired) {
        this.expiryImageRequired = expiryImageRequired;
    }

    public Integer getBaseUnitId() {
        return baseUnitId;
    }

    public void setBaseUnitId(Integer baseUnitId) {
        this.baseUnitId = baseUnitId;
    }

    public BigDecimal getRemainingQty() {
        return remainingQty;
    }

    public void setRemainingQty(BigDecimal remainingQty) {
        this.remainingQty = remainingQty;
    }

    public List<String> getImageRef() {
        return imageRef;
    }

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

    /**
     * Reports sort, not id, as the field id, so code reading entries through IComparatorId gets
     * the sort value.
     */
    @Override
    public Integer getFieldId() {
        return sort;
    }

    /**
     * isPrimary must not be null, since it is unboxed. The non-primary name falls back to unitName
     * when unitAltName is null or has no characters.
     */
    public String getDisplayUnitName(Boolean isPrimary) {
        if(isPrimary){
            return unitName;
        }else{
            return unitAltName != null && !unitAltName.isEmpty() ? unitAltName : unitName;
        }
    }
}
