/*
 * Describes a selectable maintenance type with an id, a name and an optional alternate name,
 * exposed through the ISpinner and IComparatorName interfaces. The interface's nullable-Boolean
 * getDisplayName forwards to the Boolean overload, which makes the name choice.
 */
package com.ixrivex.fieldForce.objects.assetManagement

import com.ixrivex.fieldForce.interfaces.IComparatorName
import com.ixrivex.fieldForce.interfaces.ISpinner
import java.io.Serializable

class AssetMaintenanceTypeBean: Serializable, IComparatorName, ISpinner
{
    var id: Int? = null
    var name: String? = null
    var altName: String? = null

    override fun getDisplayName(b: Boolean?): String?
    {
        // b!! throws NullPointerException if a caller passes null. For example, b=false with
        // altName "X" returns "X", while b=true returns name.
        return getDisplayName(b!!)
    }

    fun getDisplayName(isDefault: Boolean): String?
    {
        return if(!isDefault && !altName.isNullOrEmpty()) altName else name
    }

    constructor()

    constructor(id: Int?, name: String?, altName: String?)
    {
        this.id = id
        this.name = name
        this.altName = altName
    }

    override fun getFieldId(): Int?
    {
        return id
    }

    override fun getFieldName(): String?
    {
        return name
    }

    override fun getFieldAltName(): String?
    {
        return altName
    }

    // This type supplies no child data, date, extra-info, zero-score, availability or required
    // flags, so each of these getters returns null.
    override fun getChildData(): Any?
    {
        return null
    }

    override fun getFieldHasDate(): Boolean?
    {
        return null
    }

    override fun getFieldHasExtraInfo(): Boolean?
    {
        return null
    }

    override fun getFieldHasZeroScore(): Boolean?
    {
        return null
    }

    override fun getFieldIsAvailable(): Boolean?
    {
        return null
    }

    override fun getFieldIsRequired(): Boolean?
    {
        return null
    }
}
