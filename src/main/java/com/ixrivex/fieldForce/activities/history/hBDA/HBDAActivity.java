/*
 * Shows, read-only, the BDA agreement entries recorded for one store visit. onCreate reads the
 * visit passed as the "STORES" intent extra, and getData groups its agreement beans by group id
 * into two insertion-ordered maps. Only then is the layout set, after which initUI builds the
 * toolbar and calls displayView. displayView walks the grouped map, inflating one header view per
 * group and one row per bean beneath it. Each row shows either a Yes/No pair, highlighted from the
 * recorded actual value, or the actual and expected quantities with a unit label.
 */
package com.ixrivex.fieldForce.activities.history.hBDA;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.history.HBDABean;
import com.ixrivex.fieldForce.objects.history.HStoreVisitBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HBDAActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate and used as the Context for inflation, typefaces and resource
     * lookups.
     */
    private Activity activity;

    private LinearLayout linearHistory;
    private Toolbar toolbar;

    /**
     * Group id to display name, holding only beans that carried a non-null id and a non-empty
     * name, so a lookup here can return null.
     */
    private Map<Integer, String> groupMap;
    /**
     * Group id to its beans in arrival order; unlike groupMap it also keeps a null group id, which
     * LinkedHashMap accepts as a key.
     */
    private Map<Integer, List<HBDABean>> bdaItems;

    /**
     * Read once in onCreate and passed to the beans' display-name getters to pick the language of
     * titles and type names.
     */
    private boolean isDefaultLanguage;

    public HBDAActivity() {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activity = this;
        this.isDefaultLanguage = AppHelper.isDefaultLanguage(this);

        // getData only reads the intent, so it can run before the layout exists; initUI must
        // follow setContentView because it finds views by id.
        this.getData();
        this.setContentView(R.layout.history_linear);

        this.initUI();

    }

    private void getData() {

        List<HBDABean> items = new ArrayList<>();
        // A missing extra or a missing list leaves items empty, so only the toolbar is shown.
        HStoreVisitBean visitBean = (HStoreVisitBean) this.getIntent().getSerializableExtra("STORES");

        if (visitBean != null && visitBean.getVisitBdaAgreementBeans() != null) {
            items = visitBean.getVisitBdaAgreementBeans();
        }

        this.groupMap = new LinkedHashMap<>();
        this.bdaItems = new LinkedHashMap<>();
        for (HBDABean bean : items) {
            // The first non-empty name seen for a group id is kept; later beans with another name
            // for the same id do not overwrite it.
            if (bean.getBdaAgreementGroupId() != null && bean.getBdaAgreementGroupName() != null && !bean.getBdaAgreementGroupName().equals("")) {
                if (this.groupMap.get(bean.getBdaAgreementGroupId()) == null) {
                    this.groupMap.put(bean.getBdaAgreementGroupId(), bean.getBdaAgreementGroupName());
                }
            }
            // Every bean is grouped here, even one with a null group id, so it still gets a row,
            // under a header whose title comes back null from groupMap.
            if (this.bdaItems.get(bean.getBdaAgreementGroupId()) == null) {
                this.bdaItems.put(bean.getBdaAgreementGroupId(), new ArrayList<>());
            }

            this.bdaItems.get(bean.getBdaAgreementGroupId()).add(bean);
        }
    }

    private void initUI() {
        this.toolbar = this.findViewById(R.id.tool_bar);
        this.initToolbar();

        TextView title = this.toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(this.activity));
        title.setText(this.activity.getResources().getString(R.string.BDA));

        this.linearHistory = this.findViewById(R.id.linearHistory);

        this.displayView();
    }

    private void initToolbar() {
        this.setSupportActionBar(this.toolbar);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
            this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // The toolbar's up arrow behaves like the system back button.
        this.toolbar.setNavigationOnClickListener(v -> HBDAActivity.this.onBackPressed());
    }

    private void displayView() {
        // Groups come out in the order each id first appeared in the visit data, so header order
        // follows the incoming list.
        for (Map.Entry<Integer, List<HBDABean>> item : this.bdaItems.entrySet()) {
            Integer id = item.getKey();
            String title = this.groupMap.get(id);

            View parentView = LayoutInflater.from(this.activity).inflate(R.layout.history_bda_list_item, null);
            TextView parentText = parentView.findViewById(R.id.parent_list_item_text);
            parentText.setTypeface(AppHelper.getTypefaceMedium(this.activity));
            parentText.setText(title);

            LinearLayout linearChild = parentView.findViewById(R.id.Child);
            List<HBDABean> parentItems = item.getValue();

            if (parentItems != null && parentItems.size() > 0) {

                for (HBDABean bean : parentItems) {
                    View child = LayoutInflater.from(this.activity).inflate(R.layout.history_bda_section_item, null);

                    TextView childTitle = child.findViewById(R.id.txtTitle);
                    childTitle.setTypeface(AppHelper.getTypefaceMedium(this.activity));

                    TextView lblTitleYesNo = child.findViewById(R.id.lblTitleYesNo);
                    lblTitleYesNo.setTypeface(AppHelper.getTypefaceMedium(this.activity));

                    LinearLayout linearYesNo = child.findViewById(R.id.linearYesNo);
                    RelativeLayout rlYes = child.findViewById(R.id.relativeYes);
                    RelativeLayout rlNo = child.findViewById(R.id.relativeNo);

                    TextView textYes = child.findViewById(R.id.btnYes);
                    TextView textNo = child.findViewById(R.id.btnNo);

                    textYes.setTypeface(AppHelper.getTypefaceMedium(this.activity));
                    textNo.setTypeface(AppHelper.getTypefaceMedium(this.activity));

                    TextView btnExpectedTitle = child.findViewById(R.id.lblExpected);
                    btnExpectedTitle.setTypeface(AppHelper.getTypefaceMedium(this.activity));

                    TextView btnActualTitle = child.findViewById(R.id.lblActual);
                    btnActualTitle.setTypeface(AppHelper.getTypefaceMedium(this.activity));

                    TextView btnExpected = child.findViewById(R.id.lblExpectedQty);
                    btnExpected.setTypeface(AppHelper.getTypefaceMedium(this.activity));

                    LinearLayout linearExpectedActual = child.findViewById(R.id.linearExpectedActual);
                    LinearLayout linearExpected = child.findViewById(R.id.linearExpected);

                    TextView txtExpected = child.findViewById(R.id.txtExpected);
                    txtExpected.setTypeface(AppHelper.getTypefaceMedium(this.activity));

                    TextView lblType = child.findViewById(R.id.lblType);
                    lblType.setTypeface(AppHelper.getTypefaceMedium(this.activity));

                    childTitle.setText(bean.getDisplayName(this.isDefaultLanguage));

                    // Yes/No rows start with both buttons outlined and the quantity block hidden,
                    // and txtExpected is cleared.
                    if (bean.getBdaSpaceTypeIsYesNo()) {
                        rlYes.setBackgroundResource(R.drawable.border_rectangle_blue);
                        textYes.setTextColor(activity.getResources().getColor(R.color.colorAccent));

                        rlNo.setBackgroundResource(R.drawable.border_rectangle_blue);
                        textNo.setTextColor(activity.getResources().getColor(R.color.colorAccent));

                        linearExpectedActual.setVisibility(View.GONE);
                        linearExpected.setVisibility(View.GONE);

                        lblTitleYesNo.setVisibility(View.VISIBLE);
                        linearYesNo.setVisibility(View.VISIBLE);

                        txtExpected.setText("");

                        // compareTo ignores scale, so an actual value of 1.00 still selects Yes
                        // and 0.0 selects No; null or any other value, such as 2, leaves both
                        // buttons outlined.
                        if (bean.getActualValue() != null) {
                            if (bean.getActualValue().compareTo(BigDecimal.ZERO) == 0) {
                                rlNo.setBackgroundResource(R.drawable.rectangle_blue);
                                textNo.setTextColor(Color.WHITE);
                            } else if (bean.getActualValue().compareTo(BigDecimal.ONE) == 0) {
                                rlYes.setBackgroundResource(R.drawable.rectangle_blue);
                                textYes.setTextColor(Color.WHITE);
                            }
                        }
                    } else {
                        linearExpectedActual.setVisibility(View.VISIBLE);
                        linearExpected.setVisibility(View.VISIBLE);

                        lblTitleYesNo.setVisibility(View.GONE);
                        linearYesNo.setVisibility(View.GONE);

                        if (bean.getActualValue() != null) {
                            // stripTrailingZeros plus toPlainString turns 12.500 into "12.5" and
                            // keeps 100 as "100" instead of the 1E+2 form stripTrailingZeros alone
                            // yields; with a null actual the layout's own text stays.
                            txtExpected.setText(String.format("%s", bean.getActualValue().stripTrailingZeros().toPlainString()));
                        }

                        // Builds value plus unit, e.g. expected 5.0 with symbol "kg" gives "5 kg";
                        // with no expected value the string is only a space and the unit.
                        String strExp = "";
                        if (bean.getExpectedValue() != null) {
                            strExp += bean.getExpectedValue().stripTrailingZeros().toPlainString();
                        }

                        // A non-empty symbol is preferred over the localized type name as the
                        // unit; lblType below makes the same choice.
                        if (bean.getBdaSpaceTypeSymbol() != null && !bean.getBdaSpaceTypeSymbol().equals("")) {
                            strExp += " " + bean.getBdaSpaceTypeSymbol();
                        } else {
                            strExp += " " + bean.getDisplayTypeName(this.isDefaultLanguage);
                        }

                        btnExpected.setText(strExp);

                        if (bean.getBdaSpaceTypeSymbol() != null && !bean.getBdaSpaceTypeSymbol().equals("")) {
                            lblType.setText(bean.getBdaSpaceTypeSymbol());
                        } else {
                            lblType.setText(bean.getDisplayTypeName(this.isDefaultLanguage));
                        }
                    }
                    linearChild.addView(child);
                }
            }
            // The header is added even if its bean list were empty, though getData only creates a
            // list when it adds a bean to it.
            this.linearHistory.addView(parentView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
