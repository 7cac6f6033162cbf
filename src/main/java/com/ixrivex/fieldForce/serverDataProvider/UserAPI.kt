/*
 * Declares the Retrofit endpoints that UserNetwork turns into a live client. Each path is relative
 * and resolves against the base URL set there. Each method returns a Call that the caller must
 * execute or enqueue. Most return a raw ResponseBody for the caller to parse. refreshToken,
 * syncVisit, getCurrencies, geShelfCapacityData and getUserStores return typed responses through
 * the Gson converter. Only refreshToken and syncVisit send a JSON body, and the others pass their
 * inputs through @Path or @Query or send none. Authentication is not declared here; it is added as
 * a header by the shared interceptor.
 */
package com.ixrivex.fieldForce.serverDataProvider

import com.ixrivex.fieldForce.params.RefreshTokenParam
import com.ixrivex.fieldForce.params.SyncDataParam
import com.ixrivex.fieldForce.responses.CurrenciesResponse
import com.ixrivex.fieldForce.responses.RefreshTokenResponse
import com.ixrivex.fieldForce.responses.SyncVisitResponse
import com.ixrivex.fieldForce.responses.UserStoresResponse
import com.ixrivex.fieldForce.responses.kotlin.ShelfCapacityResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface UserAPI {
    /**
     * Gson serializes RefreshTokenParam as the JSON body and parses the reply into
     * RefreshTokenResponse.
     */
    @POST("mobile/user/v3/refresh-token")
    fun refreshToken(@Body refreshTokenParam: RefreshTokenParam): Call<RefreshTokenResponse>
    @POST("mobile/user/v2/login")
    fun login(): Call<ResponseBody>
    /**
     * This path has no leading slash, so it appends to the base path as
     * MerchandiserServer/mvc/api/supported-versions rather than replacing it.
     */
    @GET("api/supported-versions")
    fun supportedVersions(): Call<ResponseBody>
    @POST("mobile/user/logout")
    fun logout(): Call<ResponseBody>
    @POST("mobile/user/v2/add-account")
    fun addAccount(): Call<ResponseBody>
    @POST("mobile/user/v2/change-password")
    fun changePassword(): Call<ResponseBody>
    @POST("mobile/store-visit/submit")
    fun syncVisit(@Body syncDataParam: SyncDataParam): Call<SyncVisitResponse>
    @GET("mobile/point-of-sale/materials/allocations")
    fun getPOSMaterialsData(): Call<ResponseBody>
    @GET("mobile/competitor-promotions/promotions")
    fun getCompetitorsPromotionsData(): Call<ResponseBody>
    /**
     * Branches are fetched with POST, with no body or parameters.
     */
    @POST("mobile/general/branches")
    fun getBranches(): Call<ResponseBody>
    @GET("mobile/image-quality-control/profiles")
    fun getImageControl(): Call<ResponseBody>
    @GET("mobile/general/placement-item-details")
    fun geShelfCapacityData(): Call<ShelfCapacityResponse>
    @GET("mobile/suggested-sales-order/data")
    fun geSuggestedSalesOrderData(): Call<ResponseBody>
    @GET("mobile/items/filtered-by-privileges")
    fun geFilteredItemsByPrivileges(): Call<ResponseBody>
    @GET("mobile/schedule/visit-type")
    fun geVisitTypeData(): Call<ResponseBody>
    @GET("mobile/framework/company-widget-settings")
    fun getCompanySettings(): Call<ResponseBody>
    @GET("mobile/erp/currencies/companies/{companyId}")
    fun getCurrencies(@Path("companyId") companyId: Int?): Call<CurrenciesResponse>
    /**
     * Both values go into the query string, for example branchId 5 and campaignId 2 become
     * ?branchId=5&campaignId=2.
     */
    @GET("mobile/mystery-shopper/campaign-visit-history")
    fun getBranchHistoryMysteryShopper(@Query("branchId") branchId: Int, @Query("campaignId") campaignId: Int): Call<ResponseBody>
    @GET("mobile/mystery-shopper/visit-details")
    fun getVisitBranchHistoryMysteryShopper(@Query("visitId") visitId: Int, @Query("campaignId") campaignId: Int): Call<ResponseBody>
    @GET("mobile/mystery-shopper/widget-signatories")
    fun getMysteryShopperSignatories(): Call<ResponseBody>
    @GET("mobile/mystery-shopper/campaigns-per-branches")
    fun getMysteryShopperData(): Call<ResponseBody>
    @GET("mobile/asset-management/assets-per-branch")
    fun getAssets(@Query("branchId") branchId: Int): Call<ResponseBody>
    /**
     * The Kotlin parameter caseId is sent under the query name requestId.
     */
    @GET("mobile/asset-maintenance/change-logs")
    fun getAssetMaintenanceCaseChangeLogs(@Query("requestId") caseId: Int): Call<ResponseBody>
    @GET("mobile/asset-maintenance/cases")
    fun getAssetMaintenanceCases(@Query("assetId") assetId: Int): Call<ResponseBody>
    @GET("mobile/asset-management/assets-per-branches")
    fun getAssetManagementData(): Call<ResponseBody>
    @GET("mobile/asset-maintenance/types")
    fun getAssetMaintenanceTypeData(): Call<ResponseBody>
    /**
     * These v1/merchandiserService paths still resolve under the same base URL as the mobile ones.
     */
    @GET("v1/merchandiserService/unavailability-reasons")
    fun getUnavailabilityReasons(): Call<ResponseBody>
    @GET("mobile/schedule/target-users")
    fun getTargetUsers(): Call<ResponseBody>
    @GET("mobile/schedule/user-branches")
    fun getUserBranches(@Query("userId") userId: Int): Call<ResponseBody>
    @GET("v1/merchandiserService/user-stores")
    fun getUserStores(): Call<UserStoresResponse>
    @GET("mobile/performance-evaluation/template")
    fun getPerformanceEvaluationData(): Call<ResponseBody>
}
