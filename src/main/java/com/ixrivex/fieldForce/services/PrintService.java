/*
 * Builds the printable text of the current sale order or receipt on a background thread and hands
 * it on through shared preferences and a local broadcast. onStartCommand reads the print case and
 * company details from the start intent and picks one of the two string builders. It stores the
 * result with setPrintText and then calls setListener, which broadcasts the requested action once.
 * Both string builders read the current StoreVisitBeanSaleOrder from DataModel and assemble
 * header, body and footer through PrintTextHelper. The byte-list builders make the same sections
 * with PrintTextHelper's byte producers and store nothing.
 */
package com.ixrivex.fieldForce.services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.print.PrintOutActivity;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSaleOrder;
import com.ixrivex.fieldForce.objects.saleOrder.BanksObj;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.objects.saleOrder.PaymentObj;
import com.ixrivex.fieldForce.objects.saleOrder.receipt.ReceiptBean;
import com.ixrivex.fieldForce.objects.saleOrder.saleOrder.SaleOrder;
import com.ixrivex.fieldForce.printer.PrintTextHelper;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppPreferencesStatic;
import com.ixrivex.fieldForce.utilities.CurrencyHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PrintService extends Service {
    private static final String TAG = "PrintService";
    /**
     * Assigned at the start of the worker thread in onStartCommand, before the normal path reaches
     * setListener.
     */
    private LocalBroadcastManager broadcaster;
    /**
     * Static, so it is shared by every instance and readable through isRunning() without a
     * reference to the service. It is set true when a start command arrives and cleared by the
     * first broadcast, by a null intent or by onDestroy.
     */
    private static boolean isRunning;
    private ServerDataProvider serverDataProvider;

    /**
     * Broadcasts action with a boolean "result" extra only while isRunning is true, and clears the
     * flag first. A run therefore produces at most one broadcast even if setListener is reached
     * twice, and nothing is sent once onDestroy has cleared the flag.
     */
    private void setListener(boolean val, String action) {
        if (isRunning()) {
            isRunning = false;
            Intent mIntent = new Intent();
            mIntent.setAction(action);
            mIntent.putExtra("result", val);
            broadcaster.sendBroadcast(mIntent);
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means the service can only be started, not bound; callers reach it
        // through the start intent and hear back through the local broadcast.
        return null;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.d(TAG, "onStart");
        // Set before the thread starts, so the check inside run sees true unless onDestroy clears
        // it first.
        isRunning = true;
        if (intent != null) {
            // Building the text touches the data model and the resources, so it runs off the main
            // thread. The thread ends by stopping the service on both the success path and the
            // exception path.
            Thread t = new Thread() {
                public void run() {
                    try {
                        broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());
                        if (isRunning()) {
                            Bundle b = intent.getExtras();
                            // If the intent carries no extras, no text is stored and no broadcast
                            // is sent; the service just stops.
                            if (null != b) {
                                String action = b.getString("action");
                                // getInt returns 0 when the "printCase" extra is missing.
                                int printCase = b.getInt("printCase");
                                String companyName = b.getString("companyName");
                                String companyLocation = b.getString("companyLocation");
                                String companyTel = b.getString("companyTel");
                                String companyVAT = b.getString("companyVAT");
                                String printText;
                                Log.d("printCase", "printCase : " + printCase);
                                Log.d("companyName", "companyName : " + companyName);
                                Log.d("companyLocation", "companyLocation : " + companyLocation);
                                Log.d("companyTel", "companyTel : " + companyTel);
                                Log.d("companyVAT", "companyVAT : " + companyVAT);
                                // receipts without company details are printed as post-dated cheque receipts
                                if ((printCase == PrintOutActivity.RECEIPTS
                                        || printCase == PrintOutActivity.HISTORY_RECEIPTS)
                                        && companyName == null) {
                                    printText = PS_Receipt(printCase);
                                } else {
                                    // Every other case uses the full builder, including sale
                                    // orders and receipts that do carry a company name.
                                    // companyName itself is not passed on; only location,
                                    // telephone and VAT are.
                                    printText = PS_Receipt(companyLocation, companyTel, companyVAT, printCase);
                                }
                                // The text is saved before the broadcast, so a receiver reacting
                                // to the broadcast can read the stored value straight away.
                                AppPreferencesStatic.getInstance(getApplicationContext()).setPrintText(printText);
                                setListener(true, action);
                            }
                        }
                        Log.d(TAG, "finish");
                        // stopSelf without a start id stops the service even if another start
                        // command arrived in the meantime.
                        stopSelf();
                    } catch (Exception ex) {
                        Log.d("Service Exception", "Service Exception");
                        // Reports failure through setListener, whose flag check still limits the
                        // run to one broadcast.
                        setListener(false, "");
                        stopSelf();
                    }
                }
            };
            t.start();
        } else {
            Log.d("intent = null", "intent = null");
            // With no intent there is nothing to build, so the flag is cleared and the service
            // stops without broadcasting.
            isRunning = false;
            stopSelf();
        }

        // With START_NOT_STICKY, if the process is killed the system does not recreate the service
        // until a new start intent is sent, so an interrupted print job is dropped.
        return START_NOT_STICKY;
    }

    /**
     * Appends PrintTextHelper's byte producers into one list in header, body, footer order:
     * PSHeader, then PSItems and PSAmount or PSPaymentType, then PSFooter. Unlike the string
     * builder it passes companyName to the header and uses only the receipt number, never the
     * sequence number. It always ends with PSFooter and stores nothing in preferences. It returns
     * an empty list when there is no current sale order or any step throws.
     */
    public ArrayList<Byte> PSReceipt(String companyName, String companyLocation, String companyTel, String companyVAT, int printCase) {
        ArrayList<Byte> data;
        // The current sale order holds the sale order or receipt to print, together with the
        // currency and bank lists used to format it.
        StoreVisitBeanSaleOrder currentSaleOrder = DataModel.getInstance()
                .getCurrentSaleOrder(getApplicationContext());
        if (currentSaleOrder != null) {
            SaleOrder printSaleOrder = currentSaleOrder.getPrintSaleOrder();
            ReceiptBean printReceiptBean = currentSaleOrder.getPrintReceiptBean();
            List<CurrenciesObj> currenciesList = currentSaleOrder.getCurrenciesList();
            // Null lookup lists are replaced with empty ones, so PrintTextHelper always receives a
            // list.
            if (currenciesList == null)
                currenciesList = new ArrayList<>();
            List<BanksObj> bankList = currentSaleOrder.getBankList();
            if (bankList == null)
                bankList = new ArrayList<>();
            try {
                ArrayList<Byte> info = new ArrayList<>();
                ArrayList<Byte> header = new ArrayList<>();
                // The header depends on both the print case and which document is present. A
                // sale-order case with no print sale order, or a receipt case with no receipt,
                // leaves the header empty, while the footer is still appended.
                if (printSaleOrder != null
                        && (printCase == PrintOutActivity.SALE_ORDER
                        || printCase == PrintOutActivity.HISTORY_SALE_ORDER
                        || printCase == PrintOutActivity.UPDATE_SALE_ORDER)) {
                    header = new ArrayList<>(PrintTextHelper.PSHeader(getApplicationContext(),
                            companyName,
                            companyLocation,
                            companyTel,
                            companyVAT,
                            getApplicationContext().getResources().getString(R.string.PSaleOrder),
                            printSaleOrder.getNumber(),
                            currentSaleOrder.getDisplayBranchName(getApplicationContext()),
                            printSaleOrder.getDate()));
                } else if (printReceiptBean != null
                        && (printCase == PrintOutActivity.RECEIPTS
                        || printCase == PrintOutActivity.HISTORY_RECEIPTS)) {
                    // A null receipt number becomes an empty string, so the header never receives
                    // null here.
                    String printReceiptNo = "";
                    if (printReceiptBean.getNumber() != null)
                        printReceiptNo = printReceiptBean.getNumber();
                    header = new ArrayList<>(PrintTextHelper.PSHeader(getApplicationContext(),
                            companyName,
                            companyLocation,
                            companyTel,
                            companyVAT,
                            getApplicationContext().getResources().getString(R.string.PReceipt),
                            printReceiptNo,
                            currentSaleOrder.getDisplayBranchName(getApplicationContext()),
                            printReceiptBean.getDate()));
                }
                info.addAll(header);
                if (printSaleOrder != null
                        && (printCase == PrintOutActivity.SALE_ORDER
                        || printCase == PrintOutActivity.HISTORY_SALE_ORDER
                        || printCase == PrintOutActivity.UPDATE_SALE_ORDER)) {
                    ArrayList<Byte> items = new ArrayList<>(PrintTextHelper.PSItems(getApplicationContext(),
                            currenciesList,
                            printSaleOrder.getItems()));

                    String totalAmount;
                    // Prefers the total amount and falls back to the net amount when the total is
                    // null. Either one is formatted with the order currency's decimal points and
                    // followed by a space and the currency symbol. For example, with a null total
                    // and a net amount of 80, the printed total is the formatted 80 plus the
                    // symbol.
                    if (printSaleOrder.getTotalAmount() != null)
                        totalAmount = CurrencyHelper.setDecimalFormat(printSaleOrder.getTotalAmount(), printSaleOrder.getCurrencyAmount().getDecimalPoints()) + " " + printSaleOrder.getCurrencyAmount().getSymbol();
                    else
                        totalAmount = CurrencyHelper.setDecimalFormat(printSaleOrder.getNetAmount(), printSaleOrder.getCurrencyAmount().getDecimalPoints()) + " " + printSaleOrder.getCurrencyAmount().getSymbol();
                    String discountAmount = null;
                    // A discount line is produced only for a discount strictly above zero; a null,
                    // zero or negative discount leaves discountAmount null when it is passed to
                    // PSAmount.
                    if (printSaleOrder.getDiscountAmount() != null && printSaleOrder.getDiscountAmount().compareTo(BigDecimal.ZERO) > 0)
                        discountAmount = CurrencyHelper.setDecimalFormat(printSaleOrder.getDiscountAmount(), printSaleOrder.getCurrencyAmount().getDecimalPoints()) + " " + printSaleOrder.getCurrencyAmount().getSymbol();
                    // The percentage is passed through unchecked and may be null.
                    BigDecimal discountPercentage = printSaleOrder.getDiscountPercentage();
                    ArrayList<Byte> amounts = new ArrayList<>(PrintTextHelper.PSAmount(getApplicationContext(),
                            totalAmount,
                            discountAmount,
                            discountPercentage));
                    info.addAll(items);
                    info.addAll(amounts);
                } else if (printReceiptBean != null
                        && (printCase == PrintOutActivity.RECEIPTS
                        || printCase == PrintOutActivity.HISTORY_RECEIPTS)) {
                    List<PaymentObj> paymentObjList = printReceiptBean.getPayements();
                    // A receipt with a null or empty payment list gets only a header and a footer.
                    if (paymentObjList != null && paymentObjList.size() > 0) {
                        ArrayList<Byte> paymentType = new ArrayList<>(PrintTextHelper.PSPaymentType(getApplicationContext(),
                                paymentObjList,
                                currenciesList,
                                bankList,
                                currentSaleOrder.isPrintPostdatedCheck(),
                                currentSaleOrder.getDaysBeforePost()));
                        info.addAll(paymentType);
                    }
                }
                ArrayList<Byte> footer = new ArrayList<>(PrintTextHelper.PSFooter(getApplicationContext()));
                info.addAll(footer);
                data = info;
            } catch (Exception ex) {
                data = new ArrayList<>();
            }
        } else {
            data = new ArrayList<>();
        }
        return data;
    }

    /**
     * Builds the printable text for a sale order or a receipt and returns it joined as header,
     * body and footer. For a sale order the body is items plus amounts; for a receipt it is the
     * payment lines. The footer is PS_SaleOrderFooter for sale orders and PS_ReceiptFooter in
     * every other case. The three parts are also stored separately in AppPreferencesStatic. It
     * returns an empty string when there is no current sale order or when a build step throws
     * before the parts are written.
     */
    public String PS_Receipt(String companyLocation, String companyTel, String companyVAT, int printCase) {
        String data;
        StoreVisitBeanSaleOrder currentSaleOrder = DataModel.getInstance()
                .getCurrentSaleOrder(getApplicationContext());
        if (currentSaleOrder != null) {
            SaleOrder printSaleOrder = currentSaleOrder.getPrintSaleOrder();
            ReceiptBean printReceiptBean = currentSaleOrder.getPrintReceiptBean();
            List<CurrenciesObj> currenciesList = currentSaleOrder.getCurrenciesList();
            if (currenciesList == null)
                currenciesList = new ArrayList<>();
            List<BanksObj> bankList = currentSaleOrder.getBankList();
            if (bankList == null)
                bankList = new ArrayList<>();
            try {
                String header = "";
                String info = "";
                String footer = "";
                if (printSaleOrder != null
                        && (printCase == PrintOutActivity.SALE_ORDER
                        || printCase == PrintOutActivity.HISTORY_SALE_ORDER
                        || printCase == PrintOutActivity.UPDATE_SALE_ORDER)) {
                    header = PrintTextHelper.PS_SaleOrderHeader(getApplicationContext(),
                            companyLocation,
                            companyTel,
                            companyVAT,
                            getApplicationContext().getResources().getString(R.string.PSaleOrder),
                            printSaleOrder.getNumber(),
                            currentSaleOrder.getDisplayBranchName(getApplicationContext()),
                            printSaleOrder.getDate());
                } else if (printReceiptBean != null
                        && (printCase == PrintOutActivity.RECEIPTS
                        || printCase == PrintOutActivity.HISTORY_RECEIPTS)) {
                    String printReceiptNo = "";
                    // The receipt number prefers the sequence number, turned into text, over the
                    // plain number, and stays empty if both are null. For example, a sequence
                    // number of 15 with number "R-9" prints "15".
                    if (printReceiptBean.getSequenceNumber() != null)
                        printReceiptNo = printReceiptBean.getSequenceNumber() + "";
                    else if (printReceiptBean.getNumber() != null)
                        printReceiptNo = printReceiptBean.getNumber();
                    header = PrintTextHelper.PS_ReceiptHeader(getApplicationContext(),
                            companyLocation,
                            companyTel,
                            companyVAT,
                            getApplicationContext().getResources().getString(R.string.PReceipt),
                            printReceiptNo,
                            currentSaleOrder.getDisplayBranchName(getApplicationContext()),
                            printReceiptBean.getDate());
                }
                // This repeats the header's case test, so the header and the body always come from
                // the same document.
                if (printSaleOrder != null
                        && (printCase == PrintOutActivity.SALE_ORDER
                        || printCase == PrintOutActivity.HISTORY_SALE_ORDER
                        || printCase == PrintOutActivity.UPDATE_SALE_ORDER)) {
                    String items = PrintTextHelper.PS_Items(getApplicationContext(),
                            currenciesList,
                            printSaleOrder.getItems());

                    String totalAmount;
                    if (printSaleOrder.getTotalAmount() != null)
                        totalAmount = CurrencyHelper.setDecimalFormat(printSaleOrder.getTotalAmount(), printSaleOrder.getCurrencyAmount().getDecimalPoints()) + " " + printSaleOrder.getCurrencyAmount().getSymbol();
                    else
                        totalAmount = CurrencyHelper.setDecimalFormat(printSaleOrder.getNetAmount(), printSaleOrder.getCurrencyAmount().getDecimalPoints()) + " " + printSaleOrder.getCurrencyAmount().getSymbol();
                    String discountAmount = null;
                    if (printSaleOrder.getDiscountAmount() != null && printSaleOrder.getDiscountAmount().compareTo(BigDecimal.ZERO) > 0)
                        discountAmount = CurrencyHelper.setDecimalFormat(printSaleOrder.getDiscountAmount(), printSaleOrder.getCurrencyAmount().getDecimalPoints()) + " " + printSaleOrder.getCurrencyAmount().getSymbol();
                    BigDecimal discountPercentage = printSaleOrder.getDiscountPercentage();
                    String amounts = PrintTextHelper.PS_Amount(getApplicationContext(),
                            totalAmount,
                            discountAmount,
                            discountPercentage);
                    // The items come before the amounts in the body.
                    info = items + amounts;
                } else if (printReceiptBean != null
                        && (printCase == PrintOutActivity.RECEIPTS
                        || printCase == PrintOutActivity.HISTORY_RECEIPTS)) {
                    List<PaymentObj> paymentObjList = printReceiptBean.getPayements();
                    // A null or empty payment list leaves the receipt body empty.
                    if (paymentObjList != null && paymentObjList.size() > 0) {
                        String paymentType = PrintTextHelper.PS_PaymentType(getApplicationContext(),
                                paymentObjList,
                                currenciesList,
                                bankList,
                                currentSaleOrder.isPrintPostdatedCheck(),
                                currentSaleOrder.getDaysBeforePost());
                        info = info + paymentType;
                    }
                }
                if (printSaleOrder != null
                        && (printCase == PrintOutActivity.SALE_ORDER
                        || printCase == PrintOutActivity.HISTORY_SALE_ORDER
                        || printCase == PrintOutActivity.UPDATE_SALE_ORDER)) {
                    footer = PrintTextHelper.PS_SaleOrderFooter(getApplicationContext());
                } else {
                    footer = PrintTextHelper.PS_ReceiptFooter(getApplicationContext());
                }
                // The three parts are written only after all of them have been built, in addition
                // to the joined string returned below.
                AppPreferencesStatic.getInstance(getApplicationContext()).setPrintHeaderText(header);
                AppPreferencesStatic.getInstance(getApplicationContext()).setPrintBodyText(info);
                AppPreferencesStatic.getInstance(getApplicationContext()).setPrintFooterText(footer);
                data = (header + info + footer);
            } catch (Exception ex) {
                data = "";
            }
        } else {
            data = "";
        }
        return data;
    }

    /**
     * Byte-list form of the post-dated cheque receipt. It builds a header without company details,
     * payment lines from PS_PDC using the days-before-post setting, and then PSFooter. A
     * non-receipt print case or a missing receipt yields only the footer. A missing sale order or
     * any exception yields an empty list.
     */
    public ArrayList<Byte> PSReceipt(int printCase) {
        ArrayList<Byte> data;
        StoreVisitBeanSaleOrder currentSaleOrder = DataModel.getInstance().getCurrentSaleOrder(getApplicationContext());
        if (currentSaleOrder != null) {
            ReceiptBean printReceiptBean = currentSaleOrder.getPrintReceiptBean();
            List<CurrenciesObj> currenciesList = currentSaleOrder.getCurrenciesList();
            if (currenciesList == null)
                currenciesList = new ArrayList<>();
            List<BanksObj> bankList = currentSaleOrder.getBankList();
            if (bankList == null)
                bankList = new ArrayList<>();
            try {
                ArrayList<Byte> info = new ArrayList<>();
                ArrayList<Byte> header = new ArrayList<>();
                if (printReceiptBean != null) {
                    if (printCase == PrintOutActivity.RECEIPTS
                            || printCase == PrintOutActivity.HISTORY_RECEIPTS) {
                        header = new ArrayList<>(PrintTextHelper.PSHeader(getApplicationContext(),
                                null,
                                null,
                                null,
                                null,
                                getApplicationContext().getResources().getString(R.string.PReceipt),
                                printReceiptBean.getNumber(),
                                currentSaleOrder.getDisplayBranchName(getApplicationContext()),
                                printReceiptBean.getDate()));
                    }
                }
                info.addAll(header);
                if (printReceiptBean != null) {
                    if (printCase == PrintOutActivity.RECEIPTS
                            || printCase == PrintOutActivity.HISTORY_RECEIPTS) {
                        List<PaymentObj> paymentObjList = printReceiptBean.getPayements();
                        if (paymentObjList != null && paymentObjList.size() > 0) {
                            ArrayList<Byte> paymentType = new ArrayList<>(PrintTextHelper.PS_PDC(getApplicationContext(),
                                    paymentObjList,
                                    currenciesList,
                                    bankList,
                                    currentSaleOrder.getDaysBeforePost()));
                            info.addAll(paymentType);
                        }
                    }
                }
                ArrayList<Byte> footer = new ArrayList<>(PrintTextHelper.PSFooter(getApplicationContext()));
                info.addAll(footer);
                data = info;
            } catch (Exception ex) {
                data = new ArrayList<>();
            }
        } else {
            data = new ArrayList<>();
        }
        return data;
    }

    /**
     * Used by onStartCommand when a receipt case arrives without a company name. The header is
     * PS_ReceiptHeader with null location, telephone and VAT and the receipt number as it is,
     * which may be null; no sequence number is used. The body is PS__PDC payment lines, and the
     * footer is always PS_ReceiptFooter. Like the full builder, it stores the three parts in
     * AppPreferencesStatic and returns them joined. It returns an empty string when there is no
     * sale order or a step throws.
     */
    public String PS_Receipt(int printCase) {
        String data;
        StoreVisitBeanSaleOrder currentSaleOrder = DataModel.getInstance().getCurrentSaleOrder(getApplicationContext());
        if (currentSaleOrder != null) {
            ReceiptBean printReceiptBean = currentSaleOrder.getPrintReceiptBean();
            List<CurrenciesObj> currenciesList = currentSaleOrder.getCurrenciesList();
            if (currenciesList == null)
                currenciesList = new ArrayList<>();
            List<BanksObj> bankList = currentSaleOrder.getBankList();
            if (bankList == null)
                bankList = new ArrayList<>();
            try {
                String header = "";
                String info = "";
                String footer = "";

                // A missing receipt or a non-receipt print case leaves both header and body empty,
                // so only the receipt footer is produced.
                if (printReceiptBean != null) {
                    if (printCase == PrintOutActivity.RECEIPTS
                            || printCase == PrintOutActivity.HISTORY_RECEIPTS) {
                        header = PrintTextHelper.PS_ReceiptHeader(getApplicationContext(),
                                null,
                                null,
                                null,
                                getApplicationContext().getResources().getString(R.string.PReceipt),
                                printReceiptBean.getNumber(),
                                currentSaleOrder.getDisplayBranchName(getApplicationContext()),
                                printReceiptBean.getDate());
                    }
                }
                if (printReceiptBean != null) {
                    if (printCase == PrintOutActivity.RECEIPTS
                            || printCase == PrintOutActivity.HISTORY_RECEIPTS) {
                        List<PaymentObj> paymentObjList = printReceiptBean.getPayements();
                        if (paymentObjList != null && paymentObjList.size() > 0) {
                            String paymentType = PrintTextHelper.PS__PDC(getApplicationContext(),
                                    paymentObjList,
                                    currenciesList,
                                    bankList,
                                    currentSaleOrder.getDaysBeforePost());
                            info = info + paymentType;
                        }
                    }
                }
                footer = PrintTextHelper.PS_ReceiptFooter(getApplicationContext());
                AppPreferencesStatic.getInstance(getApplicationContext()).setPrintHeaderText(header);
                AppPreferencesStatic.getInstance(getApplicationContext()).setPrintBodyText(info);
                AppPreferencesStatic.getInstance(getApplicationContext()).setPrintFooterText(footer);
                data = (header + info + footer);
            } catch (Exception ex) {
                data = "";
            }
        } else {
            data = "";
        }
        return data;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Clearing the static flag stops a worker that is still running from broadcasting after
        // the service is gone, since setListener checks the flag.
        isRunning = false;
        if (serverDataProvider != null) {
            serverDataProvider.setConn(null);
            serverDataProvider = null;
        }
        stopSelf();
    }

    /**
     * Lets other components check whether a print job started by this service has not yet reported
     * its result.
     */
    public static boolean isRunning() {
        return isRunning;
    }
}
