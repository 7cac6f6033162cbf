/*
 * Represents one product within an invoice collection, copied from a ProductObj together with the
 * units of measure that product offers, plus the child entries recorded against it.
 * setNewInvoiceCollectionItemBean fills in the product fields and builds unitOfMeasures from
 * per-item copies taken from a shared unit map, marking the base unit. clone gives the copy its
 * own child list of cloned children, and InvoiceCollectionBean.clone relies on this for its item
 * tree. getDisplayName chooses between the name and the alternate name by language.
 */
package com.ixrivex.fieldForce.objects.invoiceCollection;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.UnitOfMeasureObj;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class InvoiceCollectionItemBean implements Serializable, Cloneable {
    private Long productId;
    private String productName;
    private String productAltName;
    private String code;
    private String companyCode;
    private BigDecimal price;
    private Long currency;
    /**
     * setNewInvoiceCollectionItemBean fills this with per-item clones; clone shares this list and
     * its units with the copy.
     */
    private List<UnitOfMeasureObj> unitOfMeasures;
    /**
     * This is the same object as one entry of unitOfMeasures, not a separate copy; it is null when
     * no unit is flagged as base.
     */
    private UnitOfMeasureObj baseUOM;

    /**
     * After clone this list is shared between the original and the copy; only the child list is
     * rebuilt.
     */
    private List<Integer> unitIdSelected = new ArrayList<>();

    /**
     * This must be non-null for clone, which iterates it without a check.
     */
    private List<InvoiceCollectionChildItemBean> invoiceCollectionChildItemBeans = new ArrayList<>();

    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
            // Shallow copy first; every field still points at this bean's objects until the child
            // list is swapped in below.
            InvoiceCollectionItemBean clonedBean = (InvoiceCollectionItemBean) super.clone();
            List<InvoiceCollectionChildItemBean> invoiceCollectionChildItemBeans = this.getInvoiceCollectionChildItemBeans();
            List<InvoiceCollectionChildItemBean> finalInvoiceCollectionChildItemBeans = new ArrayList<>();
            for (InvoiceCollectionChildItemBean invoiceCollectionChildItemBean : invoiceCollectionChildItemBeans) {
                // Each child is cloned on its own, so the copy's children are distinct instances
                // from the original's.
                finalInvoiceCollectionChildItemBeans.add((InvoiceCollectionChildItemBean) invoiceCollectionChildItemBean.clone());
            }
            clonedBean.setInvoiceCollectionChildItemBeans(finalInvoiceCollectionChildItemBeans);
            return clonedBean;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only units whose id is found in unitMap are added, in the order the product lists them; a
     * null or empty unit list, or a null unitMap, gives an empty unitOfMeasures and a null
     * baseUOM.
     */
    public static InvoiceCollectionItemBean setNewInvoiceCollectionItemBean(ProductObj product, Map<Integer, UnitOfMeasureObj> unitMap) {
        InvoiceCollectionItemBean invoiceCollectionItemBean = new InvoiceCollectionItemBean();
        invoiceCollectionItemBean.setProductId(product.getId());
        invoiceCollectionItemBean.setProductName(product.getName());
        invoiceCollectionItemBean.setProductAltName(product.getAltname());
        invoiceCollectionItemBean.setCode(product.getCode());
        invoiceCollectionItemBean.setCompanyCode(product.getCompanyCode());
        invoiceCollectionItemBean.setPrice(product.getPrice());
        invoiceCollectionItemBean.setCurrency(product.getCurrencyId());
        List<UnitOfMeasureObj> orderItemUnitMobileBeans = new ArrayList<>();
        UnitOfMeasureObj baseUnit = null;
        if (product.getItemUnitMobileBeans() != null && product.getItemUnitMobileBeans().size() > 0 && unitMap != null) {
            for (UnitOfMeasureObj itemUnitMobileBean : product.getItemUnitMobileBeans()) {
                // The lookup uses the product unit's id: the map entry supplies the unit's own
                // data, and the product entry supplies the base flag and rate.
                UnitOfMeasureObj orderItemUnitMobileBean = unitMap.get(itemUnitMobileBean.getUnitId());
                if (orderItemUnitMobileBean != null) {
                    // Each item takes its own copy of the UnitOfMeasureObj from unitMap, so the
                    // base flag and rate set here stay this product's.
                    try {
                        orderItemUnitMobileBean = orderItemUnitMobileBean.clone();
                    } catch (CloneNotSupportedException e) {
                        throw new RuntimeException(e);
                    }
                    // The product's entry decides the base flag and rate, overriding whatever the
                    // map copy held.
                    orderItemUnitMobileBean.setIsBaseUnit(itemUnitMobileBean.getIsBaseUnit());
                    orderItemUnitMobileBean.setBaseUnitRate(itemUnitMobileBean.getBaseUnitRate());
                    orderItemUnitMobileBeans.add(orderItemUnitMobileBean);
                    // If several units are flagged base, the last flagged one in the product's
                    // list becomes baseUOM.
                    if (itemUnitMobileBean.getIsBaseUnit())
                        baseUnit = orderItemUnitMobileBean;
                }
            }
        }
        // This is set on every path, even when the list is empty, so unitOfMeasures is never null
        // on a bean from this factory.
        invoiceCollectionItemBean.setUnitOfMeasures(orderItemUnitMobileBeans);
        invoiceCollectionItemBean.setBaseUOM(baseUnit);

        return invoiceCollectionItemBean;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductAltName() {
        return productAltName;
    }

    public void setProductAltName(String productAltName) {
        this.productAltName = productAltName;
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

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public Long getCurrency() {
        return currency;
    }

    public void setCurrency(Long currency) {
        this.currency = currency;
    }

    public List<UnitOfMeasureObj> getUnitOfMeasures() {
        return unitOfMeasures;
    }

    public void setUnitOfMeasures(List<UnitOfMeasureObj> unitOfMeasures) {
        this.unitOfMeasures = unitOfMeasures;
    }

    public UnitOfMeasureObj getBaseUOM() {
        return baseUOM;
    }

    public void setBaseUOM(UnitOfMeasureObj baseUOM) {
        this.baseUOM = baseUOM;
    }

    public List<Integer> getUnitIdSelected() {
        return unitIdSelected;
    }

    public void setUnitIdSelected(List<Integer> unitIdSelected) {
        this.unitIdSelected = unitIdSelected;
    }

    public List<InvoiceCollectionChildItemBean> getInvoiceCollectionChildItemBeans() {
        return invoiceCollectionChildItemBeans;
    }

    public void setInvoiceCollectionChildItemBeans(List<InvoiceCollectionChildItemBean> invoiceCollectionChildItemBeans) {
        this.invoiceCollectionChildItemBeans = invoiceCollectionChildItemBeans;
    }

    /**
     * In English this returns productName even when it is null; otherwise it returns
     * productAltName if non-empty and falls back to productName, so an alternate name of "" with
     * the name "Tea" gives "Tea". A null isEnglishLanguage throws when it is unboxed.
     */
    public String getDisplayName(Boolean isEnglishLanguage){
        if(isEnglishLanguage)
            return productName;
        if(productAltName != null && !productAltName.isEmpty())
            return productAltName;
        return productName;
    }
}
