/*
 * Records one branch visit: an id, a main and an alternate branch name, a check-in time and a
 * visit date. It converts itself to and from JSON with a new Jackson mapper on each call. The
 * five-argument constructor fills every field through the setters, while Jackson uses the
 * no-argument constructor when reading. For IComparatorDate it supplies the visit date as
 * milliseconds and no Date. Conversion failures are logged through LogsObject and JsonLogs and
 * reported as null or "".
 */
package com.ixrivex.fieldForce.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.interfaces.IComparatorDate;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * This class's own mappers disable annotations, so these two apply only when the bean goes through
 * an annotation-aware mapper.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OpenedStoreBean implements Serializable, IComparatorDate {

    private Long        id;
    private String      branchName,
                        branchAltName;
    /**
     * Under default settings both Calendar fields are written as millisecond timestamps, so their
     * time zone is not carried in the JSON.
     */
    private Calendar    checkinTime,
                        visitDate;

    /**
     * readValue in fromJSON needs this constructor; it creates the bean empty and then fills it
     * through the setters.
     */
    public OpenedStoreBean() {}

    /**
     * Any argument may be null; each one is stored unchanged through its setter.
     */
    public OpenedStoreBean(Long icId, String name, String altName, Calendar chkInTime, Calendar visDate) {
        this.setId(icId);
        this.setBranchName(name);
        this.setBranchAltName(altName);
        this.setCheckinTime(chkInTime);
        this.setVisitDate(visDate);
    }

    // setters/getters --------------------------------------------

    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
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

    public Calendar getCheckinTime() {
        return checkinTime;
    }
    public void setCheckinTime(Calendar checkinTime) {
        this.checkinTime = checkinTime;
    }

    public Calendar getVisitDate() {
        return visitDate;
    }
    public void setVisitDate(Calendar visitDate) {
        this.visitDate = visitDate;
    }

    // support methods --------------------------------------------

    public String getDisplayName(Boolean useMainName) {
        // Unboxing a null useMainName throws NullPointerException. When it is false, a null or
        // empty branchAltName falls back to branchName.
        return useMainName
                ? branchName
                : (branchAltName == null || branchAltName.isEmpty()
                ? branchName
                : branchAltName);
    }

    // function to convert json text to object --------------------

    public static OpenedStoreBean fromJSON(String json) {
        ObjectMapper mapper;
        // Null or "" returns null without logging; any other input that fails to parse is logged
        // first.
        if (json != null && !json.equals(""))
        {
            try {
                mapper = JsonMapper
                        .builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();

                return mapper.readValue(json, new TypeReference<OpenedStoreBean>() {});
            }
            catch (Exception | OutOfMemoryError e) {
                LogsObject logsObject = new LogsObject(
                        "OpenedStoreBean fromJSON Exception line "
                                + e.getStackTrace()[0].getLineNumber() + ", "
                                + "Class Name: "
                                + e.getStackTrace()[0].getClassName() + " , "
                                + "Message: "
                                + e.getMessage(),
                        json
                );

                new JsonLogs(logsObject);
            }
        }
        return null;
    }

    // function to convert object to json text --------------------

    public String toJSON() {
        String txt;
        ObjectMapper mapper;
        try {
            mapper = JsonMapper
                    .builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build();

            txt = mapper.writeValueAsString(this);
        }
        catch (Exception | OutOfMemoryError e) {
            LogsObject logsObject = new LogsObject(
                    "OpenedStoreBean",
                    "toJSON Exception line "
                            + e.getStackTrace()[0].getLineNumber() + ", "
                            + "Class Name: "
                            + e.getStackTrace()[0].getClassName() + " , "
                            + "Message: "
                            + e.getMessage()
            );

            new JsonLogs(logsObject);
            // "" marks a failed conversion.
            txt = "";
        }
        return txt;
    }

    @Override
    public Long getFieldMilliseconds() {
        // Returns null if visitDate was never set. checkinTime plays no part in
        // this value.
        return getVisitDate() == null ? null : getVisitDate().getTimeInMillis();
    }

    @Override
    public Date getFieldDate() {
        // This always returns null, whatever checkinTime or visitDate hold.
        return null;
    }
}
