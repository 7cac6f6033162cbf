/*
 * Carries a single HStoreVisitBean under the JSON key "visit" rather than "data", with
 * ResponseBean's status and message.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.history.HStoreVisitBean;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HStoreVisitResponse extends ResponseBean implements Serializable {

    private HStoreVisitBean visit;

    public HStoreVisitResponse() {

    }

    public HStoreVisitResponse(String status, String message) {
        super(status, message);
    }

    /**
     * The property name comes from this getter and setter pair, so renaming them changes the JSON
     * key that clients see.
     */
    public HStoreVisitBean getVisit() {
        return visit;
    }

    public void setVisit(HStoreVisitBean visit) {
        this.visit = visit;
    }
}
