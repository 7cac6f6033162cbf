/*
 * Packages the competitor-capture settings and reference lists for one store visit into a single
 * serializable bean. The context-based constructor fills it from the given store, the app version
 * code, ten boolean settings looked up through DataModel, and the competitorsPromotions record
 * read through NoSqlManager. fromJSON rebuilds an instance from a JSON string and returns null on
 * empty input or on any failure. toJSON hands serialization to the inherited GeneralBean method.
 */
package com.ixrivex.fieldForce.objects;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.competitors.ActivityBean;
import com.ixrivex.fieldForce.objects.competitors.CountryBean;
import com.ixrivex.fieldForce.objects.competitors.PromotionTypeBean;
import com.ixrivex.fieldForce.objects.competitors.SupplierBean;
import com.ixrivex.fieldForce.objects.database.CompetitorsDB;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * These class annotations apply only to mappers that read annotations. The mapper built in
 * fromJSON turns annotations off, so there it is the explicit FAIL_ON_UNKNOWN_PROPERTIES setting
 * that lets unknown fields pass.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBeanCompetitorsData extends GeneralBean implements Serializable {
    /**
     * Copied from the Store in the context constructor. They stay null when the store is null or
     * when the instance comes from the no-argument constructor and the JSON does not carry them.
     */
    private Long id;
    private Integer branchId;

    /**
     * Filled from AppHelper.getVersionCode with the constructor's context, so the bean records
     * which app build produced it.
     */
    private Integer appVersionCode;
    /**
     * Every flag starts as false and keeps that value when the constructor gets a null store.
     * Otherwise each one is overwritten by the setting lookup for its matching WidgetSetting name.
     */
    private boolean competitorsShowCompetitorsBrands = false;
    private boolean competitorsBarcodeRequired = false;
    private boolean competitorsProductionDateRequired = false;
    private boolean competitorsExpiryDateRequired = false;
    private boolean competitorsPriceBeforePromotionRequired = false;
    private boolean competitorsPriceAfterPromotionRequired = false;
    private boolean competitorsCountryRequired = false;
    private boolean competitorsSupplierRequired = false;
    private boolean competitorsActivityRequired = false;
    private boolean competitorsSpaceRequired = false;
    /**
     * The four lists start as empty, non-null ArrayLists. A bean built with a null store, or with
     * no stored competitors record, therefore gives callers empty lists to iterate rather than
     * null.
     */
    private List<PromotionTypeBean> promotionTypeList = new ArrayList<>();
    private List<CountryBean> countryList = new ArrayList<>();
    private List<SupplierBean> supplierList = new ArrayList<>();
    private List<ActivityBean> activityList = new ArrayList<>();

    /**
     * Jackson's readValue in fromJSON needs this no-argument constructor to create the instance
     * before it applies the parsed properties through the setters.
     */
    public StoreVisitBeanCompetitorsData() {

    }

    /**
     * The whole body runs only for a non-null store. With a null store the instance keeps every
     * default: null id, branchId and version code, all flags false and all lists empty.
     */
    public StoreVisitBeanCompetitorsData(Context context, Store store) {
        if (store != null) {
            this.setId(store.getId());
            this.setBranchId(store.getBranchId());

            this.setAppVersionCode(AppHelper.getVersionCode(context));

            // Each of the ten flags comes from its own DataModel.checkingSettingBeanMap call with
            // a WidgetSetting name. The lookups do not depend on each other, so their order does
            // not matter.
            this.setCompetitorsShowCompetitorsBrands(
                    DataModel.getInstance().checkingSettingBeanMap(
                            context,
                            WidgetSetting.COMPETITOR_SHOW_COMPETITORS_BRANDS.getName()
                    )
            );

            this.setCompetitorsBarcodeRequired(
                    DataModel.getInstance().checkingSettingBeanMap(
                            context,
                            WidgetSetting.COMPETITORS_BARCODE_REQUIRED.getName()
                    )
            );

            this.setCompetitorsProductionDateRequired(
                    DataModel.getInstance().checkingSettingBeanMap(
                            context,
                            WidgetSetting.COMPETITORS_PRODUCTION_DATE_REQUIRED.getName()
                    )
            );

            this.setCompetitorsExpiryDateRequired(
                    DataModel.getInstance().checkingSettingBeanMap(
                            context,
                            WidgetSetting.COMPETITORS_EXPIRY_DATE_REQUIRED.getName()
                    )
            );

            this.setCompetitorsPriceBeforePromotionRequired(
                    DataModel.getInstance().checkingSettingBeanMap(
                            context,
                            WidgetSetting.COMPETITORS_PRICE_BEFORE_PROMOTION_REQUIRED.getName()
                    )
            );

            this.setCompetitorsPriceAfterPromotionRequired(
                    DataModel.getInstance().checkingSettingBeanMap(
                            context,
                            WidgetSetting.COMPETITORS_PRICE_AFTER_PROMOTION_REQUIRED.getName()
                    )
            );

            this.setCompetitorsCountryRequired(
                    DataModel.getInstance().checkingSettingBeanMap(
                            context,
                            WidgetSetting.COMPETITORS_COUNTRY_REQUIRED.getName()
                    )
            );

            this.setCompetitorsSupplierRequired(
                    DataModel.getInstance().checkingSettingBeanMap(
                            context,
                            WidgetSetting.COMPETITORS_SUPPLIER_REQUIRED.getName()
                    )
            );

            this.setCompetitorsActivityRequired(
                    DataModel.getInstance().checkingSettingBeanMap(
                            context,
                            WidgetSetting.COMPETITORS_ACTIVITY_REQUIRED.getName()
                    )
            );

            this.setCompetitorsSpaceRequired(
                    DataModel.getInstance().checkingSettingBeanMap(
                            context,
                            WidgetSetting.COMPETITORS_SPACE_REQUIRED.getName()
                    )
            );

            // The object stored under the competitorsPromotions key is cast to CompetitorsDB, so
            // anything else stored under that key would fail here with a ClassCastException.
            CompetitorsDB competitorsDB = (CompetitorsDB) NoSqlManager.getObject(
                    context,
                    DatabaseData.competitorsPromotions.getKey()
            );

            // With no stored record, the lists keep their empty defaults. With a record, all four
            // are replaced by the references its getters return, because the setters store
            // whatever they are given, null included.
            if (competitorsDB != null) {
                this.setPromotionTypeList(competitorsDB.getPromotionTypes());
                this.setCountryList(competitorsDB.getCountries());
                this.setSupplierList(competitorsDB.getSuppliers());
                this.setActivityList(competitorsDB.getActivities());
            }

        }
    }

    public Integer getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(Integer appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getBranchId() {
        return branchId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public boolean isCompetitorsShowCompetitorsBrands() {
        return competitorsShowCompetitorsBrands;
    }

    public void setCompetitorsShowCompetitorsBrands(boolean competitorsShowCompetitorsBrands) {
        this.competitorsShowCompetitorsBrands = competitorsShowCompetitorsBrands;
    }

    public boolean isCompetitorsBarcodeRequired() {
        return competitorsBarcodeRequired;
    }

    public void setCompetitorsBarcodeRequired(boolean competitorsBarcodeRequired) {
        this.competitorsBarcodeRequired = competitorsBarcodeRequired;
    }

    public boolean isCompetitorsProductionDateRequired() {
        return competitorsProductionDateRequired;
    }

    public void setCompetitorsProductionDateRequired(boolean competitorsProductionDateRequired) {
        this.competitorsProductionDateRequired = competitorsProductionDateRequired;
    }

    public boolean isCompetitorsExpiryDateRequired() {
        return competitorsExpiryDateRequired;
    }

    public void setCompetitorsExpiryDateRequired(boolean competitorsExpiryDateRequired) {
        this.competitorsExpiryDateRequired = competitorsExpiryDateRequired;
    }

    public boolean isCompetitorsPriceBeforePromotionRequired() {
        return competitorsPriceBeforePromotionRequired;
    }

    public void setCompetitorsPriceBeforePromotionRequired(boolean competitorsPriceBeforePromotionRequired) {
        this.competitorsPriceBeforePromotionRequired = competitorsPriceBeforePromotionRequired;
    }

    public boolean isCompetitorsPriceAfterPromotionRequired() {
        return competitorsPriceAfterPromotionRequired;
    }

    public void setCompetitorsPriceAfterPromotionRequired(boolean competitorsPriceAfterPromotionRequired) {
        this.competitorsPriceAfterPromotionRequired = competitorsPriceAfterPromotionRequired;
    }

    public boolean isCompetitorsCountryRequired() {
        return competitorsCountryRequired;
    }

    public void setCompetitorsCountryRequired(boolean competitorsCountryRequired) {
        this.competitorsCountryRequired = competitorsCountryRequired;
    }

    public boolean isCompetitorsSupplierRequired() {
        return competitorsSupplierRequired;
    }

    public void setCompetitorsSupplierRequired(boolean competitorsSupplierRequired) {
        this.competitorsSupplierRequired = competitorsSupplierRequired;
    }

    public boolean isCompetitorsActivityRequired() {
        return competitorsActivityRequired;
    }

    public void setCompetitorsActivityRequired(boolean competitorsActivityRequired) {
        this.competitorsActivityRequired = competitorsActivityRequired;
    }

    public boolean isCompetitorsSpaceRequired() {
        return competitorsSpaceRequired;
    }

    public void setCompetitorsSpaceRequired(boolean competitorsSpaceRequired) {
        this.competitorsSpaceRequired = competitorsSpaceRequired;
    }

    public List<PromotionTypeBean> getPromotionTypeList() {
        return promotionTypeList;
    }

    public void setPromotionTypeList(List<PromotionTypeBean> promotionTypeList) {
        this.promotionTypeList = promotionTypeList;
    }

    public List<CountryBean> getCountryList() {
        return countryList;
    }

    public void setCountryList(List<CountryBean> countryList) {
        this.countryList = countryList;
    }

    public List<SupplierBean> getSupplierList() {
        return supplierList;
    }

    public void setSupplierList(List<SupplierBean> supplierList) {
        this.supplierList = supplierList;
    }

    public List<ActivityBean> getActivityList() {
        return activityList;
    }

    public void setActivityList(List<ActivityBean> activityList) {
        this.activityList = activityList;
    }

    /**
     * Null and empty strings return null at once without building a mapper. Any other input gets a
     * new mapper that ignores unknown properties and does not consult annotations.
     */
    public static StoreVisitBeanCompetitorsData fromJSON(String responseBody) {
        if (responseBody != null && !responseBody.equals("")) {
            try {
                JsonMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();
                // The anonymous TypeReference names the target type. For this non-generic class it
                // gives the same result as passing the class itself.
                return mapper.readValue(responseBody, new TypeReference<StoreVisitBeanCompetitorsData>() {
                });
            } catch (Exception | OutOfMemoryError ex) {
                LogsObject logsObject = new LogsObject("StoreVisitBeanCompetitors fromJSON" +
                        " Exception line " + ex.getStackTrace()[0].getLineNumber() +
                        " , Message: " + ex.getMessage(), responseBody);

                new JsonLogs(logsObject);
            }
        }
        // A null result therefore means either the input was empty or parsing failed. Callers
        // cannot tell these two cases apart from the return value.
        return null;
    }

    /**
     * Passes this bean's label to the inherited toJSON overload, which performs the actual
     * serialization.
     */
    public String toJSON() {
        return toJSON("StoreVisitBeanCompetitors");
    }

}
