/*
 * Shows one price fishing result as expandable groups, where each product category becomes a
 * header with its products listed below it. It reads the result passed under
 * "PriceFishingResultBean" and uses the brand name as the toolbar title. It then inflates one
 * header view per category and one row per product into a LinearLayout inside a ScrollView, while
 * hiding the layout's RecyclerView. Each row shows the shelf price, the promo price and the
 * comment only when they are present. Tapping a header toggles its product rows through expand and
 * collapse, which resize the rows' container by changing its layout height.
 */
package com.ixrivex.fieldForce.activities.history.hPriceFishing;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.priceFishing.PriceFishingItemBean;
import com.ixrivex.fieldForce.objects.priceFishing.PriceFishingResultBean;
import com.ixrivex.fieldForce.objects.priceFishing.ProductCatBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class HPriceFishingItemActivity extends AppCompatActivity {
    /**
     * The container inside the ScrollView that receives one inflated view per category, in list
     * order.
     */
    private LinearLayout linearLayout;
    /**
     * The toolbar title, which is the brand's display name in the current language.
     */
    private String tt;
    private boolean isDefaultLanguage;
    private List<ProductCatBean> productList;
    private Toolbar toolbar;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Must be set before getExtras, which uses it to pick the brand name.
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);
        getExtras();
        setContentView(R.layout.activity_price_fishing_item);
        initUI();
        initUX();
    }

    private void getExtras() {
        PriceFishingResultBean bean = (PriceFishingResultBean) getIntent().getSerializableExtra("PriceFishingResultBean");
        // The extra is read without a null check, so this screen expects to be started with a
        // PriceFishingResultBean, as HPriceFishingActivity does.
        tt = bean.getBrandDisplayName(isDefaultLanguage);
        productList = bean.getProductCats();
    }

    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(tt);

        ScrollView scrollView = findViewById(R.id.scrollView);
        scrollView.setVisibility(View.VISIBLE);

        linearLayout = findViewById(R.id.linearGroup);

        RecyclerView mRecyclerView = findViewById(R.id.recycler_view);
        // The content is built by hand inside linearGroup, so the layout's list view stays hidden.
        mRecyclerView.setVisibility(View.GONE);
    }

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
                onBackPressed();
            }
        });
    }

    private void initUX() {
        // A null or empty category list leaves the scroll area empty.
        if (productList != null) {
            int cat = productList.size();
            if (cat > 0) {
                for (int i = 0; i < cat; i++) {
                    // Each category gets a freshly inflated header view, so its views and click
                    // listener belong to that category alone.
                    View mainLayout = LayoutInflater.from(activity).inflate(R.layout.history_price_fishing_list_item, null);
                    LinearLayout LinearGroup = mainLayout.findViewById(R.id.LinearGroup);

                    TextView parent_list_item_text = mainLayout.findViewById(R.id.parent_list_item_text);
                    parent_list_item_text.setTypeface(AppHelper.getTypefaceMedium(activity));
                    // The header text is the category's display name, chosen by the language flag.
                    parent_list_item_text.setText(productList.get(i).getProductDisplayName(isDefaultLanguage));

                    LinearLayout Child = mainLayout.findViewById(R.id.Child);

                    List<PriceFishingItemBean> priceFishingItem = productList.get(i).getProductsList();

                    // Child starts hidden only when the category has a product list. With a null
                    // list, Child keeps its layout visibility and gets no rows.
                    if (priceFishingItem != null) {
                        int itemSize = priceFishingItem.size();

                        Child.setVisibility(View.GONE);
                        for (int j = 0; j < itemSize; j++) {

                            View childLayout = LayoutInflater.from(activity).inflate(R.layout.history_price_fishing_expand_list_item, null);

                            TextView child_list_item_text = childLayout.findViewById(R.id.child_list_item_text);
                            child_list_item_text.setTypeface(AppHelper.getTypefaceMedium(activity));

                            LinearLayout linearPrice = childLayout.findViewById(R.id.linearPrice);
                            TextView lblPrice = childLayout.findViewById(R.id.lblPrice);
                            lblPrice.setTypeface(AppHelper.getTypefaceMedium(activity));
                            TextView child_list_item_edit_text = childLayout.findViewById(R.id.child_list_item_edit_text);
                            child_list_item_edit_text.setTypeface(AppHelper.getTypefaceMedium(activity));
                            LinearLayout linearPromoPrice = childLayout.findViewById(R.id.linearPromoPrice);
                            TextView lblPromoPrice = childLayout.findViewById(R.id.lblPromoPrice);
                            lblPromoPrice.setTypeface(AppHelper.getTypefaceMedium(activity));
                            TextView txtPromoPrice = childLayout.findViewById(R.id.txtPromoPrice);
                            txtPromoPrice.setTypeface(AppHelper.getTypefaceMedium(activity));
                            TextView txtDescription = childLayout.findViewById(R.id.txtDescription);
                            txtDescription.setTypeface(AppHelper.getTypefaceMedium(activity));

                            // The product name also follows the language flag.
                            child_list_item_text.setText(priceFishingItem.get(j).getDescriptionDisplayName(isDefaultLanguage));

                            linearPrice.setVisibility(View.GONE);
                            child_list_item_edit_text.setText("");
                            // signum() != -1 lets zero and positive prices through. A shelf price
                            // of 0 is shown, while any negative price keeps the row hidden. The
                            // shown text is the formatted price, a space and the currency symbol.
                            if (priceFishingItem.get(j).getShelfPrice() != null && priceFishingItem.get(j).getShelfPrice().signum() != -1) {
                                child_list_item_edit_text.setText(priceFishingItem.get(j).getShelfPriceFormatted() + " " + priceFishingItem.get(j).getCurrencySymbol());
                                linearPrice.setVisibility(View.VISIBLE);
                            }

                            linearPromoPrice.setVisibility(View.GONE);
                            txtPromoPrice.setText("");
                            // Uses the same rule as the shelf price: a non-null promo price of
                            // zero or more is shown, and anything else stays hidden and blank.
                            if (priceFishingItem.get(j).getPromoPrice() != null && priceFishingItem.get(j).getPromoPrice().signum() != -1) {
                                txtPromoPrice.setText(priceFishingItem.get(j).getPromoPriceFormatted() + " " + priceFishingItem.get(j).getCurrencySymbol());
                                linearPromoPrice.setVisibility(View.VISIBLE);
                            }

                            txtDescription.setVisibility(View.GONE);
                            // A null or empty comment keeps the description hidden.
                            if (priceFishingItem.get(j).getComment() != null && !priceFishingItem.get(j).getComment().equals("")) {
                                txtDescription.setText(priceFishingItem.get(j).getComment());
                                txtDescription.setVisibility(View.VISIBLE);
                            }

                            // Rows are appended in the order of the product list.
                            Child.addView(childLayout);
                        }
                    }

                    // Each header captures its own Child, so a tap toggles only that category. The
                    // state is read from the current visibility: GONE expands, and anything else
                    // collapses.
                    LinearGroup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Child.getVisibility() == View.GONE) {
                                expand(Child);
                            } else {
                                collapse(Child);
                            }
                        }
                    });

                    // Categories appear in the order of the product category list.
                    linearLayout.addView(mainLayout);
                }
            }
        }
    }

    /**
     * Measures the child to find its full content height, then grows its layout height from 0 to
     * that height during the animation. For example, with a measured height of 300 px the height
     * is 150 at interpolated time 0.5. On the last frame the height becomes WRAP_CONTENT, so the
     * container keeps fitting its rows rather than a fixed pixel value.
     */
    private void expand(final View child) {
        child.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = child.getMeasuredHeight();

        // The height is zeroed before the view becomes visible, so the first frame does not show
        // the full content. This also discards whatever height collapse left behind.
        child.getLayoutParams().height = 0;
        child.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                child.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                child.requestLayout();
                child.requestFocus();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // A 1 ms duration makes the expansion practically instant. A longer duration would animate
        // the slide with no other change.
        a.setDuration(1);
        child.startAnimation(a);
    }

    /**
     * Shrinks the child from its current measured height toward 0 and hides it on the final frame.
     * For example, starting from 300 px, the height at time 0.25 is 300 - 75 = 225. Setting GONE
     * only at the end is what the header's click handler checks on the next tap.
     */
    private void collapse(final View child) {
        final int initialHeight = child.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    child.setVisibility(View.GONE);
                } else {
                    child.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    child.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // Same 1 ms duration as expand, so the collapse is practically instant.
        a.setDuration(1);
        child.startAnimation(a);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
