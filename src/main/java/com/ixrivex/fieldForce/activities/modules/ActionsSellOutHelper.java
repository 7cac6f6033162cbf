/*
 * Checks a store visit's sell-out items and rebuilds the visit's item list from the ones it keeps.
 * invoke reads the visit's sell-out display and requirement flags and walks the values of the
 * product map. When the item dropdown is shown, it drops items without an item id, and when the
 * quantity input is shown it sets a missing or non-positive quantity to one. It adds at most one
 * message for missing serial numbers and one for a wrong serial length. Callers run invoke, which
 * resets both results, and then read isExistWrongLData and getMsg from the returned object.
 */
package com.ixrivex.fieldForce.activities.modules;

import android.app.Activity;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.incentive.SellOutItemBean;

import java.util.ArrayList;
import java.util.Iterator;

class ActionsSellOutHelper {

    static class checkSellOutData {
        /**
         * Set when any check fails or an exception is caught.
         */
        private boolean existWrongLData;
        /**
         * Stays null until invoke first runs; after that it is empty when nothing failed.
         */
        private StringBuilder msg;

        boolean isExistWrongLData() {
            return existWrongLData;
        }

        StringBuilder getMsg() {
            return msg;
        }

        /**
         * Returns this so the getters can be chained. A null visit, a disabled module or an empty
         * product map leaves the flag false, the message empty and the item list untouched.
         */
        checkSellOutData invoke(Activity context, StoreVisitBean sv) {

            existWrongLData = false;
            msg = new StringBuilder();

            try {
                if(sv != null)
                    if(sv.isHasSellOutModule() && sv.getSellOutBean() != null && sv.getSellOutBean().getS_productsMap() != null && sv.getSellOutBean().getS_productsMap().size() > 0) {
                        boolean SELL_OUT_SHOW_ITEM_DROPDOWN, SELL_OUT_SHOW_SERIAL_NUMBER_INPUT, SELL_OUT_SHOW_QUANTITY_INPUT, SELL_OUT_REQUIRED_SERIAL_NUMBER_INPUT;
                        int SELL_OUT_SERIAL_NUMBER_LENGTH;

                        SELL_OUT_SHOW_ITEM_DROPDOWN = sv.isSellOut_SHOW_ITEM_DROPDOWN();
                        SELL_OUT_SHOW_SERIAL_NUMBER_INPUT = sv.isSellOut_SHOW_SERIAL_NUMBER_INPUT();
                        SELL_OUT_SHOW_QUANTITY_INPUT = sv.isSellOut_SHOW_QUANTITY_INPUT();
                        SELL_OUT_SERIAL_NUMBER_LENGTH = sv.getSellOut_SERIAL_NUMBER_LENGTH();
                        SELL_OUT_REQUIRED_SERIAL_NUMBER_INPUT = sv.isSellOut_REQUIRED_SERIAL_NUMBER_INPUT();


                        SellOutItemBean i;
                        ArrayList<SellOutItemBean> sOItemTempList = new ArrayList<>();
                        ArrayList<SellOutItemBean> sOItemList = new ArrayList<>(sv.getSellOutBean().getS_productsMap().values());
                        Iterator<SellOutItemBean> it = sOItemList.iterator();

                        boolean breakIt = false;
                        boolean messageAddedSN = false;
                        boolean messageAddedSN_LENGTH = false;
                        /*checks data*/
                        while (it.hasNext()) {
                            i = it.next();

                            // Only a shown dropdown makes a null item id disqualifying, and such
                            // an item is left out of the rebuilt list entirely.
                            breakIt = SELL_OUT_SHOW_ITEM_DROPDOWN && (i.getItemId() == null);

                            if(!breakIt) {
                                //set quantity on 1 if quantity <= 0
                                if(SELL_OUT_SHOW_QUANTITY_INPUT && (i.getQuantity() == null || i.getQuantity() <= 0))
                                    i.setQuantity(1);

                                // The item is kept even if the serial checks below fail, because
                                // only the item-id check removes items.
                                sOItemTempList.add(i);

                                /* Checks whether serial numbers exist */
                                if (SELL_OUT_SHOW_SERIAL_NUMBER_INPUT && SELL_OUT_REQUIRED_SERIAL_NUMBER_INPUT &&
                                        (i.getSerialNumbers() == null || i.getSerialNumbers().size() <= 0) && !messageAddedSN) {
                                    //no serial numbers
                                    existWrongLData = true;
                                    // Messages are joined by newlines, and the per-kind flags cap
                                    // the result at two lines.
                                    if (msg.length() > 0)
                                        msg.append("\n").append(context.getResources().getString(R.string.fillSelloutSN));
                                    else
                                        msg = new StringBuilder(context.getResources().getString(R.string.fillSelloutSN));

                                    messageAddedSN = true;
                                }

                                /* Checks for serial numbers length*/
                                if (i.getSerialNumbers() == null || i.getSerialNumbers().size() <= 0)
                                    continue;

                                // This length check runs whether or not the serial input is shown.
                                // For example, with a required length of 10, the serial "12345"
                                // has length 5, which sets the flag.
                                for (String s : i.getSerialNumbers()) {
                                    //serial number bad length
                                    if (s.length() != SELL_OUT_SERIAL_NUMBER_LENGTH && !messageAddedSN_LENGTH) {
                                        existWrongLData = true;
                                        if (msg.length() > 0)
                                            msg.append("\n").append(context.getResources().getString(R.string.fillSelloutSNLength));
                                        else
                                            msg = new StringBuilder(context.getResources().getString(R.string.fillSelloutSNLength));

                                        messageAddedSN_LENGTH = true;
                                    }
                                }
                            }
                        }
                        // The list is replaced only after the whole loop finishes, so an exception
                        // leaves the previous items in place.
                        sv.getSellOutBean().setSellOutItems(sOItemTempList);
                    }
            } catch (Exception ex) {
                existWrongLData = true;
                // This replaces any messages gathered before the failure with the single exception
                // text.
                msg = new StringBuilder("Exception checkSellOutData : " + ex.getMessage());
            }

        return this;
        }
    }
}
