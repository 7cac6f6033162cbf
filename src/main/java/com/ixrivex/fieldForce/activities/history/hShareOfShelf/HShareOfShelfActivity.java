/*
 * Renders a read-only history of share-of-shelf records from a store visit passed under "STORES".
 * It inflates the views straight into a LinearLayout instead of using a RecyclerView. For each
 * record it adds the record's card, then one row per brand, then one row per competitor, so each
 * group sits directly beneath its record. Optional sections of a card start hidden and appear only
 * when their value is non-null. The toolbar arrow, onBackPressed and the back key all end in
 * back(), which finishes the screen. dispatchTouchEvent hides the soft keyboard when a press lands
 * outside the focused EditText.
 */
package com.ixrivex.fieldForce.activities.history.hShareOfShelf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.history.HShareOfShelfBean;
import com.ixrivex.fieldForce.objects.history.HShareOfShelfChildBean;
import com.ixrivex.fieldForce.objects.history.HStoreVisitBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class HShareOfShelfActivity extends AppCompatActivity {
    private Activity activity;
    private Toolbar toolbar;
    /**
     * Read once in onCreate. It selects which language's category name the card titles show.
     */
    private boolean isDefaultLanguage;
    /**
     * Never null after getData. It stays the empty list unless the visit holds a non-empty
     * share-of-shelf list.
     */
    private List<HShareOfShelfBean> arrayList;
    private LinearLayout linearHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Must be read before initUX, which passes it to getDisplayCategoryName for every card.
        isDefaultLanguage = AppHelper.isDefaultLanguage(this);
        setContentView(R.layout.history_linear);
        getData();
        initUI();
        // Order matters: getData fills the list, initUI looks up linearHistory, and only then can
        // initUX fill that container.
        initUX();
    }

    private void getData() {
        // Starts empty so initUX always has a list. It is replaced only when the visit exists and
        // its share-of-shelf list is non-empty.
        arrayList = new ArrayList<>();
        HStoreVisitBean storeVisitBean = (HStoreVisitBean) getIntent().getSerializableExtra("STORES");
        if (storeVisitBean != null && storeVisitBean.getShareOfShelfBeans() != null && storeVisitBean.getShareOfShelfBeans().size() > 0) {
            arrayList = storeVisitBean.getShareOfShelfBeans();
        }
    }

    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView actionBarTitle = toolbar.findViewById(R.id.title);
        actionBarTitle.setTypeface(AppHelper.getTypefaceLight(activity));
        actionBarTitle.setText(activity.getResources().getString(R.string.shareOfShelf));
        // Container that initUX fills. Record cards and their child rows are all added to it as
        // siblings, in order.
        linearHistory = findViewById(R.id.linearHistory);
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
            public void onClick(View view) {
                // Routes the toolbar arrow through the same exit path as the back key.
                back();
            }
        });
    }

    private void initUX() {
        // Clearing first means a repeated call rebuilds the rows instead of appending duplicates.
        linearHistory.removeAllViews();
        if (arrayList != null && arrayList.size() > 0) {
            for (HShareOfShelfBean bean : arrayList) {
                List<HShareOfShelfChildBean> brands = bean.getBrands();
                List<HShareOfShelfChildBean> competitors = bean.getCompetitors();

                // With a null root, the layout_ attributes on the item layout's root element are
                // ignored. The view gets the container's default layout params when addView is
                // called below.
                View lView = LayoutInflater.from(activity).inflate(R.layout.history_share_of_shelf_item, null);

                TextView lblTitle = lView.findViewById(R.id.lblTitle);
                lblTitle.setTypeface(AppHelper.getTypefaceMedium(activity));

                LinearLayout linearAgreementCategory = lView.findViewById(R.id.linearAgreementCategory);
                TextView lblAgreementCategory = lView.findViewById(R.id.lblAgreementCategory);
                lblAgreementCategory.setTypeface(AppHelper.getTypefaceMedium(activity));
                TextView txtAgreementCategory = lView.findViewById(R.id.txtAgreementCategory);
                txtAgreementCategory.setTypeface(AppHelper.getTypefaceMedium(activity));
                // The agreement, share-of-shelf, actual SOS, reason and description sections all
                // start GONE. Each is revealed further down only if its value is non-null.
                linearAgreementCategory.setVisibility(View.GONE);

                LinearLayout linearShareOfShelfCategory = lView.findViewById(R.id.linearShareOfShelfCategory);
                TextView lblShareOfShelfCategory = lView.findViewById(R.id.lblShareOfShelfCategory);
                lblShareOfShelfCategory.setTypeface(AppHelper.getTypefaceMedium(activity));
                TextView txtShareOfShelfCategory = lView.findViewById(R.id.txtShareOfShelfCategory);
                txtShareOfShelfCategory.setTypeface(AppHelper.getTypefaceMedium(activity));
                linearShareOfShelfCategory.setVisibility(View.GONE);

                TextView lblUnitOfMeasure = lView.findViewById(R.id.lblUnitOfMeasure);
                lblUnitOfMeasure.setTypeface(AppHelper.getTypefaceMedium(activity));
                TextView txtUnitOfMeasure = lView.findViewById(R.id.txtUnitOfMeasure);
                txtUnitOfMeasure.setTypeface(AppHelper.getTypefaceMedium(activity));

                TextView lblOwnedShareCategory = lView.findViewById(R.id.lblOwnedShareCategory);
                lblOwnedShareCategory.setTypeface(AppHelper.getTypefaceMedium(activity));
                TextView txtOwnedShareCategory = lView.findViewById(R.id.txtOwnedShareCategory);
                txtOwnedShareCategory.setTypeface(AppHelper.getTypefaceMedium(activity));

                TextView lblTotalCategory = lView.findViewById(R.id.lblTotalCategory);
                lblTotalCategory.setTypeface(AppHelper.getTypefaceMedium(activity));
                TextView txtTotalCategory = lView.findViewById(R.id.txtTotalCategory);
                txtTotalCategory.setTypeface(AppHelper.getTypefaceMedium(activity));

                LinearLayout linearActualSOS = lView.findViewById(R.id.linearActualSOS);
                TextView lblActualSOS = lView.findViewById(R.id.lblActualSOS);
                lblActualSOS.setTypeface(AppHelper.getTypefaceMedium(activity));
                TextView txtActualSOS = lView.findViewById(R.id.txtActualSOS);
                txtActualSOS.setTypeface(AppHelper.getTypefaceMedium(activity));
                linearActualSOS.setVisibility(View.GONE);

                LinearLayout linearReason = lView.findViewById(R.id.linearReason);
                TextView lblReason = lView.findViewById(R.id.lblReason);
                lblReason.setTypeface(AppHelper.getTypefaceMedium(activity));
                TextView txtReason = lView.findViewById(R.id.txtReason);
                txtReason.setTypeface(AppHelper.getTypefaceMedium(activity));
                linearReason.setVisibility(View.GONE);

                TextView txtDescription = lView.findViewById(R.id.txtDescription);
                txtDescription.setTypeface(AppHelper.getTypefaceMedium(activity));
                txtDescription.setVisibility(View.GONE);

                // The title joins the placement name and the category name, in the language chosen
                // by isDefaultLanguage, with a hyphen between them.
                lblTitle.setText(bean.getPlacementName() + "-" + bean.getDisplayCategoryName(isDefaultLanguage));

                if (bean.getShelfAgreementValue() != null) {
                    txtAgreementCategory.setText(bean.getShelfAgreementValue());
                    linearAgreementCategory.setVisibility(View.VISIBLE);
                }
                if (bean.getShelfAgreementPercentage() != null) {
                    // A literal percent sign is appended, so an agreement percentage of 40 is
                    // shown as "40%".
                    txtShareOfShelfCategory.setText(bean.getShelfAgreementPercentage() + "%");
                    linearShareOfShelfCategory.setVisibility(View.VISIBLE);
                }
                // Unlike the sections above, the unit, owned and total rows are never hidden. When
                // a value is null, the row keeps whatever text the layout defines.
                if (bean.getUnitName() != null) {
                    txtUnitOfMeasure.setText(bean.getUnitName());
                }
                if (bean.getOwnedCategoryValue() != null) {
                    txtOwnedShareCategory.setText(bean.getOwnedCategoryValue());
                }
                if (bean.getFullCategoryValue() != null) {
                    txtTotalCategory.setText(bean.getFullCategoryValue());
                }
                if (bean.getOwnedCategoryPercentageFormatted() != null) {
                    // The formatted owned percentage also gets a "%" suffix, for example "35.5"
                    // becomes "35.5%".
                    txtActualSOS.setText(bean.getOwnedCategoryPercentageFormatted() + "%");
                    linearActualSOS.setVisibility(View.VISIBLE);
                }
                if (bean.getReasonName() != null) {
                    txtReason.setText(bean.getReasonName());
                    linearReason.setVisibility(View.VISIBLE);
                }
                if (bean.getComment() != null) {
                    txtDescription.setText(bean.getComment());
                    txtDescription.setVisibility(View.VISIBLE);
                }

                // The record card is added before its brand and competitor rows, so those rows
                // appear directly under it.
                linearHistory.addView(lView);

                // Brand rows show both the agreed shelf amount and the measured share, each with
                // its unit.
                if (brands != null && brands.size() > 0) {
                    for (int i = 0; i < brands.size(); i++) {
                        HShareOfShelfChildBean childBean = brands.get(i);
                        View lView2 = LayoutInflater.from(activity).inflate(R.layout.history_share_of_shelf_child_item, null);

                        TextView lblName = lView2.findViewById(R.id.lblName);
                        lblName.setTypeface(AppHelper.getTypefaceMedium(activity));

                        TextView lblAgreementBrand = lView2.findViewById(R.id.lblAgreementBrand);
                        lblAgreementBrand.setTypeface(AppHelper.getTypefaceMedium(activity));
                        TextView txtAgreementBrand = lView2.findViewById(R.id.txtAgreementBrand);
                        txtAgreementBrand.setTypeface(AppHelper.getTypefaceMedium(activity));

                        TextView lblShareOfShelfBrand = lView2.findViewById(R.id.lblShareOfShelfBrand);
                        lblShareOfShelfBrand.setTypeface(AppHelper.getTypefaceMedium(activity));
                        TextView txtShareOfShelfBrand = lView2.findViewById(R.id.txtShareOfShelfBrand);
                        txtShareOfShelfBrand.setTypeface(AppHelper.getTypefaceMedium(activity));

                        lblName.setText(childBean.getBrandName());

                        // Builds "value unit" from whichever parts are present. A value of 3 with
                        // the unit "m" gives "3 m", a unit alone gives " m" with a leading space,
                        // and neither gives an empty string.
                        String txtAgreementBrandTxt = "";
                        if (childBean.getShelfAgreementValue() != null) {
                            txtAgreementBrandTxt = txtAgreementBrandTxt + childBean.getShelfAgreementValue();
                        }
                        if (childBean.getShelfAgreementUnitName() != null) {
                            txtAgreementBrandTxt = txtAgreementBrandTxt + " " + childBean.getShelfAgreementUnitName();
                        }
                        txtAgreementBrand.setText(txtAgreementBrandTxt);

                        // Uses the same joining rule as the agreement text, applied to the
                        // measured value and its unit.
                        String txtShareOfShelfBrandTxt = "";
                        if (childBean.getValue() != null) {
                            txtShareOfShelfBrandTxt = txtShareOfShelfBrandTxt + childBean.getValue();
                        }
                        if (childBean.getUnitName() != null) {
                            txtShareOfShelfBrandTxt = txtShareOfShelfBrandTxt + " " + childBean.getUnitName();
                        }
                        txtShareOfShelfBrand.setText(txtShareOfShelfBrandTxt);

                        // Each brand row is added straight into linearHistory, after the record
                        // card and before any competitor rows.
                        linearHistory.addView(lView2);
                    }
                }

                // Competitor rows reuse the brand row layout but hide its agreement section, so
                // only the measured share is shown.
                if (competitors != null && competitors.size() > 0) {
                    for (int k = 0; k < competitors.size(); k++) {
                        HShareOfShelfChildBean childBean = competitors.get(k);
                        View lView2 = LayoutInflater.from(activity).inflate(R.layout.history_share_of_shelf_child_item, null);

                        TextView lblName = lView2.findViewById(R.id.lblName);
                        lblName.setTypeface(AppHelper.getTypefaceMedium(activity));

                        LinearLayout linearAgreementBrand = lView2.findViewById(R.id.linearAgreementBrand);
                        linearAgreementBrand.setVisibility(View.GONE);

                        TextView lblShareOfShelfBrand = lView2.findViewById(R.id.lblShareOfShelfBrand);
                        lblShareOfShelfBrand.setTypeface(AppHelper.getTypefaceMedium(activity));
                        TextView txtShareOfShelfBrand = lView2.findViewById(R.id.txtShareOfShelfBrand);
                        txtShareOfShelfBrand.setTypeface(AppHelper.getTypefaceMedium(activity));

                        // Competitors are labelled with getName, while brand rows use
                        // getBrandName.
                        lblName.setText(childBean.getName());

                        // Joins the value and unit the same way as the brand rows, for example a
                        // value of 2 with the unit "m" gives "2 m".
                        String txtShareOfShelfBrandTxt = "";
                        if (childBean.getValue() != null) {
                            txtShareOfShelfBrandTxt = txtShareOfShelfBrandTxt + childBean.getValue();
                        }
                        if (childBean.getUnitName() != null) {
                            txtShareOfShelfBrandTxt = txtShareOfShelfBrandTxt + " " + childBean.getUnitName();
                        }
                        txtShareOfShelfBrand.setText(txtShareOfShelfBrandTxt);

                        linearHistory.addView(lView2);
                    }
                }

            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hide the keyboard when touching outside the focused EditText
        try {
            // Checks only on ACTION_DOWN, so the test runs once at the start of each touch rather
            // than for every move event.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                View v = getCurrentFocus();
                if (v instanceof EditText) {
                    Rect outR = new Rect();
                    // The visible rect is in screen coordinates, which matches the raw touch
                    // coordinates it is compared against.
                    v.getGlobalVisibleRect(outR);
                    if (!outR.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        v.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                }
            }
        } catch (Exception d) {
            Log.d("", "");
        }
        // The event always continues to normal dispatch, whether or not the keyboard was hidden
        // and even if the check above threw.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and then back() calls finish.
        super.onBackPressed();
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
        // A back key press is consumed here and finishes the screen directly. All other keys get
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Single exit point shared by the toolbar arrow, onBackPressed and onKeyDown.
     */
    private void back() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
