/*
 * Screen for naming a leaflet, choosing its date range and attaching images; it edits the current
 * leaflet of the store leaflet visit held by DataModel. It registers with the ImagesISubject
 * singleton, opens ImagesActivity with the current image lists, and receives the edited lists back
 * through update. Submit writes the values into the leaflet, puts the leaflet into the visit's
 * leaflet map, deletes image files through FilesHelper and saves the visit through UpdateData.
 * Cancel deletes files and finishes without saving. The observer registration is removed in
 * onDestroy.
 */
package com.ixrivex.fieldForce.activities.leaflet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.images.ImagesISubject;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanLeaflet;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.leaflet.LeafletBean;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.SingleClickListener;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.views.CustomToast;
import com.ixrivex.fieldForce.views.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AddEditLeafletActivity extends AppCompatActivity implements IObserver {
    private Activity activity;
    private FragmentManager manager;
    private RelativeLayout relativeImg;
    private ImageView ImgUnselected, ImgSelected;
    private EditText txtName;
    private DateUtils dateUtils;
    private StoreVisitBeanLeaflet storeVisitBeanLeaflet;
    private LeafletBean currentLeaflet;
    private ISubject imagesISubject;
    private List<String> imageRefs;
    private Map<String, ImageObj> imageMap;
    private Map<String, ImageObj> old_imageMap;
    private String name;
    /**
     * Read from the launching intent and passed unchanged to ImagesActivity; it stays false when
     * the extra is absent.
     */
    private boolean deleteFileRemoveDb = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        manager = getSupportFragmentManager();
        AppHelper.displayScreen(activity);
        AppHelper.hideSoftKeyboard(activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.popup_add_leaflet);

        getExtras();
        getData();
    }

    /**
     * If the extras bundle is missing, or any exception occurs while reading it,
     * deleteFileRemoveDb stays false.
     */
    private void getExtras() {
        try{
            if(getIntent().getExtras() != null){
                deleteFileRemoveDb = getIntent().getExtras().getBoolean(ImagesExtraFields.deleteFileRemoveDb.getName(), false);
            }
        }catch (Exception ex){
            Log.d("Exception", "Exception");
        }
    }


    /**
     * Without a current store leaflet, the activity finishes before any view is set up. The later
     * callbacks check storeVisitBeanLeaflet or imagesISubject for null, so they do nothing in that
     * case.
     */
    private void getData() {
        storeVisitBeanLeaflet = DataModel.getInstance().getCurrentStoreLeaflet(activity);
        if(storeVisitBeanLeaflet != null) {
            currentLeaflet = storeVisitBeanLeaflet.getCurrentLeaflet();

            imagesISubject = ImagesISubject.getInstance();
            imagesISubject.registerObserver(this, new ArrayList<>());

            imageRefs = currentLeaflet.getImageRef();
            imageMap = currentLeaflet.getImageMap();

            // old_imageMap keeps the map the leaflet had on entry. Its keys go to ImagesActivity
            // as the original items, and the map is passed to FilesHelper.delete_files on both
            // cancel and submit.
            old_imageMap = currentLeaflet.getImageMap();

            initUI();
            displayUI();
        }else{
            finish();
        }
    }

    private void initUI() {


        txtName = (EditText)findViewById(R.id.txtName);
        txtName.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtName.setHint(activity.getResources().getString(R.string.LeafletName));

        relativeImg = (RelativeLayout) findViewById(R.id.relativeImg);
        ImgUnselected = (ImageView) findViewById(R.id.ImgUnselected);
        ImgSelected = (ImageView) findViewById(R.id.ImgSelected);
        relativeImg.setOnClickListener(view -> {

            Intent intent = new Intent(activity, ImagesActivity.class);
            intent.putExtra(ImagesExtraFields.visitId.getName(), storeVisitBeanLeaflet.getId());
            intent.putExtra(ImagesExtraFields.imageName.getName(), "leaflet");
            intent.putExtra(ImagesExtraFields.deleteFileRemoveDb.getName(), deleteFileRemoveDb);

            intent.putExtra(ImagesExtraFields.o_items.getName(), new ArrayList<>(old_imageMap.keySet()));
            intent.putExtra(ImagesExtraFields.items.getName(), (Serializable) imageRefs);
            intent.putExtra(ImagesExtraFields.imagesMap.getName(), (Serializable) imageMap);
            startActivity(intent);
        });

        // The search button is hidden here. On submit, the chosen range is read back from
        // DateUtils' from and to calendars.
        dateUtils = new DateUtils(activity, manager, findViewById(R.id.linearFromTo), true);
        dateUtils.getSearch_button().setVisibility(View.GONE);

        Button btnCancel = (Button)findViewById(R.id.btnCancel);
        btnCancel.setTypeface(AppHelper.getTypefaceMedium(activity));
        Button btnSubmit = (Button)findViewById(R.id.btnSubmit);
        btnSubmit.setTypeface(AppHelper.getTypefaceMedium(activity));

        btnCancel.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                // Cancel passes the original map first and the edited map second, the reverse of
                // submit's order, then leaves without saving the leaflet.
                FilesHelper.delete_files(old_imageMap, imageMap);
                finish();
            }
        });

        btnSubmit.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                AppHelper.closeKeyboard(activity);
                name = txtName.getText().toString();
                // Only an exactly empty name is rejected, so a name made of spaces is accepted;
                // nothing is saved while the name is empty.
                if(name.equals("")){
                    CustomToast.customToast(activity, activity.getResources().getString(R.string.NameRequired), Toast.LENGTH_LONG);
                }else{
                    currentLeaflet.setName(name);
                    currentLeaflet.setFromDate(dateUtils.getSelectedDateFromCal().getTime());
                    currentLeaflet.setToDate(dateUtils.getSelectedDateToCal().getTime());
                    currentLeaflet.setImageRef(imageRefs);
                    currentLeaflet.setImageMap(imageMap);

                    // The visit's map can be null before its first leaflet, so a new ordered map
                    // is created.
                    LinkedHashMap<Long, LeafletBean> leafletMap = storeVisitBeanLeaflet.getLeafletMap();
                    if(leafletMap == null){
                        leafletMap = new LinkedHashMap<>();
                    }
                    // A leaflet with a leafletId replaces its entry under that id; otherwise it is
                    // stored under getId.
                    if(currentLeaflet.getLeafletId() != null){
                        leafletMap.put(currentLeaflet.getLeafletId(), currentLeaflet);
                    }else{
                        leafletMap.put(currentLeaflet.getId(), currentLeaflet);
                    }
                    storeVisitBeanLeaflet.setLeafletMap(leafletMap);

                    // Files are cleaned up before saving, by passing the leaflet's new map with
                    // old_imageMap. Then the whole visit is saved and the screen closes.
                    FilesHelper.delete_files(currentLeaflet.getImageMap(), old_imageMap);
                    updateData();
                    finish();
                }
            }
        });

    }

    private void displayUI() {
        // A null name leaves the field empty so the hint set in initUI shows.
        if(currentLeaflet.getName() != null)
            txtName.setText(currentLeaflet.getName());
        dateUtils.displayFromToDate(currentLeaflet.getFromDate(), currentLeaflet.getToDate());
        displayImages();

    }

    /**
     * A filled blue circle marks a leaflet with at least one image. A null or empty map shows the
     * outlined circle and the unselected icon.
     */
    private void displayImages() {
        if(imageMap != null && imageMap.size() > 0){
            relativeImg.setBackgroundResource(R.drawable.circle_blue);
            ImgUnselected.setVisibility(View.GONE);
            ImgSelected.setVisibility(View.VISIBLE);
        }else{
            relativeImg.setBackgroundResource(R.drawable.border_circle_blue);
            ImgUnselected.setVisibility(View.VISIBLE);
            ImgSelected.setVisibility(View.GONE);
        }
    }

    @Override
    public void finishObserver() {

    }

    @Override
    public void finishSubject() {

    }

    @Override
    public void update(Object object) {
        if (object instanceof ImagesISubject && storeVisitBeanLeaflet != null) {
            ImagesISubject imagesISubject = (ImagesISubject) object;
            this.imageRefs = imagesISubject.getItems();
            this.imageMap = imagesISubject.getImageMap();
            displayImages();
        }
    }

    @Override
    protected void onResume() {
        // Refreshing on resume shows image changes made while ImagesActivity was in front.
        super.onResume();
        if (storeVisitBeanLeaflet != null) {
            displayImages();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the observer stops notifications to a destroyed activity. It is skipped when
        // getData finished early and never registered.
        super.onDestroy();
        if(imagesISubject != null)
            imagesISubject.removeObserver(this, new ArrayList<>());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key-down, so super.onKeyDown is not called for it and
        // only the empty back() runs.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
    }


    /**
     * Saves the whole visit, including the updated leaflet map, through UpdateData.
     */
    private void updateData(){
        if(storeVisitBeanLeaflet != null) {
            UpdateData.updateLeafletVisitBean(storeVisitBeanLeaflet);
        }
    }

}
