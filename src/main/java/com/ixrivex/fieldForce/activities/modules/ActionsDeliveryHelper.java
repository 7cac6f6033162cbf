/*
 * Checks the proof-of-delivery records of a visit and provides helpers for signatures, return
 * quantities and observers. CheckDataDelivery walks each delivery and stops at the first one that
 * is unfinished, repeats an earlier delivery number, or lacks a required signatory. The signatory
 * test runs first on the delivery itself, using the static check in this class, and then on the
 * return whose map key matches the delivery id, using ActionsReturnHelper's check. existWrongQty
 * compares each return item's batch quantities with its main return quantity, and removeObserver
 * calls removeObserver on every child batch of a delivery.
 */
package com.ixrivex.fieldForce.activities.modules;

import com.ixrivex.fieldForce.objects.StoreVisitBeanDelivery;
import com.ixrivex.fieldForce.objects.StoreVisitBeanDeliveryReturnData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanReturn;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryBean;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryChildItemBean;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryItemBean;
import com.ixrivex.fieldForce.objects.returns.ReturnBean;
import com.ixrivex.fieldForce.objects.returns.ReturnChildItemBean;
import com.ixrivex.fieldForce.objects.returns.ReturnItemBean;
import com.ixrivex.fieldForce.objects.siganture.SignatoryBean;
import com.ixrivex.fieldForce.objects.siganture.SignatoryVisitBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActionsDeliveryHelper {

    //===============================================================================
    // CheckDataDelivery
    //===============================================================================
    static class CheckDataDelivery {
        /**
         * True when the visit's delivery map has at least one entry, whatever the other checks
         * find.
         */
        private boolean existItems;
        private boolean existNotFinishedDelivery;
        /**
         * Set when two deliveries share a number. Numbers are compared with equals through
         * List.contains, and null numbers are never compared.
         */
        private boolean existDuplicateDeliveryNbr;
        private boolean existMissingSignatory; // if there's a delivery/return signatory is marked as required but it is missing
        private boolean existException; // if exists an exception
        private StringBuilder msg; // exception message

        public boolean isExistNotFinishedDelivery() {
            return existNotFinishedDelivery;
        }

        public boolean isExistItems() {
            return existItems;
        }

        public boolean isExistDuplicateDeliveryNbr() {
            return existDuplicateDeliveryNbr;
        }

        public boolean isExistMissingSignatory() {
            return existMissingSignatory;
        }

        boolean isExistException() {
            return existException;
        }

        StringBuilder getMsg() {
            return msg;
        }

        /**
         * Resets all flags and msg, and starts a new list of seen delivery numbers on each call,
         * so duplicates are only found within one call. Null deliveries are skipped. For the rest,
         * the checks run in the order unfinished, duplicate number, missing signature, and the
         * first one that fires breaks the loop, so at most one of those three flags ends up true.
         */
        CheckDataDelivery invoke(boolean showModule, StoreVisitBeanDelivery storeVisitBeanDelivery, StoreVisitBeanReturn storeVisitBeanReturn, StoreVisitBeanDeliveryReturnData storeVisitBeanDeliveryReturnData) {
            existItems = false; // there are items (at least one item)
            existNotFinishedDelivery = false;
            existDuplicateDeliveryNbr = false;
            existMissingSignatory = false;
            existException = false;
            msg = new StringBuilder();

            // delivery number list
            List<Object> deliveryNumberList = new ArrayList<>();

            try {
                if (showModule && storeVisitBeanDelivery != null) {
                    if (storeVisitBeanDelivery.getVisitDeliveryBeanMap() != null && storeVisitBeanDelivery.getVisitDeliveryBeanMap().size() > 0) {
                        existItems = true;
                        // when there are items
                        Map<Long, DeliveryBean> deliveryBeanMap = storeVisitBeanDelivery.getVisitDeliveryBeanMap();
                        for (Map.Entry<Long, DeliveryBean> deliveryBeanEntry : deliveryBeanMap.entrySet()) {
                            DeliveryBean deliveryBean = deliveryBeanEntry.getValue();
                            if (deliveryBean != null) {
                                if (!deliveryBean.isHasFinished()) {
                                    existNotFinishedDelivery = true;
                                    break;
                                }
                                if (deliveryBean.getNumber() != null) {
                                    // A number is added only after the contains check, so the
                                    // second delivery with a given number sets the flag. For
                                    // finished deliveries numbered 7, 9, 7, the third one stops
                                    // the loop.
                                    if (deliveryNumberList.contains(deliveryBean.getNumber())) {
                                        existDuplicateDeliveryNbr = true;
                                        break;
                                    }
                                    deliveryNumberList.add(deliveryBean.getNumber()); // adding number to the list
                                }
                                // getting return info to check if there's any missing signature
                                ReturnBean returnBean = null;
                                if (storeVisitBeanReturn != null && storeVisitBeanReturn.getVisitReturnBeanMap() != null && storeVisitBeanReturn.getVisitReturnBeanMap().size() > 0) {
                                    // Returns are looked up with the delivery id as the key, so
                                    // each delivery pairs with at most one return. A missing entry
                                    // leaves returnBean null and skips the return signature check.
                                    returnBean = storeVisitBeanReturn.getVisitReturnBeanMap().get(deliveryBean.getDeliveryId());
                                }
                                // checking delivery signature
                                existMissingSignatory = ActionsDeliveryHelper.CheckingMissingRequiredSignature(deliveryBean, storeVisitBeanDeliveryReturnData);
                                // checking return signature if it's missing
                                if (!existMissingSignatory && returnBean != null) {
                                    // existMissingSignatory is reassigned for each delivery. A
                                    // true value never carries into the next iteration because the
                                    // loop breaks on it just below.
                                    existMissingSignatory = ActionsReturnHelper.CheckingMissingRequiredSignature(returnBean, storeVisitBeanDeliveryReturnData);
                                }
                                if (existMissingSignatory) {
                                    break;
                                }
                            }
                        }
                    }
                }//if (showModule
            } catch (Exception ex) {
                // An exception sets only existException and the message, and any flag already set
                // before the throw keeps its value.
                existException = true;
                msg = new StringBuilder("Exception CheckDataDelivery : " + ex.getMessage());
            }
            return this;
        }//CheckDataDelivery
    }//CheckDataDelivery

    //===============================================================================
    // CheckingMissingRequiredSignature => there's a delivery signatory is marked as required but it is missing
    //===============================================================================
    public static boolean CheckingMissingRequiredSignature(DeliveryBean deliveryBean, StoreVisitBeanDeliveryReturnData storeVisitBeanDeliveryReturnData) {
        // Returns true only when the data enables delivery signatures, does not remove them, and
        // some signatory marked required has no matching id among the delivery's signatures. In
        // every other case, including a null argument or an empty signatory list, it returns
        // false.
        if (deliveryBean != null && storeVisitBeanDeliveryReturnData != null && storeVisitBeanDeliveryReturnData.isDeliveryHasSignature() &&
                !storeVisitBeanDeliveryReturnData.isRemoveDeliverySignature()) {
            List<SignatoryBean> signatoryBeanList = storeVisitBeanDeliveryReturnData.getDeliverySignatoryList();
            // checking if there's any signatory marked "required" and it hasn't been filled
            if (signatoryBeanList != null && signatoryBeanList.size() > 0) {
                for (SignatoryBean signatoryBean : signatoryBeanList) {
                    // we check if all the required signatories are added to the delivery object
                    if (signatoryBean.getIsRequired() != null && signatoryBean.getIsRequired()) {
                        boolean signatureFound = false;
                        // Signatures are matched by signatory id with equals, so one signature per
                        // required id is enough and extra signatures are ignored. The first
                        // required signatory without a match returns true at once.
                        for (SignatoryVisitBean signatoryVisitBean : deliveryBean.getSignatures()) {
                            if (signatoryBean.getSignatoryId().equals(signatoryVisitBean.getSignatoryId())) {
                                signatureFound = true;
                                break;
                            }
                        }
                        if (!signatureFound) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    //===============================================================================
    // existWrongQty => it's used to validate if the selected return items' qty has match with the sum of their batches
    //===============================================================================
    public static boolean existWrongQty(List<ReturnItemBean> returnItemBeanList) {
        // Returns true at the first return item whose batch quantities do not add up to its main
        // return quantity. Items with no batches are skipped, and a null or empty list gives
        // false.
        if (returnItemBeanList != null && returnItemBeanList.size() > 0) {
            for (ReturnItemBean returnItem : returnItemBeanList) {
                List<ReturnChildItemBean> returnChildItemBeanList = returnItem.getReturnChildItemBeans();
                if (returnChildItemBeanList != null && returnChildItemBeanList.size() > 0) {
                    // Both totals restart at zero for each item, so an item with no batch marked
                    // as main return has its batch total compared against zero.
                    BigDecimal qtyZero = BigDecimal.ZERO; // sum of the returned quantity
                    BigDecimal returnQty = BigDecimal.ZERO; // returned quantity
                    for (ReturnChildItemBean returnChildItemBean : returnChildItemBeanList) {
                        // If several batches are marked as main return, the return quantity of the
                        // last one is kept.
                        if (returnChildItemBean.getIsMainReturn()) {
                            returnQty = returnChildItemBean.getReturnQty();
                        }
                        // Every batch's quantity is added to the total, including the main return
                        // batch itself.
                        qtyZero = qtyZero.add(returnChildItemBean.getQuantity()); // we sum the returned qty
                    }
                    // {(1) qtyZero.compareTo(reelQty) < 0} => error: sum of quantity from batches < reel quantity
                    // {(1) qtyZero.compareTo(reelQty) > 0} => error: sum of quantity from batches > reel quantity
                    if (qtyZero.compareTo(returnQty) != 0) { // (1) sum of quantity from batches != reel quantity
                        // compareTo ignores scale, so 5.0 and 5 count as equal. For example,
                        // batches of 2 and 3 with a main return quantity of 5 pass, while a main
                        // return quantity of 4 returns true.
                        return true;
                    }
                }
            }
        }
        return false;
    }//existWrongQty

    //===============================================================================
    // removeObserver => removing observer from each child batch
    //===============================================================================
    public static DeliveryBean removeObserver(DeliveryBean deliveryBean) {
        // Does nothing for a null bean or one without delivery items, and returns the same bean it
        // received so the call can be chained.
        if (deliveryBean != null && deliveryBean.getDeliveryItems() != null && deliveryBean.getDeliveryItems().size() > 0) {
            for (DeliveryItemBean deliveryItemBean : deliveryBean.getDeliveryItems()) {
                List<DeliveryChildItemBean> deliveryChildItemBeanList = deliveryItemBean.getDeliveryChildItemBeans();
                if (deliveryChildItemBeanList != null && deliveryChildItemBeanList.size() > 0) {
                    for (DeliveryChildItemBean deliveryChildItemBean : deliveryChildItemBeanList) {
                        // Calls each child batch's removeObserver with a null first argument and a
                        // new empty list.
                        deliveryChildItemBean.removeObserver(null, new ArrayList<>());
                    }
                }
            }
        }
        return deliveryBean;
    }//removeObserver

}
