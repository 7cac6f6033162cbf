/*
 * Serves two shapes. One is an item being entered for a sell-out, with an id, a quantity and a
 * list of serials. The other is a history entry with one serial and its status. Fields of the
 * shape not in use stay null and are left out when written, and unknown keys are skipped on read.
 * Build entry lines with createNewSellOutItemBean so the serial list starts non-null.
 */
package com.ixrivex.fieldForce.objects.incentive;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An item of a sell-out: the item id, the quantity and the serial numbers entered for it. In the
 * sell-out history (dataGroupingByDate) an entry is one sold serial: item name, serial number,
 * quantity and status (id and name; 2 approved, 5 rejected, 10 pending).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SellOutItemBean implements Serializable {

    private Long itemId;
    private Integer quantity;
    /**
     * Declared as ArrayList rather than List, so Jackson builds an ArrayList and the setter
     * accepts only that type.
     */
    private ArrayList<String> serialNumbers;
    private String itemName;
    private String serialNumber;
    private Integer statusId;
    private String statusName;

    public SellOutItemBean() {
    }

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public ArrayList<String> getSerialNumbers() {
        return serialNumbers;
    }

    public void setSerialNumbers(ArrayList<String> serialNumbers) {
        this.serialNumbers = serialNumbers;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Integer getStatusId() {
        return statusId;
    }

    public void setStatusId(Integer statusId) {
        this.statusId = statusId;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    /**
     * A new item for the given id (null when the item is identified only by its serial number),
     * with an empty serial number list and no quantity.
     */
    public static SellOutItemBean createNewSellOutItemBean(Long itemId) {
        SellOutItemBean sellOutItemBean = new SellOutItemBean();
        sellOutItemBean.setItemId(itemId);
        // The list starts empty rather than null so callers can add serials straight away. The
        // quantity stays null until set, so it is not written yet.
        sellOutItemBean.setSerialNumbers(new ArrayList<>());
        return sellOutItemBean;
    }
}
