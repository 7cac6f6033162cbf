/*
 * Shows a visit's images in a swipeable pager and lets the user add new ones with the camera or
 * remove any of them, then hands the edited lists back to the caller. Images that already existed
 * arrive as imageIds with their objects in imageURL. Images captured on this screen go into items,
 * imagesRef and imageMap. onCreate fills these from the saved bundle or, failing that, from the
 * intent. It then merges them into d_items and d_imageMap, which are the copies the adapter
 * displays. Submit, or back when the submit bar is hidden, publishes the lists through the
 * ImagesISubject singleton and finishes; cancel passes imageMap to FilesHelper.delete_files and
 * finishes without publishing.
 */
package com.ixrivex.fieldForce.activities.images;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level3.CameraActivity;
import com.ixrivex.fieldForce.adapters.images.ImagesAdapter;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.image.ImageRef;
import com.ixrivex.fieldForce.pager.CirclePageIndicator;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.SingleClickListener;
import com.ixrivex.fieldForce.views.CustomDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImagesActivity extends CameraActivity {
    //toolbar
    private Toolbar toolbar;
    //activity name
    private String sTitle;
    //View Pager
    private ViewPager pagerImages;
    //ImagesAdapter
    private ImagesAdapter imagesListAdapter;
    //TextView
    private TextView txtNoDATA;
    //shows linearBottom
    public boolean showSubmitButton = false;
    //CirclePageIndicator
    private CirclePageIndicator circleIndicator;

    /**
     * Handed to the adapter as its first list and never changed by this class.
     */
    private List<String> o_items;
    /**
     * Display order for the pager: existing ids first, then ids captured here. Rebuilt whenever a
     * capture completes.
     */
    private List<String> d_items;
    /**
     * Ids of images captured on this screen, each the item ref as text.
     */
    private List<String> items;
    /**
     * One ImageRef per captured id, holding the id, the numeric ref and the capture location.
     */
    private List<ImageRef> imagesRef;
    private HashMap<String, ImageObj> imageMap;
    /**
     * Merged view of imageURL and imageMap, keyed by id, that the adapter reads.
     */
    private HashMap<String, ImageObj> d_imageMap;
    /**
     * Ids of images that existed before this screen; a removed one moves to deletedImageIds.
     */
    private List<String> imageIds;
    private HashMap<String, ImageObj> imageURL;
    private List<String> deletedImageIds;
    /**
     * Image name taken from the extras and returned by getImageName.
     */
    private String name;
    /**
     * Read from the extras, defaulting to true, and passed through to the adapter.
     */
    public boolean deleteFileRemoveDb = true;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activity = this;

        setContentView(R.layout.activity_view_pager_images);
        // A saved bundle takes precedence over intent extras, so edits made before a recreation
        // are kept.
        if (savedInstanceState != null) {
            sTitle = savedInstanceState.getString(ImagesExtraFields.activityName.getName());
            visitId = savedInstanceState.getLong(ImagesExtraFields.visitId.getName());
            name = savedInstanceState.getString(ImagesExtraFields.imageName.getName());
            showSubmitButton = savedInstanceState.getBoolean(ImagesExtraFields.showSubmitButton.getName(), false);
            gettingImageLocation = savedInstanceState.getBoolean(ImagesExtraFields.gettingLocation.getName(), false);
            deleteFileRemoveDb = savedInstanceState.getBoolean(ImagesExtraFields.deleteFileRemoveDb.getName(), true);

            o_items = (List<String>) savedInstanceState.getSerializable(ImagesExtraFields.o_items.getName());
            items = (List<String>) savedInstanceState.getSerializable(ImagesExtraFields.items.getName());
            imagesRef = (List<ImageRef>) savedInstanceState.getSerializable(ImagesExtraFields.imagesRef.getName());
            imageMap = (HashMap<String, ImageObj>) savedInstanceState.getSerializable(ImagesExtraFields.imagesMap.getName());
            imageIds = (List<String>) savedInstanceState.getSerializable(ImagesExtraFields.imageIds.getName());

            deletedImageIds = (List<String>) savedInstanceState.getSerializable(ImagesExtraFields.deletedImageIds.getName());

            imageURL = (HashMap<String, ImageObj>) savedInstanceState.getSerializable(ImagesExtraFields.imageURL.getName());

        } else {
            getExtras();
        }
        // Any list or map missing from the bundle or extras becomes empty. Later code calls
        // contains, add and remove on them with no null checks.
        if (items == null)
            items = new ArrayList<>();

        if (o_items == null)
            o_items = new ArrayList<>();

        if (imagesRef == null)
            imagesRef = new ArrayList<>();

        if (imageMap == null)
            imageMap = new HashMap<>();

        if (imageIds == null)
            imageIds = new ArrayList<>();

        if (deletedImageIds == null)
            deletedImageIds = new ArrayList<>();

        if (imageURL == null)
            imageURL = new HashMap<>();

        // Existing ids come before new ones. For example, imageIds ["7"] and items ["42"] give
        // d_items ["7", "42"].
        d_items = new ArrayList<>();
        d_items.addAll(imageIds);
        d_items.addAll(items);

        // imageMap is copied after imageURL, so if both hold the same key the entry captured here
        // wins.
        d_imageMap = new HashMap<>();
        d_imageMap.putAll(imageURL);
        d_imageMap.putAll(imageMap);

        initUI();
    }

    @Override
    public String getImageName() {
        return name;
    }

    //getExtras
    private void getExtras() {
        // Any exception while reading extras is swallowed. Fields it did not reach stay null and
        // get empty defaults in onCreate.
        try {
            if (getIntent() != null) {
                sTitle = getIntent().getStringExtra(ImagesExtraFields.activityName.getName());
                // visitId defaults to 0 when the extra is absent.
                visitId = getIntent().getLongExtra(ImagesExtraFields.visitId.getName(), 0);
                name = getIntent().getStringExtra(ImagesExtraFields.imageName.getName());
                showSubmitButton = getIntent().getBooleanExtra(ImagesExtraFields.showSubmitButton.getName(), false);
                gettingImageLocation = getIntent().getBooleanExtra(ImagesExtraFields.gettingLocation.getName(), false);
                deleteFileRemoveDb = getIntent().getBooleanExtra(ImagesExtraFields.deleteFileRemoveDb.getName(), true);

                o_items = (List<String>) getIntent().getSerializableExtra(ImagesExtraFields.o_items.getName());
                items = (List<String>) getIntent().getSerializableExtra(ImagesExtraFields.items.getName());
                imagesRef = (List<ImageRef>) getIntent().getSerializableExtra(ImagesExtraFields.imagesRef.getName());
                imageMap = (HashMap<String, ImageObj>) getIntent().getSerializableExtra(ImagesExtraFields.imagesMap.getName());
                imageIds = (List<String>) getIntent().getSerializableExtra(ImagesExtraFields.imageIds.getName());

                deletedImageIds = (List<String>) getIntent().getSerializableExtra(ImagesExtraFields.deletedImageIds.getName());

                imageURL = (HashMap<String, ImageObj>) getIntent().getSerializableExtra(ImagesExtraFields.imageURL.getName());
            }
        } catch (Exception e) {
            Log.d("", "");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same keys that onCreate reads back. d_items and d_imageMap are not saved
        // because onCreate rebuilds them from the saved lists.
        super.onSaveInstanceState(outState);
        outState.putString(ImagesExtraFields.activityName.getName(), sTitle);
        outState.putLong(ImagesExtraFields.visitId.getName(), visitId);
        outState.putString(ImagesExtraFields.imageName.getName(), name);
        outState.putSerializable(ImagesExtraFields.showSubmitButton.getName(), showSubmitButton);
        outState.putSerializable(ImagesExtraFields.gettingLocation.getName(), gettingImageLocation);
        outState.putSerializable(ImagesExtraFields.deleteFileRemoveDb.getName(), deleteFileRemoveDb);

        outState.putSerializable(ImagesExtraFields.items.getName(), (Serializable) items);
        outState.putSerializable(ImagesExtraFields.o_items.getName(), (Serializable) o_items);
        outState.putSerializable(ImagesExtraFields.imagesRef.getName(), (Serializable) imagesRef);
        outState.putSerializable(ImagesExtraFields.imagesMap.getName(), imageMap);
        outState.putSerializable(ImagesExtraFields.imageIds.getName(), (Serializable) imageIds);
        outState.putSerializable(ImagesExtraFields.deletedImageIds.getName(), (Serializable) deletedImageIds);
        outState.putSerializable(ImagesExtraFields.imageURL.getName(), imageURL);
    }

    //initialize UI
    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView txt_title_toolbar = toolbar.findViewById(R.id.title);
        txt_title_toolbar.setTypeface(AppHelper.getTypefaceLight(activity));
        // Falls back to the generic images title when no title was passed or it is empty.
        if (this.sTitle == null || this.sTitle.equals(""))
            this.sTitle = activity.getResources().getString(R.string.images);
        txt_title_toolbar.setText(this.sTitle);


        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));
        String noData = activity.getResources().getString(R.string.addImages);
        txtNoDATA.setText(noData);

        pagerImages = findViewById(R.id.pagerImages);

        circleIndicator = findViewById(R.id.circleIndicator);

        initAdapter();

        LinearLayout linearBottom = findViewById(R.id.linearBottom);
        // The Submit/Cancel bar shows only when the caller asked for it.
        linearBottom.setVisibility(View.GONE);
        if (showSubmitButton)
            linearBottom.setVisibility(View.VISIBLE);

        Button btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setTypeface(AppHelper.getTypefaceMedium(activity));

        Button btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnSubmit.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                // Only images captured on this screen count, since only those are in imagesRef. A
                // screen showing only existing images still gets the "required" popup.
                if (imagesRef.size() > 0) {
                    confSubmitCheckInImages();
                } else {
                    AppHelper.popupHelper(activity, activity.getResources().getString(R.string.CheckInImagesRequired));
                }
            }
        });
        btnCancel.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                confCancelCheckInImages();
            }
        });

    }

    //confSubmitCheckInImages
    private void confSubmitCheckInImages() {
        // Only onRightButtonClicked publishes, through updateData. onRightCenterButtonClicked just
        // dismisses, and the other callbacks do nothing.
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.CheckInImagesSubmission), null, null, null,
                R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        updateData();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {

                    }

                }, true);
    }

    //confCancelCheckInImages
    private void confCancelCheckInImages() {
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.CheckInConfExist), null, null, null,
                R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        // Files of the images captured here are handed for deletion before the
                        // activity closes, and nothing is published to observers.
                        FilesHelper.delete_files(imageMap);
                        finish();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {

                    }

                }, true);
    }

    //initAdapter
    private void initAdapter() {
        // A new adapter is built on each call, so it always reads the current d_items and
        // d_imageMap objects.
        imagesListAdapter = new ImagesAdapter(activity, o_items, d_items, d_imageMap, true, deleteFileRemoveDb);
        pagerImages.setAdapter(imagesListAdapter);
        circleIndicator.setViewPager(pagerImages);
        initCircleIndicator();

        // Removing existing id "7" moves it from imageIds to deletedImageIds. Removing captured id
        // "42" drops it from items, from imagesRef and from imageMap. In both cases the id also
        // leaves d_imageMap.
        imagesListAdapter.setOnItemClickListener((position, imageId) -> {
            try {
                if (imageIds.contains(imageId)) {
                    imageIds.remove(imageId);
                    deletedImageIds.add(imageId);
                }
                if (items.contains(imageId)) {
                    items.remove(imageId);

                    // Finds the ImageRef whose ref string equals the removed id. If none matches,
                    // remove(null) changes imagesRef only if it holds a null entry.
                    ImageRef imageRef = null;
                    for (ImageRef imgRef : imagesRef) {
                        if (imgRef.getImageRef() != null) {
                            if (imageId.equals(imgRef.getImageRef())) {
                                imageRef = imgRef;
                                break;
                            }
                        }
                    }
                    imagesRef.remove(imageRef);
                    imageMap.remove(imageId);
                }
                d_imageMap.remove(imageId);
                initCircleIndicator();
                checkArray();
            } catch (Exception e) {
                Log.d("Exception", "Exception  imagesRef.remove(imgRef) :" + e);
            }
        });

        checkArray();
    }

    //initialize Circle Indicator
    private void initCircleIndicator() {
        // The indicator is hidden only when exactly one image is shown. With zero images it stays
        // visible and the no-data text appears as well.
        if (d_items.size() == 1) {
            circleIndicator.setVisibility(View.INVISIBLE);
        } else {
            circleIndicator.setVisibility(View.VISIBLE);
        }
    }

    //show the no-data text when there are no images
    private void checkArray() {
        if (d_items == null || d_items.size() <= 0) {
            txtNoDATA.setVisibility(View.VISIBLE);
        } else {
            txtNoDATA.setVisibility(View.GONE);
        }
    }

    //initToolbar
    private void initToolbar() {
        // The built-in title is turned off because the custom title TextView inside the toolbar
        // shows it.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The toolbar's up arrow takes the same path as the back key.
        toolbar.setNavigationOnClickListener(v -> backPressed());
    }

    @Override
    public void onImageCapture() {
        savingImage();
    }

    @Override
    public void finishReceiveRequestId(int position) {

    }

    @Override
    public void finishReceiveRequestValidation(int accessCode, int position) {

    }

    @Override
    public void finishUpdatingData() {

    }

    @Override
    public boolean openCamera() {
        // Always reports true to the parent camera activity.
        return true;
    }

    @Override
    public void onCreateOptionsMenu() {

    }

    @Override
    public void registerGettingRequest() {

    }

    @Override
    public void stopUpdatingData() {

    }

    //finishSavingImage
    @Override
    public void finishSavingImage(long itemRef, String location, ImageObj imageObj) {
        // Ids are the item ref as text, e.g. 42 becomes "42". That same string keys items,
        // imagesRef and imageMap.
        items.add(itemRef + "");
        // The same id string is used for the ImageRef, the items entry and the imageMap key. That
        // match is what lets the remove listener find all three.
        imagesRef.add(new ImageRef(itemRef + "", itemRef, location));
        imageMap.put(itemRef + "", imageObj);

        d_items = new ArrayList<>();
        d_items.addAll(imageIds);
        d_items.addAll(items);

        d_imageMap = new HashMap<>();
        d_imageMap.putAll(imageURL);
        d_imageMap.putAll(imageMap);

        initAdapter();
        // Moves to the last page, where the new id sits in d_items. For example, with imageIds
        // ["7"] and items ["42", "43"], it goes to position 2.
        pagerImages.setCurrentItem(imagesListAdapter.getCount() - 1);
        initCircleIndicator();
        checkArray();
    }

    @Override
    public void failedOpenCamera() {
    }

    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {

    }

    @Override
    public void onBackPressed() {
        backPressed();
    }

    //backPressed
    private void backPressed() {
        // With the submit bar shown, back asks for confirmation and cancels like the Cancel
        // button. Without it, back publishes the lists at once, with no confirmation.
        if (showSubmitButton) {
            confCancelCheckInImages();
        } else {
            updateData();
        }
    }

    //onKeyDown
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here. Other keys return false without reaching the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPressed();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Update Data
     */
    private void updateData() {
        // The lists are passed to the singleton by reference, not copied. setObject stores the
        // subject so a later getObject can replay it. notifyObservers delivers it right away to
        // observers already registered, and then the activity finishes.
        ImagesISubject iObj = ImagesISubject.getInstance();
        ImagesISubject.getInstance().setItems(items);
        ImagesISubject.getInstance().setImagesRef(imagesRef);
        ImagesISubject.getInstance().setImageMap(imageMap);

        ImagesISubject.getInstance().setImageIds(imageIds);
        ImagesISubject.getInstance().setDeletedImageIds(deletedImageIds);
        ImagesISubject.getInstance().setImageURL(imageURL);

        ImagesISubject.getInstance().setObject(iObj);
        ImagesISubject.getInstance().notifyObservers(ImagesISubject.getInstance());

        finish();
    }

}
