/*
 * Sends one LogsObject to the JsonLogs file set via a LogsHelper thread. Object construction
 * returns immediately and any start-up exception is only printed.
 */
package com.ixrivex.fieldForce.tasks.logs;

import com.ixrivex.fieldForce.enums.LogsName;
import com.ixrivex.fieldForce.objects.logs.LogsObject;

public class JsonLogs {

    public JsonLogs(LogsObject JsonLogsRefs) {

        try {
            LogsHelper logsHelper = new LogsHelper(JsonLogsRefs, LogsName.JsonLogs_.getId());
            Thread worker = new Thread(logsHelper);
            worker.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
