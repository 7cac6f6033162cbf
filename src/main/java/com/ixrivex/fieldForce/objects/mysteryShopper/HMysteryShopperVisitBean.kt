/*
 * Holds one visit of a mystery-shopper campaign and gives its check-in moment to IComparatorDate
 * as epoch milliseconds. It supplies no Date object, so getFieldMilliseconds is the only source of
 * the visit's time.
 */
package com.ixrivex.fieldForce.objects.mysteryShopper

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.ixrivex.fieldForce.interfaces.IComparatorDate
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeFormat
import java.io.Serializable
import java.util.Date

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
class HMysteryShopperVisitBean : Serializable, IComparatorDate {
    var checkinTime: String? = null
    var checkoutTime: String? = null
    var id: Int? = null
    var status: String? = null
    var altStatus: String? = null
    var totalPointsPerVisit: Int? = null
    var visitDate: String? = null

    fun getDisplayStatusName(isDefault: Boolean): String?{
        return if(!isDefault && altStatus != null  && altStatus!!.isNotEmpty()) altStatus
        else status
    }

    override fun getFieldDate(): Date? = null

    /**
     * Joins visitDate and checkinTime with one space and parses the result with the
     * default_dd_mmm_yy_hm format. A null part becomes the text "null", so parsing fails. Like any
     * other parse error, that leaves the result at 0.
     */
    override fun getFieldMilliseconds(): Long? {
            var millis: Long = 0
            try {
                val dateTime = visitDate + " " + checkinTime
                val date: Date = DateTimeFormat.default_dd_mmm_yy_hm.dateFormat.parse(dateTime)
                millis = date.time
            } catch (e: Exception) {
                // unparsable date/time falls back to 0
            }
            return millis
        }
}
