/*
 * Response envelope holding a list of MovementTypes under "data", together with ResponseBean's
 * status and message.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.promoter.MovementTypes;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MovementTypesResponse extends ResponseBean implements Serializable {

    private List<MovementTypes> data;

    public MovementTypesResponse() {

    }

    /**
     * Passes status and message to ResponseBean and leaves data null, so the serialized form has
     * no "data" key.
     */
    public MovementTypesResponse(String status, String message) {
        super(status, message);
    }

    public List<MovementTypes> getData() {
        return data;
    }

    public void setData(List<MovementTypes> data) {
        this.data = data;
    }
}
