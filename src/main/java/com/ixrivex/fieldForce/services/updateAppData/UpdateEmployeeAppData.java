/*
 * Fetches the employee record and, when the response is valid and carries data, merges it with the
 * locally held employee. It then stores the result in DataModel and in the NoSql store under the
 * employee key. The merge keeps the higher local or server value for four document sequence
 * counters and stamps the app's version code on the record. A non-valid response also appends the
 * server's description to the message and sets the re-login flag.
 */
package com.ixrivex.fieldForce.services.updateAppData;

import android.content.Context;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.EmployeeBean;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.responses.EmployeeDataResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppHelper;

public class UpdateEmployeeAppData {

    /**
     * Returns the ListenerBean it was passed. A valid response whose data is null changes nothing
     * and reports no error.
     */
    public ListenerBean updateData(Context context, ListenerBean listenerBean, ServerDataProvider serverDataProvider) {
        try {
            EmployeeBean employee;

            // Employee Data
            EmployeeDataResponse employeResponse = serverDataProvider.getEmployeeData();
            if (employeResponse != null) {
                if (employeResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                    employee = employeResponse.getData();
                    // Read from DataModel before setEmployeeBean below replaces it, so the merge
                    // compares against the previous local values, not the new ones.
                    EmployeeBean oldEmployeBeantmp = DataModel.getInstance().getEmployeeBean(context);

                    if (employee != null) {
                        // The server values are captured before any setter runs, so each
                        // comparison below uses what the server sent even as the same object is
                        // updated.
                        Long saleInvoiceSequenceNo = employee.getSaleInvoiceSequence();
                        Long saleOrderSequenceNo = employee.getSaleOrderSequence();
                        Long receiptSequenceNo = employee.getReceiptSequence();
                        Long creditNoteSequenceNo = employee.getCreditNoteSequence();
                        // For each sequence the larger value wins. A local 57 against a server 52
                        // keeps 57; a local 50 against 52 takes 52. A null local value leaves the
                        // server value and a null server value keeps the local one, so a counter
                        // never moves backward here.
                        if (oldEmployeBeantmp != null) {
                            Long localsaleInvoiceSequenceNo = oldEmployeBeantmp.getSaleInvoiceSequence();
                            Long localsaleOrderSequenceNo = oldEmployeBeantmp.getSaleOrderSequence();
                            Long localreceiptSequenceNo = oldEmployeBeantmp.getReceiptSequence();
                            Long locacreditNoteSequenceNo = oldEmployeBeantmp.getCreditNoteSequence();
                            if (localsaleInvoiceSequenceNo != null && (saleInvoiceSequenceNo == null || localsaleInvoiceSequenceNo.compareTo(saleInvoiceSequenceNo) > 0)) {
                                employee.setSaleInvoiceSequence(localsaleInvoiceSequenceNo);
                            }
                            if (localsaleOrderSequenceNo != null && (saleOrderSequenceNo == null || localsaleOrderSequenceNo.compareTo(saleOrderSequenceNo) > 0)) {
                                employee.setSaleOrderSequence(localsaleOrderSequenceNo);
                            }
                            if (localreceiptSequenceNo != null && (receiptSequenceNo == null || localreceiptSequenceNo.compareTo(receiptSequenceNo) > 0)) {
                                employee.setReceiptSequence(localreceiptSequenceNo);
                            }
                            if (locacreditNoteSequenceNo != null && (creditNoteSequenceNo == null || locacreditNoteSequenceNo.compareTo(creditNoteSequenceNo) > 0)) {
                                employee.setCreditNoteSequence(locacreditNoteSequenceNo);
                            }
                        }
                        // Written on every save, so the stored record carries the version code of
                        // the build that last refreshed it.
                        employee.setAppVersionCode(AppHelper.getVersionCode(context));
                        DataModel.getInstance().setEmployeeBean(employee);
                        // The same merged object goes to DataModel and to the store, so both hold
                        // identical sequence values after a successful run.
                        NoSqlManager.putObject(context, DatabaseData.employee.getKey(), employee.toJSON());
                    }
                } else {
                    initError(listenerBean);
                    listenerBean.setInvalidToken(ResponseUtils.isReLogin(employeResponse));
                    // Appended after the label from initError, so the message reads the label,
                    // then the localized module word, then the server's description and a full
                    // stop.
                    listenerBean.getMsg().append(context.getResources().getString(R.string.module)).append(" ").append(employeResponse.getDescription()).append(".");
                }
            } else {
                initError(listenerBean);
            }
        } catch (Exception e) {
            initError(listenerBean);
        }
        return listenerBean;
    }

    /**
     * Sets the result to false and appends the employee label to whatever the message builder
     * already contains. Earlier text stays in place.
     */
    private void initError(ListenerBean listenerBean) {
        listenerBean.setResult(false);
        listenerBean.getMsg().append(" \"employee\" ");
    }
}
