/*
 * Builds the first step of an add/edit invoice collection form inside a caller-supplied container
 * and keeps a shared InvoiceCollectionBean in step with every edit. initAddInvoiceCollectionInfo
 * inflates the layout, hides the type-specific sections and attaches watchers and listeners that
 * write straight into the bean. Choosing a collection type in the spinner calls bindOralInvoice or
 * bindPhysicalInvoice, which show or hide sections and clear or restore the matching bean values.
 * The caller gets button presses through the nested OnClickListener and can call bindImages to
 * refresh the image counts once initAddInvoiceCollectionInfo has run.
 */
package com.ixrivex.fieldForce.activities.invoiceCollection;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.spinner.InvoiceTypeSpinnerAdapter;
import com.ixrivex.fieldForce.adapters.spinner.searchableSpinner.SpinnerDialog;
import com.ixrivex.fieldForce.enums.InvoiceCollectionType;
import com.ixrivex.fieldForce.objects.distributor.DistributorBean;
import com.ixrivex.fieldForce.objects.invoiceCollection.InvoiceCollectionBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.BigDecimalHelper;
import com.ixrivex.fieldForce.utilities.dateTime.CalendarFormat;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.DatePicker;
import com.ixrivex.fieldForce.views.DateUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Holds the views of one form instance, so initAddInvoiceCollectionInfo must run before bindImages
 * or any bind method that reads these view fields.
 */
public class AddEditInvoiceCollectionInfoHelper {
    //region Fields
    private final Activity activity;
    /**
     * Passed to the distributor dialog and to getDisplayName to pick which distributor name is
     * shown.
     */
    private final boolean isDefaultLanguage;
    private final FragmentManager manager;

    /**
     * These three flags only swap the backgrounds of the distributor selector and the two image
     * buttons to a red style; nothing in this class blocks moving on when they are unmet.
     */
    private final boolean invoiceCollectionDistributorRequired;
    private final boolean invoiceCollectionRetailImagesRequired;
    private final boolean invoiceCollectionImagesRequired;

    /**
     * The distributor selector is only set up when this list is non-null and non-empty; otherwise
     * its views stay unassigned and the section is never shown.
     */
    private final List<DistributorBean> distributorList;
    /**
     * Shared with the caller and changed in place by every listener below, so the caller reads the
     * user's input from this same object.
     */
    private final InvoiceCollectionBean invoiceCollectionBean;

    /**
     * Container the form is inflated into; its children are removed on each init, so calling init
     * again rebuilds the form from scratch.
     */
    private final LinearLayout linearData;
    private LinearLayout linearSkuCount;
    private LinearLayout linearInvoiceNbr;
    private LinearLayout linearInvDate;
    /**
     * The section containers below are assigned in init and start hidden until a collection type
     * is bound.
     */
    private LinearLayout linear_sp_distributors;

    //region Edit Texts
    private EditText invoiceNbr;
    /**
     * Shown as a button but is a TextView that opens the date picker and displays the chosen date.
     */
    private TextView btnInvDate;
    private TextView sp_distributors;
    private TextView sp_distributorsClear;
    /**
     * Free-text detail for a distributor, shown only when the chosen distributor asks for extra
     * info.
     */
    private EditText txtAdditionalDesc;
    /**
     * SKU count field driven by the plus and minus controls; its watcher writes the value to the
     * bean as a BigInteger.
     */
    private EditText txtQty;
    //endregion

    //region Buttons
    private Button btnAddInvoiceImages;
    private Button btnAddRetailImages;
    //endregion

    //endregion

    //region Constructors
    public AddEditInvoiceCollectionInfoHelper(Activity activity,
                                              boolean isDefaultLanguage,
                                              FragmentManager manager,
                                              LinearLayout linearData,
                                              boolean invoiceCollectionDistributorRequired,
                                              boolean invoiceCollectionRetailImagesRequired,
                                              boolean invoiceCollectionImagesRequired,
                                              List<DistributorBean> distributorList,
                                              InvoiceCollectionBean invoiceCollectionBean) {
        // Only stores the arguments; no views are touched until initAddInvoiceCollectionInfo is
        // called.
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.manager = manager;
        this.linearData = linearData;
        this.invoiceCollectionDistributorRequired = invoiceCollectionDistributorRequired;
        this.invoiceCollectionRetailImagesRequired = invoiceCollectionRetailImagesRequired;
        this.invoiceCollectionImagesRequired = invoiceCollectionImagesRequired;
        this.distributorList = distributorList;
        this.invoiceCollectionBean = invoiceCollectionBean;
    }
    //endregion

    //region Methods
    public void initAddInvoiceCollectionInfo(OnClickListener mOnClickListener, boolean spinnerEnabled) {
        // Clearing first keeps a repeated call from stacking a second copy of the layout; with a
        // non-null root, inflate attaches the layout to linearData and returns linearData, so the
        // lookups below search the whole container.
        linearData.removeAllViews();
        View itemView = LayoutInflater.from(activity).inflate(R.layout.add_invoice_collection_info, linearData);
        linearInvoiceNbr = itemView.findViewById(R.id.linearInvoiceNbr);
        linearInvDate = itemView.findViewById(R.id.linearInvDate);
        linear_sp_distributors = itemView.findViewById(R.id.linear_sp_distributors);
        btnAddInvoiceImages = itemView.findViewById(R.id.btnAddInvoiceImages);
        btnAddRetailImages = itemView.findViewById(R.id.btnAddRetailImages);
        linearSkuCount = itemView.findViewById(R.id.linearSkuCount);

        // All type-specific sections start hidden; they are revealed only by bindOralInvoice or
        // bindPhysicalInvoice once a type is known.
        linearInvoiceNbr.setVisibility(View.GONE);
        linearInvDate.setVisibility(View.GONE);
        linear_sp_distributors.setVisibility(View.GONE);
        btnAddInvoiceImages.setVisibility(View.GONE);
        btnAddRetailImages.setVisibility(View.GONE);
        linearSkuCount.setVisibility(View.GONE);

        Spinner invoiceTypeSpinner = itemView.findViewById(R.id.invoiceTypeSpinner);
        // The spinner lists every InvoiceCollectionType value in enum order, and the restore step
        // near the end finds the stored type's position in this same adapter.
        InvoiceTypeSpinnerAdapter invoiceTypeSpinnerAdapter = new InvoiceTypeSpinnerAdapter(activity,
                InvoiceCollectionType.values());
        invoiceTypeSpinner.setAdapter(invoiceTypeSpinnerAdapter);

        // When disabled, no selection listener is attached, so the type can only come from the
        // bean's stored value in the restore step below.
        if (spinnerEnabled) {
            invoiceTypeSpinner.setEnabled(true);
            invoiceTypeSpinner.setBackground(ContextCompat
                    .getDrawable(activity, R.drawable.spinner_selector_g_border_g));
            invoiceTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    InvoiceCollectionType invoiceCollectionType = (InvoiceCollectionType)
                            arg0.getItemAtPosition(arg2);
                    // Only a real change of type rebinds; if the spinner reports the type already
                    // held by the bean, for example after the restore setSelection, the fields are
                    // not cleared again. A null stored type always counts as a change.
                    if (invoiceCollectionBean.getInvoiceCollectionType() == null ||
                            !invoiceCollectionType.equals(invoiceCollectionBean.getInvoiceCollectionType()))
                    {
                        invoiceCollectionBean.setInvoiceCollectionType(invoiceCollectionType);
                        // ORAL hides the invoice number, date and SKU count; every other type is
                        // treated as a physical invoice.
                        if (invoiceCollectionType.equals(InvoiceCollectionType.ORAL)) {
                            bindOralInvoice();
                        } else
                        {
                            bindPhysicalInvoice();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } else
        {
            invoiceTypeSpinner.setEnabled(false);
            invoiceTypeSpinner.setBackground(ContextCompat
                    .getDrawable(activity, R.drawable.rectangle_light_grayyyy));
        }

        // region Text View
        ((TextView) itemView.findViewById(R.id.lblInvoiceNbr))
                .setTypeface(AppHelper.getTypefaceMedium(activity));
        // endregion

        // region Invoice Number
        invoiceNbr = itemView.findViewById(R.id.invoiceNbr);
        invoiceNbr
                .setTypeface(AppHelper.getTypefaceMedium(activity));
        // Keeps the bean's invoice number trimmed and current on every edit, including text set by
        // code in the bind methods.
        invoiceNbr.addTextChangedListener(new TextWatcher()
        {

            public void afterTextChanged(Editable s)
            {
                invoiceCollectionBean.setInvoiceNumber(s.toString().trim());
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after)
            {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {
            }
        });
        // endregion

        // region Text View
        ((TextView) itemView.findViewById(R.id.lblInvDate))
                .setTypeface(AppHelper.getTypefaceMedium(activity));
        // endregion

        // region Invoice Date
        btnInvDate = itemView.findViewById(R.id.btnInvDate);
        btnInvDate.setTypeface(AppHelper.getTypefaceMedium(activity));
        // The picker only opens when DateTimeHelper.checkAutoDateTime returns true for the
        // activity; otherwise the tap does nothing here.
        btnInvDate.setOnClickListener(v ->
        {
            if (DateTimeHelper.checkAutoDateTime(activity)) {
                DatePicker.showDatePicker(activity, manager,
                        CalendarFormat.DAY.getFormat(), new DatePicker.dateListener() {
                            @Override
                            public void datePicker(Date date, String displayDate, String storedDate) {
                                // A null date leaves both the bean and the label unchanged;
                                // otherwise the bean keeps storedDate while the label shows
                                // displayDate, so the two strings can differ in format.
                                if (date != null) {
                                    invoiceCollectionBean.setInvoiceDate(storedDate);
                                    btnInvDate.setText(displayDate);
                                    btnInvDate.setTextColor(activity.getResources().getColor(R.color.black));
                                }
                            }

                            @Override
                            public void monthPicker(Calendar calendar) {
                            }
                        });
            }
        });
        // endregion

        // region Distributor
        if (distributorList != null && distributorList.size() > 0)
        {
            // region Distributor Text View
            sp_distributors = itemView.findViewById(R.id.sp_distributors);
            // A required distributor only changes this selector's background to the red style.
            sp_distributors
                    .setTypeface(AppHelper.getTypefaceMedium(activity));
            if (invoiceCollectionDistributorRequired) {
                sp_distributors.setBackground(ContextCompat
                        .getDrawable(activity, R.drawable.spinner_selector_w_border_red));
            }
            // endregion

            // region Distributor Clear Text View
            sp_distributorsClear = itemView.findViewById(R.id.sp_distributorsClear);
            sp_distributorsClear
                    .setTypeface(AppHelper.getTypefaceMedium(activity));
            // The clear control stays hidden until a distributor is chosen or restored.
            sp_distributorsClear.setVisibility(View.GONE);
            // endregion

            // region Additional Description
            txtAdditionalDesc = itemView.findViewById(R.id.txtAdditionalDesc);
            txtAdditionalDesc
                    .setTypeface(AppHelper.getTypefaceMedium(activity));
            // The red background is set on the additional description field whether or not a
            // distributor is required.
            txtAdditionalDesc.setBackground(ContextCompat
                    .getDrawable(activity, R.drawable.edit_text_background_red));
            txtAdditionalDesc.setVisibility(View.GONE);
            // endregion

            SpinnerDialog mSpinnerDialog = new SpinnerDialog();

            sp_distributors
                    .setText(activity.getResources().getString(R.string.select_distributor));

            // The dialog is filled with a new list holding the same distributors, so it does not
            // share the list object held in the field.
            mSpinnerDialog.initiateProductPopUp(activity, isDefaultLanguage,
                    new ArrayList<>(distributorList));

            sp_distributors.setOnClickListener(v ->
            {
                mSpinnerDialog.showSendToPopUp(sp_distributors);
                AppHelper.hideKeyboard(activity, sp_distributors);
            });

            // Picking the distributor already held by the bean does nothing; a new pick resets
            // extra info, stores the id and the item cast to DistributorBean, closes the dialog
            // and clears its search text.
            mSpinnerDialog.getAdapter().setOnItemClickListener(item -> {

                if (invoiceCollectionBean.getDistributorId() == null ||
                        !item.getFieldId().equals(invoiceCollectionBean.getDistributorId())) {
                    // This null is overwritten almost at once: the setText("") below fires the
                    // description watcher, so the bean ends with an empty string as extra info.
                    invoiceCollectionBean.setDistributorExtraInfo(null);
                    invoiceCollectionBean.setDistributorId(item.getFieldId());
                    invoiceCollectionBean.setSelectedDistributor((DistributorBean) item);

                    txtAdditionalDesc.setText("");
                    // The description field is shown only for distributors reporting extra info;
                    // it was cleared just above so text from a previous distributor is not kept.
                    if (item.getFieldHasExtraInfo()) {
                        txtAdditionalDesc.setVisibility(View.VISIBLE);
                    } else {
                        txtAdditionalDesc.setVisibility(View.GONE);
                    }

                    mSpinnerDialog.getSt_pw().dismiss();
                    mSpinnerDialog.getTxtSearch().setText("");
                    AppHelper.hideKeyboard(activity, sp_distributors);
                    sp_distributors.setText(item.getDisplayName(isDefaultLanguage
                    ));
                    sp_distributors.setTextColor(activity.getResources().getColor(R.color.black));
                    sp_distributorsClear.setVisibility(View.VISIBLE);
                }
            });

            // Clears the distributor id, the selected bean and the extra info, and puts the
            // selector back to its prompt text; as with selection, the setText("") call leaves
            // extra info as an empty string in the bean.
            sp_distributorsClear.setOnClickListener(v ->
            {
                invoiceCollectionBean.setDistributorExtraInfo(null);
                invoiceCollectionBean.setDistributorId(null);
                invoiceCollectionBean.setSelectedDistributor(null);
                sp_distributors
                        .setText(activity.getResources().getString(R.string.select_distributor));
                sp_distributors.setTextColor(activity.getResources().getColor(R.color.colorAccent));
                txtAdditionalDesc.setVisibility(View.GONE);
                txtAdditionalDesc.setText("");
                sp_distributorsClear.setVisibility(View.GONE);
            });

            // Attached after the click handlers but before any user input, so every later setText
            // on this field, user or code, updates the bean's extra info with the trimmed text.
            txtAdditionalDesc.addTextChangedListener(new TextWatcher()
            {

                public void afterTextChanged(Editable s)
                {
                    invoiceCollectionBean.setDistributorExtraInfo(s.toString().trim());
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after)
                {
                }

                public void onTextChanged(CharSequence s, int start, int before,
                                          int count)
                {
                }
            });
        }
        // endregion

        // region Add Invoice Images
        btnAddInvoiceImages.setTypeface(AppHelper.getTypefaceMedium(activity));

        // Like the distributor flag, the required image flags only change the button style.
        if (invoiceCollectionImagesRequired) {
            btnAddInvoiceImages.setBackground(ContextCompat
                    .getDrawable(activity, R.drawable.button_selector_red));
        }

        // Image capture is left to the caller; this class only updates the button labels
        // afterwards through bindImages.
        btnAddInvoiceImages.setOnClickListener(v ->
                mOnClickListener.addInvoiceImages());
        // endregion

        // region Add Retail Images
        btnAddRetailImages.setTypeface(AppHelper.getTypefaceMedium(activity));

        if (invoiceCollectionRetailImagesRequired) {
            btnAddRetailImages.setBackground(ContextCompat
                    .getDrawable(activity, R.drawable.button_selector_red));
        }

        btnAddRetailImages.setOnClickListener(v ->
                mOnClickListener.addRetailImages());
        // endregion

        // region Text View
        ((TextView) itemView.findViewById(R.id.lblSkuCount))
                .setTypeface(AppHelper.getTypefaceMedium(activity));
        // endregion

        // region Min
        TextView txtMin = itemView.findViewById(R.id.txtMin);
        txtMin.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtMin.setBackground(ContextCompat
                .getDrawable(activity, R.drawable.edit_text_background_light_gray));
        txtMin.setTextColor(activity.getResources().getColor(R.color.dark_gray));
        // endregion

        // region Plus
        TextView txtPlus = itemView.findViewById(R.id.txtPlus);
        txtPlus.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtPlus.setBackground(ContextCompat
                .getDrawable(activity, R.drawable.edit_text_background_light_gray));
        txtPlus.setTextColor(activity.getResources().getColor(R.color.dark_gray));
        // endregion

        // region SKU Count
        txtQty = itemView.findViewById(R.id.txtQty);
        // The quantity field gets the red background style and gray text color regardless of the
        // required flags.
        txtQty.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtQty.setBackground(ContextCompat
                .getDrawable(activity, R.drawable.edit_text_background_red));
        txtQty.setTextColor(activity.getResources().getColor(R.color.gray));
        // Plus raises the count by one up to 9999999, for example 5 becomes 6; a value already at
        // 9999999 is left alone, a larger value is cut back to 9999999, and text that GetNumber
        // returns null for becomes 1.
        txtPlus.setOnClickListener(v ->
        {
            BigDecimal max = new BigDecimal("9999999");
            BigDecimal qty = BigDecimalHelper
                    .GetNumber(txtQty.getText().toString().trim());
            // Null covers any text that BigDecimalHelper.GetNumber cannot turn into a number, such
            // as an empty field.
            if (qty != null)
            {
                if (qty.compareTo(max) < 0)
                {
                    BigDecimal sum = qty.add(new BigDecimal(1));
                    txtQty.setText(String.valueOf(sum));
                } else if (qty.compareTo(max) > 0)
                {
                    txtQty.setText(String.valueOf(max));
                }
            } else
                txtQty.setText(String.valueOf(BigDecimal.ONE));
        });
        // Minus lowers a count in the range above 0 up to 9999999 by one, for example 3 becomes 2,
        // while a count of exactly 1 stays at 1; values above 9999999 are cut back to 9999999,
        // values at or below 0 are left as they are, and unreadable text becomes 1.
        txtMin.setOnClickListener(v ->
        {
            BigDecimal max = new BigDecimal("9999999");
            BigDecimal qty = BigDecimalHelper
                    .GetNumber(txtQty.getText().toString().trim());
            if (qty != null)
            {
                // The upper bound is checked with compareTo below max or equals max, so the
                // maximum itself is still reduced by one.
                if (qty.compareTo(BigDecimal.ZERO) > 0
                        && (qty.compareTo(max) < 0 || qty.equals(max)))
                {
                    if (qty.compareTo(BigDecimal.ONE) != 0)
                    {
                        BigDecimal sum = qty.add(new BigDecimal(-1));
                        txtQty.setText(String.valueOf(sum));
                        if (sum
                                .compareTo(BigDecimal.ZERO) == 0)
                        {
                            txtQty.setText(String.valueOf(BigDecimal.ONE));
                        }
                    }
                } else if (qty.compareTo(max) > 0)
                {
                    txtQty.setText(String.valueOf(max));
                }
            } else
                txtQty.setText(String.valueOf(BigDecimal.ONE));
        });

        // Empty text stores null in the bean; any other text is parsed as a whole number, so a
        // code-set empty string in bindOralInvoice clears the stored SKU count.
        txtQty.addTextChangedListener(new TextWatcher()
        {

            public void afterTextChanged(Editable s)
            {
                invoiceCollectionBean.setSkusCount(!s.toString()
                        .equals("") ? new BigInteger(s.toString())
                        : null);
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after)
            {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {
            }
        });
        // endregion

        if (invoiceCollectionBean.getInvoiceCollectionType() != null) {
            // Restores the form for a bean that already has a type, moving the spinner to it and
            // binding the matching sections directly, which lets editing start from saved values.
            invoiceTypeSpinner.setSelection(invoiceTypeSpinnerAdapter
                    .getPosition(invoiceCollectionBean.getInvoiceCollectionType()));
            if (invoiceCollectionBean.getInvoiceCollectionType().equals(InvoiceCollectionType.ORAL)) {
                bindOralInvoice();
            } else {
                bindPhysicalInvoice();
            }
        }

        //region Previous
        Button previousBtn = itemView.findViewById(R.id.previous_button);
        // The previous button is relabelled Cancel and hands control to the caller's cancel
        // callback.
        previousBtn.setTypeface(AppHelper.getTypefaceMedium(activity));
        previousBtn.setText((activity.getResources()
                .getString(R.string.Cancel)));
        previousBtn.setOnClickListener(v ->
                mOnClickListener.cancel());
        //endregion

        //region Next
        Button nextBtn = itemView.findViewById(R.id.next_button);
        // Next only notifies the caller through addItems; no input is checked in this class before
        // that.
        nextBtn.setTypeface(AppHelper.getTypefaceMedium(activity));
        nextBtn.setText(activity.getResources()
                .getString(R.string.Next));
        nextBtn.setOnClickListener(v ->
                mOnClickListener.addItems());
        //endregion
    }

    /**
     * Switches the form to an oral invoice by hiding and clearing the invoice number, date and SKU
     * count. setText(null) on the number field fires its watcher, so the bean's invoice number
     * becomes an empty string, while the date is set to null directly.
     */
    private void bindOralInvoice() {
        linearInvoiceNbr.setVisibility(View.GONE);
        invoiceNbr.setText(null);
        linearInvDate.setVisibility(View.GONE);
        invoiceCollectionBean.setInvoiceDate(null);
        btnInvDate.setText(null);
        btnInvDate.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        btnInvDate.setBackground(ContextCompat.getDrawable(activity,
                R.drawable.edit_text_background_red));
        if (distributorList != null && distributorList.size() > 0) {
            linear_sp_distributors.setVisibility(View.VISIBLE);
        }
        bindDistributors();

        // Each invoice image reference is removed from the shared image map before the reference
        // list is replaced with an empty one, so only retail images remain for an oral invoice.
        if (invoiceCollectionBean.getInvoiceImageRefs().size() > 0) {
            for (String s : invoiceCollectionBean.getInvoiceImageRefs()) {
                invoiceCollectionBean.getImageMap().remove(s);
            }
        }
        invoiceCollectionBean.setInvoiceImageRefs(new ArrayList<>());
        btnAddRetailImages.setVisibility(View.VISIBLE);
        btnAddInvoiceImages.setVisibility(View.GONE);
        bindImages();

        linearSkuCount.setVisibility(View.GONE);
        // Emptying the quantity field makes its watcher set the bean's SKU count to null.
        txtQty.setText("");
    }

    /**
     * Shows all physical invoice sections and refills them from the bean, so switching back from
     * oral restores values still stored there, such as the SKU count and any retained date.
     */
    private void bindPhysicalInvoice() {

        linearInvoiceNbr.setVisibility(View.VISIBLE);
        if (invoiceCollectionBean.getInvoiceNumber() != null) {
            invoiceNbr.setTextColor(activity.getResources().getColor(R.color.black));
            // Setting the text fires the number watcher, which writes back the same value trimmed.
            invoiceNbr.setText(invoiceCollectionBean.getInvoiceNumber());
        }

        linearInvDate.setVisibility(View.VISIBLE);
        if (invoiceCollectionBean.getInvoiceDate() != null) {
            btnInvDate.setTextColor(activity.getResources().getColor(R.color.black));
            // The stored date is parsed with DateUtils for display; if parsing yields null the raw
            // stored string is shown instead.
            Date invoiceDate = DateUtils.parseDefault_dd_mmm_yyToDate
                    (String.valueOf(invoiceCollectionBean.getInvoiceDate()));
            if (invoiceDate != null) {
                btnInvDate.setText(DateUtils.getDisplayedDate(invoiceDate));
            } else {
                btnInvDate.setText(invoiceCollectionBean.getInvoiceDate());

            }
        }

        if (distributorList != null && distributorList.size() > 0) {
            linear_sp_distributors.setVisibility(View.VISIBLE);
        }
        bindDistributors();

        btnAddRetailImages.setVisibility(View.VISIBLE);
        btnAddInvoiceImages.setVisibility(View.VISIBLE);
        bindImages();

        // An absent SKU count defaults to 1, and the quantity watcher then writes 1 back into the
        // bean.
        if (invoiceCollectionBean.getSkusCount() != null) {
            txtQty.setText(String.valueOf(invoiceCollectionBean.getSkusCount()));
        } else {
            txtQty.setText(String.valueOf(BigInteger.ONE));
        }
        linearSkuCount.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the distributor label, clear control and, when the saved distributor requires extra
     * info, the description field with any saved text; with no saved distributor the views are
     * left as they are.
     */
    private void bindDistributors() {
        if (invoiceCollectionBean.getSelectedDistributor() != null) {
            sp_distributors.setText(invoiceCollectionBean
                    .getSelectedDistributor().getDisplayName(isDefaultLanguage));
            sp_distributors.setTextColor(activity.getResources().getColor(R.color.black));
            sp_distributorsClear.setVisibility(View.VISIBLE);
            if (invoiceCollectionBean.getSelectedDistributor().isRequireExtraInfo()) {
                txtAdditionalDesc.setVisibility(View.VISIBLE);
                if (invoiceCollectionBean.getDistributorExtraInfo() != null) {
                    txtAdditionalDesc.setText(invoiceCollectionBean.getDistributorExtraInfo());
                }
            }
        }
    }

    /**
     * Appends the number of stored references to each image button label, for example three retail
     * image refs give the label text followed by " (3)"; a null or empty list leaves the plain
     * label.
     */
    public void bindImages()
    {
        String imageLbl = activity.getResources().getString(R.string.AddRetailImages);
        if (invoiceCollectionBean.getImageRefs() != null && invoiceCollectionBean.getImageRefs().size() > 0)
        {
            imageLbl = imageLbl + " (" + invoiceCollectionBean.getImageRefs().size() + ")";
        }
        btnAddRetailImages.setText(imageLbl);

        String imageLbl2 = activity.getResources().getString(R.string.AddInvoiceImages);
        if (invoiceCollectionBean.getInvoiceImageRefs() != null && invoiceCollectionBean.getInvoiceImageRefs().size() > 0)
        {
            imageLbl2 = imageLbl2 + " (" + invoiceCollectionBean.getInvoiceImageRefs().size() + ")";
        }
        btnAddInvoiceImages.setText(imageLbl2);
    }
    //endregion

    //region Interfaces
    public interface OnClickListener {
        /**
         * Callbacks for the four buttons: the two image buttons, Cancel and Next; all are invoked
         * directly from the click listeners set in initAddInvoiceCollectionInfo.
         */
        void addInvoiceImages();
        void addRetailImages();
        void cancel();
        void addItems();
    }
    //endregion

}
