/*
 * Holds one performance-evaluation status (id, name, optional alternate name, template id,
 * zero-score and availability flags) and exposes it through the ISpinner accessors. The date,
 * extra-info, required and child-data queries return null. toJSON and fromJSON each build a fresh
 * Jackson mapper per call with annotation processing disabled, so the class-level Jackson
 * annotations have no effect on these two paths. Any failure is logged through JsonLogs and
 * becomes an empty string or null instead of an exception.
 */
package com.ixrivex.fieldForce.objects.performanceEvaluation

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.MapperFeature
import com.fasterxml.jackson.databind.json.JsonMapper
import com.ixrivex.fieldForce.interfaces.ISpinner
import com.ixrivex.fieldForce.objects.logs.LogsObject
import com.ixrivex.fieldForce.tasks.logs.JsonLogs
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class PEStatusBean : Serializable, ISpinner {

    var id: Int? = null
    var name: String? = null
    var altName: String? = null
    var templateId: Int? = null
    var zeroScore: Boolean = false
    var available = true

    /**
     * Returns name when isDefault is true; otherwise altName, unless altName is null or empty, in
     * which case it falls back to name (altName "" gives name).
     */
    fun getDisplayName(isDefault: Boolean): String? {
        return if (isDefault) name else (if ( !(altName ?: "").isEmpty() ) altName else name)
    }

    override fun getFieldId(): Int? {
        return id
    }

    override fun getFieldName(): String? {
        return name
    }

    override fun getDisplayName(b: Boolean?): String? {
        // The argument is unwrapped with !!, so a null argument throws a NullPointerException
        // instead of choosing a name.
        return getDisplayName(b!!)
    }

    override fun getFieldAltName(): String? {
        return altName
    }

    override fun getFieldIsAvailable(): Boolean? {
        return available
    }

    override fun getFieldHasZeroScore(): Boolean? {
        return zeroScore
    }

    /**
     * This and the next three ISpinner queries return null rather than a value.
     */
    override fun getFieldHasDate(): Boolean? {
        return null
    }

    override fun getFieldHasExtraInfo(): Boolean? {
        return null
    }

    override fun getFieldIsRequired(): Boolean? {
        return null
    }

    override fun getChildData(): Any? {
        return null
    }

    fun toJSON(): String {
        return try {
            // With USE_ANNOTATIONS off, NON_NULL is not applied, so null fields such as altName
            // are still written as JSON nulls.
            val mapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false).build()

            mapper.writeValueAsString(this)
        } catch (e: Exception) {
            // The log entry records the line number of the top stack frame and the exception
            // message; the caller then receives an empty string.
            val logsObject = LogsObject(PEStatusBean::class.java.simpleName, "toJSON Exception line " + e.stackTrace[0].lineNumber + " , Message: " + e.message)
            JsonLogs(logsObject)
            ""
        }
    }

    companion object {
        fun fromJSON(jsonString: String?): PEStatusBean? {
            // Null or empty input returns null directly, without building a mapper or writing a
            // log entry.
            return if (jsonString != null && jsonString != "") try {
                val mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false).build()

                mapper.readValue(jsonString, object : TypeReference<PEStatusBean?>() {})
            } catch (e: Exception) {
                // Inside the companion, this::class is the companion object, so enclosingClass is
                // used to name PEStatusBean; the raw input string is logged with the message.
                val logsObject = LogsObject("${this::class.java.enclosingClass.simpleName} fromJSON Exception line ${e.stackTrace[0].lineNumber} , Message: ${e.message}", jsonString.toString())
                JsonLogs(logsObject)
                null
            }
            else null
        }
    }
}
