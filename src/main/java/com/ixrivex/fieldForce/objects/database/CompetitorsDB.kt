/*
 * Carries the competitor lookup lists as one object that converts to and from JSON. fromJSON gives
 * null for null, empty or unparsable input, and toJSON gives an empty string on failure. Each
 * failure is logged through JsonLogs rather than thrown. Because both mappers disable annotations,
 * the tolerance for unknown JSON keys comes from the FAIL_ON_UNKNOWN_PROPERTIES setting, not from
 * the class annotation.
 */
package com.ixrivex.fieldForce.objects.database

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.MapperFeature
import com.fasterxml.jackson.databind.json.JsonMapper
import com.ixrivex.fieldForce.objects.competitors.ActivityBean
import com.ixrivex.fieldForce.objects.competitors.CountryBean
import com.ixrivex.fieldForce.objects.competitors.PromotionTypeBean
import com.ixrivex.fieldForce.objects.competitors.SupplierBean
import com.ixrivex.fieldForce.objects.logs.LogsObject
import com.ixrivex.fieldForce.tasks.logs.JsonLogs

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class CompetitorsDB {
    /**
     * Each list starts empty, so a JSON document that lacks one of these keys leaves that list
     * empty rather than null.
     */
    var promotionTypes:ArrayList<PromotionTypeBean> = ArrayList()
    var countries:ArrayList<CountryBean> = ArrayList()
    var suppliers:ArrayList<SupplierBean> = ArrayList()
    var activities:ArrayList<ActivityBean> = ArrayList()

    companion object {
        fun fromJSON(json:String?): CompetitorsDB? {
            if (json == null || json == "") {
                return null
            }

            var competitorsPromotionsDB:CompetitorsDB? = null

            try {
                // Jackson creates the object with the no-argument constructor, then fills it
                // through the property setters. It matches JSON keys to property names such as
                // promotionTypes.
                competitorsPromotionsDB =
                    JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build()
                        .readValue(json, object: TypeReference<CompetitorsDB>() {})
            } catch (e:Exception) {
                // The log tag here is CompetitorsPromotionsDB, not the class name, so log entries
                // from this class appear under that text.
                val logsObject = LogsObject("CompetitorsPromotionsDB fromJSON Exception line ${e.stackTrace[0].lineNumber} , Message: ${e.message}", json.toString())
                JsonLogs(logsObject)
            }

            return competitorsPromotionsDB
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
            val logsObject = LogsObject("CompetitorsPromotionsDB", "toJSON Exception line ${e.stackTrace[0].lineNumber} , Message: ${e.message}")
            JsonLogs(logsObject)
            ""
        }

    }
}
