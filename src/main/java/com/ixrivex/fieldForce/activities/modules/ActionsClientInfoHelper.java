/*
 * Reports whether additional client information has been entered in a visit but not yet saved. The
 * caller runs invoke with the visit's client info bean, then reads additionalInfoNotSaved,
 * existException and msg from the same object.
 */
package com.ixrivex.fieldForce.activities.modules;

import com.ixrivex.fieldForce.objects.StoreVisitClientInfoBean;

public class ActionsClientInfoHelper {

    //===============================================================================
    // CheckAdditionalInfoData
    //===============================================================================
    static class CheckAdditionalInfoData {
        private boolean additionalInfoNotSaved;
        private boolean existException;
        private StringBuilder msg;

        public boolean isAdditionalInfoNotSaved() {
            return additionalInfoNotSaved;
        }

        boolean isExistException() {
            return existException;
        }

        StringBuilder getMsg() {
            return msg;
        }

        public CheckAdditionalInfoData invoke(StoreVisitClientInfoBean storeVisitClientInfoBeans) {
            additionalInfoNotSaved = false;
            existException = false;
            msg = new StringBuilder();
            try {
                // Only presence is tested: the bean, its current answer map and its new-client
                // edit value must all be non-null. An empty answer map still counts as unsaved
                // data.
                if (storeVisitClientInfoBeans != null && storeVisitClientInfoBeans.getCurrentAnswerBeanHashMap() != null &&
                        storeVisitClientInfoBeans.getEditAdditionalInfoNewClient() != null) {
                    // there are additional info values which were already entered so far
                    additionalInfoNotSaved = true;
                }//if (storeVisitClientInfoBeans
            } catch (Exception ex) {
                existException = true;
                msg = new StringBuilder("Exception CheckAdditionalInfoData : " + ex.getMessage());
            }
            return this;
        }//CheckAdditionalInfoData
    }//CheckAdditionalInfoData

}
