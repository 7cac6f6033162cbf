/*
 * Builds the item list of one return inside a store visit. It loads the visit's return data from
 * DataModel, then reuses or creates a ReturnBean and shows its ReturnItemBean list in a
 * ReturnItemAdapter. Items arrive through the inherited addItem path from dropdown picks and
 * barcode scans, and each pick adds a new child line. The list is validated by checkingData before
 * the user moves on to AddReturnInfoActivity or SignaturesActivity. Results come back through
 * update() from the signature, images, return and scanning subjects and are written into the
 * visit's return map by updateData; observers registered during setup are removed in onDestroy.
 */
package com.ixrivex.fieldForce.activities.returns.itemsInfo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.images.ImagesISubject;
import com.ixrivex.fieldForce.activities.modules.ActionsDeliveryHelper;
import com.ixrivex.fieldForce.activities.modules.ActionsReturnHelper;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.activities.returns.ReturnISubject;
import com.ixrivex.fieldForce.activities.scanning.ScanningISubject;
import com.ixrivex.fieldForce.activities.signature.SignatureISubject;
import com.ixrivex.fieldForce.activities.signature.SignaturesActivity;
import com.ixrivex.fieldForce.adapters.returns.ReturnItemAdapter;
import com.ixrivex.fieldForce.adapters.spinner.ReasonSpinnerAdapter;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.enums.ReturnSource;
import com.ixrivex.fieldForce.enums.StructureType;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.interfaces.ISpinner;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanDeliveryReturnData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanReturn;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.reasons.ReasonBean;
import com.ixrivex.fieldForce.objects.returns.ReturnBean;
import com.ixrivex.fieldForce.objects.returns.ReturnChildItemBean;
import com.ixrivex.fieldForce.objects.returns.ReturnItemBean;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.objects.siganture.SignatoryBean;
import com.ixrivex.fieldForce.objects.siganture.SignatoryVisitBean;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.CopyFile;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.comparator.NameComparator;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.NoDefaultSpinner_b;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on the parent for the recycler view, search and scan actions, the item dropdowns and the
 * barcode helper. getData fills the inherited allItems, barcodeItems, unitOfMeasures,
 * hierarchyTypes and structureType fields before the parent's dropdown and filter setup reads
 * them.
 */
public class AddReturnItemsActivity extends ItemParentActivity implements IObserver
{
    //UX
    //top
    private ReturnBean returnBean;
    /**
     * openSourceId comes from the visit return and is compared with DELIVERY_MODULE to switch
     * delivery-specific behaviour. returnSourceId is the return's own source, RTV for returns
     * created here, and controls the header and the scan action.
     */
    private Integer openSourceId, returnSourceId;

    /**
     * Reasons offered on each child line and in the bulk spinner; they are sorted by display name
     * only when the screen is opened from the delivery module.
     */
    private List<ReasonBean> returnReasonList;
    /**
     * Working list shown by the adapter; updateData writes it back into returnBean, and new or
     * re-picked items are inserted at index 0.
     */
    private List<ReturnItemBean> returnBeanList;

    //adapter
    private ReturnItemAdapter adapter;

    //bottom
    private Button signature_button, btnAddReturnInfo;

    //data
    private StoreVisitBeanReturn storeVisitBeanReturn;
    /**
     * All returns of the visit keyed by return id; returnBean is put under its id when created and
     * again on every save.
     */
    private LinkedHashMap<Long, ReturnBean> visitReturnBeanMap;
    private StoreVisitBeanDeliveryReturnData storeVisitBeanDeliveryReturnData;

    //signatures
    private List<SignatoryBean> signatoryList;
    /**
     * Signature references and images point at returnBean's own collections only when the return
     * requires signatures; otherwise they stay empty and are passed to the signature subject as
     * such.
     */
    private List<SignatoryVisitBean> signatoryImgRef;
    private Map<String, ImageObj> signatoryImageMap;

    private SignatureISubject signatureISubject;
    private ISubject imagesISubject, returnISubject;

    //boolean
    private boolean
            returnHasSignature = false,
            canAddMultiReturns = false,
            removeReturnSignature = false,
            ifDelivered = false,
            hasCameraScanBarcode = false,
            gettingImageLocation = false;

    /**
     * Row position and child line whose image button was last tapped, read back when
     * ImagesISubject reports; the position is cleared after use so an images update without a new
     * tap is ignored.
     */
    private Integer selectedBeanPos;
    private ReturnChildItemBean selectedChildBean;

    @Override
    protected int inflateLayout() {
        return R.layout.activity_returns_items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData();
    }

    private void getData() {
        // Both visit objects are required; if either is missing the screen closes before any UI is
        // built.
        storeVisitBeanDeliveryReturnData = DataModel.getInstance().getCurrentStoreDeliveryReturnData(activity);
        storeVisitBeanReturn = DataModel.getInstance().getCurrentStoreReturn(activity);
        if (storeVisitBeanDeliveryReturnData == null || storeVisitBeanReturn == null) {
            finish();
        } else {
            // Hierarchy types fall back from the filtered list to the full list and then to an
            // empty list, so the parent never sees null.
            hierarchyTypes = DataModel.getInstance().getHierarchyTypesFiltered(activity);
            if (hierarchyTypes == null) {
                hierarchyTypes = DataModel.getInstance().getHierarchyTypes(activity);
            }

            if (hierarchyTypes == null) {
                hierarchyTypes = new ArrayList<>();
            }

            // Without a configured structure type, the category/brand/item structure is used.
            structureType = DataModel.getInstance().getItemsStructureType();
            if (structureType == null) {
                structureType = StructureType.catBrandItem.getId();
            }

            allItems = DataModel.getInstance().getProducts(activity);
            if (allItems == null) {
                allItems = new LinkedHashMap<>();
            }

            barcodeItems = DataModel.getInstance().getBarcodeItems(activity);
            if (barcodeItems == null) {
                barcodeItems = new LinkedHashMap<>();
            }

            StoreVisitBeanData storeVisitBeanData = DataModel.getInstance().getCurrentStoreData(activity);
            if (storeVisitBeanData != null) {
                unitOfMeasures = storeVisitBeanData.getUnitOfMeasures();
            }

            if (unitOfMeasures == null) {
                unitOfMeasures = new LinkedHashMap<>();
            }

            returnHasSignature = storeVisitBeanDeliveryReturnData.isReturnHasSignature();
            canAddMultiReturns = storeVisitBeanDeliveryReturnData.isCanAddMultiReturns();
            removeReturnSignature = storeVisitBeanDeliveryReturnData.isRemoveReturnSignature();
            hasCameraScanBarcode = storeVisitBeanDeliveryReturnData.isHasCameraScanBarcode();
            // Decides whether ImagesActivity is asked to add the location to image names for this
            // module.
            gettingImageLocation = DataModel.getInstance().checkingSettingBeanMap(
                    activity, WidgetSetting.ADD_LOCATION_TO_IMAGE_NAME_IN_RETURN_MODULE.getName());

            signatoryList = new ArrayList<>();
            signatoryImgRef = new ArrayList<>();
            signatoryImageMap = new LinkedHashMap<>();

            returnReasonList = storeVisitBeanDeliveryReturnData.getReturnItemReasonList();
            if (returnReasonList == null) {
                returnReasonList = new ArrayList<>();
            }

            visitReturnBeanMap = storeVisitBeanReturn.getVisitReturnBeanMap();
            if (visitReturnBeanMap == null) {
                visitReturnBeanMap = new LinkedHashMap<>();
            }

            returnBeanList = new ArrayList<>();

            // The return is chosen in order: the visit's current return; otherwise, in
            // single-return mode, the operational return looked up by id; otherwise a new return.
            returnBean = storeVisitBeanReturn.getCurrentReturn();
            if (returnBean == null && !canAddMultiReturns && storeVisitBeanReturn.getOperationalReturnId() != null) {
                returnBean = visitReturnBeanMap.get(storeVisitBeanReturn.getOperationalReturnId());
            }

            if (returnBean == null) {
                // A new return takes the current time in millis as its id and map key, is marked
                // RTV, and gets returnBeanList as its item list. In single-return mode its id
                // becomes the operational return id, so reopening the screen finds it again.
                returnBean = new ReturnBean();
                returnBean.setReturnId(DateTimeHelper.getCurrentDateInMillis());
                returnBean.setReturnSourceId(ReturnSource.RTV.getId());
                returnBean.setReturnDate(DateTimeHelper.getCurrentDateTime());
                returnBean.setReturnItems(returnBeanList);
                visitReturnBeanMap.put(returnBean.getReturnId(), returnBean);
                storeVisitBeanReturn.setVisitReturnBeanMap(visitReturnBeanMap);
                if (!canAddMultiReturns) {
                    storeVisitBeanReturn.setOperationalReturnId(returnBean.getReturnId());
                }

                storeVisitBeanReturn.setCurrentReturn(returnBean);
            }

            openSourceId = storeVisitBeanReturn.getOpenSourceId();
            // A missing open source id closes the screen, because later checks call equals on it.
            if (returnBean == null || openSourceId == null) {
                finish();
            } else {
                returnSourceId = returnBean.getReturnSourceId();

                if (returnBean.isIfDelivered() != null) {
                    ifDelivered = returnBean.isIfDelivered();
                }

                // Existing items are copied into the working list so edits happen there until
                // updateData writes the list back.
                if (returnBean.getReturnItems() != null && returnBean.getReturnItems().size() > 0) {
                    returnBeanList.addAll(returnBean.getReturnItems());
                }

                // Images and return subjects are observed from the start; the signature subject is
                // only registered in initUI_, and only when signatories are available.
                imagesISubject = ImagesISubject.getInstance();
                imagesISubject.registerObserver(this, new ArrayList<>());

                signatureISubject = SignatureISubject.getInstance();

                returnISubject = ReturnISubject.getInstance();
                returnISubject.registerObserver(this, new ArrayList<>());

                // Barcode results from this registration arrive in update() as a ScanningISubject.
                registerBarcodeScannerLibrary(this);

                setTitle();

                initUI_();
            }
        }
    }

    @Override
    protected void setTitle() {
        // The title shows the return's number when it has a non-empty one, otherwise the generic
        // add-return text.
        String titleTxt  = activity.getResources().getString(R.string.AddReturnItems);
        if (returnBean != null && returnBean.getNumber() != null && !returnBean.getNumber().isEmpty()) {
            titleTxt = returnBean.getNumber();
        }

        title.setText(titleTxt);
    }

    private void initUI_() {
        LinearLayout linearHeader = (LinearLayout) findViewById(R.id.linearHeader);
        linearHeader.setVisibility(View.GONE);
        // The header is hidden unless the return's source is RTV.
        if (returnSourceId.equals(ReturnSource.RTV.getId())) {
            linearHeader.setVisibility(View.VISIBLE);
        }

        NoDefaultSpinner_b bulk_reason_spinner = (NoDefaultSpinner_b) findViewById(R.id.bulk_reason_spinner);
        bulk_reason_spinner.setVisibility(View.GONE);

        // The bulk reason spinner appears only on delivery-opened screens that have at least one
        // reason.
        if (openSourceId != null && openSourceId.equals(ReturnSource.DELIVERY_MODULE.getId())) {
            if (returnReasonList != null && returnReasonList.size() > 0) {
                bulk_reason_spinner.setVisibility(View.VISIBLE);
                Collections.sort(returnReasonList, new NameComparator(isDefaultLanguage));
                initBulkReason(bulk_reason_spinner);
            }
        }

        //recycleView
        initRecycleView();

        //bottom
        btnAddReturnInfo = (Button) findViewById(R.id.btnAddReturnInfo);
        btnAddReturnInfo.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnAddReturnInfo.setVisibility(View.GONE);
        signature_button = (Button) findViewById(R.id.signature_button);
        signature_button.setTypeface(AppHelper.getTypefaceMedium(activity));
        signature_button.setVisibility(View.GONE);

        // Signatories and saved signatures are loaded only when the return needs signatures and
        // they have not been removed; otherwise the empty collections from getData are kept.
        if (returnHasSignature && !removeReturnSignature) {
            signatoryList = storeVisitBeanDeliveryReturnData.getReturnSignatoryList();
            signatoryImgRef = returnBean.getSignatures();
            signatoryImageMap = returnBean.getSignature_imageMap();
        }

        if (signatoryImgRef == null) {
            signatoryImgRef = new ArrayList<>();
        }

        if (signatoryList == null) {
            signatoryList = new ArrayList<>();
        }

        if (signatoryImageMap == null) {
            signatoryImageMap = new LinkedHashMap<>();
        }

        // The signature button appears when signatories exist. A delivery-opened screen without
        // its own signatories still shows it when the signature subject already holds some,
        // registering with the empty collections.
        if (signatoryList != null && signatoryList.size() > 0) {
            signatureISubject.registerObserver(this, signatoryList,
                    signatoryImgRef, signatoryImageMap);

            signature_button.setVisibility(View.VISIBLE);

            initSignatures();
        } else {
            if (openSourceId != null && openSourceId.equals(ReturnSource.DELIVERY_MODULE.getId())) {
                if (signatureISubject.getSignatoryList() != null && signatureISubject.getSignatoryList().size() > 0) {
                    signatureISubject.registerObserver(this, signatoryList,
                            signatoryImgRef, signatoryImageMap);

                    signature_button.setVisibility(View.VISIBLE);

                    initSignatures();
                }
            }
        }

        // Button choice: single-return mode from delivery, or any multi-return mode, hides the
        // signature button and shows the add-info button. For example, single-return mode opened
        // elsewhere with signatories leaves only the signature button visible.
        if (!canAddMultiReturns) {
            if (openSourceId != null && openSourceId.equals(ReturnSource.DELIVERY_MODULE.getId())) {
                signature_button.setVisibility(View.GONE);
                btnAddReturnInfo.setVisibility(View.VISIBLE);
            }
        } else {
            signature_button.setVisibility(View.GONE);
            btnAddReturnInfo.setVisibility(View.VISIBLE);
        }

        // Must be set before initItemsDropdown so items are offered in the dropdowns.
        DISPLAY_ITEMS_IN_DROPDOWNS = true;
        initItemsDropdown();

        buildFilters();
        // initAdapter ignores its argument and always rebuilds from returnBeanList.
        initAdapter(new ArrayList<>());

        initUX();
    }

    private void initBulkReason(final NoDefaultSpinner_b bulk_reason_spinner) {
        // The adapter receives a copy of the reason list, so the spinner's list is separate from
        // returnReasonList.
        bulk_reason_spinner.setAdapter(new ReasonSpinnerAdapter(activity, isDefaultLanguage,
                new ArrayList<>(returnReasonList)));
        bulk_reason_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Each pick goes through a confirmation dialog, and the spinner is immediately
                // rebuilt with a fresh adapter and listener.
                ISpinner selectedItem = (ISpinner) parent.getSelectedItem();

                confReasonBulk((ReasonBean) selectedItem);

                initBulkReason(bulk_reason_spinner);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void confReasonBulk(final ReasonBean reasonBean) {
        // Only the right button applies the reason to all lines; the right-center button just
        // dismisses and the other callbacks do nothing.
        CustomDialog.dialog(activity,
                activity.getResources().getString(R.string.ConfBulkReason)
                        + " " + reasonBean.getDisplayName(isDefaultLanguage)
                        + ". " + activity.getResources().getString(R.string.toContinue),
                null, null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
            @Override
            public void onLeftCenterButtonClicked(Dialog popupDialog) {

            }

            @Override
            public void onRightCenterButtonClicked(Dialog popupDialog) {
                popupDialog.dismiss();
            }

            @Override
            public void onCenterButtonClicked(Dialog popupDialog) {

            }

            @Override
            public void onLeftButtonClicked(Dialog popupDialog) {

            }

            @Override
            public void onRightButtonClicked(Dialog popupDialog) {
                popupDialog.dismiss();

                updateDisplayedItems(reasonBean);
            }
        }, false);
    }

    /**
     * Overwrites the reason object and reason id on every child line of every item, replacing
     * earlier per-line choices. Nothing happens on an empty list, and the change stays in the
     * working list until the next updateData.
     */
    private void updateDisplayedItems(ReasonBean reasonBean) {
        if (returnBeanList != null && returnBeanList.size() > 0) {
            for (ReturnItemBean bean : returnBeanList) {
                List<ReturnChildItemBean> chList = bean.getReturnChildItemBeans();
                if (chList != null && chList.size() > 0) {
                    for (ReturnChildItemBean childItemBean : chList) {
                        childItemBean.setReturnItemReasonBean(reasonBean);
                        childItemBean.setReasonId(reasonBean.getId());
                    }
                }
            }

            // Rebuilding the adapter makes every row show the new reason.
            initAdapter(new ArrayList<>());
        }
    }

    private void initSignatures() {
        // The label carries the number of signature images held by the subject, for example
        // "Signatures (2)".
        String signatureButtonTxt = activity.getResources().getString(R.string.Signatures);
        if (signatureISubject != null && signatureISubject.getImageMap() != null
                && signatureISubject.getImageMap().size() > 0) {
            signatureButtonTxt += " (" + signatureISubject.getImageMap().size() + ")";
        }

        signature_button.setText(signatureButtonTxt);
    }

    private void initUX() {
        // The add-info flow: an empty list shows SelectProduct; otherwise checkingData must pass
        // and, on delivery-opened screens, no line may have a wrong quantity before
        // AddReturnInfoActivity starts.
        btnAddReturnInfo.setOnClickListener(view -> {
            if (returnBeanList.size() > 0) {
                if (checkingData()) {
                    if (openSourceId != null && openSourceId.equals(ReturnSource.DELIVERY_MODULE.getId())) {
                        if (ActionsDeliveryHelper.existWrongQty(returnBeanList)) {
                            AppHelper.popupHelper(activity, activity.getResources().getString(R.string.adjustReturnQty));

                            return;
                        }
                    }

                    startActivity(new Intent(activity, AddReturnInfoActivity.class));
                }
            } else {
                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.SelectProduct));
            }
        });

        // Runs the same checks as the add-info button but ends in a confirmation before the
        // signature screen.
        signature_button.setOnClickListener(view -> {
            if (returnBeanList.size() > 0) {
                if (checkingData()) {
                    if (openSourceId.equals(ReturnSource.DELIVERY_MODULE.getId())) {
                        if (ActionsDeliveryHelper.existWrongQty(returnBeanList)) {
                            AppHelper.popupHelper(activity, activity.getResources().getString(R.string.adjustReturnQty));

                            return;
                        }
                    }

                    confirmationFinishReturn(activity.getResources().getString(R.string.SignaturesAndFinish));
                }
            } else {
                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.SelectProduct));
            }
        });
    }

    private void confirmationFinishReturn(String msg) {
        CustomDialog.dialog(activity, msg, null, null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
            @Override
            public void onLeftCenterButtonClicked(Dialog popupDialog) {

            }

            @Override
            public void onRightCenterButtonClicked(Dialog popupDialog) {
                popupDialog.dismiss();
            }

            @Override
            public void onCenterButtonClicked(Dialog popupDialog) {

            }

            @Override
            public void onLeftButtonClicked(Dialog popupDialog) {

            }

            @Override
            public void onRightButtonClicked(Dialog popupDialog) {
                popupDialog.dismiss();

                // Signatures can be deleted there, and the outcome returns to update() through
                // SignatureISubject.
                Intent sign = new Intent(activity, SignaturesActivity.class);
                sign.putExtra("canDeleteSignatures", true);
                startActivity(sign);
            }
        }, false);
    }

    @Override
    protected void initAdapter(List<? extends ItemBean> itemBeans) {
        // Each call builds a new adapter over returnBeanList and the reason list and reattaches
        // the listener.
        adapter = new ReturnItemAdapter(activity, manager, isDefaultLanguage, returnSourceId, returnBeanList, returnReasonList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ReturnItemAdapter.OnClickListener() {
            @Override
            public void onDeleteButtonClick(ReturnItemBean returnItemBean) {
                // Removes the item only from the working list; it is persisted on the next
                // updateData.
                returnBeanList.remove(returnItemBean);
            }

            @Override
            public void onImgButtonClick(int position,ReturnChildItemBean returnChildItemBean) {
                // Remembers which row and child line to fill when ImagesISubject reports. The
                // current image refs and map are passed so the images screen opens with the
                // existing images.
                selectedBeanPos = position;
                selectedChildBean = returnChildItemBean;

                Intent pictureIntent = new Intent(activity, ImagesActivity.class);
                pictureIntent.putExtra(ImagesExtraFields.visitId.getName(), storeVisitBeanReturn.getId());
                pictureIntent.putExtra(ImagesExtraFields.imageName.getName(), "return-item");
                pictureIntent.putExtra(ImagesExtraFields.gettingLocation.getName(), gettingImageLocation);
                pictureIntent.putExtra(ImagesExtraFields.items.getName(), (Serializable) returnChildItemBean.getImageRef());
                pictureIntent.putExtra(ImagesExtraFields.imagesRef.getName(), (Serializable) returnChildItemBean.getImageRefMobileParams());
                pictureIntent.putExtra(ImagesExtraFields.imagesMap.getName(), (Serializable) returnChildItemBean.getImageMap());
                startActivity(pictureIntent);
            }
        });

        // The empty-state text follows returnBeanList, not the argument.
        if (returnBeanList.size() > 0) {
            txtNoDATA.setVisibility(View.GONE);
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getItemPosition(Long aLong) {
        return adapter.getItemPosition(aLong);
    }

    @Override
    protected void addItem(ItemBean bean) {
        /** DATA  **/
        ReturnItemBean returnItemBean = null;
        // Null beans or beans without an id are ignored. An item already in the list is moved to
        // the top with one more child line; otherwise it is built from allItems, and ids missing
        // from allItems add nothing.
        if (bean != null && bean.getId() != null) {
            boolean addedBefore = false;

            if (returnBeanList != null && returnBeanList.size() > 0) {
                for (ReturnItemBean returnItemBean1 : returnBeanList) {
                    if (returnItemBean1.getId().equals(bean.getId())) {
                        addedBefore = true;
                        returnItemBean = returnItemBean1;

                        break;
                    }
                }
            }

            if (!addedBefore) {
                ProductObj productObj = allItems.get(bean.getId());
                if (productObj != null) {
                    returnItemBean = ReturnItemBean.setNewReturnBean(productObj, unitOfMeasures);
                }
            } else {
                // Removed here and re-added at index 0 below, so a re-picked item moves to the top
                // without a duplicate entry.
                returnBeanList.remove(returnItemBean);
            }

            if (returnItemBean != null) {
                if (returnItemBean.getReturnChildItemBeans() == null) {
                    returnItemBean.setReturnChildItemBeans(new ArrayList<>());
                }

                // Child id is item id, current millis and the current child count, e.g. item 42
                // with two children at 5000 millis gives "42-5000-2".
                String idChild = returnItemBean.getId()
                        + "-" + DateTimeHelper.getCurrentDateInMillis()
                        + "-" + returnItemBean.getReturnChildItemBeans().size();

                ReturnChildItemBean returnChildItemBean = ReturnChildItemBean.setNewReturnBean(returnItemBean.getId(), idChild);

                returnItemBean.getReturnChildItemBeans().add(returnChildItemBean);

                // The latest picked item is always shown first.
                returnBeanList.add(0, returnItemBean);

                /** UI update  **/
                initAdapter(new ArrayList<>());
            }
        }
    }

    @Override
    public void update(Object observable) {
        // For each signature image from the subject: images not yet saved on the return are
        // matched to a signatory, cloned with the visit id, copied into app storage and saved to
        // the database under a new millis key. Images already saved are kept under their ids.
        if (observable instanceof SignatureISubject) {
            final SignatureISubject iSubject = (SignatureISubject) observable;

            /** Getting all Already saved signatures */
            Map<String, ImageObj> existingImgs = returnBean.getSignature_imageMap();
            // Tells the subject which original images were replaced by copies; it is cleared on
            // failure so none are reported.
            HashMap<String, ImageObj> deleted_imageMap = new LinkedHashMap<>();
            boolean copyFailed = false;
            if (iSubject.getImageMap() != null && iSubject.getImageMap().size() > 0) {
                Map<String, ImageObj> savedImages = new LinkedHashMap<>();
                List<SignatoryVisitBean> savedList = new ArrayList<>();

                Map<String, ImageObj> imageObjMap = iSubject.getImageMap();

                try {
                    /** Running through all images */
                    for (Map.Entry<String, ImageObj> entryVal : imageObjMap.entrySet()) {
                        String imgId = entryVal.getKey();
                        ImageObj imgObj = entryVal.getValue();

                        // An image is new when the return has no saved map or no entry under its
                        // id.
                        if (existingImgs == null || existingImgs.get(imgId) == null) {
                            if (imgObj.getSignatureType() != null) {
                                for (SignatoryBean signatoryBean : signatoryList) {
                                    if (imgObj.getSignatureType().getSignatoryId().equals(signatoryBean.getSignatoryId())) {
                                        ImageObj clone = (ImageObj) imgObj.clone();
                                        clone.setId(storeVisitBeanReturn.getId());

                                        //Updating URI
                                        long currentTimeInMillis = DateTimeHelper.getUniqueDateInMillis();
                                        /** Get reference to SD */
                                        String sdFileName = "return-signature-" + new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss").format(currentTimeInMillis);

                                        // The storage directory is created if missing; if that
                                        // fails the image is skipped and the loop moves to the
                                        // next image.
                                        File sdDirectory = FilesHelper.getFileStorage(activity);
                                        boolean success = true;

                                        if (!sdDirectory.exists()) {
                                            success = sdDirectory.mkdir();
                                        }

                                        if (success) {
                                            // createTempFile adds random characters between prefix
                                            // and suffix, so two signatures in the same second
                                            // still get distinct files.
                                            File sdFile = File.createTempFile(sdFileName, ".JPEG", sdDirectory);
                                            /** copying file */
                                            CopyFile copyFile = new CopyFile();
                                            File srcFile = new File(clone.getURI());
                                            copyFile.copyFile(srcFile, sdFile);

                                            String newImgUri = sdFile.getAbsolutePath();
                                            clone.setURI(newImgUri);

                                            /** Saving to Database */
                                            new Thread(() -> NoSqlManager.saveImage(activity, currentTimeInMillis, clone.toJSON())).start();

                                            savedList.add(new SignatoryVisitBean(clone.getSignatureType().getSignatoryId(), "" + currentTimeInMillis));
                                            savedImages.put("" + currentTimeInMillis, clone);
                                            deleted_imageMap.put(imgId, imgObj);
                                        }

                                        break;
                                    }
                                }
                            }
                        } else {
                            // Already saved images keep their id as the reference key.
                            savedList.add(new SignatoryVisitBean(imgObj.getSignatureType().getSignatoryId(), "" + imgId));

                            savedImages.put(imgId, imgObj);
                        }
                    }
                } catch (Exception e) {
                    // Any exception leaves the return's signature lists unchanged and prevents the
                    // return from being marked finished.
                    e.printStackTrace();
                    copyFailed = true;
                    deleted_imageMap.clear();
                }

                /** Updating beans variables */
                if (!copyFailed) {
                    // Both collections are replaced, so saved signatures absent from the subject's
                    // map are no longer referenced by the return.
                    returnBean.setSignatures(savedList);
                    returnBean.setSignature_imageMap(savedImages);
                }

                initSignatures();
            }

            // The return is marked finished and saved even when the subject reports no images,
            // but not when storing the signatures failed.
            if (!copyFailed) {
                returnBean.setHasFinished(true);

                updateData();
            }

            // The deleted map is handed over in every case, empty after a failure, before the
            // subject is told this observer is done.
            iSubject.setDeleted_imageMap(deleted_imageMap);
            iSubject.finishObserver(this);
        } else if (observable instanceof ImagesISubject) {
            // Applies only after an image button tap has set the target row and child line.
            if (selectedChildBean != null && selectedBeanPos != null) {
                ImagesISubject imagesISubject = (ImagesISubject) observable;

                /** Updating data */
                selectedChildBean.setImageMap(imagesISubject.getImageMap());
                selectedChildBean.setImageRefMobileParams(imagesISubject.getImagesRef());
                selectedChildBean.setImageRef(imagesISubject.getItems());

                // Only the tapped row is refreshed; the position is then cleared and the change is
                // saved.
                adapter.notifyItemChanged(selectedBeanPos);

                selectedBeanPos = null;

                updateData();
            }
        } else if (observable instanceof ReturnISubject) {
            // Any update from the return subject closes this screen.
            finish();
        } else if (observable instanceof ScanningISubject) {
            ScanningISubject iSubject = (ScanningISubject) observable;

            List<String> list = iSubject.getBarcodeList();
            if (list != null && list.size() > 0) {
                for (String barcode : list) {
                    // Each scanned barcode goes through the inherited addBarcode in scan order.
                    addBarcode(barcode);
                }
            }
        }
    }

    @Override
    public void finishSubject() { }

    @Override
    public void finishObserver() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        action_search.setVisible(true);

        // The scan action is shown only when camera scanning is enabled and the return is RTV.
        if (hasCameraScanBarcode && returnSourceId.equals(ReturnSource.RTV.getId())) {
            action_scan.setVisible(true);
        }

        return true;
    }

    @Override
    protected void actionSearch(String query) {
        if (adapter != null) {
            // Search filters the adapter's rows; before the adapter exists it does nothing.
            adapter.filter(query);
        }
    }

    @Override
    protected void actionScan() {
        launchBarcodeScannerLibrary(false);
    }

    @Override
    protected void actionAutomatedScan() { }

    @Override
    protected void updateCurrencyId(boolean updateAllDrafts) { }

    /**
     * An empty list passes. Otherwise empty fields are reported first; then any duplicate reason,
     * sale unit or expiration date blocks with one message.
     */
    private boolean checkingData() {
        if (returnBeanList != null && returnBeanList.size() > 0) {
            final ActionsReturnHelper.CheckDataReturn checkDataReturn = new ActionsReturnHelper.CheckDataReturn().invoke(returnBean,
                    returnBeanList);
            boolean containEmptyFields = checkDataReturn.isExistEmptyReturn();
            boolean hasSameReason = checkDataReturn.isExistDuplicateReason();
            boolean hasSameSaleUnit = checkDataReturn.isExistDuplicateUnit();
            boolean hasSameExpiration = checkDataReturn.isExistDuplicateDate();

            if (containEmptyFields) {
                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.allFieldsRequired));

                return false;
            }
            if (hasSameReason || hasSameSaleUnit || hasSameExpiration) {
                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.msgDuplicateReturnDateS));

                return false;
            }
        }

        return true;
    }

    @Override
    protected void back() {
        // Delivery-opened screens only require correct quantities to leave; other screens require
        // checkingData to pass; without visit data the screen simply closes.
        if (storeVisitBeanReturn != null) {
            if (openSourceId.equals(ReturnSource.DELIVERY_MODULE.getId())) {
                if (!ActionsDeliveryHelper.existWrongQty(returnBeanList)) {
                    finish();
                } else {
                    AppHelper.popupHelper(activity, activity.getResources().getString(R.string.adjustReturnQty));
                }
            } else {
                if (checkingData()) {
                    finish();
                }
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Closes the screen when getData ended without a return.
        if (returnBean == null) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removal mirrors registration with the same collections; it also runs when the signature
        // subject was never registered.
        if (signatureISubject != null) {
            signatureISubject.removeObserver(this, signatoryList,
                    signatoryImgRef, signatoryImageMap);
        }

        if (imagesISubject != null) {
            imagesISubject.removeObserver(this, new ArrayList<>());
        }

        if (returnISubject != null) {
            returnISubject.removeObserver(this, new ArrayList<>());
        }

        destroyBarcodeScannerLibrary(this);
    }

    @Override
    protected void updateData() {
        // Stamps the return date, writes the working list into the return, recomputes the
        // missing-signature flag, puts the return back into the map and persists the whole visit
        // return.
        if (storeVisitBeanReturn != null && returnBean != null) {
            /** Update beans */
            returnBean.setReturnDate(DateTimeHelper.getCurrentDateTime());
            returnBean.setReturnItems(returnBeanList);
            returnBean.setHasMissingRequiredSignatures(ActionsReturnHelper.CheckingMissingRequiredSignature(returnBean,
                    storeVisitBeanDeliveryReturnData));

            visitReturnBeanMap.put(returnBean.getReturnId(), returnBean);
            storeVisitBeanReturn.setVisitReturnBeanMap(visitReturnBeanMap);

            /** Saving Updates */
            UpdateData.updateReturnVisitBean(storeVisitBeanReturn);
        }
    }
}
