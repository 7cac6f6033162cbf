/*
 * Holds mystery-shopper setup for a store visit: store ids, whether signatures are required, the
 * signatory list, and the survey campaigns that apply. When the mystery-shopper module preference
 * is on, the constructor reads the signature setting through DataModel. If signatures are
 * required, it loads signatories from MysteryShopperSignatoriesDB. Independently, it selects
 * campaigns from MysteryShopperDB that are assigned to the store's branch and currently within
 * their date range. fromJSON and toJSON convert the bean to and from text like the other visit
 * beans.
 */
package com.ixrivex.fieldForce.objects;

import android.app.Activity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.database.MysteryShopperDB;
import com.ixrivex.fieldForce.objects.database.MysteryShopperSignatoriesDB;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.siganture.SignatoryBean;
import com.ixrivex.fieldForce.objects.survey.SurveyBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.views.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBeanMysteryShopperData extends GeneralBean implements Serializable {

    //bean Data
    private Long id;
    private Integer branchId;

    //signature
    private boolean mysteryShopperHasSignature = false;
    /**
     * Null unless signatures are enabled and the signatories DB is found.
     */
    private List<SignatoryBean> mysteryShopperSignatoryList;
    /**
     * Starts empty, so callers get an empty list rather than null when nothing applies.
     */
    private List<SurveyBean> mysteryShopperCampaignBeans = new ArrayList<>();


    /**
     * No-argument constructor used by Jackson in fromJSON.
     */
    public StoreVisitBeanMysteryShopperData() {
    }

    public StoreVisitBeanMysteryShopperData(Activity activity, Store store) {
        this.setId(store.getId());
        this.setBranchId(store.getBranchId());

        // With the module off, only id and branchId are set; signature and campaign fields keep
        // their defaults.
        if (AppPreferences.getInstance(activity).getHasMysteryShopperModule()) {

            // Reads the setting by the widget setting's name; the result also decides whether
            // signatories are loaded.
            mysteryShopperHasSignature = DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.MYSTERY_SHOPPER_HAS_SIGNATURES.getName());
            if (mysteryShopperHasSignature) {
                MysteryShopperSignatoriesDB mysteryShopperSignatoriesDB = (MysteryShopperSignatoriesDB) NoSqlManager.getObject(activity, DatabaseData.mysteryShopperSignatories.getKey());
                if (mysteryShopperSignatoriesDB != null) {
                    setMysteryShopperSignatoryList(mysteryShopperSignatoriesDB.getSignatoryList());
                }
            }


            // Campaign selection does not depend on the signature flag; it runs whenever the
            // module is on.
            MysteryShopperDB mysteryShopperDB = (MysteryShopperDB) NoSqlManager.getObject(activity, DatabaseData.mysteryShopper.getKey());
            if (mysteryShopperDB != null && mysteryShopperDB.getMysteryShopperCampaignBeans().size() > 0) {
                // Maps a branch id to the campaign ids assigned to it.
                Map<Integer, List<Integer>> branchIdCampaignIdsMap = mysteryShopperDB.getBranchIdCampaignIdsMap();
                if (branchIdCampaignIdsMap != null && branchIdCampaignIdsMap.size() > 0 && branchIdCampaignIdsMap.get(store.getBranchId()) != null) {
                    List<Integer> campaignIdFromBranchList = branchIdCampaignIdsMap.get(store.getBranchId());
                    if (campaignIdFromBranchList != null && campaignIdFromBranchList.size() > 0) {
                        for (SurveyBean bean : mysteryShopperDB.getMysteryShopperCampaignBeans()) {
                            // List.contains compares with equals. For example, if branch 4 maps to
                            // [3, 7], a campaign with id 7 whose from/to dates DateUtils accepts
                            // is kept, while id 5 is skipped. Kept campaigns follow the DB list's
                            // order.
                            if (campaignIdFromBranchList.contains(bean.getId()) && bean.getId() != null && DateUtils.isDateValid(bean.getFromDate(), bean.getToDate())) {
                                // The same SurveyBean objects from the loaded DB are added here,
                                // not copies.
                                mysteryShopperCampaignBeans.add(bean);
                            }
                        }
                    }
                }
            }
        }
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

    public boolean isMysteryShopperHasSignature() {
        return mysteryShopperHasSignature;
    }

    public void setMysteryShopperHasSignature(boolean mysteryShopperHasSignature) {
        this.mysteryShopperHasSignature = mysteryShopperHasSignature;
    }

    public List<SignatoryBean> getMysteryShopperSignatoryList() {
        return mysteryShopperSignatoryList;
    }

    public void setMysteryShopperSignatoryList(List<SignatoryBean> mysteryShopperSignatoryList) {
        this.mysteryShopperSignatoryList = mysteryShopperSignatoryList;
    }

    public List<SurveyBean> getMysteryShopperCampaignBeans() {
        return mysteryShopperCampaignBeans;
    }

    public void setMysteryShopperCampaignBeans(List<SurveyBean> mysteryShopperCampaignBeans) {
        this.mysteryShopperCampaignBeans = mysteryShopperCampaignBeans;
    }

    public static StoreVisitBeanMysteryShopperData fromJSON(String data) {
        // Null or empty input returns null without a log entry.
        if (data == null || data.equals("")) return null;
        try {
            // Annotations are ignored while reading, so leniency toward unknown fields comes from
            // the mapper setting instead.
            JsonMapper mapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false)
                    .build();
            return mapper.readValue(data, new TypeReference<StoreVisitBeanMysteryShopperData>() {
            });
        } catch (Exception | OutOfMemoryError e) {
            LogsObject object = new LogsObject("StoreVisitBeanMysteryShopperData fromJSON Exception line "
                    + e.getStackTrace()[0].getLineNumber() + ", Class Name: "
                    + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), data);
            new JsonLogs(object);
        }
        return null;
    }

    public String toJSON() {
        return toJSON("StoreVisitBeanMysteryShopperData");
    }
}
