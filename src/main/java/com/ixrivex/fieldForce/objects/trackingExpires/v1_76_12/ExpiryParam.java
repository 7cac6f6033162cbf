/*
 * Holds one expiry-tracking record (ids, item, quantity, date, placement, unit and rates), plus
 * display data that Jackson never reads or writes, and builds new records from existing ones. A
 * record may carry a list of child records and a map from unit id to ExpiryUOM. The
 * addNewExpiryUOMMap overloads fill that map from unit-of-measure lists or from another map, and
 * the static builders and clone helpers derive copies. The clone helpers rely on Object.clone
 * being shallow, so any list or map they do not replace stays shared with the source record.
 */
package com.ixrivex.fieldForce.objects.trackingExpires.v1_76_12;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.interfaces.IComparatorName;
import com.ixrivex.fieldForce.objects.image.ImageRef;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.UnitOfMeasureObj;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unknown JSON properties are skipped on read, and null fields are left out on write, so an unset
 * quantity or unit does not appear in the output.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExpiryParam implements Serializable, IComparatorName, Cloneable {

    /**
     * Builds a fresh record with only the ids, item, quantity, date and placement of the source.
     * Unit fields, rates, children, the unit map and the ignored display fields stay unset, and
     * the image list starts empty. The source must not be null.
     */
    public static ExpiryParam setNewExpiryTrackingParam(ExpiryParam expiry) {
        ExpiryParam newExpiry = new ExpiryParam();
        newExpiry.setId(expiry.getId());
        newExpiry.setBranchCompanyId(expiry.getBranchCompanyId());
        newExpiry.setCompanyId(expiry.getCompanyId());
        newExpiry.setItem(expiry.getItem());
        newExpiry.setQuantity(expiry.getQuantity());
        newExpiry.setDate(expiry.getDate());
        newExpiry.setPlacementId(expiry.getPlacementId());
        return newExpiry;
    }

    /**
     * Builds a child record from a parent and one of its unit entries. Identity, item, date and
     * placement always come from the parent, while quantity comes from the unit entry when one is
     * given and from the parent otherwise.
     */
    public static ExpiryParam setNewExpiryTrackingParam(ExpiryParam expiryParam, ExpiryUOM expiryUOM){
        ExpiryParam child = new ExpiryParam();
        child.setId(expiryParam.getId());
        child.setBranchCompanyId(expiryParam.getBranchCompanyId());
        child.setCompanyId(expiryParam.getCompanyId());
        child.setItem(expiryParam.getItem());
        child.setDate(expiryParam.getDate());
        child.setPlacementId(expiryParam.getPlacementId());

        // With a unit entry the child also takes its unit id, rate, base unit id, base rate and
        // image list. The list object is assigned, not copied, so later edits through either
        // record are seen by both.
        if(expiryUOM != null){
            child.setQuantity(expiryUOM.getQuantity());
            child.setUnitId(expiryUOM.getUnitId());
            child.setUnitRate(expiryUOM.getRate());
            child.setBaseUnitId(expiryUOM.getBaseUnitId());
            child.setBaseUnitRate(expiryUOM.getBaseUnitRate());
            child.setImageRefMobileParams(expiryUOM.getImageRefMobileParams());
        }else{
            child.setQuantity(expiryParam.getQuantity());
        }
        return child;
    }

    /**
     * Returns a copy whose child list is new and holds shallow clones of each child, so adding or
     * removing children on the copy leaves the source list alone. The unit map, the image list and
     * each child's nested data are still shared. A null or empty child list becomes an empty list.
     * Any exception is printed and null is returned, so callers must check the result.
     */
    public static ExpiryParam cloneExpiryParam(ExpiryParam expiryParam){
        try{
            ExpiryParam expiry = (ExpiryParam) expiryParam.clone();
            List<ExpiryParam> expiries = new ArrayList<>();
            if(expiry.getExpiryChild() != null && expiry.getExpiryChild().size() > 0){
                for(ExpiryParam child: expiry.getExpiryChild()){
                    expiries.add((ExpiryParam) child.clone());
                }
            }
            expiry.setExpiryChild(expiries);
            return expiry;
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }

    // Clones the param and its children with quantities and images cleared
    public static ExpiryParam cloneRemainingExpiryParam(ExpiryParam expiryParamR){
        try{
            // The shallow clone still points at the source's unit map, so the map is swapped for
            // fresh per-unit copies before anything is cleared. Editing the entries in place would
            // wipe quantities and images on the source as well.
            ExpiryParam expiry = (ExpiryParam) expiryParamR.clone();

            expiry.setQuantity(null);
            if(expiry.getExpiryUOMMap() != null && expiry.getExpiryUOMMap().size() > 0){
                expiry.addNewExpiryUOMMap(expiry.getExpiryUOMMap());
                for(Map.Entry<Integer,ExpiryUOM> mEntry: expiry.getExpiryUOMMap().entrySet()){
                    // The fresh copies drop remainingQty, so it is read back from the source's
                    // entry under the same unit id. The keys match because the new map was built
                    // from that same map.
                    mEntry.getValue().setRemainingQty(expiryParamR.getExpiryUOMMap().get(mEntry.getKey()).getRemainingQty());
                    mEntry.getValue().setQuantity(null);
                    mEntry.getValue().setImageMap(new LinkedHashMap<>());
                    mEntry.getValue().setImageRef(new ArrayList<>());
                    mEntry.getValue().setImageRefMobileParams(new ArrayList<>());
                }
            }

            List<ExpiryParam> expiries = new ArrayList<>();
            if(expiry.getExpiryChild() != null && expiry.getExpiryChild().size() > 0){
                // The same clearing is applied one level down, to each direct child only. A
                // child's own child list is carried over as it is.
                for(ExpiryParam child: expiry.getExpiryChild()){
                    ExpiryParam subChild = (ExpiryParam) child.clone();

                    subChild.setQuantity(null);
                    if(subChild.getExpiryUOMMap() != null && subChild.getExpiryUOMMap().size() > 0){
                        subChild.addNewExpiryUOMMap(subChild.getExpiryUOMMap());
                        for(Map.Entry<Integer,ExpiryUOM> mEntry: subChild.getExpiryUOMMap().entrySet()){
                            mEntry.getValue().setRemainingQty(child.getExpiryUOMMap().get(mEntry.getKey()).getRemainingQty());
                            mEntry.getValue().setQuantity(null);
                            mEntry.getValue().setImageMap(new LinkedHashMap<>());
                            mEntry.getValue().setImageRef(new ArrayList<>());
                            mEntry.getValue().setImageRefMobileParams(new ArrayList<>());
                        }
                    }
                    expiries.add(subChild);
                }
            }
            expiry.setExpiryChild(expiries);
            return expiry;
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Object.clone copies every field by value, so references such as expiryChild, expiryUOMMap
     * and imageRefMobileParams point at the same objects as the source. The class implements
     * Cloneable, so the checked exception is not raised here.
     */
    @Override
    public Object clone()throws CloneNotSupportedException{
        return super.clone();
    }

    @JsonIgnore
    private String visitProductExpiryBeanId;

    public String getVisitProductExpiryBeanId() {
        return visitProductExpiryBeanId;
    }

    public void setVisitProductExpiryBeanId(String visitProductExpiryBeanId) {
        this.visitProductExpiryBeanId = visitProductExpiryBeanId;
    }

    private Integer id;
    private Integer branchCompanyId;
    private Integer companyId;
    private Long item;
    private BigDecimal quantity;
    private String date;
    public Integer placementId;
    private Integer unitId;
    private Double unitRate;
    private Integer baseUnitId;
    private Double baseUnitRate;
    @JsonIgnore
    private List<ExpiryParam> expiryChild;
    @JsonIgnore
    private String productName;
    @JsonIgnore
    private String altProductName;
    @JsonIgnore
    private String brandName;
    @JsonIgnore
    private String altBrandName;
    @JsonIgnore
    private Long categoryId;
    @JsonIgnore
    private Long subCategoryId;
    @JsonIgnore
    private Long brandId;
    @JsonIgnore
    private String code;
    @JsonIgnore
    private String companyCode;
    /**
     * Keyed by unit id, in the order the source list or map was walked; null until set.
     */
    @JsonIgnore
    private Map<Integer, ExpiryUOM> expiryUOMMap;
    @JsonIgnore
    private boolean isRemaining = false;
    @JsonIgnore
    private Integer alertDays;
    @JsonIgnore
    private BigInteger remainingQty;

    /**
     * Starts as an empty list rather than null, so with NON_NULL it is written as an empty array
     * unless set to null.
     */
    private List<ImageRef> imageRefMobileParams = new ArrayList<>();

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

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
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
     * Replaces the map with copies of each entry of the given map, keeping key order.
     * ExpiryUOM.addNewExpiryUOM carries unit metadata only, so copied entries lose quantity,
     * remainingQty and images. A null or empty argument leaves an empty map, never null. Passing
     * the current map is allowed, because the new map is filled before the field is reassigned.
     */
    public void addNewExpiryUOMMap(Map<Integer, ExpiryUOM> expiryUOMMap){
        Map<Integer, ExpiryUOM> expiryUOMMapNew = new LinkedHashMap<>();
        if(expiryUOMMap != null && expiryUOMMap.size() > 0){
            for(Map.Entry<Integer, ExpiryUOM> eEntry : expiryUOMMap.entrySet()){
                expiryUOMMapNew.put(eEntry.getKey(), ExpiryUOM.addNewExpiryUOM(eEntry.getValue()));
            }
        }
        this.expiryUOMMap = expiryUOMMapNew;
    }

    /**
     * Rebuilds the map from a unit-of-measure list, one entry per unit id in list order. Each
     * entry is stamped with the item id and with the base unit id that ProductObj.getBaseUnitId
     * picks once for the whole list. If two units share an id, the later value replaces the
     * earlier one but keeps the first position. A null or empty list gives an empty map.
     */
    public void addNewExpiryUOMMap(Long itemId, List<UnitOfMeasureObj> unitOfMeasureObjList){
        Map<Integer, ExpiryUOM> itemUOMSortMap = new LinkedHashMap<>();
        if(unitOfMeasureObjList != null && unitOfMeasureObjList.size() > 0){
            Integer baseUnitId = ProductObj.getBaseUnitId(unitOfMeasureObjList);
            for(UnitOfMeasureObj unitOfMeasureObj : unitOfMeasureObjList){
                itemUOMSortMap.put(unitOfMeasureObj.getUnitId(), ExpiryUOM.addNewExpiryUOM(unitOfMeasureObj, itemId, baseUnitId));
            }
        }
        this.expiryUOMMap = itemUOMSortMap;
    }

    /**
     * Works like the two-argument overload, but each unit is matched against expiryUOMSort by unit
     * id, and the first match supplies the entry id and a remainingQty equal to that match's
     * quantity. For example, unit 5 with a sort entry of unit 5, id 77 and quantity 12 yields id
     * 77 and remainingQty 12. An unmatched unit keeps the id from the unit-of-measure object and a
     * null remainingQty. If either list is null or empty, the map is empty.
     */
    public void addNewExpiryUOMMap(Long itemId, List<UnitOfMeasureObj> unitOfMeasureObjList, List<ExpiryUOM> expiryUOMSort){
        Map<Integer, ExpiryUOM> itemUOMSortMap = new LinkedHashMap<>();
        if(unitOfMeasureObjList != null && unitOfMeasureObjList.size() > 0 && expiryUOMSort != null && expiryUOMSort.size() > 0){
            Integer baseUnitId = ProductObj.getBaseUnitId(unitOfMeasureObjList);
            for(UnitOfMeasureObj unitOfMeasureObj : unitOfMeasureObjList){
                ExpiryUOM expiryUOMNew = ExpiryUOM.addNewExpiryUOM(unitOfMeasureObj, itemId, baseUnitId);
                for(ExpiryUOM expiryUOM : expiryUOMSort){
                    if(expiryUOM.getUnitId() != null && expiryUOM.getUnitId().equals(unitOfMeasureObj.getUnitId())){
                        expiryUOMNew.setId(expiryUOM.getId());
                        expiryUOMNew.setRemainingQty(expiryUOM.getQuantity());
                        break;
                    }
                }
                itemUOMSortMap.put(unitOfMeasureObj.getUnitId(), expiryUOMNew);
            }
        }
        this.expiryUOMMap = itemUOMSortMap;
    }

    public boolean getIsRemaining() {
        return isRemaining;
    }

    public void setIsRemaining(boolean isRemaining) {
        this.isRemaining = isRemaining;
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
     * isPrimary is unboxed, so it must not be null. The non-primary name falls back to productName
     * when altProductName is null or has no characters.
     */
    @Override
    public String getDisplayName(Boolean isPrimary) {
        if(isPrimary){
            return productName;
        }else{
            return altProductName != null && !altProductName.isEmpty() ? altProductName : productName;
        }
    }

    /**
     * Applies the same rule as getDisplayName to brandName and altBrandName.
     */
    public String getDisplayBrandName(Boolean isPrimary) {
        if(isPrimary){
            return brandName;
        }else{
            return altBrandName != null && !altBrandName.isEmpty() ? altBrandName : brandName;
        }
    }
}
