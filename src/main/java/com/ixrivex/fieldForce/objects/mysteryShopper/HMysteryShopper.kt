/*
 * Holds one mystery-shopper campaign as read from JSON: its dates, visit counts, success
 * threshold, points and a list of visit beans. Every field is nullable, and a key missing from the
 * input stays null.
 */
package com.ixrivex.fieldForce.objects.mysteryShopper

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import java.io.Serializable

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
class HMysteryShopper : Serializable {
    var branchVisitsNum: Int? = null
    var campaignId: Int? = null
    var campaignSuccessThreshold: Int? = null
    var description: String? = null
    var fromDate: String? = null
    var nbOfSuccessfulVisits: Int? = null
    var nbOfVisits: Int? = null
    var status: String? = null
    var altStatus: String? = null
    var toDate: String? = null
    var totalPointsPerCampaign: Int? = null
    var totalSyncedVisits: String? = null
    var visitBeans: List<HMysteryShopperVisitBean>? = null
    var altDescription: String? = null

    /**
     * Uses altDescription only when isDefault is false and altDescription is non-empty. For
     * example, false with an empty altDescription still returns description, which may itself be
     * null.
     */
    fun getDisplayCampaignName(isDefault: Boolean): String?{
        return if(!isDefault && altDescription != null  && altDescription!!.isNotEmpty()) altDescription
               else description
    }

    fun getDisplayStatusName(isDefault: Boolean): String?{
        return if(!isDefault && altStatus != null  && altStatus!!.isNotEmpty()) altStatus
        else status
    }
}
