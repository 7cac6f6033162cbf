/*
 * Lists log categories, each with an Integer id from 1 to 20 in declaration order. getById turns
 * an id back into its constant.
 */
package com.ixrivex.fieldForce.enums;

public enum LogsName {
    LOG_TXT_FILE_NAME_(1),
    SubmittedLogs_(2),
    SyncedLogs_(3),
    SellOutLogs_(4),
    SurveyLogs_(5),
    CnxLogs_(6),
    ApiLogs_(7),
    uploadingImgLogs_(8),
    GpsLoggerLogs_(9),
    GpsLoggerSyncedLogs_(10),
    AutoSyncLogs_(11),
    JsonLogs_(12),
    DBLogs_(13),
    TOKENLogs_(14),
    GCMLogs_(15),
    StaticVariablesLogs_(16),
    UniqueIdLogs_(17),
    LifeCycleLogs_(18),
    MinTimePerVisitLogs_(19),
    OutOfMemoryLogs_(20);
    ;



    private Integer id;

    LogsName(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Scans values() in order and compares with equals, so a boxed 5 of any origin matches
     * SurveyLogs_. A null id, or any id with no match such as 0 or 21, returns null.
     */
    public static LogsName getById(Integer id) {
        if (id == null) {
            return null;
        }
        for (LogsName item : LogsName.values()) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }
}
