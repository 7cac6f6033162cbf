/*
 * Records one image-upload entry via LogsHelper using the uploadingImgLogs_ id, so output goes to
 * "uploadingImgLogs" files. The caller returns immediately.
 */
package com.ixrivex.fieldForce.tasks.logs;

import com.ixrivex.fieldForce.enums.LogsName;
import com.ixrivex.fieldForce.objects.logs.LogsObject;

public class UploadingImgLogs {

    public UploadingImgLogs(LogsObject UploadingImgLogsRefs) {

        try {
            LogsHelper logsHelper = new LogsHelper(UploadingImgLogsRefs, LogsName.uploadingImgLogs_.getId());
            Thread worker = new Thread(logsHelper);
            worker.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
