/*
 * Runs the audit screen for one planogram in the current store visit: a Yes/No availability
 * choice, a reason list that depends on that choice, a remarks spinner whose chosen remark can add
 * its own answer widgets, a free-text observation, and photos. All answers live in a
 * VisitPlanogram kept in the visit's map under the planogram id; each edit changes it and calls
 * updateMap, and onPause saves the whole map through UpdateData. Images, barcode scans and
 * location fixes arrive later through update and finishFetchingLocation. The
 * selectedViewAnswerHelper field and the addPlanogramImages flag decide which answer each result
 * belongs to.
 */
package com.ixrivex.fieldForce.activities.audit.planogramAudit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.DisplayURLImagesActivity;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.images.ImagesISubject;
import com.ixrivex.fieldForce.activities.parent.level2.GetCurrentLocationActivity;
import com.ixrivex.fieldForce.activities.scanning.ScanningHelper;
import com.ixrivex.fieldForce.activities.scanning.ScanningISubject;
import com.ixrivex.fieldForce.activities.viewHelper.AddImagesHelper;
import com.ixrivex.fieldForce.activities.viewHelper.BooleanHelper;
import com.ixrivex.fieldForce.activities.viewHelper.DateHelper;
import com.ixrivex.fieldForce.activities.viewHelper.GetLocationHelper;
import com.ixrivex.fieldForce.activities.viewHelper.InputHelper;
import com.ixrivex.fieldForce.activities.viewHelper.MultiSelectionHelper;
import com.ixrivex.fieldForce.activities.viewHelper.RankHelper;
import com.ixrivex.fieldForce.activities.viewHelper.RateHelper;
import com.ixrivex.fieldForce.activities.viewHelper.SingleSelectionHelper;
import com.ixrivex.fieldForce.adapters.spinner.PlanogramReasonSpinnerAdapter;
import com.ixrivex.fieldForce.adapters.spinner.PlanogramRemarksSpinnerAdapter;
import com.ixrivex.fieldForce.enums.ActionName;
import com.ixrivex.fieldForce.enums.AnswerType;
import com.ixrivex.fieldForce.enums.Availability;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.interfaces.ViewHelper;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPlanogram;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPlanogramData;
import com.ixrivex.fieldForce.objects.checkList.AnswerBean;
import com.ixrivex.fieldForce.objects.checkList.ValuesBean;
import com.ixrivex.fieldForce.objects.planogram.PlanogramAuditBean;
import com.ixrivex.fieldForce.objects.planogram.PlanogramReasonBean;
import com.ixrivex.fieldForce.objects.planogram.PlanogramRemarksAnswerBean;
import com.ixrivex.fieldForce.objects.planogram.PlanogramRemarksBean;
import com.ixrivex.fieldForce.objects.planogram.VisitPlanogram;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.SingleClickListener;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.views.CustomDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Extends the location-fetching activity so the LOCATION answer widget can ask for a fix through
 * checkPermissionLocation and get it in finishFetchingLocation. Implements IObserver to get image
 * and scan results in update.
 */
public class PlanogramAuditInsideActivity extends GetCurrentLocationActivity implements IObserver {

    // Objects
    private boolean addPlanogramImages = false;
    /**
     * Read from the widget setting in getData and passed as the gettingLocation extra on every
     * ImagesActivity launch.
     */
    private boolean gettingImageLocation = false;

    /**
     * The current store visit from DataModel. It owns the visit planogram map, its id is sent as
     * the visitId extra to ImagesActivity, and updateData writes it back.
     */
    private StoreVisitBeanPlanogram storeVisitBeanPlanogram;
    /**
     * Passed to every adapter and widget helper, and to getDisplayName, to choose which language's
     * names to show.
     */
    private boolean isDefaultLanguage;

    /**
     * Needed only by DateHelper, which takes a fragment manager.
     */
    private FragmentManager manager;
    /**
     * The answer widget waiting for a result that comes later (image, barcode or location). While
     * it is non-null, that result goes to its answer through saveValue. It is set back to null
     * once a result is applied, and also when the planogram image button is pressed, so the two
     * image flows are kept apart.
     */
    private ViewHelper selectedViewAnswerHelper;

    /**
     * The audited item read from the "bean" extra. Its planogram id is the key used in
     * visitPlanogramMap.
     */
    private PlanogramAuditBean planogramBean;

    /**
     * Answers for each planogram, keyed by planogram id. It is the visit's own map when one
     * exists, otherwise a new TreeMap; updateData attaches it to the visit.
     */
    private Map<Long, VisitPlanogram> visitPlanogramMap;
    /**
     * The answers being edited for this planogram. Listeners change it in place, and updateMap
     * puts it back into the map.
     */
    private VisitPlanogram visitPlanogram;

    /**
     * Reasons offered while availability is Yes.
     */
    private List<PlanogramReasonBean> planogramReason_availabilityYES;
    /**
     * Reasons offered while availability is No.
     */
    private List<PlanogramReasonBean> planogramReason_availabilityNO;

    /**
     * Remarks offered in the remarks spinner. When this list is empty, the observation text field
     * is shown in place of the spinner.
     */
    private List<PlanogramRemarksBean> planogramRemarksList;
    /**
     * Copy of the remark stored in visitPlanogram. Its answer types drive buildRemarksChild.
     * Comparing its id with the spinner's choice decides whether the current answers must be
     * thrown away.
     */
    private PlanogramRemarksBean planogramRemarkSelected;
    /**
     * Answers from the remark widgets, keyed by answer id. It is never null after getData. It is
     * replaced with an empty map whenever the remark changes or is cleared.
     */
    private HashMap<Integer, AnswerBean> answerBeanHashMap;

    /**
     * Shared subject that reports results from ImagesActivity. It is registered in getData and
     * removed in onDestroy.
     */
    private ISubject imagesISubject;
    /**
     * Created in registerBarcodeScannerLibrary. The launch and result methods do nothing while it
     * is null.
     */
    private ScanningHelper scanningHelper;

    // Views
    private Activity activity;
    private Toolbar toolbar;

    private RelativeLayout btnPlanogramImages;
    private TextView txtDesc;
    private TextView txtClear;

    /**
     * Circular Yes toggle. A filled circle with white text on btnYes means Yes is selected.
     */
    private RelativeLayout relativeYes;
    private TextView btnYes;

    /**
     * Circular No toggle, styled the same way as the Yes toggle.
     */
    private RelativeLayout relativeNo;
    private TextView btnNo;

    /**
     * Holds the reason, remarks and observation inputs. It stays hidden until Yes or No is chosen.
     */
    private LinearLayout linearBody;
    private RelativeLayout reasonRelative;
    private Spinner reasonSpinner;
    private ImageView reasonClear;

    private RelativeLayout remarksRelative;
    private Spinner remarksSpinner;
    private ImageView remarksClear;

    /**
     * Holds the answer widgets built for the chosen remark. buildRemarksChild clears it and fills
     * it again.
     */
    private LinearLayout linearChild;

    private EditText txtObservation;

    /**
     * Button for planogram photos. A red border means images are required; a filled circle with
     * ImgSelected shown means images exist.
     */
    private RelativeLayout relativeImg;
    private ImageView ImgUnselected;
    private ImageView ImgSelected;

    /**
     * Registers the observer so scan results come to update as a ScanningISubject. It must run
     * before any launch, because the other scanner methods do nothing while scanningHelper is
     * null.
     */
    private void registerBarcodeScannerLibrary(IObserver observer) {
        scanningHelper = new ScanningHelper();
        scanningHelper.registerScanning(activity, observer);
    }

    /**
     * Removes the observer from the scanner. Called from onDestroy.
     */
    private void destroyBarcodeScannerLibrary(IObserver observer) {
        if (scanningHelper != null) {
            scanningHelper.destroyScanning(observer);
        }
    }

    /**
     * Starts the scanner from this activity. The INPUT widget's barcode button passes false, so
     * only one scan is requested.
     */
    private void launchBarcodeScannerLibrary(boolean continuous) {
        if (scanningHelper != null) {
            scanningHelper.launchBarcodeScannerLibrary(activity, continuous);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (scanningHelper != null) {
            scanningHelper.handleActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        manager = getSupportFragmentManager();
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity);

        registerBarcodeScannerLibrary(this);

        setContentView(R.layout.activity_planogram_audit_inside_item);

        getExtraData();

        getData();
    }

    /**
     * Reads the serialized PlanogramAuditBean stored under "bean". If the intent has no extras,
     * planogramBean stays null, and getData then finishes the activity.
     */
    private void getExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            planogramBean = (PlanogramAuditBean) bundle.getSerializable("bean");
        }
    }

    /**
     * Loads the saved answers and the lookup lists, registers for image results, then builds the
     * UI. It returns early and finishes when the bean, its planogram id or the current store visit
     * is missing, so no view is set up in that case.
     */
    private void getData() {
        addPlanogramImages = false;

        storeVisitBeanPlanogram = DataModel.getInstance().getCurrentStorePlanogram(activity);
        if (planogramBean == null || planogramBean.getPlanogramId() == null || storeVisitBeanPlanogram == null) {
            finish();
            return;
        }

        // When the visit has no map, a new TreeMap is used. It is attached to the visit only in
        // updateData.
        visitPlanogramMap = storeVisitBeanPlanogram.getVisitPlanogramMap();
        if (visitPlanogramMap == null) {
            visitPlanogramMap = new TreeMap<>();
        }

        // Gets the saved answers for this planogram. When none exist, a new VisitPlanogram is
        // created, and it enters the map only on the first updateMap.
        visitPlanogram = visitPlanogramMap.get(planogramBean.getPlanogramId());
        if (visitPlanogram == null) {
            visitPlanogram = new VisitPlanogram(planogramBean.getPlanogramId(), planogramBean.getCompanyId());
        }

        planogramRemarkSelected = visitPlanogram.getPlanogramRemarkSelected();

        // A saved null map becomes an empty one, so saveValue and buildRemarksChild can read from
        // it without checks.
        answerBeanHashMap = visitPlanogram.getAnswerBeanHashMap();
        if (answerBeanHashMap == null) {
            answerBeanHashMap = new HashMap<>();
        }

        // The reason and remark lists are read only when the planogram data and its bean both
        // exist. Otherwise each list falls back to empty below, which hides the reason row and the
        // remarks spinner.
        StoreVisitBeanPlanogramData visitBeanPlanogramData = DataModel.getInstance().getCurrentStorePlanogramData(activity);
        if (visitBeanPlanogramData != null && visitBeanPlanogramData.getPlanogramBean() != null) {
            planogramReason_availabilityYES = visitBeanPlanogramData.getPlanogramReason_availabilityYES();
            planogramReason_availabilityNO = visitBeanPlanogramData.getPlanogramReason_availabilityNO();
            planogramRemarksList = visitBeanPlanogramData.getPlanogramRemarksMobileBeans();
        }

        if (planogramReason_availabilityYES == null) {
            planogramReason_availabilityYES = new ArrayList<>();
        }

        if (planogramReason_availabilityNO == null) {
            planogramReason_availabilityNO = new ArrayList<>();
        }

        if (planogramRemarksList == null) {
            planogramRemarksList = new ArrayList<>();
        }

        // Registers this activity with the shared image subject, so results from ImagesActivity
        // arrive in update.
        imagesISubject = ImagesISubject.getInstance();
        imagesISubject.registerObserver(this, new ArrayList<>());

        // The setting decides whether ImagesActivity is asked to add location to image names.
        gettingImageLocation = DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.ADD_LOCATION_TO_IMAGE_NAME_IN_PLANOGRAM_MODULE.getName());

        initUI();
    }

    /**
     * Finds the views and sets their typefaces, then calls initUX. Both scroll calls come after
     * initUX has filled the content, so the screen opens at its top.
     */
    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView txtTitle = toolbar.findViewById(R.id.title);
        txtTitle.setTypeface(AppHelper.getTypefaceLight(activity));

        txtTitle.setText(activity.getResources().getString(R.string.planogram_audit));

        NestedScrollView nestedScrollView = findViewById(R.id.nestedScrollView);

        btnPlanogramImages = findViewById(R.id.btnPlanogramImages);

        txtDesc = findViewById(R.id.txtDesc);
        txtDesc.setTypeface(AppHelper.getTypefaceMedium(activity));

        txtClear = findViewById(R.id.txtClear);
        txtClear.setTypeface(AppHelper.getTypefaceMedium(activity));

        relativeYes = findViewById(R.id.relativeYes);
        btnYes = findViewById(R.id.btnYes);
        btnYes.setTypeface(AppHelper.getTypefaceMedium(activity));

        relativeNo = findViewById(R.id.relativeNo);
        btnNo = findViewById(R.id.btnNo);
        btnNo.setTypeface(AppHelper.getTypefaceMedium(activity));

        linearBody = findViewById(R.id.linearBody);

        reasonRelative = findViewById(R.id.reasonRelative);
        reasonSpinner = findViewById(R.id.reasonSpinner);
        reasonClear = findViewById(R.id.reasonClear);

        remarksRelative = findViewById(R.id.remarksRelative);
        remarksSpinner = findViewById(R.id.remarksSpinner);
        remarksClear = findViewById(R.id.remarksClear);

        linearChild = findViewById(R.id.linearChild);

        txtObservation = findViewById(R.id.txtObservation);
        txtObservation.setTypeface(AppHelper.getTypefaceMedium(activity));

        relativeImg = findViewById(R.id.relativeImg);
        ImgUnselected = findViewById(R.id.ImgUnselected);
        ImgSelected = findViewById(R.id.ImgSelected);

        initUX();

        nestedScrollView.fullScroll(View.FOCUS_UP);
        nestedScrollView.scrollTo(0, 0);
    }

    /**
     * Shows the up arrow without a title. Tapping the arrow goes through back.
     */
    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(v -> back());
    }

    /**
     * Puts only the views into the unanswered state; visitPlanogram fields are not set here.
     * Binding an empty reason list hides the reason row. The image button is made INVISIBLE, so it
     * keeps its space until Yes or No shows it. Red borders mark a required reason or required
     * images. In the reset dialog the text watcher is already attached, so clearing txtObservation
     * writes an empty comment to the old visitPlanogram and puts it into the map. The dialog
     * removes that entry afterwards.
     */
    private void setDefaultValue() {
        relativeYes.setBackgroundResource(R.drawable.border_circle_blue);
        btnYes.setTextColor(activity.getResources().getColor(R.color.colorAccent));

        relativeNo.setBackgroundResource(R.drawable.border_circle_blue);
        btnNo.setTextColor(activity.getResources().getColor(R.color.colorAccent));

        txtClear.setVisibility(View.GONE);
        linearBody.setVisibility(View.GONE);
        if (planogramBean != null && planogramBean.getReasonRequired()) {
            reasonSpinner.setBackground(ContextCompat.getDrawable(activity, R.drawable.spinner_selector_w_border_red));
        } else {
            reasonSpinner.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_lg));
        }
        bindReasons(new ArrayList<>());

        remarksSpinner.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_lg));
        bindRemarks();
        linearChild.removeAllViews();
        if (planogramBean != null && planogramBean.getIsImageAuditRequired()) {
            relativeImg.setBackgroundResource(R.drawable.border_circle_red);
        } else {
            relativeImg.setBackgroundResource(R.drawable.border_circle_blue);
        }
        ImgUnselected.setVisibility(View.VISIBLE);
        ImgSelected.setVisibility(View.GONE);
        relativeImg.setVisibility(View.INVISIBLE);

        txtObservation.setText("");
    }

    /**
     * Fills Yes and outlines No, shows the body and the image button, then binds the Yes reasons.
     * That binding drops a saved reason id that is not in the Yes list.
     */
    private void setYes() {
        relativeYes.setBackgroundResource(R.drawable.circle_blue);
        btnYes.setTextColor(Color.WHITE);

        relativeNo.setBackgroundResource(R.drawable.border_circle_blue);
        btnNo.setTextColor(activity.getResources().getColor(R.color.colorAccent));

        txtClear.setVisibility(View.VISIBLE);
        linearBody.setVisibility(View.VISIBLE);
        relativeImg.setVisibility(View.VISIBLE);

        bindReasons(planogramReason_availabilityYES);
    }

    /**
     * Mirror of setYes for No. It binds the No reasons, so a reason saved under Yes is cleared
     * unless the No list has the same id.
     */
    private void setNo() {
        relativeYes.setBackgroundResource(R.drawable.border_circle_blue);
        btnYes.setTextColor(activity.getResources().getColor(R.color.colorAccent));

        relativeNo.setBackgroundResource(R.drawable.circle_blue);
        btnNo.setTextColor(Color.WHITE);

        txtClear.setVisibility(View.VISIBLE);
        linearBody.setVisibility(View.VISIBLE);
        relativeImg.setVisibility(View.VISIBLE);

        bindReasons(planogramReason_availabilityNO);
    }

    /**
     * For a non-empty list, installs a new adapter and selects the saved reason by matching ids;
     * every reason must have a non-null id, because equals is called on it. If the saved id is not
     * found, it is cleared. Example: reason 7 was saved under Yes and the No list lacks 7, so
     * index stays null and the id becomes null. A null or empty list only hides the row and keeps
     * the saved id.
     */
    private void bindReasons(List<PlanogramReasonBean> list) {
        if (list != null && list.size() > 0) {
            PlanogramReasonSpinnerAdapter adapter = new PlanogramReasonSpinnerAdapter(activity, isDefaultLanguage, list);
            reasonSpinner.setAdapter(adapter);
            reasonClear.setVisibility(View.GONE);

            Integer index = null;
            if (visitPlanogram.getPlanogramReasonId() != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId().equals(visitPlanogram.getPlanogramReasonId())) {
                        index = i;
                        break;
                    }
                }
            }
            if (index != null) {
                reasonSpinner.setSelection(index);
                reasonClear.setVisibility(View.VISIBLE);
            } else {
                visitPlanogram.setPlanogramReasonId(null);
                reasonClear.setVisibility(View.GONE);
            }
            reasonRelative.setVisibility(View.VISIBLE);
        } else {
            reasonRelative.setVisibility(View.GONE);
        }
    }

    /**
     * The remarks spinner and the observation field are alternatives: exactly one of
     * remarksRelative and txtObservation is left visible. The new adapter shows no clear icon.
     * With no remarks, any answer widgets are removed as well.
     */
    private void bindRemarks() {
        if (planogramRemarksList != null && planogramRemarksList.size() > 0) {
            PlanogramRemarksSpinnerAdapter adapter = new PlanogramRemarksSpinnerAdapter(activity, isDefaultLanguage, planogramRemarksList);
            remarksSpinner.setAdapter(adapter);
            remarksClear.setVisibility(View.GONE);
            remarksRelative.setVisibility(View.VISIBLE);
            txtObservation.setVisibility(View.GONE);
        } else {
            linearChild.removeAllViews();
            remarksRelative.setVisibility(View.GONE);
            txtObservation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the static content, resets the views, and then restores the saved state: availability,
     * images, remark and comment. Only after that are the listeners attached, so restoring the
     * comment text does not go through the text watcher.
     */
    private void initUX() {

        // The reference-images button appears only when the bean has image URLs. The list is
        // passed as Serializable under "items".
        if (planogramBean.getImageUrls() != null && planogramBean.getImageUrls().size() > 0) {
            btnPlanogramImages.setOnClickListener(v -> {
                Intent intent = new Intent(activity, DisplayURLImagesActivity.class);
                intent.putExtra("items", (Serializable) planogramBean.getImageUrls());
                startActivity(intent);
            });
            btnPlanogramImages.setVisibility(View.VISIBLE);
        } else {
            btnPlanogramImages.setVisibility(View.GONE);
        }

        txtDesc.setText(planogramBean.getDisplayName(isDefaultLanguage));

        setDefaultValue();

        // isYes is checked before isNo. When neither is set, the screen stays in its default
        // state.
        if (visitPlanogram.isYes()) {
            setYes();
        } else if (visitPlanogram.isNo()) {
            setNo();
        }

        // Saved planogram images switch the image button to its filled style, as
        // bindPlanogramImages does.
        if (visitPlanogram.getImageMap() != null && visitPlanogram.getImageMap().size() > 0) {
            relativeImg.setBackgroundResource(R.drawable.circle_blue);
            ImgUnselected.setVisibility(View.GONE);
            ImgSelected.setVisibility(View.VISIBLE);
        }

        // Looks for the saved remark by id and selects it; the answer widgets are rebuilt from the
        // saved remark's own answer types. Example: saved remark id 12 found at position 3, so the
        // spinner is set to 3. When the remark is not offered any more, the selection and answers
        // are reset in these fields.
        if (planogramRemarksList != null && planogramRemarksList.size() > 0) {

            Integer index = null;
            if (planogramRemarkSelected != null && planogramRemarkSelected.getId() != null) {
                for (int i = 0; i < planogramRemarksList.size(); i++) {
                    if (planogramRemarksList.get(i).getId().equals(planogramRemarkSelected.getId())) {
                        index = i;
                        break;
                    }
                }
            }
            if (index != null) {
                remarksSpinner.setSelection(index);
                if (planogramRemarkSelected.getContainsAnswersType()) {
                    if (planogramRemarkSelected.getAnswersTypes() != null && planogramRemarkSelected.getAnswersTypes().size() > 0) {
                        buildRemarksChild(planogramRemarkSelected.getAnswersTypes());
                    }
                }
                remarksClear.setVisibility(View.VISIBLE);
            } else {
                planogramRemarkSelected = null;
                answerBeanHashMap = new HashMap<>();
                remarksClear.setVisibility(View.GONE);
            }
            txtObservation.setVisibility(View.GONE);
        } else {
            txtObservation.setVisibility(View.VISIBLE);
        }

        // An empty or null saved comment leaves the cleared field as it is.
        if (visitPlanogram.getComment() != null && !visitPlanogram.getComment().equals("")) {
            txtObservation.setText(visitPlanogram.getComment());
        }

        // Resetting wipes all answers and image files for this planogram, so it goes through a
        // confirmation dialog first.
        txtClear.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                confirmationResetPlanogram();
            }
        });

        // Acts only when availability is not already Yes, so tapping again does not rebind the
        // reasons. Both flags and the availability id are set together before the entry is stored.
        // setYes then rebinds, which may drop the saved reason.
        relativeYes.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                if (visitPlanogram.getAvailability() == null || !visitPlanogram.getAvailability().equals(Availability.availabilityYES.getId())) {
                    visitPlanogram.setYes(true);
                    visitPlanogram.setNo(false);
                    visitPlanogram.setAvailability(Availability.availabilityYES.getId());
                    updateMap();
                    setYes();
                }
            }
        });

        // Same as the Yes handler, with the flags reversed and the No availability id.
        relativeNo.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                if (visitPlanogram.getAvailability() == null || !visitPlanogram.getAvailability().equals(Availability.availabilityNO.getId())) {
                    visitPlanogram.setYes(false);
                    visitPlanogram.setNo(true);
                    visitPlanogram.setAvailability(Availability.availabilityNO.getId());
                    updateMap();
                    setNo();
                }
            }
        });

        // Stores the id of the chosen reason and shows its clear icon. Items with a null id are
        // ignored.
        reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                PlanogramReasonBean bean = (PlanogramReasonBean) parent.getSelectedItem();
                if (bean != null && bean.getId() != null) {
                    visitPlanogram.setPlanogramReasonId(bean.getId());
                    updateMap();
                    reasonClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Clears the saved reason and rebinds the list that matches the current availability; with
        // no id to match, the clear icon is hidden. It calls equals on the availability, so it
        // relies on the Yes/No handlers having set it before the reason row appeared.
        reasonClear.setOnClickListener(v -> {
            visitPlanogram.setPlanogramReasonId(null);
            if (visitPlanogram.getAvailability().equals(Availability.availabilityYES.getId())) {
                bindReasons(planogramReason_availabilityYES);
            } else if (visitPlanogram.getAvailability().equals(Availability.availabilityNO.getId())) {
                bindReasons(planogramReason_availabilityNO);
            } else {
                bindReasons(new ArrayList<>());
            }
            updateMap();
        });

        // Acts only when the chosen remark differs from the current one by id, so selecting the
        // restored remark again keeps its answers. On a real change, it deletes the image files of
        // every earlier answer, starts a new answer map, stores both on visitPlanogram and
        // rebuilds the widgets for the new remark.
        remarksSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                PlanogramRemarksBean bean = (PlanogramRemarksBean) parent.getSelectedItem();
                if (bean != null && bean.getId() != null) {
                    if (planogramRemarkSelected == null || !planogramRemarkSelected.getId().equals(bean.getId())) {
                        if (answerBeanHashMap != null && answerBeanHashMap.size() > 0) {
                            for (Map.Entry<Integer, AnswerBean> entry : answerBeanHashMap.entrySet()) {
                                AnswerBean answerBean = entry.getValue();
                                FilesHelper.delete_files(answerBean.getImageMap());
                            }
                        }
                        planogramRemarkSelected = bean;
                        answerBeanHashMap = new HashMap<>();

                        visitPlanogram.setPlanogramRemarkSelected(planogramRemarkSelected);
                        visitPlanogram.setAnswerBeanHashMap(answerBeanHashMap);
                        updateMap();
                        linearChild.removeAllViews();
                        if (bean.getContainsAnswersType()) {
                            if (bean.getAnswersTypes() != null && bean.getAnswersTypes().size() > 0) {
                                buildRemarksChild(bean.getAnswersTypes());
                            }
                        }
                        remarksClear.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Deletes the image files of the current answers, clears the remark and answers on
        // visitPlanogram, and then rebinds the spinner. Rebinding also hides the clear icon.
        remarksClear.setOnClickListener(v -> {
            if (answerBeanHashMap != null && answerBeanHashMap.size() > 0) {
                for (Map.Entry<Integer, AnswerBean> entry : answerBeanHashMap.entrySet()) {
                    AnswerBean answerBean = entry.getValue();
                    FilesHelper.delete_files(answerBean.getImageMap());
                }
            }

            planogramRemarkSelected = null;
            answerBeanHashMap = new HashMap<>();
            visitPlanogram.setPlanogramRemarkSelected(planogramRemarkSelected);
            visitPlanogram.setAnswerBeanHashMap(answerBeanHashMap);
            updateMap();

            bindRemarks();
            linearChild.removeAllViews();
        });

        // Every text change is written to the comment and stored. Only afterTextChanged does any
        // work.
        txtObservation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                visitPlanogram.setComment(s.toString());
                updateMap();
            }
        });

        // Clears selectedViewAnswerHelper and sets the flag, so update applies the result to the
        // planogram itself. The current image refs and map are passed so ImagesActivity starts
        // with the images already taken. The name "planogram" differs from "planogram-remarks",
        // which is used for remark answers.
        relativeImg.setOnClickListener(v -> {
            selectedViewAnswerHelper = null;
            addPlanogramImages = true;
            Intent intent = new Intent(activity, ImagesActivity.class);
            intent.putExtra(ImagesExtraFields.visitId.getName(), storeVisitBeanPlanogram.getId());
            intent.putExtra(ImagesExtraFields.imageName.getName(), "planogram");
            intent.putExtra(ImagesExtraFields.gettingLocation.getName(), gettingImageLocation);
            intent.putExtra(ImagesExtraFields.items.getName(), (Serializable) visitPlanogram.getImageRef());
            intent.putExtra(ImagesExtraFields.imagesRef.getName(), (Serializable) visitPlanogram.getImageRefMobileParams());
            intent.putExtra(ImagesExtraFields.imagesMap.getName(), (Serializable) visitPlanogram.getImageMap());
            startActivity(intent);
        });
    }

    /**
     * Asks for confirmation with the planogram's display name. onRightButtonClicked does the
     * reset, onRightCenterButtonClicked only dismisses, and the other callbacks do nothing.
     */
    private void confirmationResetPlanogram() {
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.confReset) + " " + planogramBean.getDisplayName(isDefaultLanguage) + " ?",
                null,
                null,
                null,
                R.string.no,
                R.string.yes,
                new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {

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
                        // Resets the views first. The text watcher's write to the old entry
                        // happens here, before the entry is removed from the map.
                        setDefaultValue();
                        // Deletes the planogram's image files and then the image files of every
                        // remark answer, skipping null answers.
                        FilesHelper.delete_files(visitPlanogram.getImageMap());

                        HashMap<Integer, AnswerBean> answerBeans = visitPlanogram.getAnswerBeanHashMap();
                        if (answerBeans != null && answerBeans.size() > 0) {
                            for (Map.Entry<Integer, AnswerBean> entry : answerBeans.entrySet()) {
                                AnswerBean answerBean = entry.getValue();
                                if (answerBean != null) {
                                    FilesHelper.delete_files(answerBean.getImageMap());
                                }
                            }
                        }

                        // Removes the entry and starts a new VisitPlanogram. The new one is added
                        // to the map only by the next updateMap, so saving before any new edit
                        // leaves this planogram with no entry.
                        visitPlanogramMap.remove(visitPlanogram.getPlanogramId());
                        visitPlanogram = new VisitPlanogram(planogramBean.getPlanogramId(), planogramBean.getCompanyId());
                        planogramRemarkSelected = visitPlanogram.getPlanogramRemarkSelected();
                        if (visitPlanogram.getAnswerBeanHashMap() == null) {
                            new HashMap<>();
                        }
                        dialog.dismiss();
                    }
                },
                false
        );
    }

    /**
     * Does nothing unless both ids are given. It reuses the stored answer or starts one with the
     * ids. A String or ValuesBean becomes the only value; an AnswerBean replaces the whole answer,
     * as image results do; null or any other type keeps the values but still stores the answer.
     * Example: typing "42" into answer 5 stores values [ValuesBean("42")]. The map is attached
     * again because the field can hold a new map, such as the one initUX creates, that
     * visitPlanogram does not yet reference.
     */
    private void saveValue(Object value, Integer answerId, Integer answerTypeId) {
        if (answerTypeId != null && answerId != null) {
            AnswerBean answerBean = answerBeanHashMap.get(answerId);
            if (answerBean == null) {
                answerBean = new AnswerBean();
                answerBean.setId(answerId);
                answerBean.setAnswerType(answerTypeId);
            }
            if (value != null) {
                if (value instanceof String) {
                    answerBean.setValues(new ArrayList<>());
                    answerBean.getValues().add(new ValuesBean((String) value));
                } else if (value instanceof ValuesBean) {
                    answerBean.setValues(new ArrayList<>());
                    answerBean.getValues().add((ValuesBean) value);
                } else if (value instanceof AnswerBean) {
                    answerBean = (AnswerBean) value;
                }
            }
            answerBeanHashMap.put(answerId, answerBean);

            visitPlanogram.setAnswerBeanHashMap(answerBeanHashMap);
            updateMap();
        }
    }

    /**
     * Clears the container and adds one widget for each answer type. Types with an empty name, or
     * a name that AnswerType does not recognise after lowercasing, are skipped. Each widget starts
     * from the saved answer with the same id. Most widgets report changes straight to saveValue.
     * The INPUT barcode, LOCATION and IMAGE widgets instead store themselves in
     * selectedViewAnswerHelper and start a task whose result arrives later.
     */
    private void buildRemarksChild(List<PlanogramRemarksAnswerBean> answersTypes) {
        linearChild.removeAllViews();
        if (answersTypes != null && answersTypes.size() > 0) {
            for (PlanogramRemarksAnswerBean answerTypesBean : answersTypes) {
                if (answerTypesBean.getAnswerTypeName() != null && !answerTypesBean.getAnswerTypeName().equals("")) {
                    View view;
                    AnswerBean answerBean = answerBeanHashMap.get(answerTypesBean.getId());
                    AnswerType answerType = AnswerType.getByName(answerTypesBean.getAnswerTypeName().toLowerCase());
                    if (answerType != null) {
                        switch (answerType) {
                            case SINGLE_SELECTION:
                                // Single, multi and rank widgets are built only when the type has
                                // answers to choose from; rate, input, date, boolean, location and
                                // image widgets are always built.
                                if (answerTypesBean.getAnswers() != null && answerTypesBean.getAnswers().size() > 0) {
                                    view = SingleSelectionHelper.getView(activity, isDefaultLanguage, answerTypesBean, answerBean, (value, viewAnswerHelper) -> {
                                        if (viewAnswerHelper != null) {
                                            saveValue(value, viewAnswerHelper.getAnswerId(), viewAnswerHelper.getAnswerTypeId());
                                        }
                                    });
                                    linearChild.addView(view);
                                }
                                break;
                            case MULTI_SELECTION:
                                if (answerTypesBean.getAnswers() != null && answerTypesBean.getAnswers().size() > 0) {
                                    view = MultiSelectionHelper.getView(activity, isDefaultLanguage, answerTypesBean, answerBean, (value, viewAnswerHelper) -> {
                                        if (viewAnswerHelper != null) {
                                            saveValue(value, viewAnswerHelper.getAnswerId(), viewAnswerHelper.getAnswerTypeId());
                                        }
                                    });
                                    linearChild.addView(view);
                                }
                                break;
                            case RANK:
                                if (answerTypesBean.getAnswers() != null && answerTypesBean.getAnswers().size() > 0) {
                                    view = RankHelper.getView(activity, isDefaultLanguage, answerTypesBean, answerBean, (value, viewAnswerHelper) -> {
                                        if (viewAnswerHelper != null) {
                                            saveValue(value, viewAnswerHelper.getAnswerId(), viewAnswerHelper.getAnswerTypeId());
                                        }
                                    });
                                    linearChild.addView(view);
                                }
                                break;
                            case RATE:
                                view = RateHelper.getView(activity, isDefaultLanguage, answerTypesBean, answerBean, (value, viewAnswerHelper) -> {
                                    if (viewAnswerHelper != null) {
                                        saveValue(value, viewAnswerHelper.getAnswerId(), viewAnswerHelper.getAnswerTypeId());
                                    }
                                });
                                linearChild.addView(view);
                                break;
                            case INPUT:
                                // INPUT has two callbacks: typed text is saved at once, and the
                                // barcode button starts a single scan whose result update applies
                                // to this widget.
                                view = InputHelper.getView(activity, isDefaultLanguage, answerTypesBean, answerBean, new InputHelper.onChangeTextListener() {
                                    @Override
                                    public void onTextChange(String value, ViewHelper viewAnswerHelper) {
                                        if (viewAnswerHelper != null) {
                                            saveValue(value, viewAnswerHelper.getAnswerId(), viewAnswerHelper.getAnswerTypeId());
                                        }
                                    }

                                    @Override
                                    public void onBarcodeClick(ViewHelper viewAnswerHelper) {
                                        selectedViewAnswerHelper = viewAnswerHelper;
                                        launchBarcodeScannerLibrary(false);
                                    }
                                });
                                linearChild.addView(view);
                                break;
                            case DATE:
                                view = DateHelper.getView(activity, manager, isDefaultLanguage, answerTypesBean, answerBean, (value, answerHelper) -> {
                                    if (answerHelper != null) {
                                        saveValue(value, answerHelper.getAnswerId(), answerHelper.getAnswerTypeId());
                                    }
                                });
                                linearChild.addView(view);
                                break;
                            case BOOLEAN:
                                view = BooleanHelper.getView(activity, isDefaultLanguage, answerTypesBean, answerBean, (value, answerHelper) -> {
                                    if (answerHelper != null) {
                                        saveValue(value, answerHelper.getAnswerId(), answerHelper.getAnswerTypeId());
                                    }
                                });
                                linearChild.addView(view);
                                break;
                            case LOCATION:
                                // Asks for location permission and a fix. The result goes to this
                                // widget through finishFetchingLocation.
                                view = GetLocationHelper.getView(activity, isDefaultLanguage, answerTypesBean, answerBean, viewAnswerHelper -> {
                                    if (viewAnswerHelper != null) {
                                        selectedViewAnswerHelper = viewAnswerHelper;
                                        checkPermissionLocation();
                                    }
                                });
                                linearChild.addView(view);
                                break;
                            case IMAGE:
                                // Opens ImagesActivity for this remark answer. When the helper
                                // supplies its answer state, the current image refs and map are
                                // passed so earlier photos are shown.
                                view = AddImagesHelper.getView(activity, isDefaultLanguage, answerTypesBean, answerBean, (viewAnswerHelper, answerHelper) -> {
                                    if (viewAnswerHelper != null) {
                                        selectedViewAnswerHelper = viewAnswerHelper;
                                        Intent intent = new Intent(activity, ImagesActivity.class);
                                        intent.putExtra(ImagesExtraFields.visitId.getName(), storeVisitBeanPlanogram.getId());
                                        intent.putExtra(ImagesExtraFields.imageName.getName(), "planogram-remarks");
                                        intent.putExtra(ImagesExtraFields.gettingLocation.getName(), gettingImageLocation);
                                        if (answerHelper != null) {
                                            intent.putExtra(ImagesExtraFields.items.getName(), (Serializable) answerHelper.getImageRef());
                                            intent.putExtra(ImagesExtraFields.imagesRef.getName(), (Serializable) answerHelper.getImagesRef());
                                            intent.putExtra(ImagesExtraFields.imagesMap.getName(), (Serializable) answerHelper.getImageMap());
                                        }
                                        startActivity(intent);
                                    }
                                });
                                linearChild.addView(view);
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Puts visitPlanogram under the planogram id. The map holds the object itself, so later
     * in-place changes are seen without another put. The put is what first adds a new entry, and
     * what adds it back after a reset.
     */
    private void updateMap() {
        visitPlanogramMap.put(planogramBean.getPlanogramId(), visitPlanogram);
    }

    /**
     * On a touch down outside the focused EditText's global visible rectangle, clears its focus
     * and hides the keyboard. The event is then handled as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only finishes. Saving happens in onPause, which runs while the activity is finishing.
     */
    private void back() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        updateData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imagesISubject != null) {
            imagesISubject.removeObserver(this, new ArrayList<>());
        }
        destroyBarcodeScannerLibrary(this);
    }

    /**
     * Attaches the map to the visit, which matters when getData created a new TreeMap, and then
     * persists the visit. Does nothing when no visit was loaded.
     */
    private void updateData() {
        if (storeVisitBeanPlanogram != null) {
            storeVisitBeanPlanogram.setVisitPlanogramMap(visitPlanogramMap);
            UpdateData.updatePlanogramVisitBean(storeVisitBeanPlanogram);
        }
    }

    @Override
    public void update(Object subject) {
        if (subject instanceof ImagesISubject) {
            ImagesISubject imagesISubject = (ImagesISubject) subject;
            if (selectedViewAnswerHelper != null) {
                AnswerBean answerBean = new AnswerBean();
                answerBean.setId(selectedViewAnswerHelper.getAnswerId());
                answerBean.setAnswerType(selectedViewAnswerHelper.getAnswerTypeId());
                answerBean.setImageRef(imagesISubject.getItems());
                answerBean.setImagesRef(imagesISubject.getImagesRef());
                answerBean.setImageMap(imagesISubject.getImageMap());

                saveValue(answerBean, selectedViewAnswerHelper.getAnswerId(), selectedViewAnswerHelper.getAnswerTypeId());
                selectedViewAnswerHelper = null;

                buildRemarksChild(planogramRemarkSelected.getAnswersTypes());
                updateMap();
                updateData();
            } else if (addPlanogramImages) {
                addPlanogramImages = false;

                visitPlanogram.setImageRef(imagesISubject.getItems());
                visitPlanogram.setImageRefMobileParams(imagesISubject.getImagesRef());
                visitPlanogram.setImageMap(imagesISubject.getImageMap());

                bindPlanogramImages();
                updateMap();
                updateData();
            }
        } else if (subject instanceof ScanningISubject) {
            ScanningISubject scanningISubject = (ScanningISubject) subject;
            if (selectedViewAnswerHelper != null) {
                if (scanningISubject.getBarcodeList() != null && scanningISubject.getBarcodeList().size() > 0 && scanningISubject.getBarcodeList().get(0) != null) {
                    saveValue(scanningISubject.getBarcodeList().get(0), selectedViewAnswerHelper.getAnswerId(), selectedViewAnswerHelper.getAnswerTypeId());
                    selectedViewAnswerHelper = null;

                    buildRemarksChild(planogramRemarkSelected.getAnswersTypes());
                    updateMap();
                    updateData();
                }
            }
        }
    }

    /**
     * Shows the filled style when the planogram has images. Otherwise it shows the outlined style,
     * with a red border when images are required.
     */
    private void bindPlanogramImages() {
        if (visitPlanogram.getImageMap() != null && visitPlanogram.getImageMap().size() > 0) {
            relativeImg.setBackgroundResource(R.drawable.circle_blue);
            ImgUnselected.setVisibility(View.GONE);
            ImgSelected.setVisibility(View.VISIBLE);
        } else {
            if (planogramBean != null && planogramBean.getIsImageAuditRequired()) {
                relativeImg.setBackgroundResource(R.drawable.border_circle_red);
            } else {
                relativeImg.setBackgroundResource(R.drawable.border_circle_blue);
            }
            ImgUnselected.setVisibility(View.VISIBLE);
            ImgSelected.setVisibility(View.GONE);
        }
    }

    @Override
    public void finishReceiveRequestValidation(int accessCode, int position) {

    }

    @Override
    public void registerGpsReceiver() {
        registerGpsReceiver(ActionName.LAT_LNG_LISTENER.getName());
    }

    @Override
    public void finishFetchingLocation(boolean isCancelled, boolean isLocationAvailable, double lat, double lng, double accuracy, boolean isMock, Integer id, String name, boolean isLastKnown) {
        if (!isCancelled && isLocationAvailable) {
            if (selectedViewAnswerHelper != null) {
                saveValue(lat + "," + lng, selectedViewAnswerHelper.getAnswerId(), selectedViewAnswerHelper.getAnswerTypeId());
                buildRemarksChild(planogramRemarkSelected.getAnswersTypes());
            }
        }
        selectedViewAnswerHelper = null;
    }

    @Override
    public void finishSubject() {

    }

    @Override
    public void finishObserver() {

    }

    @Override
    public void finishReceiveRequestId(int position) {

    }

    @Override
    public void finishUpdatingData() {

    }

    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {

    }

    @Override
    public void stopUpdatingData() {

    }

    @Override
    public void registerGettingRequest() {

    }
}
