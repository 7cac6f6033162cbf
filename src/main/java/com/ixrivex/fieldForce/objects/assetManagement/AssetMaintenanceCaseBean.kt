/*
 * Holds one maintenance case as a bean that both Java serialization and Jackson can handle. Fields
 * marked @JsonIgnore (isNew, caseId, imageRefs and imageMap) are left out of JSON but are not
 * transient, so Java serialization still keeps them. The two display getters choose between the
 * default and alternate names. The IComparatorDate methods expose only the Date field, and give no
 * millisecond value.
 */
package com.ixrivex.fieldForce.objects.assetManagement

import com.fasterxml.jackson.annotation.JsonIgnore
import com.ixrivex.fieldForce.interfaces.IComparatorDate
import com.ixrivex.fieldForce.objects.image.ImageObj
import java.io.Serializable
import java.util.Date

class AssetMaintenanceCaseBean: Serializable, IComparatorDate
{
    var id: Int? = null
    var typeName: String? = null
    var typeAltName: String? = null
    var userName: String? = null
    var comment: String? = null
    var date: Date? = null
    var dateFormatted: String? = null

    @JsonIgnore
    var isNew: Int = 0

    var statusName: String? = null
    var statusAltName: String? = null

    @JsonIgnore
    var caseId: Long? = null

    @JsonIgnore
    var imageRefs: List<String> = ArrayList()

    @JsonIgnore
    var imageMap: Map<String, ImageObj> = mutableMapOf()

    var changeLogBeans: MutableList<AssetMaintenanceCaseChangeLogsBean>? = null

    var imageUrls: List<String>? = null

    fun getDisplayTypeName(isDefault: Boolean): String?
    {
        // Example: with isDefault=false and typeAltName equal to "", the result falls back to
        // typeName. A null or empty alternate name never wins.
        return if(!isDefault && !typeAltName.isNullOrEmpty()) typeAltName else typeName
    }

    fun getDisplayStatusName(isDefault: Boolean): String?
    {
        return if(!isDefault && !statusAltName.isNullOrEmpty()) statusAltName else statusName
    }

    constructor()

    // Leaves id, userName, statusAltName, changeLogBeans and imageUrls as null. Each call that
    // omits the image arguments gets a new empty list and map from the defaults.
    constructor(typeName: String?, typeAltName: String?, comment: String?, date: Date?, dateFormatted: String?, isNew: Int, statusName: String?, caseId: Long?, imageRefs: List<String> = mutableListOf(), imageMap: Map<String, ImageObj> = mutableMapOf())
    {
        this.typeName = typeName
        this.typeAltName = typeAltName
        this.comment = comment
        this.date = date
        this.dateFormatted = dateFormatted
        this.isNew = isNew
        this.statusName = statusName
        this.caseId = caseId
        this.imageRefs = imageRefs
        this.imageMap = imageMap
    }

    override fun getFieldDate(): Date?
    {
        return date
    }

    override fun getFieldMilliseconds(): Long?
    {
        // Returns null, so this bean offers its timestamp only through getFieldDate.
        return null
    }
}
