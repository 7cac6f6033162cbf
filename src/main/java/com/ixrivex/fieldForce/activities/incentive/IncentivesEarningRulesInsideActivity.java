/*
 * Shows one incentive passed in the "Bean" extra: its name, description, from and to dates, and
 * its earning rules sorted by value. The extra is read in getData, the views are bound in initUI,
 * and initUX fills them, which must happen in that order. initUX reads incentiveBean without a
 * null check, so the screen expects to be launched with the extra, as the earning rules list does.
 * The screen makes no network calls; all it shows comes from that one bean.
 */
package com.ixrivex.fieldForce.activities.incentive;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.incentive.IncentiveEarningRulesInsideAdapter;
import com.ixrivex.fieldForce.objects.incentive.IncentiveBean;
import com.ixrivex.fieldForce.objects.incentive.IncentiveEarningRuleBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.DateUtils;

import java.util.Collections;
import java.util.Comparator;

public class IncentivesEarningRulesInsideActivity extends AppCompatActivity {
    private Activity activity;

    private Toolbar toolbar;

    private TextView lblIncentive;
    private TextView lblIncentiveDesc;
    private TextView lblFromDate;
    private TextView lblToDate;
    private RecyclerView mRecyclerView;

    /**
     * Set only from the launching intent; it is not reloaded while the screen is open.
     */
    private IncentiveBean incentiveBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        AppHelper.displayScreen(activity);

        setContentView(R.layout.activity_incentive_earning_rules_inside);

        getData();

        initUI();
        initUX();
    }

    private void getData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The cast needs the extra to have been stored as an IncentiveBean; a missing extra
            // leaves this field null.
            incentiveBean = (IncentiveBean) extras.getSerializable("Bean");
        }
    }

    private void initUI() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        initToolbar();

        TextView title = (TextView) toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.earningRules));

        lblIncentive = (TextView) findViewById(R.id.lblIncentive);
        lblIncentive.setTypeface(AppHelper.getTypefaceMedium(activity));

        lblIncentiveDesc = (TextView) findViewById(R.id.lblIncentiveDesc);
        lblIncentiveDesc.setTypeface(AppHelper.getTypefaceMedium(activity));

        lblFromDate = (TextView) findViewById(R.id.lblFromDate);
        lblFromDate.setTypeface(AppHelper.getTypefaceLight(activity));

        lblToDate = (TextView) findViewById(R.id.lblToDate);
        lblToDate.setTypeface(AppHelper.getTypefaceLight(activity));

        // The name and point labels are styled here and keep the text set in the layout, so they
        // are not kept as fields.
        TextView lblName = (TextView) findViewById(R.id.lblName);
        lblName.setTypeface(AppHelper.getTypefaceLight(activity));

        TextView lblPoint = (TextView) findViewById(R.id.lblPoint);
        lblPoint.setTypeface(AppHelper.getTypefaceLight(activity));

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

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

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Each text field falls back to an empty string when the bean's value is null, so no label
     * keeps layout text or an earlier value.
     */
    private void initUX() {
        if (incentiveBean.getName() != null) {
            lblIncentive.setText(incentiveBean.getName());
        } else {
            lblIncentive.setText("");
        }

        if (incentiveBean.getDescription() != null) {
            lblIncentiveDesc.setText(incentiveBean.getDescription());
        } else {
            lblIncentiveDesc.setText("");
        }

        if (incentiveBean.getFromDate() != null) {
            // The date line is the localized "from" word, a space, then the date as formatted by
            // DateUtils.getDisplayedDate.
            String fromData = activity.getResources().getString(R.string.from) + " " + DateUtils.getDisplayedDate(incentiveBean.getFromDate());
            lblFromDate.setText(fromData);
        } else {
            lblFromDate.setText("");
        }

        if (incentiveBean.getToDate() != null) {
            String toData = activity.getResources().getString(R.string.to) + " " + DateUtils.getDisplayedDate(incentiveBean.getToDate());
            lblToDate.setText(toData);
        } else {
            lblToDate.setText("");
        }

        // Sorts by value, highest first, before the adapter is built, so rows appear in ranked
        // order. A null or empty rule list hides the list entirely instead of showing an empty
        // area.
        if (incentiveBean.getEarningRules() != null && incentiveBean.getEarningRules().size() > 0) {
            Collections.sort(incentiveBean.getEarningRules(), new CustomComparator());

            IncentiveEarningRulesInsideAdapter adapter = new IncentiveEarningRulesInsideAdapter(activity, incentiveBean.getEarningRules());

            mRecyclerView.setAdapter(adapter);

            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Orders rules by value, highest first, e.g. 50, 20, 5. Rules with a null value go last and
     * compare as equal to each other.
     */
    private class CustomComparator implements Comparator<IncentiveEarningRuleBean> {
        @Override
        public int compare(IncentiveEarningRuleBean o1, IncentiveEarningRuleBean o2) {
            if (o1.getValue() != null && o2.getValue() != null) {
                // Comparing o2 to o1 reverses the natural order: for values 5 and 20,
                // 20.compareTo(5) is positive, so 5 sorts after 20.
                return o2.getValue().compareTo(o1.getValue());
            } else if (o1.getValue() != null) {
                return -1;
            } else if (o2.getValue() != null) {
                return 1;
            } else {
                return 0;
            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed and finishes the screen directly, returning true so
        // the key is not passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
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

}
