/*
 * Records a competitor promotion seen in the field: the brand and family-group ids, a description,
 * the competitor price with its currency id and rate, and one image. The price and the rate are
 * BigDecimal, so they are held as exact decimals rather than binary floating point. The three
 * HierarchyType selections, the image object and the string image reference carry @JsonIgnore and
 * exist only in memory; the ImageRef form is the image data that goes into the JSON. Unknown JSON
 * keys are skipped on read, and null fields are omitted on write.
 */
package com.ixrivex.fieldForce.objects.promotions;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.image.ImageRef;

import java.io.Serializable;
import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value= JsonInclude.Include.NON_NULL)
public class CompetitorPromotionBean implements Serializable {

	private Long brandId;
	
	private Long familyGroupId;
	
	/**
	 * Selected hierarchy levels one to three, held as HierarchyType objects for in-memory use
	 * only; none of them is read from or written to JSON.
	 */
	@JsonIgnore
	private HierarchyType level_one_selected;
	
	@JsonIgnore
	private HierarchyType level_two_selected;
	
	@JsonIgnore
	private HierarchyType level_three_selected;
	
	private String description;
	
	private BigDecimal competitorPrice;
	
	private Long competitorCurrencyId;
	
	/**
	 * Stored as given, next to competitorCurrencyId; this class performs no conversion of
	 * competitorPrice with it.
	 */
	private BigDecimal currencyRate;
	
	@JsonIgnore
	private ImageObj imageObj;
	
	@JsonIgnore
	private String imageRef;
	
	/**
	 * Written to JSON whenever it is non-null, unlike imageRef and imageObj above.
	 */
	private ImageRef imageRefMobileParam;

	
	public Long getBrandId() {
		return brandId;
	}


	public void setBrandId(Long brandId) {
		this.brandId = brandId;
	}


	public Long getFamilyGroupId() {
		return familyGroupId;
	}


	public void setFamilyGroupId(Long familyGroupId) {
		this.familyGroupId = familyGroupId;
	}


	public HierarchyType getLevel_one_selected() {
		return level_one_selected;
	}


	public void setLevel_one_selected(HierarchyType level_one_selected) {
		this.level_one_selected = level_one_selected;
	}


	public HierarchyType getLevel_two_selected() {
		return level_two_selected;
	}


	public void setLevel_two_selected(HierarchyType level_two_selected) {
		this.level_two_selected = level_two_selected;
	}


	public HierarchyType getLevel_three_selected() {
		return level_three_selected;
	}


	public void setLevel_three_selected(HierarchyType level_three_selected) {
		this.level_three_selected = level_three_selected;
	}


	public String getDescription() {
		return description;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	public BigDecimal getCompetitorPrice() {
		return competitorPrice;
	}


	public void setCompetitorPrice(BigDecimal competitorPrice) {
		this.competitorPrice = competitorPrice;
	}


	public Long getCompetitorCurrencyId() {
		return competitorCurrencyId;
	}


	public void setCompetitorCurrencyId(Long competitorCurrencyId) {
		this.competitorCurrencyId = competitorCurrencyId;
	}


	public BigDecimal getCurrencyRate() {
		return currencyRate;
	}


	public void setCurrencyRate(BigDecimal currencyRate) {
		this.currencyRate = currencyRate;
	}


	public ImageObj getImageObj() {
		return imageObj;
	}


	public void setImageObj(ImageObj imageObj) {
		this.imageObj = imageObj;
	}


	public String getImageRef() {
		return imageRef;
	}


	public void setImageRef(String imageRef) {
		this.imageRef = imageRef;
	}


	public ImageRef getImageRefMobileParam() {
		return imageRefMobileParam;
	}


	public void setImageRefMobileParam(ImageRef imageRefMobileParam) {
		this.imageRefMobileParam = imageRefMobileParam;
	}


	
}
