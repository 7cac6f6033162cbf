/*
 * Queues one connection log entry by starting a LogsHelper thread with the CnxLogs id. Any
 * exception while starting it is printed and then dropped.
 */
package com.ixrivex.fieldForce.tasks.logs;

import com.ixrivex.fieldForce.enums.LogsName;
import com.ixrivex.fieldForce.objects.logs.LogsObject;

public class CnxLogs {

    public CnxLogs(LogsObject CnxLogsRefs) {

        try {
            LogsHelper logsHelper = new LogsHelper(CnxLogsRefs, LogsName.CnxLogs_.getId());
            Thread worker = new Thread(logsHelper);
            worker.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
