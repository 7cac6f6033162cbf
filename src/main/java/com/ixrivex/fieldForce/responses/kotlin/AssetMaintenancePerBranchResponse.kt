/*
 * Wraps a read-only list of AssetManagementBean records as ResponseBean data, mapped to and from
 * JSON by Jackson.
 */
package com.ixrivex.fieldForce.responses.kotlin

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.ixrivex.fieldForce.objects.assetManagement.AssetManagementBean
import com.ixrivex.fieldForce.responses.ResponseBean
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class AssetMaintenancePerBranchResponse : ResponseBean, Serializable {
    /**
     * Kotlin List exposes no add methods, so the whole list is replaced rather than edited; null
     * omits the field from JSON.
     */
    var data: List<AssetManagementBean>? = null

    constructor() : super()
    constructor(msg: String?, desc: String?) : super(msg, desc)
}
