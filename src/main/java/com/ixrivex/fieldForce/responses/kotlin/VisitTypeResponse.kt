/*
 * Wraps a list of VisitTypeBean entries as the data of a ResponseBean for Jackson JSON mapping.
 */
package com.ixrivex.fieldForce.responses.kotlin

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.ixrivex.fieldForce.objects.addStore.VisitTypeBean
import com.ixrivex.fieldForce.responses.ResponseBean
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class VisitTypeResponse : ResponseBean, Serializable {
    /**
     * Replaced as a whole since Kotlin List has no add methods; null is left out of serialized
     * output.
     */
    var data: List<VisitTypeBean>? = null

    constructor() : super()
    constructor(msg: String?, desc: String?) : super(msg, desc)
}
