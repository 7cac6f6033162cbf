/*
 * Downloads the company widget settings with a blocking Retrofit call and replaces the in-memory
 * setting map held by DataModel. It then saves the same map as JSON in the NoSQL store under the
 * company settings key. Finally it reads five boolean flags back from DataModel and writes them to
 * AppPreferences. The whole update runs in one pass inside getPost and needs a non-empty token.
 * Any exception is caught and sent to ApiLogs instead of reaching the caller.
 */
package com.ixrivex.fieldForce.services.updateAppData.kotlin

import android.content.Context

import androidx.lifecycle.ViewModel

import com.ixrivex.fieldForce.database.NoSqlManager
import com.ixrivex.fieldForce.enums.DatabaseData
import com.ixrivex.fieldForce.enums.MessageAPI
import com.ixrivex.fieldForce.enums.WidgetSetting
import com.ixrivex.fieldForce.objects.DataModel
import com.ixrivex.fieldForce.objects.database.CompanySettingsDB
import com.ixrivex.fieldForce.objects.logs.LogsObject
import com.ixrivex.fieldForce.objects.widgetSettings.WidgetSettingsBean
import com.ixrivex.fieldForce.responses.WidgetSettingsResponse
import com.ixrivex.fieldForce.serverDataProvider.Token
import com.ixrivex.fieldForce.serverDataProvider.UserNetwork
import com.ixrivex.fieldForce.tasks.logs.ApiLogs
import com.ixrivex.fieldForce.utilities.AppHelper
import com.ixrivex.fieldForce.utilities.AppPreferences
import com.ixrivex.fieldForce.utilities.StringUtils

import okhttp3.ResponseBody

import retrofit2.Response

class UpdateWidgetSettingsAppDataKT : ViewModel(){
	/**
	 * Fetches the company widget settings from the API, keeps them in memory,
	 * stores them in the local database and updates the related preferences.
	 */
	fun getPost(context: Context) {
		try {
			val service = UserNetwork.getInstance(context)
			// The token is stored on the shared service instance first, and the emptiness check
			// below uses that stored value.
			service.token = Token.getToken(context)
			val mapper = AppHelper.getObjectMapper()

			if (!StringUtils.isEmpty(service.token)) {
				val newMap = linkedMapOf<String, WidgetSettingsBean>()
				val call = service.retroUrlApi?.getCompanySettings()
				// execute() blocks the current thread, so this must not run on Android's main
				// thread; a null retroUrlApi gives a null response and the method ends without
				// changes.
				val response: Response<ResponseBody>? = call?.execute()

				if (response != null) {
					val body = response.body()
					if (body != null) {
						// string() consumes the body, so the response can only be read this once.
						val responseBody = body.string()
						val companySettingsResponse =
							mapper.readValue(responseBody, WidgetSettingsResponse::class.java)

						// The message is matched ignoring case. If it does not match, nothing is
						// changed. If data is not a list, newMap stays empty and still replaces the
						// stored settings below.
						if (companySettingsResponse.message.equals(MessageAPI.VALID.getName(), true)) {
							if (companySettingsResponse.data is List<*>) {
								val table = companySettingsResponse.data as List<*>
								val filteredList =
									table.filterIsInstance(WidgetSettingsBean::class.java)
								if (filteredList.isNotEmpty()) {
									for (bean in filteredList) {
										val key = bean.widgetSettingName
										newMap[key] = bean
									}
								}
							}
						} else return

						DataModel.getInstance().setSettingBeanMap(null)
						// The same newMap instance is shared by DataModel and the database object
						// below.
						DataModel.getInstance().setSettingBeanMap(newMap)

						val companySettingsDB = CompanySettingsDB()
						companySettingsDB.companySettingsBeanMap = newMap

						// Persisting after the in-memory update keeps the stored copy equal to
						// what DataModel now holds.
						NoSqlManager.putObject(
							context,
							DatabaseData.companySettings.key,
							companySettingsDB.toJSON()
						)


						// Each flag is read from DataModel, so these calls must stay after the map
						// is replaced above.
						AppPreferences.getInstance(context)
							.setStartAVisitAtASpecificTime(
								DataModel.getInstance().checkingSettingBeanMap(
									context,
									WidgetSetting.START_A_VISIT_AT_A_SPECIFIC_TIME.getName()
								))
						AppPreferences.getInstance(context)
							.setHasMinimumVisitDuration(
								DataModel.getInstance().checkingSettingBeanMap(
									context,
									WidgetSetting.MINIMUM_VISIT_DURATION.getName()
								))
						AppPreferences.getInstance(context)
							.setCanEditClientInfo(
								DataModel.getInstance().checkingSettingBeanMap(
									context,
									WidgetSetting.EDIT_CLIENT_INFO.getName()
								))
						AppPreferences.getInstance(context)
							.setCanEditAdditionalClientInfo(
								DataModel.getInstance().checkingSettingBeanMap(
									context,
									WidgetSetting.EDIT_ADDITIONAL_CLIENT_INFO.getName()
								))
						AppPreferences.getInstance(context)
							.setHasOnScreenTimeTracking(
								DataModel.getInstance().checkingSettingBeanMap(
									context,
									WidgetSetting.HAS_ONSCREEN_TIME_TRACKING.getName()
								))
					}
				}
			}

		} catch (e: Exception) {
			// e.message can be null, so the log may carry no message text.
			val log = LogsObject("UpdateWidgetSettingsAppDataKT Exception", e.message)
			ApiLogs(log)
		}
	}

}
