/*
 * Wraps one MysteryShopperDB object as the data of a ResponseBean, mapped to and from JSON by
 * Jackson.
 */
package com.ixrivex.fieldForce.responses.kotlin

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.ixrivex.fieldForce.objects.database.MysteryShopperDB
import com.ixrivex.fieldForce.responses.ResponseBean
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class MysteryShopperResponse : ResponseBean, Serializable {
    /**
     * Defaults to null, so a response built by either constructor carries no data field in its
     * JSON until this is set.
     */
    var data: MysteryShopperDB? = null

    constructor() : super()
    constructor(msg: String?, desc: String?) : super(msg, desc)
}
