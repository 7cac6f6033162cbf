/*
 * Holds what a sales-order or receipt screen needs for one Store: branch identity, empty
 * sale-order and receipt collections, price-list prices, currencies, banks, feature flags and a
 * product hierarchy. The Activity constructor fills it from AppPreferences, DataModel and
 * NoSqlManager storage, but only when the sales-order module or mobile receipt viewing is enabled.
 * Otherwise only the store and branch fields and the empty collections are set. Working fields for
 * the current order, such as currentSaleOrder, productMap and paymentObj, start null and are
 * filled later through setters. The object is written with the inherited toJSON(String) and read
 * back with fromJSON.
 */
package com.ixrivex.fieldForce.objects;

import android.app.Activity;
import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.database.AllItemsDB;
import com.ixrivex.fieldForce.objects.hybrid.hierarchyTypeBuilders.AbstractBuilderClass;
import com.ixrivex.fieldForce.objects.hybrid.hierarchyTypeBuilders.ItemBuilderFactory;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.saleOrder.BanksDB;
import com.ixrivex.fieldForce.objects.saleOrder.BanksObj;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.objects.saleOrder.PaymentObj;
import com.ixrivex.fieldForce.objects.saleOrder.invoices.DueInvoiceBean;
import com.ixrivex.fieldForce.objects.saleOrder.receipt.ReceiptBean;
import com.ixrivex.fieldForce.objects.saleOrder.saleOrder.SaleOrder;
import com.ixrivex.fieldForce.objects.saleOrder.stock.BranchBrandsDB;
import com.ixrivex.fieldForce.objects.saleOrder.stock.PriceList;
import com.ixrivex.fieldForce.objects.saleOrder.stock.PriceObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * These annotations ignore unknown JSON properties and omit null fields when they are honoured.
 * fromJSON builds its mapper with USE_ANNOTATIONS off, so there the FAIL_ON_UNKNOWN_PROPERTIES
 * setting does the ignoring instead.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBeanSaleOrder extends GeneralBean implements Serializable {


    /**
     * Set from store.getId() by the Activity constructor. branchId, branchName and branchAltName
     * likewise come from the same Store.
     */
    private Long id;
    private Integer branchId;
    private String branchName;
    private String branchAltName;

    /**
     * The Activity constructor sets this list to a new empty list and saleOrdersMap to an empty
     * LinkedHashMap, so both are non-null even when the module gate is off. The default
     * constructor leaves them null until JSON or a setter fills them.
     */
    private List<SaleOrder> saleOrders;
    private Map<String, SaleOrder> saleOrdersMap;

    /**
     * Initialized the same way as the sale-order pair: an empty list and an empty
     * insertion-ordered map after the Activity constructor, null after the default one.
     */
    private List<ReceiptBean> receipts;
    private Map<String, ReceiptBean> receiptsMap;

    /**
     * Loaded from DataModel. mainCurrency is the first entry whose isDefault is true, and it stays
     * null if no entry is marked or the list is null or empty.
     */
    private List<CurrenciesObj> currenciesList;
    private CurrenciesObj mainCurrency;

    /**
     * The Store's price-list id. productsPriceMap holds the prices of the matching PriceList from
     * DataModel, and stays null when the id is null or the id is not in the map.
     */
    private Long priceList;
    private Map<Long, PriceObj> productsPriceMap;
    private Boolean isVatEnabled;

    /**
     * Taken from the banks entry in NoSqlManager storage; it stays null when that entry is absent.
     */
    private List<BanksObj> bankList;
    /**
     * The list stored for this branch id in the BranchBrandsDB map. The constructor uses the same
     * list to filter products before it builds hierarchyTypes.
     */
    private List<Long> branchBrandIds;
    private List<HierarchyType> hierarchyTypes;


    /**
     * Feature flags copied from AppPreferences by the Activity constructor. They keep these false
     * defaults when neither the sales-order module nor mobile receipt viewing is enabled.
     */
    private boolean hasSalesOrderModule = false;
    private boolean hasSN = false;
    private boolean canAddNewItem = false;
    private boolean canEditSOPrice = false;
    private boolean getTopSellingItem = false;
    private boolean hasIsDelivered = false;
    private boolean canDiscountSO = false;
    private boolean getAvailableQuantity = false;
    private boolean getLastSellingPrice = false;
    private boolean viewReceiptMobile = false;
    private boolean printPostdatedCheck = false;
    private boolean hasToPrintReceiptsOnline = false;
    private boolean hasReportModule = false;
    private boolean getDueInvoices = false;
    /**
     * Taken from the CompanyBean, with a fallback of 2 when the bean or its value is null. It
     * stays null when the constructor's gate is off.
     */
    private Integer daysBeforePost;

    /**
     * The constructor sets the fields from here through paymentObj explicitly to null.
     * dueInvoiceBeanList is never filled by the constructor and is set only through its setter or
     * JSON.
     */
    private LinkedHashMap<Long, ProductObj> productMap;
    private ArrayList<String> serialNumberList;
    private Boolean isDelivered;
    private BigDecimal discountPercentage;
    private CurrenciesObj currencySelected;
    private SaleOrder currentSaleOrder;

    private ReceiptBean receiptBean;
    private ReceiptBean currentReceiptBean;
    private PaymentObj paymentObj;
    private List<DueInvoiceBean> dueInvoiceBeanList;


    /**
     * The constructor never fills these fields; they get values only through their setters or from
     * JSON.
     */
    private SaleOrder printSaleOrder;
    private ReceiptBean printReceiptBean;
    /**
     * constructor
     * default constructor
     */
    public StoreVisitBeanSaleOrder() {
    }

    /**
     * Builds the state for one Store, using the Activity as the Context for preference, DataModel
     * and storage lookups. builderType selects the ItemBuilderFactory builder for the product
     * hierarchy. When builderType is null, hierarchyTypes stays as loaded from DataModel.
     */
    public StoreVisitBeanSaleOrder(Activity activity, Store store, Integer builderType) {

        this.setId(store.getId());
        this.setBranchId(store.getBranchId());
        this.setBranchName(store.getBranchName());
        this.setBranchAltName(store.getAltbranchName());

        this.setSaleOrders(new ArrayList<>());
        this.setSaleOrdersMap(new LinkedHashMap<>());

        this.setReceipts(new ArrayList<>());
        this.setReceiptsMap(new LinkedHashMap<>());

        // Everything below runs only if the sales-order module or mobile receipt viewing is on.
        // With both off, the bean carries just its identity and the empty collections.
        if (AppPreferences.getInstance(activity).getHasSalesOrderModule()
                ||AppPreferences.getInstance(activity).getCanViewReceiptMobile()) {
            this.setPriceList(store.getPriceList());

            // The map must be non-null and must contain the id. A missing entry leaves
            // productsPriceMap null rather than empty.
            if (store.getPriceList() != null) {
                Map<Long, PriceList> priceListMap = DataModel.getInstance().getPriceListMap(activity);
                if (priceListMap != null && priceListMap.get(store.getPriceList()) != null) {
                    PriceList priceList = priceListMap.get(store.getPriceList());
                    if (priceList != null) {
                        this.setProductsPriceMap(priceList.getProductsPriceMap());
                    }
                }
            }
            this.setIsVatEnabled(store.getIsVatEnabled());
            this.setCurrenciesList(DataModel.getInstance().getCurrenciesList(activity));
            // The loop stops at the first default, so the earliest flagged entry in list order
            // wins. For example, [A(false), B(true), C(true)] gives B.
            if (this.currenciesList != null && this.currenciesList.size() > 0) {
                for (CurrenciesObj currenciesObj : this.currenciesList) {
                    if (currenciesObj.isDefault) {
                        this.setMainCurrency(currenciesObj);
                        break;
                    }
                }
            }
            // The cast expects the object stored under the banks key to be a BanksDB. A null
            // result leaves bankList null.
            BanksDB banksDB = (BanksDB) NoSqlManager.getObject(activity, DatabaseData.banks.getKey());
            if (banksDB != null) {
                this.setBankList(banksDB.getBanksList());
            }
            // Each flag reads AppPreferences once at construction. The values are snapshots and do
            // not follow later preference changes.
            this.setHasSalesOrderModule(AppPreferences.getInstance(activity).getHasSalesOrderModule());
            this.setHasSN(AppPreferences.getInstance(activity).getHasSN());
            this.setCanAddNewItem(AppPreferences.getInstance(activity).getCanAddNewItem());
            this.setCanEditSOPrice(AppPreferences.getInstance(activity).getCanEditSOPrice());
            this.setGetTopSellingItem(AppPreferences.getInstance(activity).getGetTopSellingItems());
            this.setCanDiscountSO(AppPreferences.getInstance(activity).getCanDiscountSaleOrder());

            this.setHasIsDelivered(AppPreferences.getInstance(activity).getSaleOrderHasIsDelivered());
            this.setGetAvailableQuantity(AppPreferences.getInstance(activity).getAvailableQuantity());
            this.setGetLastSellingPrice(AppPreferences.getInstance(activity).getLastSellingPrice());
            this.setViewReceiptMobile(AppPreferences.getInstance(activity).getCanViewReceiptMobile());
            this.setPrintPostdatedCheck(AppPreferences.getInstance(activity).getPrintPostdatedCheck());
            this.setHasToPrintReceiptsOnline(AppPreferences.getInstance(activity).getHasPrintReceiptsOnline());
            this.setHasReportModule(AppPreferences.getInstance(activity).getHasReportModule());
            this.setGetDueInvoices(AppPreferences.getInstance(activity).getGetDueInvoices());

            CompanyBean companyBean = DataModel.getInstance().getCompanyBean(activity);
            // For example, a company value of 5 gives 5, while a missing bean or a null value
            // gives 2.
            if (companyBean != null && companyBean.getDaysBeforePost() != null){
                this.setDaysBeforePost(companyBean.getDaysBeforePost());
            }else {
                this.setDaysBeforePost(2);
            }

            // Clears the working state, so the bean starts with no order, receipt, payment,
            // discount or selected currency in progress.
            this.setProductMap(null);
            this.setIsDelivered(null);
            this.setDiscountPercentage(null);
            this.setCurrencySelected(null);
            this.setSerialNumberList(null);
            this.setCurrentSaleOrder(null);
            this.setReceiptBean(null);
            this.setCurrentReceiptBean(null);
            this.setPaymentObj(null);
            // Hierarchy and brand data are loaded only for sales orders, so this block is skipped
            // when receipt viewing alone opened the gate.
            if (AppPreferences.getInstance(activity).getHasSalesOrderModule()) {
                // Any exception from the storage reads, the casts or the builder is printed and
                // swallowed. hierarchyTypes then keeps whatever it held before the failure, which
                // may be the DataModel list.
                try {
                    // This is the default hierarchy. It is replaced below only when the branch has
                    // brand ids and builderType is non-null.
                    this.setHierarchyTypes(DataModel.getInstance().getHierarchyTypes(activity));
                    BranchBrandsDB branchBrandsDB = (BranchBrandsDB) NoSqlManager.getObject(activity, DatabaseData.branchBrandIds.getKey());
                    // A branch with no entry in the stored map leaves branchBrandIds null and
                    // keeps the DataModel hierarchy.
                    if (branchBrandsDB != null && branchBrandsDB.getBranchBrandIds() != null
                            && branchBrandsDB.getBranchBrandIds().get(store.getBranchId()) != null) {
                        this.setBranchBrandIds(branchBrandsDB.getBranchBrandIds().get(store.getBranchId()));

                        List<Long> brandsIdsList = branchBrandsDB.getBranchBrandIds().get(store.getBranchId());
                        if (builderType != null) {
                            AllItemsDB allItemsDB = (AllItemsDB) NoSqlManager.getObject(activity, DatabaseData.allItems.getKey());
                            // Products, competitors and others are merged into one LinkedHashMap
                            // in that order. A key found in more than one group keeps its first
                            // position but takes the later group's object. For example, id 7 in
                            // both products and others ends up as the others entry.
                            Map<Long, ProductObj> productObjMap = new LinkedHashMap<>();
                            if (allItemsDB != null) {
                                if (allItemsDB.getProducts() != null) {
                                    productObjMap.putAll(allItemsDB.getProducts());
                                }
                                if (allItemsDB.getCompetitors() != null) {
                                    productObjMap.putAll(allItemsDB.getCompetitors());
                                }
                                if (allItemsDB.getOthers() != null) {
                                    productObjMap.putAll(allItemsDB.getOthers());
                                }
                            }
                            List<ProductObj> productObjList = new ArrayList<>(productObjMap.values());
                            List<ProductObj> filteredProductObjList = new ArrayList<>();
                            // Keeps only the products whose getBrand() value is in the branch's
                            // brand list. For example, with brands [1, 3], items of brands 1, 2
                            // and 3 reduce to those of brands 1 and 3.
                            if (brandsIdsList != null) {
                                for (ProductObj productObj : productObjList) {
                                    if (brandsIdsList.contains(productObj.getBrand())) {
                                        filteredProductObjList.add(productObj);
                                    }
                                }
                            } else {
                                filteredProductObjList.addAll(productObjList);
                            }
                            // The factory picks the builder from builderType. The builder receives
                            // the filtered list through initialize, and build() then returns the
                            // hierarchy that replaces the DataModel one.
                            AbstractBuilderClass builder = ItemBuilderFactory.createItemBuilder(builderType);
                            builder.initialize(filteredProductObjList);
                            this.setHierarchyTypes(builder.build());

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * setters and getters
     */

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getBranchId() {
        return branchId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getBranchAltName() {
        return branchAltName;
    }

    public void setBranchAltName(String branchAltName) {
        this.branchAltName = branchAltName;
    }

    public List<SaleOrder> getSaleOrders() {
        return saleOrders;
    }

    public void setSaleOrders(List<SaleOrder> saleOrders) {
        this.saleOrders = saleOrders;
    }

    public Map<String, SaleOrder> getSaleOrdersMap() {
        return saleOrdersMap;
    }

    public void setSaleOrdersMap(Map<String, SaleOrder> saleOrdersMap) {
        this.saleOrdersMap = saleOrdersMap;
    }

    public List<ReceiptBean> getReceipts() {
        return receipts;
    }

    public void setReceipts(List<ReceiptBean> receipts) {
        this.receipts = receipts;
    }

    public Map<String, ReceiptBean> getReceiptsMap() {
        return receiptsMap;
    }

    public void setReceiptsMap(Map<String, ReceiptBean> receiptsMap) {
        this.receiptsMap = receiptsMap;
    }

    public List<CurrenciesObj> getCurrenciesList() {
        return currenciesList;
    }

    public void setCurrenciesList(List<CurrenciesObj> currenciesList) {
        this.currenciesList = currenciesList;
    }

    public CurrenciesObj getMainCurrency() {
        return mainCurrency;
    }

    public void setMainCurrency(CurrenciesObj mainCurrency) {
        this.mainCurrency = mainCurrency;
    }

    public Long getPriceList() {
        return priceList;
    }

    public void setPriceList(Long priceList) {
        this.priceList = priceList;
    }

    public Map<Long, PriceObj> getProductsPriceMap() {
        return productsPriceMap;
    }

    public void setProductsPriceMap(Map<Long, PriceObj> productsPriceMap) {
        this.productsPriceMap = productsPriceMap;
    }

    public Boolean getIsVatEnabled() {
        return isVatEnabled;
    }

    public void setIsVatEnabled(Boolean isVatEnabled) {
        this.isVatEnabled = isVatEnabled;
    }

    public List<BanksObj> getBankList() {
        return bankList;
    }

    public void setBankList(List<BanksObj> bankList) {
        this.bankList = bankList;
    }

    public List<Long> getBranchBrandIds() {
        return branchBrandIds;
    }

    public void setBranchBrandIds(List<Long> branchBrandIds) {
        this.branchBrandIds = branchBrandIds;
    }

    public List<HierarchyType> getHierarchyTypes() {
        return hierarchyTypes;
    }

    public void setHierarchyTypes(List<HierarchyType> hierarchyTypes) {
        this.hierarchyTypes = hierarchyTypes;
    }

    public boolean isHasSalesOrderModule() {
        return hasSalesOrderModule;
    }

    public void setHasSalesOrderModule(boolean hasSalesOrderModule) {
        this.hasSalesOrderModule = hasSalesOrderModule;
    }

    public boolean isHasSN() {
        return hasSN;
    }

    public void setHasSN(boolean hasSN) {
        this.hasSN = hasSN;
    }

    public boolean isCanAddNewItem() {
        return canAddNewItem;
    }

    public void setCanAddNewItem(boolean canAddNewItem) {
        this.canAddNewItem = canAddNewItem;
    }

    public boolean isCanEditSOPrice() {
        return canEditSOPrice;
    }

    public void setCanEditSOPrice(boolean canEditSOPrice) {
        this.canEditSOPrice = canEditSOPrice;
    }

    public boolean isGetTopSellingItem() {
        return getTopSellingItem;
    }

    public void setGetTopSellingItem(boolean getTopSellingItem) {
        this.getTopSellingItem = getTopSellingItem;
    }

    public boolean isHasIsDelivered() {
        return hasIsDelivered;
    }

    public void setHasIsDelivered(boolean hasIsDelivered) {
        this.hasIsDelivered = hasIsDelivered;
    }

    public boolean isCanDiscountSO() {
        return canDiscountSO;
    }

    public void setCanDiscountSO(boolean canDiscountSO) {
        this.canDiscountSO = canDiscountSO;
    }

    public boolean isGetAvailableQuantity() {
        return getAvailableQuantity;
    }

    public void setGetAvailableQuantity(boolean getAvailableQuantity) {
        this.getAvailableQuantity = getAvailableQuantity;
    }

    public boolean isGetLastSellingPrice() {
        return getLastSellingPrice;
    }

    public void setGetLastSellingPrice(boolean getLastSellingPrice) {
        this.getLastSellingPrice = getLastSellingPrice;
    }

    public boolean isViewReceiptMobile() {
        return viewReceiptMobile;
    }

    public void setViewReceiptMobile(boolean viewReceiptMobile) {
        this.viewReceiptMobile = viewReceiptMobile;
    }

    public boolean isPrintPostdatedCheck() {
        return printPostdatedCheck;
    }

    public void setPrintPostdatedCheck(boolean printPostdatedCheck) {
        this.printPostdatedCheck = printPostdatedCheck;
    }

    public boolean isHasToPrintReceiptsOnline() {
        return hasToPrintReceiptsOnline;
    }

    public void setHasToPrintReceiptsOnline(boolean hasToPrintReceiptsOnline) {
        this.hasToPrintReceiptsOnline = hasToPrintReceiptsOnline;
    }

    public boolean isHasReportModule() {
        return hasReportModule;
    }

    public void setHasReportModule(boolean hasReportModule) {
        this.hasReportModule = hasReportModule;
    }

    public boolean isGetDueInvoices() {
        return getDueInvoices;
    }

    public void setGetDueInvoices(boolean getDueInvoices) {
        this.getDueInvoices = getDueInvoices;
    }

    public Integer getDaysBeforePost() {
        return daysBeforePost;
    }

    public void setDaysBeforePost(Integer daysBeforePost) {
        this.daysBeforePost = daysBeforePost;
    }

    public LinkedHashMap<Long, ProductObj> getProductMap() {
        return productMap;
    }

    public void setProductMap(LinkedHashMap<Long, ProductObj> productMap) {
        this.productMap = productMap;
    }

    public ArrayList<String> getSerialNumberList() {
        return serialNumberList;
    }

    public void setSerialNumberList(ArrayList<String> serialNumberList) {
        this.serialNumberList = serialNumberList;
    }

    public Boolean getIsDelivered() {
        return isDelivered;
    }

    public void setIsDelivered(Boolean isDelivered) {
        this.isDelivered = isDelivered;
    }

    public BigDecimal getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(BigDecimal discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public CurrenciesObj getCurrencySelected() {
        return currencySelected;
    }

    public void setCurrencySelected(CurrenciesObj currencySelected) {
        this.currencySelected = currencySelected;
    }

    public SaleOrder getCurrentSaleOrder() {
        return currentSaleOrder;
    }

    public void setCurrentSaleOrder(SaleOrder currentSaleOrder) {
        this.currentSaleOrder = currentSaleOrder;
    }

    public ReceiptBean getReceiptBean() {
        return receiptBean;
    }

    public void setReceiptBean(ReceiptBean receiptBean) {
        this.receiptBean = receiptBean;
    }

    public ReceiptBean getCurrentReceiptBean() {
        return currentReceiptBean;
    }

    public void setCurrentReceiptBean(ReceiptBean currentReceiptBean) {
        this.currentReceiptBean = currentReceiptBean;
    }

    public PaymentObj getPaymentObj() {
        return paymentObj;
    }

    public void setPaymentObj(PaymentObj paymentObj) {
        this.paymentObj = paymentObj;
    }

    public List<DueInvoiceBean> getDueInvoiceBeanList() {
        return dueInvoiceBeanList;
    }

    public void setDueInvoiceBeanList(List<DueInvoiceBean> dueInvoiceBeanList) {
        this.dueInvoiceBeanList = dueInvoiceBeanList;
    }

    public SaleOrder getPrintSaleOrder() {
        return printSaleOrder;
    }

    public void setPrintSaleOrder(SaleOrder printSaleOrder) {
        this.printSaleOrder = printSaleOrder;
    }

    public ReceiptBean getPrintReceiptBean() {
        return printReceiptBean;
    }

    public void setPrintReceiptBean(ReceiptBean printReceiptBean) {
        this.printReceiptBean = printReceiptBean;
    }

    /**
     * Returns branchName when the app uses its default language. Otherwise it prefers
     * branchAltName and falls back to branchName when the alternative is null or empty. For
     * example, with a non-default language, a null alt name and the name "North", it returns
     * "North".
     */
    public String getDisplayBranchName(Context context) {
        if (AppHelper.isDefaultLanguage(context)) {
            return this.branchName;
        } else {
            return this.branchAltName != null && !this.branchAltName.isEmpty() ? this.branchAltName : this.branchName;
        }
    }


    /**
     * static methods
     */


    public static StoreVisitBeanSaleOrder fromJSON(String json) {
        // Null or empty input returns null without parsing. A fresh JsonMapper is built on each
        // call with annotations disabled and unknown properties tolerated. Parsing therefore goes
        // through the default constructor and the setters, not the Activity constructor.
        if (json != null && !json.equals("")) {
            try {
                return JsonMapper
                        .builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false).build()
                        .readValue(json, new TypeReference<StoreVisitBeanSaleOrder>() {
                        });
            } catch (Exception | OutOfMemoryError e) {
                // Failures, including OutOfMemoryError, are logged with the first stack frame's
                // line and class, the message and the full JSON. The method then falls through to
                // return null.
                LogsObject logsObject = new LogsObject("StoreVisitBeanSaleOrder fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), json);
                new JsonLogs(logsObject);
            }
        }

        return null;
    }


    /**
     * Passes this class's name to the toJSON(String) inherited from GeneralBean.
     */
    public String toJSON() {
        return toJSON("StoreVisitBeanSaleOrder");
    }
}
