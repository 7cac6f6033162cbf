/*
 * Pairs one question's description with the list of answer beans given to it; both are nullable
 * and filled from JSON.
 */
package com.ixrivex.fieldForce.objects.mysteryShopper

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import java.io.Serializable

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
class HVisitDetailsMysteryShopper : Serializable {
    var answersBeans: List<HMysteryShopperAnswerBean>? = null
    var questionDescription: String? = null
}
