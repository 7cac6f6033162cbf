/*
 * Lists the sell-out items of one history date, taken from the SellOutBean in the "bean" extra.
 * getData must run before initLists, which binds the items to an adapter or shows the no-data text
 * when there are none.
 */
package com.ixrivex.fieldForce.activities.incentive;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.incentive.SellOutHistoryInsideAdapter;
import com.ixrivex.fieldForce.objects.incentive.SellOutBean;
import com.ixrivex.fieldForce.objects.incentive.SellOutItemBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class SellOutHistoryInsideActivity extends AppCompatActivity {

    private Activity activity;
    private List<SellOutItemBean> arrayList;
    
	private RecyclerView mRecyclerView;
	private Toolbar toolbar;
	private TextView txtNoDATA;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        AppHelper.displayScreen(activity);
        AppHelper.hideSoftKeyboard(activity);
        setContentView(R.layout.activity_recycleview);
		getData();
        initUI();
        initLists();
	}

/*
 ************************************************** ON CREATE *****************************************************************
 */

    /**
     * getData
     */
    private void getData() {
    	// Reset first, so a missing bundle, a missing bean or a failed cast all leave the list
    	// null.
    	arrayList = null;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			try {
				SellOutBean bean = (SellOutBean) bundle.getSerializable("bean");
				if (bean != null)
					arrayList = bean.getSellOutItems();
			} catch (Exception ignored) {
				// A failed read or cast is treated as having no data.
				arrayList = null;
			}
		}
    }
    
    /**
     * initUI
     */
    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.incentivesHistory));
        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));
        mRecyclerView = findViewById(R.id.recycler_view);
        initRecycleView();
    }
    
    private void initToolbar()
	{
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
		// Up navigation only finishes this screen, which returns to the date list.
		toolbar.setNavigationOnClickListener(v ->
		{
			finish();
		});
    }
    
    private void initRecycleView()
	{
		mRecyclerView.setVisibility(View.VISIBLE);
		mRecyclerView.setHasFixedSize(true);
		final LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }
    
    /**
     * initLists
     */
    private void initLists() {
		// A null list and an empty list both lead to the no-data text. An adapter is set only when
		// there is at least one item.
		if (arrayList != null && arrayList.size() > 0) {
			SellOutHistoryInsideAdapter adapter = new SellOutHistoryInsideAdapter(activity, arrayList);
			mRecyclerView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			txtNoDATA.setVisibility(View.GONE);
		} else {
			txtNoDATA.setVisibility(View.VISIBLE);
		}
    }

    @Override
    protected void onResume() {
		super.onResume();
    }
}
