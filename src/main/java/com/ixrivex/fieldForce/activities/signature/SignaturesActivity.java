/*
 * Shows the signatures held by the shared SignatureISubject in a swipeable pager. The user can add
 * signatures through SignActivity and, when allowed, delete them. On create it reads the subject's
 * items and image map, builds a key list from the map, and binds an ImagesAdapter and a circle
 * indicator to the ViewPager. Each new signature is keyed by the current time in milliseconds and
 * added to imageRef, imageMap and the key list together. Leaving by back, Finish or an unplanned
 * pause pushes the data to the subject and notifies its observers; update then calls
 * finishObserver on the subject, and finishSubject closes the screen.
 */
package com.ixrivex.fieldForce.activities.signature;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.images.ImagesAdapter;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.siganture.SignatoryVisitBean;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.pager.CirclePageIndicator;
import com.ixrivex.fieldForce.tasks.CopyImageTask;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SignaturesActivity extends AppCompatActivity implements IObserver {
    private Activity activity;
    private Toolbar toolbar;

    private ViewPager pagerImages;
    private TextView txtNoDATA;
    private CirclePageIndicator circleIndicator;

    private SignatureISubject signatureISubject;
    private ImagesAdapter imagesListAdapter;
    private List<SignatoryVisitBean> imageRef;
    private Map<String, ImageObj> imageMap;
    private List<String> arrayList;

    private boolean canDeleteSignatures = false;
    /**
     * True by default and reset in every onResume; it is cleared only just before SignActivity is
     * launched, so the pause caused by opening the sign screen does not push the data and finish
     * this screen.
     */
    private boolean isPause = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        AppHelper.displayScreen(this);
        AppHelper.hideSoftKeyboard(activity);
        signatureISubject = SignatureISubject.getInstance();

        isPause = true;
        // Must run before initUI, because the adapter is built from imageMap, arrayList and
        // canDeleteSignatures.
        getExtras();
        setContentView(R.layout.activity_signature_images);
        initUI();
    }

    private void getExtras() {
        try {
            if (getIntent() != null) {
                canDeleteSignatures = getIntent().getBooleanExtra("canDeleteSignatures", false);
            }
            imageRef = signatureISubject.getItems();
            imageMap = signatureISubject.getImageMap();
        } catch (Exception e) {
            Log.d("", "");
        }
        // If reading from the subject throws, or it returns null, the screen falls back to empty
        // collections so later code never sees null.
        if (imageRef == null) imageRef = new ArrayList<>();
        if (imageMap == null) imageMap = new HashMap<>();
        // The pager keys follow the map's own iteration order; for a HashMap this is not insertion
        // order.
        arrayList = new ArrayList<>(imageMap.keySet());
    }

    // Initializes components
    private void initUI() {

        //setup action bar for this screen
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();

        TextView title = toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(activity.getResources().getString(R.string.Signatures));

        //setup passive message TextView displayed if no items
        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));
        String noData = activity.getResources().getString(R.string.AddSignature);
        txtNoDATA.setText(noData);


        //setup Finish button
        Button btnFinish = findViewById(R.id.btnFinish);
        btnFinish.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnFinish.setOnClickListener(view -> finishAddSignatures());

        //initiate the components for the ViewPager
        pagerImages = findViewById(R.id.pagerImages);
        circleIndicator = (CirclePageIndicator) findViewById(R.id.circleIndicator);
        // The result launcher later adds to these same list and map objects and then calls
        // notifyDataSetChanged to refresh the pager.
        imagesListAdapter = new ImagesAdapter(activity, arrayList, arrayList, imageMap, canDeleteSignatures, true);
        pagerImages.setAdapter(imagesListAdapter);
        circleIndicator.setViewPager(pagerImages);
        initCircleIndicator();

        // Runs after the adapter reports a deleted item; it drops the image from the map and drops
        // every SignatoryVisitBean whose image ref equals the deleted key.
        imagesListAdapter.setOnItemClickListener((pos, objectId) -> {
            //item successfully deleted
            imageMap.remove(objectId);
            for (int i = 0; i < imageRef.size(); i++)
                if (objectId.equals(imageRef.get(i).getImageRef())) imageRef.remove(i--);
            initCircleIndicator();
            checkArray();
        });
        checkArray();
    }

    // Hides circle indicators when there is exactly one signature
    private void initCircleIndicator() {
        // Only exactly one signature hides the dots; with zero signatures the indicator stays
        // visible and txtNoDATA is shown instead.
        if (imageRef.size() == 1) circleIndicator.setVisibility(View.INVISIBLE);
        else circleIndicator.setVisibility(View.VISIBLE);
    }

    // Displays TextView if no images
    private void checkArray() {
        if (imageRef == null || imageRef.size() <= 0) txtNoDATA.setVisibility(View.VISIBLE);
        else txtNoDATA.setVisibility(View.GONE);
    }

    // Basic toolbar setup for this screen
    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // treat the navigation icon as back
        toolbar.setNavigationOnClickListener(v -> back());

    }

    // Inflates the toolbar menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.general_menu, menu);
        MenuItem addItem = menu.findItem(R.id.action_addNew);
        addItem.setVisible(true);

        addItem.setOnMenuItemClickListener(item -> {
            // The sign screen opens only when checkAutoDateTime returns true; otherwise the click
            // does nothing.
            if (DateTimeHelper.checkAutoDateTime(activity)) {
                isPause = false;
                Intent intent = new Intent(this, SignActivity.class);

                someActivityResultLauncher.launch(intent);
            }
            // Returning false lets the menu framework continue its normal handling of the click.
            return false;
        });
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    // implement back button
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the BACK key so back() decides between pushing the data and plainly finishing;
        // returning true stops the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        } else return super.onKeyDown(keyCode, event);
    }

    // clicked back button
    private void back() {
        // With at least one image, leaving hands the data to the subject; with none, the screen
        // just closes without notifying anyone.
        if (imageMap != null && imageMap.size() > 0) finishAddSignatures();
        else finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs when returning from SignActivity, so the next pause is again treated as
        // leaving the screen.
        isPause = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When deletion is allowed, pausing never pushes the data; only Finish or back does.
        if (isPause && !canDeleteSignatures) {
            if (imageMap != null && imageMap.size() > 0) finishAddSignatures();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this screen from the singleton subject on destroy, using empty collections
        // as arguments.
        signatureISubject.removeObserver(this, new ArrayList<>(), new ArrayList<>(), new LinkedHashMap<>());
    }

    private void finishAddSignatures() {
        //send data to SignatureISubject
        signatureISubject.registerObserver(this, new ArrayList<>(), new ArrayList<>(), new LinkedHashMap<>());
        signatureISubject.setFinishModules(true);
        updateData();

    }

    /**
     * Stores {@link #imageRef} and {@link #imageMap} in {@link #signatureISubject} and notifies its observers.
     */
    private void updateData() {
        // Hands over the same list and map objects this screen edited, including any deletions.
        signatureISubject.setItems(imageRef);
        signatureISubject.setImageMap(imageMap);
        signatureISubject.notifyObservers(signatureISubject);
    }


    @Override
    public void update(Object data) {
        if (data instanceof SignatureISubject) {
            SignatureISubject subject = (SignatureISubject) data;
            // The subject passes itself as the notification payload; other payload types are
            // ignored.
            subject.finishObserver(this);
        }
    }

    @Override
    public void finishSubject() {
        // The subject calls this to close the screen once its flow is done.
        finish();
    }

    @Override
    public void finishObserver() {

    }

    // Called when a new signature is taken.
    // It will add the signature and its details to the {@link #imageRef} and the {@link #imageMap}.
    ActivityResultLauncher<Intent> someActivityResultLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent data = result.getData();
                            if (data != null) {
                                try {
                                    ImageObj imageObj = (ImageObj) data.getSerializableExtra("signature");
                                    // A result is used only with a non-null, non-empty URI and a
                                    // signature type; anything else is silently ignored.
                                    if (imageObj != null && imageObj.getURI() != null && !imageObj.getURI().equals("") && imageObj.getSignatureType() != null) {
                                        // One millisecond value keys all three collections; for
                                        // 5000 the string "5000" becomes the bean's image ref, the
                                        // imageMap key and the new pager key.
                                        long millisecond = DateTimeHelper.getCurrentDateInMillis();
                                        SignatoryVisitBean signatoryVisitBean = new SignatoryVisitBean(imageObj.getSignatureType().getSignatoryId(), millisecond + "");
                                        imageRef.add(signatoryVisitBean);
                                        imageMap.put(millisecond + "", imageObj);
                                        arrayList.add(millisecond + "");

                                        //update adapter and indicators
                                        imagesListAdapter.notifyDataSetChanged();
                                        // Moves the pager to the last page, which shows the
                                        // signature just added.
                                        pagerImages.setCurrentItem(imagesListAdapter.getCount() - 1);
                                        initCircleIndicator();
                                        checkArray();
                                        // Unless the preference disables it, copies the image in
                                        // the background into the copy folder as the image name
                                        // plus ".JPEG".
                                        if (!AppPreferences.getInstance(activity).getDontSaveImagesInGallery()) {
                                            File copyFolder = FilesHelper.getCopyImg();
                                            if (copyFolder != null) {
                                                File file = new File(copyFolder + File.separator + imageObj.getName() + ".JPEG");
                                                new CopyImageTask(imageObj.getURI(), file).execute();
                                            }
                                        }
                                    }
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                    Toast.makeText(activity, R.string.Failure_retrieve_image, Toast.LENGTH_LONG).show();
                                    System.gc();
                                }
                            }
                        }
                    });


}
