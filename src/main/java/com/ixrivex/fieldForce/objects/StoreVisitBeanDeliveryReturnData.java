/*
 * Builds a per-store snapshot of the settings and lookup lists that govern delivery and return
 * entry during a store visit, and turns that snapshot back into an object from JSON. The context
 * constructor copies the store's id and branch, decides whether automated delivery applies, then
 * calls bindData. bindData reads module switches from AppPreferences, individual rule flags from
 * DataModel settings, and reason, signatory, salesman and driver lists from NoSqlManager. Each
 * group is filled only when its module condition holds, so every other field keeps its false or
 * null default. The no-argument constructor and the setters let Jackson rebuild an instance in
 * fromJSON.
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
import com.ixrivex.fieldForce.objects.database.DeliveryReasonsDB;
import com.ixrivex.fieldForce.objects.database.DeliverySignatoriesDB;
import com.ixrivex.fieldForce.objects.database.DriversListDB;
import com.ixrivex.fieldForce.objects.database.ReturnReasonsDB;
import com.ixrivex.fieldForce.objects.database.ReturnSignatoriesDB;
import com.ixrivex.fieldForce.objects.database.SalesmenListDB;
import com.ixrivex.fieldForce.objects.drivers.DriverBean;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.reasons.ReasonBean;
import com.ixrivex.fieldForce.objects.salesmen.SalesmenBean;
import com.ixrivex.fieldForce.objects.siganture.SignatoryBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.io.Serializable;
import java.util.List;

/**
 * Unknown JSON properties are ignored, and null fields are left out when a mapper that honours
 * these annotations writes the bean. fromJSON below switches annotation handling off and relies on
 * its own unknown-property setting instead.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBeanDeliveryReturnData extends GeneralBean implements Serializable {

    /**
     * Copied from the store in the context constructor. It stays null for the no-argument
     * constructor or a null store, and is only otherwise set by JSON binding or setId.
     */
    private Long id;
    private Integer branchId;


    //start return Data
    private boolean canAddMultiReturns = false;
    /**
     * Plain switches copied from AppPreferences, filled only inside the return block of bindData.
     * When that block is skipped they remain false.
     */
    private boolean removeReturnSignature = false;
    private boolean hasCameraScanBarcode = false;

    /**
     * Loaded from the stored return reasons object. These lists stay null when the return block is
     * skipped or nothing is stored under that key, so every reader must handle null.
     */
    private List<ReasonBean> returnReasonList;
    private List<ReasonBean> returnItemReasonList;
    private List<SignatoryBean> returnSignatoryList;

    /**
     * Return form rules, each the result of a DataModel setting lookup by WidgetSetting name. A
     * false value can mean either that the setting is off or that the return block never ran.
     */
    private boolean returnHasSignature = false;
    private boolean returnNbrRequired = false;
    private boolean returnNbrTypeNbr = false;
    private boolean returnNbrSameAsDeliveryNbr = false;
    private boolean invoiceNbrSameAsReturnNbr = false;
    private boolean returnInvNbrRequired = false;
    private boolean returnInvNbrTypeNbr = false;

    private boolean returnDeliveryNbrRequired = false;
    private boolean returnHasDeliveryNbr = false;
    private boolean returnReasonRequired = false;
    private boolean returnDriverRequired = false;
    private boolean returnSalesmenRequired = false;
    private boolean returnImagesRequired = false;
    private boolean removeReturnsInvoiceNumber = false;

    //end return Data

    //start Delivery Data
    private boolean canManualDelivery = false;
    /**
     * Set by the constructor rather than bindData. It is true only when the delivery module is on,
     * the store is not new, and the preference allows automated delivery.
     */
    private boolean canAutomatedDelivery = false;
    private boolean removeDeliverySignature = false;
    private boolean removeAutomatedReturn = false;

    /**
     * Delivery reason and signatory lists. They are null unless the delivery module is on and a
     * matching object is stored.
     */
    private List<ReasonBean> deliveryReasonList;
    private List<SignatoryBean> deliverySignatoryList;

    /**
     * Delivery form rules from DataModel settings, filled only when the delivery module is
     * enabled; otherwise all stay false.
     */
    private boolean deliveryHasSignature = false;
    private boolean deliveryNbrRequired = false;
    private boolean deliveryNbrTypeNbr = false;
    private boolean deliveryInvNbrRequired = false;
    private boolean deliveryInvNbrTypeNbr = false;
    private boolean invoiceNbrSameAsDeliveryNbr = false;
    private boolean deliveryInvDateRequired = false;
    private boolean deliveryDriverRequired = false;
    private boolean deliverySalesmenRequired = false;
    private boolean deliveryReasonRequired = false;
    private boolean deliveryImagesRequired = false;
    private boolean deliveryReturnRequired = false;
    private boolean deliveryQtyNotGreaterExpectedQty = false;
    private boolean deliveryActualQtySameAsExpectedQty = false;

    //end delivery Data

    private List<DriverBean> driversList;
    /**
     * Shared by the return and delivery forms. They load when either module is on, even if the
     * return block in bindData was skipped.
     */
    private List<SalesmenBean> salesmenList;

    /**
     * Used by Jackson in fromJSON. Every field keeps its default and no preferences or settings
     * are read.
     */
    public StoreVisitBeanDeliveryReturnData() {
    }

    /**
     * A null store leaves the whole object at defaults and skips bindData. Otherwise id and branch
     * come first, then automated delivery, then the rest. For example, delivery module on, store
     * not new and preference true gives canAutomatedDelivery true; the same store marked new gives
     * false.
     */
    public StoreVisitBeanDeliveryReturnData(Context context, Store store) {
        if (store != null) {
            setId(store.getId());
            setBranchId(store.getBranchId());
            // With the delivery module off this whole branch is skipped, so canAutomatedDelivery
            // keeps its false default and bindData never changes it.
            if (AppPreferences.getInstance(context).getHasDeliveryModule()) {
                if (!store.getIsNewStore()) {
                    setCanAutomatedDelivery(AppPreferences.getInstance(context).getCanAutomatedDelivery());
                } else {
                    setCanAutomatedDelivery(false);
                }
            }
            bindData(context);
        }
    }

    /**
     * Runs three independent blocks in order: return settings, delivery settings, then the shared
     * salesmen and driver lists. Each block reads AppPreferences again instead of caching the
     * module switches. No block clears a field, so a skipped block leaves earlier values in place.
     */
    private void bindData(Context context) {
        // The return block runs for a return module, or for a delivery module that keeps automated
        // returns. Example: return module off, delivery on, removeAutomatedReturn false, so the
        // block runs. With removeAutomatedReturn true instead, it is skipped and all return fields
        // stay false or null.
        if (AppPreferences.getInstance(context).getHasReturnModule() || (AppPreferences.getInstance(context).getHasDeliveryModule() && !AppPreferences.getInstance(context).getRemoveAutomatedReturn())) {
            setCanAddMultiReturns(AppPreferences.getInstance(context).getCanAddMultiReturns());
            setRemoveReturnSignature(AppPreferences.getInstance(context).getRemoveReturnSignature());
            setHasCameraScanBarcode(AppPreferences.getInstance(context).getHasCameraScanBarcode());

            // Each checkingSettingBeanMap call looks up one WidgetSetting by name, and its boolean
            // result is stored directly.
            setReturnHasSignature(DataModel.getInstance().checkingSettingBeanMap(context, WidgetSetting.RETURNS_HAS_SIGNATURE.getName()));

            setReturnNbrRequired(DataModel.getInstance().checkingSettingBeanMap(context, WidgetSetting.RETURN_NUMBER_REQUIRED.getName()));
            setReturnNbrTypeNbr(DataModel.getInstance().checkingSettingBeanMap(context, WidgetSetting.RETURN_ONLY_NUMBERS_ARE_ALLOWED_IN_RETURN_NUMBER.getName()));
            // This sets a delivery flag from inside the return block. The delivery block reads the
            // same setting again and overwrites it when the delivery module is on. With only the
            // return module on, this read is the one that sets it.
            setDeliveryNbrTypeNbr(DataModel.getInstance().checkingSettingBeanMap(context, WidgetSetting.DELIVERY_ONLY_NUMBERS_ARE_ALLOWED_IN_DELIVERY_NUMBER.getName()));
            setReturnNbrSameAsDeliveryNbr(DataModel.getInstance().checkingSettingBeanMap(context, WidgetSetting.RETURN_NUMBER_SAME_AS_DELIVERY_NUMBER.getName()));

            setInvoiceNbrSameAsReturnNbr(DataModel.getInstance().checkingSettingBeanMap(context, WidgetSetting.RETURN_INVOICE_NUMBER_SAME_AS_RETURN_NUMBER.getName()));

            setReturnInvNbrRequired(DataModel.getInstance().checkingSettingBeanMap(context, WidgetSetting.RETURN_INVOICE_NUMBER_REQUIRED.getName()));
            setReturnInvNbrTypeNbr(DataModel.getInstance().checkingSettingBeanMap(context, WidgetSetting.RETURN_ONLY_NUMBERS_ARE_ALLOWED_IN_INVOICE_NUMBER.getName()));
            setReturnDeliveryNbrRequired(DataModel.getInstance().checkingSettingBeanMap(context, WidgetSetting.RETURN_DELIVERY_NUMBER_REQUIRED.getName()));
            setReturnHasDeliveryNbr(DataModel.getInstance().checkingSettingBeanMap(context, WidgetSetting.RETURN_HAS_DELIVERY_NUMBER.getName()));
            setReturnReasonRequired(DataModel.getInstance().checkingSettingBeanMap(context, WidgetSetting.RETURN_REASON_REQUIRED.getName()));
            setReturnDriverRequired(DataModel.getInstance().checkingSettingBeanMap(context, WidgetSetting.RETURN_DRIVER_REQUIRED.getName()));
            setReturnSalesmenRequired(DataModel.getInstance().checkingSettingBeanMap(context, WidgetSetting.RETURN_SALESMAN_REQUIRED.getName()));
            setReturnImagesRequired(DataModel.getInstance().checkingSettingBeanMap(context, WidgetSetting.RETURN_IMAGES_REQUIRED.getName()));
            setRemoveReturnsInvoiceNumber(DataModel.getInstance().checkingSettingBeanMap(context, WidgetSetting.RETURN_REMOVE_INVOICE_NUMBER.getName()));


            // NoSqlManager returns the stored object under the given key, and it is cast to its
            // expected type. A null result leaves both return reason lists null rather than empty.
            ReturnReasonsDB returnReasonsDB = (ReturnReasonsDB) NoSqlManager.getObject(context, DatabaseData.returnReasons.getKey());
            if (returnReasonsDB != null) {
                setReturnReasonList(returnReasonsDB.getReturnReasonsList());
                setReturnItemReasonList(returnReasonsDB.getReturnItemReasonsList());
            }
            // The signatory list is stored separately from the reasons, so either can be present
            // without the other.
            ReturnSignatoriesDB returnSignatoriesDB = (ReturnSignatoriesDB) NoSqlManager.getObject(context, DatabaseData.returnSignatories.getKey());
            if (returnSignatoriesDB != null) {
                setReturnSignatoryList(returnSignatoriesDB.getSignatoryList());
            }
        }
        // This runs only on the delivery module switch and does not depend on whether the return
        // block ran. It also copies removeAutomatedReturn into this object, the same preference
        // that already decided the return block above.
        if (AppPreferences.getInstance(context).getHasDeliveryModule()) {
            setCanManualDelivery(AppPreferences.getInstance(context).getCanManualDelivery());
            setRemoveDeliverySignature(AppPreferences.getInstance(context).getRemoveDeliverySignature());
            setRemoveAutomatedReturn(AppPreferences.getInstance(context).getRemoveAutomatedReturn());

            setDeliveryHasSignature(
                    DataModel.getInstance().checkingSettingBeanMap(context, WidgetSetting.DELIVERY_HAS_SIGNATURE.getName()));
            setDeliveryNbrRequired(
                    DataModel.getInstance().checkingSettingBeanMap(context, WidgetSetting.DELIVERY_NUMBER_REQUIRED.getName()));
            // Overwrites the value the return block may have set for this flag, using the same
            // WidgetSetting name.
            setDeliveryNbrTypeNbr(
                    DataModel.getInstance().checkingSettingBeanMap(context, WidgetSetting.DELIVERY_ONLY_NUMBERS_ARE_ALLOWED_IN_DELIVERY_NUMBER.getName()));
            setDeliveryInvNbrRequired(
                    DataModel.getInstance().checkingSettingBeanMap(context, WidgetSetting.DELIVERY_INVOICE_NUMBER_REQUIRED.getName()));
            setDeliveryInvNbrTypeNbr(
                    DataModel.getInstance().checkingSettingBeanMap(context, WidgetSetting.DELIVERY_ONLY_NUMBERS_ARE_ALLOWED_IN_INVOICE_NUMBER.getName()));
            // The invoice-number-equals-delivery-number rule is kept apart from the return-side
            // rule set at the invoice and return number step above.
            setInvoiceNbrSameAsDeliveryNbr(DataModel.getInstance().checkingSettingBeanMap(context, WidgetSetting.DELIVERY_INVOICE_NUMBER_SAME_AS_DELIVERY_NUMBER.getName()));
            setDeliveryInvDateRequired(
                    DataModel.getInstance().checkingSettingBeanMap(context, WidgetSetting.DELIVERY_INVOICE_DATE_REQUIRED.getName()));
            setDeliveryDriverRequired(
                    DataModel.getInstance().checkingSettingBeanMap(context, WidgetSetting.DELIVERY_DRIVER_REQUIRED.getName()));
            setDeliverySalesmenRequired(
                    DataModel.getInstance().checkingSettingBeanMap(context, WidgetSetting.DELIVERY_SALESMAN_REQUIRED.getName()));
            setDeliveryImagesRequired(
                    DataModel.getInstance().checkingSettingBeanMap(context, WidgetSetting.DELIVERY_IMAGES_REQUIRED.getName()));
            setDeliveryReasonRequired(
                    DataModel.getInstance().checkingSettingBeanMap(context, WidgetSetting.DELIVERY_REASON_REQUIRED.getName()));
            setDeliveryReturnRequired(
                    DataModel.getInstance().checkingSettingBeanMap(context, WidgetSetting.DELIVERY_RETURN_REQUIRED.getName()));
            // These two quantity rules are stored only as flags here. Any comparison of entered
            // and expected quantities happens elsewhere.
            setDeliveryQtyNotGreaterExpectedQty(
                    DataModel.getInstance().checkingSettingBeanMap(context, WidgetSetting.DELIVERY_QUANTITY_SHOULD_NOT_BE_GREATER_THAN_EXPECTED.getName()));
            setDeliveryActualQtySameAsExpectedQty(
                    DataModel.getInstance().checkingSettingBeanMap(context, WidgetSetting.DELIVERY_DISPLAY_ACTUAL_QUANTITY_SAME_AS_EXCEPTED_QUANTITY.getName()));


            // Same null-tolerant load as the return lists. A missing stored object keeps the
            // delivery reasons null.
            DeliveryReasonsDB deliveryReasonsDB = (DeliveryReasonsDB) NoSqlManager.getObject(context, DatabaseData.deliveryReasons.getKey());
            if (deliveryReasonsDB != null) {
                setDeliveryReasonList(deliveryReasonsDB.getDeliveryReasonsList());
            }
            // The delivery signatories use their own storage key, separate from the return
            // signatories.
            DeliverySignatoriesDB deliverySignatoriesDB = (DeliverySignatoriesDB) NoSqlManager.getObject(context, DatabaseData.deliverySignatories.getKey());
            if (deliverySignatoriesDB != null) {
                setDeliverySignatoryList(deliverySignatoriesDB.getSignatoryList());
            }
        }
        // The shared lists load when either module is on. A return-only setup with
        // removeAutomatedReturn true still gets drivers and salesmen here, even though its return
        // block may have set nothing.
        if (AppPreferences.getInstance(context).getHasReturnModule() || AppPreferences.getInstance(context).getHasDeliveryModule()) {

            SalesmenListDB salesmenListDB = (SalesmenListDB) NoSqlManager.getObject(context, DatabaseData.salesmenList.getKey());
            if (salesmenListDB != null) {
                setSalesmenList(salesmenListDB.getSalesmenBeans());
            }

            // A missing drivers object leaves driversList null, so a driver-required flag can be
            // true while the list is null.
            DriversListDB driversListDB = (DriversListDB) NoSqlManager.getObject(context, DatabaseData.driverList.getKey());
            if (driversListDB != null) {
                setDriversList(driversListDB.getDriversList());
            }
        }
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

    public boolean isCanAddMultiReturns() {
        return canAddMultiReturns;
    }

    public void setCanAddMultiReturns(boolean canAddMultiReturns) {
        this.canAddMultiReturns = canAddMultiReturns;
    }

    public boolean isRemoveReturnSignature() {
        return removeReturnSignature;
    }

    public void setRemoveReturnSignature(boolean removeReturnSignature) {
        this.removeReturnSignature = removeReturnSignature;
    }

    public boolean isHasCameraScanBarcode() {
        return hasCameraScanBarcode;
    }

    public void setHasCameraScanBarcode(boolean hasCameraScanBarcode) {
        this.hasCameraScanBarcode = hasCameraScanBarcode;
    }

    public List<ReasonBean> getReturnReasonList() {
        return returnReasonList;
    }

    public void setReturnReasonList(List<ReasonBean> returnReasonList) {
        this.returnReasonList = returnReasonList;
    }

    public List<ReasonBean> getReturnItemReasonList() {
        return returnItemReasonList;
    }

    public void setReturnItemReasonList(List<ReasonBean> returnItemReasonList) {
        this.returnItemReasonList = returnItemReasonList;
    }

    public List<SignatoryBean> getReturnSignatoryList() {
        return returnSignatoryList;
    }

    public void setReturnSignatoryList(List<SignatoryBean> returnSignatoryList) {
        this.returnSignatoryList = returnSignatoryList;
    }

    public boolean isReturnHasSignature() {
        return returnHasSignature;
    }

    public void setReturnHasSignature(boolean returnHasSignature) {
        this.returnHasSignature = returnHasSignature;
    }

    public boolean isReturnNbrRequired() {
        return returnNbrRequired;
    }

    public void setReturnNbrRequired(boolean returnNbrRequired) {
        this.returnNbrRequired = returnNbrRequired;
    }

    public boolean isReturnNbrTypeNbr() {
        return returnNbrTypeNbr;
    }

    public void setReturnNbrTypeNbr(boolean returnNbrTypeNbr) {
        this.returnNbrTypeNbr = returnNbrTypeNbr;
    }

    public boolean isReturnNbrSameAsDeliveryNbr() {
        return returnNbrSameAsDeliveryNbr;
    }

    public void setReturnNbrSameAsDeliveryNbr(boolean returnNbrSameAsDeliveryNbr) {
        this.returnNbrSameAsDeliveryNbr = returnNbrSameAsDeliveryNbr;
    }

    public boolean isInvoiceNbrSameAsReturnNbr() {
        return invoiceNbrSameAsReturnNbr;
    }

    public void setInvoiceNbrSameAsReturnNbr(boolean invoiceNbrSameAsReturnNbr) {
        this.invoiceNbrSameAsReturnNbr = invoiceNbrSameAsReturnNbr;
    }

    public boolean isReturnInvNbrRequired() {
        return returnInvNbrRequired;
    }

    public void setReturnInvNbrRequired(boolean returnInvNbrRequired) {
        this.returnInvNbrRequired = returnInvNbrRequired;
    }

    public boolean isReturnInvNbrTypeNbr() {
        return returnInvNbrTypeNbr;
    }

    public void setReturnInvNbrTypeNbr(boolean returnInvNbrTypeNbr) {
        this.returnInvNbrTypeNbr = returnInvNbrTypeNbr;
    }

    public boolean isReturnDeliveryNbrRequired() {
        return returnDeliveryNbrRequired;
    }

    public void setReturnDeliveryNbrRequired(boolean returnDeliveryNbrRequired) {
        this.returnDeliveryNbrRequired = returnDeliveryNbrRequired;
    }

    public boolean isReturnHasDeliveryNbr() {
        return returnHasDeliveryNbr;
    }

    public void setReturnHasDeliveryNbr(boolean returnHasDeliveryNbr) {
        this.returnHasDeliveryNbr = returnHasDeliveryNbr;
    }

    public boolean isReturnReasonRequired() {
        return returnReasonRequired;
    }

    public void setReturnReasonRequired(boolean returnReasonRequired) {
        this.returnReasonRequired = returnReasonRequired;
    }

    public boolean isReturnDriverRequired() {
        return returnDriverRequired;
    }

    public void setReturnDriverRequired(boolean returnDriverRequired) {
        this.returnDriverRequired = returnDriverRequired;
    }

    public boolean isReturnSalesmenRequired() {
        return returnSalesmenRequired;
    }

    public void setReturnSalesmenRequired(boolean returnSalesmenRequired) {
        this.returnSalesmenRequired = returnSalesmenRequired;
    }

    public boolean isReturnImagesRequired() {
        return returnImagesRequired;
    }

    public void setReturnImagesRequired(boolean returnImagesRequired) {
        this.returnImagesRequired = returnImagesRequired;
    }

    public boolean isRemoveReturnsInvoiceNumber() {
        return removeReturnsInvoiceNumber;
    }

    public void setRemoveReturnsInvoiceNumber(boolean removeReturnsInvoiceNumber) {
        this.removeReturnsInvoiceNumber = removeReturnsInvoiceNumber;
    }

    public boolean isCanManualDelivery() {
        return canManualDelivery;
    }

    public void setCanManualDelivery(boolean canManualDelivery) {
        this.canManualDelivery = canManualDelivery;
    }

    /**
     * Reflects the constructor's decision, or whatever value JSON binding supplied.
     */
    public boolean isCanAutomatedDelivery() {
        return canAutomatedDelivery;
    }

    public void setCanAutomatedDelivery(boolean canAutomatedDelivery) {
        this.canAutomatedDelivery = canAutomatedDelivery;
    }

    public boolean isRemoveDeliverySignature() {
        return removeDeliverySignature;
    }

    public void setRemoveDeliverySignature(boolean removeDeliverySignature) {
        this.removeDeliverySignature = removeDeliverySignature;
    }

    /**
     * Holds the preference copied in the delivery block. It stays false when the delivery module
     * is off, even if the preference itself is true.
     */
    public boolean isRemoveAutomatedReturn() {
        return removeAutomatedReturn;
    }

    public void setRemoveAutomatedReturn(boolean removeAutomatedReturn) {
        this.removeAutomatedReturn = removeAutomatedReturn;
    }

    /**
     * This may return null, as explained at the field. It is not converted to an empty list.
     */
    public List<ReasonBean> getDeliveryReasonList() {
        return deliveryReasonList;
    }

    public void setDeliveryReasonList(List<ReasonBean> deliveryReasonList) {
        this.deliveryReasonList = deliveryReasonList;
    }

    public List<SignatoryBean> getDeliverySignatoryList() {
        return deliverySignatoryList;
    }

    public void setDeliverySignatoryList(List<SignatoryBean> deliverySignatoryList) {
        this.deliverySignatoryList = deliverySignatoryList;
    }

    public boolean isDeliveryHasSignature() {
        return deliveryHasSignature;
    }

    public void setDeliveryHasSignature(boolean deliveryHasSignature) {
        this.deliveryHasSignature = deliveryHasSignature;
    }

    public boolean isDeliveryNbrRequired() {
        return deliveryNbrRequired;
    }

    public void setDeliveryNbrRequired(boolean deliveryNbrRequired) {
        this.deliveryNbrRequired = deliveryNbrRequired;
    }

    public boolean isDeliveryNbrTypeNbr() {
        return deliveryNbrTypeNbr;
    }

    public void setDeliveryNbrTypeNbr(boolean deliveryNbrTypeNbr) {
        this.deliveryNbrTypeNbr = deliveryNbrTypeNbr;
    }

    public boolean isDeliveryInvNbrRequired() {
        return deliveryInvNbrRequired;
    }

    public void setDeliveryInvNbrRequired(boolean deliveryInvNbrRequired) {
        this.deliveryInvNbrRequired = deliveryInvNbrRequired;
    }

    public boolean isDeliveryInvNbrTypeNbr() {
        return deliveryInvNbrTypeNbr;
    }

    public void setDeliveryInvNbrTypeNbr(boolean deliveryInvNbrTypeNbr) {
        this.deliveryInvNbrTypeNbr = deliveryInvNbrTypeNbr;
    }

    public boolean isDeliveryInvDateRequired() {
        return deliveryInvDateRequired;
    }

    public boolean isInvoiceNbrSameAsDeliveryNbr() {
        return invoiceNbrSameAsDeliveryNbr;
    }

    public void setInvoiceNbrSameAsDeliveryNbr(boolean invoiceNbrSameAsDeliveryNbr) {
        this.invoiceNbrSameAsDeliveryNbr = invoiceNbrSameAsDeliveryNbr;
    }

    public void setDeliveryInvDateRequired(boolean deliveryInvDateRequired) {
        this.deliveryInvDateRequired = deliveryInvDateRequired;
    }

    public boolean isDeliveryDriverRequired() {
        return deliveryDriverRequired;
    }

    public void setDeliveryDriverRequired(boolean deliveryDriverRequired) {
        this.deliveryDriverRequired = deliveryDriverRequired;
    }

    public boolean isDeliverySalesmenRequired() {
        return deliverySalesmenRequired;
    }

    public void setDeliverySalesmenRequired(boolean deliverySalesmenRequired) {
        this.deliverySalesmenRequired = deliverySalesmenRequired;
    }

    public boolean isDeliveryReasonRequired() {
        return deliveryReasonRequired;
    }

    public void setDeliveryReasonRequired(boolean deliveryReasonRequired) {
        this.deliveryReasonRequired = deliveryReasonRequired;
    }

    public boolean isDeliveryImagesRequired() {
        return deliveryImagesRequired;
    }

    public void setDeliveryImagesRequired(boolean deliveryImagesRequired) {
        this.deliveryImagesRequired = deliveryImagesRequired;
    }

    public boolean isDeliveryReturnRequired() {
        return deliveryReturnRequired;
    }

    public void setDeliveryReturnRequired(boolean deliveryReturnRequired) {
        this.deliveryReturnRequired = deliveryReturnRequired;
    }

    public boolean isDeliveryQtyNotGreaterExpectedQty() {
        return deliveryQtyNotGreaterExpectedQty;
    }

    public void setDeliveryQtyNotGreaterExpectedQty(boolean deliveryQtyNotGreaterExpectedQty) {
        this.deliveryQtyNotGreaterExpectedQty = deliveryQtyNotGreaterExpectedQty;
    }

    public boolean isDeliveryActualQtySameAsExpectedQty() {
        return deliveryActualQtySameAsExpectedQty;
    }

    public void setDeliveryActualQtySameAsExpectedQty(boolean deliveryActualQtySameAsExpectedQty) {
        this.deliveryActualQtySameAsExpectedQty = deliveryActualQtySameAsExpectedQty;
    }

    /**
     * Null unless either module was on and the drivers object existed, or JSON supplied a value.
     */
    public List<DriverBean> getDriversList() {
        return driversList;
    }

    public void setDriversList(List<DriverBean> driversList) {
        this.driversList = driversList;
    }

    /**
     * Null under the same conditions as the drivers list, but loaded from its own storage key.
     */
    public List<SalesmenBean> getSalesmenList() {
        return salesmenList;
    }

    public void setSalesmenList(List<SalesmenBean> salesmenList) {
        this.salesmenList = salesmenList;
    }

    /**
     * Returns a new instance bound from the JSON string. It returns null for null or empty input,
     * and also when parsing fails for any reason.
     */
    public static StoreVisitBeanDeliveryReturnData fromJSON(String json) {
        StoreVisitBeanDeliveryReturnData storeVisitBeanDeliveryReturnData;
        if (json != null && !json.equals("")) {
            try {
                // A fresh mapper is built on every call. With annotations disabled, the
                // class-level ignore and include annotations have no effect on this read, so the
                // unknown-properties switch is what keeps extra keys from failing.
                JsonMapper objectMapper = JsonMapper.builder()
                        .configure(
                                DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
                                false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();
                // The TypeReference names this same class, so properties bind through the public
                // no-argument constructor and setters. Missing keys keep the field defaults.
                storeVisitBeanDeliveryReturnData = objectMapper.readValue(json,
                        new TypeReference<StoreVisitBeanDeliveryReturnData>() {
                        });

                return storeVisitBeanDeliveryReturnData;

            } catch (Exception | OutOfMemoryError e) {
                // OutOfMemoryError is caught along with exceptions. The log entry records the
                // first stack frame's line number and class, the message, and the raw JSON, and is
                // handed to JsonLogs before falling through to return null.
                Throwable throwable = e;
                LogsObject logsObject = new LogsObject("StoreVisitBeanDeliveryReturnData fromJSON Exception line " + throwable.getStackTrace()[0].getLineNumber() + ", Class Name: " + throwable.getStackTrace()[0].getClassName() + " , Message: " + throwable.getMessage(), json);
                new JsonLogs(logsObject);
            }
        }
        // Reached for null or empty input, and after any caught failure has been logged.
        return null;
    }

    /**
     * Delegates to the inherited toJSON, passing the class name as its argument.
     */
    public String toJSON() {
        return toJSON("StoreVisitBeanDeliveryReturnData");
    }
}
