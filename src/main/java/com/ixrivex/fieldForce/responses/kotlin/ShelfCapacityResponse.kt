/*
 * Wraps ShelfCapacityBean entries nested in three map levels as ResponseBean data for Jackson JSON
 * mapping.
 */
package com.ixrivex.fieldForce.responses.kotlin

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.ixrivex.fieldForce.objects.shelfCapacity.ShelfCapacityBean
import com.ixrivex.fieldForce.responses.ResponseBean
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class ShelfCapacityResponse : ResponseBean, Serializable {
    /**
     * Keys are Int, then Long, then Long, parsed from JSON string keys: {"3":{"10":{"20":{...}}}}
     * yields the bean at data[3]?.get(10L)?.get(20L).
     */
    var data: Map<Int, Map<Long, Map<Long, ShelfCapacityBean>>>? = null

    constructor() : super()
    constructor(msg: String?, desc: String?) : super(msg, desc)
}
