/*
 * Response wrapper whose "data" is a two-level map with Integer keys at both levels, ending in
 * lists of Long values.
 */
package com.ixrivex.fieldForce.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BranchPlacementItemsResponse extends ResponseBean{
    /**
     * JSON object keys are strings, so Jackson converts them to Integer on read:
     * {"3":{"7":[10,11]}} gives getData().get(3).get(7) equal to [10, 11].
     */
    private Map<Integer, Map<Integer, List<Long>>> data;

    public BranchPlacementItemsResponse(){
        super();
    }

    public BranchPlacementItemsResponse(String status,String message){
        super(status,message);
    }

    public Map<Integer, Map<Integer, List<Long>>> getData() {
        return data;
    }

    public void setData(Map<Integer, Map<Integer, List<Long>>> data) {
        this.data = data;
    }
}
