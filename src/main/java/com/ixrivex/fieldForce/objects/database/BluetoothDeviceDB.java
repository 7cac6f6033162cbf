/*
 * Stores an address string and an optional font size, and converts them to and from JSON with
 * Jackson. Both fields start null and are set only through the setters or by fromJSON, which
 * builds the object with the implicit no-argument constructor and applies each key it recognizes.
 * Failures are caught, logged, and turned into null or an empty string.
 */
package com.ixrivex.fieldForce.objects.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

/**
 * Bluetooth Device Database Structure.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BluetoothDeviceDB {
    private String address;
    /**
     * Boxed Integer, so a missing size stays null instead of 0. Callers that unbox it must check
     * for null first.
     */
    private Integer fontSize;

    /**
     * May return null when no size was set or the JSON lacked "fontSize".
     */
    public Integer getFontSize() {
        return fontSize;
    }

    public void setFontSize(Integer fontSize) {
        this.fontSize = fontSize;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    //JSON Utils.

    /**
     * To create the object from JSON String.
     * @param json JSON Format.
     * @return BluetoothDeviceDB Object, null when the input is empty or error/exception is occurred.
     */
    public static BluetoothDeviceDB fromJSON(String json) {
        // Null or "" input returns null without parsing.
        if (json != null && !json.equals("")) {
            try {
                JsonMapper mapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build();

                // Keys other than "address" and "fontSize" are skipped rather than failing the
                // read, because unknown-property failure is turned off.
                return mapper.readValue(json, new TypeReference<BluetoothDeviceDB>() {});
            } catch (Exception | OutOfMemoryError ex) {
                // Logs the top stack frame's class and position, the exception message, and the
                // input text.
                LogsObject logsObject = new LogsObject("BluetoothDeviceDB fromJSON Exception line " + ex.getStackTrace()[0].getLineNumber() + ", Class Name: " + ex.getStackTrace()[0].getClassName() + " , Message: " + ex.getMessage(), json);
                new JsonLogs(logsObject);
            }
        }
        return null;
    }

    /**
     * To Create the JSON String from BluetoothDeviceDB Object.
     * @return Pure JSON String of BluetoothDeviceDB, empty String when error/exception is occurred.
     */
    public String toJSON() {
        String jsonVal;

        try {
            JsonMapper mapper = JsonMapper.builder()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .configure(MapperFeature.USE_ANNOTATIONS, false)
                .build();
            // With annotations off, an unset address is written as "address":null rather than left
            // out.
            jsonVal = mapper.writeValueAsString(this);
        } catch (Exception | OutOfMemoryError ex) {
            LogsObject logsObject = new LogsObject("BluetoothDeviceDB", "toJSON Exception line " + ex.getStackTrace()[0].getLineNumber() + ", Class Name: " + ex.getStackTrace()[0].getClassName() + " , Message: " + ex.getMessage());
            new JsonLogs(logsObject);

            // Failure yields an empty string, not null.
            jsonVal = "";
        }
        return jsonVal;
    }
}
