/*
 * Wraps one SuggestedSalesOrderData object as the data of a ResponseBean, with Jackson ignoring
 * unknown input properties.
 */
package com.ixrivex.fieldForce.responses.kotlin

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.ixrivex.fieldForce.objects.suggestedSalesOrder.SuggestedSalesOrderData
import com.ixrivex.fieldForce.responses.ResponseBean
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class SuggestedSalesOrderResponse : ResponseBean, Serializable {
    /**
     * Stays null when the msg and desc constructor is used, and NON_NULL then drops it from the
     * serialized JSON.
     */
    var data: SuggestedSalesOrderData? = null

    constructor() : super()
    constructor(msg: String?, desc: String?) : super(msg, desc)
}
