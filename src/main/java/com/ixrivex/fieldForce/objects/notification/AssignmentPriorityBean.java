/*
 * Holds one priority choice as an Integer id with a name. There is no alternate-language name, so
 * the same name is shown in every language.
 */
package com.ixrivex.fieldForce.objects.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * A priority an assignment can be given.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AssignmentPriorityBean implements Serializable {

    /**
     * Null if missing from the reply, and then left out when written.
     */
    private Integer id;
    private String name;

    public AssignmentPriorityBean() {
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
