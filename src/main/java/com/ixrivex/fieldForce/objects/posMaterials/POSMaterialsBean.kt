/*
 * Groups POS-material lookup data for use together: reason and condition lists, a map from
 * nullable Int keys to Int lists, and a map from branch-style Int keys to allocation lists.
 */
package com.ixrivex.fieldForce.objects.posMaterials

class POSMaterialsBean {
    var conditionsReasonsMap: Map<Int?, List<Int>>? = null
    var reasonsBeans: List<POSMaterialsReasonsBean>? = null
    var conditionsBeans: List<POSMaterialsConditionsBean>? = null
    var branchMaterialsIdsMap: Map<Int, List<POSMaterialsAllocationsBean>>? = null

    /**
     * The no-argument constructor leaves every field null.
     */
    constructor()
    /**
     * Stores each argument as given, without copying, so later changes to the passed maps or lists
     * show through this bean.
     */
    constructor(
                conditionsReasonsMap: Map<Int?, List<Int>>?,
                reasonsBeans: List<POSMaterialsReasonsBean>?,
                conditionsBeans: List<POSMaterialsConditionsBean>?,
                branchMaterialsIdsMap: Map<Int, List<POSMaterialsAllocationsBean>>?) {
        this.conditionsReasonsMap = conditionsReasonsMap
        this.reasonsBeans = reasonsBeans
        this.conditionsBeans = conditionsBeans
        this.branchMaterialsIdsMap = branchMaterialsIdsMap
    }
}
