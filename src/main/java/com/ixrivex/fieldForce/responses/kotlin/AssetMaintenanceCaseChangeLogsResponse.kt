/*
 * Wraps one AssetMaintenanceCaseBean as the data of a ResponseBean, read and written as JSON
 * through Jackson.
 */
package com.ixrivex.fieldForce.responses.kotlin

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.ixrivex.fieldForce.objects.assetManagement.AssetMaintenanceCaseBean
import com.ixrivex.fieldForce.responses.ResponseBean
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class AssetMaintenanceCaseChangeLogsResponse : ResponseBean, Serializable {
    /**
     * Left null, this field is dropped from serialized JSON by NON_NULL; unknown fields in
     * incoming JSON are ignored rather than failing.
     */
    var data: AssetMaintenanceCaseBean? = null

    constructor() : super()
    constructor(msg: String?, desc: String?) : super(msg, desc)
}
