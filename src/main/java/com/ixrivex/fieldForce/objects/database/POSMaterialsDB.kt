/*
 * Keeps a single POS materials bean in a wrapper that converts to and from JSON. fromJSON returns
 * null for null, empty or unreadable input, and toJSON returns an empty string if writing fails;
 * each failure is logged through JsonLogs. Both build a new JsonMapper per call with annotations
 * disabled. As a result @JsonInclude(NON_NULL) is not applied, and a null posMaterialsBean is
 * written as "posMaterialsBean":null.
 */
package com.ixrivex.fieldForce.objects.database

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.MapperFeature
import com.fasterxml.jackson.databind.json.JsonMapper
import com.ixrivex.fieldForce.objects.logs.LogsObject
import com.ixrivex.fieldForce.objects.posMaterials.POSMaterialsBean
import com.ixrivex.fieldForce.tasks.logs.JsonLogs

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class POSMaterialsDB {
    /**
     * This is null when the JSON lacks the key or holds null for it, so callers must check it
     * before use.
     */
    var posMaterialsBean: POSMaterialsBean? = null

    companion object {
        fun fromJSON(json:String?): POSMaterialsDB? {
            if (json == null || json == "") {
                return null
            }

            var posMaterialsDB:POSMaterialsDB? = null

            try {
                posMaterialsDB =
                    JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build()
                        .readValue(json, object: TypeReference<POSMaterialsDB>() {})
            } catch (e:Exception) {
                val logsObject = LogsObject("POSMaterialsDB fromJSON Exception line ${e.stackTrace[0].lineNumber} , Message: ${e.message}", json.toString())
                JsonLogs(logsObject)
            }

            return posMaterialsDB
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
            // The logged line number comes from the top stack frame, which lies in whatever code
            // threw the exception.
            val logsObject = LogsObject("POSMaterialsDB", "toJSON Exception line ${e.stackTrace[0].lineNumber} , Message: ${e.message}")
            JsonLogs(logsObject)
            ""
        }

    }
}
