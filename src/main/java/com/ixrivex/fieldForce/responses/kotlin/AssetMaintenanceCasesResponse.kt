/*
 * Wraps a mutable list of AssetMaintenanceCaseBean items as the data of a ResponseBean for Jackson
 * JSON handling.
 */
package com.ixrivex.fieldForce.responses.kotlin

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.ixrivex.fieldForce.objects.assetManagement.AssetMaintenanceCaseBean
import com.ixrivex.fieldForce.responses.ResponseBean
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class AssetMaintenanceCasesResponse : ResponseBean, Serializable {
    /**
     * A null list is left out of output JSON, while an empty list is written as []; being mutable,
     * items can be appended after it is set.
     */
    var data: MutableList<AssetMaintenanceCaseBean>? = null

    constructor() : super()
    constructor(msg: String?, desc: String?) : super(msg, desc)
}
