/*
 * Holds one invoice collection: header numbers and amounts, the ids of the distributor, payment
 * type and currency beside the chosen objects, image references, and two item lists. invoiceItems
 * holds the InvoiceCollectionItemBean tree, one entry per product, and is kept out of JSON, while
 * items holds the InvoiceCollectionChildItemBean entries that are serialized. clone gives the copy
 * its own invoiceItems tree, so changes to that tree in the copy do not reach the original, while
 * every other list, map and object stays shared. getDisplayInvoiceName builds a label from the
 * invoice number or the distributor, plus a time taken from invoiceCollectionId.
 */
package com.ixrivex.fieldForce.objects.invoiceCollection;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.enums.InvoiceCollectionType;
import com.ixrivex.fieldForce.objects.distributor.DistributorBean;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.paymentType.PaymentTypeBean;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeFormat;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class InvoiceCollectionBean implements Serializable, Cloneable {
    @JsonIgnore
    private Long invoiceCollectionId;
    @JsonIgnore
    private InvoiceCollectionType invoiceCollectionType;
    private String invoiceNumber;
    private String invoiceDate;
    private String createdOn;
    private Integer distributorId;
    @JsonIgnore
    private DistributorBean selectedDistributor;
    private String distributorExtraInfo;
    /**
     * A BigInteger count sits beside the BigDecimal amounts; none of these totals is computed in
     * this class, they are only stored.
     */
    private BigInteger skusCount;
    private Integer paymentTypeId;
    @JsonIgnore
    private PaymentTypeBean selectedPaymentType;
    private BigDecimal skusAmount;
    private BigDecimal subTotal;
    private BigDecimal discountPercentage;
    private BigDecimal totalAmount;
    private Long currencyId;
    @JsonIgnore
    private CurrenciesObj selectedCurrency;

    /**
     * These start empty, so a new bean serializes the lists as [] rather than leaving them out;
     * passing null to a setter brings back omission under NON_NULL.
     */
    private List<String> imageRefs = new ArrayList<>();
    private List<String> invoiceImageRefs = new ArrayList<>();
    /**
     * LinkedHashMap keeps the images in insertion order; the map is excluded from JSON.
     */
    @JsonIgnore
    private Map<String, ImageObj> imageMap = new LinkedHashMap<>();

    /**
     * This must not be null when clone is called, since clone iterates it without a check.
     */
    @JsonIgnore
    private List<InvoiceCollectionItemBean> invoiceItems = new ArrayList<>();
    /**
     * This is the serialized item list; clone leaves it shared between the original and the copy.
     */
    private List<InvoiceCollectionChildItemBean> items = new ArrayList<>();


    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
            // Shallow copy first, so every field of the copy points at the same objects as this
            // one.
            InvoiceCollectionBean clonedBean = (InvoiceCollectionBean) super.clone();
            List<InvoiceCollectionItemBean> invoiceCollectionItemBeans = this.getInvoiceItems();
            List<InvoiceCollectionItemBean> finalInvoiceCollectionItemBeans = new ArrayList<>();
            // Each item's own clone also rebuilds its child list, so the copied tree goes two
            // levels deep.
            for (InvoiceCollectionItemBean invoiceCollectionItemBean : invoiceCollectionItemBeans) {
                finalInvoiceCollectionItemBeans.add((InvoiceCollectionItemBean) invoiceCollectionItemBean.clone());
            }
            clonedBean.setInvoiceItems(finalInvoiceCollectionItemBeans);
            return clonedBean;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public InvoiceCollectionBean() {
    }

    /**
     * Sets only the id; the list fields still get their empty starting values from the field
     * initializers.
     */
    public InvoiceCollectionBean(Long invoiceCollectionId) {
        this.invoiceCollectionId = invoiceCollectionId;
    }

    public Long getInvoiceCollectionId() {
        return invoiceCollectionId;
    }

    public void setInvoiceCollectionId(Long invoiceCollectionId) {
        this.invoiceCollectionId = invoiceCollectionId;
    }

    public InvoiceCollectionType getInvoiceCollectionType() {
        return invoiceCollectionType;
    }

    public void setInvoiceCollectionType(InvoiceCollectionType invoiceCollectionType) {
        this.invoiceCollectionType = invoiceCollectionType;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public Integer getDistributorId() {
        return distributorId;
    }

    public void setDistributorId(Integer distributorId) {
        this.distributorId = distributorId;
    }

    public DistributorBean getSelectedDistributor() {
        return selectedDistributor;
    }

    public void setSelectedDistributor(DistributorBean selectedDistributor) {
        this.selectedDistributor = selectedDistributor;
    }

    public String getDistributorExtraInfo() {
        return distributorExtraInfo;
    }

    public void setDistributorExtraInfo(String distributorExtraInfo) {
        this.distributorExtraInfo = distributorExtraInfo;
    }

    public BigInteger getSkusCount() {
        return skusCount;
    }

    public void setSkusCount(BigInteger skusCount) {
        this.skusCount = skusCount;
    }

    public Integer getPaymentTypeId() {
        return paymentTypeId;
    }

    public void setPaymentTypeId(Integer paymentTypeId) {
        this.paymentTypeId = paymentTypeId;
    }

    public PaymentTypeBean getSelectedPaymentType() {
        return selectedPaymentType;
    }

    public void setSelectedPaymentType(PaymentTypeBean selectedPaymentType) {
        this.selectedPaymentType = selectedPaymentType;
    }

    public BigDecimal getSkusAmount() {
        return skusAmount;
    }

    public void setSkusAmount(BigDecimal skusAmount) {
        this.skusAmount = skusAmount;
    }

    public BigDecimal getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(BigDecimal subTotal) {
        this.subTotal = subTotal;
    }

    public BigDecimal getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(BigDecimal discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public Long getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(Long currencyId) {
        this.currencyId = currencyId;
    }

    public CurrenciesObj getSelectedCurrency() {
        return selectedCurrency;
    }

    public void setSelectedCurrency(CurrenciesObj selectedCurrency) {
        this.selectedCurrency = selectedCurrency;
    }

    public List<String> getImageRefs() {
        return imageRefs;
    }

    public void setImageRefs(List<String> imageRefs) {
        this.imageRefs = imageRefs;
    }

    public List<String> getInvoiceImageRefs() {
        return invoiceImageRefs;
    }

    public void setInvoiceImageRefs(List<String> invoiceImageRefs) {
        this.invoiceImageRefs = invoiceImageRefs;
    }

    public List<InvoiceCollectionItemBean> getInvoiceItems() {
        return invoiceItems;
    }

    public void setInvoiceItems(List<InvoiceCollectionItemBean> invoiceItems) {
        this.invoiceItems = invoiceItems;
    }

    public List<InvoiceCollectionChildItemBean> getItems() {
        return items;
    }

    public void setItems(List<InvoiceCollectionChildItemBean> items) {
        this.items = items;
    }

    public Map<String, ImageObj> getImageMap() {
        return imageMap;
    }

    public void setImageMap(Map<String, ImageObj> imageMap) {
        this.imageMap = imageMap;
    }

    /**
     * Picks the invoice number if it is non-empty, else the distributor's display name in the
     * chosen language, else ""; when the id is set, it then appends ", " and the time taken from
     * invoiceCollectionId.
     */
    public String getDisplayInvoiceName(Boolean isEnglishLanguage) {
        String returnedValue = "";
        if (this.getInvoiceNumber() != null && !this.getInvoiceNumber().equals("")) {
            returnedValue = this.getInvoiceNumber();
        } else returnedValue = ((this.getSelectedDistributor() != null) ? this.getSelectedDistributor().getDisplayName(isEnglishLanguage) : "");
        if (this.getInvoiceCollectionId() != null) {
            // new Date(long) treats the id as milliseconds since the epoch, so an id of 0 formats
            // as the epoch instant in the formatter's time zone.
            Date date = new Date(this.getInvoiceCollectionId());
            // The comma goes in only when a name comes before it: number "A7" gives "A7, "
            // followed by the time, while an empty name gives the time alone.
            if (!returnedValue.equals("")) returnedValue += ", ";
            returnedValue += DateTimeFormat.hm_a.getDateFormat().format(date);
        }
        return returnedValue;
    }
}
