/*
 * Keeps the cached assignments store in DataModel and its stored JSON copy in step. Both overloads
 * load the store, or start an empty one when none exists, apply their change, and set the store
 * back in DataModel. They then write db.toJSON() under the assignments key, so memory and storage
 * hold the same state after each call.
 */
package com.ixrivex.fieldForce.activities.notifications;

import android.content.Context;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.database.AssignmentsDB;
import com.ixrivex.fieldForce.objects.notification.AssignmentBean;
import com.ixrivex.fieldForce.objects.notification.AssignmentMessageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class NotificationHelper {

    /**
     * Merges the incoming messages, replaces the assignment list, then keeps only message lists
     * whose id is in the new list, in list order; e.g. map keys {1,2,3} and list ids [3,1] leave
     * {3,1}. A null assignments_v skips both the replace and the pruning.
     */
    public static void updateNotifications(Context context, List<AssignmentBean> assignments_v, HashMap<Long, List<AssignmentMessageBean>> assignmentMap_v) {
        AssignmentsDB db = DataModel.getInstance().getAssignmentsDB(context);
        if (db == null) {
            db = new AssignmentsDB(new ArrayList<>(), new LinkedHashMap<>());
        }
        if (assignmentMap_v != null) {
            db.getAssignmentMsgMap().putAll(assignmentMap_v);
        }
        if (assignments_v != null) {
            db.setAssignmentBeans(assignments_v);

            HashMap<Long, List<AssignmentMessageBean>> assignmentMap = db.getAssignmentMsgMap();
            if (assignmentMap != null && assignmentMap.size() > 0) {
                HashMap<Long, List<AssignmentMessageBean>> assignmentMap_new = new LinkedHashMap<>();
                for (AssignmentBean assignmentBean : assignments_v) {
                    if (assignmentMap.containsKey(assignmentBean.getId())) {
                        assignmentMap_new.put(assignmentBean.getId(), assignmentMap.get(assignmentBean.getId()));
                    }
                }
                db.setAssignmentMsgMap(assignmentMap_new);
            }
        }
        DataModel.getInstance().setAssignmentsDB(db);
        NoSqlManager.putObject(context, DatabaseData.assignments.getKey(), db.toJSON());
    }

    /**
     * Appends the assignment without checking for an existing id; its messages are stored only
     * when non-empty, replacing any list already kept under that id.
     */
    public static void updateNotifications(Context context, AssignmentBean assignmentBean) {

        AssignmentsDB db = DataModel.getInstance().getAssignmentsDB(context);
        if (db == null) {
            db = new AssignmentsDB(new ArrayList<>(), new LinkedHashMap<>());
        }
        db.getAssignmentBeans().add(assignmentBean);
        if (assignmentBean.getMessages() != null && assignmentBean.getMessages().size() > 0) {
            db.getAssignmentMsgMap().put(assignmentBean.getId(), assignmentBean.getMessages());
        }
        DataModel.getInstance().setAssignmentsDB(db);
        NoSqlManager.putObject(context, DatabaseData.assignments.getKey(), db.toJSON());
    }
}
