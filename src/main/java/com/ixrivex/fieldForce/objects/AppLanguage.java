/*
 * Holds one language entry (id, name, abbreviation, layout direction) and converts it to and from
 * JSON with Jackson. fromJSON and toJSON each build a fresh JsonMapper that skips unknown keys and
 * ignores annotations, so binding goes only through the public getters, setters and no-arg
 * constructor. Any failure is written to the log through LogsObject and JsonLogs and then
 * swallowed. Callers therefore get null from fromJSON, or an empty string from toJSON, rather than
 * an exception.
 */
package com.ixrivex.fieldForce.objects;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;

public class AppLanguage {

    private Integer id;
    private String name;
    private String abbreviation;
    private String layoutDirection;

    public AppLanguage() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Lowercases on every read, while the field keeps the case it was set with. Because Jackson
     * serializes through getters, toJSON also writes the lowercased form: "EN" is stored, but "en"
     * is returned and written.
     */
    public String getAbbreviation() {
        if (abbreviation != null) return abbreviation.toLowerCase();
        else return null;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public String getLayoutDirection() {
        return layoutDirection;
    }

    public void setLayoutDirection(String layoutDirection) {
        this.layoutDirection = layoutDirection;
    }

    public static AppLanguage fromJSON(String jsonString) {
        // Null or empty input returns null at once, without a log entry.
        if (jsonString == null || jsonString.equals("")) return null;
        try {
            // Unknown keys in the input are skipped instead of failing, and no annotations are
            // consulted while binding.
            return JsonMapper.builder()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .configure(MapperFeature.USE_ANNOTATIONS, false)
                .build().readValue(jsonString, new TypeReference<AppLanguage>() {
                });
        } catch (Exception e) {
            // The log entry carries the first stack frame's line and class plus the raw input
            // string, so the failing payload can be inspected. The method then falls through to
            // return null.
            LogsObject logsObject = new LogsObject("AppLanguage "
                + "fromJSON " + "Exception" + " line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: "
                + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), jsonString);
            new JsonLogs(logsObject);
        }
        return null;
    }

    public String toJSON(){
        // Starts empty so that a serialization failure returns "" rather than null.
        String jsonString = "";
        try {
            jsonString = JsonMapper.builder()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .configure(MapperFeature.USE_ANNOTATIONS, false)
                .build().writeValueAsString(this);
        } catch (Exception e) {
            LogsObject logsObject = new LogsObject("AppLanguage", "toJSON " + "Exception" + " line "
                + e.getStackTrace()[0].getLineNumber() + ", Class Name: "
                + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage());
            new JsonLogs(logsObject);
        }
        return jsonString;
    }

}
