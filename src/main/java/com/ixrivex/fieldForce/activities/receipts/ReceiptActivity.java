/*
 * Runs the receipt-entry screen for the current store visit: it loads the in-progress receipt from
 * the active sale order, or starts a new one, and lets the user add cash, credit-card or check
 * payments, an invoice reference, a note and images. Every edit is written straight into the
 * shared ReceiptBean and sale order, and the sale order is persisted on pause. Saving validates
 * the payments, numbers the receipt from the employee's sequence, files it in the sale order's
 * receipt map and opens a print screen. Discarding deletes the receipt's image files and clears
 * the working receipt. The images screen reports back through the observer callback, which the
 * image button registers just before launching it.
 */
package com.ixrivex.fieldForce.activities.receipts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.client.ClientReceiptActivity;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.images.ImagesISubject;
import com.ixrivex.fieldForce.activities.print.PrintOutActivity;
import com.ixrivex.fieldForce.activities.print.PrintOutPDCActivity;
import com.ixrivex.fieldForce.adapters.receipts.PaymentAdapter;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.enums.PaymentTypeId;
import com.ixrivex.fieldForce.enums.PaymentTypeName;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.EmployeeBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSaleOrder;
import com.ixrivex.fieldForce.objects.saleOrder.BanksObj;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.objects.saleOrder.PaymentObj;
import com.ixrivex.fieldForce.objects.saleOrder.receipt.ReceiptBean;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.printer.PrintTextHelper;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.ButtonsDialog;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.CustomMultiLineEditText;
import com.ixrivex.fieldForce.views.ProgressDialogView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as an IObserver so the images screen can hand back the chosen receipt images through
 * update().
 */
public class ReceiptActivity extends AppCompatActivity implements IObserver {

    /**
     * Built once in initPaymentAdapter(); its callbacks write row edits back into paymentMap.
     */
    private PaymentAdapter paymentAdapter;
    //View
    private Activity activity;
    private Toolbar toolbar;
    private Button btnAddPayment, btnSave;
    private RecyclerView payment_recycle;
    private RelativeLayout relativeImg;
    private CustomMultiLineEditText txtInvoiceReferences, observation_caption;
    //Data
    private StoreVisitBeanSaleOrder saleOrderBean;
    private FragmentManager manager;
    private EmployeeBean employeeBean;
    private ReceiptBean receiptBean;
    private Map<String, ReceiptBean> receiptsMap;
    private List<BanksObj> bankList;
    private List<CurrenciesObj> currenciesList;
    private List<PaymentObj> paymentList;
    /**
     * lastUsedBankId records the latest bank picked on any row. receiptsSequence is the employee's
     * running receipt counter, which defaults to 0 and is raised by one for each saved receipt.
     */
    private Long lastUsedBankId, receiptsSequence;
    /**
     * Payments of the working receipt keyed by payment id. Its insertion order is the order
     * payments were added, and it is the collection that saving validates and copies into the
     * receipt.
     */
    private LinkedHashMap<Long, PaymentObj> paymentMap;

    private boolean isDefaultLanguage;
    /**
     * Last payment id handed out. It is stored in the receipt so a reopened receipt keeps counting
     * from where it stopped.
     */
    private Long paymentId;
    private ISubject imagesISubject;
    private ImageView ImgSelected, ImgUnselected;
    /**
     * Used as the middle part of receipt numbers and defaults to "0" when the employee has none.
     */
    private String employeeNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        manager = getSupportFragmentManager();
        AppHelper.displayScreen(activity);
        AppHelper.hideSoftKeyboard(activity);
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);
        setContentView(R.layout.activity_receipts);
        initUI();
        // Data is loaded after the views exist because getData() builds the adapter and listeners
        // on top of them.
        getData();
    }

    private void initUI() {
        //toolBar
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        //Title
        TextView title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.Receipts));
        //Buttons nav bottom (left, center, right)
        btnAddPayment = findViewById(R.id.btnAddPayment);
        btnAddPayment.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnSave = findViewById(R.id.btnSave);
        btnSave.setVisibility(View.VISIBLE);
        btnSave.setTypeface(AppHelper.getTypefaceMedium(activity));
        //Payment list view
        payment_recycle = findViewById(R.id.recycler_view);
        initRecycleView();
        //ReceiptInvoice
        txtInvoiceReferences = findViewById(R.id.txtInvoiceReferences);
        txtInvoiceReferences.setTypeface(AppHelper.getTypefaceMedium(activity));
        //Add Comment
        observation_caption = findViewById(R.id.observation_caption);
        observation_caption.setTypeface(AppHelper.getTypefaceMedium(activity));
        //Add Observation Images
        relativeImg = findViewById(R.id.relativeImg);
        relativeImg.setVisibility(View.VISIBLE);
        ImgUnselected = findViewById(R.id.ImgUnselected);
        ImgSelected = findViewById(R.id.ImgSelected);
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(v -> back());
    }

    /**
     * Fixed size is declared because row changes do not resize the list itself.
     */
    private void initRecycleView() {
        payment_recycle.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        payment_recycle.setLayoutManager(mLayoutManager);
        payment_recycle.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Pulls the employee and current sale order from DataModel, then resumes or creates the
     * working receipt. Without a current sale order there is nothing to attach a receipt to, so
     * the screen closes. All nullable collections and counters are replaced by empty or zero
     * defaults so later code can use them without checks.
     */
    private void getData() {
        employeeBean = DataModel.getInstance().getEmployeeBean(activity);
        if (employeeBean != null) {
            receiptsSequence = employeeBean.getReceiptSequence();
            employeeNumber = employeeBean.getEmployeeNumber();
        }
        saleOrderBean = DataModel.getInstance().getCurrentSaleOrder(activity);
        if (saleOrderBean != null) {
            //ReceiptBean
            receiptBean = saleOrderBean.getReceiptBean();
            if (receiptBean == null) {
                // A new receipt starts its payment counter at 1, so its first added payment gets
                // id 2.
                paymentId = 1L;
                receiptBean = new ReceiptBean();
                //ID
                receiptBean.setReceiptId(DateTimeHelper.getCurrentDateInMillis());
                // The new receipt is attached to the sale order at once, so edits survive even if
                // the screen is left before saving.
                saleOrderBean.setReceiptBean(receiptBean);
            } else {
                paymentId = receiptBean.getPaymentId();
                paymentMap = receiptBean.getPayementsMap();
            }
            //Other data
            currenciesList = saleOrderBean.getCurrenciesList();
            receiptsMap = saleOrderBean.getReceiptsMap();
            bankList = saleOrderBean.getBankList();
            //Init null
            if (receiptsSequence == null)
                receiptsSequence = 0L;
            if (employeeNumber == null)
                employeeNumber = "0";
            if (currenciesList == null)
                currenciesList = new ArrayList<>();
            if (bankList == null)
                bankList = new ArrayList<>();
            if (receiptsMap == null)
                receiptsMap = new HashMap<>();
            if (paymentMap == null)
                paymentMap = new LinkedHashMap<>();
            //init list
            paymentList = new ArrayList<>();
            // The adapter's list is seeded from the map's values, so stored payments appear in the
            // order they were added.
            paymentList.addAll(paymentMap.values());
            //init value
            if (paymentId == null)
                paymentId = 1L;
            // Writes back a defaulted payment id, for example when a stored receipt had none.
            receiptBean.setPaymentId(paymentId);
            saleOrderBean.setReceiptBean(receiptBean);
            imagesISubject = ImagesISubject.getInstance();
            initPaymentAdapter();
            initUX();
        } else
            finish();
    }

    //region #initUX
    private void initUX() {
        // Offers three payment types in one dialog. Each button adds one empty payment row of that
        // type and closes the dialog.
        btnAddPayment.setOnClickListener(view -> {
            ButtonsDialog.dialog(activity, R.string.cash, R.string.creditCard, R.string.check, new ButtonsDialog.dialogClickListener() {
                @Override
                public void onLeftButtonClicked(Dialog dialog) {
                    addPaymentObj(PaymentTypeId.CASH_ID.getId(), PaymentTypeName.CASH.getName());
                    dialog.dismiss();
                }

                @Override
                public void onCenterButtonClicked(Dialog dialog) {
                    addPaymentObj(PaymentTypeId.CREDIT_ID.getId(), PaymentTypeName.CREDIT_CARD.getName());
                    dialog.dismiss();
                }

                @Override
                public void onRightButtonClicked(Dialog dialog) {
                    addPaymentObj(PaymentTypeId.CHECK_ID.getId(), PaymentTypeName.CHECK.getName());
                    dialog.dismiss();
                }
            }, true);
        });

        // Registers for the images screen's result just before opening it. The current image list
        // and map are passed so existing images are shown, with "receipt" as the image-name extra.
        relativeImg.setOnClickListener(view -> {
            if (saleOrderBean != null && receiptBean != null) {
                imagesISubject.registerObserver(this, new ArrayList<>());
                Intent intent = new Intent(activity, ImagesActivity.class);
                intent.putExtra(ImagesExtraFields.visitId.getName(), saleOrderBean.getId());
                intent.putExtra(ImagesExtraFields.imageName.getName(), "receipt");
                intent.putExtra(ImagesExtraFields.items.getName(), (Serializable) receiptBean.getReceiptImages());
                intent.putExtra(ImagesExtraFields.imagesMap.getName(), (Serializable) receiptBean.getReceiptImagesMap());
                startActivity(intent);
            }
        });

        btnSave.setOnClickListener(view -> {
            confirmationSavingData(activity.getResources().getString(R.string.ConfSaveReceipt));
        });


        // The saved text is restored before the watcher is attached, so restoring it does not
        // trigger a write-back.
        if (receiptBean.getInvoiceReference() != null)
            txtInvoiceReferences.setText(receiptBean.getInvoiceReference());
        txtInvoiceReferences.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each keystroke updates the receipt directly; nothing else copies this field in
                // at save time.
                receiptBean.setInvoiceReference(editable.toString());
            }
        });

        if (receiptBean.getDescription() != null)
            observation_caption.setText(receiptBean.getDescription());
        observation_caption.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the note in the receipt as it is typed, the same way as the invoice
                // reference.
                receiptBean.setDescription(editable.toString());
            }
        });
    }
    //endregion

    //region #PaymentObj
    public void addPaymentObj(Integer PAYMENT_ID, String PAYMENT_NAME) {
        // Raises the counter before use, so ids are unique within the receipt. For example, a
        // counter of 3 gives the new payment id 4 and leaves the counter at 4.
        PaymentObj payment = new PaymentObj();
        paymentId = paymentId + 1;
        payment.setMethod(PAYMENT_ID);
        payment.setMethodName(PAYMENT_NAME);
        payment.setPayment_id(paymentId);
        addPayment(payment);
    }
    //endregion

    private void submitData() {
        if (paymentMap != null && paymentMap.size() > 0) {

            boolean ifNotFillFields = false;
            for (Map.Entry<Long, PaymentObj> paymentObjEntry : paymentMap.entrySet()) {
                PaymentObj paymentObj = paymentObjEntry.getValue();
                // The first incomplete payment sets the flag, and the next pass stops the loop, so
                // later payments are not inspected.
                if (ifNotFillFields)
                    break;
                else {
                    //Check fill info fields
                    if (paymentObj.getAmount() == null) {
                        ifNotFillFields = true;
                    } else if (paymentObj.getMethodName().equals(PaymentTypeName.CHECK.getName())) {
                        if (paymentObj.getBankId() == null || paymentObj.getChequeNumber() == null || paymentObj.getChequeDate() == null || paymentObj.getImageRef() == null || paymentObj.getImageRef().equals(""))
                            ifNotFillFields = true;
                    }
                }
            }

            if (!ifNotFillFields) {
                Long currentDate = DateTimeHelper.getCurrentDateInMillis();

                //Set ReceiptSequence
                receiptsSequence += 1;
                // The counter is increased before numbering. For example, a stored sequence of 4
                // produces the receipt number for 5, and 5 is written back to the employee.
                employeeBean.setReceiptSequence(receiptsSequence);

                //Set PrintedReceiptNumber
                String printed_receiptNumber = "R" + employeeNumber + AppHelper.getRandomRef();

                //Set ReceiptNumber
                String receiptNumber = "R" + employeeNumber + EmployeeBean.generateSequence(receiptsSequence);
                receiptBean.setNumber(receiptNumber);
                receiptBean.setPrintedReceiptNumber(printed_receiptNumber);
                receiptBean.setDate(currentDate);
                //Default Values
                receiptBean.setIfExistPostdatedCheck(false);
                receiptBean.setIfExistPayment(false);

                //If postdated
                for (Map.Entry<Long, PaymentObj> paymentObjEntry : paymentMap.entrySet()) {
                    PaymentObj paymentObj = paymentObjEntry.getValue();
                    //If check
                    if (paymentObj.getMethodName().equals(PaymentTypeName.CHECK.getName())) {
                        if (PrintTextHelper.check_ifPostdatedCheck(paymentObj.getChequeDate(), saleOrderBean.getDaysBeforePost()))
                            receiptBean.setIfExistPostdatedCheck(true);
                        else
                            receiptBean.setIfExistPayment(true);
                    } else
                        receiptBean.setIfExistPayment(true);
                }
                // Stores the payments both as the map and as a plain list copied from its values.
                receiptBean.setPayementsMap(paymentMap);
                receiptBean.setPayements(new ArrayList<>());
                receiptBean.getPayements().addAll(paymentMap.values());
                receiptBean.setAutoGenerateSequence(receiptBean.isIfExistPayment());
                receiptBean.setBranchId(saleOrderBean.getBranchId());
                // Keyed by receipt number, so saving under a number that already exists replaces
                // that entry. The sale order's receipt list is then rebuilt from the map.
                receiptsMap.put(receiptBean.getNumber(), receiptBean);
                saleOrderBean.setReceiptsMap(receiptsMap);
                saleOrderBean.setReceipts(new ArrayList<>());
                saleOrderBean.getReceipts().addAll(receiptsMap.values());
                //Update
                DataModel.getInstance().setEmployeeBean(employeeBean);
                // The raised sequence is stored both in memory and in NoSqlManager as JSON, so the
                // next receipt does not reuse this number.
                NoSqlManager.putObject(activity, DatabaseData.employee.getKey(), employeeBean.toJSON());
                // The payment flag decides which print screen opens.
                goPrintOut(receiptBean.isIfExistPayment());
            } else
                Toast.makeText(activity, activity.getResources().getString(R.string.fillFieldsPayment), Toast.LENGTH_LONG).show();
        } else
            Toast.makeText(activity, activity.getResources().getString(R.string.addPayment), Toast.LENGTH_LONG).show();
    }

    //region #Payment Adapter
    private void addPayment(PaymentObj paymentObj) {
        // Adds the row to the list shown by the adapter and to the map used for saving. The
        // receipt's counter is updated so the id is not handed out again.
        paymentList.add(paymentObj);
        paymentMap.put(paymentObj.getPayment_id(), paymentObj);
        receiptBean.setPaymentId(paymentId);
        updatePaymentList();
        paymentAdapter.addItem(paymentObj);
    }

    private void initPaymentAdapter() {
        // The current lastUsedBankId is handed to the adapter when it is built.
        paymentAdapter = new PaymentAdapter(activity, manager, isDefaultLanguage, paymentList, currenciesList, bankList, lastUsedBankId);
        payment_recycle.setAdapter(paymentAdapter);
        paymentAdapter.setOnItemClickListener(new PaymentAdapter.OnClickListener() {

            @Override
            public void onDeleteButtonClick(Long id) {
                // Removes the payment from the map, so it is excluded from validation and from the
                // saved receipt.
                paymentMap.remove(id);
                updatePaymentList();
            }

            @Override
            public void onAddAmount(Long id, BigDecimal amount) {
                // Each callback edits the PaymentObj held in paymentMap under the row's id and
                // then re-attaches the map to the receipt.
                paymentMap.get(id).setAmount(amount);
                updatePaymentList();
            }

            @Override
            public void onCurrencyType(Long id, Long currencyId, BigDecimal currencyRate) {
                paymentMap.get(id).setCurrency(currencyId);
                paymentMap.get(id).setCurrencyRate(currencyRate);
                updatePaymentList();
            }

            @Override
            public void onAddBank(Long id, Long bankId) {
                paymentMap.get(id).setBankId(bankId);
                // Remembers the bank choice across rows.
                lastUsedBankId = bankId;
                updatePaymentList();
            }

            @Override
            public void onDateTextChanged(Long id, Long milliSeconds) {
                paymentMap.get(id).setChequeDate(milliSeconds);
                updatePaymentList();
            }

            @Override
            public void onAddNbr(Long id, String chequeNbr) {
                paymentMap.get(id).setChequeNumber(chequeNbr);
                updatePaymentList();
            }

            @Override
            public void onAddImg(Long id) {
                // The selected payment is passed through the sale order rather than the intent.
                // onResume redraws the rows when the user returns.
                saleOrderBean.setPaymentObj(paymentMap.get(id));
                Intent intent = new Intent(activity, PaymentImageActivity.class);
                startActivity(intent);
            }
        });
    }
    //endregion

    private void updatePaymentList() {
        receiptBean.setPayementsMap(paymentMap);
        saleOrderBean.setReceiptBean(receiptBean);
    }

    /**
     * Deletes the image files of the receipt and of every payment. Any exception is logged and
     * ignored so that discarding still completes.
     */
    public void deleteImagesOfReceipt() {
        try {
            //delete Images of receipt page
            FilesHelper.delete_files(receiptBean.getReceiptImagesMap());
            //delete images of payments
            if (paymentMap != null && paymentMap.size() > 0) {
                for (Map.Entry<Long, PaymentObj> entry : paymentMap.entrySet()) {
                    FilesHelper.delete_files(entry.getValue().getImageMap());
                }
            }
        } catch (Exception e) {
            Log.d("Exception", "Exception : " + e);
        }
    }

    //region #Confirmation
    private void confirmationSavingData(String title) {
        // Three-option confirm dialog. Two of its callbacks do nothing, the center one only closes
        // it, the right-center one discards the receipt, and the right one tries to save it.
        CustomDialog.dialog(activity, title, null, null, R.string.cancel, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
            @Override
            public void onLeftButtonClicked(Dialog bottomDialog) {
            }

            @Override
            public void onLeftCenterButtonClicked(Dialog bottomDialog) {
            }

            @Override
            public void onCenterButtonClicked(Dialog bottomDialog) {
                bottomDialog.dismiss();
            }

            @Override
            public void onRightCenterButtonClicked(Dialog bottomDialog) {
                bottomDialog.dismiss();
                // Discarding removes the image files first and then detaches the working receipt,
                // so the next visit to this screen starts a new one.
                deleteImagesOfReceipt();
                saleOrderBean.setReceiptBean(null);
                finishActivity();
            }

            @Override
            public void onRightButtonClicked(Dialog bottomDialog) {
                bottomDialog.dismiss();
                // If validation fails, the screen stays open with the entered data.
                submitData();
            }
        }, true);
    }
    //endregion

    //region #SetReceiptBean
    private void goPrintOut(Boolean boolReceiptPrint) {
        // Moves the finished receipt into the sale order's print slot and clears the working
        // receipt.
        saleOrderBean.setPrintReceiptBean(receiptBean);
        saleOrderBean.setReceiptBean(null);

        Intent intent;
        // A receipt with at least one payment that is not postdated goes to PrintOutActivity. A
        // receipt with only postdated checks, or a null flag, goes to PrintOutPDCActivity. Both
        // receive the RECEIPTS extra.
        if (boolReceiptPrint != null) {
            if (boolReceiptPrint)
                intent = new Intent(activity, PrintOutActivity.class);
            else
                intent = new Intent(activity, PrintOutPDCActivity.class);
        } else
            intent = new Intent(activity, PrintOutPDCActivity.class);

        intent.putExtra(PrintOutActivity.EXTRA, PrintOutActivity.RECEIPTS);
        startActivity(intent);
        finishActivity();
    }
    //endregion

    @Override
    public void update(Object object) {
        // Acts only on results from ImagesISubject. It unregisters first, so each launch of the
        // images screen delivers one result. It then copies the chosen images and their map into
        // the receipt and persists the sale order.
        if (object instanceof ImagesISubject && saleOrderBean != null && receiptBean != null) {
            imagesISubject.removeObserver(this, new ArrayList<>());
            ImagesISubject subject = (ImagesISubject) object;
            receiptBean.setReceiptImagesMap(subject.getImageMap());
            receiptBean.setReceiptImages(subject.getItems());
            updateData();
        }
    }

    //region #Receipt Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.receipt_menu, menu);
        MenuItem item = menu.findItem(R.id.history_receipts);
        // Both menu titles are built as spannable text by ProgressDialogView.
        item.setTitle(ProgressDialogView.getSpannableMenu(activity, getResources().getString(R.string.ReceiptsHistory)));
        item = menu.findItem(R.id.editable_receipts);
        item.setTitle(ProgressDialogView.getSpannableMenu(activity, getResources().getString(R.string.EditableReceipts)));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The two checks are independent, and the item is still passed to the superclass
        // afterwards.
        if (item.getItemId() == R.id.history_receipts) {
            Intent intent = new Intent(activity, ClientReceiptActivity.class);
            // The receipt history screen is given the sale order's branch id.
            intent.putExtra("branchId", saleOrderBean.getBranchId());
            startActivity(intent);
        }
        if (item.getItemId() == R.id.editable_receipts) {
            Intent intent = new Intent(activity, ReceiptHistoryActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }
    //endregion

    //region #Action from others
    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key here and returns true, so the system does not finish the activity
        // without the unsaved-data check.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    //endregion

    private void back() {
        if (receiptBean != null) {
            if ((receiptBean.getInvoiceReference() != null && !receiptBean.getInvoiceReference().equals("")) || (receiptBean.getDescription() != null && !receiptBean.getDescription().equals("")) || (receiptBean.getReceiptImages() != null && receiptBean.getReceiptImages().size() > 0)) {
                confirmationSavingData(activity.getResources().getString(R.string.ReceiptNotSaved) + "\n" + activity.getResources().getString(R.string.so_wantSave));
            } else if (paymentMap != null && paymentMap.size() > 0) {
                confirmationSavingData(activity.getResources().getString(R.string.ReceiptNotSaved) + "\n" + activity.getResources().getString(R.string.so_wantSave));
            } else
                finishActivity();
        } else if (paymentMap != null && paymentMap.size() > 0) {
            confirmationSavingData(activity.getResources().getString(R.string.ReceiptNotSaved) + "\n" + activity.getResources().getString(R.string.so_wantSave));
        } else
            finishActivity();
    }

    private void finishActivity() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes state on every return to the screen, including from the payment image and
        // images screens. The image indicator is redrawn and the rows are redrawn, so any change
        // made to the payment objects while away becomes visible.
        addObservationImages();
        updatePaymentList();
        if (paymentAdapter != null)
            paymentAdapter.notifyDataSetChanged();
    }

    private void addObservationImages() {
        // A filled circle with the selected icon means at least one receipt image exists.
        // Otherwise an outlined circle with the empty icon is shown.
        if (receiptBean != null && receiptBean.getReceiptImages() != null && receiptBean.getReceiptImages().size() > 0) {
            relativeImg.setBackgroundResource(R.drawable.circle_blue);
            ImgUnselected.setVisibility(View.GONE);
            ImgSelected.setVisibility(View.VISIBLE);
        } else {
            relativeImg.setBackgroundResource(R.drawable.border_circle_blue);
            ImgUnselected.setVisibility(View.VISIBLE);
            ImgSelected.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Persists the sale order each time the screen goes to the background, which keeps the
        // in-progress receipt saved.
        updateData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters in case the images screen was opened but never reported back.
        if (imagesISubject != null)
            imagesISubject.removeObserver(this, new ArrayList<>());
    }

    private void updateData() {
        // Used by onPause and by the image callback.
        UpdateData.updateSaleOrderVisitBean(saleOrderBean);
    }

    @Override
    public void finishSubject() {

    }

    @Override
    public void finishObserver() {

    }
}
