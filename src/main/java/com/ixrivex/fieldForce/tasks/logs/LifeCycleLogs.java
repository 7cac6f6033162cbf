/*
 * Records one lifecycle entry by running LogsHelper under the LifeCycleLogs id on a new thread,
 * independent of the caller's thread and timing.
 */
package com.ixrivex.fieldForce.tasks.logs;

import com.ixrivex.fieldForce.enums.LogsName;
import com.ixrivex.fieldForce.objects.logs.LogsObject;

public class LifeCycleLogs {

    public LifeCycleLogs(LogsObject LifeCycleLogsRefs) {

        try {
            LogsHelper logsHelper = new LogsHelper(LifeCycleLogsRefs, LogsName.LifeCycleLogs_.getId());
            Thread worker = new Thread(logsHelper);
            worker.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
