/*
 * Holds one node of an item hierarchy: an id, a name and an alternate name, a link up to a parent
 * node, a list of child nodes and the product entries attached at this level. Nodes are built from
 * raw values or from an ItemType. A node given a parent keeps a cloned copy of it whose child list
 * is cleared, so the upward link does not carry the parent's whole subtree along.
 * getDisplayItemName picks the label to show from name and altName.
 */
package com.ixrivex.fieldForce.objects.core;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class HierarchyType implements Serializable, Cloneable {
    private Long id;
    private String name;
    private String altName;
    private HierarchyType parentHierarchyType;
    private List<HierarchyType> childHierarchyType;
    private List<ProductIds> items;
    /**
     * Starts false, and no constructor copies an audit flag from ItemType, so it is only changed
     * through the setter.
     */
    private boolean requiredInSKUAudit = false;


    @Override
    public Object clone() throws CloneNotSupportedException {
        HierarchyType clone = null;

        try {
            // Shallow copy: id, names, parent link and the items list are shared with the
            // original. Because the class implements Cloneable, super.clone does not throw here.
            clone = (HierarchyType) super.clone();

            // The copy drops its children, which keeps a cloned parent from dragging its subtree
            // into every child that stores it.
            clone.setChildHierarchyType(null);
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }

        return clone;
    }



    public HierarchyType() {
        childHierarchyType = new ArrayList<>();
        items = new ArrayList<>();
    }

    public HierarchyType(ItemType itemType) {
        this.id = itemType.getId();
        this.name = itemType.getName();
        this.altName = itemType.getAltName();
        childHierarchyType = new ArrayList<>();
        items = new ArrayList<>();
    }

    public HierarchyType(ItemType itemType, HierarchyType parentHierarchyType) {
        this.id = itemType.getId();
        this.name = itemType.getName();
        this.altName = itemType.getAltName();
        childHierarchyType = new ArrayList<>();


        try {
            // The parent is cloned rather than stored, so this node's parent has a null child
            // list. A null parent throws NullPointerException, which this catch does not handle.
            this.parentHierarchyType = (HierarchyType) parentHierarchyType.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        items = new ArrayList<>();
    }

    public HierarchyType(Long id, String name, String altName) {
        this.id = id;
        this.name = name;
        this.altName = altName;
        childHierarchyType = new ArrayList<>();
        items = new ArrayList<>();
    }

    public HierarchyType(List<HierarchyType> list, List<ItemType> newChildList){
        childHierarchyType = new ArrayList<>();
        items = new ArrayList<>();
        // Each ItemType becomes a new node appended to the caller's list; the node built by this
        // constructor keeps null id and names and two empty lists.
        newChildList.forEach(itemType -> {
            list.add(new HierarchyType(itemType));
        });


    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAltName() {
        return altName;
    }

    public void setAltName(String altName) {
        this.altName = altName;
    }

    public boolean isRequiredInSKUAudit() {
        return requiredInSKUAudit;
    }

    public void setRequiredInSKUAudit(boolean requiredInSKUAudit) {
        this.requiredInSKUAudit = requiredInSKUAudit;
    }

    public HierarchyType getParentHierarchyType() {
        return parentHierarchyType;
    }

    public void setParentHierarchyType(HierarchyType parentHierarchyType) {
        this.parentHierarchyType = parentHierarchyType;
    }

    public List<HierarchyType> getChildHierarchyType() {
        return childHierarchyType;
    }

    public void setChildHierarchyType(List<HierarchyType> childHierarchyType) {
        this.childHierarchyType = childHierarchyType;
    }


    public String getDisplayItemName(Boolean isCompanySettingsOn) {
        // Unboxes the flag, so null throws. Example: name "Cola", altName "Kola": true gives
        // "Cola", false gives "Kola", and false with altName "" gives "Cola".
        if (isCompanySettingsOn) {
            return name;
        }

        if (altName == null || altName.isEmpty()) {
            return name;
        } else {
            return altName;
        }
    }


    public List<ProductIds> getItems() {
        return items;
    }

    public void setItems(List<ProductIds> items) {
        this.items = items;
    }
}
