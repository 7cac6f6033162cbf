/*
 * Writes one entry under the LOG_TXT_FILE_NAME_ id on a background LogsHelper thread. Its lines go
 * to "LOG_TXT_FILE_NAME" files, the same name getFileName uses as its fallback.
 */
package com.ixrivex.fieldForce.tasks.logs;

import com.ixrivex.fieldForce.enums.LogsName;
import com.ixrivex.fieldForce.objects.logs.LogsObject;

public class SaveLogsDB {

    public SaveLogsDB(LogsObject LOG_TXT_FILE_NAMERefs) {

        try {
            LogsHelper logsHelper = new LogsHelper(LOG_TXT_FILE_NAMERefs, LogsName.LOG_TXT_FILE_NAME_.getId());
            Thread worker = new Thread(logsHelper);
            worker.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
