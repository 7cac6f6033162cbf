/*
 * Lists the current store's price-fishing results as a two-column grid, sorted by
 * CustomComparator, and opens PriceFishingItemActivity for a brand once a currency is chosen.
 * getData reads the list, the currencies and the stored currency from the store visit before the
 * layout is set. Choosing a currency, either through the confirm dialog or automatically when only
 * one exists, stamps its group id and rate onto every item in every category of every result and
 * stores both on the visit. The list is persisted on pause and again on destroy, and the search
 * box filters the adapter on each keystroke.
 */
package com.ixrivex.fieldForce.activities.priceFishing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.priceFishing.PriceFishingAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.priceFishing.PriceFishingItemBean;
import com.ixrivex.fieldForce.objects.priceFishing.PriceFishingResultBean;
import com.ixrivex.fieldForce.objects.priceFishing.ProductCatBean;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.views.CurrencyDialog;
import com.ixrivex.fieldForce.views.CustomDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PriceFishingActivity extends AppCompatActivity {
    private Activity activity;
    private boolean isDefaultLanguage;
    private StoreVisitBean storeVisitBean;
    private List<CurrenciesObj> currenciesList;
    private List<PriceFishingResultBean> priceFishingList;
    /**
     * Currency group of the chosen currency, or null until one is chosen; item screens cannot be
     * opened while it is null.
     */
    private Long priceFishingCurrencyId;

    private RecyclerView mRecyclerView;
    private Toolbar toolbar;
    private Button btnCurrency;
    private PriceFishingAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        AppHelper.displayScreen(this);
        AppHelper.hideSoftKeyboard(activity);
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);
        // getData runs before setContentView and initUI because initCurrency and the adapter read
        // the loaded lists and the currency id.
        getData();
        setContentView(R.layout.activity_main_price_fishing);
        initUI();
        initUX();
    }

    /**
     * Missing lists become empty lists. When there is no store visit, currenciesList is empty, so
     * initCurrency takes neither of its branches that write to the visit.
     */
    private void getData() {
        storeVisitBean = DataModel.getInstance().getCurrentStore(activity);
        if (storeVisitBean != null) {
            currenciesList = storeVisitBean.getCurrenciesList();
            priceFishingList = storeVisitBean.getPriceFishingList();
            priceFishingCurrencyId = storeVisitBean.getPriceFishingCurrencyId();
        }
        if (currenciesList == null) {
            currenciesList = new ArrayList<>();
        }
        if (priceFishingList == null) {
            priceFishingList = new ArrayList<>();
        }
        Collections.sort(priceFishingList, new CustomComparator(isDefaultLanguage));
    }


    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView title = (TextView) toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.price_fishing));

        TextView lblCurrency = (TextView) findViewById(R.id.lblCurrency);
        lblCurrency.setTypeface(AppHelper.getTypefaceMedium(activity));

        btnCurrency = (Button) findViewById(R.id.btnCurrency);
        btnCurrency.setTypeface(AppHelper.getTypefaceMedium(activity));
        initCurrency();

        mRecyclerView = (RecyclerView) findViewById(R.id.price_fishing_recycler_view);
        initRecycleView();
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
     * The button starts with the select-currency text and shows a currency's code only when it is
     * found or auto-selected. Example: with one currency whose group is 3 and no stored id, the id
     * becomes 3, is saved on the visit, and every item gets that currency's rate.
     */
    private void initCurrency() {
        btnCurrency.setText(activity.getResources().getString(R.string.select_currency));
        if (currenciesList != null && currenciesList.size() > 0) {
            if (priceFishingCurrencyId != null) {
                for (int index = 0; index < currenciesList.size(); index++) {
                    // The stored id is compared with each currency's group, not with a
                    // per-currency id, so only the first currency in a group is displayed.
                    if (priceFishingCurrencyId.equals(currenciesList.get(index).getCurrencyGroup())) {
                        btnCurrency.setText(currenciesList.get(index).getCurrencyDisplayCode(isDefaultLanguage));
                        break;
                    }
                }

            } else if (currenciesList.size() == 1) {
                priceFishingCurrencyId = currenciesList.get(0).getCurrencyGroup();
                storeVisitBean.setPriceFishingCurrencyId(priceFishingCurrencyId);
                btnCurrency.setText(currenciesList.get(0).getCurrencyDisplayCode(isDefaultLanguage));
                updateCurrencyId(currenciesList.get(0).getCurrencyGroup(), currenciesList.get(0).getCurrentRate());
            }
        }
        // The dialog opens with the current id. Its left button leads to a second confirmation,
        // and its right button only closes it.
        btnCurrency.setOnClickListener(v -> CurrencyDialog.dialog(activity, isDefaultLanguage,
                currenciesList, priceFishingCurrencyId, true, new CurrencyDialog.onButtonDialogClickListener() {
                    @Override
                    public void onLeftButtonClicked(Dialog dialog, CurrenciesObj currenciesObj) {// Agree
                        confirmationSelectCurrency(currenciesObj);
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {// DisAgree
                        dialog.dismiss();
                    }
                }));
    }

    /**
     * A null selection does nothing. Only the right button of the confirmation applies the change,
     * and the right-center button just dismisses it.
     */
    private void confirmationSelectCurrency(CurrenciesObj currenciesObj) {
        if (currenciesObj != null) {
            CustomDialog.dialog(activity, activity.getResources().getString(R.string.ConfSelectCurrency)
                    + " " + currenciesObj.getCurrencyDisplayCode(isDefaultLanguage) + " ?", null, null,
                    null,
                    R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
                        @Override
                        public void onLeftButtonClicked(Dialog dialog) {
                        }

                        @Override
                        public void onLeftCenterButtonClicked(Dialog dialog) {
                        }

                        @Override
                        public void onCenterButtonClicked(Dialog dialog) {
                        }

                        @Override
                        public void onRightCenterButtonClicked(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightButtonClicked(Dialog dialog) {
                            dialog.dismiss();
                            // An exception is logged and ignored, so any steps already done before
                            // it stay applied.
                            try {
                                priceFishingCurrencyId = currenciesObj.getCurrencyGroup();
                                storeVisitBean.setPriceFishingCurrencyId(priceFishingCurrencyId);
                                btnCurrency.setText(currenciesObj.getCurrencyDisplayCode(isDefaultLanguage));
                                updateCurrencyId(currenciesObj.getCurrencyGroup(), currenciesObj.getCurrentRate());
                            } catch (Exception e) {
                                Log.d("", "");
                            }
                        }
                    }, false);
        }
    }

    /**
     * Walks results, then categories, then products, skipping null or empty category lists and
     * null product lists. It then stores the same list on the visit, and any exception stops the
     * walk part-way.
     */
    private void updateCurrencyId(Long currencyGroup, BigDecimal currentRate) {
        try {
            if (priceFishingList != null) {

                for (PriceFishingResultBean priceFishingResultBean : priceFishingList) {
                    List<ProductCatBean> productCatBeanList = priceFishingResultBean.getProductCats();
                    if (productCatBeanList != null && productCatBeanList.size() > 0) {
                        for (ProductCatBean pcb : productCatBeanList) {
                            List<PriceFishingItemBean> productsList = pcb.getProductsList();
                            if (productsList != null) {
                                for (PriceFishingItemBean item : productsList) {
                                    item.setCurrencyId(currencyGroup);
                                    item.setCurrencyRate(currentRate);
                                }
                            }
                        }
                    }
                }
                storeVisitBean.setPriceFishingList(priceFishingList);
            }
        } catch (
                Exception e) {
            Log.d("", "");
        }
    }

    private void initRecycleView() {
        mRecyclerView.setHasFixedSize(true);
        // Two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initUX() {
        adapter = new PriceFishingAdapter(activity, isDefaultLanguage, priceFishingList);
        mRecyclerView.setAdapter(adapter);
        // A tap with no chosen currency shows a toast; otherwise the brand id is sent as the
        // "brandId" extra to the item screen.
        adapter.setOnItemClickListener(item -> {
            if (priceFishingCurrencyId != null) {
                if (item != null) {
                    Intent intent = new Intent(getApplicationContext(), PriceFishingItemActivity.class);
                    intent.putExtra("brandId", item.getBrandId());
                    startActivity(intent);
                }
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.selectCurrency), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Redraws the rows each time the screen returns to the front, for example after the item
     * screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(adapter!=null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.general_menu, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        searchMenuItem.setVisible(true);
        final SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every text change; returning false leaves any further handling to the
                // SearchView.
                if (adapter != null) {
                    adapter.filter(newText);
                }
                return false;
            }
        });
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    /**
     * The back key is consumed here and routed to back(); any other key goes to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void back() {
        finish();
    }

    /**
     * Saving on pause stores the list before the item screen or any other screen takes over.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d("onPause", "PriceFishingActivity onPause");
        updateData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("onDestroy", "PriceFishingActivity onDestroy");
        updateData();
    }

    private void updateData() {
        UpdateData.updatePriceFishing(storeVisitBean, priceFishingList);
    }

    /**
     * Orders by sort value when both results have one. A result with a sort value comes before one
     * without. If neither has it, orders by brand display name, ignoring case. Any exception, such
     * as from a null name, counts the pair as equal.
     */
    private static class CustomComparator implements Comparator<PriceFishingResultBean> {
        private final boolean isDefaultLanguage;

        CustomComparator(boolean isDefaultLanguage) {
            this.isDefaultLanguage = isDefaultLanguage;
        }

        @Override
        public int compare(PriceFishingResultBean a, PriceFishingResultBean b) {
            try {
                Integer aInteger = a.getSort();
                Integer bInteger = b.getSort();
                if (aInteger != null && bInteger != null) {
                    return aInteger.compareTo(bInteger);
                } else if (aInteger != null || bInteger != null) {
                    return aInteger != null ? -1 : 1;
                } else {
                    return a.getBrandDisplayName(isDefaultLanguage).toLowerCase().compareTo(b.getBrandDisplayName(isDefaultLanguage).toLowerCase());
                }
            } catch (Exception e) {
                return 0;
            }
        }
    }
}
