/*
 * Writes one LogsObject to the ApiLogs file set through LogsHelper on a new background thread. The
 * constructor returns at once, and a failure to start that thread is only printed.
 */
package com.ixrivex.fieldForce.tasks.logs;

import com.ixrivex.fieldForce.enums.LogsName;
import com.ixrivex.fieldForce.objects.logs.LogsObject;

public class ApiLogs {

    public ApiLogs(LogsObject ApiLogsRefs) {

        try {
            LogsHelper logsHelper = new LogsHelper(ApiLogsRefs, LogsName.ApiLogs_.getId());
            Thread worker = new Thread(logsHelper);
            worker.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
