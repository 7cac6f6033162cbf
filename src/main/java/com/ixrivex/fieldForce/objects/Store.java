/*
 * Carries one store and its visit details: branch identity and names with localized variants,
 * schedule times and visit length limits, the target user, visit flags, pricing and tax settings,
 * and location. getStore is the factory that fills identity, pricing and location and stamps the
 * current time into checkInTimeVisitDate. Fields marked JsonIgnore stay local and are not written
 * to or read from JSON, and null fields are left out on output. The getDisplay methods pick
 * default or localized text by one shared rule, and getFieldId exposes priority through
 * IComparatorId.
 */
package com.ixrivex.fieldForce.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.interfaces.IComparatorId;
import com.ixrivex.fieldForce.objects.addNewClient.DynamicCustomFormInfoBean;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Store implements Serializable, Cloneable, IComparatorId {
    private Long id;
    private Integer branchId;
    private Integer branchCompanyId;
    private Integer storeId;
    private String branchName;
    private String altbranchName;
    private String branchReferenceNumber;
    private Date scheduleDate;
    private Integer storeVisit;
    private Boolean isCanceled;
    private Integer priority;
    private String startTime;
    private String endTime;
    private Integer minTimePerVisit;
    private Integer maxTimePerVisit;
    private Integer targetUserId;
    private String targetUserName;
    private String targetUserAltName;
    /**
     * A new Store counts as planned and with restrictions in force until set otherwise; as
     * primitives, both flags are always serialized.
     */
    private boolean planned = true;
    private boolean byPassRestrictions = false;
    private Integer visitTypeId;
    /**
     * Calendar is mutable, and clone copies only the reference, so a clone and its source share
     * this object, as they do scheduleDate.
     */
    private Calendar checkInTimeVisitDate;
    private String latLong;
    private Integer userId;
    private String userName;
    /**
     * dayNumber, dayName and altDayName are ignored by Jackson, so they must be filled locally
     * after deserialization; getDisplayDayName reads the two names.
     */
    @JsonIgnore
    private Integer dayNumber;
    @JsonIgnore
    private String dayName;
    @JsonIgnore
    private String altDayName;    //  localized day name
    private Long priceList;
    private Boolean isVatEnabled; //  tax flag
    /**
     * newStoreId and the custom form bean are likewise kept out of JSON and exist only on the
     * local object.
     */
    @JsonIgnore
    private Long newStoreId;
    @JsonIgnore
    private DynamicCustomFormInfoBean dynamicCustomFormInfoBean;
    /**
     * These primitive flags default to false and are ignored by Jackson, so they never travel in a
     * payload and a deserialized Store always has them false.
     */
    @JsonIgnore
    private boolean isNewStore = false; //flag to identify whether this is existing store or new store
    @JsonIgnore
    private boolean isOffSiteVisit = false; //flag to identify whether store is done during On site or Off-site visit
    @JsonIgnore
    private boolean isAddedOffline = false; //flag to identify whether store was added offline or not
    private Integer distributorId;

    public Store() {
    }

    //  get store object
    public static Store getStore(Long id, Integer storeId, Integer branchCompanyId, Integer branchId, String branchName,
                                 String altBranchName, String branchReferenceNumber, String latLong,
                                 Integer distributorId, Long priceList, Boolean isVatEnabled) {
        // Builds a fresh store from lookup values. Fields not passed, such as scheduleDate,
        // priority and visitTypeId, stay null, while planned stays true and byPassRestrictions
        // stays false.
        Store store = new Store();
        store.setId(id);
        store.setBranchCompanyId(branchCompanyId);
        store.setBranchId(branchId);
        store.setBranchName(branchName);
        store.setAltbranchName(altBranchName);
        store.setBranchReferenceNumber(branchReferenceNumber);
        store.setStoreId(storeId);
        // The check-in time is taken when the factory runs rather than supplied by the caller, so
        // each call gets its own current Calendar.
        store.setCheckInTimeVisitDate(DateTimeHelper.getCurrentCalendar());
        store.setLatLong(latLong);
        store.setDistributorId(distributorId);
        store.setPriceList(priceList);
        store.setIsVatEnabled(isVatEnabled);
        return store;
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

    public Integer getBranchCompanyId() {
        return branchCompanyId;
    }

    public void setBranchCompanyId(Integer branchCompanyId) {
        this.branchCompanyId = branchCompanyId;
    }

    public Integer getStoreId() {
        return storeId;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getAltbranchName() {
        return altbranchName;
    }

    public void setAltbranchName(String altbranchName) {
        this.altbranchName = altbranchName;
    }

    public String getBranchReferenceNumber() {
        return branchReferenceNumber;
    }

    public void setBranchReferenceNumber(String storeReference) {
        this.branchReferenceNumber = storeReference;
    }

    public Date getScheduleDate() {
        return scheduleDate;
    }

    public void setScheduleDate(Date scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    public Integer getStoreVisit() {
        return storeVisit;
    }

    public void setStoreVisit(Integer storeVisit) {
        this.storeVisit = storeVisit;
    }

    public Boolean getIsCanceled() {
        return isCanceled;
    }

    public void setIsCanceled(Boolean isCanceled) {
        this.isCanceled = isCanceled;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Integer getMinTimePerVisit() {
        return minTimePerVisit;
    }

    public void setMinTimePerVisit(Integer minTimePerVisit) {
        this.minTimePerVisit = minTimePerVisit;
    }

    public Integer getMaxTimePerVisit() {
        return maxTimePerVisit;
    }

    public void setMaxTimePerVisit(Integer maxTimePerVisit) {
        this.maxTimePerVisit = maxTimePerVisit;
    }

    public Integer getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(Integer targetUserId) {
        this.targetUserId = targetUserId;
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    public void setTargetUserName(String targetUserName) {
        this.targetUserName = targetUserName;
    }

    public String getTargetUserAltName() {
        return targetUserAltName;
    }

    public void setTargetUserAltName(String targetUserAltName) {
        this.targetUserAltName = targetUserAltName;
    }

    public boolean isPlanned() {
        return planned;
    }

    public void setPlanned(boolean planned) {
        this.planned = planned;
    }

    public boolean isByPassRestrictions() {
        return byPassRestrictions;
    }

    public void setByPassRestrictions(boolean byPassRestrictions) {
        this.byPassRestrictions = byPassRestrictions;
    }

    public Integer getVisitTypeId() {
        return visitTypeId;
    }

    public void setVisitTypeId(Integer visitTypeId) {
        this.visitTypeId = visitTypeId;
    }

    public Calendar getCheckInTimeVisitDate() {
        return checkInTimeVisitDate;
    }

    public void setCheckInTimeVisitDate(Calendar checkInTimeVisitDate) {
        this.checkInTimeVisitDate = checkInTimeVisitDate;
    }

    public String getLatLong() {
        return latLong;
    }

    public void setLatLong(String latLong) {
        this.latLong = latLong;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }


    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getDayNumber() {
        return dayNumber;
    }

    public void setDayNumber(Integer dayNumber) {
        this.dayNumber = dayNumber;
    }

    public String getDayName() {
        return dayName;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }


    public String getAltDayName() {
        return altDayName;
    }

    public void setAltDayName(String altDayName) {
        this.altDayName = altDayName;
    }


    public Long getPriceList() {
        return priceList;
    }

    public void setPriceList(Long priceList) {
        this.priceList = priceList;
    }

    // tax
    public Boolean getIsVatEnabled() {
        return isVatEnabled;
    }

    public void setIsVatEnabled(Boolean isVatEnabled) {
        this.isVatEnabled = isVatEnabled;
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

    public boolean getIsNewStore() {
        return isNewStore;
    }

    public void setIsNewStore(boolean newStore) {
        isNewStore = newStore;
    }

    public boolean getIsOffSiteVisit() {
        return isOffSiteVisit;
    }

    public void setIsOffSiteVisit(boolean offSiteVisit) {
        isOffSiteVisit = offSiteVisit;
    }


    public boolean getIsAddedOffline() {
        return isAddedOffline;
    }

    public void setIsAddedOffline(boolean addedOffline) {
        isAddedOffline = addedOffline;
    }


    public Integer getDistributorId() {
        return distributorId;
    }

    public void setDistributorId(Integer distributorId) {
        this.distributorId = distributorId;
    }

    //get store day name as per app's locale language
    public String getDisplayDayName(Boolean isApplicationLocaleAvailableInsideStore) {
        // A null Boolean argument throws NullPointerException on unboxing. When the argument is
        // true, the default dayName is returned. When it is false, altDayName is used if it is
        // non-null and non-empty, otherwise dayName, which may itself be null.
        if (isApplicationLocaleAvailableInsideStore) {
            return this.dayName;
        } else if (this.altDayName != null && !this.altDayName.isEmpty()) {
            return this.altDayName;
        } else {
            return this.dayName;
        }
    }

    //get store name as per app's locale language
    public String getDisplayBranchName(Boolean isApplicationLocaleAvailableInsideStore) {
        // Uses the same rule for branchName and altbranchName; for example, false with
        // altbranchName null returns branchName.
        if (isApplicationLocaleAvailableInsideStore) {
            return this.branchName;
        } else if (this.altbranchName != null && !this.altbranchName.isEmpty()) {
            return this.altbranchName;
        } else {
            return this.branchName;
        }
    }

    //get targetUser name as per app's locale language
    public String getDisplayTargetUserName(Boolean isApplicationLocaleAvailableInsideStore) {
        // Uses the same rule for targetUserName and targetUserAltName; an empty targetUserAltName
        // falls back to targetUserName.
        if (isApplicationLocaleAvailableInsideStore) {
            return this.targetUserName;
        } else if (this.targetUserAltName != null && !this.targetUserAltName.isEmpty()) {
            return this.targetUserAltName;
        } else {
            return this.targetUserName;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The superclass is Object, so this is a shallow copy. The Date, Calendar and custom form
        // bean are shared with the original, while primitives, wrappers and strings cannot be
        // changed through the clone because they are immutable or copied by value.
        return super.clone();
    }

    @Override
    public Integer getFieldId() {
        // Returns priority, not id, so IComparatorId callers see the visit priority as the field
        // id; a null priority is returned as null.
        return this.priority;
    }
}
