/*
 * Carries picture-of-success setup data: a nested Integer-keyed map down to lists of Long ids, and
 * the list of POSElementBean definitions. Both fields start null, and Jackson leaves them out of
 * output while they stay null.
 */
package com.ixrivex.fieldForce.objects.pictureOfSuccess;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)

public class PictureOfSuccessBean {

    /**
     * Each outer Integer key maps to a Long-keyed map whose values are lists of Long ids.
     */
    private Map<Integer, Map<Long, List<Long>>> branchMap;
    private List<POSElementBean> elementBeans;

    public PictureOfSuccessBean() {
    }

    public Map<Integer, Map<Long, List<Long>>> getBranchMap() {
        return branchMap;
    }

    public void setBranchMap(Map<Integer, Map<Long, List<Long>>> branchMap) {
        this.branchMap = branchMap;
    }

    public List<POSElementBean> getElementBeans() {
        return elementBeans;
    }

    public void setElementBeans(List<POSElementBean> elementBeans) {
        this.elementBeans = elementBeans;
    }
}
