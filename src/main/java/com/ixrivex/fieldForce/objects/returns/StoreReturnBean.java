/*
 * Bundles two maps: one from an Integer key to an inner map of ApprovedReturnedBean by Integer
 * key, and one from an Integer key to a list of ReturnItemBean.
 */
package com.ixrivex.fieldForce.objects.returns;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreReturnBean {
    private Map<Integer, Map<Integer, ApprovedReturnedBean>> approvedReturnsMap;
    private Map<Integer, List<ReturnItemBean>> returnsBeanMap;

    /**
     * Stores both maps as given, including null. It is the only constructor, so every instance is
     * created through it.
     */
    public StoreReturnBean(Map<Integer, Map<Integer, ApprovedReturnedBean>> approvedReturnsMap, Map<Integer, List<ReturnItemBean>> returnsBeanMap) {
        this.approvedReturnsMap = approvedReturnsMap;
        this.returnsBeanMap = returnsBeanMap;
    }

    public Map<Integer, Map<Integer, ApprovedReturnedBean>> getApprovedReturnsMap() {
        return approvedReturnsMap;
    }

    public void setApprovedReturnsMap(Map<Integer, Map<Integer, ApprovedReturnedBean>> approvedReturnsMap) {
        this.approvedReturnsMap = approvedReturnsMap;
    }

    public Map<Integer, List<ReturnItemBean>> getReturnsBeanMap() {
        return returnsBeanMap;
    }

    public void setReturnsBeanMap(Map<Integer, List<ReturnItemBean>> returnsBeanMap) {
        this.returnsBeanMap = returnsBeanMap;
    }
}
