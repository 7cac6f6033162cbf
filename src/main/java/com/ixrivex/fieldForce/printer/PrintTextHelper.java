/*
 * Builds the plain-text blocks of a printed sale receipt or sale order: the header, item table,
 * amount and discount, payment lines, postdated cheques and signature footer. Each section comes
 * in two forms. The byte-list methods return ArrayList<Byte> on a wider layout of about 54 to 57
 * columns, using "\r\n" for blank gaps. The String methods return text laid out in narrower
 * columns of 36 to 53 characters. Every method is static and builds its output from its arguments
 * and string resources; the headers also read the salesman name from AppPreferences. Cheque
 * filtering in the payment and postdated-cheque builders is decided by check_ifPostdatedCheck.
 */
package com.ixrivex.fieldForce.printer;

import android.content.Context;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.PaymentTypeName;
import com.ixrivex.fieldForce.objects.saleOrder.BanksObj;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.objects.saleOrder.PaymentObj;
import com.ixrivex.fieldForce.objects.saleOrder.saleOrder.SaleOrderItem;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.CurrencyHelper;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeFormat;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.DateUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Has only static members, so nothing is created or kept between calls; callers join the returned
 * sections in whatever order they print them.
 */
public class PrintTextHelper {

    /**
     * A bare line feed, used to end every formatted line in both the byte-list and String
     * builders.
     */
    private static final String NEWLINE = "\n";
    /**
     * Carriage return plus line feed, used only by the byte-list builders for the blank gaps after
     * rows and sections.
     */
    private static final String SPACING = "\r\n";

    /**
     * Returns the byte-list header. Company, branch, address and sale order type are each centred
     * in 56 columns and skipped when null or empty. These are followed by four label/value lines
     * (transaction, salesman, client, date) and two closing newlines. Every piece is turned into
     * bytes with the platform default charset, boxed, and appended in order to one list.
     */
    public static ArrayList<Byte> PSHeader(Context context,
                                           String companyName,
                                           String branchName,
                                           String address,
                                           String soType,
                                           String transactionTitle,
                                           String transaction_no,
                                           String clientName,
                                           Long dateTime){
        ArrayList<Byte> returnValue = new ArrayList<>();

        // One aligner is reused for all the centred lines; the width of 56 is the centred width on
        // this layout.
        StringAlignUtils centeralign = new StringAlignUtils(56, StringAlignUtils.Alignment.CENTER);

        // Null or empty values print nothing at all, not even a blank line.
        if(companyName != null && !companyName.equals("")) {
            // getBytes() uses the platform default charset, so a character outside ASCII may take
            // more than one byte while still counting as one character for the centring.
            byte[] buff = centeralign.format(companyName).getBytes();
            // ArrayList<Byte> needs boxed Byte objects, so each byte[] is copied by
            // PrintHelper.CopyArray into a Byte[] before Arrays.asList is appended.
            Byte [] Bytebuffer = new Byte[buff.length];
            PrintHelper.CopyArray(buff, Bytebuffer);
            returnValue.addAll(Arrays.asList(Bytebuffer));
        }

        if(branchName != null && !branchName.equals("")) {
            byte[] buff = centeralign.format(branchName).getBytes();
            Byte [] Bytebuffer = new Byte[buff.length];
            PrintHelper.CopyArray(buff, Bytebuffer);
            returnValue.addAll(Arrays.asList(Bytebuffer));
        }

        if(address != null && !address.equals("")) {
            byte [] buff = centeralign.format(address).getBytes();
            Byte [] Bytebuffer = new Byte[buff.length];
            PrintHelper.CopyArray(buff, Bytebuffer);
            returnValue.addAll(Arrays.asList(Bytebuffer));
        }

        if(soType != null && !soType.equals("")) {
            // The newline is joined to soType before centring, so it is part of the text handed to
            // the aligner.
            byte[] buff = centeralign.format(soType + NEWLINE).getBytes();
            Byte [] Bytebuffer = new Byte[buff.length];
            PrintHelper.CopyArray(buff, Bytebuffer);
            returnValue.addAll(Arrays.asList(Bytebuffer));
        }

        // The title is left-justified in at least 10 characters and the number in at least 20;
        // longer values are not cut. For example "Receipt" and "42" give "Receipt    # 42"
        // followed by 18 spaces.
        String message = String.format("%1$-10s # %2$-20s" + NEWLINE, transactionTitle, transaction_no);
        byte [] buff = message.getBytes();
        Byte [] Bytebuffer = new Byte[buff.length];
        PrintHelper.CopyArray(buff, Bytebuffer);
        returnValue.addAll(Arrays.asList(Bytebuffer));

        // The salesman line shows the name stored in AppPreferences for this context, not a value
        // passed in.
        message = String.format("%1$-10s : %2$-20s" + NEWLINE, context.getResources().getString(R.string.PSaleMan), AppPreferences.getInstance(context).getName());
        buff = message.getBytes();
        Bytebuffer = new Byte[buff.length];
        PrintHelper.CopyArray(buff, Bytebuffer);
        returnValue.addAll(Arrays.asList(Bytebuffer));

        message = String.format("%1$-10s : %2$-20s" + NEWLINE, context.getResources().getString(R.string.PClientName), clientName);
        buff = message.getBytes();
        Bytebuffer = new Byte[buff.length];
        PrintHelper.CopyArray(buff, Bytebuffer);
        returnValue.addAll(Arrays.asList(Bytebuffer));

        // DateFormat.format(Object) accepts the Long as epoch milliseconds; a null dateTime is
        // rejected with IllegalArgumentException.
        SimpleDateFormat formatter2 = DateTimeFormat.default_dd_mmm_yyyy_hms_a.getDateFormat();
        String dateString = formatter2.format(dateTime);
        message = String.format("%1$-10s : %2$-20s" + NEWLINE, context.getResources().getString(R.string.PDateTime), dateString);
        buff = message.getBytes();
        Bytebuffer = new Byte[buff.length];
        PrintHelper.CopyArray(buff, Bytebuffer);
        returnValue.addAll(Arrays.asList(Bytebuffer));

        // Two newlines leave a blank gap between the header and the next section.
        buff = (NEWLINE + NEWLINE).getBytes();
        Bytebuffer = new Byte[buff.length];
        PrintHelper.CopyArray(buff, Bytebuffer);
        returnValue.addAll(Arrays.asList(Bytebuffer));

        return returnValue;
    }

    /**
     * Returns the receipt header as a String wrapped at 36 columns. It starts with a star divider
     * and a spacer line, then adds the optional company, telephone and address lines, then the
     * four label/value lines. Whether any of the three title fields is present changes both the
     * second divider and the spacing of the detail lines.
     */
    public static String PS_ReceiptHeader(Context context,
                                           String companyName,
                                           String contactNumber,
                                           String address,
                                           String transactionTitle,
                                           String transaction_no,
                                           String clientName,
                                           Long dateTime){

        boolean isTitleExists = false;

        String dividerString = "************";
        // lineString is empty, so prefixing it leaves companyName and address unchanged.
        String lineString = "";
        // Every breakLines call in this method wraps at 36 characters.
        int printWidth = 36;

        // True when at least one of company, contact number or address is non-null and non-empty.
        if((companyName != null && !companyName.equals(""))
           || (contactNumber != null && !contactNumber.equals(""))
           || (address != null && !address.equals(""))){
            isTitleExists = true;
        }
        String message = "";
        message += PrintHelper.breakLines(dividerString, printWidth, 0) + NEWLINE;
        message += PrintHelper.breakLines(lineString, printWidth, 0) + NEWLINE;

        if(companyName != null && !companyName.equals("")) {
            message += PrintHelper.breakLines(lineString + companyName, printWidth, 0) + NEWLINE;
        }

        if(contactNumber != null && !contactNumber.equals("")) {
            // The telephone label comes from resources and is joined to the number with nothing
            // added between them.
            message += PrintHelper.breakLines(context.getResources().getString(R.string.PTel) + contactNumber, printWidth, 0) + NEWLINE;
        }

        if(address != null && !address.equals("")) {
            // An address is followed by an extra blank line, which separates the title block from
            // the closing divider.
            message += PrintHelper.breakLines(lineString + address, printWidth, 0) + NEWLINE + NEWLINE;
        }

        // The closing divider is printed only when a title block was printed, so an untitled
        // receipt shows just the opening divider.
        if(isTitleExists){
            message += PrintHelper.breakLines(dividerString, printWidth, 0) + NEWLINE;
        }

        message += PrintHelper.breakLines(lineString, printWidth, 0) + NEWLINE;

        String format;
        // With a title, the detail lines are single-spaced. Without one, each of the four lines
        // gets an extra newline, so for example the transaction line is followed by a blank line
        // before the salesman line.
        if(isTitleExists){
            format = "%1$-10s : %2$-20s" + NEWLINE;
        }else{
            format = "%1$-10s : %2$-20s" + NEWLINE + NEWLINE;
        }

        message += String.format(format, transactionTitle, transaction_no);
        message += String.format(format, context.getResources().getString(R.string.PSaleMan), AppPreferences.getInstance(context).getName());
        message += String.format(format, context.getResources().getString(R.string.PClientName), clientName);
        SimpleDateFormat formatter2 = DateTimeFormat.default_dd_mmm_yyyy_hms_a.getDateFormat();
        String dateString = formatter2.format(dateTime);
        message += String.format(format, context.getResources().getString(R.string.PDateTime), dateString);
        return message;
    }

    /**
     * Returns the sale order header as a String wrapped at 48 columns. Unlike the receipt header,
     * it always prints both dividers and a spacer after the title block, whether or not any title
     * field is present. It ends with the four single-spaced label/value lines and two trailing
     * newlines.
     */
    public static String PS_SaleOrderHeader(Context context,
                                          String companyName,
                                          String contactNumber,
                                          String address,
                                          String transactionTitle,
                                          String transaction_no,
                                          String clientName,
                                          Long dateTime){

        String dividerString = "************";
        String lineString = "";
        int printWidth = 48;

        String message = "";
        message += PrintHelper.breakLines(dividerString, printWidth, 0) + NEWLINE;
        message += PrintHelper.breakLines(lineString, printWidth, 0) + NEWLINE;

        if(companyName != null && !companyName.equals("")) {
            message += PrintHelper.breakLines(lineString + companyName, printWidth, 0) + NEWLINE;
        }

        if(contactNumber != null && !contactNumber.equals("")) {
            message += PrintHelper.breakLines(context.getResources().getString(R.string.PTel) + contactNumber, printWidth, 0) + NEWLINE;
        }

        if(address != null && !address.equals("")) {
            message += PrintHelper.breakLines(lineString + address, printWidth, 0) + NEWLINE;
        }

            // This spacer is printed even when company, contact and address are all empty.
            message += PrintHelper.breakLines(lineString, printWidth, 0) + NEWLINE;


        message += PrintHelper.breakLines(dividerString, printWidth, 0) + NEWLINE;

        message += PrintHelper.breakLines(lineString, printWidth, 0) + NEWLINE;

        // Same 10/20 label/value layout as the byte-list header, but separated by a colon on every
        // line, including the transaction line.
        String format = "%1$-10s : %2$-20s" + NEWLINE;

        message += String.format(format, transactionTitle, transaction_no);
        message += String.format(format, context.getResources().getString(R.string.PSaleMan), AppPreferences.getInstance(context).getName());
        message += String.format(format, context.getResources().getString(R.string.PClientName), clientName);
        SimpleDateFormat formatter2 = DateTimeFormat.default_dd_mmm_yyyy_hms_a.getDateFormat();
        String dateString = formatter2.format(dateTime);
        message += String.format(format, context.getResources().getString(R.string.PDateTime), dateString);
        // Two newlines leave a gap before the item table that follows.
        message += NEWLINE + NEWLINE;
        return message;
    }

    /**
     * Returns the byte-list footer: a signature label padded to 10 characters, then a dashed line
     * for the signature, ending in a newline.
     */
    public static ArrayList<Byte> PSFooter(Context context){
        ArrayList<Byte> returnValue = new ArrayList<>();
        String message =String.format("%1$-10s : %2$-19s" + NEWLINE, context.getResources().getString(R.string.PSignature), "---------------------------");
        byte[] buff = message.getBytes();
        Byte [] Bytebuffer = new Byte[buff.length];
        PrintHelper.CopyArray(buff, Bytebuffer);
        returnValue.addAll(Arrays.asList(Bytebuffer));
        return returnValue;
    }

    /**
     * Receipt footer as a String; it has no trailing newline, so whatever the caller adds next
     * begins on the same line.
     */
    public static String PS_ReceiptFooter(Context context){
        String message = "";
        message +=String.format("%1$-10s : %2$-20s", context.getResources().getString(R.string.PSignature), "---------------------------");
        return message;
    }

    /**
     * Five newlines before and after the signature line give writing room above it and feed paper
     * below it.
     */
    public static String PS_SaleOrderFooter(Context context){
        String message = NEWLINE + NEWLINE + NEWLINE + NEWLINE + NEWLINE;
        message +=String.format("%1$-10s : %2$-20s", context.getResources().getString(R.string.PSignature), "---------------------------");
        message += NEWLINE + NEWLINE + NEWLINE + NEWLINE + NEWLINE;
        return message;
    }

    /**
     * Tells whether a cheque date lies strictly after "now plus PDC_days days". Both calendars
     * come from DateTimeHelper.getCurrentCalendar(), so the comparison is made to the millisecond
     * with that calendar's time of day, not by whole calendar days.
     */
    public static boolean check_ifPostdatedCheck(Long chequeDate, Integer PDC_days){

        Integer days = PDC_days;
        // A null PDC_days falls back to 2 days.
        if(days == null){
            //Case PDC days is null so use the default pdc days
            days = 2;
        }

        Calendar chequeRequestedDate = DateTimeHelper.getCurrentCalendar();
        // chequeDate is unboxed here, so a null cheque date throws NullPointerException.
        chequeRequestedDate.setTimeInMillis(chequeDate);

        //today plus the PDC days
        Calendar comparableDate = DateTimeHelper.getCurrentCalendar();
        // With the default of 2 days and a current time of the 10th at 10:00, the threshold
        // becomes the 12th at 10:00.
        comparableDate.add(Calendar.DATE, days);

        // Continuing the example: a cheque dated the 12th at 09:00 is not postdated, and one dated
        // the 13th is. A cheque exactly equal to the threshold also returns false.
        if(comparableDate.getTime().compareTo(chequeRequestedDate.getTime()) < 0){
            return true;
        }

        return false;
    }

    /**
     * Returns the payment table as a byte list: a two-column header, a dashed rule, then one block
     * per payment whose currency is found. Cash and credit card print one line each. A cheque
     * prints four lines (amount, date, number, bank), but when check_if_post is true, postdated
     * cheques are left out. Other payment types print nothing but still get the spacing line.
     */
    public static ArrayList<Byte> PSPaymentType(Context context,
                                                List<PaymentObj> PaymentObj,
                                                List<CurrenciesObj> CurrencyObj,
                                                List<BanksObj> banks,
                                                boolean check_if_post,
                                                Integer PDC_days){

        ArrayList<Byte> returnValue = new ArrayList<>();
        // The amount column is right-aligned in 18 characters, next to a 38-character label column
        // and a space: 57 columns in all.
        StringAlignUtils rightalign = new StringAlignUtils(18, StringAlignUtils.Alignment.RIGHT);

        String Header = String.format("%1$-38s %2$-18s" + NEWLINE,
                PrintHelper.l_breakLines(context.getResources().getString(R.string.PPaymentType), 38, 0),
                rightalign.format("" + context.getResources().getString(R.string.PAmount)));
        byte[] buffer = Header.getBytes();
        Byte [] Bytebuffer = new Byte[buffer.length];
        PrintHelper.CopyArray(buffer, Bytebuffer);
        returnValue.addAll(Arrays.asList(Bytebuffer));

        buffer = "---------------------------------------------------------\r\n".getBytes();
        Bytebuffer = new Byte[buffer.length];
        PrintHelper.CopyArray(buffer, Bytebuffer);
        returnValue.addAll(Arrays.asList(Bytebuffer));

        // The parameter PaymentObj is the list and CurrencyObj the currency list; each payment is
        // matched against the currencies in list order.
        for (PaymentObj currentpayment : PaymentObj){
            CurrenciesObj Targetcurrency = null;
            String text = "";

            // The first currency whose currency group compares equal to the payment's currency
            // wins. With no match, the payment is skipped completely, including its spacing line.
            for(CurrenciesObj currency : CurrencyObj){
                if(currentpayment.getCurrency().compareTo(currency.getCurrencyGroup()) == 0){
                    Targetcurrency = currency;
                    break;
                }
            }

            if(Targetcurrency != null){
                // The amount is formatted with the matched currency's decimal places, and the
                // symbol is joined directly after it with no space.
                String amount = CurrencyHelper.setDecimalFormat(currentpayment.getAmount(), Targetcurrency.getDecimalPoints());

                // The method name is lowercased before lookup; if getByName returns null, the
                // switch below throws NullPointerException.
                PaymentTypeName payment_method = PaymentTypeName.getByName(currentpayment.getMethodName().toLowerCase());

                switch (payment_method){
                    case CASH:
                        text = String.format("%1$-38s %2$-18s" + NEWLINE, PrintHelper.l_breakLines(context.getResources().getString(R.string.PCash), 38, 0), rightalign.format(amount + Targetcurrency.getSymbol()));
                        break;
                    case CREDIT_CARD:
                        text = String.format("%1$-38s %2$-18s" + NEWLINE, PrintHelper.l_breakLines(context.getResources().getString(R.string.PCredit), 38, 0), rightalign.format(amount + Targetcurrency.getSymbol()));
                        break;
                    case CHECK:
                        boolean does_pass = false;
                        // When check_if_post is true, only cheques that are not postdated appear
                        // here; PS_PDC prints the postdated ones.
                        if(check_if_post){
                            //only print if not postdated
                            does_pass = !check_ifPostdatedCheck(currentpayment.getChequeDate(), PDC_days);
                        }else{
                            //print all
                            does_pass = true;
                        }

                        // The first three cheque lines are appended at once. The fourth (bank)
                        // line is left in text and appended after the switch, together with the
                        // cash and credit lines.
                        if(does_pass) {
                            text = String.format("%1$-38s %2$-18s" + NEWLINE, PrintHelper.l_breakLines(context.getResources().getString(R.string.PCheck), 38, 0), rightalign.format(amount + Targetcurrency.getSymbol()));
                            buffer = text.getBytes();
                            Bytebuffer = new Byte[buffer.length];
                            PrintHelper.CopyArray(buffer, Bytebuffer);
                            returnValue.addAll(Arrays.asList(Bytebuffer));

                            // The cheque date goes in the left column, and the right column is
                            // padded empty so every line keeps the same 57-column shape.
                            text = String.format("%1$-38s %2$-18s" + NEWLINE, PrintHelper.l_breakLines(DateUtils.getDefaultDate(currentpayment.getChequeDate()), 38, 0), "");
                            buffer = text.getBytes();
                            Bytebuffer = new Byte[buffer.length];
                            PrintHelper.CopyArray(buffer, Bytebuffer);
                            returnValue.addAll(Arrays.asList(Bytebuffer));

                            text = String.format("%1$-38s %2$-18s" + NEWLINE, PrintHelper.l_breakLines("# " + currentpayment.getChequeNumber(), 38, 0), "");
                            buffer = text.getBytes();
                            Bytebuffer = new Byte[buffer.length];
                            PrintHelper.CopyArray(buffer, Bytebuffer);
                            returnValue.addAll(Arrays.asList(Bytebuffer));

                            String bankText = "";
                            // The bank name comes from the first bank whose id compares equal to
                            // the payment's bank id; without a match, the bank line is blank. A
                            // null bank id throws NullPointerException when banks is non-empty.
                            if(banks != null && banks.size() > 0) {
                                for (BanksObj bank : banks) {
                                    if (currentpayment.getBankId().compareTo(bank.getId()) == 0) {
                                        bankText = bank.getName();
                                        break;
                                    }
                                }
                            }

                            text = String.format("%1$-38s %2$-18s" + NEWLINE, PrintHelper.l_breakLines(bankText, 38, 0), "");
                        }else{
                            // A filtered-out postdated cheque leaves text empty, but the spacing
                            // line below is still appended.
                            text = "";
                        }
                        break;
                    default:
                        // Payment types other than cash, credit card and cheque print no text.
                        text = "";
                        break;
                }

                buffer = text.getBytes();
                Bytebuffer = new Byte[buffer.length];
                PrintHelper.CopyArray(buffer, Bytebuffer);
                returnValue.addAll(Arrays.asList(Bytebuffer));

                // Each payment with a matched currency ends in one "\r\n", even when its text was
                // empty.
                buffer = SPACING.getBytes();
                Bytebuffer = new Byte[buffer.length];
                PrintHelper.CopyArray(buffer, Bytebuffer);
                returnValue.addAll(Arrays.asList(Bytebuffer));

            }
        }


        //print footer
        buffer = (SPACING + SPACING).getBytes();
        Bytebuffer = new Byte[buffer.length];
        PrintHelper.CopyArray(buffer, Bytebuffer);
        returnValue.addAll(Arrays.asList(Bytebuffer));

        return returnValue;
    }

    /**
     * String version of the payment table with two 19-character columns (39 in all). It has a
     * dashed rule above and below, and a blank line before each printed payment. The cheque
     * filtering and the currency and bank lookups match PSPaymentType. With no default branch,
     * other payment types and filtered-out cheques add nothing at all, not even their blank line.
     */
    public static String PS_PaymentType(Context context,
                                        List<PaymentObj> PaymentObj,
                                        List<CurrenciesObj> CurrencyObj,
                                        List<BanksObj> banks,
                                        boolean check_if_post,
                                        Integer PDC_days){

        StringBuilder returnValue = new StringBuilder();
        String divider = "---------------------------------------" + NEWLINE;
        returnValue.append(divider);

        // The amount column is 19 characters wide, right-aligned; the header's amount label uses
        // the same aligner so it lines up with the values.
        StringAlignUtils rightalign = new StringAlignUtils(19, StringAlignUtils.Alignment.RIGHT);

        String Header = String.format("%1$-19s %2$-19s" + NEWLINE,
                PrintHelper.l_breakLines(context.getResources().getString(R.string.PPaymentType), 19, 0),
                rightalign.format("" + context.getResources().getString(R.string.PAmount)));
        returnValue.append(Header);

        // A blank line separates the header from the first payment.
        returnValue.append(NEWLINE);

        for (PaymentObj currentpayment : PaymentObj){
            CurrenciesObj Targetcurrency = null;
            String text = "";

            for(CurrenciesObj currency : CurrencyObj){
                if(currentpayment.getCurrency().compareTo(currency.getCurrencyGroup()) == 0){
                    Targetcurrency = currency;
                    break;
                }
            }

            if(Targetcurrency != null){
                String amount = CurrencyHelper.setDecimalFormat(currentpayment.getAmount(), Targetcurrency.getDecimalPoints());

                PaymentTypeName payment_method = PaymentTypeName.getByName(currentpayment.getMethodName().toLowerCase());

                switch (payment_method){
                    case CASH:
                        String cashText = context.getResources().getString(R.string.PCash);
                        // The blank line is added inside each case, so only payments that actually
                        // print get one.
                        returnValue.append(NEWLINE);
                        text = String.format("%1$-19s %2$-19s" + NEWLINE, PrintHelper.l_breakLines(cashText, 19, 0), rightalign.format(amount + Targetcurrency.getSymbol()));
                        returnValue.append(text);
                        break;
                    case CREDIT_CARD:
                        String creditText = context.getResources().getString(R.string.PCredit);
                        returnValue.append(NEWLINE);
                        text = String.format("%1$-19s %2$-19s" + NEWLINE, PrintHelper.l_breakLines(creditText, 19, 0), rightalign.format(amount + Targetcurrency.getSymbol()));
                        returnValue.append(text);
                        break;
                    case CHECK:
                        boolean does_pass = false;
                        if(check_if_post){
                            //only print if not postdated
                            does_pass = !check_ifPostdatedCheck(currentpayment.getChequeDate(), PDC_days);
                        }else{
                            //print all
                            does_pass = true;
                        }

                        if(does_pass) {
                            String checkText = context.getResources().getString(R.string.PCheck);
                            returnValue.append(NEWLINE);

                            // Cheque amount line, formatted like cash and credit; date, number and
                            // bank lines follow with empty right columns.
                            text = String.format("%1$-19s %2$-19s" + NEWLINE,
                                    PrintHelper.l_breakLines(checkText, 19, 0),
                                    rightalign.format(amount + Targetcurrency.getSymbol()));
                            returnValue.append(text);

                            text = String.format("%1$-19s %2$-19s" + NEWLINE,
                                    PrintHelper.l_breakLines(DateUtils.getDefaultDate(currentpayment.getChequeDate()), 19, 0),
                                    "");
                            returnValue.append(text);

                            // The cheque number is wrapped at 17 instead of 19 characters, while
                            // the column is still padded to 19.
                            text = String.format("%1$-19s %2$-19s" + NEWLINE,
                                    PrintHelper.l_breakLines("# " + currentpayment.getChequeNumber(), 17, 0),
                                    "");
                            returnValue.append(text);

                            String bankText = "";
                            if(banks != null && banks.size() > 0) {
                                for (BanksObj bank : banks) {
                                    if (currentpayment.getBankId().compareTo(bank.getId()) == 0) {
                                        bankText = bank.getName();
                                        break;
                                    }
                                }
                            }

                            text = String.format("%1$-19s %2$-19s" + NEWLINE, PrintHelper.l_breakLines(bankText, 19, 0), "");
                            returnValue.append(text);
                        }
                        // A postdated cheque filtered out by check_if_post reaches here with
                        // nothing appended.
                        break;
                }

            }

        }

        // The closing rule has no trailing newline.
        returnValue.append("---------------------------------------");
        return returnValue.toString();
    }

    /**
     * Byte-list table of postdated cheques only, at the same 38/18 layout as PSPaymentType. A
     * payment is kept only when its method name is exactly the cheque name, check_ifPostdatedCheck
     * returns true for it, and its currency is found. Each kept cheque prints amount, date, number
     * and bank lines, then "\r\n".
     */
    public static ArrayList<Byte> PS_PDC(Context context,
                                          List<PaymentObj> PaymentObj,
                                          List<CurrenciesObj> CurrencyObj,
                                          List<BanksObj> banks,
                                          Integer PDC_days){

        ArrayList<Byte> returnValue = new ArrayList<>();
        StringAlignUtils rightalign = new StringAlignUtils(18, StringAlignUtils.Alignment.RIGHT);

        String Header = String.format("%1$-38s %2$-18s" + NEWLINE,
                PrintHelper.l_breakLines(context.getResources().getString(R.string.PPaymentType), 38, 0),
                rightalign.format("" + context.getResources().getString(R.string.PAmount)));
        byte[] buffer = Header.getBytes();
        Byte [] Bytebuffer = new Byte[buffer.length];
        PrintHelper.CopyArray(buffer, Bytebuffer);
        returnValue.addAll(Arrays.asList(Bytebuffer));

        buffer = "---------------------------------------------------------\r\n".getBytes();
        Bytebuffer = new Byte[buffer.length];
        PrintHelper.CopyArray(buffer, Bytebuffer);
        returnValue.addAll(Arrays.asList(Bytebuffer));

        for (PaymentObj currentpayment : PaymentObj){
            // Unlike PSPaymentType, the method name is compared exactly with
            // PaymentTypeName.CHECK.getName(), without lowercasing, so the case must match. A null
            // method name throws NullPointerException.
            if(!currentpayment.getMethodName().equals(PaymentTypeName.CHECK.getName())){
                continue;
            }

            // Non-postdated cheques are skipped here; they are the ones PSPaymentType prints when
            // check_if_post is true.
            if(!check_ifPostdatedCheck(currentpayment.getChequeDate(), PDC_days)){
                continue;
            }

            CurrenciesObj Targetcurrency = null;
            String text = "";

            for(CurrenciesObj currency : CurrencyObj){
                if(currentpayment.getCurrency().compareTo(currency.getCurrencyGroup()) == 0){
                    Targetcurrency = currency;
                    break;
                }
            }

            // A cheque whose currency is not in CurrencyObj prints nothing, not even its spacing
            // line.
            if(Targetcurrency != null){
                String amount = CurrencyHelper.setDecimalFormat(currentpayment.getAmount(), Targetcurrency.getDecimalPoints());


                text = String.format("%1$-38s %2$-18s" + NEWLINE, PrintHelper.l_breakLines(context.getResources().getString(R.string.PCheck), 38, 0), rightalign.format(amount + Targetcurrency.getSymbol()));
                buffer = text.getBytes();
                Bytebuffer = new Byte[buffer.length];
                PrintHelper.CopyArray(buffer, Bytebuffer);
                returnValue.addAll(Arrays.asList(Bytebuffer));

                // This table formats the date with DateUtils.getDisplayedDate, while the payment
                // tables use DateUtils.getDefaultDate.
                text = String.format("%1$-38s %2$-18s" + NEWLINE, PrintHelper.l_breakLines(DateUtils.getDisplayedDate(currentpayment.getChequeDate()), 38, 0), "");
                buffer = text.getBytes();
                Bytebuffer = new Byte[buffer.length];
                PrintHelper.CopyArray(buffer, Bytebuffer);
                returnValue.addAll(Arrays.asList(Bytebuffer));

                text = String.format("%1$-38s %2$-18s" + NEWLINE, PrintHelper.l_breakLines("# " + currentpayment.getChequeNumber(), 38, 0), "");
                buffer = text.getBytes();
                Bytebuffer = new Byte[buffer.length];
                PrintHelper.CopyArray(buffer, Bytebuffer);
                returnValue.addAll(Arrays.asList(Bytebuffer));

                String bankText = "";
                if(banks != null && banks.size() > 0) {
                    for (BanksObj bank : banks) {
                        if (currentpayment.getBankId().compareTo(bank.getId()) == 0) {
                            bankText = bank.getName();
                            break;
                        }
                    }
                }

                text = String.format("%1$-38s %2$-18s" + NEWLINE, PrintHelper.l_breakLines(bankText, 38, 0), "");

                buffer = text.getBytes();
                Bytebuffer = new Byte[buffer.length];
                PrintHelper.CopyArray(buffer, Bytebuffer);
                returnValue.addAll(Arrays.asList(Bytebuffer));

                // Each printed cheque ends in one "\r\n"; the section then closes with two more.
                buffer = SPACING.getBytes();
                Bytebuffer = new Byte[buffer.length];
                PrintHelper.CopyArray(buffer, Bytebuffer);
                returnValue.addAll(Arrays.asList(Bytebuffer));
            }
        }


        //print footer
        buffer = (SPACING + SPACING).getBytes();
        Bytebuffer = new Byte[buffer.length];
        PrintHelper.CopyArray(buffer, Bytebuffer);
        returnValue.addAll(Arrays.asList(Bytebuffer));

        return returnValue;
    }

    /**
     * String version of the postdated-cheque table with 19-character columns. It starts with six
     * blank lines and a rule, then lists postdated cheques with a matched currency, and ends with
     * a rule. It uses the same exact-name filter as PS_PDC.
     */
    public static String PS__PDC(Context context,
                                          List<PaymentObj> PaymentObj,
                                          List<CurrenciesObj> CurrencyObj,
                                          List<BanksObj> banks,
                                          Integer PDC_days){

        StringBuilder returnValue = new StringBuilder();
        // Six newlines feed paper before the rule, which is followed by a blank line.
        String divider = "\n\n\n\n\n\n" + "---------------------------------------" + NEWLINE + NEWLINE;
        returnValue.append(divider);

        StringAlignUtils rightalign = new StringAlignUtils(19, StringAlignUtils.Alignment.RIGHT);

        String Header = String.format("%1$-19s %2$-19s" + NEWLINE,
                PrintHelper.l_breakLines(context.getResources().getString(R.string.PPaymentType), 19, 0),
                rightalign.format("" + context.getResources().getString(R.string.PAmount)));
        returnValue.append(Header);

        returnValue.append(NEWLINE);

        for (PaymentObj currentpayment : PaymentObj){
            if(!currentpayment.getMethodName().equals(PaymentTypeName.CHECK.getName())){
                continue;
            }

            CurrenciesObj Targetcurrency = null;
            String text = "";

            // This blank line is added for every cheque-named payment before the postdated test. A
            // non-postdated cheque, or one with an unknown currency, still leaves an empty line.
            returnValue.append(NEWLINE);
            // Currency lookup and printing happen only for postdated cheques; the lines match
            // PS_PDC but are wrapped at 19 characters.
            if(check_ifPostdatedCheck(currentpayment.getChequeDate(), PDC_days)){
                for(CurrenciesObj currency : CurrencyObj){
                    if(currentpayment.getCurrency().compareTo(currency.getCurrencyGroup()) == 0){
                        Targetcurrency = currency;
                        break;
                    }
                }

                if(Targetcurrency != null){
                    String amount = CurrencyHelper.setDecimalFormat(currentpayment.getAmount(), Targetcurrency.getDecimalPoints());


                    text = String.format("%1$-19s %2$-19s" + NEWLINE, PrintHelper.l_breakLines(context.getResources().getString(R.string.PCheck), 19, 0), rightalign.format(amount + Targetcurrency.getSymbol()));
                    returnValue.append(text);

                    text = String.format("%1$-19s %2$-19s" + NEWLINE, PrintHelper.l_breakLines(DateUtils.getDisplayedDate(currentpayment.getChequeDate()), 19, 0), "");
                    returnValue.append(text);

                    text = String.format("%1$-19s %2$-19s" + NEWLINE, PrintHelper.l_breakLines("# " + currentpayment.getChequeNumber(), 19, 0), "");
                    returnValue.append(text);

                    String bankText = "";
                    if(banks != null && banks.size() > 0) {
                        for (BanksObj bank : banks) {
                            if (currentpayment.getBankId().compareTo(bank.getId()) == 0) {
                                bankText = bank.getName();
                                break;
                            }
                        }
                    }

                    text = String.format("%1$-19s %2$-19s" + NEWLINE, PrintHelper.l_breakLines(bankText, 19, 0), "");
                    returnValue.append(text);
                }

            }
        }

        // The closing rule has no trailing newline.
        returnValue.append("---------------------------------------");
        return returnValue.toString();
    }

    /**
     * Byte-list item table with columns of 18, 5, 14 and 14 characters and single spaces between
     * them (54 in all). Each item gives one row of name, quantity, unit price and total price,
     * followed by "\r\n".
     */
    public static ArrayList<Byte> PSItems(Context context,
                                          List<CurrenciesObj> CurrencyObj,
                                          List<SaleOrderItem> items){

        ArrayList<Byte> returnValue = new ArrayList<>();
        // Both price columns are right-aligned in 14 characters.
        StringAlignUtils rightalign = new StringAlignUtils(14, StringAlignUtils.Alignment.RIGHT);

        // The header labels are wrapped by breakLines, not right-aligned, so the price headings
        // sit at the left of their columns while the values sit at the right.
        String Header = String.format("%1$-18s %2$-5s %3$-14s %4$-14s" + NEWLINE,
                PrintHelper.breakLines(context.getResources().getString(R.string.PDesc), 18, 0),
                PrintHelper.breakLines(context.getResources().getString(R.string.PQty), 5, 0),
                PrintHelper.breakLines(context.getResources().getString(R.string.PUP), 14, 0),
                PrintHelper.breakLines(context.getResources().getString(R.string.PTP), 14, 0));
        byte[] buffer = Header.getBytes();
        Byte [] Bytebuffer = new Byte[buffer.length];
        PrintHelper.CopyArray(buffer, Bytebuffer);
        returnValue.addAll(Arrays.asList(Bytebuffer));

        buffer = "------------------------------------------------------\n".getBytes();
        Bytebuffer = new Byte[buffer.length];
        PrintHelper.CopyArray(buffer, Bytebuffer);
        returnValue.addAll(Arrays.asList(Bytebuffer));

        for (SaleOrderItem currentItem : items){
            // The unit and total prices are taken from the item and only formatted here; nothing
            // is recalculated.
            BigDecimal UP = currentItem.getInv_unitPrice();
            BigDecimal TP = currentItem.getInv_totalPrice();
            String text = "";

            String symbol = "";
            int  decimalPoints = 0;

            // The first currency whose group equals the item's currency gives the symbol and
            // decimal places. With no match, the prices print with no symbol and 0 decimal places.
            for(CurrenciesObj currency: CurrencyObj){
                if(currency.getCurrencyGroup().equals(currentItem.getCurrency())){
                    symbol = currency.getSymbol();
                    decimalPoints = currency.getDecimalPoints();
                    break;
                }
            }

            // "" + the item name turns a null name into the text "null"; quantity is wrapped to
            // the 5-character column.
            text = String.format("%1$-18s %2$-5s %3$-14s %4$-14s" + NEWLINE
                    ,PrintHelper.l_breakLines("" + currentItem.getItemName(), 18, 0)
                    ,PrintHelper.breakLines("" + currentItem.getQuantity(), 5, 0)
                    ,rightalign.format(CurrencyHelper.setDecimalFormat(UP, decimalPoints) + symbol)
                    ,rightalign.format(CurrencyHelper.setDecimalFormat(TP, decimalPoints) + symbol));

            buffer = text.getBytes();
            Bytebuffer = new Byte[buffer.length];
            PrintHelper.CopyArray(buffer, Bytebuffer);
            returnValue.addAll(Arrays.asList(Bytebuffer));

            // Each item row is followed by "\r\n", which leaves a gap between rows.
            buffer = SPACING.getBytes();
            Bytebuffer = new Byte[buffer.length];
            PrintHelper.CopyArray(buffer, Bytebuffer);
            returnValue.addAll(Arrays.asList(Bytebuffer));

        }

        return returnValue;
    }

    /**
     * String item table with columns of 19, 5, 12 and 14 characters (53 in all). It has a rule
     * under the header and a blank line after each item; the currency fallback matches PSItems.
     */
    public static String PS_Items(Context context,
                                          List<CurrenciesObj> CurrencyObj,
                                          List<SaleOrderItem> items){

        StringBuilder returnValue = new StringBuilder();
        // Unit prices are right-aligned in 12 characters and total prices in 14. Unlike PSItems,
        // the header labels use these same aligners, so they line up with the values.
        StringAlignUtils rightalign = new StringAlignUtils(12, StringAlignUtils.Alignment.RIGHT);
        StringAlignUtils bigrightalign = new StringAlignUtils(14, StringAlignUtils.Alignment.RIGHT);

        String Header = String.format("%1$-19s %2$-5s %3$-12s %4$-14s" + NEWLINE,
                PrintHelper.breakLines(context.getResources().getString(R.string.PDesc), 19, 0),
                PrintHelper.breakLines(context.getResources().getString(R.string.PQty), 5, 0),
                rightalign.format(context.getResources().getString(R.string.PUP)),
                bigrightalign.format(context.getResources().getString(R.string.PTP)));
        returnValue.append(Header);

        String dash = "-----------------------------------------------------" + NEWLINE;
        returnValue.append(dash);

        for (SaleOrderItem currentItem : items){
            BigDecimal UP = currentItem.getInv_unitPrice();
            BigDecimal TP = currentItem.getInv_totalPrice();
            String text = "";

            String symbol = "";
            int  decimalPoints = 0;

            for(CurrenciesObj currency: CurrencyObj){
                if(currency.getCurrencyGroup().equals(currentItem.getCurrency())){
                    symbol = currency.getSymbol();
                    decimalPoints = currency.getDecimalPoints();
                    break;
                }
            }

            text = String.format("%1$-19s %2$-5s %3$-12s %4$-14s" + NEWLINE
                    ,PrintHelper.l_breakLines("" + currentItem.getItemName(), 19, 0)
                    ,PrintHelper.breakLines("" + currentItem.getQuantity(), 5, 0)
                    ,rightalign.format(CurrencyHelper.setDecimalFormat(UP, decimalPoints) + symbol)
                    ,bigrightalign.format(CurrencyHelper.setDecimalFormat(TP, decimalPoints) + symbol));

            returnValue.append(text);
            // Each row gets its own newline plus this extra one, leaving a blank line between
            // items.
            returnValue.append(NEWLINE);
        }

        return returnValue.toString();
    }

    /**
     * Byte-list amount block, framed by "\r\n" above and two below. When Discount is non-null, it
     * prints a padded amount line and a discount line labelled with the rate. When Discount is
     * null, it prints a single unpadded "label : amount" line.
     */
    public static ArrayList<Byte> PSAmount(Context context,
                                           String Amount,
                                           String Discount,
                                           BigDecimal DiscountRate){

        ArrayList<Byte> returnValue = new ArrayList<>();

        byte[] buff = SPACING.getBytes();
        Byte [] Bytebuffer = new Byte[buff.length];
        PrintHelper.CopyArray(buff, Bytebuffer);
        returnValue.addAll(Arrays.asList(Bytebuffer));

        // The discount branch is chosen only by Discount being non-null; DiscountRate is not
        // checked.
        if(Discount != null) {
            String message = String.format("%1$-12s : %2$-20s" + NEWLINE, context.getResources().getString(R.string.PAmount), Amount);
            buff = message.getBytes();
            Bytebuffer = new Byte[buff.length];
            PrintHelper.CopyArray(buff, Bytebuffer);
            returnValue.addAll(Arrays.asList(Bytebuffer));

            // The rate is joined through BigDecimal.toString, so a rate of 5.5 gives the discount
            // label, a space and "5.5%". A null rate prints "null%". The label is padded to 12
            // characters but not cut.
            message = String.format("%1$-12s : %2$-20s" + NEWLINE, context.getResources().getString(R.string.PDiscount) + " " + DiscountRate + "%", Discount);
            buff = message.getBytes();
            Bytebuffer = new Byte[buff.length];
            PrintHelper.CopyArray(buff, Bytebuffer);
            returnValue.addAll(Arrays.asList(Bytebuffer));
        }else{
            // Without a discount, the amount line has no column padding.
            String message = context.getResources().getString(R.string.PAmount) + " : " + Amount + NEWLINE;
            buff = message.getBytes();
            Bytebuffer = new Byte[buff.length];
            PrintHelper.CopyArray(buff, Bytebuffer);
            returnValue.addAll(Arrays.asList(Bytebuffer));
        }

        buff = (SPACING + SPACING).getBytes();
        Bytebuffer = new Byte[buff.length];
        PrintHelper.CopyArray(buff, Bytebuffer);
        returnValue.addAll(Arrays.asList(Bytebuffer));

        return returnValue;
    }

    /**
     * String amount block: a leading newline, then a padded amount line, then a discount line when
     * Discount is non-null. Unlike PSAmount, the amount line is padded in both cases, and no
     * trailing blank lines are added.
     */
    public static String PS_Amount(Context context,
                                           String Amount,
                                           String Discount,
                                           BigDecimal DiscountRate){

        String returnValue = NEWLINE + String.format("%1$-12s : %2$-20s" + NEWLINE, context.getResources().getString(R.string.PAmount), Amount);
        if(Discount != null) {
            // The rate is joined the same way as in PSAmount, so a null rate prints "null%".
            returnValue += String.format("%1$-12s : %2$-20s" + NEWLINE, context.getResources().getString(R.string.PDiscount) + " " + DiscountRate + "%", Discount);
        }

        return returnValue;
    }
}
