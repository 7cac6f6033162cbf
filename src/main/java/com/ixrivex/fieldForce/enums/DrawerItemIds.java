/*
 * Numbers the drawer entries from 1 to 11 and finds an entry by its number.
 */
package com.ixrivex.fieldForce.enums;

public enum DrawerItemIds {
    CATALOGUE_ID(1),
    SCHEDULE_ID(2),
    SUMMARY_ID(3),
    CLIENTS_ID(4),
    INCENTIVES_ID(5),
    SURVEY_ID(6),
    HISTORY_ID(7),
    MYSTERY_SHOPPER_ID(8),
    NOTIFICATIONS_ID(9),
    SETTINGS(10),
    LOGOUT_ID(11);

    DrawerItemIds(Integer id) {
        this.id = id;
    }

    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Integer.equals compares by value rather than by boxed identity; null, or a number outside 1
     * to 11 such as 0 or 12, returns null.
     */
    public static DrawerItemIds getById(Integer id) {
        if (id == null) {
            return null;
        } else {
            for (DrawerItemIds pc : DrawerItemIds.values()) {
                if (pc.getId().equals(id)) {
                    return pc;
                }
            }
            return null;
        }
    }
}
