/*
 * Names the keys for locally cached data: each constant carries its key string, and a key string
 * can be resolved back to its constant. Most keys equal the constant name, but several do not,
 * such as savedSurvey, the not-synced entries, promotionTypesBean, movementTypesBean,
 * activationsBean, clientsList, AUDIT_DATA and SOS_Data. AutoSyncDataService reads the employee
 * and userSchedule entries through getKey.
 */
package com.ixrivex.fieldForce.enums;

public enum DatabaseData {
    supportedVersion("supportedVersion"),
    login("login"),
    token("token"),
    refreshToken("refreshToken"),
    addUsers("addUsers"),
    imageControls("imageControls"),
    companySettings("companySettings"),
    childCompany("childCompany"),
    companyData("companyData"),
    userSchedule("userSchedule"),
    newStores("newStores"),
    /**
     * AutoSyncDataService passes this key to NoSqlManager.getObject to read the cached
     * EmployeeBean, and passes userSchedule's key the same way for UserSchedulesDB.
     */
    employee("employee"),
    company("company"),
    cancelReasons("cancelReasons"),
    skipReasons("skipReasons"),
    statusStores("statusStores"),
    request("request"),
    allItems("allItems"),
    filteredItems("filteredItems"),
    skuStockGroup ("skuStockGroup"),
    barcodeItems("barcodeItems"),
    sectionItems("sectionItems"),
    itemsStructureType("itemsStructureType"),
    unitOfMeasures("unitOfMeasures"),

    hierarchyTypes("hierarchyTypes"),
    hierarchyTypesFiltered("hierarchyTypesFiltered"),
    currency("currency"),
    paymentTypes("paymentTypes"),
    visitTypes("visitTypes"),
    shelfPrice("shelfPrice"),
    unavailabilityReasons("unavailabilityReasons"),
    shelfCapacity("shelfCapacity"),
    suggestedSalesOrder("suggestedSalesOrder"),
    stores("stores"),
    planogram("planogram"),

    priceFishing("priceFishing"),
    priceCollection("priceCollection"),
    companyPromotions("companyPromotions"),
    competitorsPromotions("competitorsPromotions"),
    stock("stock"),
    expiryTracking("expiryTracking"),

    leaflet("leaflet"),
    pictureOfSuccess("pictureOfSuccess"),
    posMaterials("posMaterials"),
    assetManagement("assetManagement"),
    mysteryShopper("mysteryShopper"),

    mysteryShopperSignatories("mysteryShopperSignatories"),
    performanceEvaluation("performanceEvaluation"),
    returnReasons("returnReasons"),
    returnSignatories("returnSignatories"),
    deliveryReasons("deliveryReasons"),
    deliverySignatories("deliverySignatories"),

    shareOfShelf("shareOfShelf"),
    shareOfShelfTracking("shareOfShelfTracking"),
    bda("bda"),
    bdaTracking("bdaTracking"),
    branchBrandIds("branchBrandIds"),
    prices("prices"),
    banks("banks"),

    promotionBean("promotionBean"),
    promotionTypesBean("promotionTypes"),
    movementTypesBean("movementTypes"),

    breakStoreId("breakStoreId"),
    assignmentData("assignmentData"),

    assignments("assignments"),
    /**
     * checkList and CHECKLIST differ only in case, so getByCase("CHECKLIST") returns checkList,
     * which is declared first. planogram, stock, leaflet and bda pair the same way with their
     * uppercase twins. Unless a key is changed with setKey, getByCase never returns CHECKLIST,
     * PLANOGRAM, STOCK, LEAFLET or BDA.
     */
    checkList("checkList"),
    dynamicForms("dynamicForms"),
    retainValue("retainValue"),
    clientInfo("clientInfo"),
    /**
     * The key is "clientList" without the s, so getByCase("clientsList") returns null.
     */
    clientsList("clientList"),
    catalogue("catalogue"),
    distributorList("distributorList"),

    visitSurveyList("visitSurveyList"),
    surveyList("surveyList"),
    /**
     * The stored key adds a _KEY suffix, so a key lookup of "savedSurvey" finds nothing.
     */
    savedSurvey("savedSurvey_KEY"),
    activationsBean("activations"),
    driverList("driverList"),
    salesmenList("salesmenList"),

    openedStoresKey("openedStoresKey"),
    older_openedStores("older_openedStores"),
    submittedVisits("submittedVisits"),
    syncedStores("syncedStores"),

    /**
     * notSyncedImages, notSyncedLocations, notSyncedSellOut and notSyncedSurvey all use the
     * constant name plus _KEY as their key.
     */
    notSyncedImages("notSyncedImages_KEY"),
    imgRef("imgRef"),
    imageRef("imageRef"),
    notSyncedLocations("notSyncedLocations_KEY"),
    notSyncedSellOut("notSyncedSellOut_KEY"),
    notSyncedSurvey("notSyncedSurvey_KEY"),

    BluetoothDevice("BluetoothDevice"),

    VD("VD"),
    LIFE_CYCLE("LIFE_CYCLE"),
    CLIENT_INFO("CLIENT_INFO"),
    AI("AI"),
    /**
     * The key does not match the constant name, so getByCase("AUDIT_DATA") returns null.
     */
    AUDIT_DATA("BSIT"),
    PRE_AUDIT("PRE_AUDIT"),
    STOCK_REPLENISHMENT("STOCK_REPLENISHMENT"),
    PRODUCT_AUDIT("PRODUCT_AUDIT"),
    SUGGESTED_SALES_ORDER_DATA("SUGGESTED_SALES_ORDER_DATA"),
    SUGGESTED_SALES_ORDER("SUGGESTED_SALES_ORDER"),
    IMAGES_AUDIT("IMAGES_AUDIT"),
    ITEM_TO_LIST("ITEM_TO_LIST"),
    BARCODES_AUDIT("BARCODES_AUDIT"),
    SO("SO"),

    PR("PR"),

    SURVEY("SURVEY"),
    CHECKLIST("CHECKLIST"),
    CHECKLIST_DATA("CHECKLIST_DATA"),
    IMAGE_RECOGNITION_DATA("IMAGE_RECOGNITION_DATA"),
    IMAGE_RECOGNITION("IMAGE_RECOGNITION"),
    IMAGE_SET("IMAGE_SET"),
    PLANOGRAM_DATA("PLANOGRAM_DATA"),
    PLANOGRAM("PLANOGRAM"),

    PROMOTIONS("PROMOTIONS"),

    COMPETITORS_DATA("COMPETITORS_DATA"),
    COMPETITORS("COMPETITORS"),

    SOS_Data("SOS_DATA"),
    SOS("SOS"),

    BDA("BDA"),

    DELIVERY_RETURN_DATA("DELIVERY_RETURN_DATA"),
    Delivery("Delivery"),
    DeliveryRequests("DeliveryRequests"),
    RETURN("RETURN"),
    STOCK_DATA("STOCK_DATA"),
    STOCK("STOCK"),
    TE("TE"),
    LEAFLET("LEAFLET"),

    INVOICE_COLLECTION("INVOICE_COLLECTION"),

    PICTURE_OF_SUCCESS_DATA("PICTURE_OF_SUCCESS_DATA"),
    PICTURE_OF_SUCCESS("PICTURE_OF_SUCCESS"),

    POS_MATERIALS_DATA("POS_MATERIALS_DATA"),
    POS_MATERIALS("POS_MATERIALS"),

    ASSET_MANAGEMENT_DATA("ASSET_MANAGEMENT_DATA"),
    ASSET_MANAGEMENT("ASSET_MANAGEMENT"),
    MYSTERY_SHOPPER_DATA("MYSTERY_SHOPPER_DATA"),
    MYSTERY_SHOPPER_HISTORY("MYSTERY_SHOPPER_HISTORY"),
    MYSTERY_SHOPPER("MYSTERY_SHOPPER"),
    PERFORMANCE_EVALUATION_DATA("PERFORMANCE_EVALUATION_DATA"),
    PERFORMANCE_EVALUATION("PERFORMANCE_EVALUATION"),
    PC("PC"),

    SELL_OUT("SELL_OUT"),
    SUBMITTED("SUBMITTED"),
    SUBMITTED_VISIT("SUBMITTED_VISIT"),
    BULK_STORES("BULK_STORES");


    DatabaseData(String key) {
        this.key = key;
    }

    private String key;

    public String getKey() {
        return key;
    }

    /**
     * Replaces the key on the shared constant for the whole process, which also changes what
     * getByCase matches.
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Trims the argument and compares it case-insensitively with each key in declaration order,
     * returning the first match; null, empty or unmatched keys give null, so " submittedVisits "
     * returns submittedVisits.
     */
    public static DatabaseData getByCase(String key) {
        if (key != null && !key.isEmpty()) {
            for (DatabaseData pc : DatabaseData.values()) {
                if (pc.getKey().equalsIgnoreCase(key.trim())) {
                    return pc;
                }
            }
        }
        return null;
    }
}
