/*
 * Holds shelf capacities as a two-level map keyed by Long ids and converts it to and from JSON
 * with a mapper built fresh on each call. toJSON and the companion's fromJSON use identical mapper
 * settings, so fromJSON accepts what toJSON writes. Failures are logged, never thrown.
 */
package com.ixrivex.fieldForce.objects.database

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.MapperFeature
import com.fasterxml.jackson.databind.json.JsonMapper
import com.ixrivex.fieldForce.objects.logs.LogsObject
import com.ixrivex.fieldForce.objects.shelfCapacity.ShelfCapacityBean
import com.ixrivex.fieldForce.tasks.logs.JsonLogs

/**
 * With USE_ANNOTATIONS off in both mappers, these annotations are ignored, so a null
 * shelfCapacityMap is written as null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class ShelfCapacityDB {
    /**
     * Both levels use Long keys, stored in JSON as strings such as "42"; the value for outer id 1
     * and inner id 42 sits at shelfCapacityMap[1][42].
     */
    var shelfCapacityMap: Map<Long, Map<Long, ShelfCapacityBean>>? = null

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
            JsonLogs(LogsObject("ShelfCapacityDB", message))
            ""
        }
    }

    companion object {
        //region METHODS
        fun fromJSON(json: String?): ShelfCapacityDB? {
            // Because null and "" skip parsing, a failed toJSON result comes back as null.
            if (null != json && json != "") {
                try {
                    val mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build()
                    return mapper.readValue(json, object : TypeReference<ShelfCapacityDB>() {})
                } catch (e: Exception) {
                    val message =
                        "ShelfCapacityDB fromJSON Exception line ${e.stackTrace[0].lineNumber} , Message: ${e.message}"
                    JsonLogs(LogsObject(message, json))
                }
            }
            return null
        }
        //endregion
    }
}
