/*
 * Holds suggested sales order quantities, a list of expected-quantity beans per Long key, and
 * serializes them with Jackson. toJSON returns "" when writing fails. fromJSON returns null for
 * null, empty or unparsable text. Both failure cases log the error.
 */
package com.ixrivex.fieldForce.objects.database

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.MapperFeature
import com.fasterxml.jackson.databind.json.JsonMapper
import com.ixrivex.fieldForce.objects.logs.LogsObject
import com.ixrivex.fieldForce.objects.suggestedSalesOrder.SuggestedSalesOrderExpectedQtyBean
import com.ixrivex.fieldForce.tasks.logs.JsonLogs

/**
 * These annotations have no effect on toJSON or fromJSON, since their mappers disable annotation
 * use.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class SuggestedSalesOrderDB {
    /**
     * A key with an empty list round-trips as an empty JSON array; a null map is written as null.
     */
    var suggestedSalesOrderMap: Map<Long, List<SuggestedSalesOrderExpectedQtyBean>>? = null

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
            JsonLogs(LogsObject("SuggestedSalesOrderDB", message))
            ""
        }
    }

    companion object {
        //region METHODS
        fun fromJSON(json: String?): SuggestedSalesOrderDB? {
            if (null != json && json != "") {
                try {
                    val mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build()
                    // The anonymous TypeReference carries the full target type to readValue. A key
                    // that is not a Long number, or a malformed bean, throws and is caught below.
                    return mapper.readValue(json, object : TypeReference<SuggestedSalesOrderDB>() {})
                } catch (e: Exception) {
                    val message =
                        "SuggestedSalesOrderDB fromJSON Exception line ${e.stackTrace[0].lineNumber} , Message: ${e.message}"
                    JsonLogs(LogsObject(message, json))
                }
            }
            return null
        }
        //endregion
    }
}
