package com.ixrivex.fieldForce.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * Unknown properties in incoming JSON are skipped instead of failing the read, so a payload may
 * carry more fields than this bean declares. On output, null reference fields are left out.
 * Primitive fields can never be null, so they are always written.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBean extends GeneralBean implements Serializable
{
	private Integer appVersionCode;
	
	private Integer branchCompanyId;
	
	@JsonIgnore
	private Integer structureType;

	@JsonIgnore
	private boolean hasTakeAfterImages;

	@JsonIgnore
	private boolean hasTakeImagesWithIR;

	@JsonIgnore
	@Deprecated
	private boolean hasTakeBeforeImagesForAllCategories;

	@JsonIgnore
	@Deprecated
	private boolean hasTakeAfterImagesForAllCategories;

	@JsonIgnore
	@Deprecated
	private boolean hasTakeBeforeImagesForAllBrands;

	@JsonIgnore
	@Deprecated
	private boolean hasTakeAfterImagesForAllBrands;

	/**
	 * Module flags are primitive booleans and start as false, so a module stays off until its
	 * setter is called with true.
	 */
	@JsonIgnore
	private boolean hasPlanogramAuditModule;

	@JsonIgnore
	private boolean hasImageSetModule;

	@JsonIgnore
	private boolean hasSuggestedSalesModuleModule;

	@JsonIgnore
	private boolean hasPromotionsModule;

	/**
	 * This flag and hasCompetitorPromotionsModule below are separate fields with separate
	 * accessors. Setting one leaves the other unchanged, so a writer has to set the one its reader
	 * checks.
	 */
	@JsonIgnore
	private boolean hasCompetitorsPromotionsModule;

	@JsonIgnore
	private boolean hasCompetitorPromotionsModule;

	@JsonIgnore
	private boolean hasShareOfShelfModule;

	@JsonIgnore
	private boolean hasBDAModule;

	@JsonIgnore
	private boolean hasStockModule;

	@JsonIgnore
	private boolean hasSysStockAudit;

	@JsonIgnore
	private boolean hasStockExpiry;

	@JsonIgnore
	private boolean hasDeliveryModule;

	@JsonIgnore
	private boolean hasReturnModule;

	@JsonIgnore
	private boolean hasPriceFishingModule;

	@JsonIgnore
	private boolean hasPriceCollectionModule;

	@JsonIgnore
	private boolean hasCheckListModule;

	@JsonIgnore
	private boolean hasOffSiteVisitCheckList;

	@JsonIgnore
	private boolean hasAlertNearestExpiries;

	@JsonIgnore
	private boolean hasTrackingExpiresModule;

	@JsonIgnore
	private boolean hasLeafletModule;

	@JsonIgnore
	private boolean hasInvoiceCollectionModule;

	@JsonIgnore
	private boolean hasPictureOfSuccess;

	@JsonIgnore
	private boolean hasPOSMaterialModule;

	@JsonIgnore
	private boolean hasAssetManagementModule;

	@JsonIgnore
	private boolean hasMysteryShopper;

	@JsonIgnore
	private boolean hasPerformanceEvaluation;

	@JsonIgnore
	private boolean hasSaleOrderModule;

	@JsonIgnore
	private boolean hasInPromoterModule;

	@JsonIgnore
	private boolean hasOutPromoterModule;

	@JsonIgnore
	private boolean hasSurveyModule;

	@JsonIgnore
	private boolean hasDistributorList;

	@JsonIgnore
	private boolean hasDistributorRequired;

	@JsonIgnore
	private boolean hasSellOutModule;

	@JsonIgnore
	private boolean hasRewardsModule;

	@JsonIgnore
	private boolean hasEarningRulesModule;

	@JsonIgnore
	private boolean hasTransactionsModule;
	
	@JsonIgnore
	private boolean sellOut_SHOW_ITEM_DROPDOWN;
	
	@JsonIgnore
	private boolean sellOut_SHOW_QUANTITY_INPUT;
	
	@JsonIgnore
	private boolean sellOut_SHOW_SERIAL_NUMBER_INPUT;
	
	/**
	 * Being a primitive int, this starts at 0 when never set, not null.
	 */
	@JsonIgnore
	private int sellOut_SERIAL_NUMBER_LENGTH;
	
	@JsonIgnore
	private boolean sellOut_REQUIRED_SERIAL_NUMBER_INPUT;
	
	@JsonIgnore
	private boolean skuAudit_SHOW_COMPETITORS;
	
	@JsonIgnore
	private boolean imagesAudit_SHOW_COMPETITORS;

	@JsonIgnore
	@Deprecated
	private boolean productAudit_hasFirstLevelAudit;

	@JsonIgnore
	private boolean hasOnScreenTimeTracking;

	/**
	 * The wrapper-typed fields here stay null when absent from incoming JSON and are then omitted
	 * on output.
	 */
	private Long id;
	/**
	 * The Calendar and Date fields are stored and returned as the same instance with no copy. A
	 * caller that changes a Calendar after passing it in also changes this bean, and changing a
	 * returned Calendar changes the stored one. With Jackson's default settings they are written
	 * as numeric timestamps.
	 */
	private Calendar checkinTime;
	private Calendar checkoutTime;
	private Integer branchId;
	private Calendar visitDate;
	private Integer targetUserId;
	private Integer visitTypeId;
	private Long scheduleId;
	/**
	 * scheduleDate is a Date, while visitDate and the check-in and check-out times are Calendars.
	 * This class does not keep scheduleDate and visitDate in step with each other.
	 */
	private Date scheduleDate;
	private String deviceId;
	private Integer dayNumber;
	/**
	 * planned and byPassRestrictions are primitives, so they are written even when false, and they
	 * read as false when missing from the payload.
	 */
	private boolean planned;
	private boolean byPassRestrictions;

	public void setHasTakeAfterImages(boolean hasTakeAfterImages)
	{
		this.hasTakeAfterImages = hasTakeAfterImages;
	}

	public boolean isHasTakeImagesWithIR()
	{
		return hasTakeImagesWithIR;
	}

	public void setHasTakeImagesWithIR(boolean hasTakeImagesWithIR)
	{
		this.hasTakeImagesWithIR = hasTakeImagesWithIR;
	}

	public boolean isHasTakeBeforeImagesForAllCategories()
	{
		return hasTakeBeforeImagesForAllCategories;
	}

	public void setHasTakeBeforeImagesForAllCategories(boolean hasTakeBeforeImagesForAllCategories)
	{
		this.hasTakeBeforeImagesForAllCategories = hasTakeBeforeImagesForAllCategories;
	}

	public boolean isHasTakeAfterImagesForAllCategories()
	{
		return hasTakeAfterImagesForAllCategories;
	}

	public void setHasTakeAfterImagesForAllCategories(boolean hasTakeAfterImagesForAllCategories)
	{
		this.hasTakeAfterImagesForAllCategories = hasTakeAfterImagesForAllCategories;
	}

	public boolean isHasTakeBeforeImagesForAllBrands()
	{
		return hasTakeBeforeImagesForAllBrands;
	}

	public void setHasTakeBeforeImagesForAllBrands(boolean hasTakeBeforeImagesForAllBrands)
	{
		this.hasTakeBeforeImagesForAllBrands = hasTakeBeforeImagesForAllBrands;
	}

	public boolean isHasTakeAfterImagesForAllBrands()
	{
		return hasTakeAfterImagesForAllBrands;
	}

	public void setHasTakeAfterImagesForAllBrands(boolean hasTakeAfterImagesForAllBrands)
	{
		this.hasTakeAfterImagesForAllBrands = hasTakeAfterImagesForAllBrands;
	}

	public boolean isHasPlanogramAuditModule()
	{
		return hasPlanogramAuditModule;
	}

	public void setHasPlanogramAuditModule(boolean hasPlanogramAuditModule)
	{
		this.hasPlanogramAuditModule = hasPlanogramAuditModule;
	}

	public boolean isHasImageSetModule()
	{
		return hasImageSetModule;
	}

	public void setHasImageSetModule(boolean hasImageSetModule)
	{
		this.hasImageSetModule = hasImageSetModule;
	}

	public boolean isHasSuggestedSalesModuleModule()
	{
		return hasSuggestedSalesModuleModule;
	}

	public void setHasSuggestedSalesModuleModule(boolean hasSuggestedSalesModuleModule)
	{
		this.hasSuggestedSalesModuleModule = hasSuggestedSalesModuleModule;
	}

	public boolean isHasPromotionsModule()
	{
		return hasPromotionsModule;
	}

	public void setHasPromotionsModule(boolean hasPromotionsModule)
	{
		this.hasPromotionsModule = hasPromotionsModule;
	}

	public boolean isHasCompetitorsPromotionsModule()
	{
		return hasCompetitorsPromotionsModule;
	}

	public void setHasCompetitorsPromotionsModule(boolean hasCompetitorsPromotionsModule)
	{
		this.hasCompetitorsPromotionsModule = hasCompetitorsPromotionsModule;
	}

	public boolean isHasCompetitorPromotionsModule()
	{
		return hasCompetitorPromotionsModule;
	}

	public void setHasCompetitorPromotionsModule(boolean hasCompetitorPromotionsModule)
	{
		this.hasCompetitorPromotionsModule = hasCompetitorPromotionsModule;
	}

	public boolean isHasShareOfShelfModule()
	{
		return hasShareOfShelfModule;
	}

	public void setHasShareOfShelfModule(boolean hasShareOfShelfModule)
	{
		this.hasShareOfShelfModule = hasShareOfShelfModule;
	}

	public boolean isHasBDAModule()
	{
		return hasBDAModule;
	}

	public void setHasBDAModule(boolean hasBDAModule)
	{
		this.hasBDAModule = hasBDAModule;
	}

	public boolean isHasStockModule()
	{
		return hasStockModule;
	}

	public void setHasStockModule(boolean hasStockModule)
	{
		this.hasStockModule = hasStockModule;
	}

	public boolean isHasSysStockAudit()
	{
		return hasSysStockAudit;
	}

	public void setHasSysStockAudit(boolean hasSysStockAudit)
	{
		this.hasSysStockAudit = hasSysStockAudit;
	}

	public boolean isHasStockExpiry()
	{
		return hasStockExpiry;
	}

	public void setHasStockExpiry(boolean hasStockExpiry)
	{
		this.hasStockExpiry = hasStockExpiry;
	}

	public boolean isHasDeliveryModule()
	{
		return hasDeliveryModule;
	}

	public void setHasDeliveryModule(boolean hasDeliveryModule)
	{
		this.hasDeliveryModule = hasDeliveryModule;
	}

	public boolean isHasReturnModule()
	{
		return hasReturnModule;
	}

	public void setHasReturnModule(boolean hasReturnModule)
	{
		this.hasReturnModule = hasReturnModule;
	}

	public boolean isHasPriceFishingModule()
	{
		return hasPriceFishingModule;
	}

	public void setHasPriceFishingModule(boolean hasPriceFishingModule)
	{
		this.hasPriceFishingModule = hasPriceFishingModule;
	}

	public boolean isHasPriceCollectionModule()
	{
		return hasPriceCollectionModule;
	}

	public void setHasPriceCollectionModule(boolean hasPriceCollectionModule)
	{
		this.hasPriceCollectionModule = hasPriceCollectionModule;
	}

	public boolean isHasCheckListModule()
	{
		return hasCheckListModule;
	}

	public void setHasCheckListModule(boolean hasCheckListModule)
	{
		this.hasCheckListModule = hasCheckListModule;
	}

	public boolean isHasOffSiteVisitCheckList()
	{
		return hasOffSiteVisitCheckList;
	}

	public void setHasOffSiteVisitCheckList(boolean hasOffSiteVisitCheckList)
	{
		this.hasOffSiteVisitCheckList = hasOffSiteVisitCheckList;
	}

	public boolean isHasAlertNearestExpiries()
	{
		return hasAlertNearestExpiries;
	}

	public void setHasAlertNearestExpiries(boolean hasAlertNearestExpiries)
	{
		this.hasAlertNearestExpiries = hasAlertNearestExpiries;
	}

	public boolean isHasTrackingExpiresModule()
	{
		return hasTrackingExpiresModule;
	}

	public void setHasTrackingExpiresModule(boolean hasTrackingExpiresModule)
	{
		this.hasTrackingExpiresModule = hasTrackingExpiresModule;
	}

	public boolean isHasLeafletModule()
	{
		return hasLeafletModule;
	}

	public void setHasLeafletModule(boolean hasLeafletModule)
	{
		this.hasLeafletModule = hasLeafletModule;
	}

	public boolean isHasInvoiceCollectionModule()
	{
		return hasInvoiceCollectionModule;
	}

	public void setHasInvoiceCollectionModule(boolean hasInvoiceCollectionModule)
	{
		this.hasInvoiceCollectionModule = hasInvoiceCollectionModule;
	}

	public boolean isHasPictureOfSuccess()
	{
		return hasPictureOfSuccess;
	}

	public void setHasPictureOfSuccess(boolean hasPictureOfSuccess)
	{
		this.hasPictureOfSuccess = hasPictureOfSuccess;
	}

	public boolean isHasPOSMaterialModule()
	{
		return hasPOSMaterialModule;
	}

	public void setHasPOSMaterialModule(boolean hasPOSMaterialModule)
	{
		this.hasPOSMaterialModule = hasPOSMaterialModule;
	}

	public boolean isHasAssetManagementModule()
	{
		return hasAssetManagementModule;
	}

	public void setHasAssetManagementModule(boolean hasAssetManagementModule)
	{
		this.hasAssetManagementModule = hasAssetManagementModule;
	}

	public boolean isHasMysteryShopper()
	{
		return hasMysteryShopper;
	}

	public void setHasMysteryShopper(boolean hasMysteryShopper)
	{
		this.hasMysteryShopper = hasMysteryShopper;
	}
	
	public boolean isHasPerformanceEvaluation()
	{
		return hasPerformanceEvaluation;
	}
	
	public void setHasPerformanceEvaluation(boolean hasPerformanceEvaluation)
	{
		this.hasPerformanceEvaluation = hasPerformanceEvaluation;
	}

	public boolean isHasSaleOrderModule()
	{
		return hasSaleOrderModule;
	}

	public void setHasSaleOrderModule(boolean hasSaleOrderModule)
	{
		this.hasSaleOrderModule = hasSaleOrderModule;
	}

	public boolean isHasInPromoterModule()
	{
		return hasInPromoterModule;
	}

	public void setHasInPromoterModule(boolean hasInPromoterModule)
	{
		this.hasInPromoterModule = hasInPromoterModule;
	}

	public boolean isHasOutPromoterModule()
	{
		return hasOutPromoterModule;
	}

	public void setHasOutPromoterModule(boolean hasOutPromoterModule)
	{
		this.hasOutPromoterModule = hasOutPromoterModule;
	}

	public boolean isHasSurveyModule()
	{
		return hasSurveyModule;
	}

	public void setHasSurveyModule(boolean hasSurveyModule)
	{
		this.hasSurveyModule = hasSurveyModule;
	}

	public boolean isHasDistributorList()
	{
		return hasDistributorList;
	}

	public void setHasDistributorList(boolean hasDistributorList)
	{
		this.hasDistributorList = hasDistributorList;
	}

	public boolean isHasDistributorRequired()
	{
		return hasDistributorRequired;
	}

	public void setHasDistributorRequired(boolean hasDistributorRequired)
	{
		this.hasDistributorRequired = hasDistributorRequired;
	}

	public boolean isHasSellOutModule()
	{
		return hasSellOutModule;
	}

	public void setHasSellOutModule(boolean hasSellOutModule)
	{
		this.hasSellOutModule = hasSellOutModule;
	}

	public boolean isHasRewardsModule()
	{
		return hasRewardsModule;
	}

	public void setHasRewardsModule(boolean hasRewardsModule)
	{
		this.hasRewardsModule = hasRewardsModule;
	}

	public boolean isHasEarningRulesModule()
	{
		return hasEarningRulesModule;
	}

	public void setHasEarningRulesModule(boolean hasEarningRulesModule)
	{
		this.hasEarningRulesModule = hasEarningRulesModule;
	}

	public boolean isHasTransactionsModule()
	{
		return hasTransactionsModule;
	}

	public void setHasTransactionsModule(boolean hasTransactionsModule)
	{
		this.hasTransactionsModule = hasTransactionsModule;
	}

	public boolean isSellOut_SHOW_ITEM_DROPDOWN()
	{
		return sellOut_SHOW_ITEM_DROPDOWN;
	}

	public void setSellOut_SHOW_ITEM_DROPDOWN(boolean sellOut_SHOW_ITEM_DROPDOWN)
	{
		this.sellOut_SHOW_ITEM_DROPDOWN = sellOut_SHOW_ITEM_DROPDOWN;
	}

	public boolean isSellOut_SHOW_QUANTITY_INPUT()
	{
		return sellOut_SHOW_QUANTITY_INPUT;
	}

	public void setSellOut_SHOW_QUANTITY_INPUT(boolean sellOut_SHOW_QUANTITY_INPUT)
	{
		this.sellOut_SHOW_QUANTITY_INPUT = sellOut_SHOW_QUANTITY_INPUT;
	}

	public boolean isSellOut_SHOW_SERIAL_NUMBER_INPUT()
	{
		return sellOut_SHOW_SERIAL_NUMBER_INPUT;
	}

	public void setSellOut_SHOW_SERIAL_NUMBER_INPUT(boolean sellOut_SHOW_SERIAL_NUMBER_INPUT)
	{
		this.sellOut_SHOW_SERIAL_NUMBER_INPUT = sellOut_SHOW_SERIAL_NUMBER_INPUT;
	}

	/**
	 * Returns 0 when the length was never set, so readers cannot tell "no limit configured" from
	 * an explicit 0 by this value alone.
	 */
	public int getSellOut_SERIAL_NUMBER_LENGTH()
	{
		return sellOut_SERIAL_NUMBER_LENGTH;
	}

	public void setSellOut_SERIAL_NUMBER_LENGTH(int sellOut_SERIAL_NUMBER_LENGTH)
	{
		this.sellOut_SERIAL_NUMBER_LENGTH = sellOut_SERIAL_NUMBER_LENGTH;
	}

	public boolean isSellOut_REQUIRED_SERIAL_NUMBER_INPUT()
	{
		return sellOut_REQUIRED_SERIAL_NUMBER_INPUT;
	}

	public void setSellOut_REQUIRED_SERIAL_NUMBER_INPUT(boolean sellOut_REQUIRED_SERIAL_NUMBER_INPUT)
	{
		this.sellOut_REQUIRED_SERIAL_NUMBER_INPUT = sellOut_REQUIRED_SERIAL_NUMBER_INPUT;
	}

	public boolean isSkuAudit_SHOW_COMPETITORS()
	{
		return skuAudit_SHOW_COMPETITORS;
	}

	public void setSkuAudit_SHOW_COMPETITORS(boolean skuAudit_SHOW_COMPETITORS)
	{
		this.skuAudit_SHOW_COMPETITORS = skuAudit_SHOW_COMPETITORS;
	}

	public boolean isImagesAudit_SHOW_COMPETITORS()
	{
		return imagesAudit_SHOW_COMPETITORS;
	}

	public void setImagesAudit_SHOW_COMPETITORS(boolean imagesAudit_SHOW_COMPETITORS)
	{
		this.imagesAudit_SHOW_COMPETITORS = imagesAudit_SHOW_COMPETITORS;
	}

	public boolean isProductAudit_hasFirstLevelAudit()
	{
		return productAudit_hasFirstLevelAudit;
	}

	public void setProductAudit_hasFirstLevelAudit(boolean productAudit_hasFirstLevelAudit)
	{
		this.productAudit_hasFirstLevelAudit = productAudit_hasFirstLevelAudit;
	}

	public boolean isHasOnScreenTimeTracking()
	{
		return hasOnScreenTimeTracking;
	}

	public void setHasOnScreenTimeTracking(boolean hasOnScreenTimeTracking)
	{
		this.hasOnScreenTimeTracking = hasOnScreenTimeTracking;
	}

	/**
	 * May return null, since the field is an Integer that no constructor here initializes and JSON
	 * never fills.
	 */
	public Integer getStructureType()
	{
		return structureType;
	}

	public void setStructureType(Integer structureType)
	{
		this.structureType = structureType;
	}

	public Integer getAppVersionCode()
	{
		return appVersionCode;
	}

	public void setAppVersionCode(Integer appVersionCode)
	{
		this.appVersionCode = appVersionCode;
	}

	public Long getId()
	{
		return id;
	}

	/**
	 * A null id is omitted from JSON output, so a payload written before an id is assigned carries
	 * no id property at all.
	 */
	public void setId(Long id)
	{
		this.id = id;
	}

	public Integer getBranchId()
	{
		return branchId;
	}

	public void setBranchId(Integer branchId)
	{
		this.branchId = branchId;
	}

	public Integer getBranchCompanyId()
	{
		return branchCompanyId;
	}

	public void setBranchCompanyId(Integer branchCompanyId)
	{
		this.branchCompanyId = branchCompanyId;
	}

	public Integer getTargetUserId()
	{
		return targetUserId;
	}

	public void setTargetUserId(Integer targetUserId)
	{
		this.targetUserId = targetUserId;
	}

	public Integer getVisitTypeId()
	{
		return visitTypeId;
	}

	public void setVisitTypeId(Integer visitTypeId)
	{
		this.visitTypeId = visitTypeId;
	}

	public Long getScheduleId()
	{
		return scheduleId;
	}

	public void setScheduleId(Long scheduleId)
	{
		this.scheduleId = scheduleId;
	}

	public String getDeviceId()
	{
		return deviceId;
	}

	public void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}

	public Integer getDayNumber()
	{
		return dayNumber;
	}

	public void setDayNumber(Integer dayNumber)
	{
		this.dayNumber = dayNumber;
	}

	public Date getScheduleDate()
	{
		return scheduleDate;
	}

	/**
	 * Stores the given Date without copying. Later changes to that Date object through its setters
	 * show up here.
	 */
	public void setScheduleDate(Date scheduleDate)
	{
		this.scheduleDate = scheduleDate;
	}

	public boolean isPlanned()
	{
		return planned;
	}

	public void setPlanned(boolean planned)
	{
		this.planned = planned;
	}

	public boolean isByPassRestrictions()
	{
		return byPassRestrictions;
	}

	/**
	 * Plain boolean setter. Because the field is primitive, there is no way to record "unknown";
	 * false is both the default and an explicit value.
	 */
	public void setByPassRestrictions(boolean byPassRestrictions)
	{
		this.byPassRestrictions = byPassRestrictions;
	}

	public Calendar getCheckinTime()
	{
		return checkinTime;
	}

	/**
	 * Assigns the reference directly with no null check, so passing null clears the check-in time.
	 * A null value is then left out of JSON output.
	 */
	public void setCheckinTime(Calendar checkinTime)
	{
		this.checkinTime = checkinTime;
	}

	public Calendar getCheckoutTime()
	{
		return checkoutTime;
	}

	/**
	 * Same reference handling as setCheckinTime. Nothing here checks that the checkout time falls
	 * after the check-in time.
	 */
	public void setCheckoutTime(Calendar checkoutTime)
	{
		this.checkoutTime = checkoutTime;
	}

	/**
	 * There is no setter for visitDate. Under Jackson's default mutator inference, the visible
	 * getter still lets the private field be filled from JSON. Java code building the bean has no
	 * way to set it.
	 */
	public Calendar getVisitDate()
	{
		return visitDate;
	}

}
