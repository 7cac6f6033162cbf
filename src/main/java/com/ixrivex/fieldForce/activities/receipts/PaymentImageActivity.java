/*
 * Shows and replaces the single payment image attached to the current sale order. On creation it
 * reads the sale order from DataModel and finishes if there is no order or no payment; otherwise
 * it resolves the image path from the payment's image map using its image reference. The menu
 * callback switches the add and edit menu items and the placeholder text depending on whether a
 * path was found. After a capture, the previous file is deleted unless the old image map holds the
 * same key, the saved image replaces the whole image map, and the payment is written back through
 * UpdateData.
 */
package com.ixrivex.fieldForce.activities.receipts;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level3.CameraActivity;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSaleOrder;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.saleOrder.PaymentObj;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.PicassoHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class PaymentImageActivity extends CameraActivity {
    private Activity activity;
    private Toolbar toolbar;
    private TextView txtNoDATA;
    private ImageView img;
    /**
     * Null means no image is attached, which setImage turns into the add state.
     */
    private String imgPath = null;

    private StoreVisitBeanSaleOrder saleOrderBean;

    private PaymentObj paymentObj;
    private Map<String, ImageObj> imageMap;
    /**
     * A file whose key is found here is kept rather than deleted when a new image is captured.
     */
    private Map<String, ImageObj> old_imageMap;
    private String item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_payment_image);
        getData();
    }

    @Override
    public void onCreateOptionsMenu() {
        // Relies on initUI having run in onCreate, since it touches txtNoDATA and img.
        setImage();
    }

    private void getData() {
        saleOrderBean = DataModel.getInstance().getCurrentSaleOrder(activity);
        if (saleOrderBean != null) {
            // visitId is inherited and takes the sale order's id.
            visitId = saleOrderBean.getId();
            paymentObj = saleOrderBean.getPaymentObj();
            if (paymentObj != null) {
                item = paymentObj.getImageRef();
                imageMap = paymentObj.getImageMap();
                old_imageMap = paymentObj.getOld_imageMap();
                if (item != null) {
                    // The path is set only when the reference, its map entry and its URI all
                    // exist; a miss at any step leaves imgPath null, so the add state is shown.
                    ImageObj imgObj = imageMap.get(item);
                    if (imgObj != null) {
                        if (imgObj.getURI() != null)
                            imgPath = imgObj.getURI();
                    }
                }
                // Views are only looked up when a payment exists; otherwise the activity finishes
                // without them.
                initUI();
            } else {
                finish();
            }
        } else
            finish();
    }

    private void initUI() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        initToolbar();
        TextView textView_title = (TextView) toolbar.findViewById(R.id.title);
        textView_title.setTypeface(AppHelper.getTypefaceLight(activity));
        textView_title.setText(activity.getResources().getString(R.string.Image));

        txtNoDATA = (TextView) findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        img = (ImageView) findViewById(R.id.img);
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The up arrow only finishes the activity; the payment is persisted earlier, in
        // finishSavingImage.
        toolbar.setNavigationOnClickListener(view -> back());
    }

    private void setImage() {
        if (imgPath == null) {
            edit_image.setVisible(false);
            add_image.setVisible(true);
            txtNoDATA.setVisibility(View.VISIBLE);
        } else {
            edit_image.setVisible(true);
            add_image.setVisible(false);
            PicassoHelper.showImage(new File(imgPath), img);
            txtNoDATA.setVisibility(View.GONE);
        }
    }

    /**
     * Deletes the current image file unless it is also in the old image map, then saves the new image.
     */
    @Override
    public void onImageCapture() {
        if (saleOrderBean != null) {
            ImageObj old_imgObj = null;
            // Deletion is considered only when there is a current reference and a non-empty image
            // map.
            if (item != null && imageMap != null && imageMap.size() > 0) {
                if (old_imageMap != null && old_imageMap.size() > 0)
                    old_imgObj = old_imageMap.get(item);
                ImageObj imgObj = imageMap.get(item);
                // For example, with item "17" present in imageMap but absent from old_imageMap,
                // the file is deleted before the new capture is saved; if old_imageMap also has
                // "17", the file is kept.
                if (imgObj != null && old_imgObj == null) {
                    FilesHelper.delete_file(imgObj.getURI(), item);
                }
            }
            savingImage();
        } else
            Toast.makeText(activity,
                    activity.getString(R.string.unsaved_image)
                            + "saleOrderBean == null ",
                    Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finishSavingImage(long _itemRef, String location, ImageObj imgObj) {
        // A fresh map holding only the new image replaces the old one, so the payment keeps
        // exactly one image. For example, _itemRef 42 gives key "42", which also becomes the image
        // reference.
        imageMap = new LinkedHashMap<>();
        item = _itemRef + "";
        imageMap.put(item, imgObj);
        paymentObj.setImageRef(item);
        paymentObj.setImageMap(imageMap);

        imgPath = imgObj.getURI();

        // The UI is refreshed to the edit state before the change is persisted.
        setImage();

        updateData();
    }

    @Override
    public void finishReceiveRequestValidation(int accessCode, int position) {

    }

    @Override
    public void finishReceiveRequestId(int position) {

    }

    @Override
    public void finishUpdatingData() {

    }

    @Override
    public void stopUpdatingData() {

    }

    @Override
    public void registerGettingRequest() {

    }

    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {

    }

    @Override
    public String getImageName() {
        return "payment-check";
    }

    @Override
    public boolean openCamera() {
        // Always allows the camera to open.
        return true;
    }

    @Override
    public void failedOpenCamera() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and finishes the activity directly.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void updateData() {
        if (saleOrderBean != null) {
            // The payment object is set back on the order before the order is saved.
            saleOrderBean.setPaymentObj(paymentObj);
            UpdateData.updateSaleOrderVisitBean(saleOrderBean);
        }
    }

}
