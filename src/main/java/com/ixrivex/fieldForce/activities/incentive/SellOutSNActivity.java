/*
 * Lets the user build the serial-number list for one sell-out item, taking codes from hardware
 * scanner key events, a manual entry dialog or the camera scanning screen through the shared
 * scanning subject. getSellOutBean must run before initUI and initList, because those read
 * serialNumberList and the length rule it sets. Each accepted or removed code goes through
 * updateData, which writes the list into the item bean and saves it either with the current store
 * visit or as the standalone sell-out bean. Leaving the screen saves once more, notifies the
 * scanning subject's observers and finishes.
 */
package com.ixrivex.fieldForce.activities.incentive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.scanning.ScanningActivity;
import com.ixrivex.fieldForce.activities.scanning.ScanningISubject;
import com.ixrivex.fieldForce.adapters.saleOrder.SerialNumberAdapter;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.incentive.SellOutBean;
import com.ixrivex.fieldForce.objects.incentive.SellOutItemBean;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.views.SerialNumberDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SellOutSNActivity extends AppCompatActivity implements IObserver {

    private Activity activity;
    private Toolbar toolbar;
    private TextView lblTotal, txtNoDATA;
    private RecyclerView mRecyclerView;
    /**
     * Exact length every serial number must have; getSellOutBean reads it from the store visit or,
     * with no visit, from the setting map.
     */
    private int SELL_OUT_SERIAL_NUMBER_LENGTH = 0;
    /**
     * Buffers characters from hardware key events until ENTER; the dialog and scan paths also put
     * a code here before calling addBarcode, which clears it.
     */
    private String barcode = "";
    private ArrayList<String> serialNumberList;
    private SellOutBean sellOutBean;
    private SellOutItemBean sellOutItemBean;
    private LinkedHashMap<String, SellOutItemBean> productsMap;
    private Long itemId;
    private SerialNumberAdapter adapter;
    private ISubject scanningISubject;
    private StoreVisitBean storeVisitBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        AppHelper.displayScreen(this);
        AppHelper.hideSoftKeyboard(activity);
        // Runs before setContentView so serialNumberList is non-null by the time initList reads
        // it.
        getSellOutBean();
        setContentView(R.layout.activity_add_serial_numbers);
        initUI();
        initList();
    }

    private void getSellOutBean() {
        storeVisitBean = DataModel.getInstance().getCurrentStore(activity);
        if (storeVisitBean != null) {
            sellOutBean = storeVisitBean.getSellOutBean();
            SELL_OUT_SERIAL_NUMBER_LENGTH = storeVisitBean.getSellOut_SERIAL_NUMBER_LENGTH();
        } else {
            sellOutBean = DataModel.getInstance().getCurrentSellOutBean();
            SELL_OUT_SERIAL_NUMBER_LENGTH = DataModel.getInstance().getSettingBeanMap(activity, WidgetSetting.SELL_OUT_SERIAL_NUMBER_LENGTH.getName());
        }

        // Loads only when the item id resolves to an entry in the products map; otherwise
        // sellOutItemBean stays null and updateData saves nothing.
        if (sellOutBean != null && sellOutBean.getS_productsMap() != null && sellOutBean.getItemId() != null && sellOutBean.getS_productsMap().get(String.valueOf(sellOutBean.getItemId())) != null) {
            productsMap = sellOutBean.getS_productsMap();
            itemId = sellOutBean.getItemId();
            sellOutItemBean = productsMap.get(String.valueOf(itemId));
            if (sellOutItemBean != null) {
                serialNumberList = sellOutItemBean.getSerialNumbers();
            }
        }

        // Ensures addBarcode and initList can always call contains and size, even when the item
        // has no numbers yet.
        if (serialNumberList == null)
            serialNumberList = new ArrayList<>();

        scanningISubject = ScanningISubject.getInstance();
        // Registers so update receives codes from the scanning screen; onDestroy unregisters.
        scanningISubject.registerObserver(this, new ArrayList<>());

    }

    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();

        TextView title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.AddIMEIS));

        lblTotal = findViewById(R.id.lblTotal);
        lblTotal.setTypeface(AppHelper.getTypefaceMedium(activity));

        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        mRecyclerView = findViewById(R.id.recycler_view);
        initRecycleView();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(view -> back());
    }

    private void initRecycleView() {
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    private void setCountQty() {
        int qty = 0;
        if (serialNumberList != null)
            qty = serialNumberList.size();

        // The count is appended straight after the label text, e.g. the total string followed by
        // 3.
        String txt = activity.getResources().getString(R.string.total) + qty;
        lblTotal.setText(txt);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Hardware scanner input: collect digits and letters until ENTER
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || (event.getKeyCode() >= KeyEvent.KEYCODE_0 && event.getKeyCode() <= KeyEvent.KEYCODE_9)
                || (event.getKeyCode() >= KeyEvent.KEYCODE_A && event.getKeyCode() <= KeyEvent.KEYCODE_Z)) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                // Only the ACTION_UP of ENTER with a non-empty buffer commits; the ACTION_DOWN is
                // consumed but ignored.
                if (event.getAction() == KeyEvent.ACTION_UP && !barcode.equals("")) addBarcode();
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                // Characters are appended only on ACTION_UP, so each key press adds one character.
                barcode += ((char) event.getUnicodeChar());
            }
            // Both down and up events of these keys are consumed, so they never reach focused
            // views.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    private void addBarcode() {
        // With a length of 15, a 14-character code shows the error toast; a code already in the
        // list is silently ignored.
        if (barcode.length() == SELL_OUT_SERIAL_NUMBER_LENGTH) {
            if (!serialNumberList.contains(barcode)) {
                // Rebuilds the list with the new code first, so the newest number appears at the
                // top.
                ArrayList<String> temp = new ArrayList<>();
                temp.add(barcode);
                temp.addAll(serialNumberList);
                serialNumberList = new ArrayList<>();
                serialNumberList.addAll(temp);
                initList();
                updateData();
            }
        } else
            Toast.makeText(activity, activity.getResources().getString(R.string.WrongBarcode), Toast.LENGTH_SHORT).show();
        // Cleared whether the code was added, duplicated or rejected, so the next scan starts
        // empty.
        barcode = "";
    }


    private void initList() {
        // A fresh adapter is set on every refresh instead of notifying the old one.
        if (serialNumberList.size() > 0) {
            txtNoDATA.setVisibility(View.GONE);
            adapter = new SerialNumberAdapter(activity, serialNumberList);
            mRecyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(selectedItem -> {
                // The clicked entry is removed from the shared list in place, and the count and
                // saved data are refreshed at once.
                serialNumberList.remove(selectedItem);
                adapter = new SerialNumberAdapter(activity, serialNumberList);
                mRecyclerView.setAdapter(adapter);
                setCountQty();
                updateData();
            });
        } else
            txtNoDATA.setVisibility(View.VISIBLE);

        setCountQty();
    }

    private void addManuelSNPopup() {
        SerialNumberDialog.dialog(activity, activity.getResources().getString(R.string.serialNumber), (dialog, editText, barcodeString) -> {
            // On a wrong length the dialog stays open with a toast; addBarcode repeats the length
            // check and also skips duplicates.
            if (barcodeString.length() == SELL_OUT_SERIAL_NUMBER_LENGTH) {
                AppHelper.hideKeyboard(activity, editText);
                dialog.dismiss();
                barcode = barcodeString;
                addBarcode();
            } else
                Toast.makeText(activity, activity.getResources().getString(R.string.WrongBarcode), Toast.LENGTH_SHORT).show();
        });
    }


    @Override
    public void update(Object subject) {
        if (subject instanceof ScanningISubject) {
            ScanningISubject scanningISubject = (ScanningISubject) subject;
            if (scanningISubject.getBarcodeList() != null && scanningISubject.getBarcodeList().size() > 0) {
                // Each code goes through addBarcode, so every invalid one shows its own toast and
                // every accepted one triggers a redraw and a save.
                for (String code : scanningISubject.getBarcodeList()) {
                    barcode = code;
                    addBarcode();
                }
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.general_menu, menu);
        MenuItem addNew = menu.findItem(R.id.action_addNew);
        addNew.setVisible(true);
        addNew.setOnMenuItemClickListener(item -> {
            addManuelSNPopup();
            return false;
        });

        MenuItem scan = menu.findItem(R.id.action_scan);
        scan.setVisible(true);
        scan.setOnMenuItemClickListener(item -> {
            launchActivity();
            return false;
        });

        return true;
    }

    public void launchActivity() {
        Intent intent = new Intent(activity, ScanningActivity.class);
        // Results come back through update via the scanning subject, not through an activity
        // result.
        intent.putExtra("ContinuouslyScanning", true);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // back() runs after the default handling, saving the list and notifying observers.
        super.onBackPressed();
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so back() saves and finishes without default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        updateData();
        ScanningISubject scanningISubject = ScanningISubject.getInstance();
        // Notifies every observer registered with the scanning subject before this screen closes.
        scanningISubject.notifyObservers(scanningISubject);
        finish();
    }


    private void updateData() {
        // Nothing is saved when getSellOutBean could not resolve the item.
        if (this.sellOutBean != null && sellOutItemBean != null) {
            if (sellOutItemBean.getSerialNumbers() == null)
                sellOutItemBean.setSerialNumbers(new ArrayList<>());

            // Stores the list reference itself, so the item bean and this screen share one list
            // until addBarcode replaces it.
            sellOutItemBean.setSerialNumbers(serialNumberList);

            productsMap.put(String.valueOf(itemId), sellOutItemBean);
            sellOutBean.setS_productsMap(productsMap);

            // The save target matches the source chosen in getSellOutBean: the store visit when
            // one exists, otherwise the current sell-out bean.
            if (storeVisitBean != null) {
                storeVisitBean.setSellOutBean(sellOutBean);
                UpdateData.updateStoreVisitBean(storeVisitBean);
            } else {
                DataModel.getInstance().setCurrentSellOutBean(sellOutBean);
                UpdateData.saveCurrentSellOutBean(activity, sellOutBean);
            }

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scanningISubject != null) {
            // Unregisters so the scanning subject stops calling update on a destroyed activity.
            scanningISubject.removeObserver(this, new ArrayList<>());
        }
    }

    /**
     * Required by IObserver; nothing to clean up here.
     */
    @Override
    public void finishObserver() {

    }

    @Override
    public void finishSubject() {
    }
}
