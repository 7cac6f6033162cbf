/*
 * Holds a store visit's invoice-collection rules and the invoice collections gathered during the
 * visit, keyed by a Long, and converts them to and from JSON. The Activity constructor reads the
 * rule flags from DataModel settings and AppPreferences, and takes a price variance from the
 * company bean. The no-argument constructor is the one Jackson uses in fromJSON. Across a visit,
 * visitInvoiceCollectionBeanMap holds the saved collections and currentInvoiceCollection holds the
 * one being worked on, which is kept out of annotation-driven JSON.
 */
package com.ixrivex.fieldForce.objects;

import android.app.Activity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.invoiceCollection.InvoiceCollectionBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * These annotations act only for mappers that keep annotation support. fromJSON turns that support
 * off. There, unknown keys are tolerated through its own FAIL_ON_UNKNOWN_PROPERTIES setting
 * instead, and null fields and currentInvoiceCollection are not treated specially.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBeanInvoiceCollection extends GeneralBean implements Serializable, Cloneable {

    private Long                                        id;
    private Integer                                     branchId;
    /**
     * Each rule flag defaults to false. In the Activity constructor, every one is overwritten from
     * a setting lookup.
     */
    private boolean                                     invoiceCollectionDistributorRequired = false;
    private boolean                                     invoiceCollectionRetailImagesRequired = false;
    private boolean                                     invoiceCollectionImagesRequired = false;
    private boolean                                     invoiceCollectionRemoveConsumerPrice = false;
    private boolean                                     invoiceCollectionValidateShelfPrice = false;
    private boolean                                     invoiceCollectionValidateConsumerPriceVsBaseUnitPrice = false;
    private boolean                                     invoiceCollectionValidateSellingPrice = false;
    /**
     * Set to 1 by both constructors. Because fromJSON uses the no-argument constructor, JSON
     * without this key keeps 1.
     */
    private Integer                                     allowedPriceVariance;
    /**
     * Has no initializer, so it is false until the Activity constructor or the JSON sets it.
     */
    private boolean                                     hasConsumerPriceRequired;
    /**
     * Stays null after the no-argument constructor. It becomes an empty insertion-ordered map only
     * in the Activity constructor, so beans read from JSON that lacks this key have a null map.
     */
    private LinkedHashMap<Long, InvoiceCollectionBean>  visitInvoiceCollectionBeanMap;
    /**
     * Ignored when annotations are honored. Under fromJSON's mapper, with annotations off, an
     * input key of this name is still bound through the setter.
     */
    @JsonIgnore
    private InvoiceCollectionBean                       currentInvoiceCollection;


    /**
     * Widens clone to public. Implementing Cloneable lets Object.clone, when reached through
     * super, copy the fields instead of throwing. Such a copy shares the same map and current
     * collection instances with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Used by Jackson in fromJSON, which means every parsed bean starts from this default
     * variance.
     */
    public StoreVisitBeanInvoiceCollection(){
        this.allowedPriceVariance = 1;
    }

    public StoreVisitBeanInvoiceCollection(Activity activity, Store store){
        // Must run before the company check below. Integer.compareTo cannot compare against a null
        // field, and the check needs a value to compare with.
        this.allowedPriceVariance = 1;

        // The store supplies the identifiers. A null store fails here before any setting is read.
        setId(store.getId());
        setBranchId(store.getBranchId());

        // Each flag is a boolean lookup by the setting's name in DataModel's settings, using the
        // given activity.
        setInvoiceCollectionDistributorRequired(DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.INVOICE_COLLECTION_DISTRIBUTOR_REQUIRED.getName()));
        setInvoiceCollectionRetailImagesRequired(DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.INVOICE_COLLECTION_RETAIL_IMAGES_REQUIRED.getName()));
        setInvoiceCollectionImagesRequired(DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.INVOICE_COLLECTION_IMAGES_REQUIRED.getName()));
        setInvoiceCollectionRemoveConsumerPrice(DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.INVOICE_COLLECTION_REMOVE_CONSUMER_PRICE.getName()));
        setInvoiceCollectionValidateShelfPrice(DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.INVOICE_COLLECTION_VALIDATE_SHELF_PRICE.getName()));
        setInvoiceCollectionValidateSellingPrice(DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.INVOICE_COLLECTION_VALIDATE_SELLING_PRICE.getName()));
        setInvoiceCollectionValidateConsumerPriceVsBaseUnitPrice(DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.INVOICE_COLLECTION_VALIDATE_CONSUMER_PRICE_VS_BASE_UNIT_PRICE.getName()));
        // Unlike the other rules, this one comes from AppPreferences rather than the DataModel
        // settings.
        setHasConsumerPriceRequired(AppPreferences.getInstance(activity).getHasConsumerPriceRequired());

        CompanyBean companyBean = DataModel.getInstance().getCompanyBean(activity);
        // The company value replaces the default only when it is present and at least 1. For
        // example, 5 gives 5, 1 gives 1, and 0, -3, a null variance or a null company bean all
        // leave 1. As a result, this constructor always ends with a variance of at least 1.
        if(companyBean != null
                && companyBean.getAllowedPriceVariance() != null
                && companyBean.getAllowedPriceVariance().compareTo(this.allowedPriceVariance) >= 0){
            setAllowedPriceVariance(companyBean.getAllowedPriceVariance());
        }

        // Starts each newly built visit with an empty, insertion-ordered map and no current
        // collection.
        setVisitInvoiceCollectionBeanMap(new LinkedHashMap<>());
        setCurrentInvoiceCollection(null);
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }

    public Integer getBranchId() { return branchId; }
    public void setBranchId(Integer branchId) { this.branchId = branchId; }

    public boolean isInvoiceCollectionDistributorRequired() { return invoiceCollectionDistributorRequired; }
    public void setInvoiceCollectionDistributorRequired(boolean invoiceCollectionDistributorRequired) { this.invoiceCollectionDistributorRequired = invoiceCollectionDistributorRequired; }

    public boolean isInvoiceCollectionRetailImagesRequired() { return invoiceCollectionRetailImagesRequired; }
    public void setInvoiceCollectionRetailImagesRequired(boolean invoiceCollectionRetailImagesRequired) { this.invoiceCollectionRetailImagesRequired = invoiceCollectionRetailImagesRequired; }

    public boolean isInvoiceCollectionImagesRequired() { return invoiceCollectionImagesRequired; }
    public void setInvoiceCollectionImagesRequired(boolean invoiceCollectionImagesRequired) { this.invoiceCollectionImagesRequired = invoiceCollectionImagesRequired; }

    public boolean isInvoiceCollectionRemoveConsumerPrice() { return invoiceCollectionRemoveConsumerPrice; }
    public void setInvoiceCollectionRemoveConsumerPrice(boolean invoiceCollectionRemoveConsumerPrice) { this.invoiceCollectionRemoveConsumerPrice = invoiceCollectionRemoveConsumerPrice; }

    public boolean isInvoiceCollectionValidateShelfPrice() { return invoiceCollectionValidateShelfPrice; }
    public void setInvoiceCollectionValidateShelfPrice(boolean invoiceCollectionValidateShelfPrice) { this.invoiceCollectionValidateShelfPrice = invoiceCollectionValidateShelfPrice; }

    public boolean isInvoiceCollectionValidateConsumerPriceVsBaseUnitPrice() { return invoiceCollectionValidateConsumerPriceVsBaseUnitPrice; }
    public void setInvoiceCollectionValidateConsumerPriceVsBaseUnitPrice(boolean invoiceCollectionValidateConsumerPriceVsBaseUnitPrice) { this.invoiceCollectionValidateConsumerPriceVsBaseUnitPrice = invoiceCollectionValidateConsumerPriceVsBaseUnitPrice; }

    public boolean isInvoiceCollectionValidateSellingPrice() { return invoiceCollectionValidateSellingPrice; }
    public void setInvoiceCollectionValidateSellingPrice(boolean invoiceCollectionValidateSellingPrice) { this.invoiceCollectionValidateSellingPrice = invoiceCollectionValidateSellingPrice; }

    public Integer getAllowedPriceVariance() { return allowedPriceVariance; }
    public void setAllowedPriceVariance(Integer allowedPriceVariance) { this.allowedPriceVariance = allowedPriceVariance; }

    public boolean isHasConsumerPriceRequired() { return hasConsumerPriceRequired; }
    public void setHasConsumerPriceRequired(boolean hasConsumerPriceRequired) { this.hasConsumerPriceRequired = hasConsumerPriceRequired; }

    /**
     * Returns the live map, which is null for beans built by the no-argument constructor without a
     * value in the JSON. Changes through it alter this bean.
     */
    public LinkedHashMap<Long, InvoiceCollectionBean> getVisitInvoiceCollectionBeanMap() { return visitInvoiceCollectionBeanMap; }
    public void setVisitInvoiceCollectionBeanMap(LinkedHashMap<Long, InvoiceCollectionBean> visitInvoiceCollectionBeanMap) { this.visitInvoiceCollectionBeanMap = visitInvoiceCollectionBeanMap; }

    public InvoiceCollectionBean getCurrentInvoiceCollection() { return currentInvoiceCollection;  }
    public void setCurrentInvoiceCollection(InvoiceCollectionBean currentInvoiceCollection) { this.currentInvoiceCollection = currentInvoiceCollection; }

    /**
     * Parses a JSON string; returns null when it is null, empty or cannot be read.
     */
    public static StoreVisitBeanInvoiceCollection fromJSON(String jsonString){
        StoreVisitBeanInvoiceCollection result = null;
        if(jsonString != null && !jsonString.equals("")) {
            try {
                // Annotation support is off here, so the class-level and field-level Jackson
                // annotations above have no effect on this parse. Unknown keys are skipped because
                // of the explicit setting.
                JsonMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false).build();
                result = mapper.readValue(jsonString, new TypeReference<StoreVisitBeanInvoiceCollection>() {
                });

            } catch (Exception | OutOfMemoryError e) {
                // Failures, including OutOfMemoryError, are logged with the first stack frame's
                // line number and class name, the message, and the raw JSON. The method then
                // returns null.
                LogsObject logsObject = new LogsObject("StoreVisitBeanInvoiceCollection fromJSON Exception line "
                        + e.getStackTrace()[0].getLineNumber()
                        + ", Class Name: "
                        + e.getStackTrace()[0].getClassName()
                        + " , Message: "
                        + e.getMessage(), jsonString);
                new JsonLogs(logsObject);
            }
        }
        return result;
    }

    /**
     * Passes the simple class name to the inherited toJSON(String). How the annotations above
     * apply there depends on that inherited method.
     */
    public String toJSON(){
        return toJSON(StoreVisitBeanInvoiceCollection.class.getSimpleName());
    }
}
