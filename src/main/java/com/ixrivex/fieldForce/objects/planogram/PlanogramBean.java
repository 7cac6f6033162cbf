/*
 * Groups planogram setup for lookup: a structure type, planograms keyed by Long id, item types
 * keyed by Integer, and hierarchy types keyed by Long. The maps are declared as HashMap but start
 * as LinkedHashMap instances, so they iterate in insertion order until a setter replaces them.
 */
package com.ixrivex.fieldForce.objects.planogram;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ItemType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PlanogramBean implements Serializable {

    private Integer structureType;

    /**
     * The setter accepts any HashMap, so passing a plain HashMap drops the insertion-order
     * iteration that the default instance gives.
     */
    private HashMap<Long, PlanogramAuditBean> planogramMap = new LinkedHashMap<>();

    private HashMap<Integer, List<ItemType>> itemsMap = new LinkedHashMap<>();

    /**
     * Long-keyed lists of HierarchyType; insertion-ordered by default, like the two maps above.
     */
    private HashMap<Long, List<HierarchyType>> company_hierarchyTypeMap = new LinkedHashMap<>();

    public Integer getStructureType() {
        return structureType;
    }

    public void setStructureType(Integer structureType) {
        this.structureType = structureType;
    }

    public HashMap<Long, PlanogramAuditBean> getPlanogramMap() {
        return planogramMap;
    }

    public void setPlanogramMap(HashMap<Long, PlanogramAuditBean> planogramMap) {
        this.planogramMap = planogramMap;
    }

    public HashMap<Integer, List<ItemType>> getItemsMap() {
        return itemsMap;
    }

    public void setItemsMap(HashMap<Integer, List<ItemType>> itemsMap) {
        this.itemsMap = itemsMap;
    }

    public HashMap<Long, List<HierarchyType>> getCompany_hierarchyTypeMap() {
        return company_hierarchyTypeMap;
    }

    public void setCompany_hierarchyTypeMap(HashMap<Long, List<HierarchyType>> company_hierarchyTypeMap) {
        this.company_hierarchyTypeMap = company_hierarchyTypeMap;
    }
}
