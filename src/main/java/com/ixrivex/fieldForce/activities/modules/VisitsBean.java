/*
 * Holds five public visit-related counters, each starting at zero.
 */
package com.ixrivex.fieldForce.activities.modules;

public class VisitsBean {
    public int openedVisitsSize = 0;
    public int submittedStoreBeansSize = 0;
    public int submittedSurveysSize = 0;
    public int submittedSellOutsSize = 0;
    public int notSyncImagesSize = 0;
}
