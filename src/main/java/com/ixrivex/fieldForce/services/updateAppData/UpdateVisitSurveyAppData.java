/*
 * When the survey-inside-visit preference is on, fetches the visit surveys and saves them as JSON
 * under the visitSurveyList key, without keeping them in memory. Failures clear the result on the
 * shared ListenerBean and append a "visit surveys" label.
 */
package com.ixrivex.fieldForce.services.updateAppData;

import android.content.Context;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.survey.SurveyListsBean;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.responses.SurveyListResponseBean;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppPreferences;

public class UpdateVisitSurveyAppData {

    /**
     * Returns the bean it was given. It sets the result only to false.
     */
    public ListenerBean updateData(Context context, ListenerBean listenerBean, ServerDataProvider serverDataProvider) {

        try {
            if (AppPreferences.getInstance(context).getHasSurveyModuleInsideVisit()) {
                SurveyListResponseBean surveyListResponse = serverDataProvider.getVisitSurvey();
                if (surveyListResponse != null) {
                    if (surveyListResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                        // A valid response with null data still replaces the stored surveys, here
                        // with an empty SurveyListsBean. UpdateSurveyAppData stores an empty
                        // string in that case.
                        SurveyListsBean surveyListBeans = new SurveyListsBean();
                        if (surveyListResponse.getData() != null) {
                            surveyListBeans = surveyListResponse.getData();
                        }
                        NoSqlManager.putObject(context, DatabaseData.visitSurveyList.getKey(), surveyListBeans.toJSON());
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
            // Covers a null message and failures while saving. The previously stored surveys stay,
            // because nothing was deleted first.
            initError(listenerBean);
        }
        return listenerBean;
    }
    private void initError(ListenerBean listenerBean) {
        listenerBean.setResult(false);
        listenerBean.getMsg().append(" \"visit surveys\" ");
    }
}
