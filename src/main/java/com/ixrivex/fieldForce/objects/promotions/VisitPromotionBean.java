/*
 * Describes one promotion checked during a visit: its id, the availability answer, a note, images,
 * per-item audits and the chosen reasons. Jackson writes only id, availabilityId, note,
 * imageRefMobileParams, productAudits and reasonIds, each one only when it is non-null. Every
 * other field carries @JsonIgnore and lives only in memory, including the names, required flags,
 * reason list, item map, image URLs and item ids. The eight-argument constructor sets the id, the
 * names, the three flags, the image URLs and the item ids; the remaining fields are set through
 * setters, and getDisplayName picks the label to show from name and altName.
 */
package com.ixrivex.fieldForce.objects.promotions;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.image.ImageRef;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value= JsonInclude.Include.NON_NULL)
public class VisitPromotionBean implements Serializable{
	
	private Integer id;
	
	private Integer availabilityId;
	
	private String note;
	
	/**
	 * Starts as an empty list rather than null, so callers can add to it at once; setImageRef can
	 * still replace it with null.
	 */
	@JsonIgnore
	private List<String> imageRef = new ArrayList<String>();
	
	/**
	 * Also starts empty; an empty list is not null, so the NON_NULL rule still writes it as an
	 * empty JSON array.
	 */
	private List<ImageRef> imageRefMobileParams = new ArrayList<ImageRef>();
	
	/**
	 * LinkedHashMap keeps the images in the order they were put, so iterating over it follows
	 * insertion order.
	 */
	@JsonIgnore
	private Map<String, ImageObj> imageMap = new LinkedHashMap<String, ImageObj>();
	
	@JsonIgnore
	private Map<Long, VisitPromotionItemsBean> promotionItemMap;
	
	private List<VisitPromotionItemsBean> productAudits;
	
	@JsonIgnore
	private String itemName;
	
	/**
	 * Reason objects are kept in memory only; reasonIds below is the field that Jackson reads and
	 * writes.
	 */
	@JsonIgnore
	private List<ReasonPromotionBean> reasonList;
	
	
	private List<Integer> reasonIds;
	
	@JsonIgnore
	private String reasonName;
	
	@JsonIgnore
	private String name;
	
	@JsonIgnore
	private String altName;
	
	@JsonIgnore
	private boolean isRequired = false;
	
	@JsonIgnore
	private boolean isReasonRequired = false;
	
	@JsonIgnore
	private boolean isSingleSelection = false;
	
	@JsonIgnore
	private ArrayList<String> imageUrls;
	
	@JsonIgnore
	private List<Long> itemIds;
	
	public VisitPromotionBean() {
	}
	
	/**
	 * Stores imageUrls and itemIds by reference, without copying them, so later changes the caller
	 * makes to those lists show up here. imageRef, imageRefMobileParams and imageMap keep their
	 * empty defaults.
	 */
	public VisitPromotionBean(Integer id, String name, String altName, boolean isRequired, boolean isReasonRequired, boolean isSingleSelection, ArrayList<String> imageUrls, List<Long> itemIds) {
		this.id = id;
		this.name = name;
		this.altName = altName;
		this.isRequired = isRequired;
		this.isReasonRequired = isReasonRequired;
		this.isSingleSelection = isSingleSelection;
		this.imageUrls = imageUrls;
		this.itemIds = itemIds;
	}
	
	public boolean getIsRequired() {
		return isRequired;
	}

	public void setIsRequired(boolean isRequired) {
		this.isRequired = isRequired;
	}

	public boolean getIsReasonRequired() {
		return isReasonRequired;
	}

	public void setIsReasonRequired(boolean isReasonRequired) {
		this.isReasonRequired = isReasonRequired;
	}

	public boolean getIsSingleSelection() {
		return isSingleSelection;
	}

	public void setIsSingleSelection(boolean isSingleSelection) {
		this.isSingleSelection = isSingleSelection;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getAvailabilityId() {
		return availabilityId;
	}

	public void setAvailabilityId(Integer availabilityId) {
		this.availabilityId = availabilityId;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public List<String> getImageRef() {
		return imageRef;
	}

	public void setImageRef(List<String> imageRef) {
		this.imageRef = imageRef;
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

	public List<VisitPromotionItemsBean> getProductAudits() {
		return productAudits;
	}

	public void setProductAudits(List<VisitPromotionItemsBean> productAudits) {
		this.productAudits = productAudits;
	}

	public Map<Long, VisitPromotionItemsBean> getPromotionItemMap() {
		return promotionItemMap;
	}

	public void setPromotionItemMap(
			Map<Long, VisitPromotionItemsBean> promotionItemMap) {
		this.promotionItemMap = promotionItemMap;
	}

	public List<Long> getItemIds() {
		return itemIds;
	}

	public void setItemIds(List<Long> itemIds) {
		this.itemIds = itemIds;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public List<ReasonPromotionBean> getReasonList() {
		return reasonList;
	}

	public void setReasonList(List<ReasonPromotionBean> reasonList) {
		this.reasonList = reasonList;
	}

	public List<Integer> getReasonIds() {
		return reasonIds;
	}

	public void setReasonIds(List<Integer> reasonIds) {
		this.reasonIds = reasonIds;
	}

	public String getReasonName() {
		return reasonName;
	}

	public void setReasonName(String reasonName) {
		this.reasonName = reasonName;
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
	
	public ArrayList<String> getImageUrls() {
		return imageUrls;
	}

	public void setImageUrls(ArrayList<String> imageUrls) {
		this.imageUrls = imageUrls;
	}
	
	/**
	 * With isFR true it returns name. Otherwise it returns altName unless that is null or empty;
	 * for example, altName "" gives name. A null isFR throws NullPointerException on unboxing.
	 */
	public String getDisplayName(Boolean isFR) {
		return isFR ? name : (altName != null && !altName.isEmpty()) ? altName : name;
	}

}
