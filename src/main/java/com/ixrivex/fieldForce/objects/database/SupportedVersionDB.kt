/*
 * Holds the list of supported versions and converts it to and from JSON. Each call builds its own
 * mapper with unknown properties allowed and annotations off, so toJSON output can be passed
 * straight to the companion's fromJSON. On error, toJSON returns "" and fromJSON returns null.
 */
package com.ixrivex.fieldForce.objects.database

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.MapperFeature
import com.fasterxml.jackson.databind.json.JsonMapper
import com.ixrivex.fieldForce.objects.logs.LogsObject
import com.ixrivex.fieldForce.objects.versions.SupportedVersionBean
import com.ixrivex.fieldForce.tasks.logs.JsonLogs

/**
 * The mappers below ignore these annotations because annotation use is disabled there.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class SupportedVersionDB {
    /**
     * The list is written as a JSON array in its own order and read back in that order.
     */
    var supportedVersionList: List<SupportedVersionBean>? = null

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
            JsonLogs(LogsObject("SupportedVersionDB", message))
            ""
        }
    }

    companion object {
        //region METHODS
        fun fromJSON(json: String?): SupportedVersionDB? {
            // Both null and an empty string skip parsing; any other text that fails to parse is
            // logged together with the text itself.
            if (null != json && json != "") {
                try {
                    val mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build()
                    return mapper.readValue(json, object : TypeReference<SupportedVersionDB>() {})
                } catch (e: Exception) {
                    val message =
                        "SupportedVersionDB fromJSON Exception line ${e.stackTrace[0].lineNumber} , Message: ${e.message}"
                    JsonLogs(LogsObject(message, json))
                }
            }
            return null
        }
        //endregion
    }
}
