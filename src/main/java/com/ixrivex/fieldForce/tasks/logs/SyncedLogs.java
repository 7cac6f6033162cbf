/*
 * Writes one synced entry to the SyncedLogs file set on a new thread. Unlike most siblings, it
 * also catches OutOfMemoryError while creating and starting that thread.
 */
package com.ixrivex.fieldForce.tasks.logs;

import com.ixrivex.fieldForce.enums.LogsName;
import com.ixrivex.fieldForce.objects.logs.LogsObject;

public class SyncedLogs {

    public SyncedLogs(LogsObject SyncedLogsObject) {

        try {

            LogsHelper logsHelper = new LogsHelper(SyncedLogsObject, LogsName.SyncedLogs_.getId());
            Thread worker = new Thread(logsHelper);
            worker.start();

        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
    }
}
