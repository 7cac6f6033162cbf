/*
 * Links a product id to its units of measure and to audit data for that product. Built from a
 * ProductObj, it copies the product's ProductBean into a new working bean. When the app
 * preferences report the pre-audit module, it also makes a second separate copy as the pre-audit
 * bean. Setting a field on one of these beans leaves the others as they were. The copying is done
 * field by field in setNewBrandBranchBean.
 */
package com.ixrivex.fieldForce.objects.core;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.MerchandiserApplication;
import com.ixrivex.fieldForce.objects.ProductBean;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.UnitOfMeasureObj;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ProductIds implements Serializable {

    private Long id;

    private ProductBean productBean;
    private ProductBean pre_AuditBean;

    private List<UnitOfMeasureObj> uomList;

    public ProductIds() {
    }

    public ProductIds(Long id) {
        this.id = id;
    }

    public ProductIds(ProductObj productObj) {
        this.id = productObj.getId();
        // The unit list is the product's updated unit list, stored as the same reference.
        this.uomList = productObj.getUpdated_itemUnitMobileBeans();

        // Without a product bean, both productBean and pre_AuditBean stay null.
        if (productObj.getProductBean() != null) {
            this.productBean = setNewBrandBranchBean(productObj.getProductBean());

            // Reads preferences through the application instance at construction time; without the
            // pre-audit module, pre_AuditBean stays null.
            if (AppPreferences.getInstance(MerchandiserApplication.getInstance().getApplicationContext()).getHasPreAuditModule()) {
                this.pre_AuditBean = setNewBrandBranchBean(productObj.getProductBean());
            }
        }
    }

    /**
     * Copies only the listed fields: audit answers, quantities, identity, codes, image links,
     * section and brand names, price and currency. Any other ProductBean field keeps the new
     * bean's default. Null input returns null.
     */
    private ProductBean setNewBrandBranchBean(ProductBean productBean) {
        if (productBean == null) {
            return null;
        }
        ProductBean newProductBean = new ProductBean();
        newProductBean.setYes(productBean.getYes());
        newProductBean.setNo(productBean.getNo());
        newProductBean.setLow(productBean.getLow());
        newProductBean.setOVS(productBean.getOVS());
        newProductBean.setQtyAudit(productBean.getQtyAudit());
        newProductBean.setQtyLow(productBean.getQtyLow());
        newProductBean.setQtyStock(productBean.getQtyStock());
        newProductBean.setId(productBean.getId());
        newProductBean.setName(productBean.getName());
        newProductBean.setAltName(productBean.getAltName());
        newProductBean.setCode(productBean.getCode());
        newProductBean.setCompanyCode(productBean.getCompanyCode());
        newProductBean.setThumbnailUrl(productBean.getThumbnailUrl());
        newProductBean.setImgUrl(productBean.getImgUrl());
        newProductBean.setFirstLevelId(productBean.getFirstLevelId());
        newProductBean.setSectionId(productBean.getSectionId());
        newProductBean.setSectionName(productBean.getSectionName());
        newProductBean.setAltSectionName(productBean.getAltSectionName());
        newProductBean.setBrandName(productBean.getBrandName());
        newProductBean.setAltBrandName(productBean.getAltBrandName());
        newProductBean.setPrice(productBean.getPrice());
        newProductBean.setCurrency(productBean.getCurrency());

        return newProductBean;
    }




    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<UnitOfMeasureObj> getUomList() {
        return uomList;
    }

    public void setUomList(List<UnitOfMeasureObj> uomList) {
        this.uomList = uomList;
    }

    public ProductBean getProductBean() {
        return productBean;
    }

    public void setProductBean(ProductBean productBean) {
        this.productBean = productBean;
    }

    public ProductBean getPre_AuditBean() {
        return pre_AuditBean;
    }

    public void setPre_AuditBean(ProductBean pre_AuditBean) {
        this.pre_AuditBean = pre_AuditBean;
    }
}
