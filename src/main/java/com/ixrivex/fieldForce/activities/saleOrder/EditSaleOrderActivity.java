/*
 * Edits one existing sale order kept in a shared visit bean. Each onResume reloads the bean,
 * product catalogues, currencies and feature flags from DataModel, then copies the order's
 * products into a working map and list and rebuilds the screen and its handlers. Barcode scans,
 * the item dialog, deletes, currency changes and the discount field all change that working set
 * and refresh the totals. They then write it back through updateMap, so the add-item,
 * serial-number and catalogue screens opened from here see the current state. Saving checks prices
 * and quantities, builds a new SaleOrder, replaces the stored order with the same number and opens
 * the print screen; deleting removes the stored order. The bean is persisted on pause and on
 * destroy.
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.catalogue.CatalogueActivity;
import com.ixrivex.fieldForce.activities.print.PrintOutActivity;
import com.ixrivex.fieldForce.adapters.saleOrder.SaleOrderAdapter;
import com.ixrivex.fieldForce.adapters.spinner.CurrencyTypeSpinnerAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds all editing state in fields, because initUI, initLists and initUX run again on every
 * resume and the listeners they install read and write these fields rather than local copies.
 */
public class EditSaleOrderActivity extends AppCompatActivity {

    /**
     * The activity itself, kept as the Context that anonymous listeners and dialogs use.
     */
    private Activity activity;

    /**
     * Shared bean taken from DataModel in getData. It supplies the order being edited and the
     * feature flags, and it receives the working state from updateMap and finishActivity. When it
     * is null, the fields keep the defaults set at the end of getData.
     */
    private StoreVisitBeanSaleOrder saleOrderBean;
    private Toolbar toolbar;
    private TextView txtNoDATA, txtTotalAmountNbr, txtTotalQtyNbr;

    private EditText txtDiscount, txtScanner;
    private TextView txtDiscountAmountNbr;

    private Button addItem_button,  addSN_button, delete_button, update_button;
    private CheckBox chkBDelivered;
    private Spinner currency_spinner;
    private RecyclerView recycler_view;

    private ProgressDialog progressDialog;
    private Boolean isDefaultLanguage;

    /**
     * Feature flags copied from the bean only when a current order exists. They decide which
     * optional views initUI binds and shows. initLists and initUX check the same flags before
     * touching chkBDelivered or txtDiscount, which stay unbound when their flag is false.
     */
    private boolean hasSN = false;
    private boolean canEditSOPrice = false;
    private boolean hasIsDelivered = false;
    private boolean hasDiscountSO = false;
    private SaleOrderAdapter adapter;

    /**
     * Every selectable product keyed by id, built from products, then competitors, then others; a
     * later source overwrites an earlier one with the same id.
     */
    private Map<Long, ProductObj> allItems;
    /**
     * Maps a barcode string to a product id; used together with allItems for scanner lookups.
     */
    private Map<String, Long> barcodeItems;
    /**
     * Two views of the same working set: the list feeds the adapter and the map keyed by product
     * id keeps insertion order. After each edit the list is rebuilt from the map so the two stay
     * in step.
     */
    private List<ProductObj> arrayList;
    private LinkedHashMap<Long, ProductObj> invoiceProductsMap;
    private Boolean isDelivered;
    /**
     * Discount percent for the whole order. The text watcher only accepts values up to 100, and
     * submitData requires 0 to 100 inclusive.
     */
    private BigDecimal discountPercentage = BigDecimal.ZERO;
    /**
     * totalEditAmount is set by setTotalAmount from the working map. totalDiscountAmount is the
     * total after the discount, not the discount itself (see setDiscountTotal).
     */
    private BigDecimal totalDiscountAmount, totalEditAmount;
    /**
     * The bean's list of stored sale orders; submitData and ConfDeleteSaleOrder find an entry in
     * it by order number.
     */
    private List<SaleOrder> hSaleOrder;
    private List<CurrenciesObj> currenciesList;
    private Boolean isVatEnabled;
    /**
     * currentSaleOrder is the stored order being edited, read from the bean; saleOrder is the new
     * object submitData builds to replace it.
     */
    private SaleOrder saleOrder, currentSaleOrder;
    private CurrenciesObj currencySelected = null;
    private Map<Long, PriceObj> priceListMap;
    /**
     * Decimal places of the selected currency, used for rounding the discount and for formatting
     * both the amounts and the total quantity.
     */
    private int currency_decimal;
    private ArrayList<String> serialNumberList;
    private List<Long> branchBrandIds;
    /**
     * Read from the intent in getData's companion getExtras; when true, the menu's add-new item is
     * never shown.
     */
    private boolean hideAddNewSaleOrder;

    /**
     * Only sets the layout. Data loading and view wiring happen in onResume, so they run again
     * each time this screen returns from the add-item, serial-number or catalogue screens.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        AppHelper.displayScreen(activity);
        AppHelper.hideSoftKeyboard(this.activity);
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);
        setContentView(R.layout.activity_sale_order_edit);
    }

    /**
     * Binds views and sets their state from fields, so getData must have run first; it reads
     * currentSaleOrder, currenciesList, currencySelected and the feature flags.
     */
    private void initUI() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        initToolbar();
        TextView title = (TextView) toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        String titleStr = activity.getResources().getString(R.string.SaleOrder);
        // Falls back to the generic sale order label when there is no current order.
        if (currentSaleOrder != null)
            titleStr = currentSaleOrder.getNumber();
        title.setText(titleStr);

        txtNoDATA = (TextView) findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        txtScanner = (EditText) findViewById(R.id.txtScanner);

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        initRecycleView();

        currency_spinner = (Spinner) findViewById(R.id.currency_spinner);


        // The spinner is only filled and wired when currencies exist. Otherwise currencySelected
        // stays whatever getData chose, possibly null.
        if (currenciesList != null && currenciesList.size() > 0) {

            CurrencyTypeSpinnerAdapter adapter = new CurrencyTypeSpinnerAdapter(activity, currenciesList, isDefaultLanguage);
            currency_spinner.setAdapter(adapter);
            // Selects the entry whose currency group matches the currency getData picked, or else
            // the first default one. The tag keeps the chosen object so submitData can read it
            // back when currencySelected is null.
            if (currencySelected != null) {
                for (int i = 0; i < currenciesList.size(); i++) {
                    if (currencySelected.getCurrencyGroup().equals(currenciesList.get(i).getCurrencyGroup())) {
                        currency_spinner.setSelection(i);
                        currency_spinner.setTag(currenciesList.get(i));
                        break;
                    }
                }
            } else {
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
                    // Copies the previous currency before it is overwritten, so changeCurrency can
                    // see both the old and the new one. If cloning fails, the old value stays
                    // null, the same as when nothing was selected before.
                    CurrenciesObj oldCurrenciesObj = null;
                    try {
                        oldCurrenciesObj = currencySelected != null ? (CurrenciesObj) currencySelected.clone() : null;
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                    currencySelected = currenciesList.get(position);
                    currency_decimal = currencySelected.getDecimalPoints();
                    currency_spinner.setTag(currencySelected);
                    // After the helper processes the working map for the new currency, the list is
                    // rebuilt from the map, the bean is updated, and initLists makes a fresh
                    // adapter and recomputes the totals.
                    SalesOrderHelper.changeCurrency(invoiceProductsMap, priceListMap, currenciesList, currencySelected, oldCurrenciesObj, isVatEnabled);
                    arrayList = new ArrayList<>();
                    arrayList.addAll(invoiceProductsMap.values());
                    updateMap(); // update main objects with new values
                    initLists();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        TextView txtTotalAmount = (TextView) findViewById(R.id.txtTotalAmount);
        txtTotalAmount.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtTotalAmountNbr = (TextView) findViewById(R.id.txtTotalAmountNbr);
        txtTotalAmountNbr.setTypeface(AppHelper.getTypefaceMediumLTR(activity));

        TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
        txtTotalQty.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtTotalQtyNbr = (TextView) findViewById(R.id.txtTotalQtyNbr);
        txtTotalQtyNbr.setTypeface(AppHelper.getTypefaceMediumLTR(activity));

        addItem_button = (Button) findViewById(R.id.addItem_button);
        addItem_button.setTypeface(AppHelper.getTypefaceMedium(activity));

        addSN_button = (Button) findViewById(R.id.addSN_button);
        addSN_button.setTypeface(AppHelper.getTypefaceMedium(activity));
        // The serial-number button is only visible when the bean reports serial numbers are
        // enabled.
        if (hasSN)
            addSN_button.setVisibility(View.VISIBLE);
        else
            addSN_button.setVisibility(View.GONE);

        final TextView scan_button = (TextView) findViewById(R.id.scan_button);
        scan_button.setTypeface(AppHelper.getTypefaceMedium(activity));

        // Hides the soft keyboard for the scanner field, then enables and focuses it so the next
        // scanned input goes into that field.
        scan_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.hideKeyboard(activity, txtScanner);
                txtScanner.setEnabled(true);
                txtScanner.requestFocus();
            }
        });

        // Changes the scan button colour to show whether the scanner field currently has focus.
        txtScanner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    scan_button.setBackgroundColor(activity.getResources().getColor(R.color.circle_page_indicator));
                } else {
                    scan_button.setBackgroundColor(activity.getResources().getColor(R.color.colorAccent));
                }
            }
        });

        txtScanner.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is the action id sent for a plain enter key, which ends a scan.
                // Returning true consumes every editor action on this field, including ones that
                // trigger no lookup.
                if (actionId == EditorInfo.IME_NULL) {
                    addItemFromBarcode();
                }
                return true;
            }
        });

        delete_button = (Button) findViewById(R.id.delete_button);
        delete_button.setTypeface(AppHelper.getTypefaceMedium(activity));

        update_button = (Button) findViewById(R.id.update_button);
        update_button.setTypeface(AppHelper.getTypefaceMedium(activity));

        LinearLayout linearDelivered = (LinearLayout) findViewById(R.id.linearDelivered);
        // The checkbox is looked up only when the delivered option is enabled; its checked state
        // is set later in initLists.
        if (hasIsDelivered) {
            chkBDelivered = (CheckBox) findViewById(R.id.chkBDelivered);
            chkBDelivered.setTypeface(AppHelper.getTypefaceMedium(activity));

            linearDelivered.setVisibility(View.VISIBLE);
        } else {
            linearDelivered.setVisibility(View.GONE);
        }

        LinearLayout linearDiscount = (LinearLayout) findViewById(R.id.linearDiscount);
        // The discount views are bound only when discounts are enabled. A zero discount leaves the
        // input empty instead of showing 0.
        if (hasDiscountSO) {
            TextView lblDiscount = (TextView) findViewById(R.id.lblDiscount);
            lblDiscount.setTypeface(AppHelper.getTypefaceMedium(activity));

            txtDiscount = (EditText) findViewById(R.id.txtDiscount);
            txtDiscount.setTypeface(AppHelper.getTypefaceMedium(activity));

            txtDiscountAmountNbr = (TextView) findViewById(R.id.txtDiscountAmountNbr);
            txtDiscountAmountNbr.setTypeface(AppHelper.getTypefaceMedium(activity));

            if (discountPercentage.compareTo(BigDecimal.ZERO) > 0) {
                txtDiscount.setText(String.valueOf(discountPercentage));
            }

            // On the first pass totalEditAmount may still be null, giving a zero result here.
            // initLists then calls setTotalAmount, which recomputes it.
            setDiscountTotal();

            linearDiscount.setVisibility(View.VISIBLE);
        } else {
            linearDiscount.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves the scanned text to a product through BarcodeUtilities. A product not yet in the
     * order is priced and appended. One already present opens the edit dialog for its existing
     * line instead of adding a duplicate.
     */
    private void addItemFromBarcode() {

        final ProductObj product = BarcodeUtilities.addItemFromBarcode(activity, txtScanner, allItems, barcodeItems);

        if (product != null) {

            if (invoiceProductsMap.get(product.getId()) == null) {
                // Products with no brand, or with a brand outside the branch's brand ids, are
                // ignored without any message.
                if (product.getBrand() != null && branchBrandIds.contains(product.getBrand())) {

                    // The helper builds the priced line for the selected currency and VAT setting.
                    // A null result means nothing is added.
                    ProductObj prodObj = SalesOrderHelper.getProductObj(product, priceListMap, currenciesList, currencySelected, isVatEnabled);
                    if (prodObj != null) {
                        if (invoiceProductsMap == null) {
                            invoiceProductsMap = new LinkedHashMap<>();
                        }
                        invoiceProductsMap.put(prodObj.getId(), prodObj);
                        if (arrayList == null) {
                            arrayList = new ArrayList<>();
                        }
                        arrayList.add(prodObj);

                        updateMap(); // update main objects with new values

                        // Rebuilds the whole adapter and totals, because the list just grew by one
                        // row.
                        initLists();
                    }
                }
            } else {

                // Looks up the row's position for the product. The scroll is posted so it runs
                // after any pending layout of the recycler view.
                final int product_pos = adapter.getItemPosition(product);
                // get the product pos and scroll to it's pos
                recycler_view.post(new Runnable() {
                    @Override
                    public void run() {
                        recycler_view.smoothScrollToPosition(product_pos);
                    }
                });

                // The dialog gets a product made by createNewProduct from the stored line. Its
                // result replaces the map entry only on the left button; the right button just
                // closes it.
                EditItemSaleOrderDialog.dialog(activity, isDefaultLanguage, new EditItemSaleOrderDialog.onButtonDialogClickListener() {
                    @Override
                    public void onLeftButtonClicked(Dialog dialog, ProductObj product) {
                        dialog.dismiss();
                        if (invoiceProductsMap == null) {
                            invoiceProductsMap = new LinkedHashMap<>();
                        }
                        invoiceProductsMap.put(product.getId(), product);

                        arrayList = new ArrayList<>();
                        arrayList.addAll(invoiceProductsMap.values());

                        // Gives the adapter the new list as its unfiltered source so later
                        // searches include the edit, then refreshes only the edited row instead of
                        // rebuilding the adapter.
                        adapter.setmOriginalValues(arrayList);
                        adapter.updateItemByPos(product_pos, product);

                        setTotalAmount();
                        updateMap(); // update main objects with new values
                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }
                },
                        ProductObj.createNewProduct(invoiceProductsMap.get(product.getId())),
                        isVatEnabled,
                        canEditSOPrice,
                        currencySelected);
            }
        }
    }

    /**
     * Sends the toolbar's up arrow to back(), so it asks about saving exactly like the hardware
     * back key.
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

    /**
     * Uses a vertical linear layout with the default item animations.
     */
    private void initRecycleView() {
        recycler_view.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Creates a new adapter from arrayList whenever the list has rows and shows the empty label
     * otherwise. It always ends by recomputing the totals.
     */
    private void initLists() {
        if (arrayList != null && arrayList.size() > 0) {
            adapter = new SaleOrderAdapter(activity, isDefaultLanguage, arrayList, isVatEnabled, canEditSOPrice, currencySelected);
            recycler_view.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            adapter.setOnItemClickListener(new SaleOrderAdapter.OnClickListener() {
                @Override
                public void onDeleteButtonClick(Integer position, ProductObj product) {
                    confirmationDeleteItem(position, product);
                }

                // The adapter passes back the edited product; it replaces the map entry with the
                // same id, so the map's order is kept.
                @Override
                public void onClick(Integer position, ProductObj product) {
                    if (invoiceProductsMap == null) {
                        invoiceProductsMap = new LinkedHashMap<>();
                    }
                    invoiceProductsMap.put(product.getId(), product);
                    arrayList = new ArrayList<>();
                    arrayList.addAll(invoiceProductsMap.values());
                    adapter.setmOriginalValues(arrayList);
                    adapter.updateItemByPos(position, product);

                    setTotalAmount();
                    updateMap(); // update main objects with new values
                }
            });

            txtNoDATA.setVisibility(View.GONE);
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }

        // isDelivered is never null here, because getData defaults it to false.
        if (hasIsDelivered) {
            chkBDelivered.setChecked(isDelivered);
        }

        setTotalAmount();
    }

    /**
     * Asks before removing one line. The right button performs the delete; the right-center button
     * only closes the dialog.
     */
    private void confirmationDeleteItem(final Integer position, final ProductObj product) {
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.confDelete) + " " + product.getDisplayName(isDefaultLanguage) + " ?",
                null, null, null, R.string.no, R.string.yes,
                new CustomDialog.onThreeButtonsDialogClickListener() {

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
                        // Deletion runs only when an adapter exists. The product is removed from
                        // the map by id, while the adapter row is removed by the position the
                        // adapter reported.
                        if (adapter != null) {
                            if (invoiceProductsMap == null) {
                                invoiceProductsMap = new LinkedHashMap<>();
                            }
                            invoiceProductsMap.remove(product.getId());
                            arrayList = new ArrayList<>();
                            arrayList.addAll(invoiceProductsMap.values());
                            adapter.setmOriginalValues(arrayList);
                            adapter.deleteItemByPos(position);

                            // After the delete, the empty label follows whether any rows remain,
                            // and totals and the bean are refreshed.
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
                    public void onLeftCenterButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {

                    }
                }, false);

    }

    /**
     * Installs the action handlers. It runs after initUI on every resume, so optional handlers are
     * guarded by the same flags that decided whether their views were bound.
     */
    private void initUX() {

        if (hasIsDelivered) {
            chkBDelivered.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the stored flag instead of reading the checkbox, relying on initLists
                    // having set the checkbox from the same value.
                    isDelivered = !isDelivered;
                    currentSaleOrder.setIsDelivered(isDelivered);
                }
            });
        }

        if (hasDiscountSO) {
            txtDiscount.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty or unparsable text counts as 0. Negative values pass this check and
                    // are rejected later by submitData's range test.
                    BigDecimal discountTemp = BigDecimalHelper.GetNumber(s.toString().trim());
                    if (discountTemp == null) {
                        discountTemp = BigDecimal.ZERO;
                    }

                    // Values up to 100 are applied at once. For example, typing 150 puts the
                    // bean's stored discount back into the field and moves the cursor to its end,
                    // which runs this watcher again with that value.
                    if (discountTemp.compareTo(new BigDecimal(100)) <= 0) {
                        discountPercentage = discountTemp;
                        currentSaleOrder.setDiscountPercentage(discountPercentage);
                        setDiscountTotal();
                    } else {
                        txtDiscount.setText(String.valueOf(saleOrderBean.getDiscountPercentage()));
                        txtDiscount.setSelection(txtDiscount.getText().length());
                    }
                }
            });
        }

        // Writes the working set to the bean before opening the add-item screen in edit mode, so
        // that screen starts from the current lines.
        addItem_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // update main objects with new values
                updateMap();
                Intent intent = new Intent(activity, AddItemActivity.class);
                intent.putExtra(SalesOrderHelper.new_SO, false);
                intent.putExtra(SalesOrderHelper.edit_SO, true);
                startActivity(intent);
            }
        });

        // Writes the working set to the bean before opening the serial-number screen in edit mode.
        addSN_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // update main objects with new values
                updateMap();

                Intent intent = new Intent(activity, AddSerialNumbersActivity.class);
                intent.putExtra(SalesOrderHelper.edit_SO, true);
                startActivity(intent);
            }
        });

        delete_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfDeleteSaleOrder();
            }
        });

        update_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitData(false);
            }
        });
    }

    /**
     * Validates the working set, builds a replacement SaleOrder, swaps it into the stored list and
     * opens the print screen. goNewSo is passed through to that screen.
     */
    private void submitData(final Boolean goNewSo) {

        // An empty order is rejected before the progress dialog appears, so this return has
        // nothing to dismiss.
        if (invoiceProductsMap == null || invoiceProductsMap.size() <= 0) {
            Toast.makeText(activity, activity.getResources().getString(R.string.SelectProduct), Toast.LENGTH_LONG).show();
            return;
        }

        // Repeats the discount range check, because the text watcher lets negative values through.
        if (discountPercentage == null || discountPercentage.compareTo(BigDecimal.ZERO) < 0 || discountPercentage.compareTo(new BigDecimal(100)) > 0) {
            Toast.makeText(activity, activity.getResources().getString(R.string.AdjustDiscount), Toast.LENGTH_LONG).show();
            return;
        }

        // Once the progress dialog is shown, every later early return must dismiss it.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                progressDialog = ProgressDialogView.showUncancelled(activity.getResources().getString(R.string.SavingSaleOrder), activity);
            }
        });

        Long saleOrderInMilliSeconds = DateTimeHelper.getCurrentDateInMillis();
        String soNumber = currentSaleOrder.getNumber();

        // Falls back to the object stored in the spinner's tag when no currency was selected
        // through the listener.
        if (currencySelected == null) {
            currencySelected = (CurrenciesObj) currency_spinner.getTag();
        }

        ArrayList<SaleOrderItem> soItems = new ArrayList<>();
        Map<Long, SaleOrderItem> updateSaleOrderItemsMap = new LinkedHashMap<>();

        boolean issuePrice = false, issueQty = false;
        String itemName = "";
        // Iterates over a copy of the map's values. A problem found on one item is reported at the
        // start of the next iteration, so checking stops at the first bad item.
        for (ProductObj product : new ArrayList<>(invoiceProductsMap.values())) {
            if (issuePrice) {
                ProgressDialogView.dismiss(progressDialog);
                Toast.makeText(activity, activity.getResources().getString(R.string.NullPrice) + " " + itemName, Toast.LENGTH_LONG).show();
                return;
            } else if (issueQty) {
                ProgressDialogView.dismiss(progressDialog);
                Toast.makeText(activity, activity.getResources().getString(R.string.ZeroQty), Toast.LENGTH_LONG).show();
                return;
            }

            // A null price marks a price problem and records the item's name. A missing or
            // non-positive quantity marks a quantity problem. For example, with A (price 5, qty 2)
            // and B (price null), A becomes a sale order item and B ends the run with B's name in
            // the toast.
            if (product.getEdit_price() == null) {
                issuePrice = true;
                itemName = product.getDisplayName(isDefaultLanguage);
            } else if (product.getProduct_qty() != null && product.getProduct_qty().compareTo(BigDecimal.ZERO) > 0) {
                SaleOrderItem soItem = SaleOrderItem.getSaleOrderItem(product, currencySelected.getDecimalPoints());

                soItems.add(soItem);
                updateSaleOrderItemsMap.put(product.getId(), soItem);
            } else {
                issueQty = true;
            }
        }

        // an issue found on the last item
        if (issuePrice) {
            ProgressDialogView.dismiss(progressDialog);
            Toast.makeText(activity, activity.getResources().getString(R.string.NullPrice) + " " + itemName, Toast.LENGTH_LONG).show();
            return;
        } else if (issueQty) {
            ProgressDialogView.dismiss(progressDialog);
            Toast.makeText(activity, activity.getResources().getString(R.string.ZeroQty), Toast.LENGTH_LONG).show();
            return;
        }

        // With VAT on, totalEditAmount goes in the third argument and null in the fourth;
        // otherwise the two are swapped. The discount values, currency and serial numbers are
        // passed the same way in both cases.
        if (isVatEnabled != null && isVatEnabled) {
            saleOrder = SaleOrder.getSaleOrder(saleOrderInMilliSeconds, soNumber, totalEditAmount, null, discountPercentage, totalDiscountAmount, currencySelected.getCurrencyGroup(), currencySelected.getCurrentRate(), currencySelected, invoiceProductsMap, soItems, updateSaleOrderItemsMap, serialNumberList);
        } else {
            saleOrder = SaleOrder.getSaleOrder(saleOrderInMilliSeconds, soNumber, null, totalEditAmount, discountPercentage, totalDiscountAmount, currencySelected.getCurrencyGroup(), currencySelected.getCurrentRate(), currencySelected, invoiceProductsMap, soItems, updateSaleOrderItemsMap, serialNumberList);
        }
        saleOrder.setIsDelivered(isDelivered);

        // remove old saved sale order
        for (SaleOrder so : hSaleOrder) {
            if (so.getNumber().equals(currentSaleOrder.getNumber())) {
                hSaleOrder.remove(so);
                break;
            }
        }

        // add sale order to list
        hSaleOrder.add(saleOrder);

        // clear screen
        invoiceProductsMap = new LinkedHashMap<>();
        arrayList = new ArrayList<>();

        goPrintOut(goNewSo);
    }

    /**
     * Asks before deleting the whole order. The right button removes the stored order with the
     * same number, if one is found, and leaves through finishActivity; the right-center button
     * only closes the dialog.
     */
    private void ConfDeleteSaleOrder() {
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.ConfDeleteSaleOrder),
                null, null, null, R.string.no, R.string.yes,
                new CustomDialog.onThreeButtonsDialogClickListener() {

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

                        // remove old saved sale order
                        SaleOrder oldSo = null;
                        // The match is found first and removed after the loop, so the list is not
                        // changed while it is being iterated.
                        for (SaleOrder so : hSaleOrder) {
                            if (so.getNumber().equals(currentSaleOrder.getNumber())) {
                                oldSo = so;
                                break;
                            }
                        }
                        if (oldSo != null) {
                            hSaleOrder.remove(oldSo);
                        }

                        finishActivity();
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
     * Gets quantity and amounts for the working map in the selected currency from the helper. The
     * quantity is formatted with the currency's decimal places like the amounts, and
     * totalEditAmount is saved for submitData and the discount.
     */
    private void setTotalAmount() {
        SaleOrderHelperBean saleOrderHelper = SalesOrderHelper.getEditNetTaxTQtyAmount(currencySelected, invoiceProductsMap);
        String txtTotalQty = CurrencyHelper.setDecimalFormat(saleOrderHelper.getSum(), currency_decimal);
        txtTotalQtyNbr.setText(txtTotalQty);

        BigDecimal totalNetAmount = saleOrderHelper.getTotalNetAmount();
        BigDecimal totalTaxAmount = saleOrderHelper.getTotalTaxAmount();
        totalEditAmount = saleOrderHelper.getTotalEditAmount();
        String txtTotalAmount = CurrencyHelper.setDecimalFormat(totalEditAmount, currency_decimal);
        txtTotalAmountNbr.setText(txtTotalAmount);

        Log.d("totalNetAmount", "totalNetAmount :" + totalNetAmount);
        Log.d("totalTaxAmount", "totalTaxAmount :" + totalTaxAmount);
        Log.d("totalEditAmount", "totalEditAmount :" + totalEditAmount);

        // The discount result depends on totalEditAmount, so it is recomputed whenever the total
        // changes.
        if (hasDiscountSO) {
            setDiscountTotal();
        }
    }

    /**
     * Computes the total after discount. For example, with total 200, discount 10 and 2 decimals:
     * 200 × 10 = 2000, divided by 100 gives 20.00, so the result is 180.00. A zero, null or
     * out-of-range percent, or a null total, gives 0.
     */
    private void setDiscountTotal() {
        if (hasDiscountSO) {
            if (totalEditAmount != null && discountPercentage != null && (discountPercentage.compareTo(BigDecimal.ZERO) > 0 && discountPercentage.compareTo(new BigDecimal(100)) <= 0)) {
                totalDiscountAmount = totalEditAmount.subtract(totalEditAmount.multiply(discountPercentage).divide(new BigDecimal(100), currency_decimal, BigDecimal.ROUND_HALF_UP));
            } else {
                totalDiscountAmount = BigDecimal.ZERO;
            }
            txtDiscountAmountNbr.setText(CurrencyHelper.setDecimalFormat(totalDiscountAmount, currency_decimal));
            Log.d("totalDiscountAmount", "totalDiscountAmount :" + totalDiscountAmount);
        }
    }

    /**
     * The order of these calls matters: extras and data fill the fields, initUI binds views from
     * them, initLists fills the adapter and totals, and initUX attaches handlers to the bound
     * views.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getExtras();
        getData();
        initUI();
        initLists();
        initUX();
    }

    /**
     * Defaults to true when the extra is absent, which hides the add-new menu item.
     */
    private void getExtras() {
        try {
            hideAddNewSaleOrder = getIntent().getBooleanExtra("hideAddNewSaleOrder", true);
        } catch (Exception e) {
            hideAddNewSaleOrder = false;
        }
    }

    /**
     * Reloads the catalogues and the bean. Editing fields are only refreshed when both the bean
     * and its current order exist; the null checks at the end give empty or zero defaults for
     * whatever was not set.
     */
    private void getData() {
        saleOrderBean = DataModel.getInstance().getCurrentSaleOrder(activity);
        allItems = new LinkedHashMap<>();
        if (DataModel.getInstance().getProducts(activity) != null) {
            allItems.putAll(DataModel.getInstance().getProducts(activity));
        }
        if (DataModel.getInstance().getCompetitors(activity) != null) {
            allItems.putAll(DataModel.getInstance().getCompetitors(activity));
        }
        if (DataModel.getInstance().getOthers(activity) != null) {
            allItems.putAll(DataModel.getInstance().getOthers(activity));
        }
        barcodeItems = DataModel.getInstance().getBarcodeItems(activity);
        // retrieve other values from visitBean
        if (saleOrderBean != null) {
            currentSaleOrder = saleOrderBean.getCurrentSaleOrder();
            if (currentSaleOrder != null) {
                hasSN = saleOrderBean.isHasSN();
                canEditSOPrice = saleOrderBean.isCanEditSOPrice();
                hasIsDelivered = saleOrderBean.isHasIsDelivered();
                hasDiscountSO = saleOrderBean.isCanDiscountSO();

                isDelivered = currentSaleOrder.getIsDelivered();
                discountPercentage = currentSaleOrder.getDiscountPercentage();
                isVatEnabled = saleOrderBean.getIsVatEnabled();
                hSaleOrder = saleOrderBean.getSaleOrders();
                currenciesList = saleOrderBean.getCurrenciesList();
                if (currenciesList == null)
                    currenciesList = new ArrayList<>();

                // Picks the list entry whose currency group equals the order's currency id. If
                // none matches, it uses the first default entry. If there is no default either,
                // currency_decimal becomes 0.
                Long soCurrencyId = currentSaleOrder.getCurrency();
                for (CurrenciesObj currencyObj : currenciesList) {
                    if (currencyObj.getCurrencyGroup().equals(soCurrencyId)) {
                        currencySelected = currencyObj;
                        break;
                    }
                }

                if (currencySelected == null) {
                    // search for default currency value
                    currency_decimal = 0;
                    for (int i = 0; i < currenciesList.size(); i++) {
                        if (currenciesList.get(i).isDefault) {
                            currencySelected = currenciesList.get(i);
                            currency_decimal = currenciesList.get(i).getDecimalPoints();
                            break;
                        }
                    }
                } else {
                    currency_decimal = currencySelected.getDecimalPoints();
                }

                // Stores the chosen currency back in the bean so other screens use the same one.
                saleOrderBean.setCurrencySelected(currencySelected);
                priceListMap = saleOrderBean.getProductsPriceMap();
                serialNumberList = currentSaleOrder.getSerialNumbers();
                branchBrandIds = saleOrderBean.getBranchBrandIds();

                // Rebuilds the working collections from the order's stored products.
                updateItems();
            }
        }
        if (allItems == null)
            allItems = new LinkedHashMap<>();

        if (barcodeItems == null)
            barcodeItems = new LinkedHashMap<>();

        if (isDelivered == null)
            isDelivered = false;

        if (discountPercentage == null)
            discountPercentage = BigDecimal.ZERO;

        if (hSaleOrder == null)
            hSaleOrder = new ArrayList<>();

        if (currenciesList == null)
            currenciesList = new ArrayList<>();

        if (priceListMap == null)
            priceListMap = new LinkedHashMap<>();

        if (serialNumberList == null)
            serialNumberList = new ArrayList<>();

        if (branchBrandIds == null)
            branchBrandIds = new ArrayList<>();
    }

    /**
     * Starts new working collections and fills them with products made by
     * ProductObj.createNewProduct from the order's stored map. Adding or removing lines therefore
     * does not change the stored map until updateMap installs the working one.
     */
    private void updateItems() {
        arrayList = new ArrayList<>();
        invoiceProductsMap = new LinkedHashMap<>();

        if (saleOrderBean != null) {
            LinkedHashMap<Long, ProductObj> invoiceProductsMapBean = currentSaleOrder.getInvoiceProductsMap();
            if (invoiceProductsMapBean != null) {
                for (Map.Entry<Long, ProductObj> productObjEntry : invoiceProductsMapBean.entrySet()) {
                    ProductObj oldProduct = productObjEntry.getValue();
                    ProductObj product = ProductObj.createNewProduct(oldProduct);
                    arrayList.add(product);
                    invoiceProductsMap.put(product.getId(), product);
                }
            }
        }
    }

    /**
     * Stores the updated list in the bean and rebuilds the number-keyed map from it; if two orders
     * share a number, the later one wins. It then records the order to print, opens the print
     * screen in update mode and closes this screen.
     */
    private void goPrintOut(Boolean goNewSo) {
        saleOrderBean.setSaleOrders(hSaleOrder);
        saleOrderBean.setSaleOrdersMap(new LinkedHashMap<String, SaleOrder>());
        for (SaleOrder so : hSaleOrder) {
            saleOrderBean.getSaleOrdersMap().put(so.getNumber(), so);
        }
        saleOrderBean.setPrintSaleOrder(saleOrder);

        Intent intent = new Intent(activity, PrintOutActivity.class);
        intent.putExtra(PrintOutActivity.EXTRA, PrintOutActivity.UPDATE_SALE_ORDER);
        intent.putExtra(PrintOutActivity.GO_NEW_SO, goNewSo);
        startActivity(intent);

        finishActivity();
    }

    /**
     * Writes the working map and the chosen currency group into the current order and stores both
     * in the bean. Both currentSaleOrder and currencySelected must be non-null here.
     */
    private void updateMap() {
        currentSaleOrder.setInvoiceProductsMap(invoiceProductsMap);
        currentSaleOrder.setCurrency(currencySelected.getCurrencyGroup());
        // update main objects with new values
        saleOrderBean.setCurrencySelected(currencySelected);
        saleOrderBean.setCurrentSaleOrder(currentSaleOrder);
    }

    /**
     * The catalogue item saves the working set and opens the catalogue in edit mode with item
     * selection allowed. The add-new item appears only when the bean holds exactly one sale order
     * and the intent did not hide it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.general_menu, menu);

        MenuItem itemCatalogue = menu.findItem(R.id.action_catalogue);
        itemCatalogue.setVisible(true);
        itemCatalogue.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // update main objects with new values
                updateMap();
                Intent intent = new Intent(activity, CatalogueActivity.class);
                intent.putExtra("canSelectItems", true);
                intent.putExtra(SalesOrderHelper.new_SO, false);
                intent.putExtra(SalesOrderHelper.edit_SO, true);
                startActivity(intent);
                return false;
            }
        });

        MenuItem itemAddNew = menu.findItem(R.id.action_addNew);
        itemAddNew.setVisible(saleOrderBean != null && saleOrderBean.getSaleOrders() != null && saleOrderBean.getSaleOrders().size() == 1 && !hideAddNewSaleOrder);
        itemAddNew.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String msg = activity.getResources().getString(R.string.SaleOrderNotUpdated) + "\n" + activity.getResources().getString(R.string.so_wantUpdate);
                confAddNewSO(msg);
                return false;
            }
        });

        // search box filters the item list
        MenuItem searchMenu = menu.findItem(R.id.action_search);
        searchMenu.setVisible(true);
        final SearchView searchView = (SearchView) searchMenu.getActionView();
        final EditText txtSearch = ((EditText) searchView.findViewById(androidx.appcompat.R.id.search_src_text));
        txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Filters the adapter only when the keyboard's search action is pressed. Clearing
                // the query text resets the filter by passing the empty string.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = txtSearch.getText().toString().trim();
                    if (adapter != null) {
                        AppHelper.hideKeyboard(activity, txtSearch);
                        adapter.filter(key);
                    }
                }
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                if (s.isEmpty()) {
                    if (adapter != null) {
                        adapter.filter(s);
                    }
                }
                return false;
            }
        });

        return true;
    }

    /**
     * Three choices before starting a new order. Center cancels. Right-center drops the edits,
     * clears the current order and opens SaleOrderActivity. Right saves first and asks the print
     * screen to go on to a new order.
     */
    private void confAddNewSO(String msg) {

        CustomDialog.dialog(activity, msg, null, null, R.string.cancel, R.string.no, R.string.yes,
                new CustomDialog.onThreeButtonsDialogClickListener() {

                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        if (saleOrderBean != null) {
                            saleOrderBean.setCurrentSaleOrder(null);
                        }
                        Intent intent = new Intent(activity, SaleOrderActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        submitData(true);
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
     * Sends the back key through the save prompt and consumes it; every other key returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent ke) {
        Log.i("TAG", keyCode + "");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return false;
    }

    /**
     * Builds the two-line "not updated / update?" message and shows the save prompt.
     */
    private void back() {
        String msg = activity.getResources().getString(R.string.SaleOrderNotUpdated) + "\n" + activity.getResources().getString(R.string.so_wantUpdate);
        confirmationSavingData(msg);
    }

    /**
     * Center cancels and stays on this screen. Right-center leaves without saving through
     * finishActivity. Right saves through submitData, which leaves through the print screen.
     */
    private void confirmationSavingData(final String msg) {
        CustomDialog.dialog(activity, msg, null, null, R.string.cancel, R.string.no, R.string.yes,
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
                        submitData(false);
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
     * Clears the current order and currency in the bean and sends the UPDATE_SALE_ORDER_HISTORY
     * local broadcast for any history screen listening, then closes. With no bean it only closes.
     */
    private void finishActivity() {
        if (saleOrderBean != null) {
            saleOrderBean.setCurrentSaleOrder(null);
            saleOrderBean.setCurrencySelected(null);

            Intent intent = new Intent("UPDATE_SALE_ORDER_HISTORY");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

            finish();
        } else {
            finish();
        }
    }

    /**
     * Persists the bean whenever the screen pauses, including when it opens the add-item,
     * serial-number or catalogue screens, so they see state that updateMap already stored.
     */
    @Override
    protected void onPause() {
        super.onPause();
        updateData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        updateData();
    }

    /**
     * Hands the shared bean to UpdateData to persist; after finishActivity the bean no longer
     * holds a current order.
     */
    private void updateData() {
        UpdateData.updateSaleOrderVisitBean(saleOrderBean);
    }
}
