/*
 * Generic envelope whose "data" may hold any value, with status and message coming from
 * ResponseBean.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GeneralResponseBean extends ResponseBean implements Serializable {

    /**
     * Typed as Object, so Jackson writes it by its runtime type, and on read turns JSON objects
     * into maps and JSON arrays into lists.
     */
    private Object data;

    public GeneralResponseBean() {

    }

    public GeneralResponseBean(String status, String message) {
        super(status, message);
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
