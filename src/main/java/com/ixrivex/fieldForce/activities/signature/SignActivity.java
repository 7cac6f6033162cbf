/*
 * Lets the user draw a signature, pick a signatory and return both to the calling screen. The
 * signatory choices come from the SignatureISubject singleton, which is filled when observers
 * register with it. Submit requires a drawn signature, a chosen signatory and a passing automatic
 * date-time check. It then saves the drawing as a JPEG file and ends the screen with RESULT_OK and
 * an ImageObj under the "signature" extra.
 */
package com.ixrivex.fieldForce.activities.signature;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.spinner.searchableSpinner.SpinnerDialog;
import com.ixrivex.fieldForce.interfaces.ISpinner;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.siganture.SignatoryBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.CustomTextView;
import com.ixrivex.fieldForce.views.CustomToast;
import com.ixrivex.fieldForce.views.ProgressDialogView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SignActivity extends AppCompatActivity {

  private Activity activity;
  private boolean isDefaultLanguage;
  private Toolbar toolbar;
  private CustomTextView sp_data;
  private SignatureView signature_view;
  private Button btnClear, btnSubmit;
  private ProgressDialog progressDialog;
  //region SignatoryBean
  private List<SignatoryBean> signatoryList;
  /**
   * Stays null until a row is picked in the spinner; submit is refused while it is null.
   */
  private SignatoryBean signatureTypeSelected;
  //endregion

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.activity = this;
    // The language flag picks which display name each signatory shows in the picker.
    this.isDefaultLanguage = AppHelper.isDefaultLanguage(this);
    AppHelper.displayScreen(activity);
    AppHelper.hideSoftKeyboard(this.activity);
    setContentView(R.layout.activity_sign);
    // The signatory list must be loaded before initUI, since initUX builds the picker from it.
    getExtraData();
    initUI();
  }

  private void getExtraData() {
    this.signatureTypeSelected = null;
    // Reads the list that registered observers added to the shared singleton. A null result is
    // replaced by an empty list.
    this.signatoryList = SignatureISubject.getInstance().getSignatoryList();
    if (this.signatoryList == null)
      this.signatoryList = new ArrayList<>();
  }

  private void initUI() {
    this.toolbar = findViewById(R.id.tool_bar);
    initToolbar();
    TextView title = this.toolbar.findViewById(R.id.title);
    title.setTypeface(AppHelper.getTypefaceLight(activity));
    title.setText(activity.getResources().getString(R.string.SignHere));
    this.sp_data = findViewById(R.id.sp_data);
    this.sp_data.setTypeface(AppHelper.getTypefaceMedium(this.activity));
    this.signature_view = findViewById(R.id.signature_view);
    this.btnClear = findViewById(R.id.btnClear);
    this.btnClear.setTypeface(AppHelper.getTypefaceMedium(activity));
    this.btnSubmit = findViewById(R.id.btnSubmit);
    this.btnSubmit.setTypeface(AppHelper.getTypefaceMedium(activity));
    initUX();
    setListener();
  }


  private void initUX() {
    // With no signatories the picker gets no click listener, so a signatory can never be chosen
    // and every submit shows the select-signatory message.
    if (this.signatoryList != null && this.signatoryList.size() > 0) {
      SpinnerDialog spinnerDialog = new SpinnerDialog();
      this.sp_data.setText(this.activity.getResources().getString(R.string.select_signatory));
      spinnerDialog.initiateProductPopUp(this.activity, this.isDefaultLanguage, new ArrayList<>(this.signatoryList));
      this.sp_data.setOnClickListener(v -> {
        spinnerDialog.showSendToPopUp(this.sp_data);
        AppHelper.hideKeyboard(SignActivity.this.activity, SignActivity.this.sp_data);
      });

      // Selecting a row stores the bean, closes the popup, clears the search text and shows the
      // chosen name in black in place of the prompt.
      spinnerDialog.getAdapter().setOnItemClickListener((ISpinner spinnerBean) -> {
        this.signatureTypeSelected = (SignatoryBean) spinnerBean;
        spinnerDialog.getSt_pw().dismiss();
        spinnerDialog.getTxtSearch().setText("");
        AppHelper.hideKeyboard(SignActivity.this.activity, SignActivity.this.sp_data);
        this.sp_data.setText(spinnerBean.getDisplayName(this.isDefaultLanguage));
        this.sp_data.setTextColor(getResources().getColor(R.color.black));
      });
    }
  }

  private void initToolbar() {
    setSupportActionBar(this.toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
      getSupportActionBar().setDisplayShowTitleEnabled(false);
    }
    // The toolbar's back arrow behaves like the system back button, which leaves without setting a
    // result.
    this.toolbar.setNavigationOnClickListener(view -> onBackPressed());
  }

  private void setListener(){
    this.btnClear.setOnClickListener(v->
        this.signature_view.clearSignature());
    this.btnSubmit.setOnClickListener(v-> {
      // Checks run in order: first the drawing, then the signatory, then the device date-time
      // setting. If the date-time check fails, nothing further happens in this listener.
      if(!this.signature_view.isEmpty()) {

        if(this.signatureTypeSelected != null) {
          if (DateTimeHelper.checkAutoDateTime(activity)) {
            // The button is disabled and a non-cancellable dialog is shown while the image is
            // written, which blocks a second submit. Both are undone on any failure path in
            // saveImage.
            this.btnSubmit.setEnabled(false);
            this.progressDialog = ProgressDialogView.showUncancelled(this.activity.getResources().getString(R.string.syncing), this.activity);
            saveImage(this.signature_view.getSignature());
          }
        }
        else
          CustomToast.customToast(this.activity,this.activity.getResources().getString(R.string.KindlySelectSignatory), Toast.LENGTH_SHORT);
      }
      else
        CustomToast.customToast(this.activity,this.activity.getResources().getString(R.string.KindlySign), Toast.LENGTH_SHORT);
    });
  }

  /**
   * Writes the bitmap into the signature directory, then builds the ImageObj result. The dialog
   * shown by the submit listener must already exist, because every path dismisses it.
   */
  final void saveImage(Bitmap finalBitmap) {
    File directory = AppHelper.getSignatureDirectory(activity);
    if(directory != null){
      // The name is "signature-" followed by the current day, month, year, hour, minute and
      // second, each joined by dashes. Two saves within the same second therefore get the same
      // name and the same file.
      String imageName = "signature-"+new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss").format(DateTimeHelper.getCurrentDateInMillis());
      File file = new File(directory, imageName + ".JPEG");
      try {
        FileOutputStream out = new FileOutputStream(file);
        // JPEG at quality 90; the file extension and the ImageObj extension both use ".JPEG".
        finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.flush();
        out.close();
        ImageObj imageObj = new ImageObj();
        imageObj.setURI(file.getAbsolutePath());
        imageObj.setExtension(".JPEG");
        imageObj.setName(imageName);
        imageObj.setSignatureType(this.signatureTypeSelected);
        progressDialog.dismiss();
        Intent intent = new Intent();
        // The caller reads the saved file's path, name, extension and chosen signatory from this
        // extra.
        intent.putExtra("signature",  imageObj);
        setResult(Activity.RESULT_OK,intent);
        finish();
      } catch (Exception e) {
        Log.d("","");
        progressDialog.dismiss();
        // After a write error the dialog closes and the button is enabled again, so the user can
        // submit once more.
        this.btnSubmit.setEnabled(true);
      }

    } else {
      // With no signature directory nothing is saved, and the screen stays open for another try.
      progressDialog.dismiss();
      this.btnSubmit.setEnabled(true);
    }

  }

  @Override
  protected void onResume() {
    super.onResume();
  }
}
