/*
 * Shows one taken survey from a visit: buttons that open its start and end locations in a map app,
 * and an expandable list of its sections. onCreate reads the survey bean from the intent extras
 * before inflating the layout. initUI then looks up the views, and setUpView decides what is shown
 * from the bean. setUpView needs both earlier steps, because it reads hSurveyBean as well as the
 * button, list and no-data views.
 */
package com.ixrivex.fieldForce.activities.history.hSurvey;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.survey.historyVisit.ExpandableHSurveyInsideAdapter;
import com.ixrivex.fieldForce.objects.history.HSurveyBean;
import com.ixrivex.fieldForce.objects.history.HSurveySectionBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HSurveyInsideVisitActivity extends AppCompatActivity {

    private Activity activity;

    private Toolbar toolbar;

    private Button btnEndLocation;
    private Button btnStartLocation;
    private TextView txtNoDATA;
    private RecyclerView mRecyclerView;

    /**
     * Set from the "bean" extra. It stays null when there are no extras or the value cannot be
     * cast to HSurveyBean, and setUpView then shows the no-data text.
     */
    private HSurveyBean hSurveyBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        getData();

        setContentView(R.layout.activity_survey_history);

        initUI();
        setUpView();
    }

    private void initUI() {

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        initToolbar();
        TextView textView = (TextView) toolbar.findViewById(R.id.title);
        textView.setTypeface(AppHelper.getTypefaceLight(activity));
        textView.setText(activity.getResources().getString(R.string.Survey));

        txtNoDATA = (TextView) findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceLight(activity));

        mRecyclerView = findViewById(R.id.recycler_view);
        initRecycleView();

        btnStartLocation = (Button) findViewById(R.id.btnStartLocation);
        btnStartLocation.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnEndLocation = (Button) findViewById(R.id.btnEndLocation);
        btnEndLocation.setTypeface(AppHelper.getTypefaceMedium(activity));
    }

    private void getData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                hSurveyBean = (HSurveyBean) bundle.getSerializable("bean");
            } catch (Exception e) {
                hSurveyBean = null;
            }
        }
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

    private void initRecycleView() {
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void setUpView() {
        // Both the bean and its survey-taken record must exist before anything is shown. Otherwise
        // the else branch shows the no-data text, and the buttons keep the visibility the layout
        // gives them.
        if (hSurveyBean != null && hSurveyBean.getSurveyTakenBean() != null) {
            // A location counts as present only if it is non-null, non-empty and not "0,0";
            // failing any of these hides the button. The stored string is used as-is after "geo:",
            // so a value such as lat,lng opens as geo:lat,lng with ACTION_VIEW.
            if (hSurveyBean.getSurveyTakenBean().getStartLocation() != null && !hSurveyBean.getSurveyTakenBean().getStartLocation().equals("") && !hSurveyBean.getSurveyTakenBean().getStartLocation().equals("0,0")) {
                btnStartLocation.setVisibility(View.VISIBLE);
                btnStartLocation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The location is read again from the bean at click time, not captured
                        // when the listener was attached.
                        String location = "geo:" + hSurveyBean.getSurveyTakenBean().getStartLocation();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(location));
                        activity.startActivity(intent);
                    }
                });
            } else {
                btnStartLocation.setVisibility(View.GONE);
            }

            // Uses the same rule as the start location but checks it on its own, so either button
            // can show without the other.
            if (hSurveyBean.getSurveyTakenBean().getEndLocation() != null && !hSurveyBean.getSurveyTakenBean().getEndLocation().equals("") && !hSurveyBean.getSurveyTakenBean().getEndLocation().equals("0,0")) {
                btnEndLocation.setVisibility(View.VISIBLE);
                btnEndLocation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String location = "geo:" + hSurveyBean.getSurveyTakenBean().getEndLocation();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(location));
                        activity.startActivity(intent);
                    }
                });
            } else {
                btnEndLocation.setVisibility(View.GONE);
            }

            List<HSurveySectionBean> hSurveyTakenSectionBeans = hSurveyBean.getSurveyTakenSectionBeans();
            // With a null or empty section list, no adapter is set and txtNoDATA keeps its layout
            // visibility. Otherwise the sections are sorted before the adapter is built, and the
            // no-data text is hidden.
            if (hSurveyTakenSectionBeans != null && hSurveyTakenSectionBeans.size() > 0) {
                Collections.sort(hSurveyTakenSectionBeans, new CustomComparator());
                ExpandableHSurveyInsideAdapter adapter = new ExpandableHSurveyInsideAdapter(activity, hSurveyTakenSectionBeans);
                mRecyclerView.setAdapter(adapter);
                txtNoDATA.setVisibility(View.GONE);
            }
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Orders sections by the natural compareTo of getSectionSort. Any exception, such as one from
     * a null sort value on the left side, makes the pair compare as equal.
     */
    private class CustomComparator implements Comparator<HSurveySectionBean> {
        @Override
        public int compare(HSurveySectionBean o1, HSurveySectionBean o2) {
            try {
                return o1.getSectionSort().compareTo(o2.getSectionSort());
            } catch (Exception ignored) {
            }
            return 0;
        }
    }


}
