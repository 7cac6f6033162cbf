/*
 * Sends a bitmap, raw bytes or text to a Bluetooth printer whose address is kept in the local
 * object store, and also formats text into fixed-width lines. connect shows a modal progress
 * dialog and then reads the saved device on a worker thread. With no address it either opens the
 * device-list screen or just closes the dialog; otherwise it hands off to print_bt on a second
 * thread. print_bt opens the connection, writes one payload, sends carriage returns, closes the
 * connection and dismisses the dialog, or shows a toast if any exception is thrown. The static
 * progressDialog is the state these methods share, and the remaining methods are standalone
 * byte-array and line-wrapping helpers.
 */
package com.ixrivex.fieldForce.printer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.Toast;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.print.PrintOutActivity;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.objects.database.BluetoothDeviceDB;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.StringUtils;
import com.ixrivex.fieldForce.views.CustomTypefaceSpan;

import honeywell.connection.ConnectionBase;
import honeywell.connection.Connection_Bluetooth;
import honeywell.printer.DocumentExPCL_LP;

import java.util.List;

public class PrintHelper {

    private final static String SPACE_SEPARATOR = " ";
    /**
     * Splits on runs of whitespace, so repeated spaces, tabs and newlines in the input collapse to
     * single word breaks.
     */
    private final static String SPLIT_REGEXP = "\\s+";
    private static final char NEWLINE = '\n';
    /**
     * Holds the dialog created by connect so that print_bt and dismissProgressBar can close it
     * later from other threads; each new connect call replaces it.
     */
    private static ProgressDialog progressDialog;

    public static boolean checkIfBluetoothDisable() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter means the device has no Bluetooth at all, and that case is treated the
        // same as Bluetooth being switched off.
        return bluetoothAdapter == null || !bluetoothAdapter.isEnabled();
    }

    public static BluetoothDeviceDB getTargetDevice(Activity activity) {
        // The cast assumes the value stored under the BluetoothDevice key is a BluetoothDeviceDB;
        // connect checks the result and its address for null before using them.
        return (BluetoothDeviceDB) NoSqlManager.getObject(activity, DatabaseData.BluetoothDevice.getKey());
    }

    /**
     * At most one of the three payloads is printed, chosen in print_bt in this order: bitmap, then
     * text, then raw bytes. fromActivityResult only matters when no printer address is saved.
     */
    public static void connect(final Activity activity, final Bitmap bmpFinal, final byte[] byteImage, final String textToPrint, final Boolean fromActivityResult) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Typeface typefaceMedium = AppHelper.getTypefaceMedium(activity);
                SpannableString progressBarMessage = new SpannableString(activity.getResources().getString(R.string.Printing));
                progressBarMessage.setSpan(new RelativeSizeSpan(1.5f), 0, progressBarMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                progressBarMessage.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.dark_gray)), 0, progressBarMessage.length(), 0);
                progressBarMessage.setSpan(new CustomTypefaceSpan("", typefaceMedium), 0, progressBarMessage.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                progressDialog = new ProgressDialog(activity);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(progressBarMessage);
                progressDialog.setProgress(0);
                progressDialog.show();
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                final String target_bluetooth;
                final int printFont;

                final BluetoothDeviceDB bluetoothDeviceDB = PrintHelper.getTargetDevice(activity);

                if (bluetoothDeviceDB != null && bluetoothDeviceDB.getAddress() != null) {
                    target_bluetooth = bluetoothDeviceDB.getAddress();

                    // A missing font size falls back to 3, which print_bt maps to the
                    // DocumentExPCL_LP(10) case.
                    if (bluetoothDeviceDB.getFontSize() != null) {
                        printFont = bluetoothDeviceDB.getFontSize();
                    } else {
                        printFont = 3;
                    }
                } else {
                    target_bluetooth = "";
                    printFont = 3;
                }

                // When the flag is true, the dialog is only closed instead of opening the list
                // again, so a caller that passes true after returning from the list is not sent
                // back to it.
                if (target_bluetooth == null || target_bluetooth.equals("")) {
                    if (!fromActivityResult) {
                        goDevicesList(activity);
                    } else {
                        dismissProgressBar(activity);
                    }
                } else {
                    PrintHelper.print_bt(activity, target_bluetooth, bmpFinal, byteImage, textToPrint, printFont);
                }
            }
        }).start();
    }

    public static void goDevicesList(final Activity activity) {
        dismissProgressBar(activity);

        // The request code lets the calling activity recognise this result in its activity-result
        // handling.
        Intent btScanDevice = new Intent(activity, BTDeviceList.class);
        activity.startActivityForResult(btScanDevice, BTDeviceList.REQUEST_CONNECT_BT);
    }

    private static void print_bt(final Activity activity, final String device_address, final Bitmap pictureBitmap, final byte[] pictureByte, final String text, final int font) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String btDeviceAddress = "";

                    // The worker waits one second before it creates the client connection.
                    Thread.sleep(1000);

                    btDeviceAddress = device_address;

                    ConnectionBase conn = Connection_Bluetooth.createClient(btDeviceAddress, false);
                    if (!conn.getIsOpen()) {
                        conn.open();
                    }

                    // The bitmap branch wins even when text or bytes are also given, because only
                    // one branch of this chain runs.
                    if (pictureBitmap != null) {
                        DocumentExPCL_LP pclLPdoc = new DocumentExPCL_LP(3);
                        pclLPdoc.writeImage(pictureBitmap, 1000);
                        byte[] buff = pclLPdoc.getDocumentData();

                        // The document is written in pieces of at most 1024 bytes, with a 100 ms
                        // pause after each piece. For example, 2500 bytes go out as 1024, 1024 and
                        // then 452 bytes, since chuck_size shrinks to size_left for the last
                        // piece.
                        int idx = 0;
                        int chuck_size = 1024;
                        int buff_len = buff.length;
                        int size_left = buff_len;
                        // divide the document into smaller sections for sending (honeywell printer)
                        while (idx < buff_len) {
                            if (size_left < chuck_size) {
                                chuck_size = size_left;
                            }
                            conn.write(buff, idx, chuck_size);
                            idx = idx + chuck_size;
                            size_left = size_left - chuck_size;
                            Thread.sleep(100);
                        }

                    } else if (text != null) {
                        DocumentExPCL_LP doc;

                        // Maps the stored font setting to a DocumentExPCL_LP constructor argument:
                        // 1 gives 8, 2 gives 9, 3 gives 10, and any other value gives 3.
                        switch (font) {
                            case 1:
                                doc = new DocumentExPCL_LP(8);
                                break;
                            case 2:
                                doc = new DocumentExPCL_LP(9);
                                break;
                            case 3:
                                doc = new DocumentExPCL_LP(10);
                                break;
                            default:
                                doc = new DocumentExPCL_LP(3);
                        }

                        doc.writeText(text);
                        conn.write(doc.getDocumentData());
                    } else {
                        // If all three payloads are null, nothing but the carriage returns below
                        // is written.
                        if (pictureByte != null) {
                            conn.write(pictureByte);
                        }
                    }

                    // Twenty separate carriage-return writes follow whatever content was sent,
                    // before the connection is closed.
                    conn.write("\r".getBytes());
                    conn.write("\r".getBytes());
                    conn.write("\r".getBytes());
                    conn.write("\r".getBytes());
                    conn.write("\r".getBytes());
                    conn.write("\r".getBytes());
                    conn.write("\r".getBytes());
                    conn.write("\r".getBytes());
                    conn.write("\r".getBytes());
                    conn.write("\r".getBytes());
                    conn.write("\r".getBytes());
                    conn.write("\r".getBytes());
                    conn.write("\r".getBytes());
                    conn.write("\r".getBytes());
                    conn.write("\r".getBytes());
                    conn.write("\r".getBytes());
                    conn.write("\r".getBytes());
                    conn.write("\r".getBytes());
                    conn.write("\r".getBytes());
                    conn.write("\r".getBytes());

                    conn.close();

                    // The success flag is set only on this path; the catch block below leaves it
                    // unchanged.
                    PrintOutActivity.successPrint = true;

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    progressDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }

                            Toast.makeText(activity, activity.getResources().getString(R.string.cannotEstablishConnection), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }

        ).start();
    }

    private static void dismissProgressBar(final Activity activity) {
        try {
            // The dismissal is posted to the UI thread and clears the shared field there, so a
            // later print_bt sees null and skips its own dismiss.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies dest.length elements, so src must be at least as long as dest; elements of src past
     * that length are ignored.
     */
    public static void CopyArray(byte[] src, Byte[] dest) {
        for (int i = 0; i < dest.length; i++) {
            dest[i] = src[i];
        }
    }

    /**
     * Null elements become 0 and an empty list gives an empty array. The index i walks in step
     * with the for-each loop, and array.get(i) is used in place of b.
     */
    public static byte[] convertFromListByteArrayToByteArray(List<Byte> array) {
        int i = 0;

        byte[] byteArray = new byte[array.size()];
        for (Byte b : array) {
            if (array.get(i) == null) {
                byteArray[i] = 0;
            } else {
                byteArray[i] = array.get(i);
            }
            i++;
        }

        return byteArray;
    }

    /**
     * Greedily packs words into lines of at most length characters and centres each finished line.
     * For example, "aa bb cc" with length 5 and indent 0 gives " aa  \n bb  \n cc  ". A trailing
     * space kept on "aa " is part of what gets centred. A single word longer than length stays on
     * one over-long line.
     */
    public static String breakLines(String text, int length, int indent) {
        String[] words = text.split(SPLIT_REGEXP);
        StringBuilder sb = new StringBuilder(text.length());
        StringBuilder line = new StringBuilder();
        int lineLength = 0;

        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            // The test counts one leading space for the new word on top of the current line
            // length; exceeding length means the current line is flushed first, unless this is the
            // first word.
            if ((SPACE_SEPARATOR + word).length() + lineLength > length) {
                if (i > 0) {
                    sb.append(StringUtils.center(line.toString(), length));
                    sb.append(NEWLINE);
                    line = new StringBuilder();
                    lineLength = 0;
                    // Indent spaces go straight into the output rather than into line, so they are
                    // not counted in lineLength and are not moved by centring.
                    if (indent != 0) {
                        for (int j = 0; j < indent; j++) {
                            sb.append(SPACE_SEPARATOR);
                        }
                        word += SPACE_SEPARATOR;
                    }
                }
                // A trailing space is added only if the next word would still fit on this line
                // after it; without the indent == 0 check, an indented word would get a second
                // space.
                if (indent == 0 && i < words.length - 1 && (word + SPACE_SEPARATOR).length() + lineLength + words[i + 1].length() <= length) {
                    word += SPACE_SEPARATOR;
                }
                line.append(word);
                lineLength += word.length();
            } else {
                if (i < words.length - 1 && (word + SPACE_SEPARATOR).length() + lineLength + words[i + 1].length() <= length) {
                    word += SPACE_SEPARATOR;
                }
                line.append(word);
                lineLength += word.length();
            }
        }

        // For empty text and a length of at least 1, the single empty word leaves lineLength at 0,
        // so an empty string is returned.
        if (lineLength > 0) {
            sb.append(StringUtils.center(line.toString(), length));
        }

        return sb.toString();
    }

    /**
     * Wraps words in the same way as breakLines but leaves lines left-aligned. Only the final line
     * is padded with spaces up to length; earlier lines keep their natural width.
     */
    public static String l_breakLines(String text, int length, int indent) {
        String[] words = text.split(SPLIT_REGEXP);
        StringBuilder sb = new StringBuilder(text.length());
        StringBuilder line = new StringBuilder();
        int lineLength = 0;
        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            if ((SPACE_SEPARATOR + word).length() + lineLength > length) {
                if (i > 0) {
                    sb.append(line);
                    sb.append(NEWLINE);
                    line = new StringBuilder();
                    lineLength = 0;
                    if (indent != 0) {
                        for (int j = 0; j < indent; j++) {
                            sb.append(SPACE_SEPARATOR);
                        }
                        word += SPACE_SEPARATOR;
                    }
                }
                // Unlike breakLines, this check does not depend on indent, so a word that already
                // got a space at 313 can receive a second one here.
                if (i < words.length - 1 && (word + SPACE_SEPARATOR).length() + lineLength + words[i + 1].length() <= length) {
                    word += SPACE_SEPARATOR;
                }
                line.append(word);
                lineLength += word.length();
            } else {
                if (i < words.length - 1 && (word + SPACE_SEPARATOR).length() + lineLength + words[i + 1].length() <= length) {
                    word += SPACE_SEPARATOR;
                }
                line.append(word);
                lineLength += word.length();
            }
        }

        if (lineLength > 0) {
            // For example, with length 5 a last line "cc" becomes "cc   ".
            if (line.length() < length) {
                for (int i = line.length(); i < length; i++) {
                    line.append(" ");
                }
            }

            sb.append(line);
        }

        return sb.toString();
    }

    public static class StringUtils {

        public static String center(String string, int length) {
            return center(string, length, ' ');
        }

        /**
         * Left padding is half of the shortfall rounded down, so any odd extra pad goes on the
         * right. For example, center("ab", 5) gives " ab  ". A null string, or one already at
         * least length long, is returned unchanged.
         */
        public static String center(String string, int length, char pad) {
            if (string == null || length <= string.length()) {
                return string;
            }
            StringBuilder sb = new StringBuilder(length);
            for (int i = 0; i < (length - string.length()) / 2; i++) {
                sb.append(pad);
            }
            sb.append(string);
            while (sb.length() < length) {
                sb.append(pad);
            }
            return sb.toString();
        }
    }
}
