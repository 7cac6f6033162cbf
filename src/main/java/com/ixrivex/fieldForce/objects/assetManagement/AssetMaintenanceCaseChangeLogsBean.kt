/*
 * Holds one change-log entry of a maintenance case, with its time stored as a Long. For
 * IComparatorDate it does the opposite of AssetMaintenanceCaseBean: getFieldDate returns null and
 * date is returned as milliseconds.
 */
package com.ixrivex.fieldForce.objects.assetManagement

import com.ixrivex.fieldForce.interfaces.IComparatorDate
import java.io.Serializable
import java.util.Date

class AssetMaintenanceCaseChangeLogsBean: Serializable, IComparatorDate
{
    var maintenanceRequestId: Int? = null
    var userName: String? = null
    var description: String? = null
    var date: Long? = null
    var dateFormatted: String? = null
    var statusName: String? = null
    var statusAltName: String? = null

    fun getDisplayStatusName(isDefault: Boolean): String?
    {
        // Uses statusAltName only when isDefault is false and the alternate name is neither null
        // nor empty.
        return if(!isDefault && !statusAltName.isNullOrEmpty()) statusAltName else statusName
    }

    override fun getFieldDate(): Date?
    {
        return null
    }

    override fun getFieldMilliseconds(): Long?
    {
        return date
    }
}
