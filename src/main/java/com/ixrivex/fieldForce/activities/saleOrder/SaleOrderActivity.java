/*
 * Runs the screen for building a new sale order. Each onResume reloads the draft from the shared
 * sale-order bean, rebuilds the views and the item list, and wires the actions. Order lines live
 * in invoiceProductsMap, keyed by product id. arrayList is rebuilt from that map after every
 * change, and updateMap copies the map and the chosen currency back onto the bean before another
 * screen opens. On submit the lines are checked, the employee's order sequence is raised, and a
 * SaleOrder is built and appended to the bean's history before the print screen opens. onPause and
 * onDestroy hand the bean to UpdateData to be persisted.
 */
package com.ixrivex.fieldForce.activities.saleOrder;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.catalogue.CatalogueActivity;
import com.ixrivex.fieldForce.activities.print.PrintOutActivity;
import com.ixrivex.fieldForce.adapters.saleOrder.SaleOrderAdapter;
import com.ixrivex.fieldForce.adapters.spinner.CurrencyTypeSpinnerAdapter;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.EmployeeBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSaleOrder;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.objects.saleOrder.saleOrder.SaleOrder;
import com.ixrivex.fieldForce.objects.saleOrder.saleOrder.SaleOrderHelperBean;
import com.ixrivex.fieldForce.objects.saleOrder.saleOrder.SaleOrderItem;
import com.ixrivex.fieldForce.objects.saleOrder.stock.PriceObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.BarcodeUtilities;
import com.ixrivex.fieldForce.utilities.BigDecimalHelper;
import com.ixrivex.fieldForce.utilities.CurrencyHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.EditItemSaleOrderDialog;
import com.ixrivex.fieldForce.views.ProgressDialogView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SaleOrderActivity extends AppCompatActivity {
    private Activity activity;
    private Toolbar toolbar;
    private TextView txtNoDATA, txtTotalQtyNbr, txtTotalAmountNbr, txtDiscountAmountNbr;
    private EditText txtScanner,txtDiscount;
    private RecyclerView recycler_view;
    private ProgressDialog progressDialog;
    private SaleOrderAdapter adapter;
    private Button submit_button, addItem_button, addSN_button;
    private Boolean isDefaultLanguage, isVatEnabled;
    /**
     * Order counter read from employeeBean; submitData raises it by one per order and uses it in
     * the order number.
     */
    private Long saleOrderSequence;
    private String employeeNumber;
    private boolean hasSN = false;
    private boolean canEditSOPrice = false;
    private boolean hasIsDelivered = false;
    private boolean hasDiscountSO = false;
    /**
     * Products, competitors and others merged into one map by id; BarcodeUtilities looks up
     * scanned products here.
     */
    private Map<Long, ProductObj> allItems;
    /**
     * Barcode lookup table passed with allItems to BarcodeUtilities; set to an empty map when
     * DataModel has none.
     */
    private Map<String, Long> barcodeItems;
    /**
     * totalEditAmount is refreshed by setTotalAmount. totalDiscountAmount is set by
     * setDiscountTotal and holds the total left after the percentage is taken off, not the amount
     * removed.
     */
    private BigDecimal totalEditAmount, discountPercentage = BigDecimal.ZERO, totalDiscountAmount;
    private ArrayList<String> serialNumberList;
    private List<CurrenciesObj> currenciesList;
    private CurrenciesObj currencySelected = null;
    /**
     * Decimal places of the selected currency, used to format totals and as the rounding scale of
     * the discount.
     */
    private int currency_decimal;
    private Spinner currency_spinner;
    private EmployeeBean employeeBean;
    private StoreVisitBeanSaleOrder saleOrderBean;
    private List<ProductObj> arrayList;
    /**
     * The order lines. A LinkedHashMap keeps insertion order, and a repeat put for the same id
     * replaces the line without moving it.
     */
    private LinkedHashMap<Long, ProductObj> invoiceProductsMap;
    /**
     * Orders already submitted, taken from the bean; submitData appends to it and goPrintOut
     * writes it back.
     */
    private List<SaleOrder> hSaleOrder;
    private SaleOrder saleOrder;
    private Map<Long, PriceObj> priceListMap;
    private List<Long> branchBrandIds;
    /**
     * Stays null until getData runs, which defaults it to false so initUX can unbox it.
     */
    private Boolean isDelivered = null;
    private CheckBox chkBDelivered;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        AppHelper.displayScreen(activity);
        AppHelper.hideSoftKeyboard(activity);
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);
        // Only the layout is set here; views, lists and listeners are built in onResume so that
        // returning from another screen reloads the draft.
        setContentView(R.layout.activity_sale_order);

    }

    /**
     * Called on every onResume, after getData, because the flags it reads (hasSN, hasIsDelivered,
     * hasDiscountSO) and the currency list come from the bean.
     */
    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.SaleOrder));

        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        txtScanner = findViewById(R.id.txtScanner);
        recycler_view = findViewById(R.id.recycler_view);
        //init recycle view
        initRecycleView();
        currency_spinner = findViewById(R.id.currency_spinner);
        // The spinner is only set up when the bean supplies currencies; otherwise its tag stays
        // unset.
        if (currenciesList != null && currenciesList.size() > 0) {
            CurrencyTypeSpinnerAdapter adapter = new CurrencyTypeSpinnerAdapter(activity, currenciesList, isDefaultLanguage);
            currency_spinner.setAdapter(adapter);

            // A saved selection is matched by currency group rather than by object identity,
            // because the list and the selection come from the bean as separate objects.
            if (currencySelected != null) {
                for (int i = 0; i < currenciesList.size(); i++) {
                    if (currencySelected.getCurrencyGroup().equals(currenciesList.get(i).getCurrencyGroup())) {
                        currency_spinner.setSelection(i);
                        currency_spinner.setTag(currenciesList.get(i));
                        break;
                    }
                }
            } else {
                // With no saved selection, the entry flagged isDefault is chosen; if none is
                // flagged, the spinner keeps its first position and no tag is set.
                for (int i = 0; i < currenciesList.size(); i++) {
                    if (currenciesList.get(i).isDefault) {
                        currency_spinner.setSelection(i);
                        currency_spinner.setTag(currenciesList.get(i));
                        break;
                    }
                }
            }

            currency_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The previous currency is cloned before it is replaced so changeCurrency can
                    // convert prices from it. The clone is null when nothing was selected or
                    // cloning fails.
                    CurrenciesObj oldObj;
                    try {
                        oldObj = currencySelected != null ? (CurrenciesObj) currencySelected.clone() : null;
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                        oldObj = null;
                    }
                    currencySelected = currenciesList.get(position);
                    currency_decimal = currencySelected.getDecimalPoints();
                    currency_spinner.setTag(currencySelected);
                    // changeCurrency updates the lines inside invoiceProductsMap, so the list is
                    // rebuilt from the map afterwards and the new currency is stored on the bean.
                    SalesOrderHelper.changeCurrency(invoiceProductsMap, priceListMap, currenciesList, currencySelected, oldObj, isVatEnabled);
                    arrayList = new ArrayList<>();
                    arrayList.addAll(invoiceProductsMap.values());
                    updateMap();
                    initLists();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        }

        TextView txtTotalAmount = findViewById(R.id.txtTotalAmount);
        txtTotalAmount.setTypeface(AppHelper.getTypefaceMedium(activity));

        txtTotalAmountNbr = findViewById(R.id.txtTotalAmountNbr);
        txtTotalAmountNbr.setTypeface(AppHelper.getTypefaceMediumLTR(activity));

        TextView txtTotalQty = findViewById(R.id.txtTotalQty);
        txtTotalQty.setTypeface(AppHelper.getTypefaceMedium(activity));

        txtTotalQtyNbr = findViewById(R.id.txtTotalQtyNbr);
        txtTotalQtyNbr.setTypeface(AppHelper.getTypefaceMediumLTR(activity));

        addItem_button = findViewById(R.id.addItem_button);
        addItem_button.setTypeface(AppHelper.getTypefaceMedium(activity));

        addSN_button = findViewById(R.id.addSN_button);
        addSN_button.setTypeface(AppHelper.getTypefaceMedium(activity));

        // The serial-number button is shown only when the bean enables serial numbers for this
        // order.
        if (hasSN) {
            addSN_button.setVisibility(View.VISIBLE);
        } else {
            addSN_button.setVisibility(View.GONE);
        }

        submit_button = findViewById(R.id.submit_button);
        submit_button.setTypeface(AppHelper.getTypefaceMedium(activity));
        submit_button.setVisibility(View.VISIBLE);

        // This edit-bar layout is kept hidden on this screen.
        LinearLayout relativeBottomEdit = findViewById(R.id.relativeBottomEdit);
        relativeBottomEdit.setVisibility(View.GONE);

        Button scan_button = findViewById(R.id.scan_button);
        scan_button.setTypeface(AppHelper.getTypefaceMedium(activity));

        scan_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan button moves focus to the hidden-keyboard scanner field so the next
                // scanned text lands there.
                AppHelper.hideKeyboard(activity, txtScanner);
                txtScanner.setEnabled(true);
                txtScanner.requestFocus();
            }
        });

        txtScanner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    scan_button.setBackgroundColor(activity.getResources().getColor(R.color.circle_page_indicator));
                } else {
                    scan_button.setBackgroundColor(activity.getResources().getColor(R.color.colorAccent));
                }
            }
        });

        // IME_NULL is the action id sent by an Enter key press, which is how the scanned text is
        // handed over. Returning true consumes every editor action on this field.
        txtScanner.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_NULL) {
                    addItemFromBarcode();
                }
                return true;
            }
        });

        LinearLayout linearDelivered = findViewById(R.id.linearDelivered);
        // The checkbox is only looked up when the flag is on; initUX touches it under the same
        // flag, so it stays null otherwise.
        if (hasIsDelivered) {
            chkBDelivered = findViewById(R.id.chkBDelivered);
            chkBDelivered.setTypeface(AppHelper.getTypefaceMedium(activity));
            linearDelivered.setVisibility(View.VISIBLE);
        } else {
            linearDelivered.setVisibility(View.GONE);
        }

        LinearLayout linearDiscount = findViewById(R.id.linearDiscount);
        // The discount views are only bound when discounts are allowed; setDiscountTotal and
        // initUX check the same flag before using them.
        if (hasDiscountSO) {
            TextView lblDiscount = findViewById(R.id.lblDiscount);
            lblDiscount.setTypeface(AppHelper.getTypefaceMedium(activity));

            txtDiscount = findViewById(R.id.txtDiscount);
            txtDiscount.setTypeface(AppHelper.getTypefaceMedium(activity));

            txtDiscountAmountNbr = findViewById(R.id.txtDiscountAmountNbr);
            txtDiscountAmountNbr.setTypeface(AppHelper.getTypefaceMedium(activity));

            linearDiscount.setVisibility(View.VISIBLE);
        } else {
            linearDiscount.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves the scanner text to a product. A product not yet on the order is priced and added.
     * A product already on the order is scrolled to, and the edit dialog opens for it.
     */
    private void addItemFromBarcode() {
        ProductObj product = BarcodeUtilities.addItemFromBarcode(activity, txtScanner, allItems, barcodeItems);
        if (product != null) {
            if (invoiceProductsMap.get(product.getId()) == null) {
                // A non-empty brand list limits scans to those brands, and a product without a
                // brand is then rejected. An empty list allows every brand. Rejected scans return
                // with no message.
                if (branchBrandIds != null && branchBrandIds.size() != 0) {
                    if (product.getBrand() == null) {
                        return;
                    } else {
                        if (branchBrandIds == null || branchBrandIds.size() <= 0 || !branchBrandIds.contains(product.getBrand())) {
                            return;
                        }
                    }
                }
                // The helper builds the priced line for the current currency and price list. A
                // null result leaves the order unchanged.
                ProductObj productObj = SalesOrderHelper.getProductObj(product,priceListMap,currenciesList,currencySelected,isVatEnabled);
                if (productObj!=null) {
                    if (invoiceProductsMap == null) {
                        invoiceProductsMap = new LinkedHashMap<>();
                    }
                    invoiceProductsMap.put(productObj.getId(), productObj);
                    // The list is rebuilt from the map, and initLists reverses it, so the newest
                    // line shows first. Map order A, B, C displays as C, B, A.
                    arrayList = new ArrayList<>();
                    arrayList.addAll(invoiceProductsMap.values());
                    updateMap();
                    initLists();
                }
            } else {
                // The row position is read before the dialog opens. The scroll is posted so it
                // runs after pending layout passes.
                final int product_pos = adapter.getItemPosition(product);
                recycler_view.post(new Runnable() {
                    @Override
                    public void run() {
                        recycler_view.smoothScrollToPosition(product_pos);
                    }
                });
                // The dialog works on the product built by createNewProduct from the stored line.
                // The map changes only when the left button hands back a product; the right button
                // just closes.
                EditItemSaleOrderDialog.dialog(activity, isDefaultLanguage, new EditItemSaleOrderDialog.onButtonDialogClickListener() {
                    @Override
                    public void onLeftButtonClicked(Dialog dialog, ProductObj productObj) {
                        dialog.dismiss();
                        if (invoiceProductsMap == null) {
                            invoiceProductsMap = new LinkedHashMap<>();
                        }
                        // The edited product replaces the line under its id. The adapter gets the
                        // new source list and the single row update, then the totals and the bean
                        // are refreshed.
                        invoiceProductsMap.put(productObj.getId(), productObj);
                        arrayList = new ArrayList<>();
                        arrayList.addAll(invoiceProductsMap.values());
                        adapter.setmOriginalValues(arrayList);
                        adapter.updateItemByPos(product_pos, productObj);
                        setTotalAmount();
                        updateMap();
                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }
                }, ProductObj.createNewProduct(invoiceProductsMap.get(product.getId())), isVatEnabled,canEditSOPrice,currencySelected);
            }
        }
    }

    /**
     * Both the toolbar up arrow and the hardware back key go through back(), so both trigger the
     * unsaved-order prompt.
     */
    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    private void initRecycleView() {
        recycler_view.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        recycler_view.setLayoutManager(llm);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Each call creates a new adapter over arrayList and re-registers the click handlers. The
     * totals are recomputed in every case, including an empty list.
     */
    private void initLists() {
        if (arrayList != null && arrayList.size() > 0) {
            // Reverses the field list in place, so arrayList order is the reverse of the map order
            // after this call.
            Collections.reverse(arrayList);
            // create an Object for Adapter
            adapter = new SaleOrderAdapter(activity, isDefaultLanguage, arrayList, isVatEnabled, canEditSOPrice, currencySelected);
            // set the adapter object to the RecyclerView
            recycler_view.setAdapter(adapter);
            adapter.setOnItemClickListener(new SaleOrderAdapter.OnClickListener() {
                @Override
                public void onDeleteButtonClick(Integer position, ProductObj product) {
                    // Deletion always goes through the confirmation dialog first.
                    confirmationDeleteItem(position, product);
                }

                @Override
                public void onClick(final Integer position, ProductObj product) {
                    // The adapter hands back the changed product. It is stored by id and only its
                    // row is refreshed rather than rebuilding the adapter.
                    if (product != null) {
                        if (invoiceProductsMap == null) {
                            invoiceProductsMap = new LinkedHashMap<>();
                        }
                        invoiceProductsMap.put(product.getId(), product);
                        arrayList = new ArrayList<>();
                        arrayList.addAll(invoiceProductsMap.values());
                        adapter.setmOriginalValues(arrayList);
                        adapter.updateItemByPos(position, product);
                        setTotalAmount();
                        updateMap();
                    }
                }
            });
            txtNoDATA.setVisibility(View.GONE);
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
        setTotalAmount();
    }

    /**
     * The right button (yes) removes the line. The right-center button (no) only closes, and the
     * remaining callbacks do nothing.
     */
    private void confirmationDeleteItem(final Integer position, final ProductObj product) {
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.confDelete) + " " + product.getDisplayName(isDefaultLanguage) + " ?", null, null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
            @Override
            public void onRightCenterButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClicked(Dialog dialog) {
                dialog.dismiss();
                // Removal runs only while an adapter exists. The map entry is dropped by product
                // id, while the row is removed by the adapter position given by the click.
                if (adapter != null) {
                    if (invoiceProductsMap == null) {
                        invoiceProductsMap = new LinkedHashMap<>();
                    }
                    invoiceProductsMap.remove(product.getId());
                    arrayList = new ArrayList<>();
                    arrayList.addAll(invoiceProductsMap.values());
                    adapter.setmOriginalValues(arrayList);
                    adapter.deleteItemByPos(position);
                    // The empty-state text comes back once the last line is deleted.
                    if (arrayList != null && arrayList.size() > 0) {
                        txtNoDATA.setVisibility(View.GONE);
                    } else {
                        txtNoDATA.setVisibility(View.VISIBLE);
                    }
                    setTotalAmount();
                    updateMap();
                }
            }

            @Override
            public void onCenterButtonClicked(Dialog dialog) {
            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) {
            }

            @Override
            public void onLeftButtonClicked(Dialog dialog) {
            }
        }, false);
    }

    /**
     * Runs on every onResume after initUI, so the click listeners set here replace earlier ones on
     * the same views.
     */
    private void initUX() {
        if (hasIsDelivered) {
            // isDelivered is non-null here because getData defaults it to false.
            chkBDelivered.setChecked(isDelivered);
            chkBDelivered.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is flipped rather than read from the checkbox, and the new value
                    // is written straight onto the bean so a pause keeps it.
                    isDelivered= ! isDelivered;
                    saleOrderBean.setIsDelivered(isDelivered);
                }
            });
        }

        if (hasDiscountSO) {
            // The watcher created here is attached after the text is filled, so this fill is not
            // handled by it.
            txtDiscount.setText(String.valueOf(discountPercentage));
            txtDiscount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Unparsable text, including an empty field, counts as zero. A value up to 100
                    // is stored on the bean and the discount total is recalculated.
                    BigDecimal discount = BigDecimalHelper.GetNumber(s.toString().trim());
                    if (discount == null) {
                        discount = BigDecimal.ZERO;
                    }
                    // Values above 100 are rejected: the field is reset to the bean's stored
                    // percentage and the caret moved to the end. Typing 150 over a stored 15 shows
                    // 15 again. Values below zero pass here and are stopped by the range check in
                    // submitData.
                    if (discount.compareTo(new BigDecimal(100)) <= 0) {
                        discountPercentage = discount ;
                        saleOrderBean.setDiscountPercentage(discountPercentage);
                        setDiscountTotal();
                    } else {
                        txtDiscount.setText(String.valueOf(saleOrderBean.getDiscountPercentage()));
                        txtDiscount.setSelection(txtDiscount.getText().length());
                    }
                }
            });
        }

        addItem_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving the draft to the bean first lets the add-item screen, and this screen's
                // next onResume, see the current lines.
                updateMap();
                Intent sale_order_intent = new Intent(activity, AddItemActivity.class);
                sale_order_intent.putExtra(SalesOrderHelper.new_SO, true);
                sale_order_intent.putExtra(SalesOrderHelper.edit_SO, false);
                startActivity(sale_order_intent);
            }
        });

        addSN_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The serial-number screen is opened with the draft saved to the bean first;
                // edit_SO false marks it as a new order.
                updateMap();
                Intent sale_order_intent = new Intent(activity, AddSerialNumbersActivity.class);
                sale_order_intent.putExtra(SalesOrderHelper.edit_SO, false);
                startActivity(sale_order_intent);
            }
        });

        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitData();
            }
        });
    }

    /**
     * Checks that the order has lines and the discount is in range, validates each line, builds
     * the SaleOrder, stores it in history and the employee record, then opens the print screen.
     */
    private void submitData() {
        if (invoiceProductsMap != null && invoiceProductsMap.size() > 0) {
            // The discount must lie between 0 and 100 inclusive; otherwise the AdjustDiscount
            // message is shown and nothing is saved.
            if(discountPercentage != null && discountPercentage.compareTo(BigDecimal.ZERO)>=0 && discountPercentage.compareTo(new BigDecimal(100))<=0) {
                // Called from the UI thread, runOnUiThread runs this at once, so progressDialog is
                // set before the checks below can dismiss it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog = ProgressDialogView.showUncancelled(activity.getResources().getString(R.string.SavingSaleOrder), activity);
                    }
                });
                Long dateInMillis = DateTimeHelper.getCurrentDateInMillis();
                // The sequence is raised before the lines are checked. The order number joins the
                // SO key, the employee number and the formatted sequence.
                saleOrderSequence++;
                employeeBean.setSaleOrderSequence(saleOrderSequence);
                String order_no = DatabaseData.SO.getKey() + employeeNumber + EmployeeBean.generateSequence(saleOrderSequence);
                // Falls back to the currency held as the spinner tag when no selection was loaded.
                if (currencySelected == null) {
                    currencySelected = (CurrenciesObj) currency_spinner.getTag();
                }
                boolean hasPriceError = false;
                String pName = "";
                boolean hasZeroError = false;
                ArrayList<ProductObj> productsArray = new ArrayList<>(invoiceProductsMap.values());
                ArrayList<SaleOrderItem> productsItemArray = new ArrayList<>();
                Map<Long, SaleOrderItem> productMap = new LinkedHashMap<>();
                // A missing price or a quantity of zero or less sets a flag. The flag is acted on
                // when the next line is visited, which shows the toast and stops. With lines A
                // (valid), B (quantity 0) and C, B sets hasZeroError and the return happens on C.
                // Valid lines become SaleOrderItems rounded to the currency's decimal places.
                for (ProductObj obj : productsArray) {
                    if (!hasPriceError) {
                        if (!hasZeroError) {
                            if (obj.getEdit_price() == null) {
                                hasPriceError = true;
                                pName = obj.getDisplayName(isDefaultLanguage);
                            } else {
                                if (obj.getProduct_qty() == null || obj.getProduct_qty().compareTo(BigDecimal.ZERO) <= 0) {
                                    hasZeroError = true;
                                } else {
                                    SaleOrderItem productItem = SaleOrderItem.getSaleOrderItem(obj, currencySelected.getDecimalPoints());
                                    productsItemArray.add(productItem);
                                    productMap.put(obj.getId(), productItem);
                                }
                            }
                        } else {
                            ProgressDialogView.dismiss(progressDialog);
                            Toast.makeText(activity, activity.getResources().getString(R.string.ZeroQty), Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else {
                        ProgressDialogView.dismiss(progressDialog);
                        Toast.makeText(activity, activity.getResources().getString(R.string.NullPrice) + " " + pName, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // an error found on the last product must also stop the submit
                if (hasPriceError) {
                    ProgressDialogView.dismiss(progressDialog);
                    Toast.makeText(activity, activity.getResources().getString(R.string.NullPrice) + " " + pName, Toast.LENGTH_LONG).show();
                    return;
                }
                if (hasZeroError) {
                    ProgressDialogView.dismiss(progressDialog);
                    Toast.makeText(activity, activity.getResources().getString(R.string.ZeroQty), Toast.LENGTH_LONG).show();
                    return;
                }
                // With VAT on, the total goes in the third argument of getSaleOrder and the fourth
                // is null; without VAT the two swap.
                if (isVatEnabled != null && isVatEnabled) {

                    saleOrder = SaleOrder.getSaleOrder(dateInMillis, order_no, totalEditAmount, null,
                            discountPercentage ,totalDiscountAmount ,currencySelected.getCurrencyGroup(),currencySelected.getCurrentRate(),currencySelected,
                            invoiceProductsMap,productsItemArray, productMap, serialNumberList);
                } else {
                    saleOrder = SaleOrder.getSaleOrder(dateInMillis, order_no, null, totalEditAmount,
                            discountPercentage ,totalDiscountAmount ,currencySelected.getCurrencyGroup(),currencySelected.getCurrentRate(),currencySelected,
                            invoiceProductsMap,productsItemArray, productMap, serialNumberList);
                }
                // The new order carries the delivered flag and joins the history list before the
                // employee record, with its raised sequence, is written to DataModel and
                // NoSqlManager.
                saleOrder.setIsDelivered(isDelivered);
                hSaleOrder.add(saleOrder);
                DataModel.getInstance().setEmployeeBean(employeeBean);
                NoSqlManager.putObject(activity, DatabaseData.employee.getKey(), employeeBean.toJSON());

                // The local lines are emptied once the order is stored; goPrintOut then closes the
                // screen.
                invoiceProductsMap = new LinkedHashMap<>();
                arrayList = new ArrayList<>();

                goPrintOut();
            }else {
                Toast.makeText(activity, activity.getResources().getString(R.string.AdjustDiscount), Toast.LENGTH_LONG).show();
            }
        }else {
            Toast.makeText(activity, activity.getResources().getString(R.string.SelectProduct), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The helper sums quantity, net, tax and the edited total over invoiceProductsMap in the
     * selected currency. Quantity is also formatted with the currency's decimal places.
     */
    private void setTotalAmount() {
        SaleOrderHelperBean helper = SalesOrderHelper.getEditNetTaxTQtyAmount(currencySelected,invoiceProductsMap);
        String sumQty = CurrencyHelper.setDecimalFormat(helper.getSum(), currency_decimal);
        txtTotalQtyNbr.setText(sumQty);
        BigDecimal totalNetAmount = helper.getTotalNetAmount();
        BigDecimal totalTaxAmount = helper.getTotalTaxAmount();
        totalEditAmount= helper.getTotalEditAmount();
        String sTotalAmount = CurrencyHelper.setDecimalFormat(totalEditAmount,currency_decimal);
        txtTotalAmountNbr.setText(sTotalAmount);
        Log.d("totalNetAmount","totalNetAmount :"+totalNetAmount);
        Log.d("totalTaxAmount","totalTaxAmount :"+totalTaxAmount);
        Log.d("totalEditAmount","totalEditAmount :"+totalEditAmount);

        // The discounted total depends on totalEditAmount, so it is recalculated after every total
        // change.
        if(hasDiscountSO) {
            setDiscountTotal();
        }
    }

    /**
     * Subtracts the percentage share of the total, rounded half up to the currency's decimals. A
     * total of 200.00 at 15 percent with 2 decimals gives 200 × 15 / 100 = 30.00 and shows 170.00.
     * A discount of zero, or a missing total, shows 0.
     */
    private void setDiscountTotal(){
        if(hasDiscountSO) {
            if (totalEditAmount != null && discountPercentage !=null && discountPercentage.compareTo(BigDecimal.ZERO) > 0 && discountPercentage.compareTo(new BigDecimal(100)) <= 0) {
                totalDiscountAmount = totalEditAmount.subtract(totalEditAmount.multiply(discountPercentage).divide(new BigDecimal(100), currency_decimal, BigDecimal.ROUND_HALF_UP));
            } else {
                totalDiscountAmount = BigDecimal.ZERO;
            }
            txtDiscountAmountNbr.setText(CurrencyHelper.setDecimalFormat(totalDiscountAmount, currency_decimal));
            Log.d("totalDiscountAmount", "totalDiscountAmount :" + totalDiscountAmount);
        }
    }

    /**
     * The order matters. getData fills the flags and lists, initUI binds views that depend on
     * them, initLists needs the recycler from initUI, and initUX needs both the views and the
     * flags.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
        initUI();
        initLists();
        initUX();
    }

    /**
     * Reloads everything from DataModel and the bean, then replaces each missing value with an
     * empty default so later code can use the fields without null checks.
     */
    private void getData() {
        saleOrderBean = DataModel.getInstance().getCurrentSaleOrder(activity);
        allItems = new LinkedHashMap<>();
        if (DataModel.getInstance().getProducts(activity) != null) {
            // Later putAll calls win on a shared id, so an id in others overrides competitors,
            // which override products.
            allItems.putAll(DataModel.getInstance().getProducts(activity));
        }
        if (DataModel.getInstance().getCompetitors(activity) != null) {
            allItems.putAll(DataModel.getInstance().getCompetitors(activity));
        }
        if (DataModel.getInstance().getOthers(activity) != null) {
            allItems.putAll(DataModel.getInstance().getOthers(activity));
        }
        barcodeItems = DataModel.getInstance().getBarcodeItems(activity);

        employeeBean = DataModel.getInstance().getEmployeeBean(activity);
        if (employeeBean != null) {
            saleOrderSequence = employeeBean.getSaleOrderSequence();
            employeeNumber = employeeBean.getEmployeeNumber();
        }
        if (saleOrderBean != null) {
            hasSN = saleOrderBean.isHasSN();
            canEditSOPrice = saleOrderBean.isCanEditSOPrice();
            hasIsDelivered = saleOrderBean.isHasIsDelivered();
            // Delivery and discount values are read only when their feature is on; otherwise the
            // defaults below apply.
            if(hasIsDelivered){
                isDelivered =  saleOrderBean.getIsDelivered();
            }
            hasDiscountSO = saleOrderBean.isCanDiscountSO();
            if(hasDiscountSO){
                discountPercentage = saleOrderBean.getDiscountPercentage();
            }
            isVatEnabled = saleOrderBean.getIsVatEnabled();
            hSaleOrder = saleOrderBean.getSaleOrders();
            currenciesList = saleOrderBean.getCurrenciesList();
            currencySelected = saleOrderBean.getCurrencySelected();
            if (currenciesList != null) {
                // With no saved currency, the default-flagged one is chosen and saved back to the
                // bean. If none is flagged, the selection stays null and decimals become 0.
                if (currencySelected == null) {
                    currency_decimal = 0;
                    for (int i = 0; i < currenciesList.size(); i++) {
                        if (currenciesList.get(i).isDefault) {
                            currencySelected = currenciesList.get(i);
                            currency_decimal = currenciesList.get(i).getDecimalPoints();
                            break;
                        }
                    }
                    saleOrderBean.setCurrencySelected(currencySelected);
                } else {
                    currency_decimal = currencySelected.getDecimalPoints();
                }
            }
            priceListMap = saleOrderBean.getProductsPriceMap();
            serialNumberList = saleOrderBean.getSerialNumberList();
            branchBrandIds = saleOrderBean.getBranchBrandIds();

            // Rebuilds the order lines from the bean's product map, so edits made on other screens
            // show up on resume.
            updateItems();
        }

        if (allItems == null) {
            allItems = new LinkedHashMap<>();
        }
        if (barcodeItems == null) {
            barcodeItems = new LinkedHashMap<>();
        }
        // Without an employee record the sequence starts at 0 and the employee number is "0", and
        // the next order number is built from those.
        if (saleOrderSequence == null) {
            saleOrderSequence = 0L;
        }
        if (employeeNumber == null) {
            employeeNumber = "0";
        }
        if(isDelivered == null){
            isDelivered = false;
        }
        if(discountPercentage == null){
            discountPercentage = BigDecimal.ZERO;
        }
        if (hSaleOrder == null) {
            hSaleOrder = new ArrayList<>();
        }
        if (currenciesList == null) {
            currenciesList = new ArrayList<>();
        }
        if (priceListMap == null) {
            priceListMap = new LinkedHashMap<>();
        }
        if (serialNumberList == null) {
            serialNumberList = new ArrayList<>();
        }
        if (branchBrandIds == null) {
            branchBrandIds = new ArrayList<>();
        }
    }

    /**
     * Each stored line passes through createNewProduct before it fills both arrayList and
     * invoiceProductsMap, keyed by the product's own id. With no bean or no stored map, both stay
     * empty.
     */
    private void updateItems() {
        arrayList = new ArrayList<>();
        invoiceProductsMap = new LinkedHashMap<>();
        if (saleOrderBean != null) {
            LinkedHashMap<Long, ProductObj> productMap = saleOrderBean.getProductMap();
            if (productMap != null) {
                for (Map.Entry<Long, ProductObj> itemProduct : productMap.entrySet()) {
                    ProductObj product = ProductObj.createNewProduct(itemProduct.getValue());
                    arrayList.add(product);
                    invoiceProductsMap.put(product.getId(), product);
                }
            }

        }
    }

    /**
     * Writes the history back to the bean and rebuilds the lookup by order number; a repeated
     * number keeps the last order. It then marks the new order for printing and closes this
     * screen.
     */
    private void goPrintOut() {
        saleOrderBean.setSaleOrders(hSaleOrder);
        saleOrderBean.setSaleOrdersMap(new LinkedHashMap<>());
        for (SaleOrder obj : hSaleOrder) {
            saleOrderBean.getSaleOrdersMap().put(obj.getNumber(), obj);
        }

        saleOrderBean.setPrintSaleOrder(saleOrder);

        Intent intent = new Intent(activity, PrintOutActivity.class);
        intent.putExtra(PrintOutActivity.EXTRA, PrintOutActivity.SALE_ORDER);
        startActivity(intent);
        finishActivity();
    }

    /**
     * Hands the current lines and currency to the bean. Every path that opens another screen calls
     * this first, and onPause then persists the bean.
     */
    private void updateMap() {
        if (saleOrderBean != null) {
            saleOrderBean.setProductMap(invoiceProductsMap);
            saleOrderBean.setCurrencySelected(currencySelected);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.general_menu, menu);

        // History and catalogue save the draft first, the same as the add-item buttons, so
        // returning through onResume keeps the lines.
        MenuItem action_history = menu.findItem(R.id.action_history);
        action_history.setVisible(true);
        action_history.setOnMenuItemClickListener(
                item -> {
                    updateMap();
                    startActivity(new Intent(activity, SOHistoryActivity.class));
                    return false;
                }
        );

        MenuItem action_catalogue = menu.findItem(R.id.action_catalogue);
        action_catalogue.setVisible(true);
        action_catalogue.setOnMenuItemClickListener(
                item -> {
                    updateMap();
                    final Intent itemActivity = new Intent(activity, CatalogueActivity.class);
                    itemActivity.putExtra("action", "PRODUCT_INTENT");
                    itemActivity.putExtra("canSelectItems", true);
                    itemActivity.putExtra(SalesOrderHelper.edit_SO, false);
                    startActivity(itemActivity);
                    return false;
                }
        );
        MenuItem action_search = menu.findItem(R.id.action_search);
        action_search.setVisible(true);
        final SearchView searchView = (SearchView) action_search.getActionView();
        final EditText searchEditText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        // Filtering runs only on the keyboard's search action and only once an adapter exists.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String query = searchEditText.getText().toString().trim();
                    if (adapter != null) {
                        AppHelper.hideKeyboard(activity, searchEditText);
                        adapter.filter(query);
                    }
                }
                return false;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the query restores the full list through filter(""); typing alone does
                // not filter.
                if (newText.isEmpty() && adapter != null) {
                    adapter.filter(newText);
                }
                return false;
            }
        });
        return true;
    }

    /**
     * Only the back key is handled; every other key returns false without reaching the superclass
     * handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("TAG", "" + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                back();
                return true;
        }
        return false;
    }

    private void back() {
        // The prompt appears when the order has lines or serial numbers; an empty order closes at
        // once.
        if ((invoiceProductsMap != null && invoiceProductsMap.size() > 0) || (serialNumberList != null && serialNumberList.size() > 0)) {
            confirmationSavingData(activity.getResources().getString(R.string.SaleOrderNotSaved) + "\n" +
                    activity.getResources().getString(R.string.so_wantSave));
            return;
        } else {
            finishActivity();
        }
    }

    /**
     * Cancel (center) only closes. No (right center) discards the draft and closes. Yes (right)
     * runs submitData, which leaves the screen open if validation fails.
     */
    private void confirmationSavingData(String msg) {
        CustomDialog.dialog(activity, msg,
                null, null, R.string.cancel, R.string.no, R.string.yes,

                new CustomDialog.onThreeButtonsDialogClickListener() {

                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        finishActivity();
                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        submitData();
                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {
                    }

                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {
                    }
                }, true);
    }


    /**
     * Clears the draft fields on the bean so the next new order starts empty; the submitted
     * history is left in place. onPause then saves the cleared bean.
     */
    private void finishActivity() {
        if (saleOrderBean != null) {
            saleOrderBean.setProductMap(null);
            saleOrderBean.setIsDelivered(null);
            saleOrderBean.setDiscountPercentage(null);
            saleOrderBean.setCurrencySelected(null);
            saleOrderBean.setSerialNumberList(null);
            saleOrderBean.setCurrentSaleOrder(null);
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The bean is persisted on every pause, so the draft survives leaving the screen.
        updateData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        updateData();
    }

    private void updateData() {
        // Passes the bean to UpdateData for saving; onDestroy calls this too, after the pause
        // save.
        UpdateData.updateSaleOrderVisitBean(saleOrderBean);
    }

}
