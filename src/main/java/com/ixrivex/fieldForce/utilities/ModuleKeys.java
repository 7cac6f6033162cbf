/*
 * Gathers the string keys that name the app's feature modules as public constants. The class holds
 * no state or behaviour. The values are plain strings, so comparing them with equals is exact and
 * case-sensitive.
 */
package com.ixrivex.fieldForce.utilities;

public class ModuleKeys {



    /**
     * Each value is its constant name in camel case with a lowercase first letter, except for the
     * two values marked below.
     */
    public static final String CATALOGUE = "catalogue";
    public static final String PRODUCT_AUDIT = "productAudit";
    public static final String TRANSACTIONS_INCENTIVES = "transactionsIncentives";
    public static final String IMAGES_AUDIT = "imagesAudit";
    public static final String PROMOTIONS = "promotions";
    public static final String RETURN = "return";
    public static final String  ITEM_TO_LIST = "itemToList";
    public static final String REWARDS_INCENTIVES = "rewardsIncentives";
    public static final String EARNING_RULES_INCENTIVES = "earningRulesIncentives";
    public static final String PRICE_FISHING = "priceFishing";
    public static final String SHARE_OF_SHELF = "shareOfShelf";
    public static final String IMAGES_PROMOTER = "imagesPromoter";
    public static final String COMPETITORS_PROMOTIONS = "competitorsPromotions";
    public static final String STOCK_AUDIT_PROMOTER = "stockAuditPromoter";
    /**
     * The value is plural although the constant name is singular.
     */
    public static final String TRACKING_EXPIRY = "trackingExpiries";
    public static final String PLANOGRAM_AUDIT = "planogramAudit";
    public static final String STOCK_REPLENISHMENT = "stockReplenishment";
    /**
     * Unlike the other values, this one begins with a capital letter, so a lowercase "leaflet"
     * would be a different key.
     */
    public static final String LEAFLET = "Leaflet";
    public static final String ACTIVATIONS = "activations";
    public static final String SELLOUT = "sellout";
    public static final String SALE_ORDER = "saleOrder";
    public static final String BDA = "bda";
    public static final String VISITORS = "visitors";
    public static final String REPORTS = "reports";

    public static final String STOCK = "stock";
    public static final String PRICE_COLLECTION = "priceCollection";
    public static final String PRE_AUDIT = "preAudit";
    public static final String RECEIPTS = "receipts";


    public static final String STOCK_MOVEMENT_PROMOTER = "stockMovementPromoter";

    public static final String IMAGE_RECOGNITION = "imageRecognition";
}
