/*
 * Writes one unique-id entry through LogsHelper under the UniqueIdLogs id on a separate thread.
 * Thread start-up exceptions are printed and swallowed.
 */
package com.ixrivex.fieldForce.tasks.logs;

import com.ixrivex.fieldForce.enums.LogsName;
import com.ixrivex.fieldForce.objects.logs.LogsObject;

public class UniqueIdLogs {

    public UniqueIdLogs(LogsObject UniqueIdLogsRefs) {

        try {
            LogsHelper logsHelper = new LogsHelper(UniqueIdLogsRefs, LogsName.UniqueIdLogs_.getId());
            Thread worker = new Thread(logsHelper);
            worker.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
