/*
 * Lets the user create a one-off product and add it to the current sale order's product map. The
 * map is the draft order's map, or the edited order's invoice map when the intent's edit flag is
 * true. getData loads the order bean, its currency list and its selected currency from DataModel,
 * initUI binds the views, and initUX wires the currency spinner and the two buttons. Submit checks
 * that a name was entered, builds a ProductObj with quantity one, and converts the price to the
 * order currency when the chosen currency differs. back() then writes the map to the bean and to
 * DataModel and finishes. Cancel, toolbar up and the back key all open a confirmation dialog
 * first.
 */
package com.ixrivex.fieldForce.activities.saleOrder;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.spinner.CurrencyTypeSpinnerAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSaleOrder;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.BigDecimalHelper;
import com.ixrivex.fieldForce.utilities.CurrencyHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.CustomDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AddNewItemActivity extends AppCompatActivity {
    private Activity activity;
    private Boolean isDefaultLanguage;

    private Button btnCancel, btnSubmit;
    private Toolbar toolbar;
    private TextView txtItemName, txtItemCode, txtPrice, txtDescription;
    private Spinner currency_spinner;
    private List<CurrenciesObj> currenciesList;
    /**
     * currencySelected is the order's currency, read from the bean; newProductCurrency is whatever
     * the spinner currently shows.
     */
    private CurrenciesObj currencySelected = null, newProductCurrency;
    private StoreVisitBeanSaleOrder saleOrderBean;
    /**
     * Stays null when the intent carries no extras, and every check treats null as false.
     */
    private Boolean editSO;
    private Long newProductCurrencyId;
    /**
     * Holds the bean's own map when the bean has one, so put() in saveData changes that map
     * directly; otherwise it is a fresh map created in getData.
     */
    private LinkedHashMap<Long, ProductObj> productMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        AppHelper.displayScreen(this);
        AppHelper.hideSoftKeyboard(activity);
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);
        // Must run before initUX, because the spinner adapter is built from currenciesList, which
        // getData guarantees is non-null.
        getData();
        setContentView(R.layout.activity_add_new_item);
        initUI();
        initUX();
    }

    private void getData() {
        saleOrderBean = DataModel.getInstance().getCurrentSaleOrder(activity);

        if (saleOrderBean != null) {
            currenciesList = saleOrderBean.getCurrenciesList();

            currencySelected = saleOrderBean.getCurrencySelected();

            Bundle data = getIntent().getExtras();

            if (data != null) {
                editSO = data.getBoolean(SalesOrderHelper.edit_SO);
            }

            // In edit mode the product goes into the existing order's invoice map; otherwise it
            // goes into the draft order's product map.
            if (editSO != null && editSO) {

                productMap = saleOrderBean.getCurrentSaleOrder().getInvoiceProductsMap();
            } else {
                productMap = saleOrderBean.getProductMap();
            }

        }

        // These fallbacks mean saveData's put() and the spinner adapter never see null, even when
        // no sale order bean exists.
        if (productMap==null){
            productMap = new LinkedHashMap<>();
        }

        if (currenciesList==null){
            currenciesList = new ArrayList<>();
        }
    }

    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.AddNewItem));

        txtItemName = findViewById(R.id.txtItemName);
        txtItemName.setTypeface(AppHelper.getTypefaceMedium(activity));

        txtItemCode = findViewById(R.id.txtItemCode);
        txtItemCode.setTypeface(AppHelper.getTypefaceMedium(activity));

        txtPrice = findViewById(R.id.txtPrice);
        txtPrice.setTypeface(AppHelper.getTypefaceMedium(activity));

        txtDescription = findViewById(R.id.txtDescription);
        txtDescription.setTypeface(AppHelper.getTypefaceMedium(activity));

        currency_spinner = findViewById(R.id.currency_spinner);

        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setTypeface(AppHelper.getTypefaceMedium(activity));

        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setTypeface(AppHelper.getTypefaceMedium(activity));
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The toolbar up arrow asks for confirmation instead of closing straight away.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ignoreSubmitPopup();
            }
        });
    }

    private void initUX() {
        // Currency list
        CurrencyTypeSpinnerAdapter adapter = new CurrencyTypeSpinnerAdapter(activity, currenciesList, isDefaultLanguage);
        currency_spinner.setAdapter(adapter);
        // If currenciesList is empty, nothing is ever selected, so newProductCurrency and
        // newProductCurrencyId stay null and the product's currency fields are set to null.
        currency_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                newProductCurrency = currenciesList.get(position);
                // A currency is identified by its currency group, which saveData compares with the
                // order currency's group.
                newProductCurrencyId = currenciesList.get(position).getCurrencyGroup();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ignoreSubmitPopup();
            }
        });
    }

    /**
     * When the name is empty, getItemName only shows an error icon, no product is created and the
     * screen stays open.
     */
    private void saveData() {
        String itemName = getItemName();
        String itemCode = getItemCode();
        String itemDesc = getItemDesc();
        String price = getPrice();
        // itemDesc and price can be null
        if (itemName != null) {
            Long id = DateTimeHelper.getCurrentDateInMillis(); // current time serves as the new product's id
            ProductObj product = new ProductObj();
            product.setId(id);
            product.setName(itemName);
            product.setCode(itemCode); // can be null, if user didn't write item code
            product.setDescription(itemDesc); // can be null, if user didn't write item description
            product.setCurrency(newProductCurrencyId);
            product.setEdit_currency(newProductCurrencyId);
            // A new item always starts with quantity one.
            product.setProduct_qty(BigDecimal.ONE);

            BigDecimal numericPrice = BigDecimalHelper.GetNumber(price); // can be null
            if (numericPrice != null) {
                product.setPrice(numericPrice);
                product.setEdit_price(numericPrice);
                // price and currency keep the values as entered; edit_price and edit_currency hold
                // them in the order currency. Example: order group 2, chosen group 1, price 10 →
                // price 10 with currency 1, edit_price = switchCurrencies(10, chosen, order) with
                // edit_currency 2. When no order currency is set or the groups match, the edit
                // fields equal the entered ones.
                if (currencySelected != null && !currencySelected.getCurrencyGroup().equals(newProductCurrencyId)) {
                    numericPrice = CurrencyHelper.switchCurrencies(numericPrice, newProductCurrency, currencySelected);
                    product.setEdit_price(numericPrice);
                    product.setEdit_currency(currencySelected.getCurrencyGroup());
                }
            } else {
                product.setPrice(BigDecimal.ZERO);
                product.setEdit_price(BigDecimal.ZERO);
            }
            product.setIsNewItem(true);
            // The key is the millisecond timestamp, so an entry with the same key would be
            // replaced.
            productMap.put(id, product);
            // Persists the updated map and closes the screen.
            back();
        }
    }

    /**
     * Returns the entered text, or null after placing an error icon with an empty message on the
     * field.
     */
    private String getItemName() {
        String itemName = txtItemName.getText().toString();
        if (!itemName.equals("")) {
            return itemName;
        } else {
            Drawable errorDrawable = activity.getResources().getDrawable(R.drawable.ic_error);
            errorDrawable.setBounds(0, 0, errorDrawable.getIntrinsicWidth(), errorDrawable.getIntrinsicHeight());
            txtItemName.setError("", errorDrawable);
            return null;
        }
    }

    /**
     * Text is not trimmed, so a field holding only spaces counts as a value and is returned as is;
     * only an empty field gives null.
     */
    private String getItemCode() {
        String itemCode = txtItemCode.getText().toString();
        if (!itemCode.equals("")) {
            return itemCode;
        } else {
            return null;
        }
    }

    private String getItemDesc() {
        String itemDesc = txtDescription.getText().toString();
        if (!itemDesc.equals("")) {
            return itemDesc;
        } else {
            return null;
        }
    }

    private String getPrice() {
        String price = txtPrice.getText().toString();
        if (!price.equals("")) {
            return price;
        } else {
            return null;
        }
    }

    /**
     * One button only dismisses the dialog; the other calls back(), which saves the map (with or
     * without a new item) before finishing.
     */
    private void ignoreSubmitPopup() {
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.ConfExit), null, null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
            @Override
            public void onRightCenterButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClicked(Dialog dialog) {
                back();
                dialog.dismiss();
            }

            @Override
            public void onCenterButtonClicked(Dialog dialog) {

            }

            @Override
            public void onLeftButtonClicked(Dialog dialog) {

            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) {

            }
        }, true);
    }

    /**
     * Physical and software back both lead to the same confirmation.
     */
    @Override
    public void onBackPressed() {
        ignoreSubmitPopup();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the activity is not closed directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ignoreSubmitPopup();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * updateData must run before finish() so the calling screen reads the updated order from
     * DataModel.
     */
    private void back() {
        updateData();
        finish();
    }

    /**
     * Writes the map to the same place getData read it from, then stores the bean in DataModel.
     * UpdateData is called even when the bean is null.
     */
    private void updateData() {
        if (saleOrderBean != null) {
            if (editSO != null && editSO) {
                if(saleOrderBean.getCurrentSaleOrder() != null) {
                    saleOrderBean.getCurrentSaleOrder().setInvoiceProductsMap(productMap);
                }
            } else {
                saleOrderBean.setProductMap(productMap);
            }
            DataModel.getInstance().setCurrentSaleOrder(saleOrderBean);
        }
        UpdateData.updateSaleOrderVisitBean(saleOrderBean);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
