/*
 * Wraps the list of mystery-shopper signatories so it can be stored as a JSON string and read
 * back. fromJSON yields null when the text is null, empty or fails to parse, and toJSON yields an
 * empty string when writing fails. Both catch any Exception from Jackson and report it to
 * JsonLogs.
 */
package com.ixrivex.fieldForce.objects.database

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.MapperFeature
import com.fasterxml.jackson.databind.json.JsonMapper
import com.ixrivex.fieldForce.objects.logs.LogsObject
import com.ixrivex.fieldForce.objects.siganture.SignatoryBean
import com.ixrivex.fieldForce.tasks.logs.JsonLogs

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class MysteryShopperSignatoriesDB {
    /**
     * This stays null unless the JSON has the key. An empty JSON array gives an empty list, which
     * callers see as different from null.
     */
    var signatoryList:List<SignatoryBean> ?= null

    companion object {
        fun fromJSON(json:String?):MysteryShopperSignatoriesDB? {
            if (json == null || json == "") {
                return null
            }

            var mysteryShopperSignotoriesDB:MysteryShopperSignatoriesDB?= null

            try {
                // The anonymous TypeReference only names this non-generic class, so passing the
                // class itself would read the same way.
                mysteryShopperSignotoriesDB =
                    JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build()
                        .readValue(json, object: TypeReference<MysteryShopperSignatoriesDB>() {})
            } catch (e:Exception) {
                val logsObject = LogsObject("MysteryShopperSignatoriesDB fromJSON Exception line ${e.stackTrace[0].lineNumber} , Message: ${e.message}", json.toString())
                JsonLogs(logsObject)
            }

            return mysteryShopperSignotoriesDB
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
            // fromJSON passes the message together with the input text, but this call passes the
            // class name first and the message second to LogsObject.
            val logsObject = LogsObject("MysteryShopperSignatoriesDB", "toJSON Exception line ${e.stackTrace[0].lineNumber} , Message: ${e.message}")
            JsonLogs(logsObject)
            ""
        }

    }
}
