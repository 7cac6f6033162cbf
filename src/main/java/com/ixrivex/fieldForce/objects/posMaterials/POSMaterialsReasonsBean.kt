/*
 * Holds one POS-material reason, with an id, a name, an optional alternate name and an
 * image-required flag. It picks the name to show the same way conditions do.
 */
package com.ixrivex.fieldForce.objects.posMaterials

import com.fasterxml.jackson.annotation.JsonProperty

class POSMaterialsReasonsBean {

    var id: Int? = null
    var name: String? = null
    var altName: String? = null

    constructor()

    constructor(id: Int?, name: String?, altName: String?){
        this.id = id
        this.name = name
        this.altName = altName
    }

    @JsonProperty
    var isImageRequired = false

    fun getDisplayName(isDefault: Boolean): String? {
        // Uses altName only when it is non-null and non-empty and isDefault is false; every other
        // case returns name.
        return if (isDefault) name else (if (altName != null) if ((altName!!).isNotEmpty()) altName else name else name)
    }
}
