/*
 * Wraps a list of SupportedVersionBean entries as ResponseBean data, read and written as JSON by
 * Jackson.
 */
package com.ixrivex.fieldForce.responses.kotlin

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.ixrivex.fieldForce.objects.versions.SupportedVersionBean
import com.ixrivex.fieldForce.responses.ResponseBean
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class SupportedVersionResponse : ResponseBean, Serializable {
    /**
     * Read-only List; null omits the field from JSON, while an empty list is still written as [].
     */
    var data: List<SupportedVersionBean>? = null

    constructor() : super()
    constructor(msg: String?, desc: String?) : super(msg, desc)
}
