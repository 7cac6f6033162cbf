/*
 * Carries one employee's settings and four document counters, converts itself to and from JSON,
 * and formats a counter as zero-padded text. Each conversion builds its own mapper with
 * annotations disabled, so the class-level JsonInclude and JsonIgnoreProperties are not consulted;
 * unknown input properties are skipped through FAIL_ON_UNKNOWN_PROPERTIES instead. A failed
 * conversion is logged through LogsObject and JsonLogs and reported as null or "".
 * generateSequence is static and reads no instance state.
 */
package com.ixrivex.fieldForce.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

import java.io.Serializable;
import java.util.Date;

/**
 * User object, uses "Jackson" json to convert object to text and text to object.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EmployeeBean implements Serializable {

    /**
     * Every field is a wrapper type, so a property missing from the JSON leaves null rather than 0
     * or false.
     */
    private String      employeeNumber,
                        phone,
                        appVersion;
    private Integer     id,
                        employeeType,
                        appVersionCode,
                        scheduleUpdate,
                        cycle;
    /**
     * These Long counters are the kind of value generateSequence formats; no method of this class
     * changes them.
     */
    private Long        saleOrderSequence,
                        saleInvoiceSequence,
                        receiptSequence,
                        creditNoteSequence;
    /**
     * Under Jackson defaults this Date is written as a millisecond timestamp number and read back
     * from one.
     */
    private Date        lastUpdateDate;
    private Boolean     autoExtendSched;

    // getters/setters --------------------------------------------

    public Integer getId() {
        return id;
    }
    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getEmployeeType() {
        return employeeType;
    }
    public void setEmployeeType(Integer employeeType) {
        this.employeeType = employeeType;
    }

    public String getEmployeeNumber() {
        return employeeNumber;
    }
    public void setEmployeeNumber(String employeeNumber) {
        this.employeeNumber = employeeNumber;
    }

    public String getPhone() {
        return phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAppVersion() {
        return appVersion;
    }
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public Integer getAppVersionCode() {
        return appVersionCode;
    }
    public void setAppVersionCode(Integer appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public Integer getScheduleUpdate() {
        return scheduleUpdate;
    }
    public void setScheduleUpdate(Integer scheduleUpdate) {
        this.scheduleUpdate = scheduleUpdate;
    }

    public Boolean getAutoExtendSched() {
        return autoExtendSched;
    }
    public void setAutoExtendSched(Boolean autoExtendSched) {
        this.autoExtendSched = autoExtendSched;
    }

    public Integer getCycle() {
        return cycle;
    }
    public void setCycle(Integer cycle) {
        this.cycle = cycle;
    }

    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }
    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public Long getSaleInvoiceSequence() {
        return saleInvoiceSequence;
    }
    public void setSaleInvoiceSequence(Long saleInvoiceSequence) {
        this.saleInvoiceSequence = saleInvoiceSequence;
    }

    public Long getSaleOrderSequence() {
        return saleOrderSequence;
    }
    public void setSaleOrderSequence(Long saleOrderSequence) {
        this.saleOrderSequence = saleOrderSequence;
    }

    public Long getReceiptSequence() {
        return receiptSequence;
    }
    public void setReceiptSequence(Long receiptSequence) {
        this.receiptSequence = receiptSequence;
    }

    public Long getCreditNoteSequence() {
        return creditNoteSequence;
    }
    public void setCreditNoteSequence(Long creditNoteSequence) {
        this.creditNoteSequence = creditNoteSequence;
    }

    // function to convert json text to object --------------------

    public static EmployeeBean fromJSON(String json) {
        ObjectMapper mapper;
        // Null or "" returns null without logging; other blank or malformed text is logged, then
        // null is returned.
        if (json != null && !json.equals(""))
        {
            try {
                mapper = JsonMapper
                        .builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();

                return mapper.readValue(json, new TypeReference<EmployeeBean>() {});
            }
            catch (Exception e) {
                LogsObject logsObject = new LogsObject(
                        "EmployeeBean fromJSON Exception line "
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

            // Because annotations are off, null fields appear as JSON nulls.
            txt = mapper.writeValueAsString(this);
        }
        catch (Exception e) {
            LogsObject logsObject = new LogsObject(
                    "EmployeeBean",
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

    // function to generate sequence ------------------------------

    public static String generateSequence(Long sequence) {
        // String.valueOf turns a null Long into the text "null", which has length 4, giving
        // "0null". A minus sign counts toward the width, so -5 gives "000-5".
        String txt = String.valueOf(sequence);
        // The target width is five characters; shorter values are left-padded with zeros.
        String format = "00000";
        
        // For values longer than five characters, the builder gets one zero per character, and
        // substring(txt.length()) of it is always empty. The result is therefore the digits alone,
        // so 1234567 gives "1234567".
        if (txt.length() > format.length()) {
            StringBuilder bigger = new StringBuilder();
            for (int x = 0; x < txt.length(); x++) {
                bigger.append(0);
            }

            format = bigger.substring(txt.length()) + sequence;
        }
        else {
            // A short value drops one zero from "00000" for each of its characters and appends
            // itself. For 42, txt is "42", "00000".substring(2) is "000", and the result is
            // "00042". Exactly five digits, such as 12345, get no padding.
            format = format.substring(txt.length()) + sequence;
        }

        return format;
    }
}
