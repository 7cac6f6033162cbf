/*
 * Builds the promotions section of a store visit. The Activity constructor copies the store id and
 * branch and the promotion flags, and resets every collection. When the promotions module is on,
 * it loads company promotions from NoSqlManager and keeps date-valid ones that apply to every
 * branch or to the store's own branch, each copied into a new bean with a subset of fields. Fields
 * marked @JsonIgnore hold lookup data, while companyPromotionBeans and competitors hold visit
 * results. fromJSON turns annotations off, so those marks do not act when reading.
 */
package com.ixrivex.fieldForce.objects;

import android.app.Activity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.database.PromotionsDB;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.promotions.CompanyPromotionBean;
import com.ixrivex.fieldForce.objects.promotions.CompetitorPromotionBean;
import com.ixrivex.fieldForce.objects.promotions.ReasonPromotionBean;
import com.ixrivex.fieldForce.objects.promotions.VisitPromotionBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.views.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBeanPromotions extends GeneralBean implements Serializable {
    private Integer appVersionCode;

    private Long id;
    private Integer branchId;
    /**
     * These defaults apply only to the no-arg path; the Activity constructor overwrites all three.
     */
    private boolean hasSelectPromotions = false;
    private boolean hasAuditAllRequiredPromotions = false;
    /**
     * Defaults to true, but the Activity constructor sets it false unless the promotions module is
     * on and the image setting allows it.
     */
    private boolean hasRequiredImagesAuditYesPromotions = true;
    @JsonIgnore
    private List<CompanyPromotionBean> promotionList;
    @JsonIgnore
    private LinkedHashMap<Integer, VisitPromotionBean> promotionsMap;
    @JsonIgnore
    private List<ReasonPromotionBean> reasonPromotionList;
    /**
     * Starts empty rather than null, and is also reset to an empty list by the Activity
     * constructor.
     */
    private List<VisitPromotionBean> companyPromotionBeans = new ArrayList<>();


    // competitors
    @JsonIgnore
    private Long competitorsCurrencyId;
    /**
     * Starts empty; the Activity constructor also resets it, and the shown code never fills it.
     */
    private List<CompetitorPromotionBean> competitors = new ArrayList<>();


    public StoreVisitBeanPromotions() {
    }

    /**
     * The store must be non-null, since its id and branch id are read directly. Collections are
     * reset before the module check, so with the module off they are all empty, except
     * competitorsCurrencyId, which is null.
     */
    public StoreVisitBeanPromotions(Activity activity, Store store){
        setAppVersionCode(AppHelper.getVersionCode(activity));

        setId(store.getId());
        setBranchId(store.getBranchId());
        setHasSelectPromotions(AppPreferences.getInstance(activity).getHasSelectPromotions());
        setHasAuditAllRequiredPromotions(AppPreferences.getInstance(activity).getAuditAllRequiredPromotions());
        // Set false up front so that, with the promotions module off, images are never marked as
        // required.
        setHasRequiredImagesAuditYesPromotions(false);

        setPromotionsMap(new LinkedHashMap<>());
        setCompanyPromotionBeans(new ArrayList<>());
        setCompetitors(new ArrayList<>());
        setCompetitorsCurrencyId(null);

        setPromotionList(new ArrayList<>());
        setReasonPromotionList(new ArrayList<>());
        if(AppPreferences.getInstance(activity).getHasPromotionsModule()) {

            // promotion module
            setHasRequiredImagesAuditYesPromotions(!DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.PROMOTIONS_IMAGES_NOT_REQUIRED_AUDIT_YES.getName()));
            PromotionsDB promotionsDB = (PromotionsDB) NoSqlManager.getObject(activity, DatabaseData.companyPromotions.getKey());
            if (promotionsDB != null) {
                // Replaces the empty reason list with whatever PromotionsDB returns, which may be
                // null.
                setReasonPromotionList(promotionsDB.getPromotionReasonBeans());
                List<CompanyPromotionBean> list = promotionsDB.getPromotionBeans();
                if (list != null) {
                    ArrayList<CompanyPromotionBean> activeList = new ArrayList<>();
                    for (CompanyPromotionBean item : list) {
                        // Example with store branch 4: a promotion for branch 4 is kept, one for
                        // branch 7 is dropped, and one with a null branch is kept. If the store's
                        // branch id is null, equals fails for every non-null branch, so only
                        // branch-less promotions pass.
                        if (item != null && item.getId() != null && DateUtils.isDateValid(item.getFromDate(), item.getToDate())) {
                            Integer storeBranchId = item.getBranchId();
                            if (storeBranchId != null) {
                                if (storeBranchId.equals(this.branchId)) {
                                    activeList.add(setNewCompanyPromotionBean(item));
                                }
                            } else {
                                activeList.add(setNewCompanyPromotionBean(item));
                            }
                        }
                    }
                    // Reached only when the stored list is non-null; otherwise promotionList stays
                    // the empty list set earlier.
                    setPromotionList(activeList);
                }
            }
        }
    }

    /**
     * Copies only the description, names, id, item ids, image urls and the required and reason
     * flags. Dates and branch id are left out, and the getter results are set directly without new
     * lists being made here.
     */
    private CompanyPromotionBean setNewCompanyPromotionBean(CompanyPromotionBean item){
        CompanyPromotionBean companyPromotionBean = new CompanyPromotionBean();
        companyPromotionBean.setDescription(item.getDescription());
        companyPromotionBean.setAltdescription(item.getAltdescription());
        companyPromotionBean.setId(item.getId());
        companyPromotionBean.setName(item.getName());
        companyPromotionBean.setAltName(item.getAltName());
        companyPromotionBean.setItemIds(item.getItemIds());
        companyPromotionBean.setImageUrls(item.getImageUrls());
        companyPromotionBean.setIsRequired(item.getIsRequired());
        companyPromotionBean.setIsReasonRequired(item.getIsReasonRequired());
        companyPromotionBean.setIsReasonSingleSelect(item.getIsReasonSingleSelect());
        return companyPromotionBean;
    }

    public Integer getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(Integer appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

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

    public boolean isHasSelectPromotions() {
        return hasSelectPromotions;
    }

    public void setHasSelectPromotions(boolean hasSelectPromotions) {
        this.hasSelectPromotions = hasSelectPromotions;
    }

    public boolean isHasAuditAllRequiredPromotions() {
        return hasAuditAllRequiredPromotions;
    }

    public void setHasAuditAllRequiredPromotions(boolean hasAuditAllRequiredPromotions) {
        this.hasAuditAllRequiredPromotions = hasAuditAllRequiredPromotions;
    }

    public boolean isHasRequiredImagesAuditYesPromotions() {
        return hasRequiredImagesAuditYesPromotions;
    }

    public void setHasRequiredImagesAuditYesPromotions(boolean hasRequiredImagesAuditYesPromotions) {
        this.hasRequiredImagesAuditYesPromotions = hasRequiredImagesAuditYesPromotions;
    }

    public List<CompanyPromotionBean> getPromotionList() {
        return promotionList;
    }

    public void setPromotionList(List<CompanyPromotionBean> promotionList) {
        this.promotionList = promotionList;
    }

    public LinkedHashMap<Integer, VisitPromotionBean> getPromotionsMap() {
        return promotionsMap;
    }

    public void setPromotionsMap(LinkedHashMap<Integer, VisitPromotionBean> promotionsMap) {
        this.promotionsMap = promotionsMap;
    }

    public List<ReasonPromotionBean> getReasonPromotionList() {
        return reasonPromotionList;
    }

    public void setReasonPromotionList(List<ReasonPromotionBean> reasonPromotionList) {
        this.reasonPromotionList = reasonPromotionList;
    }

    public List<VisitPromotionBean> getCompanyPromotionBeans() {
        return companyPromotionBeans;
    }

    public void setCompanyPromotionBeans(List<VisitPromotionBean> companyPromotionBeans) {
        this.companyPromotionBeans = companyPromotionBeans;
    }

    public Long getCompetitorsCurrencyId() {
        return competitorsCurrencyId;
    }

    public void setCompetitorsCurrencyId(Long competitorsCurrencyId) {
        this.competitorsCurrencyId = competitorsCurrencyId;
    }

    public List<CompetitorPromotionBean> getCompetitors() {
        return competitors;
    }

    public void setCompetitors(List<CompetitorPromotionBean> competitors) {
        this.competitors = competitors;
    }

    public static StoreVisitBeanPromotions fromJSON(String json) {
        if(json != null && !json.equals("")) {
            try {
                JsonMapper jsonMapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();
                return jsonMapper.readValue(json, new TypeReference<StoreVisitBeanPromotions>() {});
            } catch (Exception | OutOfMemoryError ex) {
                LogsObject logsObject = new LogsObject("StoreVisitBeanPromotions fromJSON Exception line " + ex.getStackTrace()[0].getLineNumber() + ", Class Name: " + ex.getStackTrace()[0].getClassName() + " , Message: " + ex.getMessage(), json);
                new JsonLogs(logsObject);
            }
        }
        return null;
    }

    /**
     * Delegates to GeneralBean.toJSON with the class name as its label.
     */
    public String toJSON() {
        return toJSON("StoreVisitBeanPromotions");
    }
}
