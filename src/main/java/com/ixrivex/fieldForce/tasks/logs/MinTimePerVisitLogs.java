/*
 * Writes one minimum-time-per-visit entry through LogsHelper on a separate thread. It uses the
 * MinTimePerVisitLogs id, and start-up errors are only printed.
 */
package com.ixrivex.fieldForce.tasks.logs;

import com.ixrivex.fieldForce.enums.LogsName;
import com.ixrivex.fieldForce.objects.logs.LogsObject;

public class MinTimePerVisitLogs {

    public MinTimePerVisitLogs(LogsObject MinTimePerVisitLogsObject) {

        try {

            LogsHelper logsHelper = new LogsHelper(MinTimePerVisitLogsObject, LogsName.MinTimePerVisitLogs_.getId());
            Thread worker = new Thread(logsHelper);
            worker.start();

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
