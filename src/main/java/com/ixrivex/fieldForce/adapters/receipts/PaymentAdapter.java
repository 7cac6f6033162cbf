/*
 * Shows a list of payment entries as editable rows. In each row the user picks a currency and
 * types an amount, and cheque rows also take a bank, a cheque date, a cheque number and an image.
 * Each edit is written straight into the row's PaymentObj, found through the tag on
 * txtPaymentMethod, and is then reported to the host through OnClickListener with that entry's
 * payment id. The callbacks call onClickListener without a null check, so setOnItemClickListener
 * must be called before rows are bound or edited. Deleting a row asks for confirmation, removes
 * the entry's image files and then drops the row from the adapter's own list.
 */
package com.ixrivex.fieldForce.adapters.receipts;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.spinner.BankSpinnerAdapter;
import com.ixrivex.fieldForce.adapters.spinner.CurrencyTypeSpinnerAdapter;
import com.ixrivex.fieldForce.enums.PaymentTypeName;
import com.ixrivex.fieldForce.objects.saleOrder.BanksObj;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.objects.saleOrder.PaymentObj;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.CurrencyHelper;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.dateTime.CalendarFormat;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.DatePicker;
import com.ixrivex.fieldForce.views.DateUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PaymentAdapter extends  RecyclerView.Adapter<PaymentAdapter.DataObjectHolder>{

    private final Activity activity;
    private final FragmentManager manager;
    private final boolean isDefaultLanguage;
    /**
     * The adapter's own list of rows; addItem and delete change this list, not the list passed to
     * the constructor.
     */
    private final List<PaymentObj> mOriginalValues;
    private OnClickListener onClickListener;
    private final List<CurrenciesObj> currencyTypeList;
    private final List<BanksObj> bankList;
    /**
     * Bank preselected on cheque rows whose entry has no bank yet; may be null.
     */
    private final Long lastUsedBankId;

     public PaymentAdapter(Activity activity, FragmentManager manager, boolean isDefaultLanguage, List<PaymentObj> mOriginalValues,
                           List<CurrenciesObj> currencyTypeList, List<BanksObj> bankList, Long lastUsedBankId) {
         this.activity = activity;
         this.manager = manager;
         this.isDefaultLanguage = isDefaultLanguage;
         // Copies the caller's entries into a new list, but the PaymentObj instances are the same
         // objects, so edits made in rows are visible to the caller.
         this.mOriginalValues = new ArrayList<>();
         this.mOriginalValues.addAll(mOriginalValues);
         this.currencyTypeList = currencyTypeList;
         this.bankList = bankList;
         this.lastUsedBankId = lastUsedBankId;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(activity).inflate(R.layout.activity_invoices_payment_item, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, int position) {
        final PaymentObj obj = mOriginalValues.get(position);
        // Listeners read the entry back from this tag instead of capturing obj, so a recycled
        // holder's listeners always act on the entry bound most recently.
        holder.txtPaymentMethod.setTag(obj);

        holder.txtDelete.setVisibility(View.VISIBLE);
        holder.txtDelete.setOnClickListener(view -> {
                PaymentObj paymentObj = (PaymentObj) holder.txtPaymentMethod.getTag();
                // The position is read at click time because earlier removals can shift this row
                // away from the position it was bound at.
                confirmationDeleteItem(holder.getBindingAdapterPosition(), paymentObj);
            });

        CurrencyTypeSpinnerAdapter currencyTypeSpinnerAdapter = new CurrencyTypeSpinnerAdapter(activity, currencyTypeList, isDefaultLanguage);
        holder.method_spinner.setAdapter(currencyTypeSpinnerAdapter);
        Long currencyObj = obj.getCurrency();
        // Cleared first so a currency left over from a previous binding is not reused when no list
        // entry matches below.
        holder.method_spinner.setTag(null);

        // Selects the currency whose group equals the entry's currency; for example, currency 3
        // with groups [1, 3] selects index 1. With no match the spinner keeps its default and the
        // tag stays null.
        if(currencyObj != null) {
            for (int i = 0; i< currencyTypeList.size(); i++) {
                if (currencyObj.equals(currencyTypeList.get(i).getCurrencyGroup())) {
                    holder.method_spinner.setSelection(i);
                    holder.method_spinner.setTag(currencyTypeList.get(i));
                    break;
                }
            }
        } else {
            // Entries with no currency start on the first currency marked default, if there is
            // one.
            for (int i = 0; i< currencyTypeList.size(); i++) {
                if (currencyTypeList.get(i).isDefault) {
                    holder.method_spinner.setSelection(i);
                    holder.method_spinner.setTag(currencyTypeList.get(i));
                    break;
                }
            }
        }

        // Each selection writes the chosen group and its current rate into the entry and reports
        // both, so the entry's rate follows the spinner's choice.
        holder.method_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                holder.method_spinner.setTag(currencyTypeList.get(position));
                PaymentObj paymentObj = (PaymentObj) holder.txtPaymentMethod.getTag();
                if (paymentObj !=null){
                    Long payment_id = paymentObj.getPayment_id();
                    Long currencyGroup = currencyTypeList.get(position).getCurrencyGroup();
                    BigDecimal currentRate = currencyTypeList.get(position).getCurrentRate();
                    paymentObj.setCurrency(currencyGroup);
                    paymentObj.setCurrencyRate(currentRate);
                    onClickListener.onCurrencyType(payment_id, currencyGroup, currentRate);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        // Detaching the old watcher before setText keeps the bind from being treated as a user
        // edit and reported to the listener.
        if (holder.amountWatcher != null)
            holder.txtAmount.removeTextChangedListener(holder.amountWatcher);
        if(obj.getAmount()!= null) {
            CurrenciesObj currenciesObj = (CurrenciesObj) holder.method_spinner.getTag();
            // The amount is shown at the selected currency's decimal points, so 12.5 with 3
            // decimals shows as "12.500"; with no selected currency it is shown unscaled.
            BigDecimal bigDecimal = currenciesObj != null
                    ? obj.getAmount().setScale(currenciesObj.getDecimalPoints(), CurrencyHelper.ROUNDING)
                    : obj.getAmount();
            holder.txtAmount.setText(String.valueOf(bigDecimal));
        }
        else
            holder.txtAmount.setText("");

        holder.amountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                try{
                    PaymentObj paymentObj = (PaymentObj) holder.txtPaymentMethod.getTag();
                    Long payment_id = paymentObj.getPayment_id();
                    String text = editable.toString();

                    // An empty field sets the amount to null, not zero, and reports null.
                    if(text.equals("")){
                        paymentObj.setAmount(null);
                        onClickListener.onAddAmount(payment_id,null);
                    } else {
                        // Grouping commas are stripped before parsing, so "1,250.75" becomes
                        // 1250.75. Text that BigDecimal cannot parse, such as ".", throws and is
                        // caught below, which leaves the entry's previous amount in place.
                        String amount = text.replaceAll(",","");
                        BigDecimal bigDecimal = new BigDecimal(amount);
                        paymentObj.setAmount(bigDecimal);
                        onClickListener.onAddAmount(payment_id, new BigDecimal(amount));
                    }
                }catch (Exception e){
                    Log.d("Exception","Exception");
                }
            }
        };
        holder.txtAmount.addTextChangedListener(holder.amountWatcher);

        // The method name is lowercased before lookup, so matching in PaymentTypeName.getByName
        // does not depend on case. The type picks the label and whether the cheque section is
        // shown.
        String paymentMethodName = obj.getMethodName().toLowerCase();
        PaymentTypeName paymentType = PaymentTypeName.getByName(paymentMethodName);
        switch (paymentType) {
            case CASH:
                holder.txtPaymentMethod.setText(activity.getResources().getString(R.string.cash));
                // Cash rows hide the cheque section (bank, date, number, image).
                holder.second_linear.setVisibility(View.GONE);
                break;
            case CHECK:
                holder.txtPaymentMethod.setText(activity.getResources().getString(R.string.check));
                holder.second_linear.setVisibility(View.VISIBLE);

                BankSpinnerAdapter bankSpinnerAdapter = new BankSpinnerAdapter(activity, bankList, isDefaultLanguage);
                holder.bank_spinner.setAdapter(bankSpinnerAdapter);
                // Bank preselection order: the entry's own bank id, then lastUsedBankId, otherwise
                // whatever the spinner shows by default. The else belongs to the outer if, because
                // the for loop is a complete statement.
                Long bank_id = obj.getBankId();
                if(bank_id != null)
                    for (int i = 0; i< bankList.size(); i++) {
                        if (bank_id.equals(bankList.get(i).getId())) {
                            holder.bank_spinner.setSelection(i);
                            break;
                        }
                    }
                else if(lastUsedBankId != null){
                    for (int i = 0; i< bankList.size(); i++) {
                        if (lastUsedBankId.equals(bankList.get(i).getId())) {
                            holder.bank_spinner.setSelection(i);
                            break;
                        }
                    }
                }

                // Each bank selection stores the bank id in the entry and reports it.
                holder.bank_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        PaymentObj paymentObj = (PaymentObj) holder.txtPaymentMethod.getTag();
                        Long payment_id = paymentObj.getPayment_id();
                        Long bankId= bankList.get(position).getId();
                        paymentObj.setBankId(bankId);
                        onClickListener.onAddBank(payment_id, bankId);
                   }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) { }
                });

                // The cheque date is kept as epoch milliseconds and formatted by DateUtils for
                // display; without a date the field shows the select-date prompt.
                if(obj.getChequeDate() != null) {
                    String date = DateUtils.getDisplayedDate(obj.getChequeDate());
                    holder.txtCheckDate.setText(date);
                } else
                    holder.txtCheckDate.setText(activity.getResources().getString(R.string.select_date));

                holder.txtCheckDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker opens only when DateTimeHelper.checkAutoDateTime allows it;
                        // otherwise the click does nothing here.
                        if (DateTimeHelper.checkAutoDateTime(activity)) {
                             DatePicker.showDatePicker(activity, manager, CalendarFormat.DAY.getFormat(), new DatePicker.dateListener() {
                                 @Override
                                 public void datePicker(Date date, String s, String s1) {
                                     // The picker's formatted string is displayed, while the
                                     // Date's milliseconds are stored and reported.
                                     holder.txtCheckDate.setText(s);
                                     PaymentObj paymentObj = (PaymentObj) holder.txtPaymentMethod.getTag();
                                     paymentObj.setChequeDate(date.getTime());
                                     onClickListener.onDateTextChanged(paymentObj.getPayment_id(),date.getTime());
                                 }

                                 @Override
                                 public void monthPicker(Calendar calendar) {

                                 }
                             });
                       }
                    }
                });

                if(obj.getChequeNumber() != null){
                    holder.txtNumber.setText(obj.getChequeNumber());
                } else {
                    holder.txtNumber.setText("");
                }

                // Cheque number edits are stored and reported; an empty field is stored and
                // reported as null.
                holder.txtNumber.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        try{
                            PaymentObj paymentObj = (PaymentObj) holder.txtPaymentMethod.getTag();
                            Long payment_id = paymentObj.getPayment_id();
                            String text = editable.toString();
                            if(text.equals(""))
                                text = null;
                            paymentObj.setChequeNumber(text);
                            onClickListener.onAddNbr(payment_id, text);
                        }catch (Exception e){
                            Log.d("Exception","Exception");
                        }
                    }
                });

                String imageRef = obj.getImageRef();
                // With a non-empty image reference the icon is shown white on the accent colour,
                // otherwise in the primary colour on white, marking whether the cheque has an
                // image.
                if(imageRef!=null && !imageRef.equals("")){
                    holder.addImg.setBackgroundColor(activity.getResources().getColor(R.color.colorAccent));
                    holder.addImg.setColorFilter(ContextCompat.getColor(activity, R.color.white));
                } else{
                    holder.addImg.setBackgroundColor(activity.getResources().getColor(R.color.white));
                    holder.addImg.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary));
                }

                // Capturing or choosing the image is left to the listener, which gets only the
                // payment id.
                holder.addImg.setOnClickListener(view -> {
                    PaymentObj paymentObj = (PaymentObj) holder.txtPaymentMethod.getTag();
                    onClickListener.onAddImg(paymentObj.getPayment_id());
                });

                break;
            case CREDIT_CARD:
                holder.txtPaymentMethod.setText(activity.getResources().getString(R.string.creditCard));
                // Credit card rows hide the cheque section like cash rows.
                holder.second_linear.setVisibility(View.GONE);
                break;
            // Unmatched types leave the label text and the cheque section visibility unchanged.
            default:
                break;
        }
    }

    /**
     * Looks up the row's views once per created view and sets the medium typeface on its text
     * fields; amountWatcher is kept here so the next bind can detach it.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView txtPaymentMethod, txtCheckDate;
        EditText txtAmount, txtNumber;
        ImageView txtDelete, addImg;
        Spinner method_spinner, bank_spinner;
        LinearLayout second_linear;
        TextWatcher amountWatcher;

        DataObjectHolder(View itemView) {
            super(itemView);
            txtPaymentMethod = itemView.findViewById(R.id.txtPaymentMethod);
            txtPaymentMethod.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtAmount = itemView.findViewById(R.id.txtAmount);
            txtAmount.setTypeface(AppHelper.getTypefaceMedium(activity));
            method_spinner = itemView.findViewById(R.id.method_spinner);
            txtDelete = itemView.findViewById(R.id.txtDelete);
            second_linear = itemView.findViewById(R.id.second_linear);
            bank_spinner = itemView.findViewById(R.id.bank_spinner);
            txtCheckDate = itemView.findViewById(R.id.txtCheckDate);
            txtCheckDate.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtNumber = itemView.findViewById(R.id.txtNumber);
            txtNumber.setTypeface(AppHelper.getTypefaceMedium(activity));
            addImg = itemView.findViewById(R.id.addImg);
        }
    }

    /**
     * Asks for confirmation before deleting. The right button deletes and the right-center button
     * only dismisses; the other buttons do nothing.
     */
    private void confirmationDeleteItem(int pos, PaymentObj paymentObj) {
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.ConfDeletePayment), null, null, null,
                R.string.no, R.string.yes,
                new CustomDialog.onThreeButtonsDialogClickListener() {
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
                        dialog.dismiss();
                        // Files in the entry's image map are deleted before the row is removed.
                        FilesHelper.delete_files(paymentObj.getImageMap());
                        // The entry is removed from the list before notifyItemRemoved, so the
                        // count the RecyclerView reads back already reflects the removal.
                        mOriginalValues.remove(pos);
                        notifyItemRemoved(pos);
                        // The host is told last, with the id of the deleted entry.
                        onClickListener.onDeleteButtonClick(paymentObj.getPayment_id());
                    }
                }, false);
    }

    @Override
    public int getItemCount() {
        // Returns the number of entries, which is 0 for an empty list.
        if (mOriginalValues == null || mOriginalValues.size() == 0){
            return 0;
        } else {
            return mOriginalValues.size();
        }
    }

    public void addItem(PaymentObj paymentObj) {
        // Appends at the end and notifies that index; with 2 rows the new entry is inserted at
        // position 2.
        mOriginalValues.add(paymentObj);
        notifyItemInserted(mOriginalValues.size() - 1);
    }

    /**
     * Each callback carries the payment id so the host can update its own copy of the matching
     * entry.
     */
    public interface OnClickListener {
        void onDeleteButtonClick(Long paymentId);
        void onAddAmount(Long paymentId, BigDecimal bigDecimal);
        void  onCurrencyType(Long paymentId, Long currencyGroup, BigDecimal currentRate);
        void onAddNbr(Long paymentId, String nbr);
        void onAddBank(Long paymentId, Long bankId);
        void onDateTextChanged(Long paymentId, Long millis);
        void onAddImg(Long paymentId);
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public long getItemId(int i) {
        // The adapter position itself is used as the item id.
        return i;
    }
}
