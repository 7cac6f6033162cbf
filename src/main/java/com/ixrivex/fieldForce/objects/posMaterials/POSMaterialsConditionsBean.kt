/*
 * Holds one POS-material condition, with an id, a name and an optional alternate name, plus two
 * flags marked for Jackson. It resolves the name to show from the default/alternate choice.
 */
package com.ixrivex.fieldForce.objects.posMaterials

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

class POSMaterialsConditionsBean : Serializable {

    var id: Int? = null
    var name: String? = null
    var altName: String? = null

    constructor()

    constructor(id: Int?, name: String?, altName: String?){
        this.id = id
        this.name = name
        this.altName = altName
    }

    /**
     * Defaults to false until set.
     */
    @JsonProperty
    var isMissingConditions = false

    @JsonProperty
    var isImageRequired = false

    fun getDisplayName(isDefault: Boolean): String? {
        // Gives name when isDefault is true; otherwise altName if it is non-null and non-empty,
        // else name.
        return if (isDefault) name else (if (altName != null) if ((altName!!).isNotEmpty()) altName else name else name)
    }
}
