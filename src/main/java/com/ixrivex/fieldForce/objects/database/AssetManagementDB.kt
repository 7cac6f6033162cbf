/*
 * Holds the asset-management data as one object that is turned to and from a JSON string. fromJSON
 * turns a null, empty or unreadable string into null, and toJSON turns a failed write into an
 * empty string, so a failed write that is read back gives null. Both methods log failures through
 * JsonLogs instead of throwing. Each call builds its own mapper with annotations turned off, so
 * the JSON keys are the plain property names and the class annotations have no effect.
 */
package com.ixrivex.fieldForce.objects.database

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.MapperFeature
import com.fasterxml.jackson.databind.json.JsonMapper
import com.ixrivex.fieldForce.objects.assetManagement.AssetMaintenanceTypeBean
import com.ixrivex.fieldForce.objects.assetManagement.BranchAssetManagementBean
import com.ixrivex.fieldForce.objects.logs.LogsObject
import com.ixrivex.fieldForce.tasks.logs.JsonLogs

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class AssetManagementDB {
    var branchAssetManagementBean: BranchAssetManagementBean? = null
    /**
     * Either field may be null, and with annotations off toJSON still writes a null field as a
     * JSON null.
     */
    var assetMaintenanceTypeBean: List<AssetMaintenanceTypeBean>? = null

    companion object {
        fun fromJSON(json:String?): AssetManagementDB? {
            if (json == null || json == "") {
                return null
            }

            var assetManagementDB:AssetManagementDB? = null

            try {
                assetManagementDB =
                    JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build()
                        .readValue(json, object: TypeReference<AssetManagementDB>() {})
            } catch (e:Exception) {
                // The logged line number comes from the first stack frame, which is where the
                // exception was thrown. The raw input text is logged with it.
                val logsObject = LogsObject("AssetManagementDB fromJSON Exception line ${e.stackTrace[0].lineNumber} , Message: ${e.message}", json.toString())
                JsonLogs(logsObject)
            }

            return assetManagementDB
        }
    }

    fun toJSON():String {
        return try {
            JsonMapper.builder()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .configure(MapperFeature.USE_ANNOTATIONS, false)
                .build()
                .writeValueAsString(this)
        } catch (e:Exception) {
            val logsObject = LogsObject("AssetManagementDB", "toJSON Exception line ${e.stackTrace[0].lineNumber} , Message: ${e.message}")
            JsonLogs(logsObject)
            ""
        }

    }
}
