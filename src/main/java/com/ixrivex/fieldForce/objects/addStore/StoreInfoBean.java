/*
 * Holds one client row in two shapes: as read from the server, with id and branchId set, or as
 * created on the device through the eight-argument constructor, where the caller passes the local
 * id and the form bean and leaves branch-only data empty. Jackson fills the server shape through
 * the no-argument constructor and setters, skipping unknown keys. When the bean is written, every
 * null field is left out. getDisplayBranchName picks the shown name for the current language.
 */
package com.ixrivex.fieldForce.objects.addStore;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.addNewClient.DynamicCustomFormInfoBean;

import java.io.Serializable;

/**
 * A client (branch) of the employee (mobile/general/employee-branches, kept in ClientsListDB):
 * branch company id, branch id and names, reference, "lat,lng" location, distributor, price list,
 * VAT flag and the contact and address details shown on the client screen. A client added on the
 * device has no branch id; it carries its local newStoreId and the dynamic form it was created
 * with.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreInfoBean implements Serializable {

    /**
     * The branch company id; the eight-argument constructor never sets it, so it stays null for
     * clients made on the device.
     */
    private Integer id;
    private Integer branchId;
    private String name;
    private String altName;
    private String branchReferenceNumber;
    /**
     * One string holding both coordinates; nothing here splits or checks it, so callers parse it
     * themselves.
     */
    private String latLng;
    private Integer distributorId;
    /**
     * A Long, while distributorId and branchId are Integer; all are boxed and stay null when the
     * reply leaves them out.
     */
    private Long priceListId;
    /**
     * A null here means the reply had no flag; unboxing it in a condition throws
     * NullPointerException.
     */
    private Boolean isVatEnabled;
    private String contactName;
    private String contactNumber;
    private String area;
    private String street;
    private String building;
    private String floor;
    private String mobile;
    private String phone;
    private String vatNumber;
    private Long newStoreId;
    /**
     * Stored by reference, not copied, so changes made to the passed form bean after construction
     * show here too.
     */
    private DynamicCustomFormInfoBean dynamicCustomFormInfoBean;

    public StoreInfoBean() {
    }

    /**
     * Sets only these eight fields; id, priceListId, isVatEnabled and the contact and address
     * fields stay null. For example, new StoreInfoBean(5L, form, null, "Shop", null, "R1",
     * "1.5,2.5", 2) writes JSON with newStoreId 5 and no branchId or altName key, because NON_NULL
     * drops null fields.
     */
    public StoreInfoBean(Long newStoreId, DynamicCustomFormInfoBean dynamicCustomFormInfoBean, Integer branchId, String name, String altName, String branchReferenceNumber, String latLng, Integer distributorId) {
        this.newStoreId = newStoreId;
        this.dynamicCustomFormInfoBean = dynamicCustomFormInfoBean;
        this.branchId = branchId;
        this.name = name;
        this.altName = altName;
        this.branchReferenceNumber = branchReferenceNumber;
        this.latLng = latLng;
        this.distributorId = distributorId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getBranchId() {
        return branchId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAltName() {
        return altName;
    }

    public void setAltName(String altName) {
        this.altName = altName;
    }

    public String getBranchReferenceNumber() {
        return branchReferenceNumber;
    }

    public void setBranchReferenceNumber(String branchReferenceNumber) {
        this.branchReferenceNumber = branchReferenceNumber;
    }

    public String getLatLng() {
        return latLng;
    }

    public void setLatLng(String latLng) {
        this.latLng = latLng;
    }

    public Integer getDistributorId() {
        return distributorId;
    }

    public void setDistributorId(Integer distributorId) {
        this.distributorId = distributorId;
    }

    public Long getPriceListId() {
        return priceListId;
    }

    public void setPriceListId(Long priceListId) {
        this.priceListId = priceListId;
    }

    /**
     * The getIsVatEnabled and setIsVatEnabled pair makes Jackson use the JSON name isVatEnabled.
     */
    public Boolean getIsVatEnabled() {
        return isVatEnabled;
    }

    public void setIsVatEnabled(Boolean isVatEnabled) {
        this.isVatEnabled = isVatEnabled;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVatNumber() {
        return vatNumber;
    }

    public void setVatNumber(String vatNumber) {
        this.vatNumber = vatNumber;
    }

    public Long getNewStoreId() {
        return newStoreId;
    }

    public void setNewStoreId(Long newStoreId) {
        this.newStoreId = newStoreId;
    }

    public DynamicCustomFormInfoBean getDynamicCustomFormInfoBean() {
        return dynamicCustomFormInfoBean;
    }

    public void setDynamicCustomFormInfoBean(DynamicCustomFormInfoBean dynamicCustomFormInfoBean) {
        this.dynamicCustomFormInfoBean = dynamicCustomFormInfoBean;
    }

    /**
     * Returns name in the default language; otherwise altName, falling back to name when it is
     * null or empty.
     */
    public String getDisplayBranchName(Boolean isDefaultLanguage) {
        // Unboxes isDefaultLanguage, so null throws NullPointerException; with false and altName
        // null the name is returned, and with false and altName "Branch B" that alt name is
        // returned.
        if (isDefaultLanguage) return this.name;
        else {
            if (this.altName == null || this.altName.isEmpty())
                return this.name;
            else
                return this.altName;
        }
    }
}
