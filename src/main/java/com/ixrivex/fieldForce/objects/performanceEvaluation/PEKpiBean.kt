/*
 * Holds one performance-evaluation KPI whose domains in turn hold elements, and presents it to
 * ISpinner with those domains as children. Display names use altName only when isDefault is false
 * and altName is non-empty. JSON conversion works as in PEDomainBean: a new mapper on each call,
 * annotations and unknown keys ignored, and exceptions logged and turned into an empty string or
 * null.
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
class PEKpiBean : Serializable, ISpinner {
    var id: Int? = null
    var name: String? = null
    var altName: String? = null
    /**
     * Defaults to an empty list, so a KPI parsed from JSON without domainBeans reports no
     * children.
     */
    var domainBeans: List<PEDomainBean> = ArrayList()

    fun getDisplayName(isDefault: Boolean): String?{
        return if(!isDefault && altName != null  && !altName!!.isEmpty()) altName else name
    }

    override fun getFieldId(): Int? = id

    override fun getFieldName(): String? {
        return name
    }

    override fun getFieldAltName(): String? {
        return altName
    }

    /**
     * Passes ISpinner's nullable parameter on to the Boolean overload; a null argument throws at
     * the !!.
     */
    override fun getDisplayName(defaultSelectedLanguageIsEnglish: Boolean?): String? {
        return getDisplayName(defaultSelectedLanguageIsEnglish!!)
    }

    override fun getFieldHasDate(): Boolean? = null

    override fun getFieldIsAvailable(): Boolean? = null

    override fun getFieldHasExtraInfo(): Boolean? = null

    override fun getFieldHasZeroScore(): Boolean? = null

    override fun getFieldIsRequired(): Boolean? = null

    /**
     * Returns a fresh list, but the domain objects in it are shared, so editing one also changes
     * this KPI's data.
     */
    override fun getChildData(): List<PEDomainBean> {
        val peDomainBeanList: MutableList<PEDomainBean> = ArrayList()
        peDomainBeanList.addAll(domainBeans!!)

        return peDomainBeanList
    }

    fun toJSON(): String {
        var JSONResult = ""

        try {
            // Writes the domains and their elements as nested arrays, along with null fields and
            // the ISpinner get methods as extra properties.
            JSONResult = JsonMapper.builder()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .configure(MapperFeature.USE_ANNOTATIONS, false)
                .build()
                .writeValueAsString(this)
        } catch (e: Exception) {
            // A failure is logged with only the top frame's line number and the message, and the
            // caller gets an empty string.
            val logsObject = LogsObject(
                "PEKpiBean", "toJSON Exception line " + e.stackTrace[0].lineNumber + " , Message: " + e.message
            )
            JsonLogs(logsObject)
        }

        return JSONResult
    }

    companion object {
        fun fromJSON(JSONStringToParse: String?): PEKpiBean? {
            var peKpiBean: PEKpiBean? = null

            // Only a non-empty string reaches Jackson; null and "" return null, as does any parse
            // failure.
            if (JSONStringToParse != null) {
                if (JSONStringToParse != "") {
                    try {
                        peKpiBean = JsonMapper.builder()
                            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                            .configure(MapperFeature.USE_ANNOTATIONS, false)
                            .build()
                            .readValue(JSONStringToParse, object : TypeReference<PEKpiBean?>() {})
                    } catch (e: java.lang.Exception) {
                        val logsObject = LogsObject(
                            "PEKpiBean fromJSON Exception line " + e.stackTrace[0].lineNumber + " , Message: " + e.message,
                            JSONStringToParse
                        )
                        JsonLogs(logsObject)
                    }
                }
            }

            return peKpiBean
        }
    }
}
