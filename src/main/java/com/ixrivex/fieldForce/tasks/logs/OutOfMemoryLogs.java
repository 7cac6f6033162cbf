/*
 * Passes one entry to LogsHelper under the OutOfMemoryLogs id on a new thread. The caller returns
 * immediately, and start-up exceptions are printed, not thrown.
 */
package com.ixrivex.fieldForce.tasks.logs;

import com.ixrivex.fieldForce.enums.LogsName;
import com.ixrivex.fieldForce.objects.logs.LogsObject;

public class OutOfMemoryLogs {

    public OutOfMemoryLogs(LogsObject OutOfMemoryLogsRefs) {

        try {
            LogsHelper logsHelper = new LogsHelper(OutOfMemoryLogsRefs, LogsName.OutOfMemoryLogs_.getId());
            Thread worker = new Thread(logsHelper);
            worker.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
