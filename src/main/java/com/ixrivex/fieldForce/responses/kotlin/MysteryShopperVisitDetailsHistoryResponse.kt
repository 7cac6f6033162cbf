/*
 * Wraps a list of HVisitDetailsMysteryShopper records as ResponseBean data for Jackson JSON
 * mapping, without declaring Serializable in this class.
 */
package com.ixrivex.fieldForce.responses.kotlin

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.ixrivex.fieldForce.objects.mysteryShopper.HVisitDetailsMysteryShopper
import com.ixrivex.fieldForce.responses.ResponseBean

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class MysteryShopperVisitDetailsHistoryResponse : ResponseBean {
    /**
     * Null leaves the field out of serialized JSON; an empty list still appears as [].
     */
    var data: List<HVisitDetailsMysteryShopper>? = null

    constructor() : super()
    constructor(msg: String?, desc: String?) : super(msg, desc)
}
