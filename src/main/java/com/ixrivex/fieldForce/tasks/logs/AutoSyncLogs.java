/*
 * Hands one LogsObject to LogsHelper under the AutoSyncLogs id and runs it on a fresh thread, so
 * the caller never waits for the file write.
 */
package com.ixrivex.fieldForce.tasks.logs;

import com.ixrivex.fieldForce.enums.LogsName;
import com.ixrivex.fieldForce.objects.logs.LogsObject;

public class AutoSyncLogs {

    public AutoSyncLogs(LogsObject AutoSyncLogsRefs) {

        try {
            LogsHelper logsHelper = new LogsHelper(AutoSyncLogsRefs, LogsName.AutoSyncLogs_.getId());
            Thread worker = new Thread(logsHelper);
            worker.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
