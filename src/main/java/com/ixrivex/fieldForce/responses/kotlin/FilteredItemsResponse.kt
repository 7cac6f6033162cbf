/*
 * Wraps one FilteredItemsDB object as the data of a ResponseBean exchanged as JSON through
 * Jackson.
 */
package com.ixrivex.fieldForce.responses.kotlin

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.ixrivex.fieldForce.objects.database.FilteredItemsDB
import com.ixrivex.fieldForce.responses.ResponseBean
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class FilteredItemsResponse : ResponseBean, Serializable {
    var data: FilteredItemsDB? = null

    constructor() : super()
    /**
     * Builds a response from msg and desc via ResponseBean with no data; NON_NULL then leaves data
     * out of the JSON.
     */
    constructor(msg: String?, desc: String?) : super(msg, desc)
}
