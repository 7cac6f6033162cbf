/*
 * Describes one allocation of a POS material to a branch and section type between fromDate and
 * toDate, with a BigDecimal quantity and category and activation references. It implements
 * IComparatorRequired and IComparatorName through isRequired and getDisplayName.
 */
package com.ixrivex.fieldForce.objects.posMaterials

import com.ixrivex.fieldForce.interfaces.IComparatorName
import com.ixrivex.fieldForce.interfaces.IComparatorRequired
import com.ixrivex.fieldForce.objects.core.ItemBean
import java.io.Serializable
import java.math.BigDecimal

class POSMaterialsAllocationsBean : ItemBean(), Serializable, IComparatorRequired, IComparatorName {

    var fromDate: Long? = null
    var toDate: Long? = null
    var branchId: Int? = null
    var branchName: String? = null
    var sectionTypeId: Int? = null
    var sectionTypeName: String? = null
    var materialsId: Int? = null
    var materialsName: String? = null
    var quantity: BigDecimal? = null
    var sectionTypeAltName: String? = null
    var materialsAltName: String? = null
    var categoryId: Long? = null
    var categoryName: String? = null
    var activationsId: Int? = null
    /**
     * Readable from outside, but only code in this class can assign it.
     */
    var imageUrls: List<String?>? = null
        private set
    /**
     * Starts false; isRequired() reports this value.
     */
    private var isRequired = false

    override fun isRequired(): Boolean = isRequired

    override fun getDisplayName(isDefault: Boolean?): String? {
        // isDefault is unwrapped with !!, so null throws. Otherwise a non-null, non-empty
        // materialsAltName wins, else materialsName.
        return if (isDefault!!) materialsName else {
            if (materialsAltName != null)
                if (materialsAltName!!.isNotEmpty()) materialsAltName else materialsName
            else materialsName
        }
    }
}
