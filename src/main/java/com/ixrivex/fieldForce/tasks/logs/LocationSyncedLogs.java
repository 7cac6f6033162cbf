/*
 * Writes one synced-location entry on a new LogsHelper thread. It uses the GpsLoggerSyncedLogs_
 * id, so the output goes to "GpsLoggerSyncedLogs" files rather than a LocationSyncedLogs name.
 */
package com.ixrivex.fieldForce.tasks.logs;

import com.ixrivex.fieldForce.enums.LogsName;
import com.ixrivex.fieldForce.objects.logs.LogsObject;

public class LocationSyncedLogs {

    public LocationSyncedLogs(LogsObject LocationSyncedLogsObject) {
        try {

            LogsHelper logsHelper = new LogsHelper(LocationSyncedLogsObject, LogsName.GpsLoggerSyncedLogs_.getId());
            Thread worker = new Thread(logsHelper);
            worker.start();

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
