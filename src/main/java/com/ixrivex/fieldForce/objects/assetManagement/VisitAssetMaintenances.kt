/*
 * Carries one asset maintenance record for a visit and can be serialized by Java and by Jackson.
 * typeAltName, caseId, assetAltName and imageMap are kept out of JSON, while imageRefs is
 * included. getDisplayName prefers typeAltName only when isDefault is false and the alternate name
 * is non-empty.
 */
package com.ixrivex.fieldForce.objects.assetManagement

import com.fasterxml.jackson.annotation.JsonIgnore
import com.ixrivex.fieldForce.objects.image.ImageObj
import java.io.Serializable
import java.util.Date

class VisitAssetMaintenances: Serializable
{
    var assetId: Int? = null
    var assetName: String? = null
    var typeId: Int? = null
    var typeName: String? = null

    @JsonIgnore
    var typeAltName: String? = null

    var comment: String? = null
    var date: Date? = null

    @JsonIgnore
    var caseId: Long? = null

    @JsonIgnore
    var assetAltName: String? = null

    var imageRefs: List<String> = ArrayList()

    @JsonIgnore
    var imageMap: Map<String, ImageObj> = LinkedHashMap()

    fun getDisplayName(isDefault: Boolean): String?
    {
        return if(!isDefault && !typeAltName.isNullOrEmpty()) typeAltName else typeName
    }
}
