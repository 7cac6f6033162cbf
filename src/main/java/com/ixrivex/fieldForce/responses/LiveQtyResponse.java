/*
 * Returns one BigDecimal value as "data" along with ResponseBean's status and message.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LiveQtyResponse extends ResponseBean implements Serializable {

    /**
     * BigDecimal keeps the exact decimal text it was read from; Jackson emits it as a JSON number,
     * so 2.50 stays 2.50 rather than passing through a double.
     */
    private BigDecimal data;

    public LiveQtyResponse() {

    }

    public LiveQtyResponse(String status, String message) {
        super(status, message);

    }

    public BigDecimal getData() {
        return data;
    }

    public void setData(BigDecimal data) {
        this.data = data;
    }
}
