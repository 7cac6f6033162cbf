/*
 * Holds the working state of one performance-evaluation visit: the chosen template and status ids
 * with their resolved beans, captured images and signatures, and the per-KPI element entries.
 * Jackson treats each field and its getter/setter pair as one property. So only templateId,
 * entityStatusId, imageRefMobileParams, signatures and kpiDomainElement are read from or written
 * to JSON. Every other field carries @JsonIgnore and lives only in memory. Getters return the live
 * collections and setters store the reference they are given, so callers that fill a returned list
 * or map are changing this bean directly.
 */
package com.ixrivex.fieldForce.objects.performanceEvaluation;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.image.ImageRef;
import com.ixrivex.fieldForce.objects.siganture.SignatoryVisitBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PEVisitBean {

	/**
	 * The id is the serialized form of the template, while peTemplateBean holds the resolved
	 * object and is kept out of JSON. The two are set independently, so nothing here keeps them in
	 * step.
	 */
	private Integer templateId;
	@JsonIgnore
	private PETemplateBean peTemplateBean;
	private Integer entityStatusId;
	@JsonIgnore
	private PEStatusBean peStatusBean;

	/**
	 * Plain string references kept in memory; the ImageRef list below is the form that travels in
	 * JSON.
	 */
	@JsonIgnore
	private List<String> imageRefs = new ArrayList<>();
	private List<ImageRef> imageRefMobileParams = new ArrayList<>();

	/**
	 * LinkedHashMap keeps insertion order, so iterating the images follows the order in which they
	 * were put.
	 */
	@JsonIgnore
	private Map<String, ImageObj> imageMap = new LinkedHashMap<>();

	private List<SignatoryVisitBean> signatures = new ArrayList<>();

	/**
	 * Same ordered string-to-image map as imageMap, but kept separately for signature images.
	 */
	@JsonIgnore
	private Map<String, ImageObj> signature_imageMap = new LinkedHashMap<>();

	/**
	 * Both flags start false and are never serialized, so a visit rebuilt from JSON always comes
	 * back unfinished and unsaved.
	 */
	@JsonIgnore
	private boolean hasFinished = false;
	@JsonIgnore
	private boolean saved=false;


	@JsonIgnore
	private List<String> kpiDomainIdsNotApplicable = new ArrayList<>();

	/**
	 * Ordered Integer-to-Integer map that stays in memory only; entries iterate in the order they
	 * were added.
	 */
	@JsonIgnore
	private Map<Integer, Integer> kpiDomainElementMap = new LinkedHashMap<>();

	/**
	 * A public field with a getter and setter; the annotation renames the JSON property, so input
	 * must use kpiDomainElementMobileParam rather than kpiDomainElement.
	 */
	@JsonProperty(value = "kpiDomainElementMobileParam")
	public List<PEElementVisitBean> kpiDomainElement = new ArrayList<>();
	
	/**
	 * Unlike the collections above, this and the next three fields start null and stay null until
	 * a setter runs, so readers must check for null before iterating.
	 */
	@JsonIgnore
	private List<Integer> unCompletedKPIs ;
	
	@JsonIgnore
	private List<Integer> completedKPIs ;
	
	/**
	 * Maps an Integer key to a list of Integers; starts null and is never serialized.
	 */
	@JsonIgnore
	private Map<Integer,List<Integer>>  unCompletedDomains;
	
	@JsonIgnore
	private Map<Integer,List<Integer>>  completedDomains;	
	

	public Integer getTemplateId() {
		return templateId;
	}

	public void setTemplateId(Integer templateId) {
		this.templateId = templateId;
	}

	public PETemplateBean getPeTemplateBean() {
		return peTemplateBean;
	}

	public void setPeTemplateBean(PETemplateBean peTemplateBean) {
		this.peTemplateBean = peTemplateBean;
	}

	public Integer getEntityStatusId() {
		return entityStatusId;
	}

	public void setEntityStatusId(Integer entityStatusId) {
		this.entityStatusId = entityStatusId;
	}

	public PEStatusBean getPeStatusBean() {
		return peStatusBean;
	}

	public void setPeStatusBean(PEStatusBean peStatusBean) {
		this.peStatusBean = peStatusBean;
	}

	/**
	 * Returns the bean's own list, not a copy, so adding to the result changes the visit's state.
	 */
	public List<String> getImageRefs() {
		return imageRefs;
	}

	/**
	 * Stores the given reference as is; passing null replaces the empty default, and later
	 * getImageRefs calls then return null.
	 */
	public void setImageRefs(List<String> imageRefs) {
		this.imageRefs = imageRefs;
	}

	public List<ImageRef> getImageRefMobileParams() {
		return imageRefMobileParams;
	}

	public void setImageRefMobileParams(List<ImageRef> imageRefMobileParams) {
		this.imageRefMobileParams = imageRefMobileParams;
	}

	public Map<String, ImageObj> getImageMap() {
		return imageMap;
	}

	public void setImageMap(Map<String, ImageObj> imageMap) {
		this.imageMap = imageMap;
	}

	public List<SignatoryVisitBean> getSignatures() {
		return signatures;
	}

	public void setSignatures(List<SignatoryVisitBean> signatures) {
		this.signatures = signatures;
	}

	public Map<String, ImageObj> getSignature_imageMap() {
		return signature_imageMap;
	}

	public void setSignature_imageMap(Map<String, ImageObj> signature_imageMap) {
		this.signature_imageMap = signature_imageMap;
	}

	public boolean isHasFinished() {
		return hasFinished;
	}

	public void setHasFinished(boolean hasFinished) {
		this.hasFinished = hasFinished;
	}

	public boolean isSaved() {
		return saved;
	}

	public void setSaved(boolean saved) {
		this.saved = saved;
	}

	public List<String> getKpiDomainIdsNotApplicable() {
		return kpiDomainIdsNotApplicable;
	}

	public void setKpiDomainIdsNotApplicable(List<String> kpiDomainIdsNotApplicable) {
		this.kpiDomainIdsNotApplicable = kpiDomainIdsNotApplicable;
	}

	public Map<Integer, Integer> getKpiDomainElementMap() {
		return kpiDomainElementMap;
	}

	public void setKpiDomainElementMap(Map<Integer, Integer> kpiDomainElementMap) {
		this.kpiDomainElementMap = kpiDomainElementMap;
	}

	public List<PEElementVisitBean> getKpiDomainElement() {
		return kpiDomainElement;
	}

	public void setKpiDomainElement(List<PEElementVisitBean> kpiDomainElement) {
		this.kpiDomainElement = kpiDomainElement;
	}

	public List<Integer> getUnCompletedKPIs() {
		return unCompletedKPIs;
	}

	public void setUnCompletedKPIs(List<Integer> unCompletedKPIs) {
		this.unCompletedKPIs = unCompletedKPIs;
	}

	public List<Integer> getCompletedKPIs() {
		return completedKPIs;
	}

	public void setCompletedKPIs(List<Integer> completedKPIs) {
		this.completedKPIs = completedKPIs;
	}

	public Map<Integer,List<Integer>> getUnCompletedDomains() {
		return unCompletedDomains;
	}

	public void setUnCompletedDomains(Map<Integer,List<Integer>> unCompletedDomains) {
		this.unCompletedDomains = unCompletedDomains;
	}

	public Map<Integer,List<Integer>> getCompletedDomains() {
		return completedDomains;
	}

	public void setCompletedDomains(Map<Integer,List<Integer>> completedDomains) {
		this.completedDomains = completedDomains;
	}	
		
	
}
