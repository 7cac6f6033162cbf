/*
 * Holds one performance-evaluation template: id, name, optional alternate name, a coefficient, its
 * KPI beans and its signatory beans. It exposes these through the ISpinner accessors, where the
 * KPI list serves as the child data and every flag query returns null. toJSON and fromJSON build a
 * fresh Jackson mapper per call with annotations disabled and unknown properties tolerated.
 * Failures are logged through JsonLogs and become an empty string or null.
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
import com.ixrivex.fieldForce.objects.siganture.SignatoryBean
import com.ixrivex.fieldForce.tasks.logs.JsonLogs
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class PETemplateBean : Serializable, ISpinner {

    var id: Int? = null
    var name: String? = null
    var altName: String? = null
    var coefficient: Int? = null
    /**
     * Starts as an empty list, so getChildData returns an empty list, not null, until KPIs are
     * assigned.
     */
    var kpibeans: List<PEKpiBean> = ArrayList()
    var signatoryBeans: List<SignatoryBean> = ArrayList()

    /**
     * Name selection is the same as in PEStatusBean: name when isDefault is true, otherwise a
     * non-empty altName, else name.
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
        // A null argument fails on !! with a NullPointerException.
        return getDisplayName(b!!)
    }

    override fun getFieldAltName(): String? {
        return altName
    }

    /**
     * Unlike PEStatusBean, availability is reported as null here, as are the zero-score, date,
     * extra-info and required queries below.
     */
    override fun getFieldIsAvailable(): Boolean? {
        return null
    }

    override fun getFieldHasZeroScore(): Boolean? {
        return null
    }

    override fun getFieldHasDate(): Boolean? {
        return null
    }

    override fun getFieldHasExtraInfo(): Boolean? {
        return null
    }

    override fun getFieldIsRequired(): Boolean? {
        return null
    }

    /**
     * Copies kpibeans into a new mutable list, so callers can add or remove entries without
     * changing the list this bean holds; the KPI objects themselves are shared.
     */
    override fun getChildData(): List<PEKpiBean> {
        val list = mutableListOf<PEKpiBean>()
        list.addAll(kpibeans)
        return list
    }

    fun toJSON(): String {
        return try {
            // Annotation processing is off, so Jackson works from the getters and setters alone,
            // and the kpibeans and signatoryBeans lists are serialized as nested arrays.
            val mapper = JsonMapper.builder()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(MapperFeature.USE_ANNOTATIONS, false).build()

            mapper.writeValueAsString(this)
        } catch (e: Exception) {
            val logsObject = LogsObject(PETemplateBean::class.java.simpleName, "toJSON Exception line " + e.stackTrace[0].lineNumber + " , Message: " + e.message)
            JsonLogs(logsObject)
            ""
        }
    }

    companion object {
        fun fromJSON(jsonString: String?): PETemplateBean? {
            // Null or empty input yields null with no log entry; malformed JSON yields null after
            // logging the input.
            return if (jsonString != null && jsonString != "") try {
                val mapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false).build()

                mapper.readValue(jsonString, object : TypeReference<PETemplateBean?>() {})
            } catch (e: Exception) {
                // enclosingClass resolves to PETemplateBean because this refers to the companion
                // object.
                val logsObject = LogsObject("${this::class.java.enclosingClass.simpleName} fromJSON Exception line ${e.stackTrace[0].lineNumber} , Message: ${e.message}", jsonString.toString())
                JsonLogs(logsObject)
                null
            }
            else null
        }
    }
}
