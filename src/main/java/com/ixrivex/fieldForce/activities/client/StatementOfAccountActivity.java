/*
 * Shows a branch's statement of account in the chosen currency: a total label above a list of
 * entries, or a no-data message when the list is empty. onCreate registers a local receiver for
 * the STATEMENT_OF_ACCOUNT action, picks the default currency, starts StatementOfAccountService
 * with the branch and currency ids, and then builds the views. The receiver parses the JSON reply,
 * rebuilds the list and total, and fills the screen. The shared AppHelper.isGettingData flag links
 * the request, the progress dialog's cancel callback and the receiver. A new currency, the update
 * menu item or a finished update after re-login sends the same request again.
 */
package com.ixrivex.fieldForce.activities.client;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level0.UpdateScheduleParentActivity;
import com.ixrivex.fieldForce.adapters.statementOfAccount.StatementOfAccountAdapter;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.objects.saleOrder.statementOfAccount.StatementOfAccountItemBean;
import com.ixrivex.fieldForce.objects.saleOrder.statementOfAccount.StatementOfAccountList;
import com.ixrivex.fieldForce.responses.StatementOfAccountResponse;
import com.ixrivex.fieldForce.services.StatementOfAccountService;
import com.ixrivex.fieldForce.tasks.logs.ApiLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.CurrencyDialog;
import com.ixrivex.fieldForce.views.ProgressDialogView;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class StatementOfAccountActivity extends UpdateScheduleParentActivity {

    private Activity activity;
    private boolean isDefaultLanguage;

    private Intent intent_statementOfAccountService;
    private ProgressDialog progressDialog;
    private List<CurrenciesObj> currenciesList;
    /**
     * Currency used for the request id, the button text, the total's symbol and the adapter;
     * initUX reads it whenever a total is present, so it must be non-null by then.
     */
    private CurrenciesObj currency;
    private Long currencyId;
    private Integer branchId;
    private List<StatementOfAccountItemBean> arrayList;
    /**
     * Total taken from the last parsed reply; null means no total, and the label is then cleared.
     */
    private BigDecimal amount;

    private Toolbar toolbar;

    private TextView txtNoDATA, lblTotal ;
    private RecyclerView recycler_view ;
    private Button btnCurrency ;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);

        // The receiver is registered before getData starts the service, so its reply has a
        // listener; onDestroy removes it.
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_receiveStatementOfAccountList, new IntentFilter("STATEMENT_OF_ACCOUNT"));

        setContentView(R.layout.activity_statement_of_account);

        arrayList = new ArrayList<>();
        // getExtras must run before getData, because the request carries the branchId and
        // currencyId set there.
        getExtras();
        getData();

        initUI();
    }

    private void getExtras() {
        currenciesList = DataModel.getInstance().getCurrenciesList(activity);

        if (currenciesList != null && currenciesList.size() > 0) {
            // The loop has no break, so if several currencies are flagged as default the last one
            // wins; with none flagged, currency and currencyId stay null.
            for (CurrenciesObj item : currenciesList) {
                if (item.isDefault) {
                    currencyId = item.getCurrencyGroup();
                    currency = item;
                }
            }
        }

        Intent intent = getIntent();
        try {
            // getIntExtra returns -1 when the caller passed no "branchId", and that value is then
            // sent to the service as is.
            branchId = intent.getIntExtra("branchId", -1);
        } catch (Exception e) {
            Log.d("Exception", "StatementOfAccountActivity getExtras () Exception : " + e.getMessage());
        }
    }

    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();

        TextView title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.StatementOfAccount));

        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        TextView lblCurrency = findViewById(R.id.lblCurrency);
        lblCurrency.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnCurrency = findViewById(R.id.btnCurrency);
        btnCurrency.setTypeface(AppHelper.getTypefaceMedium(activity));
        // The placeholder text stays only when no default currency was found; initCurrency
        // replaces it otherwise.
        btnCurrency.setText(activity.getResources().getString(R.string.select_currency));
        initCurrency();

        lblTotal = findViewById(R.id.lblTotal);
        lblTotal.setTypeface(AppHelper.getTypefaceMedium(activity));
        TextView txtDate = findViewById(R.id.txtDate);
        txtDate.setTypeface(AppHelper.getTypefaceMedium(activity));
        TextView txtDebit = findViewById(R.id.txtDebit);
        txtDebit.setTypeface(AppHelper.getTypefaceMedium(activity));
        TextView txtCredit = findViewById(R.id.txtCredit);
        txtCredit.setTypeface(AppHelper.getTypefaceMedium(activity));


        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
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
        recycler_view.setHasFixedSize(true);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(manager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
    }

    private void initCurrency() {
        // Repeats the default choice made in getExtras and also sets the button label, which needs
        // the button to exist and so cannot be done earlier.
        if (currency != null && currency.getCurrencyGroup() != null) {
            currencyId = currency.getCurrencyGroup();
            btnCurrency.setText(currency.getCurrencyDisplayCode(isDefaultLanguage));
        }

        btnCurrency.setOnClickListener(view -> {
            CurrencyDialog.dialog(activity, isDefaultLanguage, currenciesList, currencyId, false,
                    new CurrencyDialog.onButtonDialogClickListener() {
                        @Override
                        public void onLeftButtonClicked(Dialog dialog, CurrenciesObj itemBean) {
                            // A null selection keeps the current currency and skips the reload,
                            // and the dialog closes either way.
                            if (itemBean != null) {
                                currencyId = itemBean.getCurrencyGroup();
                                currency = itemBean;
                                btnCurrency.setText(itemBean.getCurrencyDisplayCode(isDefaultLanguage));
                                // A new currency triggers a fresh request, so the list and total
                                // always match the shown currency.
                                getData();
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightButtonClicked(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
        });
    }

    private void getData() {
        if (AppHelper.isNetworkAvailable(activity)) {
            AppHelper.isGettingData = true;
            // Any earlier dialog is dismissed first, so repeated refreshes replace the dialog
            // rather than stack new ones.
            ProgressDialogView.dismiss(progressDialog);
            progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.GetStatementOfAccount),
                    false, () -> {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            if (AppHelper.isGettingData) {
                                // Cancelling only asks to stop while the flag shows a request
                                // still running; once the receiver has cleared the flag, the
                                // callback does nothing.
                                AppHelper.ConfLStopGettingData(activity, intent_statementOfAccountService, progressDialog);
                            }
                        }
                    });
            // The intent is kept in a field so the cancel callback above can refer to the running
            // service.
            intent_statementOfAccountService = new Intent(activity, StatementOfAccountService.class);
            intent_statementOfAccountService.putExtra("branchId", branchId);
            intent_statementOfAccountService.putExtra("currencyId", currencyId);
            startService(intent_statementOfAccountService);
        } else {
            // When offline no service starts, isGettingData is left as it was and the current list
            // stays on screen.
            Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " " +
                    activity.getResources().getString(R.string.CheckYourConnection) + activity.getResources().getString(R.string.TryAgain),
                    Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Listener
     */

    private final BroadcastReceiver finish_receiveStatementOfAccountList = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Replies that arrive after the flag is cleared, for example after a cancel, are
            // ignored, and the progress dialog is then left to other paths.
            if (AppHelper.isGettingData) {
                AppHelper.isGettingData = false;
                boolean result = intent.getBooleanExtra("result", false);
                boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                String msg = intent.getStringExtra("msg");
                String response = intent.getStringExtra("response");
                if (result) {
                    ObjectMapper objectMapper = AppHelper.getObjectMapper();
                    try {
                        StatementOfAccountResponse finObj = objectMapper.readValue(response, StatementOfAccountResponse.class);
                        // List and total are reset before reading, so a reply with no data shows
                        // the empty state rather than old rows.
                        arrayList = new ArrayList<>();
                        amount = null;
                        if (finObj != null && finObj.getData() != null) {
                            StatementOfAccountList item = finObj.getData();
                            amount = item.getAmount();
                            // Entries are copied into a new list, and this list is the one later
                            // handed to the adapter.
                            arrayList.addAll(item.getStatementOfAccountItemBeans());
                        }
                        initUX();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogsObject log = new LogsObject("finish_receiveClientReceiptsList Exception",
                                e.getMessage());
                        new ApiLogs(log);
                        // When parsing fails, the service message from the broadcast is shown, and
                        // the screen keeps its previous content.
                        AppHelper.popupHelper(activity, msg);
                    }
                } else {
                    if (invalidToken) {
                        // An invalid token opens the re-login flow, which later leads back to
                        // reLoginSuccess.
                        ReLoginDialog.getInstance().popupReLogin(activity);
                    } else {
                        AppHelper.popupHelper(activity, msg);
                    }
                }
                // Reached on success, on parse failure and on error alike, so the dialog closes
                // once any handled reply arrives.
                ProgressDialogView.dismiss(progressDialog);
            }
        }
    };


    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {
        // getDataSet is inherited from the parent activity and is not defined in this class.
        getDataSet();
    }

    private void initUX() {
        if (amount == null) {
            lblTotal.setText("");
        } else {
            // For example, with an amount of 1250.50 the label shows the localized "total" word, a
            // space, 1250.50, a space and then the currency symbol.
            String displaySymbol = currency.getCurrencyDisplaySymbol(isDefaultLanguage);
            String msg = activity.getResources().getString(R.string.total) + " " + amount + " " + displaySymbol;

            lblTotal.setText(msg);
        }

        if (arrayList != null && arrayList.size() > 0) {
            // A new adapter is built for each reply instead of updating the old one, so setAdapter
            // alone shows the new rows.
            StatementOfAccountAdapter adapter = new StatementOfAccountAdapter(activity, isDefaultLanguage, currency, arrayList);
            recycler_view.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            txtNoDATA.setVisibility(View.GONE);
        } else {
            // Setting a null adapter removes old rows, so the no-data text does not sit next to
            // stale entries.
            recycler_view.setAdapter(null);
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.general_menu, menu);

        MenuItem action_update = menu.findItem(R.id.action_update);
        action_update.setVisible(true);
        // Returning false lets the menu's normal item handling go on after the refresh starts.
        action_update.setOnMenuItemClickListener(menuItem -> {
            getData();
            return false;
        });

        return true;
    }

    @Override
    public void finishUpdatingData() {
        // After the update that follows a re-login, the statement request is sent again.
        getData();
    }

    @Override
    public void stopUpdatingData() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and the activity finishes directly, so super.onKeyDown is
        // not reached for it.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed so it does not outlive the activity's window, and unregistering
        // the receiver means later broadcasts no longer touch these views.
        ProgressDialogView.dismiss(progressDialog);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_receiveStatementOfAccountList);
    }
}
