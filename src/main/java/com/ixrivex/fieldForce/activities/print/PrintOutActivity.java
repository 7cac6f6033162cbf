/*
 * Previews a sale order or receipt printout and sends it as an image to a Bluetooth printer. On
 * creation it reads the print case from the intent, loads company details and the current sale
 * order from DataModel, and builds the matching layout. It then starts PrintService, whose
 * "PrintService" broadcast fills the text views from AppPreferencesStatic. Printing asks for
 * confirmation first. Receipts that must be printed online first ask
 * GetAutoGenerateSequenceNumberService for a sequence number, then rebuild the text and print. The
 * static AppHelper.isGettingData flag gates the print-text reply and the instance isGettingData
 * gates the sequence reply; onDestroy clears the stored texts and saves any receipt that received
 * a sequence number.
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
import com.ixrivex.fieldForce.activities.saleOrder.EditSaleOrderActivity;
import com.ixrivex.fieldForce.activities.saleOrder.SaleOrderActivity;
import com.ixrivex.fieldForce.objects.CompanyBean;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSaleOrder;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.saleOrder.receipt.ReceiptBean;
import com.ixrivex.fieldForce.objects.saleOrder.saleOrder.SaleOrder;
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

/**
 * Extends the schedule-updating parent, which supplies the finishUpdatingData, stopUpdatingData
 * and reLoginSuccess hooks implemented here.
 */
public class PrintOutActivity extends UpdateScheduleParentActivity {

    /**
     * Kept so the progress dialog's cancel callback can hand the running service intent to
     * AppHelper.ConfLStopGettingData.
     */
    private Intent intent_confPrintingReceiptService;
    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    private Activity activity;
    private LinearLayout linearPrintOut;
    private TextView txtPrintOut, txtHeaderPrintOut, txtBodyPrintOut, txtFooterPrintOut;
    /**
     * Cached capture of linearPrintOut; null means the next connect() must capture the view again.
     */
    private Bitmap printOutBitmap;
    /**
     * One of the case constants below, or -1 when the EXTRA value is absent, which matches none
     * and so takes the single-text sale order layout.
     */
    private int printCase;
    /**
     * Set from the GO_NEW_SO extra with a default of false; when true, back() opens
     * SaleOrderActivity before finishing.
     */
    private Boolean goNewSaleOrder = null;
    private StoreVisitBeanSaleOrder saleOrderBean;
    private SaleOrder currentSaleOrder;
    private ReceiptBean currentReceiptBean;
    private String companyName, companyLocation, companyTel, companyVAT;
    /**
     * hasToPrintReceiptsOnline routes confirmation through the sequence number request;
     * hasToUpdateSaleOrderBean makes onDestroy save the receipt; hasToConnect makes the next
     * PrintService reply start printing by itself.
     */
    private boolean hasToPrintReceiptsOnline, hasToUpdateSaleOrderBean, hasToConnect;
    /**
     * Gates only the sequence number receiver; the print-text receiver uses the static
     * AppHelper.isGettingData instead.
     */
    private boolean isGettingData = false;

    public static String GO_NEW_SO = "goNewSaleOrder";
    public static String EXTRA = "EXTRA";
    private static final int REQUEST_BLUETOOTH_CONNECT = 1;
    /**
     * RECEIPTS and HISTORY_RECEIPTS use the header/body/footer layout; the other cases use the
     * single txtPrintOut view.
     */
    public static int RECEIPTS = 1;
    public static int SALE_ORDER = 2;
    public static int HISTORY_SALE_ORDER = 3;
    public static int UPDATE_SALE_ORDER = 4;
    public static int HISTORY_RECEIPTS = 5;
    /**
     * Static result flag, reset to false on every onCreate.
     */
    public static Boolean successPrint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        AppHelper.displayScreen(activity);
        AppHelper.hideSoftKeyboard(activity);
        setContentView(R.layout.activity_print_out);
        // Both receivers are registered before getData starts PrintService, so its reply cannot
        // arrive unheard.
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_getByeArray, new IntentFilter("PrintService"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_getAutoGenerateSequenceNumberReceipt, new IntentFilter("AUTO_GENERATE_SEQUENCE_NUMBER"));

        // Stays up until the first PrintService reply; if no sale order exists, back() finishes at
        // once and onDestroy dismisses it.
        progressDialog = ProgressDialogView.showUncancelled(activity.getResources().getString(R.string.saving), activity);
        successPrint = false;
        getExtras();
        getData();
    }

    /**
     * Applies the text that PrintService built into AppPreferencesStatic, and prints it straight
     * away when a sequence number has just been assigned.
     */
    private final BroadcastReceiver finish_getByeArray = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while no request is pending are ignored; clearing the flag
            // first makes each request handled once.
            if (AppHelper.isGettingData) {
                AppHelper.isGettingData = false;
                // On a failed result the views keep their old text, but the dialog is still
                // dismissed and hasToConnect is still cleared.
                if (intent.getBooleanExtra("result", false)) {
                    if (printCase == RECEIPTS || printCase == HISTORY_RECEIPTS) {
                        txtHeaderPrintOut.setText(AppPreferencesStatic.getInstance(getApplicationContext()).getPrintHeaderText());
                        txtBodyPrintOut.setText(AppPreferencesStatic.getInstance(getApplicationContext()).getPrintBodyText());
                        txtFooterPrintOut.setText(AppPreferencesStatic.getInstance(getApplicationContext()).getPrintFooterText());
                    } else {
                        txtPrintOut.setText(AppPreferencesStatic.getInstance(getApplicationContext()).getPrintText());
                    }
                    // The text just changed, so the cached capture is dropped and connect()
                    // captures the view again.
                    printOutBitmap = null;
                    if(hasToConnect){
                        connect();
                    }
                }
                // Cleared even after failure, so a later reply never prints on its own.
                hasToConnect = false;
                ProgressDialogView.dismiss(progressDialog);
            }
        }
    };

    /**
     * Sets the static flag before starting the service so the receiver accepts the reply; the
     * company fields may be null when no company bean was found.
     */
    private void getByeArray() {
        AppHelper.isGettingData = true;
        Intent i = new Intent(activity, PrintService.class);
        i.putExtra("action", "PrintService");
        i.putExtra("printCase", printCase);
        i.putExtra("companyName", companyName);
        i.putExtra("companyLocation", companyLocation);
        i.putExtra("companyTel", companyTel);
        i.putExtra("companyVAT", companyVAT);
        startService(i);
    }

    private void getExtras() {
        Intent intent = getIntent();
        try {
            // A missing GO_NEW_SO gives false and a missing EXTRA gives -1.
            goNewSaleOrder = intent.getBooleanExtra(GO_NEW_SO, false);
            printCase = intent.getIntExtra(EXTRA, -1);
        } catch (Exception e) {
            Log.d("Exception", "Exception : " + e.getMessage());
        }
    }

    private void getData() {
        CompanyBean companyBean = DataModel.getInstance().getCompanyBean(activity);
        if (companyBean != null) {
            companyName = companyBean.getName();
            companyLocation = companyBean.getLocation();
            companyTel = companyBean.getTelephone();
            companyVAT = companyBean.getVatNumber();
        }
        // Both flags start false; only a successful sequence number reply sets them.
        hasToUpdateSaleOrderBean = false;
        hasToConnect = false;
        saleOrderBean = DataModel.getInstance().getCurrentSaleOrder(activity);
        // Without a current sale order there is nothing to print, and the else branch leaves the
        // screen.
        if (saleOrderBean != null) {
            currentSaleOrder = saleOrderBean.getPrintSaleOrder();
            currentReceiptBean = saleOrderBean.getPrintReceiptBean();
            // Online receipt printing applies only to receipt cases that have a receipt bean; for
            // example, SALE_ORDER with a receipt bean still gives false.
            if (currentReceiptBean != null) {
                if (printCase == RECEIPTS || printCase == HISTORY_RECEIPTS) {
                    hasToPrintReceiptsOnline = saleOrderBean.isHasToPrintReceiptsOnline();
                } else {
                    hasToPrintReceiptsOnline = false;
                }
            } else {
                hasToPrintReceiptsOnline = false;
            }
            // The views must exist before getByeArray, because its reply writes into them.
            initUI();
            getByeArray();
        } else {
            back();
        }
    }

    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.printOut));

        // This container is what connect() captures as the printed bitmap.
        linearPrintOut = findViewById(R.id.linearPrintOut);

        TextView txtCompanyName = findViewById(R.id.txtCompanyName);

        // When the company name is null or empty, the layout's own text is kept.
        if (companyName != null && !companyName.equals("")) {
            txtCompanyName.setText(companyName);
        }

        txtPrintOut = findViewById(R.id.txtPrintOut);
        txtPrintOut.setTypeface(Typefaces.get(activity, "fonts/fantasquesansmono-bold.otf"));
        txtPrintOut.setText("");

        txtHeaderPrintOut = findViewById(R.id.txtHeaderPrintOut);
        txtBodyPrintOut = findViewById(R.id.txtBodyPrintOut);
        txtFooterPrintOut = findViewById(R.id.txtFooterPrintOut);
        txtHeaderPrintOut.setTypeface(Typefaces.get(activity, "fonts/monaco.ttf"));
        txtBodyPrintOut.setTypeface(Typefaces.get(activity, "fonts/monaco.ttf"));
        txtFooterPrintOut.setTypeface(Typefaces.get(activity, "fonts/monaco.ttf"));
        txtHeaderPrintOut.setText("");
        txtBodyPrintOut.setText("");
        txtFooterPrintOut.setText("");
        // Exactly one of the two layouts is visible, chosen by the same receipt check that the
        // receiver uses to pick which texts to fill.
        if (printCase == RECEIPTS || printCase == HISTORY_RECEIPTS) {
            txtCompanyName.setTypeface(Typefaces.get(activity, "fonts/Anonymous_Pro.ttf"));
            txtPrintOut.setVisibility(View.GONE);
            txtHeaderPrintOut.setVisibility(View.VISIBLE);
            txtBodyPrintOut.setVisibility(View.VISIBLE);
            txtFooterPrintOut.setVisibility(View.VISIBLE);
        } else {
            txtCompanyName.setTypeface(Typefaces.get(activity, "fonts/fantasquesansmono-bold.otf"));
            txtPrintOut.setVisibility(View.VISIBLE);
            txtHeaderPrintOut.setVisibility(View.GONE);
            txtBodyPrintOut.setVisibility(View.GONE);
            txtFooterPrintOut.setVisibility(View.GONE);
        }

        LinearLayout linearEdit = findViewById(R.id.linearEdit);
        // Editing is offered for history sale orders, and for history receipts only when they are
        // not printed online; for example, HISTORY_RECEIPTS with hasToPrintReceiptsOnline true
        // hides it.
        if (printCase == HISTORY_SALE_ORDER || (printCase == HISTORY_RECEIPTS && !hasToPrintReceiptsOnline)) {
            linearEdit.setVisibility(View.VISIBLE);
        } else {
            linearEdit.setVisibility(View.GONE);
        }

        Button btnEdit = findViewById(R.id.btnEdit);
        btnEdit.setTypeface(AppHelper.getTypefaceMedium(activity));
        // Each branch copies the printed object into the sale order bean, opens its editor and
        // finishes this screen.
        btnEdit.setOnClickListener(v -> {
            if (printCase == HISTORY_SALE_ORDER) {
                go(currentSaleOrder);
            } else {
                if (printCase == HISTORY_RECEIPTS) {
                    go(currentReceiptBean);
                }
            }
        });

        Button btnPreviewPrint = findViewById(R.id.btnPreviewPrint);
        btnPreviewPrint.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnPreviewPrint.setOnClickListener(v -> {
            // If Bluetooth is off, the enable request is started, after BLUETOOTH_CONNECT is
            // requested where the platform needs it.
            if (PrintHelper.checkIfBluetoothDisable()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // From Android 12 (API S) the enable request needs BLUETOOTH_CONNECT; this tap
                // ends after requesting it, so the enable request starts only on a later tap once
                // it is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_BLUETOOTH_CONNECT);
                    return;
                }
                startActivity(enableBtIntent);
            } else {

                // A target device counts only if it has a non-null, non-empty address; otherwise
                // the device list opens so one can be chosen.
                if (PrintHelper.getTargetDevice(activity) != null && PrintHelper.getTargetDevice(activity).getAddress() != null && !PrintHelper.getTargetDevice(activity).getAddress().equals("")) {
                    ConfPrinting();
                } else {

                    goDevicesList(activity);
                }
            }
        });

        Button btnPrintPDC = findViewById(R.id.btnPrintPDC);
        btnPrintPDC.setTypeface(AppHelper.getTypefaceMedium(activity));
        // Opens the postdated check printout, always in the RECEIPTS case.
        btnPrintPDC.setOnClickListener(v -> {
            Intent i = new Intent(activity, PrintOutPDCActivity.class);
            i.putExtra(PrintOutActivity.EXTRA, RECEIPTS);
            startActivity(i);
        });

        // The receipt's postdated flag is a Boolean, so its null check comes before it is unboxed;
        // all four conditions must hold for the button to show.
        if ((printCase == RECEIPTS || printCase == HISTORY_RECEIPTS) && saleOrderBean.isPrintPostdatedCheck() && currentReceiptBean != null && currentReceiptBean.isIfExistPostdatedCheck() != null && currentReceiptBean.isIfExistPostdatedCheck()) {
            btnPrintPDC.setVisibility(View.VISIBLE);
        } else {
            btnPrintPDC.setVisibility(View.GONE);
        }

        Button btnSettings = findViewById(R.id.btnSettings);
        btnSettings.setTypeface(AppHelper.getTypefaceMedium(PrintOutActivity.this));
        btnSettings.setOnClickListener(v -> goDevicesList(activity));
    }

    private void go(SaleOrder saleOrder) {
        // The editor works on a fresh object built by SaleOrder.setNewSO, not on the printed one.
        saleOrderBean.setCurrentSaleOrder(SaleOrder.setNewSO(saleOrder));
        Intent i = new Intent(activity, EditSaleOrderActivity.class);
        i.putExtra("hideAddNewSaleOrder", true);
        startActivity(i);
        finish();
    }

    private void go(ReceiptBean currentReceiptBean) {
        // Same pattern as the sale order overload, using ReceiptBean.setNewReceiptBean and
        // EditReceiptActivity.
        saleOrderBean.setCurrentReceiptBean(ReceiptBean.setNewReceiptBean(currentReceiptBean));
        Intent i = new Intent(activity, EditReceiptActivity.class);
        startActivity(i);
        finish();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // Toolbar navigation uses the same back() path as the back key.
        toolbar.setNavigationOnClickListener(v -> back());
    }

    private void goDevicesList(Activity context) {
        PrintHelper.goDevicesList(context);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request code; with Bluetooth on and a target device with an address set,
        // the confirmation dialog opens directly, and otherwise nothing further happens.
        if (PrintHelper.checkIfBluetoothDisable()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                // Without the permission on API S and above, no enable request is started here.
                return;
            }
            startActivity(enableBtIntent);
        } else {
            if (PrintHelper.getTargetDevice(activity) != null && PrintHelper.getTargetDevice(activity).getAddress() != null && !PrintHelper.getTargetDevice(activity).getAddress().equals("")) {
                ConfPrinting();
            }
        }
    }

    private void back() {
        // goNewSaleOrder is unboxed here; getExtras always assigns it from getBooleanExtra before
        // this can run.
        if (goNewSaleOrder) {
            startActivity(new Intent(activity, SaleOrderActivity.class));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Required by the parent; this screen does nothing when a schedule update finishes or stops.
     */
    @Override
    public void finishUpdatingData() {

    }

    @Override
    public void stopUpdatingData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Language is reapplied on every resume, including the return from the device list or
        // Bluetooth prompt.
        LanguageHelper.changeLang(activity, AppHelper.getAppLanguage(activity));
    }

    /**
     * Only onRightButtonClicked starts printing; onRightCenterButtonClicked just closes the
     * dialog, and the other callbacks are left empty.
     */
    private void ConfPrinting() {
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.confPrinting), null, null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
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
                // Receipts printed online first need a server sequence number; everything else
                // prints the current preview as it stands.
                if (hasToPrintReceiptsOnline) {
                    getConfPrintingReceipt();
                } else {
                    connect();
                }
                dialog.dismiss();
            }
        }, true);
    }

    /**
     * The view is captured to a bitmap once and then reused until the print text is rebuilt, which
     * clears the captured bitmap.
     */
    private void connect() {
        if (printOutBitmap == null) {
            printOutBitmap = AppHelper.getBitmapFromView(activity, linearPrintOut);
        }
        // A failed capture leaves the bitmap null, and then nothing is sent to the printer.
        if (printOutBitmap != null) {
            PrintHelper.connect(activity, printOutBitmap, null, null, false);
        }
    }

    /**
     * Sends the current receipt as JSON to GetAutoGenerateSequenceNumberService; the reply comes
     * back through finish_getAutoGenerateSequenceNumberReceipt.
     */
    private void getConfPrintingReceipt() {

        String params = null;
        ObjectMapper objectMapper = AppHelper.getObjectMapper();
        try {
            params = objectMapper.writeValueAsString(currentReceiptBean);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        // Without a network only a toast is shown, and isGettingData stays false.
        if (AppHelper.isNetworkAvailable(activity)) {
            isGettingData = true;
            // The cancel callback acts only while the dialog is showing and a reply is still
            // awaited; it reads intent_confPrintingReceiptService at cancel time, after it is
            // assigned below.
            progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.gettingPermissionPrintingReceipt), false, () -> {
                if (progressDialog != null && progressDialog.isShowing() && isGettingData) {
                    AppHelper.ConfLStopGettingData(activity, intent_confPrintingReceiptService, progressDialog);
                }
            });
            intent_confPrintingReceiptService = new Intent(activity, GetAutoGenerateSequenceNumberService.class);
            intent_confPrintingReceiptService.putExtra("params", params);
            startService(intent_confPrintingReceiptService);
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " " + activity.getResources().getString(R.string.CheckYourConnection) + activity.getResources().getString(R.string.TryAgain), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {
        // After a successful re-login, getDataSet from the parent runs.
        getDataSet();
    }

    /**
     * Handles the sequence number reply: it prints directly, assigns the number and rebuilds the
     * text, or reports an error.
     */
    private final BroadcastReceiver finish_getAutoGenerateSequenceNumberReceipt = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Replies that arrive after the wait was cancelled, or that were never asked for, are
            // dropped.
            if (isGettingData) {
                isGettingData = false;
                boolean result = intent.getBooleanExtra("result", false);
                boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                String msg = intent.getStringExtra("msg");
                String response = intent.getStringExtra("response");
                // Dismissed before branching, because the success path may open a new dialog.
                ProgressDialogView.dismiss(progressDialog);
                if (result) {
                    ObjectMapper objectMapper = AppHelper.getObjectMapper();
                    try {
                        AutoGenerateSequenceNumberResponse autoGenerateSequenceNumberResponse = objectMapper.readValue(response, AutoGenerateSequenceNumberResponse.class);
                        if (autoGenerateSequenceNumberResponse != null && autoGenerateSequenceNumberResponse.getData() != null) {
                            // The reply is used only if it concerns the receipt on screen; a
                            // different number does nothing at all.
                            if (autoGenerateSequenceNumberResponse.getData().getNumber().equals(currentReceiptBean.getNumber())) {
                                // When the server auto-generates sequences, the new number is
                                // stored and the text is rebuilt, so the printout carries it;
                                // finish_getByeArray then prints because hasToConnect is true.
                                if (autoGenerateSequenceNumberResponse.getData().isAutoGenerateSequence()) {
                                    if (autoGenerateSequenceNumberResponse.getData().getSequenceNumber() != null) {
                                        currentReceiptBean.setSequenceNumber(autoGenerateSequenceNumberResponse.getData().getSequenceNumber());
                                        hasToUpdateSaleOrderBean = true;
                                        hasToConnect = true;
                                        progressDialog = ProgressDialogView.showUncancelled(activity.getResources().getString(R.string.saving), activity);
                                        getByeArray();
                                    } else {
                                        AppHelper.popupHelper(activity, activity.getResources().getString(R.string.errorGeneratedSequenceNumber));
                                    }
                                } else {
                                    // Without auto-generation the existing preview is printed
                                    // unchanged.
                                    connect();
                                }
                            }
                        } else {
                            AppHelper.popupHelper(activity, msg);
                        }
                    } catch (Exception e) {
                        msg = e.getMessage();
                        LogsObject logsObject = new LogsObject("finish_getAutoGenerateSequenceNumberReceipt Exception", e.getMessage());
                        new ApiLogs(logsObject);
                        AppHelper.popupHelper(activity, msg);
                    }
                } else if (invalidToken) {
                    // An expired or invalid token opens the re-login dialog, which later calls
                    // reLoginSuccess.
                    ReLoginDialog.getInstance().popupReLogin(activity);
                } else {
                    AppHelper.popupHelper(activity, msg);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the four texts that PrintService stored, so the next printout starts from none.
        AppPreferencesStatic.getInstance(getApplicationContext()).setPrintText(null);
        AppPreferencesStatic.getInstance(getApplicationContext()).setPrintHeaderText(null);
        AppPreferencesStatic.getInstance(getApplicationContext()).setPrintBodyText(null);
        AppPreferencesStatic.getInstance(getApplicationContext()).setPrintFooterText(null);
        ProgressDialogView.dismiss(progressDialog);
        // The static flag is shared beyond this screen, so it is reset here rather than left
        // pending.
        AppHelper.isGettingData = false;
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_getByeArray);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_getAutoGenerateSequenceNumberReceipt);

        // Only a receipt that received a sequence number is saved; it goes into receiptsMap under
        // its number, replacing any entry with that number, and a new LinkedHashMap is made if
        // none exists.
        if (hasToUpdateSaleOrderBean && currentReceiptBean != null) {
            Map<String, ReceiptBean> receiptsMap;
            receiptsMap = saleOrderBean.getReceiptsMap();
            if (receiptsMap == null) {
                receiptsMap = new LinkedHashMap<>();
            }
            receiptsMap.put(currentReceiptBean.getNumber(), currentReceiptBean);
            saleOrderBean.setReceiptsMap(receiptsMap);
            UpdateData.updateSaleOrderVisitBean(saleOrderBean);
        }
    }
}
