/*
 * Shows a print preview of the current sale order's receipt and sends it to a Bluetooth printer.
 * On create it registers two local broadcast receivers, reads the print case and receipt, and
 * starts PrintService; a successful reply fills the header, body and footer views from
 * AppPreferencesStatic. The preview button, and every returning activity result, either asks to
 * turn Bluetooth on, opens a print confirmation, or opens the device list. Confirming either
 * prints at once or, for receipts marked to print online, first asks
 * GetAutoGenerateSequenceNumberService, whose reply may set a sequence number before the preview
 * layout is drawn to a bitmap and handed to PrintHelper.connect. On destroy the stored print texts
 * are cleared, both receivers are unregistered, and a receipt that received a sequence number is
 * written back into the sale order.
 */
package com.ixrivex.fieldForce.activities.print;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level0.UpdateScheduleParentActivity;
import com.ixrivex.fieldForce.activities.receipts.EditReceiptActivity;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSaleOrder;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.saleOrder.receipt.ReceiptBean;
import com.ixrivex.fieldForce.printer.BTDeviceList;
import com.ixrivex.fieldForce.printer.PrintHelper;
import com.ixrivex.fieldForce.responses.AutoGenerateSequenceNumberResponse;
import com.ixrivex.fieldForce.services.GetAutoGenerateSequenceNumberService;
import com.ixrivex.fieldForce.services.PrintService;
import com.ixrivex.fieldForce.tasks.logs.ApiLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferencesStatic;
import com.ixrivex.fieldForce.utilities.LanguageHelper;
import com.ixrivex.fieldForce.utilities.Typefaces;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.ProgressDialogView;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

import java.util.LinkedHashMap;
import java.util.Map;

public class PrintOutPDCActivity extends UpdateScheduleParentActivity {

    /**
     * Set to this in onCreate and used as the context for every call below.
     */
    private Activity activity;

    /**
     * Intent key for the int print case; getExtras reads it with -1 when absent.
     */
    public static String EXTRA = "EXTRA";
    private static final int REQUEST_BLUETOOTH_CONNECT = 1;
    /**
     * Passed to PrintService and compared with PrintOutActivity.HISTORY_RECEIPTS to decide whether
     * the edit bar is shown.
     */
    private int printCase;

    private StoreVisitBeanSaleOrder saleOrderBean;

    private ReceiptBean currentReceiptBean;
    /**
     * Reset in getData and set true only when the server returns a sequence number; onDestroy
     * reads it to decide whether to save the receipt.
     */
    private boolean hasToUpdateSaleOrderBean;
    /**
     * Decides whether confirming a print goes through the server first or prints directly.
     */
    private boolean hasToPrintReceiptsOnline;

    private Toolbar toolbar;

    private LinearLayout linearPrintOut;

    private TextView txtBodyPrintOut;
    private TextView txtFooterPrintOut;

    private TextView txtHeaderPrintOut;

    /**
     * Kept as a field so the progress dialog's cancel callback can hand it to
     * AppHelper.ConfLStopGettingData.
     */
    private Intent intent_confPrintingReceiptService;

    private ProgressDialog progressDialog;
    /**
     * Drawn from linearPrintOut on the first print only; later prints in this screen reuse the
     * same image instead of drawing the layout again.
     */
    private Bitmap printOutBitmap;

    /**
     * Reset to false each time the screen is created.
     */
    public static Boolean successPrint;

    /**
     * Handles the "PrintPDCService" reply from PrintService. The shared AppHelper.isGettingData
     * flag is cleared before acting, so only the first reply after getByeArray is handled and
     * later ones are ignored.
     */
    private final BroadcastReceiver finish_getByeArray = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppHelper.isGettingData) {
                AppHelper.isGettingData = false;
                boolean result;
                // A missing extra counts as failure, leaving the preview texts as laid out.
                result = intent.getBooleanExtra("result", false);
                if (result) {
                    txtHeaderPrintOut.setText(AppPreferencesStatic.getInstance(getApplicationContext()).getPrintHeaderText());
                    txtBodyPrintOut.setText(AppPreferencesStatic.getInstance(getApplicationContext()).getPrintBodyText());
                    txtFooterPrintOut.setText(AppPreferencesStatic.getInstance(getApplicationContext()).getPrintFooterText());
                }
                // Dismissed on success and on failure, since the dialog from onCreate cannot be
                // cancelled by the user.
                ProgressDialogView.dismiss(progressDialog);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        AppHelper.displayScreen(this);
        AppHelper.hideSoftKeyboard(activity);

        setContentView(R.layout.activity_print_out);

        // Both receivers are registered before getByeArray starts the service so its reply cannot
        // arrive unheard.
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_getByeArray,
                new IntentFilter("PrintPDCService"));

        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_getAutoGenerateSequenceNumberReceipt,
                new IntentFilter("AUTO_GENERATE_SEQUENCE_NUMBER"));

        // Stays up until the PrintService reply or onDestroy dismisses it.
        progressDialog = ProgressDialogView.showUncancelled(activity.getResources().getString(R.string.saving), activity);
        successPrint = false;
        // Must run before initUI, because printCase decides the edit bar's visibility.
        getExtras();

        getData();
        // Without a receipt to print, no views are bound and no service is started.
        if (currentReceiptBean != null) {
            initUI();
            getByeArray();
        }
    }

    private void getByeArray() {
        // Set before the service starts so finish_getByeArray accepts the reply.
        AppHelper.isGettingData = true;
        Intent intent = new Intent(activity, PrintService.class);
        intent.putExtra("action", "PrintPDCService");
        intent.putExtra("printCase", printCase);
        startService(intent);
    }

    private void getExtras() {
        Intent intent = getIntent();
        try {

            // Falls back to -1 when the extra is missing, which matches no print case.
            printCase = intent.getIntExtra(EXTRA, -1);

        } catch (Exception e) {
            Log.d("Exception", "Exception : " + e.getMessage());
        }
    }

    private void getData() {
        // Only the sequence-number path in finish_getAutoGenerateSequenceNumberReceipt sets this
        // back to true.
        hasToUpdateSaleOrderBean = false;
        // If there is no current sale order, currentReceiptBean stays null and onCreate skips the
        // UI.
        saleOrderBean = DataModel.getInstance().getCurrentSaleOrder(activity);
        if (saleOrderBean != null) {
            currentReceiptBean = saleOrderBean.getPrintReceiptBean();
            if (currentReceiptBean != null) {
                hasToPrintReceiptsOnline = saleOrderBean.isHasToPrintReceiptsOnline();
            } else {
                hasToPrintReceiptsOnline = false;
            }
        }
    }

    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);

        initToolbar();

        TextView title_toolbar = toolbar.findViewById(R.id.title);
        title_toolbar.setTypeface(AppHelper.getTypefaceLight(activity));
        title_toolbar.setText(activity.getResources().getString(R.string.printOut));

        linearPrintOut = findViewById(R.id.linearPrintOut);

        TextView txtCompanyName = findViewById(R.id.txtCompanyName);
        // The company name and title rows are hidden, so the preview and its bitmap hold only the
        // header, body and footer texts.
        txtCompanyName.setVisibility(View.GONE);

        TextView txtPrintOut = findViewById(R.id.txtPrintOut);
        txtPrintOut.setVisibility(View.GONE);

        txtHeaderPrintOut = findViewById(R.id.txtHeaderPrintOut);
        // A monospaced font keeps column-aligned receipt text lined up in the preview, which is
        // also what gets printed.
        txtHeaderPrintOut.setTypeface(Typefaces.get(activity, "fonts/monaco.ttf"));

        txtBodyPrintOut = findViewById(R.id.txtBodyPrintOut);
        txtBodyPrintOut.setTypeface(Typefaces.get(activity, "fonts/monaco.ttf"));

        txtFooterPrintOut = findViewById(R.id.txtFooterPrintOut);
        txtFooterPrintOut.setTypeface(Typefaces.get(activity, "fonts/monaco.ttf"));

        LinearLayout linearEdit = findViewById(R.id.linearEdit);

        // The edit bar shows only for history receipts that are not printed online; for example
        // HISTORY_RECEIPTS with hasToPrintReceiptsOnline false shows it, any other case hides it.
        if (printCase == PrintOutActivity.HISTORY_RECEIPTS) {
            if (hasToPrintReceiptsOnline) {
                linearEdit.setVisibility(View.GONE);
            } else {
                linearEdit.setVisibility(View.VISIBLE);
            }
        } else {
            linearEdit.setVisibility(View.GONE);
        }

        Button btnEdit = findViewById(R.id.btnEdit);
        btnEdit.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnEdit.setOnClickListener(view -> go(currentReceiptBean));

        Button btnPreviewPrint = findViewById(R.id.btnPreviewPrint);
        btnPreviewPrint.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnPreviewPrint.setOnClickListener(v -> {

            // Three outcomes: Bluetooth off asks to enable it, first requesting BLUETOOTH_CONNECT
            // where the platform needs it; a chosen printer with a non-empty address goes to the print
            // confirmation; otherwise the device list opens.
            if (PrintHelper.checkIfBluetoothDisable()) {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // From Android 12 (API 31) the enable request needs BLUETOOTH_CONNECT; this click
                // then only asks for the permission and returns, and a later press starts the
                // request once it is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        && ActivityCompat.checkSelfPermission(PrintOutPDCActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(PrintOutPDCActivity.this,
                            new String[]{Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_BLUETOOTH_CONNECT);
                    return;
                }
                startActivity(enableBluetooth);

            } else if ((PrintHelper.getTargetDevice(activity) != null
                    && PrintHelper.getTargetDevice(activity).getAddress() != null
                    && !PrintHelper.getTargetDevice(activity).getAddress().equals(""))) {
                ConfPrinting();

            } else {
                goDevicesList(activity);
            }
        });

        Button btnPrintPDC = findViewById(R.id.btnPrintPDC);
        btnPrintPDC.setTypeface(AppHelper.getTypefaceMedium(activity));
        // Hidden, so printing goes only through the preview button.
        btnPrintPDC.setVisibility(View.GONE);

        Button btnSettings = findViewById(R.id.btnSettings);
        btnSettings.setTypeface(AppHelper.getTypefaceMedium(this));
        btnSettings.setOnClickListener(view -> goDevicesList(activity));
    }

    private void go(ReceiptBean currentReceiptBean) {
        // A new receipt built by ReceiptBean.setNewReceiptBean from the shown one becomes the sale
        // order's current receipt; this screen then finishes so going back from the editor does
        // not return to the old preview.
        saleOrderBean.setCurrentReceiptBean(ReceiptBean.setNewReceiptBean(currentReceiptBean));
        Intent intent = new Intent(activity, EditReceiptActivity.class);
        startActivity(intent);
        finish();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The toolbar arrow finishes the screen the same way as the back key.
        toolbar.setNavigationOnClickListener(v -> back());
    }

    private void goDevicesList(Activity activity) {
        PrintHelper.goDevicesList(activity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs the same decision as the preview button after a returning activity, so coming back
        // from the device list with a printer chosen continues toward printing; coming back from
        // it without one does not open it again.
        if (PrintHelper.checkIfBluetoothDisable()) {
            Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    && ActivityCompat.checkSelfPermission(PrintOutPDCActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                // Unlike the button, no permission request is made here; the screen just waits for
                // the next press.
                return;
            }
            startActivity(enableBluetooth);

        } else if ((PrintHelper.getTargetDevice(activity) != null
                && PrintHelper.getTargetDevice(activity).getAddress() != null
                && !PrintHelper.getTargetDevice(activity).getAddress().equals(""))) {
            ConfPrinting();

        } else if (requestCode != BTDeviceList.REQUEST_CONNECT_BT) {
            goDevicesList(activity);
        }
    }

    private void back() {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and finishes the screen directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the app's chosen language each time the screen comes to the front.
        LanguageHelper.changeLang(activity, AppHelper.getAppLanguage(activity));
    }

    private void ConfPrinting() {
        // Of the dialog's callbacks, the right one goes on to print, the right-center one only
        // closes it, and the others do nothing.
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.confPrinting), null, null
                , null, R.string.no, R.string.yes
                , new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {
                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {

                        // Receipts marked to print online need the server's reply, and possibly a
                        // sequence number, before printing; others print at once.
                        if (hasToPrintReceiptsOnline) {
                            getConfPrintingReceipt();
                        } else {
                            connect();
                        }


                        dialog.dismiss();
                    }
                }, true);

    }

    private void connect() {
        // Drawn only once; if drawing returns null nothing is printed and the next attempt draws
        // again.
        if (printOutBitmap == null) {
            printOutBitmap = AppHelper.getBitmapFromView(activity, linearPrintOut);
        }

        if (printOutBitmap != null) {
            PrintHelper.connect(activity, printOutBitmap, null, null, false);
        }
    }

    private void getConfPrintingReceipt() {

        ObjectMapper objectMapper = AppHelper.getObjectMapper();
        String params = null;
        try {
            // If serialization fails, the stack trace is printed and params stays null when it is
            // handed to the service.
            params = objectMapper.writeValueAsString(currentReceiptBean);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        if (AppHelper.isNetworkAvailable(activity)) {
            // Set before the service starts so finish_getAutoGenerateSequenceNumberReceipt accepts
            // its reply.
            isGettingData = true;
            // If the dialog is cancelled while still waiting, AppHelper.ConfLStopGettingData gets
            // the service intent and the dialog.
            progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.gettingPermissionPrintingReceipt), false, () -> {
                if ((progressDialog != null && progressDialog.isShowing())) {
                    if (isGettingData) {
                        AppHelper.ConfLStopGettingData(activity, intent_confPrintingReceiptService, progressDialog);
                    }
                }
            });
            // Assigned after the dialog is built; the cancel callback reads the field when it
            // runs, so it sees this intent.
            intent_confPrintingReceiptService = new Intent(activity, GetAutoGenerateSequenceNumberService.class);
            intent_confPrintingReceiptService.putExtra("params", params);
            startService(intent_confPrintingReceiptService);
        } else {
            Toast.makeText(activity,
                    activity.getResources().getString(R.string.NoNetworkAvailable) + " "
                            + activity.getResources().getString(R.string.CheckYourConnection)
                            + activity.getResources().getString(R.string.TryAgain),
                    Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Belongs to this screen only and is separate from AppHelper.isGettingData, which guards the
     * PrintService reply.
     */
    private boolean isGettingData = false;
    private final BroadcastReceiver finish_getAutoGenerateSequenceNumberReceipt = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isGettingData) {
                isGettingData = false;
                boolean result = intent.getBooleanExtra("result", false);
                boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                String msg = intent.getStringExtra("msg");
                String response = intent.getStringExtra("response");
                // Dismissed before any outcome is handled, so error popups are not covered by it.
                ProgressDialogView.dismiss(progressDialog);

                if (result) {
                    ObjectMapper objectMapper = AppHelper.getObjectMapper();
                    try {

                        AutoGenerateSequenceNumberResponse autoGenerateSequenceNumberResponse = objectMapper.readValue(response, AutoGenerateSequenceNumberResponse.class);

                        if (autoGenerateSequenceNumberResponse != null && autoGenerateSequenceNumberResponse.getData() != null) {
                            // A reply for a receipt number other than the shown one is dropped
                            // with no message.
                            if (autoGenerateSequenceNumberResponse.getData().getNumber().equals(currentReceiptBean.getNumber())) {
                                boolean isAutoGenerateSequenceNumber = autoGenerateSequenceNumberResponse.getData().isAutoGenerateSequence();
                                Long sequenceNumber = autoGenerateSequenceNumberResponse.getData().getSequenceNumber();
                                // Three outcomes: auto sequence with a number stores it, marks the
                                // order for saving and prints (for example 42 becomes the
                                // receipt's sequence number); auto sequence without a number shows
                                // an error; no auto sequence prints as is.
                                if (isAutoGenerateSequenceNumber) {
                                    if (sequenceNumber != null) {
                                        currentReceiptBean.setSequenceNumber(autoGenerateSequenceNumberResponse.getData().getSequenceNumber());
                                        hasToUpdateSaleOrderBean = true;
                                        connect();
                                    } else {
                                        AppHelper.popupHelper(activity, activity.getResources().getString(R.string.errorGeneratedSequenceNumber));
                                    }
                                } else {
                                    connect();
                                }
                            }
                        } else {
                            // A reply with no data shows the server's message.
                            AppHelper.popupHelper(activity, msg);
                        }
                    } catch (Exception e) {
                        String exeption = e.getMessage();
                        LogsObject logs = new LogsObject("finish_getAutoGenerateSequenceNumberReceipt Exception", e.getMessage());
                        new ApiLogs(logs);
                        AppHelper.popupHelper(activity, exeption);
                    }
                } else {
                    // An invalid token opens the re-login dialog, whose success lands in
                    // reLoginSuccess; other failures show the server's message.
                    if (invalidToken) {
                        ReLoginDialog.getInstance().popupReLogin(activity);
                    } else {
                        AppHelper.popupHelper(activity, msg);
                    }
                }
            }
        }
    };

    @Override
    public void finishUpdatingData() {

    }

    @Override
    public void stopUpdatingData() {

    }

    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {
        // After re-login the parent's getDataSet reloads data; the print request is not sent again
        // by itself.
        getDataSet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the stored print texts so the next print screen does not show this receipt's
        // content before its own reply arrives.
        AppPreferencesStatic.getInstance(getApplicationContext()).setPrintText(null);
        AppPreferencesStatic.getInstance(getApplicationContext()).setPrintHeaderText(null);
        AppPreferencesStatic.getInstance(getApplicationContext()).setPrintBodyText(null);
        AppPreferencesStatic.getInstance(getApplicationContext()).setPrintFooterText(null);
        ProgressDialogView.dismiss(progressDialog);
        // Resets the shared flag so it is not left set after this screen is gone.
        AppHelper.isGettingData = false;
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_getByeArray);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_getAutoGenerateSequenceNumberReceipt);

        // Saves only when a sequence number was assigned; the receipt is stored under its number,
        // replacing any receipt with the same number, in a map created if the sale order has none.
        if (hasToUpdateSaleOrderBean && currentReceiptBean != null) {
            Map<String, ReceiptBean> receiptsMap = saleOrderBean.getReceiptsMap();
            if (receiptsMap == null) {
                receiptsMap = new LinkedHashMap<>();
            }
            receiptsMap.put(currentReceiptBean.getNumber(), currentReceiptBean);

            saleOrderBean.setReceiptsMap(receiptsMap);
            UpdateData.updateSaleOrderVisitBean(saleOrderBean);
        }
    }
}
