/*
 * Lets the user fill in and finish the header data of one return during a store visit: return,
 * invoice and delivery numbers, reason, driver, salesman, images and signatures. On create it
 * reads the visit's delivery-return settings, lists and current return from the shared DataModel,
 * and closes at once if any of them is missing. Field rules, locks and visibility then come from
 * those settings and from the return's source. Edits go straight into the return bean through text
 * watchers and picker callbacks, and saveData puts it back into the visit's return map and
 * persists the visit. Images and signatures are gathered by other activities, which report back
 * through the observer subjects this activity registers with and later removes.
 */
package com.ixrivex.fieldForce.activities.returns.itemsInfo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.images.ImagesISubject;
import com.ixrivex.fieldForce.activities.modules.ActionsReturnHelper;
import com.ixrivex.fieldForce.activities.parent.level0.ToolbarActivity;
import com.ixrivex.fieldForce.activities.returns.ReturnISubject;
import com.ixrivex.fieldForce.activities.signature.SignatureISubject;
import com.ixrivex.fieldForce.activities.signature.SignaturesActivity;
import com.ixrivex.fieldForce.adapters.spinner.ReasonSpinnerAdapter;
import com.ixrivex.fieldForce.adapters.spinner.searchableSpinner.SpinnerDialog;
import com.ixrivex.fieldForce.enums.DeliverySource;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.enums.ReturnSource;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.interfaces.ISpinner;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanDeliveryReturnData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanReturn;
import com.ixrivex.fieldForce.objects.drivers.DriverBean;
import com.ixrivex.fieldForce.objects.reasons.ReasonBean;
import com.ixrivex.fieldForce.objects.returns.ReturnBean;
import com.ixrivex.fieldForce.objects.salesmen.SalesmenBean;
import com.ixrivex.fieldForce.objects.siganture.SignatoryBean;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.comparator.NameComparator;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.CustomTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class AddReturnInfoActivity extends ToolbarActivity implements IObserver {

    private CustomTextView sp_salesmen, sp_drivers;
    private Spinner reason_spinner;
    private EditText invoiceNbr, returnNbr, deliveryNbr;
    /**
     * Return id to return bean for the whole visit; saveData puts the current return here under
     * its id, replacing any earlier entry for that id.
     */
    private LinkedHashMap<Long, ReturnBean> visitReturnBeanMap;
    /**
     * Return id to return number for the visit's returns, read and updated by checkingReturnNbr to
     * catch a number used by two returns.
     */
    private LinkedHashMap<Long, String> returnNumbersMap;
    private List<ReasonBean> returnReasonList;
    private List<SalesmenBean> salesmenList;
    private List<DriverBean> driversList;
    private StoreVisitBeanReturn storeVisitBeanReturn;
    private ReturnBean returnBean;
    private StoreVisitBeanDeliveryReturnData storeVisitBeanDeliveryReturnData;
    private LinearLayout linearReturnNbr, linearInvoiceNbr, linearDeliveryNbr;
    /**
     * Set in getData when the return has a delivery source id; initUX then locks the delivery
     * number and, if configured, the return number.
     */
    private boolean ifDeliverySource = false;
    /**
     * Set when that delivery source is REQUESTS; initUX then locks an already filled invoice
     * number, driver and salesman.
     */
    private boolean ifDeliveryRequestSource = false;
    /**
     * Starts true, so the screen counts as read-only until getData copies the return's real state;
     * a finished return opens with every field disabled.
     */
    private boolean hasFinished = true;
    private Button btnAddImages;
    private Button signature_button, finish_button;
    private ISubject imagesISubject;
    private SignatureISubject signatureISubject;
    private List<SignatoryBean> signatoryList;
    /**
     * Read from a widget setting in getData and passed on to ImagesActivity.
     */
    private boolean gettingImageLocation = false;
    /**
     * These settings flags are copied in getData from the visit's delivery-return data and stay
     * fixed for the life of the screen. The one exception is removeReturnsInvoiceNumber, which
     * getData clears for delivery-sourced returns.
     */
    private boolean returnNbrRequired = false;
    private boolean returnNbrTypeNbr = false;
    private boolean returnNbrSameAsDeliveryNbr = false;
    private boolean invoiceNbrSameAsReturnNbr = false;
    private boolean returnInvNbrRequired = false;
    private boolean returnInvNbrTypeNbr = false;
    private boolean returnDeliveryNbrRequired = false;
    private boolean returnHasDeliveryNbr = false;
    private boolean deliveryNbrTypeNbr = false;
    private boolean returnReasonRequired = false;
    private boolean returnDriverRequired = false;
    private boolean returnSalesmenRequired = false;
    private boolean returnImagesRequired = false;
    private boolean removeReturnsInvoiceNumber = false;

    @Override
    protected int inflateLayout() {
        return R.layout.activity_return;
    }

    @Override
    protected void actionSearch(String keyWord) {

    }

    @Override
    protected void actionAutomatedScan() {
    }

    @Override
    protected void actionScan() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getData binds the data and, if anything is missing, finishes the activity instead of
        // building the screen.
        getData();

    }

    /**
     * Loads settings and lists, registers observers and picks which action button shows. It uses
     * signature_button and finish_button, so the views from initUI must already be bound. If the
     * delivery-return data, the return visit or its current return is null, the activity finishes
     * without running initUX.
     */
    private void getData() {
        storeVisitBeanDeliveryReturnData = DataModel.getInstance().getCurrentStoreDeliveryReturnData(activity);
        storeVisitBeanReturn = DataModel.getInstance().getCurrentStoreReturn(activity);
        if (storeVisitBeanDeliveryReturnData != null && storeVisitBeanReturn != null) {
            returnNbrRequired = storeVisitBeanDeliveryReturnData.isReturnNbrRequired();
            returnNbrTypeNbr = storeVisitBeanDeliveryReturnData.isReturnNbrTypeNbr();
            returnNbrSameAsDeliveryNbr = storeVisitBeanDeliveryReturnData.isReturnNbrSameAsDeliveryNbr();
            invoiceNbrSameAsReturnNbr = storeVisitBeanDeliveryReturnData.isInvoiceNbrSameAsReturnNbr();
            returnInvNbrRequired = storeVisitBeanDeliveryReturnData.isReturnInvNbrRequired();
            returnInvNbrTypeNbr = storeVisitBeanDeliveryReturnData.isReturnInvNbrTypeNbr();
            returnDeliveryNbrRequired = storeVisitBeanDeliveryReturnData.isReturnDeliveryNbrRequired();
            returnHasDeliveryNbr = storeVisitBeanDeliveryReturnData.isReturnHasDeliveryNbr();
            deliveryNbrTypeNbr = storeVisitBeanDeliveryReturnData.isDeliveryNbrTypeNbr();
            returnReasonRequired = storeVisitBeanDeliveryReturnData.isReturnReasonRequired();
            returnDriverRequired = storeVisitBeanDeliveryReturnData.isReturnDriverRequired();
            returnSalesmenRequired = storeVisitBeanDeliveryReturnData.isReturnSalesmenRequired();
            returnImagesRequired = storeVisitBeanDeliveryReturnData.isReturnImagesRequired();
            removeReturnsInvoiceNumber = storeVisitBeanDeliveryReturnData.isRemoveReturnsInvoiceNumber();
            boolean returnHasSignature = storeVisitBeanDeliveryReturnData.isReturnHasSignature();
            boolean removeReturnSignature = storeVisitBeanDeliveryReturnData.isRemoveReturnSignature();
            // Stays empty unless the signature settings below allow signatures, so the later size
            // check then falls through to the delivery-module branch.
            signatoryList = new ArrayList<>();

            // Null lists and maps are swapped for empty ones, so later size checks and puts need
            // no null guards.
            returnReasonList = storeVisitBeanDeliveryReturnData.getReturnReasonList();
            if (returnReasonList == null) {
                returnReasonList = new ArrayList<>();
            }
            driversList = storeVisitBeanDeliveryReturnData.getDriversList();
            if (driversList == null) {
                driversList = new ArrayList<>();
            }
            salesmenList = storeVisitBeanDeliveryReturnData.getSalesmenList();
            if (salesmenList == null) {
                salesmenList = new ArrayList<>();
            }

            visitReturnBeanMap = storeVisitBeanReturn.getVisitReturnBeanMap();
            if (visitReturnBeanMap == null) {
                visitReturnBeanMap = new LinkedHashMap<>();
            }
            returnNumbersMap = storeVisitBeanReturn.getReturnNumbersMap();
            if (returnNumbersMap == null) {
                returnNumbersMap = new LinkedHashMap<>();
            }

            // This is the return the screen edits; every field handler below writes into it.
            returnBean = storeVisitBeanReturn.getCurrentReturn();
            if (returnBean != null) {
                if (returnBean.getDeliverySourceId() != null) {
                    // A return opened from a delivery always shows the invoice number, whatever
                    // the remove-invoice setting says.
                    removeReturnsInvoiceNumber = false;
                    ifDeliverySource = true;
                    if (returnBean.getDeliverySourceId().equals(DeliverySource.REQUESTS.getId())) {
                        ifDeliveryRequestSource = true;
                    }
                }

                // Copied once; the spinner listener, initUX, update and back all read this field.
                // So a return finished on this screen keeps the value the field had when the
                // screen opened.
                hasFinished = returnBean.isHasFinished();
                gettingImageLocation = DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.ADD_LOCATION_TO_IMAGE_NAME_IN_RETURN_MODULE.getName());
                imagesISubject = ImagesISubject.getInstance();
                // Registered here so that images picked in ImagesActivity come back through
                // update; onDestroy removes the registration.
                imagesISubject.registerObserver(AddReturnInfoActivity.this,new ArrayList<>());
                signatureISubject = SignatureISubject.getInstance();

                // Return signatories are used only when signatures are on and not removed; a null
                // list from the settings becomes empty.
                if (returnHasSignature && !removeReturnSignature) {
                    signatoryList = storeVisitBeanDeliveryReturnData.getReturnSignatoryList();
                    if (signatoryList == null) {
                        signatoryList = new ArrayList<>();
                    }
                }

                // When signatories exist, the signature button is shown instead of the finish
                // button, so finishing then goes through SignaturesActivity.
                if (signatoryList != null && signatoryList.size() > 0) {
                    signatureISubject.registerObserver(AddReturnInfoActivity.this, new ArrayList<>(), new ArrayList<>(), new LinkedHashMap<>());
                    signature_button.setVisibility(View.VISIBLE);
                    initSignatures();
                } else {
                    // With no return signatories, only a return opened from the delivery module
                    // gets a button. It gets the signature button when the shared signature
                    // subject already holds signatories, and the finish button otherwise. Any
                    // other source leaves both buttons hidden.
                    Integer returnSourceId = storeVisitBeanReturn.getOpenSourceId();
                    if (returnSourceId != null && returnSourceId.equals(ReturnSource.DELIVERY_MODULE.getId())) {
                        if (signatureISubject.getSignatoryList() != null && signatureISubject.getSignatoryList().size() > 0) {
                            signatureISubject.registerObserver(AddReturnInfoActivity.this, new ArrayList<>(), new ArrayList<>(), new LinkedHashMap<>());
                            signature_button.setVisibility(View.VISIBLE);
                            initSignatures();
                        } else {
                            finish_button.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Builds the fields only after all flags and lists are set, since initUX reads
                // them.
                initUX();
            } else {
                finish();
            }
        } else {
            finish();
        }

    }

    @Override
    protected void setTitle() {
        title.setText(activity.getResources().getString(R.string.AddReturn));
    }

    /**
     * Binds views and typefaces. Both action buttons start hidden, and getData decides which one,
     * if any, becomes visible.
     */
    @Override
    protected void initUI() {
        super.initUI();
        linearReturnNbr = findViewById(R.id.linearReturnNbr);
        TextView lblReturnNbr = findViewById(R.id.lblReturnNbr);
        lblReturnNbr.setTypeface(AppHelper.getTypefaceMedium(activity));
        returnNbr = findViewById(R.id.returnNbr);
        returnNbr.setTypeface(AppHelper.getTypefaceMedium(activity));
        linearInvoiceNbr = findViewById(R.id.linearInvoiceNbr);
        TextView lblInvoiceNbr = findViewById(R.id.lblInvoiceNbr);
        lblInvoiceNbr.setTypeface(AppHelper.getTypefaceMedium(activity));
        invoiceNbr = findViewById(R.id.invoiceNbr);
        invoiceNbr.setTypeface(AppHelper.getTypefaceMedium(activity));
        linearDeliveryNbr = findViewById(R.id.linearDeliveryNbr);
        TextView lblDeliveryNbr = findViewById(R.id.lblDeliveryNbr);
        lblDeliveryNbr.setTypeface(AppHelper.getTypefaceMedium(activity));
        deliveryNbr = findViewById(R.id.deliveryNbr);
        deliveryNbr.setTypeface(AppHelper.getTypefaceMedium(activity));
        reason_spinner = findViewById(R.id.reason_spinner);
        sp_drivers = findViewById(R.id.sp_drivers);
        sp_drivers.setTypeface(AppHelper.getTypefaceMedium(activity));
        sp_salesmen = findViewById(R.id.sp_salesmen);
        sp_salesmen.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnAddImages = findViewById(R.id.btnAddImages);
        btnAddImages.setTypeface(AppHelper.getTypefaceMedium(activity));
        finish_button = findViewById(R.id.finish_button);
        finish_button.setTypeface(AppHelper.getTypefaceMedium(activity));
        finish_button.setVisibility(View.GONE);
        signature_button = findViewById(R.id.signature_button);
        signature_button.setTypeface(AppHelper.getTypefaceMedium(activity));
        signature_button.setVisibility(View.GONE);
    }

    /**
     * Adds the size of the signature subject's image map to the label. For example, two entries
     * give the localized word followed by " (2)".
     */
    private void initSignatures() {
        String txt = this.activity.getResources().getString(R.string.Signatures);
        if (signatureISubject != null && signatureISubject.getImageMap() != null && signatureISubject.getImageMap().size() > 0) {
            txt = txt + " (" + signatureISubject.getImageMap().size() + ")";
        }
        signature_button.setText(txt);
    }

    /**
     * Sorts returnReasonList in place before copying it into the adapter, so index i of the list
     * is also position i of the spinner and the stored reason id can be matched to a selection.
     * With no reasons the spinner is hidden, and checkingRequiredData then skips the reason rule.
     */
    private void initReasons() {
        if (returnReasonList != null && returnReasonList.size() > 0) {
            Collections.sort(returnReasonList, new NameComparator(isDefaultLanguage));
            ReasonSpinnerAdapter reasonSpinnerAdapter = new ReasonSpinnerAdapter(activity, isDefaultLanguage, new ArrayList<>(returnReasonList));
            reason_spinner.setAdapter(reasonSpinnerAdapter);
            if (returnBean.getReasonId() != null) {
                for (int i = 0; i < returnReasonList.size(); i++) {
                    if (returnBean.getReasonId().equals(returnReasonList.get(i).getId())) {
                        reason_spinner.setSelection(i);
                        break;
                    }
                }
            }
            reason_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Adapter items must be ReasonBean for this cast. The spinner also reports its
                    // initial selection once it is laid out, so the reason it shows is stored even
                    // without a tap. A finished return keeps its stored reason.
                    if (hasFinished) {
                        return;
                    }
                    ISpinner spinner = (ISpinner) adapterView.getSelectedItem();
                    returnBean.setReasonId(spinner.getFieldId());
                    returnBean.setReasonSelected((ReasonBean) spinner);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } else {
            reason_spinner.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the stored driver, or a select prompt, and opens a searchable popup on tap. A pick
     * stores both the id and the bean on the return, closes the popup and clears its search text,
     * so the next opening lists every driver. An empty list hides the field, and the driver rule
     * is then skipped.
     */
    private void initDrivers() {
        if (driversList != null && driversList.size() > 0) {
            sp_drivers.setText(activity.getResources().getString(R.string.select_driver));
            if (returnBean.getDriversSelected() != null) {
                sp_drivers.setText(returnBean.getDriversSelected().getDisplayName(isDefaultLanguage));
                sp_drivers.setTextColor(getResources().getColor(R.color.black));
            }
            SpinnerDialog driverSpinnerDialog = new SpinnerDialog();
            driverSpinnerDialog.initiateProductPopUp(activity, isDefaultLanguage, new ArrayList<>(driversList));
            sp_drivers.setOnClickListener(view -> {
                driverSpinnerDialog.showSendToPopUp(sp_drivers);
                AppHelper.hideKeyboard(activity, sp_drivers);
            });
            driverSpinnerDialog.getAdapter().setOnItemClickListener(spinner -> {
                returnBean.setDriverId(spinner.getFieldId());
                returnBean.setDriversSelected((DriverBean) spinner);
                driverSpinnerDialog.getSt_pw().dismiss();
                driverSpinnerDialog.getTxtSearch().setText("");
                AppHelper.hideKeyboard(activity, sp_drivers);
                sp_drivers.setText(spinner.getDisplayName(isDefaultLanguage));
                sp_drivers.setTextColor(getResources().getColor(R.color.black));

            });
        } else {
            sp_drivers.setVisibility(View.GONE);
        }

    }

    /**
     * Same flow as the driver picker, for salesmen; the popup gets its own copy of salesmenList.
     */
    private void initSalesmen() {
        if (salesmenList != null && salesmenList.size() > 0) {
            sp_salesmen.setText(activity.getResources().getString(R.string.select_salesmen));
            if (returnBean.getSalesmenSelected() != null) {
                sp_salesmen.setText(returnBean.getSalesmenSelected().getDisplayName(isDefaultLanguage));
                sp_salesmen.setTextColor(getResources().getColor(R.color.black));
            }
            SpinnerDialog salesmanSpinnerDialog = new SpinnerDialog();
            salesmanSpinnerDialog.initiateProductPopUp(activity, isDefaultLanguage, new ArrayList<>(salesmenList));
            sp_salesmen.setOnClickListener(view -> {
                salesmanSpinnerDialog.showSendToPopUp(sp_salesmen);
                AppHelper.hideKeyboard(activity, sp_salesmen);
            });
            salesmanSpinnerDialog.getAdapter().setOnItemClickListener(spinner -> {
                returnBean.setSalesmanId(spinner.getFieldId());
                returnBean.setSalesmenSelected((SalesmenBean) spinner);
                salesmanSpinnerDialog.getSt_pw().dismiss();
                salesmanSpinnerDialog.getTxtSearch().setText("");
                AppHelper.hideKeyboard(activity, sp_salesmen);
                sp_salesmen.setText(spinner.getDisplayName(isDefaultLanguage));
                sp_salesmen.setTextColor(getResources().getColor(R.color.black));
            });
        } else {
            sp_salesmen.setVisibility(View.GONE);
        }
    }

    /**
     * Counts the imageRef entries. For example, three give the label followed by " (3)", and zero
     * leaves the plain label.
     */
    private void bindImages() {
        String txt = activity.getResources().getString(R.string.addImages);
        if (returnBean.getImageRef().size() > 0) {
            txt = txt + " (" + returnBean.getImageRef().size() + ")";
        }
        btnAddImages.setText(txt);
    }

    /**
     * Order matters here. Input types and prefilled text come first, then finished or required
     * styling, then the locks for RTV, the mirrored invoice and the delivery sources, which can
     * override the earlier state. Pickers and listeners come last.
     */
    private void initUX() {
        if (returnNbrTypeNbr) {
            returnNbr.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            returnNbr.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        if (deliveryNbrTypeNbr) {
            deliveryNbr.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            deliveryNbr.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        if (removeReturnsInvoiceNumber) {
            linearInvoiceNbr.setVisibility(View.GONE);
        } else {
            linearInvoiceNbr.setVisibility(View.VISIBLE);
        }
        if (returnInvNbrTypeNbr) {
            invoiceNbr.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            invoiceNbr.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        // Stored values are set before the text watchers are added below, so prefilling does not
        // write back into the return or copy the return number over the invoice number.
        if (returnBean.getNumber() != null && !returnBean.getNumber().equals("")) {
            returnNbr.setText(returnBean.getNumber());
        }
        if (returnBean.getInvoiceNumber() != null && !returnBean.getInvoiceNumber().equals("")) {
            invoiceNbr.setText(returnBean.getInvoiceNumber());
        }
        if (returnBean.getDeliveryNumber() != null && !returnBean.getDeliveryNumber().equals("")) {
            deliveryNbr.setText(returnBean.getDeliveryNumber());
        }
        // A finished return is read-only: every field is greyed and disabled, and empty ones are
        // hidden.
        if (hasFinished) {
            returnNbr.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_lg));
            returnNbr.setEnabled(false);
            if (returnBean.getNumber() == null || returnBean.getNumber().equals("")) {
                linearReturnNbr.setVisibility(View.GONE);
            }
            invoiceNbr.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_lg));
            invoiceNbr.setEnabled(false);
            if (returnBean.getInvoiceNumber() == null || returnBean.getInvoiceNumber().equals("")) {
                linearInvoiceNbr.setVisibility(View.GONE);
            }
            deliveryNbr.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_lg));
            deliveryNbr.setEnabled(false);
            if (returnBean.getDeliveryNumber() == null || returnBean.getDeliveryNumber().equals("")) {
                linearDeliveryNbr.setVisibility(View.GONE);
            }
            reason_spinner.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_lg));
            reason_spinner.setEnabled(false);
            if (returnBean.getReasonSelected() == null || returnBean.getReasonId() == null) {
                reason_spinner.setVisibility(View.GONE);
            }
            sp_drivers.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_lg));
            sp_drivers.setEnabled(false);
            if (returnBean.getDriversSelected() == null || returnBean.getDriverId() == null) {
                sp_drivers.setVisibility(View.GONE);
            }
            sp_salesmen.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_lg));
            sp_salesmen.setEnabled(false);
            if (returnBean.getSalesmenSelected() == null || returnBean.getSalesmanId() == null) {
                sp_salesmen.setVisibility(View.GONE);
            }
        } else {
            // On an open return, each required field gets a red border.
            if (returnNbrRequired) {
                returnNbr.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
            }
            if (returnInvNbrRequired) {
                invoiceNbr.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
            }
            if (returnDeliveryNbrRequired) {
                deliveryNbr.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
            }
            if (returnReasonRequired) {
                reason_spinner.setBackground(ContextCompat.getDrawable(activity, R.drawable.spinner_selector_w_border_red));
            }
            if (returnDriverRequired) {
                sp_drivers.setBackground(ContextCompat.getDrawable(activity, R.drawable.spinner_selector_w_border_red));
            }
            if (returnSalesmenRequired) {
                sp_salesmen.setBackground(ContextCompat.getDrawable(activity, R.drawable.spinner_selector_w_border_red));
            }
        }

        // An RTV return shows the delivery number only when the setting allows it;
        // checkingRequiredData uses the same condition for the delivery rule.
        if (returnBean.getReturnSourceId().equals(ReturnSource.RTV.getId())) {
            if (!returnHasDeliveryNbr) {
                linearDeliveryNbr.setVisibility(View.GONE);
            }
        }

        // The invoice number mirrors the return number through the watcher below, so it cannot be
        // typed directly.
        if (invoiceNbrSameAsReturnNbr) {
            invoiceNbr.setEnabled(false);
            invoiceNbr.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_lg));
        }

        // On a delivery-sourced return the delivery number is fixed, and so is the return number
        // when it must equal the delivery number.
        if (ifDeliverySource) {
            deliveryNbr.setEnabled(false);
            deliveryNbr.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_lg));
            if (returnNbrSameAsDeliveryNbr) {
                returnNbr.setEnabled(false);
                returnNbr.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_lg));
            }
        }

        // Request-sourced returns lock values that are already present: the invoice number if it
        // is filled, and the driver and salesman if their ids are set.
        if (ifDeliveryRequestSource) {
            if (returnBean.getInvoiceNumber() != null && !returnBean.getInvoiceNumber().equals("")) {
                invoiceNbr.setEnabled(false);
            }
            if (returnBean.getDriverId() != null) {
                sp_drivers.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_lg));
                sp_drivers.setEnabled(false);
            }
            if (returnBean.getSalesmanId() != null) {
                sp_salesmen.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_lg));
                sp_salesmen.setEnabled(false);
            }
        }

        if (returnImagesRequired) {
            btnAddImages.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_selector_red));
        }

        // Picker, reason and image setup read returnBean, which getData has already checked is not
        // null.
        initDrivers();
        initSalesmen();
        initReasons();
        bindImages();
        returnNbr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Values are trimmed, so " R12 " is stored as "R12". With mirroring on, setting
                // the invoice text fires the invoice watcher, which then stores the same value as
                // the invoice number.
                returnBean.setNumber(editable.toString().trim());
                if (!removeReturnsInvoiceNumber && invoiceNbrSameAsReturnNbr) {
                    invoiceNbr.setText(editable.toString().trim());
                }
            }
        });

        invoiceNbr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Stores the trimmed invoice number, including text copied in by the return number
                // watcher.
                returnBean.setInvoiceNumber(editable.toString().trim());
            }
        });

        deliveryNbr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                returnBean.setDeliveryNumber(editable.toString().trim());
            }
        });

        // Passes the return's current image collections to ImagesActivity. Changes come back
        // through update from ImagesISubject, not through an activity result.
        btnAddImages.setOnClickListener(view -> {
            Intent intent = new Intent(activity, ImagesActivity.class);
            intent.putExtra(ImagesExtraFields.visitId.getName(), storeVisitBeanReturn.getId());
            intent.putExtra(ImagesExtraFields.imageName.getName(), "return");
            intent.putExtra(ImagesExtraFields.gettingLocation.getName(), gettingImageLocation);
            intent.putExtra(ImagesExtraFields.items.getName(), (Serializable) returnBean.getImageRef());
            intent.putExtra(ImagesExtraFields.imagesRef.getName(), (Serializable) returnBean.getImageRefMobileParams());
            intent.putExtra(ImagesExtraFields.imagesMap.getName(), (Serializable) returnBean.getImageMap());
            startActivity(intent);
        });

        // Finishes only when the required data is present and the number is unique in the visit.
        // The return is marked finished and ReturnISubject observers are notified before leaving.
        // saveData still runs after finish, because finish only schedules the close.
        finish_button.setOnClickListener(view -> {
            if (checkingRequiredData()) {
                if (checkingReturnNbr()) {
                    returnBean.setHasFinished(true);
                    ReturnISubject returnISubject = ReturnISubject.getInstance();
                    returnISubject.notifyObservers(returnISubject);
                    finish();
                    saveData();
                }
            } else {
                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.PleaseFillAllRequiredFields));
            }
        });

        // On a finished return this button only opens the signatures. On an open return the same
        // checks as finishing run first, and then a confirmation dialog leads to
        // SignaturesActivity.
        signature_button.setOnClickListener(view -> {
            if (hasFinished) {//meaning the return has already finished
                startActivity(new Intent(activity, SignaturesActivity.class));
            } else {
                if (checkingRequiredData()) {
                    if (checkingReturnNbr()) {
                        confirmationFinishReturn(activity.getResources().getString(R.string.SignaturesAndFinish));
                    }
                } else {
                    AppHelper.popupHelper(activity, activity.getResources().getString(R.string.PleaseFillAllRequiredFields));
                }
            }
        });

    }

    /**
     * The right button opens SignaturesActivity with canDeleteSignatures set, and the right-centre
     * button only dismisses; the other buttons do nothing.
     */
    private void confirmationFinishReturn(String message) {
        CustomDialog.dialog(activity, message, null, null,
                null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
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
                        Intent intent = new Intent(activity, SignaturesActivity.class);
                        intent.putExtra("canDeleteSignatures", true);
                        startActivity(intent);
                    }
                }, false);
    }

    /**
     * From the signature subject, it calls finishObserver on that subject with this activity. From
     * the images subject, it copies the three image collections into the return, refreshes the
     * label and saves. An open return is saved only when the required data and number uniqueness
     * pass; a finished return is always saved.
     */
    @Override
    public void update(Object observable) {
        if (observable instanceof SignatureISubject) {
            ((SignatureISubject) observable).finishObserver(AddReturnInfoActivity.this);
        } else if (observable instanceof ImagesISubject) {
            if (returnBean != null) {
                returnBean.setImageMap(((ImagesISubject) observable).getImageMap());
                returnBean.setImageRefMobileParams(((ImagesISubject) observable).getImagesRef());
                returnBean.setImageRef(((ImagesISubject) observable).getItems());
                bindImages();
                if (storeVisitBeanReturn != null) {
                    if (!hasFinished) {
                        // checkingReturnNbr runs only when the required data passes, because &&
                        // short-circuits, so the number map is left alone here for incomplete
                        // returns.
                        if (checkingRequiredData() && checkingReturnNbr()) {
                            saveData();
                        }
                    } else {
                        saveData();
                    }
                }
            }
        }
    }


    /**
     * Ends the screen when a subject asks its observers to finish.
     */
    @Override
    public void finishObserver() {
        finish();
    }


    @Override
    protected void updateData() {

    }

    /**
     * Checks each enabled rule in turn and returns false at the first miss. The reason, driver and
     * salesman rules apply only when their list is non-empty, since those fields are hidden
     * otherwise. The invoice rule is skipped when the invoice field is removed, and a null return
     * counts as not filled.
     */
    private boolean checkingRequiredData() {
        if (returnBean != null) {
            if (returnNbrRequired) {
                if (returnBean.getNumber() == null || returnBean.getNumber().equals("")) {
                    return false;
                }
            }

            if (!removeReturnsInvoiceNumber) {
                if (returnInvNbrRequired) {
                    if (returnBean.getInvoiceNumber() == null || returnBean.getInvoiceNumber().equals("")) {
                        return false;
                    }
                }
            }

            // The delivery number is required only for RTV returns that have one, or for
            // OPERATIONAL returns; other sources pass this rule.
            if (returnDeliveryNbrRequired) {
                if ((returnBean.getReturnSourceId().equals(ReturnSource.RTV.getId()) && returnHasDeliveryNbr) || (returnBean.getReturnSourceId().equals(ReturnSource.OPERATIONAL.getId()))) {
                    if (returnBean.getDeliveryNumber() == null || returnBean.getDeliveryNumber().equals("")) {
                        return false;
                    }
                }
            }

            if (returnReasonRequired) {
                if (returnReasonList != null && returnReasonList.size() > 0) {
                    if (returnBean.getReasonSelected() == null || returnBean.getReasonId() == null) {
                        return false;
                    }
                }
            }

            if (returnDriverRequired) {
                if (driversList != null && driversList.size() > 0) {
                    if (returnBean.getDriversSelected() == null || returnBean.getDriverId() == null) {
                        return false;
                    }
                }
            }

            if (returnSalesmenRequired) {
                if (salesmenList != null && salesmenList.size() > 0) {
                    if (returnBean.getSalesmenSelected() == null || returnBean.getSalesmanId() == null) {
                        return false;
                    }
                }
            }

            // Images are counted through the image map, not the imageRef list that the button
            // label uses.
            if (returnImagesRequired) {
                if (returnBean.getImageMap() == null || returnBean.getImageMap().size() == 0) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Guards against two returns in this visit sharing a number, and only for RTV returns or for
     * OPERATIONAL returns whose number is not tied to the delivery number. It also keeps
     * returnNumbersMap in step as a side effect. A null or empty number removes this return's entry, and
     * every other path records the current number. It returns false only on a duplicate, after
     * showing the popup.
     */
    private boolean checkingReturnNbr() {
        // Example: with the map {1:"A", 2:"B"} and current return 2 numbered "B", its saved "B" is
        // removed from the set, leaving {"A"}, so "B" is accepted and stored. If it were numbered
        // "A" instead, the set would contain it and the duplicate popup would show.
        if (returnBean.getNumber() != null && !returnBean.getNumber().equals("")) {
            // An empty map, or a source outside the checked ones, skips the duplicate test and
            // just records the number.
            if (returnNumbersMap.size() > 0 && (returnBean.getReturnSourceId().equals(ReturnSource.RTV.getId()) ||
                    (returnBean.getReturnSourceId().equals(ReturnSource.OPERATIONAL.getId()) && !returnNbrSameAsDeliveryNbr))) {
                String savedNbr = returnNumbersMap.get(returnBean.getReturnId());

                // The values are gathered into a set so that this return's old number can be
                // dropped and the rest compared.
                Set<String> set = new HashSet<String>(returnNumbersMap.values());
                if (savedNbr != null) {
                    set.remove(savedNbr);
                }
                // If only this return had a number, the set is empty and the number is taken.
                if (set.size() > 0) {
                    if (!set.contains(returnBean.getNumber())) {
                        returnNumbersMap.put(returnBean.getReturnId(), returnBean.getNumber());
                        return true;
                    } else {
                        AppHelper.popupHelper(activity, activity.getResources().getString(R.string.duplicateReturnNbr));
                        return false;
                    }
                } else {
                    returnNumbersMap.put(returnBean.getReturnId(), returnBean.getNumber());
                    return true;
                }
            } else {
                returnNumbersMap.put(returnBean.getReturnId(), returnBean.getNumber());
            }
        } else {
            // Clearing the number frees it for other returns.
            returnNumbersMap.remove(returnBean.getReturnId());
        }

        // Reached when the number is empty or the duplicate test was skipped; both count as valid.
        return true;
    }

    /**
     * Recomputes the missing-signature flag, stores the return under its id in the visit map,
     * writes both maps back to the visit and persists it through UpdateData. It does nothing if
     * the visit or the return is null.
     */
    private void saveData() {
        if (storeVisitBeanReturn != null && returnBean != null) {
            returnBean.setHasMissingRequiredSignatures(ActionsReturnHelper.CheckingMissingRequiredSignature(returnBean, storeVisitBeanDeliveryReturnData));
            visitReturnBeanMap.put(returnBean.getReturnId(), returnBean);
            storeVisitBeanReturn.setVisitReturnBeanMap(visitReturnBeanMap);
            storeVisitBeanReturn.setReturnNumbersMap(returnNumbersMap);
            UpdateData.updateReturnVisitBean(storeVisitBeanReturn);
        }
    }

    @Override
    protected void addBarcode(String barcode) {

    }

    /**
     * Back on an open return saves and leaves only when the number is unique; a duplicate keeps
     * the screen open with the popup. A finished return leaves without saving.
     */
    @Override
    protected void back() {
        if (storeVisitBeanReturn != null && returnBean != null) {
            if (hasFinished) {
                finish();
            } else {
                if (checkingReturnNbr()) {
                    saveData();
                    finish();
                }
            }
        } else {
            finish();
        }


    }

    /**
     * Saves on every pause, even with required fields empty, as long as the return number is not a
     * duplicate; the number check may show its popup here too.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (checkingReturnNbr()) {
            saveData();
        }
    }

    /**
     * Removes this activity from both subjects; the null checks cover the case where getData
     * finished early, before the subjects were fetched.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imagesISubject != null) {
            imagesISubject.removeObserver(AddReturnInfoActivity.this,new ArrayList<>());
        }
        if (signatureISubject != null) {
            signatureISubject.removeObserver(AddReturnInfoActivity.this, new ArrayList<>(), new ArrayList<>(), new LinkedHashMap<>());
        }
    }

    @Override
    public void finishSubject() {

    }
}
