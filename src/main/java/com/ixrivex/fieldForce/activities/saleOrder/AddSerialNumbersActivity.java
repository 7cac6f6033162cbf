/*
 * Collects serial numbers for the current sale order from three sources: a hardware scanner
 * sending key events, a camera scanner through the parent's barcode library, or a manual-entry
 * dialog. getData reads the edit flag, the store's camera-scan setting and the serial list (the
 * draft list, or the edited order's list), then binds the views and draws the list. Each new code
 * is put at the front, duplicates are ignored, and the result is written back right away through
 * updateData. Tapping an item removes it and saves the change the same way. back() saves once more
 * before finishing.
 */
package com.ixrivex.fieldForce.activities.saleOrder;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level0.ToolbarActivity;
import com.ixrivex.fieldForce.activities.scanning.ScanningISubject;
import com.ixrivex.fieldForce.adapters.saleOrder.SerialNumberAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSaleOrder;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.views.SerialNumberDialog;

import java.util.ArrayList;

/**
 * Implements IObserver so camera-scan results reach this activity through update().
 */
public class AddSerialNumbersActivity extends ToolbarActivity implements IObserver {

    private ArrayList<String> serialNumberList;
    private TextView lblTotal, txtNoDATA;
    private RecyclerView mRecyclerView;
    private StoreVisitBeanSaleOrder saleOrderBean;
    private Boolean editSO;

    @Override
    protected int inflateLayout() {
        return R.layout.activity_add_serial_numbers;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getData looks up views with findViewById, so it must run after super.onCreate.
        getData();
    }

    private void getData() {
        Bundle data = getIntent().getExtras();

        if (data != null) {
            editSO = data.getBoolean(SalesOrderHelper.edit_SO);
        }

        StoreVisitBean storeVisitBean = DataModel.getInstance().getCurrentStore(activity);

        if (storeVisitBean != null) {
            // Decides whether the camera scan menu item is shown; it stays false when no store is
            // loaded.
            hasCameraScanBarcode = storeVisitBean.isHasCameraScanBarcode();
        }

        saleOrderBean = DataModel.getInstance().getCurrentSaleOrder(activity);

        if (saleOrderBean != null) {
            if (editSO != null && editSO) {
                serialNumberList = saleOrderBean.getCurrentSaleOrder().getSerialNumbers();
            } else {
                serialNumberList = saleOrderBean.getSerialNumberList();
            }
        }

        if (serialNumberList == null) {
            serialNumberList = new ArrayList<>();
        }
        // The list must be loaded before initList, which reads its size and hands it to the
        // adapter.
        registerBarcodeScannerLibrary(this);
        initUI_();
        initList();
    }

    @Override
    protected void setTitle() {
        title.setText(activity.getResources().getString(R.string.AddSerialNumber));
    }

    private void initUI_() {
        lblTotal = findViewById(R.id.lblTotal);
        lblTotal.setTypeface(AppHelper.getTypefaceMedium(activity));

        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        initRecycleView();
    }

    private void initRecycleView() {
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Example: with three serials the label reads the "total" string followed by 3.
     */
    private void setCountQty() {
        int serialNumberListSize = 0;
        if (serialNumberList != null) {
            serialNumberListSize = serialNumberList.size();
        }
        String total = activity.getResources().getString(R.string.total) + serialNumberListSize;
        lblTotal.setText(total);
    }

    /**
     * Field initializers run at construction, before onCreate, so the value set in getData is not
     * overwritten.
     */
    private boolean hasCameraScanBarcode = false;

    /**
     * Handles a scanner that types like a keyboard: the key-up of each digit or letter is added to
     * the buffer, and Enter's key-up flushes it. Example: key-ups for 1, 2, 3, Enter add "123".
     * Key-downs of these keys are consumed too; all other keys go to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || (event.getKeyCode() >= KeyEvent.KEYCODE_0 && event.getKeyCode() <= KeyEvent.KEYCODE_9) || (event.getKeyCode() >= KeyEvent.KEYCODE_A && event.getKeyCode() <= KeyEvent.KEYCODE_Z)) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Enter with an empty buffer does nothing.
                    if (!barcode.equals("")) {
                        addBarcode(barcode);
                        barcode = "";
                    }
                }
            } else {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    char pressedKey = (char) event.getUnicodeChar();
                    barcode += pressedKey;
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Collects characters between Enter presses; it is cleared only after a successful flush.
     */
    private String barcode = "";

    /**
     * Builds a new list with the code first, so the newest serial appears at the top. Because
     * serialNumberList becomes a new object, updateData must push it to the bean. A duplicate code
     * is silently ignored.
     */
    @Override
    public void addBarcode(String code) {
        if (!serialNumberList.contains(code)) {
            ArrayList<String> temp = new ArrayList<>();
            temp.add(code);
            temp.addAll(serialNumberList);
            serialNumberList = new ArrayList<>();
            serialNumberList.addAll(temp);
            initList();
            updateData();
        }
    }

    /**
     * A new adapter is created on every call; when the list is empty, only the no-data label is
     * shown.
     */
    private void initList() {
        if (serialNumberList.size() > 0) {
            txtNoDATA.setVisibility(View.GONE);
            SerialNumberAdapter adapter = new SerialNumberAdapter(activity, serialNumberList);
            mRecyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new SerialNumberAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(String serialNumber) {
                    // Removal is by value, which is unambiguous because addBarcode never stores
                    // duplicates.
                    serialNumberList.remove(serialNumber);
                    initList();
                    setCountQty();
                    updateData();
                }
            });
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
        setCountQty();
    }

    private void addManuelSNPopup() {
        SerialNumberDialog.dialog(activity, activity.getResources().getString(R.string.serialNumber), new SerialNumberDialog.OnSerialNumberDialogAddClickListener() {
            @Override
            public void onSerialNumberDialogAddClickListener(Dialog dialog, EditText serialNumberEditText, String serialNumber) {
                // The keyboard is hidden and the dialog closed before the code is added.
                AppHelper.hideKeyboard(activity, serialNumberEditText);
                dialog.dismiss();
                addBarcode(serialNumber);
            }
        });
    }

    @Override
    public void update(Object arg) {
        if (arg instanceof ScanningISubject) {
            // Only notifications from a ScanningISubject are passed on, to the parent's
            // addBarcode(Object).
            super.addBarcode(arg);
        }
    }

    @Override
    public void finishSubject() {
    }

    @Override
    public void finishObserver() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        action_addNew.setVisible(true);
        // The add-new menu item opens the manual serial entry dialog.
        action_addNew.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                addManuelSNPopup();
                return false;
            }
        });

        // The camera scan item is shown only when the current store allows camera barcode
        // scanning.
        action_scan.setVisible(hasCameraScanBarcode);
        return true;
    }

    @Override
    protected void actionScan() {
        launchBarcodeScannerLibrary(true);
    }

    @Override
    protected void actionAutomatedScan() {

    }

    @Override
    protected void actionSearch(String text) {

    }

    @Override
    protected void back() {
        // Saves the list before finishing so the calling screen sees it in DataModel.
        updateData();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the barcode library that getData registered with.
        destroyBarcodeScannerLibrary(this);
    }

    /**
     * Writes the list to the same place getData read it from, then stores the bean in DataModel.
     * UpdateData is called even when the bean is null.
     */
    @Override
    protected void updateData() {
        if (saleOrderBean != null) {
            if (editSO != null && editSO) {
                if(saleOrderBean.getCurrentSaleOrder() != null) {
                    saleOrderBean.getCurrentSaleOrder().setSerialNumbers(serialNumberList);
                }
            } else {
                saleOrderBean.setSerialNumberList(serialNumberList);
            }
            DataModel.getInstance().setCurrentSaleOrder(saleOrderBean);
        }
        UpdateData.updateSaleOrderVisitBean(saleOrderBean);
    }
}
