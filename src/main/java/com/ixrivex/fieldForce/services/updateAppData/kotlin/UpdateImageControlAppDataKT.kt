/*
 * Refreshes image-control settings. On a VALID message with list data it stores the whole list,
 * picks the first control marked default and copies that control's blur threshold into
 * AppPreferences. getPost returns nothing and takes no listener. A missing token, a null response
 * or an error body ends silently, and only exceptions are logged. The record is saved as an
 * ImageControlDB object under the imageControls key.
 */
package com.ixrivex.fieldForce.services.updateAppData.kotlin

import android.content.Context

import androidx.lifecycle.ViewModel

import com.ixrivex.fieldForce.database.NoSqlManager
import com.ixrivex.fieldForce.enums.DatabaseData
import com.ixrivex.fieldForce.enums.MessageAPI
import com.ixrivex.fieldForce.objects.database.ImageControlDB
import com.ixrivex.fieldForce.objects.image.ImageControlBean
import com.ixrivex.fieldForce.objects.logs.LogsObject
import com.ixrivex.fieldForce.responses.ImageControlResponse
import com.ixrivex.fieldForce.serverDataProvider.Token
import com.ixrivex.fieldForce.serverDataProvider.UserNetwork
import com.ixrivex.fieldForce.tasks.logs.ApiLogs
import com.ixrivex.fieldForce.utilities.AppHelper
import com.ixrivex.fieldForce.utilities.AppPreferences
import com.ixrivex.fieldForce.utilities.StringUtils

import okhttp3.ResponseBody

import retrofit2.Response

class UpdateImageControlAppDataKT : ViewModel() {

    /**
     * Blocks on a synchronous call. Because it returns no result, callers cannot tell success from
     * failure.
     */
    fun getPost(context: Context) {
        try {
            val userNetwork = UserNetwork.getInstance(context)
            userNetwork.token = Token.getToken(context)

            val objectMapper = AppHelper.getObjectMapper()

            if (!StringUtils.isEmpty(userNetwork.token)) {

                // A null retroUrlApi gives a null response, which is skipped without a log.
                val imageControlResponse: Response<ResponseBody>? = userNetwork.retroUrlApi?.getImageControl()?.execute()

                if (imageControlResponse != null) {

                    // Error bodies are never read here, so token errors do not surface from this
                    // method.
                    if (imageControlResponse.body() != null) {

                        val imageControlDB = ImageControlDB()

                        // An invalid message or a parse exception leaves the stored controls and
                        // the threshold as they were.
                        val response: ImageControlResponse = objectMapper.readValue(imageControlResponse.body()!!.string(), ImageControlResponse::class.java)

                        /** check if list is valid **/
                        if (response.message.equals(MessageAPI.VALID.getName(), ignoreCase = true)
                            && response.data != null && response.data is List<*>) {
                            /** default blur threshold to 0.0 **/
                            // A list with no default leaves it at 0.0.
                            AppPreferences.getInstance(context).imageBlurThreshold = 0.0F
                            // The whole list is stored, default entries included.
                            imageControlDB.imageControls = response.data!!

                            /** Check if there is a default and save its threshold **/
                            run stop@{
                                // Stops at the first default: with A, B marked default and C
                                // marked default, B's threshold is saved and C is ignored.
                                // return@stop leaves only the run block, so the save below still
                                // happens.
                                response.data!!.forEach { imageControl: ImageControlBean ->
                                    if (imageControl.isDefault) {
                                        imageControlDB.defaultImageControl = imageControl
                                        AppPreferences.getInstance(context).imageBlurThreshold = imageControl.blurThreshold
                                        return@stop
                                    }
                                }
                            }
                            // Passes the object itself rather than a toJSON string, unlike the
                            // other updaters here.
                            NoSqlManager.putObject(context, DatabaseData.imageControls.getKey(), imageControlDB)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Parse, network and storage exceptions are only logged. No failure flag is set
            // anywhere.
            ApiLogs(LogsObject("UpdateImageControlAppDataKT Exception", e.message))
        }
    }

}
