/*
 * Holds one closing status as an Integer id and a name; with no alternate name, one name serves
 * every language.
 */
package com.ixrivex.fieldForce.objects.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * A status an assignment can be closed with.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AssignmentStatusBean implements Serializable {

    /**
     * Both fields stay null when their keys are missing and are then left out on write.
     */
    private Integer id;
    private String name;

    public AssignmentStatusBean() {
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
}
