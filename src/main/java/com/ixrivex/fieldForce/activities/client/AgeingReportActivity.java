/*
 * Lets the user set the upper limits of five consecutive ageing brackets for one branch, checks
 * them as they are typed, and requests an ageing report from a background service. Each of the
 * five text watchers writes its bracket into bracketMap, shows the next bracket's lower bound in
 * the following label, and reruns checkData, which stores a Boolean error flag in each field's
 * tag. The Get Data button reads those tags, serializes the company, branch and bracket values to
 * JSON, and starts AgeingReportService through getData. The reply comes back as a local
 * "AGEING_REPORT" broadcast; its receiver parses it into arrayList and prints it in lblResponse
 * via setUpView. The shared AppHelper.isGettingData flag ties each request to its reply.
 */
package com.ixrivex.fieldForce.activities.client;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level0.UpdateScheduleParentActivity;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.saleOrder.ageingReport.AgeingReportItemBean;
import com.ixrivex.fieldForce.params.AgeingReportParam;
import com.ixrivex.fieldForce.responses.AgeingReportResponse;
import com.ixrivex.fieldForce.services.AgeingReportService;
import com.ixrivex.fieldForce.tasks.logs.ApiLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.Typefaces;
import com.ixrivex.fieldForce.views.ProgressDialogView;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends UpdateScheduleParentActivity, whose hooks reLoginSuccess, finishUpdatingData and
 * stopUpdatingData are overridden below.
 */
public class AgeingReportActivity extends UpdateScheduleParentActivity {

    private Activity activity;
    /**
     * Kept so the progress dialog's key handler can pass the same running service intent to
     * AppHelper.ConfLStopGettingData.
     */
    private Intent intent_ageingReportService;

    private Toolbar toolbar;
    private TextView lblNbr1, lblNbr2, lblNbr3, lblNbr4, lblNbr5, lblResponse;
    private EditText txtNbr1, txtNbr2, txtNbr3, txtNbr4, txtNbr5;
    private Button btnGetData;

    /**
     * Maps bracket number 1 to 5 to the upper limit typed in txtNbr1 to txtNbr5, or to null when
     * that field is empty. Because it is a LinkedHashMap, values() follows the order in which keys
     * were first put, and the seeding call in initUX puts them as 1 through 5.
     */
    private Map<Integer, Integer> bracketMap;
    /**
     * Rebuilt from bracketMap's values on each valid Get Data click and sent as the brackets of
     * AgeingReportParam.
     */
    private List<Integer> brackets;

    /**
     * Report rows from the last successful response; replaced only when that response carries
     * non-null data.
     */
    private List<AgeingReportItemBean> arrayList;

    private ProgressDialog progressDialog;

    // Params
    private Integer branchId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        // Registered before any request can start so the reply broadcast cannot be missed;
        // onDestroy unregisters it.
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_receiveAgeingReportList, new IntentFilter("AGEING_REPORT"));

        setContentView(R.layout.activity_ageing_report);

        // Must run before initUX because the text watchers write into the bracketMap created here.
        getExtras();

        initUI();
        initUX();
    }

    /**
     * Reads branchId from the launching intent, defaulting to -1 when the extra is absent, and
     * creates the empty bracketMap.
     */
    private void getExtras() {
        bracketMap = new LinkedHashMap<>();

        Intent intent = getIntent();
        try {
            branchId = intent.getIntExtra("branchId", -1);
        } catch (Exception e) {
            Log.d("Exception", "AgeingReportActivity getExtras () Exception : " + e.getMessage());
        }
    }

    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();

        TextView lblTitleToolbar = toolbar.findViewById(R.id.title);
        lblTitleToolbar.setTypeface(AppHelper.getTypefaceLight(activity));
        lblTitleToolbar.setText(activity.getResources().getString(R.string.AgeingReport));

        lblNbr1 = findViewById(R.id.lblNbr1);
        lblNbr1.setTypeface(AppHelper.getTypefaceMedium(activity));

        lblNbr2 = findViewById(R.id.lblNbr2);
        lblNbr2.setTypeface(AppHelper.getTypefaceMedium(activity));

        lblNbr3 = findViewById(R.id.lblNbr3);
        lblNbr3.setTypeface(AppHelper.getTypefaceMedium(activity));

        lblNbr4 = findViewById(R.id.lblNbr4);
        lblNbr4.setTypeface(AppHelper.getTypefaceMedium(activity));

        lblNbr5 = findViewById(R.id.lblNbr5);
        lblNbr5.setTypeface(AppHelper.getTypefaceMedium(activity));

        lblResponse = findViewById(R.id.lblResponse);
        lblResponse.setTypeface(AppHelper.getTypefaceMedium(activity));
        // Replaces the face set on the line above; a fixed-width font keeps the padded columns
        // built in setUpView aligned.
        lblResponse.setTypeface(Typefaces.get(activity, "fonts/MonospaceTypewriter.ttf"));

        txtNbr1 = findViewById(R.id.txtNbr1);
        txtNbr1.setTypeface(AppHelper.getTypefaceMedium(activity));

        txtNbr2 = findViewById(R.id.txtNbr2);
        txtNbr2.setTypeface(AppHelper.getTypefaceMedium(activity));

        txtNbr3 = findViewById(R.id.txtNbr3);
        txtNbr3.setTypeface(AppHelper.getTypefaceMedium(activity));

        txtNbr4 = findViewById(R.id.txtNbr4);
        txtNbr4.setTypeface(AppHelper.getTypefaceMedium(activity));

        txtNbr5 = findViewById(R.id.txtNbr5);
        txtNbr5.setTypeface(AppHelper.getTypefaceMedium(activity));

        // No watchers are attached yet, so this only fills the fields and neither runs checkData
        // nor sets any tags.
        initNumbers("1", "1", "1", "1", "1", "1", "1", "1", "1", "1");

        btnGetData = findViewById(R.id.btnGetData);
        btnGetData.setTypeface(AppHelper.getTypefaceMedium(activity));
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // The toolbar's up arrow closes the activity the same way the back key does.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
    }

    /**
     * Fills the five read-only lower-bound labels from the first five arguments and the five
     * editable upper-bound fields from the last five, in that order.
     */
    private void initNumbers(String nbr1, String nbr2, String nbr3, String nbr4, String nbr5, String nbr6, String nbr7, String nbr8, String nbr9, String nbr10) {
        lblNbr1.setText(nbr1);
        lblNbr2.setText(nbr2);
        lblNbr3.setText(nbr3);
        lblNbr4.setText(nbr4);
        lblNbr5.setText(nbr5);
        txtNbr1.setText(nbr6);
        txtNbr2.setText(nbr7);
        txtNbr3.setText(nbr8);
        txtNbr4.setText(nbr9);
        txtNbr5.setText(nbr10);
    }

    /**
     * Attaches the five bracket watchers, seeds the default brackets, and wires the Get Data
     * button.
     */
    private void initUX() {
        txtNbr1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Integer currentBracket = null;

                // An empty field clears the next lower bound and stores null; otherwise the next
                // bracket starts one above this limit, so typing 30 shows 31 in lblNbr2.
                if (!s.toString().equals("")) {
                    currentBracket = Integer.parseInt(s.toString());
                    Integer nextBracket = currentBracket + 1;

                    lblNbr2.setText(String.valueOf(nextBracket));
                } else {
                    lblNbr2.setText("");
                }
                // Stored even when null, so once the field has changed bracketMap has an entry for
                // this bracket.
                bracketMap.put(1, currentBracket);

                // Revalidates all five brackets rather than just this one, because changing this
                // limit moves the next bracket's lower bound.
                checkData();
            }
        });

        // Same pattern as the first watcher shifted by one bracket: txtNbr2 drives lblNbr3 and map
        // key 2.
        txtNbr2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Integer currentBracket = null;

                if (!s.toString().equals("")) {
                    currentBracket = Integer.parseInt(s.toString());
                    Integer nextBracket = currentBracket + 1;

                    lblNbr3.setText(String.valueOf(nextBracket));
                } else {
                    lblNbr3.setText("");
                }
                bracketMap.put(2, currentBracket);

                checkData();
            }
        });

        // txtNbr3 drives lblNbr4 and map key 3.
        txtNbr3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Integer currentBracket = null;

                if (!s.toString().equals("")) {
                    currentBracket = Integer.parseInt(s.toString());
                    Integer nextBracket = currentBracket + 1;

                    lblNbr4.setText(String.valueOf(nextBracket));
                } else {
                    lblNbr4.setText("");
                }
                bracketMap.put(3, currentBracket);

                checkData();
            }
        });

        // txtNbr4 drives lblNbr5 and map key 4.
        txtNbr4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Integer currentBracket = null;

                if (!s.toString().equals("")) {
                    currentBracket = Integer.parseInt(s.toString());
                    Integer nextBracket = currentBracket + 1;

                    lblNbr5.setText(String.valueOf(nextBracket));
                } else {
                    lblNbr5.setText("");
                }
                bracketMap.put(4, currentBracket);

                checkData();
            }
        });

        // The last bracket has no following label, so only its map entry and the check are
        // updated.
        txtNbr5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Integer currentBracket = null;

                if (!s.toString().equals("")) {
                    currentBracket = Integer.parseInt(s.toString());
                }
                bracketMap.put(5, currentBracket);

                checkData();
            }
        });

        // With the watchers attached, each setText here fires checkData, so after the last call
        // every field carries a Boolean tag and bracketMap holds keys 1 to 5. The defaults give
        // 0-30, 31-60, 61-90, 91-120 and 121-150, all of which pass the checks.
        initNumbers("0", "31", "61", "91", "121", "30", "60", "90", "120", "150");

        btnGetData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the first field whose tag is true. The casts rely on the tags that
                // checkData sets, so the seeding in initUX has to happen before any click.
                boolean isError = (boolean) txtNbr1.getTag();
                if (!isError) {
                    isError = (boolean) txtNbr2.getTag();

                    if (!isError) {
                        isError = (boolean) txtNbr3.getTag();

                        if (!isError) {
                            isError = (boolean) txtNbr4.getTag();

                            if (!isError) {
                                isError = (boolean) txtNbr5.getTag();
                            }
                        }
                    }
                }

                if (isError) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.adjustValue), Toast.LENGTH_SHORT).show();
                } else {
                    // An empty field is never flagged, so its null value can still reach this
                    // list.
                    brackets = new ArrayList<>();

                    if (bracketMap != null) {
                        brackets.addAll(bracketMap.values());
                    }

                    // The company id comes from stored preferences and branchId from the launch
                    // intent.
                    AgeingReportParam param = new AgeingReportParam(AppPreferences.getInstance(getApplicationContext()).getCompanyId(), branchId, brackets);

                    ObjectMapper om = AppHelper.getObjectMapper();
                    String paramString = null;
                    try {
                        // If serialization throws, the stack trace is printed and getData still
                        // runs with a null param.
                        paramString = om.writeValueAsString(param);
                    } catch (JsonProcessingException e) {
                        e.printStackTrace();
                    }
                    getData(paramString);
                }
            }
        });
    }

    /**
     * Returns true when either bound is missing or when a non-null target is not strictly above
     * both bounds. A null target, meaning an empty field, is never an error. For example, lower
     * 31, upper 30 and target 60 pass, while target 31 fails because 31 <= 31.
     */
    private boolean existWrongData(Integer lowerInt, Integer upperInt, Integer targetInt) {
        boolean bln = false;

        if (targetInt != null && (lowerInt == null || targetInt.compareTo(lowerInt) <= 0 || upperInt == null || targetInt.compareTo(upperInt) <= 0)) {
            bln = true;
        }

        return bln;
    }

    /**
     * Stores the verdict as the field's tag, which the Get Data click reads later, and shows it
     * with a red or a normal background.
     */
    private void checkWrongValue(Integer lowerBracket, Integer upperBracket, EditText txtBracketScore, Integer targetBracket) {
        boolean bln = existWrongData(lowerBracket, upperBracket, targetBracket);
        txtBracketScore.setTag(bln);

        if (bln) {
            txtBracketScore.setBackgroundResource(R.drawable.edit_text_background_red);
        } else {
            txtBracketScore.setBackgroundResource(R.drawable.edit_text_background);
        }
    }

    /**
     * For brackets 2 to 5, lower is the label before the field (the previous limit plus one) and
     * upper is the previous field's limit. Each limit must therefore exceed the previous limit
     * plus one: after 30, a value of 31 is flagged and 32 passes. An emptied previous field clears
     * the label, so any value typed in the following field is flagged.
     */
    private void checkData() {
        String lowerStrg = lblNbr1.getText().toString();
        Integer[] bracketIntArray = new Integer[6];

        // lblNbr1 is not changed after initNumbers, so this is the fixed start of the first
        // bracket, 0 after seeding.
        bracketIntArray[0] = (lowerStrg.equals("") ? null : Integer.parseInt(lowerStrg));

        Integer upperInt = null;
        String upperStrg = txtNbr1.getText().toString();
        if (!upperStrg.equals("")) {
            upperInt = Integer.parseInt(upperStrg);
        }

        // The first bracket is only checked against its own lower bound
        checkWrongValue(bracketIntArray[0], bracketIntArray[0], txtNbr1, upperInt);

        Integer lowerInt = null;
        lowerStrg = lblNbr2.getText().toString();
        if (!lowerStrg.equals("")) {
            lowerInt = Integer.parseInt(lowerStrg);
        }

        // Re-reads txtNbr1, the same value used in the first check, now as the upper bound of
        // bracket 2.
        upperInt = null;
        upperStrg = txtNbr1.getText().toString();
        if (!upperStrg.equals("")) {
            upperInt = Integer.parseInt(upperStrg);
        }

        Integer targetInt = null;
        String targetStrg = txtNbr2.getText().toString();
        if (!targetStrg.equals("")) {
            targetInt = Integer.parseInt(targetStrg);
        }

        checkWrongValue(lowerInt, upperInt, txtNbr2, targetInt);

        lowerInt = null;
        lowerStrg = lblNbr3.getText().toString();
        if (!lowerStrg.equals("")) {
            lowerInt = Integer.parseInt(lowerStrg);
        }

        upperInt = null;
        upperStrg = txtNbr2.getText().toString();
        if (!upperStrg.equals("")) {
            upperInt = Integer.parseInt(upperStrg);
        }

        targetInt = null;
        targetStrg = txtNbr3.getText().toString();
        if (!targetStrg.equals("")) {
            targetInt = Integer.parseInt(targetStrg);
        }

        checkWrongValue(lowerInt, upperInt, txtNbr3, targetInt);

        lowerInt = null;
        lowerStrg = lblNbr4.getText().toString();
        if (!lowerStrg.equals("")) {
            lowerInt = Integer.parseInt(lowerStrg);
        }

        upperInt = null;
        upperStrg = txtNbr3.getText().toString();
        if (!upperStrg.equals("")) {
            upperInt = Integer.parseInt(upperStrg);
        }

        targetInt = null;
        targetStrg = txtNbr4.getText().toString();
        if (!targetStrg.equals("")) {
            targetInt = Integer.parseInt(targetStrg);
        }

        checkWrongValue(lowerInt, upperInt, txtNbr4, targetInt);

        lowerInt = null;
        lowerStrg = lblNbr5.getText().toString();
        if (!lowerStrg.equals("")) {
            lowerInt = Integer.parseInt(lowerStrg);
        }

        upperInt = null;
        upperStrg = txtNbr4.getText().toString();
        if (!upperStrg.equals("")) {
            upperInt = Integer.parseInt(upperStrg);
        }

        targetInt = null;
        targetStrg = txtNbr5.getText().toString();
        if (!targetStrg.equals("")) {
            targetInt = Integer.parseInt(targetStrg);
        }

        checkWrongValue(lowerInt, upperInt, txtNbr5, targetInt);
    }

    /**
     * Starts a request only when the network is available; otherwise a toast explains the problem
     * and nothing is sent.
     */
    private void getData(String paramString) {
        if (AppHelper.isNetworkAvailable(activity)) {
            // Set before the service starts so the broadcast receiver accepts the reply; the
            // receiver clears it again.
            AppHelper.isGettingData = true;

            progressDialog = ProgressDialogView.getProgressDialog(activity, activity.getResources().getString(R.string.GettingAgeingReport), false, new ProgressDialogView.onKeyListener() {
                @Override
                public void setOnKeyListener() {
                    // The dialog's key handler offers to stop the fetch only while the dialog is
                    // showing and the request is still pending.
                    if (progressDialog != null && progressDialog.isShowing() && AppHelper.isGettingData) {
                        AppHelper.ConfLStopGettingData(activity, intent_ageingReportService, progressDialog);
                    }
                }
            });

            intent_ageingReportService = new Intent(activity, AgeingReportService.class);
            // The service receives the JSON request under the param extra.
            intent_ageingReportService.putExtra("param", paramString);
            startService(intent_ageingReportService);
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " " + activity.getResources().getString(R.string.CheckYourConnection) + activity.getResources().getString(R.string.TryAgain), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * After a successful re-login, calls the inherited getDataSet instead of reissuing the Get
     * Data request from this class.
     */
    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {
        getDataSet();
    }

    /**
     * Builds one line per row with name and amount each left-aligned in 8 columns; name 0-30 and
     * amount 1500 give '0-30     : 1500    '. An empty or null list clears lblResponse.
     */
    private void setUpView() {
        String newline = "\n";

        StringBuilder strBuilder = new StringBuilder();

        if (arrayList != null && arrayList.size() > 0) {
            for (AgeingReportItemBean ageingReport : arrayList) {
                strBuilder.append(String.format("%1$-8s : %2$-8s", ageingReport.getName(), ageingReport.getAmount())).append(newline);
            }
        }

        lblResponse.setText(strBuilder.toString());
    }

    @Override
    public void finishUpdatingData() {

    }

    @Override
    public void stopUpdatingData() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    /**
     * Consumes the back key and returns true, so the activity closes through back() instead of the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                back();
                return true;
            }
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared exit path for the toolbar arrow, the back key and onBackPressed.
     */
    private void back() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Handles the AGEING_REPORT reply and ignores replies that arrive while isGettingData is
     * false. The flag is cleared first, so a duplicate broadcast is handled only once.
     */
    private final BroadcastReceiver finish_receiveAgeingReportList = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppHelper.isGettingData) {
                AppHelper.isGettingData = false;

                boolean result = intent.getBooleanExtra("result", false);
                boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                String msg = intent.getStringExtra("msg");
                String response = intent.getStringExtra("response");
                if (result) {
                    ObjectMapper om = AppHelper.getObjectMapper();
                    try {
                        // A parse failure, or an exception thrown from setUpView, is logged
                        // through ApiLogs and shown to the user with the service's message
                        // instead.
                        AgeingReportResponse obj = om.readValue(response, AgeingReportResponse.class);

                        // A null response object or null data leaves the previous arrayList in
                        // place, and setUpView shows it again.
                        if (obj != null && obj.getData() != null) {
                            arrayList = new ArrayList<>();

                            arrayList.addAll(obj.getData());
                        }

                        setUpView();
                    } catch (Exception e) {
                        e.printStackTrace();

                        LogsObject log = new LogsObject("finish_receiveClientReceiptsList Exception", e.getMessage());
                        new ApiLogs(log);

                        AppHelper.popupHelper(activity, msg);
                    }
                } else {
                    // An invalid token opens the re-login dialog instead of showing the error
                    // message.
                    if (invalidToken) {
                        ReLoginDialog.getInstance().popupReLogin(activity);
                    } else {
                        AppHelper.popupHelper(activity, msg);
                    }
                }
                // Dismissed for every accepted reply, whatever the outcome.
                ProgressDialogView.dismiss(progressDialog);
            }
        }
    };

    /**
     * Dismisses any dialog still showing and unregisters the receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        ProgressDialogView.dismiss(progressDialog);

        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_receiveAgeingReportList);
        Log.d("onDestroy", "AgeingReportActivity onDestroy");
    }
}
