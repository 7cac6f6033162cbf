/*
 * Describes one visitor met during a store visit: identity, gender and age group, comment,
 * creation date, campaign, NPS question and rate, sales movements, feedback answers and competitor
 * entries. Jackson reads it from JSON while skipping unknown keys, and writes only non-null
 * fields. Several fields carry @JsonIgnore and are filled and read only in code, never in JSON:
 * the two sales maps, the question map, the sales list, the competitor map and the alternate
 * age-group name. Through IComparatorDate the bean exposes its creation date as the value to
 * compare by.
 */
package com.ixrivex.fieldForce.objects.promoter;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.interfaces.IComparatorDate;
import com.ixrivex.fieldForce.objects.checkList.CheckListVisitBean;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value= JsonInclude.Include.NON_NULL)
public class VisitorsBean implements Serializable,IComparatorDate {

	private Long  id;
	private String name;
	private String defaultName;
	private Integer gender;
	private Integer ageGroup;
	private String ageGroupName;
	/**
	 * Kept out of JSON; getDisplayAgeGroupName uses it as the preferred label when isFR is false.
	 */
	@JsonIgnore
	private String ageGroupName_ar;
	private String comment;
	private Integer storeVisit;
	private Date creationDate;
	
	/**
	 * Held only in memory: Jackson neither reads nor writes it, so it is lost across a JSON round
	 * trip.
	 */
	@JsonIgnore
	private Map<Long, StockMovement> salesQty;
	
	@JsonIgnore
	private Map<Long, StockMovement> companySalesQty;
	
	@JsonIgnore
	private HashMap<String, CheckListVisitBean> questionsAnswersMap;
	
	/**
	 * Ignored by Jackson, unlike companySales below, which is written whenever it is non-null.
	 */
	@JsonIgnore
	private List<StockMovement> sales;
	
	private List<StockMovement> companySales;
	
	private List<CheckListVisitBean> visitorFeedbacks;
	
	private List<CheckListVisitBean> visitorFeedbacksAnswer;
	
	private Integer campaign;
	
	private String npsQuestion;
	
	private Float npsQuestionRate;
	
	private Long visitorAppId;
	
	private List<VisitCampaignCompetitorBean> campaignCompetitors;
	
	/**
	 * A primitive, so it is never null and the NON_NULL rule never drops it: Jackson writes it on
	 * every serialization, as false unless setTested was called.
	 */
	private boolean tested = false;
	
	/**
	 * In-memory map of competitors keyed by a Long id; it is not part of the JSON.
	 */
	@JsonIgnore
	private Map<Long, CompetitorBean> competitorMap;
	
	public Long getVisitorAppId() {
		return visitorAppId;
	}

	public void setVisitorAppId(Long visitorAppId) {
		this.visitorAppId = visitorAppId;
	}


	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getStoreVisit() {
		return storeVisit;
	}

	public void setStoreVisit(Integer storeVisit) {
		this.storeVisit = storeVisit;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDefaultName() {
		return defaultName;
	}

	public void setDefaultName(String defaultName) {
		this.defaultName = defaultName;
	}

	public Integer getAgeGroup() {
		return ageGroup;
	}

	public void setAgeGroup(Integer ageGroup) {
		this.ageGroup = ageGroup;
	}

	public Integer getGender() {
		return gender;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}
	public Map<Long, StockMovement> getSalesQty() {
		return salesQty;
	}

	public void setSalesQty(Map<Long, StockMovement> salesQty) {
		this.salesQty = salesQty;
	}

	public Map<Long, StockMovement> getCompanySalesQty() {
		return companySalesQty;
	}

	public void setCompanySalesQty(Map<Long, StockMovement> companySalesQty) {
		this.companySalesQty = companySalesQty;
	}

	public HashMap<String, CheckListVisitBean> getQuestionsAnswersMap() {
		return questionsAnswersMap;
	}

	public void setQuestionsAnswersMap(
			HashMap<String, CheckListVisitBean> questionsAnswersMap) {
		this.questionsAnswersMap = questionsAnswersMap;
	}

	public List<StockMovement> getSales() {
		return sales;
	}

	public void setSales(List<StockMovement> sales) {
		this.sales = sales;
	}

	public List<StockMovement> getCompanySales() {
		return companySales;
	}

	public void setCompanySales(List<StockMovement> companySales) {
		this.companySales = companySales;
	}

	public List<CheckListVisitBean> getVisitorFeedbacks() {
		return visitorFeedbacks;
	}

	public void setVisitorFeedbacks(List<CheckListVisitBean> visitorFeedbacks) {
		this.visitorFeedbacks = visitorFeedbacks;
	}

	public List<CheckListVisitBean> getVisitorFeedbacksAnswer() {
		return visitorFeedbacksAnswer;
	}

	public void setVisitorFeedbacksAnswer(
			List<CheckListVisitBean> visitorFeedbacksAnswer) {
		this.visitorFeedbacksAnswer = visitorFeedbacksAnswer;
	}

	public Integer getCampaign() {
		return campaign;
	}

	public void setCampaign(Integer campaign) {
		this.campaign = campaign;
	}

	public String getNpsQuestion() {
		return npsQuestion;
	}

	public void setNpsQuestion(String npsQuestion) {
		this.npsQuestion = npsQuestion;
	}

	public Float getNpsQuestionRate() {
		return npsQuestionRate;
	}

	public void setNpsQuestionRate(Float npsQuestionRate) {
		this.npsQuestionRate = npsQuestionRate;
	}
	
	public List<VisitCampaignCompetitorBean> getCampaignCompetitors() {
		return campaignCompetitors;
	}

	public void setCampaignCompetitors(
			List<VisitCampaignCompetitorBean> campaignCompetitors) {
		this.campaignCompetitors = campaignCompetitors;
	}

	public Map<Long, CompetitorBean> getCompetitorMap() {
		return competitorMap;
	}

	public void setCompetitorMap(Map<Long, CompetitorBean> competitorMap) {
		this.competitorMap = competitorMap;
	}
	

	public boolean getTested() {
		return tested;
	}

	public void setTested(boolean tested) {
		this.tested = tested;
	}
	
	
	

	public String getAgeGroupName() {
		return ageGroupName;
	}

	public void setAgeGroupName(String ageGroupName) {
		this.ageGroupName = ageGroupName;
	}

	public String getAgeGroupName_ar() {
		return ageGroupName_ar;
	}

	public void setAgeGroupName_ar(String ageGroupName_ar) {
		this.ageGroupName_ar = ageGroupName_ar;
	}
	
	/**
	 * Returns ageGroupName when isFR is true. Otherwise it prefers ageGroupName_ar and falls back
	 * to ageGroupName when that is null or empty; for example, isFR false with ageGroupName_ar ""
	 * gives ageGroupName. isFR is unboxed, so a null argument throws NullPointerException. Because
	 * the method takes a parameter, Jackson does not treat it as a property getter.
	 */
	public String getDisplayAgeGroupName(Boolean isFR) {
		return isFR ? ageGroupName : (ageGroupName_ar != null && !ageGroupName_ar.isEmpty()) ? ageGroupName_ar : ageGroupName;
	}

	/**
	 * Supplies creationDate as the date used through IComparatorDate; it is null if no creation
	 * date was set.
	 */
	@Override
	public Date getFieldDate() {
		return this.creationDate;
	}

	/**
	 * Always returns null, so this bean offers no millisecond value through IComparatorDate.
	 */
	@Override
	public Long getFieldMilliseconds() {
		return null;
	}
	
}
