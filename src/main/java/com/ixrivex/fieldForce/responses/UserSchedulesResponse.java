/*
 * Wraps a UserSchedules payload under "data" next to the code and message that ResponseBean
 * carries. It has no logic beyond binding.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UserSchedulesResponse extends ResponseBean implements Serializable {

    private UserSchedules data;

    /**
     * Jackson's default binding creates the object through this no-argument constructor.
     */
    public UserSchedulesResponse() {
    }

    /**
     * Builds a reply that has a code and message but no data, for example an error.
     */
    public UserSchedulesResponse(String code, String message) {
        super(code, message);
    }

    public UserSchedules getData() {
        return data;
    }

    public void setData(UserSchedules data) {
        this.data = data;
    }

}
