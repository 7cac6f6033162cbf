/*
 * Wraps one POSMaterialsBean as the data of a ResponseBean, read and written as JSON through
 * Jackson.
 */
package com.ixrivex.fieldForce.responses.kotlin

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.ixrivex.fieldForce.objects.posMaterials.POSMaterialsBean
import com.ixrivex.fieldForce.responses.ResponseBean
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class POSMaterialsResponse : ResponseBean, Serializable {
    /**
     * Unknown JSON properties are skipped on input, and when this stays null it is omitted on
     * output.
     */
    var data: POSMaterialsBean? = null

    constructor() : super()
    constructor(msg: String?, desc: String?) : super(msg, desc)
}
