/*
 * Holds one location sample as boxed numbers, so a missing coordinate or time stays null and is
 * left out of the JSON; unknown keys are ignored on read.
 */
package com.ixrivex.fieldForce.objects.gps;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * One tracked location of the user: latitude, longitude and the time it was taken (epoch
 * millis). Kept in NotSyncedLocationsDB until GpsUtilities.syncTrackingLocationData posts the
 * list to mobile/tracking/user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GpsTrackPoint implements Serializable {

    private Double latitude;
    private Double longitude;
    /**
     * Stored as a Long because epoch milliseconds exceed the int range.
     */
    private Long dateTime;

    public GpsTrackPoint() {
    }

    /**
     * Sets all three values at once; passing null for any of them leaves that key out of the JSON.
     */
    public GpsTrackPoint(Double latitude, Double longitude, Long dateTime) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.dateTime = dateTime;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Long getDateTime() {
        return dateTime;
    }

    public void setDateTime(Long dateTime) {
        this.dateTime = dateTime;
    }
}
