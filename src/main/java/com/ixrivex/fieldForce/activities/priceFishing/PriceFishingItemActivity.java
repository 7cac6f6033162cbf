/*
 * Shows the product categories of one brand from the current store visit's price-fishing data,
 * lets the user mark products and enter shelf prices, and saves the result when the screen pauses.
 * getExtras finds the brand named by the intent's brand id, turns its categories into display
 * beans and sorts them. initUI and initUX then build the toolbar and the list. Adapter callbacks
 * run editing(), which recomputes the edited flags of the categories and the brand. onPause runs
 * updateData, which converts the display beans back and passes the whole price-fishing list to
 * UpdateData.
 */
package com.ixrivex.fieldForce.activities.priceFishing;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.priceFishing.PriceFishingItemAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.priceFishing.DProductCatBean;
import com.ixrivex.fieldForce.objects.priceFishing.PriceFishingItemBean;
import com.ixrivex.fieldForce.objects.priceFishing.PriceFishingResultBean;
import com.ixrivex.fieldForce.objects.priceFishing.ProductCatBean;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PriceFishingItemActivity extends AppCompatActivity {
    private boolean isDefaultLanguage;
    private PriceFishingItemAdapter adapter;
    private RecyclerView mRecyclerView;
    private Activity activity;
    private String brandName;
    private Toolbar toolbar;
    private List<DProductCatBean> d_productList;
    private List<PriceFishingResultBean> priceFishingList;
    private List<CurrenciesObj> currenciesList;
    private Integer brandId;
    private StoreVisitBean storeVisitBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        AppHelper.displayScreen(this);
        AppHelper.hideSoftKeyboard(activity);

        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);

        // Must run before initUI and initUX, because the toolbar title reads brandName and the
        // adapter is built from d_productList.
        getExtras();

        setContentView(R.layout.activity_price_fishing_item);
        initUI();
        initUX(d_productList);

    }

    private void getExtras() {
        brandName = " ";
        // A missing extra gives 0, which is treated as "no brand" and leaves the category list
        // empty.
        brandId = getIntent().getIntExtra("brandId", 0);
        priceFishingList = new ArrayList<>();
        d_productList = new ArrayList<>();
        storeVisitBean = DataModel.getInstance().getCurrentStore(activity);
        if (storeVisitBean != null) {
            currenciesList = storeVisitBean.getCurrenciesList();
            if (storeVisitBean.getPriceFishingList() != null) {
                // Kept as the store's own list, so the edited flags and category changes made
                // later land on the store visit's data.
                priceFishingList = storeVisitBean.getPriceFishingList();
            }
            if (brandId != 0 && priceFishingList != null) {
                for (PriceFishingResultBean brandItem : priceFishingList) {
                    if (brandId.equals(brandItem.getBrandId())) {
                        brandName = brandItem.getBrandDisplayName(isDefaultLanguage);
                        if (brandItem.getProductCats() != null && brandItem.getProductCats().size() > 0) {
                            for (ProductCatBean productCatItem : brandItem.getProductCats()) {
                                d_productList.add(DProductCatBean.newProductCatBean(isDefaultLanguage, productCatItem, false));
                            }
                        }
                        // Only the first brand with a matching id is used.
                        break;
                    }
                }
            } else {
                d_productList = new ArrayList<>();
                brandName = " ";
            }
            // Sets the edited flags once from the stored prices, before the user changes anything.
            editing();


        }

        // Runs even without a store visit, when the list is simply empty.
        Collections.sort(d_productList, new CustomComparator(isDefaultLanguage));
        // Gives the adapter an empty list instead of null when there is no store visit or it has
        // no currencies.
        if (currenciesList == null) {
            currenciesList = new ArrayList<>();
        }
    }

    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(brandName);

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
        toolbar.setNavigationOnClickListener(v -> back());

    }

    private void initRecycleView() {
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setItemPrefetchEnabled(false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * With no categories, no adapter is created, so the list stays blank and the search box has
     * nothing to filter.
     */
    private void initUX(List<DProductCatBean> d_productCatsList) {
        if (d_productCatsList != null && d_productCatsList.size() > 0) {
            // The adapter gets a new list holding the same category objects. Filtering can shrink
            // its list without touching d_productList, while editing() still reads the same
            // product objects.
            adapter = new PriceFishingItemAdapter(activity, isDefaultLanguage, new ArrayList<>(d_productCatsList), currenciesList);
            mRecyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new PriceFishingItemAdapter.OnClickListener() {
                @Override
                public void onChecked() {
                    editing();
                }

                @Override
                public void onQtyTextChanged() {
                    editing();
                }
            });
        }

    }

    /**
     * A category counts as edited only when every product is checked and has a non-null shelf
     * price that is not negative; zero is accepted. For example, products (checked, 5) and
     * (unchecked, 3) give false.
     */
    private void editing() {
        if (brandId != null) {
            boolean allEnabled = true;
            // A category without products keeps the state of the previous category.
            boolean enabled = true;
            // The flag starts as true, so a first category with no products is marked edited.
            for (DProductCatBean productCatsBean : d_productList) {
                for (PriceFishingItemBean productItem : productCatsBean.getProductsList()) {
                    if (!productItem.getIsChecked() || productItem.getShelfPrice() == null || productItem.getShelfPrice().signum() == -1) {
                        enabled = false;
                        break;
                    }
                    enabled = true;
                }
                productCatsBean.setEdited(enabled);
            }
            // The brand is edited only if all categories are; an empty category list leaves
            // allEnabled true.
            for (DProductCatBean productCatsBean : d_productList) {
                if (!productCatsBean.getEdited()) {
                    allEnabled = false;
                    break;
                }

            }
            for (PriceFishingResultBean brandItem : priceFishingList) {
                if (brandId.equals(brandItem.getBrandId())) {
                    brandItem.setEdited(allEnabled);
                    break;
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.general_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(true);
        SearchView searchView = (SearchView) searchItem.getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // adapter stays null when the brand has no categories.
                if (adapter != null) {
                    adapter.filter(newText);
                }
                // Returning false lets the SearchView keep its default handling.
                return false;
            }
        });
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Calls finish() after the default back handling.
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            // Returning true consumes the back key, so it is not passed on to the default
            // handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves on every pause, including when the screen is finishing, so edits are written
        // before the activity goes away.
        updateData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Rebuilds the brand's categories from the display beans and stores them on the matching
     * brand. If the list is empty, the brand's existing categories are kept.
     */
    private void updateData() {
        if (brandId != 0) {
            if (priceFishingList != null) {
                for (PriceFishingResultBean brandItem : priceFishingList) {
                    if (brandId.equals(brandItem.getBrandId())) {
                        if (d_productList != null && d_productList.size() > 0) {
                            List<ProductCatBean> productCatsList = new ArrayList<>();
                            for (DProductCatBean productCatItem : d_productList) {
                                productCatsList.add(ProductCatBean.newProductCatBean(productCatItem));
                            }
                            brandItem.setProductCats(productCatsList);
                        }

                        break;
                    }
                }
            }
        }
        // Runs even when brandId is 0, passing the list unchanged.
        UpdateData.updatePriceFishing(storeVisitBean, priceFishingList);

    }

    /**
     * Orders by sort number ascending, with categories that have a sort number first. For sorts 2,
     * null, 1 the order is 1, 2, null.
     */
    private static class CustomComparator implements Comparator<DProductCatBean> {
        private final boolean isDefaultLanguage;

        CustomComparator(boolean isDefaultLanguage) {
            this.isDefaultLanguage = isDefaultLanguage;
        }

        @Override
        public int compare(DProductCatBean obj1, DProductCatBean obj2) {
            try {
                Integer num1 = obj1.getSort();
                Integer num2 = obj2.getSort();
                if (num1 != null && num2 != null) {
                    return num1.compareTo(num2);
                } else if (num1 != null || num2 != null) {
                    // Only one value is set here; the one that has a sort number goes first.
                    return num1 != null ? -1 : 1;
                } else {
                    // With no sort number on either, the localized display names are compared
                    // case-insensitively.
                    String name1 = obj1.getProductDisplayName(isDefaultLanguage);
                    String name2 = obj2.getProductDisplayName(isDefaultLanguage);
                    if (name1 == null || name2 == null)
                        return name1 == null ? (name2 == null ? 0 : 1) : -1;
                    return name1.toLowerCase().compareTo(name2.toLowerCase());
                }
            } catch (Exception e) {
                // On any failure, don't change the order.
                return 0;
            }
        }
    }
}
