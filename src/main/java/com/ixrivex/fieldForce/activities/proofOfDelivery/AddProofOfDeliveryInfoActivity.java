/*
 * Screen for entering or viewing the header of one proof-of-delivery record during a store visit:
 * delivery and invoice numbers, invoice date, driver, salesman, a delivered yes/no answer with a
 * reason, and images. getData loads the visit's shared delivery data from DataModel into fields
 * and closes the screen if it is missing. When the data is there, initUI_ finds the views and
 * initUX fills them from deliveryBean, applies read-only, request-locked or required styling, and
 * attaches listeners that write user input directly into deliveryBean. Leaving through the items
 * button or back runs checkingRequiredData, then checkingDeliveryNbr, then saveData, in that
 * order. Image changes arrive through the observer callback from the shared images subject, and
 * that registration is removed in onDestroy.
 */
package com.ixrivex.fieldForce.activities.proofOfDelivery;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.images.ImagesISubject;
import com.ixrivex.fieldForce.activities.parent.level0.ToolbarActivity;
import com.ixrivex.fieldForce.adapters.spinner.ReasonSpinnerAdapter;
import com.ixrivex.fieldForce.adapters.spinner.searchableSpinner.SpinnerDialog;
import com.ixrivex.fieldForce.enums.DeliverySource;
import com.ixrivex.fieldForce.enums.DeliveryStatus;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.interfaces.ISpinner;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanDelivery;
import com.ixrivex.fieldForce.objects.StoreVisitBeanDeliveryRequests;
import com.ixrivex.fieldForce.objects.StoreVisitBeanDeliveryReturnData;
import com.ixrivex.fieldForce.objects.drivers.DriverBean;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryBean;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryRequestBean;
import com.ixrivex.fieldForce.objects.reasons.ReasonBean;
import com.ixrivex.fieldForce.objects.salesmen.SalesmenBean;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.comparator.NameComparator;
import com.ixrivex.fieldForce.utilities.dateTime.CalendarFormat;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.CustomTextView;
import com.ixrivex.fieldForce.views.DatePicker;
import com.ixrivex.fieldForce.views.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Implements IObserver so the images subject can push edited images back through update. The
 * toolbar parent supplies activity, title, manager, isDefaultLanguage and the back hook used here.
 */
public class AddProofOfDeliveryInfoActivity extends ToolbarActivity implements IObserver
{
    //beans
    private StoreVisitBeanDelivery storeVisitBeanDelivery;
    /**
     * The delivery being edited. Every listener mutates this object in place, and saveData writes
     * the same instance back into visitDeliveryBeanMap.
     */
    private DeliveryBean deliveryBean;
    /**
     * Saved deliveries of the visit, keyed by deliveryId. Whether the current id is present
     * decides isEditDeliveryBean.
     */
    private LinkedHashMap<Long, DeliveryBean> visitDeliveryBeanMap;
    /**
     * Maps deliveryId to the number saved for that delivery. checkingDeliveryNbr reads it to
     * reject duplicates and updates it as a side effect.
     */
    private LinkedHashMap<Long, String> deliveryNumbersMap;

    //lists
    private List<DeliveryRequestBean> deliveryRequestBeanList;
    /**
     * Sorted in place by initReasons, so positions in the reason spinner match indices in this
     * list.
     */
    private List<ReasonBean> deliveryReasonList;
    private List<DriverBean> driversList;
    private List<SalesmenBean> salesmenList;

    //images subject
    private ISubject imagesISubject;

    //control
    private boolean ifRequestSource=false;
    /**
     * Becomes false once the bean reports isHasFinished. The whole form is then read-only and the
     * items button leads to the summary screen.
     */
    private boolean canEditDeliveryBean=true;
    /**
     * Starts true and is set false when the current id is not yet in visitDeliveryBeanMap. It
     * decides whether back validates and saves or discards images and leaves, and whether image
     * updates autosave. saveData does not change it.
     */
    private boolean isEditDeliveryBean=true;

    /**
     * These flags are copied from the visit's return data in getData. The Required ones drive the
     * red borders in initUX and the gates in checkingRequiredData. deliveryNbrTypeNbr picks the
     * keyboard type for the delivery number.
     */
    private boolean deliveryNbrRequired=false;
    private boolean deliveryNbrTypeNbr=false;
    private boolean deliveryInvNbrRequired=false;
    private boolean deliveryInvNbrTypeNbr=false;
    /**
     * When set, and the delivery is editable and not request-sourced, the invoice number field is
     * disabled and mirrors the delivery number through the delivery-number watcher.
     */
    private boolean invoiceNbrSameAsDeliveryNbr=false;
    private boolean deliveryInvDateRequired=false;
    private boolean deliveryDriverRequired=false;
    private boolean deliverySalesmenRequired=false;
    private boolean deliveryReasonRequired=false;
    private boolean deliveryImagesRequired=false;

    //components
    private LinearLayout linearDeliveryNbr;
    private EditText deliveryNbr;

    private LinearLayout linearInvoiceNbr;
    private EditText invoiceNbr;

    private CustomTextView btnInvDate;
    private LinearLayout linearInvDate;

    private CustomTextView sp_drivers;
    private CustomTextView sp_salesmen;

    /**
     * The yes and no toggle pair. bindDelivered restyles both from the bean's three-state
     * delivered flag.
     */
    private RelativeLayout yesButton, noButton;
    private TextView yesTextView, noTextView;
    /**
     * Shown only while the answer is "not delivered" and at least one reason exists.
     */
    private Spinner reason_spinner;

    private Button btnAddImages;
    private Button btnAddItems;

    @Override
    protected int inflateLayout() {
        // Layout handed to the toolbar parent.
        return R.layout.activity_proof_of_delivery;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All loading and view setup happens here. It may instead finish the activity before any
        // view is bound.
        getData();
    }

    private void getData()
    {
        // Starts as an empty list so checkingDeliveryNbr can iterate without a null check when the
        // visit has no delivery requests.
        deliveryRequestBeanList = new ArrayList<DeliveryRequestBean>();
        StoreVisitBeanDeliveryRequests storeVisitBeanDeliveryRequests = DataModel.getInstance().getCurrentStoreDeliveryRequests(activity);
        if(storeVisitBeanDeliveryRequests!=null && storeVisitBeanDeliveryRequests.getDeliveryRequestList()!=null)
            deliveryRequestBeanList = storeVisitBeanDeliveryRequests.getDeliveryRequestList();

        StoreVisitBeanDeliveryReturnData storeVisitBeanDeliveryReturnData = DataModel.getInstance().getCurrentStoreDeliveryReturnData(activity);
        storeVisitBeanDelivery = DataModel.getInstance().getCurrentStoreDelivery(activity);

        // Both the return data (flags and lists) and the delivery holder are needed. Without
        // either one the screen closes without binding views or registering the observer, which is
        // why later callbacks guard against null fields.
        if(storeVisitBeanDeliveryReturnData != null && storeVisitBeanDelivery !=null)
        {
            deliveryNbrRequired = storeVisitBeanDeliveryReturnData.isDeliveryNbrRequired();
            deliveryNbrTypeNbr = storeVisitBeanDeliveryReturnData.isDeliveryNbrTypeNbr();
            deliveryInvNbrRequired = storeVisitBeanDeliveryReturnData.isDeliveryInvNbrRequired();
            deliveryInvNbrTypeNbr = storeVisitBeanDeliveryReturnData.isDeliveryInvNbrTypeNbr();
            invoiceNbrSameAsDeliveryNbr = storeVisitBeanDeliveryReturnData.isInvoiceNbrSameAsDeliveryNbr();
            deliveryInvDateRequired = storeVisitBeanDeliveryReturnData.isDeliveryInvDateRequired();
            deliveryDriverRequired = storeVisitBeanDeliveryReturnData.isDeliveryDriverRequired();
            deliverySalesmenRequired = storeVisitBeanDeliveryReturnData.isDeliverySalesmenRequired();
            deliveryReasonRequired = storeVisitBeanDeliveryReturnData.isDeliveryReasonRequired();
            deliveryImagesRequired = storeVisitBeanDeliveryReturnData.isDeliveryImagesRequired();

            // Missing lists become empty ones, so later size checks treat "absent" the same as
            // "none available".
            deliveryReasonList = storeVisitBeanDeliveryReturnData.getDeliveryReasonList();
            if(deliveryReasonList==null)
                deliveryReasonList = new ArrayList<ReasonBean>();
            driversList = storeVisitBeanDeliveryReturnData.getDriversList();
            if(driversList==null)
                driversList = new ArrayList<DriverBean>();
            salesmenList = storeVisitBeanDeliveryReturnData.getSalesmenList();
            if(salesmenList==null)
                salesmenList = new ArrayList<SalesmenBean>();


            // Missing maps become empty ones. saveData later stores these instances back on
            // storeVisitBeanDelivery.
            visitDeliveryBeanMap = storeVisitBeanDelivery.getVisitDeliveryBeanMap();
            if(visitDeliveryBeanMap == null)
                visitDeliveryBeanMap = new LinkedHashMap<Long, DeliveryBean>();

            deliveryNumbersMap = storeVisitBeanDelivery.getDeliveryNumbersMap();
            if(deliveryNumbersMap == null)
                deliveryNumbersMap = new LinkedHashMap<Long, String>();

            deliveryBean = storeVisitBeanDelivery.getCurrentDelivery();

            // No current delivery means a new one. Its id is the current time in milliseconds, and
            // its source is OPERATIONAL.
            if(deliveryBean == null)
            {
                deliveryBean = new DeliveryBean();
                deliveryBean.setDeliveryId(DateTimeHelper.getCurrentDateInMillis());
                deliveryBean.setDeliverySourceId(DeliverySource.OPERATIONAL.getId());
            }

            // The source id is compared with equals on the bean's value, so a current delivery
            // must carry a non-null source id.
            if(deliveryBean.getDeliverySourceId().equals(DeliverySource.REQUESTS.getId()))
                ifRequestSource = true;

            // An id not yet saved in the map marks a new delivery. Back then discards its image
            // files instead of saving.
            if(visitDeliveryBeanMap.get(deliveryBean.getDeliveryId())==null)
                isEditDeliveryBean = false;

            if(deliveryBean.isHasFinished())
                canEditDeliveryBean = false;

            // Registers before the views are built, so image edits made in ImagesActivity reach
            // update. The matching removal is in onDestroy.
            imagesISubject = ImagesISubject.getInstance();
            imagesISubject.registerObserver(this, new ArrayList<>());

            initUI_();
        }
        else
        {
            finish();
        }
    }

    @Override
    protected void setTitle() {
        // Title text comes from string resources, so it follows the app language.
        title.setText(activity.getResources().getString(R.string.AddProofOfDelivery));
    }

    /**
     * Looks up the views, sets their typeface, and fixes the delivery-number input type. It must
     * run before initUX, which reads all of these fields.
     */
    private void initUI_()
    {
        linearDeliveryNbr = findViewById(R.id.linearDeliveryNbr);
        TextView lblDeliveryNbr = findViewById(R.id.lblDeliveryNbr);
        lblDeliveryNbr.setTypeface(AppHelper.getTypefaceMedium(activity));

        deliveryNbr = findViewById(R.id.deliveryNbr);
        deliveryNbr.setTypeface(AppHelper.getTypefaceMedium(activity));

        // TYPE_CLASS_NUMBER gives a digits keyboard. This is decided once from the flag and not
        // changed later.
        if(deliveryNbrTypeNbr)
            deliveryNbr.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        else
            deliveryNbr.setInputType(EditorInfo.TYPE_CLASS_TEXT);


        linearInvoiceNbr = findViewById(R.id.linearInvoiceNbr);
        TextView lblInvoiceNbr = findViewById(R.id.lblInvoiceNbr);
        lblInvoiceNbr.setTypeface(AppHelper.getTypefaceMedium(activity));

        invoiceNbr = findViewById(R.id.invoiceNbr);
        invoiceNbr.setTypeface(AppHelper.getTypefaceMedium(activity));

        linearInvDate = findViewById(R.id.linearInvDate);
        TextView lblInvDate = findViewById(R.id.lblInvDate);
        lblInvDate.setTypeface(AppHelper.getTypefaceMedium(activity));

        btnInvDate = findViewById(R.id.btnInvDate);
        btnInvDate.setTypeface(AppHelper.getTypefaceMedium(activity));

        sp_drivers = findViewById(R.id.sp_drivers);
        sp_drivers.setTypeface(AppHelper.getTypefaceMedium(activity));

        sp_salesmen = findViewById(R.id.sp_salesmen);
        sp_salesmen.setTypeface(AppHelper.getTypefaceMedium(activity));

        btnAddImages = findViewById(R.id.btnAddImages);
        btnAddImages.setTypeface(AppHelper.getTypefaceMedium(activity));

        TextView lbl_Delivered = findViewById(R.id.lblDelivered);
        lbl_Delivered.setTypeface(AppHelper.getTypefaceMedium(activity));
        yesButton = findViewById(R.id.button_yes);
        yesTextView = findViewById(R.id.button_yes_text);
        yesTextView.setTypeface(AppHelper.getTypefaceMedium(activity));
        noButton = findViewById(R.id.button_no);
        noTextView = findViewById(R.id.button_no_text);
        noTextView.setTypeface(AppHelper.getTypefaceMedium(activity));
        reason_spinner = findViewById(R.id.reason_spinner);
        btnAddItems = findViewById(R.id.btnAddItems);
        btnAddItems.setTypeface(AppHelper.getTypefaceMedium(activity));

        // A finished delivery only lets the user view its items, so the button label changes to
        // match the summary it opens.
        if(!canEditDeliveryBean)
        {
            btnAddItems.setText(activity.getResources().getString(R.string.DeliveryItems));
        }
        initUX();
    }

    /**
     * Builds a searchable popup over a copy of driversList. With an empty list the field is
     * hidden, and checkingRequiredData also skips the driver requirement in that case, so a
     * required driver cannot block saving.
     */
    private void initDrivers()
    {
        if(driversList !=null && driversList.size()>0) {
            SpinnerDialog spinnerDialog = new SpinnerDialog();
            // The placeholder is set first and then replaced by a saved selection shown in black,
            // so reopening an existing delivery displays its driver.
            sp_drivers.setText(activity.getResources().getString(R.string.select_driver));

            if (deliveryBean.getDriversSelected() != null) {
                sp_drivers.setText(deliveryBean.getDriversSelected().getDisplayName(isDefaultLanguage));
                sp_drivers.setTextColor(getResources().getColor(R.color.black));
            }

            spinnerDialog.initiateProductPopUp(activity, isDefaultLanguage, new ArrayList<>(driversList));
            sp_drivers.setOnClickListener(v -> {
                spinnerDialog.showSendToPopUp(sp_drivers);
                AppHelper.hideKeyboard(activity, sp_drivers);
            });

            // Stores both the id and the bean. checkingRequiredData needs both to be non-null. The
            // cast holds because the popup was filled from driversList.
            spinnerDialog.getAdapter().setOnItemClickListener(spinnerBean -> {
                deliveryBean.setDriverId(spinnerBean.getFieldId());
                deliveryBean.setDriversSelected((DriverBean) spinnerBean);

                // Closes the popup and resets its search text before the next opening.
                spinnerDialog.getSt_pw().dismiss();
                spinnerDialog.getTxtSearch().setText("");
                AppHelper.hideKeyboard(activity, sp_drivers);

                sp_drivers.setText(spinnerBean.getDisplayName(isDefaultLanguage));
                sp_drivers.setTextColor(getResources().getColor(R.color.black));
            });
        }
        else{
            sp_drivers.setVisibility(View.GONE);
        }
    }

    /**
     * Same flow as initDrivers, over salesmenList, writing the salesman id and selection into the
     * bean.
     */
    private void initSalesmen()
    {
        if(salesmenList !=null && salesmenList.size()>0){
            SpinnerDialog spinnerDialog = new SpinnerDialog();
            sp_salesmen.setText(activity.getResources().getString(R.string.select_salesmen));

            if (deliveryBean.getSalesmenSelected() != null) {
                sp_salesmen.setText(deliveryBean.getSalesmenSelected().getDisplayName(isDefaultLanguage));
                sp_salesmen.setTextColor(getResources().getColor(R.color.black));
            }

            spinnerDialog.initiateProductPopUp(activity, isDefaultLanguage, new ArrayList<>(salesmenList));
            sp_salesmen.setOnClickListener(v -> {
                spinnerDialog.showSendToPopUp(sp_salesmen);
                AppHelper.hideKeyboard(activity, sp_salesmen);
            });

            spinnerDialog.getAdapter().setOnItemClickListener(spinnerBean -> {
                deliveryBean.setSalesmanId(spinnerBean.getFieldId());
                deliveryBean.setSalesmenSelected((SalesmenBean) spinnerBean);

                spinnerDialog.getSt_pw().dismiss();
                spinnerDialog.getTxtSearch().setText("");
                AppHelper.hideKeyboard(activity, sp_salesmen);

                sp_salesmen.setText(spinnerBean.getDisplayName(isDefaultLanguage));
                sp_salesmen.setTextColor(getResources().getColor(R.color.black));
            });
        }
        else{
            sp_salesmen.setVisibility(View.GONE);
        }
    }

    /**
     * Appends the image count taken from the bean's image references, for example three refs give
     * the label plus " (3)". No suffix is added at zero. The bean must hold a non-null ref list.
     */
    private void bindImages()
    {
        String btnText = activity.getResources().getString(R.string.addImages);
        if(deliveryBean.getImageRef().size()>0){
            btnText += " ("+ deliveryBean.getImageRef().size() + ")";
        }
        btnAddImages.setText(btnText);
    }

    /**
     * Reflects the three states of the Boolean delivered flag. null means nothing is chosen and
     * both buttons are outlined. true fills yes and hides reasons. false fills no and shows
     * reasons when any exist. It runs at setup and after each toggle.
     */
    private void bindDelivered()
    {
        if (deliveryBean.isIfDelivered()==null) {
            yesTextView.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            yesButton.setBackgroundResource(R.drawable.border_rectangle_blue);
            noButton.setBackgroundResource(R.drawable.border_rectangle_red);
            noTextView.setTextColor(activity.getResources().getColor(R.color.red));
            reason_spinner.setVisibility(View.GONE);
        }
        else if (deliveryBean.isIfDelivered()) {
            yesTextView.setTextColor(activity.getResources().getColor(R.color.white));
            yesButton.setBackgroundResource(R.drawable.rectangle_blue);
            noButton.setBackgroundResource(R.drawable.border_rectangle_red);
            noTextView.setTextColor(activity.getResources().getColor(R.color.red));
            reason_spinner.setVisibility(View.GONE);
        } else {
            yesTextView.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            yesButton.setBackgroundResource(R.drawable.border_rectangle_blue);
            noButton.setBackgroundResource(R.drawable.rectangle_red);
            noTextView.setTextColor(activity.getResources().getColor(R.color.white));

            // initReasons runs again every time "no" is bound, rebuilding the adapter and
            // restoring the saved reason.
            if(deliveryReasonList !=null && deliveryReasonList.size()>0){
                reason_spinner.setVisibility(View.VISIBLE);
                initReasons();
            }
        }
    }

    /**
     * Sorts the shared list by name in the current language, then gives the adapter a copy. The
     * saved reason is located by index in the sorted list, which matches the adapter's order.
     */
    private void initReasons()
    {
        if (deliveryReasonList != null && deliveryReasonList.size() > 0) {
            Collections.sort(deliveryReasonList, new NameComparator(isDefaultLanguage));
            ReasonSpinnerAdapter adapter = new ReasonSpinnerAdapter(activity, isDefaultLanguage, new ArrayList<>(deliveryReasonList));
            reason_spinner.setAdapter(adapter);

            // Walks indices from 0 and stops at the first match or after the last index. For
            // example, with 3 reasons iMax is 2, so indices 0, 1 and 2 are checked. With no match
            // the spinner keeps its default position.
            if (deliveryBean.getReasonId() != null)
            {
                int rSize = deliveryReasonList.size();
                int iMax = rSize - 1;
                for(int iRs=0; ; ++iRs ) {
                    if (deliveryBean.getReasonId().equals(deliveryReasonList.get(iRs).getId())) {
                        reason_spinner.setSelection(iRs);
                        break;
                    }
                    if (iRs >= iMax) {
                        break;
                    }
                }
            }

            // Android also calls onItemSelected for the initial selection once the spinner is laid
            // out, so the shown reason is written into the bean even before the user touches it.
            reason_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Items come from deliveryReasonList, so the casts to ISpinner and ReasonBean
                    // hold.
                    ISpinner selectedBean = (ISpinner) parent.getSelectedItem();
                    deliveryBean.setReasonId(selectedBean.getFieldId());
                    deliveryBean.setReasonSelected((ReasonBean) selectedBean);
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            reason_spinner.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters. Saved values are bound first, enablement and styling are applied next, and
     * listeners are attached last, so restoring text does not fire the watchers.
     */
    private void initUX(){
        initDrivers();
        initSalesmen();
        bindImages();
        bindDelivered();

        // Empty strings are skipped, so the field keeps its hint rather than showing a blank
        // value.
        if(deliveryBean.getNumber()!=null && !deliveryBean.getNumber().equals(""))
            deliveryNbr.setText(deliveryBean.getNumber());

        if(deliveryBean.getInvoiceNumber()!=null && !deliveryBean.getInvoiceNumber().equals(""))
            invoiceNbr.setText(deliveryBean.getInvoiceNumber());

        if(deliveryBean.getInvoiceDate()!=null) {
            btnInvDate.setTextColor(getResources().getColor(R.color.black));
            btnInvDate.setText(DateUtils.getDisplayedDate(deliveryBean.getInvoiceDate()));
        }

        // Read-only mode disables and greys every input and hides any that holds no value. Of the
        // yes/no pair only the recorded answer stays visible. A null or false answer leaves only
        // "no" shown.
        if(!canEditDeliveryBean)
        {
            deliveryNbr.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_lg));
            deliveryNbr.setEnabled(false);
            if(deliveryBean.getNumber()==null || deliveryBean.getNumber().equals(""))
                linearDeliveryNbr.setVisibility(View.GONE);

            invoiceNbr.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_lg));
            invoiceNbr.setEnabled(false);
            if(deliveryBean.getInvoiceNumber()==null || deliveryBean.getInvoiceNumber().equals(""))
                linearInvoiceNbr.setVisibility(View.GONE);

            btnInvDate.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_lg));
            btnInvDate.setEnabled(false);
            if(deliveryBean.getInvoiceDate()==null)
                linearInvDate.setVisibility(View.GONE);

            reason_spinner.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_lg));
            reason_spinner.setEnabled(false);
            if(deliveryBean.getReasonSelected()==null || deliveryBean.getReasonId()==null)
                reason_spinner.setVisibility(View.GONE);

            sp_drivers.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_lg));
            sp_drivers.setEnabled(false);
            if(deliveryBean.getDriversSelected()==null || deliveryBean.getDriverId()==null)
                sp_drivers.setVisibility(View.GONE);

            sp_salesmen.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_lg));
            sp_salesmen.setEnabled(false);
            if(deliveryBean.getSalesmenSelected()==null || deliveryBean.getSalesmanId()==null)
                sp_salesmen.setVisibility(View.GONE);

            if(deliveryBean.isIfDelivered()!=null && deliveryBean.isIfDelivered())
            {
                noButton.setVisibility(View.GONE);
                yesButton.setEnabled(false);
            }
            else
            {
                yesButton.setVisibility(View.GONE);
                noButton.setEnabled(false);
            }
        }
        else
        {
            // Editable mode only marks required fields in red. Enforcement happens later in
            // checkingRequiredData.
            if(deliveryNbrRequired)
                deliveryNbr.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));

            if(deliveryInvNbrRequired)
                invoiceNbr.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));

            // With this setting the invoice number follows the delivery number through the watcher
            // below on non-request deliveries, so typing into it is disabled there.
            if(invoiceNbrSameAsDeliveryNbr && !ifRequestSource)
                invoiceNbr.setEnabled(false);

            if(deliveryInvDateRequired)
                btnInvDate.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));

            if(deliveryDriverRequired)
                sp_drivers.setBackground(ContextCompat.getDrawable(activity, R.drawable.spinner_selector_w_border_red));

            if(deliverySalesmenRequired)
                sp_salesmen.setBackground(ContextCompat.getDrawable(activity, R.drawable.spinner_selector_w_border_red));

            if(deliveryReasonRequired)
                reason_spinner.setBackground(ContextCompat.getDrawable(activity, R.drawable.spinner_selector_w_border_red));
        }

        // Applied after both branches. A request-sourced delivery always locks its number and
        // locks every other field only once it has a value, so missing details can still be filled
        // in.
        if(ifRequestSource)
        {
            deliveryNbr.setEnabled(false);

            if(deliveryBean.getInvoiceNumber()!=null && !deliveryBean.getInvoiceNumber().equals("")) {
                invoiceNbr.setEnabled(false);
            }

            if(deliveryBean.getInvoiceDate()!=null)
                btnInvDate.setEnabled(false);

            if(deliveryBean.getDriverId()!=null)
            {
                sp_drivers.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_lg));
                sp_drivers.setEnabled(false);
            }

            if(deliveryBean.getSalesmanId()!=null)
            {
                sp_salesmen.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_lg));
                sp_salesmen.setEnabled(false);
            }
        }

        // Red only marks the requirement. checkingRequiredData enforces it by checking the image
        // map.
        if(deliveryImagesRequired)
            btnAddImages.setBackground(ContextCompat.getDrawable(activity, R.drawable.button_selector_red));

        // Added after the saved number was restored, so loading does not overwrite a stored
        // invoice number with a mirrored copy.
        deliveryNbr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the trimmed text on every change. For example, " 12 " is saved as "12"
                // while the box still shows the spaces.
                deliveryBean.setNumber(s.toString().trim());
                // Setting the invoice text fires the invoice watcher below, which stores the same
                // trimmed value as the invoice number.
                if(canEditDeliveryBean && invoiceNbrSameAsDeliveryNbr && !ifRequestSource)
                    invoiceNbr.setText(s.toString().trim());
            }
        });

        invoiceNbr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the bean in step with each keystroke, whether typed or mirrored.
                deliveryBean.setInvoiceNumber(s.toString().trim());
            }
        });

        // The picker opens only when DateTimeHelper.checkAutoDateTime returns true for this
        // activity.
        btnInvDate.setOnClickListener(v -> {
            if(DateTimeHelper.checkAutoDateTime(activity))
            {
                DatePicker.showDatePicker(activity, manager, CalendarFormat.DAY.getFormat(), new DatePicker.dateListener() {
                    @Override
                    public void datePicker(Date pickedDate, String date, String defaultDate) {
                        // A null date leaves the stored invoice date and label unchanged.
                        if (pickedDate != null) {
                            deliveryBean.setInvoiceDate(pickedDate);
                            btnInvDate.setText(date);
                            btnInvDate.setTextColor(getResources().getColor(R.color.black));
                        }
                    }

                    @Override
                    public void monthPicker(Calendar date) {
                    }
                });
            }
        });

        // Passes the visit id, the fixed image name "delivery", and the current refs and map.
        // Results come back through the observer's update, not through an activity result.
        btnAddImages.setOnClickListener(v -> {
            Intent intent_images = new Intent(activity, ImagesActivity.class);
            intent_images.putExtra(ImagesExtraFields.visitId.getName(), storeVisitBeanDelivery.getId());
            intent_images.putExtra(ImagesExtraFields.imageName.getName(), "delivery");
            intent_images.putExtra(ImagesExtraFields.items.getName(), (Serializable) deliveryBean.getImageRef());
            intent_images.putExtra(ImagesExtraFields.imagesMap.getName(), (Serializable) deliveryBean.getImageMap());
            startActivity(intent_images);
        });

        // Choosing "delivered" clears any reason, so a delivered record never carries a
        // not-delivered reason.
        yesButton.setOnClickListener(v -> {
            deliveryBean.setStatusId(DeliveryStatus.DELIVERED.getId());
            deliveryBean.setIfDelivered(true);
            deliveryBean.setReasonId(null);
            deliveryBean.setReasonSelected(null);
            bindDelivered();
        });

        // Choosing "not delivered" keeps the existing reason. bindDelivered then shows the reason
        // spinner and reselects it.
        noButton.setOnClickListener(v -> {
            deliveryBean.setStatusId(DeliveryStatus.NOT_DELIVERED.getId());
            deliveryBean.setIfDelivered(false);
            bindDelivered();
        });

        // A yes/no answer must be present before anything else. Next the required fields are
        // checked, then the number check, which shows its own popup. After that the record is
        // saved and this screen is replaced by the items screen, or by the summary when the
        // delivery is finished.
        btnAddItems.setOnClickListener(v -> {
            if(deliveryBean.isIfDelivered()!=null){
                if(checkingRequiredData()) {
                    if(checkingDeliveryNbr()) {
                        saveData();
                        Intent intent = deliveryBean.isHasFinished()? new Intent(activity, SummaryProofOfDeliveryItemsActivity.class) : new Intent(activity, AddProofOfDeliveryItemsActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
                else{
                    AppHelper.popupHelper(activity, activity.getResources().getString(R.string.PleaseFillAllRequiredFields));
                }
            }
            else{
                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.PleaseFillAllRequiredFields));
            }
        });
    }

    /**
     * Barcode, scan, search and refresh hooks of the parent do nothing on this screen.
     */
    @Override
    protected void addBarcode(String barcode) {

    }

    @Override
    protected void updateData() {

    }

    @Override
    protected void actionScan() {

    }

    @Override
    protected void actionSearch(String query) {

    }

    @Override
    protected void actionAutomatedScan() {

    }

    /**
     * Called by the images subject after image edits. It copies the map and refs into the bean and
     * refreshes the count. For an already saved delivery it also saves silently when the checks
     * pass. A failed number check still shows its popup, while a failed required check saves
     * nothing and shows nothing.
     */
    @Override
    public void update(Object sub) {
        if(sub instanceof ImagesISubject) {
            if(deliveryBean!=null) {
                ImagesISubject iSubject = (ImagesISubject) sub;
                deliveryBean.setImageMap(iSubject.getImageMap());
                deliveryBean.setImageRef(iSubject.getItems());
                bindImages();

                if(storeVisitBeanDelivery!=null && isEditDeliveryBean){
                    if(checkingRequiredData()) {
                        if(checkingDeliveryNbr())
                            saveData();
                    }
                }
            }
        }
    }

    /**
     * No cleanup is needed when the subject ends observation.
     */
    @Override
    public void finishObserver() {

    }

    @Override
    public void finishSubject() {

    }

    /**
     * Returns false at the first required value that is missing, true when all pass, and false
     * when deliveryBean is null. Driver, salesman and reason requirements apply only when their
     * lists are non-empty. The reason is required only when the status is NOT_DELIVERED, and
     * images count by the size of the image map.
     */
    private boolean checkingRequiredData()
    {
        boolean result = false;

        if(deliveryBean!=null)
        {
            if(deliveryNbrRequired) {
                if(deliveryBean.getNumber()==null || deliveryBean.getNumber().equals(""))
                    return false;
            }

            if(deliveryInvNbrRequired)
            {
                if(deliveryBean.getInvoiceNumber()==null || deliveryBean.getInvoiceNumber().equals(""))
                    return false;
            }

            if(deliveryInvDateRequired)
            {
                if(deliveryBean.getInvoiceDate()==null)
                    return false;
            }

            if(deliveryDriverRequired)
            {
                if(driversList!=null && driversList.size()>0)
                {
                    if(deliveryBean.getDriversSelected()==null || deliveryBean.getDriverId()==null)
                        return false;
                }
            }

            if(deliverySalesmenRequired)
            {
                if(salesmenList!=null && salesmenList.size()>0)
                {
                    if(deliveryBean.getSalesmenSelected()==null || deliveryBean.getSalesmanId()==null)
                        return false;
                }
            }

            if(deliveryReasonRequired)
            {
                if(deliveryReasonList!=null && deliveryReasonList.size()>0)
                {
                    // The status is set by the yes/no buttons. The items button requires an answer
                    // before reaching this check.
                    if(deliveryBean.getStatusId().equals(DeliveryStatus.NOT_DELIVERED.getId()))
                    {
                        if(deliveryBean.getReasonSelected()==null || deliveryBean.getReasonId()==null)
                            return false;
                    }
                }
            }

            if(deliveryImagesRequired)
            {
                if(deliveryBean.getImageMap()==null || deliveryBean.getImageMap().size() == 0)
                    return false;
            }

            result = true;
        }

        return result;
    }

    /**
     * Returns true when the number may be kept, and records it in deliveryNumbersMap as a side
     * effect. Each failure shows its own popup, so callers add no message of their own. A null or
     * empty number removes this delivery's entry instead.
     */
    private boolean checkingDeliveryNbr()
    {
        if(deliveryBean.getNumber()!=null && !deliveryBean.getNumber().equals("")) {

            // Removing this delivery's own previous number lets a re-save with an unchanged number
            // pass. For example, with map {1:"A", 2:"B"} and delivery 1 still numbered "A", the
            // set becomes {"B"} and "A" is accepted.
            String oldValue = deliveryNumbersMap.get(deliveryBean.getDeliveryId());

            Set<String> deliveryNumbersSet = new HashSet<>(deliveryNumbersMap.values());
            if(oldValue!=null)
                deliveryNumbersSet.remove(oldValue);

            // This first check covers numbers used by other saved deliveries of the visit.
            if(deliveryNumbersSet!=null && deliveryNumbersSet.size()>0) {
                if(deliveryNumbersSet.contains(deliveryBean.getNumber())) {
                    AppHelper.popupHelper(activity, activity.getResources().getString(R.string.duplicateProofOfDeliveryNbr));
                    return false;
                }
            }

            // Operational deliveries must also avoid numbers of the visit's delivery requests.
            // Request-sourced deliveries skip this step, since their number field is locked.
            if(deliveryBean.getDeliverySourceId().equals(DeliverySource.OPERATIONAL.getId())) {
                if (deliveryRequestBeanList != null && deliveryRequestBeanList.size() > 0) {
                    for (DeliveryRequestBean deliveryRequestBean : deliveryRequestBeanList)
                        deliveryNumbersSet.add(deliveryRequestBean.getNumber());
                }
            }

            // Re-checks after the request numbers are added and shows a separate message. A clash
            // with another delivery was already caught above.
            if(deliveryNumbersSet!=null && deliveryNumbersSet.size()>0) {
                if(deliveryNumbersSet.contains(deliveryBean.getNumber())) {
                    AppHelper.popupHelper(activity, activity.getResources().getString(R.string.deliveryNumberAlreadyExist));
                    return false;
                }
            }

            // The number is recorded here even though saveData persists it, so callers must only
            // call this after checkingRequiredData has passed.
            deliveryNumbersMap.put(deliveryBean.getDeliveryId(), deliveryBean.getNumber());
        }
        else
        {
            // Clearing the number frees it for use by other deliveries.
            deliveryNumbersMap.remove(deliveryBean.getDeliveryId());
        }

        return true;
    }

    /**
     * Each save stamps the current date-time as the delivery date, stores the bean under its id,
     * and marks it as the current delivery before persisting the holder through UpdateData.
     */
    private void saveData()
    {
        if(storeVisitBeanDelivery!=null) {
            deliveryBean.setDeliveryDate(DateTimeHelper.getCurrentDateTime());
            visitDeliveryBeanMap.put(deliveryBean.getDeliveryId(), deliveryBean);
            storeVisitBeanDelivery.setVisitDeliveryBeanMap(visitDeliveryBeanMap);
            storeVisitBeanDelivery.setDeliveryNumbersMap(deliveryNumbersMap);
            storeVisitBeanDelivery.setCurrentDelivery(deliveryBean);
            UpdateData.updateDeliveryVisitBean(storeVisitBeanDelivery);
        }
    }

    /**
     * An already saved delivery can be left only after passing both checks, which also saves it.
     * Otherwise a popup is shown and the screen stays. A new delivery leaves without saving, and
     * its image files are deleted first.
     */
    @Override
    protected void back() {
        if(storeVisitBeanDelivery!=null && deliveryBean!=null && isEditDeliveryBean) {
            if(checkingRequiredData()) {
                if(checkingDeliveryNbr()) {
                    saveData();
                    finish();
                }
            }
            else{
                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.PleaseFillAllRequiredFields));
            }
        }
        else{
            if(deliveryBean!=null)
                FilesHelper.delete_files(deliveryBean.getImageMap());
            finish();
        }
    }

    /**
     * Unregisters so the subject obtained through getInstance stops notifying this destroyed
     * screen. The null check covers the path where getData finished early.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(imagesISubject!=null)
            imagesISubject.removeObserver(this, new ArrayList<>());
    }
}
