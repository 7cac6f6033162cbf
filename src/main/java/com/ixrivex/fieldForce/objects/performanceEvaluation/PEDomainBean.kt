/*
 * Holds one performance-evaluation domain with its id, names and element list, and presents it to
 * ISpinner as a node whose children are those elements. Every ISpinner flag getter here returns
 * null. toJSON and fromJSON convert it through a Jackson mapper built fresh on each call. Both
 * catch any exception, log it through JsonLogs and fall back to an empty string or null.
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

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
class PEDomainBean : Serializable, ISpinner {
    var id: Int? = null
    var name: String? = null
    var altName: String? = null
    /**
     * Starts as an empty list rather than null, so when the JSON has no elementBeans key,
     * getChildData still has a list to copy.
     */
    var elementBeans: List<PEElementBean> = ArrayList()

    /**
     * Returns altName only when isDefault is false and altName is non-empty, otherwise name. For
     * example, isDefault=true always gives name.
     */
    fun getDisplayName(isDefault: Boolean): String? {
        return if (!isDefault && altName != null && !altName!!.isEmpty()) altName else name
    }

    override fun getFieldId(): Int? = id

    override fun getFieldName(): String? {
        return name
    }

    override fun getFieldAltName(): String? {
        return altName
    }

    /**
     * Unwraps the nullable flag with !!, so callers must pass true or false; null throws a
     * NullPointerException.
     */
    override fun getDisplayName(defaultSelectedLanguageIsEnglish: Boolean?): String? {
        return getDisplayName(defaultSelectedLanguageIsEnglish!!)
    }

    override fun getFieldHasDate(): Boolean? = null

    override fun getFieldIsAvailable(): Boolean? = null

    override fun getFieldHasExtraInfo(): Boolean? = null

    override fun getFieldHasZeroScore(): Boolean? = null

    /**
     * Copies elementBeans into a new list, so adding to or removing from the returned list leaves
     * this domain's own list unchanged.
     */
    override fun getChildData(): List<PEElementBean> {
        val peElementBeanList: MutableList<PEElementBean> = ArrayList()
        peElementBeanList.addAll(elementBeans!!)

        return peElementBeanList
    }

    override fun getFieldIsRequired(): Boolean? = null

    fun toJSON(): String {
        var JSONResult = ""

        try {
            // With USE_ANNOTATIONS off, Jackson ignores the class's NON_NULL rule and writes null
            // fields as null. Public no-argument get methods such as getFieldId are also written
            // as properties.
            JSONResult = JsonMapper.builder()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .configure(MapperFeature.USE_ANNOTATIONS, false)
                .build()
                .writeValueAsString(this)
        } catch (e: Exception) {
            // On failure the log records the top stack frame's line number and the message, and
            // the method returns an empty string.
            val logsObject = LogsObject(
                "PEDomainBean", "toJSON Exception line " + e.stackTrace[0].lineNumber + " , Message: " + e.message
            )
            JsonLogs(logsObject)
        }

        return JSONResult
    }

    companion object {
        fun fromJSON(JSONStringToParse: String?): PEDomainBean? {
            var peDomainBean: PEDomainBean? = null

            // Null or empty input skips parsing and returns null, the same result as a parse
            // failure.
            if (JSONStringToParse != null) {
                if (JSONStringToParse != "") {
                    try {
                        // Keys with no matching property are skipped because
                        // FAIL_ON_UNKNOWN_PROPERTIES is off. With USE_ANNOTATIONS off, the
                        // ignoreUnknown annotation plays no part here.
                        peDomainBean = JsonMapper.builder()
                            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                            .configure(MapperFeature.USE_ANNOTATIONS, false)
                            .build()
                            .readValue(JSONStringToParse, object : TypeReference<PEDomainBean?>() {})
                    } catch (e: java.lang.Exception) {
                        // Unlike toJSON, this log keeps the input text as its second argument.
                        val logsObject = LogsObject(
                            "PEDomainBean fromJSON Exception line " + e.stackTrace[0].lineNumber + " , Message: " + e.message,
                            JSONStringToParse
                        )
                        JsonLogs(logsObject)
                    }
                }
            }

            return peDomainBean
        }
    }
}
