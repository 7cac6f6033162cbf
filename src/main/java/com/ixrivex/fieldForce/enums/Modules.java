/*
 * Pairs each module constant with a string value returned by getName. The value usually repeats
 * the constant name, but seven entries differ: the before, after and image-recognition image
 * modules, both competitor promotion entries' image variant, proof of delivery, picture of success
 * and visit survey. Code that builds or parses these strings must therefore go through getName,
 * not name(). No reverse lookup from string to constant is defined here.
 */
package com.ixrivex.fieldForce.enums;

public enum Modules {

    _preAudit("_preAudit"),
    _productAudit("_productAudit"),
    _stockReplenishment("_stockReplenishment"),
    _itemToList("_itemToList"),
    /**
     * The value drops "Audit": _beforeAuditImages yields "_beforeImages", and _afterAuditImages
     * yields "_afterImages".
     */
    _beforeAuditImages("_beforeImages"),
    _afterAuditImages("_afterImages"),
    _auditImagesWithIR("_imageRecognition"),
    _barcodeAudit("_barcodeAudit"),
    _planogramAudit("_planogramAudit"),
    _imageSet("_imageSet"),
    _suggestedSO("_suggestedSO"),
    _promotions("_promotions"),
    /**
     * _competitorsPromotions (plural) maps to "_competitorPromotionsImages", while the next
     * constant _competitorPromotions maps to "_competitorPromotions". The two names differ by one
     * letter and must not be swapped.
     */
    _competitorsPromotions("_competitorPromotionsImages"),
    _competitorPromotions("_competitorPromotions"),
    _shareOfShelf("_shareOfShelf"),
    _stock("_stock"),
    _trackingExpiries("_trackingExpiries"),
    _proofOfDelivery("_delivery"),
    _return("_return"),
    _leaflet("_leaflet"),
    _mysteryShopper("_mysteryShopper"),
    _invoiceCollection("_invoiceCollection"),
    _bdaAgreement("_bdaAgreement"),
    _assetMaintenance("_assetMaintenance"),
    /**
     * Yields the short value "_pos", and _proofOfDelivery above yields "_delivery".
     */
    _pictureOfSuccess("_pos"),
    _posMaterials("_posMaterials"),
    _priceFishing("_priceFishing"),
    _priceCollection("_priceCollection"),
    _userPerformanceEvaluation("_userPerformanceEvaluation"),
    _branchPerformanceEvaluation("_branchPerformanceEvaluation"),
    _checkList("_checkList"),
    /**
     * The value is "_survey", not "_visitSurvey".
     */
    _visitSurvey("_survey"),
    _saleOrder("_saleOrder"),
    _receipts("_receipts"),
    _reports("_reports"),
    _catalogue("_catalogue"),
    _stockAuditPromoter("_stockAuditPromoter"),
    _stockMovementPromoter("_stockMovementPromoter"),
    _imagesPromoter("_imagesPromoter"),
    _visitors("_visitors"),
    _activations("_activations"),
    _sellout ("_sellout"),
    _rewardsIncentives ("_rewardsIncentives"),
    _earningRulesIncentives ("_earningRulesIncentives"),
    _transactionsIncentives ("_transactionsIncentives"),
    ;

    private String name;

    public String getName() {
        return name;
    }

    /**
     * Constants are shared singletons, so setName changes the value for every user of the
     * constant.
     */
    public void setName(String name) {
        this.name = name;
    }

    private Modules(String name) {
        this.name =name;
    }
}
