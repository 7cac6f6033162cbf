/*
 * Fixed integer ids for rejected, approved and activated sell-out states.
 */
package com.ixrivex.fieldForce.activities.incentive;

public class SellOutUtilities {

    public static final int REJECTED_ID = 5;
    public static final int APPROVED_ID = 2;
    public static final int ACTIVATED_ID = 10;

}
