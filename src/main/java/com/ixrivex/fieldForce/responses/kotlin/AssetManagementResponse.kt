/*
 * Wraps AssetManagementBean lists grouped under integer keys as ResponseBean data, converted to
 * and from JSON by Jackson.
 */
package com.ixrivex.fieldForce.responses.kotlin

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.ixrivex.fieldForce.objects.assetManagement.AssetManagementBean
import com.ixrivex.fieldForce.responses.ResponseBean
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class AssetManagementResponse : ResponseBean, Serializable {
    /**
     * JSON object keys are strings, so Jackson parses them to Int on input: {"5":[...]} becomes
     * data[5] holding that list.
     */
    var data: Map<Int, MutableList<AssetManagementBean>>? = null

    constructor() : super()
    constructor(msg: String?, desc: String?) : super(msg, desc)
}
