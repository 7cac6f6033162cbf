/*
 * Maps each widget setting constant to a fixed string key that callers read with getName. Each
 * constant passes its key to the private constructor once, when the enum class is initialised. The
 * key is kept in a per-constant field, and setName can replace it. Because every constant exists
 * only once, a replaced key is what all later getName calls on that constant return.
 */
package com.ixrivex.fieldForce.enums;

/**
 * Constants are grouped by module with comment headers, but the grouping has no effect on
 * behaviour; only the identifier and its key string matter.
 */
public enum WidgetSetting {
    /**
     * The key passed here differs from the identifier, so getName returns
     * "_selloutShowItemInDropdown" while the built-in Enum.name() returns
     * "SELL_OUT_SHOW_ITEM_DROPDOWN"; code that matches keys must use getName.
     */
    SELL_OUT_SHOW_ITEM_DROPDOWN("_selloutShowItemInDropdown"),
    SELL_OUT_SHOW_QUANTITY_INPUT("_selloutShowQuantityInput"),
    SELL_OUT_SHOW_SERIAL_NUMBER_INPUT("_selloutShowSerialNumberInput"),
    SELL_OUT_SERIAL_NUMBER_LENGTH("_selloutSerialNumberLength"),

    PRODUCT_AUDIT_HAS_FIRST_LEVEL_AUDIT("_productAuditHasFirstLevelAudit"),
    PRODUCT_AUDIT_SHOW_COMPETITORS("_productAuditShowCompetitors"),
    /**
     * The identifier spells "All" in mixed case while its key is
     * "_productAuditHasAllFirstLevelRequiredToConfirm"; renaming the identifier leaves the key,
     * and anything matched on it, unchanged.
     */
    PRODUCT_AUDIT_HAS_All_FIRST_LEVEL_REQUIRED_TO_CONFIRM("_productAuditHasAllFirstLevelRequiredToConfirm"),

    //AUDIT IMAGES
    IMAGES_AUDIT_SHOW_COMPETITORS("_auditImagesShowCompetitorsBrands"),
    /**
     * The key prefix here is "_imagesAudit" while the entry above uses "_auditImages", so keys in
     * one group cannot be built from a shared prefix and must be copied exactly.
     */
    IMAGE_AUDIT_BYPASS_SET_FILTERS("_imagesAuditBypassSetFilters"),
    IMAGE_AUDIT_CHECK_BLURRY("_imagesAuditCheckBlurry"),


    //SUGGESTED ORDER
    SUGGESTED_SALES_ORDER_FILL_ALL_QUANTITIES_REQUIRED("_requiredToFillAllSuggestedQty"),
    SUGGESTED_SALES_ORDER_AUTO_CALCULATE_QUANTITY("_determineSuggestedQtyFromAuditResultAndExpectedQty"),


    //RETURNS
    RETURNS_HAS_SIGNATURE("_returnHasSignature"),
    /**
     * Each return-module key pairs with a delivery-module key of the same shape, such as
     * "_returnHasNumberRequired" with "_deliveryHasNumberRequired", but the two are separate
     * constants and are not linked in code.
     */
    RETURN_NUMBER_REQUIRED("_returnHasNumberRequired"),
    RETURN_INVOICE_NUMBER_REQUIRED("_returnHasInvoiceNumberRequired"),
    RETURN_NUMBER_SAME_AS_DELIVERY_NUMBER("_returnHasSameNumberAsDelivery"),
    RETURN_INVOICE_NUMBER_SAME_AS_RETURN_NUMBER("_returnHasInvoiceNumberSameAsReturnNumber"),
    RETURN_HAS_DELIVERY_NUMBER("_returnHasDeliveryNumber"),
    RETURN_DELIVERY_NUMBER_REQUIRED("_returnHasDeliveryNumberRequired"),
    RETURN_REASON_REQUIRED("_returnHasReasonRequired"),
    RETURN_DRIVER_REQUIRED("_returnHasDriverRequired"),
    RETURN_SALESMAN_REQUIRED("_returnHasSalesmanRequired"),
    RETURN_IMAGES_REQUIRED("_returnHasImagesRequired"),
    RETURN_REMOVE_INVOICE_NUMBER("_returnRemoveInvoiceNumber"),
    RETURN_ONLY_NUMBERS_ARE_ALLOWED_IN_RETURN_NUMBER("_returnOnlyNumbersAreAllowedInReturnNumber"),
    RETURN_ONLY_NUMBERS_ARE_ALLOWED_IN_INVOICE_NUMBER("_returnOnlyNumbersAreAllowedInInvoiceNumber"),


    //DELIVERY
    DELIVERY_HAS_SIGNATURE("_deliveryHasSignature"),
    DELIVERY_NUMBER_REQUIRED("_deliveryHasNumberRequired"),
    DELIVERY_INVOICE_NUMBER_REQUIRED("_deliveryHasInvoiceNumberRequired"),
    DELIVERY_INVOICE_NUMBER_SAME_AS_DELIVERY_NUMBER("_deliveryHasInvoiceNumberSameAsDeliveryNumber"),
    DELIVERY_INVOICE_DATE_REQUIRED("_deliveryHasInvoiceDateRequired"),
    DELIVERY_REASON_REQUIRED("_deliveryHasReasonRequired"),
    DELIVERY_DRIVER_REQUIRED("_deliveryHasDriverRequired"),
    DELIVERY_SALESMAN_REQUIRED("_deliveryHasSalesmanRequired"),
    DELIVERY_IMAGES_REQUIRED("_deliveryHasImagesRequired"),
    DELIVERY_RETURN_REQUIRED("_deliveryHasReturnsRequired"),
    DELIVERY_ONLY_NUMBERS_ARE_ALLOWED_IN_DELIVERY_NUMBER("_deliveryOnlyNumbersAreAllowedInDeliveryNumber"),
    DELIVERY_ONLY_NUMBERS_ARE_ALLOWED_IN_INVOICE_NUMBER("_deliveryOnlyNumbersAreAllowedInInvoiceNumber"),
    DELIVERY_QUANTITY_SHOULD_NOT_BE_GREATER_THAN_EXPECTED("_deliveryQuantityShouldNotBeGreaterThanExpectedQuantity"),
    DELIVERY_DISPLAY_ACTUAL_QUANTITY_SAME_AS_EXCEPTED_QUANTITY("_deliveryDisplayActualQuantitySameAsExceptedQuantity"),

    //PLANOGRAMS
    PLANOGRAMS_SHOW_ALL("_planogramsShowAll"),

    //STOCK COUNT
    STOCK_COUNT_SHOW_ITEMS_IN_LIST("_stockCountShowItemsInList"),
    STOCK_COUNT_DISPLAY_ALL_ITEMS_IF_BRANCH_HAS_NO_STOCK_SETTINGS("_stockCountDisplayAllItemsIfBranchHasNoStockSettings"),
    STOCK_COUNT_ALLOW_DECIMAL_QTY("_stockCountAllowDecimalQty"),
    STOCK_COUNT_SHOW_SKU_IMAGE("_stockCountShowSkuImage"),
    /**
     * Like the suggested-order entry above, this key begins with "_required" instead of the module
     * name.
     */
    STOCK_COUNT_REQUIRED_TO_FILL_ALL_QTY("_requiredToFillAllStockCountQty"),

    //EXPIRIES
    EXPIRIES_DISPLAY_ALL_ITEMS_IF_BRANCH_HAS_NO_EXPIRY_SETTINGS("_expiriesDisplayAllItemsIfBranchHasNoExpirySettings"),
    EXPIRIES_ALLOW_DECIMAL_QTY("_expiriesAllowDecimalQty"),
    EXPIRIES_SHOW_SKU_IMAGE("_expiriesShowSkuImage"),


    //PROMOTIONS
    PROMOTIONS_IMAGES_NOT_REQUIRED_AUDIT_YES("_promotionImagesNotRequiredIfAuditIsYES"),


    //COMPETITOR PROMOTION
    COMPETITORS_PROMOTIONS_SHOW_COMPETITORS("_promotionsShowCompetitorsBrands"),

    //COMPETITOR
    COMPETITOR_SHOW_COMPETITORS_BRANDS("_competitorPromotionsShowCompetitorsBrands"),
    COMPETITORS_BARCODE_REQUIRED("_competitorBarcodeRequired"),
    COMPETITORS_PRODUCTION_DATE_REQUIRED("_competitorProductionDateRequired"),
    COMPETITORS_EXPIRY_DATE_REQUIRED("_competitorExpiryDateRequired"),
    COMPETITORS_PRICE_BEFORE_PROMOTION_REQUIRED("_competitorPriceBeforePromotionRequired"),
    COMPETITORS_PRICE_AFTER_PROMOTION_REQUIRED("_competitorPriceAfterPromotionRequired"),
    COMPETITORS_COUNTRY_REQUIRED("_competitorCountryRequired"),
    COMPETITORS_SUPPLIER_REQUIRED("_competitorSupplierRequired"),
    COMPETITORS_ACTIVITY_REQUIRED("_competitorActivityRequired"),
    COMPETITORS_SPACE_REQUIRED("_competitorSpaceRequired"),


    //SOS
    SOS_AUTO_CALCULATE_TOTAL_CATEGORY("_sosAutoCalculateTotalCategory"),
    SOS_AUTO_CALCULATE_OWNED_CATEGORY("_sosAutoCalculateOwnedCategory"),


    //Client Info
    EDIT_CLIENT_INFO("_editClientInfo"),
    EDIT_ADDITIONAL_CLIENT_INFO("_editAdditionalClientInfo"),


    //INVOICE COLLECTION
    INVOICE_COLLECTION_DISTRIBUTOR_REQUIRED("_invoiceCollectionDistributorRequired"),
    INVOICE_COLLECTION_RETAIL_IMAGES_REQUIRED("_invoiceCollectionRetailImagesRequired"),
    INVOICE_COLLECTION_IMAGES_REQUIRED("_invoiceCollectionImagesRequired"),
    INVOICE_COLLECTION_REMOVE_CONSUMER_PRICE("_invoiceCollectionRemoveConsumerPrice"),
    INVOICE_COLLECTION_VALIDATE_SELLING_PRICE("_invoiceCollectionValidateSellingPrice"),
    INVOICE_COLLECTION_VALIDATE_SHELF_PRICE("_invoiceCollectionValidateShelfPrice"),
    INVOICE_COLLECTION_VALIDATE_CONSUMER_PRICE_VS_BASE_UNIT_PRICE("_invoiceCollectionValidateConsumerPriceVSBaseUnitPrice"),


    //MYSTERY SHOPPER
    MYSTERY_SHOPPER_HAS_SIGNATURES("_mysteryShopperHasSignature"),


    //PERFORMANCE EVALUATION
    PERFORMANCE_EVALUATION_HAS_SIGNATURES("_performanceEvaluationHasSignature"),


    //PRICE COLLECTION
    PRICE_COLLECTION_SHOW_ALL_ITEMS_WITHOUT_FILTERS("_priceCollectionShowAllItemsWithoutFilters"),
    PRICE_COLLECTION_VALIDATE_SHELF_PRICE("_priceCollectionValidateShelfPrice"),


    ADD_COMPANY_SKUS_IN_VISITORS_MODULE("_addCompanySKUsInVisitorsModule"),

    /**
     * The location-in-image-name keys follow a rough "_addLocationToImageName…Module" shape, yet
     * some omit "In" (return, expiry), so each key is only reliable as written in its constant.
     */
    ADD_LOCATION_TO_IMAGE_NAME_IN_AUDIT_IMAGES_MODULE("_addLocationToImageNameInAuditImagesModule"),
    ADD_LOCATION_TO_IMAGE_NAME_IN_COMPETITORS_PROMOTIONS_MODULE("_addLocationToImageNameInCompetitorsPromotionsModule"),
    ADD_LOCATION_TO_IMAGE_NAME_IN_COMPETITORS_MODULE("_addLocationToImageNameInCompetitorModule"),
    ADD_LOCATION_TO_IMAGE_NAME_IN_PROMOTIONS_MODULE("_addLocationToImageNameInPromotionsModule"),
    ADD_LOCATION_TO_IMAGE_NAME_IN_PLANOGRAM_MODULE("_addLocationToImageNameInPlanogramModule"),
    ADD_LOCATION_TO_IMAGE_NAME_IN_SOS_MODULE("_addLocationToImageNameInSOSModule"),
    ADD_LOCATION_TO_IMAGE_NAME_IN_PICTURE_OF_SUCCESS_MODULE("_addLocationToImageNameInPictureOfSuccessModule"),
    ADD_LOCATION_TO_IMAGE_NAME_IN_POS_MATERIAL_MODULE("_addLocationToImageNameInPOSMaterialModule"),
    ADD_LOCATION_TO_IMAGE_NAME_IN_CHECKLIST_MODULE("_addLocationToImageNameInChecklistModule"),
    ADD_LOCATION_TO_IMAGE_NAME_IN_SURVEY_MODULE("_addLocationToImageNameInSurveyModule"),
    ADD_LOCATION_TO_IMAGE_NAME_IN_CLIENT_ADDITIONAL_INFO_MODULE("_addLocationToImageNameInClientAdditionalInfoModule"),
    ADD_LOCATION_TO_IMAGE_NAME_IN_PROMOTER_MODULE("_addLocationToImageNameInPromoterModule"),
    ADD_LOCATION_TO_IMAGE_NAME_IN_VISITOR_MODULE("_addLocationToImageNameInVisitorModule"),
    ADD_LOCATION_TO_IMAGE_NAME_IN_RETURN_MODULE("_addLocationToImageNameReturnModule"),
    ADD_LOCATION_TO_IMAGE_NAME_IN_EXPIRY_MODULE("_addLocationToImageNameExpiryModule"),
    ADD_LOCATION_TO_IMAGE_NAME_IN_PERFORMANCE_EVALUATION_MODULE("_addLocationToImageNameInPerformanceEvaluationModule"),


    HAS_ONSCREEN_TIME_TRACKING("_visitHasOnScreenTimeTracking"),
    START_A_VISIT_AT_A_SPECIFIC_TIME("_startVisitAtSpecificTime"),
    END_A_VISIT_AT_A_SPECIFIC_TIME("_endVisitAtSpecificTime"),
    /**
     * The key reads "_visitHasMinimumDuration", which differs in wording from the identifier, so
     * the identifier cannot be turned into the key by case conversion.
     */
    MINIMUM_VISIT_DURATION("_visitHasMinimumDuration"),
    SKIP_VISIT_IMAGES_REQUIRED("_imagesRequiredInSkipVisit"),
    CANCEL_VISIT_IMAGES_REQUIRED("_imagesRequiredInCancelVisit"),
    /**
     * This semicolon closes the constant list and is required before the field and methods; new
     * constants go above it, and the trailing comma before it is allowed by Java.
     */
    ;


    /**
     * Holds the key given to the constructor. It is not final, so setName can overwrite it, and
     * because each constant is a single shared instance the new value is seen everywhere the
     * constant is used.
     */
    private String name;

    /**
     * Returns the stored key, not the identifier. Enum.valueOf matches identifiers, so turning a
     * key back into a constant needs a search over values() comparing getName results.
     */
    public String getName() {
        return name;
    }

    /**
     * Replaces the key for this one constant across the whole running program; passing null makes
     * later getName calls return null.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Runs once per constant during class initialisation, in declaration order, storing each
     * constant's key string; enum constructors cannot be called from elsewhere.
     */
    private WidgetSetting(String name) {
        this.name = name;
    }
}
