/*
 * Writes one location entry on a background thread through LogsHelper. It uses the GpsLoggerLogs_
 * id, so the lines land in "GpsLoggerLogs" files.
 */
package com.ixrivex.fieldForce.tasks.logs;

import com.ixrivex.fieldForce.enums.LogsName;
import com.ixrivex.fieldForce.objects.logs.LogsObject;

public class LocationLogs {

    public LocationLogs(LogsObject LocationLogsObject) {

        try {

            LogsHelper logsHelper = new LogsHelper(LocationLogsObject, LogsName.GpsLoggerLogs_.getId());
            Thread worker = new Thread(logsHelper);
            worker.start();

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
