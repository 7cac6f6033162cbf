/*
 * Sends one survey entry to the SurveyLogs file set through a new LogsHelper thread. The
 * constructor does not wait for the write to finish.
 */
package com.ixrivex.fieldForce.tasks.logs;

import com.ixrivex.fieldForce.enums.LogsName;
import com.ixrivex.fieldForce.objects.logs.LogsObject;

public class SurveyLogs {

    public SurveyLogs(LogsObject SurveyLogsObject) {

        try {

            LogsHelper logsHelper = new LogsHelper(SurveyLogsObject, LogsName.SurveyLogs_.getId());
            Thread worker = new Thread(logsHelper);
            worker.start();

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
