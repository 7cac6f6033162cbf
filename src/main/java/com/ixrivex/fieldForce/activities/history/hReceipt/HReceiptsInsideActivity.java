/*
 * Shows one receipt read-only. It reuses the receipts layout, hides the top area, the save and
 * print buttons and the image area, and disables the two text fields. onCreate reads the
 * ReceiptBean from the intent, titles the toolbar with "#" followed by the receipt number, and
 * lists the receipt's payments through HPaymentAdapter. It then fills or hides the
 * invoice-reference and description fields. getData must run before initUI because the title uses
 * s_title.
 */
package com.ixrivex.fieldForce.activities.history.hReceipt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.history.HPaymentAdapter;
import com.ixrivex.fieldForce.objects.saleOrder.PaymentObj;
import com.ixrivex.fieldForce.objects.saleOrder.receipt.ReceiptBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.CustomMultiLineEditText;

import java.util.ArrayList;
import java.util.List;

public class HReceiptsInsideActivity extends AppCompatActivity {

    private Activity activity;
    private Toolbar toolbar;
    private RecyclerView payment_recycle;
    private CustomMultiLineEditText txtInvoiceReferences;
    private CustomMultiLineEditText observation_caption;
    /**
     * Payments of the receipt. getData falls back to an empty list when the receipt or its payment
     * list is missing.
     */
    private List<PaymentObj> paymentList;
    /**
     * Set only by initPaymentAdapter, so it stays null when the receipt has no payments.
     */
    private HPaymentAdapter paymentAdapter;
    private ReceiptBean receiptBean;
    /**
     * Receipt number shown in the toolbar title, copied from the intent extra in getData.
     */
    private String s_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = HReceiptsInsideActivity.this;
        setContentView(R.layout.activity_receipts);
        getData();
        initUI();
        initUX();
    }

    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView toolbar_title = toolbar.findViewById(R.id.title);
        toolbar_title.setTypeface(AppHelper.getTypefaceLight(activity));
        toolbar_title.setText("#" + s_title);

        RelativeLayout relativeTop = findViewById(R.id.relativeTop);
        relativeTop.setVisibility(View.GONE);

        Button btnSave = findViewById(R.id.btnSave);
        btnSave.setVisibility(View.GONE);

        Button btnPrint = findViewById(R.id.btnPrint);
        btnPrint.setVisibility(View.GONE);

        payment_recycle = findViewById(R.id.recycler_view);
        initRecycleView();

        txtInvoiceReferences = findViewById(R.id.txtInvoiceReferences);
        txtInvoiceReferences.setTypeface(AppHelper.getTypefaceMedium(activity));
        // Disabled so the reference text is display-only on this screen. The description field
        // below is disabled the same way.
        txtInvoiceReferences.setEnabled(false);

        observation_caption = findViewById(R.id.observation_caption);
        observation_caption.setTypeface(AppHelper.getTypefaceMedium(activity));
        observation_caption.setEnabled(false);

        RelativeLayout relativeImg = findViewById(R.id.relativeImg);
        relativeImg.setVisibility(View.GONE);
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
        payment_recycle.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        payment_recycle.setLayoutManager(layoutManager);
        payment_recycle.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Every text field follows one rule: a non-null, non-empty value is shown with its text, and
     * anything else hides the view. For example, a receipt with description "" hides
     * observation_caption but still lists its payments. When no receipt was passed, nothing is
     * bound and the fields keep their layout defaults.
     */
    private void initUX() {
        if (receiptBean != null) {
            initPaymentAdapter();
            if (receiptBean.getInvoiceReference() != null && !receiptBean.getInvoiceReference().equals("")) {
                txtInvoiceReferences.setText(receiptBean.getInvoiceReference());
                txtInvoiceReferences.setVisibility(View.VISIBLE);
            } else {
                txtInvoiceReferences.setVisibility(View.GONE);
            }
            if (receiptBean.getDescription() != null && !receiptBean.getDescription().equals("")) {
                observation_caption.setText(receiptBean.getDescription());
                observation_caption.setVisibility(View.VISIBLE);
            } else {
                observation_caption.setVisibility(View.GONE);
            }
        }
    }

    private void initPaymentAdapter() {
        // An empty payment list leaves the RecyclerView without an adapter, so it draws no rows.
        if (paymentList != null && paymentList.size() > 0) {
            paymentAdapter = new HPaymentAdapter(activity, paymentList);
            payment_recycle.setAdapter(paymentAdapter);
            paymentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Redraws the payment rows after a started activity returns. This uses the adapter built
        // in initPaymentAdapter, which is only set when the receipt had at least one payment.
        paymentAdapter.notifyDataSetChanged();
    }

    private void getData() {
        receiptBean = (ReceiptBean) getIntent().getSerializableExtra("ReceiptBean");
        if (receiptBean != null) {
            s_title = receiptBean.getNumber();
            paymentList = receiptBean.getPayements();
        }
        // This check sits outside the receiptBean test, so it also covers a missing extra and
        // leaves paymentList non-null in every case.
        if (paymentList == null) {
            paymentList = new ArrayList<>();
        }
    }

    /**
     * onResume adds no behaviour. The screen is filled only once, in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
