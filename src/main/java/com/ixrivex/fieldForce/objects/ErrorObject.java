/*
 * Gives Jackson a target for an error reply: the no-argument constructor and the setters let it
 * fill message and description, and unknown keys are skipped rather than failing the read.
 */
package com.ixrivex.fieldForce.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * Error body of a server reply: {"message": ..., "description": ...}. Read when a reply does not
 * map to the expected response class.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ErrorObject implements Serializable {

    /**
     * Either field stays null when its key is missing from the reply, and a null field is left out
     * when the bean is written back to JSON.
     */
    private String message;
    private String description;

    public ErrorObject() {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
