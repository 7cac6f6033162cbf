/*
 * Shows the items of one history invoice passed in by the invoice history list, with no network
 * request. The invoice arrives as a Serializable "bean" extra; its item list feeds the adapter,
 * and a re-order button is shown only when the "canReOderInvoice" extra allows it. That button
 * opens InvoiceHistoryItemsActivity with the same invoice.
 */
package com.ixrivex.fieldForce.activities.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.saleOrder.InvoiceHistoryItemsActivity;
import com.ixrivex.fieldForce.adapters.invoices.HInvoicesItemsAdapter;
import com.ixrivex.fieldForce.objects.saleOrder.invoices.InvoiceHBean;
import com.ixrivex.fieldForce.objects.saleOrder.invoices.InvoiceHItemBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;
import java.util.Objects;

public class HInvoicesInsideActivity extends AppCompatActivity {

    private Activity activity;

    private Toolbar toolbar;
    private TextView txtNoDATA;
    private RecyclerView recycler_view ;
    /**
     * The invoice read from the intent; the re-order button passes it on unchanged.
     */
    private InvoiceHBean bean;
    /**
     * The invoice's items; null when the invoice could not be read, which setUpView shows as no
     * data.
     */
    private List<InvoiceHItemBean> arrayList;
    /**
     * Stays false when the extras cannot be read, because the exception skips its assignment.
     */
    private boolean canReOderInvoice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        AppHelper.displayScreen( this );
        AppHelper.hideSoftKeyboard( activity );

        this.setContentView(R.layout.activity_invoice_histroy_inside);

        // getData must run before initUI, since initUI reads canReOderInvoice to decide whether
        // the button appears.
        getData();
        initUI();
        setUpView();
    }

    private void getData() {
        try {
            // Missing extras or a missing bean throw from requireNonNull and end in the catch,
            // leaving bean and arrayList null.
            bean = (InvoiceHBean) Objects.requireNonNull(getIntent().getExtras()).getSerializable("bean");
            arrayList = Objects.requireNonNull(bean).getInvoiceItems();
            // Defaults to false here, so the re-order button stays hidden unless the caller sends
            // true.
            canReOderInvoice = getIntent().getBooleanExtra("canReOderInvoice" , false);
        }catch (Exception e)
        {
            Log.d("","");
        }
    }

    //============================================================================================= INIT UI
    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView lblToolbarTitle = toolbar.findViewById(R.id.title);
        lblToolbarTitle.setTypeface(AppHelper.getTypefaceLight(activity));
        lblToolbarTitle.setText(activity.getResources().getString(R.string.InvoiceHistory));

        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        recycler_view = findViewById(R.id.recycler_view);
        initRecycleView();

        Button btnReOrder = findViewById( R.id.btnReOrder );
        btnReOrder.setTypeface( AppHelper.getTypefaceMedium( activity ) );
        btnReOrder.setText( activity.getResources().getString( R.string.AddToSaleOrder ) );
        // Hidden by default and shown only when re-ordering is allowed.
        btnReOrder.setVisibility( View.GONE );
        if( canReOderInvoice ) {
            btnReOrder.setVisibility( View.VISIBLE );
            btnReOrder.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the same invoice to the re-order screen as a Serializable extra.
                    startActivity( new Intent( activity, InvoiceHistoryItemsActivity.class ).putExtra( "bean", bean ) );
                }
            } );
        }
    }

    //============================================================================================= TOOLBAR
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
                back();
            }
        });
    }

    //============================================================================================= INIT RECYCLEVIEW
    private void initRecycleView() {
        recycler_view.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
    }

    //============================================================================================= SETUP VIEW
    private void setUpView() {
        // A null or empty item list shows the no-data text instead of the list.
        if (arrayList != null && arrayList.size() > 0) {
            // The adapter is new and set once, so no change notification is needed.
            HInvoicesItemsAdapter adapter = new HInvoicesItemsAdapter(activity, arrayList);
            recycler_view.setAdapter(adapter);
            txtNoDATA.setVisibility(View.GONE);
        } else txtNoDATA.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and simply finishes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back(){
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
