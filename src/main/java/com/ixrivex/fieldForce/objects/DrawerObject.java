/*
 * Carries one drawer row as a mutable value built through its three-argument constructor; any
 * field can be replaced later through its setter, and nothing here checks the values.
 */
package com.ixrivex.fieldForce.objects;

/**
 * One entry of the navigation drawer: its DrawerItemIds id, the shown title and the icon.
 */
public class DrawerObject {

    /**
     * Boxed, so it can be null, unlike iconId, which is a primitive int.
     */
    private Integer id;
    private String name;
    private int iconId;

    public DrawerObject(Integer id, String name, int iconId) {
        this.id = id;
        this.name = name;
        this.iconId = iconId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }
}
