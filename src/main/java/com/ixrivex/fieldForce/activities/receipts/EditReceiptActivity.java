/*
 * Edits one receipt of the current sale order held by the DataModel singleton. It loads the
 * receipt, its payment map and the order's currency and bank lists, then shows the payments
 * through an EditPaymentAdapter whose callbacks change PaymentObj entries looked up by payment id.
 * Text fields write straight into the receipt bean, and updatePaymentList pushes the payment map
 * back to the sale order after each change. Receipt images are chosen in ImagesActivity, which
 * reports back through the observer update method. Leaving goes through a confirmation dialog that
 * either validates and saves before opening a print screen, or deletes image files by comparing
 * the old and current image maps and then closes.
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
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.images.ImagesISubject;
import com.ixrivex.fieldForce.activities.print.PrintOutActivity;
import com.ixrivex.fieldForce.activities.print.PrintOutPDCActivity;
import com.ixrivex.fieldForce.adapters.receipts.EditPaymentAdapter;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.enums.PaymentTypeId;
import com.ixrivex.fieldForce.enums.PaymentTypeName;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSaleOrder;
import com.ixrivex.fieldForce.objects.image.ImageObj;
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

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EditReceiptActivity extends AppCompatActivity implements IObserver {
    private Activity activity;
    private boolean isDefaultLanguage;
    private FragmentManager manager;
    private StoreVisitBeanSaleOrder saleOrderBean;
    private ReceiptBean currentReceiptBean;
    /**
     * Counter for new payment ids. addPaymentObj increments it before use, so a receipt loaded
     * with stored id 3 gives its next new payment id 4, and the new value is written back to the
     * receipt.
     */
    private Long paymentId;
    /**
     * Keyed by payment id. Adapter callbacks, validation, saving and image cleanup all read this
     * map rather than paymentList.
     */
    private LinkedHashMap<Long, PaymentObj> paymentMap;
    /**
     * The list handed to the adapter. It is filled from the map's values at load and appended to
     * by addPayment.
     */
    private List<PaymentObj> paymentList;
    private List<CurrenciesObj> currenciesList;
    private List<BanksObj> bankList;
    private Button delete_button, update_button, btnAddPayment;
    private CustomMultiLineEditText txtInvoiceReferences, observation_caption;
    private Toolbar toolbar;
    private EditPaymentAdapter paymentAdapter;
    private RecyclerView payment_recycle;
    /**
     * The order's receipts keyed by receipt number. Saving puts the current receipt under its
     * number and deleting removes that key.
     */
    private Map<String, ReceiptBean> receiptsMap;
    private ISubject imagesISubject;
    /**
     * The receipt's image map as it was when the screen opened. It is paired with the current map
     * when image files are deleted on save or discard.
     */
    private Map<String, ImageObj> old_imageMap;
    private RelativeLayout relativeImg;
    private ImageView ImgUnselected, ImgSelected;
    /**
     * Set by onAddBank. The adapter receives whatever value it holds when initPaymentAdapter runs,
     * which at load is null.
     */
    private Long lastUsedBankId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view is set before getData because getData goes on to look up views in
        // initUI.
        super.onCreate(savedInstanceState);

        activity = this;
        manager = getSupportFragmentManager();
        AppHelper.displayScreen(activity);
        AppHelper.hideSoftKeyboard(activity);
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);

        setContentView(R.layout.activity_receipts_edit);

        getData();
    }

    /**
     * Any collection that comes back null is replaced by an empty one, so the code below needs no
     * null checks. Views, then the adapter, then the listeners are built in that order:
     * initPaymentAdapter needs the recycler view and initUX needs the buttons found in initUI.
     */
    private void getData() {
        saleOrderBean = DataModel.getInstance().getCurrentSaleOrder(activity);

        // Editing needs a sale order, a current receipt and that receipt's payment id. Without
        // them no views or listeners are set up and the screen closes instead.
        if ((saleOrderBean != null) && (saleOrderBean.getCurrentReceiptBean() != null) && (saleOrderBean.getCurrentReceiptBean().getPaymentId() != null)) {
            currentReceiptBean = saleOrderBean.getCurrentReceiptBean();
            paymentId = currentReceiptBean.getPaymentId();
            paymentMap = currentReceiptBean.getPayementsMap();
            currenciesList = saleOrderBean.getCurrenciesList();
            bankList = saleOrderBean.getBankList();
            receiptsMap = saleOrderBean.getReceiptsMap();

            if (currenciesList == null) {
                currenciesList = new ArrayList<>();
            }
            if (bankList == null) {
                bankList = new ArrayList<>();
            }
            if (receiptsMap == null) {
                receiptsMap = new HashMap<>();
            }
            if (paymentMap == null) {
                paymentMap = new LinkedHashMap<>();
            }

            // A copy of the map's values in map iteration order. Later removals from the map do
            // not touch this list.
            paymentList = new ArrayList<>();
            paymentList.addAll(paymentMap.values());

            if (paymentId == null) {
                paymentId = 1L;
            }
            // Shared subject that ImagesActivity reports through. This screen registers on it just
            // before opening that activity.
            imagesISubject = ImagesISubject.getInstance();
            old_imageMap = currentReceiptBean.getReceiptImagesMap();


            initUI();
            initPaymentAdapter();
            initUX();


        } else {
            finish();
        }
    }

    /**
     * Looks up and styles the views. The toolbar title shows the receipt number, and the localized
     * Receipts string is used only when currentReceiptBean is null.
     */
    private void initUI() {

        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));

        String ScreenTitle = activity.getResources().getString(R.string.Receipts);

        title.setText(currentReceiptBean != null ? currentReceiptBean.getNumber() : ScreenTitle);

        btnAddPayment = findViewById(R.id.btnAddPayment);
        btnAddPayment.setTypeface(AppHelper.getTypefaceMedium(activity));

        delete_button = findViewById(R.id.delete_button);
        delete_button.setTypeface(AppHelper.getTypefaceMedium(activity));

        update_button = findViewById(R.id.update_button);
        update_button.setTypeface(AppHelper.getTypefaceMedium(activity));

        payment_recycle = findViewById(R.id.recycler_view);
        initRecycleView();

        txtInvoiceReferences = findViewById(R.id.txtInvoiceReferences);
        txtInvoiceReferences.setTypeface(AppHelper.getTypefaceMedium(activity));

        observation_caption = findViewById(R.id.observation_caption);
        observation_caption.setTypeface(AppHelper.getTypefaceMedium(activity));

        relativeImg = findViewById(R.id.relativeImg);
        ImgUnselected = findViewById(R.id.ImgUnselected);
        ImgSelected = findViewById(R.id.ImgSelected);

    }

    private void initToolbar() {
        // The default title is hidden so only the custom title view shows.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // The navigation arrow takes the same confirmation path as the back key.
        toolbar.setNavigationOnClickListener(v -> back());

    }

    private void initRecycleView() {
        payment_recycle.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        payment_recycle.setLayoutManager(mLayoutManager);
        payment_recycle.setItemAnimator(new DefaultItemAnimator());
    }

    private void initUX() {

        // The three dialog buttons map to cash, credit card and check. Each adds an empty payment
        // of that method id and name, then dismisses the dialog.
        btnAddPayment.setOnClickListener(v -> ButtonsDialog.dialog(activity, R.string.cash, R.string.creditCard, R.string.check, new ButtonsDialog.dialogClickListener() {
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
        }, true));

        relativeImg.setOnClickListener(v -> {

            // Registers as observer right before starting ImagesActivity. The intent carries the
            // visit id, the name "receipt", the keys of the images present at load as the original
            // items, and the receipt's current image list and map.
            if ((saleOrderBean != null) && (currentReceiptBean != null)) {
                List<String> items = new ArrayList<>();
                imagesISubject.registerObserver(this, items);

                Intent intent = new Intent(activity, ImagesActivity.class);
                intent.putExtra(ImagesExtraFields.visitId.getName(), saleOrderBean.getId());
                intent.putExtra(ImagesExtraFields.imageName.getName(), "receipt");
                intent.putExtra(ImagesExtraFields.deleteFileRemoveDb.getName(), false);
                intent.putExtra(ImagesExtraFields.o_items.getName(), new ArrayList<String>(old_imageMap.keySet()));
                intent.putExtra(ImagesExtraFields.items.getName(), (Serializable) currentReceiptBean.getReceiptImages());
                intent.putExtra(ImagesExtraFields.imagesMap.getName(), (Serializable) currentReceiptBean.getReceiptImagesMap());
                startActivity(intent);
            }
        });

        // Stored values are shown before the watchers are attached, so loading them does not call
        // the setters.
        if (currentReceiptBean.getInvoiceReference() != null) {
            txtInvoiceReferences.setText(currentReceiptBean.getInvoiceReference());
        }

        // Each edit writes the whole text into the receipt bean in memory. It reaches storage only
        // through updateData.
        txtInvoiceReferences.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                currentReceiptBean.setInvoiceReference(s.toString());
            }
        });

        if (currentReceiptBean.getDescription() != null) {
            observation_caption.setText(currentReceiptBean.getDescription());
        }
        // Same pattern as the invoice reference: the full text goes to the receipt description
        // after every change.
        observation_caption.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                currentReceiptBean.setDescription(s.toString());
            }
        });

        delete_button.setOnClickListener(v -> ConfDeleteReceipt());

        // Update opens the same three-way dialog as back, only with the save message. Its discard
        // choice therefore also deletes image files and closes.
        update_button.setOnClickListener(v -> {
            String message = activity.getResources().getString(R.string.ConfSaveReceipt);
            confirmationSavingData(message);
        });

    }

    /**
     * Builds an empty payment of the chosen method with the next id. For example, paymentId 5
     * gives the new payment id 6 and sets the receipt's stored id to 6. Amount, currency, bank and
     * cheque fields stay null until the row's callbacks fill them.
     */
    public void addPaymentObj(Integer method, String methodName) {
        PaymentObj obj = new PaymentObj();
        paymentId = paymentId + 1;
        obj.setMethod(method);
        obj.setMethodName(methodName);
        obj.setPayment_id(paymentId);

        addPayment(obj);
    }

    private void addPayment(PaymentObj paymentObj) {
        // The list and the map get the same object, so later edits made through the map show in
        // the adapter's list.
        paymentList.add(paymentObj);
        paymentMap.put(paymentObj.getPayment_id(), paymentObj);
        // The receipt stores the counter, so payment ids continue from the highest one issued
        // instead of restarting.
        currentReceiptBean.setPaymentId(paymentId);
        updatePaymentList();
        paymentAdapter.addItem(paymentObj);
    }

    private void initPaymentAdapter() {
        // Each callback below looks up the payment by id in paymentMap, ignores ids not found
        // there, sets one field and republishes the map through updatePaymentList.
        paymentAdapter = new EditPaymentAdapter(activity, manager,isDefaultLanguage, paymentList, currenciesList,
                bankList, lastUsedBankId);
        payment_recycle.setAdapter(paymentAdapter);
        paymentAdapter.setOnItemClickListener(new EditPaymentAdapter.OnClickListener() {
            @Override
            public void onDeleteButtonClick(Long paymentId) {
                // Only the map loses the entry. Validation, saving and image cleanup read the map,
                // so the removed payment is left out of all of them.
                paymentMap.remove(paymentId);
                updatePaymentList();
            }

            @Override
            public void onAddAmount(Long paymentId, BigDecimal Amount) {

                PaymentObj paymentObj = paymentMap.get(paymentId);
                if(paymentObj!=null){
                    paymentObj.setAmount(Amount);
                    updatePaymentList();
                }

            }

            @Override
            public void onCurrencyType(Long paymentId, Long currencyId, BigDecimal currencyRate) {
                PaymentObj paymentObj = paymentMap.get(paymentId);
                if(paymentObj!=null){
                    paymentObj.setCurrency(currencyId);
                    paymentObj.setCurrencyRate(currencyRate);
                    updatePaymentList();
                }
            }

            @Override
            public void onAddBank(Long paymentId, Long bankId) {
                PaymentObj paymentObj =paymentMap.get(paymentId);
                if(paymentObj!=null){
                    paymentObj.setBankId(bankId);
                    // Remembered as the last bank picked on this screen.
                    lastUsedBankId = bankId;
                    updatePaymentList();
                }
            }

            @Override
            public void onDateTextChanged(Long paymentId, Long chequeDate) {
                PaymentObj paymentObj = paymentMap.get(paymentId);
                if(paymentObj!=null){
                    paymentObj.setChequeDate(chequeDate);
                    updatePaymentList();
                }
            }

            @Override
            public void onAddNbr(Long paymentId, String Nbr) {
                PaymentObj paymentObj = paymentMap.get(paymentId);
                if(paymentObj!=null){
                    paymentObj.setChequeNumber(Nbr);
                    updatePaymentList();
                }
            }

            @Override
            public void onAddImg(Long paymentId) {
                // On the first image visit for a payment, its current image map is kept as the old
                // map. Save and discard later compare against this old map. The payment reaches
                // PaymentImageActivity through the sale order, not through the intent.
                PaymentObj paymentObj = paymentMap.get(paymentId);
                if(paymentObj!=null){
                    if(paymentObj.getOld_imageMap()==null){
                        paymentObj.setOld_imageMap(paymentObj.getImageMap());
                    }
                    saleOrderBean.setPaymentObj(paymentObj);
                    Intent intent = new Intent(activity, PaymentImageActivity.class);
                    startActivity(intent);
                }
            }
        });
    }
//*********************Delete*****************************************************
    private void ConfDeleteReceipt() {
        // Only the right-button callback acts. It deletes the images, removes the receipt from the
        // map by its number, rebuilds the order's receipt list from the map and closes. The
        // right-centre callback just dismisses.
        String message = activity.getResources().getString(R.string.ConfDeleteSaleOrder);
        CustomDialog.dialog(activity, message, null, null, null
                , R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        // Images are deleted first, while currentReceiptBean and paymentMap still
                        // refer to this receipt.
                        deleteImagesOfReceipt();
                        receiptsMap.remove(currentReceiptBean.getNumber());
                        saleOrderBean.setReceiptsMap(receiptsMap);

                        // The receipt list is rebuilt from the map's values, so its order follows
                        // the map's iteration order.
                        saleOrderBean.setReceipts(new ArrayList<>());
                        saleOrderBean.getReceipts().addAll(receiptsMap.values());

                        finishActivity();
                    }

                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {

                    }
                }, true);

    }
//*********************Update*****************************************************
    private void submitData() {

        // Saving needs at least one payment. A payment fails when its amount is null. A check also
        // fails when its bank, cheque number or cheque date is null, or its image reference is
        // null or empty. For example, cash 50 plus a check with no cheque number sets ifError,
        // shows the fillFieldsPayment toast and saves nothing.
        if ((paymentMap != null) && (paymentMap.size() > 0)) {
            boolean ifError = false;
            for (Map.Entry<Long, PaymentObj> mapPMO : paymentMap.entrySet()) {
                PaymentObj paymentObj = mapPMO.getValue();
                // The flag is tested at the top of the next pass, so the loop stops right after
                // the first failing payment.
                if (ifError) {
                    break;
                }
                // getMethodName must not be null here. Payments created by addPaymentObj always
                // get one.
                if (paymentObj.getAmount() == null ||
                        (paymentObj.getMethodName().equals(PaymentTypeName.CHECK.getName()) &&
                                (paymentObj.getBankId() == null
                                        || paymentObj.getChequeNumber() == null || paymentObj.getChequeDate() == null

                                        || paymentObj.getImageRef() == null || paymentObj.getImageRef().equals("")))


                ) {
                    ifError = true;
                }
            }
            if (!ifError) {

                // Runs only once validation passes. It passes the receipt's current images first
                // and the images present when the screen opened second; the discard path in
                // confirmationSavingData passes the same two maps in the reverse order.
                FilesHelper.delete_files(currentReceiptBean.getReceiptImagesMap(),old_imageMap);

                if (paymentMap != null && paymentMap.size() > 0) {
                    for (Map.Entry<Long, PaymentObj> mapPMO : paymentMap.entrySet()) {

                        // The old map is cleared after each payment's files are handled, so the
                        // next onAddImg snapshot starts from the saved images.
                        FilesHelper.delete_files(mapPMO.getValue().getImageMap(),mapPMO.getValue().getOld_imageMap());
                        mapPMO.getValue().setOld_imageMap(null);
                    }
                }

                // Both flags are reset and then recomputed from every payment. A check counts as
                // postdated when check_ifPostdatedCheck accepts its cheque date given the order's
                // days-before-post value. Any other payment, including a check that is not
                // postdated, sets ifExistPayment. For example, one cash payment plus one postdated
                // check makes both flags true.
                currentReceiptBean.setIfExistPayment(false);
                currentReceiptBean.setIfExistPostdatedCheck(false);
                for (Map.Entry<Long, PaymentObj> mapPMO : paymentMap.entrySet()) {
                    PaymentObj paymentObj = mapPMO.getValue();
                    if (paymentObj.getMethodName().equals(PaymentTypeName.CHECK.getName()))
                    {
                        if(PrintTextHelper.check_ifPostdatedCheck(paymentObj.getChequeDate(),saleOrderBean.getDaysBeforePost())){
                            currentReceiptBean.setIfExistPostdatedCheck(true);
                        }
                        else {
                            currentReceiptBean.setIfExistPayment(true);
                        }
                    }
                    else {
                        currentReceiptBean.setIfExistPayment(true);
                    }
                 }

                // set payment details
                currentReceiptBean.setPayementsMap(paymentMap);
                // The payment list is rebuilt from the map, so its order follows the map's
                // insertion order.
                currentReceiptBean.setPayements(new ArrayList<>());
                currentReceiptBean.getPayements().addAll(paymentMap.values());
                // set auto generated number
                currentReceiptBean.setAutoGenerateSequence(currentReceiptBean.isIfExistPayment());
                // set Branch ID
                currentReceiptBean.setBranchId(saleOrderBean.getBranchId());
                // set date
                Long date = DateTimeHelper.getCurrentDateInMillis();
                // The receipt date is replaced with the current time on every save.
                currentReceiptBean.setDate(date);

                // Stored under its number, so saving an existing receipt replaces its entry
                // instead of adding a second one.
                receiptsMap.put(currentReceiptBean.getNumber(), currentReceiptBean);
                saleOrderBean.setReceiptsMap(receiptsMap);

                saleOrderBean.setReceipts(new ArrayList<>());
                saleOrderBean.getReceipts().addAll(receiptsMap.values());

                // The flag just computed picks the print screen.
                goPrintOut(currentReceiptBean.isIfExistPayment());

            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.fillFieldsPayment), Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.addPayment), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Republishes the map on the receipt and the receipt on the sale order, in memory only. It
     * runs after every row change and in onResume; persistence is done by updateData.
     */
    private void updatePaymentList() {
        currentReceiptBean.setPayementsMap(paymentMap);
        saleOrderBean.setCurrentReceiptBean(currentReceiptBean);
    }

    /**
     * Deletes every image set tied to the receipt: its current images, those present at load, and
     * each payment's current and old images. Any exception is only logged, so the delete flow
     * still closes the screen.
     */
    public void deleteImagesOfReceipt() {
        try {
            if (currentReceiptBean != null) {

                FilesHelper.delete_files(currentReceiptBean.getReceiptImagesMap());
                FilesHelper.delete_files(old_imageMap);

                if (paymentMap != null && paymentMap.size() > 0) {
                    for (Map.Entry<Long, PaymentObj> mapPMO : paymentMap.entrySet()) {
                        FilesHelper.delete_files(mapPMO.getValue().getImageMap());
                        FilesHelper.delete_files(mapPMO.getValue().getOld_imageMap());
                    }
                }
            }
        } catch (Exception e) {
            Log.d("Exception", "Exception : " + e);
        }
    }

    private void goPrintOut(Boolean ifExistPayment) {

            // The receipt is handed to the print screen through the sale order's print bean, and
            // the current receipt is cleared.
            saleOrderBean.setPrintReceiptBean(currentReceiptBean);
            saleOrderBean.setCurrentReceiptBean(null);
        Intent intent;
            // True goes to PrintOutActivity. False or null goes to PrintOutPDCActivity, which
            // happens when every payment is a postdated check. Both screens get RECEIPTS as EXTRA.
            if ((ifExistPayment!=null) && (ifExistPayment))
            {
                intent = new Intent(activity, PrintOutActivity.class);
            }
            else
            {
                intent = new Intent(activity, PrintOutPDCActivity.class);
            }

            intent.putExtra(PrintOutActivity.EXTRA, PrintOutActivity.RECEIPTS);
            startActivity(intent);
            finishActivity();

    }

    @Override
    public void update(Object o) {
        // Acts only on notifications from ImagesISubject while the sale order and receipt exist.
        // It unregisters first, so one pick is applied once. It then copies the chosen image map
        // and list onto the receipt and persists the sale order; the image icon is refreshed in
        // onResume.
        if ((o instanceof ImagesISubject) && (saleOrderBean != null) && (currentReceiptBean != null)) {
            List<String> items = new ArrayList<>();
            imagesISubject.removeObserver(this, items);
            ImagesISubject subject = (ImagesISubject) o;


            currentReceiptBean.setReceiptImagesMap(subject.getImageMap());
            currentReceiptBean.setReceiptImages(subject.getItems());
            updateData();
        }
    }

    @Override
    public void finishSubject() {

    }

    @Override
    public void finishObserver() {

    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The key is consumed by returning true, so the default back handling never finishes the
        // screen without the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    private void back() {
        // Joins the "not updated" and "want to update" strings with a line break into one prompt.
        String message = activity.getResources().getString(R.string.ReceiptNotUpdated) + "\n" + activity.getResources().getString(R.string.so_wantUpdate);
        confirmationSavingData(message);
    }

    private void confirmationSavingData(String message) {
        // The centre callback only dismisses. The right callback dismisses and runs submitData,
        // which closes the screen only if validation passes.
        CustomDialog.dialog(activity, message, null, null, R.string.cancel, R.string.no, R.string.yes,
                new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        submitData();
                    }

                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        // On discard, the old and current image maps are passed in the reverse of
                        // the order submitData uses, for the receipt and for each payment. The
                        // screen then closes without calling submitData.
                        FilesHelper.delete_files(old_imageMap, currentReceiptBean.getReceiptImagesMap());

                        if ((paymentMap != null) && (paymentMap.size() > 0)) {
                            for (Map.Entry<Long, PaymentObj> mapPMO : paymentMap.entrySet()) {
                                FilesHelper.delete_files(mapPMO.getValue().getOld_imageMap(), mapPMO.getValue().getImageMap());
                            }
                        }
                        finishActivity();
                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {

                    }
                }, true);

    }

    private void finishActivity() {
        // Clears the sale order's current receipt so it no longer points at this receipt after the
        // screen closes.
        if (saleOrderBean != null) {
            saleOrderBean.setCurrentReceiptBean(null);
        }
        finish();
    }

    @Override
    protected void onResume() {
        // Also runs on return from ImagesActivity or PaymentImageActivity. It refreshes the image
        // icon, republishes the map and redraws every row, since payment images may have changed.
        super.onResume();
        addObservationImages();
        updatePaymentList();
        // The adapter is null when getData found no receipt and called finish.
        if (paymentAdapter != null) {
            paymentAdapter.notifyDataSetChanged();
        }

    }

    private void addObservationImages() {
        // A filled circle with the selected icon means the receipt has at least one image;
        // otherwise an outlined circle with the unselected icon is shown.
        if ((currentReceiptBean != null) && (currentReceiptBean.getReceiptImages() != null) && (currentReceiptBean.getReceiptImages().size() > 0)) {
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
        // The whole sale order is persisted each time the screen leaves the foreground, including
        // when a child screen opens over it.
        updateData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters in case ImagesActivity never reported back. imagesISubject is null when
        // getData finished early.
        if (imagesISubject != null) {
            List<String> items = new ArrayList<>();
            imagesISubject.removeObserver(this, items);
        }
    }

    private void updateData() {
        // Persists the entire sale order bean, including every receipt and payment change held in
        // memory.
        UpdateData.updateSaleOrderVisitBean(saleOrderBean);
    }
}
