/*
 * Records one static-variables entry by running LogsHelper with the StaticVariablesLogs id on its
 * own thread. Exceptions during thread start are only printed.
 */
package com.ixrivex.fieldForce.tasks.logs;

import com.ixrivex.fieldForce.enums.LogsName;
import com.ixrivex.fieldForce.objects.logs.LogsObject;

public class StaticVariablesLogs {

    public StaticVariablesLogs(LogsObject StaticVariablesLogsRefs) {

        try {
            LogsHelper logsHelper = new LogsHelper(StaticVariablesLogsRefs, LogsName.StaticVariablesLogs_.getId());
            Thread worker = new Thread(logsHelper);
            worker.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
