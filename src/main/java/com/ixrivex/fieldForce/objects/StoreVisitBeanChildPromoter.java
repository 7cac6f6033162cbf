/*
 * Holds the promoter part of a store visit and, when built from a campaign, prefills it. The
 * cached item catalogue is merged into one lookup used to check campaign SKUs. Competitors are
 * grouped by brand into hierarchy nodes. Valid campaign SKUs are grouped by family group into
 * family, brand and item trees. Every item placed in those trees gets an empty stock audit. The
 * no-argument constructor leaves every field at its default, so only includeTasting and
 * campaignImages hold values.
 */
package com.ixrivex.fieldForce.objects;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.StructureType;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.checkList.QuestionsBean;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.core.ProductIds;
import com.ixrivex.fieldForce.objects.database.AllItemsDB;
import com.ixrivex.fieldForce.objects.hybrid.hierarchyTypeBuilders.AbstractBuilderClass;
import com.ixrivex.fieldForce.objects.hybrid.hierarchyTypeBuilders.ItemBuilderFactory;
import com.ixrivex.fieldForce.objects.promoter.AgeGroup;
import com.ixrivex.fieldForce.objects.promoter.CampaignBean;
import com.ixrivex.fieldForce.objects.promoter.CampaignSkuBean;
import com.ixrivex.fieldForce.objects.promoter.CompetitorBean;
import com.ixrivex.fieldForce.objects.promoter.FamilyGroup;
import com.ixrivex.fieldForce.objects.promoter.PromotionItemBean;
import com.ixrivex.fieldForce.objects.promoter.StockAudit;
import com.ixrivex.fieldForce.objects.promoter.StockMovement;
import com.ixrivex.fieldForce.objects.promoter.VisitCampaignImageBean;
import com.ixrivex.fieldForce.objects.promoter.VisitorsBean;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.views.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unknown JSON properties are skipped on reading, and null fields are left out on writing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBeanChildPromoter extends GeneralBean implements Serializable {
    /**
     * Set from the campaign, where a null flag counts as false.
     */
    private boolean includeTasting = false;
    private List<VisitorsBean> visitorsBeans;
    private Integer countTestedVisitor;
    private Integer countSalesVisitor;
    private Integer visitorsId;
    private String npsQuestion;
    private String altNpsQuestion;
    private List<AgeGroup> ageGroups;
    private Integer campaign;
    private String campaignName;
    /**
     * Starts as an empty list, so even a default-built instance carries a list to add images to.
     */
    private List<VisitCampaignImageBean> campaignImages = new ArrayList<>();
    private Map<Long, List<StockMovement>> stockInQty;
    /**
     * Keyed by item id. The campaign constructor puts an empty StockAudit here for each item in
     * the campaign SKU trees.
     */
    private Map<Long, StockAudit> endStockQty;
    /**
     * The campaign constructor assigns the same map instance here as to endStockQty, so an entry
     * changed through either getter shows in both until one field is replaced.
     */
    private Map<Long, StockAudit> d_endStockQty;
    private boolean addCompanySKUsInVisitorsModule;
    private List<HierarchyType> companySkusHierarchyTypes;
    private List<HierarchyType> campaignSkusHierarchyTypes;
    private List<HierarchyType> competitorsHierarchyTypes;
    /**
     * Keyed by item id. Holds an entry for every company product, replaced by a campaign-specific
     * entry when a valid campaign SKU names the same item.
     */
    private Map<Long, PromotionItemBean> campaignSkuMap;
    private Map<Long, CompetitorBean> competitorsMap;
    /**
     * Taken by reference from the campaign, so changes to the campaign's map show here too.
     */
    private LinkedHashMap<String, List<Long>> modulesGroupTypeMap;
    private List<QuestionsBean> questions;


    public StoreVisitBeanChildPromoter() {

    }

    /**
     * With a null campaign only visitorsId is set. The context is used to read the catalogue from
     * NoSqlManager and to check a widget setting.
     */
    public StoreVisitBeanChildPromoter(Context context, CampaignBean selectedCampaign, Integer visitorsId) {
        setVisitorsId(visitorsId);
        if (selectedCampaign != null) {
            setCampaign(selectedCampaign.getId());
            setCampaignName(selectedCampaign.getName());
            setIncludeTasting(selectedCampaign.getIncludeTasting() != null ? selectedCampaign.getIncludeTasting().booleanValue() : false);
            setAgeGroups(selectedCampaign.getAgeGroups());
            setNpsQuestion(selectedCampaign.getNpsQuestion());
            setAltNpsQuestion(selectedCampaign.getAltNpsQuestion());
            setModulesGroupTypeMap(selectedCampaign.getModulesGroupTypeMap());

            List<CampaignSkuBean> campaignSkuBeans = selectedCampaign.getCampaignSkus();
            List<QuestionsBean> questionsBeans = selectedCampaign.getQuestionBeans();

            // These are LinkedHashMaps, so family groups keep the order their first SKU appears
            // in, and that order becomes the order of the tree nodes.
            Map<Long, FamilyGroup> familyGroupMap = new LinkedHashMap<>();
            Map<Long, List<ProductObj>> familyGroupProducts = new LinkedHashMap<>();
            Map<Long, ProductObj> companySKUsProductsMap = new LinkedHashMap<>();

            Map<Long, PromotionItemBean> campaignSkuMap = new LinkedHashMap<>();

            // If the catalogue is missing, every lookup below is empty. No campaign SKU then
            // passes the check, and campaignSkuMap stays empty.
            AllItemsDB allItemsDB = (AllItemsDB) NoSqlManager.getObject(context, DatabaseData.allItems.getKey());
            Map<Long, ProductObj> allActiveProductsMap = new LinkedHashMap<>();
            if (allItemsDB != null) {
                if (allItemsDB.getProducts() != null) {
                    // Products are merged first, then competitors, then others, so a later source
                    // overwrites an earlier one that shares an item id.
                    allActiveProductsMap.putAll(allItemsDB.getProducts());

                    for (Map.Entry<Long, ProductObj> pro : allItemsDB.getProducts().entrySet()) {
                        // Each company product gets a promotion entry tied to the selected
                        // campaign, with no campaign SKU id and no date range.
                        PromotionItemBean promotionItemBean = PromotionItemBean.createNewPromotionItemBean(pro.getValue(), null, selectedCampaign.getId(), null, null);
                        campaignSkuMap.put(pro.getKey(), promotionItemBean);
                        companySKUsProductsMap.put(pro.getKey(), pro.getValue());
                    }
                }
                if (allItemsDB.getCompetitors() != null) {
                    allActiveProductsMap.putAll(allItemsDB.getCompetitors());
                }
                if (allItemsDB.getOthers() != null) {
                    allActiveProductsMap.putAll(allItemsDB.getOthers());
                }
            }

            // Reset to a new map even when the campaign lists no competitors, so it is never null
            // after this branch.
            this.competitorsMap = new LinkedHashMap<>();
            Map<Long, HierarchyType> competitorTypeMap = new LinkedHashMap<>();
            Map<Long, List<ProductIds>> competitorProductsMap = new LinkedHashMap<>();
            if (selectedCampaign.getCompetitors() != null) {
                for (CompetitorBean competitorBean : selectedCampaign.getCompetitors()) {
                    // A null brand id falls into bucket 0. For example, two competitors with no
                    // brand and one with brand 7 give two brand nodes, 0 and 7.
                    Long brandId = competitorBean.getBrandId() != null ? competitorBean.getBrandId().longValue() : 0l;
                    // The first competitor seen for a brand supplies that brand node's name and
                    // alternate name.
                    if (competitorTypeMap.get(brandId) == null) {
                        competitorTypeMap.put(brandId, new HierarchyType(brandId, competitorBean.getBrandName(), competitorBean.getBrandAltName()));
                    }
                    if (competitorProductsMap.get(brandId) == null) {
                        competitorProductsMap.put(brandId, new ArrayList<ProductIds>());
                    }
                    // A competitor without an id adds no item under its brand, so a brand made
                    // only of such competitors is dropped below.
                    if (competitorBean.getId() != null)
                        competitorProductsMap.get(brandId).add(new ProductIds(competitorBean.getId()));
                    competitorsMap.put(competitorBean.getId(), competitorBean);
                }
                List<HierarchyType> competitorsHierarchyTypes = new ArrayList<>();
                for (Map.Entry<Long, HierarchyType> competitorType : competitorTypeMap.entrySet()) {
                    // Brands left with no items are skipped. If none remain,
                    // competitorsHierarchyTypes stays null rather than becoming an empty list.
                    if (competitorProductsMap.get(competitorType.getKey()) != null && competitorProductsMap.get(competitorType.getKey()).size() > 0) {
                        competitorType.getValue().setItems(competitorProductsMap.get(competitorType.getKey()));
                        competitorsHierarchyTypes.add(competitorType.getValue());
                    }
                }
                if (competitorsHierarchyTypes.size() > 0)
                    setCompetitorsHierarchyTypes(competitorsHierarchyTypes);
            }

            if (campaignSkuBeans != null) {
                for (CampaignSkuBean campaignSkuBean : campaignSkuBeans) {
                    // A SKU is used only if it has an item id, its date range passes
                    // DateUtils.isDateValid, and its item is in the merged catalogue. For example,
                    // if valid SKU 42 names a company product, the plain entry for item 42 from
                    // the loop above is replaced by one that carries the SKU's id and dates.
                    if (campaignSkuBean != null && campaignSkuBean.getItemId() != null && DateUtils.isDateValid(campaignSkuBean.getFromDate(), campaignSkuBean.getToDate()) && allActiveProductsMap.get(campaignSkuBean.getItemId()) != null) {
                        campaignSkuMap.put(campaignSkuBean.getItemId(), PromotionItemBean.createNewPromotionItemBean(allActiveProductsMap.get(campaignSkuBean.getItemId()), campaignSkuBean.getId(),
                                campaignSkuBean.getCampaignId(), campaignSkuBean.getFromDate(), campaignSkuBean.getToDate()));
                        // The first SKU seen for a family group supplies that group's id, name and
                        // alternate name.
                        if (familyGroupMap.get(campaignSkuBean.getFamilyGroupTypeId()) == null) {
                            familyGroupMap.put(campaignSkuBean.getFamilyGroupTypeId(), new FamilyGroup(campaignSkuBean.getFamilyGroupTypeId(), campaignSkuBean.getFamilyGroupTypeName(), campaignSkuBean.getFamilyGroupTypeAltName()));
                        }
                        if (familyGroupProducts.get(campaignSkuBean.getFamilyGroupTypeId()) == null) {
                            familyGroupProducts.put(campaignSkuBean.getFamilyGroupTypeId(), new ArrayList<>());
                        }
                        // The stored value is the catalogue ProductObj, not the SKU, so the tree
                        // builder below works on catalogue products.
                        familyGroupProducts.get(campaignSkuBean.getFamilyGroupTypeId()).add(allActiveProductsMap.get(campaignSkuBean.getItemId()));
                    }
                }
            }
            // Set even when empty, so the map is never null here.
            setCampaignSkuMap(campaignSkuMap);
            // Passed through from the campaign and not filtered.
            setQuestions(questionsBeans);

            List<HierarchyType> campaignSkusHierarchyTypes = new ArrayList<>();
            Map<Long, StockAudit> skusAuditsMap = new LinkedHashMap<>();
            // Any exception in this block is printed and swallowed. If one is thrown before the
            // setters run, campaignSkusHierarchyTypes, endStockQty and d_endStockQty stay null.
            try {
                setAddCompanySKUsInVisitorsModule(DataModel.getInstance().checkingSettingBeanMap(context, WidgetSetting.ADD_COMPANY_SKUS_IN_VISITORS_MODULE.getName()));
                // One brand-item builder is reused. Each call to initialize replaces its input, so
                // initialize must come before every build.
                AbstractBuilderClass itemBuilderClass = ItemBuilderFactory.createItemBuilder(StructureType.brandItem.getId().intValue());
                for (Map.Entry<Long, List<ProductObj>> entry : familyGroupProducts.entrySet()) {
                    FamilyGroup familyGroup = familyGroupMap.get(entry.getKey());
                    if (familyGroup != null && entry.getValue() != null && entry.getValue().size() > 0) {
                        itemBuilderClass.initialize(entry.getValue());
                        // Groups this family's products under brand nodes.
                        List<HierarchyType> fitmsBrandsVisitStructHierarchyTypes = itemBuilderClass.build();

                        // The family node is added even when build returns no brands, so a family
                        // can appear with no children.
                        HierarchyType fg = new HierarchyType(familyGroup.getId(), familyGroup.getName(), familyGroup.getAltName());
                        fg.setChildHierarchyType(fitmsBrandsVisitStructHierarchyTypes);
                        campaignSkusHierarchyTypes.add(fg);
                        if (fitmsBrandsVisitStructHierarchyTypes != null && fitmsBrandsVisitStructHierarchyTypes.size() > 0) {
                            for (HierarchyType brand : fitmsBrandsVisitStructHierarchyTypes) {
                                // Keys are item ids, so an item that appears under two families
                                // still gets only one audit entry.
                                for (ProductIds productIds : brand.getItems()) {
                                    skusAuditsMap.put(productIds.getId(), new StockAudit());
                                }
                            }
                        }
                    }
                }
                setCampaignSkusHierarchyTypes(campaignSkusHierarchyTypes);

                // This inner try keeps a failure in the company tree from stopping the stock maps
                // below from being set.
                try {
                    if (isAddCompanySKUsInVisitorsModule() && companySKUsProductsMap.size() > 0) {
                        // Builds the company tree only when the widget setting is on and the
                        // catalogue supplied products. Otherwise companySkusHierarchyTypes stays
                        // null.
                        itemBuilderClass.initialize(new ArrayList<>(companySKUsProductsMap.values()));
                        setCompanySkusHierarchyTypes(itemBuilderClass.build());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Both fields receive the same map. See the note on d_endStockQty.
                setEndStockQty(skusAuditsMap);
                setD_endStockQty(skusAuditsMap);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public Integer getCampaign() {
        return campaign;
    }

    public void setCampaign(Integer campaign) {
        this.campaign = campaign;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public List<HierarchyType> getCompanySkusHierarchyTypes() {
        return companySkusHierarchyTypes;
    }

    public void setCompanySkusHierarchyTypes(List<HierarchyType> companySkusHierarchyTypes) {
        this.companySkusHierarchyTypes = companySkusHierarchyTypes;
    }

    public List<HierarchyType> getCampaignSkusHierarchyTypes() {
        return campaignSkusHierarchyTypes;
    }

    public void setCampaignSkusHierarchyTypes(List<HierarchyType> campaignSkusHierarchyTypes) {
        this.campaignSkusHierarchyTypes = campaignSkusHierarchyTypes;
    }

    public List<HierarchyType> getCompetitorsHierarchyTypes() {
        return competitorsHierarchyTypes;
    }

    public void setCompetitorsHierarchyTypes(List<HierarchyType> competitorsHierarchyTypes) {
        this.competitorsHierarchyTypes = competitorsHierarchyTypes;
    }

    public Map<Long, PromotionItemBean> getCampaignSkuMap() {
        return campaignSkuMap;
    }

    public void setCampaignSkuMap(Map<Long, PromotionItemBean> campaignSkuMap) {
        this.campaignSkuMap = campaignSkuMap;
    }

    public Map<Long, CompetitorBean> getCompetitorsMap() {
        return competitorsMap;
    }

    public void setCompetitorsMap(Map<Long, CompetitorBean> competitorsMap) {
        this.competitorsMap = competitorsMap;
    }

    public boolean isAddCompanySKUsInVisitorsModule() {
        return addCompanySKUsInVisitorsModule;
    }

    public void setAddCompanySKUsInVisitorsModule(boolean addCompanySKUsInVisitorsModule) {
        this.addCompanySKUsInVisitorsModule = addCompanySKUsInVisitorsModule;
    }

    public LinkedHashMap<String, List<Long>> getModulesGroupTypeMap() {
        return modulesGroupTypeMap;
    }

    public void setModulesGroupTypeMap(LinkedHashMap<String, List<Long>> modulesGroupTypeMap) {
        this.modulesGroupTypeMap = modulesGroupTypeMap;
    }

    public Map<Long, StockAudit> getEndStockQty() {
        return endStockQty;
    }

    public void setEndStockQty(Map<Long, StockAudit> endStockQty) {
        this.endStockQty = endStockQty;
    }

    public Map<Long, StockAudit> getD_endStockQty() {
        return d_endStockQty;
    }

    public void setD_endStockQty(Map<Long, StockAudit> d_endStockQty) {
        this.d_endStockQty = d_endStockQty;
    }

    public List<VisitCampaignImageBean> getCampaignImages() {
        return campaignImages;
    }

    public void setCampaignImages(List<VisitCampaignImageBean> campaignImages) {
        this.campaignImages = campaignImages;
    }

    public Map<Long, List<StockMovement>> getStockInQty() {
        return stockInQty;
    }

    public void setStockInQty(Map<Long, List<StockMovement>> stockInQty) {
        this.stockInQty = stockInQty;
    }

    public boolean isIncludeTasting() {
        return includeTasting;
    }

    public void setIncludeTasting(boolean includeTasting) {
        this.includeTasting = includeTasting;
    }

    public List<VisitorsBean> getVisitorsBeans() {
        return visitorsBeans;
    }

    public void setVisitorsBeans(List<VisitorsBean> visitorsBeans) {
        this.visitorsBeans = visitorsBeans;
    }

    public Integer getCountTestedVisitor() {
        return countTestedVisitor;
    }

    public void setCountTestedVisitor(Integer countTestedVisitor) {
        this.countTestedVisitor = countTestedVisitor;
    }

    public Integer getCountSalesVisitor() {
        return countSalesVisitor;
    }

    public void setCountSalesVisitor(Integer countSalesVisitor) {
        this.countSalesVisitor = countSalesVisitor;
    }

    public String getNpsQuestion() {
        return npsQuestion;
    }

    public void setNpsQuestion(String npsQuestion) {
        this.npsQuestion = npsQuestion;
    }

    public String getAltNpsQuestion() {
        return altNpsQuestion;
    }

    public void setAltNpsQuestion(String altNpsQuestion) {
        this.altNpsQuestion = altNpsQuestion;
    }

    public List<QuestionsBean> getQuestions() {
        return questions;
    }

    public void setQuestions(List<QuestionsBean> questions) {
        this.questions = questions;
    }

    public List<AgeGroup> getAgeGroups() {
        return ageGroups;
    }

    public void setAgeGroups(List<AgeGroup> ageGroups) {
        this.ageGroups = ageGroups;
    }

    public Integer getVisitorsId() {
        return visitorsId;
    }

    public void setVisitorsId(Integer visitorsId) {
        this.visitorsId = visitorsId;
    }

    /**
     * If the argument is true, the primary question is returned. Otherwise the alternate question
     * is returned when it is non-empty, falling back to the primary one. The Boolean is unboxed,
     * so a null argument throws NullPointerException.
     */
    public String getDisplayNPS(Boolean isPrimaryQuestion) {
        if (isPrimaryQuestion) {
            return npsQuestion;
        }
        return altNpsQuestion != null && !altNpsQuestion.isEmpty() ? altNpsQuestion : npsQuestion;
    }
}
