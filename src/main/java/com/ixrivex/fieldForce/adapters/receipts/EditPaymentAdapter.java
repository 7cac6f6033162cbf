/*
 * Shows an editable list of receipt payments in a RecyclerView, one row per PaymentObj held in the
 * adapter's own list. Each row writes user edits straight into its PaymentObj and then forwards
 * the same value to the OnClickListener set through setOnItemClickListener; those edits are the
 * currency, amount, bank, cheque date and cheque number. The listener is called without a null
 * check, so it has to be set before any row is bound and edited. The bound PaymentObj is kept as
 * the tag of txtPaymentMethod, so every callback reads the payment the recycled row shows at that
 * moment rather than one captured earlier. Deleting a row asks for confirmation first, then
 * removes the payment and its image files; addItem appends a payment and refreshes every row.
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

import androidx.annotation.NonNull;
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
import java.util.Objects;

public class EditPaymentAdapter extends RecyclerView.Adapter<EditPaymentAdapter.DataObjectHolder> {

    /**
     * Receives every edit, image request and deletion, always as the payment id plus the new
     * value.
     */
    private OnClickListener onClickListener;
    private final Activity activity;
    private final boolean isDefaultLanguage;
    /**
     * The adapter's own list: addItem and deletions change only this list, while the PaymentObj
     * instances are shared with the caller's list, so field edits are visible there too.
     */
    private final List<PaymentObj> mOriginalValues;
    private final FragmentManager manager;
    /**
     * Spinner positions equal indexes in this list, so a selected position is used directly as an
     * index here.
     */
    private final List<CurrenciesObj> currencyTypeList;
    private final List<BanksObj> bankList;
    /**
     * Bank to preselect on cheque rows whose payment has no bank yet.
     */
    private final Long lastUsedBankId;

    public EditPaymentAdapter(Activity activity, FragmentManager manager, boolean isDefaultLanguage, List<PaymentObj> list, List<CurrenciesObj> currencyTypeList, List<BanksObj> bankList, Long lastUsedBankId) {
        this.activity = activity;
        this.manager = manager;
        this.isDefaultLanguage = isDefaultLanguage;
        // Copies the references from the caller's list, so later add or remove calls on either
        // list do not affect the other.
        mOriginalValues = new ArrayList<>();
        mOriginalValues.addAll(list);
        this.currencyTypeList = currencyTypeList;
        this.bankList = bankList;
        this.lastUsedBankId = lastUsedBankId;
    }


    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_invoices_payment_item, parent, false);
        return new DataObjectHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull DataObjectHolder holder, int position) {
        PaymentObj paymentObj = mOriginalValues.get(position);
        // The tag is the single source of the row's payment for every listener below, because
        // those listeners outlive this bind call.
        holder.txtPaymentMethod.setTag(paymentObj);

        holder.txtDelete.setVisibility(View.VISIBLE);
        holder.txtDelete.setOnClickListener(v -> {
            PaymentObj p = (PaymentObj) holder.txtPaymentMethod.getTag();
            // Uses the current adapter position, not the bind-time position, because earlier
            // deletions shift rows without rebinding them.
            confirmationDeleteItem(holder.getBindingAdapterPosition(), p);
        });

        CurrencyTypeSpinnerAdapter currencyTypeSpinnerAdapter = new CurrencyTypeSpinnerAdapter(activity, currencyTypeList, isDefaultLanguage);
        holder.method_spinner.setAdapter(currencyTypeSpinnerAdapter);
        // Clears any currency left over from the row's previous payment; the tag stays null when
        // no entry matches below.
        holder.method_spinner.setTag(null);

        Long objCurrency_id = paymentObj.getCurrency();

        // The payment's currency is matched against each entry's currency group. For example, a
        // payment currency of 3 selects the first entry whose group is 3; with no match the
        // spinner keeps its default position and the tag stays null.
        if (objCurrency_id != null) {
            for (int i = 0; i < currencyTypeList.size(); i++) {
                if (objCurrency_id.equals(currencyTypeList.get(i).getCurrencyGroup())) {
                    holder.method_spinner.setSelection(i);
                    holder.method_spinner.setTag(currencyTypeList.get(i));
                    break;
                }
            }
        } else {
            // With no currency stored, the first entry flagged isDefault is selected, but nothing
            // is written to the payment here.
            for (int i = 0; i < currencyTypeList.size(); i++) {
                if (currencyTypeList.get(i).isDefault) {
                    holder.method_spinner.setSelection(i);
                    holder.method_spinner.setTag(currencyTypeList.get(i));
                    break;
                }
            }
        }

        // Attached after the initial selection. A different currency reported later overwrites
        // both currency and rate on the payment and forwards them.
        holder.method_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {

                // The tag is updated before the early return, so later reads always see the entry
                // the spinner shows.
                holder.method_spinner.setTag(currencyTypeList.get(pos));

                PaymentObj paymentObj = (PaymentObj) holder.txtPaymentMethod.getTag();

                if (paymentObj != null) {
                    Long paymentID = paymentObj.getPayment_id();
                    Long currencyID = currencyTypeList.get(pos).getCurrencyGroup();
                    // Returns when the reported entry matches the stored currency, so re-reporting
                    // the current selection changes nothing; a payment with a null currency always
                    // differs and gets the entry's group and rate.
                    if (Objects.equals(currencyID, paymentObj.getCurrency())) {
                        return;
                    }
                    BigDecimal currentRate = currencyTypeList.get(pos).getCurrentRate();
                    paymentObj.setCurrency(currencyID);
                    paymentObj.setCurrencyRate(currentRate);
                    onClickListener.onCurrencyType(paymentID, currencyID, currentRate);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        // The old watcher must go before setText, because it reads the tag, which already holds
        // the new payment, and would report the displayed text as a user edit.
        if (holder.amountWatcher != null)
            holder.txtAmount.removeTextChangedListener(holder.amountWatcher);
        if (paymentObj.getAmount() != null) {
            CurrenciesObj currency = (CurrenciesObj) holder.method_spinner.getTag();
            // The amount is shown at the selected currency's decimal places. For example, 12.5
            // with 2 decimal points shows as 12.50. Without a matched currency it is shown as
            // stored.
            BigDecimal amount = currency != null ? paymentObj.getAmount().setScale(currency.getDecimalPoints(), CurrencyHelper.ROUNDING) : paymentObj.getAmount();
            holder.txtAmount.setText(String.valueOf(amount));
        } else {
            holder.txtAmount.setText("");
        }

        // Kept on the holder so the next bind can detach it before refilling the field.
        holder.amountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {

                    PaymentObj paymentObj = (PaymentObj) holder.txtPaymentMethod.getTag();
                    Long paymentID = paymentObj.getPayment_id();

                    String x = editable.toString();
                    // An emptied field stores a null amount instead of failing to parse.
                    if (x.equals("")) {
                        paymentObj.setAmount(null);
                        onClickListener.onAddAmount(paymentID, null);
                    } else {
                        // Commas are removed before parsing, so 1,250.75 becomes 1250.75.
                        x = x.replaceAll(",", "");
                        paymentObj.setAmount(new BigDecimal(x));
                        onClickListener.onAddAmount(paymentID, new BigDecimal(x));
                    }
                } catch (Exception e) {
                    // Text that is not a number, such as a lone dot, ends up here, and then
                    // neither the payment nor the listener is updated.
                    Log.d("Exception", "Exception");
                }
            }
        };
        holder.txtAmount.addTextChangedListener(holder.amountWatcher);


        // The stored method name is lower-cased before lookup; only CASH, CREDIT_CARD and CHECK
        // are handled below.
        PaymentTypeName methodType = PaymentTypeName.getByName(paymentObj.getMethodName().toLowerCase());
        switch (methodType) {
            case CASH:
                holder.txtPaymentMethod.setText(activity.getResources().getString(R.string.cash));
                // second_linear holds the cheque fields, so it is hidden for cash and card
                // payments.
                holder.second_linear.setVisibility(View.GONE);
                break;
            case CREDIT_CARD:
                holder.txtPaymentMethod.setText(activity.getResources().getString(R.string.creditCard));
                holder.second_linear.setVisibility(View.GONE);
                break;
            case CHECK:
                holder.txtPaymentMethod.setText(activity.getResources().getString(R.string.check));
                holder.second_linear.setVisibility(View.VISIBLE);

                BankSpinnerAdapter bankSpinnerAdapter = new BankSpinnerAdapter(activity, bankList, isDefaultLanguage);
                holder.bank_spinner.setAdapter(bankSpinnerAdapter);

                // A stored bank wins; otherwise the last used bank is preselected. With no match
                // the spinner stays on its first entry.
                Long selectedBankId = paymentObj.getBankId();
                if (selectedBankId != null) {
                    for (int i = 0; i < bankList.size(); i++) {
                        if (selectedBankId.equals(bankList.get(i).getId())) {
                            holder.bank_spinner.setSelection(i);
                            break;
                        }
                    }
                } else {
                    // Set the last used bank ID if it exists
                    if (lastUsedBankId != null) {
                        for (int i = 0; i < bankList.size(); i++) {
                            if (lastUsedBankId.equals(bankList.get(i).getId())) {
                                holder.bank_spinner.setSelection(i);
                                break;
                            }
                        }
                    }
                }

                // Unlike the currency listener, this one has no equality check: every reported
                // selection is written and forwarded, including one that only repeats the
                // preselected bank.
                holder.bank_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                        PaymentObj paymentObj = (PaymentObj) holder.txtPaymentMethod.getTag();
                        Long paymentID = paymentObj.getPayment_id();

                        Long bankID = bankList.get(pos).getId();
                        paymentObj.setBankId(bankID);

                        onClickListener.onAddBank(paymentID, bankID);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                        // Do nothing
                    }
                });

                // The cheque date is stored as epoch milliseconds, matching selectedDate.getTime()
                // below.
                if (paymentObj.getChequeDate() != null) {
                    holder.txtCheckDate.setText(DateUtils.getDisplayedDate(paymentObj.getChequeDate()));
                } else {
                    holder.txtCheckDate.setText(activity.getResources().getString(R.string.select_date));
                }

                holder.txtCheckDate.setOnClickListener(v -> {

                    // The picker opens only when DateTimeHelper.checkAutoDateTime accepts the
                    // device settings; otherwise the tap does nothing.
                    if (DateTimeHelper.checkAutoDateTime(activity)) {
                        DatePicker.showDatePicker(activity, manager, CalendarFormat.DAY.getFormat(), new DatePicker.dateListener() {
                            @Override
                            public void datePicker(Date selectedDate, String date, String strSelectedDate) {
                                // The label uses the picker's formatted string, while the payment
                                // stores the raw milliseconds.
                                holder.txtCheckDate.setText(strSelectedDate);
                                PaymentObj p = (PaymentObj) holder.txtPaymentMethod.getTag();
                                p.setChequeDate(selectedDate.getTime());
                                onClickListener.onDateTextChanged(p.getPayment_id(), selectedDate.getTime());
                            }

                            @Override
                            public void monthPicker(Calendar c) {

                            }
                        });
                    }
                });

                if (paymentObj.getChequeNumber() != null) {
                    holder.txtNumber.setText(paymentObj.getChequeNumber());
                } else {
                    holder.txtNumber.setText("");
                }

                // Each cheque-number edit is written to the payment currently tagged on the row.
                holder.txtNumber.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        try {

                            PaymentObj paymentObj = (PaymentObj) holder.txtPaymentMethod.getTag();
                            Long paymentID = paymentObj.getPayment_id();
                            String x = editable.toString();
                            // A cleared field is stored and reported as null rather than an empty
                            // string.
                            if (x.equals("")) {
                                x = null;
                            }
                            paymentObj.setChequeNumber(x);
                            onClickListener.onAddNbr(paymentID, x);
                        } catch (Exception e) {
                            Log.d("Exception", "Exception");
                        }
                    }
                });

                String imageRef = paymentObj.getImageRef();


                // Accent background with a white icon marks a cheque that already has an image;
                // white with the primary colour marks one without.
                if (imageRef != null && !imageRef.equals("")) {
                    holder.addImg.setBackgroundColor(activity.getResources().getColor(R.color.colorAccent));
                    holder.addImg.setColorFilter(ContextCompat.getColor(activity, R.color.white));
                } else {
                    holder.addImg.setBackgroundColor(activity.getResources().getColor(R.color.white));
                    holder.addImg.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary));
                }

                // Only the payment id is forwarded; taking and storing the image is left to the
                // listener.
                holder.addImg.setOnClickListener(v -> {
                    PaymentObj p = (PaymentObj) holder.txtPaymentMethod.getTag();
                    onClickListener.onAddImg(p.getPayment_id());
                });
        }

    }

    /**
     * The position and payment are captured when the delete icon is tapped. Only
     * onRightButtonClicked deletes: it removes the image files, then the list item, then notifies
     * the RecyclerView, and finally reports the id. onRightCenterButtonClicked only closes the
     * dialog.
     */
    private void confirmationDeleteItem(final int pos, final PaymentObj paymentObj) {
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.ConfDeletePayment), null, null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
            @Override
            public void onLeftButtonClicked(Dialog dialog) {

            }

            @Override
            public void onRightButtonClicked(Dialog dialog) {
                dialog.dismiss();

                FilesHelper.delete_files(paymentObj.getImageMap());
                mOriginalValues.remove(pos);
                // The removal notice must follow the list change so the RecyclerView sees the new
                // count.
                notifyItemRemoved(pos);

                onClickListener.onDeleteButtonClick(paymentObj.getPayment_id());
            }

            @Override
            public void onCenterButtonClicked(Dialog dialog) {

            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) {

            }

            @Override
            public void onRightCenterButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }
        }, false);
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list, otherwise its size.
        return (mOriginalValues != null && mOriginalValues.size() != 0) ? mOriginalValues.size() : 0;
    }

    /**
     * Looks up each row's views and sets their typefaces once, when the holder is created.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView txtPaymentMethod, txtCheckDate;
        ImageView addImg, txtDelete;
        EditText txtAmount, txtNumber;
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
     * Rebinds every row, which also re-applies each row's spinners, watchers and displayed values.
     */
    public void addItem(PaymentObj paymentObj) {
        mOriginalValues.add(paymentObj);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnClickListener clickListener) {
        this.onClickListener = clickListener;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when an earlier item is removed.
        return position;
    }

    /**
     * Each callback runs after the new value has already been written into the PaymentObj.
     */
    public interface OnClickListener {
        void onDateTextChanged(Long paymentID, Long date);

        void onAddBank(Long paymentID, Long bankID);

        void onAddNbr(Long paymentID, String value);

        void onAddAmount(Long paymentID, BigDecimal amount);

        /**
         * The exchange value is the selected currency entry's current rate.
         */
        void onCurrencyType(Long paymentID, Long currency, BigDecimal exchange);

        void onAddImg(Long id);

        void onDeleteButtonClick(Long paymentID);
    }
}
