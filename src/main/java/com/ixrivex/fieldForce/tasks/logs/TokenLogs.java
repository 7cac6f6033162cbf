/*
 * Starts a LogsHelper worker thread for one entry under the LogsName.TOKENLogs_ id. The file name
 * is resolved inside LogsHelper, and start-up errors are only printed.
 */
package com.ixrivex.fieldForce.tasks.logs;

import com.ixrivex.fieldForce.enums.LogsName;
import com.ixrivex.fieldForce.objects.logs.LogsObject;

public class TokenLogs {

    public TokenLogs(LogsObject TOKENLogsRefs) {

        try {
            LogsHelper logsHelper = new LogsHelper(TOKENLogsRefs, LogsName.TOKENLogs_.getId());
            Thread worker = new Thread(logsHelper);
            worker.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
