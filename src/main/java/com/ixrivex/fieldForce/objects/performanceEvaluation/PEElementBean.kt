/*
 * Holds one performance-evaluation element, the item a domain lists, with an id, a name and an
 * optional alternative name. It converts to and from JSON with a new Jackson mapper on each call,
 * and that mapper ignores annotations and unknown keys. Failures are logged and give an empty
 * string or null instead of throwing.
 */
package com.ixrivex.fieldForce.objects.performanceEvaluation

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.MapperFeature
import com.fasterxml.jackson.databind.json.JsonMapper
import com.ixrivex.fieldForce.objects.logs.LogsObject
import com.ixrivex.fieldForce.tasks.logs.JsonLogs
import java.io.Serializable

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
class PEElementBean : Serializable {
    var id: Int? = null
    var name: String? = null
    var altName: String? = null

    /**
     * For example, isDefault=false, altName="Teamwork" and name="Team" gives "Teamwork"; with
     * altName empty it gives "Team".
     */
    fun getDisplayName(isDefault: Boolean): String? {
        return if (!isDefault && altName != null && !altName!!.isEmpty()) altName else name
    }

    fun toJSON(): String {
        var JSONResult = ""

        try {
            // Null fields are written out, because USE_ANNOTATIONS off disables the NON_NULL rule.
            JSONResult = JsonMapper.builder()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .configure(MapperFeature.USE_ANNOTATIONS, false)
                .build()
                .writeValueAsString(this)
        } catch (e: Exception) {
            val logsObject = LogsObject(
                "PEElementBean", "toJSON Exception line " + e.stackTrace[0].lineNumber + " , Message: " + e.message
            )
            JsonLogs(logsObject)
        }

        return JSONResult
    }

    companion object {
        fun fromJSON(JSONStringToParse: String?): PEElementBean? {
            var peElementBean: PEElementBean? = null

            // Null and empty strings bypass Jackson and return null.
            if (JSONStringToParse != null) {
                if (JSONStringToParse != "") {
                    try {
                        peElementBean = JsonMapper.builder()
                            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                            .configure(MapperFeature.USE_ANNOTATIONS, false)
                            .build()
                            .readValue(JSONStringToParse, object : TypeReference<PEElementBean?>() {})
                    } catch (e: java.lang.Exception) {
                        // The failing input is logged beside the message, so the payload that
                        // failed can be inspected.
                        val logsObject = LogsObject(
                            "PEElementBean fromJSON Exception line " + e.stackTrace[0].lineNumber + " , Message: " + e.message,
                            JSONStringToParse
                        )
                        JsonLogs(logsObject)
                    }
                }
            }

            return peElementBean
        }
    }
}
