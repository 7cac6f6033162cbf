/*
 * Writes one sell-out entry to the SellOutLogs file set by starting a LogsHelper thread. Failures
 * while starting the thread are printed and then ignored.
 */
package com.ixrivex.fieldForce.tasks.logs;

import com.ixrivex.fieldForce.enums.LogsName;
import com.ixrivex.fieldForce.objects.logs.LogsObject;

public class SellOutLogs {

    public SellOutLogs(LogsObject SellOutLogsObject) {

        try {

            LogsHelper logsHelper = new LogsHelper(SellOutLogsObject, LogsName.SellOutLogs_.getId());
            Thread worker = new Thread(logsHelper);
            worker.start();

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
