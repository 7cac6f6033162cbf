/*
 * Holds one campaign with its date range, tasting flag, NPS question in two languages and the
 * lists that shape a visit: age groups, SKUs, competitors, questions and module ids grouped by
 * key. It also implements ISpinner, mapping id, name and altName onto the field getters so a
 * campaign can fill a spinner. It returns null for the flags and child data it has none of.
 */
package com.ixrivex.fieldForce.objects.promoter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.interfaces.ISpinner;
import com.ixrivex.fieldForce.objects.checkList.QuestionsBean;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A promoter campaign (from mobile/promoter/campaigns), valid between fromDate and toDate.
 * The campaign list of a visit holds copies with only id and name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CampaignBean implements ISpinner, Serializable {

    private Integer id;
    private String name;
    private String altName;
    private Date fromDate;
    /**
     * fromDate and toDate are mutable Dates returned by reference, and nothing here checks that
     * fromDate comes before toDate.
     */
    private Date toDate;
    /**
     * Boolean, so null means the reply left it out, and unboxing it directly would throw.
     */
    private Boolean includeTasting;
    /**
     * npsQuestion and altNpsQuestion have no display helper; callers pick between them themselves.
     */
    private String npsQuestion;
    private String altNpsQuestion;
    private List<AgeGroup> ageGroups;
    /**
     * LinkedHashMap keeps keys in insertion order, so when Jackson fills it from JSON the keys
     * keep the order they arrived in.
     */
    private LinkedHashMap<String, List<Long>> modulesGroupTypeMap;
    private List<CampaignSkuBean> campaignSkus;
    private List<CompetitorBean> competitors;
    private List<QuestionsBean> questionBeans;

    public CampaignBean() {
    }

    /**
     * Leaves every other field null, so with NON_NULL a bean built this way is written with only
     * id and name.
     */
    public CampaignBean(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAltName() {
        return altName;
    }

    public void setAltName(String altName) {
        this.altName = altName;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public Date getToDate() {
        return toDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public Boolean getIncludeTasting() {
        return includeTasting;
    }

    public void setIncludeTasting(Boolean includeTasting) {
        this.includeTasting = includeTasting;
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

    public List<AgeGroup> getAgeGroups() {
        return ageGroups;
    }

    public void setAgeGroups(List<AgeGroup> ageGroups) {
        this.ageGroups = ageGroups;
    }

    public LinkedHashMap<String, List<Long>> getModulesGroupTypeMap() {
        return modulesGroupTypeMap;
    }

    public void setModulesGroupTypeMap(LinkedHashMap<String, List<Long>> modulesGroupTypeMap) {
        this.modulesGroupTypeMap = modulesGroupTypeMap;
    }

    public List<CampaignSkuBean> getCampaignSkus() {
        return campaignSkus;
    }

    public void setCampaignSkus(List<CampaignSkuBean> campaignSkus) {
        this.campaignSkus = campaignSkus;
    }

    public List<CompetitorBean> getCompetitors() {
        return competitors;
    }

    public void setCompetitors(List<CompetitorBean> competitors) {
        this.competitors = competitors;
    }

    public List<QuestionsBean> getQuestionBeans() {
        return questionBeans;
    }

    public void setQuestionBeans(List<QuestionsBean> questionBeans) {
        this.questionBeans = questionBeans;
    }

    @Override
    public Integer getFieldId() {
        return id;
    }

    @Override
    public String getFieldName() {
        return name;
    }

    @Override
    public String getFieldAltName() {
        return altName;
    }

    @Override
    public Boolean getFieldHasDate() {
        // The five flag getters return null rather than false, since a campaign carries none of
        // these flags.
        return null;
    }

    @Override
    public Boolean getFieldHasExtraInfo() {
        return null;
    }

    @Override
    public Boolean getFieldHasZeroScore() {
        return null;
    }

    @Override
    public Boolean getFieldIsRequired() {
        return null;
    }

    @Override
    public Boolean getFieldIsAvailable() {
        return null;
    }

    /**
     * The default language always gets name; otherwise altName unless it is empty.
     */
    @Override
    public String getDisplayName(Boolean isDefaultLanguage) {
        // isDefaultLanguage must not be null, because the if unboxes it and would throw
        // NullPointerException. Example: false with name "Summer" and altName "" gives "Summer".
        if (isDefaultLanguage) {
            return name;
        }
        if (altName == null || altName.isEmpty()) {
            return name;
        }
        return altName;
    }

    @Override
    public Object getChildData() {
        // Campaigns have no child data for the spinner, so this always returns null.
        return null;
    }
}
