/*
 * Builds the payment step of an invoice collection and keeps its fields in step with the
 * `InvoiceCollectionBean` it was given. `initAddInvoiceCollectionInfo` inflates a read-only item
 * summary list, a payment-type picker, the SKU amount, and the subtotal, discount-percentage and
 * discounted-amount fields. Text watchers write each field straight into the bean on every change.
 * Focus loss, the back key or Done then recompute one linked value: a changed subtotal or
 * percentage recomputes the discounted amount, and a changed amount recomputes the percentage. The
 * two update methods use `txtDiscount` and `txtDiscountedAmount`, so they work only after
 * `initAddInvoiceCollectionInfo` has assigned them. The selected currency's decimal places control
 * both input filters and rounding.
 */
package com.ixrivex.fieldForce.activities.invoiceCollection;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.invoiceCollection.InvoiceCollectionSummaryAdapter;
import com.ixrivex.fieldForce.adapters.spinner.searchableSpinner.SpinnerDialog;
import com.ixrivex.fieldForce.enums.InvoiceCollectionType;
import com.ixrivex.fieldForce.objects.invoiceCollection.InvoiceCollectionBean;
import com.ixrivex.fieldForce.objects.invoiceCollection.InvoiceCollectionItemBean;
import com.ixrivex.fieldForce.objects.paymentType.PaymentTypeBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.BigDecimalHelper;
import com.ixrivex.fieldForce.utilities.CurrencyHelper;
import com.ixrivex.fieldForce.utilities.SingleClickListener;
import com.ixrivex.fieldForce.views.ChatEditText;
import com.ixrivex.fieldForce.views.DecimalDigitsInputFilter;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class AddEditInvoiceCollectionPaymentHelper {

    private final Activity activity;
    private final boolean isDefaultLanguage;
    private final InvoiceCollectionBean invoiceCollectionBean;
    private final LinearLayout linearData;
    /**
     * The bean's item list, or an empty list when the bean has none; the empty list is not stored
     * back into the bean.
     */
    private List<InvoiceCollectionItemBean> items;
    private RecyclerView mRecyclerView;
    /**
     * Assigned in `initAddInvoiceCollectionInfo`; the update methods write into the last two.
     */
    private ChatEditText txtTotalAmountNbr, txtDiscount, txtDiscountedAmount;
    private final List<PaymentTypeBean> paymentTypeList;

    public AddEditInvoiceCollectionPaymentHelper(Activity activity, boolean isDefaultLanguage, LinearLayout linearData, List<PaymentTypeBean> paymentTypeList, InvoiceCollectionBean invoiceCollectionBean) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.linearData = linearData;
        this.paymentTypeList = paymentTypeList;
        this.invoiceCollectionBean = invoiceCollectionBean;
        items = invoiceCollectionBean.getInvoiceItems();
        if (items == null)
            items = new ArrayList<>();

    }

    /**
     * Replaces everything in `linearData` with the payment layout, which is attached to it, and
     * wires every listener. The bean must already have a selected currency and a collection type,
     * because both are read directly with no null check.
     */
    public void initAddInvoiceCollectionInfo(OnClickListener mOnClickListener) {
        linearData.removeAllViews();
        View resultView = LayoutInflater.from(activity).inflate(R.layout.add_invoice_collection_payment_info, linearData);

        mRecyclerView = resultView.findViewById(R.id.recycler_view);
        // The layout manager is set up before the summary adapter is attached.
        initRecycleView();
        initAdapter();

        TextView lblPaymentMethod = resultView.findViewById(R.id.txtPaymentMethod);
        lblPaymentMethod.setTypeface(AppHelper.getTypefaceMedium(activity));

        // The picker is wired only when payment types exist; otherwise the label keeps its layout
        // default and has no click handler.
        if (paymentTypeList != null && paymentTypeList.size() > 0) {
            TextView sp_paymentType = resultView.findViewById(R.id.sp_paymentType);
            sp_paymentType.setTypeface(AppHelper.getTypefaceMedium(activity));

            SpinnerDialog spinnerDialog = new SpinnerDialog();
            sp_paymentType.setText(activity.getResources().getString(R.string.select_type));
            // A type already stored in the bean is shown in black in place of the "select type"
            // prompt.
            if (invoiceCollectionBean.getSelectedPaymentType() != null) {
                sp_paymentType.setText(invoiceCollectionBean.getSelectedPaymentType().getDisplayName(isDefaultLanguage));
                sp_paymentType.setTextColor(activity.getResources().getColor(R.color.black));
            }

            // The dialog gets its own copy of the list.
            spinnerDialog.initiateProductPopUp(activity, isDefaultLanguage, new ArrayList<>(paymentTypeList));
            sp_paymentType.setOnClickListener(v -> {
                spinnerDialog.showSendToPopUp(sp_paymentType);
                AppHelper.hideKeyboard(activity, sp_paymentType);
            });
            spinnerDialog.getAdapter().setOnItemClickListener(item -> {
                // Only a type different from the stored id updates the bean's id and selected
                // object. In that same branch the popup is dismissed, the search text is cleared
                // and the label is redrawn.
                if (invoiceCollectionBean.getPaymentTypeId() == null || !item.getFieldId().equals(invoiceCollectionBean.getPaymentTypeId())) {
                    invoiceCollectionBean.setPaymentTypeId(item.getFieldId());
                    invoiceCollectionBean.setSelectedPaymentType((PaymentTypeBean) item);
                    spinnerDialog.getSt_pw().dismiss();
                    spinnerDialog.getTxtSearch().setText("");
                    AppHelper.hideKeyboard(activity, sp_paymentType);
                    sp_paymentType.setText(item.getDisplayName(isDefaultLanguage));
                    sp_paymentType.setTextColor(activity.getResources().getColor(R.color.black));
                }
            });
        }

        LinearLayout linearSkuAmount = resultView.findViewById(R.id.linearSkuAmount);

        TextView lblSkuAmount = resultView.findViewById(R.id.lblSkuAmount);
        lblSkuAmount.setTypeface(AppHelper.getTypefaceMedium(activity));

        TextView txtSkuAmountNbr = resultView.findViewById(R.id.txtSkuAmountNbr);
        txtSkuAmountNbr.setTypeface(AppHelper.getTypefaceMedium(activity));
        // Shown as the formatted amount followed by the currency symbol, for example "12.50" and
        // then the symbol, with the currency's decimal places.
        txtSkuAmountNbr.setText(String.format("%s %s", CurrencyHelper.setDecimalFormatWithoutComma(invoiceCollectionBean.getSkusAmount(), invoiceCollectionBean.getSelectedCurrency().getDecimalPoints()), invoiceCollectionBean.getSelectedCurrency().getCurrencyDisplaySymbol(isDefaultLanguage)));

        TextView lblTotalAmount = resultView.findViewById(R.id.lblTotalAmount);
        lblTotalAmount.setTypeface(AppHelper.getTypefaceMedium(activity));

        TextView lblTotalAmountNbr = resultView.findViewById(R.id.lblTotalAmountNbr);
        lblTotalAmountNbr.setTypeface(AppHelper.getTypefaceMedium(activity));
        // Hidden by default; the type check below decides whether this read-only label or the
        // editable field is shown.
        lblTotalAmountNbr.setVisibility(View.GONE);
        lblTotalAmountNbr.setText(String.format("%s %s", CurrencyHelper.setDecimalFormatWithoutComma(invoiceCollectionBean.getSubTotal(), invoiceCollectionBean.getSelectedCurrency().getDecimalPoints()), invoiceCollectionBean.getSelectedCurrency().getCurrencyDisplaySymbol(isDefaultLanguage)));

        this.txtTotalAmountNbr = resultView.findViewById(R.id.txtTotalAmountNbr);
        this.txtTotalAmountNbr.setTypeface(AppHelper.getTypefaceMedium(activity));
        this.txtTotalAmountNbr.setVisibility(View.GONE);
        // Decimal currencies accept a fraction, limited by a filter to the currency's decimal
        // places. Currencies with zero decimals accept whole numbers only.
        if (invoiceCollectionBean.getSelectedCurrency().getDecimalPoints() > 0) {
            this.txtTotalAmountNbr.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            this.txtTotalAmountNbr.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(20, invoiceCollectionBean.getSelectedCurrency().getDecimalPoints())});
        } else {
            this.txtTotalAmountNbr.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        if (invoiceCollectionBean.getSubTotal() != null) {
            this.txtTotalAmountNbr.setText(CurrencyHelper.setDecimalFormatWithoutComma(invoiceCollectionBean.getSubTotal(), invoiceCollectionBean.getSelectedCurrency().getDecimalPoints()));
        } else {
            this.txtTotalAmountNbr.setText("");
        }

        // Losing focus, the back key and the Done action all lead to the same recomputation of the
        // discounted amount from subtotal and percentage.
        this.txtTotalAmountNbr.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                updateAmountAfterDiscount();
            }
        });
        this.txtTotalAmountNbr.setKeyImeChangeListener((keyCode, event) -> {
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                AppHelper.hideKeyboard(activity, txtDiscount);
                updateAmountAfterDiscount();
            }
        });
        this.txtTotalAmountNbr.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                AppHelper.hideKeyboard(activity, txtDiscount);
                updateAmountAfterDiscount();
            }
            return false;
        });

        this.txtTotalAmountNbr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each keystroke writes the parsed subtotal to the bean, so the bean is current
                // before any recomputation runs.
                BigDecimal subTotal = BigDecimalHelper.GetNumber(s.toString().trim());
                invoiceCollectionBean.setSubTotal(subTotal);
            }
        });
        // The subtotal can only be edited for PHYSICAL collections whose SKU count is above the
        // number of listed items. For example, a SKU count of 5 with 3 items shows the SKU amount
        // row and the editable field, while 3 with 3 shows the read-only label.
        if (invoiceCollectionBean.getInvoiceCollectionType().equals(InvoiceCollectionType.PHYSICAL)) {
            if (invoiceCollectionBean.getSkusCount() != null && invoiceCollectionBean.getSkusCount().compareTo(BigInteger.valueOf(items.size())) > 0) {
                linearSkuAmount.setVisibility(View.VISIBLE);
                this.txtTotalAmountNbr.setVisibility(View.VISIBLE);
            } else {
                linearSkuAmount.setVisibility(View.GONE);
                lblTotalAmountNbr.setVisibility(View.VISIBLE);
            }
        } else {
            linearSkuAmount.setVisibility(View.GONE);
            lblTotalAmountNbr.setVisibility(View.VISIBLE);
        }

        TextView lblDiscount = resultView.findViewById(R.id.lblDiscount);
        lblDiscount.setTypeface(AppHelper.getTypefaceMedium(activity));

        txtDiscount = resultView.findViewById(R.id.txtDiscount);
        txtDiscount.setTypeface(AppHelper.getTypefaceMedium(activity));

        TextView lblDiscountedAmount = resultView.findViewById(R.id.lblDiscountedAmount);
        lblDiscountedAmount.setTypeface(AppHelper.getTypefaceMedium(activity));

        txtDiscountedAmount = resultView.findViewById(R.id.txtDiscountedAmount);
        txtDiscountedAmount.setTypeface(AppHelper.getTypefaceMedium(activity));
        if (invoiceCollectionBean.getSelectedCurrency().getDecimalPoints() > 0) {
            txtDiscountedAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            txtDiscountedAmount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(20, invoiceCollectionBean.getSelectedCurrency().getDecimalPoints())});
        } else {
            txtDiscountedAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        if (invoiceCollectionBean.getDiscountPercentage() != null) {
            // The percentage is always shown with two decimals, whatever the currency.
            txtDiscount.setText(CurrencyHelper.setDecimalFormatWithoutComma(invoiceCollectionBean.getDiscountPercentage(), 2));
        } else {
            txtDiscount.setText("");
        }
        txtDiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                BigDecimal percentage;
                percentage = BigDecimalHelper.GetNumber(s.toString().trim());
                // Text that does not parse is stored as zero, so clearing the field sets a 0%
                // discount, not no discount.
                if (percentage == null) {
                    percentage = BigDecimal.ZERO;
                }

                // Values up to and including 100 are accepted. Anything higher resets the text to
                // the stored percentage, for example typing 150 over a stored 15 restores "15".
                // The reset runs this watcher again with a valid value, so it stops there.
                if (percentage.compareTo(new BigDecimal(100)) <= 0) {
                    invoiceCollectionBean.setDiscountPercentage(percentage);
                } else {
                    if (invoiceCollectionBean.getDiscountPercentage() != null) {
                        // This uses the plain `BigDecimal` string, not the two-decimal format used
                        // when the screen is first filled.
                        txtDiscount.setText(String.valueOf(invoiceCollectionBean.getDiscountPercentage()));
                    } else {
                        txtDiscount.setText("");
                    }
                }
            }
        });
        txtDiscount.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                updateAmountAfterDiscount();
            }
        });
        txtDiscount.setKeyImeChangeListener((keyCode, event) -> {
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                AppHelper.hideKeyboard(activity, txtDiscount);
                updateAmountAfterDiscount();
            }
        });
        txtDiscount.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                AppHelper.hideKeyboard(activity, txtDiscount);
                updateAmountAfterDiscount();
            }
            return false;
        });

        if (invoiceCollectionBean.getTotalAmount() != null) {
            txtDiscountedAmount.setText(CurrencyHelper.setDecimalFormatWithoutComma(invoiceCollectionBean.getTotalAmount(), invoiceCollectionBean.getSelectedCurrency().getDecimalPoints()));
        } else {
            txtDiscountedAmount.setText("");
        }
        txtDiscountedAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                BigDecimal amount;
                amount = BigDecimalHelper.GetNumber(s.toString().trim());
                // The typed amount is stored as is; the percentage is only derived later, by
                // `updateDiscount`.
                invoiceCollectionBean.setTotalAmount(amount);
            }
        });
        // Leaving the amount field works the opposite way to the other two fields: it derives the
        // percentage from subtotal and amount.
        txtDiscountedAmount.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                updateDiscount();
            }
        });
        txtDiscountedAmount.setKeyImeChangeListener((keyCode, event) -> {
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                AppHelper.hideKeyboard(activity, txtDiscountedAmount);
                updateDiscount();
            }
        });
        txtDiscountedAmount.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                AppHelper.hideKeyboard(activity, txtDiscountedAmount);
                updateDiscount();
            }
            return false;
        });

        // On opening, if only one of percentage or amount is stored, the missing one is derived
        // from it. When both or neither are present, the stored values are kept.
        if (invoiceCollectionBean.getDiscountPercentage() != null && invoiceCollectionBean.getTotalAmount() == null) {
            updateAmountAfterDiscount();
        } else if (invoiceCollectionBean.getTotalAmount() != null && invoiceCollectionBean.getDiscountPercentage() == null) {
            updateDiscount();
        }

        Button previous_button = resultView.findViewById(R.id.previous_button);
        previous_button.setTypeface(AppHelper.getTypefaceMedium(activity));
        previous_button.setText(activity.getResources().getString(R.string.Previous));
        previous_button.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                mOnClickListener.back();
            }
        });

        Button next_button = resultView.findViewById(R.id.next_button);
        next_button.setTypeface(AppHelper.getTypefaceMedium(activity));
        // The forward button on this step saves, so its label is Save rather than Next.
        next_button.setText(activity.getResources().getString(R.string.Save));
        next_button.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                AppHelper.closeKeyboard(activity);
                // The keyboard is closed before the save callback runs.
                mOnClickListener.saveInvoiceCollection();
            }
        });
    }

    /**
     * Computes amount = subtotal − subtotal × percentage / 100, with the division rounded to the
     * currency's decimal places. For example, 200 at 15% gives 200 × 15 / 100 = 30.00, so the
     * amount is 170.00. If either input is null, the stored amount and the field are cleared.
     * Setting the field fires its watcher, which stores the parsed text again.
     */
    private void updateAmountAfterDiscount() {
        if (invoiceCollectionBean.getSubTotal() != null && invoiceCollectionBean.getDiscountPercentage() != null) {
            BigDecimal amount = invoiceCollectionBean.getSubTotal().subtract(invoiceCollectionBean.getSubTotal().multiply(invoiceCollectionBean.getDiscountPercentage()).divide(new BigDecimal(100), invoiceCollectionBean.getSelectedCurrency().getDecimalPoints(), CurrencyHelper.ROUNDING));
            invoiceCollectionBean.setTotalAmount(amount);
            txtDiscountedAmount.setText(CurrencyHelper.setDecimalFormatWithoutComma(amount, invoiceCollectionBean.getSelectedCurrency().getDecimalPoints()));
        } else {
            invoiceCollectionBean.setTotalAmount(null);
            txtDiscountedAmount.setText("");
        }
    }

    private void updateDiscount() {
        // A zero subtotal leaves no percentage to derive
        if (invoiceCollectionBean.getSubTotal() != null && invoiceCollectionBean.getTotalAmount() != null && invoiceCollectionBean.getSubTotal().signum() != 0 && invoiceCollectionBean.getSubTotal().compareTo(invoiceCollectionBean.getTotalAmount()) >= 0) {
            // Computes percentage = 100 × (subtotal − amount) / subtotal, rounded to two places.
            // For example, a subtotal of 200 and an amount of 170 give 100 × 30 / 200 = 15.00.
            // Setting the text then fires the discount watcher, which stores the same value.
            BigDecimal discountPercentage = new BigDecimal(100).multiply(invoiceCollectionBean.getSubTotal().subtract(invoiceCollectionBean.getTotalAmount())).divide(invoiceCollectionBean.getSubTotal(), 2, CurrencyHelper.ROUNDING);
            invoiceCollectionBean.setDiscountPercentage(discountPercentage);
            txtDiscount.setText(CurrencyHelper.setDecimalFormatWithoutComma(invoiceCollectionBean.getDiscountPercentage(), 2));
        } else {
            invoiceCollectionBean.setDiscountPercentage(null);
            txtDiscount.setText("");
        }
    }

    private void initRecycleView() {
        // A fixed size and a vertical linear layout suit a summary list whose rows are not edited
        // here.
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager;
        mLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * The summary uses the bean's currency and the shared item list, so it shows the same items
     * the earlier step edited.
     */
    private void initAdapter() {
        InvoiceCollectionSummaryAdapter invoiceCollectionItemAdapter = new InvoiceCollectionSummaryAdapter(activity, isDefaultLanguage, invoiceCollectionBean.getSelectedCurrency(), items);
        mRecyclerView.setAdapter(invoiceCollectionItemAdapter);
    }

    /**
     * Navigation callbacks for the payment step: back to the previous step, or save the
     * collection.
     */
    public interface OnClickListener {
        void back();

        void saveInvoiceCollection();

    }
}
