/*
 * Holds one asset for display, with every property nullable so that a partial reply still maps. It
 * implements IComparatorName so that a name comparator can sort assets, and the three display
 * methods share one rule for choosing between a value and its alternative-language form.
 */
package com.ixrivex.fieldForce.objects.assetManagement

import com.ixrivex.fieldForce.interfaces.IComparatorName
import java.io.Serializable

/**
 * An asset placed at a branch (fridge, stand, ...): its names, picture, tag, serial number and
 * model, its category and status (each with an alternative-language name), purchase date and
 * cost as received (already formatted), supplier, and the maintenance requests opened on it.
 */
class AssetManagementBean: Serializable, IComparatorName
{
    var id: Int? = null
    var name: String? = null
    var altName: String? = null
    var imageUrl: String? = null
    var tag: String? = null
    var serialNumber: String? = null
    var model: String? = null
    var categoryName: String? = null
    var categoryAltName: String? = null
    var purchaseDateFormatted: String? = null
    var purchaseCostFormatted: String? = null
    var supplier: String? = null
    var statusName: String? = null
    var statusAltName: String? = null
    var maintenanceRequests: MutableList<AssetMaintenanceCaseBean>? = null

    // The no-argument constructor leaves every property null until it is set.
    constructor()

    // Sorting by name (NameComparator); a null b throws NullPointerException at !!.
    override fun getDisplayName(b: Boolean?): String?
    {
        return getDisplayName(b!!)
    }

    // The alt name is used only when isDefault is false and it is non-empty; otherwise name is
    // returned, even if null.
    fun getDisplayName(isDefault: Boolean): String?
    {
        return if(!isDefault && !altName.isNullOrEmpty()) altName else name
    }

    // Uses the same rule for the category: with isDefault false and categoryAltName "",
    // categoryName is returned, and the result is null when that is null too.
    fun getDisplayCategoryName(isDefault: Boolean): String?
    {
        return if(!isDefault && !categoryAltName.isNullOrEmpty()) categoryAltName else categoryName
    }

    // Follows the same choice for the status and returns null when statusName is null and the alt
    // name goes unused.
    fun getDisplayStatusName(isDefault: Boolean): String?
    {
        return if(!isDefault && !statusAltName.isNullOrEmpty()) statusAltName else statusName
    }
}
