/*
 * Holds the data for one settings row, set through the constructor and changeable through the
 * setters. It carries no Jackson annotations, is not Serializable and has no no-argument
 * constructor.
 */
package com.ixrivex.fieldForce.objects.settings;


/**
 * One row of the settings screen: its id (a SettingsItemIds id), title, current value shown as
 * the description, and icon.
 */
public class SettingBean {

    private Integer id;
    private String title;
    private String description;
    /**
     * A plain int, so it can't be null; the caller passes the icon's resource id.
     */
    private int imageResId;

    public SettingBean(Integer id, String title, String description, int imageResId) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.imageResId = imageResId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }
}
