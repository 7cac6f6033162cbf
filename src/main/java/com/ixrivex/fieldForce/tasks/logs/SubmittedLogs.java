/*
 * Writes one submitted-data entry to the SubmittedLogs file set on a background LogsHelper thread.
 * Start-up exceptions are printed, not passed to the caller.
 */
package com.ixrivex.fieldForce.tasks.logs;

import com.ixrivex.fieldForce.enums.LogsName;
import com.ixrivex.fieldForce.objects.logs.LogsObject;

public class SubmittedLogs {

    public SubmittedLogs(LogsObject SubmittedLogsObject) {

        try {

            LogsHelper logsHelper = new LogsHelper(SubmittedLogsObject, LogsName.SubmittedLogs_.getId());
            Thread worker = new Thread(logsHelper);
            worker.start();

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
