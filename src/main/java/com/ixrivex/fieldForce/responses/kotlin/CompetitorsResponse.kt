/*
 * Wraps one CompetitorsDB object as ResponseBean data; Jackson ignores unknown JSON properties and
 * omits null ones.
 */
package com.ixrivex.fieldForce.responses.kotlin

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.ixrivex.fieldForce.objects.database.CompetitorsDB
import com.ixrivex.fieldForce.responses.ResponseBean
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class CompetitorsResponse : ResponseBean, Serializable {
    var data: CompetitorsDB? = null

    constructor() : super()
    /**
     * Passes msg and desc unchanged to the ResponseBean constructor, leaving data null until it is
     * assigned.
     */
    constructor(msg: String?, desc: String?) : super(msg, desc)
}
