/*
 * Wraps one HMysteryShopper as ResponseBean data for Jackson JSON mapping, without declaring
 * Serializable in this class.
 */
package com.ixrivex.fieldForce.responses.kotlin

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.ixrivex.fieldForce.objects.mysteryShopper.HMysteryShopper
import com.ixrivex.fieldForce.responses.ResponseBean

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class MysteryShopperHistoryResponse : ResponseBean {
    /**
     * Declared lateinit and non-null, so reading data before it is assigned throws
     * UninitializedPropertyAccessException rather than returning null.
     */
    lateinit var data: HMysteryShopper

    constructor() : super()
    constructor(msg: String?, desc: String?) : super(msg, desc)
}
