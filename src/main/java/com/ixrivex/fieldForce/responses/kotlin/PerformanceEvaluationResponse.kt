/*
 * Wraps one PerformanceEvaluationDB object as ResponseBean data, converted to and from JSON by
 * Jackson.
 */
package com.ixrivex.fieldForce.responses.kotlin

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.ixrivex.fieldForce.objects.database.PerformanceEvaluationDB
import com.ixrivex.fieldForce.responses.ResponseBean
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class PerformanceEvaluationResponse : ResponseBean, Serializable {
    var data: PerformanceEvaluationDB? = null

    /**
     * The empty constructor gives Jackson an instance to populate; the second forwards msg and
     * desc to ResponseBean.
     */
    constructor() : super()
    constructor(msg: String?, desc: String?) : super(msg, desc)
}
