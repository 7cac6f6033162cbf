/*
 * Holds the performance-evaluation lookup maps keyed by Int ids and converts them to and from
 * JSON: toJSON writes the instance, and the companion's fromJSON reads that same shape back.
 * Neither method throws; a failure is logged and ends as "" or null.
 */
package com.ixrivex.fieldForce.objects.database

import com.fasterxml.jackson.annotation.JsonAlias
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.MapperFeature
import com.fasterxml.jackson.databind.json.JsonMapper
import com.ixrivex.fieldForce.objects.logs.LogsObject
import com.ixrivex.fieldForce.objects.performanceEvaluation.PEStatusBean
import com.ixrivex.fieldForce.objects.performanceEvaluation.PETemplateBean
import com.ixrivex.fieldForce.tasks.logs.JsonLogs

/**
 * Both mappers below turn USE_ANNOTATIONS off, so toJSON and fromJSON do not consult these
 * annotations or the field aliases. Unknown keys are skipped because of FAIL_ON_UNKNOWN_PROPERTIES
 * instead.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class PerformanceEvaluationDB {
    /**
     * JSON object keys are text, so an Int key 7 is written as "7" and parsed back to 7; a key
     * such as "x" makes fromJSON return null.
     */
    @JsonAlias(value = ["typeAndListOfTemplateIdsMap"])
    var defaultTemplatesMap: Map<Int, List<Int>>? = null

    @JsonAlias(value = ["branchIdAndTemplateIdsMap"])
    var branchIdTemplateIdsMap: Map<Int, List<Int>>? = null

    @JsonAlias(value = ["userIdAndTemplateIdsMap"])
    var userIdTemplateIdsMap: Map<Int, List<Int>>? = null

    @JsonAlias(value = ["templateIdAndEntityStatusBeanMap"])
    var templateIdStatusMap: Map<Int, List<PEStatusBean>>? = null

    @JsonAlias(value = ["templateIdAndBeanMap"])
    var templatesMap: Map<Int, PETemplateBean>? = null

    fun toJSON(): String {
        return try {
            val mapper = JsonMapper.builder()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .configure(MapperFeature.USE_ANNOTATIONS, false)
                .build()
            mapper.writeValueAsString(this)
        } catch (e: Exception) {
            JsonLogs(LogsObject("PerformanceEvaluationDB", "toJSON Exception line ${e.stackTrace[0].lineNumber} , Message: ${e.message}"))
            ""
        }
    }

    companion object {
        //region METHODS
        fun fromJSON(json: String?): PerformanceEvaluationDB? {
            // Null and "" both return null without parsing, so the "" that toJSON yields on
            // failure reads back as null.
            if (null != json && json != "") {
                try {
                    val mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build()
                    return mapper.readValue(json, object : TypeReference<PerformanceEvaluationDB>() {})
                } catch (e: Exception) {
                    // The input json is logged alongside the error message.
                    JsonLogs(LogsObject("PerformanceEvaluationDB fromJSON Exception line ${e.stackTrace[0].lineNumber} , Message: ${e.message}", json))
                }
            }
            return null
        }
        //endregion
    }
}
