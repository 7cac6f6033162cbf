/*
 * Describes one unit of measure of one product in a stock count: unit id and names, its rate and
 * base-unit rate, and the counted and system quantities as whole numbers. addNewStockUOM copies
 * the unit fields from a UnitOfMeasureObj and adds the product and base unit supplied by the
 * caller, leaving both quantities null until the setters fill them. getDisplayUnitName chooses
 * between the plain and the alternate unit name. Null fields are left out of JSON output, and
 * unknown properties are ignored on input.
 */
package com.ixrivex.fieldForce.objects.stock;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.saleOrder.stock.UnitOfMeasureObj;

import java.io.Serializable;
import java.math.BigInteger;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StockUOM implements Serializable {
    private Integer id;
    private Long productId;
    private Integer unitId;
    private String unitName;
    private String unitAltName;
    private Double rate;
    private Double baseUnitRate;
    private Integer baseUnitId;
    /**
     * BigInteger keeps only whole quantities and has no fixed size, so large counts cannot
     * overflow.
     */
    private BigInteger quantity;
    private BigInteger sysQuantity;

    /**
     * Rates are copied as received, with no conversion. The base unit comes from the caller rather
     * than from obj, so every unit of one product can carry the same base unit id.
     */
    public static StockUOM addNewStockUOM(UnitOfMeasureObj obj, Long productId, Integer baseUnitId ) {
        StockUOM stockUOM = new StockUOM();
        stockUOM.setId(obj.getId());
        stockUOM.setProductId(productId);
        stockUOM.setUnitId(obj.getUnitId());
        stockUOM.setUnitName(obj.getUnitName());
        stockUOM.setUnitAltName(obj.getUnitAltName());
        stockUOM.setBaseUnitId(baseUnitId);
        stockUOM.setRate(obj.getRate());
        stockUOM.setBaseUnitRate(obj.getBaseUnitRate());
        return stockUOM;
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

    public Double getBaseUnitRate() {
        return baseUnitRate;
    }

    public void setBaseUnitRate(Double baseUnitRate) {
        this.baseUnitRate = baseUnitRate;
    }

    public Integer getBaseUnitId() {
        return baseUnitId;
    }

    public void setBaseUnitId(Integer baseUnitId) {
        this.baseUnitId = baseUnitId;
    }

    public BigInteger getQuantity() {
        return quantity;
    }

    public void setQuantity(BigInteger quantity) {
        this.quantity = quantity;
    }

    public BigInteger getSysQuantity() {
        return sysQuantity;
    }

    public void setSysQuantity(BigInteger sysQuantity) {
        this.sysQuantity = sysQuantity;
    }

    /**
     * Returns unitName unless the flag is false and unitAltName is non-empty. For example, with
     * the flag false and unitName "Box", an alt name of "" gives "Box" and "Carton" gives
     * "Carton"; with the flag true the result is "Box".
     */
    public String getDisplayUnitName(Boolean getOriginalUnitName) {
        String displayUnitName = this.unitName;
        if(!getOriginalUnitName){
            if(this.unitAltName != null){
                if(!this.unitAltName.isEmpty()){
                    displayUnitName = this.unitAltName;
                }
            }
        }
        return displayUnitName;
    }
}
