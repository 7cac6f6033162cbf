/*
 * Wraps a nullable map from Int keys to mutable lists of AssetManagementBean. The secondary
 * constructor delegates to the empty primary constructor and then only stores the map.
 */
package com.ixrivex.fieldForce.objects.assetManagement

class BranchAssetManagementBean()
{
    var branchAssetManagementMap: Map<Int, MutableList<AssetManagementBean>>? = null

    constructor(branchAssetManagementMap: Map<Int, MutableList<AssetManagementBean>>?): this()
    {
        this.branchAssetManagementMap = branchAssetManagementMap
    }
}
