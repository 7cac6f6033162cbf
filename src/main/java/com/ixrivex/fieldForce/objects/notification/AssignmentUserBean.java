/*
 * Holds one user choice with an Integer id, a name and an altname, plus a selection flag kept on
 * the client.
 */
package com.ixrivex.fieldForce.objects.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * A user an assignment can be sent to. isSelected is the pick state of the send-to list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AssignmentUserBean implements Serializable {

    private Integer id;
    private String name;
    private String altname;
    /**
     * Primitive, so it starts false and, unlike the wrapper fields, is never null. NON_NULL
     * therefore never drops it. Jackson writes and reads it under the key isSelected through
     * getIsSelected and setIsSelected.
     */
    private boolean isSelected;

    public AssignmentUserBean() {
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

    public String getAltname() {
        return altname;
    }

    public void setAltname(String altname) {
        this.altname = altname;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
