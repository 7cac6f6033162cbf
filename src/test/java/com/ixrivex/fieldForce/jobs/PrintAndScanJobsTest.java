package com.ixrivex.fieldForce.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.print.PrintOutActivity;
import com.ixrivex.fieldForce.activities.saleOrder.AddItemActivity;
import com.ixrivex.fieldForce.activities.saleOrder.SaleOrderActivity;
import com.ixrivex.fieldForce.objects.database.BluetoothDeviceDB;
import com.ixrivex.fieldForce.printer.BTDeviceList;
import com.ixrivex.fieldForce.printer.PrintHelper;
import com.ixrivex.fieldForce.testing.AppDriver;
import com.ixrivex.fieldForce.testing.SalesOrderSteps;
import com.ixrivex.fieldForce.testing.VisitSteps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import fieldforce.stubs.gms.ShadowGmsBarcodeScanning;

/** J78, J145 (Bluetooth printer and printing) and J142 (scanning a barcode into a module). */
@RunWith(RobolectricTestRunner.class)
public class PrintAndScanJobsTest {

    private static final String PRINTER = "00:11:22:33:44:55";

    @Rule
    public final AppDriver driver = new AppDriver();

    private final SalesOrderSteps steps = new SalesOrderSteps(driver);

    /** The device's Bluetooth is on and paired with one printer. */
    private static void pairedPrinter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance(PRINTER);
        shadowOf(printer).setName("PR3 printer");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
    }

    /** On the printer list: the device agrees to turn Bluetooth on, the paired printer is listed, the user taps it. */
    private void tapPairedPrinter(BTDeviceList list) {
        shadowOf(list).callOnActivityResult(4096, Activity.RESULT_OK, null);
        driver.run(300);
        RecyclerView devices = list.findViewById(R.id.recycler_view);
        VisitSteps.layout(devices);
        assertEquals(1, devices.getChildCount());
        driver.tap(devices.getChildAt(0).findViewById(R.id.txtText));
        driver.run(300);
    }

    /** J145: from the printout's Settings the salesman picks a large font and the paired printer; both are kept. */
    @Test
    public void chosenPrinterAndFontAreStored() {
        pairedPrinter();
        PrintOutActivity print = steps.createOrder("Beverages", 1);
        driver.click("btnSettings");
        BTDeviceList list = driver.waitFor(BTDeviceList.class, 5_000);
        driver.tap(list.findViewById(R.id.spinnerFonts));
        VisitSteps.pick((Spinner) list.findViewById(R.id.spinnerFonts), 2); // Large
        tapPairedPrinter(list);
        assertTrue(list.isFinishing());
        BluetoothDeviceDB stored = PrintHelper.getTargetDevice(print);
        assertEquals(PRINTER, stored.getAddress());
        assertEquals(Integer.valueOf(3), stored.getFontSize());
    }

    /** J145 (BTDeviceList): back on the printer list after the home screen, a printer found nearby is listed. */
    @Test
    public void printerFoundAfterComingBackToTheListIsListed() {
        pairedPrinter();
        steps.createOrder("Beverages", 1);
        driver.click("btnSettings");
        BTDeviceList list = driver.waitFor(BTDeviceList.class, 5_000);
        shadowOf(list).callOnActivityResult(4096, Activity.RESULT_OK, null);
        driver.home();
        driver.reopen();
        BluetoothDevice found = ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB");
        shadowOf(found).setName("Nearby printer");
        list.getApplicationContext().sendBroadcast(new android.content.Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        driver.run(300);
        RecyclerView devices = list.findViewById(R.id.recycler_view);
        VisitSteps.layout(devices);
        assertEquals(2, devices.getChildCount());
        assertTrue(driver.screenText(), driver.screenText().contains("Nearby printer"));
    }

    /** J78: Preview with no printer chosen opens the printer list; once one is picked the order prints on it. */
    @Test
    public void saleOrderPrintsOnThePrinterPickedAtPreview() throws Exception {
        File out = File.createTempFile("printer", ".txt");
        System.setProperty(honeywell.connection.ConnectionBase.OUTPUT_PROPERTY, out.getPath());
        try {
            pairedPrinter();
            PrintOutActivity print = steps.createOrder("Beverages", 2);
            driver.click("btnPreviewPrint");
            BTDeviceList list = driver.waitFor(BTDeviceList.class, 5_000);
            tapPairedPrinter(list);
            steps.settle();
            shadowOf(print).callOnActivityResult(BTDeviceList.REQUEST_CONNECT_BT, Activity.RESULT_OK, null);
            driver.run(300);
            steps.dialogButton(R.id.btnRight); // "yes", print
            assertTrue(driver.runUntil(() -> Boolean.TRUE.equals(PrintOutActivity.successPrint), 20_000));
            byte[] printed = Files.readAllBytes(out.toPath());
            assertTrue(printed.length > 100);
            assertTrue(new String(printed, 0, 3, StandardCharsets.US_ASCII).startsWith("P4\n"));
        } finally {
            System.clearProperty(honeywell.connection.ConnectionBase.OUTPUT_PROPERTY);
            out.delete();
        }
    }

    /**
     * J142: with Google's code scanner chosen, a product's barcode scanned in Add item puts it in the sale order;
     * a second code scanned while the list is still searched for the first adds its own product with quantity 1
     * and leaves the first one's quantity as typed.
     */
    @Test
    public void scannedBarcodeAddsTheProductToTheSaleOrder() {
        steps.startVisitScanningWith("Google");
        steps.open("Sale Order", SaleOrderActivity.class);
        driver.click("addItem_button");
        AddItemActivity add = driver.waitFor(AddItemActivity.class, 5_000);
        driver.run(300);
        ShadowGmsBarcodeScanning.scanNext("6291001000028"); // Cedar Cola 1.5L
        steps.menu(add, R.id.action_scan);
        driver.run(500);
        RecyclerView items = add.findViewById(R.id.recycler_view);
        VisitSteps.layout(items);
        driver.type(items.getChildAt(0).findViewById(R.id.txtProductQty), "5");
        ShadowGmsBarcodeScanning.scanNext("6291001000011"); // Cedar Cola 330ml can
        steps.menu(add, R.id.action_scan);
        driver.run(500);
        steps.back(add);
        driver.waitFor(SaleOrderActivity.class, 5_000);
        assertTrue(driver.runUntil(() -> steps.stored().getProductMap() != null && steps.stored().getProductMap().containsKey(10002L), 5_000));
        assertEquals(2, steps.stored().getProductMap().size());
        assertEquals(0, new java.math.BigDecimal(5).compareTo(steps.stored().getProductMap().get(10002L).getProduct_qty()));
        assertEquals(0, java.math.BigDecimal.ONE.compareTo(steps.stored().getProductMap().get(10001L).getProduct_qty()));
    }

    /** J142 with the default scanner (the app's ScanningActivity over dm7's ZBar view): the barcode read adds the product. */
    @Test
    public void defaultScannerReadsTheProductIntoTheSaleOrder() {
        steps.startVisit();
        steps.open("Sale Order", SaleOrderActivity.class);
        driver.click("addItem_button");
        AddItemActivity add = driver.waitFor(AddItemActivity.class, 5_000);
        driver.run(300);
        fieldforce.stubs.device.ShadowZBarScannerView.scanNext("6291001000028"); // Cedar Cola 1.5L
        steps.menu(add, R.id.action_scan);
        driver.runUntil(fieldforce.stubs.device.ShadowZBarScannerView::allRead, 5_000);
        driver.runUntil(() -> driver.current() == add, 5_000);
        steps.back(add);
        driver.waitFor(SaleOrderActivity.class, 5_000);
        assertTrue(driver.runUntil(() -> steps.stored().getProductMap() != null && steps.stored().getProductMap().containsKey(10002L), 5_000));
        assertEquals(1, steps.stored().getProductMap().size());
    }

    /**
     * J142 on the order screen (SalesOrderHelper): with the order in Lebanese pounds, a product priced in
     * dollars read by the hardware scanner into the order's barcode field keeps its price converted to pounds and
     * marked as pounds, so the order's amount is sent in one currency.
     */
    @Test
    public void barcodeReadIntoAnOrderInPoundsKeepsItsPriceInPounds() {
        steps.startVisit();
        SaleOrderActivity order = steps.open("Sale Order", SaleOrderActivity.class);
        Spinner currency = order.findViewById(R.id.currency_spinner);
        driver.tap(currency);
        VisitSteps.pick(currency, 1); // Lebanese Pound
        driver.run(300);
        driver.click("scan_button");
        android.widget.EditText scanner = order.findViewById(R.id.txtScanner);
        driver.type(scanner, "6291001000028"); // Cedar Cola 1.5L, priced in dollars; the scanner ends with Enter
        scanner.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        scanner.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        driver.run(500);
        driver.home(); // the order screen stops and keeps the order
        steps.settle();
        assertTrue(driver.runUntil(() -> steps.stored().getProductMap() != null && steps.stored().getProductMap().containsKey(10002L), 5_000));
        com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj cola = steps.stored().getProductMap().get(10002L);
        assertEquals(Long.valueOf(1), cola.getCurrency());
        assertTrue(cola.getEdit_price().compareTo(cola.getInv_netPrice()) == 0 || cola.getEdit_price().compareTo(cola.getInv_taxPrice()) == 0);
        assertTrue(cola.getEdit_price().compareTo(cola.getPrice().multiply(new java.math.BigDecimal(1000))) > 0); // in pounds
        assertEquals(Long.valueOf(2), cola.getEdit_currency());
    }

    /** J142's branch: a scanned code that is no product's barcode adds nothing; the list is searched for it instead. */
    @Test
    public void unknownBarcodeAddsNothing() {
        steps.startVisitScanningWith("Google");
        steps.open("Sale Order", SaleOrderActivity.class);
        driver.click("addItem_button");
        AddItemActivity add = driver.waitFor(AddItemActivity.class, 5_000);
        driver.run(300);
        ShadowGmsBarcodeScanning.scanNext("0000000000000");
        steps.menu(add, R.id.action_scan);
        driver.run(500);
        androidx.appcompat.widget.SearchView search = (androidx.appcompat.widget.SearchView)
                ((androidx.appcompat.widget.Toolbar) add.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.action_search).getActionView();
        assertEquals("0000000000000", search.getQuery().toString());
        steps.back(add);
        driver.waitFor(SaleOrderActivity.class, 5_000);
        driver.run(500);
        assertTrue(steps.stored().getProductMap() == null || steps.stored().getProductMap().isEmpty());
    }

    /**
     * J79: a receipt of one cheque dated three weeks ahead is a post-dated cheque, printed on its own PDC printout;
     * leaving the printer list opened from it without picking a printer comes back to the printout.
     */
    @Test
    public void postDatedChequeGoesToThePdcPrintout() throws Exception {
        com.ixrivex.fieldForce.testing.ModuleDeviceSteps.installCamera();
        steps.startVisit();
        com.ixrivex.fieldForce.activities.receipts.ReceiptActivity receipt =
                steps.open("Receipts", com.ixrivex.fieldForce.activities.receipts.ReceiptActivity.class);
        driver.click("btnAddPayment");
        steps.dialogButton(R.id.btnRight); // cheque
        RecyclerView list = receipt.findViewById(R.id.recycler_view);
        VisitSteps.layout(list);
        android.view.View row = list.getChildAt(0);
        driver.type(row.findViewById(R.id.txtAmount), "120");
        driver.tap(row.findViewById(R.id.bank_spinner));
        VisitSteps.pick((Spinner) row.findViewById(R.id.bank_spinner), 1);
        driver.type(row.findViewById(R.id.txtNumber), "100234");
        driver.tap(row.findViewById(R.id.txtCheckDate));
        driver.run(300);
        steps.pickDate(receipt, 21);
        driver.tap(row.findViewById(R.id.addImg));
        com.ixrivex.fieldForce.activities.receipts.PaymentImageActivity image =
                driver.waitFor(com.ixrivex.fieldForce.activities.receipts.PaymentImageActivity.class, 5_000);
        new com.ixrivex.fieldForce.testing.ModuleDeviceSteps(driver).takePicture(image);
        steps.back(image);
        driver.waitFor(com.ixrivex.fieldForce.activities.receipts.ReceiptActivity.class, 5_000);
        driver.click("btnSave");
        steps.dialogButton(R.id.btnRight); // yes
        driver.waitFor(com.ixrivex.fieldForce.activities.print.PrintOutPDCActivity.class, 5_000);
        driver.run(2_000);
        steps.settle();
        assertTrue(driver.runUntil(() -> steps.stored().getReceipts() != null && steps.stored().getReceipts().size() == 1, 5_000));
        assertTrue(steps.stored().getReceipts().get(0).isIfExistPostdatedCheck());
        assertTrue(driver.screenText(), driver.screenText().contains("100234"));
        // Preview with no printer chosen opens the printer list; leaving it without a pick comes back here.
        pairedPrinter();
        driver.click("btnPreviewPrint");
        driver.waitFor(BTDeviceList.class, 5_000);
        driver.back();
        driver.run(500);
        assertTrue(String.valueOf(driver.current()), driver.current() instanceof com.ixrivex.fieldForce.activities.print.PrintOutPDCActivity);
    }
}
