/*
 * Writes one LogsObject into the DBLogs file set on its own background thread. Start-up exceptions
 * are printed rather than passed back to the caller.
 */
package com.ixrivex.fieldForce.tasks.logs;

import com.ixrivex.fieldForce.enums.LogsName;
import com.ixrivex.fieldForce.objects.logs.LogsObject;

public class DBLogs {

    public DBLogs(LogsObject DBLogsRefs) {

        try {
            LogsHelper logsHelper = new LogsHelper(DBLogsRefs, LogsName.DBLogs_.getId());
            Thread worker = new Thread(logsHelper);
            worker.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
