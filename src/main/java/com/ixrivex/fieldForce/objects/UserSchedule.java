/*
 * One day of a user's schedule: the day's name and alternate name, its number, its date, and the
 * stores planned for that day. The image id and image name are marked for Jackson to skip.
 * getDisplayDayName picks the name to show by language, and getFieldId exposes the day number for
 * IComparatorId ordering.
 */
package com.ixrivex.fieldForce.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.interfaces.IComparatorId;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UserSchedule implements Serializable, IComparatorId {

    private String dayName;
    private String altdayName;
    @JsonIgnore
    private Integer imageId;
    private Integer dayNumber;
    private Date scheduleDate;
    private List<Store> stores;
    @JsonIgnore
    private String imageName;

    /**
     * Sets only the day name and image id; every other field stays null.
     */
    public UserSchedule(String dayName, Integer imageId) {
        super();
        this.dayName = dayName;
        this.imageId = imageId;
    }

    public UserSchedule() {}

    public String getDayName() {
        return dayName;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public String getAltdayName() {
        return altdayName;
    }

    public void setAltdayName(String altdayName) {
        this.altdayName = altdayName;
    }

    public Integer getImageId() {
        return imageId;
    }

    public void setImageId(Integer imageId) {
        this.imageId = imageId;
    }

    public Integer getDayNumber() {
        return dayNumber;
    }

    public void setDayNumber(Integer dayNumber) {
        this.dayNumber = dayNumber;
    }

    public Date getScheduleDate() {
        return scheduleDate;
    }

    public void setScheduleDate(Date scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    public List<Store> getStores() {
        return stores;
    }

    public void setStores(List<Store> stores) {
        this.stores = stores;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    /**
     * @param isEnglish
     * if true returns dayName,
     * otherwise returns altdayName, or dayName if that is null or empty
     */
    public String getDisplayDayName(Boolean isEnglish) {
        // The local variable shadows the field, which is why the fields are read through this. A
        // non-English request with an empty or null altdayName falls back to dayName.
        String dayName = "";
        if(isEnglish) {
            dayName = this.dayName;
        } else {
            if(this.altdayName!=null && !this.altdayName.isEmpty()) {
                dayName = this.altdayName;
            } else {
                dayName = this.dayName;
            }
        }
        return dayName;
    }

    /**
     * IComparatorId
     */
    @Override
    public Integer getFieldId() {
        // The day number serves as the comparison id, so schedules order by day number, and a null
        // day number gives a null id.
        return this.dayNumber;
    }
}
