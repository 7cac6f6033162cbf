/*
 * Lists the surveys passed in as a list under the "bean" extra, sorted by formatted date and then
 * start time. Tapping a row opens HSurveyInsideActivity with its index and bean under request code
 * 44. When that screen returns a non-negative "pos", the entry at that index is removed and the
 * adapter is refreshed. If the list ends up empty, the no-data text is shown.
 */
package com.ixrivex.fieldForce.activities.survey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.survey.HSurveyListAdapter;
import com.ixrivex.fieldForce.objects.survey.HSurveyBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HSurveyListActivity extends AppCompatActivity {
    private Activity activity;
    private boolean isDefaultLanguage;
    /**
     * The same list instance is given to the adapter, so removals here change what the adapter
     * shows once it is notified.
     */
    private List<HSurveyBean> hSurveyBeanList;

    private Toolbar toolbar;
    private RecyclerView mRecyclerView;
    private HSurveyListAdapter mAdapter;
    private TextView txtNoDATA;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = this;
        isDefaultLanguage = AppHelper.isDefaultLanguage(this);
        AppHelper.displayScreen(activity);
        AppHelper.hideSoftKeyboard(activity);

        getData();
        setContentView(R.layout.activity_recycleview);
        initUI();
        setUpView();
    }

    private void initUI()
    {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        initToolbar();

        TextView title = (TextView) toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.SurveyHistory));

        txtNoDATA = (TextView) findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        initRecycleView();
    }

    private void getData()
    {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                // Unchecked cast; any failure leaves the list null, which setUpView handles as "no
                // visits".
                hSurveyBeanList = (List<HSurveyBean>) extras.getSerializable("bean");
            } catch (Exception e) {
                hSurveyBeanList = null;
            }
        }
    }

    private void initToolbar()
    {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initRecycleView()
    {
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void setUpView()
    {
        // Sorting happens before the adapter is built, so adapter positions match list indices.
        // Clicks and returned results both depend on that match.
        if(hSurveyBeanList != null && hSurveyBeanList.size() > 0) {
            Collections.sort(hSurveyBeanList, new CustomComparator());
            mAdapter = new HSurveyListAdapter(activity, isDefaultLanguage, hSurveyBeanList);
            mRecyclerView.setAdapter(mAdapter);
            setDataListener();
            mAdapter.notifyDataSetChanged();
            txtNoDATA.setVisibility(View.GONE);

        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.NoVisits), Toast.LENGTH_SHORT).show();
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    private void setDataListener()
    {
        if(mAdapter != null) {
            mAdapter.setOnItemClickListener(new HSurveyListAdapter.OnClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // The position indexes the sorted list, and the same number travels to the
                    // detail screen as "pos".
                    HSurveyBean hSurveyBean = hSurveyBeanList.get(position);
                    go(hSurveyBean, position);
                }
            });
        }
    }

    private void go(HSurveyBean hSurveyBean, int pos)
    {
        try {
            Intent intent = new Intent(activity, HSurveyInsideActivity.class);
            intent.putExtra("pos",pos);
            intent.putExtra("bean",hSurveyBean);
            // Request code 44 must match the check in onActivityResult.
            startActivityForResult(intent, 44);

        } catch (Exception e) {
            Log.d("", "");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((requestCode == 44)) {
            if (data != null && data.getExtras()!=null) {
                // A result without extras, such as after pressing back, leaves nothing to remove;
                // a missing key yields -1.
                int position = data.getIntExtra("pos", -1);
                if(position >= 0){
                    //NEED TO REMOVE AND UPDATE ADAPTER
                    hSurveyBeanList.remove(position);
                    if(mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }

                    if(hSurveyBeanList.size() == 0){
                        txtNoDATA.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //=================================================================
    //                       COMPARATOR
    //=================================================================
    private class CustomComparator implements Comparator<HSurveyBean>
    {
        @Override
        public int compare(HSurveyBean emp1, HSurveyBean emp2)
        {
            try {
                // The formatted values are compared as text, so the order is whatever their string
                // order gives, with start time breaking ties. Any exception, such as a null value,
                // treats the two as equal.
                int c = emp1.getDateTimeFormatted().compareTo(emp2.getDateTimeFormatted());
                if (c != 0) return c;
                return emp1.getStartTimeFormatter().compareTo(emp2.getStartTimeFormatter());
            } catch (Exception e) {
                return 0;
            }
        }
    }
}
