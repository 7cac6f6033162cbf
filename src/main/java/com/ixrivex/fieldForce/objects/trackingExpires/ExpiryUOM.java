/*
 * Describes one unit of measure for an item's expiry entry: unit ids and names, rates, a quantity,
 * an image-required value and a sort order. The remaining quantity and image holders are kept out
 * of JSON. One factory builds an entry from a UnitOfMeasureObj with the item and base unit given
 * by the caller. The other copies an existing entry's descriptive fields but not its quantities or
 * images, which is how ExpiryParam gets per-unit entries that share no changeable state with the
 * source.
 */
package com.ixrivex.fieldForce.objects.trackingExpires;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.interfaces.IComparatorId;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.image.ImageRef;
import com.ixrivex.fieldForce.objects.saleOrder.stock.UnitOfMeasureObj;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExpiryUOM implements Serializable, IComparatorId {

    private Integer id;
    private Long itemId;
    private Integer unitId;
    private String unitName;
    private String unitAltName;
    private Integer baseUnitId;
    private Double rate;
    private Double baseUnitRate;
    private BigInteger quantity;
    private BigInteger expiryImageRequired;
    private Integer sort;

    /**
     * Starts empty rather than null and, unlike the ignored image fields below, is written to
     * JSON.
     */
    private List<ImageRef> imageRefMobileParams = new ArrayList<>();

    /**
     * Not read from JSON. ExpiryParam fills it from a saved entry's quantity or copies it from an
     * original entry when cloning.
     */
    @JsonIgnore
    private BigInteger remainingQty;
    @JsonIgnore
    private List<String> imageRef = new ArrayList<>();
    /**
     * Null by default, unlike imageRef, which starts as an empty list.
     */
    @JsonIgnore
    private Map<String, ImageObj> imageMap;

    public ExpiryUOM() {
    }

    /**
     * The id, names, rates, image requirement and sort come from the unit object, while itemId and
     * baseUnitId come from the arguments. Quantity and remainingQty stay null.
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
     * The copy leaves out quantity, remainingQty, imageRef and imageMap, and starts with a new
     * empty image list. Every copied value is an immutable Integer, Long, String, Double or
     * BigInteger, so the copy shares no changeable state with its parent.
     */
    public static ExpiryUOM addNewExpiryUOM(ExpiryUOM expiryUOMParent) {
        ExpiryUOM expiryUOM = new ExpiryUOM();
        expiryUOM.setId(expiryUOMParent.getId());
        expiryUOM.setItemId(expiryUOMParent.getItemId());
        expiryUOM.setUnitId(expiryUOMParent.getUnitId());
        expiryUOM.setUnitName(expiryUOMParent.getUnitName());
        expiryUOM.setUnitAltName(expiryUOMParent.getUnitAltName());
        expiryUOM.setBaseUnitId(expiryUOMParent.getBaseUnitId());
        expiryUOM.setRate(expiryUOMParent.getRate());
        expiryUOM.setBaseUnitRate(expiryUOMParent.getBaseUnitRate());
        expiryUOM.setExpiryImageRequired(expiryUOMParent.getExpiryImageRequired());
        expiryUOM.setSort(expiryUOMParent.getSort());

        return expiryUOM;
    }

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

    public BigInteger getQuantity() {
        return quantity;
    }

    public void setQuantity(BigInteger quantity) {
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

    public BigInteger getRemainingQty() {
        return remainingQty;
    }

    public void setRemainingQty(BigInteger remainingQty) {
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
     * A null flag fails on unboxing. A false flag returns unitAltName when it is non-empty, and
     * any other case returns unitName.
     */
    public String getDisplayUnitName(Boolean showPrimaryLangOnly) {
        if (showPrimaryLangOnly)
            return unitName;
        else if(unitAltName != null && !unitAltName.isEmpty())
            return unitAltName;
        return unitName;
    }

    /**
     * Reports sort, not id, as the field id through IComparatorId.
     */
    @Override
    public Integer getFieldId() {
        return sort;
    }
}
