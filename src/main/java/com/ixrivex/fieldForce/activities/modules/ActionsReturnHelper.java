/*
 * Validates the returns captured during a store visit and reports problems through boolean flags
 * on a reusable CheckDataReturn result object instead of throwing. Each invoke overload resets its
 * flags, walks either all the visit's returns or a single return, and sends per-item checks
 * through checkingChildData, which then calls the static signature check. Callers read the flags
 * and the returnName and msg builders after invoke returns. Because these are instance fields, a
 * later call overwrites earlier results, except for the fields that an overload leaves untouched.
 * Exceptions raised during validation are caught and reported through existException and msg.
 */
package com.ixrivex.fieldForce.activities.modules;

import com.ixrivex.fieldForce.enums.ReturnSource;
import com.ixrivex.fieldForce.objects.StoreVisitBeanDeliveryReturnData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanReturn;
import com.ixrivex.fieldForce.objects.returns.ReturnBean;
import com.ixrivex.fieldForce.objects.returns.ReturnChildItemBean;
import com.ixrivex.fieldForce.objects.returns.ReturnItemBean;
import com.ixrivex.fieldForce.objects.siganture.SignatoryBean;
import com.ixrivex.fieldForce.objects.siganture.SignatoryVisitBean;
import com.ixrivex.fieldForce.views.DateUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members; the state lives in the nested CheckDataReturn.
 */
public class ActionsReturnHelper {

    /**
     * Returns true when return signatures are enabled and not removed, and at least one signatory
     * marked required has no signature with the same signatory id. A null deliveryReturnData,
     * disabled or removed signatures, or an empty signatory list all give false, and a null
     * isRequired counts as not required. Example: if signatories 4 and 9 are required and only 4
     * has signed, the scan reaches 9 and returns true.
     */
    public static boolean CheckingMissingRequiredSignature(ReturnBean returnBean, StoreVisitBeanDeliveryReturnData deliveryReturnData) {
        if (deliveryReturnData != null && deliveryReturnData.isReturnHasSignature() && !deliveryReturnData.isRemoveReturnSignature()) {
            List<SignatoryBean> returnSignatoryList = deliveryReturnData.getReturnSignatoryList();
            if (returnSignatoryList != null && returnSignatoryList.size() > 0) {
                for (SignatoryBean signatoryBean : returnSignatoryList) {
                    if (signatoryBean.getIsRequired() != null && signatoryBean.getIsRequired()) {
                        boolean signatureFound = false;
                        for (SignatoryVisitBean signatoryVisitBean : returnBean.getSignatures()) {
                            if (signatoryBean.getSignatoryId().equals(signatoryVisitBean.getSignatoryId())) signatureFound = true;
                        }
                        // Returns at the first required signatory without a signature, so later
                        // signatories are not inspected.
                        if (!signatureFound) return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Result holder for return validation: each exist* flag names one kind of problem, returnName
     * collects the labels of returns with missing header data, and msg carries exception text.
     * invoke mutates this object and returns it, so a call can be chained straight into the
     * getters.
     */
    public static class CheckDataReturn {
        private boolean existItems;
        private boolean existDuplicateReturnNbr;
        private boolean existMissingRequiredData;
        private boolean existEmptyReturn;
        private boolean existWrongQty;
        private boolean existDuplicateReason;
        private boolean existDuplicateUnit;
        private boolean existDuplicateDate;
        private boolean existMissingSignatory;
        private boolean existException;
        /**
         * Filled only by the showModule overload. Each reset assigns a new builder, so a reference
         * taken from an earlier call keeps the old text.
         */
        private StringBuilder returnName;
        private StringBuilder msg;

        public boolean isExistItems() {
            return existItems;
        }

        public boolean isExistDuplicateReturnNbr() {
            return existDuplicateReturnNbr;
        }

        public boolean isExistMissingRequiredData() {
            return existMissingRequiredData;
        }

        public boolean isExistEmptyReturn() {
            return existEmptyReturn;
        }

        public boolean isExistWrongQty() {
            return existWrongQty;
        }

        public boolean isExistDuplicateReason() {
            return existDuplicateReason;
        }

        public boolean isExistDuplicateUnit() {
            return existDuplicateUnit;
        }

        public boolean isExistDuplicateDate() {
            return existDuplicateDate;
        }

        public boolean isExistMissingSignatory() {
            return existMissingSignatory;
        }

        public boolean isExistException() {
            return existException;
        }

        public StringBuilder getReturnName() {
            return returnName;
        }

        public StringBuilder getMsg() {
            return msg;
        }

        /**
         * Checks one return's items without delivery settings. Every flag is reset first, and
         * because the settings argument is null the signature check in checkingChildData yields
         * false, so only item and child problems can be reported. The boolean result of
         * checkingChildData is dropped, and callers read the flags instead.
         */
        public CheckDataReturn invoke(ReturnBean returnBean, List<ReturnItemBean> returnItems) {
            existItems = false;
            existDuplicateReturnNbr = false;
            existMissingRequiredData = false;
            existEmptyReturn = false;
            existWrongQty = false;
            existDuplicateReason = false;
            existDuplicateUnit = false;
            existDuplicateDate = false;
            existMissingSignatory = false;
            existException = false;
            returnName = new StringBuilder();
            msg = new StringBuilder();
            checkingChildData(null, returnBean, returnItems);
            return this;
        }

        /**
         * Does nothing unless showModule is true and a visit return is given. Validation stops
         * at the first return that has empty items, a bad child, a missing signature or a
         * duplicate number. Missing header fields are only recorded, and checking goes on.
         */
        public CheckDataReturn invoke(boolean showModule, StoreVisitBeanReturn storeVisitBeanReturn,
                                      StoreVisitBeanDeliveryReturnData deliveryReturnData) {
            // All flags, returnName and msg start fresh, so the results describe this call alone.
            existItems = false;
            existDuplicateReturnNbr = false;
            existMissingRequiredData = false;
            existEmptyReturn = false;
            existWrongQty = false;
            existDuplicateReason = false;
            existDuplicateUnit = false;
            existDuplicateDate = false;
            existMissingSignatory = false;
            existException = false;
            returnName = new StringBuilder();
            msg = new StringBuilder();
            // Return numbers seen so far in this call, compared as exact strings, used to catch
            // the same number on two returns.
            List<String> numbers = new ArrayList<>();
            if (showModule && storeVisitBeanReturn != null) {
                try {
                    if (storeVisitBeanReturn.getVisitReturnBeanMap() != null && storeVisitBeanReturn.getVisitReturnBeanMap().size() > 0) {

                        // Set as soon as the map has any entry, whatever those entries contain.
                        existItems = true;

                        // Multi-return mode validates every RTV return in full, while the else
                        // branch validates only the visit's operational return.
                        if (deliveryReturnData.isCanAddMultiReturns()) {
                            boolean isReturnNbrRequired = deliveryReturnData.isReturnNbrRequired();
                            deliveryReturnData.isReturnNbrSameAsDeliveryNbr();
                            boolean removeInvoiceNumber = deliveryReturnData.isRemoveReturnsInvoiceNumber();
                            boolean isReturnInvNbrRequired = deliveryReturnData.isReturnInvNbrRequired();
                            boolean isReturnDeliveryNbrRequired = deliveryReturnData.isReturnDeliveryNbrRequired();
                            boolean isReturnHasDeliveryNbr = deliveryReturnData.isReturnHasDeliveryNbr();
                            boolean isReturnReasonRequired = deliveryReturnData.isReturnReasonRequired();
                            boolean isReturnDriverRequired = deliveryReturnData.isReturnDriverRequired();
                            boolean isReturnSalesmenRequired = deliveryReturnData.isReturnSalesmenRequired();
                            boolean isReturnImageRequired = deliveryReturnData.isReturnImagesRequired();

                            for (Map.Entry<Long, ReturnBean> entry : storeVisitBeanReturn.getVisitReturnBeanMap().entrySet()) {
                                ReturnBean returnBean = entry.getValue();
                                if (returnBean != null) {
                                    // Label appended to returnName: the trimmed number if present,
                                    // otherwise the return id read as a millisecond timestamp and
                                    // formatted by DateUtils, otherwise empty.
                                    String returnId = "";
                                    if (returnBean.getNumber() != null) {
                                        returnId = returnBean.getNumber().trim();
                                    } else if (returnBean.getReturnId() != null) {
                                        returnId = DateUtils.getDisplayedDate(new Date(returnBean.getReturnId()));
                                    }

                                    // Only RTV returns get the header and child checks here;
                                    // returns from other sources still go through the
                                    // duplicate-number check below.
                                    if (returnBean.getReturnSourceId().equals(ReturnSource.RTV.getId())) {

                                        // The header rules form one else-if chain, so only the
                                        // first missing field is detected and each return's label
                                        // is appended at most once. The reason, driver and
                                        // salesman rules apply only when their list is non-empty,
                                        // and each needs both the selected object and its id. The
                                        // invoice rule is skipped when invoice numbers are
                                        // removed, and the delivery-number rule needs both the
                                        // required and the has-delivery-number settings.
                                        if (isReturnNbrRequired && (returnBean.getNumber() == null || returnBean.getNumber().equals(""))) {
                                            existMissingRequiredData = true;
                                            returnName.append(returnId);
                                        } else if (!removeInvoiceNumber && (isReturnInvNbrRequired && (returnBean.getInvoiceNumber() == null || returnBean.getInvoiceNumber().equals("")))) {
                                            existMissingRequiredData = true;
                                            returnName.append(returnId);
                                        } else if (isReturnDeliveryNbrRequired && isReturnHasDeliveryNbr && (returnBean.getDeliveryNumber() == null || returnBean.getDeliveryNumber().equals(""))) {
                                            existMissingRequiredData = true;
                                            returnName.append(returnId);
                                        } else if (isReturnReasonRequired
                                                && deliveryReturnData.getReturnReasonList() != null
                                                && deliveryReturnData.getReturnReasonList().size() > 0 && (returnBean.getReasonSelected() == null || returnBean.getReasonId() == null)) {
                                            existMissingRequiredData = true;
                                            returnName.append(returnId);
                                        } else if (isReturnDriverRequired
                                                && deliveryReturnData.getDriversList() != null
                                                && deliveryReturnData.getDriversList().size() > 0 && (returnBean.getDriversSelected() == null || returnBean.getDriverId() == null)) {
                                            existMissingRequiredData = true;
                                            returnName.append(returnId);
                                        } else if (isReturnSalesmenRequired
                                                && deliveryReturnData.getSalesmenList() != null
                                                && deliveryReturnData.getSalesmenList().size() > 0 && (returnBean.getSalesmenSelected() == null || returnBean.getSalesmanId() == null)) {
                                            existMissingRequiredData = true;
                                            returnName.append(returnId);
                                        } else if (isReturnImageRequired
                                                && (returnBean.getImageMap() == null || returnBean.getImageMap().size() == 0)) {
                                            existMissingRequiredData = true;
                                            returnName.append(returnId);
                                        }

                                        List<ReturnItemBean> returnItems = returnBean.getReturnItems();
                                        // An RTV return with no items ends the whole check
                                        // immediately, so later returns are never examined.
                                        if (returnItems == null || returnItems.size() == 0) {
                                            existEmptyReturn = true;
                                            return this;
                                        }

                                        // checkingChildData sets the specific flag, and any child
                                        // problem, quantity mismatch or missing required signature
                                        // ends validation here.
                                        boolean existProblemInChild = checkingChildData(deliveryReturnData, returnBean, returnItems);
                                        if (existProblemInChild) return this;
                                    }

                                    // Duplicate detection uses the untrimmed number and skips null
                                    // numbers, but an empty string still takes part. The first
                                    // return that repeats a number ends the check.
                                    if (returnBean.getNumber() != null) {
                                        if (numbers.contains(returnBean.getNumber())) {
                                            existDuplicateReturnNbr = true;
                                            return this;
                                        }
                                        numbers.add(returnBean.getNumber());
                                    }
                                }
                            }
                        } else {
                            // Single-return mode: the operational return id selects one entry from
                            // the map.
                            LinkedHashMap<Long, ReturnBean> returnBeanLinkedHashMap = storeVisitBeanReturn.getVisitReturnBeanMap();
                            if (returnBeanLinkedHashMap == null)
                                returnBeanLinkedHashMap = new LinkedHashMap<>();
                            if (storeVisitBeanReturn.getOperationalReturnId() != null) {
                                ReturnBean returnBean = returnBeanLinkedHashMap.get(storeVisitBeanReturn.getOperationalReturnId());
                                // If that operational return has no items, it is removed from the
                                // visit's map and the operational id is cleared, which changes the
                                // caller's StoreVisitBeanReturn; existItems stays true for this
                                // call.
                                if (returnBean != null && returnBean.getReturnItems() != null && returnBean.getReturnItems().size() > 0) {
                                    // The boolean result is ignored here, so problems surface only
                                    // through the flags.
                                    checkingChildData(deliveryReturnData, returnBean, returnBean.getReturnItems());
                                } else {
                                    returnBeanLinkedHashMap.remove(storeVisitBeanReturn.getOperationalReturnId());
                                    storeVisitBeanReturn.setOperationalReturnId(null);
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    // Flags set before the exception keep their values, and msg is replaced with
                    // the exception's message.
                    existException = true;
                    msg = new StringBuilder("Exception CheckDataReturn : " + e.getMessage());
                }
            }

            return this;
        }

        /**
         * Validates every item of one return and returns true at the first problem, after setting
         * the matching flag. Each item needs at least one child. Each child needs a reason, a unit
         * when hasUOM is set, a positive quantity, a date when hasDate is set and a production
         * date when hasProductionDate is set; any gap sets existEmptyReturn. Duplicate tracking
         * restarts for each item, so the same reason may repeat across items.
         */
        private boolean checkingChildData(StoreVisitBeanDeliveryReturnData deliveryReturnData, ReturnBean returnBean, List<ReturnItemBean> returnItems) {
            BigDecimal returnedQty;
            BigDecimal mainReturnQty;
            for (ReturnItemBean returnItemBean : returnItems) {
                List<ReturnChildItemBean> returnChildItems = returnItemBean.getReturnChildItemBeans();
                if (returnChildItems == null || returnChildItems.size() == 0) {
                    existEmptyReturn = true;
                    return true;
                }

                // Per-item totals for the operational quantity rule, reset before each item's
                // children are read.
                returnedQty = BigDecimal.ZERO;
                mainReturnQty = BigDecimal.ZERO;
                Map<String, List<String>> reasonsDates = new LinkedHashMap<>();
                Map<Object, List<Object>> reasonsUnits = new LinkedHashMap<>();
                List reasonsOnly = new ArrayList<>();

                for (ReturnChildItemBean returnChildItemBean : returnChildItems) {
                    // signum() != 1 rejects both zero and negative quantities, for example 0 or
                    // -2.
                    if (returnChildItemBean.getReasonId() == null
                            || (returnChildItemBean.isHasUOM() && returnChildItemBean.getUnitId() == null)
                            || returnChildItemBean.getQuantity() == null || returnChildItemBean.getQuantity().signum() != 1
                            || (returnChildItemBean.isHasDate() && returnChildItemBean.getDate() == null)
                            || (returnChildItemBean.isHasProductionDate() && returnChildItemBean.getProductionDate() == null)) {
                        existEmptyReturn = true;
                        return true;
                    }

                    // For operational returns, the children must split a main return quantity:
                    // every child's quantity is summed and compared with the returnQty of the
                    // child marked as main, and if several are marked, the last one wins.
                    if (returnBean.getReturnSourceId().equals(ReturnSource.OPERATIONAL.getId())) {
                        if (returnChildItemBean.getIsMainReturn()) {
                            mainReturnQty = returnChildItemBean.getReturnQty();
                        }
                        returnedQty = returnedQty.add(returnChildItemBean.getQuantity());
                    }

                    if (returnChildItemBean.getReasonId() == null) continue;
                    // CHECKING OF DUPLICATE CHILD
                    if (returnChildItemBean.isHasUOM() && returnChildItemBean.getUnitId() != null && returnChildItemBean.isHasDate() && returnChildItemBean.getDate() != null) {
                        // The key joins reason and unit with a dash, so reason 3 and unit 7 give
                        // "3-7". Two 3/7 children with the same date set existDuplicateDate, while
                        // different dates pass.
                        List<String> existSelectedDate = reasonsDates.get(returnChildItemBean.getReasonId() + "-" + returnChildItemBean.getUnitId());
                        if (existSelectedDate == null)
                            existSelectedDate = new ArrayList<>();
                        if (returnChildItemBean.getDate() != null) {
                            // Dates are compared after DateUtils.getDefaultDate formats them, so
                            // two values with the same formatted text count as duplicates.
                            String selectedDate = DateUtils.getDefaultDate(returnChildItemBean.getDate());
                            if (!existSelectedDate.contains(selectedDate)) {
                                existSelectedDate.add(selectedDate);
                                reasonsDates.put(returnChildItemBean.getReasonId() + "-" + returnChildItemBean.getUnitId(), existSelectedDate);
                            } else {
                                existDuplicateDate = true;
                                return true;
                            }
                        }
                    } else {
                        if (returnChildItemBean.isHasUOM() && returnChildItemBean.getUnitId() != null) {
                            // Units are grouped by the raw reason id, so a second undated child
                            // with reason 3 and unit 7 sets existDuplicateUnit.
                            List<Object> existSelectedUnit = reasonsUnits.get(returnChildItemBean.getReasonId());
                            if (existSelectedUnit == null)
                                existSelectedUnit = new ArrayList<>();
                            if (!existSelectedUnit.contains(returnChildItemBean.getUnitId())) {
                                existSelectedUnit.add(returnChildItemBean.getUnitId());
                                reasonsUnits.put(returnChildItemBean.getReasonId(), existSelectedUnit);
                            } else {
                                existDuplicateUnit = true;
                                return true;
                            }
                        } else {
                            if (returnChildItemBean.isHasDate() && returnChildItemBean.getDate() != null) {
                                // Date-only children share reasonsDates with the reason-unit
                                // entries but are keyed by the bare reason id, such as "3".
                                List<String> existSelectedDate = reasonsDates.get("" + returnChildItemBean.getReasonId());
                                if (existSelectedDate == null)
                                    existSelectedDate = new ArrayList<>();
                                if (returnChildItemBean.getDate() != null) {
                                    String selectedDate = DateUtils.getDefaultDate(returnChildItemBean.getDate());
                                    if (!existSelectedDate.contains(selectedDate)) {
                                        existSelectedDate.add(selectedDate);
                                        reasonsDates.put("" + returnChildItemBean.getReasonId(), existSelectedDate);
                                    } else {
                                        existDuplicateDate = true;
                                        return true;
                                    }
                                }
                            } else {
                                // A child with neither unit nor date may use its reason only once
                                // per item, so a second such child with reason 3 sets
                                // existDuplicateReason.
                                if (!reasonsOnly.contains(returnChildItemBean.getReasonId())) {
                                    reasonsOnly.add(returnChildItemBean.getReasonId());
                                } else {
                                    existDuplicateReason = true;
                                    return true;
                                }
                            }
                        }
                    }
                }

                // Example: a main returnQty of 10 with children of 4 and 6 passes, but 4 and 5 sum
                // to 9 and set existWrongQty. compareTo ignores scale, so 10 and 10.00 match.
                // Because every quantity is positive, an operational item with no main child keeps
                // mainReturnQty at 0 and always fails.
                if (returnBean.getReturnSourceId().equals(ReturnSource.OPERATIONAL.getId()) && returnedQty.compareTo(mainReturnQty) != 0) {
                    existWrongQty = true;
                    return true;
                }
            }

            // Runs once per return, after all its items pass. With null settings, as in the
            // single-return invoke, it is always false.
            existMissingSignatory = ActionsReturnHelper.CheckingMissingRequiredSignature(returnBean, deliveryReturnData);

            // The flags are instance fields, so values already set earlier in the same invoke also
            // feed into this result.
            return existEmptyReturn || existDuplicateUnit || existDuplicateDate || existDuplicateReason || existWrongQty || existMissingSignatory;
        }

        /**
         * Validates the saved returns and skips operational ones entirely. Duplicate numbers and
         * missing header fields are both reported as existEmptyReturn, not through their own
         * flags. Only existItems, existEmptyReturn, the child-check flags, existException and msg
         * are reset here. existDuplicateReturnNbr, existMissingRequiredData and returnName keep
         * the values from earlier calls.
         */
        CheckDataReturn invoke(StoreVisitBeanReturn storeVisitBeanReturn,
                               StoreVisitBeanDeliveryReturnData deliveryReturnData) {

            existItems = false;
            existEmptyReturn = false;
            existWrongQty = false;
            existDuplicateReason = false;
            existDuplicateUnit = false;
            existDuplicateDate = false;
            existMissingSignatory = false;
            existException = false;
            msg = new StringBuilder();
            // Unlike the showModule overload, duplicate numbers are checked here before the header
            // fields, and for every non-operational return whether or not multiple returns are
            // allowed.
            List<String> numbers = new ArrayList<>();
            if (storeVisitBeanReturn != null) {
                try {
                    if (storeVisitBeanReturn.getVisitReturnBeanMap() != null && storeVisitBeanReturn.getVisitReturnBeanMap().size() > 0) {

                        for (Map.Entry<Long, ReturnBean> entry : storeVisitBeanReturn.getVisitReturnBeanMap().entrySet()) {
                            ReturnBean returnBean = entry.getValue();
                            if (returnBean != null) {
                                // Operational returns are skipped before existItems is set, so a
                                // visit holding only operational returns reports no items.
                                if (returnBean.getReturnSourceId().equals(ReturnSource.OPERATIONAL.getId()))
                                    continue;
                                existItems = true;

                                if (returnBean.getNumber() != null) {
                                    if (numbers.contains(returnBean.getNumber())) {
                                        existEmptyReturn = true;
                                        return this;
                                    }
                                    numbers.add(returnBean.getNumber());
                                }

                                // The header rules follow the same chain as in the showModule
                                // overload, but here the first missing field ends the check
                                // immediately.
                                if (deliveryReturnData.isCanAddMultiReturns()) {
                                    boolean isReturnNbrRequired = deliveryReturnData.isReturnNbrRequired();
                                    deliveryReturnData.isReturnNbrSameAsDeliveryNbr();
                                    boolean removeInvoiceNumber = deliveryReturnData.isRemoveReturnsInvoiceNumber();
                                    boolean isReturnInvNbrRequired = deliveryReturnData.isReturnInvNbrRequired();
                                    boolean isReturnDeliveryNbrRequired = deliveryReturnData.isReturnDeliveryNbrRequired();
                                    boolean isReturnHasDeliveryNbr = deliveryReturnData.isReturnHasDeliveryNbr();
                                    boolean isReturnReasonRequired = deliveryReturnData.isReturnReasonRequired();
                                    boolean isReturnDriverRequired = deliveryReturnData.isReturnDriverRequired();
                                    boolean isReturnSalesmenRequired = deliveryReturnData.isReturnSalesmenRequired();
                                    boolean isReturnImageRequired = deliveryReturnData.isReturnImagesRequired();

                                    if (isReturnNbrRequired && (returnBean.getNumber() == null || returnBean.getNumber().equals(""))) {
                                        existEmptyReturn = true;
                                        return this;
                                    } else if (!removeInvoiceNumber && (isReturnInvNbrRequired && (returnBean.getInvoiceNumber() == null || returnBean.getInvoiceNumber().equals("")))) {
                                        existEmptyReturn = true;
                                        return this;
                                    } else if (isReturnDeliveryNbrRequired && isReturnHasDeliveryNbr && (returnBean.getDeliveryNumber() == null || returnBean.getDeliveryNumber().equals(""))) {
                                        existEmptyReturn = true;
                                        return this;
                                    } else if (isReturnReasonRequired
                                            && deliveryReturnData.getReturnReasonList() != null
                                            && deliveryReturnData.getReturnReasonList().size() > 0 && (returnBean.getReasonSelected() == null || returnBean.getReasonId() == null)) {
                                        existEmptyReturn = true;
                                        return this;
                                    } else if (isReturnDriverRequired
                                            && deliveryReturnData.getDriversList() != null
                                            && deliveryReturnData.getDriversList().size() > 0 && (returnBean.getDriversSelected() == null || returnBean.getDriverId() == null)) {
                                        existEmptyReturn = true;
                                        return this;
                                    } else if (isReturnSalesmenRequired
                                            && deliveryReturnData.getSalesmenList() != null
                                            && deliveryReturnData.getSalesmenList().size() > 0 && (returnBean.getSalesmenSelected() == null || returnBean.getSalesmanId() == null)) {
                                        existEmptyReturn = true;
                                        return this;
                                    } else if (isReturnImageRequired
                                            && (returnBean.getImageMap() == null || returnBean.getImageMap().size() == 0)) {
                                        existEmptyReturn = true;
                                        return this;
                                    }
                                }

                                List<ReturnItemBean> returnItems = returnBean.getReturnItems();
                                if (returnItems == null || returnItems.size() == 0) {
                                    existEmptyReturn = true;
                                    return this;
                                }

                                // The child result is stored rather than returned, so the loop
                                // goes on to later returns. Since checkingChildData ORs in flags
                                // that are already set, once one return fails, existEmptyReturn
                                // stays true for the rest of the loop.
                                existEmptyReturn = checkingChildData(deliveryReturnData, returnBean, returnItems);
                            }
                        }
                    }
                } catch (Exception e) {
                    existException = true;
                    msg = new StringBuilder("Exception CheckDataReturn : " + e.getMessage());
                }
            }
            return this;
        }
    }
}
