/*
 * Holds visit types keyed by Int id and moves them between object and JSON form. toJSON writes the
 * instance, and fromJSON in the companion reads it back using the same mapper settings. Both catch
 * every exception, log it, and fall back to "" or null.
 */
package com.ixrivex.fieldForce.objects.database

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.MapperFeature
import com.fasterxml.jackson.databind.json.JsonMapper
import com.ixrivex.fieldForce.objects.addStore.VisitTypeBean
import com.ixrivex.fieldForce.objects.logs.LogsObject
import com.ixrivex.fieldForce.tasks.logs.JsonLogs

/**
 * The mappers in this class switch off annotation use, so these annotations have no effect on its
 * own conversions.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class VisitTypeDB {
    /**
     * An Int key 3 appears in JSON as "3"; on reading, the string key is converted back to Int.
     */
    var visitTypeMap: Map<Int, VisitTypeBean>? = null

    fun toJSON(): String {
        return try {
            val mapper = JsonMapper.builder()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .configure(MapperFeature.USE_ANNOTATIONS, false)
                .build()
            mapper.writeValueAsString(this)
        } catch (e: Exception) {
            val message =
                "toJSON Exception line ${e.stackTrace[0].lineNumber} , Message: ${e.message}"
            JsonLogs(LogsObject("VisitTypeDB", message))
            ""
        }
    }

    companion object {
        //region METHODS
        fun fromJSON(json: String?): VisitTypeDB? {
            // Empty or null input returns null before any mapper is built.
            if (null != json && json != "") {
                try {
                    val mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build()
                    return mapper.readValue(json, object : TypeReference<VisitTypeDB>() {})
                } catch (e: Exception) {
                    val message =
                        "VisitTypeDB fromJSON Exception line ${e.stackTrace[0].lineNumber} , Message: ${e.message}"
                    JsonLogs(LogsObject(message, json))
                }
            }
            return null
        }
        //endregion
    }
}
