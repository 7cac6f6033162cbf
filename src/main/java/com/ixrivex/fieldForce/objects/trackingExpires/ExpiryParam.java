/*
 * Models one expiry entry for an item and converts it to and from JSON. The entry carries ids, a
 * quantity, a date string, a placement, unit data and image references, while display names,
 * remaining quantities, a per-unit map and child entries are kept out of JSON. Static factories
 * build a new entry from a parent, taking the quantity either from the parent or from one
 * ExpiryUOM. The clone helpers make shallow copies through Object.clone. The remaining-quantity
 * variant also rebuilds each per-unit map, so clearing quantities and images on the copy leaves
 * the original untouched. The addNewExpiryUOMMap overloads always replace expiryUOMMap with a new
 * LinkedHashMap.
 */
package com.ixrivex.fieldForce.objects.trackingExpires;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.interfaces.IComparatorName;
import com.ixrivex.fieldForce.objects.image.ImageRef;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.UnitOfMeasureObj;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExpiryParam implements Serializable, IComparatorName, Cloneable {

    private Integer id;
    private Integer branchCompanyId;
    private Integer companyId;
    private Long item;
    private BigInteger quantity;
    private String date;
    public Integer placementId;

    /**
     * Per-unit entries. The list-based builders key them by unit id, and the map-copy builder
     * keeps the source keys. They are filled only through the addNewExpiryUOMMap overloads or the
     * setter.
     */
    @JsonIgnore
    private Map<Integer, ExpiryUOM> expiryUOMMap;
    @JsonIgnore
    private Integer alertDays;

    private Integer unitId;
    private Double unitRate;
    private Integer baseUnitId;
    private Double baseUnitRate;
    /**
     * Starts as an empty list rather than null, so NON_NULL still writes it as [] for a new
     * instance.
     */
    private List<ImageRef> imageRefMobileParams = new ArrayList<>();

    @JsonIgnore
    private boolean isRemaining = false;
    @JsonIgnore
    private BigInteger remainingQty;
    @JsonIgnore
    private String productName;
    @JsonIgnore
    private String altProductName;
    @JsonIgnore
    private Long categoryId;
    @JsonIgnore
    private Long subCategoryId;
    @JsonIgnore
    private Long brandId;
    @JsonIgnore
    private String brandName;
    @JsonIgnore
    private String altBrandName;
    @JsonIgnore
    private String visitProductExpiryBeanId;
    @JsonIgnore
    private String code;
    @JsonIgnore
    private String companyCode;
    /**
     * Nested entries of the same type. The clone helpers copy this list into a new one instead of
     * sharing it with the source.
     */
    @JsonIgnore
    private List<ExpiryParam> expiryChild;

    public ExpiryParam() {
    }

    /**
     * Copies exactly seven fields from the parent: id, branchCompanyId, companyId, item, quantity,
     * date and placementId. Unit fields, names, maps and children stay at their defaults, and the
     * image list stays a new empty list. A null parent throws NullPointerException.
     */
    public static ExpiryParam setNewExpiryTrackingParam(ExpiryParam expiryParamParent) {
        ExpiryParam expiryParam = new ExpiryParam();

        expiryParam.setId(expiryParamParent.getId());
        expiryParam.setBranchCompanyId(expiryParamParent.getBranchCompanyId());
        expiryParam.setCompanyId(expiryParamParent.getCompanyId());
        expiryParam.setItem(expiryParamParent.getItem());
        expiryParam.setQuantity(expiryParamParent.getQuantity());
        expiryParam.setDate(expiryParamParent.getDate());
        expiryParam.setPlacementId(expiryParamParent.getPlacementId());

        return expiryParam;
    }

    /**
     * Like the one-argument form, except that a non-null expiryUOM supplies the quantity, the unit
     * and base-unit ids and rates, and its image list, which is shared rather than copied. With a
     * null expiryUOM the parent's quantity is used and the unit fields stay null.
     */
    public static ExpiryParam setNewExpiryTrackingParam(ExpiryParam expiryParamParent, ExpiryUOM expiryUOM) {
        ExpiryParam expiryParam = new ExpiryParam();

        expiryParam.setId(expiryParamParent.getId());
        expiryParam.setBranchCompanyId(expiryParamParent.getBranchCompanyId());
        expiryParam.setCompanyId(expiryParamParent.getCompanyId());
        expiryParam.setItem(expiryParamParent.getItem());
        expiryParam.setDate(expiryParamParent.getDate());
        expiryParam.setPlacementId(expiryParamParent.getPlacementId());
        if (expiryUOM != null) {
            expiryParam.setQuantity(expiryUOM.getQuantity());
            expiryParam.setUnitId(expiryUOM.getUnitId());
            expiryParam.setUnitRate(expiryUOM.getRate());

            expiryParam.setBaseUnitId(expiryUOM.getBaseUnitId());
            expiryParam.setBaseUnitRate(expiryUOM.getBaseUnitRate());

            expiryParam.setImageRefMobileParams(expiryUOM.getImageRefMobileParams());
        } else {
            expiryParam.setQuantity(expiryParamParent.getQuantity());
        }

        return expiryParam;
    }

    /**
     * Object.clone makes a field-by-field copy, so lists, maps and children are the same objects
     * as in the source until a helper below replaces them.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * The copy gets a new child list holding shallow clones of each child, so adding or removing
     * children on the copy leaves the source list alone. The per-unit map and image list are still
     * shared. Null or empty children give an empty list, not null.
     */
    public static ExpiryParam cloneExpiryParam(ExpiryParam expiryParam) {
        try {
            ExpiryParam expiryParamClone = (ExpiryParam) expiryParam.clone();

            List<ExpiryParam> expiryParamChildClone = new ArrayList<>();
            if (expiryParamClone.getExpiryChild() != null && expiryParamClone.getExpiryChild().size() > 0) {
                for (ExpiryParam expiryParamChild : expiryParamClone.getExpiryChild()) {
                    ExpiryParam expiryParamChildClone2 = (ExpiryParam) expiryParamChild.clone();
                    expiryParamChildClone.add(expiryParamChildClone2);
                }
            }
            expiryParamClone.setExpiryChild(expiryParamChildClone);

            return expiryParamClone;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a blank entry that keeps only what remains. Quantity is cleared on the copy and its
     * children. Each per-unit entry keeps the source's remainingQty but loses its quantity and
     * images.
     */
    public static ExpiryParam cloneRemainingExpiryParam(ExpiryParam expiryParam) {
        try {
            ExpiryParam expiryParamClone = (ExpiryParam) expiryParam.clone();
            expiryParamClone.setQuantity(null);

            if (expiryParamClone.getExpiryUOMMap() != null && expiryParamClone.getExpiryUOMMap().size() > 0) {
                // This rebuild must come before the loop. The clone still shares the source's map,
                // so without fresh ExpiryUOM objects the nulling below would wipe the source's
                // quantities and images.
                expiryParamClone.addNewExpiryUOMMap(expiryParamClone.getExpiryUOMMap());
                for (Map.Entry<Integer, ExpiryUOM> entry : expiryParamClone.getExpiryUOMMap().entrySet()) {
                    // The rebuilt map has the same keys as the source map, so this lookup finds
                    // the matching original entry and copies its remaining quantity across.
                    entry.getValue().setRemainingQty(expiryParam.getExpiryUOMMap().get(entry.getKey()).getRemainingQty());
                    entry.getValue().setQuantity(null);
                    entry.getValue().setImageMap(new LinkedHashMap<>());
                    entry.getValue().setImageRefMobileParams(new ArrayList<>());
                }
            }

            List<ExpiryParam> expiryParamChildClone = new ArrayList<>();
            if (expiryParamClone.getExpiryChild() != null && expiryParamClone.getExpiryChild().size() > 0) {
                // Children go through the same steps, with remaining quantities read from the
                // original child, which is still the object held in the clone's shared list.
                for (ExpiryParam expiryParamChild : expiryParamClone.getExpiryChild()) {
                    ExpiryParam expiryParamChildClone2 = (ExpiryParam) expiryParamChild.clone();
                    expiryParamChildClone2.setQuantity(null);

                    if (expiryParamChildClone2.getExpiryUOMMap() != null && expiryParamChildClone2.getExpiryUOMMap().size() > 0) {
                        expiryParamChildClone2.addNewExpiryUOMMap(expiryParamChildClone2.getExpiryUOMMap());
                        for (Map.Entry<Integer, ExpiryUOM> entry : expiryParamChildClone2.getExpiryUOMMap().entrySet()) {
                            entry.getValue().setRemainingQty(expiryParamChild.getExpiryUOMMap().get(entry.getKey()).getRemainingQty());
                            entry.getValue().setQuantity(null);
                            entry.getValue().setImageMap(new LinkedHashMap<>());
                            entry.getValue().setImageRefMobileParams(new ArrayList<>());
                        }
                    }

                    expiryParamChildClone.add(expiryParamChildClone2);
                }
            }
            expiryParamClone.setExpiryChild(expiryParamChildClone);

            return expiryParamClone;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public String getVisitProductExpiryBeanId() {
        return visitProductExpiryBeanId;
    }

    public void setVisitProductExpiryBeanId(String visitProductExpiryBeanId) {
        this.visitProductExpiryBeanId = visitProductExpiryBeanId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getBranchCompanyId() {
        return branchCompanyId;
    }

    public void setBranchCompanyId(Integer branchCompanyId) {
        this.branchCompanyId = branchCompanyId;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public Long getItem() {
        return item;
    }

    public void setItem(Long item) {
        this.item = item;
    }

    public BigInteger getQuantity() {
        return quantity;
    }

    public void setQuantity(BigInteger quantity) {
        this.quantity = quantity;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Integer getPlacementId() {
        return placementId;
    }

    public void setPlacementId(Integer placementId) {
        this.placementId = placementId;
    }

    public Map<Integer, ExpiryUOM> getExpiryUOMMap() {
        return expiryUOMMap;
    }

    public void setExpiryUOMMap(Map<Integer, ExpiryUOM> expiryUOMMap) {
        this.expiryUOMMap = expiryUOMMap;
    }

    /**
     * Each value is replaced by ExpiryUOM.addNewExpiryUOM, which copies unit details but not
     * quantities or images. Keys and iteration order are kept. A null or empty source gives an
     * empty map, never null. Passing this object's own map is allowed, because it is fully read
     * before the field is reassigned.
     */
    public void addNewExpiryUOMMap(Map<Integer, ExpiryUOM> expiryUOMMap) {
        Map<Integer, ExpiryUOM> expiryUOMNewMap = new LinkedHashMap<>();
        if (expiryUOMMap != null && expiryUOMMap.size() > 0) {
            for (Map.Entry<Integer, ExpiryUOM> entry : expiryUOMMap.entrySet()) {
                ExpiryUOM expiryUOMNew = ExpiryUOM.addNewExpiryUOM(entry.getValue());
                expiryUOMNewMap.put(entry.getKey(), expiryUOMNew);
            }
        }
        this.expiryUOMMap = expiryUOMNewMap;
    }

    /**
     * Builds one entry per unit of measure, keyed by unit id, and passes the single base-unit id
     * found for the whole list to each entry. With a duplicate unit id the later entry replaces
     * the earlier one but keeps the first one's position. A null or empty list gives an empty map.
     */
    public void addNewExpiryUOMMap(Long itemId, List<UnitOfMeasureObj> unitOfMeasureObjList) {
        Map<Integer, ExpiryUOM> expiryUOMNewMap = new LinkedHashMap<>();
        if (unitOfMeasureObjList != null && unitOfMeasureObjList.size() > 0) {
            Integer baseUnitId = ProductObj.getBaseUnitId(unitOfMeasureObjList);
            for (UnitOfMeasureObj unitOfMeasureObj : unitOfMeasureObjList) {
                ExpiryUOM expiryUOMNew = ExpiryUOM.addNewExpiryUOM(unitOfMeasureObj, itemId, baseUnitId);
                expiryUOMNewMap.put(unitOfMeasureObj.getUnitId(), expiryUOMNew);
            }
        }
        this.expiryUOMMap = expiryUOMNewMap;
    }

    /**
     * Like the two-argument form, but each unit is then matched to the first saved ExpiryUOM with
     * an equal non-null unitId. That match supplies the id and turns its quantity into
     * remainingQty. For example, with units 5 and 7 and a saved entry {unitId 7, id 40, quantity
     * 12}, unit 7 gets id 40 and remainingQty 12, while unit 5 keeps the id of its unit object. If
     * either list is empty, the map ends up empty.
     */
    public void addNewExpiryUOMMap(Long itemId, List<UnitOfMeasureObj> unitOfMeasureObjList
            , List<ExpiryUOM> expiryUOMList) {
        Map<Integer, ExpiryUOM> expiryUOMNewMap = new LinkedHashMap<>();
        if (unitOfMeasureObjList != null && unitOfMeasureObjList.size() > 0
                && expiryUOMList != null && expiryUOMList.size() > 0) {
            Integer baseUnitId = ProductObj.getBaseUnitId(unitOfMeasureObjList);

            for (UnitOfMeasureObj unitOfMeasureObj : unitOfMeasureObjList) {
                ExpiryUOM expiryUOMNew = ExpiryUOM.addNewExpiryUOM(unitOfMeasureObj, itemId, baseUnitId);

                for (ExpiryUOM expiryUOM : expiryUOMList) {
                    if (expiryUOM.getUnitId() != null && expiryUOM.getUnitId().equals(unitOfMeasureObj.getUnitId())) {
                        expiryUOMNew.setId(expiryUOM.getId());
                        expiryUOMNew.setRemainingQty(expiryUOM.getQuantity());
                        break;
                    }
                }

                expiryUOMNewMap.put(unitOfMeasureObj.getUnitId(), expiryUOMNew);
            }
        }
        this.expiryUOMMap = expiryUOMNewMap;
    }

    public boolean getIsRemaining() {
        return isRemaining;
    }

    public void setIsRemaining(boolean remaining) {
        isRemaining = remaining;
    }

    public Integer getUnitId() {
        return unitId;
    }

    public void setUnitId(Integer unitId) {
        this.unitId = unitId;
    }

    public Double getUnitRate() {
        return unitRate;
    }

    public void setUnitRate(Double unitRate) {
        this.unitRate = unitRate;
    }

    public Integer getBaseUnitId() {
        return baseUnitId;
    }

    public void setBaseUnitId(Integer baseUnitId) {
        this.baseUnitId = baseUnitId;
    }

    public Double getBaseUnitRate() {
        return baseUnitRate;
    }

    public void setBaseUnitRate(Double baseUnitRate) {
        this.baseUnitRate = baseUnitRate;
    }

    public List<ImageRef> getImageRefMobileParams() {
        return imageRefMobileParams;
    }

    public void setImageRefMobileParams(List<ImageRef> imageRefMobileParams) {
        this.imageRefMobileParams = imageRefMobileParams;
    }

    public Integer getAlertDays() {
        return alertDays;
    }

    public void setAlertDays(Integer alertDays) {
        this.alertDays = alertDays;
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

    public BigInteger getRemainingQty() {
        return remainingQty;
    }

    public void setRemainingQty(BigInteger remainingQty) {
        this.remainingQty = remainingQty;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getAltProductName() {
        return altProductName;
    }

    public void setAltProductName(String altProductName) {
        this.altProductName = altProductName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getAltBrandName() {
        return altBrandName;
    }

    public void setAltBrandName(String altBrandName) {
        this.altBrandName = altBrandName;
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

    public List<ExpiryParam> getExpiryChild() {
        return expiryChild;
    }

    public void setExpiryChild(List<ExpiryParam> expiryChild) {
        this.expiryChild = expiryChild;
    }

    /**
     * The flag is unboxed, so it must not be null. When it is false, a non-empty alternate name
     * wins; otherwise productName is returned, even if it is null.
     */
    @Override
    public String getDisplayName(Boolean showPrimaryLangOnly) {
        if (showPrimaryLangOnly)
            return productName;
        else if(altProductName != null && !altProductName.isEmpty())
            return altProductName;
        return productName;
    }

    /**
     * Uses the same rule as getDisplayName but for the brand: a false flag picks a non-empty
     * altBrandName, and anything else returns brandName.
     */
    public String getDisplayBrandName(Boolean showPrimaryLangOnly) {
        if (showPrimaryLangOnly)
            return brandName;
        else if(altBrandName != null && !altBrandName.isEmpty())
            return altBrandName;
        return brandName;
    }

}
