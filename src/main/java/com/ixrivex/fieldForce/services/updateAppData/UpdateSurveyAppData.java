/*
 * When the survey module is enabled, fetches the survey lists and keeps them in two places: the
 * DataModel in memory gets the list produced by SurveysHelper.checkingSurveyList, and NoSql
 * storage gets the response data as JSON. Any failure clears the result on the shared ListenerBean
 * and appends a "Survey" label.
 */
package com.ixrivex.fieldForce.services.updateAppData;

import android.content.Context;

import com.ixrivex.fieldForce.activities.survey.SurveysHelper;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.survey.SurveyBean;
import com.ixrivex.fieldForce.objects.survey.SurveyListsBean;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.responses.SurveyListResponseBean;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.util.ArrayList;

public class UpdateSurveyAppData {

    /**
     * Returns the bean it was given. It sets the result only to false.
     */
    public ListenerBean updateData(Context context, ListenerBean listenerBean, ServerDataProvider serverDataProvider) {

        // Surveys
        try {
            if (AppPreferences.getInstance(context).getHasSurveyModule()) {
                SurveyListResponseBean surveyListResponse = serverDataProvider.getSurvey();
                if (surveyListResponse != null) {
                    if (surveyListResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                        // Memory and storage are cleared only on a valid response. A disabled
                        // module or a failed request keeps the stored surveys.
                        DataModel.getInstance().setSurveyList(null);
                        // Storage is blanked before the data check. A valid response with null
                        // data therefore leaves an empty string under the survey key and a null
                        // list in memory, not the old surveys.
                        NoSqlManager.putObject(context, DatabaseData.surveyList.getKey(), "");
                        if (surveyListResponse.getData() != null) {
                            SurveyListsBean surveyListsBean = surveyListResponse.getData();
                            // Memory holds the helper's result, while storage gets the full
                            // response data, so code reading storage works from the response lists
                            // and not from this result.
                            ArrayList<SurveyBean> surveyBeanArrayList = SurveysHelper.checkingSurveyList(surveyListsBean, null);
                            DataModel.getInstance().setSurveyList(surveyBeanArrayList);
                            NoSqlManager.putObject(context, DatabaseData.surveyList.getKey(), surveyListsBean.toJSON());
                        }
                    } else {
                        initError(listenerBean);
                        // A non-valid message may mean the session expired. isReLogin sets the
                        // flag the caller checks.
                        listenerBean.setInvalidToken(ResponseUtils.isReLogin(surveyListResponse));
                    }
                } else {
                    initError(listenerBean);
                }
            }
        } catch (Exception e) {
            // If the helper or the JSON conversion throws, the clearing above has already
            // happened, so both memory and storage may be left empty.
            initError(listenerBean);
        }

        return listenerBean;
    }

    private void initError(ListenerBean listenerBean) {
        listenerBean.setResult(false);
        listenerBean.getMsg().append(" \"Survey\" ");
    }
}
