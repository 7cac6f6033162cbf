/*
 * Serializable form of a product category with its price-fishing items, the counterpart of
 * DProductCatBean without any expandable-list state. newProductCatBean converts a DProductCatBean
 * back into this form. It copies the id, names, sort and edited flag, and rebuilds each item under
 * the category's product id.
 */
package com.ixrivex.fieldForce.objects.priceFishing;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ProductCatBean implements Serializable {

    private Integer productId;
    private String productName;
    private String altproductName;
    private Integer sort;
    private boolean edited = false;
    private List<PriceFishingItemBean> productsList;

    public ProductCatBean() {
    }

    /**
     * Unlike the DProductCatBean factories, this one keeps the edited flag and does not sort, so
     * items stay in the source list's order; initiallyExpanded has no counterpart here. A null
     * products list on the source throws in the loop.
     */
    public static ProductCatBean newProductCatBean(DProductCatBean geProductCatBean) {
        ProductCatBean productCatBean = new ProductCatBean();
        productCatBean.setProductId(geProductCatBean.getProductId());
        productCatBean.setProductName(geProductCatBean.getProductName());
        productCatBean.setAltproductName(geProductCatBean.getAltproductName());
        productCatBean.setSort(geProductCatBean.getSort());
        productCatBean.setEdited(geProductCatBean.getEdited());
        List<PriceFishingItemBean> list = new ArrayList<>();
        for (PriceFishingItemBean getProductBean : geProductCatBean.getProductsList()) {
            // Each item is a fresh copy, so later changes to the list category's item beans do not
            // reach this bean's items.
            list.add(PriceFishingItemBean.newPriceFishingItemBean(getProductBean,geProductCatBean.getProductId()));
        }
        productCatBean.setProductsList(list);
        return productCatBean;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }


    public List<PriceFishingItemBean> getProductsList() {
        return productsList;
    }

    public void setProductsList(List<PriceFishingItemBean> productsList) {
        this.productsList = productsList;
    }

    public String getAltproductName() {
        return altproductName;
    }

    public void setAltproductName(String altproductName) {
        this.altproductName = altproductName;
    }

    public boolean getEdited() {
        return edited;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    /**
     * Same language rule as DProductCatBean.getProductDisplayName: the default language gives
     * productName even when it is null; otherwise altproductName is used unless it is null or
     * empty.
     */
    public String getProductDisplayName(Boolean isDefaultLanguage) {
        if (isDefaultLanguage) return productName;

        if (altproductName == null || altproductName.isEmpty()) return productName;

        return altproductName;
    }
}
