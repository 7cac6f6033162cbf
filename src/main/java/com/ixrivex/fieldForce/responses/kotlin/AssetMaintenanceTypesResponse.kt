/*
 * Wraps a mutable list of AssetMaintenanceTypeBean entries as the data of a ResponseBean for
 * Jackson JSON mapping.
 */
package com.ixrivex.fieldForce.responses.kotlin

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.ixrivex.fieldForce.objects.assetManagement.AssetMaintenanceTypeBean
import com.ixrivex.fieldForce.responses.ResponseBean
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class AssetMaintenanceTypesResponse : ResponseBean, Serializable {
    var data: MutableList<AssetMaintenanceTypeBean>? = null

    /**
     * The no-argument constructor lets Jackson create the object before it sets data from the JSON
     * body.
     */
    constructor() : super()
    constructor(msg: String?, desc: String?) : super(msg, desc)
}
