/*
 * A compact, JSON-friendly summary of one store visit: its id, branch names, check-in, check-out
 * and visit times, and cancellation. Two constructors copy the same nine fields from either
 * StoreVisitBean or StoreVisitBeanSync. fromJSON and toJSON turn it into text and back with
 * annotations off. For date ordering through IComparatorDate, it reports the check-out time, or
 * the visit date if there is no check-out time.
 */
package com.ixrivex.fieldForce.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.interfaces.IComparatorDate;
import com.ixrivex.fieldForce.objects.syncedVisit.v1_78_1.StoreVisitBeanSync;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SyncedStoreBean implements Serializable, IComparatorDate {

    private Long id;
    private Integer branchId;
    private String branchName;
    private String branchAltName;
    private Calendar checkinTime;
    private Calendar checkoutTime;
    private Calendar visitDate;
    private Boolean cancelled;
    /**
     * Holds the source visit's canceled date, set in both constructors.
     */
    private Calendar dateTime;

    public SyncedStoreBean() { }

    /**
     * Copies by reference, so the Calendar fields are shared with the source bean. A null bean
     * throws on the first getter call.
     */
    public SyncedStoreBean(StoreVisitBean bean) {
        this.setId(bean.getId());
        this.setBranchId(bean.getBranchId());
        this.setBranchName(bean.getBranchName());
        this.setBranchAltName(bean.getAltBranchName());
        this.setCheckinTime(bean.getCheckinTime());
        this.setCheckoutTime(bean.getCheckoutTime());
        this.setVisitDate(bean.getVisitDate());
        // The source's canceled flag goes into cancelled, and its canceled date goes into
        // dateTime.
        this.setCancelled(bean.getIsCanceled());
        this.setDateTime(bean.getCanceledDate());
    }

    public SyncedStoreBean(StoreVisitBeanSync bean) {
        this.setId(bean.getId());
        this.setBranchId(bean.getBranchId());
        this.setBranchName(bean.getBranchName());
        this.setBranchAltName(bean.getAltBranchName());
        this.setCheckinTime(bean.getCheckinTime());
        this.setCheckoutTime(bean.getCheckoutTime());
        this.setVisitDate(bean.getVisitDate());
        this.setCancelled(bean.getIsCanceled());
        this.setDateTime(bean.getCanceledDate());
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getBranchId() {
        return this.branchId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public Calendar getCheckinTime() {
        return checkinTime;
    }

    public void setCheckinTime(Calendar checkinTime) {
        this.checkinTime = checkinTime;
    }

    public Calendar getCheckoutTime() {
        return checkoutTime;
    }

    public void setCheckoutTime(Calendar checkoutTime) {
        this.checkoutTime = checkoutTime;
    }

    public Calendar getVisitDate() {
        return visitDate;
    }

    public void setVisitDate(Calendar visitDate) {
        this.visitDate = visitDate;
    }

    public Boolean getCancelled() {
        return cancelled;
    }

    public void setCancelled(Boolean cancelled) {
        this.cancelled = cancelled;
    }

    public Calendar getDateTime() {
        return dateTime;
    }

    public void setDateTime(Calendar dateTime) {
        this.dateTime = dateTime;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getBranchAltName() {
        return branchAltName;
    }

    public void setBranchAltName(String branchAltName) {
        this.branchAltName = branchAltName;
    }

    /**
     * @param isEnglish
     * if true returns branchName,
     * otherwise returns branchAltName, or branchName if that is null or empty
     */
    public String getDisplayName(Boolean isEnglish) {
        String name = "";
        // With isEnglish false, an empty or null branchAltName falls back to branchName. For
        // example, alt "" and name "A" give "A".
        if(isEnglish) {
            name = branchName;
        } else {
            if(branchAltName!=null && !branchAltName.isEmpty()) {
                name = branchAltName;
            } else {
                name = branchName;
            }
        }
        return name;
    }

    public static SyncedStoreBean fromJSON(final String jsonElement) {
        SyncedStoreBean object = null;
        if(jsonElement != null && !jsonElement.equals("")) {
            try {
                JsonMapper mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();
                object = mapper.readValue(jsonElement, new TypeReference<SyncedStoreBean>(){});
            } catch (Exception | OutOfMemoryError e) {
                // A parse failure prints the stack trace and returns null.
                e.printStackTrace();
            }
        }

        return object;
    }

    public String toJSON(){
        String jsonSstring = "";
        try {
            JsonMapper mapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build();

            // If writing fails, the stack trace is printed and the empty string is returned.
            jsonSstring = mapper.writeValueAsString(this);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }

        return jsonSstring;
    }

    @Override
    public Date getFieldDate() {
        // Reports no date for any instance; the comparison value comes from getFieldMilliseconds.
        return null;
    }

    /**
     * IComparatorDate
     */
    @Override
    public Long getFieldMilliseconds() {
        // Check-out time takes priority over the visit date. For example, check-out set gives its
        // millis; no check-out but a visit date gives the visit date's millis; neither gives null.
        Long fieldMilliseconds = null;
        if(this.getCheckoutTime() != null) {
            fieldMilliseconds = this.getCheckoutTime().getTimeInMillis();
        } else if(this.getVisitDate() != null) {
            fieldMilliseconds = this.getVisitDate().getTimeInMillis();
        }
        return fieldMilliseconds;
    }
}
