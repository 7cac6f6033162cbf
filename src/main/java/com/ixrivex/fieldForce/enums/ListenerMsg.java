/*
 * Lists progress messages, each pairing a fixed integer id with text that getName produces when
 * called. Every constant except Exception overrides getName to read a string resource through the
 * supplied Activity, so the text follows that activity's current locale and configuration.
 * Exception returns a fixed literal and never touches the activity. Ids run from 1 to 40 in
 * declaration order, so for a constant whose id was never changed, getId() equals ordinal() + 1.
 * Nothing here maps an id back to a constant, so code holding only the number needs its own
 * lookup.
 */
package com.ixrivex.fieldForce.enums;

import android.app.Activity;

import com.ixrivex.fieldForce.R;

/**
 * Each constant has its own class body implementing the abstract getName, so a new constant will
 * not compile without one. The next id after the current set is 41.
 */
public enum ListenerMsg {
    UpdatingEmployeeData(1) {
        @Override
        public String getName(Activity activity) {
            // Here and in every resource-backed constant, a null activity throws
            // NullPointerException when getResources is called. This resource key starts with a
            // lowercase letter, unlike the other keys in this enum.
            return activity.getResources().getString(R.string.updatingEmployeeData);
        }
    }, UpdatingSchedule(2){
        @Override
        public String getName(Activity activity) {
            return activity.getResources().getString(R.string.updatingSchedule);
        }
    },UpdatingItems(3){
        @Override
        public String getName(Activity activity) {
            return activity.getResources().getString(R.string.UpdatingItems);
        }
    },UpdatingUnitOfMeasure(4){
        @Override
        public String getName(Activity activity) {
            return activity.getResources().getString(R.string.UpdatingUnitOfMeasure);
        }
    },UpdatingCurrencies(5){
        @Override
        public String getName(Activity activity) {
            return activity.getResources().getString(R.string.UpdatingCurrencies);
        }
    },UpdatingVisitType(6){
        @Override
        public String getName(Activity activity) {
            // The resource key is plural (UpdatingVisitTypes) while the constant name is singular,
            // so searching for the constant name will not find the string.
            return activity.getResources().getString(R.string.UpdatingVisitTypes);
        }
    },UpdatingPaymentType(7){
        @Override
        public String getName(Activity activity) {
            return activity.getResources().getString(R.string.UpdatingPaymentType);
        }
    },UpdatingShelfPrice(8){
        @Override
        public String getName(Activity activity) {
            return activity.getResources().getString(R.string.UpdatingShelfPrice);
        }
    },UpdatingStores(9){
        @Override
        public String getName(Activity activity) {
            return activity.getResources().getString(R.string.UpdatingStores);
        }
    },UpdatingUnavailabilityReasons(10){
        @Override
        public String getName(Activity activity) {
            return activity.getResources().getString(R.string.UpdatingUnavailabilityReasons);
        }
    },UpdatingShelfCapacity(11){
        @Override
        public String getName(Activity activity) {
            return activity.getResources().getString(R.string.UpdatingShelfCapacity);
        }
    },UpdatingPlanogramAudit(12){
        @Override
        public String getName(Activity activity) {
            return activity.getResources().getString(R.string.UpdatingPlanogramAudit);
        }
    },UpdatingPromotionData(13){
        @Override
        public String getName(Activity activity) {
            return activity.getResources().getString(R.string.UpdatingPromotionData);
        }
    },UpdatingSOSData(14){
        @Override
        public String getName(Activity activity) {
            return activity.getResources().getString(R.string.UpdatingSOSData);
        }
    },UpdatingBDAData(15){
        @Override
        public String getName(Activity activity) {
            return activity.getResources().getString(R.string.UpdatingBDAData);
        }
    },UpdatingStockData(16){
        @Override
        public String getName(Activity activity) {
            return activity.getResources().getString(R.string.UpdatingStockData);
        }
    },UpdatingExpiries(17){
        @Override
        public String getName(Activity activity) {
            // The resource key (UpdatingExpiryData) differs from the constant name
            // UpdatingExpiries.
            return activity.getResources().getString(R.string.UpdatingExpiryData);
        }
    },UpdatingLeaflet(18){
        @Override
        public String getName(Activity activity) {
            // The resource key adds a Data suffix that the constant name UpdatingLeaflet lacks.
            return activity.getResources().getString(R.string.UpdatingLeafletData);
        }
    },UpdatingPriceFishing(19){
        @Override
        public String getName(Activity activity) {
            return activity.getResources().getString(R.string.UpdatingPriceFishing);
        }
    },UpdatingPriceCollection(20){
        @Override
        public String getName(Activity activity) {
            return activity.getResources().getString(R.string.UpdatingPriceCollection);
        }
    },UpdatingOtherCompanyData(21){
        @Override
        public String getName(Activity activity) {
            return activity.getResources().getString(R.string.UpdatingOtherCompanyData);
        }
    },UpdatingSaleOrderData(22){
        @Override
        public String getName(Activity activity) {
            return activity.getResources().getString(R.string.UpdatingSaleOrderData);
        }
    },UpdatingAssignmentData(23){
        @Override
        public String getName(Activity activity) {
            return activity.getResources().getString(R.string.UpdatingAssignmentData);
        }
    },UpdatingCheckListData(24){
        @Override
        public String getName(Activity activity) {
            return activity.getResources().getString(R.string.UpdatingCheckListData);
        }
    },UpdatingAddNewClientData(25){
        @Override
        public String getName(Activity activity) {
            return activity.getResources().getString(R.string.UpdatingAddNewClientData);
        }
    },UpdatingClientInfoData(26){
        @Override
        public String getName(Activity activity) {
            return activity.getResources().getString(R.string.UpdatingClientInfoData);
        }
    },UpdatingClientsData(27){
        @Override
        public String getName(Activity activity) {
            return activity.getResources().getString(R.string.UpdatingClientsData);
        }
    },UpdatingDistributorData(28){
        @Override
        public String getName(Activity activity) {
            return activity.getResources().getString(R.string.UpdatingDistributorData);
        }
    },UpdatingImageRecognitionData(29){
        @Override
        public String getName(Activity activity) {
            return activity.getResources().getString(R.string.UpdatingImageRecognitionData);
        }
    },UpdatingTrackingData(30){
        @Override
        public String getName(Activity activity) {
            return activity.getResources().getString(R.string.UpdatingTrackingData);
        }
    },UpdatingReturnsData(31){
        @Override
        public String getName(Activity activity) {
            // The resource key is singular (UpdatingReturnData) while the constant is
            // UpdatingReturnsData.
            return activity.getResources().getString(R.string.UpdatingReturnData);
        }
    },UpdatingDeliveryData(32){
        @Override
        public String getName(Activity activity) {
            // The constant UpdatingDeliveryData reads the UpdatingProofOfDeliveryData string, so
            // the two names do not match.
            return activity.getResources().getString(R.string.UpdatingProofOfDeliveryData);
        }
    },UpdatingPictureOfSuccessData(33){
        @Override
        public String getName(Activity activity) {
            return activity.getResources().getString(R.string.UpdatingPictureOfSuccessData);
        }
    },UpdatingPOSMaterialsData(34){
        @Override
        public String getName(Activity activity) {
            return activity.getResources().getString(R.string.UpdatingPOSMaterialsData);
        }
    },UpdatingAssetManagementData(35){
        @Override
        public String getName(Activity activity) {
            return activity.getResources().getString(R.string.UpdatingAssetManagementData);
        }
    },UpdatingMysteryShopperData(36){
        @Override
        public String getName(Activity activity) {
            return activity.getResources().getString(R.string.UpdatingMysteryShopperData);
        }
    },UpdatingPerformanceEvaluationData(37){
        @Override
        public String getName(Activity activity) {
            return activity.getResources().getString(R.string.UpdatingPerformanceEvaluationData);
        }
    },UpdatingData(38){
        @Override
        public String getName(Activity activity) {
            return activity.getResources().getString(R.string.UpdatingData);
        }
    },UpdatingSurveyData(39){
        @Override
        public String getName(Activity activity) {
            return activity.getResources().getString(R.string.UpdatingSurveyData);
        }
    },Exception(40){
        @Override
        public String getName(Activity activity) {
            return "Exception";
        }
    };

    /**
     * Each enum constant is one shared instance, so this field is shared state. Calling setId
     * changes the id every caller sees for that constant for the rest of the process, and breaks
     * the id = ordinal() + 1 pattern.
     */
    private int id;
    ListenerMsg(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Implementations use the Activity only to reach its Resources and do not store the reference.
     */
    public abstract String getName(Activity activity);
}
