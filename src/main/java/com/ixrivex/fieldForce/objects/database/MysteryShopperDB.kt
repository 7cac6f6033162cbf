/*
 * Holds mystery-shopper survey campaigns plus a map from branch id to campaign ids, converted to
 * and from JSON. Failures are logged instead of thrown. fromJSON returns null for null, empty or
 * unreadable text, and toJSON returns an empty string when writing fails. A fresh mapper with
 * annotations disabled is built on every call.
 */
package com.ixrivex.fieldForce.objects.database

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.MapperFeature
import com.fasterxml.jackson.databind.json.JsonMapper
import com.ixrivex.fieldForce.objects.logs.LogsObject
import com.ixrivex.fieldForce.objects.survey.SurveyBean
import com.ixrivex.fieldForce.tasks.logs.JsonLogs

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class MysteryShopperDB {
    var mysteryShopperCampaignBeans: ArrayList<SurveyBean> = ArrayList()
    /**
     * JSON object keys are text, so Jackson converts them to Int. For example, {"7":[3,4]} reads
     * as 7 mapped to [3, 4], and toJSON writes the key back as "7". A key that is not a number
     * makes fromJSON fail and return null.
     */
    var branchIdCampaignIdsMap:Map<Int, List<Int>> ?= null

    companion object {
        fun fromJSON(json:String?): MysteryShopperDB? {
            // A string of only spaces passes this check and reaches Jackson, which fails on the
            // missing content, so it also ends as null.
            if (json == null || json == "") {
                return null
            }

            var mysteryShopperDB:MysteryShopperDB? = null

            try {
                mysteryShopperDB =
                    JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build()
                        .readValue(json, object: TypeReference<MysteryShopperDB>() {})
            } catch (e:Exception) {
                val logsObject = LogsObject("MysteryShopperDB fromJSON Exception line ${e.stackTrace[0].lineNumber} , Message: ${e.message}", json.toString())
                JsonLogs(logsObject)
            }

            return mysteryShopperDB
        }
    }

    fun toJSON():String {
        return try {
            JsonMapper.builder()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .configure(MapperFeature.USE_ANNOTATIONS, false)
                .build()
                .writeValueAsString(this)
        } catch (e:Exception) {
            val logsObject = LogsObject("MysteryShopperDB", "toJSON Exception line ${e.stackTrace[0].lineNumber} , Message: ${e.message}")
            JsonLogs(logsObject)
            ""
        }

    }
}
