/*
 * Sends a logout request on a new background thread, using the given token or else the stored one.
 * The response is ignored, and any exception is only logged.
 */
package com.ixrivex.fieldForce.services

import android.content.Context

import androidx.lifecycle.ViewModel

import com.ixrivex.fieldForce.objects.logs.LogsObject
import com.ixrivex.fieldForce.serverDataProvider.Token
import com.ixrivex.fieldForce.serverDataProvider.UserNetwork
import com.ixrivex.fieldForce.tasks.logs.ApiLogs

class LogoutServiceKT : ViewModel() {

    fun getPost(context: Context, token: String?) {
        // execute() blocks until the server answers, so it runs on its own thread and not on the
        // caller's.
        Thread {
            try {
                val mUserNetwork = UserNetwork.getInstance(context)
                if (token == null)
                    mUserNetwork.token = Token.getToken(context)
                else
                    mUserNetwork.token = token

                // A null retroUrlApi yields a null call, and then nothing is sent.
                val call = mUserNetwork.retroUrlApi?.logout()

                call?.execute()
            } catch (e: Exception) {
                ApiLogs(
                    LogsObject(
                        "LogoutServiceKT Exception",
                        e.message
                    )
                )
            }
        }.start()

    }

}
