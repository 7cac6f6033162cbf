/*
 * Carries one log line's title, message and timestamp and turns itself into a JSON string. The
 * two-argument constructor leaves dateTime null until setDateTime is called.
 */
package com.ixrivex.fieldForce.objects.logs;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;

import java.io.Serializable;

/**
 * One log entry: a title (where it happened), a message (what happened) and the time it was
 * written, stamped by LogsHelper just before the entry is appended to its log file as one JSON
 * line.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LogsObject implements Serializable {

    private String title;
    private String message;
    /**
     * A plain string, so its format is whatever the caller passes to setDateTime.
     */
    private String dateTime;

    public LogsObject() {
    }

    public LogsObject(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * Unlike the beans' toJSON, a failure is not logged here (logging it would write another
     * LogsObject): it is thrown, and the writer drops the entry.
     */
    public String toJSON() throws JsonProcessingException {
        // A new mapper is built on each call. With USE_ANNOTATIONS off, the class-level NON_NULL
        // rule is not applied here, so a null field such as an unset dateTime is written as null
        // rather than left out.
        JsonMapper mapper = JsonMapper.builder()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .configure(MapperFeature.USE_ANNOTATIONS, false)
                .build();
        return mapper.writeValueAsString(this);
    }
}
