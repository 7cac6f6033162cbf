/*
 * Models one product's stock line for a visit, with decimal quantities, built in two stages.
 * newVisitStockBean copies display data and flags from a ProductObj, then calls addNewStockUOMMap
 * to build a map from unit id to StockUOM of this package, one entry per unit, each able to hold a
 * quantity. setNewVisitStockBean reduces such a bean to its ids plus the quantities of one chosen
 * unit. Fields marked @JsonIgnore stay out of JSON, so only ids, unit data, quantities and
 * placement are exchanged, with nulls omitted.
 */
package com.ixrivex.fieldForce.objects.stock.v1_76_12;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.enums.FamilyItemType;
import com.ixrivex.fieldForce.interfaces.IComparatorName;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.UnitOfMeasureObj;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VisitStockBean implements Serializable, IComparatorName {

    /**
     * Neither factory sets it, so the beans they return keep it null, and NON_NULL drops it from
     * the JSON unless setId is called.
     */
    private Integer id;
    private Long productId;
    private Integer companyId;
    private Integer unitId;
    private Integer baseUnitId;
    private Double baseUnitRate;
    private BigDecimal quantity;
    private BigDecimal sysQuantity;
    private Integer placementId;
    @JsonIgnore
    private String productName;
    @JsonIgnore
    private String altProductName;
    @JsonIgnore
    private String code;
    @JsonIgnore
    private String companyCode;
    @JsonIgnore
    private List<UnitOfMeasureObj> uomList;
    /**
     * Insertion-ordered map from unit id to StockUOM; each addNewStockUOMMap call replaces it
     * entirely.
     */
    @JsonIgnore
    private Map<Integer, StockUOM> stockUOMMap;
    /**
     * These primitive flags start as false, and since Jackson ignores them they never travel
     * through JSON.
     */
    @JsonIgnore
    private boolean isDelisted = false;
    @JsonIgnore
    private boolean isStockGroup = false;

    public VisitStockBean() {
    }

    /**
     * Fills the display fields and flags before building the unit map; id, unitId and both
     * quantities stay null. isStockGroup is true only when the product's family type equals the
     * SKU_GROUP id.
     */
    public static VisitStockBean newVisitStockBean(ProductObj productObj, Integer placementId, List<UnitOfMeasureObj> uomList, boolean isDelisted) {
        VisitStockBean stockBean = new VisitStockBean();
        stockBean.setProductName(productObj.getName());
        stockBean.setAltProductName(productObj.getAltname());
        stockBean.setProductId(productObj.getId());
        stockBean.setCompanyId(productObj.getCompany());
        stockBean.setCode(productObj.getCode());
        stockBean.setCompanyCode(productObj.getCompanyCode());
        stockBean.setIsDelisted(isDelisted);
        stockBean.setIsStockGroup(productObj.getFamilyType().equals(FamilyItemType.SKU_GROUP.getId()));
        stockBean.setPlacementId(placementId);
        stockBean.addNewStockUOMMap(productObj.getId(), uomList);
        return stockBean;
    }

    public void addNewStockUOMMap(Long productId, List<UnitOfMeasureObj> uomList) {
        // A new map is created on each call, so units from any earlier call are discarded.
        Map<Integer, StockUOM> stockUOMMap = new LinkedHashMap<>();
        if (uomList != null) {
            if (uomList.size() > 0) {
                // The base unit is computed once from the full list and given to every StockUOM,
                // so all units of the product share it.
                Integer baseUnitId = ProductObj.getBaseUnitId(uomList);
                for (UnitOfMeasureObj uom : uomList) {
                    // Keyed by unit id: if a later entry repeats an id, it overwrites the earlier
                    // value while the key keeps its first place in the order.
                    stockUOMMap.put(uom.getUnitId(), StockUOM.addNewStockUOM(uom, productId, baseUnitId));
                }
            }
        }
        // Reached for null or empty input too, leaving an empty map, while uomList stores the
        // argument unchanged, even when it is null.
        this.setStockUOMMap(stockUOMMap);
        this.setUomList(uomList);
    }

    /**
     * Builds a new bean with the ids of the given bean and the quantities of the selected unit,
     * or the given bean's quantities when no unit is selected.
     */
    public static VisitStockBean setNewVisitStockBean(VisitStockBean branchStockBeanCopy, StockUOM selectedStockUOM) {
        // Product, company and placement ids are always copied. Names, codes, flags and the unit
        // map are not, so none of the @JsonIgnore data is carried over.
        VisitStockBean stockBean = new VisitStockBean();
        stockBean.setProductId(branchStockBeanCopy.getProductId());
        stockBean.setCompanyId(branchStockBeanCopy.getCompanyId());
        stockBean.setPlacementId(branchStockBeanCopy.getPlacementId());

        // If the selected unit holds quantity 2.5, the new bean gets 2.5 together with that unit's
        // id, base unit id and base rate.
        if (selectedStockUOM != null) {
            stockBean.setQuantity(selectedStockUOM.getQuantity());
            stockBean.setSysQuantity(selectedStockUOM.getSysQuantity());
            stockBean.setUnitId(selectedStockUOM.getUnitId());
            stockBean.setBaseUnitId(selectedStockUOM.getBaseUnitId());
            stockBean.setBaseUnitRate(selectedStockUOM.getBaseUnitRate());
        } else {
            // With no selected unit, unitId, baseUnitId and baseUnitRate remain null and are
            // omitted from the JSON.
            stockBean.setQuantity(branchStockBeanCopy.getQuantity());
            stockBean.setSysQuantity(branchStockBeanCopy.getSysQuantity());
        }
        return stockBean;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getSysQuantity() {
        return sysQuantity;
    }

    public void setSysQuantity(BigDecimal sysQuantity) {
        this.sysQuantity = sysQuantity;
    }

    public Integer getPlacementId() {
        return placementId;
    }

    public void setPlacementId(Integer placementId) {
        this.placementId = placementId;
    }

    public Map<Integer, StockUOM> getStockUOMMap() {
        return stockUOMMap;
    }

    public void setStockUOMMap(Map<Integer, StockUOM> stockUOMMap) {
        this.stockUOMMap = stockUOMMap;
    }

    public List<UnitOfMeasureObj> getUomList() {
        return uomList;
    }

    public void setUomList(List<UnitOfMeasureObj> uomList) {
        this.uomList = uomList;
    }

    public Integer getUnitId() {
        return unitId;
    }

    public void setUnitId(Integer unitId) {
        this.unitId = unitId;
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

    public String getProductName() {
        return this.productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getAltProductName() {
        return this.altProductName;
    }

    public void setAltProductName(String altProductName) {
        this.altProductName = altProductName;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCompanyCode() {
        return this.companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public boolean getIsDelisted() {
        return this.isDelisted;
    }

    public void setIsDelisted(boolean isDelisted) {
        this.isDelisted = isDelisted;
    }

    public boolean getIsStockGroup() {
        return this.isStockGroup;
    }

    public void setIsStockGroup(boolean isStockGroup) {
        this.isStockGroup = isStockGroup;
    }

    /**
     * Returns productName unless isProductNamePreferred is false and altProductName is non-empty.
     * For example, with the flag false and productName "Milk", an alt name of "" gives "Milk" and
     * "Lait" gives "Lait"; with the flag true the result is "Milk".
     */
    @Override
    public String getDisplayName(Boolean isProductNamePreferred) {
        String displayProductName = this.productName;
        if (!isProductNamePreferred) {
            if (this.altProductName != null) {
                if (!this.altProductName.isEmpty()) {
                    displayProductName = this.altProductName;
                }
            }
        }
        return displayProductName;
    }
}
